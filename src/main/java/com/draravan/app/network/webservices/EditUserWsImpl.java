/*
 * Builds a PUT to the user-details endpoint with the user id placed in its path and the edited
 * fields as the JSON body, then queues it on the shared Volley queue. Both public methods feed the
 * same updateUser path and differ only in the value type of their map. On success, parseResponse
 * hands the reply text to broadcastResponse, and any Volley error goes to broadcastError.
 */
package com.draravan.app.network.webservices;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.draravan.app.network.WebServiceResultListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Updates fields of a user's profile with a PUT of the edited map as JSON. The reply (the user
 * object) is passed on as JSON text.
 */
public class EditUserWsImpl extends BaseWsImpl {
    /**
     * Tag set on each queued request, so the request can be found by tag, for example by
     * cancelAll.
     */
    private static final String EDIT_USER_REQ = "Edit_User_Req";

    public EditUserWsImpl(int requestId, WebServiceResultListener listener) {
        super(requestId, listener);
    }

    public void editUserProfileDetails(HashMap<String, String> parametersMap, String userId) {
        // JSONObject(Map) turns each entry into a top-level field, so a map {locale=en} becomes
        // the body {"locale":"en"}.
        updateUser(new JSONObject(parametersMap), userId);
    }

    public void editUserProfileDateDetails(HashMap<String, Boolean> parameters, String userId) {
        updateUser(new JSONObject(parameters), userId);
    }

    /**
     * "/users/id" with the "id" segment replaced by the user id.
     */
    private void updateUser(JSONObject body, String userId) {
        String url = WsUrlConstants.getUrl(WsUrlConstants.EP_EDIT_USER_DETAILS);
        // The match includes the "/users/" prefix, so only that path segment is swapped and other
        // text equal to the placeholder is left alone. A null userId ends up as "/users/null".
        url = url.replace("/users/" + WsUrlConstants.USER_ID, "/users/" + userId);

        JsonObjectRequest reqs = new JsonObjectRequest(Request.Method.PUT, url, body,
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

        // Each attempt waits up to 50000 ms. With Volley's default of one retry and a backoff of
        // 1.0, the retry gets 50000 + 50000 × 1.0 = 100000 ms.
        reqs.setRetryPolicy(new DefaultRetryPolicy(
                50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        reqs.setTag(EDIT_USER_REQ);
        queue.add(reqs);
    }

    @Override
    protected void parseResponse(Object response) {
        broadcastResponse(response);
    }
}
