package com.draravan.app.network;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.draravan.app.data.ActivityFeedsData;
import com.draravan.app.datamodels.PostsResponse;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.network.webservices.ApproveOrDenyRedemptionWsImpl;
import com.draravan.app.network.webservices.GetMostRecognitionWsImpl;
import com.draravan.app.network.webservices.RedemptionSearchWsImpl;
import com.draravan.app.utils.AppConstants;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.Utils;

import java.util.ArrayList;

/**
 * AdminService class is used to send admin web service requests and broadcast their results
 */
public class AdminService extends BaseYeiService implements WebServiceResultListener {

    /**
     * Each request method replaces broadcastIntent, and onServiceCompleted sends whichever intent
     * was set last. So one instance should have only one request in flight; a second call before
     * the first answers would send the first result under the second action.
     */
    private final static String TAG = AdminService.class.getSimpleName();
    //Intent broadcast with the service result
    private Intent broadcastIntent;
    //variable to store item id
    private String item_id = "";
    //Variable used for sort stats
    private int sortDays;
    //Variable to store item ids
    private ArrayList<String> item_ids = new ArrayList<>();

    /**
     * AdminService constructor initialize the data
     */
    public AdminService(Context context) {
        super(context);
    }

    /**
     * This method implements web service request to get most recognition activities for stats page
     *
     */
    public void getAllMostRecognitions() {
        // sortDays is read back in onServiceCompleted and passed to YeiSessionData with the
        // summary, so it has to be set before the request goes out.
        sortDays = AppConstants.SORT_BY_MONTH;
        broadcastIntent = new Intent("GET_STATS");
        GetMostRecognitionWsImpl recognitionWs = new GetMostRecognitionWsImpl(AppConstants.GET_MOSTRECOGNITIONS_SERVICE_REQUEST_ID, this);
        recognitionWs.getMostRecognitions(0);
    }

    /**
     * This method implements web service request to get all redemptions for admin
     *
     * @param statusType type of redemptions
     * @param pageNumber current page number
     * @param searchText search text for filter the redemptions
     */
    public void getAllAdminRedemptions(String statusType, int pageNumber, String searchText) {
        broadcastIntent = new Intent("GET_ALL_ADMIN_REDEMPTIONS");
        // This request and the flagged-posts one both go through RedemptionSearchWsImpl. Only the request id decides whether
        // the reply is handled as a redemption list or as a PostsResponse of flagged posts.
        RedemptionSearchWsImpl redemptionSearchWs = new RedemptionSearchWsImpl(AppConstants.GET_ALLADMINREDEMPTIONS_SERVICE_REQUEST_ID, this);
        redemptionSearchWs.getAllRedemptions(statusType, pageNumber, searchText);

    }

    /**
     * This method implements web service request to get all flagged post for admin
     *
     * @param pageNumber current page number
     * @param searchText search text for filter the flagged posts
     */
    public void getAllAdminFlaggedPosts(int pageNumber, String searchText) {
        broadcastIntent = new Intent("GET_ALL_ADMIN_FLAGGED_POSTS");
        RedemptionSearchWsImpl redemptionSearchWs = new RedemptionSearchWsImpl(AppConstants.GET_ALLADMINFLAGGEDPOSTS_SERVICE_REQUEST_ID, this);
        redemptionSearchWs.getAllFlaggedPosts(pageNumber, searchText);
    }

    /**
     * This method will sort redemption stats based on days
     *
     * @param sortDays no of days
     */
    public void sortRedemptionStats(int sortDays) {
        this.sortDays = sortDays;
        broadcastIntent = new Intent("GET_REDEMPTION_STATS");
        // This request id sends the reply to setRedemptionStatsSummaryData, keeping redemption stats
        // apart from the recognition stats requests.
        GetMostRecognitionWsImpl recognitionWs = new GetMostRecognitionWsImpl(AppConstants.SORT_REDEMPTIONS_STATS_SERVICE_REQUEST_ID, this);
        recognitionWs.getMostRecognitions(sortDays);

    }

    /**
     * This method will sort recognition based on days
     *
     * @param sortDays no of days
     */
    public void sortRecognitions(int sortDays) {
        this.sortDays = sortDays;
        broadcastIntent = new Intent("GET_STATS");
        GetMostRecognitionWsImpl recognitionWs = new GetMostRecognitionWsImpl(AppConstants.SORT_RECOGNITIONS_SERVICE_REQUEST_ID, this);
        recognitionWs.getMostRecognitions(sortDays);
    }

    /**
     * This method implements web service request to deny item
     *
     * @param message message for denying redemption item
     * @param itemID  unique id for rewards items
     */
    public void denyItem(String message, String itemID, ArrayList<String> itemIds) {
        this.item_id = itemID;
        this.item_ids = itemIds;
        broadcastIntent = new Intent("POST_STATUS");
        // Approve, deny, complete and cancel all use one request id and the POST_STATUS action. A
        // receiver therefore learns only success or failure, not which action ran.
        ApproveOrDenyRedemptionWsImpl denyItemWsImpl = new ApproveOrDenyRedemptionWsImpl(AppConstants.GET_REDEMPTION_POST_STATUS_SERVICE_REQUEST_ID, this);
        denyItemWsImpl.denyRedemption(message, itemID, itemIds);
    }

    /**
     * This method implements web service request to approve item
     *
     * @param message message for approving redemption item
     * @param itemId  unique id for rewards items
     */
    public void approveItem(String message, String itemId, ArrayList<String> itemIds) {
        this.item_id = itemId;
        this.item_ids = itemIds;
        // itemIds must not be null here, because its size is logged before the request is made.
        Log.d("AdminService", "itemids length" + item_ids.size());
        broadcastIntent = new Intent("POST_STATUS");
        ApproveOrDenyRedemptionWsImpl approveItemWs = new ApproveOrDenyRedemptionWsImpl(AppConstants.GET_REDEMPTION_POST_STATUS_SERVICE_REQUEST_ID, this);
        approveItemWs.approveRedemption(message, itemId, itemIds);
    }

    /**
     * This method implements web service request to complete item
     *
     * @param message message for complete item
     * @param itemID  unique id for rewards items
     */
    public void completeItem(String message, String itemID, ArrayList<String> itemIds) {
        this.item_id = itemID;
        this.item_ids = itemIds;
        broadcastIntent = new Intent("POST_STATUS");
        ApproveOrDenyRedemptionWsImpl completeItemWs = new ApproveOrDenyRedemptionWsImpl(AppConstants.GET_REDEMPTION_POST_STATUS_SERVICE_REQUEST_ID, this);
        completeItemWs.completeRedemption(message, itemID, itemIds);
    }

    /**
     * This method implements web service request to cancel item
     *
     * @param message message for cancel item
     * @param itemID  unique id for rewards items
     */
    public void cancelItem(String message, String itemID, ArrayList<String> itemIds) {
        this.item_id = itemID;
        this.item_ids = itemIds;
        broadcastIntent = new Intent("POST_STATUS");
        ApproveOrDenyRedemptionWsImpl cancelItemWs = new ApproveOrDenyRedemptionWsImpl(AppConstants.GET_REDEMPTION_POST_STATUS_SERVICE_REQUEST_ID, this);
        cancelItemWs.cancelRedemption(message, itemID, itemIds);
    }

    public void dismissFlag(ArrayList<String> recognitionId) {
        this.item_ids = recognitionId;
        broadcastIntent = new Intent("RECOGNITION_FLAGGEDPOST");
        // Dismissing a flag and hiding a post share one request id and one action, in the same way the
        // redemption actions do.
        ApproveOrDenyRedemptionWsImpl dismissFlagWs = new ApproveOrDenyRedemptionWsImpl(AppConstants.GET_RECOGNITION_FLAGGEDPOSTS_SERVICE_REQUEST_ID, this);
        dismissFlagWs.dismissFlagRecognition(recognitionId);
    }

    public void hidePost(String message, ArrayList<String> recognitionId) {
        this.item_ids = recognitionId;
        broadcastIntent = new Intent("RECOGNITION_FLAGGEDPOST");
        ApproveOrDenyRedemptionWsImpl hidepost = new ApproveOrDenyRedemptionWsImpl(AppConstants.GET_RECOGNITION_FLAGGEDPOSTS_SERVICE_REQUEST_ID, this);
        hidepost.hidePostRecognition(message, recognitionId);
    }

    public void getAllAdminFlagsCount() {
        broadcastIntent = new Intent("GET_ALL_ADMIN_FLAGGED_POSTS_COUNT");
        ApproveOrDenyRedemptionWsImpl flagCount = new ApproveOrDenyRedemptionWsImpl(AppConstants.GET_ALLADMIN_FLAGGEDPOSTS_COUNT_SERVICE_REQUEST_ID, this);
        flagCount.adminFlagsCount();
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
        // This needs one of the request methods to have run first, because broadcastIntent is only
        // assigned there.
        if (error == null) {
            switch (status) {
                // most recognitions for the stats page
                case AppConstants.GET_MOSTRECOGNITIONS_SERVICE_REQUEST_ID:
                    YeiSessionData.saveStatsRefreshTime(System.currentTimeMillis());
                    YeiSessionData.setStatsSummaryData(response, sortDays);
                    broadcastIntent.putExtra("SUCCESS", true);
                    break;
                // admin redemptions
                case AppConstants.GET_ALLADMINREDEMPTIONS_SERVICE_REQUEST_ID:
                    YeiSessionData.setRedemptionData((ArrayList) response);
                    broadcastIntent.putExtra("SUCCESS", true);
                    break;
                // sorted recognition stats
                case AppConstants.SORT_RECOGNITIONS_SERVICE_REQUEST_ID:
                    YeiSessionData.saveStatsRefreshTime(System.currentTimeMillis());
                    YeiSessionData.setStatsSummaryData(response, sortDays);
                    broadcastIntent.putExtra("SUCCESS", true);
                    break;
                // approve, deny, complete or cancel redemption
                case AppConstants.GET_REDEMPTION_POST_STATUS_SERVICE_REQUEST_ID:
                    broadcastIntent.putExtra("SUCCESS", true);
                    break;
                // admin flagged posts
                case AppConstants.GET_ALLADMINFLAGGEDPOSTS_SERVICE_REQUEST_ID:
                    // response must be a PostsResponse with a non-null posts list, otherwise the
                    // loop throws.
                    PostsResponse postsResponse = (PostsResponse) response;
                    ArrayList<ActivityFeedsData> activityFeedsDataArrayList = postsResponse.getPosts();
                    // Every post is marked as API version 3 before Utils.setAllFeedsData runs, so
                    // that call sees the version on each item.
                    for (ActivityFeedsData feedsData : activityFeedsDataArrayList) {
                        feedsData.setApiVersionNumber(3);
                    }
                    activityFeedsDataArrayList = Utils.setAllFeedsData(activityFeedsDataArrayList);
                    YeiSessionData.getSessionDataInstance().setFlaggedPostsData(activityFeedsDataArrayList);
                    broadcastIntent.putExtra("SUCCESS", true);
                    break;
                // sorted redemption stats
                case AppConstants.SORT_REDEMPTIONS_STATS_SERVICE_REQUEST_ID:
                    YeiSessionData.setRedemptionStatsSummaryData(response, sortDays);
                    broadcastIntent.putExtra("SUCCESS", true);
                    break;
                // dismiss flag or hide post
                case AppConstants.GET_RECOGNITION_FLAGGEDPOSTS_SERVICE_REQUEST_ID:
                    broadcastIntent.putExtra("SUCCESS", true);
                    break;
                // admin flags count
                case AppConstants.GET_ALLADMIN_FLAGGEDPOSTS_COUNT_SERVICE_REQUEST_ID:
                    broadcastIntent.putExtra("SUCCESS", true);
                    break;
                // An unknown code adds no SUCCESS extra, but the intent is still broadcast below.
                default:
                    break;
            }
        } else {
            // Any non-null error is cast to VolleyError, so callers of this listener must pass
            // only that type. The message put as ERROR may be null.
            broadcastIntent.putExtra("SUCCESS", false);
            broadcastIntent.putExtra("ERROR", ((VolleyError) error).getMessage());
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
    }
}
