/*
 * Base activity for the feed screens. It turns taps on feed rows into profile, follow, search and
 * recognized-people actions, and sends post, follow, reward, user and notification requests
 * through the service classes. Each request first registers a LocalBroadcastManager receiver on a
 * named action, and that receiver unregisters itself when the reply arrives. The reply then goes
 * to whichever of the feeds, profile, high-five or admin-flagged fragments is set. Requests and
 * replies share state held in fields: pageNumber, serviceCount, isLauncher, postId,
 * activityFeedsData and redirectScreen. For this reason a receiver must always be registered
 * before its service call is made.
 */
package com.draravan.app.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.adapters.HighFiveAdapter;
import com.draravan.app.data.ActivityFeedsData;
import com.draravan.app.database.YeiDataSource;
import com.draravan.app.datamodels.CommentsDataModel;
import com.draravan.app.datamodels.HighFiveResponseDataModel;
import com.draravan.app.datamodels.RewardsDataModel;
import com.draravan.app.datamodels.SenderDataModel;
import com.draravan.app.datamodels.TextViewCustomTypeFace;
import com.draravan.app.datamodels.UserDataModel;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.fragments.ActivityFeedsFragment;
import com.draravan.app.fragments.AdminFlaggedPostsFragment;
import com.draravan.app.fragments.HighFiveFragment;
import com.draravan.app.fragments.UserProfileFragment;
import com.draravan.app.interfaces.FragmentCommunicationListener;
import com.draravan.app.network.CoWorkerService;
import com.draravan.app.network.NotificationsService;
import com.draravan.app.network.PostsService;
import com.draravan.app.network.RewardsService;
import com.draravan.app.network.UserService;
import com.draravan.app.utils.AppConstants;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class has the common methods used by the feed screens.
 */
public class BaseFeedsActivity extends BaseNavigationActivity implements FragmentCommunicationListener, View.OnClickListener, TextView.OnEditorActionListener{


    /**
     * Receiver for the follow/unfollow reply. A new one is created on every toggle, and
     * unregisterCoworkerService sets this field back to null after the reply.
     */
    private CoworkerFollowStatusReceiver coworkerFollowStatusReceiver;

    /**
     * Post id that highFiveServiceCall sends to the server. Callers must set it through setPostId
     * before starting a high-five.
     */
    private String postId;


    /**
     * Current page of the feed request. When it is 1, registerPostsService and
     * registerGetUsersService show the progress dialog, and an empty reply with no error text
     * shows an error dialog. Later pages load quietly.
     */
    private int pageNumber = 1;

    /**
     * Parent layout of the follow icon tapped last. CoworkerFollowStatusReceiver looks up the
     * follow text and icon inside it, so it must be set before the follow request is sent.
     */
    private LinearLayout toggleLayout;
    private TextView tvCancelIcon;

    /**
     * People-recognized dialog. onClick only reopens it through a view with id 3 when this is
     * non-null and not showing, so the first dialog comes from a direct call to
     * showPeopleRecognizedDialog.
     */
    private Dialog dialog;


    protected UserProfileFragment userProfileFragment;

    protected ActivityFeedsFragment activityFeedsFragment;

    protected HighFiveFragment highFiveFragment;

    /**
     * Adapter of the recognized-people list. onActivityResult gives it fresh follow states when
     * the profile screen returns.
     */
    private HighFiveAdapter peopleRecognizedAdapter;


    private TextView tvPeopleRecognized;


    private RecyclerView rvPropleRecognized;


    private FrameLayout flTopHeader;



    /**
     * Receiver for the pending notifications count. It is set by
     * registerGetPendingNotificationsCountService and cleared on reply.
     */
    private GetPendingNotificationsCountResultReceiver pendingNotificationsCountResultReceiver;


    /**
     * The single receiver listening on "UPDATE_POST". registerUpdateFeedReceiver replaces it on
     * each flag or privacy request.
     */
    private UpdateFeedMessageResultReceiver updateFeedMessageResultReceiver;

    private GetRewardResultReceiver getRewardResultReceiver;
    /**
     * eventType is "Flag" for flag requests and null for privacy requests. removedPostId is the
     * post dropped from the list when the update reply carries no "UPDATED_POST".
     */
    private String eventType, removedPostId;

    /**
     * Decides where the post goes once its users are loaded. "HIGH5_ICON" sends points, while
     * "Comments" and "High-5" open the comments/high-five screen from the admin fragment. Any
     * other value opens comments on the feeds fragment or notes on the admin fragment.
     */
    private String redirectScreen;

    /**
     * Post whose users are being resolved. HighFiveResultReceiver also replaces it with the
     * updated post after a successful high-five.
     */
    protected ActivityFeedsData activityFeedsData;

    private HighFiveResultReceiver highFiveResultReceiver;

    private UsersListServiceResultReceiver usersListServiceResultReceiver;


    /**
     * Points shown in the multi-consent confirmation text. Subclasses are expected to fill it in
     * before starting a high-five.
     */
    protected int highFivePoints;

    /**
     * Number of recipients shown in the multi-consent confirmation text, next to highFivePoints.
     */
    protected int sizeOfRecipients;


    private View customToolbarView;

    private TextView tvSendPts;
    private TextView tvCancel;
    private LinearLayout llHighFiveContent;
    private LinearLayout llSendPts;
    private TextView tvHighFiveIcon;
    private TextView tvhighFiveContent;
    private TextView highFiveConfirmationText;

    /**
     * Screen name kept from the last high-five call, so that the resend from the confirmation
     * dialog passes the same value.
     */
    private String fromWhichScreen;
    /**
     * Filter the feeds fragment gets back when a search ends through loadAllFeeds.
     */
    private String postType;
    /**
     * Action under which userIndividualPosts registers its receiver. It is set through setAction,
     * not taken from that method's own parameter.
     */
    private String action;
    /**
     * Set when a search request is sent, and cleared by loadAllFeeds once the saved filter is
     * restored.
     */
    private boolean isSearch;
    /**
     * Maps each broadcast action to the receiver registered for it last. The feed receiver uses
     * the reply's action to find itself and unregister. Registering the same action again replaces
     * the entry.
     */
    private HashMap<String, ActivityFeedsServiceResultReceiver> receiverHashMap;

    /**
     * Number of feed replies since the last reset. Single-request methods reset it to 0. In
     * launcher mode results are not drawn until this reaches 4.
     */
    private int serviceCount;

    private AdminFlaggedPostsFragment adminFlaggedPostsFragment;
    /**
     * One-shot flag. When set, the step after users are loaded opens the recognized-people dialog
     * instead of following redirectScreen, and clears the flag.
     */
    private boolean showPeopleRecognizedDialog;


    private AdminFlaggedPostsFragment getAdminFlaggedPostsFragment() {
        return adminFlaggedPostsFragment;
    }

    public void setAdminFlaggedPostsFragment(AdminFlaggedPostsFragment adminFlaggedPostsFragment) {
        this.adminFlaggedPostsFragment = adminFlaggedPostsFragment;
    }
    public boolean isFromBackground() {
        return isFromBackground;
    }

    public void setFromBackground(boolean fromBackground) {
        isFromBackground = fromBackground;
    }

    /**
     * Set while the search bar or the recognized-people dialog is open, and cleared when they
     * close.
     */
    private boolean isFromBackground = false;
    /**
     * Starts true for the first load, where several feed replies are counted together. Each
     * request method below sets it to false, so later replies are drawn one by one.
     */
    boolean isLauncher = true;
    public void setServiceCount(int serviceCount) {
        this.serviceCount = serviceCount;
    }
    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }
    public void setPostId(String postId) {
        this.postId = postId;
    }
    public void setAction(String action) {
        this.action = action;
    }


    private boolean isShowPeopleRecognizedDialog() {
        return showPeopleRecognizedDialog;
    }

    public void setShowPeopleRecognizedDialog(boolean showPeopleRecognizedDialog) {
        this.showPeopleRecognizedDialog = showPeopleRecognizedDialog;
    }

    /**
     * Creates the receiver map before any request can register into it. If no user is in session,
     * launchActivity is called and onCreate still returns normally.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        receiverHashMap = new HashMap<>();
        UserDataModel userDataModel = YeiSessionData.getUserData();
        if (userDataModel == null) {
            launchActivity();
        }
    }


    /**
     * Both branches call the three-argument loadFragment with an empty string, so the result is
     * the same for every fragment type.
     */
    public void loadFragment(Fragment fragment, int id) {
        if (fragment instanceof ActivityFeedsFragment) {
            loadFragment(fragment, id,"");
        } else {
            loadFragment(fragment, id,"");
        }
    }


    /**
     * Dispatches taps from feed rows, the recognized-people list and the search bar by view id.
     * Ids 1, 2 and 3 are set on views in code rather than taken from layouts.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The recipient, high-five user and sender views keep the user id under a tag keyed by
            // their own view id. tv_user_name and ids 1 and 2 use the plain tag instead.
            case R.id.i_feed_recipient:
                redirectToUserProfile((String) v.getTag(v.getId()));
                break;

            case R.id.tv_follow_unfollow_icon:
                // The parent is saved before the request so that the reply can update this row's
                // label and icon.
                toggleLayout = (LinearLayout) v.getParent();
                toggleFollowStatus(v);
                break;
            case R.id.i_high_five_user:
                redirectToUserProfile((String) v.getTag(v.getId()));
                break;
            case R.id.tv_user_name:
                redirectToUserProfile((String) v.getTag());
                break;
            case R.id.i_feed_sender:
                redirectToUserProfile((String) v.getTag(v.getId()));
                break;
            case 1:
                redirectToUserProfile((String) v.getTag());
                break;
            case 2:
                redirectToUserProfile((String) v.getTag());
                break;
            // The view's tag carries the post. There is no break here, so control falls into
            // default, which only breaks.
            case 3:
                if(dialog!=null&&!dialog.isShowing()) {
                    isFromBackground = true;
                    showPeopleRecognizedDialog((ActivityFeedsData) v.getTag());
                }
            default:
                break;
            // Back and cancel both leave search the same way: clear the post type, hide the
            // keyboard and bar, then restore the filter if a search ran.
            case R.id.reward_back_icon:
                isFromBackground = false;
                activityFeedsFragment.setPostType(null);
                super.hideKeyBoard(v);
                hideCustomActionBar();
                loadAllFeeds();
                break;
            // Opens the search bar, with this activity handling both its clicks and its editor
            // actions.
            case R.id.action_serach:
                isFromBackground=true;
                showCustomActionBar(this,this);
                break;
            case R.id.cancel_search_text:
                isFromBackground=false;
                activityFeedsFragment.setPostType(null);
                super.hideKeyBoard(v);
                hideCustomActionBar();
                loadAllFeeds();
                break;


        }
    }

    /**
     * Does nothing unless a search ran. In that case it clears the flag and sets the saved
     * postType as the fragment filter, which reloads the feed. The callers have already set the
     * fragment's post type to null.
     */
    private void loadAllFeeds(){
        if(isSearch){
            isSearch=false;
            activityFeedsFragment.setFilterType(postType);
        }
    }
    /**
     * Only the search key of the keyboard is handled. An empty search string sends nothing, but
     * the action is still reported as handled, so the keyboard does not carry out its default.
     */
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String searchString = super.searchTextValue();
            if(searchString.length()>0){
                isSearch=true;
                super.hideKeyBoard(textView);
                // A new search always starts at page 1.
                activityFeedsFragment.searchPosts(searchString,1);
            }

            handled = true;
        }

        return handled;
    }


    /**
     * When the company feed is on, any profile opens. Otherwise only your own profile opens, or
     * any profile if you are an admin, and the tap does nothing for other users. Both paths read
     * the session user, so one must be present.
     */
    @Override
    public void redirectToUserProfile(String userId) {

        UserDataModel userDataModel = YeiSessionData.getUserData();
        if (YeiSessionData.isCompanyFeedEnabled()) {
            redirectingIntentToUserProfile(userDataModel, userId);

        } else {
            if (userId.equals(userDataModel.getId()) || userDataModel.isAdmin()) {
                redirectingIntentToUserProfile(userDataModel, userId);
            }
        }
    }
    @Override
    public void redirectingIntentToUserProfile(UserDataModel userDataModel, String userId) {


        // The receiving activity reads "user_id" and "message". "message" tells it whether the
        // profile is the signed-in user's own or a coworker's.
        Intent profilesIntent = new Intent(this, UserProfileActivity.class);
        profilesIntent.putExtra("user_id", userId);
        // The comparison ignores case. REDIRECT_USER_PROFILE_ACTIVITY_REQUEST_CODE makes the return refresh the follow states
        // in onActivityResult.
        if (userId.equalsIgnoreCase(userDataModel.getId())) {
            profilesIntent.putExtra("message", "CurrentUser");
        } else {
            profilesIntent.putExtra("message", "Coworker");
        }

        startActivityForResult(profilesIntent, AppConstants.REDIRECT_USER_PROFILE_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Everything is wrapped in try, so a failure while handling any result is only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // COMMENTS_HIGH_FIVES_ACTIVITY_REQUEST_CODE returns an edited post under "UPDATED_POST". REDIRECT_USER_PROFILE_ACTIVITY_REQUEST_CODE is the profile
            // screen: on return, the follow states in the recognized-people list are refreshed.
            // Request SPECIAL_EVENTS_LIST_SCREEN_REQ_ID reloads birthdays only on RESULT_OK.
            if (requestCode == AppConstants.COMMENTS_HIGH_FIVES_ACTIVITY_REQUEST_CODE) {
                try{
                    // A canceled return with no data leaves the feed unchanged.
                    if(data == null) return;
                    // The cast only works when this activity is
                    // UserProfileIndividualActivityFeeds. On other subclasses it throws
                    // ClassCastException, which is logged, and the feed update below still runs.
                    try{
                        ((UserProfileIndividualActivityFeeds) this).setPostSent(true);
                    }catch (Exception e){
                        Log.e(TAG, e);
                    }

                    ActivityFeedsData updatedPost = (ActivityFeedsData) data.getSerializableExtra("UPDATED_POST");
                    activityFeedsFragment.updateFeedsList(updatedPost);
                } catch (Exception e) {
                    Log.e(TAG, e);
                }

            } else if (requestCode == AppConstants.REDIRECT_USER_PROFILE_ACTIVITY_REQUEST_CODE) {
                if (peopleRecognizedAdapter != null) {
                    peopleRecognizedAdapter.setFollowingUsers(Utils.followingUsers());
                    peopleRecognizedAdapter.notifyDataSetChanged();
                }
            } else if (resultCode == RESULT_OK && requestCode == AppConstants.SPECIAL_EVENTS_LIST_SCREEN_REQ_ID) {
                if (activityFeedsFragment != null) {
                    activityFeedsFragment.birthdayList();
                }
                if (userProfileFragment != null) {
                    userProfileFragment.birthdayList();
                }
            }
        }
        catch (Exception e) {
            Log.e(TAG, e);
        }
    }

    /**
     * Resets the reply counter and leaves launcher mode, so the "Getsingletag" reply is drawn at
     * once. pageNumber is stored before registering so the progress dialog shows only for page 1.
     */
    @Override
    public void userTagPosts(String userId, String tagId, int pageNumber, String filter_type, String tagType) {

        serviceCount = 0;
        isLauncher = false;

        this.pageNumber = pageNumber;
        String action  = "Getsingletag";
        registerPostsService(action);
        PostsService postsService = new PostsService(this);
        postsService.retrieveIndividualTagData(userId,tagId,pageNumber,filter_type,tagType);


    }

    /**
     * The tapped view's plain tag holds the id of the user to follow or unfollow. The receiver is
     * registered before the service call so that the reply cannot be missed.
     */
    private void toggleFollowStatus(View v) {

        String followingId = (String) v.getTag();
        progressDlg.show();
        IntentFilter allPostsIntentFilter = new IntentFilter("FollowUnFollowUser");
        coworkerFollowStatusReceiver = new CoworkerFollowStatusReceiver();

        //LocalBroadcastManager registration:
        LocalBroadcastManager.getInstance(v.getContext()).registerReceiver(coworkerFollowStatusReceiver, allPostsIntentFilter);
        //Make a service call..

        CoWorkerService coWorkerService = new CoWorkerService(this);
        coWorkerService.toggleFollowStatus(followingId);

    }
    /**
     * Builds a new dialog on each call: full width, anchored at top-end, and moved down by a y
     * offset of 350. Utils receives the post before rendering. initializeAndSetPostData must run
     * before the cancel listener, because it is what finds tvCancelIcon.
     */
    @Override
    public void showPeopleRecognizedDialog(ActivityFeedsData activityFeedsData) {
        Utils.setAllFeedData(activityFeedsData);
        Utils.setRecognitionFeedRenderingData(this, activityFeedsData, this);
        dialog = new Dialog(this, R.style.Theme_CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_high_fived_users_layout);
        dialog.setCancelable(true);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setGravity(Gravity.TOP | Gravity.END);

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.y = 350;
        dialog.getWindow().setAttributes(layoutParams);
        initializeAndSetPostData(dialog, activityFeedsData);

        // The cancel icon clears isFromBackground and hides the soft keyboard. Closing the dialog
        // with back, as allowed by setCancelable, skips these two steps.
        tvCancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFromBackground = false;
                dialog.dismiss();
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
        });
        dialog.show();

    }

    /**
     * Maps the fragment's action, ignoring case, to a receiver action and a retrieval call. For
     * example "recognitions" on page 2 registers "RECOGNITIONS", shows no progress dialog because
     * the page is not 1, and fetches page 2. An unknown action registers nothing and sends
     * nothing.
     */
    @Override
    public void onFragmentInteraction(String action, int updatedPageNumber, boolean isItForPullToRefresh) {

        serviceCount = 0;
        isLauncher = false;

        pageNumber = updatedPageNumber;

        PostsService postsService = new PostsService(this);
        // Pull-to-refresh must be set on the service before the retrieve call that uses it.
        postsService.setPullToRefresh(isItForPullToRefresh);
        if (action.equalsIgnoreCase("ALL")) {
            registerPostsService("ALL");
            postsService.retrieveAllPosts(updatedPageNumber);
        } else if (action.equalsIgnoreCase("RECOGNITIONS")) {
            registerPostsService("RECOGNITIONS");
            postsService.retrievePostsForRecognition(updatedPageNumber);
        } else if (action.equalsIgnoreCase("REDEMPTIONS")) {
            registerPostsService("REDEMPTIONS");
            postsService.retrievePostsForRedemption(updatedPageNumber);
        } else if (action.equalsIgnoreCase("FOLLOWING")) {
            registerPostsService("FOLLOWING");
            postsService.retrievePostsForFollowing(updatedPageNumber);
        }

    }
    /**
     * makes a service call to retrieve a single post by its id.
     */
    protected void retrieveSinglePostById(String postId) {

        // pageNumber is left as it is, so the progress dialog shows only if the last feed page was
        // 1. The reply is handled by the "NOTIFICATION_POST" branch of the feed receiver.
        serviceCount = 0;
        isLauncher = false;

        String action = "NOTIFICATION_POST";
        registerPostsService(action);
        PostsService postsService = new PostsService(this);
        postsService.retrievePostByPostId(postId,true);
    }


    /**
     * Registers intent with LocalBroadcastManager to receive the response from the server.
     */
    public void registerPostsService(String action) {
        // The progress dialog is shown only for a first page, and only if it is not already up.
        if (pageNumber == 1) {
            if (!progressDlg.isShowing()){
                progressDlg.show();
            }
        }
        // A new receiver is made for every call, and its filter uses the same action string the
        // service must broadcast with. The map entry lets the receiver find and remove itself on
        // reply.
        ActivityFeedsServiceResultReceiver activityFeedsServiceResultReceiver = new ActivityFeedsServiceResultReceiver();

        //Intent Filter
        IntentFilter allPostsIntentFilter = new IntentFilter(action);

        //LocalBroadcastManager registration
        LocalBroadcastManager.getInstance(this).registerReceiver(activityFeedsServiceResultReceiver, allPostsIntentFilter);
        receiverHashMap.put(action, activityFeedsServiceResultReceiver);
    }
    /**
     * unregister intent with LocalBroadcastManager from receiving the response from the server.
     */
    private void unregisterActivityFeedsInServiceResultReceiver(ActivityFeedsServiceResultReceiver activityFeedsServiceResultReceiver) {
        // The map may have no entry for a reply's action, so null is accepted and ignored.
        if (activityFeedsServiceResultReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(activityFeedsServiceResultReceiver);
        }
    }

    /**
     * Must run after setContentView. It fills the header, list, title and cancel fields that the
     * color and list setup and the cancel listener use. The progress bar is hidden because the
     * list data is already at hand.
     */
    protected void initializeAndSetPostData(Dialog v, ActivityFeedsData activityFeedsData) {
        flTopHeader = (FrameLayout) v.findViewById(R.id.fl_high_fived);

        rvPropleRecognized = (RecyclerView) v.findViewById(R.id.rv_high_fived_users);
        tvPeopleRecognized = (TextView) v.findViewById(R.id.tv_high_fived);
        tvCancelIcon = (TextView) v.findViewById(R.id.tv_cancel_icon);
        ProgressBar pgrBar = (ProgressBar) v.findViewById(R.id.pgr_bar);
        pgrBar.setVisibility(View.GONE);

        tvPeopleRecognized.setText(getStringResource(R.string.bfa_ppl_rec_by_post));

        setColorsForRecognitions();

        setPeopleRecognizedUsers(activityFeedsData);

    }

    /**
     * Sets colors for icons and text for the people recognized screen
     */
    private void setColorsForRecognitions() {
        flTopHeader.setBackgroundColor(Theming.getColor("filters_bg"));
        tvPeopleRecognized.setTextColor(Theming.getColor("message_text"));
        tvCancelIcon.setTextColor(Theming.getColor("message_text"));
    }


    /**
     * Initializes the recognized people list and displays it on the screen
     */
    private void setPeopleRecognizedUsers(ActivityFeedsData activityFeedsData) {
        peopleRecognizedAdapter = new HighFiveAdapter(this, getList(activityFeedsData), false);
        peopleRecognizedAdapter.setListener(this);
        LinearLayoutManager mLayoutManager;
        mLayoutManager = new LinearLayoutManager(this);
        rvPropleRecognized.setLayoutManager(mLayoutManager);
        rvPropleRecognized.setAdapter(peopleRecognizedAdapter);

    }

    /**
     * unregisters the CoworkerFollowStatusReceiver's intent from LocalBroadcastManager
     */
    private void unregisterCoworkerService() {
        // Setting the field to null after unregistering means a second call does nothing.
        if (coworkerFollowStatusReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(coworkerFollowStatusReceiver);
            coworkerFollowStatusReceiver = null;
        }
    }

    /**
     * This method is to flag the post.
     *
     * @param postId represents the postId
     */
    @Override
    public void flagPost(String postId, String flagCommentMsg) {
        // "Flag" makes the update reply send a "Flag" event. The flagged post id is kept so it can
        // be removed from the list when the reply carries no updated post.
        eventType = "Flag";
        registerUpdateFeedReceiver();
        removedPostId = postId;
        PostsService postsService = new PostsService(this);
        postsService.flagPost(postId, flagCommentMsg);
    }

    /**
     * This method is to private the post.
     *
     * @param postId represents the postId
     */
    @Override
    public void privacyPost(String postId) {
        // With eventType set to null, the update reply sends no "Flag" event.
        eventType = null;
        registerUpdateFeedReceiver();
        PostsService postsService = new PostsService(this);
        postsService.privacyPost(postId);
    }

    /**
     * Drops any previous "UPDATE_POST" receiver before registering the new one, so only one
     * listens at a time. The progress dialog stays up until the reply arrives.
     */
    private void registerUpdateFeedReceiver() {
        progressDlg.show();
        unregisterUpdateFeedMessageResultReceiver();
        updateFeedMessageResultReceiver = new UpdateFeedMessageResultReceiver();

        //Intent Filter
        IntentFilter updateFeedMsgIntentFilter = new IntentFilter("UPDATE_POST");

        //LocalBroadcastManager registration
        LocalBroadcastManager.getInstance(this).registerReceiver(updateFeedMessageResultReceiver, updateFeedMsgIntentFilter);
    }

    private void unregisterUpdateFeedMessageResultReceiver() {
        if (updateFeedMessageResultReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(updateFeedMessageResultReceiver);
            updateFeedMessageResultReceiver = null;
        }
    }

    /**
     * The first item is always the post itself, and recipients follow. Only with more than one
     * recipient is the list reduced to active users and the current user moved to the front. For
     * example, recipients [A, me, B], all active, give [post, me, A, B]. Null or empty recipients
     * give [post].
     */
    private List<Object> getList(ActivityFeedsData activityFeed) {
        List<Object> list = new ArrayList<>();

        list.add(activityFeed);
        List<SenderDataModel> sendersList = activityFeed.getRecipients();

        if (sendersList != null && sendersList.size() > 0) {
            if (sendersList.size() > 1) {
                sendersList = Utils.getUpdatedListWithAciveUsers(sendersList);
                if (Utils.isCurrentUserPresentInList(activityFeed.getRecipientsIds())) {
                    list.addAll(Utils.getUpdatedListWithCurrentUserInFirstPosition(sendersList));
                } else {
                    list.addAll(sendersList);
                }
            } else {
                list.addAll(sendersList);
            }
        }
        return list;
    }

    /**
     * Leaves serviceCount as it is, and stores the page before registering so that the progress
     * dialog follows page 1.
     */
    @Override
    public void userIndividualPosts(String id, String action, int pageNumber, String list) {

        isLauncher = false;
        this.pageNumber = pageNumber;
        registerPostsService(this.action);
        PostsService postsService = new PostsService(this);
        int apiVersion = YeiSessionData.getFeedApiVersion();
        // API_VERSION3 sends post type filters as "post_type_filters[]". "postfilter_recognition"
        // maps to "recognition", "postfilter_redemptions" maps to "redeem_points", and any other
        // action is passed unchanged. Both branches request pages of "50".
        if (apiVersion == AppConstants.API_VERSION3){
            String param = "";
            String value = "";

            if (action.equals("postfilter_recognition")){
                value = "recognition";
            } else if (action.equals("postfilter_redemptions")) {
                value = "redeem_points";
            } else {
                value = action;
            }
            param = "post_type_filters[]";
            postsService.retrieveUserPosts(param, value, id, pageNumber, "50", list, apiVersion);
        }
        else {
            postsService.retrievePostsForUser("filter", action, id, pageNumber, "50", list);
        }

    }

    /**
     * Hides the keyboard and registers "SEARCH_POSTS" before the request. The search text is
     * trimmed, and pageNumber is not updated here.
     */
    @Override
    public void searchPosts(String action, String searchString, int pageNumber) {

        isLauncher = false;

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        registerPostsService("SEARCH_POSTS");
        PostsService postsService = new PostsService(this);
        postsService.searchPosts(searchString.trim(), pageNumber, action);

    }

    /**
     * registers service call for highfive service
     */
    protected void registerHighFiveService() {
        unHighFiveInServiceResultReceiver();
        highFiveResultReceiver = new HighFiveResultReceiver();

        //Intent Filter
        IntentFilter highFiveIntentFilter = new IntentFilter("HIGH_FIVE");

        //LocalBroadcastManager registration
        LocalBroadcastManager.getInstance(this).registerReceiver(highFiveResultReceiver, highFiveIntentFilter);
    }

    /**
     * This method is to unregister the local broadcast manager for highfive service result receiver .
     *
     */
    private void unHighFiveInServiceResultReceiver() {
        if (highFiveResultReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(highFiveResultReceiver);
            highFiveResultReceiver = null;
        }
    }

    /**
     * This method is to call the highfive service.
     *
     * @param urlParameter   represents the urlParameter to be appended to the url.
     * @param fromWhichScreen from which screen highfive is implemented
     */
    protected void highFiveServiceCall(String urlParameter, String fromWhichScreen) {
        // Posts the high-five for the postId field. Callers must call registerHighFiveService
        // first, as the confirmation dialog does, or the reply is not received.
        this.fromWhichScreen = fromWhichScreen;
        progressDlg.show();
        PostsService postsService = new PostsService(this);
        postsService.highFivePost(postId, urlParameter, fromWhichScreen);
    }

    /**
     * This method is to set the data in the highfive confirmation dialog.
     *
     * @param message represents the spannable string of text.
     */
    private void setData(Spannable message) {
        // Must follow initializeViews, since it writes into the views found there.
        tvhighFiveContent.setText(message);
        highFiveConfirmationText.setText(getStringResource(R.string.aff_hf_multi_conset_are_you_sure));
        tvSendPts.setText(getStringResource(R.string.aff_hf_send_points));
        tvCancel.setText(getStringResource(R.string.aff_hf_no_thanks));
    }

    /**
     * This method is to initialize the views in the highfive confirmation dialog.
     *
     * @param dialog represents the dialog.
     */
    private void initializeViews(Dialog dialog) {
        // Looks up the confirmation dialog's views into fields that setData, setColorsForViews and
        // the button listeners share.
        llHighFiveContent = (LinearLayout) dialog.findViewById(R.id.ll_high_five_content);
        llSendPts = (LinearLayout) dialog.findViewById(R.id.ll_send_pts);
        tvHighFiveIcon = (TextView) dialog.findViewById(R.id.tv_high_five_icon);
        tvhighFiveContent = (TextView) dialog.findViewById(R.id.tv_high_five_content);
        tvSendPts = (TextView) dialog.findViewById(R.id.tv_send_pts);
        tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        highFiveConfirmationText = (TextView) dialog.findViewById(R.id.high_five_confirmation_text);
        setColorsForViews();
    }

    /**
     * This method is to set the colors to the views in the highfive confirmation dialog.
     */
    private void setColorsForViews() {
        llHighFiveContent.setBackgroundColor(Theming.getColor("post_comments_bg"));
        llSendPts.setBackgroundColor(Theming.getColor("pop_up_buttons_bg"));
        tvHighFiveIcon.setTextColor(Theming.getColor("action_bar_active"));
        tvSendPts.setBackgroundColor(Theming.getColor("action_bar_active"));
        tvCancel.setBackgroundColor(Theming.getColor("button_inactive"));
        tvSendPts.setTextColor(Theming.getColor("action_bar_text"));
        tvCancel.setTextColor(Theming.getColor("action_bar_text"));
        highFiveConfirmationText.setTextColor(Theming.getColor("message_text"));
    }

    /**
     * This method is displays the highfive confirmation dialog.
     *
     * @param message represents the spannable string of text.
     * @param urlParameter   represents the urlParameter to be appended to the url.
     */
    private void showHighConfirmationDialog(Spannable message, final String urlParameter) {

        // A local dialog that is not cancelable, so the user has to choose send or no thanks. Send
        // registers the receiver again and resends with the consent parameter and the stored
        // screen name.
        final Dialog dialog = new Dialog(this, 0);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.high_five_confirmation_dialog);
        dialog.setCancelable(false);
        initializeViews(dialog);
        setData(message);

        tvSendPts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                registerHighFiveService();
                highFiveServiceCall(urlParameter, fromWhichScreen);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * This method is sets the properties for the message text.
     *
     * @param text represents the spannable text.
     * @param color represents the text color.
     * @param font represents the font.
     * @param ResourceId represents the resourceId.
     */
    private TextViewCustomTypeFace getCustomTypeFaceForItem(String text, int color, String font, int ResourceId) {

        // Builds one styled text segment. The size comes from a dimension resource in pixels, the
        // font family type is always Helvetica, and the font is the one passed in.
        TextViewCustomTypeFace textTypeFace = new TextViewCustomTypeFace();
        textTypeFace.setContext(this);
        textTypeFace.setTextToSpan(text);
        textTypeFace.setFontFamily(font);
        textTypeFace.setFontFamilyType(getStringResource(R.string.helvetica_font_family));
        textTypeFace.setTextSize(this.getResources().getDimensionPixelSize(ResourceId));
        textTypeFace.setTextColor(color);
        return textTypeFace;
    }

    /**
     * This method is to sets the spannable string of text.
     *
     * @param customTypeFaceList List of message text properties.
     */
    private static SpannableStringBuilder getHifiveDialogSpannedText(List<TextViewCustomTypeFace> customTypeFaceList) {
        // Appends the segments in list order. An empty list gives an empty builder.
        SpannableStringBuilder message = new SpannableStringBuilder();
        for (int i = 0; i < customTypeFaceList.size(); i++) {
            message.append(Utils.getSpannableText(customTypeFaceList.get(i)));
        }
        return message;
    }

    /**
     * Registers intent with LocalBroadcastManager to receive the response from the server.
     */
    public void registerGetPendingNotificationsCountService() {

        // The receiver is registered before the count request. A successful reply does nothing
        // here; only a failure is passed to handleError.
        pendingNotificationsCountResultReceiver = new GetPendingNotificationsCountResultReceiver();

        //Intent Filter
        IntentFilter intentFilter = new IntentFilter("PENDING_NOTIFICATIONS_COUNT");
        //LocalBroadcastManager registration
        LocalBroadcastManager.getInstance(this).registerReceiver(pendingNotificationsCountResultReceiver, intentFilter);

        NotificationsService notificationsService = new NotificationsService(this);
        notificationsService.getPendingNotificationsCount();
    }

    /**
     * unregister's GetPendingNotificationsCountResultReceiver from LocalBroadcastManager
     */
    private void unregisterGetPendingNotificationsCountResultReceiver() {
        if (pendingNotificationsCountResultReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(pendingNotificationsCountResultReceiver);
            pendingNotificationsCountResultReceiver = null;
        }
    }


    /**
     * makes a service call to get the reward by rewardId.
     */
    @Override
    public void getReward(String rewardId) {

        // Shows progress, registers on "GET_SINGLE_REWARD", then asks for the reward. The receiver
        // closes the progress dialog and routes the reward on reply.
        progressDlg.show();

        getRewardResultReceiver = new GetRewardResultReceiver();

        //Intent Filter
        IntentFilter rewardFilter = new IntentFilter("GET_SINGLE_REWARD");

        //LocalBroadcastManager registration
        LocalBroadcastManager.getInstance(this).registerReceiver(getRewardResultReceiver, rewardFilter);
        RewardsService rewardsService = new RewardsService(this);
        rewardsService.getSingleReward(rewardId);
    }

    @Override
    public void getUsersInPost(ActivityFeedsData activityFeedsData, String redirectScreen) {
        // redirectScreen is stored so that the users-loaded receiver can route the post after an
        // asynchronous fetch.
        this.redirectScreen = redirectScreen;
        registerGetUsersService(activityFeedsData, redirectScreen);
    }

    /**
     * unregister GetRewardResultReceiver from LocalBroadcastManager.
     */
    void unRegisterGetRewardResultReceiver() {

        // Progress is dismissed only while a reward lookup is pending. Because onPause calls this,
        // leaving the screen abandons that lookup.
        if (getRewardResultReceiver != null) {
            progressDlg.dismiss();
            LocalBroadcastManager.getInstance(this).unregisterReceiver(getRewardResultReceiver);
            getRewardResultReceiver = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unRegisterGetRewardResultReceiver();
    }

    protected void sendResultBackToBirthdayList() {
        Intent intent = new Intent();
        // RESULT_OK is set before finishing, for the caller waiting on request code SPECIAL_EVENTS_LIST_SCREEN_REQ_ID. The
        // broadcast lets other listeners refresh as well.
        setResult(RESULT_OK, intent);
        // finish only schedules the close, so the "BIRORANN" broadcast below is still sent.
        finish();

        Intent broadcastIntent = new Intent("BIRORANN");
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);

    }

    /**
     * Gathers the unique user ids of the post and fetches only those missing from the local
     * database. With none missing it routes at once. Routing checks the feeds fragment first, then
     * the profile fragment, then the admin flagged-posts fragment.
     */
    private void registerGetUsersService(ActivityFeedsData activityFeedsData, String redirectScreen) {

        this.activityFeedsData = activityFeedsData;
        List<String> userIdsList = Utils.getAllUniqueUserIdsForPost(activityFeedsData);

        List<String> userIdsListNotPresentInDb = Utils.getUserIdsNotPresentInDb(this, userIdsList);

        // For example, if 5 ids are found and 2 are missing, only those 2 are requested, and
        // routing waits for UsersListServiceResultReceiver.
        if (userIdsListNotPresentInDb.size() > 0) {
            if (pageNumber == 1) {
                if(!progressDlg.isShowing()){
                    progressDlg.show();
                }
            }
            usersListServiceResultReceiver = new UsersListServiceResultReceiver();

            //Intent Filter
            IntentFilter allPostsIntentFilter = new IntentFilter("getAllFeedUsers");

            //LocalBroadcastManager registration
            LocalBroadcastManager.getInstance(this).registerReceiver(usersListServiceResultReceiver, allPostsIntentFilter);

            UserService userService = new UserService(this);
            userService.getUsersList(userIdsListNotPresentInDb);
        } else {
            // Every user is already local, so recipients, high-fivers and comment authors are
            // filled in from the database before routing.
            ActivityFeedsData data = updateFeedUsersData(activityFeedsData);
            if (activityFeedsFragment != null) {
                if(isShowPeopleRecognizedDialog()){
                    setShowPeopleRecognizedDialog(false);
                    activityFeedsFragment.showRecognizedPeopleDialog();
                }else if (redirectScreen.equals("HIGH5_ICON")) {
                    activityFeedsFragment.sendHighFivePoints(data);
                } else {
                    activityFeedsFragment.launchComentsHifiScreen(data, redirectScreen);
                }

            } else if (userProfileFragment != null){
                userProfileFragment.showRecognizedPeopleDialog();
            }else{
                adminFlaggedPostsFragment = getAdminFlaggedPostsFragment();
                if(adminFlaggedPostsFragment != null){
                    if (redirectScreen.equals("Comments") || redirectScreen.equals("High-5")) {
                        adminFlaggedPostsFragment.launchComentsHifiScreen(redirectScreen,data,false);
                    } else{
                        adminFlaggedPostsFragment.showNotesListscreen(data);
                    }
                }
            }

        }
    }

    /**
     * unregister UsersServiceResultReceiver's intent from LocalBroadcastManager.
     */
    private void unregisterUsersServiceResultReceiver() {
        if (usersListServiceResultReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(usersListServiceResultReceiver);
        }
    }


    /**
     * Returns list of users from DB based on the userIds passed
     */
    private List<SenderDataModel> getListOfusersFromDb(List<String> userIdsList) {
        // Returns one entry per id, in order, from yeiDataSource. Null or empty input gives an
        // empty list.
        List<SenderDataModel> usersList = new ArrayList<>();
        if (userIdsList != null && userIdsList.size() > 0) {
            for (String id : userIdsList) {
                usersList.add(yeiDataSource.getUserById(id));
            }
        }
        return usersList;
    }

    public String getPostType() {
        return postType;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }


    /**
     * Changes the given post in place and returns it. Recipients and high-fivers are replaced only
     * when their id lists produce entries. Comment authors are filled in only for comments that
     * have a from id.
     */
    private ActivityFeedsData updateFeedUsersData(ActivityFeedsData activityFeedsData) {
        //Updating recipients
        List<SenderDataModel> recipientList = getListOfusersFromDb(activityFeedsData.getTo_ids());
        if (recipientList.size() > 0) {
            activityFeedsData.setRecipientUserslist(recipientList);
            activityFeedsData.setRecipients();
        }
        List<SenderDataModel> hifiList = getListOfusersFromDb(activityFeedsData.getHigh_five_ids());
        if (hifiList.size() > 0) {
            activityFeedsData.setHigh_fives(hifiList);

        }
        List<CommentsDataModel> commentsList = activityFeedsData.getComments();
        if (commentsList != null && commentsList.size() > 0) {
            for (CommentsDataModel comment : commentsList) {
                if (comment.getFrom_id() != null) {
                    SenderDataModel commentUser = yeiDataSource.getUserById(comment.getFrom_id());
                    comment.setFrom(commentUser);
                }
            }
        }
        return activityFeedsData;
    }



    /**
     * a BroadcastReceiver class is inherited with which the intent for receiving response is registered with LocalBroadcastManager.
     */
    class GetRewardResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            unRegisterGetRewardResultReceiver();

            if (isFinishing()) return;
            progressDlg.dismiss();

            if (intent.getBooleanExtra("SUCCESS", false)) {

                RewardsDataModel rewardsDataModel = (RewardsDataModel) intent.getExtras().getSerializable("GET_SINGLE_REWARD");

                // The reward goes to the feeds fragment if one is set, otherwise to the profile
                // fragment. With neither set it is dropped.
                if (activityFeedsFragment != null)
                    activityFeedsFragment.redirectToRewardDetailsActivity(rewardsDataModel);
                else if(userProfileFragment != null)
                    userProfileFragment.redirectToRewardDetailsActivity(rewardsDataModel);
            } else {

                handleError(intent.getStringExtra("ERROR"));
            }

        }
    }


    /**
     * Handles the high-five reply. The response is read from YeiSessionData rather than from the
     * intent, and only the first message is checked.
     */
    private class HighFiveResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            progressDlg.dismiss();
            unHighFiveInServiceResultReceiver();
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

            if (intent.getBooleanExtra("SUCCESS", false)) {
                HighFiveResponseDataModel highFiveResponseData = YeiSessionData.getHighFiveResponseDataModel();

                String message = null;
                ArrayList<String> messages = highFiveResponseData.getMessages();
                if (messages != null && messages.size() > 0) {
                    message = messages.get(0);
                    Log.d("message", message);
                }
                boolean result = highFiveResponseData.isResult();
                // A false result means the server wants consent or refused. Consent messages open
                // the confirmation dialog with a parameter that resends the request, refusals show
                // an error dialog, and any other message does nothing.
                if (!result) {
                    if (message != null) {
                        if (message.equalsIgnoreCase("HIGH_FIVE_VIRGIN")) {

                            List<TextViewCustomTypeFace> customTypeFaceList = new ArrayList<>();
                            // The first-time consent text is a single segment, built with
                            // Utils.getSpannedText.
                            customTypeFaceList.add(getCustomTypeFaceForItem(getResources().getString(R.string.aff_hf_high_five_virgin), Theming.getColor("message_text"),
                                    getResources().getString(R.string.helvetica_font), R.dimen.af_high_five_icon_size));
                            showHighConfirmationDialog(Utils.getSpannedText(customTypeFaceList), "?high_five_consent=true");

                        } else if (message.equalsIgnoreCase("HIGH_FIVE_MULTI_CONSENT")) {
                            List<TextViewCustomTypeFace> customTypeFaceList = new ArrayList<>();

                            // The four segments alternate plain and bold accent text. With
                            // sizeOfRecipients 3 and highFivePoints 30, they read: sending-text,
                            // "3 " plus people-text, ", " plus totals-text, then "30" plus
                            // points-text.
                            customTypeFaceList.add(getCustomTypeFaceForItem(getResources().getString(R.string.aff_hf_abt_to_send_hi_five) + " ", Theming.getColor("message_text"), getStringResource(R.string.helvetica_font), R.dimen.af_high_five_icon_size));
                            customTypeFaceList.add(getCustomTypeFaceForItem(sizeOfRecipients + " " + getStringResource(R.string.aff_hf_multi_conset_people_txt), Theming.getColor("action_bar_active"), getResources().getString(R.string.helveticabold_font), R.dimen.af_high_five_icon_size));
                            customTypeFaceList.add(getCustomTypeFaceForItem(", " + getResources().getString(R.string.aff_hf_multi_conset_totals) + " ", Theming.getColor("message_text"), getStringResource(R.string.helvetica_font), R.dimen.af_high_five_icon_size));
                            customTypeFaceList.add(getCustomTypeFaceForItem(highFivePoints + getStringResource(R.string.aff_hf_multi_conset_pts_txt), Theming.getColor("action_bar_active"), getResources().getString(R.string.helveticabold_font), R.dimen.af_high_five_icon_size));
                            showHighConfirmationDialog(getHifiveDialogSpannedText(customTypeFaceList), "?high_five_multi_consent=true");

                        } else if (message.equalsIgnoreCase("HIGH_FIVE_YOURSELF")) {
                            showErrorDialog(getStringResource(R.string.aff_hf_high_five_your_self), getStringResource(R.string.error_dialog_title));

                        } else if (message.equalsIgnoreCase("ALREADY_HIGH_FIVED")) {
                            showErrorDialog(getStringResource(R.string.aff_hf_already_high_fived), getStringResource(R.string.error_dialog_title));
                        } else if (message.equalsIgnoreCase("API_ERROR")) {

                            showErrorDialog(getStringResource(R.string.e_net_error), getStringResource(R.string.error_dialog_title));

                        }
                    }
                } else {
                    // On success the account information is refreshed and a "High-5" event is sent
                    // before the post is updated.
                    registerUserAccountInformationService();
                    sendEventInfo("High-5");
                    activityFeedsData = (ActivityFeedsData) intent.getSerializableExtra("UPDATED_POST");
                    if (highFiveFragment != null) {
                        // The high-five fragment's returned post replaces the one from the reply
                        // before the feeds fragment receives it.
                        activityFeedsData = highFiveFragment.updateView(activityFeedsData);
                    }
                    if (activityFeedsFragment != null){
                        activityFeedsFragment.updateFeedsList(activityFeedsData);
                    }
                }
            } else {
                handleError(intent.getStringExtra("ERROR"));
            }
        }
    }

    private class GetPendingNotificationsCountResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Unregisters first, so the receiver runs only once per request even when handling
                // fails.
                unregisterGetPendingNotificationsCountResultReceiver();
                if (!intent.getBooleanExtra("SUCCESS", false)) {
                    handleError(intent.getStringExtra("ERROR"));
                }

            } catch (Exception e) {
                Log.e(TAG, e);
            }
        }
    }

    private class UpdateFeedMessageResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The progress dialog opened by registerUpdateFeedReceiver is closed and the receiver
            // removed before the result is read.
            progressDlg.dismiss();
            unregisterUpdateFeedMessageResultReceiver();

            if (intent.getBooleanExtra("SUCCESS", false)) {
                if (eventType != null && eventType.equalsIgnoreCase("Flag")) {
                    sendEventInfo("Flag");
                }
                // A reply carrying the updated post refreshes it in place. A reply without one
                // removes the post stored in removedPostId. Either way the feeds fragment must be
                // set.
                if(intent.getSerializableExtra("UPDATED_POST") != null){
                    ActivityFeedsData updatedFeed = (ActivityFeedsData) intent.getSerializableExtra("UPDATED_POST");
                    activityFeedsFragment.updateFeedsList(updatedFeed);
                }else{
                    activityFeedsFragment.removeFeedFromList(removedPostId);
                }
                activityFeedsFragment.hideCustomActionBar();
            } else {

                    handleError(intent.getStringExtra("ERROR"));

            }
        }

    }

    /**
     * a BroadcastReceiver class is inherited with which the intent for receiving response is registered with LocalBroadcastManager.
     */
    private class CoworkerFollowStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Closes the progress dialog opened by toggleFollowStatus, whatever the outcome.
            progressDlg.dismiss();

            if (intent.getBooleanExtra("SUCCESS", false)) {
                TextView tvFollowStatus = (TextView) toggleLayout.findViewById(R.id.tv_follow_unfollow_text);
                TextView tvFollowIcon = (TextView) toggleLayout.findViewById(R.id.tv_follow_unfollow_icon);
                // The new state comes from the current label. If it reads follow, the user is now
                // followed, so the label switches to unfollow in the unfollow color, and the other
                // way round.
                String followStatus = tvFollowStatus.getText().toString();
                if (followStatus.equals(getStringResource(R.string.bfa_follow))) {
                    sendEventInfo("Follow");
                    tvFollowStatus.setTextColor(Theming.getColor("unfollow_user"));
                    tvFollowIcon.setTextColor(Theming.getColor("unfollow_user"));
                    tvFollowStatus.setText(getStringResource(R.string.bfa_unfollow));
                } else {
                    sendEventInfo("Unfollow");
                    tvFollowStatus.setTextColor(Theming.getColor("action_bar_active"));
                    tvFollowIcon.setTextColor(Theming.getColor("action_bar_active"));
                    tvFollowStatus.setText(getStringResource(R.string.bfa_follow));
                }
            } else {

                    handleError(intent.getStringExtra("ERROR"));

            }

            // Unregistered after both success and failure, so each toggle gets exactly one reply.
            unregisterCoworkerService();
        }
    }

    /**
     * a BroadcastReceiver class is inherited with which the intent for receiving response is registered with LocalBroadcastManager.
     */
    public class ActivityFeedsServiceResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                if (activityFeedsFragment != null && activityFeedsFragment.isAdded()
                        && activityFeedsFragment.getLoadingLayout() != null) {
                    activityFeedsFragment.getLoadingLayout().setVisibility(View.GONE);
                }
                serviceCount += 1;
                Log.d("serviceCount", serviceCount + "");
                String intentAction = intent.getAction();
                unregisterActivityFeedsInServiceResultReceiver(receiverHashMap.get(intentAction));

                if (intent.getBooleanExtra("SUCCESS", false)) {
                    System.out.println("Feeds receiver in activity " + intentAction);
                    // In launcher mode successful replies are only counted until the fourth one,
                    // which draws the "ALL" feed and leaves launcher mode. For example, replies 1
                    // to 3 draw nothing, and reply 4 draws and closes the progress dialog.
                    if(serviceCount == 4 && isLauncher){
                        isLauncher = false;
                        activityFeedsFragment.setPostsUI("ALL");
                    }else{
                        if (!isLauncher) {
                            // A notification reply shows the single post and sets the title by its
                            // type: "recognition" and "redeem_points" get their filter labels, and
                            // any other non-null type is shown as it is.
                            if(intent.getAction().equalsIgnoreCase("NOTIFICATION_POST")){
                                ActivityFeedsData singlePost = (ActivityFeedsData) intent.getSerializableExtra("UPDATED_POST");
                                if (singlePost != null) {
                                    activityFeedsFragment.setSinglePost(singlePost);
                                    activityFeedsFragment.setPostsUI("NOTIFICATION_POST");
                                    if("recognition".equalsIgnoreCase(singlePost.getType())){
                                        mTitle.setText(getStringResource(R.string.aff_filters_recognition));
                                    }else if("redeem_points".equalsIgnoreCase(singlePost.getType())){
                                        mTitle.setText(getStringResource(R.string.aff_filters_redemptions));
                                    }else if(singlePost.getType()!=null){
                                        mTitle.setText(singlePost.getType());
                                    }

                                }
                            }
                            else{
                                activityFeedsFragment.setPostsUI(intent.getAction());
                            }

                            progressDlg.dismiss();
                        }
                    }

                } else {
                    // Errors that mention JSONException show the "ALL" dialog or the general
                    // dialog. Other error text goes to handleError. With no error text, page 1
                    // clears the list and shows a dialog chosen by action, and later pages show
                    // nothing.
                    String error = intent.getStringExtra("ERROR");
                    if (error != null){
                        if (error.contains("JSONException")) {
                            if ("ALL".equalsIgnoreCase(intent.getAction())) {
                                showErrorDialog(getStringResource(R.string.chrip_content), getStringResource(R.string.chrip_title));
                            } else {
                                showErrorDialog(getStringResource(R.string.womp_content), getStringResource(R.string.womp_title));
                            }
                        } else {
                            progressDlg.dismiss();
                            if (intent.getStringExtra("ERROR") != null)
                                handleError(error);
                        }
                    } else {
                        if (intent.getStringExtra("ERROR") != null)
                            handleError(error);
                        else {
                            if (pageNumber == 1) {
                                activityFeedsFragment.getFeedRecyclerView().setAdapter(null);
                                if ("ALL".equalsIgnoreCase(intent.getAction())) {
                                    showErrorDialog(getStringResource(R.string.chrip_content), getStringResource(R.string.chrip_title));
                                } else if("NOTIFICATION_POST".equalsIgnoreCase(intent.getAction())) {
                                    showErrorDialog(getStringResource(R.string.post_not_found), getStringResource(R.string.error_dialog_title));

                                }else{
                                    showErrorDialog(getStringResource(R.string.womp_content), getStringResource(R.string.womp_title));

                                }
                            }
                        }
                    }

                    progressDlg.dismiss();
                }
                // The fourth reply always closes the progress dialog, whatever its result.
                if (serviceCount == 4) {
                    progressDlg.dismiss();
                }
            }catch (Exception e){
                Log.e(TAG ,e);
            }
        }
    }

    /**
     * a BroadcastReceiver class is inherited with which the intent for receiving response is registered with LocalBroadcastManager.
     */
    private class UsersListServiceResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            try{
                // Handles the reply to the missing-users fetch. The fetched users are expected to
                // be in the local database by now, so updateFeedUsersData reads them from there.
                progressDlg.dismiss();

                if (intent.getBooleanExtra("SUCCESS", false)) {
                    new YeiDataSource(BaseFeedsActivity.this);
                    activityFeedsData = updateFeedUsersData(activityFeedsData);
                    // Routes in the same order as registerGetUsersService: feeds fragment, then
                    // profile fragment, then admin flagged-posts fragment.
                    if(activityFeedsFragment != null){
                        if(isShowPeopleRecognizedDialog()){
                            setShowPeopleRecognizedDialog(false);
                            activityFeedsFragment.showRecognizedPeopleDialog();
                        }else if (redirectScreen.equals("HIGH5_ICON")) {
                            activityFeedsFragment.sendHighFivePoints(activityFeedsData);
                        } else {
                            activityFeedsFragment.launchComentsHifiScreen(activityFeedsData, redirectScreen);
                        }
                    }else if(userProfileFragment != null){
                        userProfileFragment.showRecognizedPeopleDialog();
                    }else{
                        adminFlaggedPostsFragment = getAdminFlaggedPostsFragment();
                        if(adminFlaggedPostsFragment != null){
                            if (redirectScreen.equals("Comments") || redirectScreen.equals("High-5")) {
                                adminFlaggedPostsFragment.launchComentsHifiScreen(redirectScreen,activityFeedsData,false);
                            } else{
                                adminFlaggedPostsFragment.showNotesListscreen(activityFeedsData);
                            }
                        }
                    }

                } else {
                    handleError(intent.getStringExtra("ERROR"));
                }
                // Unregistered after both outcomes. Because it sits inside try, an exception
                // thrown earlier skips this step.
                unregisterUsersServiceResultReceiver();
            }catch (Exception e){
                Log.e(TAG ,e);
            }
        }
    }
}
