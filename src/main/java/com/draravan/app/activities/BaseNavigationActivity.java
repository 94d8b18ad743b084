/*
 * Base activity that builds a navigation-drawer screen: onCreate inflates the layout, styles the
 * toolbars with Theming colours, hooks the FragmentDrawer to the drawer layout and hides the admin
 * and surveys panes. A drawer tap goes through onDrawerItemSelected to displayView, which compares
 * the item's visible text with string resources. On a match it either starts another activity or,
 * for sign-out, switches panes and clears user data. Most launchers start their target with
 * FLAG_ACTIVITY_CLEAR_TASK and then finish this activity. Subclasses get
 * setnavigationSelectionLayout and the drawerListener, adminRootlayout and surveysLayout fields.
 */
package com.draravan.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.datamodels.UserDataModel;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.fragments.FragmentDrawer;
import com.draravan.app.utils.Theming;

public class BaseNavigationActivity extends BaseActivity implements
        FragmentDrawer.FragmentDrawerListener, Animation.AnimationListener {

    public Fragment fragment = null;
    private FragmentDrawer drawerFragment;
    /**
     * Main content pane; setnavigationSelectionLayout shows it for every label except admin,
     * dashboard and survey.
     */
    private FrameLayout containerlayout;
    protected FrameLayout adminRootlayout;
    /**
     * Set to this activity in onCreate, so subclasses can forward drawer selections to the same
     * handler.
     */
    protected FragmentDrawer.FragmentDrawerListener drawerListener;
    protected FrameLayout surveysLayout;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);

        toolBarLayout = (FrameLayout) findViewById(R.id.toolbar);
        toolbar = (Toolbar) findViewById(R.id.toolbar_top);
        toolbar.setBackgroundColor(Theming.getColor("action_bar_active"));

        searchImage = (ImageView) toolBarLayout.findViewById(R.id.action_serach);
        // Hidden but still taking its space, since INVISIBLE is used rather than GONE.
        searchImage.setVisibility(View.INVISIBLE);

        mTitle = (TextView) toolBarLayout.findViewById(R.id.toolbar_title);
        // The starting title is the activity-feed label; displayView replaces it after each drawer
        // selection.
        mTitle.setText(getString(R.string.smf_activity_feed));
        mTitle.setTextColor(Theming.getColor("action_bar_text"));

        customToolBar = (Toolbar) findViewById(R.id.toolbar_custom);
        customToolBar.setVisibility(View.GONE);
        customToolBar.setBackgroundColor(Theming.getColor("action_bar_inactive"));
        // customToolBar is installed first; when that yields an action bar, its title display is
        // turned off and the top toolbar replaces it. The result is that toolbar becomes the
        // support action bar while customToolBar stays hidden.
        setSupportActionBar(customToolBar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            setSupportActionBar(toolbar);
        }

        drawerFragment = (FragmentDrawer) getSupportFragmentManager().findFragmentById(
                R.id.fragment_navigation_drawer);

        // Links the drawer fragment to the DrawerLayout and the top toolbar; selections come back
        // through onDrawerItemSelected once this activity is registered as listener on the next
        // line.
        drawerFragment.setUp(R.id.fragment_navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
        drawerFragment.setDrawerListener(this);

        containerlayout = (FrameLayout) findViewById(R.id.container_body);
        drawerListener = this;

        adminRootlayout = (FrameLayout) findViewById(R.id.admin_layout);
        surveysLayout = (FrameLayout) findViewById(R.id.surveys_layout);
        // Admin and survey panes start hidden, leaving the content body as the only visible pane.
        adminRootlayout.setVisibility(View.GONE);
        surveysLayout.setVisibility(View.GONE);

        showIndicator();
    }

    /**
     * Chooses the drawer toggle's home icon: the indicator variant only when both the survey V2
     * flag and the show-indicator flag in session data are true, otherwise the normal icon. It
     * goes through FragmentDrawer's static mDrawerToggle, and onCreate calls it after the drawer
     * is set up.
     */
    private void showIndicator() {
        if (YeiSessionData.isSurveyV2Enabled() &&
                YeiSessionData.isShowIndicator()) {
            FragmentDrawer.mDrawerToggle
                    .setHomeAsUpIndicator(R.drawable.ic_menu_indicator);

        } else {
            FragmentDrawer.mDrawerToggle
                    .setHomeAsUpIndicator(R.drawable.ic_menu_normal);
        }
    }

    /**
     * A position equal to the drawer data size means the row after the listed items; its text is
     * not read, and an empty title is passed on to displayView. Any other position uses the row's
     * nav_item_txt text as the title, so drawer labels must equal the string resources exactly for
     * routing to work.
     */
    @Override
    public void onDrawerItemSelected(View view, int position) {

        String title = "";
        if (position != FragmentDrawer.getData().size()) {
            title = ((TextView) view.findViewById(R.id.nav_item_txt)).getText()
                    .toString();
        }
        view.setSelected(true);
        displayView(title);

    }

    private void displayView(String title) {

        // Routes by comparing the label with localized strings in order, and the first match wins.
        // Admin and dashboard both open AdminActivity; rewards and the behavior-bonus label both
        // open RewardsActivity with the tapped label as title. Any unmatched label opens the user
        // profile.
        if (title.equals(getStringResource(R.string.smf_activity_feed))) {
            launchActivityFeed();
        } else if (title.equals(getStringResource(R.string.smf_send_recognition))) {
            launchSendRecognitionActivity();
        } else if (title.equals(getStringResource(R.string.smf_survey))) {
            launchSurveyActivity();
        } else if (title.equals(getStringResource(R.string.smf_rewards)) ||
                title.equals(getStringResource(R.string.rf_rtt_behavior_bonus))) {
            launchRewards(title);
        } else if (title.equals(getStringResource(R.string.smf_people))) {
            launchDirectoryActivity();
        } else if (title.equals(getStringResource(R.string.smf_notifications))) {
            launchNotifications();
        } else if (title.equals(getStringResource(R.string.smf_admin))) {
            launchAdminActivity();
        } else if (title.equals(getStringResource(R.string.smf_dashboard))) {
            launchAdminActivity();
        } else if (title.equals(getStringResource(R.string.smf_settings))) {
            launchSettingsActivity();
        } else if (title.equals(getStringResource(R.string.smf_search_people))) {
            launchUsers();
        } else if (title.equals(getStringResource(R.string.smf_sign_out))) {
            // Sign-out stays in this activity: it shows the content body pane, then
            // clearAllUserData runs.
            setnavigationSelectionLayout(title);
            clearAllUserData();
        } else {
            launchUserProfile();
        }

        // Runs after every branch, including those that have just started another activity and
        // finished this one.
        mTitle.setText(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Search taps are consumed with no action; onPrepareOptionsMenu also hides this item.
        if (id == R.id.action_search) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public boolean onPrepareOptionsMenu(Menu menu) {

        menu.findItem(R.id.action_search).setVisible(false);
        return true;
    }

    /**
     * The title extra follows the user's role. An admin or group admin gets the admin label. A
     * non-admin manager gets the dashboard label only when the manager dashboard is enabled. A
     * non-admin analyst gets the dashboard label. A null user or any other role gets no title
     * extra, yet AdminActivity is still started.
     */
    private void launchAdminActivity() {
        Intent callActivityIntent = new Intent(BaseNavigationActivity.this,
                AdminActivity.class);

        UserDataModel userDataModel = YeiSessionData.getUserData();
        if (userDataModel != null && (userDataModel.isAdmin() || userDataModel.isGroupAdmin())) {
            callActivityIntent.putExtra("title", getStringResource(R.string.smf_admin));
        } else if (userDataModel != null && userDataModel.isManager() &&
                YeiSessionData.isManagerDashBoardEnabled()
                && !userDataModel.isAdmin() && !userDataModel.isGroupAdmin()) {

            callActivityIntent.putExtra("title",
                    getStringResource(R.string.smf_dashboard));
        } else if (userDataModel != null && userDataModel.isAnalyst()
                && !userDataModel.isAdmin() && !userDataModel.isGroupAdmin()) {
            callActivityIntent.putExtra("title",
                    getStringResource(R.string.smf_dashboard));
        }

        callActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(callActivityIntent);
        finish();
    }

    private void launchSettingsActivity() {
        Intent callActivityIntent = new Intent(BaseNavigationActivity.this,
                GeneralSettingsActivity.class);
        callActivityIntent.putExtra("title", getStringResource(R.string.smf_settings));
        callActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(callActivityIntent);
        finish();
    }

    /**
     * Shows one of the three panes for the given label. Admin and dashboard show the admin pane.
     * Survey shows the surveys pane and also resets the drawer icon to the normal one. Every other
     * label, including unknown ones such as sign-out, shows the content body.
     */
    protected void setnavigationSelectionLayout(String title) {

        if (title.equals(getStringResource(R.string.smf_admin))) {
            adminRootlayout.setVisibility(View.VISIBLE);
            surveysLayout.setVisibility(View.GONE);
            containerlayout.setVisibility(View.GONE);
        } else if (title.equals(getStringResource(R.string.smf_dashboard))) {
            adminRootlayout.setVisibility(View.VISIBLE);
            surveysLayout.setVisibility(View.GONE);
            containerlayout.setVisibility(View.GONE);
        } else if (title.equals(getStringResource(R.string.smf_activity_feed))
                || title.equals(getStringResource(R.string.smf_home))) {
            containerlayout.setVisibility(View.VISIBLE);
            surveysLayout.setVisibility(View.GONE);
            adminRootlayout.setVisibility(View.GONE);

        } else if (title.equals(getStringResource(R.string.smf_settings))) {
            containerlayout.setVisibility(View.VISIBLE);
            adminRootlayout.setVisibility(View.GONE);
            surveysLayout.setVisibility(View.GONE);
        } else if (title.equals(getStringResource(R.string.smf_notifications))) {
            containerlayout.setVisibility(View.VISIBLE);
            surveysLayout.setVisibility(View.GONE);
            adminRootlayout.setVisibility(View.GONE);
        } else if (title.equals(getStringResource(R.string.smf_survey))) {
            surveysLayout.setVisibility(View.VISIBLE);
            containerlayout.setVisibility(View.GONE);
            adminRootlayout.setVisibility(View.GONE);
            FragmentDrawer.mDrawerToggle
                    .setHomeAsUpIndicator(R.drawable.ic_menu_normal);
        } else {
            containerlayout.setVisibility(View.VISIBLE);
            surveysLayout.setVisibility(View.GONE);
            adminRootlayout.setVisibility(View.GONE);
        }
    }

    private void launchSendRecognitionActivity() {

        Intent sendRecognitionIntent = new Intent(BaseNavigationActivity.this,
                SendRecognitionActivity.class);
        sendRecognitionIntent.putExtra("title",
                getStringResource(R.string.smf_send_recognition));
        sendRecognitionIntent.putExtra("SEND_RECOGNITION", true);
        sendRecognitionIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(sendRecognitionIntent);
        finish();
    }

    private void launchActivityFeed() {

        Intent callActivityIntent = new Intent(BaseNavigationActivity.this,
                FeedsActivity.class);
        callActivityIntent.putExtra("title",
                getStringResource(R.string.smf_activity_feed));

        callActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(callActivityIntent);
        finish();
    }

    private void launchRewards(String title) {

        Intent callActivityIntent = new Intent(BaseNavigationActivity.this,
                RewardsActivity.class);
        // Passes the tapped label through, so RewardsActivity receives either the rewards text or
        // the behavior-bonus text.
        callActivityIntent.putExtra("title", title);
        callActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(callActivityIntent);
        finish();
    }

    private void launchUsers() {

        // Uses the smf_people title and a USER_SEARCH_DATA extra whose value equals its key.
        // Unlike the other launchers here, it does not call finish afterwards.
        Intent callActivityIntent = new Intent(BaseNavigationActivity.this,
                UsersSearchActivity.class);
        callActivityIntent.putExtra("title", getStringResource(R.string.smf_people));
        callActivityIntent.putExtra("USER_SEARCH_DATA", "USER_SEARCH_DATA");
        callActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(callActivityIntent);
    }

    private void launchNotifications() {

        Intent callActivityIntent = new Intent(BaseNavigationActivity.this,
                NotificationsActivity.class);
        callActivityIntent.putExtra("title", getStringResource(R.string.smf_notifications));
        callActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(callActivityIntent);
        finish();
    }

    private void launchSurveyActivity() {

        Intent callActivityIntent = new Intent(BaseNavigationActivity.this,
                SurveyV2Activity.class);
        // The title extra is survey_title, not the smf_survey label used for drawer matching.
        callActivityIntent.putExtra("title", getStringResource(R.string.survey_title));
        callActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(callActivityIntent);
        finish();
    }

    /**
     * Resets the session's pending-notification flag and count to false and zero, then asks the
     * drawer fragment to refresh. Nothing happens when drawerFragment is null.
     */
    public void notifyNavigationDrawer() {
        if (drawerFragment != null) {
            YeiSessionData.setIsPendingNotificationAvailable(false);
            YeiSessionData.setPendingNotificationCount(0);
            drawerFragment.notifyFragmentDrawer();
        }
    }

    private void launchDirectoryActivity() {

        Intent callActivityIntent = new Intent(BaseNavigationActivity.this,
                PeopleDirectoryActivity.class);
        // Shares the smf_people title with launchUsers; the two differ in target activity and in
        // the USER_SEARCH_DATA extra.
        callActivityIntent.putExtra("title", getStringResource(R.string.smf_people));
        callActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(callActivityIntent);
        finish();
    }
}
