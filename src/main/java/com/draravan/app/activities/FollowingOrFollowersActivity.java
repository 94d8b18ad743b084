/*
 * Shows a two-tab pager of followers (tab 0) and following (tab 1) and loads each list page by
 * page from the coworker service. A tab selection, a resume after a follow change, or a fragment
 * callback through the listener interface calls sendFollowersService. That call starts the request
 * and registers a one-shot local broadcast receiver, and on success loadData hands the session's
 * paged data to the fragment for the current type. Follow toggles run the same way through a
 * second receiver and refresh the current fragment's status. The type string, page number and last
 * resolved fragment are fields shared by these paths, and onPause drops both receivers.
 */
package com.draravan.app.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.adapters.FollowingFollowersPagerAdapter;
import com.draravan.app.datamodels.FollowUnfollowPagedData;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.fragments.FollowingOrFollowersFragment;
import com.draravan.app.interfaces.UserProfileFollowersFollowingCommunicationListener;
import com.draravan.app.network.CoWorkerService;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.Theming;

/**
 * FollowingOrFollowersActivity
 * This activity is used to show Followers and following with paging mechanism.
 *
 */
public class FollowingOrFollowersActivity extends BaseActivity implements UserProfileFollowersFollowingCommunicationListener {
    private static final String TAG = "FollowFollowersActivity";


    /**
     * Receiver for the pending list-page request; it is replaced each time a page is requested and
     * set to null once a reply arrives or the activity pauses.
     */
    private CoworkerFollowStatusReceiver coworkerFollowStatusReceiver;
    /**
     * Receiver for a pending follow toggle; set when a toggle starts and cleared when its reply
     * arrives or the activity pauses.
     */
    private CoworkerFollowUnfollowStatusReceiver coworkerFollowUnfollowStatusReceiver;
    private FollowingFollowersPagerAdapter adapter;
    private ViewPager viewPager;
    private String followingFollowersType; // type == "followers" or "following"
    /**
     * Fragment last resolved from the adapter for the current type; shared by loadData and the
     * follow-toggle receiver, and left unchanged when the type matches neither tab.
     */
    private FollowingOrFollowersFragment fragment;
    /**
     * Returned to the caller as the isPostSent result extra; showRecognitionSentActionBar sets it
     * to false.
     */
    public boolean isPostSent;
    /**
     * Starts at 1, the first page; a tab selection resets it to 1.
     */
    private int pageNumber = 1;
    private View tabSeperatorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendScreenInfo("Follow/Unfollow Screen");

        setContentView(R.layout.activity_following_or_followers);

        Intent intent = getIntent();
        // May be null when the caller passes no type; then no tab is chosen and no list is
        // requested during setup.
        followingFollowersType = intent.getStringExtra("type");

        initializeControls();

    }

    private void initializeControls() {
        toolBarLayout = (FrameLayout) findViewById(R.id.toolbar);
        toolbar = (Toolbar) findViewById(R.id.toolbar_top);
        mTitle = (TextView) toolBarLayout.findViewById(R.id.toolbar_title);

        setSupportActionBar(toolbar);
        //to hide default title
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        //to enable up navigation
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        customToolBar = (Toolbar) findViewById(R.id.toolbar_custom);
        customToolBar.setVisibility(View.GONE);
        customToolBar.setBackgroundColor(Theming.getColor("action_bar_inactive"));

        TabLayout tabLayout = (TabLayout) findViewById(R.id.following_followers_tab_layout);
        // Adds both tabs before the pager adapter is built, because the adapter is sized from
        // getTabCount, which is 2 at that point.
        applyColorsToTabLayout(tabLayout);

        viewPager = (ViewPager) findViewById(R.id.ff_pager_fields);
        adapter = new FollowingFollowersPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Swiping the pager selects the matching tab, which runs the tab listener below and
        // requests that tab's list.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // The listener is set after the tabs are added, so the automatic selection of the first
        // added tab does not fire it; the initial followers load is started explicitly in
        // selectTabBasedOnFollowingFollowersType.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.d(TAG, "Selected Tab pos " + tab.getPosition());
                // Position 0 is followers and any other position is following, matching the order
                // the tabs are added in applyColorsToTabLayout.
                if (tab.getPosition() == 0)
                    followingFollowersType = "followers";
                else
                    followingFollowersType = "following";

                viewPager.setCurrentItem(tab.getPosition());

                // A newly selected tab always starts from the first page, so paging state from the
                // other tab is not carried over.
                pageNumber = 1;
                sendFollowersService(pageNumber, followingFollowersType);

            }

            // Unselect and reselect do nothing, so tapping the active tab does not reload it.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        tabSeperatorView = findViewById(R.id.tab_seperatorLine);

        // Loading is shown with progressDlg instead of this bar.
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.pgr_bar);
        progressBar.setVisibility(View.GONE);

        setDataToControls();
        setColorsToControls();

        // Select tab by followingFollowersType.
        // if followingFollowersType == "followers" then get followers service data
        if (followingFollowersType != null)
        selectTabBasedOnFollowingFollowersType(followingFollowersType);

    }

    private void applyColorsToTabLayout(TabLayout tabLayout) {
        String tabTitleList[] = new String[]{getStringResource(R.string.fff_fftt_followers), getStringResource(R.string.fff_fftt_following)};
        tabLayout.setBackgroundColor(Theming.getColor("tabs_bg"));

        // Order matters: index 0 must be followers and index 1 following, since the tab listener,
        // loadData and the toggle receiver all map positions this way.
        tabLayout.addTab(tabLayout.newTab().setText(tabTitleList[0]));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitleList[1]));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabTextColors(Theming.getColor("inactive_text"), Theming.getColor("active_text"));
        tabLayout.setSelectedTabIndicatorColor(Theming.getColor("active_text"));
        tabLayout.setSelectedTabIndicatorHeight((int) getResources().getDimension(R.dimen.selected_tab_indicator_height));

    }

    private void setDataToControls() {
        mTitle.setText(getStringResource(R.string.fff_people_title));
        mTitle.setTextColor(Theming.getColor("action_bar_text"));
    }

    private void setColorsToControls() {
        toolbar.setBackgroundColor(Theming.getColor("action_bar_active"));
        tabSeperatorView.setBackgroundColor(Theming.getColor("filters_separator"));
    }

    /**
     * Called for a follow toggle on one coworker; the reply is handled by
     * CoworkerFollowUnfollowStatusReceiver.
     */
    @Override
    public void sendFollowUnFollowService(String coworkerId) {
        registerFollowUnfollowCoworkerService(coworkerId);
    }

    /**
     * Entry point for list loads from the tab listener, resume handling and the fragment.
     */
    @Override
    public void sendFollowersService(int pageNumber, String followingFollowersType) {
        registerFollowStatusService(pageNumber, followingFollowersType);
    }

    private void registerFollowStatusService(int pageNumber, String followingFollowersType) {
        // Kept so loadData passes the same page number to the fragment when the reply arrives.
        this.pageNumber = pageNumber;
        progressDlg.show();
        // Dropping the previous receiver first keeps a single receiver on this action, so each
        // reply runs loadData once.
        unregisterFollowStatusService();
        coworkerFollowStatusReceiver = new CoworkerFollowStatusReceiver();
        CoWorkerService coWorkerService = new CoWorkerService(getBaseContext());
        coWorkerService.getFollowersList(pageNumber, followingFollowersType);
        // The reply arrives as a local broadcast with this action, carrying a SUCCESS boolean and,
        // on failure, an ERROR message.
        IntentFilter intentFilter = new IntentFilter("CoworkerProfileFilter");
        LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(coworkerFollowStatusReceiver, intentFilter);

    }


    /**
     * Reads the page the service left in session data, hands it to the fragment for the current
     * type, then clears the session copy so it is not applied twice; does nothing when the session
     * holds no data.
     */
    private void loadData() {
        FollowUnfollowPagedData followUnfollowPagedData = YeiSessionData.getFollowUnfollowPagedData();
        if (followUnfollowPagedData != null) {

            String followingFollowersType = null;
            int fragmentPageNumber = 0;

            // Maps the type to its tab: followers to fragment 0, following to fragment 1; for any
            // other value the local type stays null and the field fragment keeps its previous
            // value.
            if (this.followingFollowersType.equals("followers")) {
                fragmentPageNumber = 0;
                fragment = (FollowingOrFollowersFragment) adapter.getFragment(0);
                followingFollowersType = "followers";
            } else if (this.followingFollowersType.equals("following")) {
                fragmentPageNumber = 1;
                fragment = (FollowingOrFollowersFragment) adapter.getFragment(1);
                followingFollowersType = "following";
            }

            if (fragment != null) {
                fragment.updateFollowersList(followUnfollowPagedData, followingFollowersType, pageNumber);
                YeiSessionData.setFollowUnfollowPagedData(null);
            } else {
                // When the adapter has not created the fragment yet, the adapter is set again and
                // the pager moved to that tab so it gets created, then the lookup is retried.
                viewPager.setAdapter(adapter);
                viewPager.setCurrentItem(fragmentPageNumber);
                loadData();
            }

        }

    }

    private void unregisterFollowStatusService() {
        if (coworkerFollowStatusReceiver != null) {
            LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(coworkerFollowStatusReceiver);
            coworkerFollowStatusReceiver = null;
        }
    }

    /**
     * Shows the dialog and registers the receiver before starting the toggle; the receiver
     * dismisses the dialog and unregisters itself when the reply comes.
     */
    private void registerFollowUnfollowCoworkerService(String coworkerId) {
        progressDlg.show();
        IntentFilter intentFilter = new IntentFilter("FollowUnFollowUser");
        coworkerFollowUnfollowStatusReceiver = new CoworkerFollowUnfollowStatusReceiver();
        LocalBroadcastManager.getInstance(FollowingOrFollowersActivity.this).registerReceiver(coworkerFollowUnfollowStatusReceiver, intentFilter);
        CoWorkerService coWorkerService = new CoWorkerService(this);
        coWorkerService.toggleFollowStatus(coworkerId);

    }

    private void unregisterFollowUnfollowCoworkerService() {

        if (coworkerFollowUnfollowStatusReceiver != null) {
            LocalBroadcastManager.getInstance(FollowingOrFollowersActivity.this).unregisterReceiver(coworkerFollowUnfollowStatusReceiver);
            coworkerFollowUnfollowStatusReceiver = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu items are inflated here.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up and back both return isPostSent to the caller.
        if (id == android.R.id.home) {
            // sendResultBack finishes the activity, and the call still falls through to super
            // afterwards.
            sendResultBack(isPostSent);
        } else if (id == R.id.action_search) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Super is not called; finishing happens inside sendResultBack.
        sendResultBack(isPostSent);
    }

    /**
     * For followers the first tab is already selected, so the list is requested directly; for
     * following, moving the pager to page 1 selects tab 1 through the page-change listener, whose
     * callback requests the list; any other value does nothing.
     */
    private void selectTabBasedOnFollowingFollowersType(String type) {

        if (type.equals("followers")) {
            sendFollowersService(pageNumber, type);
        } else if (type.equals("following")) {
            viewPager.setCurrentItem(1);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The session flag marks a follow change made elsewhere; it is cleared before refreshing
        // so the refresh runs once per change.
        if (YeiSessionData.isFollowingfollow()) {
            YeiSessionData.setFollowingfollow(false);

            notifyFollowUnFollowChanges();
        }

    }

    private void notifyFollowUnFollowChanges() {
        // For followers the list is requested twice, once through the tab helper and once
        // directly, and the second call replaces the first receiver; for following the direct call
        // covers the case where the pager is already on page 1 and no tab callback fires; the
        // current page number is reused, not reset.
        if (followingFollowersType != null) {
            selectTabBasedOnFollowingFollowersType(followingFollowersType);
            sendFollowersService(pageNumber, followingFollowersType);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // With both receivers dropped, replies arriving while paused are not handled; lists
        // refresh on resume only when the session follow flag is set.
        progressDlg.dismiss();
        unregisterFollowStatusService();
        unregisterFollowUnfollowCoworkerService();
    }

    /**
     * This method is used to send the result back to parent activity when user presses the Up button.
     *
     */
    private void sendResultBack(boolean isPostSent) {
        Intent intent = new Intent();
        intent.putExtra("isPostSent", isPostSent);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void showRecognitionSentActionBar() {
        View recognitionSentView = inflater.inflate(R.layout.custom_action_bar_recognition_sent, null, false);
        setCustomView(recognitionSentView);
        addRecognitionSentViewToToolBar(recognitionSentView);
        // Reset after the view is shown, so a later Up or back reports false unless the field is
        // set again.
        isPostSent = false;
    }

    /**
     * Handles the follow-toggle reply: on success it refreshes the status in the fragment for the
     * current type and sends followStatus as an event when present, on failure it shows the error,
     * and it unregisters itself in both cases.
     */
    private class CoworkerFollowUnfollowStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            progressDlg.dismiss();

            boolean result = intent.getBooleanExtra("SUCCESS", false);

            if (result) {

                if (followingFollowersType.equals("followers")) {
                    fragment = (FollowingOrFollowersFragment) adapter.getFragment(0);
                } else if (followingFollowersType.equals("following")) {
                    fragment = (FollowingOrFollowersFragment) adapter.getFragment(1);
                }
                fragment.updateFollowUnfollowCoworkerStatus(followingFollowersType);

                if (fragment.followStatus != null) {
                    sendEventInfo(fragment.followStatus);
                }

            } else {
                String errorMsg = intent.getStringExtra("ERROR");
                handleError(errorMsg);
            }
            unregisterFollowUnfollowCoworkerService();
        }

    }

    /**
     * Handles a list-page reply: unregisters first so a later request registers afresh, dismisses
     * the dialog, then loads the page on success or shows the error.
     */
    private class CoworkerFollowStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            unregisterFollowStatusService();

            progressDlg.dismiss();

            boolean result = intent.getBooleanExtra("SUCCESS", false);

            if (result) {

                loadData();

            } else {
                String errorMsg = intent.getStringExtra("ERROR");
                handleError(errorMsg);
            }

        }

    }

}
