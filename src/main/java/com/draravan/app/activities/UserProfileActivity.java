/*
 * Shows a user profile screen in one of two modes chosen by the launching intent: the signed-in
 * user's own profile when "USER_PROFILE_DATA" is present, otherwise another user's profile fetched
 * by the "user_id" extra. Each network request is paired with a LocalBroadcastManager receiver
 * that is registered just before the service call and that unregisters itself once its answer
 * arrives. In the second mode the profile answer builds the UserProfileFragment and then requests
 * one recognition post and one redemption post, whose shared receiver type counts answers in
 * serviceCount to know when both have replied. Receivers still registered are removed in
 * onDestroy, and the coworker-profile receiver is dropped on pause with its request replayed on
 * resume.
 */
package com.draravan.app.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.data.ActivityFeedsData;
import com.draravan.app.datamodels.UserDataModel;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.fragments.UserProfileFragment;
import com.draravan.app.fragments.UsersSearchFragment;
import com.draravan.app.interfaces.UserProfileListener;
import com.draravan.app.network.CoWorkerService;
import com.draravan.app.network.PostsService;
import com.draravan.app.network.UserService;
import com.draravan.app.utils.AppConstants;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utils;

import java.util.HashMap;

/**
 * UserProfileActivity is used to display information of a user like user name and recent activities.
 * 
 */
public class UserProfileActivity extends BaseFeedsActivity implements UserProfileListener, View.OnClickListener {

	/**
	 * Only read by CoworkerFollowUnFollowStatusReceiver, which skips the status update while this
	 * is null.
	 */
	private UsersSearchFragment usersSearchFragment;
	/**
	 * Each receiver field is set when registered and nulled by its unregister method, so a second
	 * unregister call does nothing.
	 */
	private GetCoworkerProfile coWorkerProfileReceiver;
	private CoworkerFollowStatusReceiver coworkerFollowStatusReceiver;
	private UserSignInServiceResultReceiver userSignInReceiver;
	private CoworkerFollowUnFollowStatusReceiver coworkerFollowUnfollowStatusReceiver;
	private UserDataModel userDataModel;
	/**
	 * Id of the profile on screen: the session user's id in own-profile mode, the "user_id" extra
	 * otherwise; onPrepareOptionsMenu compares it with the signed-in user.
	 */
	private String userId;
	private String postType;
	/**
	 * Keyed by broadcast action ("RECOGNITIONS", "REDEMPTIONS"); registering the same action again
	 * replaces the entry, so only the latest receiver per action can be looked up for
	 * unregistering.
	 */
	private HashMap<String, ActivityFeedsServiceResultReceiver> receiverHashMap;
	private String userStatus;
	/**
	 * The id last passed to redirectToUserProfileFromChild, kept so the profile receiver can
	 * choose whose data to show and onResume can resend the same request.
	 */
	private String currentUserId;
	/**
	 * Counts post answers of either outcome; the progress dialog is dismissed when it reaches 2.
	 * It is reset to 0 only before the coworker-path post requests.
	 */
	private int serviceCount;
	private View customToolbarView;
	private TextView visibilityOffMsg;
	/**
	 * Set in onPause when the coworker-profile receiver was still waiting, and cleared by onResume
	 * when it resends the request.
	 */
	private boolean coworkerProfilePending;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A placeholder fragment; it is replaced in own-profile mode below and in the other mode
		// once GetCoworkerProfile receives the profile.
		fragment = new UserProfileFragment();
		userProfileFragment = (UserProfileFragment) fragment;

		Intent userProfileIntent = getIntent();
		userStatus = userProfileIntent.getStringExtra("message");
		receiverHashMap = new HashMap<String, ActivityFeedsServiceResultReceiver>();

		if (userProfileIntent.hasExtra("post_type")) {
			postType = userProfileIntent.getStringExtra("post_type");
		}
		// Without a session user neither mode can run, so all user data is cleared instead.
		userDataModel = YeiSessionData.getUserData();

		if (userDataModel != null) {

			if (userProfileIntent.hasExtra("USER_PROFILE_DATA")) {

				sendScreenInfo("Profile Screen");

				// Sets checkPermissionCount to 1 only when the company feed is disabled and the
				// count is still 0.
				if (!YeiSessionData.isCompanyFeedEnabled() && LauncherActivity.checkPermissionCount == 0) {
					LauncherActivity.checkPermissionCount = 1;
				}
				userId = userDataModel.getId();

				mTitle.setText(Utils.getUserName(userDataModel.getFirstName(), userDataModel.getLastName()));

				searchImage.setImageResource(R.drawable.ic_menu_settings);
				searchImage.setTag("Profile Screen");

				// The settings icon appears only when getCompanyUserInfo returns true.
				if (!YeiSessionData.getCompanyUserInfo()) {
					searchImage.setVisibility(View.GONE);
				} else {
					searchImage.setVisibility(View.VISIBLE);
				}

				searchImage.setOnClickListener(this);
				userProfileFragment = UserProfileFragment.newInstance(userDataModel, userStatus);
				loadFragment(userProfileFragment, R.id.container_body, "");

				// The user, recognition and redemption requests are sent together; each registers
				// its own receiver first so its broadcast has a listener.
				getUserInformation();
				getSingleRecognitionPostByProfileId(userDataModel.getId(), 1);
				getSingleRedemptionPostByProfileId(userDataModel.getId(), 1);

			} else {

				// This mode inflates its own layout and binds the toolbar views itself, whereas
				// the own-profile branch uses mTitle and searchImage as already set up.
				setContentView(R.layout.activity_settings);
				sendScreenInfo("OtherUser Profile Screen");
				userId = userProfileIntent.getStringExtra("user_id");
				redirectToUserProfileFromChild(userId);

				toolBarLayout = (FrameLayout) findViewById(R.id.toolbar);
				toolbar = (Toolbar) findViewById(R.id.toolbar_top);
				toolbar.setBackgroundColor(Theming.getColor("action_bar_active"));

				searchImage = (ImageView) toolBarLayout.findViewById(R.id.action_serach);
				searchImage.setVisibility(View.VISIBLE);

				searchImage.setOnClickListener(this);

				// The tag set here decides what onClick does: "Profile Screen" opens profile
				// editing, any other tag opens user search.
				if (!userDataModel.getId().equals(userId)) {
					// Another user's profile gets the search icon only with the company feed
					// enabled or for an admin; otherwise the icon is hidden.
					if ((YeiSessionData.isCompanyFeedEnabled() || (userDataModel != null && userDataModel.isAdmin()))) {
						searchImage.setImageResource(R.drawable.ic_menu_search);
						searchImage.setTag("OtherUser Profile Screen");
					} else {
						searchImage.setVisibility(View.GONE);
					}

				} else {

					searchImage.setImageResource(R.drawable.ic_menu_settings);
					searchImage.setTag("Profile Screen");
				}

				mTitle = (TextView) toolBarLayout.findViewById(R.id.toolbar_title);
				mTitle.setTextColor(Theming.getColor("action_bar_text"));
				setSupportActionBar(toolbar);
				getSupportActionBar().setDisplayShowTitleEnabled(false);
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);

				// Mirrors the home handling in onOptionsItemSelected: a "BIRORANN" post type
				// returns through sendResultBackToBirthdayList, anything else sets RESULT_OK and
				// finishes.
				toolbar.setNavigationOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (postType != null && postType.equals("BIRORANN")) {
							sendResultBackToBirthdayList();
						} else {
							setResultBack();
							finish();
						}
					}
				});

				customToolBar = (Toolbar) findViewById(R.id.toolbar_custom);
				customToolBar.setVisibility(View.GONE);
				customToolBar.setBackgroundColor(Theming.getColor("action_bar_inactive"));
				// The last setSupportActionBar call wins, so from here getSupportActionBar refers
				// to the hidden custom toolbar.
				setSupportActionBar(customToolBar);
				getSupportActionBar().setDisplayShowTitleEnabled(false);
				getSupportActionBar().setDisplayHomeAsUpEnabled(false);

				visibilityOffMsg = (TextView) findViewById(R.id.visibility_off_msg);
			}
			// Shown in both modes; the receivers dismiss it as their answers arrive.
			showProgressDialog();
		} else {
			clearAllUserData();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the action_serach view is consumed here; every other id falls through to the base
		// class handler. A null tag consumes the click without doing anything.
		boolean isClickForChild = false;
		switch (v.getId()) {
			case R.id.action_serach: {
				isClickForChild = true;
				if (v.getTag() != null) {
					if (v.getTag().equals("Profile Screen")) {
						launchEditProfileScreen();
					} else {
						launchSearchUserActivity();
					}
				}
			}
				break;
			default: {
				break;
			}
		}
		if (!isClickForChild) {
			super.onClick(v);
		}
	}

	@Override
	public void searchUsers(int pageNumber) {
		// This method is left blank purposely
	}

	/**
	 * Registers the follow/unfollow receiver and sends the toggle request.
	 * 
	 * @param coworkerId
	 *            String
	 */
	@Override
	public void sendFollowUnFollowService(String coworkerId) {
		registerFollowUnFollowCoworkerService(coworkerId);
	}

	/**
	 * Registers the broadcast receiver for the follow/unfollow response and
	 * calls the toggle follow service.
	 */

	private void registerFollowUnFollowCoworkerService(String coworkerId) {
		// The receiver is registered before toggleFollowStatus so the "FollowUnFollowUser" answer
		// is not broadcast with no listener; registerCoworkerService listens on the same action,
		// so if both are registered one broadcast reaches both.
		progressDlg.show();
		IntentFilter intentFilter = new IntentFilter("FollowUnFollowUser");
		coworkerFollowUnfollowStatusReceiver = new CoworkerFollowUnFollowStatusReceiver();
		LocalBroadcastManager.getInstance(this).registerReceiver(coworkerFollowUnfollowStatusReceiver, intentFilter);
		CoWorkerService coWorkerService = new CoWorkerService(this);
		coWorkerService.toggleFollowStatus(coworkerId);

	}

	private void unregisterFollowUnfollowCoworkerService() {
		if (coworkerFollowUnfollowStatusReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(coworkerFollowUnfollowStatusReceiver);
			coworkerFollowUnfollowStatusReceiver = null;
		}
	}

	/**
	 * Method to get User Information
	 */
	public void getUserInformation() {
		// The dialog is dismissed by UserSignInServiceResultReceiver when the "SIGN_IN" answer
		// arrives.
		progressDlg.show();
		userSignInReceiver = new UserSignInServiceResultReceiver();
		IntentFilter intentFilter = new IntentFilter("SIGN_IN");
		LocalBroadcastManager.getInstance(this).registerReceiver(userSignInReceiver, intentFilter);
		UserService currentUserService = new UserService(this);
		currentUserService.getUserProfile();
	}

	/**
	 * Requests the recognition posts of the given profile.
	 * 
	 * @param userId
	 * @param pageNumber
	 */

	private void getSingleRecognitionPostByProfileId(String userId, int pageNumber) {
		// Asks for page pageNumber of the profile's posts filtered to "recognition", with the "1"
		// and "single" arguments passed unchanged to the service; the answer is broadcast under
		// "RECOGNITIONS".
		registerPostsService("RECOGNITIONS");
		PostsService postsService = new PostsService(this);
		postsService.retrieveUserPosts("post_type_filters[]", "recognition",
			userId, pageNumber, "1", "single",
			AppConstants.API_VERSION3);
	}

	private void getSingleRedemptionPostByProfileId(String userId, int pageNumber) {
		// Same request as for recognitions but filtered to "redeem_points", answered under
		// "REDEMPTIONS".
		registerPostsService("REDEMPTIONS");
		PostsService postsService = new PostsService(this);
		postsService.retrieveUserPosts("post_type_filters[]", "redeem_points",
			userId, pageNumber, "1", "single",
			AppConstants.API_VERSION3);
	}

	/**
	 * @description register broadcast receiver for intent filter.
	 * @param action
	 */
	@Override
	public void registerPostsService(String action) {

		ActivityFeedsServiceResultReceiver activityFeedsServiceResultReceiver = new ActivityFeedsServiceResultReceiver();
		IntentFilter allPostsIntentFilter = new IntentFilter(action);
		LocalBroadcastManager.getInstance(this).registerReceiver(activityFeedsServiceResultReceiver,
			allPostsIntentFilter);
		// Storing the receiver by action lets ActivityFeedsServiceResultReceiver find and
		// unregister itself from the action of the intent it got.
		receiverHashMap.put(action, activityFeedsServiceResultReceiver);
	}

	private void unregisterActivityFeedsInServiceResultReceiver(
			ActivityFeedsServiceResultReceiver activityFeedsServiceResultReceiver) {
		if (activityFeedsServiceResultReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(activityFeedsServiceResultReceiver);
		}
	}

	/**
	 * The method will ask the service to get the coworker information
	 * 
	 * @param id
	 */
	public void redirectToUserProfileFromChild(String id) {
		// Stored before the request so the receiver and onResume both see the id.
		currentUserId = id;
		registerCoWorkerService();
		CoWorkerService coWorkerService = new CoWorkerService(this);
		coWorkerService.getCoWorkerProfile(id);
	}

	/**
	 * This method will register the broadcast reciever for get coworker
	 * profile.
	 */
	private void registerCoWorkerService() {
		progressDlg.show();
		coWorkerProfileReceiver = new GetCoworkerProfile();
		IntentFilter intentFilter = new IntentFilter("CoworkerProfileFilter");
		LocalBroadcastManager.getInstance(this).registerReceiver(coWorkerProfileReceiver, intentFilter);
	}

	/**
	 * This method will unregister the broadcast receiver for get coworker
	 * profile.
	 */
	private void unregisterService() {
		if (coWorkerProfileReceiver != null) {
			// The dialog is dismissed only when a profile receiver was registered, so calling this
			// from onPause with nothing pending leaves the dialog alone.
			progressDlg.dismiss();
			LocalBroadcastManager.getInstance(this).unregisterReceiver(coWorkerProfileReceiver);
			coWorkerProfileReceiver = null;
		}
	}

	/**
	 * The mehtod will register and send service to call the coworker follow
	 * unfollow service
	 * 
	 * @param coworkerId
	 */
	@Override
	public void followUnFollow(String coworkerId) {
		// Same toggle call as sendFollowUnFollowService, but its answer goes to
		// CoworkerFollowStatusReceiver, which updates the profile fragment rather than the search
		// fragment.
		showProgressDialog();
		registerCoworkerService();
		CoWorkerService coWorkerService = new CoWorkerService(this);
		coWorkerService.toggleFollowStatus(coworkerId);
	}

	/**
	 * This method will register the broadcast reciever for the coworker
	 * follow status
	 */
	private void registerCoworkerService() {
		IntentFilter intentFilter = new IntentFilter("FollowUnFollowUser");
		coworkerFollowStatusReceiver = new CoworkerFollowStatusReceiver();
		LocalBroadcastManager.getInstance(this).registerReceiver(coworkerFollowStatusReceiver, intentFilter);
	}

	/**
	 * This method will unregister the broadcast receiver for the coworker
	 * follow status
	 */

	private void unregisterCoworkerService() {
		if (coworkerFollowStatusReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(coworkerFollowStatusReceiver);
			coworkerFollowStatusReceiver = null;
		}
	}

	private void unregisterUserSignInServiceResultReceiver() {
		if (userSignInReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(userSignInReceiver);
			userSignInReceiver = null;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_user_profile, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		boolean handled = false;
		int id = item.getItemId();

		// The search item is consumed without any action.
		if (id == R.id.action_search) {
			handled = true;
		} else if (id == R.id.action_profile_settings) {
			launchEditProfileScreen();
			handled = true;
		} else if (id == android.R.id.home) {
			if (postType != null && postType.equals("BIRORANN")) {
				sendResultBackToBirthdayList();
			} else {
				setResultBack();
				finish();
			}
		}

		return handled ? handled : super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem settingsItem = menu.findItem(R.id.action_profile_settings);
		MenuItem searchItem = menu.findItem(R.id.action_search);
		UserDataModel loginUser = YeiSessionData.getUserData();

		// Visibility is first chosen by whether the shown profile is the signed-in user's, then
		// both items are set hidden below, so they end hidden in every case.
		if (userId.equalsIgnoreCase(loginUser.getId())) {
			searchItem.setVisible(false);
			settingsItem.setVisible(true);
		} else {
			settingsItem.setVisible(false);
			searchItem.setVisible(true);
		}

		settingsItem.setVisible(false);
		searchItem.setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onBackPressed() {
		// With fragment back-stack entries the activity finishes without setting a result;
		// otherwise the result is set before the default back handling closes the screen.
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			finish();
			hideCustomActionBar();
		} else {
			if (postType != null && postType.equals("BIRORANN")) {
				sendResultBackToBirthdayList();
			} else {
				setResultBack();
			}
			super.onBackPressed();
		}
	}

	/**
	 * Sets the result.
	 */
	private void setResultBack() {
		// An empty intent with RESULT_OK tells the caller the screen closed normally.
		Intent intent = new Intent();
		this.setResult(Activity.RESULT_OK, intent);
	}

	@Override
	public void setCustomView(View view) {
		// Invalidating the menu makes onPrepareOptionsMenu run again.
		customToolbarView = view;
		invalidateOptionsMenu();
	}

	private void launchEditProfileScreen() {
		Intent intent = new Intent(this, EditProfileActivity.class);
		String userName = Utils.getUserName(userDataModel.getFirstName(), userDataModel.getLastName());
		intent.putExtra("username", userName);

		// Request code 10001 is matched in onActivityResult to refresh the fragment after editing.
		startActivityForResult(intent, 10001);
	}

	private void launchSearchUserActivity() {
		Intent intent = new Intent(this, UsersSearchActivity.class);
		startActivity(intent);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resends the coworker profile request dropped in onPause; currentUserId still holds the
		// id from the first call.
		if (coworkerProfilePending) {
			coworkerProfilePending = false;
			redirectToUserProfileFromChild(currentUserId);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A coworker profile answer that arrives after pause finds no receiver and is dropped, so
		// onResume sends the request again. The other receivers stay registered.
		if (coWorkerProfileReceiver != null) {
			coworkerProfilePending = true;
		}
		unregisterService();
	}

	@Override
	public void onDestroy() {
		// Each unregister helper checks for null, so teardown is fine for receivers never
		// registered or already removed.
		unregisterUserSignInServiceResultReceiver();
		unregisterCoworkerService();
		unregisterFollowUnfollowCoworkerService();
		// Post receivers stay in the map after unregistering themselves, so this loop covers any
		// still waiting and the map is then emptied.
		for (ActivityFeedsServiceResultReceiver receiver : receiverHashMap.values()) {
			unregisterActivityFeedsInServiceResultReceiver(receiver);
		}
		receiverHashMap.clear();
		super.onDestroy();
	}

	/**
	 * The broadcast reciever for the get coworker profile service.
	 * 
	 */
	private class GetCoworkerProfile extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			progressDlg.dismiss();
			// Unregistering nulls coWorkerProfileReceiver, so a later onPause does not mark the
			// request pending again.
			unregisterService();

			if (intent.getBooleanExtra("SUCCESS", false)) {

				UserDataModel userDataModel;

				// When the requested id is the signed-in user's own, the session user is shown;
				// otherwise the selected coworker data held by the session is used.
				if (currentUserId.equals(YeiSessionData.getUserData().getId())) {
					userDataModel = YeiSessionData.getUserData();
				} else {
					userDataModel = YeiSessionData.getSessionDataInstance().getSelectedCoworkerData();
				}

				mTitle.setText(Utils.getUserName(userDataModel.getFirstName(), userDataModel.getLastName()));

				userProfileFragment = UserProfileFragment.newInstance(userDataModel, userStatus);
				// Loaded into R.id.container, the container of the layout set in the
				// non-own-profile branch of onCreate.
				loadFragment(userProfileFragment, R.id.container, "Post Fragment Tag");
				showProgressDialog();

				// Reset so the two post answers that follow bring the count to exactly 2 and
				// dismiss the dialog.
				serviceCount = 0;

				getSingleRecognitionPostByProfileId(userDataModel.getId(), 1);
				getSingleRedemptionPostByProfileId(userDataModel.getId(), 1);

			} else {
				String error = intent.getStringExtra("ERROR");
				if (error != null) {
					// Errors without "UnknownHost" are shown as text in visibilityOffMsg;
					// "UnknownHost" errors go to handleError; a missing error shows the network
					// error dialog.
					if (!error.contains("UnknownHost")) {
						showProfileNotVisbleMessage(error);
					} else {
						handleError(error);
					}

				} else {
					showErrorDialog(getStringResource(R.string.e_net_error),
						getStringResource(R.string.error_dialog_title));
				}
			}
		}
	}

	/**
	 * The broadcast reciever for the coworker follow status service.
	 * 
	 */
	private class CoworkerFollowStatusReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			progressDlg.dismiss();
			if (intent.getBooleanExtra("SUCCESS", false)) {
				// On success the fragment shows the following state and the session following flag
				// is set to true.
				userProfileFragment.setFollowingStatus();
				YeiSessionData.setFollowingfollow(true);
			} else {
				handleError(intent.getStringExtra("ERROR"));
			}
			unregisterCoworkerService();
		}
	}

	private void showProfileNotVisbleMessage(String message) {
		visibilityOffMsg.setVisibility(View.VISIBLE);
		visibilityOffMsg.setText(message);
	}

	@Override
	public void searchUsers(String searchString) {
		// This method is left blank intentionally
	}

	/**
	 * The broadcast reciever for the coworker follow service.
	 * 
	 */
	private class CoworkerFollowUnFollowStatusReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			progressDlg.dismiss();
			if (intent.getBooleanExtra("SUCCESS", false)) {
				if (usersSearchFragment != null) {
					usersSearchFragment.updateCoworkerStatus();
				}
			} else {
				handleError(intent.getStringExtra("ERROR"));
			}
			unregisterFollowUnfollowCoworkerService();

		}
	}

	/**
	 * Broadcast Receiver for user Information Service
	 * 
	 */
	private class UserSignInServiceResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// The whole handler is wrapped so any exception is only logged; in that case
				// unregistering may be skipped and is left to onDestroy.
				progressDlg.dismiss();
				if (intent.getBooleanExtra("SUCCESS", false)) {
					UserDataModel userDataModel = YeiSessionData.getUserData();
					if (userDataModel != null) {
						if (userProfileFragment != null) {
							userProfileFragment.setCurrentUserDataModel(userDataModel);
							userProfileFragment.setUserData();
						}
						// The locale is applied only after a successful answer with a session user
						// present.
						setLocale();
					}
				} else {
					handleError(intent.getStringExtra("ERROR"));
				}
				unregisterUserSignInServiceResultReceiver();
			} catch (Exception e) {
				Log.e(TAG, e);
			}
		}
	}

	/**
	 * Broadcast Receiver for getting the post information Service
	 * 
	 */
	public class ActivityFeedsServiceResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Counted first, so a failed answer still moves the count toward 2.
				serviceCount++;
				Log.d("serviceCount", serviceCount + "");

				String action = intent.getAction();
				// The intent's action selects this receiver's own entry in receiverHashMap so it
				// stops listening after one answer.
				unregisterActivityFeedsInServiceResultReceiver(receiverHashMap.get(action));
				if (intent != null && intent.getBooleanExtra("SUCCESS", false)) {
					ActivityFeedsData activityFeedsData = null;

					// If the extra is missing the fragment receives null data.
					if (intent.getSerializableExtra("ACTIVITY_FEED") != null) {
						activityFeedsData = (ActivityFeedsData) intent
							.getSerializableExtra("ACTIVITY_FEED");
					}

					if (action.equalsIgnoreCase("RECOGNITIONS")) {
						userProfileFragment.setRecognitionData(activityFeedsData);

					} else if (action.equalsIgnoreCase("REDEMPTIONS")) {
						userProfileFragment.setRedemptionData(activityFeedsData);

					}
				} else {

					String error = intent.getStringExtra("ERROR");
					if (error != null) {
						// A JSONException error shows the chrip dialog; other errors go to
						// handleError; with no error text only a recognitions failure shows the
						// dialog.
						if (error.contains("JSONException")) {
							showErrorDialog(getStringResource(R.string.chrip_content),
								getStringResource(R.string.chrip_title));
						} else {
							handleError(error);
						}
					} else {
						if ("RECOGNITIONS".equalsIgnoreCase(intent.getAction())) {
							showErrorDialog(getStringResource(R.string.chrip_content),
								getStringResource(R.string.chrip_title));
						}
					}
					// Whatever the error, the failed post type is hidden in the fragment.
					if (action.equalsIgnoreCase("RECOGNITIONS")) {
						userProfileFragment.hideRecognitionPost();
					} else if (action.equalsIgnoreCase("REDEMPTIONS")) {
						userProfileFragment.hideRedemptionPost();
					}

				}

			} catch (Exception e) {
				Log.e(TAG, e);
			}
			// Dismiss the progress dialog once both post requests have answered
			try {
				// Example: the recognition answer makes the count 1 and leaves the dialog up; the
				// redemption answer makes it 2 and dismisses it, in either order.
				if (serviceCount == 2) {
					progressDlg.dismiss();
				}
			} catch (Exception e) {
				Log.e(TAG, e);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked, so the fragment refreshes, from the session's user that
		// the edits updated, even when editing was cancelled.
		if (requestCode == 10001) {
			if (userProfileFragment != null) {
				userProfileFragment.setCurrentUserDataModel(YeiSessionData.getUserData());
				userProfileFragment.setUserData();
			}

		}
	}
}
