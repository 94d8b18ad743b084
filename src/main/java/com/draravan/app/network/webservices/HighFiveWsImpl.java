/*
 * Posts a high five for one post and reads the reply into HighFiveResponseDataModel. The post id
 * and an optional suffix build the URL, and a POST with no body carries the headers from
 * setHeaders. The success listener turns the JSON into text for parseResponse, which parses and
 * broadcasts it; failures go to broadcastError.
 */
package com.draravan.app.network.webservices;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.draravan.app.datamodels.HighFiveResponseDataModel;
import com.draravan.app.network.WebServiceResultListener;
import com.draravan.app.utils.CustomLog.Log;

import java.util.Map;

import org.json.JSONObject;

/**
 * High-fives a post. The reply {"result": bool, "messages": [...]} is passed on as
 * HighFiveResponseDataModel.
 */
public class HighFiveWsImpl extends BaseWsImpl {
    private static final String HIGH_FIVE_REQ = "High_Five_Req";

    public HighFiveWsImpl(int requestId, WebServiceResultListener listener) {
        super(requestId, listener);
    }

    /**
     * urlParameter is appended to the path as given: "", HIGH_FIVE_CONSENT or
     * HIGH_FIVE_MULTI_CONSENT.
     */
    public void highFivePost(String postId, String urlParameter) {
        String url = WsUrlConstants.getUrl(WsUrlConstants.EP_HIGH_FIVE_POST);
        // The suffix is concatenated after the id is filled in, so passing null appends the text
        // "null"; pass "" when no suffix is wanted.
        url = url.replace(WsUrlConstants.POST_ID, postId) + urlParameter;

        // A null body means the POST carries no JSON content.
        JsonObjectRequest reqs = new JsonObjectRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response", response.toString());
                        parseResponse(response.toString());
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

        reqs.setRetryPolicy(new DefaultRetryPolicy(
                50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        reqs.setTag(HIGH_FIVE_REQ);
        queue.add(reqs);
    }

    @Override
    protected void parseResponse(Object response) {
        // Gson fills the fields the model declares and ignores any other keys in the reply.
        broadcastResponse(gson.fromJson(response.toString(), HighFiveResponseDataModel.class));
    }
}
