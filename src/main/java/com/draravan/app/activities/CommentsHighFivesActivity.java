/*
 * Hosts one of four post screens (high-fives, comments, post editing or notes), chosen by the
 * "Post Fragment Tag" extra, and carries out the fragments' network requests through background
 * services whose results come back as local broadcasts. Each request method stores the caller's
 * progress bar, registers a matching receiver and then starts the service. The receiver hides the
 * bar, applies the result or shows the error, and unregisters. The latest post is kept in
 * activityFeedsData and returned as the activity result on toolbar navigation, the home item and
 * back.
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
import com.draravan.app.data.ActivityFeedsData;
import com.draravan.app.datamodels.UserDataModel;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.fragments.CommentsFragment;
import com.draravan.app.fragments.EditPostFragment;
import com.draravan.app.fragments.HighFiveFragment;
import com.draravan.app.fragments.NotesFragment;
import com.draravan.app.interfaces.CommentsListener;
import com.draravan.app.interfaces.EditPostListener;
import com.draravan.app.interfaces.HighFiveListener;
import com.draravan.app.interfaces.UserSearchListener;
import com.draravan.app.network.CoWorkerService;
import com.draravan.app.network.CommentsService;
import com.draravan.app.network.PostsService;
import com.draravan.app.network.SearchUserService;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utils;

import java.util.ArrayList;

public class CommentsHighFivesActivity extends BaseFeedsActivity implements HighFiveListener, CommentsListener, EditPostListener, UserSearchListener {
    private CommentsFragment commentsFragment;
    private EditPostFragment editPostFragment;

    /**
     * Progress bar of the most recent request; every receiver hides whichever bar is stored here,
     * so a newer request replaces the bar an older result will hide.
     */
    private ProgressBar pgrBar;
    private UpdateFeedMessageResultReceiver updateFeedMessageResultReceiver;
    private SearchUsersInServiceResultReceiver searchUserReceiver;
    private CommentsHighFivesActivity.CoworkerFollowStatusReceiver coworkerFollowStatusReceiver;
    private CommentsResultReceiver commentsResultReceiver;
    /**
     * Number of comment requests still waiting for a broadcast; the shared comment receiver stays
     * registered until this drops to zero or below.
     */
    private int pendingCommentRequests;
    private View customToolbarView;
    /**
     * Both picks the fragment in onCreate and becomes that fragment's tag in the container.
     */
    private String selectedFragmentTag;
    /**
     * Read from the "from flagged posts" extra and passed only to the high-five and comments
     * fragments.
     */
    private boolean isFromFlaggedPostsScreen;

    public CommentsHighFivesActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        toolBarLayout = (FrameLayout)findViewById(R.id.toolbar);
        toolbar = (Toolbar)findViewById(R.id.toolbar_top);
        // Toolbar and title colours come from the theme's "action_bar_active" and
        // "action_bar_text" entries.
        toolbar.setBackgroundColor(Theming.getColor("action_bar_active"));
        mTitle = (TextView)toolBarLayout.findViewById(R.id.toolbar_title);
        mTitle.setTextColor(Theming.getColor("action_bar_text"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Sets the updated post as the result, hides the keyboard of the comments or edit-post
        // fragment if either exists, then closes the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CommentsHighFivesActivity.this.sendPostThroughIntent();
                if(CommentsHighFivesActivity.this.commentsFragment != null) {
                    CommentsHighFivesActivity.this.commentsFragment.hideKeyBoardOnAddCommentText();
                }

                if(CommentsHighFivesActivity.this.editPostFragment != null) {
                    CommentsHighFivesActivity.this.editPostFragment.hideKeyBoardOnEditFeedText();
                }

                CommentsHighFivesActivity.this.finish();
            }
        });
        this.customToolBar = (Toolbar)this.findViewById(R.id.toolbar_custom);
        this.customToolBar.setVisibility(View.GONE);
        this.customToolBar.setBackgroundColor(Theming.getColor("action_bar_inactive"));
        // After this call getSupportActionBar returns the custom toolbar, so the next two calls
        // configure it and not the top toolbar. That is why the top toolbar's back arrow is
        // handled by the listener set directly on it above.
        this.setSupportActionBar(this.customToolBar);
        this.getSupportActionBar().setDisplayShowTitleEnabled(false);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        Intent intent = this.getIntent();
        if(intent.hasExtra("Post Fragment Tag")) {
            this.selectedFragmentTag = intent.getStringExtra("Post Fragment Tag");
        }
        if(intent.hasExtra("from flagged posts")) {
            this.isFromFlaggedPostsScreen = intent.getBooleanExtra("from flagged posts", false);
        }
        // The post arrives serialized under "ACTIVITY_FEED" and goes through Utils.setAllFeedData
        // before any fragment receives it.
        ActivityFeedsData activityFeedsDataModel = (ActivityFeedsData) this.getIntent().getSerializableExtra("ACTIVITY_FEED");
        activityFeedsDataModel = Utils.setAllFeedData(activityFeedsDataModel);
        // Each case sends a screen name, sets the title and loads one fragment; a tag matching
        // none of the four cases loads no fragment and leaves the title unset.
        switch (this.selectedFragmentTag) {
            case "High-5":
                this.sendScreenInfo("High-5 Screen");
                this.mTitle.setText(getString(R.string.high_five));
                this.highFiveFragment = HighFiveFragment.newInstance(activityFeedsDataModel,isFromFlaggedPostsScreen);
                this.loadFragment(this.highFiveFragment, R.id.container,this.selectedFragmentTag);
                break;
            case "Comments":
                this.sendScreenInfo("Comments Screen");
                this.mTitle.setText(this.getString(R.string.cf_comments));
                // Only the comments screen reads this flag, with false when it is absent.
                boolean isShowKeyBoard = intent.getBooleanExtra("IS_SHOW_KEY_BOARD", false);
                this.commentsFragment = CommentsFragment.newInstance(activityFeedsDataModel,isShowKeyBoard,isFromFlaggedPostsScreen);
                this.loadFragment(this.commentsFragment, R.id.container, this.selectedFragmentTag);
                break;
            case "Edit Post":
                this.sendScreenInfo("Edit Post Screen");
                this.mTitle.setText(this.getString(R.string.edit_post));
                this.editPostFragment = EditPostFragment.newInstance(activityFeedsDataModel);
                this.loadFragment(this.editPostFragment, R.id.container, this.selectedFragmentTag);
                break;
            case "Notes":
                this.sendScreenInfo("Notes");
                this.mTitle.setText(this.getString(R.string.af_notes_text));
                // The notes fragment is not kept in a field, so the navigation and back handlers
                // have no keyboard to hide for it.
                NotesFragment notesFragment = NotesFragment.newInstance(activityFeedsDataModel);
                this.loadFragment(notesFragment, R.id.container, this.selectedFragmentTag);
                break;
        }


    }


    public void setCustomView(View customView) {
        this.customToolbarView = customView;
    }

    /**
     * Stores the post id, points and recipient count in inherited state. It then registers the
     * high-five receiver before starting the call, so the result broadcast has a listener.
     */
    public void sendHighFive(String postId, int highFivePoints, int usersCount, String urlParameter, String fromWhichScreen) {
        this.setPostId(postId);
        this.highFivePoints = highFivePoints;
        this.sizeOfRecipients = usersCount;
        this.registerHighFiveService();
        this.highFiveServiceCall(urlParameter, fromWhichScreen);
    }

    /**
     * The progress bar is not shown here; it is only stored so the follow receiver can hide it.
     */
    public void followUnFollow(ProgressBar progressBar, String coworkerId) {
        this.pgrBar = progressBar;
        this.registerCoworkerService();
        CoWorkerService coWorkerService = new CoWorkerService(this);
        coWorkerService.toggleFollowStatus(coworkerId);
    }

    private void registerCoworkerService() {
        // Any previous follow receiver is removed first, so repeated taps leave exactly one
        // registered.
        IntentFilter followAndUnFllowFilter = new IntentFilter("FollowUnFollowUser");
        this.unregisterCoworkerService();
        this.coworkerFollowStatusReceiver = new CommentsHighFivesActivity.CoworkerFollowStatusReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(this.coworkerFollowStatusReceiver, followAndUnFllowFilter);
    }

    private void unregisterCoworkerService() {
        if(this.coworkerFollowStatusReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.coworkerFollowStatusReceiver);
            this.coworkerFollowStatusReceiver = null;
        }

    }

    /**
     * Shows the bar and counts one more pending comment request before the service is started.
     */
    public void sendComment(ProgressBar pgrBar, String postID, String commentMsg) {
        this.pgrBar = pgrBar;
        this.pgrBar.setVisibility(View.VISIBLE);
        this.registerCommentsServiceResultReceiver();
        CommentsService commentsService = new CommentsService(this);
        commentsService.addCommentToPost(postID, commentMsg);
    }

    public void updateComment(ProgressBar pgrBar, String postID, String cmtId, String commentMsg) {
        this.pgrBar = pgrBar;
        this.pgrBar.setVisibility(View.VISIBLE);
        this.registerCommentsServiceResultReceiver();
        CommentsService commentsService = new CommentsService(this);
        commentsService.updateCommentFromPost(postID, cmtId, commentMsg);
    }

    public void deleteComment(ProgressBar pgrBar, String postID, String cmtId) {
        this.pgrBar = pgrBar;
        this.pgrBar.setVisibility(View.VISIBLE);
        this.registerCommentsServiceResultReceiver();
        CommentsService commentsService = new CommentsService(this);
        commentsService.deleteCommentFromPost(postID, cmtId);
    }

    /**
     * One receiver listens for all three comment actions while any comment request is pending;
     * the receiver's intent action tells create, update and delete apart.
     */
    private void registerCommentsServiceResultReceiver() {
        // The counter rises on every call, even when the receiver already exists. For example, two
        // quick comments give a count of 2; the first broadcast brings it to 1 and keeps the
        // receiver, and the second brings it to 0 and unregisters it.
        this.pendingCommentRequests++;
        if(this.commentsResultReceiver == null) {
            this.commentsResultReceiver = new CommentsResultReceiver();
            IntentFilter addcmtintentFilter = new IntentFilter("Create_Comment");
            addcmtintentFilter.addAction("Update_Comment");
            addcmtintentFilter.addAction("Delete_Comment");
            LocalBroadcastManager.getInstance(this).registerReceiver(this.commentsResultReceiver, addcmtintentFilter);
        }
    }

    /**
     * Resetting the count with the unregistration lets the next request start cleanly from 1 after
     * a pause dropped requests that never answered.
     */
    private void unRegisteredAddCommentsServiceResultReceiver() {
        if(this.commentsResultReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.commentsResultReceiver);
            this.commentsResultReceiver = null;
            this.pendingCommentRequests = 0;
        }

    }

    /**
     * On success the post-update receiver stores the returned post and leaves through
     * onBackPressed, so the edited post goes back to the caller.
     */
    public void sendPostMessage(ProgressBar pgrBar, String postId, String postMsg) {
        this.pgrBar = pgrBar;
        this.pgrBar.setVisibility(View.VISIBLE);
        this.registerUpdateFeedReceiver();
        PostsService postsService = new PostsService(this);
        postsService.updateFeedMessage(postId, postMsg);
    }

    private void registerUpdateFeedReceiver() {
        // Unregistering first keeps a single post-update receiver when the message is saved again
        // before the last answer arrives.
        this.unregisterUpdateFeedMessageResultReceiver();
        this.updateFeedMessageResultReceiver = new CommentsHighFivesActivity.UpdateFeedMessageResultReceiver();
        IntentFilter updateFeedMsgIntentFilter = new IntentFilter("UPDATE_POST");
        LocalBroadcastManager.getInstance(this).registerReceiver(this.updateFeedMessageResultReceiver, updateFeedMsgIntentFilter);
    }

    private void unregisterUpdateFeedMessageResultReceiver() {
        if(this.updateFeedMessageResultReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.updateFeedMessageResultReceiver);
            this.updateFeedMessageResultReceiver = null;
        }

    }

    /**
     * Comment, post-update and follow results that arrive after the pause are no longer received;
     * the user-search receiver is kept until onDestroy.
     */
    protected void onPause() {
        super.onPause();
        this.unRegisteredAddCommentsServiceResultReceiver();
        this.unregisterUpdateFeedMessageResultReceiver();
        this.unregisterCoworkerService();
    }

    protected void onDestroy() {
        this.unregisterRecognitionSearchUsersInServiceResultReceiver();
        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Does the same as the top toolbar's navigation listener, then still passes the item on to
        // the superclass.
        if(item.getItemId() == android.R.id.home) {
            this.sendPostThroughIntent();
            if(this.commentsFragment != null) {
                this.commentsFragment.hideKeyBoardOnAddCommentText();
            }

            if(this.editPostFragment != null) {
                this.editPostFragment.hideKeyBoardOnEditFeedText();
            }

            this.finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Unlike the other exits, this also hides the comments fragment's custom action bar. It
     * finishes directly instead of calling the superclass, and it also serves as the exit after a
     * successful post edit.
     */
    public void onBackPressed() {
        this.sendPostThroughIntent();
        if(this.commentsFragment != null) {
            this.commentsFragment.hideCustomActionBar();
            this.commentsFragment.hideKeyBoardOnAddCommentText();
        }

        this.finish();
    }

    /**
     * Returns RESULT_OK with activityFeedsData under "UPDATED_POST"; the value is whatever a
     * comment or post-update receiver last stored, otherwise the inherited field's current value.
     */
    private void sendPostThroughIntent() {
        Intent feedsIntent = new Intent();
        feedsIntent.putExtra("UPDATED_POST", this.activityFeedsData);
        this.setResult(RESULT_OK, feedsIntent);
    }

    /**
     * Forwards only the entered text to the search.
     */
    public void sendSearchUserService(String enteredText, String isFrom) {
        this.registerRecognitionSearchUsers(enteredText);
    }

    public void searchSkills(String enteredText) {
    }

    private void registerRecognitionSearchUsers(String enteredText) {
        // Registered once and reused until a result arrives; the receiver unregisters itself, so
        // the next search registers it again.
        if(this.searchUserReceiver == null) {
            this.searchUserReceiver = new SearchUsersInServiceResultReceiver();
            IntentFilter searchFilter = new IntentFilter("User_Search_Service");
            LocalBroadcastManager.getInstance(this.getBaseContext()).registerReceiver(this.searchUserReceiver, searchFilter);
        }

        SearchUserService userService = new SearchUserService(this.getBaseContext());
        userService.searchUsers(enteredText, -1, true);
    }

    private void unregisterRecognitionSearchUsersInServiceResultReceiver() {
        if(this.searchUserReceiver != null) {
            LocalBroadcastManager.getInstance(this.getBaseContext()).unregisterReceiver(this.searchUserReceiver);
            this.searchUserReceiver = null;
        }

    }

    private class UpdateFeedMessageResultReceiver extends BroadcastReceiver {
        private UpdateFeedMessageResultReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            // Hides the bar and unregisters before looking at the result, so success and failure
            // both end the request.
            CommentsHighFivesActivity.this.pgrBar.setVisibility(View.GONE);
            CommentsHighFivesActivity.this.unregisterUpdateFeedMessageResultReceiver();
            // On success the returned post replaces the kept one and the screen closes; otherwise
            // the "ERROR" text is shown.
            if(intent.getBooleanExtra("SUCCESS", false)) {
                CommentsHighFivesActivity.this.activityFeedsData = (ActivityFeedsData)intent.getSerializableExtra("UPDATED_POST");
                CommentsHighFivesActivity.this.onBackPressed();
            } else {
                CommentsHighFivesActivity.this.handleError(intent.getStringExtra("ERROR"));
            }

        }
    }

    private class CoworkerFollowStatusReceiver extends BroadcastReceiver {
        private CoworkerFollowStatusReceiver() {
        }

        /**
         * Runs after a follow toggle started from the high-five screen.
         */
        public void onReceive(Context context, Intent intent) {
            try {
                CommentsHighFivesActivity.this.pgrBar.setVisibility(View.GONE);
                if(intent.getBooleanExtra("SUCCESS", false)) {
                    // On success the high-five fragment refreshes the follow state; any exception
                    // in this block is only logged.
                    CommentsHighFivesActivity.this.highFiveFragment.updateCoworkerStatus();
                } else {
                    CommentsHighFivesActivity.this.handleError(intent.getStringExtra("ERROR"));
                }
            } catch (Exception e) {
                Log.e(CommentsHighFivesActivity.this.TAG, e);
            }

            // Unregistered after the try block, so it happens whether the handling worked, failed
            // or threw.
            CommentsHighFivesActivity.this.unregisterCoworkerService();
        }
    }

    public class CommentsResultReceiver extends BroadcastReceiver {
        public CommentsResultReceiver() {
        }

        /**
         * One receiver for create, update and delete; the intent action tells the fragment which
         * one finished.
         */
        public void onReceive(Context context, Intent intent) {
            try {
                CommentsHighFivesActivity.this.pgrBar.setVisibility(View.GONE);
                if(intent.getBooleanExtra("SUCCESS", false)) {
                    String action = intent.getAction();
                    System.out.println("CommentsResultReceiver receiver " + action);
                    CommentsHighFivesActivity.this.sendEventInfo("Comments");
                    CommentsHighFivesActivity.this.activityFeedsData = (ActivityFeedsData)intent.getSerializableExtra("UPDATED_POST");
                    if(CommentsHighFivesActivity.this.commentsFragment != null) {
                        // The fragment gets the returned post and action and hands back the post
                        // the activity keeps as its result.
                        CommentsHighFivesActivity.this.activityFeedsData = CommentsHighFivesActivity.this.commentsFragment.updateView(CommentsHighFivesActivity.this.activityFeedsData, action);
                    }
                } else {
                    CommentsHighFivesActivity.this.handleError(intent.getStringExtra("ERROR"));
                }

                // The edit-comment view is closed after success and after failure alike.
                CommentsHighFivesActivity.this.commentsFragment.hideEditCommentView();
            } catch (Exception e) {
                Log.e(CommentsHighFivesActivity.this.TAG, e);
            }

            // Decrements the pending count for every broadcast, including failed or throwing ones;
            // the receiver goes away once no request is left.
            if(--CommentsHighFivesActivity.this.pendingCommentRequests <= 0) {
                CommentsHighFivesActivity.this.unRegisteredAddCommentsServiceResultReceiver();
            }
        }
    }

    public class SearchUsersInServiceResultReceiver extends BroadcastReceiver {
        public SearchUsersInServiceResultReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            // Unregisters first, so each registration serves a single search result.
            CommentsHighFivesActivity.this.unregisterRecognitionSearchUsersInServiceResultReceiver();

            try {
                if(intent.getBooleanExtra("SUCCESS", false)) {
                    // The result list is read from YeiSessionData, not from the intent.
                    ArrayList<UserDataModel> userDataModelArrayList = YeiSessionData.getUserSearchData();

                    // The edit-post fragment takes priority; otherwise the list goes to the
                    // comments fragment.
                    if(CommentsHighFivesActivity.this.editPostFragment != null) {
                        CommentsHighFivesActivity.this.editPostFragment.updateAutoCompleteTextViewAdapterItems(userDataModelArrayList);
                    } else {
                        CommentsHighFivesActivity.this.commentsFragment.updateAutoCompleteTextViewAdapterItems(userDataModelArrayList);
                    }
                } else {
                    CommentsHighFivesActivity.this.handleError(intent.getStringExtra("ERROR"));
                }
            } catch (Exception e) {
                Log.e(CommentsHighFivesActivity.this.TAG, e);
            }

        }
    }
}
