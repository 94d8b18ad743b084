package com.draravan.app.network;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.draravan.app.R;
import com.draravan.app.datamodels.FollowUnfollowPagedData;
import com.draravan.app.datamodels.UserDataModel;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.network.webservices.FollowUnFollowWsImpl;
import com.draravan.app.network.webservices.GetUseProfileByIdWsImpl;
import com.draravan.app.utils.AppConstants;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.Utils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * CoWorkerService class is used to send co worker web service requests and broadcast their results
 */

public class CoWorkerService extends BaseYeiService implements WebServiceResultListener {

    /**
     * Being static, this is shared by every instance. The error branch compares it with HTTP_UNAUTHORIZED and
     * HTTP_NOT_ACCEPTABLE only for profile requests (GET_PROFILE_REQ); each profile request resets it.
     */
    public static int code;
    //Intent broadcast with the service result
    private Intent broadcastIntent;

    private String currentUserId;
    private String currentCoworkerId;

    /**
     * CoWorkerService constructor initialize the data
     */
    public CoWorkerService(Context context) {
        super(context);
    }

    /**
     * This method used to toggle follow status based on current status
     *
     * @param userId (id of the user need to change follow status)
     */
    public void toggleFollowStatus(final String userId) {
        broadcastIntent = new Intent("FollowUnFollowUser");
        FollowUnFollowWsImpl followWebService = new FollowUnFollowWsImpl(0, this);
        followWebService.changeFollowStatus(userId);
        // currentCoworkerId must be set before the callback runs, because
        // updateCoworkerFollowStatus toggles that id.
        currentCoworkerId = userId;
    }

    public void getFollowersList(int pageNo, String loggedInUserStatus) {

        broadcastIntent = new Intent("CoworkerProfileFilter");
        GetUseProfileByIdWsImpl getUseProfileById = new GetUseProfileByIdWsImpl(119, this);
        getUseProfileById.getUserProfiles(loggedInUserStatus, pageNo);
    }

    /**
     * This method used to get user profile information
     *
     * @param userId (id of the user need to show profile information)
     */
    public void getCoWorkerProfile(final String userId) {
        code = 0;
        YeiSessionData.getUserData();
        broadcastIntent = new Intent("CoworkerProfileFilter");
        GetUseProfileByIdWsImpl getUseProfileById = new GetUseProfileByIdWsImpl(AppConstants.GET_PROFILE_REQ, this);
        getUseProfileById.getUserProfileById(userId);
        // The callback compares currentUserId with the signed-in user's id to decide whether the
        // profile is saved as a coworker's or as the user's own.
        currentUserId = userId;

    }

    /**
     * This method invoke when response received from web service call
     *
     * @param response (response from api call)
     * @param error    (error response from api call)
     * @param status   (request type)
     */
    @Override
    public void onServiceCompleted(Object response, Object error, int status) {
        if (error == null) {
            // SUCCESS is put before the branches, so a null profile reply for GET_PROFILE_REQ is still
            // reported as success with nothing stored.
            broadcastIntent.putExtra("SUCCESS", true);
            Log.d("result", "result--->" + response);
            // 0: follow toggle, 119: followers list
            if (status == 0) {
                broadcastIntent.putExtra("TOGGLE", true);
                updateCoworkerFollowStatus();
            } else if (status == 119) {
                YeiSessionData.setFollowUnfollowPagedData((FollowUnfollowPagedData) response);
            } else if (status == AppConstants.GET_PROFILE_REQ) {
                if (response != null) {
                    UserDataModel parsedUser = (UserDataModel) response;
                    parsedUser.setApiVersionNumber(3);
                    if (!currentUserId.equals(YeiSessionData.getUserData().getId())) {
                        Utils.setCoworkerData(parsedUser);
                    } else {
                        Utils.setCurrentUserDataV3(parsedUser);
                    }
                }
            }
        } else {
            broadcastIntent.putExtra("SUCCESS", false);
            // For a profile request, HTTP_UNAUTHORIZED and HTTP_NOT_ACCEPTABLE both show the profile visibility message instead
            // of the server message.
            if(code==HttpURLConnection.HTTP_UNAUTHORIZED && status==AppConstants.GET_PROFILE_REQ){
                broadcastIntent.putExtra("ERROR", context.getResources().getString(R.string.profile_visibility_off_msg));
            }else if(code==HttpURLConnection.HTTP_NOT_ACCEPTABLE && status==AppConstants.GET_PROFILE_REQ){
                broadcastIntent.putExtra("ERROR", context.getResources().getString(R.string.profile_visibility_off_msg));
            }else {
                Log.v("followservice error", "error from follow service===>" + ((VolleyError) error).getMessage());
                broadcastIntent.putExtra("ERROR", ((VolleyError) error).getMessage());
            }
        }
        // Without a context nothing is broadcast, and the result is dropped.
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
        }
    }

    /**
     * This method used to update follow status of coworker after user change the coworker follow status
     */
    private void updateCoworkerFollowStatus() {
        UserDataModel currentUser = YeiSessionData.getUserData();
        String[] followingArray = currentUser.getFollowing();
        // getFollowing() must not be null. Arrays.asList gives a fixed-size list that throws on
        // add or remove, so the ids are copied into an ArrayList before editing.
        List<String> followingList = Arrays.asList(followingArray);
        ArrayList<String> followingArrayList = new ArrayList(followingList);
        Log.d("followersList", "" + followingList.size());
        // The follow state is flipped locally without reading the response. With following a,b:
        // toggling b leaves a, and toggling c gives a,b,c. remove drops only the first copy of a
        // duplicated id.
        if (followingList.contains(currentCoworkerId)) {
            followingArrayList.remove(currentCoworkerId);
        } else {
            followingArrayList.add(currentCoworkerId);
        }

        String[] newFollowing = new String[followingArrayList.size()];
        newFollowing = followingArrayList.toArray(newFollowing);
        currentUser.setFollowing(newFollowing);
        // The profile's following counter is read from the derived count, kept in step here.
        currentUser.setFollowingIds(newFollowing);
        currentUser.setFollowingCount();
        String userData = gson.toJson(currentUser);
        YeiSessionData.setUserJsonData(userData);
        Log.d("modified followersList", "" + followingList.size());
    }
}
