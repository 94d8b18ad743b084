/*
 * Changes an existing post in three ways: editing its message, flagging it with a note, or
 * toggling its privacy. Each method writes the shared url field, cancels anything queued under the
 * common UPDATE_POST tag, and queues a JSON request. parseResponse forwards each reply as a
 * string. Because all three calls share one tag, starting any of them on an instance cancels a
 * still-pending call of the other two.
 */
package com.draravan.app.network.webservices;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.draravan.app.network.WebServiceResultListener;
import com.draravan.app.utils.CustomLog.Log;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateFeedWsImpl extends BaseWsImpl {

    /**
     * Overwritten by every method before its request is built. The request keeps the address it
     * was given, so a later call that changes the field does not affect a request already queued.
     */
    private String url;

    public UpdateFeedWsImpl(int requestId, WebServiceResultListener listener) {
        super(requestId, listener);
    }

    /**
     * Sends a PUT with body {"post":{"message":...}} to the post's update_recognition path. The
     * post id is inserted without encoding.
     */
    public void updateFeedMessage(String postId, String message){
        queue.cancelAll("UPDATE_POST");
        url = WsUrlConstants.getUrl("/posts/[post_id]/update_recognition");
        url = url.replace("[post_id]",postId);

        JSONObject requestBody = new JSONObject();
        JSONObject postObject = new JSONObject();

        try {
            postObject.put("message", message);

            requestBody.put("post", postObject);
        }
        catch(JSONException e){
            // A JSONException is only logged, and the request is still sent with the body built so
            // far.
            Log.d("Update Post",postId + " " + message,e);
        }

        JsonObjectRequest reqs = new JsonObjectRequest(Request.Method.PUT, url, requestBody,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response",response.toString());
                        // The reply is forwarded as JSON text, not as a JSONObject.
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

        reqs.setTag("UPDATE_POST");
        queue.add(reqs);
    }

    /**
     * Sends a POST to /flags with a flat body {"content_id":postId,"message":flagCommentMsg}.
     * Unlike the other two calls, the post id travels in the body, not in the path.
     */
    public void flagPost(String postId, String flagCommentMsg){
        queue.cancelAll("UPDATE_POST");
        url = WsUrlConstants.getUrl("/flags");

        JSONObject requestBody = new JSONObject();

        try {
            requestBody.put("content_id",postId);
            requestBody.put("message",flagCommentMsg);
        }catch(JSONException e){
            Log.d("Flag Post",postId,e);
        }
        // If the body could not be completed above, this still sends what was put in before the
        // failure.
        JsonObjectRequest reqs = new JsonObjectRequest(Request.Method.POST, url, requestBody,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response",response.toString());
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

        reqs.setTag("UPDATE_POST");
        queue.add(reqs);

    }

    /**
     * Sends a PUT with a null body, so the post id in the path is the call's only input.
     */
    public void privacyPost(String postId){
        queue.cancelAll("UPDATE_POST");
        url = WsUrlConstants.getUrl("/posts/[post_id]/toggle_privacy");
        url = url.replace("[post_id]",postId);

        JsonObjectRequest reqs = new JsonObjectRequest(Request.Method.PUT, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response",response.toString());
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

        // Initial timeout of 50000 ms, with Volley's default retry count and backoff.
        reqs.setRetryPolicy(new DefaultRetryPolicy(
                50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        reqs.setTag("UPDATE_POST");
        queue.add(reqs);

    }

    /**
     * Forwards the reply unchanged. Every caller in this class already passes it as a string.
     */
    @Override
    protected void parseResponse(Object response) {
        broadcastResponse(response);
    }
}
