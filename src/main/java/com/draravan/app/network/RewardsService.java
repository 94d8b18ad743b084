/*
 * Fetches rewards and reward categories through web-service wrappers, caches the results in the
 * local database and in YeiSessionData, and reports each outcome as a local broadcast. Each
 * request method records its parameters in fields and starts a call tagged with a request id.
 * onServiceCompleted later branches on that id and reads the same fields to decide what to delete
 * and which category key to save rows under. Every matched branch builds a fresh Intent and fills
 * its extras, and a single send at the end of the callback delivers it.
 */
package com.draravan.app.network;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.draravan.app.database.YeiDataSource;
import com.draravan.app.datamodels.RewardsDataModel;
import com.draravan.app.datamodels.TagsDataModel;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.network.webservices.GetAllEarnPointsCategoriesWsImpl;
import com.draravan.app.network.webservices.GetRewardsWsImpl;
import com.draravan.app.network.webservices.RedeemRewardWsImpl;
import com.draravan.app.utils.AppConstants;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.SerializeDeserialize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RewardsService extends BaseYeiService implements WebServiceResultListener {

	/**
	 * Set by the request methods and read in onServiceCompleted, so the callback sees the values
	 * from the most recent request call, not necessarily the one that produced the response.
	 */
	private String rewardType;
	/**
	 * Key that createRewardObjTableEntry stores rows under. It is derived by storageCategoryId and
	 * is only set by getAllRewards and getSpecificPagedRewards.
	 */
	private String categoryId;
	private YeiDataSource yeiDataSource;
	private Intent broadcastIntent;
	/**
	 * Only getAllRewards sets this flag. In the GET_REWARDS callback it decides whether cached
	 * rewards and categories are wiped before the new page is stored.
	 */
	private boolean isPullToRefresh;
	
	public RewardsService(Context context) {
		super(context);
		yeiDataSource = new YeiDataSource(context);
	}

	/**
	 * Fetches a page with per-page 0. The raw selectCatId goes to the server, while the mapped key
	 * is kept for storing the returned rows.
	 */
	public void getAllRewards(String selectCatId,int pageNumber, String rewardType,boolean isRefresh) {
		this.rewardType = rewardType;
		categoryId = storageCategoryId(selectCatId, rewardType);
		this.isPullToRefresh = isRefresh;
		GetRewardsWsImpl getRewardsWs = new GetRewardsWsImpl(AppConstants.GET_REWARDS, this);
		getRewardsWs.getAllRewards(selectCatId,pageNumber,null,rewardType,0);
	}

	/**
	 * Maps a category and reward type to the local storage key. For example, ("", "SPEND_POINTS")
	 * gives "0000" and ("", "EARN_POINTS") gives "1111". Because && binds tighter than ||,
	 * "BEHAVIOR_BONUS" in any case gives "1111" whatever the reward type. ("42", "EARN_POINTS") is
	 * returned unchanged as "42".
	 */
	private static String storageCategoryId(String categoryId, String rewardType) {
		// Fall back to the default category ids used for storing rewards locally
		if (categoryId.length() == 0 && rewardType.equals("SPEND_POINTS") ) {
			categoryId = "0000";
		}else if(categoryId.length() == 0 && rewardType.equals("EARN_POINTS")||categoryId.equalsIgnoreCase("BEHAVIOR_BONUS")) {
			categoryId = "1111";
		}
		return categoryId;
	}
	
/**
 * The rows are stored under the same category key as getAllRewards uses.
 */
public void getSpecificPagedRewards(String selectCatId,int pageNumber, String rewardType,int perPage) {
	this.rewardType = rewardType;
	categoryId = storageCategoryId(selectCatId, rewardType);
	GetRewardsWsImpl getRewardsWs = new GetRewardsWsImpl(AppConstants.GET_SPECIFIC_PAGED_REWARDS_REQUEST, this);
	getRewardsWs.getAllRewards(selectCatId,pageNumber,null,rewardType,perPage);
}
	
	
	/**
	 * Search results are broadcast only and never written to the database, so this call leaves
	 * categoryId and isPullToRefresh as they were.
	 */
	public void searchRewards(String selectCatId,int pageNumber, String searchStr, String rewardType) {
		this.rewardType = rewardType;
		GetRewardsWsImpl getRewardsWs = new GetRewardsWsImpl(AppConstants.SEARCH_REWARDS, this);
		getRewardsWs.getAllRewards(selectCatId,pageNumber,searchStr,rewardType,0);
	}
	
	/**
	 * The whole model is handed to the redeem call. The callback treats a plain string response as
	 * the outcome message.
	 */
	public void redeemReward(RewardsDataModel rewardsDataModel){
		RedeemRewardWsImpl redeemRewardWs = new RedeemRewardWsImpl(AppConstants.REDEEM_REWARDS, this);
		redeemRewardWs.redeemBehaviorBonusReward(rewardsDataModel);
	}
	
	public void getSingleReward(String rewardID){
		GetRewardsWsImpl getRewardsWs= new GetRewardsWsImpl(AppConstants.SINGLE_REWARD, this);
		getRewardsWs.getSingleReward(rewardID);
	}
	
	/**
	 * Only fills extras on the current broadcastIntent and does not send it. The caller must have
	 * created the intent first. On success the list, possibly null, replaces the session rewards
	 * list. On failure the error must be a VolleyError for the cast to succeed.
	 */
	private void broadcastResponse(List<RewardsDataModel> result, Object error) {
		if (error == null) {
			broadcastIntent.putExtra("SUCCESS", true);
			YeiSessionData.setRewardsList(result);
		} else {
			broadcastIntent.putExtra("SUCCESS", false);
			broadcastIntent.putExtra("ERROR", ((VolleyError) error).getMessage());
		}
	}
	
	public void getAllEarnPointsCategories() {
		GetAllEarnPointsCategoriesWsImpl getAllEarnPointsCategoriesWs = new GetAllEarnPointsCategoriesWsImpl(AppConstants.GET_ALL_CATEGORIES, this);
		getAllEarnPointsCategoriesWs.getAllEarnPointsCategories();
	}
	public void getAllSpendPointsCategories() {
		GetAllEarnPointsCategoriesWsImpl getAllSpendPointsCategoriesWs = new GetAllEarnPointsCategoriesWsImpl(AppConstants.GET_SPEND_POINT_CATEGORIES, this);
		getAllSpendPointsCategoriesWs.getAllSpendPointsCategories();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onServiceCompleted(Object response, Object error, int reqId) {
		
		if (reqId == AppConstants.GET_REWARDS) {
			
			// A new Intent per response, so extras from an earlier response never carry over.
			broadcastIntent = new Intent("Get_All_Rewards");
			Log.d("REWARD SERVICE", "reward type "+rewardType);
			broadcastIntent.putExtra("reward_type", rewardType);
			
			List<RewardsDataModel> rewardsDataModelList = (List<RewardsDataModel>) response;
			
			// On a refresh, the cached rewards and categories for the current reward type are
			// cleared and the refresh time is stamped before the new rows are stored. The delete
			// must run before storeRewardIntoDB, or it would remove the rows just saved.
			if(isPullToRefresh){
				if (rewardType.equals("EARN_POINTS")) {
					yeiDataSource.deleteRewardsByCategoryType("EARN_POINTS");
					yeiDataSource.deleteCategories();
					YeiSessionData.storeRewardRefreshTime(System.currentTimeMillis());
				}
				else if (rewardType.equals("SPEND_POINTS")) {
					yeiDataSource.deleteRewardsByCategoryType("SPEND_POINTS");
					yeiDataSource.deleteSpendPointCategories();
					YeiSessionData.storeSpendRewardRefreshTime(System.currentTimeMillis());
				}
				yeiDataSource.deleteSpendPointCategories();
			}
				
			// A null response, as on a failed call, skips the database write, but
			// broadcastResponse still runs to report the outcome.
			if(rewardsDataModelList != null){
				storeRewardIntoDB(rewardsDataModelList);
			}
			broadcastResponse(rewardsDataModelList,error);
			
		}else if(reqId == AppConstants.SEARCH_REWARDS) {
			broadcastIntent = new Intent("Get_All_Rewards");
			Log.d("REWARD SERVICE", "reward type "+rewardType);
			broadcastIntent.putExtra("reward_type", rewardType);
			List<RewardsDataModel> rewardsDataModelList = (List<RewardsDataModel>) response;
			broadcastResponse(rewardsDataModelList,error);
		}
		else if (reqId == AppConstants.GET_SPECIFIC_PAGED_REWARDS_REQUEST) {
			// Clears every cached reward of this type before storing the page, even when the call
			// failed. After a successful call the table holds only this page.
			yeiDataSource.deleteRewardsByCategoryType(rewardType);
			broadcastIntent = new Intent("Get_Specific_Paged_Rewards");
			
			Log.d("REWARD SERVICE", "reward type "+rewardType);
			broadcastIntent.putExtra("reward_type", rewardType);
			
			List<RewardsDataModel> rewardsDataModelList = (List<RewardsDataModel>) response;
			if(rewardsDataModelList != null){
				storeRewardIntoDB(rewardsDataModelList);
			}
			
			broadcastResponse(rewardsDataModelList,error);
		}
		
		
		else if (reqId == AppConstants.GET_ALL_CATEGORIES) {
			broadcastIntent = new Intent("Get_All_Earn_Points_Categories");
			if (error == null) {
				broadcastIntent.putExtra("SUCCESS", true);
				// The extras are set only on success. On error this branch sets ERROR and no
				// SUCCESS extra.
				broadcastIntent.putExtra("categories", "BEHAVIOR_BONUS");
				ArrayList<TagsDataModel> tagsDataModelArrayList = (ArrayList<TagsDataModel>) response;
				yeiDataSource.deleteCategories();
				storeCategoryIntoDB(tagsDataModelArrayList);
			} else {
				broadcastIntent.putExtra("ERROR", ((VolleyError) error).getMessage());
			}
		}
		else if(reqId == AppConstants.GET_SPEND_POINT_CATEGORIES){
			broadcastIntent = new Intent("Get_All_Spend_Points_Categories");
			if (error == null) {
				broadcastIntent.putExtra("SUCCESS", true);
				broadcastIntent.putExtra("categories", "Spend Points");
				
				ArrayList<TagsDataModel> tagsDataModelArrayList = (ArrayList<TagsDataModel>) response;
				for (int i = 0; i < tagsDataModelArrayList.size(); i++) {
					if (tagsDataModelArrayList.get(i).getId().equals("group_rewards")) {
						tagsDataModelArrayList.remove(i);
					}

				}
				yeiDataSource.deleteSpendPointCategories();
				storeSpendCategoryIntoDB(tagsDataModelArrayList);
			} else {
				broadcastIntent.putExtra("ERROR", ((VolleyError) error).getMessage());
			}
			
		}
		else if (reqId == AppConstants.REDEEM_REWARDS) {
			broadcastIntent = new Intent("RedeemRewardFilter");
			if (error == null) {
				// Even without a VolleyError, the wrapper can report failure as the strings
				// "error", "UnknownHost" or "null", and these go out as ERROR rather than as a
				// success message.
				if (response!=null && !response.equals("error") && !response.equals("UnknownHost") && !response.equals("null")) {
					broadcastIntent.putExtra("SUCCESS", true);
					broadcastIntent.putExtra("message", (String) response);
				}else{
					broadcastIntent.putExtra("ERROR",(String) response );
				}
				
			} else {
				broadcastIntent.putExtra("ERROR",((VolleyError) error).getMessage());
			}
		}  else if (reqId == AppConstants.SINGLE_REWARD) {
			broadcastIntent = new Intent("GET_SINGLE_REWARD");
			if (error == null) {
				broadcastIntent.putExtra("SUCCESS", true);
				// The single reward arrives inside a map under the key "item" and is passed on as
				// a Serializable extra named like the action.
				HashMap<String, Object> rewardDetailMap = (HashMap<String, Object>) response;
				RewardsDataModel rewardsDataModel = (RewardsDataModel) rewardDetailMap.get("item");
				Bundle bundle = new Bundle();
				bundle.putSerializable("GET_SINGLE_REWARD", rewardsDataModel);
				broadcastIntent.putExtras(bundle);
			} else {
				broadcastIntent.putExtra("ERROR", (String) response);
			}
		}
		
		
		// The one send point for every branch above, so each branch only prepares broadcastIntent.
		LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
	
	}
	
	private void storeRewardIntoDB(List<RewardsDataModel> rewardsDataModelList) {
		
		for(RewardsDataModel rewardsDataModel: rewardsDataModelList) {
			createRewardObjTableEntry(rewardsDataModel);
		}
	}
	
	private void createRewardObjTableEntry(RewardsDataModel rewardObj){
		// Each reward is stored as a serialized blob keyed by its id, tagged with the reward type
		// and category key taken from the fields at callback time.
		yeiDataSource.saveRewardIntoDb(rewardObj.getId(),rewardType,SerializeDeserialize.serializeObject(rewardObj),categoryId);
	}
	private void storeCategoryIntoDB(List<TagsDataModel> tagsDataModelList) {
		
		for(TagsDataModel tagsDataModel: tagsDataModelList) {
			createCategoryObjTableEntry(tagsDataModel);
	
	}
}
	private void storeSpendCategoryIntoDB(List<TagsDataModel> tagsDataModelList) {
		
		for(TagsDataModel tagsDataModel: tagsDataModelList) {
			createSpendCategoryObjTableEntry(tagsDataModel);
	}
}
	private void createSpendCategoryObjTableEntry(TagsDataModel tagsDataModel){
		yeiDataSource.saveSpendPointCategoryIntoDb(tagsDataModel.getId(),tagsDataModel.getName(),tagsDataModel.getDescription());
	}
	private void createCategoryObjTableEntry(TagsDataModel tagsDataModel){
		yeiDataSource.saveCategoryIntoDb(tagsDataModel.getId(),tagsDataModel.getName(),tagsDataModel.getDescription());
	}
	
}
