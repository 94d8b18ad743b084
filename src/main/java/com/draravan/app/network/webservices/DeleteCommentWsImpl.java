/*
 * Sends a DELETE for one comment, with both the post id and the comment id substituted into the
 * endpoint URL. The reply body goes to the listener as a String, and Volley errors go to
 * broadcastError.
 */
package com.draravan.app.network.webservices;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.draravan.app.network.WebServiceResultListener;

import java.util.Map;

/**
 * Deletes a comment of a post. The reply body is passed on as text; the caller reloads the post.
 */
public class DeleteCommentWsImpl extends BaseWsImpl {
    private static final String DELETE_COMMENT_REQ = "Delete_Comment_Req";

    public DeleteCommentWsImpl(int requestId, WebServiceResultListener listener) {
        super(requestId, listener);
    }

    public void deleteComment(String postId, String commentId) {
        String url = WsUrlConstants.getUrl(WsUrlConstants.EP_DELETE_COMMENT);
        url = url.replace(WsUrlConstants.POST_ID, postId);
        // Both ids must be non-null, because String.replace throws a NullPointerException on a
        // null replacement.
        url = url.replace(WsUrlConstants.COMMENT_ID, commentId);

        // A StringRequest accepts any reply body, including an empty one, which arrives as an
        // empty string instead of failing JSON parsing.
        StringRequest reqs = new StringRequest(Request.Method.DELETE, url,
                new Response.Listener<String>() {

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
            public Map<String, String> getHeaders() throws AuthFailureError {
                return setHeaders();
            }
        };

        // The timeout is 50 seconds per attempt, with Volley's default retries and backoff.
        reqs.setRetryPolicy(new DefaultRetryPolicy(
                50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The tag lets the queue cancel pending comment deletions together with cancelAll.
        reqs.setTag(DELETE_COMMENT_REQ);
        queue.add(reqs);
    }

    @Override
    protected void parseResponse(Object response) {
        // The raw body is broadcast with no check of its content, so any 2xx reply counts as
        // success.
        broadcastResponse(response);
    }
}
