/*
 * Sends a new recognition post as JSON to the version-three post endpoint with the headers from
 * setHeaders. The body is the model serialized by the inherited gson, so the JSON keys follow the
 * model's fields. The reply's JSON text is broadcast without being parsed; Volley errors go to
 * broadcastError.
 */
package com.draravan.app.network.webservices;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.draravan.app.datamodels.SendRecognitionDataModel;
import com.draravan.app.network.WebServiceResultListener;
import com.draravan.app.utils.CustomLog.Log;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates a recognition post. The body is the recognition model as Gson writes it (points,
 * message, source, privacy, recipients, tag, event type, skills); the reply is passed on as text.
 */
public class CreateRecognitionPostWsImpl extends BaseWsImpl {
    private static final String CREATE_POST_REQ = "Create_Post_Req";

    public CreateRecognitionPostWsImpl(int requestId, WebServiceResultListener listener) {
        super(requestId, listener);
    }

    /**
     * A null model makes gson write "null", and new JSONObject("null") then throws the declared
     * JSONException before any request is queued.
     */
    public void createPost(SendRecognitionDataModel sendRecognitionDataModel) throws JSONException {
        String url = WsUrlConstants.getUrl(WsUrlConstants.EP_CREATE_POST_V3);
        JSONObject jsonBody = new JSONObject(gson.toJson(sendRecognitionDataModel));
        // The whole request body, including the message and recipients, goes to the debug log.
        Log.d("create post", jsonBody.toString());

        JsonObjectRequest reqs = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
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

        // The timeout is 50 seconds per attempt, with Volley's default retries and backoff.
        reqs.setRetryPolicy(new DefaultRetryPolicy(
                50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The tag lets the queue cancel pending post creations with cancelAll.
        reqs.setTag(CREATE_POST_REQ);
        queue.add(reqs);
    }

    @Override
    protected void parseResponse(Object response) {
        // Here the response is already the JSON text from onResponse, so listeners get a String
        // and parse it themselves.
        broadcastResponse(response);
    }
}
