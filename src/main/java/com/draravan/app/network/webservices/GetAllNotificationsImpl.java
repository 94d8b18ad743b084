/*
 * Talks to three notification endpoints through one instance. The paged list is a GET whose JSON
 * array goes through parseResponse into NotificationDataModel objects. The unseen count (a GET)
 * and the mark-all-seen update (a PUT with seen and cleared times) share sendObjectRequest. Its
 * success listener hands the reply text straight to broadcastResponse and so does not pass through
 * parseResponse. Each request uses setHeaders, a 50 s timeout and its own tag, and errors go to
 * broadcastError.
 */
package com.draravan.app.network.webservices;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.reflect.TypeToken;
import com.draravan.app.datamodels.NotificationDataModel;
import com.draravan.app.network.WebServiceResultListener;
import com.draravan.app.utils.AppConstants;
import com.draravan.app.utils.CustomLog.Log;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The notifications list (a JSON array read as ArrayList of NotificationDataModel), the unseen
 * count (passed on as JSON text) and marking all notifications seen.
 */
public class GetAllNotificationsImpl extends BaseWsImpl {
    private static final String NOTIFICATIONS_REQ = "Get_All_Notifications";
    private static final String NOTIFICATIONS_COUNT_REQ = "Pending_Notifications_Count";
    private static final String NOTIFICATIONS_UPDATE_ALL_REQ = "Notifications_Update_All";

    public GetAllNotificationsImpl(int requestId, WebServiceResultListener listener) {
        super(requestId, listener);
    }

    public void getAllNotifications(String pageNumber) {
        String url = WsUrlConstants.getUrl(WsUrlConstants.EP_GET_ALL_NOTIFICATIONS);
        // The page arrives as text and replaces every PAGE placeholder as given, so "2" puts 2
        // into the URL. A null page throws here.
        url = url.replace(WsUrlConstants.PAGE, pageNumber);

        // This JsonArrayRequest constructor sends a GET and expects the reply to be a top-level
        // JSON array. An object reply reaches the error listener as a parse error.
        JsonArrayRequest reqs = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("notifications", response.toString());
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

        reqs.setRetryPolicy(new DefaultRetryPolicy(
                50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        reqs.setTag(NOTIFICATIONS_REQ);
        queue.add(reqs);
    }

    /**
     * The reply's meta.pagination.total_count is the number of unseen notifications.
     */
    public void getPendingNotificationsCount() {
        String url = WsUrlConstants.getUrl(WsUrlConstants.EP_PENDING_NOTIFICATIONS_COUNT);
        // The reply is passed on unparsed, so the listener reads the count out of the JSON text
        // itself.
        sendObjectRequest(Request.Method.GET, url, null, NOTIFICATIONS_COUNT_REQ);
    }

    /**
     * Marks every notification seen and clears the unseen count, with the given UTC times.
     */
    public void putNotificationsUpdateAll(String seenAt, String clearedAt) {
        String url = WsUrlConstants.getUrl(WsUrlConstants.EP_NOTIFICATIONS_UPDATE_ALL);
        JSONObject body = new JSONObject();
        try {
            body.put(AppConstants.NOTIFICATION_SEEN_AT, seenAt);
            // org.json drops a key whose value is null, so a null time leaves that field out of
            // the body.
            body.put(AppConstants.NOTIFICATION_CLEARED_AT, clearedAt);
        } catch (JSONException e) {
            Log.e("TAG", e);
        }
        // If building the body threw, the exception is only logged and the PUT still goes out with
        // the fields that were set.
        sendObjectRequest(Request.Method.PUT, url, body, NOTIFICATIONS_UPDATE_ALL_REQ);
    }

    /**
     * The reply object goes to the listener as JSON text.
     */
    private void sendObjectRequest(int method, String url, JSONObject body, String tag) {
        JsonObjectRequest reqs = new JsonObjectRequest(method, url, body,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        broadcastResponse(response.toString());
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

        reqs.setTag(tag);
        queue.add(reqs);
    }

    @Override
    protected void parseResponse(Object response) {
        Type listType = new TypeToken<ArrayList<NotificationDataModel>>() {
        }.getType();
        // The list request's array text is read here, and "[]" gives an empty list.
        ArrayList<NotificationDataModel> notifications = gson.fromJson(response.toString(), listType);
        broadcastResponse(notifications);
    }
}
