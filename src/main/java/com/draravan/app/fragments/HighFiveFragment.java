/*
 * Shows the people who high-fived a recognition feed item and lets the viewer send their own high
 * five or follow and unfollow those people. The feed and a flagged-posts flag come in through the
 * arguments. onCreateView reads them with the session user, then initializeControls decides
 * whether the high-five button is hidden, inactive or active. Sending and following go out through
 * the HighFiveListener host. The host later calls updateView with the refreshed feed, or
 * updateCoworkerStatus after a follow change. The adapter is given a mixed list whose first item
 * is the feed itself, followed by the high-fiving users.
 */
package com.draravan.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.activities.CommentsHighFivesActivity;
import com.draravan.app.adapters.HighFiveAdapter;
import com.draravan.app.data.ActivityFeedsData;
import com.draravan.app.datamodels.SenderDataModel;
import com.draravan.app.datamodels.UserDataModel;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.interfaces.HighFiveListener;
import com.draravan.app.utils.AppConstants;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utility;
import com.draravan.app.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Shows the users who high-fived a recognition.
 */
public class HighFiveFragment extends BaseFeedsFragment implements View.OnClickListener {

    private Context context;
    private List<SenderDataModel> highFivesList;
    private ActivityFeedsData activityFeedsData;
    private UserDataModel userDataModel;
    /**
     * Set from the attached context. Both high-five sending and follow toggling go through it.
     */
    private HighFiveListener highFiveListener;
    private FloatingActionButton floatingActionButton;
    private HighFiveAdapter highFiveAdapter;
    /**
     * The parent of the last tapped follow icon. updateCoworkerStatus changes that row directly,
     * so a follow tap must come before it.
     */
    private LinearLayout toggleLayout;
    private boolean isHighFiveEnabled;
    private boolean isFromFlaggedPosts;

    public static HighFiveFragment newInstance(ActivityFeedsData activityFeedsData,boolean isFromFlaggedPostsScreen) {
        HighFiveFragment highFiveFragment = new HighFiveFragment();
        Bundle bundleHighFiveData = new Bundle();
        bundleHighFiveData.putSerializable("ACTIVITY_FEED", activityFeedsData);
        bundleHighFiveData.putBoolean("from flagged posts",isFromFlaggedPostsScreen);
        highFiveFragment.setArguments(bundleHighFiveData);
        return highFiveFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the first attach assigns it. A context that does not implement HighFiveListener
        // fails with ClassCastException here.
        if (highFiveListener == null)
            highFiveListener = (HighFiveListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View highFiveView = inflater.inflate(R.layout.fragment_high_fived_users_layout, container, false);
        highFiveView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Arguments and session data are read before initializeControls, which needs the feed, the
        // user and the high-five setting.
        activityFeedsData = (ActivityFeedsData) getArguments().getSerializable("ACTIVITY_FEED");
        Utils.setRecognitionFeedRenderingData(context, activityFeedsData,this);
        isFromFlaggedPosts = getArguments().getBoolean("from flagged posts");
        userDataModel = YeiSessionData.getUserData();
        isHighFiveEnabled=YeiSessionData.isHighFiveEnabled();
        initializeControls(highFiveView);
        return highFiveView;
    }

    private void initializeControls(View highFiveView) {
        TextView tvHighFived = (TextView) highFiveView.findViewById(R.id.tv_high_fived);
        TextView tvCancelIcon = (TextView) highFiveView.findViewById(R.id.tv_cancel_icon);
        TextView view = (TextView) highFiveView.findViewById(R.id.floating_circle);
        TextView tvSendHighFiveIcon = (TextView) highFiveView.findViewById(R.id.floating_icon_text);
        RecyclerView rvHivedUsers = (RecyclerView) highFiveView.findViewById(R.id.rv_high_fived_users);
        View flHighFive = highFiveView.findViewById(R.id.fl_high_five);
        // pgrBar is inherited and starts hidden. It becomes visible only during a follow toggle.
        pgrBar = (ProgressBar) highFiveView.findViewById(R.id.pgr_bar);
        pgrBar.setVisibility(View.GONE);
        tvCancelIcon.setVisibility(View.GONE);
        // Registers this fragment with the base class so its onClick receives taps.
        setListener(this);
        highFiveView.setBackgroundColor(Theming.getColor("screen_bg"));
        floatingActionButton = (FloatingActionButton) highFiveView.findViewById(R.id.fab);
        floatingActionButton.setImageResource(R.drawable.high_five);
        floatingActionButton.setVisibility(View.VISIBLE);
        activityFeedsData.getRecipients();
        // The high-five area is hidden for flagged posts and when high fives are off for the
        // session. Otherwise the button stays visible and is made active or inactive.
        if (!isFromFlaggedPosts) {
        if (isHighFiveEnabled) {
            flHighFive.setVisibility(View.VISIBLE);

            // A feed this user has already high-fived gets the inactive button.
            if (!activityFeedsData.isFeedHighFied()) {
                activityFeedsData.setRecipients();
                // A private feed is inactive for anyone who is neither a recipient nor the sender,
                // whatever their balance.
                if(activityFeedsData.getPrivacy().equals("private") && !activityFeedsData.getRecipientsIds().contains(userDataModel.getId()) && !activityFeedsData.getSenderData().getId().equals(userDataModel.getId())){
                    disableHiFiIcon();
                }
                else if (userDataModel.getGivingBalance() >= AppConstants.HIGH_FIVE_VALUE) {
                    floatingActionButton.setBackgroundTintList(ColorStateList.valueOf(Theming.getColor("icon_active")));
                    // Only the active branch attaches a click listener, so taps on an inactive
                    // button do nothing.
                    floatingActionButton.setOnClickListener(this);
                } else {
                    disableHiFiIcon();
                }
            }
            else {
                disableHiFiIcon();
            }
            tvSendHighFiveIcon.setText(getStringResource(R.string.feed_high_5_icon_text));
        } else {
            flHighFive.setVisibility(View.GONE);
        }
        }
        else{
            flHighFive.setVisibility(View.GONE);
        }

        tvHighFived.setText(getStringResource(R.string.hf_ppl_hivefive));
        // Must be set before getList, which appends this list after the feed header.
        highFivesList = activityFeedsData.getHigh_fives();
        highFiveAdapter = new HighFiveAdapter(context, getList(activityFeedsData),true);
        highFiveAdapter.setListener(this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);

        rvHivedUsers.setLayoutManager(mLayoutManager);
        rvHivedUsers.setAdapter(highFiveAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Ids 1 and 2 are assigned in code, not from R.id
            case 1:
                redirectToUserProfile((String) v.getTag());
                break;
            case 2:
                redirectToUserProfile((String) v.getTag());
                break;
            case R.id.i_feed_sender:
                String senderId = (String) v.getTag(v.getId());
                redirectToUserProfile(senderId);
                break;
            case R.id.i_feed_recipient:
                String recipientId = (String) v.getTag(v.getId());
                redirectToUserProfile(recipientId);
                break;
            case R.id.i_high_five_user:
                String userId = (String) v.getTag(v.getId());
                redirectToUserProfile(userId);
                break;
            // The button and its label text both send a high five.
            case R.id.fab:
                sendHighFivePoints();
                break;

            case R.id.floating_icon_text:

                  sendHighFivePoints();

                break;
            case R.id.tv_user_name:
                String userName = (String) v.getTag();
                redirectToUserProfile(userName);
                break;
            case R.id.tv_follow_unfollow_icon:
                toggleLayout = (LinearLayout) v.getParent();
                // Toggles the follow state for the user id stored as the icon's tag.
                toggleFollowStatus(v);
                break;

        }
    }

    private void toggleFollowStatus(View v) {
        String coworkerId = (String) v.getTag();
        // The progress bar is handed to the listener along with the user id.
        pgrBar.setVisibility(View.VISIBLE);
        highFiveListener.followUnFollow(pgrBar,coworkerId);

    }

    /**
     * Sends high five points through the listener
     */
    private void sendHighFivePoints() {
        // Nothing is sent without a feed, a recipients list and a true result from
        // calculatingPoints.
        if (activityFeedsData != null) {
            ArrayList<SenderDataModel> recipientsList = activityFeedsData.getRecipients();
            if (recipientsList != null)
                if (calculatingPoints(activityFeedsData))
                    highFiveListener.sendHighFive(activityFeedsData.getId(), highFivePoints, sizeOfRecipients, "","High-5 Screen");
        }

    }

    /**
     * Refreshes the displayed data with the given feed
     *
     * @param obj activityFeedsData
     * @return returns refreshed activityFeedsData
     */
    public ActivityFeedsData updateView(ActivityFeedsData obj) {
        // Skipped when detached because resources and views are unavailable. obj is returned
        // either way.
        if (isAdded()) {
            try {
                floatingActionButton.setImageResource(R.drawable.high_five);
                // The button is made inactive after any refresh, whatever the new state of the
                // feed.
                disableHiFiIcon();
                // Removing the list from itself empties the old list before the field points to
                // the new feed's high fives.
                this.highFivesList.removeAll(highFivesList);
                this.highFivesList = obj.getHigh_fives();
                obj.setRecipientsIds();
                obj.setConvertedDate(Utility.getDateDifference(new Date(obj.getCreatedDate().getTime())));
                // Points are shown only when the session user is the sender or one of the
                // recipients, with the sender id compared ignoring case.
                obj.isPointsShow = (obj.getSenderData().getId().equalsIgnoreCase(userDataModel.getId()) || obj.getRecipientsIds().contains(userDataModel.getId()));
                Utils.setRecognitionFeedRenderingData(context, obj,this);
                obj.setTempHighFive(Utils.activeUsersCheckForHighFive(obj, userDataModel.getId()));
                // Reads the feed given at creation, which this method never replaces, so a "slack"
                // source carries over to the refreshed feed.
                if("slack".equals(this.activityFeedsData.getSource())) {
                    obj.setSource("slack");
                }

                highFiveAdapter.setList(getList(obj));
                highFiveAdapter.setFollowingUsers(Utils.followingUsers());
                highFiveAdapter.notifyDataSetChanged();

            } catch (Exception e) {
                Log.e(TAG, e);
            }
        }
        return obj;
    }

    public void updateCoworkerStatus() {
        // Reloads the followed users so every row's follow state is redrawn, then patches the last
        // tapped row.
        highFiveAdapter.setFollowingUsers(Utils.followingUsers());
        highFiveAdapter.notifyDataSetChanged();
        // Update the follow toggle of the tapped row directly
        TextView tvFollowStatus = (TextView) toggleLayout.findViewById(R.id.tv_follow_unfollow_text);
        TextView tvFollowIcon = (TextView) toggleLayout.findViewById(R.id.tv_follow_unfollow_icon);
        // The toggle direction comes from the current label, which must match the follow string
        // resource for this branch to switch the row to unfollow.
        if (tvFollowStatus.getText().toString().equals(getStringResource(R.string.bfa_follow))) {
            ((CommentsHighFivesActivity)context).sendEventInfo("Follow");
            tvFollowStatus.setTextColor(Theming.getColor("unfollow_user"));
            tvFollowIcon.setTextColor(Theming.getColor("unfollow_user"));
            tvFollowStatus.setText(getStringResource(R.string.bfa_unfollow));
        } else {
            ((CommentsHighFivesActivity)context).sendEventInfo("Unfollow");

            tvFollowStatus.setTextColor(Theming.getColor("icon_active"));
            tvFollowIcon.setTextColor(Theming.getColor("icon_active"));

            tvFollowStatus.setText(getStringResource(R.string.bfa_follow));
        }
    }

    /**
     * Builds the adapter list with the feed as its first item and the high fives after it. With no
     * high fives the list holds only the feed.
     */
    private List<Object> getList(ActivityFeedsData activityFeed) {
        List<Object> list = new ArrayList<>();
        list.add(activityFeed);
        if (highFivesList != null) {
            if (highFivesList.size() > 0) {

                list.addAll(highFivesList);
            }
        }
        return list;
    }


    /**
     * Clearing the listener makes button taps do nothing until an active state is set again.
     */
    private void disableHiFiIcon() {
        floatingActionButton.setBackgroundTintList(ColorStateList.valueOf(Theming.getColor("icon_inactive")));
        floatingActionButton.setOnClickListener(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Follow states are refreshed for REDIRECT_USER_PROFILE_ACTIVITY_REQUEST_CODE whatever the result code.
        if (requestCode == AppConstants.REDIRECT_USER_PROFILE_ACTIVITY_REQUEST_CODE) {
            // Follow states may change on the profile screen, so the row follow states are
            // reloaded on return.
            highFiveAdapter.setFollowingUsers(Utils.followingUsers());
            highFiveAdapter.notifyDataSetChanged();
        }

    }
}
