/*
 * Builds Volley requests for an OAuth code exchange, a token refresh and a user account fetch. The
 * two token requests post form parameters from the base class to the environment's OAuth URL with
 * only a form Content-Type header, and they hand the raw string body on. The account fetch is a
 * GET with the inherited headers. parseResponse passes every answer through unchanged, so the
 * listener does the parsing.
 */
package com.draravan.app.network.webservices;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.draravan.app.YEIApplication;
import com.draravan.app.network.WebServiceResultListener;
import com.draravan.app.utils.CustomLog.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AuthenticationWsImpl extends BaseWsImpl{

    public AuthenticationWsImpl(int type, WebServiceResultListener webServiceResultListener) {
        super(type,webServiceResultListener);
    }

    /**
     * Any exception while building or queuing this request is logged, and then no request is sent
     * and the listener is never called.
     */
    public void refreshToken(final String refreshToken) {

        try {
            String url = YEIApplication.getEnvSettings().getOauthUrl();
            StringRequest reqs = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    parseResponse(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    broadcastError(error);
                }
            }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    // Volley form-encodes the map returned here as the POST body.
                    return setPostParametersForRefreshToken(refreshToken);
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // These token requests do not call setHeaders, so this Content-Type is the
                    // only header they set.
                    HashMap<String, String> header = new HashMap<>();
                    header.put("Content-Type", "application/x-www-form-urlencoded");
                    return header;
                }
            };
            reqs.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(reqs);
        }catch (Exception e){
            Log.e("TAG",e);
        }
    }

    /**
     * Same request as refreshToken, built from the authorization code, and without the surrounding
     * try.
     */
    public void getAccessToken(final String oAuthCode) {

        String url = YEIApplication.getEnvSettings().getOauthUrl();
        StringRequest reqs = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                broadcastError(error);
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                return setPostParametersForAccessToken(oAuthCode);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> header = new HashMap<>();
                header.put("Content-Type", "application/x-www-form-urlencoded");
                return header;
            }
        };
        reqs.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(reqs);
    }

    public void getUserAccount()
    {
        String URL = WsUrlConstants.getUrl("/user_profiles/accounts");

        // The answer arrives as a JSONObject, so the listener must call toString on it to read the
        // text.
        JsonObjectRequest reqs = new JsonObjectRequest(Request.Method.GET,URL, null, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {
                parseResponse(response);
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                broadcastError(error);
            }
        }) {

            public Map<String, String> getHeaders() throws AuthFailureError {
                return setHeaders();
            }
        };

        reqs.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(reqs);
    }

    @Override
    protected void parseResponse(Object response) {
        // No parsing is done here, and the listener receives the raw string or JSONObject.
        broadcastResponse(response);
    }
}
