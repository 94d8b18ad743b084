/*
 * Shows a paginated, filterable list of recognition and redemption posts in a RecyclerView, with
 * pull-to-refresh, a button that opens the send-recognition screen, and a toolbar of per-post
 * options (edit, flag, visibility). The fragment never fetches posts itself: it asks the host
 * activity through FragmentCommunicationListener for a page, and the host later calls setPostsUI,
 * which reads that page from YeiSessionData lists or the local yeiDataSource, prepares each post
 * for rendering and then builds or refreshes the adapter. The fields pageNumber, loading and
 * previousTotal are shared by the scroll listener, setFilterType, searchPosts and setPostsUI, and
 * postType picks the mode: null for the main feed, or a profile, tag, notification or search mode.
 * The host must implement both listener interfaces before onCreateView runs, because requests are
 * sent from onCreateView.
 */
package com.draravan.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.activities.BaseActivity;
import com.draravan.app.activities.BaseFeedsActivity;
import com.draravan.app.activities.CommentsHighFivesActivity;
import com.draravan.app.activities.FeedsActivity;
import com.draravan.app.activities.RewardDetailsActivity;
import com.draravan.app.activities.SendRecognitionActivity;
import com.draravan.app.activities.UserProfileIndividualActivityFeeds;
import com.draravan.app.adapters.ActivityFeedsAdapter;
import com.draravan.app.adapters.FiltersAdapter;
import com.draravan.app.data.ActivityFeedsData;
import com.draravan.app.datamodels.RewardsDataModel;
import com.draravan.app.datamodels.SenderDataModel;
import com.draravan.app.datamodels.TagsDataModel;
import com.draravan.app.datamodels.UserDataModel;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.interfaces.FragmentCommunicationListener;
import com.draravan.app.interfaces.HighFiveListener;
import com.draravan.app.utils.AppConstants;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utility;
import com.draravan.app.utils.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link FragmentCommunicationListener} interface
 * to handle interaction events.
 * Use the {@link ActivityFeedsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ActivityFeedsFragment extends BaseFeedsFragment implements AdapterView.OnItemSelectedListener,
        View.OnClickListener {

    /**
     * userId is the profile owner whose posts are requested in the non-null postType modes; tagId
     * and tagType come from the TagsDataModel argument and are used only in the "Getsingletag"
     * mode.
     */
    private String userId, tagId, tagType;
    private RecyclerView feedRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private ActivityFeedsAdapter activityFeedsAdapter;
    /**
     * One-based number of the page last requested. It is reset to 1 by filter changes, refreshes
     * and results, and setPostsUI moves it to ceil(postsSize) after a first page is shown.
     */
    private int pageNumber = 1;
    private FragmentCommunicationListener fragmentCommunicationListener;
    private ArrayList<ActivityFeedsData> activityFeedsData;
    /**
     * Recomputed from the layout manager on every downward scroll, and compared in the scroll
     * listener to decide when the last row is on screen.
     */
    private int visibleItemCount, totalItemCount, pastVisibleItems;
    /**
     * Item count recorded when the last page arrived. loading is cleared only once the adapter's
     * count grows past this value, so one scroll cannot request the same page twice.
     */
    private int previousTotal = 0;
    /**
     * Starts true so that no next page is requested until the first page has grown the list past
     * previousTotal.
     */
    private boolean loading = true;
    private int visibleThreshold = 5;
    /**
     * Holds an API filter value: "ALL", "RECOGNITIONS", "REDEMPTIONS" or "FOLLOWING" in the main
     * feed, and "sent", "received", "spend_point_redemptions" or "behavior_bonus_redemptions" in
     * profile and tag modes.
     */
    private String filterType;
    /**
     * Toggled by showNewPostsMsgOrUpdatePosts. While it is true, new background posts only show
     * the banner; after leaving the screen it is false, so they are loaded directly.
     */
    private boolean isFragmentAppear = true;
    private UserDataModel userDataModel, currentlySelectedUserDataModel;
    private TagsDataModel tagDataModel;
    /**
     * postType is null for the main feed, or one of "NOTIFICATION_POST", "Getsingletag",
     * "postfilter_redemptions", "postfilter_recognition" or "SEARCH_POSTS"; searchPosts switches
     * it to "SEARCH_POSTS".
     */
    private String currentUserId, postType, searchStr;
    /**
     * Size of the first page divided by 50. For example, 120 posts give 2.4, which setPostsUI
     * rounds up to page 3.
     */
    private float postsSize;
    private RewardsDataModel rewardsDataModel;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * isPullToRefresh is set by the refresh listener and cleared in setPostsUI after it forces a
     * new adapter. isFlagEnabled is read once from the session in onCreateView.
     */
    private boolean isPullToRefresh = false, isFlagEnabled;
    private FloatingActionButton floatingActionButton;
    private TextView floatingActionIcon, floatingCircleIcon;
    /**
     * Static, so it is shared by every instance of this fragment. setPostsUI resets it to null on
     * page 1 and addFeedList appends each page's raw list to it.
     */
    private static ArrayList<ActivityFeedsData> feedsList = null;
    /**
     * Non-null only while the post-options bar is installed in the host toolbar. onClick checks
     * this before opening a second bar.
     */
    private View customToolBarView;
    /**
     * selectedPost is the post whose options bar is open and is cleared when the bar closes.
     * singlePost is set from outside and shown alone when postType matches no list mode in
     * setPostsUI.
     */
    private ActivityFeedsData selectedPost, singlePost;
    private Context context;
    private TextView editPostIcon, flagPostIcon, visibilityIcon;
    private RelativeLayout loadingLayout;
    private HighFiveListener highFiveListener;
    /**
     * The view tapped to list the people recognized in a post. Its tag is read later by
     * showRecognizedPeopleDialog.
     */
    private View recognizedView;
    private TextView tNewPosts;
    private Spinner spnFeedCategories;
    private EditText edtFlagComment;
    private AlertDialog flagCommentDialog;
    /**
     * The spinner reports a selection as soon as its adapter is set. The first callback is skipped
     * so that the request already made in onCreateView is not repeated.
     */
    private boolean isFirstTimeSelection = false;
    /**
     * Runs the delayed setPostsUI calls that setFilterType schedules for the main feed.
     */
    private Handler handler = new Handler();
    private String fromScreen;
    private boolean loadNewPosts = false;

    public RelativeLayout getLoadingLayout() {
        return loadingLayout;
    }

    public void setSinglePost(ActivityFeedsData singlePost) {
        this.singlePost = singlePost;
    }

    /**
     * Packs the arguments under the keys that onCreateView reads back. A null postType makes the
     * fragment show the main feed with its four filters and the floating button.
     */
    public static ActivityFeedsFragment newInstance(UserDataModel currentUserDataModel, TagsDataModel tagDataModel, String postType) {
        ActivityFeedsFragment activityFeedsFragment = new ActivityFeedsFragment();
        Bundle bundleActivityFeedData = new Bundle();
        bundleActivityFeedData.putSerializable("send recognition to user", currentUserDataModel);
        bundleActivityFeedData.putSerializable("TAG_DATAMODEL", tagDataModel);
        bundleActivityFeedData.putString("post_type", postType);
        activityFeedsFragment.setArguments(bundleActivityFeedData);
        return activityFeedsFragment;
    }

    public RecyclerView getFeedRecyclerView() {
        return feedRecyclerView;
    }

    public TextView gettNewPosts() {
        return tNewPosts;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    /**
     * The host must implement both FragmentCommunicationListener and HighFiveListener. A failed
     * cast is rethrown with the host's name in the message.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            fragmentCommunicationListener = (FragmentCommunicationListener) context;
            // highFiveListener is assigned only while it is still null, so a later attach keeps
            // the listener that was assigned first.
            if (highFiveListener == null)
                highFiveListener = (HighFiveListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        fragmentCommunicationListener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is cached here. It is cast later to FeedsActivity, BaseActivity or
        // BaseFeedsActivity, depending on the action.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View feedsView = inflater.inflate(R.layout.fragment_activity_feed, container,
                false);
        setListener(this);
        Bundle feedArguments = getArguments();
        if (feedArguments != null) {
            postType = feedArguments.getString("post_type");
            YeiSessionData.getFeedApiVersion();
        }
        // Must come before the spinner, swipe layout and floating button are used below, because
        // initializeViews looks them up.
        initializeViews(feedsView);
        notificationPopupDataModelArrayList = new ArrayList<>();
        userDataModel = YeiSessionData.getUserData();
        currentlySelectedUserDataModel = userDataModel;
        currentUserId = userDataModel.getId();
        isFlagEnabled = YeiSessionData.isFlagEnabled();
        // The month and day only, for example "03-14" for March 14, stored in the inherited
        // currentDate field.
        DateFormat df = new SimpleDateFormat("MM-dd");
        currentDate = df.format(new Date());
        Log.d("POST_TYPE", "<>" + postType);
        Log.d("currentDate", "<>" + currentDate);
        // Company-wide alert popups are taken from the session only when the session holds them;
        // otherwise the list stays empty.
        if (YeiSessionData.getSessionDataInstance().getCompanyWideAlertDataModel() != null) {
            companyWideAlertDataModel = YeiSessionData.getSessionDataInstance().getCompanyWideAlertDataModel();
            notificationPopupDataModelArrayList = companyWideAlertDataModel.getNotificationPopupDataModelArrayList();
        }
        setContext(context);
        setFromFeedsScreen(true);
        if (postType == null)
            showAllAlerts(postType, false);
        else
            showAllAlerts(postType, true);
        // Profile, tag and notification modes hide the spinner and turn off pull-to-refresh. Tag,
        // redemption and recognition modes show the spinner again below.
        if (postType != null) {
            currentlySelectedUserDataModel = (UserDataModel) feedArguments.getSerializable("send recognition to user");
            if (currentlySelectedUserDataModel != null)
                userId = currentlySelectedUserDataModel.getId();
            spnFeedCategories.setVisibility(View.GONE);
            mSwipeRefreshLayout.setEnabled(false);
            // In the notification mode nothing is requested here; the posts arrive through
            // setSinglePost and setPostsUI.
            if (!postType.equalsIgnoreCase("NOTIFICATION_POST")) {
                if (postType.equalsIgnoreCase("Getsingletag")) {
                    tagDataModel = (TagsDataModel) feedArguments.getSerializable("TAG_DATAMODEL");
                    if (tagDataModel != null) {
                        tagId = tagDataModel.getId();
                        tagType = tagDataModel.getType();
                        spnFeedCategories.setVisibility(View.VISIBLE);
                        String[] filterTitles = getStringResourceArray(new int[]{R.string.aff_all, R.string.aff_sent, R.string.aff_received});
                        FiltersAdapter filtersAdapter = new FiltersAdapter(context, filterTitles);
                        spnFeedCategories.setAdapter(filtersAdapter);
                        spnFeedCategories.setOnItemSelectedListener(this);
                        // Preselects position 2 ("received") and sets filterType to match. The
                        // spinner callback for this first selection is skipped, so the
                        // userTagPosts call below is the only load.
                        spnFeedCategories.setSelection(2);
                        filterType = "received";
                        fragmentCommunicationListener.userTagPosts(userId, tagId, pageNumber, filterType, tagType);
                    }
                } else if (postType.equalsIgnoreCase("postfilter_redemptions")) {
                    spnFeedCategories.setVisibility(View.VISIBLE);
                    String[] filterTitles = getStringResourceArray(new int[]{R.string.aff_all, R.string.aff_sp_pts, R.string.aff_bh_bns});
                    FiltersAdapter filtersAdapter = new FiltersAdapter(context, filterTitles);
                    spnFeedCategories.setAdapter(filtersAdapter);
                    spnFeedCategories.setOnItemSelectedListener(this);
                    filterType = "ALL";
                    fragmentCommunicationListener.userIndividualPosts(userId, postType, pageNumber, filterType);
                } else {
                    spnFeedCategories.setVisibility(View.VISIBLE);
                    // Any postType other than the notification, tag and redemption values is
                    // rewritten to "postfilter_recognition". The scroll listener and setFilterType
                    // then treat it as the recognition list.
                    postType = "postfilter_recognition";
                    String[] filterTitles = getStringResourceArray(new int[]{R.string.aff_all, R.string.aff_sent, R.string.aff_received});
                    FiltersAdapter filtersAdapter = new FiltersAdapter(context, filterTitles);
                    spnFeedCategories.setAdapter(filtersAdapter);
                    spnFeedCategories.setOnItemSelectedListener(this);
                    filterType = "ALL";
                    fragmentCommunicationListener.userIndividualPosts(userId, postType, pageNumber, filterType);
                }
            }
        } else {
            // Positions 0 to 3 of this list are mapped in onItemSelected to "ALL", "RECOGNITIONS",
            // "REDEMPTIONS" and "FOLLOWING".
            String[] filterTitles = getStringResourceArray(new int[]{R.string.aff_filters_all, R.string.aff_filters_recognition, R.string.aff_filters_redemptions, R.string.aff_filters_following});
            FiltersAdapter filtersAdapter = new FiltersAdapter(context, filterTitles);
            spnFeedCategories.setAdapter(filtersAdapter);
            spnFeedCategories.setOnItemSelectedListener(this);
            floatingActionButton.setVisibility(View.VISIBLE);
            floatingActionButton.setBackgroundTintList(ColorStateList.valueOf(Theming.getColor("icon_active")));
            floatingActionButton.setOnClickListener(this);
            // When the local data source already holds feed ids, cached "ALL" posts are shown at
            // once, before the host's first response.
            if (yeiDataSource.getAllFeedIdsByType("ALL").size() > 0) {
                setPostsUI("ALL");
            }
        }
        return feedsView;
    }

    private void initializeViews(View view) {
        // Default filter, also used by the main feed until the user picks another one.
        filterType = "ALL";
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        FrameLayout flFeed = (FrameLayout)view.findViewById(R.id.lyt_activity_feed);
        spnFeedCategories = (Spinner) view.findViewById(R.id.spn_filter);
        feedRecyclerView = (RecyclerView) view.findViewById(R.id.rv_feeds);
        loadingLayout = (RelativeLayout) view.findViewById(R.id.lyt_gls_loading);
        flFeed.setBackgroundColor(Theming.getColor("screen_bg"));
        mLayoutManager = new LinearLayoutManager(context);
        feedRecyclerView.setLayoutManager(mLayoutManager);
        // Requests the next page once the end of the list is reached
        feedRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls are checked, so scrolling back up never triggers a page
                // load.
                if (dy > 0) {
                    if (customToolBarView != null)
                        hideCustomActionBar();
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
                    // A pending page counts as arrived once the item count exceeds the count
                    // recorded for the previous page. That count then becomes the new baseline.
                    if (loading) {
                        if (totalItemCount > previousTotal) {
                            loading = false;
                            previousTotal = totalItemCount;
                        }
                    }
                    // The next page is requested when the last row is visible. For example, 50
                    // items, first visible position 45 and 5 visible rows give 45 + 5 = 50, so
                    // page 2 is requested and loading blocks further requests.
                    if (!loading && (totalItemCount == (pastVisibleItems + visibleItemCount))) {
                        loading = true;
                        pageNumber = pageNumber + 1;
                        loadingLayout.setVisibility(View.VISIBLE);
                        if (postType != null) {
                            // Notification mode has no further pages, so the loading indicator
                            // that was just shown is hidden again.
                            if (postType.equalsIgnoreCase("NOTIFICATION_POST"))
                                loadingLayout.setVisibility(View.GONE);
                            else if (postType.equalsIgnoreCase("SEARCH_POSTS"))
                                searchPosts(searchStr, pageNumber);
                            else {
                                if (postType.equalsIgnoreCase("Getsingletag")) {
                                    fragmentCommunicationListener.userTagPosts(userId, tagId, pageNumber, filterType, tagType);
                                } else
                                    fragmentCommunicationListener.userIndividualPosts(userId, postType, pageNumber, filterType);
                            }
                        } else
                            fragmentCommunicationListener.onFragmentInteraction(filterType, pageNumber, false);
                    }
                }
            }
        });
        mSwipeRefreshLayout.setColorSchemeResources(R.color.red, R.color.green, R.color.blue, R.color.yellow);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A zero delay posts the refresh to run after the current message instead
                        // of inside the swipe callback.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ((FeedsActivity) context).resetBackgroundPostsData();
                                } catch (Exception e) {
                                    Log.e(TAG, e);
                                }
                                isPullToRefresh = true;
                                // With a non-null postType only search mode reloads; the other
                                // modes just reset pageNumber to 1.
                                if (postType != null) {
                                    pageNumber = 1;
                                    if (postType.equalsIgnoreCase("SEARCH_POSTS")) {
                                        searchPosts(searchStr, pageNumber);
                                    }
                                } else
                                    fragmentCommunicationListener.onFragmentInteraction(filterType, 1, true);
                                mSwipeRefreshLayout.setRefreshing(false);
                                hideCustomActionBar();
                            }
                        }, 0);
                    }
                }
        );
        view.findViewById(R.id.fl_float_btn).setVisibility(View.VISIBLE);
        floatingActionButton = (FloatingActionButton) view.findViewById(R.id.fab);
        initializeNoDataView(view);
        // pgrBar and noDataMsg are inherited fields, set up here and by initializeNoDataView.
        pgrBar = (ProgressBar) view.findViewById(R.id.pgr_bar);
        pgrBar.setVisibility(View.GONE);
        noDataMsg.setText(getStringResource(R.string.aff_no_posts_search_msg));
        tNewPosts = (TextView) view.findViewById(R.id.t_new_posts);
        tNewPosts.setOnClickListener(this);
        tNewPosts.setText(getStringResource(R.string.aff_new_posts_msg));
    }

    /**
     * Shows the no-result text without the search icon. setPostsUI calls it when a search returns
     * an empty list.
     */
    private void showNoRewardsMsg() {
        noDataSearchIcon.setVisibility(View.GONE);
        noDataMsg.setVisibility(View.VISIBLE);
        noDataMsg.setText(getStringResource(R.string.aff_no_posts_search_msg));
    }

    /**
     * Switches this fragment into search mode, so later scrolls, refreshes and filter changes go
     * through searchPosts.
     */
    public void searchPosts(String searchStr, int pageNumber) {
        hideNoRewardsMsg();
        // Local API filter derived from filterType. It shadows the field, which is set to
        // "SEARCH_POSTS" below.
        String postType = "";
        // On page 1 the paging state is reset. The list is cleared only for a new search, so a
        // pull-to-refresh keeps showing the old results until new ones arrive.
        if (pageNumber == 1) {
            if (!isPullToRefresh)
                feedRecyclerView.setAdapter(null);
            loading = true;
            previousTotal = 0;
        }
        this.pageNumber = pageNumber;
        this.searchStr = searchStr;
        this.postType = "SEARCH_POSTS";
        // Maps the four main-feed filters to API values. Any other filterType, such as "sent",
        // leaves the empty string.
        switch (filterType) {
            case "ALL":
                postType = "postfilter_all";
                break;
            case "RECOGNITIONS":
                postType = "postfilter_recognition";
                break;
            case "REDEMPTIONS":
                postType = "postfilter_redemptions";
                break;
            case "FOLLOWING":
                postType = "postfilter_following";
                break;
        }
        fragmentCommunicationListener.searchPosts(postType, searchStr, pageNumber);
    }

    /**
     * One handler serves the adapter's row views, the options toolbar, the flag dialog, the banner
     * and the floating button, dispatching on the view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Resource-id cases store the user id under the view's own id as the tag key, whereas
            // the literal ids 11, 2 and 1 hold it as the plain tag.
            case R.id.i_feed_sender:
                navigateToUserProfile((String) v.getTag(v.getId()));
                break;
            case R.id.i_feed_recipient:
                navigateToUserProfile((String) v.getTag(v.getId()));
                break;
            case 11:
                navigateToUserProfile((String) v.getTag());
                break;
            case 2:
                navigateToUserProfile((String) v.getTag());
                break;
            case 1:
                navigateToUserProfile((String) v.getTag());
                break;
            case R.id.i_feed_redeem_user:
                navigateToUserProfile((String) v.getTag(v.getId()));
                break;
            // The tag holds a RewardsDataModel, and the reward is requested only when it can be
            // redeemed.
            case 4:
                RewardsDataModel rewardsDataModel = (RewardsDataModel) v.getTag();
                Log.d("reward data", rewardsDataModel.getName());
                if (rewardsDataModel.isCan_be_redeemed()) {
                    fragmentCommunicationListener.getReward(rewardsDataModel.getId());
                }
                break;
            case R.id.tv_redemption_link:
                Log.d("REDEMPTION", "LINK");
                openBrowser(v);
                break;
            // The tag holds the post. A profile host and a feeds host each get the dialog flag,
            // and only the feeds host also marks posts for reload, before the host is asked for
            // the post's users with a null type.
            case 3:
                hideCustomActionBar();
                recognizedView = v;
                if (fromScreen != null && fromScreen.equals("Profile Screen"))
                    ((UserProfileIndividualActivityFeeds) getActivity()).setShowPeopleRecognizedDialog(true);
                else {
                    ((FeedsActivity) getActivity()).setShowPeopleRecognizedDialog(true);
                    setPostsWhileRedirectToAnotherActivity();
                }
                fragmentCommunicationListener.getUsersInPost((ActivityFeedsData) v.getTag(), null);
                break;
            case R.id.back_icon:
                setBackgroundValue();
                hideCustomActionBar();
                break;
            case R.id.tv_feed_more_icon:
                // Opens the options bar only when none is showing. The tapped post is highlighted
                // and becomes selectedPost for the edit, flag and visibility actions.
                if (customToolBarView == null) {
                    setBackgroundValue();
                    selectedPost = (ActivityFeedsData) v.getTag();
                    highLightUnHighLightView(true);
                    showCustomActionBar();
                }
                break;
            case R.id.fab:
                launchSendRecognitionActivity();
                hideCustomActionBar();
                break;
            case R.id.action_arrow:
                setBackgroundValue();
                hideCustomActionBar();
                break;
            case R.id.t_new_posts:
                reloadBgPosts();
                break;
            // The four comment and high-five cases refresh the tagged post through
            // Utils.setAllFeedData and pass it to the host with a label that tells the host which
            // list to open.
            case R.id.tv_feed_high_five_count:
                ActivityFeedsData feedHighfiveCountData = Utils.setAllFeedData((ActivityFeedsData) v.getTag());
                fragmentCommunicationListener.getUsersInPost(feedHighfiveCountData, "High-5");
                break;
            case R.id.tv_feed_cmnt_icon:
                ActivityFeedsData feedCommentData = Utils.setAllFeedData((ActivityFeedsData) v.getTag());
                fragmentCommunicationListener.getUsersInPost(feedCommentData, "Comments");
                break;
            case R.id.tv_feed_comments_count:
                ActivityFeedsData feedCommentCountData = Utils.setAllFeedData((ActivityFeedsData) v.getTag());
                fragmentCommunicationListener.getUsersInPost(feedCommentCountData, "Comments");
                break;
            case R.id.tv_feed_high_five_icon:
                ActivityFeedsData feedHighfiveData = Utils.setAllFeedData((ActivityFeedsData) v.getTag());
                fragmentCommunicationListener.getUsersInPost(feedHighfiveData, "HIGH5_ICON");
                break;
            case R.id.tv_cancel:
                setBackgroundValue();
                hideCustomActionBar();
                flagCommentDialog.dismiss();
                break;
            case R.id.floating_icon_layout:
                launchSendRecognitionActivity();
                hideCustomActionBar();
                break;
            case R.id.tv_edit_post_icon:
                setBackgroundValue();
                hideCustomActionBar();
                sendToCommentsHighFivesActivity("Edit Post", (ActivityFeedsData) v.getTag(), true);
                break;
            // The bar stays open and selectedPost stays set, so tv_okay can still use the post's
            // id after the dialog.
            case R.id.tv_flag_post_icon:
                setBackgroundValue();
                showFlagCommentDialog();
                break;
            case R.id.tv_visibility_post_icon:
                fragmentCommunicationListener.privacyPost(selectedPost.getId());
                break;
            // The comment is trimmed and sent as an empty string if the dialog field was never
            // created.
            case R.id.tv_okay:
                setBackgroundValue();
                flagCommentDialog.dismiss();
                String strComment = "";
                if (edtFlagComment != null)
                    strComment = edtFlagComment.getText().toString().trim();
                fragmentCommunicationListener.flagPost(selectedPost.getId(), strComment);
                break;
        }
        // After every click, the soft keyboard is hidden one millisecond later, using whichever
        // view then holds focus.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                View v = getActivity().getCurrentFocus();
                if (v != null) {
                    hideKeyBoard(v);
                }
            }
        }, 1);
    }

    /**
     * The link string kept in the view's tag is opened with ACTION_VIEW, so any app that handles
     * the URI can show it.
     */
    private void openBrowser(View view) {
        setBackgroundValue();
        String link = (String) view.getTag();
        Uri uri = Uri.parse(link);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * Opens the reward details only when the reward can be redeemed; otherwise an error dialog
     * explains that it is not authorized.
     */
    public void redirectToRewardDetailsActivity(RewardsDataModel rewardsDataModel) {
        if (rewardsDataModel.isCan_be_redeemed())
            redirectToRewardDetails(rewardsDataModel);
        else
            showErrorDialog(getStringResource(R.string.reward_visibility_not_authorized), getStringResource(R.string.error_dialog_title));
    }

    /**
     * The reward is kept so onActivityResult for REWARD_DETAILS_REQUEST_CODE knows which cached category to clear.
     */
    private void redirectToRewardDetails(RewardsDataModel rewardsDataModel) {
        setBackgroundValue();
        this.rewardsDataModel = rewardsDataModel;
        Intent rewardDetailsActivity = new Intent(context, RewardDetailsActivity.class);
        rewardDetailsActivity.putExtra("REWARD_OBJ", rewardsDataModel);
        startActivityForResult(rewardDetailsActivity, AppConstants.REWARD_DETAILS_REQUEST_CODE);
    }

    /**
     * Hides the new-posts banner and starts AsyncFeedBgCheck only when the session holds a
     * background posts list. Exceptions are logged.
     */
    public void reloadBgPosts() {
        tNewPosts.setVisibility(View.INVISIBLE);
        try {
            ArrayList<ActivityFeedsData> feedsDataList = YeiSessionData.getAllBackgroundPosts();
            if (feedsDataList != null)
                new AsyncFeedBgCheck().execute();
        } catch (Exception e) {
            Log.e(TAG, e);
        }
    }

    /**
     * Sends a high-five only for a post with a recipients list, and only when the inherited
     * calculatingPoints returns true. The inherited highFivePoints and sizeOfRecipients fields are
     * passed on.
     */
    public void sendHighFivePoints(ActivityFeedsData activityFeedsData) {
        if (activityFeedsData != null) {
            ArrayList<SenderDataModel> recipientsList = activityFeedsData.getRecipients();
            if (recipientsList != null) {
                if (calculatingPoints(activityFeedsData))
                    highFiveListener.sendHighFive(activityFeedsData.getId(), highFivePoints, sizeOfRecipients, "","ActivityFeeds Screen");
            }
        }
    }

    /**
     * Reinstalls the host's search bar with the last query. hideCustomActionBar calls it so that
     * the search UI returns after the options bar closes.
     */
    private void showSearchToolBar() {
        if (postType != null && postType.equalsIgnoreCase("SEARCH_POSTS")) {
            FeedsActivity feedsActivity = (FeedsActivity) context;
            feedsActivity.showCustomActionBar(feedsActivity, feedsActivity);
            feedsActivity.getSearchText().setText(searchStr);
        }
    }

    /**
     * Started from the activity, so the result goes to the host's onActivityResult, not to this
     * fragment's.
     */
    private void sendToCommentsHighFivesActivity(String tag, ActivityFeedsData activityFeedsData, boolean isShowKeyBoard) {
        setPostsWhileRedirectToAnotherActivity();
        Intent redirectToActivity = new Intent(context, CommentsHighFivesActivity.class);
        redirectToActivity.putExtra("Post Fragment Tag", tag);
        redirectToActivity.putExtra("ACTIVITY_FEED", activityFeedsData);
        redirectToActivity.putExtra("IS_SHOW_KEY_BOARD", isShowKeyBoard);
        getActivity().startActivityForResult(redirectToActivity, AppConstants.COMMENTS_HIGH_FIVES_ACTIVITY_REQUEST_CODE);
        hideCustomActionBar();
    }

    /**
     * Turns the selected label into an API filter value. Positions 1 and 2 are shared by three
     * label sets, so the label text decides the value: for example, position 1 gives "sent" in the
     * tag and recognition spinners, "spend_point_redemptions" in the redemption spinner and
     * "RECOGNITIONS" in the main feed.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        super.hideKeyBoard(view);
        if (isFirstTimeSelection) {
            // Starts as the label text; the switch below replaces it with the API value.
            filterType = parent.getAdapter().getItem(position).toString();
            switch (position) {
                case 0:
                    filterType = "ALL";
                    break;
                case 1:
                    if (filterType.equals(getStringResource(R.string.aff_sent)))
                        filterType = "sent";
                    else if(filterType.equalsIgnoreCase(getStringResource(R.string.aff_sp_pts)))
                        filterType = "spend_point_redemptions";
                    else
                        filterType = "RECOGNITIONS";
                    break;
                case 2:
                    if (filterType.equals(getStringResource(R.string.aff_received)))
                        filterType = "received";
                    else if(filterType.equalsIgnoreCase(getStringResource(R.string.aff_bh_bns)))
                        filterType = "behavior_bonus_redemptions";
                    else
                        filterType = "REDEMPTIONS";
                    break;
                // Position 3 exists only in the main feed's four-entry spinner.
                case 3:
                    filterType = "FOLLOWING";
            }
            setFilterType(filterType);
        } else
            isFirstTimeSelection = true;
        // The host is told the current filter on every callback, including the skipped first one.
        if (getActivity() instanceof FeedsActivity) {
            ((FeedsActivity) getActivity()).setPostType(filterType);
        } else if (getActivity() instanceof UserProfileIndividualActivityFeeds) {
            ((UserProfileIndividualActivityFeeds) getActivity()).setPostType(filterType);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Resets paging and clears the list before any reload. The main feed shows the progress bar
     * and renders the local cache after one second, and the other modes ask the host for page 1.
     * The notification mode matches no branch, so only the reset happens.
     */
    public void setFilterType(String filterType) {
        feedRecyclerView.setAdapter(null);
        loading = true;
        pageNumber = 1;
        previousTotal = 0;
        final String str_filter_type = filterType;
        if (postType == null) {
            pgrBar.setVisibility(View.VISIBLE);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setPostsUI(str_filter_type);
                }
            }, 1000);
        } else if (postType.equalsIgnoreCase("SEARCH_POSTS")) {
            pgrBar.setVisibility(View.GONE);
            searchPosts(searchStr, pageNumber);
        } else if (postType.equalsIgnoreCase("postfilter_recognition")) {
            pgrBar.setVisibility(View.GONE);
            fragmentCommunicationListener.userIndividualPosts(userId, postType, pageNumber, filterType);
        } else if (postType.equalsIgnoreCase("Getsingletag")) {
            pgrBar.setVisibility(View.GONE);
            fragmentCommunicationListener.userTagPosts(userId, tagId, pageNumber, filterType, tagType);
        } else if (postType.equalsIgnoreCase("postfilter_redemptions")) {
            pgrBar.setVisibility(View.GONE);
            fragmentCommunicationListener.userIndividualPosts(userId, postType, pageNumber, filterType);
        }
    }

    /**
     * Renders the page that the host has just loaded. The page's list comes from the session or
     * the local cache, depending on page number, mode and feedType.
     */
    public void setPostsUI(String feedType) {
        loadingLayout.setVisibility(View.GONE);
        hideNoRewardsMsg();
        List<ActivityFeedsData> dummyList = null;
        // The first page resets the shared static list and starts a new row list, so rows from an
        // earlier filter never mix in.
        if (pageNumber == 1) {
            feedsList = null;
            activityFeedsData = new ArrayList<>();
            if (postType != null) {
                // In non-null modes, "RECOGNITIONS" and "Getsingletag" read recognitions,
                // "REDEMPTIONS" reads redemptions, "SEARCH_POSTS" reads search results, and any
                // other value shows only singlePost.
                if (!feedType.equalsIgnoreCase("RECOGNITIONS") && !feedType.equalsIgnoreCase("Getsingletag")) {
                    if (feedType.equalsIgnoreCase("REDEMPTIONS")) {
                        dummyList = YeiSessionData.getAllRedemptions();
                        // The empty-list dialog appears only for a non-null, empty list; a null
                        // list shows nothing here.
                        if (dummyList != null && dummyList.size() == 0)
                            showErrorDialog(getStringResource(R.string.chrip_content), getStringResource(R.string.chrip_title));
                    } else if (feedType.equalsIgnoreCase("SEARCH_POSTS")) {
                        dummyList = YeiSessionData.getSearchFeedsList();
                        if (dummyList != null && dummyList.size() == 0)
                            showNoRewardsMsg();
                    } else {
                        dummyList = new ArrayList<>();
                        dummyList.add(singlePost);
                    }
                } else {
                    dummyList = YeiSessionData.getAllRecognitions();
                    if (dummyList != null && dummyList.size() == 0)
                        showErrorDialog(getStringResource(R.string.chrip_content), getStringResource(R.string.chrip_title));
                }
            } else {
                // The main feed reads the first page from the local data source. Selecting "ALL"
                // also moves the spinner back to position 0.
                if (feedType.equalsIgnoreCase("ALL"))
                    spnFeedCategories.setSelection(0);
                dummyList = yeiDataSource.getAllFeedsByFeedObjType(feedType);
            }
            // For example, 120 posts give 2.4. A null list gives 0.
            postsSize = dummyList == null ? 0 : ((float) dummyList.size()) / 50;
        } else {
            // Later pages come from the session list that matches feedType. Values such as "sent"
            // match no case and leave dummyList null.
            switch (feedType) {
                case "ALL":
                    dummyList = YeiSessionData.getAllPosts();
                    break;
                case "RECOGNITIONS":
                case "Getsingletag":
                    dummyList = YeiSessionData.getAllRecognitions();
                    break;
                case "REDEMPTIONS":
                    dummyList = YeiSessionData.getAllRedemptions();
                    break;
                case "FOLLOWING":
                    dummyList = YeiSessionData.getAllFollowing();
                    break;
                case "SEARCH_POSTS":
                    dummyList = YeiSessionData.getSearchFeedsList();
                    break;
            }
        }
        // When a refresh finds no session data, the local data source is used instead, and paging
        // is reset with previousTotal set to that list's size.
        if (dummyList == null && isPullToRefresh) {
            Log.d("refresh", "pull to refresh");
            loading = true;
            pageNumber = 1;
            feedsList = null;
            activityFeedsData = new ArrayList<>();
            dummyList = yeiDataSource.getAllFeedsByFeedObjType(feedType);
            previousTotal = dummyList.size();
        }
        // The raw list, including posts skipped below, is appended to the static feedsList.
        addFeedList(dummyList);
        if (dummyList != null && dummyList.size() > 0) {
            UserDataModel userData = YeiSessionData.getUserData();
            String userId = "";
            if (userData != null) {
                userId = userData.getId();
            }
            // Each post is prepared for rendering. Null posts and posts without a type are
            // skipped, and "donors_choose_donation" posts are dropped from the rows.
            for (int i = 0; i < dummyList.size(); i++) {
                ActivityFeedsData dummyFeedData = dummyList.get(i);
                if (dummyFeedData != null) {
                    String postType = dummyFeedData.getType();
                    if (postType != null) {
                        postType = postType.toLowerCase();
                        if (postType.equals("donors_choose_donation"))
                            continue;
                        // For recognition types, points show when the current user is the sender
                        // or one of the recipients. Other types show points only to the sender.
                        if (postType.equals("recognition") || postType.equals("auto_award_birthday") || postType.equals("auto_award_anniversary")) {
                            dummyFeedData.isPointsShow = dummyFeedData.getSenderData().getId().equalsIgnoreCase(userId) || dummyFeedData.getRecipientsIds().contains(userId);
                            dummyFeedData.isMoreVisibility = checkMoreVisibility(dummyFeedData);
                            Utils.setRecognitionFeedRenderingData(context, dummyFeedData, this);
                        } else {
                            dummyFeedData.isPointsShow = dummyFeedData.getSenderData().getId().equalsIgnoreCase(userId);
                            Utils.setRedemptionFeedRenderingData(context, dummyFeedData, this);
                        }
                        dummyFeedData.setCompanyTag();
                        dummyFeedData.setSkillTag();
                        // The creation time is turned into the display string stored on the post.
                        String dateStr = Utility.getDateDifference(new Date(dummyFeedData.getCreatedDate().getTime()));
                        dummyFeedData.setConvertedDate(dateStr);
                        activityFeedsData.add(dummyFeedData);
                    }
                }
            }
        } else if (pageNumber == 1 && isAdded()) {
            feedRecyclerView.setAdapter(null);
            if (feedType.equalsIgnoreCase("ALL"))
                showErrorDialog(getStringResource(R.string.no_activity_in_feeds), null);
            if (feedType.equalsIgnoreCase("FOLLOWING"))
                showErrorDialog(getStringResource(R.string.womp_content), getStringResource(R.string.womp_title));
        }

        // The session lists are cleared after being read, so the next page cannot render the same
        // data again. The search list is not cleared here.
        YeiSessionData.setAllPosts(null);
        YeiSessionData.setAllRecognitions(null);
        YeiSessionData.setAllRedemptions(null);
        YeiSessionData.setAllFollowing(null);
        if (isAdded()) {
            // A new adapter is built for a non-empty first page or after a refresh. Otherwise the
            // existing adapter is notified after the new rows were appended to activityFeedsData.
            if ((pageNumber == 1 && activityFeedsData != null && activityFeedsData.size() > 0) || isPullToRefresh) {
                previousTotal = 0;
                isPullToRefresh = false;
                activityFeedsAdapter = new ActivityFeedsAdapter(context, activityFeedsData);
                activityFeedsAdapter.setListener(this);
                feedRecyclerView.setAdapter(activityFeedsAdapter);
                // For example, postsSize 2.4 gives page 3, so the next scroll requests page 4.
                // postsSize 0 gives page 0.
                pageNumber = (int) Math.ceil( postsSize);
                Log.d("page number", pageNumber+" "+dummyList.size()+" "+postsSize);
            } else if (activityFeedsAdapter != null && activityFeedsData != null) {
                if (activityFeedsData.size() > 0)
                    activityFeedsAdapter.notifyDataSetChanged();
            }
            pgrBar.setVisibility(View.GONE);
        }
        ((BaseActivity) context).progressDlg.dismiss();
        hideCustomActionBar();
    }

    /**
     * Admins always get the options icon. Other users get it when flagging is enabled or when they
     * sent the post. The result is both stored on the post and returned.
     */
    private boolean checkMoreVisibility(ActivityFeedsData dummyFeedData) {
        boolean isMoreVisible = false;
        if (!userDataModel.isAdmin()) {
            if (!YeiSessionData.isFlagEnabled() && !dummyFeedData.getSenderData().getId().equals(currentUserId))
                dummyFeedData.isMoreVisibility = false;
            else {
                dummyFeedData.isMoreVisibility = true;
                isMoreVisible = true;
            }
        } else {
            dummyFeedData.isMoreVisibility = true;
            isMoreVisible = true;
        }
        return isMoreVisible;
    }

    /**
     * Creates the shared static list on first use and appends every non-null page.
     */
    private void addFeedList(List<ActivityFeedsData> feedsDataModels) {
        if (feedsList == null)
            feedsList = new ArrayList<>();
        if (feedsDataModels != null && feedsDataModels.size() > 0) {
            for (ActivityFeedsData feedObj : feedsDataModels) {
                feedsList.add(feedObj);
            }
        }
    }

    /**
     * Inflates the options bar, colours it, routes its clicks to onClick and installs it in the
     * host toolbar. setMoreOptionsVisibility then decides which icons apply to selectedPost.
     */
    private void showCustomActionBar() {
        customToolBarView = inflater.inflate(R.layout.custom_action_bar_post_more_options_layout, null, false);
        customToolBarView.setBackgroundColor(Theming.getColor("action_bar_inactive"));
        ((BaseFeedsActivity) context).setCustomView(customToolBarView);
        TextView backIcon = (TextView) customToolBarView.findViewById(R.id.back_icon);

        editPostIcon = (TextView) customToolBarView.findViewById(R.id.tv_edit_post_icon);
        flagPostIcon = (TextView) customToolBarView.findViewById(R.id.tv_flag_post_icon);
        visibilityIcon = (TextView) customToolBarView.findViewById(R.id.tv_visibility_post_icon);
        TextView[] applyTextColors = {backIcon, editPostIcon, flagPostIcon, visibilityIcon};
        Utils.applyColorToTextViewsArray(applyTextColors, Theming.getColor("action_bar_text"));
        backIcon.setOnClickListener(this);
        editPostIcon.setOnClickListener(this);
        flagPostIcon.setOnClickListener(this);
        visibilityIcon.setOnClickListener(this);
        ((BaseFeedsActivity) context).addCustomViewToToolBar(customToolBarView);
        setMoreOptionsVisibility();
    }

    /**
     * Shown in the main feed after a recognition was sent, in place of the options bar.
     */
    private void showRecognitionSentActionBar() {
        customToolBarView = inflater.inflate(R.layout.custom_action_bar_recognition_sent, null, false);
        ((BaseActivity) context).setCustomView(customToolBarView);
        ((BaseActivity) context).addRecognitionSentViewToToolBar(customToolBarView);
    }

    /**
     * Recognition-like posts, including birthday and anniversary special events, are handled
     * first. "redeem_points" posts are handled second, and other types keep the layout's default
     * icon states.
     */
    private void setMoreOptionsVisibility() {
        if (selectedPost != null) {
            if (selectedPost.getType().equalsIgnoreCase("recognition") || selectedPost.getType().equalsIgnoreCase("auto_award_birthday") || selectedPost.getType().equalsIgnoreCase("auto_award_anniversary")
                    || (selectedPost.getSpecialEvent()!=null && selectedPost.getSpecialEvent().equalsIgnoreCase("birthday"))
                    || (selectedPost.getSpecialEvent()!=null && selectedPost.getSpecialEvent().equalsIgnoreCase("anniversary"))) {
                // Only the sender may edit; the post is put in the icon's tag for the edit case in
                // onClick.
                if (selectedPost.getSenderData().getId().equals(currentUserId)) {
                    editPostIcon.setTag(selectedPost);
                    editPostIcon.setVisibility(View.VISIBLE);
                } else
                    editPostIcon.setVisibility(View.GONE);

                // An already-flagged post keeps a visible but disabled, coloured icon. With
                // flagging off the icon is hidden.
                if (isFlagEnabled) {
                    if (selectedPost.isFlagOrNot()) {
                        flagPostIcon.setTextColor(Theming.getColor("icon_active"));
                        flagPostIcon.setEnabled(false);
                    } else {
                        flagPostIcon.setVisibility(View.VISIBLE);
                        flagPostIcon.setEnabled(true);
                    }
                } else {
                    flagPostIcon.setTextColor(Theming.getColor("icon_active"));
                    flagPostIcon.setEnabled(false);
                    flagPostIcon.setVisibility(View.GONE);
                }
                selectedPost.setRecipientsIds();

                // The sender or an admin may change visibility. The icon text shows the current
                // privacy.
                if (selectedPost.getSenderData().getId().equals(currentUserId) || userDataModel.isAdmin()) {
                    visibilityIcon.setVisibility(View.VISIBLE);
                    if (selectedPost.getPrivacy().equals("private"))
                        visibilityIcon.setText(getResources().getText(R.string.feed_private_icon_text));
                    else
                        visibilityIcon.setText(getResources().getText(R.string.feed_public_icon_text));
                } else
                    visibilityIcon.setVisibility(View.GONE);

            } else if (selectedPost.getType().equalsIgnoreCase("redeem_points")) {
                editPostIcon.setVisibility(View.GONE);
                flagPostIcon.setVisibility(View.GONE);

                // Any privacy other than "public" or "private" is shown as restricted.
                if (selectedPost.getPrivacy().equalsIgnoreCase("public"))
                    visibilityIcon.setText(getStringResource(R.string.feed_public_icon_text));
                else if (selectedPost.getPrivacy().equalsIgnoreCase("private"))
                    visibilityIcon.setText(getStringResource(R.string.feed_private_icon_text));
                else
                    visibilityIcon.setText(getStringResource(R.string.feed_restricted_icon_text));

                // Pooling rewards and restricted posts show their visibility but cannot change it.
                if ((selectedPost.getItem().getKind() != null && selectedPost.getItem().getKind().equalsIgnoreCase("pooling")) || selectedPost.getItem().isPooling()
                        || selectedPost.getPrivacy().equalsIgnoreCase("restricted"))
                    visibilityIcon.setEnabled(false);

            }
        }
    }

    /**
     * Clears the highlight and selectedPost and removes the bar. The reference is nulled so that
     * the more icon can open a bar again, and the search bar is restored when searching.
     */
    public void hideCustomActionBar() {
        highLightUnHighLightView(false);
        ((BaseActivity) context).removeCustomView(customToolBarView);
        customToolBarView = null;
        ((BaseActivity) context).setCustomView(customToolBarView);
        showSearchToolBar();
    }

    /**
     * Finds selectedPost in the adapter's rows by id and replaces that row with the flagged copy.
     * selectedPost is cleared only when un-highlighting, so the actions that follow an open bar
     * can still use it.
     */
    private void highLightUnHighLightView(boolean isHighLight) {
        if (selectedPost != null) {
            int i = 0;
            for (ActivityFeedsData activityFeedsData : activityFeedsAdapter.activityFeedsDatas) {
                if (activityFeedsData.getId().equals(selectedPost.getId())) {
                    selectedPost.setIsHighLight(isHighLight);
                    activityFeedsAdapter.activityFeedsDatas.set(i, selectedPost);
                    break;
                }
                i++;
            }
        }
        if (activityFeedsAdapter != null)
            activityFeedsAdapter.notifyDataSetChanged();
        if (!isHighLight)
            selectedPost = null;
    }

    /**
     * Prepares the screen state before leaving it. In profile and tag modes, when the viewed user
     * is not the current user, the recipient is prefilled with name, initials and picture, and the
     * tag as well when one was given.
     */
    private void launchSendRecognitionActivity() {
        setPostsWhileRedirectToAnotherActivity();
        Intent sendRecognitionIntent = new Intent(context, SendRecognitionActivity.class);
        sendRecognitionIntent.putExtra("redicectingFromScreen", "refreshActivityFeedPosts");
        if (postType != null && !postType.equalsIgnoreCase("SEARCH_POSTS")) {
            if (!currentUserId.equalsIgnoreCase(currentlySelectedUserDataModel.getId())) {
                String userName = Utils.getUserName(currentlySelectedUserDataModel.getFirstName(), currentlySelectedUserDataModel.getLastName());
                currentlySelectedUserDataModel.setName(userName);
                userName = Utils.getProfileInitials(currentlySelectedUserDataModel.getFirstName(), currentlySelectedUserDataModel.getLastName());
                currentlySelectedUserDataModel.setInitials(userName);
                // The profile picture URL is copied into the image field only when it exists.
                if (currentlySelectedUserDataModel.getProfilePicUrl() != null) {
                    currentlySelectedUserDataModel.setDefaultUserImage(true);
                    currentlySelectedUserDataModel.setImage(currentlySelectedUserDataModel.getProfilePicUrl());
                } else
                    currentlySelectedUserDataModel.setDefaultUserImage(false);
                sendRecognitionIntent.putExtra("send recognition to user", currentlySelectedUserDataModel);
                if (tagDataModel != null)
                    sendRecognitionIntent.putExtra("sendrecgtouser_with_tag_selected", tagDataModel);
            }
        }
        // The result comes back to onActivityResult with SEND_RECOGNITION_ACTIVITY_REQUEST_CODE.
        startActivityForResult(sendRecognitionIntent, AppConstants.SEND_RECOGNITION_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Replaces the row whose id matches the updated post, after rebuilding its rendering data as a
     * recognition or a redemption. The replaced post also becomes selectedPost. Any exception is
     * logged and the list is left as it was.
     */
    public void updateFeedsList(ActivityFeedsData activityFeedsData) {
        try {
            if (isAdded()) {
                if(activityFeedsData != null) {
                    ArrayList<ActivityFeedsData> activityFeedsDataArrayList = activityFeedsAdapter.activityFeedsDatas;
                    String postType = activityFeedsData.getType();
                    ActivityFeedsData data;
                    if (isRecognitionPost(postType)) {
                        data = Utils.setAllFeedData(activityFeedsData);
                        Utils.setRecognitionFeedRenderingData(context, data, this);
                    } else {
                        data = Utils.setAllRedemptionDetails(activityFeedsData);

                        Utils.setRedemptionFeedRenderingData(context, data, this);
                    }
                    for (int i = 0; i < activityFeedsDataArrayList.size(); i++) {
                        // Ids are compared ignoring case, and only the first match is replaced.
                        if (this.activityFeedsData.get(i).getId().equalsIgnoreCase(data.getId())) {
                            data.isPointsShow = data.getSenderData().getId().equalsIgnoreCase(currentUserId) || data.getRecipientsIds().contains(currentUserId);
                            data.isMoreVisibility = checkMoreVisibility(data);
                            selectedPost = data;
                            activityFeedsAdapter.activityFeedsDatas.set(i, data);
                            break;
                        }
                    }
                }
                // Called even when the given post is null, so the list is redrawn in either case.
                activityFeedsAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            Log.e(TAG, e);
        }
    }

    /**
     * Removes every row with the given id from the adapter's list and deletes that post from the
     * local data source, then redraws.
     */
    public void removeFeedFromList(String postId) {
        if (isAdded()) {
            if (activityFeedsData != null) {
                ArrayList<ActivityFeedsData> activityFeedsDataArrayList = activityFeedsAdapter.activityFeedsDatas;
                for (int i = 0; i < activityFeedsDataArrayList.size(); i++) {
                    if (activityFeedsData.get(i).getId().equalsIgnoreCase(postId)) {
                        activityFeedsAdapter.activityFeedsDatas.remove(i);
                        yeiDataSource.deleteFeedById(postId);
                    }
                }
            }
            activityFeedsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // SEND_RECOGNITION_ACTIVITY_REQUEST_CODE needs RESULT_OK, while REWARD_DETAILS_REQUEST_CODE is handled for any
        // result code. Nothing happens unless the caller asked for a refresh.
        if ((resultCode == Activity.RESULT_OK && requestCode == AppConstants.SEND_RECOGNITION_ACTIVITY_REQUEST_CODE) || (requestCode == AppConstants.REWARD_DETAILS_REQUEST_CODE)) {
            if (data != null) {
                if (data.getBooleanExtra("refreshActivityFeedPosts", false)) {
                    // Deletes the cached rewards category that the redeemed reward belongs to:
                    // "SPEND_POINTS" for pooling rewards and "EARN_POINTS" for "BEHAVIOR_BONUS".
                    // Other kinds delete nothing, and the reward is cleared so that a later result
                    // cannot reuse it.
                    if (requestCode == AppConstants.REWARD_DETAILS_REQUEST_CODE && rewardsDataModel != null) {
                        if(rewardsDataModel.getKind().equalsIgnoreCase("pooling")) {
                            yeiDataSource.deleteRewardsByCategoryType("SPEND_POINTS");
                        }else if(rewardsDataModel.getKind().equalsIgnoreCase("BEHAVIOR_BONUS")){
                            yeiDataSource.deleteRewardsByCategoryType("EARN_POINTS");
                        }
                        rewardsDataModel = null;
                    }
                    pageNumber = 1;
                    try {
                        FeedsActivity feedsActivity = (FeedsActivity) context;
                        if (feedsActivity != null) {
                            feedsActivity.hideCustomActionBar();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e);
                    }
                    // The profile redemption mode refetches page 1 and the other non-null modes do
                    // nothing. The main feed shows the recognition-sent bar after a send result
                    // and reloads everything through the host.
                    if (postType != null) {
                        if (postType.equalsIgnoreCase("postfilter_redemptions"))
                            fragmentCommunicationListener.userIndividualPosts(userId, postType, pageNumber, filterType);
                    } else {
                        if (requestCode == AppConstants.SEND_RECOGNITION_ACTIVITY_REQUEST_CODE)
                            showRecognitionSentActionBar();
                        ((FeedsActivity) context).setActivityLoad(true);
                        ((FeedsActivity) context).initialCalls();
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs before leaving the screen. isFragmentAppear becomes false, so the next background
     * update reloads directly instead of only showing the banner, and a banner already showing
     * triggers a reload now.
     */
    private void setPostsWhileRedirectToAnotherActivity() {
        try {
            setBackgroundValue();
            loadNewPosts = true;
            isFragmentAppear = false;
            if (tNewPosts.getVisibility() == View.VISIBLE)
                reloadBgPosts();
        } catch (Exception e) {
            Log.e(TAG, e);
        }
    }

    /**
     * The dialog cannot be cancelled, so only tv_cancel and tv_okay, which are handled in onClick,
     * close it. edtFlagComment is kept for tv_okay to read.
     */
    private void showFlagCommentDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View flagCommentDialogView = inflater.inflate(R.layout.dialog_flag_post, null);
        builder.setView(flagCommentDialogView);
        TextView tvFlagTitle = (TextView) flagCommentDialogView.findViewById(R.id.tv_title);
        edtFlagComment = (EditText) flagCommentDialogView.findViewById(R.id.edt_comment);
        TextView tvCancel = (TextView) flagCommentDialogView.findViewById(R.id.tv_cancel);
        TextView tvOkay = (TextView) flagCommentDialogView.findViewById(R.id.tv_okay);
        LinearLayout llBottomButtons = (LinearLayout) flagCommentDialogView.findViewById(R.id.bottom_layout);
        LinearLayout llTitle = (LinearLayout) flagCommentDialogView.findViewById(R.id.ll_title);
        LinearLayout llComment = (LinearLayout) flagCommentDialogView.findViewById(R.id.ll_comment);

        edtFlagComment.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_FLAG_MULTI_LINE);

        tvFlagTitle.setTextColor(Theming.getColor("active_text"));
        edtFlagComment.setBackgroundColor(Theming.getColor("settings_screen_bg"));
        edtFlagComment.setTextColor(Theming.getColor("message_text"));
        tvCancel.setBackgroundColor(Theming.getColor("button_inactive"));
        tvOkay.setBackgroundColor(Theming.getColor("active_text"));
        llTitle.setBackgroundColor(Theming.getColor("admin_redemption_dialogg_item_bg"));
        llComment.setBackgroundColor(Theming.getColor("post_comments_bg"));
        llBottomButtons.setBackgroundColor(Theming.getColor("post_comments_bg"));
        TextView[] applyWhiteColor = {tvOkay, tvCancel};
        Utils.applyColorToTextViewsArray(applyWhiteColor, Theming.getColor("action_bar_text"));
        tvCancel.setOnClickListener(this);
        tvOkay.setOnClickListener(this);
        edtFlagComment.setMovementMethod(new ScrollingMovementMethod());
        flagCommentDialog = builder.create();
        flagCommentDialog.setCancelable(false);
        flagCommentDialog.show();
    }

    /**
     * Saves the screen state before opening the profile and closes any options bar.
     */
    private void navigateToUserProfile(String userId) {
        setPostsWhileRedirectToAnotherActivity();
        redirectToUserProfile(userId);
        hideCustomActionBar();
    }

    /**
     * Same as the edit path but without opening the keyboard.
     */
    public void launchComentsHifiScreen(ActivityFeedsData activityFeedsData, String redirectScreen) {
        sendToCommentsHighFivesActivity(redirectScreen, activityFeedsData, false);
    }

    public void setFromScreen(String fromScreen) {
        this.fromScreen = fromScreen;
    }

    /**
     * Uses the view stored by onClick when the recognized-people link was tapped; it does nothing
     * if no such tap happened.
     */
    public void showRecognizedPeopleDialog() {
        if (recognizedView != null) {
            setPostsWhileRedirectToAnotherActivity();
            fragmentCommunicationListener.showPeopleRecognizedDialog((ActivityFeedsData) recognizedView.getTag());
        }
    }

    /**
     * Matches exact lowercase type strings only. The birthday and anniversary values are included,
     * so such posts are rebuilt as recognitions.
     */
    private boolean isRecognitionPost(String postType) {
        boolean isRecognitionPost=false;
        switch (postType) {
            case "recognition":
            case "auto_award_birthday":
            case "auto_award_anniversary":
            case "birthday":
            case "anniversary":
                isRecognitionPost=true;
                break;
        }
        return isRecognitionPost;
    }

    /**
     * Alternates between two reactions: while visible it shows the banner and flips to false;
     * otherwise it reloads immediately and flips back to true. For example, two updates in a row
     * first show the banner, then reload.
     */
    public void showNewPostsMsgOrUpdatePosts() {
        try {
            if (tNewPosts != null) {
                if (isFragmentAppear) {
                    isFragmentAppear = false;
                    tNewPosts.setVisibility(View.VISIBLE);
                } else {
                    isFragmentAppear = true;
                    reloadBgPosts();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e);
        }
    }

    /**
     * Loads updated feeds on a background thread while the host's progress dialog is showing, then
     * resets the list to "ALL", which renders the local cache one second later. The host must be a
     * FeedsActivity.
     */
    private class AsyncFeedBgCheck extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            ((FeedsActivity) getActivity()).progressDlg.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            ((FeedsActivity) getActivity()).loadUpdateFeeds();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            setFilterType("ALL");
            ((FeedsActivity) getActivity()).progressDlg.dismiss();
            loadNewPosts = false;
        }
    }
}
