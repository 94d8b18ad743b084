/*
 * Shows the tag list of one user profile and routes taps on it. newInstance stores the profile and
 * a status string in the arguments bundle, and onCreateView reads them back and passes the
 * profile's tags to the inherited setTagsData, with this fragment registered as the click
 * listener. A tag tap opens the per-tag feed screen. A tap on the recognition icon opens the
 * send-recognition screen for that tag and reports its result to the hosting
 * UserProfileIndividualActivityFeeds. updateTags rebuilds the rows when the host supplies a newer
 * profile.
 */
package com.draravan.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.draravan.app.R;
import com.draravan.app.activities.SendRecognitionActivity;
import com.draravan.app.activities.UserProfileIndividualActivityFeeds;
import com.draravan.app.datamodels.TagsDataModel;
import com.draravan.app.datamodels.UserDataModel;
import com.draravan.app.utils.AppConstants;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utils;

import java.util.ArrayList;

/**
 * Tags Fragment for setting tags data to user profile.
 */
public class TagsFragment extends BaseFeedsFragment implements View.OnClickListener {

    private LinearLayout llUserProfileTags;
    private TagsDataModel tagsDataModel;
    private UserDataModel currentUserDataModel;
    private String userStatus;

    public TagsFragment() {
        // Required empty public constructor
    }

    /**
     * The keys "USER_PROFILE_DATA" and "message" must match the ones read in onCreateView. The
     * status is stored with putSerializable but read back with getString, which returns the same
     * String object.
     */
    public static TagsFragment newInstance(UserDataModel userDataModelParam, String userStatus) {
        TagsFragment tagsFragment = new TagsFragment();
        Bundle bundleTagsData = new Bundle();
        bundleTagsData.putSerializable("USER_PROFILE_DATA", userDataModelParam);
        bundleTagsData.putSerializable("message", userStatus);
        tagsFragment.setArguments(bundleTagsData);
        return tagsFragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View userProfileTagsView = inflater.inflate(R.layout.fragment_tags, container, false);

        llUserProfileTags = (LinearLayout) userProfileTagsView.findViewById(R.id.ll_user_profile_tags);

        // getArguments() must be non-null here, so the fragment has to be created through
        // newInstance. The profile is kept in a field because later clicks and updateTags reuse
        // it.
        currentUserDataModel = (UserDataModel) getArguments().getSerializable("USER_PROFILE_DATA");
        ArrayList<TagsDataModel> tagsDataModelArrayList = currentUserDataModel.getTagsData();

        setListener(this);
        userStatus = getArguments().getString("message");
        setTagsData(tagsDataModelArrayList, llUserProfileTags, true, userStatus);

        userProfileTagsView.setBackgroundColor(Theming.getColor("settings_screen_bg"));

        return userProfileTagsView;
    }

    /**
     * Handles clicks on tags and on the send recognition icon.
     */
    @Override
    public void onClick(View v) {
        // Both cases rely on the clicked view carrying its TagsDataModel as its view tag. The tag
        // is stored in a field so redirectToActivityFeed can read it without a parameter.
        switch (v.getId()) {
            case R.id.rl_tags:
                tagsDataModel = (TagsDataModel) v.getTag();
                redirectToActivityFeed("Getsingletag");
                break;
            case R.id.fl_send_recog:
                tagsDataModel = (TagsDataModel) v.getTag();
                // The profile passes through Utils.updateCurrentUserData before it is handed on,
                // so the recognition screen gets what that helper returns rather than the model
                // read from the arguments.
                currentUserDataModel = Utils.updateCurrentUserData(currentUserDataModel);
                // SEND_RECOGNITION_ACTIVITY_REQUEST_CODE_FROM_TAGS must match the check in onActivityResult.
                launchSendRecognitionActivityWithResult(getActivity(), currentUserDataModel, tagsDataModel, AppConstants.SEND_RECOGNITION_ACTIVITY_REQUEST_CODE_FROM_TAGS);
                break;
            default:
                break;
        }
    }

    /**
     * Method for getting details of individual tag in Tags Activity Feeds Screen when user clicks on any tag
     *
     * @param action post type requested by the feeds screen
     */
    private void redirectToActivityFeed(final String action) {
        // The feed screen receives the profile id, the whole profile, the status string and the
        // chosen tag, with action as the post type; onClick passes "Getsingletag".
        Intent feedsActivity = new Intent(getActivity(), UserProfileIndividualActivityFeeds.class);
        feedsActivity.putExtra("post_type", action);
        feedsActivity.putExtra("user_id", currentUserDataModel.getId());
        feedsActivity.putExtra("USER_PROFILE_DATA", currentUserDataModel);
        feedsActivity.putExtra("message", userStatus);
        feedsActivity.putExtra("TAGS_DATA", tagsDataModel);
        // REQUEST_CODE_FROM_TAGS is not handled by this fragment's onActivityResult.
        startActivityForResult(feedsActivity, AppConstants.REQUEST_CODE_FROM_TAGS);
    }

    /**
     * Method for launching send recognition activity when user clicks on send recognition icon
     */
    private void launchSendRecognitionActivityWithResult(Context context, UserDataModel userDataModel, TagsDataModel tagsDataModel, int requestCode) {
        Intent sendRecognitionIntent = new Intent(context, SendRecognitionActivity.class);
        sendRecognitionIntent.putExtra("send recognition to user", userDataModel);
        sendRecognitionIntent.putExtra("redicectingFromScreen", "updateTagCountInTagsScreen");

        // A null tag simply leaves the preselected-tag extra out of the intent.
        if (tagsDataModel != null) {
            sendRecognitionIntent.putExtra("sendrecgtouser_with_tag_selected", tagsDataModel);
        }

        startActivityForResult(sendRecognitionIntent, requestCode);
    }

    /**
     * Receiving data (Boolean Value) when sent the post
     */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the send recognition screen (SEND_RECOGNITION_ACTIVITY_REQUEST_CODE_FROM_TAGS) are handled; data is assumed
        // non-null on RESULT_OK.
        if (resultCode == Activity.RESULT_OK && requestCode == AppConstants.SEND_RECOGNITION_ACTIVITY_REQUEST_CODE_FROM_TAGS) {
            // A missing extra reads as false. The host is cast to
            // UserProfileIndividualActivityFeeds, so this branch only works inside that activity.
            // After a sent post, the host opens the viewed profile only when its id differs,
            // ignoring case, from the id in userDataModel.
            boolean isPostSent = data.getBooleanExtra("isPostSent", false);
            ((UserProfileIndividualActivityFeeds) getActivity()).setPostSent(isPostSent);
            if (isPostSent && !currentUserDataModel.getId().equalsIgnoreCase(userDataModel.getId()))
                ((UserProfileIndividualActivityFeeds) getActivity()).redirectToUserProfile(currentUserDataModel.getId());
        }
    }
    /**
     * Replaces the stored profile and rebuilds the rows from scratch. removeAllViews runs first so
     * the new rows do not stack under the old ones. llUserProfileTags is set in onCreateView, so
     * the view must already exist before this is called.
     */
    public void updateTags(UserDataModel userDataModelUpdate) {
        currentUserDataModel = userDataModelUpdate;
        ArrayList<TagsDataModel> tagsDataModelArrayList = currentUserDataModel.getTagsData();
        llUserProfileTags.removeAllViews();
        setTagsData(tagsDataModelArrayList, llUserProfileTags, true, userStatus);
    }
    /**
     * Returns RESULT_OK with the "isPostSent" flag to whatever started the host activity, then
     * closes that activity.
     */
    private void sendResultBack(boolean refreshScreenData) {
        Intent intent = new Intent();
        intent.putExtra("isPostSent", refreshScreenData);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }
}
