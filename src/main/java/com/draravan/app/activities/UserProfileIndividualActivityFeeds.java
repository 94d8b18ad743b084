/*
 * Shows either a user's tag list or one filtered activity feed, chosen by the launching intent's
 * "post_type" extra. onCreate styles two toolbars, reads the extras, picks a title and an action
 * string, and loads either TagsFragment or ActivityFeedsFragment into the container. Tapping a
 * user in the tag list fetches that coworker's profile through CoWorkerService and a one-shot
 * local broadcast receiver that refreshes the TagsFragment; in other cases profile redirects go to
 * the base class. Back routing depends on the post type, and the isPostSent flag set from outside
 * through setPostSent becomes the result for tag and recognition feeds.
 */
package com.draravan.app.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.datamodels.TagsDataModel;
import com.draravan.app.datamodels.UserDataModel;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.fragments.ActivityFeedsFragment;
import com.draravan.app.fragments.TagsFragment;
import com.draravan.app.interfaces.HighFiveListener;
import com.draravan.app.network.CoWorkerService;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.Theming;

public class UserProfileIndividualActivityFeeds extends BaseFeedsActivity implements HighFiveListener {

    /**
     * Read once in onCreate and used again in onBackPressed; every branch dereferences it, so the
     * "post_type" extra must be present.
     */
    private String postType;
    private boolean isPostSent;
    /**
     * Non-null only while a profile request is pending, so unregisterService does nothing when
     * called a second time.
     */
    private GetCoworkerProfile coWorkerProfileReceiver;

    public void setPostSent(boolean postSent) {
        isPostSent = postSent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        toolBarLayout = (FrameLayout) findViewById(R.id.toolbar);
        toolbar = (Toolbar) findViewById(R.id.toolbar_top);
        toolbar.setBackgroundColor(Theming.getColor("action_bar_active"));
        mTitle = toolBarLayout.<TextView>findViewById(R.id.toolbar_title);
        mTitle.setTextColor(Theming.getColor("action_bar_text"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Up, the home item and the back key share onBackPressed's routing.
                onBackPressed();
            }
        });

        // The custom toolbar stays hidden but is installed as the support action bar after the top
        // one, so it replaces it; Up still works because the listener was attached to the top
        // Toolbar itself.
        customToolBar = (Toolbar) findViewById(R.id.toolbar_custom);
        customToolBar.setVisibility(View.GONE);
        customToolBar.setBackgroundColor(Theming.getColor("action_bar_inactive"));
        setSupportActionBar(customToolBar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        final Intent intent = getIntent();
        // The session's feed API version is only overwritten when the extra is present; otherwise
        // the earlier value is kept.
        if (intent.hasExtra("api_version")) {
            int apiVersion = intent.getIntExtra("api_version", 0);
            YeiSessionData.setFeedApiVersion(apiVersion);
        }
        String userId = intent.getStringExtra("user_id");
        postType = intent.getStringExtra("post_type");
        UserDataModel userDataModel = (UserDataModel) intent.getSerializableExtra("USER_PROFILE_DATA");
        String userStatus = intent.getStringExtra("message");
        TagsDataModel tagsDataModel = (TagsDataModel) intent.getSerializableExtra("TAGS_DATA");
        String postId = intent.getStringExtra("post_id");

        String titleText;
        // For example, "BIRORANN" gets the recognitions title and the "RECOGNITIONS" action, and
        // any serialized profile is replaced by a new model holding only the "user_id" extra.
        if (postType.equalsIgnoreCase("tags")) {
            titleText = getStringResource(R.string.upf_tags_header_text);

        } else if (postType.equalsIgnoreCase("postfilter_recognition") || postType.equalsIgnoreCase("BIRORANN")) {
            if (postType.equalsIgnoreCase("BIRORANN")) {
                userDataModel = new UserDataModel();
                userDataModel.setId(userId);
            }
            titleText = getStringResource(R.string.aff_filters_recognition);
            setAction("RECOGNITIONS");
        } else if (postType.equalsIgnoreCase("postfilter_redemptions")) {
            titleText = getStringResource(R.string.aff_filters_redemptions);
            setAction("REDEMPTIONS");
        } else if (postType.equalsIgnoreCase("NOTIFICATION_POST")) {
            titleText = "";
        } else {
            // Any type not listed above needs the "TAGS_DATA" extra, because its name becomes the
            // title.
            titleText = tagsDataModel.getName();
            setAction("Getsingletag");
        }

        mTitle.setText(titleText);

        // The fragment is chosen by the resolved title rather than by postType;
        // "NOTIFICATION_POST" gets an empty title, so it takes the feed path.
        if (!titleText.equalsIgnoreCase(getStringResource(R.string.upf_tags_header_text))) {
            sendScreenInfo("ActivityFeeds Screen");
            if (tagsDataModel != null) {
                this.activityFeedsFragment = ActivityFeedsFragment.newInstance(userDataModel, tagsDataModel, postType);
            } else {
                this.activityFeedsFragment = ActivityFeedsFragment.newInstance(userDataModel, null, postType);
                if (postType.equalsIgnoreCase("NOTIFICATION_POST")) {
                    // A notification post has no tag data, so the single post named by the
                    // "post_id" extra is fetched separately.
                    retrieveSinglePostById(postId);
                }
            }
            activityFeedsFragment.setFromScreen("Profile Screen");
            loadFragment(activityFeedsFragment, R.id.container);
        } else {
            sendScreenInfo("Tags List Screen");
            fragment = TagsFragment.newInstance(userDataModel, userStatus);
            loadFragment(fragment, R.id.container, "");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        // The super call still runs after the home item has already been routed through
        // onBackPressed.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Tag and recognition feeds return an "isPostSent" result, "BIRORANN" returns to the
        // birthday list, and every other type just finishes.
        if (postType.equalsIgnoreCase("tags") || postType.equals("postfilter_recognition") || postType.equals("Getsingletag")) {
            sendResultBack(isPostSent);
        } else if (postType.equals("BIRORANN")) {
            sendResultBackToBirthdayList();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The pending profile receiver is released before the activity is torn down.
        unregisterService();
        super.onDestroy();
    }

    @Override
    public void followUnFollow(ProgressBar progressBar, String coworkerId) {
    }

    @Override
    public void sendHighFive(String postId, int highFivePoints, int usersCount, String urlParameter, String fromWhichScreen) {
        // The post id, points and recipient count go into inherited state, and the high-five
        // receiver is registered before the call starts.
        setPostId(postId);
        this.highFivePoints = highFivePoints;
        this.sizeOfRecipients = usersCount;
        registerHighFiveService();
        highFiveServiceCall(urlParameter, fromWhichScreen);
    }

    @Override
    public void redirectToUserProfile(String id) {
        try {
            // The profile lookup path is used only while the tag list is the loaded fragment.
            if (fragment != null && fragment instanceof TagsFragment) {
                Log.d(getClass().getName(), id);
                showProgressDialog();
                registerCoWorkerService();
                CoWorkerService coWorkerService = new CoWorkerService(this);
                coWorkerService.getCoWorkerProfile(id);
            } else {
                super.redirectToUserProfile(id);
            }
        } catch (Exception e) {
            // Any exception while starting the lookup falls back to the base class redirect.
            Log.e(TAG, e);
            super.redirectToUserProfile(id);
        }
    }

    private void registerCoWorkerService() {
        // Dropping any earlier receiver first means repeated taps never leave two receivers
        // listening.
        unregisterService();
        coWorkerProfileReceiver = new GetCoworkerProfile();
        IntentFilter intentFilter = new IntentFilter("CoworkerProfileFilter");
        LocalBroadcastManager.getInstance(this).registerReceiver(coWorkerProfileReceiver, intentFilter);
    }

    private void unregisterService() {
        if (coWorkerProfileReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(coWorkerProfileReceiver);
            coWorkerProfileReceiver = null;
        }
    }

    private class GetCoworkerProfile extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            progressDlg.dismiss();
            // The receiver removes itself on its first broadcast, so each lookup is handled once.
            unregisterService();
            boolean success = intent.getBooleanExtra("SUCCESS", false);
            if (success) {
                // The fetched profile is read from session data, not from the broadcast intent,
                // and the cast relies on the tag list still being loaded.
                UserDataModel userDataModel = YeiSessionData.getSessionDataInstance().getSelectedCoworkerData();
                ((TagsFragment) fragment).updateTags(userDataModel);
            } else {
                handleError(intent.getStringExtra("ERROR"));
            }
        }
    }

    private void sendResultBack(boolean success) {
        // Callers read the "isPostSent" extra; the result is RESULT_OK whether or not a post was
        // sent.
        Intent intent = new Intent();
        intent.putExtra("isPostSent", success);
        setResult(RESULT_OK, intent);
        this.finish();
    }
}
