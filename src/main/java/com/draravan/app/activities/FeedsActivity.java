/*
 * Shows the activity feed screen and keeps its four feed types (ALL, RECOGNITIONS, REDEMPTIONS,
 * FOLLOWING) current. On create it either wipes the stored feeds and refetches them, or shows the
 * cached feeds and fetches page 1 of each type in the background. Background replies arrive as
 * local broadcasts, one receiver per action; after four replies the first fetched post id is
 * compared with the stored one, and the app then notifies the fragment or runs the update task.
 * That task writes the results held in YeiSessionData into the database and then clears them.
 */
package com.draravan.app.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.draravan.app.R;
import com.draravan.app.data.ActivityFeedsData;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.fragments.ActivityFeedsFragment;
import com.draravan.app.interfaces.HighFiveListener;
import com.draravan.app.network.PostsService;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.SerializeDeserialize;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class is responsible for triggering all the services and updating feeds.
 *
 */
public class FeedsActivity extends BaseFeedsActivity implements HighFiveListener {

	/**
	 * Maps each broadcast action to its receiver so onReceive can unregister the one that fired;
	 * registering the same action again replaces the entry.
	 */
	private HashMap<String, ActivityFeedsServiceForBackgroundPostCallsResultReceiver> receiverHashMap = new HashMap<String, ActivityFeedsServiceForBackgroundPostCallsResultReceiver>();
	/**
	 * Chooses insert over update in iterateBackgroundFeeds; only loadUpdateFeeds sets it.
	 */
	private boolean isFirstPostUpdated = false;
	/**
	 * Created only in onCreate's cached-feeds branch; onPostExecute posts the dialog dismissal
	 * through it.
	 */
	private Handler handler;
	/**
	 * Counts background broadcasts since backGroundCalls reset it to 0; onReceive acts when it
	 * reaches 4.
	 */
	private int serviceCountForBgCalls;
	/**
	 * True only until the first AsyncFeedBgCheck finishes after onCreate; it decides whether the
	 * task shows the dialog and loads the fragment.
	 */
	private boolean activityLoad;

	public void setActivityLoad(boolean activityLoad) {
		this.activityLoad = activityLoad;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			activityLoad = true;
			progressDlg.show();
			sendScreenInfo("ActivityFeeds Screen");

			fragment = new ActivityFeedsFragment();
			activityFeedsFragment = ((ActivityFeedsFragment) fragment);

			// Refresh fully when the last refresh is stale, the ALL feed has no stored rows, or
			// the session flag asks for it.
			if(checkLastUpdatedFeedTime() 
					|| yeiDataSource.getFeedsCountType("ALL") == 0
					|| YeiSessionData.getBoolValueForBackgroundCheck()) {

				// Cleared so any AsyncFeedBgCheck started later by the receiver neither reshows
				// the dialog nor reloads the fragment.
				activityLoad = false;
				initialCalls();
				YeiSessionData.setBoolValueForBackgroundCheck(false);
				// Both timestamps restart here, so reopening five minutes later takes the cached
				// branch and a restart two minutes later skips the refresh.
				YeiSessionData.getSessionDataInstance().saveFeedRefreshTime(System.currentTimeMillis());
				YeiSessionData.getSessionDataInstance().saveFeedFromBackgroundRefreshTime(System.currentTimeMillis());
				loadFragment(activityFeedsFragment, R.id.container_body);
			} else {
				// Cached feeds are recent enough: the task shows them and checks in the background
				// for newer posts
				handler = new Handler();
				new AsyncFeedBgCheck().execute(true);
			}
			searchImage.setVisibility(View.VISIBLE);
			searchImage.setOnClickListener(this);

		} catch(Exception e) {
			Log.e(TAG, e);
		}
	}

	// True when feeds were never refreshed or the last refresh is older than 10 minutes
	private boolean checkLastUpdatedFeedTime() {

		long lastUpdatedTime = YeiSessionData.getSessionDataInstance().retrieveFeedRefreshTime();

		// Example: last refresh at t and now t+700000 ms; 700000 > 600000, so the feeds are
		// refetched.
		if(lastUpdatedTime == 0 || (System.currentTimeMillis()-lastUpdatedTime) > 600000L) {
			return true;
		}

		return false;
	}

	private void backGroundCalls() {
		// Reset before the four requests below so that exactly their four replies are counted.
		serviceCountForBgCalls = 0;

		// Receivers are registered before the requests start, so a quick reply has a listener
		// waiting.
		registerPostsServiceForBackgroundCalls("ALL");
		registerPostsServiceForBackgroundCalls("RECOGNITIONS");
		registerPostsServiceForBackgroundCalls("REDEMPTIONS");
		registerPostsServiceForBackgroundCalls("FOLLOWING");

		PostsService postsService = new PostsService(this);
		postsService.setBackgroundCallCheck(true);
		postsService.retrieveAllPosts(1);

		PostsService postsService1 = new PostsService(this);
		postsService1.setBackgroundCallCheck(true);
		postsService1.retrievePostsForRecognition(1);

		PostsService postsService2 = new PostsService(this);
		postsService2.setBackgroundCallCheck(true);
		postsService2.retrievePostsForRedemption(1);

		PostsService postsService3 = new PostsService(this);
		postsService3.setBackgroundCallCheck(true);
		postsService3.retrievePostsForFollowing(1);

		registerGetPendingNotificationsCountService();
	}

	/**
	 * Clears held background results and deletes stored feeds, then resets the page to 1 and the
	 * service count to 0. It then registers a receiver per type and requests page 1 of each with
	 * the launcher flag.
	 */
	public void initialCalls() {
		resetBackgroundPostsData();
		yeiDataSource.deleteFeed();
		setPageNumber(1);
		isLauncher = true;
		setServiceCount(0);

		registerPostsService("ALL");
		registerPostsService("RECOGNITIONS");
		registerPostsService("REDEMPTIONS");
		registerPostsService("FOLLOWING");

		PostsService postsService = new PostsService(this);
		postsService.setLauncher(true);
		postsService.retrieveAllPosts(1);

		PostsService postsService1 = new PostsService(this);
		postsService1.setLauncher(true);
		postsService1.retrievePostsForRecognition(1);

		PostsService postsService2 = new PostsService(this);
		postsService2.setLauncher(true);
		postsService2.retrievePostsForRedemption(1);

		PostsService postsService3 = new PostsService(this);
		postsService3.setLauncher(true);
		postsService3.retrievePostsForFollowing(1);

		registerGetPendingNotificationsCountService();
	}

	@Override
	public void sendHighFive(String postId, int highFivePoints, int usersCount, String urlParameter, String fromWhichScreen) {
		// Post id, points and recipient count are stored on the activity before the high-five
		// service is registered and called.
		setPostId(postId);
		this.highFivePoints = highFivePoints;
		this.sizeOfRecipients = usersCount;

		registerHighFiveService();
		highFiveServiceCall(urlParameter, fromWhichScreen);
	}

	@Override
	public void followUnFollow(ProgressBar progressBar, String coworkerId) {

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d("on restart", "on restart");
		// Refreshes only when the last background-refresh time is over three minutes old and the
		// restart is not flagged as coming from background.
		if(checkLastUpdatedFeedFromBkgTime() && !isFromBackground()) {
			Log.d("on restart", "feeds refresh");
			initialCalls();
			YeiSessionData.getSessionDataInstance().saveFeedRefreshTime(System.currentTimeMillis());
			YeiSessionData.getSessionDataInstance().saveFeedFromBackgroundRefreshTime(System.currentTimeMillis());
		}
		// Cleared on every restart so the next restart is judged on its own.
		setFromBackground(false);
	}

	// True when the last refresh from background is older than 3 minutes
	private boolean checkLastUpdatedFeedFromBkgTime() {

		long lastUpdatedTime = YeiSessionData.getSessionDataInstance().retrieveFeedFromBackgroundRefreshTime();

		// Example: saved at t, restarted at t+200000 ms; 200000 > 180000, so true.
		if((System.currentTimeMillis()-lastUpdatedTime) > 180000L) {
			return true;
		}

		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Keeps the keyboard hidden and the layout unresized whenever the screen resumes.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
	}

	private void registerPostsServiceForBackgroundCalls(String action) {
		ActivityFeedsServiceForBackgroundPostCallsResultReceiver activityFeedsServiceForBackgroundPostCallsResultReceiver = new ActivityFeedsServiceForBackgroundPostCallsResultReceiver();
		// The action string alone is the filter, so each receiver hears only its own feed type.
		IntentFilter allPostsIntentFilter = new IntentFilter(action);
		LocalBroadcastManager.getInstance(this).registerReceiver(activityFeedsServiceForBackgroundPostCallsResultReceiver, allPostsIntentFilter);
		receiverHashMap.put(action, activityFeedsServiceForBackgroundPostCallsResultReceiver);
	}

	public class ActivityFeedsServiceForBackgroundPostCallsResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Counted before the success check, so failed replies also count toward the four.
				serviceCountForBgCalls ++;
				Log.d("serviceCountForBgCalls", "" + serviceCountForBgCalls);

				String action = intent.getAction();

				// Each receiver fires once: it is looked up by action and unregistered at once.
				unregisterActivityFeedsInServiceForBackgroundCallsResultReceiver(receiverHashMap.get(action));

				// A missing SUCCESS extra is treated as failure and passed to handleError with the
				// ERROR extra.
				if(intent != null && intent.getBooleanExtra("SUCCESS", false)) {

					Log.d(TAG, "Feeds receiver in activity background " + action);

					// All four feed types have answered
					if(serviceCountForBgCalls == 4) {

							// Example: the first held ALL post has id "B" while the stored ALL id
							// is "a"; they differ even ignoring case, so the attached fragment is
							// told of new posts.
							ArrayList<ActivityFeedsData> postsArrayList = YeiSessionData.getAllBackgroundPosts();

							if(postsArrayList != null && postsArrayList.size() > 0) {
								String id = yeiDataSource.getFeedIdByType("ALL");

								if(activityFeedsFragment != null && activityFeedsFragment.isAdded()) {
									if(id != null 
											&& !( postsArrayList.get(0).getId().equalsIgnoreCase(id) )) {
										activityFeedsFragment.showNewPostsMsgOrUpdatePosts();
									}
								}else {
									// With no attached fragment, false sends the task to
									// loadUpdateFeeds, which writes the held results into the
									// database.
									new AsyncFeedBgCheck().execute(false);
								}
							}
					}
				} else {
					String error = intent.getStringExtra("ERROR");
					handleError(error);
				}
			} catch(Exception e) {
				Log.e(TAG, e);
			}
		}
	}

	/**
	 * Null is skipped, which covers an action that has no entry in the map.
	 */
	private void unregisterActivityFeedsInServiceForBackgroundCallsResultReceiver(ActivityFeedsServiceForBackgroundPostCallsResultReceiver activityFeedsServiceForBackgroundPostCallsResultReceiver) {
		if(activityFeedsServiceForBackgroundPostCallsResultReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(activityFeedsServiceForBackgroundPostCallsResultReceiver);
		}
	}

	/**
	 * Runs backGroundCalls for true or loadUpdateFeeds for false off the main thread, then
	 * finishes the first load on the main thread.
	 */
	private class AsyncFeedBgCheck extends AsyncTask<Boolean, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(activityLoad) {
				progressDlg.show();
			}
		}

		@Override
		protected Void doInBackground(Boolean... params) {

			if(params[0]) {
				backGroundCalls();
			} else {
				loadUpdateFeeds();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			try {
				if(activityLoad) {
					// The fragment is loaded only on the first run, after the background requests
					// have been started.
					loadFragment(activityFeedsFragment, R.id.container_body);
				}

				// Dismissal is posted through the handler with a 1 ms delay instead of running
				// inline.
				handler.postDelayed(new Runnable() {
					public void run() {
						progressDlg.dismiss();
					}
				}, 1);
			} catch (Exception e) {
				Log.e(TAG, e);
			}	
			// Cleared after every run so later runs skip the dialog and fragment load.
			activityLoad = false;
		}
	}

	public void loadUpdateFeeds() {

		// Null means no background results are held; the fragment then gets updateFeedsList(null).
		ArrayList<ActivityFeedsData> postsArrayList = YeiSessionData.getAllBackgroundPosts();

		if(postsArrayList != null) {
			Log.d("feeds in bg call", "updating feeds from background call check");

			if(postsArrayList.size() > 0) {
				// If no ALL row is stored, id is null, so nothing is deleted and the held posts go
				// through the update path unless the flag was set earlier.
				String id = yeiDataSource.getFeedIdByType("ALL");

				// A new first post means the stored feeds are stale; rebuild them
				if(id != null 
						&& !( postsArrayList.get(0).getId().equalsIgnoreCase(id) )) {
					isFirstPostUpdated = true;
					yeiDataSource.deleteTableByFeedType("ALL");
					yeiDataSource.deleteTableByFeedType("RECOGNITIONS");
					yeiDataSource.deleteTableByFeedType("REDEMPTIONS");
					yeiDataSource.deleteTableByFeedType("FOLLOWING");
				}

				ArrayList<ActivityFeedsData> postsArrayList1 = new ArrayList<ActivityFeedsData>();

				// Each held list is written under its own type; a null list is skipped.
				postsArrayList1 = YeiSessionData.getAllBackgroundPosts();
				if(postsArrayList1 != null) {
					iterateBackgroundFeeds(postsArrayList1, "ALL");
				}

				postsArrayList1 = YeiSessionData.getAllBackgroundRecognitions();
				if(postsArrayList1 != null) {
					iterateBackgroundFeeds(postsArrayList1, "RECOGNITIONS");
				}

				postsArrayList1 = YeiSessionData.getAllBackgroundRedemptions();
				if(postsArrayList1 != null) {
					iterateBackgroundFeeds(postsArrayList1, "REDEMPTIONS");
				}

				postsArrayList1 = YeiSessionData.getAllBackgroundFollowing();
				if(postsArrayList1 != null) {
					iterateBackgroundFeeds(postsArrayList1, "FOLLOWING");
				}
			}
			// Cleared so the same results are not written again on a later run.
			resetBackgroundPostsData();
		} else {
			if(activityFeedsFragment != null && activityFeedsFragment.isAdded()) {
				activityFeedsFragment.updateFeedsList(null);
			}
		}
	}

	/**
	 * initialCalls calls this before refetching so that stale held results are not applied.
	 */
	public void resetBackgroundPostsData() {
		YeiSessionData.setAllBackgroundPosts(null);
		YeiSessionData.setAllBackgroundRecognitions(null);
		YeiSessionData.setAllBackgroundRedemptions(null);
		YeiSessionData.setAllBackgroundFollowing(null);
	}

	/**
	 * When the first post changed, the tables were just emptied, so rows are inserted with their
	 * type; otherwise existing rows are updated by id.
	 */
	private void iterateBackgroundFeeds(ArrayList<ActivityFeedsData> postsArrayList, String postType) {

		for (ActivityFeedsData activityFeedsData : postsArrayList) {
			if(isFirstPostUpdated) {
				createFeedObjTableEntry(activityFeedsData, postType);
			} else {
				updateFeedObj(activityFeedsData);
			}
		}

	}

	private void createFeedObjTableEntry(ActivityFeedsData afd, String postType) {
		// Stores the serialized post keyed by its id and feed type.
		yeiDataSource.saveFeedIntoDb(afd.getId(), postType, SerializeDeserialize.serializeObject(afd));
	}

	private void updateFeedObj(ActivityFeedsData afd) {
		// Updates by id only; the row's feed type is left as stored.
		yeiDataSource.updateFeedInDb(afd.getId(), SerializeDeserialize.serializeObject(afd));
	}

}
