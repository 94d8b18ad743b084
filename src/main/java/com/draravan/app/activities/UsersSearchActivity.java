/*
 * Runs one of three screens, picked by the launching intent's extras: "USER_SEARCH_DATA" turns the
 * inherited toolbar into a search field over UsersSearchFragment, "WHICH_VIEWNOW" shows a birthday
 * or anniversary list with a counted title, and any other launch shows the search in a custom
 * action bar. A search starts from the keyboard's search action, which stores the query and asks
 * SearchUserService for page 1; later pages come through the same searchUsers(int). Search results
 * and follow toggles come back as local broadcasts to receivers that update the fragment or show
 * the error. Back and the list mode's Up both finish with RESULT_OK and an empty intent.
 */
package com.draravan.app.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.fragments.BirthdayListFragment;
import com.draravan.app.fragments.UsersSearchFragment;
import com.draravan.app.interfaces.UserProfileListener;
import com.draravan.app.network.CoWorkerService;
import com.draravan.app.network.SearchUserService;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utils;

public class UsersSearchActivity extends BaseNavigationActivity implements UserProfileListener, View.OnClickListener, TextView.OnEditorActionListener {

    private UsersSearchFragment usersSearchFragment;
    private GetSearchResultsReceiver getSearchResultsReceiver;
    private CoworkerFollowUnFollowStatusReceiver coworkerFollowUnfollowStatusReceiver;
    /**
     * Holds the submitted query; null means no search, which turns searchUsers(int) into a no-op,
     * and both close actions reset it.
     */
    private String searchString;
    private EditText searchText;
    /**
     * True only in the "USER_SEARCH_DATA" mode; it decides whether cancel clears the search or
     * closes the screen.
     */
    private boolean isCameFromMenu = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendScreenInfo("Search Users Screen");
        Intent userSearchIntent = getIntent();
        usersSearchFragment = new UsersSearchFragment();
        BirthdayListFragment birthdayListFragment = new BirthdayListFragment();
        searchText = getSearchText();
        if (userSearchIntent.hasExtra("USER_SEARCH_DATA")) {
            // This mode keeps the inherited layout, with no setContentView call, and swaps the
            // title row for the search row.
            isCameFromMenu = true;
            ((RelativeLayout) toolBarLayout.findViewById(R.id.rl_title)).setVisibility(View.GONE);
            ((RelativeLayout) toolBarLayout.findViewById(R.id.rl_user_search)).setVisibility(View.VISIBLE);
            searchText = (EditText) toolBarLayout.findViewById(R.id.search_text);
            searchText.getBackground().setColorFilter(Theming.getColor("action_bar_text"), PorterDuff.Mode.SRC_ATOP);
            setSearchText(searchText);
            TextView cancelSearchText = (TextView) toolBarLayout.findViewById(R.id.cancel_search_text);
            TextView[] textViews = {searchText, cancelSearchText};
            Utils.applyColorToTextViewsArray(textViews, Theming.getColor("action_bar_text"));
            cancelSearchText.setOnClickListener(this);
            searchText.setOnEditorActionListener(this);
            searchText.requestFocus();
            // The field starts empty and focused, with the keyboard shown.
            searchText.setText("");
            showKeyBoard(searchText);
            loadFragment(usersSearchFragment, R.id.container_body, "");
        } else if (userSearchIntent.hasExtra("WHICH_VIEWNOW")) {
            setContentView(R.layout.activity_users_search);
            toolBarLayout = (FrameLayout) findViewById(R.id.toolbar);
            toolbar = (Toolbar) findViewById(R.id.toolbar_top);
            toolbar.setBackgroundColor(Theming.getColor("action_bar_active"));
            searchImage = (ImageView) toolBarLayout.findViewById(R.id.action_serach);
            searchImage.setVisibility(View.INVISIBLE);
            String whichViewNow = userSearchIntent.getStringExtra("WHICH_VIEWNOW");
            // The count defaults to 0 when the extra is missing.
            int birOrAnnCount = userSearchIntent.getIntExtra("BIRORANNCOUNT", 0);
            mTitle = toolBarLayout.<TextView>findViewById(R.id.toolbar_title);
            mTitle.setTextColor(Theming.getColor("action_bar_text"));
            mTitle.setText(birOrAnnCount + " " + whichViewNow);
            // Only the exact value "Birthdays" selects the birthday plural, overwriting the plain
            // text set just above; for example a count of 3 with "Birthdays" formats the birthdays
            // string with 3, while any other value uses the anniversaries string.
            if (whichViewNow.equals("Birthdays")) {
                mTitle.setText(getResources().getQuantityString(R.plurals.birthdays_count_in_toolbar, birOrAnnCount, birOrAnnCount));
            } else {
                mTitle.setText(getResources().getQuantityString(R.plurals.anniversaries_count_in_toolbar, birOrAnnCount, birOrAnnCount));
            }
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            customToolBar = (Toolbar) findViewById(R.id.toolbar_custom);
            // The fragment gets the same "WHICH_VIEWNOW" value so it can tell which list to show.
            Bundle bundle = new Bundle();
            bundle.putString("WHICH_VIEWNOW", whichViewNow);
            birthdayListFragment.setArguments(bundle);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Up here returns the same result as the back key.
                    setResultBack();
                }
            });
            loadFragment(birthdayListFragment, R.id.container, "");
        } else {
            isCameFromMenu = false;
            setContentView(R.layout.activity_users_search);
            toolBarLayout = (FrameLayout) findViewById(R.id.toolbar);
            toolbar = (Toolbar) findViewById(R.id.toolbar_top);
            mTitle = toolBarLayout.<TextView>findViewById(R.id.toolbar_title);
            toolbar.setVisibility(View.GONE);
            customToolBar = (Toolbar) findViewById(R.id.toolbar_custom);
            customToolBar.setBackgroundColor(Theming.getColor("action_bar_active"));
            setSupportActionBar(customToolBar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            // This activity is passed in as both the click listener and the editor listener for
            // the custom bar.
            showCustomActionBar(this, this);
            loadFragment(usersSearchFragment, R.id.container, "");
        }
    }

    private void registerFollowUnFollowCoworkerService(String coworkerUserId) {
        // The progress dialog is shown and the receiver registered before the toggle request
        // starts.
        progressDlg.show();
        IntentFilter intentFilter = new IntentFilter("FollowUnFollowUser");
        coworkerFollowUnfollowStatusReceiver = new CoworkerFollowUnFollowStatusReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(coworkerFollowUnfollowStatusReceiver, intentFilter);
        CoWorkerService coworkerService = new CoWorkerService(this);
        coworkerService.toggleFollowStatus(coworkerUserId);
    }

    @Override
    public void followUnFollow(String userId) {

    }

    @Override
    public void searchUsers(String searchString) {

    }

    @Override
    public void searchUsers(int startPage) {
        // Nothing happens until onEditorAction has stored a query.
        if (searchString != null) {
            registerSearchService();
            // Only the first page shows the blocking dialog; the result receiver hides the
            // fragment's loading row for later pages.
            if (startPage == 1) {
                progressDlg.show();
            }
            SearchUserService searchUserService = new SearchUserService(this);
            searchUserService.searchUsers(this.searchString, startPage, true);
        }
    }

    @Override
    public void sendFollowUnFollowService(String coworkerUserId) {
        registerFollowUnFollowCoworkerService(coworkerUserId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_search_text:
                // In a normal launch cancel closes the screen; in menu mode it clears the field,
                // the query and the shown results, and stays open.
                if (!isCameFromMenu) {
                    hideKeyBoard(v);
                    hideCustomActionBar();
                    searchString = null;
                    finishActivity();
                } else {
                    searchText.setText("");
                    searchString = null;
                    // Each link is checked because the adapter or its list may not exist yet, for
                    // example before any search has run.
                    if (usersSearchFragment != null && usersSearchFragment.getUsersSearchAdapter() != null && usersSearchFragment.getUsersSearchAdapter().getSearchPeopleList() != null) {
                        usersSearchFragment.getUsersSearchAdapter().getSearchPeopleList().clear();
                        usersSearchFragment.getUsersSearchAdapter().notifyDataSetChanged();
                    }
                }
                break;
            // The custom bar's back icon always closes the screen, whatever the mode.
            case R.id.reward_back_icon:
                hideKeyBoard(v);
                hideCustomActionBar();
                searchString = null;
                finishActivity();
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The search action is always consumed, but an empty query, such as pressing search on a
        // blank field, starts no request.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchString = searchTextValue();
            if (searchString.length() > 0) {
                hideKeyBoard(v);
                // Resetting the fragment's page counter makes paging restart for the new query.
                usersSearchFragment.setPageNumber(1);
                searchUsers(1);
            }
            return true;
        }
        return false;
    }

    private class CoworkerFollowUnFollowStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This receiver unregisters itself only after handling the result, while the search
            // receiver unregisters first.
            progressDlg.dismiss();

            boolean success = intent.getBooleanExtra("SUCCESS", false);
            if (success) {
                if (usersSearchFragment != null) {
                    // A successful toggle only refreshes the follow state shown by the fragment.
                    usersSearchFragment.updateCoworkerStatus();
                }

            } else {
                handleError(intent.getStringExtra("ERROR"));
            }
            unregisterFollowUnfollowCoworkerService();
        }
    }

    private void unregisterFollowUnfollowCoworkerService() {
        if (coworkerFollowUnfollowStatusReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(coworkerFollowUnfollowStatusReceiver);
            coworkerFollowUnfollowStatusReceiver = null;
        }
    }

    private class GetSearchResultsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            progressDlg.dismiss();
            // One-shot: the receiver is removed before the result is handled.
            unregisterSearchService();
            // The loading row is hidden for both success and failure.
            usersSearchFragment.loadingLayout.setVisibility(View.GONE);
            boolean success = intent.getBooleanExtra("SUCCESS", false);
            if (success) {
                usersSearchFragment.setSearchUsersListData();
            } else {
                handleError(intent.getStringExtra("ERROR"));
            }
        }
    }

    private void registerSearchService() {
        // Replacing any earlier receiver keeps a single listener for "User_Search_Service".
        unregisterSearchService();
        getSearchResultsReceiver = new GetSearchResultsReceiver();
        IntentFilter intentFilter = new IntentFilter("User_Search_Service");
        LocalBroadcastManager.getInstance(this).registerReceiver(getSearchResultsReceiver, intentFilter);
    }

    private void unregisterSearchService() {
        if (getSearchResultsReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(getSearchResultsReceiver);
            getSearchResultsReceiver = null;
        }
    }

    @Override
    public void onBackPressed() {
        // The back key never finishes without setting RESULT_OK.
        setResultBack();
    }

    private void finishActivity() {
        finish();
    }

    private void setResultBack() {
        Intent data = new Intent();
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The keyboard is shown again on each resume, in every mode.
        showKeyBoard(getSearchText());
    }

    @Override
    protected void onDestroy() {
        // Only the search receiver is released here.
        unregisterSearchService();
        super.onDestroy();
    }
}
