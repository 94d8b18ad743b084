/*
 * Sends the signed-in user's account requests through one sendRequest helper, which builds a JSON
 * object request with setHeaders, a 50 s timeout and a tag. Replies go to parseResponse and errors
 * to broadcastError. Methods that want a typed result store a Gson target in responseType before
 * queueing, and parseResponse reads that field when the reply arrives. With a type it parses the
 * text into that model; otherwise it forwards the raw JSON text. Bodies are built as nested
 * org.json objects, and getUserUrl puts user ids into URLs.
 */
package com.draravan.app.network.webservices;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.draravan.app.datamodels.CompanyAddressDataModel;
import com.draravan.app.datamodels.SearchUsersResponse;
import com.draravan.app.datamodels.UserDataModel;
import com.draravan.app.datamodels.UserShippingAddressDataModel;
import com.draravan.app.datamodels.UsersResponse;
import com.draravan.app.network.WebServiceResultListener;
import com.draravan.app.utils.CustomLog.Log;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's profile, terms, password, settings, shipping address and language, and the
 * user lists (by ids, and the paged directory).
 */
public class UserWsImpl extends BaseWsImpl {
    private static final String USER_REQ = "User_Req";
    /**
     * A separate tag lets directory searches be cancelled without touching other user requests.
     */
    private static final String DIRECTORY_USERS_REQ = "Directory_Users_Req";

    /**
     * The model the reply is read into, set by each request. Null passes the JSON text on.
     */
    private Type responseType;

    public UserWsImpl(int requestId, WebServiceResultListener listener) {
        super(requestId, listener);
    }

    /**
     * The reply {"user_profile": {...}} is passed on as JSON text.
     */
    public void getUserProfile() {
        sendRequest(Request.Method.GET, WsUrlConstants.getUrl(WsUrlConstants.USER_PROFILES_ME), null, USER_REQ);
    }

    /**
     * Accepting the terms turns the terms dialog off; the reply is the updated
     * {"user_profile": {...}}.
     */
    public void updateTerms() {
        JSONObject body = new JSONObject();
        try {
            JSONObject userProfile = new JSONObject();
            // Example body: {"user_profile": {"show_terms_conditions_modal": false}}.
            userProfile.put("show_terms_conditions_modal", false);
            body.put("user_profile", userProfile);
        } catch (JSONException e) {
            Log.e("TAG", e);
        }
        sendRequest(Request.Method.PUT, WsUrlConstants.getUrl(WsUrlConstants.USER_PROFILES_ME), body, USER_REQ);
    }

    /**
     * All users with the given ids, unpaged, as UsersResponse.
     */
    public void getUsersProfiles(List<String> userIds) {
        StringBuilder url = new StringBuilder(WsUrlConstants.getUrl(WsUrlConstants.EP_GET_USERS_LIST));
        for (String userId : userIds) {
            // Example: ids ["3", "7"] append USER_IDS_ARRAY=3& and then USER_IDS_ARRAY=7&, and the
            // trailing "&" is followed by the pagination flag. An empty list sends only that flag.
            url.append(WsUrlConstants.USER_IDS_ARRAY).append("=").append(userId).append("&");
        }
        url.append(WsUrlConstants.WITHOUT_PAGINATION).append("=true");
        // Set before sendRequest, since the reply may arrive any time after the request is queued.
        responseType = UsersResponse.class;
        sendRequest(Request.Method.GET, url.toString(), null, USER_REQ);
    }

    /**
     * Body {"password": {"current", "new", "confirm"}}.
     */
    public void updatePassword(HashMap<String, String> parametersMap, String userId) {
        JSONObject body = new JSONObject();
        try {
            // JSONObject(Map) copies the entries under "password", so a key missing from the map
            // is simply absent from the body.
            body.put("password", new JSONObject(parametersMap));
        } catch (JSONException e) {
            Log.e("TAG", e);
        }
        sendRequest(Request.Method.PUT, getUserUrl(WsUrlConstants.EP_EDIT_USER_DETAILS, userId), body, USER_REQ);
    }

    /**
     * The user with its "settings", read as UserDataModel.
     */
    public void getUserNotificationSettings(String userId) {
        responseType = UserDataModel.class;
        sendRequest(Request.Method.GET, getUserUrl(WsUrlConstants.EP_USER_NOTIFICATION_SETTINGS, userId), null, USER_REQ);
    }

    /**
     * Body {"settings": {"notifications": {tag: {"notify": bool}}}}.
     */
    public void updateNotificationSetting(String userId, String notificationSetting, boolean isNotify) {
        JSONObject body = new JSONObject();
        try {
            JSONObject setting = new JSONObject();
            setting.put("notify", isNotify);
            JSONObject notifications = new JSONObject();
            // The caller's tag becomes the key, so ("comment", true) gives
            // {"settings":{"notifications":{"comment":{"notify":true}}}}.
            notifications.put(notificationSetting, setting);
            JSONObject settings = new JSONObject();
            settings.put("notifications", notifications);
            body.put("settings", settings);
        } catch (JSONException e) {
            Log.e("TAG", e);
        }
        sendRequest(Request.Method.PUT, getUserUrl(WsUrlConstants.EP_USER_NOTIFICATION_SETTINGS, userId), body, USER_REQ);
    }

    /**
     * Body {"shipping_address": {...}}; the reply is read as UserShippingAddressDataModel.
     */
    public void updateUserShippingAddress(CompanyAddressDataModel companyAddressDataModel, String userId) {
        JSONObject body = new JSONObject();
        try {
            // Gson serialises the model to text, and JSONObject parses it back so it can be nested
            // as an object rather than as a quoted string.
            body.put("shipping_address", new JSONObject(gson.toJson(companyAddressDataModel)));
        } catch (JSONException e) {
            Log.e("TAG", e);
        }
        responseType = UserShippingAddressDataModel.class;
        sendRequest(Request.Method.PUT, getUserUrl(WsUrlConstants.EP_USER_UPDATE, userId), body, USER_REQ);
    }

    /**
     * Body {"locale": code}.
     */
    public void updateLanguage(HashMap<String, String> parametersMap, String userId) {
        sendRequest(Request.Method.PUT, getUserUrl(WsUrlConstants.EP_EDIT_USER_DETAILS, userId), new JSONObject(parametersMap), USER_REQ);
    }

    /**
     * One page of 50 users matching the name search, sorted, as SearchUsersResponse. A newer
     * directory request cancels the pending one.
     */
    public void getDirectoryUsers(String searchText, int page, String sortCriteria, String sortDirection) {
        // Cancelling first lets only the newest directory search reach the listener, because
        // Volley delivers no reply or error for a cancelled request.
        queue.cancelAll(DIRECTORY_USERS_REQ);
        // Example: search "ann", sort "name", direction "asc" and page 2 append
        // DIRECTORY_USERS_SERACH=searchString("ann"), then SORT_BY_KEY=name,
        // SORT_DIRECTION_KEY=asc, PAGE_KEY=2 and PER_PAGE_KEY=PER_PAGE, joined by "&".
        String url = WsUrlConstants.getUrl(WsUrlConstants.EP_GET_USERS_LIST)
                + WsUrlConstants.DIRECTORY_USERS_SERACH + "=" + searchString(searchText)
                + "&" + WsUrlConstants.SORT_BY_KEY + "=" + sortCriteria
                + "&" + WsUrlConstants.SORT_DIRECTION_KEY + "=" + sortDirection
                + "&" + WsUrlConstants.PAGE_KEY + "=" + page
                + "&" + WsUrlConstants.PER_PAGE_KEY + "=" + WsUrlConstants.PER_PAGE;
        responseType = SearchUsersResponse.class;
        sendRequest(Request.Method.GET, url, null, DIRECTORY_USERS_REQ);
    }

    /**
     * The "users/id" templates with the "id" segment replaced by the user id.
     */
    private String getUserUrl(String endPoint, String userId) {
        // Matching the "/users/" prefix limits the swap to that path segment, and a template
        // without it comes back unchanged.
        return WsUrlConstants.getUrl(endPoint).replace("/users/" + WsUrlConstants.USER_ID, "/users/" + userId);
    }

    /**
     * Each request here goes out as a JsonObjectRequest, so the reply must be a JSON object. An
     * array or non-JSON reply reaches broadcastError as a parse error.
     */
    private void sendRequest(int method, String url, JSONObject body, String tag) {
        JsonObjectRequest reqs = new JsonObjectRequest(method, url, body,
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

        reqs.setTag(tag);
        queue.add(reqs);
    }

    @Override
    protected void parseResponse(Object response) {
        // With a Type, Gson parses the text into that model, for example UsersResponse for the id
        // list. A null type forwards the JSON text unchanged.
        if (responseType != null) {
            broadcastResponse(gson.fromJson(response.toString(), responseType));
        } else {
            broadcastResponse(response);
        }
    }
}
