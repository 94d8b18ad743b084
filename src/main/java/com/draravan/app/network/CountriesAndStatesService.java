/*
 * Downloads the country and state list, saves it into the local database, and announces the result
 * with a CountriesAndStates local broadcast. getCountriesAndStates issues the request.
 * onServiceCompleted reads the answer as a JSON object keyed by country code and turns each value
 * into a CountryData with the inherited gson instance. It then passes the collected entries to
 * storeCountriesAndStatesIntoDB. The session's refresh time is stamped after every successful
 * response, even one whose parsing failed.
 */
package com.draravan.app.network;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.draravan.app.data.CountriesAndStatesData;
import com.draravan.app.database.YeiDataSource;
import com.draravan.app.datamodels.CountryData;
import com.draravan.app.datamodels.RestResponseData;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.network.webservices.GetCountriesAndStatesWsImpl;
import com.draravan.app.utils.AppConstants;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service Class To Perform Countries/States Details Web Service
 */
public class CountriesAndStatesService extends BaseYeiService implements
        WebServiceResultListener {

    private Intent broadcastIntent;
    private YeiDataSource yeiDataSource;

    /**
     * Constructor
     *
     * @param context context
     */
    public CountriesAndStatesService(Context context) {
        super(context);
        // One data source per service instance, used for every database write below.
        yeiDataSource = new YeiDataSource(context);
    }

    /**
     * Fetching Countries/States List
     */
    public void getCountriesAndStates() {

        GetCountriesAndStatesWsImpl getCountriesAndStatesWsImpl = new GetCountriesAndStatesWsImpl(
                AppConstants.STATE_REQ_ID, this);
        getCountriesAndStatesWsImpl.getCountriesAndStates();
    }

    // Store Countries And States Details Into Data base
    private void storeCountriesAndStatesIntoDB(
            ArrayList<CountriesAndStatesData> countriesDataArrayList) {

        // Each entry is written as its code, its name and its serialized CountryData, in the order
        // the JSON keys were read.
        for (CountriesAndStatesData countryEntry : countriesDataArrayList) {
            yeiDataSource.saveCountriesAndStatesIntoDb(
                    countryEntry.getCountryCode(),
                    countryEntry.getCountryName(),
                    Utils.serializeCountryObject(countryEntry
                            .getCountryData()));
        }
    }

    /**
     * Uses broadcastIntent, which exists only after onServiceCompleted has run once. The status is
     * parsed as a JSON object, and its message field is put on the intent under status.
     */
    public void getMessage(RestResponseData restResponseData) {
        try {
            JSONObject jobj = new JSONObject(restResponseData.getStatus().toString());
            broadcastIntent.putExtra("status", jobj.getString("message"));
        } catch (JSONException e) {
            Log.e("TAG",e);
        }
    }

    @Override
    public void onServiceCompleted(Object response, Object error, int requestType) {
        // A new intent on each completion, so extras never carry over between responses.
        broadcastIntent = new Intent("CountriesAndStates");
        if (null == error) {
            broadcastIntent.putExtra("SUCCESS", true);
            ArrayList<CountriesAndStatesData> countriesAndStatesDataArrayList = new ArrayList<CountriesAndStatesData>();
            try {
                JSONObject jsonObject = new JSONObject(response.toString());
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String keyValue = keys.next();

                    // Each key is taken as the country code, and the nested object, parsed as
                    // CountryData, supplies the name; so a key US with a nested object yields code
                    // US plus that object's name.
                    String country = jsonObject.getJSONObject(keyValue)
                            .toString();
                    CountryData countryData = gson.fromJson(country,
                            CountryData.class);
                    CountriesAndStatesData countriesAndStatesData = new CountriesAndStatesData();
                    countriesAndStatesData.setCountryCode(keyValue);
                    countriesAndStatesData.setCountryName(countryData.getName());
                    countriesAndStatesData.setCountryData(countryData);
                    countriesAndStatesDataArrayList
                            .add(countriesAndStatesData);

                }

                // An empty object writes nothing to the database.
                if (countriesAndStatesDataArrayList.size() > 0)
                	storeCountriesAndStatesIntoDB(countriesAndStatesDataArrayList);

            } catch (Exception e) {
                // A parse failure is only logged. If it happens inside the loop nothing is
                // written, yet SUCCESS stays true and the refresh time is still stored.
                Log.d("TAG",e);
            }
            YeiSessionData
                    .storeCountriesListRefreshTime(System.currentTimeMillis());

        } else {
            broadcastIntent.putExtra("SUCCESS", false);
            broadcastIntent.putExtra("ERROR", ((VolleyError) error)
                    .getMessage());
        }
        // Without a context the broadcast is skipped, though the database and the refresh time
        // have already been updated.
        if (context != null)
            LocalBroadcastManager.getInstance(context).sendBroadcast(
                    broadcastIntent);
    }
}
