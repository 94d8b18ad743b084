package com.draravan.app.network;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.draravan.app.datamodels.SearchUsersResponse;
import com.draravan.app.datamodels.SkillsDataModel;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.network.webservices.UserSearchWsImpl;
import com.draravan.app.utils.AppConstants;

import java.util.ArrayList;

/**
 * This class provides an abstraction layer to search users between Search
 * webservices and the app screens
 */
public class SearchUserService extends BaseYeiService implements
		WebServiceResultListener {

	public SearchUserService(Context context) {

		super(context);

	}

	/**
	 * Request id USER_SERACH_LIST_REQ. The callback casts the response to a raw ArrayList.
	 */
	public void findCoworkers(String searchKeyword, int countNumber, boolean isWhoSearch) {
		UserSearchWsImpl userSearchWs = new UserSearchWsImpl(AppConstants.USER_SERACH_LIST_REQ, this);
		userSearchWs.findCoworkers(searchKeyword, countNumber, isWhoSearch);
	}

	/**
	 * Request id USER_SERACH_REQ. The callback expects a SearchUsersResponse. This call and findCoworkers
	 * broadcast the same "User_Search_Service" action and fill the same session slot.
	 */
	public void searchUsers(String searchKeyword, int countNumber, boolean isWhoSearch) {
		UserSearchWsImpl userSearchWs = new UserSearchWsImpl(AppConstants.USER_SERACH_REQ, this);
		userSearchWs.searchUsers(searchKeyword, countNumber, isWhoSearch);
	}

	/**
	 * skills search
	 */

	public void searchSkills(String searchKeyword, int countNumber) {
		UserSearchWsImpl searchWs = new UserSearchWsImpl(AppConstants.SKILL_SEARCH_REQ, this);
		searchWs.searchSkills(searchKeyword, countNumber);
	}

	/**
	 * A new instance is built only to reach cancelAllUserSearchRequests. It carries the same id,
	 * USER_SERACH_REQ, as searchUsers.
	 */
	public void cancelSearch() {
		UserSearchWsImpl userSearchWs = new UserSearchWsImpl(AppConstants.USER_SERACH_REQ, this);
		userSearchWs.cancelAllUserSearchRequests();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onServiceCompleted(Object response, Object error, int reqId) {
		Intent broadcastIntent;
		switch (reqId) {
		case AppConstants.USER_SERACH_LIST_REQ:
			broadcastIntent = new Intent("User_Search_Service");

			if (error != null) {
				broadcastIntent.putExtra("ERROR", ((VolleyError) error).getMessage());
			} else {
				broadcastIntent.putExtra("SUCCESS", true);
				YeiSessionData.setUserSearchData((ArrayList) response);
			}

			LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
			break;
			
		case AppConstants.USER_SERACH_REQ:
			broadcastIntent = new Intent("User_Search_Service");

			if (error != null) {
				broadcastIntent.putExtra("ERROR", ((VolleyError) error).getMessage());
			} else {
				broadcastIntent.putExtra("SUCCESS", true);
				SearchUsersResponse searchUsersResponse = (SearchUsersResponse) response;
				YeiSessionData.setUserSearchData(searchUsersResponse.getUsers());
			}

			LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
			break;

		case AppConstants.SKILL_SEARCH_REQ:
			broadcastIntent = new Intent("SKILLS_SEARCH_SERVICE");

			if (error != null) {
				broadcastIntent.putExtra("ERROR", ((VolleyError) error).getMessage());
			} else {
				broadcastIntent.putExtra("SUCCESS", true);

				YeiSessionData.setSkillSearchData((SkillsDataModel) response);
			}

			LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
			break;

		}
	}

}
