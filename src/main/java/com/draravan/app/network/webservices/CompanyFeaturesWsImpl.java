/*
 * Asks whether one named company feature is enabled and reports a Boolean to listeners.
 * getFeatureStat stores the feature name in a field and sends a GET, StringRequest's default
 * method, with the shared headers. parseResponse later reads that same field to find the key in
 * the JSON reply. A second call on the same instance before the first reply arrives therefore
 * changes the key that the first reply is read with.
 */
package com.draravan.app.network.webservices;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.draravan.app.network.WebServiceResultListener;
import com.draravan.app.utils.CustomLog.Log;

import java.util.Map;

public class CompanyFeaturesWsImpl extends BaseWsImpl {
    private static final String FEATURE_STAT_TAG = "Feature_Stat";
    private String featureName;

    public CompanyFeaturesWsImpl(int reqId, WebServiceResultListener listener) {
        super(reqId, listener);
    }

    public void getFeatureStat(String featureName){
        this.featureName = featureName;
        String url = WsUrlConstants.getUrl("/company_settings/is_feature_enabled?feature=[Feature_Name]").replace("[Feature_Name]",featureName);
        StringRequest featureStatReq = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(response,response);
                parseResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                broadcastError(error);
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return setHeaders();
            }
        };

        // Each attempt may take up to 50000 ms, with Volley's default retries and backoff.
        featureStatReq.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag allows pending feature checks to be cancelled through queue.cancelAll.
        featureStatReq.setTag(FEATURE_STAT_TAG);
        queue.add(featureStatReq);
    }

    @Override
    protected void parseResponse(Object response) {
        if(response != null ){
            JsonParser parser = new JsonParser();
            JsonElement element = parser.parse((String)response);
            // A missing key counts as disabled. With featureName chat, {"chat":true} gives true,
            // while {} gives false.
            boolean featureEnabled = false;
            if(element.getAsJsonObject().get(featureName)!=null)
                featureEnabled=element.getAsJsonObject().get(featureName).getAsBoolean();
            Log.d(CompanyFeaturesWsImpl.class.getName(),featureEnabled+"");
            broadcastResponse(featureEnabled);
        }
        else
            broadcastResponse(response);
    }
}
