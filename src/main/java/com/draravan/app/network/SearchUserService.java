package com.draravan.app.network;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.draravan.app.datamodels.SearchUsersResponse;
import com.draravan.app.datamodels.SkillsDataModel;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.network.webservices.UserSearchWsImpl;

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
	 * Request id 39. The callback casts the response to a raw ArrayList.
	 */
	public void findCoworkers(String searchKeyword, int countNumber, boolean isWhoSearch) {
		UserSearchWsImpl userSearchWs = new UserSearchWsImpl(39, this);
		userSearchWs.findCoworkers(searchKeyword, countNumber, isWhoSearch);
	}

	/**
	 * Request id 12. The callback expects a SearchUsersResponse. This call and findCoworkers
	 * broadcast the same "User_Search_Service" action and fill the same session slot.
	 */
	public void searchUsers(String searchKeyword, int countNumber, boolean isWhoSearch) {
		UserSearchWsImpl userSearchWs = new UserSearchWsImpl(12, this);
		userSearchWs.searchUsers(searchKeyword, countNumber, isWhoSearch);
	}

	/**
	 * skills search
	 */

	public void searchSkills(String searchKeyword, int countNumber) {
		UserSearchWsImpl searchWs = new UserSearchWsImpl(1001, this);
		searchWs.searchSkills(searchKeyword, countNumber);
	}

	/**
	 * A new instance is built only to reach cancelAllUserSearchRequests. It carries the same id,
	 * 12, as searchUsers.
	 */
	public void cancelSearch() {
		UserSearchWsImpl userSearchWs = new UserSearchWsImpl(12, this);
		userSearchWs.cancelAllUserSearchRequests();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onServiceCompleted(Object response, Object error, int reqId) {
		Intent broadcastIntent;
		switch (reqId) {
		case 39:
			broadcastIntent = new Intent("User_Search_Service");

			if (error != null) {
				broadcastIntent.putExtra("ERROR", ((VolleyError) error).getMessage());
			} else {
				broadcastIntent.putExtra("SUCCESS", true);
				YeiSessionData.setUserSearchData((ArrayList) response);
			}

			LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
			break;
			
		case 12:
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

		case 1001:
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
