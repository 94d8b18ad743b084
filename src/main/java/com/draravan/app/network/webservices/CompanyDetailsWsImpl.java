/*
 * Loads company data as a CompanyDataModel from one of three GET endpoints: the current user's
 * company, or a company by id with either its custom theme or its settings expanded. Both public
 * methods only build the URL. retrieveCompanyDtlsUsingVolley sends it with the shared headers, and
 * the result reaches listeners through parseResponse or broadcastError.
 */
package com.draravan.app.network.webservices;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.draravan.app.datamodels.CompanyDataModel;
import com.draravan.app.network.WebServiceResultListener;
import com.draravan.app.utils.CustomLog.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

/**
 * Company details Web Service.
 *
 *
 */
public class CompanyDetailsWsImpl extends BaseWsImpl {

	public CompanyDetailsWsImpl(int reqId, WebServiceResultListener listener) {
		super(reqId, listener);
	}

	/**
	 * With isThemeCall false, company_id is ignored and /company is requested. With true,
	 * company_id replaces the [company_id] placeholder in the URL that getUrl returns; for example
	 * 42 turns companies/[company_id] into companies/42.
	 */
	public void getCompanyDetails(boolean isThemeCall , String company_id) {
        String url;
        if(!isThemeCall)
		    url = WsUrlConstants.getUrl("/company");
        else{
           url = WsUrlConstants.getUrl("/companies/[company_id]?expand[]=custom_theme").replace("[company_id]",company_id);
        }

        retrieveCompanyDtlsUsingVolley(url);
	}

    public void getCompanySettings(String companyId){
        final String url = WsUrlConstants.getUrl("/companies/[company_id]?expand[]=settings").replace("[company_id]",companyId);
        retrieveCompanyDtlsUsingVolley(url);
    }

    /**
     * Both entry points share this method, so the theme and settings replies parse into the same
     * CompanyDataModel type; each attempt may take up to 50000 ms.
     */
    private void retrieveCompanyDtlsUsingVolley(String url){
        JsonObjectRequest reqs = new JsonObjectRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

				Log.d("company response", "company response" + response);
				parseResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                broadcastError(error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return setHeaders();
            }
        };
        reqs.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(reqs);
    }

	@Override
	protected void parseResponse(Object response) {
		// The JSONObject is reserialised and read back with Gson so that the Date adapter applies;
		// a null response is passed through as null.
		if (response != null) {
			InputStream is = new ByteArrayInputStream(response.toString()
					.getBytes());
			InputStreamReader ir = new InputStreamReader(is);
			JsonReader reader = new JsonReader(ir);
			Type dataListType = new TypeToken<CompanyDataModel>() {
			}.getType();
			Object dataModel = gson.fromJson(reader, dataListType);

			broadcastResponse(dataModel);
		} else
			broadcastResponse(response);
	}
}
