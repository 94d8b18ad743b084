/*
 * Posts a new comment to a post's comments endpoint with the body {"comment":{"message":...}} and
 * the headers from setHeaders. A successful reply goes through parseResponse, which reads the post
 * under "post" with gson and broadcasts it. Volley errors and parse failures both go to
 * broadcastError.
 */
package com.draravan.app.network.webservices;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.draravan.app.data.ActivityFeedsData;
import com.draravan.app.network.WebServiceResultListener;
import com.draravan.app.utils.CustomLog.Log;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a comment to a post. The reply is the whole post under "post", passed on as
 * ActivityFeedsData.
 */
public class CreateCommentWsImpl extends BaseWsImpl {
    private static final String CREATE_COMMENT_REQ = "Create_Comment_Req";

    public CreateCommentWsImpl(int requestId, WebServiceResultListener listener) {
        super(requestId, listener);
    }

    public void createComment(String postId, String comment) {
        String url = WsUrlConstants.getUrl(WsUrlConstants.EP_CREATE_COMMENT);
        // postId must not be null, because String.replace throws a NullPointerException on a null
        // replacement.
        url = url.replace(WsUrlConstants.POST_ID, postId);

        JSONObject jsonObject = new JSONObject();
        JSONObject commentObject = new JSONObject();
        // If a put fails, the exception is only logged and the request is still sent with whatever
        // body was built.
        try {
            commentObject.put("message", comment);
            jsonObject.put("comment", commentObject);
        } catch (JSONException e) {
            Log.d("Create Comment", postId, e);
        }

        JsonObjectRequest reqs = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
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

        // Each attempt may take up to 50 seconds, with Volley's default retry count and backoff
        // multiplier.
        reqs.setRetryPolicy(new DefaultRetryPolicy(
                50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The tag lets the shared queue cancel all pending comment creations at once with
        // cancelAll.
        reqs.setTag(CREATE_COMMENT_REQ);
        queue.add(reqs);
    }

    /**
     * Reads {"post": {...}}. A parse failure is broadcast as a network error.
     */
    @Override
    protected void parseResponse(Object response) {
        try {
            JsonElement element = new JsonParser().parse(response.toString());
            // When the reply has no "post" key, getAsJsonObject returns null and Gson turns that
            // null into a null post, which is then broadcast as a success. A "post" that is not an
            // object throws and lands in the catch.
            ActivityFeedsData post = gson.fromJson(element.getAsJsonObject().getAsJsonObject("post"), ActivityFeedsData.class);
            broadcastResponse(post);
        } catch (Exception e) {
            Log.e("TAG", e);
            // The error broadcast carries null rather than a VolleyError, so listeners must handle
            // a missing error object.
            broadcastError(null);
        }
    }
}
