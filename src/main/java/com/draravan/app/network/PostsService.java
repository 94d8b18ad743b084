package com.draravan.app.network;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.draravan.app.R;
import com.draravan.app.data.ActivityFeedsData;
import com.draravan.app.database.YeiDataSource;
import com.draravan.app.datamodels.HighFiveResponseDataModel;
import com.draravan.app.datamodels.PostsResponse;
import com.draravan.app.datamodels.SendRecognitionDataModel;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.network.webservices.CreateRecognitionPostWsImpl;
import com.draravan.app.network.webservices.GetPostsWsImpl;
import com.draravan.app.network.webservices.HighFiveWsImpl;
import com.draravan.app.network.webservices.RetrieveSinglePostWsImpl;
import com.draravan.app.network.webservices.UpdateFeedWsImpl;
import com.draravan.app.utils.AppConstants;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.SerializeDeserialize;
import com.draravan.app.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;

/**
 * PostsService is responsible for interfacing with the Yei APIs for
 * getting the activity feed posts.
 */
public class PostsService extends BaseYeiService implements WebServiceResultListener
{

	/**
	 * Each request method replaces this intent before calling the web service. onServiceCompleted
	 * adds extras to, and sends, whichever intent was set last.
	 */
	private Intent			broadcastIntent;
	/**
	 * Id of the post to fetch again after a high five or an update. It is read back in
	 * onServiceCompleted.
	 */
	private String			feedId;
	private boolean			isLauncher			= false;
	private boolean			isPullToRefresh		= false;
	private boolean			backgroundCallCheck	= false;
	private String			postType;
	/**
	 * API version stamped on posts from request ids 39 and 40. It keeps its last value between
	 * calls.
	 */
	private int				postsVersionType;

	public PostsService(Context context)
	{
		super(context);
		yeiDataSource = new YeiDataSource(context);
	}

	private YeiDataSource	yeiDataSource;

	private boolean isPullToRefresh()
	{
		return isPullToRefresh;
	}

	public void setPullToRefresh(boolean isPullToRefresh)
	{
		this.isPullToRefresh = isPullToRefresh;
	}

	private boolean isLauncher()
	{
		return isLauncher;
	}

	public void setLauncher(boolean isLauncher)
	{
		this.isLauncher = isLauncher;
	}

	private boolean isBackgroundCallCheck()
	{
		return backgroundCallCheck;
	}

	public void setBackgroundCallCheck(boolean backgroundCallCheck)
	{
		this.backgroundCallCheck = backgroundCallCheck;
	}

	/**
	 * Retrieve post for all
	 *
	 * When the request completes, the posts are stored and a broadcast intent
	 * is sent.
	 *
	 * @param pageNum
	 *            page of posts to retrieve
	 */
	public void retrieveAllPosts(int pageNum)
	{
		// Request ids GET_ALL_POSTS to GET_FOLLOWING_POSTS map to feed types in onServiceCompleted. There the response is stored
		// under the matching type before the broadcast is sent.
		broadcastIntent = new Intent("ALL");
		new GetPostsWsImpl(AppConstants.GET_ALL_POSTS, this).getPosts("", "postfilter_all", pageNum);
	}

	/**
	 * Retrieve posts for recognition
	 *
	 * When the request completes, the posts are stored and a broadcast intent
	 * is sent.
	 *
	 * @param pageNum
	 *            page of posts to retrieve
	 */
	public void retrievePostsForRecognition(int pageNum)
	{
		broadcastIntent = new Intent("RECOGNITIONS");
		new GetPostsWsImpl(AppConstants.GET_RECOGNITION_POSTS, this).getPosts("", "postfilter_recognition", pageNum);
	}

	/**
	 * Retrieve posts for redemption
	 *
	 * When the request completes, the posts are stored and a broadcast intent
	 * is sent.
	 *
	 * @param pageNum
	 *            page of posts to retrieve
	 */
	public void retrievePostsForRedemption(int pageNum)
	{
		broadcastIntent = new Intent("REDEMPTIONS");
		new GetPostsWsImpl(AppConstants.GET_REDEMPTION_POSTS, this).getPosts("", "postfilter_redemptions", pageNum);
	}

	/**
	 * Retrieve posts for following
	 *
	 * When the request completes, the posts are stored and a broadcast intent
	 * is sent.
	 *
	 * @param pageNum
	 *            page of posts to retrieve
	 */
	public void retrievePostsForFollowing(int pageNum)
	{
		broadcastIntent = new Intent("FOLLOWING");
		new GetPostsWsImpl(AppConstants.GET_FOLLOWING_POSTS, this).getPosts("", "postfilter_following", pageNum);
	}

	/**
	 * Retrieve posts based on search string.
	 *
	 * When the request completes, the results are stored as the search feeds
	 * list and a broadcast intent is sent.
	 *
	 * @param searchStr
	 *            Search string to search
	 * @param pageNum
	 *            page of posts to retrieve
	 * @param searchType
	 *            filter of posts to be retrieved
	 */
	public void searchPosts(String searchStr, int pageNum, String searchType)
	{
		broadcastIntent = new Intent("SEARCH_POSTS");
		GetPostsWsImpl getPostsWs = new GetPostsWsImpl(AppConstants.GET_SEARCH_POSTS, this);
		getPostsWs.getPosts(searchStr, searchType, pageNum);
	}

	/**
	 * High Five a post.
	 * <p/>
	 * When the request completes, the high five response is stored and a
	 * broadcast intent is sent.
	 *
	 * @param postId
	 *            Post Id to high five
	 * @param highFiveMsg
	 *            Comment while doing high five.
	 * @param fromWhichScreen
	 *            screen the high five was made from
	 */
	public void highFivePost(String postId, String highFiveMsg, String fromWhichScreen)
	{
		broadcastIntent = new Intent("HIGH_FIVE");
		feedId = postId;
		HighFiveWsImpl postWs;
		// The request id decides which single post call refreshes the post afterwards
		if (fromWhichScreen.equals("ActivityFeeds Screen"))
		{
			// Request HIGH_FIVE_POSTS_V3 refreshes through retrievePostByPostId, which uses version 3 handling.
			// Request HIGH_FIVE_POSTS refreshes through retrievePostByPostIdV2, which uses version 2.
			postWs = new HighFiveWsImpl(AppConstants.HIGH_FIVE_POSTS_V3, this);
		}
		else
		{
			postWs = new HighFiveWsImpl(AppConstants.HIGH_FIVE_POSTS, this);
		}
		postWs.highFivePost(postId, highFiveMsg);
	}

	/**
	 * Update feed message
	 *
	 * When the request completes, the post is retrieved again and sent in the
	 * broadcast intent.
	 *
	 * @param postId
	 *            Post Id to update the message
	 * @param message
	 *            Message to update
	 */
	public void updateFeedMessage(String postId, String message)
	{
		feedId = postId;
		broadcastIntent = new Intent("UPDATE_POST");
		// Request GET_UPDATE_POST sends no broadcast itself. The refetched post is broadcast later with this
		// UPDATE_POST intent.
		UpdateFeedWsImpl postWs = new UpdateFeedWsImpl(AppConstants.GET_UPDATE_POST, this);
		postWs.updateFeedMessage(postId, message);
	}

	/**
	 * Flag Post
	 *
	 * When the request completes, the post is retrieved again and sent in the
	 * broadcast intent.
	 *
	 * @param postId
	 *            Post Id to flag post
	 * @param flagCommentMsg
	 *            Comment while flagging
	 */
	public void flagPost(String postId, String flagCommentMsg)
	{
		feedId = postId;
		broadcastIntent = new Intent("UPDATE_POST");
		UpdateFeedWsImpl postWs = new UpdateFeedWsImpl(AppConstants.GET_UPDATE_POST, this);
		postWs.flagPost(postId, flagCommentMsg);
	}

	/**
	 * Make Post Private.
	 * <p/>
	 * When the request completes, the post is retrieved again and sent in the
	 * broadcast intent.
	 *
	 * @param postId
	 *            Post Id to make private
	 */
	public void privacyPost(String postId)
	{
		feedId = postId;
		broadcastIntent = new Intent("UPDATE_POST");
		UpdateFeedWsImpl postWs = new UpdateFeedWsImpl(AppConstants.GET_UPDATE_POST, this);
		postWs.privacyPost(postId);
	}

	/**
	 * Retrieve single post based on post Id
	 *
	 * @param feedId
	 *            Post Id to retrieve data
	 */
	public void retrievePostByPostId(String feedId, boolean isFromNotification)
	{
		// When the call is not from a notification, the intent is left as it was. A refetch after
		// a high five or an update therefore broadcasts under HIGH_FIVE or UPDATE_POST.
		if (isFromNotification)
		{
			broadcastIntent = new Intent("NOTIFICATION_POST");
		}
		RetrieveSinglePostWsImpl singlePostWs = new RetrieveSinglePostWsImpl(AppConstants.GET_SINGLE_POST, this);
		singlePostWs.retrieveDetailsForPost(feedId);
	}

	public void retrievePostByPostIdV2(String feedId, boolean isFromNotification)
	{
		if (isFromNotification)
		{
			broadcastIntent = new Intent("NOTIFICATION_POST");
		}
		RetrieveSinglePostWsImpl singlePostWs = new RetrieveSinglePostWsImpl(AppConstants.GET_SINGLE_POST_V2, this);
		singlePostWs.retrieveDetailsForPostV2(feedId);
	}

	public void retrievePostsForUser(String lastName, String searchPostType, String profileId, int pageNumber, String perPage, String filter_type)
	{

		if (searchPostType.equalsIgnoreCase("postfilter_recognition"))
		{
			postType = "RECOGNITIONS";
			broadcastIntent = new Intent(postType);
		}
		else
		{
			postType = "REDEMPTIONS";
			broadcastIntent = new Intent(postType);
		}
		// The first response post and the formatted list are stored as recognitions or
		// redemptions, according to postType.
		GetPostsWsImpl getPostsWsImpl = new GetPostsWsImpl(AppConstants.SEARCH_POSTS_BY_USER_REQ, this);
		getPostsWsImpl.userPosts(getPostsWsImpl, lastName, searchPostType, profileId, pageNumber, perPage, filter_type);
	}

	public void retrieveUserPosts(String lastName, String searchPostType, String profileId, int pageNumber, String perPage, String filter_type, int version)
	{
		postsVersionType = version;
		// This matches "recognition", while retrievePostsForUser matches "postfilter_recognition".
		// Anything else is treated as redemptions.
		if (searchPostType.equalsIgnoreCase("recognition"))
		{
			postType = "RECOGNITIONS";
		}
		else
		{
			postType = "REDEMPTIONS";
		}
		broadcastIntent = new Intent(postType);
		GetPostsWsImpl getPostsWsImpl = new GetPostsWsImpl(AppConstants.GET_POSTS_REQ_ID, this);
		getPostsWsImpl.getuserPosts(getPostsWsImpl, lastName, searchPostType, profileId, pageNumber, perPage, filter_type);
	}

	public void retrieveIndividualTagData(String profileId, String tagId, int pageNumber, String filter_type, String tagType)
	{
		broadcastIntent = new Intent("Getsingletag");

		GetPostsWsImpl getPostsWsImpl = new GetPostsWsImpl(AppConstants.GET_SINGLE_TAG, this);

		// Only the version 3 path sets postsVersionType. The other path keeps the value from an
		// earlier call, which is 0 on a fresh instance.
		if (YeiSessionData.getFeedApiVersion() == 3)
		{
			YeiSessionData.setFeedApiVersion(3);
			getPostsWsImpl.getTagPosts(profileId, pageNumber, filter_type, tagType, tagId);
			postsVersionType = 3;
		}
		else
		{
			GetPostsWsImpl.getSingleTag(new GetPostsWsImpl(AppConstants.GETSINGLETAG, this), profileId, tagId, pageNumber, filter_type);
		}
	}

	@Override
	public void onServiceCompleted(Object response, Object errorResponse, int reqId)
	{
		ActivityFeedsData activityFeedsData = null;
		PostsResponse postsResponse;
		ArrayList<ActivityFeedsData> postsList;
		String fromNotificationIntent;

		Log.d("reqId", reqId + "");

		// SUCCESS is set true before dispatch. Only the not-found case of GET_SINGLE_POST turns it back
		// to false.
		if (errorResponse == null)
		{
			broadcastIntent.putExtra("SUCCESS", true);
			if (reqId == AppConstants.GET_ALL_POSTS)
			{
				// For these ids the broadcast is sent from onPostExecute after storing, so
				// receivers read the database once it is written.
				new AsyncFeedStoreInDb().execute(response, "ALL");
			}
			else if (reqId == AppConstants.GET_RECOGNITION_POSTS)
			{
				new AsyncFeedStoreInDb().execute(response, "RECOGNITIONS");
			}
			else if (reqId == AppConstants.GET_REDEMPTION_POSTS)
			{
				new AsyncFeedStoreInDb().execute(response, "REDEMPTIONS");
			}
			else if (reqId == AppConstants.GET_FOLLOWING_POSTS)
			{
				new AsyncFeedStoreInDb().execute(response, "FOLLOWING");
			}
			else if (reqId == AppConstants.GET_SEARCH_POSTS)
			{

				postsResponse = (PostsResponse) response;
				ArrayList<ActivityFeedsData> allData = Utils.setAllFeedsData(postsResponse.getPosts());
				YeiSessionData.setSearchFeedsList(allData);
				LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
			}
			else if (reqId == AppConstants.HIGH_FIVE_POSTS)
			{
				Log.e("postService", "postService");
				HighFiveResponseDataModel dataModel = (HighFiveResponseDataModel) response;
				YeiSessionData.setHighFiveResponseDataModel(dataModel);
				Log.d("messages size", dataModel.getMessages().size() + " " + dataModel.isResult());

				// On a failed high five the broadcast goes out at once. On success it is sent
				// after the post is refetched, carrying UPDATED_POST.
				if (dataModel.isResult())
					retrievePostByPostIdV2(feedId, false);
				else
					LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
			}
			else if (reqId == AppConstants.HIGH_FIVE_POSTS_V3)
			{
				Log.e("postService", "postService");
				HighFiveResponseDataModel dataModel = (HighFiveResponseDataModel) response;
				YeiSessionData.setHighFiveResponseDataModel(dataModel);
				Log.d("messages size", dataModel.getMessages().size() + " " + dataModel.isResult());

				if (dataModel.isResult())
					retrievePostByPostId(feedId, false);
				else
					LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
			}
			else if (reqId == AppConstants.GET_UPDATE_POST)
			{
				// No broadcast is sent here. The GET_SINGLE_POST branch sends it once the post is
				// refetched.
				retrievePostByPostId(feedId, false);
			}
			else if (reqId == AppConstants.GET_SINGLE_POST_V2)
			{
				activityFeedsData = (ActivityFeedsData) response;
				// Single posts from the V2 call are marked version 2 before formatting and
				// storing.
				activityFeedsData.setApiVersionNumber(2);
				activityFeedsData = Utils.setFeedData(activityFeedsData);
				updateFeed(activityFeedsData);
				broadcastIntent.putExtra("UPDATED_POST", activityFeedsData);
				LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
			}
			else if (reqId == AppConstants.GET_SINGLE_POST)
			{
				postsResponse = (PostsResponse) response;
				fromNotificationIntent = broadcastIntent.getAction();
				postsList = new ArrayList<>();
				// A null response sends no broadcast at all.
				if (postsResponse != null)
				{
					postsList = postsResponse.getPosts();
					if (postsList.size() > 0)
					{
						activityFeedsData = postsList.get(0);
					}

					// An empty list leaves activityFeedsData null. A notification then gets
					// SUCCESS false with the not-found message. Other callers get SUCCESS true
					// without UPDATED_POST.
					if (activityFeedsData != null)
					{
						activityFeedsData.setApiVersionNumber(3);
						activityFeedsData = Utils.setFeedData(activityFeedsData);
						updateFeed(activityFeedsData);
						broadcastIntent.putExtra("UPDATED_POST", activityFeedsData);
					}
					else
					{
						if (fromNotificationIntent.equals("NOTIFICATION_POST"))
						{
							broadcastIntent.putExtra("SUCCESS", false);
							broadcastIntent.putExtra("ERROR", context.getString(R.string.post_not_found));
						}
					}

					LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
				}
			}
			else if (reqId == AppConstants.SEARCH_POSTS_BY_USER_REQ)
			{

				ArrayList<ActivityFeedsData> postsResponses = (ArrayList<ActivityFeedsData>) response;
				if (postsResponses.size() > 0)
				{
					activityFeedsData = postsResponses.get(0);
				}

				// The first raw post, or null for an empty list, is attached before the list is
				// formatted.
				broadcastIntent.putExtra("ACTIVITY_FEED", activityFeedsData);
				postsResponses = Utils.setAllFeedsData(postsResponses);
				if (postType.equalsIgnoreCase("RECOGNITIONS"))
				{
					YeiSessionData.setAllRecognitions(postsResponses);
				}
				else
				{
					YeiSessionData.setAllRedemptions(postsResponses);
				}
				LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
			}
			else if (reqId == AppConstants.GETSINGLETAG)
			{

				ArrayList<ActivityFeedsData> postsResponses = (ArrayList<ActivityFeedsData>) response;
				YeiSessionData.setAllRecognitions(Utils.setAllFeedsData(postsResponses));
				LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
			}
			else if (reqId == AppConstants.CREATE_RECOGNITION_POST)
			{
				broadcastIntent.putExtra("SUCCESS", true);
				LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
			}
			else if (reqId == AppConstants.GET_POSTS_REQ_ID)
			{
				postsResponse = (PostsResponse) response;
				ArrayList<ActivityFeedsData> list = new ArrayList<>();
				if (postsResponse != null)
				{
					list = postsResponse.getPosts();
					if (list.size() > 0)
					{
						activityFeedsData = list.get(0);
					}
					if (activityFeedsData != null)
					{
						activityFeedsData.setApiVersionNumber(postsVersionType);
						broadcastIntent.putExtra("ACTIVITY_FEED", activityFeedsData);
					}
				}
				// Every post, not just the first, gets the version before setAllFeedsData.
				for (ActivityFeedsData post : list)
				{
					post.setApiVersionNumber(postsVersionType);
				}
				list = Utils.setAllFeedsData(list);
				if (postType.equalsIgnoreCase("RECOGNITIONS"))
				{
					YeiSessionData.setAllRecognitions(list);
				}
				else
				{
					YeiSessionData.setAllRedemptions(list);
				}
				LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
			}
			else if (reqId == AppConstants.GET_SINGLE_TAG)
			{
				PostsResponse postResponse = (PostsResponse) response;
				ArrayList<ActivityFeedsData> list = postResponse.getPosts();
				for (ActivityFeedsData post : list)
				{
					post.setApiVersionNumber(postsVersionType);
				}
				// Tag posts always replace the recognitions list, whatever the tag type.
				YeiSessionData.setAllRecognitions(Utils.setAllFeedsData(list));
				LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
			}

		}
		else
		{
			// Any error is cast to VolleyError, and its message becomes the ERROR extra.
			Log.e("error from post service", "error from post service===>" + ((VolleyError) errorResponse).getMessage());
			broadcastIntent.putExtra("SUCCESS", false);
			broadcastIntent.putExtra("ERROR", ((VolleyError) errorResponse).getMessage());
			LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
		}
	}

	/**
	 * Synchronized so two store tasks on this instance cannot interleave deletes and inserts for a
	 * feed type.
	 */
	private synchronized void storeInDatabase(PostsResponse postResponse, String objType)
	{

		ArrayList<ActivityFeedsData> repList = new ArrayList<>();
		repList = Utils.setAllFeedsData(postResponse.getPosts());
		// Background calls skip the database and keep the raw, unformatted posts in the background
		// lists.
		if (!isBackgroundCallCheck())
		{
			Log.d("database", "database");
			if (isPullToRefresh())
			{
				ActivityFeedsData postsData;
				boolean check = false;
				ArrayList<String> feedsId;
				if (repList != null)
				{
					if (repList.size() > 0)
					{
						// Only the first stored id is compared with the newest incoming post. A
						// match updates the rows, and no stored rows means every post is inserted.
						feedsId = yeiDataSource.getAllFeedIdsByType(objType);
						if (feedsId.size() > 0)
						{
							postsData = repList.get(0);

							// A different newest post means the stored feed is outdated
							if (!postsData.getId().equalsIgnoreCase(feedsId.get(0)))
							{
								check = true;
								Log.d("refresh", "refresh true");
								yeiDataSource.deleteTableByFeedType(objType);
								for (ActivityFeedsData obj : repList)
								{
									createFeedObjTableEntyr(obj, objType);
								}
								broadcastIntent.putExtra("refresh", true);
							}
						}
						if (!check)
						{
							if (feedsId.size() > 0)
							{
								Log.d("refresh", "refresh false");
								for (ActivityFeedsData obj : repList)
								{
									updateFeedObj(obj);
								}
							}
							else
							{
								for (ActivityFeedsData obj : repList)
								{
									createFeedObjTableEntyr(obj, objType);
								}
							}
						}
					}
					else
					{
						// An empty pull-to-refresh response leaves the database untouched but
						// still flags refresh.
						broadcastIntent.putExtra("refresh", true);
					}
				}
			}
			else
			{
				// On a launcher load, checkRecord replaces the stored feed when the newest post
				// differs; otherwise the rows are updated. Session lists are not set in this path
				// or in pull to refresh.
				if (isLauncher() && repList != null && repList.size() > 0)
				{
					String id = yeiDataSource.getFeedIdByType(objType);
					if (id != null)
					{
						if (!repList.get(0).getId().equalsIgnoreCase(id))
						{
							checkRecord(objType, repList);
						}
						else
						{
							for (ActivityFeedsData obj : repList)
							{
								updateFeedObj(obj);
							}
						}
					}
					else
					{
						for (ActivityFeedsData obj : repList)
						{
							createFeedObjTableEntyr(obj, objType);
						}
					}
				}

				// When paging, each post updates its row if the id matches case-insensitively;
				// otherwise it is inserted.
				if (!isLauncher())
				{
					ArrayList<String> feedsId = yeiDataSource.getAllFeedIdsByType(objType);
					boolean check;
					ArrayList<ActivityFeedsData> objList = new ArrayList<>();
					if (repList.size() > 0)
					{
						for (ActivityFeedsData obj : repList)
						{
							check = false;
							if (feedsId.size() > 0)
							{
								for (String str : feedsId)
								{
									if (str.equalsIgnoreCase(obj.getId()))
									{
										check = true;
										updateFeedObj(obj);
									}
								}
							}
							if (!check)
							{
								createFeedObjTableEntyr(obj, objType);
								objList.add(obj);
							}
						}
						// The session list gets only newly inserted posts. A page of 10 with 3
						// already stored yields 7, and a page that is all stored yields an empty
						// list.
						if (objType.equalsIgnoreCase("ALL"))
						{
							YeiSessionData.setAllPosts(objList);
						}
						else if (objType.equalsIgnoreCase("RECOGNITIONS"))
						{
							YeiSessionData.setAllRecognitions(objList);
						}
						else if (objType.equalsIgnoreCase("REDEMPTIONS"))
						{
							YeiSessionData.setAllRedemptions(objList);
						}
						else if (objType.equalsIgnoreCase("FOLLOWING"))
						{
							YeiSessionData.setAllFollowing(objList);
						}
					}
				}

			}
		}

		else
		{
			Log.d("background calls", "background calls");
			if (objType.equalsIgnoreCase("ALL"))
			{
				YeiSessionData.setAllBackgroundPosts(postResponse.getPosts());
			}
			else if (objType.equalsIgnoreCase("RECOGNITIONS"))
			{
				YeiSessionData.setAllBackgroundRecognitions(postResponse.getPosts());
			}
			else if (objType.equalsIgnoreCase("REDEMPTIONS"))
			{
				YeiSessionData.setAllBackgroundRedemptions(postResponse.getPosts());
			}
			else if (objType.equalsIgnoreCase("FOLLOWING"))
			{
				YeiSessionData.setAllBackgroundFollowing(postResponse.getPosts());
			}
		}

	}

	private void checkRecord(String objType, ArrayList<ActivityFeedsData> repList)
	{

		// Only these four types clear their rows. Any other type is inserted on top of the
		// existing rows.
		if (objType.equalsIgnoreCase("ALL"))
		{
			yeiDataSource.deleteTableByFeedType("ALL");
		}
		else if (objType.equalsIgnoreCase("RECOGNITIONS"))
		{
			yeiDataSource.deleteTableByFeedType("RECOGNITIONS");
		}
		else if (objType.equalsIgnoreCase("REDEMPTIONS"))
		{
			yeiDataSource.deleteTableByFeedType("REDEMPTIONS");
		}
		else if (objType.equalsIgnoreCase("FOLLOWING"))
		{
			yeiDataSource.deleteTableByFeedType("FOLLOWING");
		}
		for (ActivityFeedsData obj : repList)
		{
			createFeedObjTableEntyr(obj, objType);
		}
	}

	private void createFeedObjTableEntyr(ActivityFeedsData afd, String objType)
	{
		// Each row keeps the whole post serialized, keyed by id and feed type. The update methods
		// below key by id only.
		yeiDataSource.saveFeedIntoDb(afd.getId(), objType, SerializeDeserialize.serializeObject(afd));

	}

	private void updateFeedObj(ActivityFeedsData afd)
	{
		yeiDataSource.updateFeedInDb(afd.getId(), SerializeDeserialize.serializeObject(afd));
	}

	private void updateFeed(ActivityFeedsData afd)
	{
		yeiDataSource.updateFeedInDb(afd.getId(), SerializeDeserialize.serializeObject(afd));
	}

	public void sendRecognition(SendRecognitionDataModel sendRecognitionData)
	{

		broadcastIntent = new Intent("SEND_RECOGNITION");
		CreateRecognitionPostWsImpl createPostWs = new CreateRecognitionPostWsImpl(AppConstants.CREATE_RECOGNITION_POST, this);
		try
		{
			createPostWs.createPost(sendRecognitionData);
		}
		catch (JSONException e)
		{
			Log.e("TAG", e);
		}

	}

	/**
	 * The params are the PostsResponse and the feed type string, in that order.
	 */
	private class AsyncFeedStoreInDb extends AsyncTask<Object, String, String>
	{

		@Override
		protected String doInBackground(Object... params)
		{

			storeInDatabase((PostsResponse) params[0], (String) params[1]);
			return null;

		}

		/**
		 * After completing background task
		 **/
		@Override
		protected void onPostExecute(String file_url)
		{
			// This runs on the main thread after storing, so the refresh extra set in
			// storeInDatabase is included.
			LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
		}

	}

}
