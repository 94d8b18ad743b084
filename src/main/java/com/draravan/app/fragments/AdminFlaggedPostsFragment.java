/*
 * Shows admins a paged list of flagged posts and lets them select posts and dismiss flags, hide
 * posts or show them, through requests made on the host AdminActivity. For admins and group
 * admins, pages are requested from the activity by number, once on view creation and again when a
 * downward scroll reaches the end of the list. Each page comes back through
 * updateFlaggedPostsData, which prepares every post for rendering and appends it to the list the
 * adapter shows. Selected post ids live in one list shared with the adapter. Single-item toggles,
 * the select-all box and the card buttons all edit that list, and a custom toolbar with show, hide
 * and back actions appears while a selection exists. Hide, show and removal results are applied
 * through updateHiddedOrShowStatus, which then resets all selection state.
 */
package com.draravan.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.activities.AdminActivity;
import com.draravan.app.activities.CommentsHighFivesActivity;
import com.draravan.app.activities.RewardDetailsActivity;
import com.draravan.app.adapters.AdminFlaggedPostAdapter;
import com.draravan.app.data.ActivityFeedsData;
import com.draravan.app.datamodels.FlagComment;
import com.draravan.app.datamodels.RewardsDataModel;
import com.draravan.app.datamodels.SenderDataModel;
import com.draravan.app.datamodels.UserDataModel;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.interfaces.FragmentCommunicationListener;
import com.draravan.app.utils.AppConstants;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utility;
import com.draravan.app.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Every click in the list, the select-all box, the selection toolbar and the confirmation dialog
 * is routed to this fragment's onClick, which tells the sources apart by view id.
 */
public class AdminFlaggedPostsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Cached in onCreate from getActivity and cast to AdminActivity for every service request, so
     * the host must be an AdminActivity.
     */
    private Context context;
    /**
     * One-based number of the page most recently requested; page 1 makes setPostsToUI drop the
     * loaded posts and reset the selection before adding the new ones.
     */
    private int pageNumber = 1;
    /**
     * True from a show-all or hide-all toolbar action until updateHiddedOrShowStatus. While it is
     * set, checkOrUncheckCheckBox leaves the selected ids in place, so a page arriving meanwhile
     * does not empty the selection.
     */
    private boolean isDismissOrHide;
    /**
     * Set when scrolling requests a next page and cleared when any page is shown, so scrolling
     * starts no second page request until a page arrives.
     */
    private boolean sendRedemptionService;
    /**
     * Passed to the adapter as its highlight-all flag. It is set by select-all and cleared on page
     * 1, on later scroll pages while select-all is on, and on every selection reset.
     */
    private boolean highLightAllPosts;
    private UserDataModel userDataModel;
    private FragmentCommunicationListener fragmentCommunicationListener;
    /**
     * Whether the user turned select-all on; the box's text tag holds the displayed state, and the
     * two can differ briefly inside onClick.
     */
    private boolean isSelectAllCheckBoxChecked;
    private TextView selectAllCheckBoxText;
    /**
     * Together with loading, this drives endless scrolling: it holds the item count seen when the
     * last requested page arrived.
     */
    private int previousTotal = 0;
    /**
     * True while waiting for a page; the scroll listener clears it once the item count grows past
     * previousTotal and sets it again when it requests the next page.
     */
    private boolean loading = true;
    /**
     * All loaded posts across pages, in arrival order; the same list is handed to the adapter, so
     * in-place edits appear after notifyDataSetChanged.
     */
    private List<ActivityFeedsData> activityFeedsDataList = new ArrayList<>();
    private AdminFlaggedPostAdapter adapter;
    /**
     * Ids of the selected posts; this one instance is given to the adapter, edited in place, and
     * passed as is to the request methods.
     */
    private ArrayList<String> recognitionIdList = new ArrayList<>();
    /**
     * Selection toolbar while it is shown, null when hidden; hideCustomActionBar relies on null to
     * skip removal.
     */
    private  View customToolBarView;
    /**
     * Most recent confirmation dialog, closed by cancelDismissCancelDialog.
     */
    private AlertDialog dismissCancel;
    /**
     * Never assigned, so dialog and toolbar layouts are inflated without a parent.
     */
    private ViewGroup parent = null;
    private int visibleItemCount, totalItemCount, pastVisibleItems;
    /**
     * The scroll listener reads positions from this manager, which is the one left on the list.
     */
    private LinearLayoutManager mLayoutManager;
    private LinearLayout selectAllLayout;

    public static AdminFlaggedPostsFragment newInstance() {
        return new AdminFlaggedPostsFragment();
    }

    public void setPreviousTotal(int previousTotal) {
        this.previousTotal = previousTotal;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_admin_redemptions, container, false);
        initialiseControls(rootView);
        return rootView;

    }

    private void initialiseControls(View rootView) {

        userDataModel = YeiSessionData.getUserData();
        // Only admins and group admins fetch; other users get an empty list. The paging state is
        // reset so the first page starts a fresh scroll count.
        if (userDataModel.isAdmin() || userDataModel.isGroupAdmin()) {
            pageNumber = 1;
            previousTotal = 0;
            loading = true;
            ((AdminActivity) context).registerGetAllFlaggedPostsService(pageNumber);
        }

        // The filter spinner and the web view from the shared layout are hidden here.
        Spinner redemptionSpinner = (Spinner) rootView.findViewById(R.id.spn_filter);
        redemptionSpinner.setVisibility(View.GONE);

        //webview layout is also hidden for Flagged Posts
        RelativeLayout rel_webview = (RelativeLayout) rootView.findViewById(R.id.webview_layout);
        rel_webview.setVisibility(View.GONE);

        RelativeLayout redemptionsLayout = (RelativeLayout) rootView.findViewById(R.id.redemptions_layout);
        redemptionsLayout.setBackgroundColor(Theming.getColor("screen_bg"));

        View separatorView = rootView.findViewById(R.id.spinner_seperatorLine);
        separatorView.setBackgroundColor(Theming.getColor("filters_separator"));

        selectAllCheckBoxText = (TextView) rootView.findViewById(R.id.checkbox_text);
        // The tag string, "checked" or "unchecked", is the select-all box state that onClick and
        // checkOrUncheckCheckBox read; it starts unchecked.
        selectAllCheckBoxText.setTag("unchecked");
        TextView selectAllText = (TextView) rootView.findViewById(R.id.selectall_text);
        selectAllText.setText(getStringResource(R.string.af_select_all_text));
        selectAllText.setTextColor(Theming.getColor("admin_redemption_select_all_text"));
        selectAllLayout = (LinearLayout) rootView.findViewById(R.id.selectall_checkbox_layout);

        selectAllLayout.setBackgroundColor(Theming.getColor("post_default"));
        selectAllCheckBoxText.setOnClickListener(this);

        RecyclerView recyclerView_flaggedPosts = (RecyclerView) rootView.findViewById(R.id.redemption_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView_flaggedPosts.setLayoutManager(layoutManager);
        // The adapter receives the fragment's own list objects, so later in-place changes to them
        // reach it; the fragment acts as its click listener.
        adapter = new AdminFlaggedPostAdapter(activityFeedsDataList, context, false, recognitionIdList);
        adapter.setListener(this);
        recyclerView_flaggedPosts.setAdapter(adapter);

        mLayoutManager = new LinearLayoutManager(context);
        recyclerView_flaggedPosts.setLayoutManager(mLayoutManager);
        recyclerView_flaggedPosts.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                Log.v("on scroll", dx + " " + dy);
                // Only downward scrolls can trigger a page request.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();

                    Log.v("v t p items count", visibleItemCount + " " + totalItemCount + " " + pastVisibleItems);

                    // Example: after page 1 brings 10 items, loading is true and 10 >
                    // previousTotal 0, so loading turns false and previousTotal becomes 10. If a
                    // page adds no items, the count never exceeds previousTotal, loading stays
                    // true and scrolling requests nothing more.
                    if (loading) {
                        if (totalItemCount > previousTotal) {
                            loading = false;
                            previousTotal = totalItemCount;
                        }
                    }
                    // The end is reached when the first visible position plus the visible count
                    // equals the total, for example 6 + 4 == 10. Loading is set first, so later
                    // scroll events wait for the count to grow.
                    if (!loading && (totalItemCount == (pastVisibleItems + visibleItemCount))) {
                        Log.i(TAG, "No more items to scroll");
                        loading = true;
                        // Do pagination.. i.e. fetch new data
                        if (!sendRedemptionService) {
                            sendRedemptionService = true;
                            pageNumber = pageNumber + 1;
                            ((AdminActivity) context).registerGetAllFlaggedPostsService(pageNumber);
                            // With select-all on, the adapter's highlight-all flag is turned off
                            // for later pages, so only ids already in the selection stay marked.
                            if (pageNumber > 1 && isSelectAllCheckBoxChecked) {
                                highLightAllPosts = false;
                            }
                        }

                    }
                }
            }
        });

    }

    /**
     * Public entry for one page of posts; it hands them to setPostsToUI.
     */
    public void updateFlaggedPostsData(ArrayList<ActivityFeedsData> activityFeedsDatas) {

        setPostsToUI(activityFeedsDatas);

    }

    /**
     * Builds the rendered posts first. Then, for page 1 only, it clears the selection and the
     * loaded list so the new page replaces what was shown; later pages are appended.
     */
    private void setPostsToUI(List<ActivityFeedsData> activityFeedsDatas) {

        ActivityFeedsData dummyFeedData;
        List<ActivityFeedsData> dummyList = new ArrayList<>();
        String postType;
        ActivityFeedsData postData;
        UserDataModel userData = YeiSessionData.getUserData();
        String userId = "";
        if (userData != null) {
            userId = userData.getId();
        }

        // Null entries and entries with no type are skipped. Types are compared in lower case, so
        // "Recognition" counts as a recognition post, and any type other than the three listed is
        // treated as a redemption.
        for (int i = 0; i < activityFeedsDatas.size(); i++) {

            dummyFeedData = activityFeedsDatas.get(i);
            if (dummyFeedData != null) {
                postType = dummyFeedData.getType();
                if (postType != null) {
                    postType = postType.toLowerCase();


                    if (postType.equals("recognition") || postType.equals("auto_award_birthday") || postType.equals("auto_award_anniversary")) {
                        Utils.setRecognitionFeedRenderingData(context, dummyFeedData, AdminFlaggedPostsFragment.this);
                        dummyList.add(addRecognitionPost(dummyFeedData, userId));

                    } else {
                            Utils.setRedemptionFeedRenderingData(context, dummyFeedData, AdminFlaggedPostsFragment.this);
                            postData = addRedemptionPost(dummyFeedData);
                            dummyList.add(postData);

                    }
                }
            }
        }

        if (pageNumber == 1) {
            highLightAllPosts = false;
            isSelectAllCheckBoxChecked = false;
            clearSelectedFlaggedPostsIdList();
            clearFlaggedList();
        }
        // Clearing this re-enables scroll paging, whatever the page size.
        sendRedemptionService = false;
        activityFeedsDataList.addAll(dummyList);
        // The adapter and views are touched only while the fragment is attached.
        if (isAdded()) {
            adapter.setActivityFeedsDataList(activityFeedsDataList);
            updateList();
            if (activityFeedsDataList.size() > 0) {
                selectAllLayout.setVisibility(View.VISIBLE);
            } else {
                selectAllLayout.setVisibility(View.GONE);
            }

            // On later pages with select-all on, the box stays checked. Otherwise the box is
            // forced off: passing "checked" takes the uncheck branch of checkOrUncheckCheckBox,
            // which also hides the toolbar and, unless a show-all or hide-all is pending, empties
            // the selection.
            if (isSelectAllCheckBoxChecked && pageNumber > 1) {
                updateList();
            } else {
                checkOrUncheckCheckBox("checked");
            }

        }

    }

    /**
     * Pushes the highlight flag and the selection to the adapter and redraws every row.
     */
    private void updateList() {
        adapter.setHighLightAllItem(highLightAllPosts);
        adapter.setSelectedItemsList(recognitionIdList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Empties the selection in place, keeping the instance the adapter holds; the adapter refresh
     * is skipped if the adapter does not exist yet.
     */
    private void clearSelectedFlaggedPostsIdList() {
        recognitionIdList.clear();
        if (adapter != null) {
            adapter.setHighLightAllItem(highLightAllPosts);
            adapter.setSelectedItemsList(recognitionIdList);
            adapter.notifyDataSetChanged();
        }
    }

    private void clearFlaggedList() {
        activityFeedsDataList.clear();
    }

    @Override
    public void onClick(View view) {

        // Single-post requests set the activity's bulk service count to 1 first, while two or more
        // selected posts go through sendBulkShowOrHideRequests. The remaining ids open profiles,
        // user lists, the recognized-people dialog or a reward.
        switch (view.getId()) {

            case R.id.checkbox_text:
                // The tag is the box state before this click. Turning select-all on adds every
                // loaded id not already selected, so manual picks are kept and no id is
                // duplicated. The box itself only changes, in checkOrUncheckCheckBox, when posts
                // are loaded.
                if (view.getTag().toString().equals("unchecked")) {
                    isSelectAllCheckBoxChecked = true;
                    highLightAllPosts = true;
                    for (ActivityFeedsData feedsData : activityFeedsDataList) {
                        if (!recognitionIdList.contains(feedsData.getId())) {
                            recognitionIdList.add(feedsData.getId());
                        }
                    }
                } else {
                    isSelectAllCheckBoxChecked = false;
                    highLightAllPosts = false;
                }
                if (activityFeedsDataList.size() > 0) {
                    checkOrUncheckCheckBox(view.getTag().toString());
                }
                hideKeyBoard(view);
                break;

            case R.id.itemCheck:
                singleItemCheck((ActivityFeedsData) view.getTag());
                break;

            case R.id.dismiss_layout:

                // A card's button acts on its own post only (requests send the list's first id), so
                // the selection is replaced by the post's id, before the null check: a null id can
                // enter the list. The same holds for show_layout and the "hidden" labels below.
                ActivityFeedsData activityFeedsData = (ActivityFeedsData) view.getTag();
                recognitionIdList.clear();
                if (!recognitionIdList.contains(activityFeedsData.getId())) {
                    recognitionIdList.add(activityFeedsData.getId());
                }
                if (activityFeedsData.getId() != null) {

                    String[] actions = activityFeedsData.getActions();

                    // The flag is dismissed without confirmation when actions[0] holds the dismiss
                    // label.
                    if (actions[0].equals(Utils.getStringResource(R.string.af_att_dismiss_flag))) {
                        ((AdminActivity) context).setBulkServiceCount(1);
                        sendDismissFlagServiceCall(recognitionIdList);
                    }

                }


                break;

            case R.id.show_layout:

                ActivityFeedsData activityFeedsData1 = (ActivityFeedsData) view.getTag();
                recognitionIdList.clear();
                if (!recognitionIdList.contains(activityFeedsData1.getId())) {
                    recognitionIdList.add(activityFeedsData1.getId());
                }
                if (activityFeedsData1.getId() != null) {

                    String[] actions = activityFeedsData1.getActions();

                    // actions[1] is compared to the hide label: hiding asks for confirmation,
                    // while any other label shows the post at once with hidden set to "false".
                    if (actions[1].equals(Utils.getStringResource(R.string.af_att_hide_post))) {
                        showDismissOrCancelRecognitionDialog(activityFeedsData1, "Hide Post");

                    } else {
                        ((AdminActivity) context).setBulkServiceCount(1);
                        sendHidePostServiceCall("false", recognitionIdList);

                    }

                }


                break;

            case R.id.i_feed_sender:
            case R.id.i_feed_recipient:
            case R.id.i_feed_redeem_user:
                //navigate to user profile
                navigateToUserProfile((String) view.getTag(view.getId()));
                break;

            case R.id.tv_feed_comments_count:
                ActivityFeedsData feedsData = (ActivityFeedsData) view.getTag();
                feedsData = Utils.setAllFeedData(feedsData);
                fragmentCommunicationListener.getUsersInPost(feedsData, "Comments");

                break;
            case R.id.tv_feed_high_five_count:
                ActivityFeedsData feedsData1 = (ActivityFeedsData) view.getTag();
                feedsData1 = Utils.setAllFeedData(feedsData1);
                fragmentCommunicationListener.getUsersInPost(feedsData1, "High-5");
                break;
            // views whose ids are assigned in code
            case 1:
            case 2:
            case 11:
                navigateToUserProfile((String) view.getTag());
                break;
            case 3:
                fragmentCommunicationListener.showPeopleRecognizedDialog((ActivityFeedsData) view.getTag());
                // The selection toolbar is hidden as the dialog opens.
                hideCustomActionBar();
                break;
            case 4:
                RewardsDataModel rewardsDataModel = (RewardsDataModel) view.getTag();
                Log.d("reward data", rewardsDataModel.getName());
                // Rewards that cannot be redeemed are ignored here;
                // redirectToRewardDetailsActivity shows an error for them instead.
                if (rewardsDataModel.isCan_be_redeemed()) {
                    fragmentCommunicationListener.getReward(rewardsDataModel.getId());
                }
                break;
            case R.id.tv_feed_pts:
                ActivityFeedsData activityFeedsData2 = (ActivityFeedsData) view.getTag();
                // Replaces the selection with this post and shows it, with hidden set to "false"
                // and no confirmation.
                recognitionIdList.clear();
                if (!recognitionIdList.contains(activityFeedsData2.getId())) {
                    recognitionIdList.add(activityFeedsData2.getId());
                }
                if (activityFeedsData2.getId() != null) {

                    ((AdminActivity) context).setBulkServiceCount(1);
                    sendHidePostServiceCall("false", recognitionIdList);
                }


                break;

            case R.id.recognition_back_icon:
                // Back leaves selection mode: the selection is emptied and the current tag is
                // replayed, which unchecks a checked box and hides the toolbar.
                isDismissOrHide = false;
                recognitionIdList.clear();
                highLightAllPosts = false;
                checkOrUncheckCheckBox(selectAllCheckBoxText.getTag().toString());
                break;
            case R.id.cancel_text:

                // Same reset as back, plus closing the confirmation dialog.
                recognitionIdList.clear();
                highLightAllPosts = false;
                isDismissOrHide = false;
                cancelDismissCancelDialog();
                checkOrUncheckCheckBox(selectAllCheckBoxText.getTag().toString());

                break;
            case R.id.approve_or_deny_txt:

                // The tags set in showDismissOrCancelRecognitionDialog choose the action, so the
                // strings must match exactly. One selected id goes through the single request with
                // a bulk count of 1; for example, three selected posts make one
                // sendBulkShowOrHideRequests call.
                if (view.getTag().equals("Dismiss Flag")) {

                    cancelDismissCancelDialog();
                    ((AdminActivity) context).setBulkServiceCount(1);
                    sendDismissFlagServiceCall(recognitionIdList);

                } else if (view.getTag().equals("Hide Post")) {

                    cancelDismissCancelDialog();
                    if (recognitionIdList.size() == 1) {
                        ((AdminActivity) context).setBulkServiceCount(1);
                        sendHidePostServiceCall("true", recognitionIdList);
                    } else {
                        ((AdminActivity) context).sendBulkShowOrHideRequests("true", recognitionIdList);
                    }
                } else if (view.getTag().equals("Cancel")) {
                    cancelDismissCancelDialog();

                } else if (view.getTag().equals("Show Post")) {

                    cancelDismissCancelDialog();
                    if (recognitionIdList.size() == 1) {
                        ((AdminActivity) context).setBulkServiceCount(1);
                        sendHidePostServiceCall("false", recognitionIdList);
                    } else {
                        ((AdminActivity) context).sendBulkShowOrHideRequests("false", recognitionIdList);
                    }
                }


                break;
            case R.id.show_all_redemptions:

                // Marks a pending show-all, so checkOrUncheckCheckBox keeps the selection until
                // updateHiddedOrShowStatus; showing needs no confirmation.
                isDismissOrHide = true;

                if (recognitionIdList.size() == 1) {
                    ((AdminActivity) context).setBulkServiceCount(1);
                    sendHidePostServiceCall("false", recognitionIdList);
                } else {
                    ((AdminActivity) context).sendBulkShowOrHideRequests("false", recognitionIdList);
                }

                break;

            case R.id.hide_all_redemptions:

                isDismissOrHide = true;

                // Hiding all selected posts waits for confirmation; the null post leaves the
                // cancel button's tag empty.
                showDismissOrCancelRecognitionDialog(null, "Hide Post");


                break;

            case R.id.tv_feed_redeemed_pts:

                ActivityFeedsData activityFeedData = (ActivityFeedsData) view.getTag();
                // Replaces the selection with this post and shows it without confirmation, as for
                // tv_feed_pts.
                recognitionIdList.clear();
                if (!recognitionIdList.contains(activityFeedData.getId())) {
                    recognitionIdList.add(activityFeedData.getId());
                }
                if (activityFeedData.getId() != null) {

                    ((AdminActivity) context).setBulkServiceCount(1);
                    sendHidePostServiceCall("false", recognitionIdList);
                }


                break;

            case R.id.notes_text:
                ActivityFeedsData postData = (ActivityFeedsData) view.getTag();
                fragmentCommunicationListener.getUsersInPost(postData, "Notes");

                break;

            case R.id.redemption_checkbox:
                // Same toggle as itemCheck.
                singleItemCheck((ActivityFeedsData) view.getTag());

                break;
            default:
                break;
        }


    }

    /**
     * Builds a two-button confirmation dialog. SelectedTextTag picks the confirm label and the tag
     * that onClick's approve_or_deny_txt case reads; a value outside the four cases leaves the
     * confirm button without a label or tag.
     */
    private void showDismissOrCancelRecognitionDialog(ActivityFeedsData activityFeedsData, String SelectedTextTag) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View recognitionDialogView = inflater.inflate(R.layout.dialog_dismiss_or_hide_recognition, parent);
        builder.setView(recognitionDialogView);
        TextView recognitionDialogTitle = (TextView) recognitionDialogView.findViewById(R.id.recognition_dialog_title);
        recognitionDialogTitle.setTextColor(Theming.getColor("message_text"));
        TextView approveDenyText = (TextView) recognitionDialogView.findViewById(R.id.approve_or_deny_txt);
        TextView cancelText = (TextView) recognitionDialogView.findViewById(R.id.cancel_text);

        approveDenyText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        cancelText.setTag(activityFeedsData);

        switch (SelectedTextTag) {

            case "Dismiss Flag":
                approveDenyText.setText(getStringResource(R.string.af_att_dismiss_flag));
                approveDenyText.setTag("Dismiss Flag");
                recognitionDialogTitle.setText(getStringResource(R.string.recognition_dialog_title_msg));
                break;

            case "Hide Post":

                approveDenyText.setText(getStringResource(R.string.af_att_hide_post));
                approveDenyText.setTag("Hide Post");
                recognitionDialogTitle.setText(getStringResource(R.string.recognition_dialog_title_msg));
                break;
            case "Cancel":
                approveDenyText.setText(getStringResource(R.string.srf_cancel_text));
                approveDenyText.setTag("Cancel");
                recognitionDialogTitle.setText(getStringResource(R.string.recognition_dialog_title_msg));

                break;
            case "Show Post":
                //when the SelectedTextTag is show post
                approveDenyText.setText(getStringResource(R.string.af_att_show_post));
                approveDenyText.setTag("Show Post");
                recognitionDialogTitle.setText(getStringResource(R.string.recognition_dialog_title_msg));
                break;
            default:
                break;

        }

        cancelText.setText(getStringResource(R.string.af_cancel_text));
        recognitionDialogTitle.setBackgroundColor(Theming.getColor("post_comments_bg"));
        approveDenyText.setBackgroundColor(Theming.getColor("active_text"));
        cancelText.setBackgroundColor(Theming.getColor("button_inactive"));
        TextView applyWhiteColor [] = {approveDenyText, cancelText};
        Utils.applyColorToTextViewsArray(applyWhiteColor, Theming.getColor("action_bar_text"));

        // The dialog is kept so that the confirm and cancel handlers can close it.
        dismissCancel = builder.create();
        dismissCancel.show();

    }

    private void cancelDismissCancelDialog() {
        // Does nothing if no dialog has been created yet.
        if (dismissCancel != null) {
            dismissCancel.cancel();
        }
    }

    private void sendDismissFlagServiceCall(ArrayList<String> postIdList) {

        ((AdminActivity) context).registerDismissFlagService(postIdList);
    }

    /**
     * hidden is the string "true" to hide or "false" to show, passed unchanged to the activity.
     */
    private void sendHidePostServiceCall(String hidden, ArrayList<String> postIdList) {
        ((AdminActivity) context).registerHidePostRequest(hidden, postIdList);
    }

    /**
     * Only the page number is reset; previousTotal and loading keep their values.
     */
    public void resetPageNumer() {
        pageNumber = 1;
    }

    /**
     * Replaces the selection with every loaded post's id in list order, without the duplicate
     * check that select-all uses.
     */
    private void getAllRecognitionIdsToHideOrShow() {
        recognitionIdList.clear();
        for (int i = 0; i < activityFeedsDataList.size(); i++) {
            recognitionIdList.add(activityFeedsDataList.get(i).getId());
        }
    }

    /**
     * tag is the box's current state. From "unchecked" with select-all on, it shows the tick and
     * the toolbar; from "unchecked" otherwise, or from any other tag, it leaves the box unchecked
     * and hides the toolbar. Both off paths clear the selection unless a show-all or hide-all is
     * pending.
     */
    private void checkOrUncheckCheckBox(String tag) {

        if (tag.equals("unchecked")) {
            if (isSelectAllCheckBoxChecked) {
                selectAllCheckBoxText.setText(getStringResource(R.string.redemption_approve_tickmark_text));
                selectAllCheckBoxText.setTextColor(Theming.getColor("icon_active"));
                selectAllCheckBoxText.setTag("checked");
                updateList();
                showCustomActionBar();
            } else {
                if (!isDismissOrHide) {
                    clearSelectedFlaggedPostsIdList();
                }

                updateList();
                hideCustomActionBar();
            }
        } else {
            selectAllCheckBoxText.setText("");
            selectAllCheckBoxText.setTag("unchecked");
            if (!isDismissOrHide) {
                clearSelectedFlaggedPostsIdList();
            }

            updateList();
            hideCustomActionBar();
            isSelectAllCheckBoxChecked = false;
        }

    }

    private void showCustomActionBar() {

        // Inflates a fresh toolbar on each call and wires its show-all, hide-all and back buttons
        // to onClick; the reference kept here is what hideCustomActionBar removes.
        customToolBarView = inflater.inflate(R.layout.admin_recognition_custom_actionbar_layout, parent, false);
        customToolBarView.setBackgroundColor(Theming.getColor("action_bar_inactive"));
        ((AdminActivity) context).setCustomView(customToolBarView, false);
        LinearLayout showAllRedemptions = (LinearLayout) customToolBarView.findViewById(R.id.show_all_redemptions);
        LinearLayout hidellRedemptions = (LinearLayout) customToolBarView.findViewById(R.id.hide_all_redemptions);
        TextView backIcon = (TextView) customToolBarView.findViewById(R.id.recognition_back_icon);
        TextView showIcon = (TextView) customToolBarView.findViewById(R.id.show_icon);
        TextView showText = (TextView) customToolBarView.findViewById(R.id.show_text);
        TextView hideIcon = (TextView) customToolBarView.findViewById(R.id.hide_icon);
        TextView hideText = (TextView) customToolBarView.findViewById(R.id.hide_text);

        hideText.setText(getStringResource(R.string.af_att_hide_post));
        showText.setText(getStringResource(R.string.af_att_show_post));

        TextView applyTextColors [] = {backIcon, showIcon, hideText, hideIcon, showText};
        Utils.applyColorToTextViewsArray(applyTextColors, Theming.getColor("action_bar_text"));

        showAllRedemptions.setOnClickListener(this);
        hidellRedemptions.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        ((AdminActivity) context).addCustomViewToToolBar(customToolBarView);

    }

    private void hideCustomActionBar() {
        // Repeated calls do nothing once the toolbar is gone. The field is cleared before
        // setCustomView, so the activity receives null.
        if (customToolBarView != null) {
            ((AdminActivity) context).removeCustomView(customToolBarView);
            customToolBarView = null;
            ((AdminActivity) context).setCustomView(customToolBarView, false);

        }
    }

    public void searchFlaggedPosts() {

        // Restarts from page 1 for admins and group admins. loading is set false, so the scroll
        // listener skips its count check, and previousTotal keeps its old value. The page-1
        // response clears the list again in setPostsToUI.
        pageNumber = 1;
        clearFlaggedList();
        loading = false;
        userDataModel = YeiSessionData.getUserData();
        if (userDataModel.isAdmin() || userDataModel.isGroupAdmin()) {
            ((AdminActivity) getActivity()).registerGetAllFlaggedPostsService(pageNumber);
        }

    }

    private void singleItemCheck(ActivityFeedsData activityFeedsData) {
        // Toggles one id. Example: with selection [a], checking b gives [a, b] and keeps the
        // toolbar; unchecking a and then b empties the selection and hides the toolbar. A new
        // toolbar is inflated on each toggle that leaves ids selected.
        String selectedItemId = activityFeedsData.getId();
        if (!recognitionIdList.contains(selectedItemId)) {
            recognitionIdList.add(selectedItemId);
        } else {
            recognitionIdList.remove(selectedItemId);
        }
        if (recognitionIdList.size() > 0) {
            showCustomActionBar();
        } else {
            hideCustomActionBar();
        }
        updateList();

    }

    private void sendToCommentsHighFivesActivity(String tag, ActivityFeedsData feedData, boolean isShowKeyBoard) {

            ActivityFeedsData activityFeedsData = feedData;
            // The post is sent as an extra, with a flag marking the launch as coming from flagged
            // posts; the selection toolbar is hidden afterwards.
            Intent redirectToActivity = new Intent(context, CommentsHighFivesActivity.class);
            redirectToActivity.putExtra("Post Fragment Tag", tag);
            redirectToActivity.putExtra("ACTIVITY_FEED", activityFeedsData);
            redirectToActivity.putExtra("IS_SHOW_KEY_BOARD", isShowKeyBoard);
            redirectToActivity.putExtra("from flagged posts", true);
            // Started from the host activity with COMMENTS_HIGH_FIVES_ACTIVITY_REQUEST_CODE, so the result goes to the
            // activity, not to this fragment.
            getActivity().startActivityForResult(redirectToActivity, AppConstants.COMMENTS_HIGH_FIVES_ACTIVITY_REQUEST_CODE);
            hideCustomActionBar();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement FragmentCommunicationListener; otherwise attaching fails with a
        // ClassCastException naming the context.
        try {
            fragmentCommunicationListener = (FragmentCommunicationListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()

                    + " must implement OnFragmentInteractionListener");
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The listener is dropped on detach, so the click cases that use it need an attached
        // fragment.
        fragmentCommunicationListener = null;

    }

    /**
     * redirect user to another userprofile
     *
     * @param userId of user
     */
    private void navigateToUserProfile(final String userId) {
        redirectToUserProfile(userId);
        // The selection toolbar is hidden when leaving for a profile.
        hideCustomActionBar();

    }

    private ActivityFeedsData addRecognitionPost(ActivityFeedsData dummyFeedData, String userId) {
        // Fills in recipient ids, the current user's high-five state, rendering data, company and
        // skill tags and a relative date on the same object, then returns it; the post needs a
        // created date.
        dummyFeedData.setRecipientsIds();
        dummyFeedData.setTempHighFive(Utils.activeUsersCheckForHighFive(dummyFeedData, userId));//if act user give high 5
        Utils.setRecognitionFeedRenderingData(context, dummyFeedData, AdminFlaggedPostsFragment.this);
        dummyFeedData.setCompanyTag();
        dummyFeedData.setSkillTag();
        dummyFeedData.setConvertedDate(Utility.getDateDifference(new Date(dummyFeedData.getCreatedDate().getTime())));
        return dummyFeedData;
    }

    private ActivityFeedsData addRedemptionPost(final ActivityFeedsData dummyFeedData) {
        // The object returned by setAllRedemptionDetails is the one that gets the rendering data
        // and the relative date.
        ActivityFeedsData data = Utils.setAllRedemptionDetails(dummyFeedData);
        Utils.setRedemptionFeedRenderingData(context, data, AdminFlaggedPostsFragment.this);
        data.setConvertedDate(Utility.getDateDifference(new Date(data.getCreatedDate().getTime())));
        return data;
    }

    public void redirectToRewardDetailsActivity(RewardsDataModel rewardsDataModel) {
        // Only redeemable rewards open the details screen; others get an error dialog.
        if (rewardsDataModel.isCan_be_redeemed()) {
            redirectToRewardDetails(rewardsDataModel);
        } else {
            showErrorDialog(getStringResource(R.string.reward_visibility_not_authorized), getStringResource(R.string.error_dialog_title));
        }
    }

    private void redirectToRewardDetails(RewardsDataModel rewardsDataModel) {
        Intent rewardDetailsActivity = new Intent(context, RewardDetailsActivity.class);
        rewardDetailsActivity.putExtra("REWARD_OBJ", rewardsDataModel);
        // Started from the fragment with REWARD_DETAILS_REQUEST_CODE, so the result comes back to this
        // fragment.
        startActivityForResult(rewardDetailsActivity, AppConstants.REWARD_DETAILS_REQUEST_CODE);
    }

    public void launchComentsHifiScreen(String tag, ActivityFeedsData activityFeedsData, boolean isShowKeyboard) {
        sendToCommentsHighFivesActivity(tag, activityFeedsData, isShowKeyboard);
    }

    public void showNotesListscreen(ActivityFeedsData postData) {

        ArrayList<FlagComment> flagComments = new ArrayList<>();
        SenderDataModel senderDataModel;

        // Keeps only flags whose user id resolves to a known user, each given its sender data.
        // Example: if two of three flags resolve, those two replace the list; if none resolve, the
        // original flags stay. The comments screen then opens in Notes mode without the keyboard.
        for (FlagComment flagComment : postData.getFlags()) {
            if (flagComment.getUser_id() != null) {
                senderDataModel = yeiDataSource.getUserById(flagComment.getUser_id());
                if (senderDataModel != null) {
                    flagComment.setSenderData(senderDataModel);
                    flagComments.add(flagComment);
                }

            }

        }
        if (flagComments.size() > 0) {
            postData.setFlags(flagComments);
        }

        sendToCommentsHighFivesActivity("Notes", postData, false);
    }

    public void updateHiddedOrShowStatus(ArrayList<String> hiddenOrShowingIdList, String hideOrShowStatus) {

        // A non-null status marks every loaded post whose id is listed as hidden ("true") or shown
        // (any other value). A null status removes at most one post, the first whose id is listed;
        // the break stops the loop right after the removal, so the changed list is not iterated
        // further.
        if (hideOrShowStatus != null) {
            if (hiddenOrShowingIdList != null && hiddenOrShowingIdList.size() > 0) {
                for (ActivityFeedsData activityFeedsData : activityFeedsDataList) {
                    if (hiddenOrShowingIdList.contains(activityFeedsData.getId())) {
                        if (hideOrShowStatus.equals("true")) {
                            activityFeedsData.setHidden(true);
                        } else {
                            activityFeedsData.setHidden(false);
                        }
                    }
                }
            }

        } else {
            List<ActivityFeedsData> feedsDataList = activityFeedsDataList;

            if (hiddenOrShowingIdList != null && hiddenOrShowingIdList.size() > 0) {
                for (ActivityFeedsData activityFeedsData : feedsDataList) {
                    if (hiddenOrShowingIdList.contains(activityFeedsData.getId())) {
                        feedsDataList.remove(activityFeedsData);
                        break;

                    }
                }
                activityFeedsDataList = feedsDataList;
            }

        }

        // Afterwards the selection state is fully reset: with the flags false, replaying the box
        // tag unchecks the box and hides the toolbar. The selection is cleared again for an empty
        // list, where the box is left as it was.
        highLightAllPosts = false;
        isSelectAllCheckBoxChecked = false;
        isDismissOrHide = false;
        if (activityFeedsDataList.size() > 0 && selectAllCheckBoxText != null) {
            checkOrUncheckCheckBox(selectAllCheckBoxText.getTag().toString());
        }
        clearSelectedFlaggedPostsIdList();
        adapter.setActivityFeedsDataList(activityFeedsDataList);
        adapter.notifyDataSetChanged();


    }

}
