/*
 * Shows the profile-editing fragment under a themed toolbar and runs its requests: saving profile
 * fields, given either as strings or as booleans, and searching users. Each request goes through a
 * service whose result comes back as a local broadcast. Both save paths share one receiver type
 * and action; on success it refreshes the fragment's static user model from session data, and on
 * failure it shows the error. Search results are not carried in the broadcast: the receiver hides
 * the fragment's search progress bar and asks the fragment to rebuild its list.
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
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.fragments.EditUserProfileFragment;
import com.draravan.app.interfaces.EditProfileListener;
import com.draravan.app.interfaces.UserProfileListener;
import com.draravan.app.network.EditUserService;
import com.draravan.app.network.SearchUserService;
import com.draravan.app.utils.Theming;

import java.util.HashMap;

public class EditProfileActivity extends BaseActivity implements EditProfileListener, UserProfileListener
{
    private EditUserProfileFragment editUserProfileFragment;
    /**
     * Set only while a user search is waiting for its result.
     */
    private GetSearchResultsReceiver getSearchResultsReceiver;

    /**
     * Set while a profile save is waiting for its broadcast; cleared by the receiver itself.
     */
    private EditUserProfileDetailsResultReceiver editUserProfileDetailsResultReceiver;
    private View customToolbarView;

    public void setCustomToolbarView(View customToolbarView)
    {
        this.customToolbarView = customToolbarView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // initialiseControls must run before setDataToControls and setColorsToControls, since
        // those use the title and toolbar it looks up.
        super.onCreate(savedInstanceState);
        sendScreenInfo("Edit Profile Screen");
        setContentView(R.layout.activity_edit_profile);
        initialiseControls();

        setDataToControls();

        setColorsToControls();
            editUserProfileFragment = EditUserProfileFragment.newInstance();
        // The fragment is added to the body container with an empty tag.
        loadFragment(editUserProfileFragment, R.id.container_body, "");
    }

    private void initialiseControls()
    {
        toolBarLayout = (FrameLayout) findViewById(R.id.toolbar);
        toolbar = (Toolbar) findViewById(R.id.toolbar_top);
        mTitle = (TextView) toolBarLayout.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        // The up arrow is enabled only when the support action bar exists.
        if(getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The custom toolbar is hidden and coloured with the theme's "action_bar_inactive" entry.
        customToolBar = (Toolbar) findViewById(R.id.toolbar_custom);
        customToolBar.setVisibility(View.GONE);
        customToolBar.setBackgroundColor(Theming.getColor("action_bar_inactive"));
    }

    private void setDataToControls()
    {
        mTitle.setText(getStringResource(R.string.upf_edit_profile_text));
        mTitle.setTextColor(Theming.getColor("action_bar_text"));
    }

    private void setColorsToControls()
    {
        toolbar.setBackgroundColor(Theming.getColor("action_bar_active"));
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The home item closes the screen and is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home)
        {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    public void onBackPressed()
    {
        finish();
    }

    @Override
    public void sendEditProfileDataRequest(HashMap<String, String> parametersMap, String userId)
    {
        registerEditUserProfileDetailsService(parametersMap, userId);
    }

    private void registerEditUserProfileDetailsService(HashMap<String, String> parametersMap, String userId)
    {
        // The progress dialog shown here is dismissed by the profile receiver when the result
        // arrives.
        progressDlg.show();
        editUserProfileDetailsResultReceiver = new EditUserProfileDetailsResultReceiver();
        IntentFilter intentFilter = new IntentFilter("EDIT_USER_PROFILE_DATA");
        LocalBroadcastManager.getInstance(this).registerReceiver(editUserProfileDetailsResultReceiver, intentFilter);
        EditUserService editUserDetailsService = new EditUserService(this);
        editUserDetailsService.editProfileDetails(parametersMap, userId);
    }

    private void unregisterEditUserProfileDetailsResultReceiver()
    {
        if(editUserProfileDetailsResultReceiver != null)
        {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(editUserProfileDetailsResultReceiver);
            editUserProfileDetailsResultReceiver = null;
        }
    }

    @Override
    public void sendEditProfileDateDataRequest(HashMap<String, Boolean> parametersMap, String userId)
    {
        registerEditUserProfileDateDetailsService(parametersMap, userId);
    }

    /**
     * Boolean-valued fields use the same "EDIT_USER_PROFILE_DATA" action, so one receiver type
     * handles both save paths.
     */
    private void registerEditUserProfileDateDetailsService(HashMap<String, Boolean> parametersMap, String userId)
    {
        progressDlg.show();
        editUserProfileDetailsResultReceiver = new EditUserProfileDetailsResultReceiver();
        IntentFilter intentFilter = new IntentFilter("EDIT_USER_PROFILE_DATA");
        LocalBroadcastManager.getInstance(this).registerReceiver(editUserProfileDetailsResultReceiver, intentFilter);
        EditUserService editUserDetailsService = new EditUserService(this);
        editUserDetailsService.editProfileDateDetails(parametersMap, userId);
    }

    @Override
    public void followUnFollow(String userId)
    {

    }

    @Override
    public void sendFollowUnFollowService(String coworkerId)
    {
    }

    @Override
    public void searchUsers(String enteredText)
    {
        // The receiver is registered before the search starts; this path asks for page 0.
        registerSearchService();
        SearchUserService userService = new SearchUserService(this);
        userService.searchUsers(enteredText, 0, true);
    }

    @Override
    public void searchUsers(int pageNumber)
    {
    }

    private void registerSearchService()
    {
        // Removing any earlier receiver first keeps a single search receiver even when the user
        // types again before a result arrives.
        unregisterSearchService();
        this.getSearchResultsReceiver = new GetSearchResultsReceiver();
        IntentFilter searchFilter = new IntentFilter("User_Search_Service");
        LocalBroadcastManager.getInstance(this).registerReceiver(this.getSearchResultsReceiver, searchFilter);
    }

    private void unregisterSearchService()
    {
        if(this.getSearchResultsReceiver != null)
        {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.getSearchResultsReceiver);
            this.getSearchResultsReceiver = null;
        }

    }

    @Override
    protected void onDestroy()
    {
        // Only the search receiver is removed here; the profile receiver unregisters itself when
        // its broadcast arrives.
        unregisterSearchService();
        super.onDestroy();
    }

    private class EditUserProfileDetailsResultReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Unregisters and dismisses the dialog first, so both outcomes end the request.
            unregisterEditUserProfileDetailsResultReceiver();
            progressDlg.dismiss();

            if(intent.getBooleanExtra("SUCCESS", false))
            {
                // Copies the session's current user data into the fragment's static model.
                EditUserProfileFragment.userDataModel = YeiSessionData.getUserData();
            }
            else
            {
                handleError(intent.getStringExtra("ERROR"));
            }
        }
    }

    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Each time the window regains focus, the soft keyboard is hidden.
        if(hasFocus)
        {
            this.hideKeyBoardOnWindow();
        }
    }

    private class GetSearchResultsReceiver extends BroadcastReceiver
    {
        public void onReceive(Context context, Intent intent)
        {
            // Unregisters first and hides the fragment's search progress bar before handling
            // either outcome.
            unregisterSearchService();
            editUserProfileFragment.pgrSearchManager.setVisibility(View.GONE);
            if(intent.getBooleanExtra("SUCCESS", false))
            {
                // On success the fragment rebuilds its list itself; otherwise the "ERROR" text is
                // shown.
                editUserProfileFragment.searchUsersList();
            }
            else
            {
                handleError(intent.getStringExtra("ERROR"));
            }
        }
    }
}
