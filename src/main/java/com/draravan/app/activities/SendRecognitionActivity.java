/*
 * Hosts the send-recognition fragment and does its network work. onCreate copies the launch extras
 * into fields, and loadSendRecognitionFragment passes them on as the fragment's arguments. Each
 * fragment request follows the same pattern: register a LocalBroadcastManager receiver for an
 * action name, show progress, then start the service call. The receiver reads the SUCCESS and
 * ERROR extras, takes the result from YeiSessionData, hands it to the fragment and unregisters
 * itself. Each receiver field is non-null only while registered. The redirectedScreenName string
 * decides which result extra is set before the activity finishes.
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
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.datamodels.RedemptionTagsData;
import com.draravan.app.datamodels.SendRecognitionDataModel;
import com.draravan.app.datamodels.SkillsDataModel;
import com.draravan.app.datamodels.TagsDataModel;
import com.draravan.app.datamodels.UserDataModel;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.fragments.SendRecognitionFragment;
import com.draravan.app.interfaces.SendRecognitionCommunicationListener;
import com.draravan.app.network.PostsService;
import com.draravan.app.network.RedemptionTagsService;
import com.draravan.app.network.SearchUserService;
import com.draravan.app.network.UserService;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.Theming;

import java.util.ArrayList;
import java.util.List;

/*
    This activity gives option to user send recognitions to other users. from here user can
    search users, select tag, search skills etc.
 */
public class SendRecognitionActivity extends BaseNavigationActivity implements SendRecognitionCommunicationListener {


    /**
     * Each of these receiver fields is set when its receiver is registered and set back to null by
     * its unregister method, so a null field means that no receiver of that kind is listening.
     */
    private GetRedemptionTagsServiceResultReceiver redemptionTagsServiceResultReceiver;
    private ProgressBar progressBar;
    private SendRecognitionFragment sendRecognitionFragment;
    private SearchUsersInServiceResultReceiver searchUserReceiver;
    private SendRecognitionServiceResultReceiver sendRecognitionServiceResultReceiver;
    private String redirectedScreenName;
    private boolean isCurrentLoggedInUser;
    /**
     * Set to false when a send fails and otherwise changed only through
     * updateRecognitionPostSentValue; the up and back handlers read it to report whether a post
     * went out.
     */
    private boolean isRecognitionPostSent;   // default value false
    /**
     * Saved by registerUserAccountInformationService so the account receiver can pass it to the
     * fragment along with the giving balance.
     */
    private boolean isSentRecognition;   // default value false
    private SearchSkillsServiceResultReceiver searchSkillsServiceResultReceiver;
    private ArrayList<UserDataModel> userDataModelArrayList;
    private UserAccountInfoServiceResultReceiver userAccountInfoReceiver;

    private boolean fromBirthdayList;// default value false
    /**
     * When true the activity stays open after a successful send, clears the fragment and swaps the
     * toolbar view instead of navigating back.
     */
    private boolean checkSendRecognitionStatus;
    private View customToolBarView;
    private TagsDataModel currentSelectedTagDataModel;
    private UserDataModel user;
    /**
     * Starts as an empty string, so the default title is used when WHICH_VIEWNOW is absent.
     */
    private String fromSpecialEvents="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the presence of the extra counts, not its value, so an extra holding false still
        // sets the flag.
        checkSendRecognitionStatus = getIntent().hasExtra("SEND_RECOGNITION");
        // With the flag set, this layout is not inflated here, and initializeControls also skips
        // the toolbar lookups and action bar setup.
        if(!checkSendRecognitionStatus)
            setContentView(R.layout.activity_send_recognition);

        sendScreenInfo("Send Recognition Screen");

        Intent intent = getIntent();

        // Each extra is read only if present, so missing extras leave the field defaults in place:
        // false, null or the empty string.
        if(intent.hasExtra("FROM_BIRTHDAY_LIST"))
            fromBirthdayList = intent.getBooleanExtra("FROM_BIRTHDAY_LIST", false);

        if(intent.hasExtra("send recognition to user"))
            user = (UserDataModel) intent.getSerializableExtra("send recognition to user");

        if(intent.hasExtra("sendrecgtouser_with_tag_selected"))
            currentSelectedTagDataModel = (TagsDataModel)intent
                    .getSerializableExtra("sendrecgtouser_with_tag_selected");

        if(intent.hasExtra("redicectingFromScreen"))
            redirectedScreenName =  intent.getStringExtra("redicectingFromScreen");

        if(intent.hasExtra("isCurrentUSer"))
            isCurrentLoggedInUser = intent.getBooleanExtra("isCurrentUSer",false);

        if(intent.hasExtra("WHICH_VIEWNOW"))
            fromSpecialEvents = intent.getStringExtra("WHICH_VIEWNOW");

        // The unchecked cast assumes the caller put an ArrayList of UserDataModel under this key.
        if(intent.hasExtra("send recognition to user list"))
            userDataModelArrayList = (ArrayList<UserDataModel>)intent
                    .getSerializableExtra("send recognition to user list");

        // Must come after all extras are read, because the fragment arguments are built from these
        // fields.
        initializeControls();
    }

    /* initialize the objects and ui related variables in onCreate method*/
    private void initializeControls() {
        if(!checkSendRecognitionStatus){
            toolBarLayout = (FrameLayout) findViewById(R.id.toolbar);
            toolbar = (Toolbar) findViewById(R.id.toolbar_top);
            mTitle = (TextView) toolBarLayout.findViewById(R.id.toolbar_title);
            setSupportActionBar(toolbar);
            // getSupportActionBar can return null, so the title and up arrow are only configured
            // when an action bar exists.
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
        progressBar = (ProgressBar) findViewById(R.id.pgr_bar);
        // Kept hidden until a tags or account request shows it; the receivers for those requests
        // hide it again.
        progressBar.setVisibility(View.GONE);

        // The fragment is loaded before the title and theme colours are applied.
        loadSendRecognitionFragment();

        setDataToControls();
        setColors();

    }

    private void setDataToControls() {
        // Picks the toolbar title. For example, WHICH_VIEWNOW "Anniversaries" gives the
        // anniversary greeting string, "Birthdays" gives the birthday one, and any other value,
        // including the empty default, gives the standard send-recognition title.
        if(fromSpecialEvents !=null){
            if(fromSpecialEvents.equals("Birthdays"))
                mTitle.setText(getStringResource(R.string.br_dg_say_hbd));
            else if(fromSpecialEvents.equals("Anniversaries"))
                mTitle.setText(getStringResource(R.string.br_dg_say_ann));
           else
                mTitle.setText(getStringResource(R.string.srf_send_recognition_title));
        }
        else
            mTitle.setText(getStringResource(R.string.srf_send_recognition_title));
    }



    private void setColors() {
        // Colours come from the Theming lookup by key, not from resources.
        toolbar.setBackgroundColor(Theming.getColor("action_bar_active"));
        mTitle.setTextColor(Theming.getColor("action_bar_text"));
    }

    /* load sendRecognition fragment as container body*/
    private void loadSendRecognitionFragment() {
        sendRecognitionFragment = SendRecognitionFragment.newInstance();
        Bundle bundle = new Bundle();
        // User, tag and list are added only when non-null, so the fragment can tell from the key
        // whether a preset was given.
        if(user !=null)
            bundle.putSerializable("send recognition to user",user);

        if(currentSelectedTagDataModel !=null)
            bundle.putSerializable("sendrecgtouser_with_tag_selected", currentSelectedTagDataModel);

        if(userDataModelArrayList!=null)
            bundle.putSerializable("send recognition to user list", userDataModelArrayList);

        // The screen name and both flags are always put, even when the name is null.
        bundle.putString("redicectingFromScreen", redirectedScreenName);
        bundle.putBoolean("isCurrentUSer", isCurrentLoggedInUser);
        bundle.putBoolean("SEND_RECOGNITION", checkSendRecognitionStatus);

        // The special-event name reaches the fragment only with the birthday flag, although this
        // activity's title uses it regardless of that flag.
        if(fromBirthdayList){
            bundle.putBoolean("FROM_BIRTHDAY_LIST", true);
            bundle.putString("WHICH_VIEWNOW", fromSpecialEvents);
        }

        sendRecognitionFragment.setArguments(bundle);
        // The fragment is placed in container_body under the tag "Send Recognition".
        loadFragment(sendRecognitionFragment, R.id.container_body, "Send Recognition");
    }

    /* pass the launch user profile event to the base class*/
    @Override
    public void launchUserProfile() {
        super.launchUserProfile();
    }

    /* call appropriate method in this activity based on type of service request coming from Fragment*/
    @Override
    public void onFragmentInteraction(String postType) {
        // Only the "GET_REDEMPTION_TAGS" request is acted on; any other postType is ignored.
        if (postType.equals("GET_REDEMPTION_TAGS")) {
            registerGetRedemptionTagsService();}
    }

    /*call method
     @registerSendRecognitionService
    */
    @Override
    public void sendRecognitionService(SendRecognitionDataModel sendRecognitionDataModel) {
        registerSendRecognitionService(sendRecognitionDataModel);
    }

    /*call method
     @registerRecognitionSearchUsers
     */
    @Override
    public void sendSearchUserService(String searchString, String from) {
        registerRecognitionSearchUsers(searchString,from);
    }

    /*call method
     @registerSearchSkills
     */
    @Override
    public void searchSkills(String newText) {
        registerSearchSkills(newText);
    }

    @Override
    public void handleBackNavigation(boolean isPostSent, String redicectingFromScreen) {
        // Routes after a send. refreshActivityFeedPosts returns the feed result. The three update
        // screens and FROM_BIRORANN return isPostSent. Any name ending in "Directory Screen"
        // returns REFRESH_DIRECTORY true whatever isPostSent is. Other names just finish. A null
        // name does nothing, so the activity stays open.
        if(redicectingFromScreen !=null){
            if(redicectingFromScreen.equals("refreshActivityFeedPosts"))
                sendResultBackToActivityFeed(isPostSent);
            else if(redicectingFromScreen.equals("updatePostInProfileScreen") ||
                    redicectingFromScreen.equals("updateTagCountInTagsScreen") ||
            redicectingFromScreen.equals("updatePostInFollowingAndFollowersScreen"))
                sendResultBack(isPostSent);
            else if(redicectingFromScreen.equals("FROM_BIRORANN"))
                sendResultBack(isPostSent);
            else if(redicectingFromScreen.endsWith("Directory Screen"))
                sendResultBackToDirectory(true);
            else
                finish();
        }
    }

    @Override
    public void getUpdatedUserAccountInfo(boolean isPostSent) {
        registerUserAccountInformationService(isPostSent);
    }


    // registering  receiver using action "GET_REDEMPTION_TAGS" to get company tags
    public void registerGetRedemptionTagsService() {
        // The receiver is registered before the service call starts, so it is already listening
        // when the reply is broadcast.
        redemptionTagsServiceResultReceiver = new GetRedemptionTagsServiceResultReceiver();
        IntentFilter intentFilter = new IntentFilter("GET_REDEMPTION_TAGS");
        LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(redemptionTagsServiceResultReceiver, intentFilter);
        // The progress bar stays visible until GetRedemptionTagsServiceResultReceiver hides it.
        progressBar.setVisibility(View.VISIBLE);
        RedemptionTagsService categoriesService = new RedemptionTagsService(getBaseContext());
        categoriesService.getAllDefaultTags();
    }

    // un-registering  receiver which got used to get company tags
    private void unregisterGetRedemptionTagsServiceResultReceiver() {
        if (redemptionTagsServiceResultReceiver != null) {
            LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(redemptionTagsServiceResultReceiver);
            redemptionTagsServiceResultReceiver = null;
        }
    }

    /*  method to send recognition
    * Register a receiver to  listen to the "SEND_RECOGNITION" action from the PostsService
    * */
    public void registerSendRecognitionService(SendRecognitionDataModel recognitionDataModel) {
        sendRecognitionServiceResultReceiver = new SendRecognitionServiceResultReceiver();
        IntentFilter sendRecogIntentFilter = new IntentFilter("SEND_RECOGNITION");
        LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(sendRecognitionServiceResultReceiver, sendRecogIntentFilter);
        // Uses the inherited progress dialog rather than the inline bar; the send receiver
        // dismisses it.
        progressDlg.show();
        PostsService postsService = new PostsService(getBaseContext());
        postsService.sendRecognition(recognitionDataModel);
    }


    /*Un-registering the SearchSkills Receiver*/
    private void unregisterSearchSkills() {
        if (searchSkillsServiceResultReceiver != null) {
            LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(searchSkillsServiceResultReceiver);
            searchSkillsServiceResultReceiver = null;
        }
    }


    /* register receiver SearchSkillsServiceResultReceiver for "SKILLS_SEARCH_SERVICE"
        to get skills by giving searcString*/
    private void registerSearchSkills(String searchString) {
        // A skills receiver that is still registered is reused, so several quick searches share
        // one listener.
        if (searchSkillsServiceResultReceiver == null) {
            searchSkillsServiceResultReceiver = new SearchSkillsServiceResultReceiver();
            IntentFilter searchFilter = new IntentFilter("SKILLS_SEARCH_SERVICE");
            LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(searchSkillsServiceResultReceiver, searchFilter);
        }
        SearchUserService userService = new SearchUserService(getBaseContext());
        // The searchString and -1 are passed to the service unchanged.
        userService.searchSkills(searchString,-1);
    }


    // un-registering  receiver which got used to sendRecognition
    private void unregisterSendRecognitionServiceResultReceiver() {
        if (sendRecognitionServiceResultReceiver != null) {
            LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(sendRecognitionServiceResultReceiver);
            sendRecognitionServiceResultReceiver = null;
        }
    }

    /* register SearchUsersInServiceResultReceiver for "User_Search_Service" action of
     SearchUserService
      pass string to search users*/
    private void registerRecognitionSearchUsers(String searchString, String from) {
        // One receiver serves the searches made while it is registered. Each new search cancels
        // the pending one, so the result goes to the target of the latest search.
        if (searchUserReceiver == null) {
            // The first caller's tag is stored in the receiver; a reused receiver gets the tag of
            // the latest caller on the line below.
            searchUserReceiver = new SearchUsersInServiceResultReceiver(from);
            IntentFilter searchFilter = new IntentFilter("User_Search_Service");
            LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(searchUserReceiver, searchFilter);
        }
        // Decides where the result goes. "RECIPIENTS" fills the recipient autocomplete, and any
        // other value fills the user list used inside the recognition message.
        searchUserReceiver.from = from;
        SearchUserService userService = new SearchUserService(getBaseContext());
        userService.searchUsers(searchString,-1,true);
    }

    // un-registering  receiver which got used to search users
    private void unregisterRecognitionSearchUsersInServiceResultReceiver() {
        if (searchUserReceiver != null) {
            LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(searchUserReceiver);
            searchUserReceiver = null;
        }
    }


    /*request current logged in user account info; the result is passed to the fragment
      to display the giving balance*/
    public void registerUserAccountInformationService(boolean isPostSent) {
        // Stored in a field because the reply arrives later in
        // UserAccountInfoServiceResultReceiver.
        isSentRecognition = isPostSent;
        // Any earlier account receiver is removed first, so only one listener waits for the
        // "SIGN_IN" action.
        unregisterUserSignInServiceResultReceiver();
        userAccountInfoReceiver = new UserAccountInfoServiceResultReceiver();
        IntentFilter intentFilter = new IntentFilter("SIGN_IN");
        LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(userAccountInfoReceiver, intentFilter);
        progressBar.setVisibility(View.VISIBLE);
        UserService currentUserService = new UserService(getBaseContext());
        currentUserService.getUserAccount();
    }

    // un-registering  SignInServiceResult Receiver which got used to get current logged user info
    private void unregisterUserSignInServiceResultReceiver() {
        if (userAccountInfoReceiver != null) {
            LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(userAccountInfoReceiver);
            userAccountInfoReceiver = null;
        }
    }

    /*unregistering receivers on onDestroy, so a reply that arrives while the screen is paused is still delivered*/
    @Override
    protected void onDestroy() {
        // Each unregister method does nothing when its field is already null, so the order and
        // repeat calls are harmless.
        unregisterGetRedemptionTagsServiceResultReceiver();
        unregisterSendRecognitionServiceResultReceiver();
        unregisterRecognitionSearchUsersInServiceResultReceiver();
        unregisterSearchSkills();
        unregisterUserSignInServiceResultReceiver();
        super.onDestroy();
    }

    /* on up arrow (<-) clicking send the result back to the calling screen or finish the activity*/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // The keyboard is hidden first, because the activity may finish in the branches below.
            if (sendRecognitionFragment != null && (sendRecognitionFragment.getRecipientCompletionView() != null))
                hideKeyBoard(sendRecognitionFragment.getRecipientCompletionView());

            // Up-arrow routing differs from handleBackNavigation. Only the exact name "Directory
            // Screen" matches, and it reports false. FROM_BIRORANN falls through to finish. A null
            // name also just finishes.
            if(redirectedScreenName !=null){
            if(redirectedScreenName.equals("refreshActivityFeedPosts"))
                sendResultBackToActivityFeed(isRecognitionPostSent);
            else if(redirectedScreenName.equals("updatePostInProfileScreen") ||
                    redirectedScreenName.equals("updateTagCountInTagsScreen") ||
                    redirectedScreenName.equals("updatePostInFollowingAndFollowersScreen"))
                sendResultBack(isRecognitionPostSent);
            else if(redirectedScreenName.equals("Directory Screen"))
                sendResultBackToDirectory(false);
            else
                finish();
            }
            else
                finish();
        }
        // The base handler still runs, even after finish has been called above.
        return super.onOptionsItemSelected(item);
    }

   /* handles on device back button pressing */
    @Override
    public void onBackPressed() {
        // Back-button routing. "SEND_RECOGNITION" finishes and "Directory Screen" reports false to
        // the directory. Every other non-null name, profile and tags screens included, returns the
        // activity-feed result with isRecognitionPostSent. A null name just finishes.
        if(redirectedScreenName !=null)
        {
            if(redirectedScreenName.equals("SEND_RECOGNITION"))
                finish();
            else if(redirectedScreenName.equals("Directory Screen"))
                sendResultBackToDirectory(false);
            else
                sendResultBackToActivityFeed(isRecognitionPostSent);
        }
        else
            finish();

    }

    /* receiver class to handle SIGN_IN actions*/
    private class UserAccountInfoServiceResultReceiver extends BroadcastReceiver {

        /**
         * Only delegates to Object.clone.
         */
        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        @Override
        public void onReceive(Context context, Intent data) {
            try {
                // Hides the progress bar that registerUserAccountInformationService showed.
                progressBar.setVisibility(View.GONE);
                boolean isSuccess = data.getBooleanExtra("SUCCESS", false);
                if (isSuccess) {
                    // The balance is passed on only when the session holds user data after a
                    // successful reply.
                    if (YeiSessionData.getUserData() != null) {
                        // Passes the flag saved at registration, so the fragment knows whether
                        // this refresh follows a send.
                        sendRecognitionFragment.setUserGivingBal(getUserGivBal(), isSentRecognition);
                    }
                } else {
                    handleError(data.getStringExtra("ERROR"));
                }
            } catch (Exception ex) {
                Log.e(TAG, ex);
            }
            // Placed outside the try, so the receiver is removed even when handling the reply
            // throws.
            unregisterUserSignInServiceResultReceiver();
        }
    }

    /*receiver class for sendRecognition*/
    public class SendRecognitionServiceResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent data) {
            try {
                progressDlg.dismiss();
                // Unregisters at once; the repeat call after the try is then a no-op, because the
                // field is already null.
                unregisterSendRecognitionServiceResultReceiver();
                boolean isSuccess = data.getBooleanExtra("SUCCESS", false);
                if (isSuccess) {
                    sendEventInfo("Send Recognition");
                    // A successful send triggers an account refresh, so the fragment later
                    // receives the updated giving balance.
                    registerUserAccountInformationService(true);
                    // In embedded mode the form is cleared and the toolbar shows the sent view.
                    // Otherwise the activity routes back with isPostSent true through
                    // handleBackNavigation.
                    if(checkSendRecognitionStatus){
                        sendRecognitionFragment.resetFieldsData();
                        showRecognitionSentActionBar();
                    }
                    else
                        handleBackNavigation(true, redirectedScreenName);
                } else {
                    // On failure the post flag is cleared and the send control is enabled again
                    // before the error is shown.
                    isRecognitionPostSent = false;
                    sendRecognitionFragment.getSendPointsText().setEnabled(true);
                    handleError(data.getStringExtra("ERROR"));
                }
            } catch (Exception ex) {
                Log.e(TAG, ex);
            }
            unregisterSendRecognitionServiceResultReceiver();
        }
    }

    /*Service Receiver class for getting tags*/
    public class GetRedemptionTagsServiceResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent data) {
            try {
                progressBar.setVisibility(View.GONE);
                // Unregisters before using the result, so the tags listener is removed once per
                // reply.
                unregisterGetRedemptionTagsServiceResultReceiver();
                boolean isSuccess = data.getBooleanExtra("SUCCESS", false);
                if (isSuccess) {
                    // The fragment gets the default tags that YeiSessionData holds after a
                    // successful reply.
                    sendRecognitionFragment.updateTags(getCompanyTags());
                } else {
                    handleError(data.getStringExtra("ERROR"));
                }
            } catch (Exception ex) {
                Log.e(TAG, ex);
            }
            unregisterGetRedemptionTagsServiceResultReceiver();

        }
    }

    /*Service Receiver class for SKILLS_SEARCH_SERVICE and update skills in the fragment*/
    public class SearchSkillsServiceResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent data) {
            // Removed first, so the next registerSearchSkills call registers a fresh receiver.
            unregisterSearchSkills();
            try {
                boolean isSuccess = data.getBooleanExtra("SUCCESS", false);
                if (isSuccess) {
                    // Passes only the skills list taken from the SkillsDataModel in the session.
                    sendRecognitionFragment.updateSkills(getSkillTags().getArrayList_skills());
                } else {
                    handleError(data.getStringExtra("ERROR"));
                }
            } catch (Exception ex) {
                Log.e(TAG, ex);
            }
        }
    }

    /*Service Receiver class for searching users
      based on action User_Search_Service and
      update the recipients list or the users list in the recognition message
    */
    public class SearchUsersInServiceResultReceiver extends BroadcastReceiver {
        /**
         * Updated by registerRecognitionSearchUsers before each search; onReceive reads it to pick
         * the target list.
         */
        String from = "";

        public SearchUsersInServiceResultReceiver(String from){
            this.from = from;
        }

        @Override
        public void onReceive(Context context, Intent data) {
            // Removed first; the next search then creates a new receiver with its own tag.
            unregisterRecognitionSearchUsersInServiceResultReceiver();
            try {
                boolean isSuccess = data.getBooleanExtra("SUCCESS", false);
                if (isSuccess) {
                    if(from.equals("RECIPIENTS")){
                        sendRecognitionFragment.updateAutoCompleteTextViewAdapterItems(getUsersList());
                    }else{
                        sendRecognitionFragment.updateUsersListInRecognitionMessage(getUsersList());
                    }
                } else {
                    handleError(data.getStringExtra("ERROR"));
                }
            } catch (Exception ex) {
                Log.e(TAG, ex);
            }
        }
    }

    /* get user search data*/
    @Override
    public ArrayList<UserDataModel> getUsersList() {
        // Returns the user search result held in YeiSessionData; the search receiver calls this
        // after a SUCCESS reply.
        return YeiSessionData.getUserSearchData();
    }

    /*get current logged in user*/
    public UserDataModel getUserGivBal() {
        // Returns the session's current user, which the account receiver passes to the fragment as
        // the giving balance.
        return YeiSessionData.getUserData();
    }

    //get tags avilable to send to user
    public List<RedemptionTagsData> getCompanyTags() {
        // Returns the default tags kept in the session after the tags request.
        return YeiSessionData.getDefaultTags();
    }

    public SkillsDataModel getSkillTags() {
        // Returns the skills search result kept in the session.
        return YeiSessionData.getSkillSearchData();
    }

    public String getPostId() {
        // Returns the post id currently kept in the session.
        return YeiSessionData.getPostId();
    }

    /**
     * Sets RESULT_OK with the refreshActivityFeedPosts extra and finishes, so the feed can decide
     * whether to reload.
     */
    private void sendResultBackToActivityFeed(boolean isRecognitionPostSent) {
        Intent intent = new Intent();
        intent.putExtra("refreshActivityFeedPosts", isRecognitionPostSent);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Same pattern, using the REFRESH_DIRECTORY extra for the directory screen.
     */
    private void sendResultBackToDirectory(boolean isRecognitionPostSent) {
        Intent intent = new Intent();
        intent.putExtra("REFRESH_DIRECTORY", isRecognitionPostSent);
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * Same pattern, using the isPostSent extra; it serves the profile, tags, following/followers
     * and FROM_BIRORANN routes.
     */
    private void sendResultBack(boolean isRecognitionPostSent){
        Intent intent = new Intent();
        intent.putExtra("isPostSent", isRecognitionPostSent);
        setResult(RESULT_OK, intent);

        finish();
    }


    /**
     * Public setter for the flag that the up and back handlers report.
     */
    public void updateRecognitionPostSentValue(boolean value) {
        this.isRecognitionPostSent = value;
    }

    // show the recognition sent view in the tool bar
     private void showRecognitionSentActionBar() {
        // The null parent with attachToRoot false inflates the sent-state layout detached; the
        // inherited setCustomView and addRecognitionSentViewToToolBar then place it in the
        // toolbar.
        ViewGroup parent = null;
        customToolBarView = inflater.inflate(R.layout.custom_action_bar_recognition_sent, parent, false);
         setCustomView(customToolBarView);
         addRecognitionSentViewToToolBar(customToolBarView);
    }

}
