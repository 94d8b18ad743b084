/*
 * Issues GETs for a single profile or for a page of the follow lists, both through sendRequest,
 * and decides in parseResponse how to read the reply. Each public method sets the
 * isPagedFollowList flag before queueing its request, and the flag is read when the reply arrives.
 * True sends the text to Marshaller.getFollowUnfollowPagedData, and false reads it into
 * UserDataModel with Gson. Errors go to broadcastError without touching the flag.
 */
package com.draravan.app.network.webservices;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.draravan.app.datamodels.Marshaller;
import com.draravan.app.datamodels.UserDataModel;
import com.draravan.app.network.WebServiceResultListener;
import com.draravan.app.utils.CustomLog.Log;

import java.util.Map;

import org.json.JSONObject;

/**
 * Loads one user's profile (the user object at the top level, read as UserDataModel) and the
 * signed-in user's paged followers or following list (read by Marshaller).
 */
public class GetUseProfileByIdWsImpl extends BaseWsImpl {
    private static final String USER_PROFILE_REQ = "User_Profile_Req";
    private static final String FOLLOWING_USERS_REQ = "Following_Users_Req";

    /**
     * Set by the last request, so parseResponse knows which reply it reads.
     */
    private boolean isPagedFollowList;

    public GetUseProfileByIdWsImpl(int requestId, WebServiceResultListener listener) {
        super(requestId, listener);
    }

    public void getUserProfileById(String userId) {
        // The flag must be set before queueing, because the callback reads the field's value when
        // the reply arrives, not when the call was made.
        isPagedFollowList = false;
        String url = WsUrlConstants.getUrl(WsUrlConstants.EP_GET_USER_PROFILE_BY_ID);
        url = url.replace(WsUrlConstants.USER_PROFILE_ID, userId);
        sendRequest(url, USER_PROFILE_REQ);
    }

    /**
     * type is "followers" or "following".
     */
    public void getUserProfiles(String type, int page) {
        isPagedFollowList = true;
        String url = WsUrlConstants.getUrl(WsUrlConstants.EP_FOLLOW_UNFOLLOW_FOLLOWER_USERS);
        // Example: type "followers" and page 3 put "followers" and "3" into the template, and each
        // placeholder is replaced wherever it occurs.
        url = url.replace(WsUrlConstants.TYPE, type);
        url = url.replace(WsUrlConstants.PAGE, "" + page);
        sendRequest(url, FOLLOWING_USERS_REQ);
    }

    private void sendRequest(String url, String tag) {
        JsonObjectRequest reqs = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response", response.toString());
                        // The JSON is passed on as text, which both readers in parseResponse
                        // accept.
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
        if (isPagedFollowList) {
            broadcastResponse(Marshaller.getFollowUnfollowPagedData(response.toString()));
        } else {
            // The user object sits at the top level of the reply, so the whole text maps to
            // UserDataModel.
            broadcastResponse(gson.fromJson(response.toString(), UserDataModel.class));
        }
    }
}
