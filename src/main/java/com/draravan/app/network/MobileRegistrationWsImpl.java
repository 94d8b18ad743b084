/*
 * Sends this device's push registration to the server and fetches the registrations already
 * stored, as Volley requests added to the inherited queue. registerDevice builds a JSON body and
 * then either creates or updates a record, while getMobileRegistrations issues a plain GET; both
 * use the same header and retry setup. Each successful reply is turned into a string and routed
 * through parseResponse. That method picks its handling from the request id given at construction,
 * not from which method ran, before calling broadcastResponse. Failures go to broadcastError.
 */
package com.draravan.app.network;

import android.os.Build;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.draravan.app.datamodels.MobileRegistrationModel;
import com.draravan.app.network.webservices.BaseWsImpl;
import com.draravan.app.network.webservices.WsUrlConstants;
import com.draravan.app.utils.AppConstants;
import com.draravan.app.utils.CustomLog.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileRegistrationWsImpl extends BaseWsImpl {

    public MobileRegistrationWsImpl(int reqId, WebServiceResultListener listener) {
        super(reqId, listener);

    }

    public void registerDevice(String deviceToken, String device_Type, String deviceId, String registrationId) {
        String url = WsUrlConstants.getUrl("/mobile_registrations");
        JsonObjectRequest reqs;
        // The token becomes the only element of registration_ids, next to device_id and
        // device_type; e.g. token "t1" gives
        // {"registration_ids":["t1"],"device_id":...,"device_type":...}, and registrationId never
        // enters the body.
        JSONObject paramsObj = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(deviceToken);
        try {
            paramsObj.put("registration_ids", jsonArray);
            paramsObj.put("device_id", deviceId);
            paramsObj.put("device_type", device_Type);

            Log.v("params", paramsObj.toString());
        } catch (JSONException e) {
            Log.e("TAG", e);
        }

        // New registrations are created; existing ones are updated in place
        int method;
        if (registrationId == null) {

            // A null registrationId means a new record, so the body is posted to the collection
            // URL itself.
            method = Request.Method.POST;
        } else {

            // On API 21 and later an update uses PATCH; older releases send PUT to the same URL.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                method = Request.Method.PATCH;
            } else {
                method = Request.Method.PUT;
            }

            // The id is appended as a path segment, e.g. registrationId "42" targets
            // .../mobile_registrations/42.
            url = url + "/" + registrationId;
        }

        reqs = new JsonObjectRequest(method, url, paramsObj, new
                Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response register push", response.length() + "  " + response.toString());
                        // The JSONObject is passed on in its string form, so parseResponse
                        // receives a String from both requests.
                        parseResponse(response.toString());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.v("error", "error===>" + error.toString());
                broadcastError(error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return setHeaders();
            }

        };

        // Each attempt may wait 50000 ms; with the library defaults (one retry, multiplier 1) the
        // retry's timeout doubles to 100000 ms.
        reqs.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(reqs);
    }

    public void getMobileRegistrations() {
        String url = WsUrlConstants
                .getUrl("/mobile_registrations");


        JsonObjectRequest reqs = null;

        // GET with a null body; the reply becomes a map only if this instance was built with
        // GET_MOBILE_REGISTRATIONS.
        reqs = new JsonObjectRequest(Request.Method.GET, url, null, new
                Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response list of regtrs", response.length() + "  " + response.toString());
                        parseResponse(response.toString());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("error", "error===>" + error.toString());
                broadcastError(error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return setHeaders();
            }

        };
        reqs.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(reqs);

    }

    @Override
    protected void parseResponse(Object response) {

        // REGISTER_PUSH_NOTIFICATIONS only logs the reply, and any other unmatched id passes the
        // string through unchanged to broadcastResponse.
        if (getReqId() == AppConstants.REGISTER_PUSH_NOTIFICATIONS) {

            Log.e("response", "response===>" + response);

        } else if (getReqId() == AppConstants.GET_MOBILE_REGISTRATIONS) {
            // The string is re-read as bytes in the platform default charset so Gson can stream it
            // into a map from each top-level key to a list of MobileRegistrationModel; JSON of
            // another shape fails in fromJson before anything is broadcast.
            InputStreamReader responseReader = new InputStreamReader(new ByteArrayInputStream(response.
                    toString().getBytes()));
            JsonReader jsonReader = new JsonReader(responseReader);
            Type dataListType = new TypeToken<HashMap<String, List<MobileRegistrationModel>>>() {}.getType();
            response = gson.fromJson(jsonReader, dataListType);
        }
        broadcastResponse(response);
    }
}
