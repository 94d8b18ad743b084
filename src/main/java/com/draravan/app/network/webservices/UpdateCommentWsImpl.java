/*
 * Edits one comment's message with a PUT to a URL built from the post id and the comment id. The
 * body has the shape {"comment":{"message":...}}. The server's reply is forwarded as JSON text
 * through parseResponse, and failures go to broadcastError.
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

public class UpdateCommentWsImpl extends BaseWsImpl {
    private static final String UPDATE_COMMENTS_REQ = "Update_Comments_Req";

    public UpdateCommentWsImpl(int requestId, WebServiceResultListener listener) {
        super(requestId, listener);
    }

    /**
     * No earlier request is cancelled before this one is queued, so several edits can be in flight
     * together.
     */
    public void updateComment(String postID, String commentId, String comment){

        JSONObject jsonObject = new JSONObject();

        JSONObject commentObject = new JSONObject();

        try {
            commentObject.put("message", comment);

            jsonObject.put("comment", commentObject);

        }
        catch(JSONException e){
            // On a JSONException the failure is only logged together with the comment id. The
            // request is still sent with the body built so far.
            Log.d("Update Comment",commentId,e);
        }

        JsonObjectRequest reqs = new JsonObjectRequest(Request.Method.PUT, getUrl(postID, commentId), jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // The reply is converted to its string form here, so the listener receives
                        // JSON text rather than a JSONObject.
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

        reqs.setTag(UPDATE_COMMENTS_REQ);
        queue.add(reqs);
    }

    /**
     * Ids are inserted as given, without encoding, after WsUrlConstants.getUrl has chosen the
     * version of the template. Post "7" and comment "9" give ".../2/posts/7/update_comment/9".
     */
    private String getUrl(String postID, String commentID) {

        String url = WsUrlConstants.getUrl(WsUrlConstants.EP_UPDATE_COMMENT).replace("[post_id]",postID);
        url = url.replace("[comment_id]",commentID);
        return url;
    }

    /**
     * Passes the response on unchanged. No model parsing happens for this call.
     */
    @Override
    protected void parseResponse(Object response) {
        broadcastResponse(response);
    }
}
