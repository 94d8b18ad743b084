/*
 * Sends a PUT with no body to the follow-toggle endpoint for one user and forwards the reply. The
 * user id is substituted into the URL template and the request carries the headers from
 * setHeaders. The success listener turns the JSON into text, and parseResponse passes it to
 * broadcastResponse; failures go to broadcastError.
 */
package com.draravan.app.network.webservices;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.draravan.app.network.WebServiceResultListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * Toggles whether the signed-in user follows another user: a PUT with no body, like the post
 * privacy toggle. The reply is passed on as JSON text.
 */
public class FollowUnFollowWsImpl extends BaseWsImpl {
    private static final String TOGGLE_FOLLOW_REQ = "Toggle_Follow_Req";

    public FollowUnFollowWsImpl(int requestId, WebServiceResultListener listener) {
        super(requestId, listener);
    }

    public void changeFollowStatus(String userId) {
        String url = WsUrlConstants.getUrl(WsUrlConstants.EP_TOGGLE_FOLLOW);
        // String.replace swaps every occurrence of the placeholder, so the template must hold it
        // exactly where the id belongs. A null userId throws a NullPointerException here.
        url = url.replace(WsUrlConstants.USER_PROFILE_ID, userId);

        // A null body means no JSON content is written into the PUT.
        JsonObjectRequest reqs = new JsonObjectRequest(Request.Method.PUT, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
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

        reqs.setTag(TOGGLE_FOLLOW_REQ);
        queue.add(reqs);
    }

    @Override
    protected void parseResponse(Object response) {
        broadcastResponse(response);
    }
}
