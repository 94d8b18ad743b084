/*
 * Shows one user's profile screen inside a host activity: picture or initials, follower and
 * following counts, a profile info card, "most recognized for" tags, and the latest recognition
 * and redemption posts. newInstance stores the user model and a status string in the arguments,
 * and onCreateView reads them before setColors and setUserData use them. The host pushes feed
 * posts in through setRecognitionData and setRedemptionData. Clicks either launch other activities
 * for a result or call back into the host through the two listener interfaces. onActivityResult
 * then asks the host (cast to UserProfileActivity) to reload or redirect. Whether the profile id
 * matches userDataModel's id decides the follow and send-points actions, the popups shown, the
 * onResume refresh and the result handling.
 */
package com.draravan.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.activities.BaseActivity;
import com.draravan.app.activities.FollowingOrFollowersActivity;
import com.draravan.app.activities.RewardDetailsActivity;
import com.draravan.app.activities.SendRecognitionActivity;
import com.draravan.app.activities.UserProfileActivity;
import com.draravan.app.activities.UserProfileIndividualActivityFeeds;
import com.draravan.app.adapters.holders.RecognitionsHolder;
import com.draravan.app.adapters.holders.RedemptionsHolder;
import com.draravan.app.data.ActivityFeedsData;
import com.draravan.app.datamodels.RewardsDataModel;
import com.draravan.app.datamodels.TagsDataModel;
import com.draravan.app.datamodels.UserDataModel;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.interfaces.FragmentCommunicationListener;
import com.draravan.app.interfaces.UserProfileListener;
import com.draravan.app.utils.AppConstants;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class UserProfileFragment extends BaseFeedsFragment implements View.OnClickListener {
    private ImageView ivUser;
    private TextView tvUserProfileInitials, tvFollowingBgCircle, tvFollowersBgCircle, tvJobTitle, tvUserDesc, tvStartDateText, tvStartDate, tvBirthDateText, tvBirthDate,
            tvFollowingCount, tvFollowersCount, tvFollowing, tvFollowers, tvMostRecognizedFor, tvRecognition, tvRedemptions, tvViewMoreMostRecognized,
            tvViewMoreRecognition, tvViewMoreRedemptions, tvFollowUnFollowCircle, tvFollowUnFollowIcon, tvFollowUnFollow,
            tvSendRecognitionCircle, tvSendRecognitionIcon, tvSendPoints, noRecognitionsMsg, noRedemptionsMsg, noTagsMsg;
    private FrameLayout flViewMoreMostRecognized;
    private LinearLayout llFollowingUser, llFollowers, llFollowUnFollow, llSendRecognition, llUserInfo, recognitionLyt, redemptionLyt, llUserProfileTags;
    private View userProfileView, jobTitleView;
    private Context context;
    private CardView cvUserInfo;
    private RecognitionsHolder recognitionsHolder;
    private RedemptionsHolder redemptionsHolder;
    private RelativeLayout birthDatelayout, startDatelayout;

    private FragmentCommunicationListener fragmentCommunicationListener;

    /**
     * The profile being shown. It is replaced by Utils.updateCurrentUserData before launches and
     * by the session user in onResume, so later reads may see a newer object than the one passed
     * to newInstance.
     */
    private UserDataModel currentUserDataModel;
    private UserProfileListener userProfileListener;
    /**
     * Read from the "message" argument. A value equal, ignoring case, to "Coworker" shows the
     * follow and send-recognition actions and hides both count blocks.
     */
    private String userStatus;
    /**
     * Set only by redirectToRewardDetails and read when REWARD_DETAILS_REQUEST_CODE returns, to
     * decide which reward cache category to clear.
     */
    private RewardsDataModel rewardsDataModel;
    /**
     * Holds the post view last clicked under case 3, so showRecognizedPeopleDialog can later read
     * its ActivityFeedsData tag.
     */
    private View recognizedView;
    /**
     * Set by the fl_send_recog and rl_tags clicks and sent as TAGS_DATA with every individual-feed
     * launch, so a tag picked earlier stays attached to later launches.
     */
    private TagsDataModel tagsDataModel;


    /**
     * Stores the model and status under "USER_PROFILE_DATA" and "message", the same keys
     * onCreateView reads back. Both values must be non-null, since setColors and the id
     * comparisons dereference them without checks.
     */
    public static UserProfileFragment newInstance(UserDataModel currentUserDataModel, String userStatus) {
        UserProfileFragment userProfileFragment = new UserProfileFragment();
        Bundle bundleUserData = new Bundle();
        bundleUserData.putSerializable("USER_PROFILE_DATA", currentUserDataModel);
        bundleUserData.putSerializable("message", userStatus);
        userProfileFragment.setArguments(bundleUserData);
        return userProfileFragment;
    }

    public void setCurrentUserDataModel(UserDataModel currentUserDataModel) {
        this.currentUserDataModel = currentUserDataModel;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts need the host to implement FragmentCommunicationListener and
        // UserProfileListener, or attaching throws ClassCastException. A listener assigned before
        // attach is kept rather than overwritten.
        fragmentCommunicationListener = (FragmentCommunicationListener) context;
        if (userProfileListener == null) {
            userProfileListener = (UserProfileListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs after onAttach, so getActivity() is available here. The stored context
        // must exist before onCreateView builds the recognition and redemption holders with it.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        userProfileView = inflater.inflate(R.layout.fragment_user_profile, container, false);
        // The arguments must be read before setColors and setUserData, which dereference
        // currentUserDataModel and userStatus.
        currentUserDataModel = (UserDataModel) getArguments().getSerializable("USER_PROFILE_DATA");
        userStatus = getArguments().getString("message");
        initializedControls();

        // The session's company-wide alert is taken once and then cleared in the session, so a
        // later screen reading it gets null and does not show the same popups again.
        if (null != YeiSessionData.getSessionDataInstance().getCompanyWideAlertDataModel()) {
            companyWideAlertDataModel = YeiSessionData.getSessionDataInstance().getCompanyWideAlertDataModel();
            notificationPopupDataModelArrayList = companyWideAlertDataModel.getNotificationPopupDataModelArrayList();
            YeiSessionData.getSessionDataInstance().setCompanyWideAlertDataModel(null);
        }
        setContext(context);
        setFromFeedsScreen(false);
        // Popups appear only when the company feed is disabled. A live v2 survey wins over
        // notification popups, and the popups show only when the profile id equals userDataModel's
        // id. Example: survey enabled with two live surveys gives the survey alert, even if popups
        // are pending.
        if (!YeiSessionData.isCompanyFeedEnabled()) {
            if (YeiSessionData.isSurveyV2Enabled() && YeiSessionData.getLiveSurveyV2List() != null && YeiSessionData.getLiveSurveyV2List().size() > 0) {
                showSurveyAlert();
            } else if (notificationPopupDataModelArrayList != null && notificationPopupDataModelArrayList.size() > 0 &&
                    currentUserDataModel.getId().equals(userDataModel.getId())) {
                showCompanyAndSpecialEveventALerts(null);
            }
        }

        // setColors must run before setUserData because it also sets the Coworker visibilities and
        // the follow state that setUserData leaves alone.
        setColors();
        setUserData();
        return userProfileView;
    }

    // Initialise all controls in the screen
    private void initializedControls() {
        // Looks up every view from the inflated layout. It must run after userProfileView is
        // inflated, or each lookup fails on a null view.
        ivUser = (ImageView) userProfileView
                .findViewById(R.id.i_profile_image);
        tvUserProfileInitials = (TextView) userProfileView
                .findViewById(R.id.tv_userProfileInitials);
        tvFollowingBgCircle = (TextView) userProfileView
                .findViewById(R.id.tv_following_bg_circle);
        tvFollowersBgCircle = (TextView) userProfileView
                .findViewById(R.id.tv_followers_bg_circle);
        tvFollowingCount = (TextView) userProfileView.findViewById(R.id.tv_following_users_count);
        tvFollowersCount = (TextView) userProfileView.findViewById(R.id.tv_followers_count);
        tvFollowing = (TextView) userProfileView
                .findViewById(R.id.tv_following_text);
        tvFollowers = (TextView) userProfileView
                .findViewById(R.id.tv_followers_text);
        tvJobTitle = (TextView) userProfileView.findViewById(R.id.tv_job_title);
        tvUserDesc = (TextView) userProfileView.findViewById(R.id.tv_user_desc);
        tvStartDateText = (TextView) userProfileView
                .findViewById(R.id.tv_start_date_text);
        tvStartDate = (TextView) userProfileView
                .findViewById(R.id.tv_start_date);
        tvBirthDateText = (TextView) userProfileView
                .findViewById(R.id.tv_birth_date_text);
        tvBirthDate = (TextView) userProfileView
                .findViewById(R.id.tv_birth_date);
        tvMostRecognizedFor = (TextView) userProfileView
                .findViewById(R.id.tv_most_recognized_for_text);
        tvRecognition = (TextView) userProfileView
                .findViewById(R.id.tv_recognition_text);
        tvRedemptions = (TextView) userProfileView
                .findViewById(R.id.tv_redemption_text);
        tvViewMoreMostRecognized = (TextView) userProfileView
                .findViewById(R.id.tv_view_more_most_recognized_for);
        tvViewMoreRecognition = (TextView) userProfileView
                .findViewById(R.id.tv_view_more_recognitions);
        tvViewMoreRedemptions = (TextView) userProfileView
                .findViewById(R.id.tv_view_more_redemptions);
        tvFollowUnFollowCircle = (TextView) userProfileView.findViewById(R.id.tv_follow_unfollow_circle);
        tvFollowUnFollowIcon = (TextView) userProfileView.findViewById(R.id.tv_follow_unfollow_icon);
        tvFollowUnFollow = (TextView) userProfileView.findViewById(R.id.tv_follow_unfollow_text);
        tvSendRecognitionCircle = (TextView) userProfileView.findViewById(R.id.tv_send_recog_bg_circle);
        tvSendRecognitionIcon = (TextView) userProfileView.findViewById(R.id.tv_send_recog_icon);
        tvSendPoints = (TextView) userProfileView.findViewById(R.id.tv_send_recog_text);

        cvUserInfo = (CardView) userProfileView.findViewById(R.id.user_info_card_item);
        llFollowingUser = (LinearLayout) userProfileView.findViewById(R.id.ll_following_users);
        llFollowers = (LinearLayout) userProfileView.findViewById(R.id.ll_followers);
        llFollowUnFollow = (LinearLayout) userProfileView.findViewById(R.id.ll_follow_unfollow);
        llSendRecognition = (LinearLayout) userProfileView.findViewById(R.id.ll_send_recognition);
        llUserProfileTags = (LinearLayout) userProfileView.findViewById(R.id.ll_user_profile_tags);
        llUserInfo = (LinearLayout) userProfileView.findViewById(R.id.ll_user_info);
        FrameLayout flFollowingUsers = (FrameLayout) userProfileView.findViewById(R.id.fl_following_users);
        FrameLayout flFollowers = (FrameLayout) userProfileView.findViewById(R.id.fl_followers);
        flViewMoreMostRecognized = (FrameLayout) userProfileView.findViewById(R.id.fl_view_more_most_recognized_for);
        FrameLayout flViewMoreRecognition = (FrameLayout) userProfileView.findViewById(R.id.fl_view_more_recognitions);
        FrameLayout flViewMoreRedemptions = (FrameLayout) userProfileView.findViewById(R.id.fl_view_more_redemptions);

        recognitionLyt = (LinearLayout) userProfileView.findViewById(R.id.recognition_lyt);
        redemptionLyt = (LinearLayout) userProfileView.findViewById(R.id.redemptions_lyt);
        noRecognitionsMsg = (TextView) userProfileView.findViewById(R.id.no_recognitions_msg);
        noRedemptionsMsg = (TextView) userProfileView.findViewById(R.id.no_redemptions_msg);
        noTagsMsg = (TextView) userProfileView.findViewById(R.id.no_tags_msg);
        jobTitleView = userProfileView.findViewById(R.id.view_user_info);
        userProfileView.findViewById(R.id.view_user_desc);
        startDatelayout = (RelativeLayout) userProfileView.findViewById(R.id.rl_start_date);
        birthDatelayout = (RelativeLayout) userProfileView.findViewById(R.id.rl_user_info);

        // Each holder gets this fragment as its click listener, so clicks inside recognition and
        // redemption posts arrive in onClick under their own view ids.
        recognitionsHolder = new RecognitionsHolder(context, userProfileView, this);
        recognitionsHolder.setColorsForRecognitions(true);
        redemptionsHolder = new RedemptionsHolder(context, userProfileView, this);
        redemptionsHolder.setColorsForRedemptions();

        // Only these seven views are wired here. The other ids handled in onClick come from the
        // holders or from the tag views built by setTagsData.
        flViewMoreMostRecognized.setOnClickListener(UserProfileFragment.this);
        flViewMoreRecognition.setOnClickListener(UserProfileFragment.this);
        flViewMoreRedemptions.setOnClickListener(UserProfileFragment.this);
        llFollowUnFollow.setOnClickListener(UserProfileFragment.this);
        llSendRecognition.setOnClickListener(UserProfileFragment.this);
        flFollowingUsers.setOnClickListener(UserProfileFragment.this);
        flFollowers.setOnClickListener(UserProfileFragment.this);
    }

    // Using Theming set the text colours and the screen background colour
    private void setColors() {
        tvJobTitle.setTextColor(Theming.getColor("active_text"));
        tvUserDesc.setTextColor(Theming.getColor("message_text"));
        tvStartDateText.setTextColor(Theming.getColor("message_text"));
        tvStartDate.setTextColor(Theming.getColor("message_text"));
        tvBirthDateText.setTextColor(Theming.getColor("message_text"));
        tvBirthDate.setTextColor(Theming.getColor("message_text"));
        tvMostRecognizedFor.setTextColor(Theming.getColor("message_text"));
        tvRecognition.setTextColor(Theming.getColor("message_text"));
        tvRedemptions.setTextColor(Theming.getColor("message_text"));
        tvFollowingCount.setTextColor(Theming.getColor("title_text"));
        tvFollowersCount.setTextColor(Theming.getColor("title_text"));
        tvFollowingBgCircle.setTextColor(Theming.getColor("title_text"));
        tvFollowersBgCircle.setTextColor(Theming.getColor("title_text"));
        tvViewMoreMostRecognized.setTextColor(Theming.getColor("active_text"));
        tvViewMoreRecognition.setTextColor(Theming.getColor("active_text"));
        tvViewMoreRedemptions.setTextColor(Theming.getColor("active_text"));

        // In Coworker mode both count blocks are hidden, so tapping them in onClick is unreachable
        // in that mode.
        if (userStatus.equalsIgnoreCase("Coworker")) {
            llFollowUnFollow.setVisibility(View.VISIBLE);
            llSendRecognition.setVisibility(View.VISIBLE);
            llFollowingUser.setVisibility(View.GONE);
            llFollowers.setVisibility(View.GONE);
        }
        // The send-points label and follow colors apply only when the shown profile is not
        // userDataModel's. With equal ids the follow state is never set.
        if (!currentUserDataModel.getId().equalsIgnoreCase(userDataModel.getId())) {
            tvSendRecognitionCircle.setTextColor(Theming.getColor("icon_active"));
            tvSendRecognitionIcon.setTextColor(Theming.getColor("title_text"));
            tvSendPoints.setTextColor(Theming.getColor("title_text"));
            tvSendPoints.setText(getStringResource(R.string.srf_send_points_text));
            setFollowingStatus();
        }
        userProfileView.setBackgroundColor(Theming.getColor("screen_bg"));
    }

    public void setFollowingStatus() {
        // The icon and circle colors swap between the two states so the button reads as filled or
        // outlined. Example: an id present in the map shows the unfollow text with an
        // active-colored icon.
        HashMap<String, String> followingUsersHashMap = Utils.followingUsers();
        if (followingUsersHashMap.containsKey(currentUserDataModel.getId())) {
            tvFollowUnFollowCircle.setTextColor(Theming.getColor("title_text"));
            tvFollowUnFollowIcon.setTextColor(Theming.getColor("icon_active"));
            tvFollowUnFollow.setText(getStringResource(R.string.bfa_unfollow));
        } else {
            tvFollowUnFollowCircle.setTextColor(Theming.getColor("icon_active"));
            tvFollowUnFollowIcon.setTextColor(Theming.getColor("title_text"));
            tvFollowUnFollow.setText(getStringResource(R.string.bfa_follow));
        }
    }

    public void setUserData() {
        // The initials are always computed, but they stay visible only when the picture URL is
        // null. Otherwise the loaded image covers the slot.
        String profilePic = currentUserDataModel.getProfilePicUrl();
        tvUserProfileInitials.setText(Utils.getProfileInitials(currentUserDataModel.getFirstName(), currentUserDataModel.getLastName()));
        tvUserProfileInitials.setTextColor(Theming.getColor("user_name_initials"));
        Utils.loadImage(context, Utils.setImageData(Theming.getColor("shipping_address_separator"), true, tvUserProfileInitials, true, profilePic), ivUser, true);

        if (profilePic == null) {
            tvUserProfileInitials.setVisibility(View.VISIBLE);
        } else {
            tvUserProfileInitials.setVisibility(View.GONE);
        }
        updateFollowingUsersCount();
        updateFollowersCount();
        updateProfileData();

        tvMostRecognizedFor.setText(getStringResource(R.string.upf_most_recognized_for));
        tvRecognition.setText(getStringResource(R.string.aff_filters_recognition));
        tvRedemptions.setText(getStringResource(R.string.aff_filters_redemptions));

        String stringViewMore = getStringResource(R.string.af_dashboard_viwemore_text);
        tvViewMoreMostRecognized.setText(stringViewMore);
        tvViewMoreRecognition.setText(stringViewMore);
        tvViewMoreRedemptions.setText(stringViewMore);
        // Tags are rebuilt last, after the counts and the info card, from currentUserDataModel's
        // tag list.
        updateUserTagDetails();
    }

    // Show the recognition post, or a message when there is none
    public void setRecognitionData(ActivityFeedsData activityFeedsData) {
        // A null post means no recognition exists. The post layout is then hidden and the empty
        // message shown instead.
        if (activityFeedsData != null) {
            Utils.setRecognitionFeedRenderingData(context, activityFeedsData, this);
            // Points are shown only when userDataModel's id is the sender or one of the
            // recipients. Example: sender "a", recipients ["b","c"], viewer "c" gives isPointsShow
            // true.
            if (activityFeedsData.getSenderData().getId().equalsIgnoreCase(userDataModel.getId()) ||
                    activityFeedsData.getRecipientsIds().contains(userDataModel.getId())) {
                activityFeedsData.isPointsShow = true;
            } else {
                activityFeedsData.isPointsShow = false;
            }
            // Only the exact source string "slack" shows the via-Slack badge. Null or any other
            // source hides it.
            if (activityFeedsData.getSource() != null && activityFeedsData.getSource().equals("slack")) {
                recognitionsHolder.relViaSlack.setVisibility(View.VISIBLE);
            } else {
                recognitionsHolder.relViaSlack.setVisibility(View.GONE);
            }
            // The rendering data is prepared and isPointsShow is set before setRecognitions, so
            // the holder binds with both already in place.
            recognitionsHolder.setRecognitions(activityFeedsData, true, 1);
        } else {
            hideRecognitionPost();
            noRecognitionsMsg.setVisibility(View.VISIBLE);
            noRecognitionsMsg.setText(getStringResource(R.string.upf_no_recognitions_msg));
        }
    }

    // Show the redemption post, or a message when there is none
    public void setRedemptionData(ActivityFeedsData activityFeedsData) {
        if (activityFeedsData != null) {
            noRedemptionsMsg.setVisibility(View.GONE);
            // For redemptions only the sender may see points. Unlike recognitions, recipients are
            // not checked.
            if (activityFeedsData.getSenderData().getId().equalsIgnoreCase(userDataModel.getId())) {
                activityFeedsData.isPointsShow = true;
            } else {
                activityFeedsData.isPointsShow = false;
            }
            // The redemption rendering data is prepared after isPointsShow is set, the opposite
            // order to setRecognitionData.
            Utils.setRedemptionFeedRenderingData(context, activityFeedsData, this);

            redemptionsHolder.setRedemptions(activityFeedsData, 1);
        } else {
            hideRedemptionPost();
            noRedemptionsMsg.setVisibility(View.VISIBLE);
            noRedemptionsMsg.setText(getStringResource(R.string.upf_no_redemptions_msg));
        }
    }

    public void hideRecognitionPost() {
        recognitionLyt.setVisibility(View.GONE);
    }

    public void hideRedemptionPost() {
        redemptionLyt.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Ids 1 to 4 are compared as plain numbers with the layout ids. Cases 1 and 2 read the
        // user id from the plain tag, while the three feed-user cases read it from a keyed tag
        // stored under the view's own id.
        switch (view.getId()) {
            case R.id.i_feed_recipient:
                redirectToUserProfile((String) view.getTag(view.getId()));
                break;

            case R.id.i_feed_redeem_user:
                redirectToUserProfile((String) view.getTag(view.getId()));
                break;

            case 3:
                // The clicked view is kept so the host can later call showRecognizedPeopleDialog,
                // after it has fetched the users in the post.
                recognizedView = view;
                fragmentCommunicationListener.getUsersInPost((ActivityFeedsData) view.getTag(), null);
                break;

            case 4:
                RewardsDataModel rewardsDataModel = (RewardsDataModel) view.getTag();
                // A reward that cannot be redeemed is ignored silently here.
                // redirectToRewardDetailsActivity shows an error dialog for the same case instead.
                if (rewardsDataModel.isCan_be_redeemed()) {
                    fragmentCommunicationListener.getReward(rewardsDataModel.getId());
                }
                break;

            case R.id.i_feed_sender:
                redirectToUserProfile((String) view.getTag(view.getId()));
                break;

            case 1:
                redirectToUserProfile((String) view.getTag());
                break;

            case 2:
                redirectToUserProfile((String) view.getTag());
                break;

            case R.id.fl_send_recog:
                tagsDataModel = (TagsDataModel) view.getTag();
                // The model is refreshed before launch so the send screen receives current data
                // rather than the copy from the fragment arguments.
                currentUserDataModel = Utils.updateCurrentUserData(currentUserDataModel);
                launchSendRecognitionActivityWithResult(context, currentUserDataModel, tagsDataModel, AppConstants.SEND_RECOGNITION_ACTIVITY_REQUEST_CODE_FROM_PROFILE);
                break;

            case R.id.ll_follow_unfollow:
                toggleFollowStatus();
                break;

            case R.id.ll_send_recognition:
                currentUserDataModel = Utils.updateCurrentUserData(currentUserDataModel);
                launchSendRecognitionActivityWithResult(context, currentUserDataModel, null, AppConstants.SEND_RECOGNITION_ACTIVITY_REQUEST_CODE_FROM_PROFILE);
                break;

            case R.id.fl_following_users:
                launchFollowingFollowersScreen("following");
                break;

            case R.id.fl_followers:
                launchFollowingFollowersScreen("followers");
                break;

            case R.id.fl_view_more_most_recognized_for:
                redirectToActivityFeed("tags");
                break;

            case R.id.fl_view_more_recognitions:
                redirectToActivityFeed("postfilter_recognition");
                break;

            case R.id.fl_view_more_redemptions:
                redirectToActivityFeed("postfilter_redemptions");
                break;

            case R.id.rl_tags:
                // The tag must be stored before redirectToActivityFeed, which reads the field when
                // building the TAGS_DATA extra.
                tagsDataModel = (TagsDataModel) view.getTag();
                redirectToActivityFeed("Getsingletag");
                break;

            default:
                break;
        }
    }

    public void redirectToRewardDetailsActivity(RewardsDataModel rewardsDataModel) {
        // Non-redeemable rewards get an error dialog and never reach the details screen, so
        // rewardsDataModel stays unchanged.
        if (rewardsDataModel.isCan_be_redeemed()) {
            redirectToRewardDetails(rewardsDataModel);
        } else {
            showErrorDialog(getStringResource(R.string.reward_visibility_not_authorized), getStringResource(R.string.error_dialog_title));
        }
    }

    private void redirectToRewardDetails(RewardsDataModel rewardsDataModel) {
        // Kept for onActivityResult, which uses its kind to pick the cache category to clear when
        // the details screen returns.
        this.rewardsDataModel = rewardsDataModel;
        Intent rewardDetailsActivity = new Intent(context, RewardDetailsActivity.class);
        rewardDetailsActivity.putExtra("REWARD_OBJ", rewardsDataModel);
        startActivityForResult(rewardDetailsActivity, AppConstants.REWARD_DETAILS_REQUEST_CODE);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing both listeners drops references to the detached host. onAttach assigns them
        // again, because userProfileListener is null by then.
        userProfileListener = null;
        fragmentCommunicationListener = null;
    }

    private void redirectToActivityFeed(String postType) {
        Intent individualActivityFeedIntent = new Intent(context, UserProfileIndividualActivityFeeds.class);
        individualActivityFeedIntent.putExtra("post_type", postType);
        // user_id comes from the model before the refresh below. USER_PROFILE_DATA carries the
        // refreshed object, and the same keys as newInstance are reused.
        individualActivityFeedIntent.putExtra("user_id", currentUserDataModel.getId());
        currentUserDataModel = Utils.updateCurrentUserData(currentUserDataModel);
        individualActivityFeedIntent.putExtra("USER_PROFILE_DATA", currentUserDataModel);
        individualActivityFeedIntent.putExtra("message", userStatus);
        individualActivityFeedIntent.putExtra("TAGS_DATA", tagsDataModel);
        individualActivityFeedIntent.putExtra("api_version", AppConstants.API_VERSION3);
        // Only the tag and recognition feeds are started for a result (TAGS_REQUEST_CODE_FROM_PROFILE). The redemption feed
        // starts without one, so returning from it triggers no refresh.
        if (postType.equals("tags") || postType.equals("postfilter_recognition") || postType.equals("Getsingletag")) {
            startActivityForResult(individualActivityFeedIntent, AppConstants.TAGS_REQUEST_CODE_FROM_PROFILE);
        } else {
            startActivity(individualActivityFeedIntent);
        }
    }

    private void toggleFollowStatus() {
        // Only reports the id to the host. The label and colors change when the host calls
        // setFollowingStatus.
        userProfileListener.followUnFollow(currentUserDataModel.getId());
    }

    private void launchFollowingFollowersScreen(String type) {
        Intent followingFollowersActivityIntent = new Intent(context, FollowingOrFollowersActivity.class);
        // "following" or "followers" chooses the list. The result code lets onActivityResult
        // refresh the profile when isPostSent comes back true.
        followingFollowersActivityIntent.putExtra("type", type);
        startActivityForResult(followingFollowersActivityIntent, AppConstants.REQUEST_CODE_TO_LAUNCH_FOLLOWING_FOLLOWERS_SCREEN);
    }

    private void showNoTagsMsg() {
        flViewMoreMostRecognized.setVisibility(View.GONE);
        noTagsMsg.setVisibility(View.VISIBLE);
        // Reuses the no-recognitions string, and also hides the view-more link so an empty tag
        // area has no link.
        noTagsMsg.setText(getStringResource(R.string.upf_no_recognitions_msg));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the own profile reloads from session user data on resume, so counts and info edited
        // on other screens show up. Another user's profile keeps its model.
        if (currentUserDataModel.getId().equalsIgnoreCase(userDataModel.getId())) {
            currentUserDataModel = YeiSessionData.getUserData();
            Log.d("TAG", "Following users count " + currentUserDataModel.getFollowing().length);
            updateFollowingUsersCount();
            updateFollowersCount();
            updateProfileData();
        }
    }

    // If user follows anyone then update the count, else it will show 0
    private void updateFollowingUsersCount() {
        // Formats the count shown. Example: 7 entries show "07" and 12 show "12" while below
        // FOLLOWING_FOLLOWERS_COUNT. Reaching that constant shows the fixed
        // USER_PROFILE_FOLLOWING_FOLLOWERS_COUNT text, and null or empty shows "0".
        String[] followingCount = currentUserDataModel.getFollowingCount();
        if (followingCount != null) {
            int followingUsersCount = followingCount.length;
            if (followingUsersCount > 0) {
                if (followingUsersCount > 0 && followingUsersCount < AppConstants.FOLLOWING_FOLLOWERS_COUNT) {
                    if (followingUsersCount > 0 && followingUsersCount < 10) {
                        tvFollowingCount.setText("0" + followingUsersCount);
                    } else {
                        tvFollowingCount.setText(String.valueOf(followingUsersCount));
                    }
                } else {
                    tvFollowingCount.setText(AppConstants.USER_PROFILE_FOLLOWING_FOLLOWERS_COUNT);
                }
            } else {
                tvFollowingCount.setText("0");
            }
        } else {
            tvFollowingCount.setText("0");
        }

        tvFollowing.setText(getStringResource(R.string.nf_fs_following_title));
    }

    // If user is followed by anyone then update the count, else it will show 0
    private void updateFollowersCount() {
        // Uses the same formatting as the following count. Example: 3 followers show "03", and a
        // null array shows "0".
        String[] followersCount = currentUserDataModel.getFollowersCount();
        if (followersCount != null) {
            int followerUsersCount = followersCount.length;

            if (followerUsersCount > 0) {
                if (followerUsersCount > 0 && followerUsersCount < AppConstants.FOLLOWING_FOLLOWERS_COUNT) {
                    if (followerUsersCount > 0 && followerUsersCount < 10) {
                        tvFollowersCount.setText("0" + followerUsersCount);
                    } else {
                        tvFollowersCount.setText(String.valueOf(followerUsersCount));
                    }
                } else {
                    tvFollowersCount.setText(AppConstants.USER_PROFILE_FOLLOWING_FOLLOWERS_COUNT);
                }
            } else {
                tvFollowersCount.setText("0");
            }
        } else {
            tvFollowersCount.setText("0");
        }

        tvFollowers.setText(getStringResource(R.string.upf_followers));
    }

    private void updateProfileData() {
        String userJobTitle = currentUserDataModel.getJobTitle();
        String userDesc = currentUserDataModel.getAbout();
        String userStartDate = currentUserDataModel.getStartDate();
        String userBirthDate = currentUserDataModel.getBirthDate();

        // The card is hidden when all four fields are null or the company turns off user info. An
        // empty but non-null field still passes this check and is handled below.
        if (((userJobTitle == null) && (userDesc == null) && (userStartDate == null) && (userBirthDate == null)) || (!YeiSessionData.getCompanyUserInfo())) {
            cvUserInfo.setVisibility(View.GONE);
        } else {
            cvUserInfo.setVisibility(View.VISIBLE);
            if (userJobTitle != null) {
                if (userJobTitle.length() > 0) {
                    tvJobTitle.setText(userJobTitle);
                    tvJobTitle.setVisibility(View.VISIBLE);
                } else {
                    tvJobTitle.setVisibility(View.GONE);
                }
            } else {
                tvJobTitle.setVisibility(View.GONE);
            }

            // The view under the job title shows only when a description is present, and it is
            // hidden again further down when the description is gone.
            if (userDesc != null) {
                if (userDesc.length() > 0) {
                    tvUserDesc.setText(userDesc);
                    tvUserDesc.setVisibility(View.VISIBLE);
                    jobTitleView.setVisibility(View.VISIBLE);
                } else {
                    tvUserDesc.setVisibility(View.GONE);
                }
            } else {
                tvUserDesc.setVisibility(View.GONE);
            }

            tvStartDateText.setText(getStringResource(R.string.upf_start_date));
            // With neither date present, the card can still show for a job title or description.
            // It is hidden only when both of those text views are also gone.
            if (userStartDate == null && userBirthDate == null) {
                if (tvJobTitle.getVisibility() == View.GONE && tvUserDesc.getVisibility() == View.GONE) {
                    cvUserInfo.setVisibility(View.GONE);
                }
                if (tvUserDesc.getVisibility() == View.GONE) {
                    jobTitleView.setVisibility(View.GONE);
                }

                llUserInfo.setVisibility(View.GONE);
            } else {
                if (userStartDate != null) {
                    // A start date marked as exceeded is hidden with INVISIBLE rather than GONE,
                    // so the row keeps its space beside the birth date.
                    if (!currentUserDataModel.isStartDateExceed()) {
                        tvStartDate.setText(Utils.getFormattedStartDate(userStartDate));
                        startDatelayout.setVisibility(View.VISIBLE);
                    } else {
                        startDatelayout.setVisibility(View.INVISIBLE);
                    }
                } else {
                    startDatelayout.setVisibility(View.INVISIBLE);
                }
                tvBirthDateText.setText(getStringResource(R.string.upf_birth_date));

                // The company-wide hide-birthday setting overrides any stored birth date.
                if ((YeiSessionData.isHideBirthdayEnabled()) || (userBirthDate == null)) {
                    birthDatelayout.setVisibility(View.INVISIBLE);
                } else {
                    if (!currentUserDataModel.isBirthDateExceed()) {
                        // A birth date already containing "/" is shown as stored. Any other form
                        // goes through Utils.getFormattedBirthDate.
                        if (userBirthDate.contains("/")) {
                            tvBirthDate.setText(userBirthDate);
                        } else {
                            tvBirthDate.setText(Utils.getFormattedBirthDate(userBirthDate));
                        }
                        birthDatelayout.setVisibility(View.VISIBLE);
                    } else {
                        birthDatelayout.setVisibility(View.INVISIBLE);
                    }

                }

                if (tvUserDesc.getVisibility() == View.GONE) {
                    jobTitleView.setVisibility(View.GONE);
                }
                // The date row collapses only when both date layouts are INVISIBLE. Example: start
                // date shown and birthday hidden keeps the row visible.
                if ((birthDatelayout.getVisibility() == View.INVISIBLE) && (startDatelayout.getVisibility() == View.INVISIBLE)) {
                    llUserInfo.setVisibility(View.GONE);
                } else {
                    llUserInfo.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void launchSendRecognitionActivityWithResult(Context context, UserDataModel selectedUserDataModel,
                                                         TagsDataModel tagsDataModel,
                                                         int requestCode) {
        Intent sendRecognitionIntent = new Intent(context, SendRecognitionActivity.class);
        sendRecognitionIntent.putExtra("send recognition to user", selectedUserDataModel);
        sendRecognitionIntent.putExtra("redicectingFromScreen", "updatePostInProfileScreen");

        // The flag compares the field currentUserDataModel with userDataModel, not the
        // selectedUserDataModel parameter. The callers pass the same object, so the two agree.
        if (currentUserDataModel.getId().equalsIgnoreCase(userDataModel.getId())) {
            sendRecognitionIntent.putExtra("isCurrentUSer", true);
        } else {
            sendRecognitionIntent.putExtra("isCurrentUSer", false);
        }
        if (tagsDataModel != null) {
            // A tag is sent only when one was chosen, which preselects it on the send screen.
            sendRecognitionIntent.putExtra("sendrecgtouser_with_tag_selected", tagsDataModel);
        }
        startActivityForResult(sendRecognitionIntent, requestCode);
    }

    // Show the recognition sent view in the action bar
    private void showRecognitionSentActionBar() {
        // No parent with attachToRoot false inflates the toolbar view on its own. It then needs a
        // BaseActivity host, or the cast throws ClassCastException.
        ViewGroup parent = null;
        View viewCustomToolBar = inflater.inflate(R.layout.custom_action_bar_recognition_sent, parent, false);
        ((BaseActivity) context).setCustomView(viewCustomToolBar);
        ((BaseActivity) context).addRecognitionSentViewToToolBar(viewCustomToolBar);
    }

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            // The send recognition, individual feed and following/followers codes
            // only refresh when the result has isPostSent set to true. Only the send recognition code also shows the
            // recognition-sent action bar. The host must be a UserProfileActivity for these casts.
            if (requestCode == AppConstants.SEND_RECOGNITION_ACTIVITY_REQUEST_CODE_FROM_PROFILE || requestCode == AppConstants.TAGS_REQUEST_CODE_FROM_PROFILE
                    || requestCode == AppConstants.REQUEST_CODE_TO_LAUNCH_FOLLOWING_FOLLOWERS_SCREEN) {
                if (data.getBooleanExtra("isPostSent", false)) {
                    if (requestCode == AppConstants.SEND_RECOGNITION_ACTIVITY_REQUEST_CODE_FROM_PROFILE) {
                        showRecognitionSentActionBar();
                    }

                    // For another user's profile the host is asked to redirect to that id again.
                    // For the own profile it reloads user information instead.
                    if (!currentUserDataModel.getId().equalsIgnoreCase(userDataModel.getId())) {
                        ((UserProfileActivity) context).redirectToUserProfileFromChild(currentUserDataModel.getId());
                    } else {
                        ((UserProfileActivity) context).getUserInformation();
                    }

                }
            } else if (requestCode == AppConstants.REWARD_DETAILS_REQUEST_CODE) {
                // REWARD_DETAILS_REQUEST_CODE comes back from reward details. A "pooling" reward clears the
                // SPEND_POINTS reward cache and "BEHAVIOR_BONUS" clears EARN_POINTS. Any other
                // kind clears nothing.
                boolean refreshRewards = data.getBooleanExtra("REFRESHREWARDS", false);
                if (refreshRewards && null != rewardsDataModel) {

                    if (rewardsDataModel.getKind().equalsIgnoreCase("pooling")) {
                        yeiDataSource.deleteRewardsByCategoryType("SPEND_POINTS");

                    } else if (rewardsDataModel.getKind().equalsIgnoreCase("BEHAVIOR_BONUS")) {
                        yeiDataSource.deleteRewardsByCategoryType("EARN_POINTS");
                    }
                    // Cleared so that a later REWARD_DETAILS_REQUEST_CODE result without a new reward does not clear the
                    // cache again.
                    rewardsDataModel = null;
                }
            }
        }
    }

    // update the user profile tags details
    private void updateUserTagDetails() {
        // A null or empty tag list shows the no-tags message. Otherwise the message is hidden and
        // the tag views are rebuilt.
        ArrayList<TagsDataModel> tagsDataModelArrayList = currentUserDataModel.getTagsData();
        if (tagsDataModelArrayList != null) {
            int tagsSize = tagsDataModelArrayList.size();
            noTagsMsg.setVisibility(View.GONE);
            if (tagsSize > 0) {
                // Up to three tags fit without the link. Example: 4 tags show "view more", and 3
                // hide it.
                if (tagsSize > 3) {
                    flViewMoreMostRecognized.setVisibility(View.VISIBLE);
                } else {
                    flViewMoreMostRecognized.setVisibility(View.GONE);
                }
                setListener(this);

                // Old tag views are removed first, so rebuilding after a refresh does not stack
                // duplicates.
                llUserProfileTags.removeAllViews();
                setTagsData(tagsDataModelArrayList, llUserProfileTags, false, userStatus);
            } else {
                showNoTagsMsg();
            }
        } else {
            showNoTagsMsg();
        }
    }

    // Show the people recognized in the selected post
    public void showRecognizedPeopleDialog() {
        // Does nothing until a case 3 click has stored a post view. After that it always uses the
        // most recent one.
        if (null != recognizedView) {
            fragmentCommunicationListener.showPeopleRecognizedDialog((ActivityFeedsData) recognizedView.getTag());
        }
    }
}
