/*
 * Turns a JSON response string into a FollowUnfollowPagedData using org.json.
 * getFollowUnfollowPagedData parses the top-level object and hands its "data" array to
 * getFollowingFollowersUserDataList, which builds one FollowingFollowersUserData per element
 * through getFollowingFollowersUserData. Each key is checked with has() before it is read, so an
 * absent key leaves that field at its default. Each method catches JSONException itself, logs it
 * and returns what it has filled so far instead of throwing.
 */
package com.draravan.app.datamodels;

import com.draravan.app.utils.CustomLog.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Marshaller {
	private static FollowingFollowersUserData getFollowingFollowersUserData(JSONObject obj){
		FollowingFollowersUserData userData = new FollowingFollowersUserData();
		try{
			
			
			if(obj.has("id")){
				userData.setId(obj.getString("id"));
			}
			if(obj.has("first_name")){
				userData.setFirstName(obj.getString("first_name"));
			}
			if(obj.has("last_name")){
				userData.setLastName(obj.getString("last_name"));
			}
			if(obj.has("profile_pic")){
				// A profile_pic whose text equals "null" is not copied, so the field stays unset
				// instead of holding that word.
				if(!obj.getString("profile_pic").equals("null"))
					userData.setProfile_pic(obj.getString("profile_pic"));
			}
			if(obj.has("profile_email")){
				userData.setProfile_email(obj.getString("profile_email"));
			}
		}catch(JSONException e){
			Log.e("TAG",e);
		}
		
		return userData;
	}
	private static ArrayList<FollowingFollowersUserData> getFollowingFollowersUserDataList(JSONArray array){
		ArrayList<FollowingFollowersUserData> list = new ArrayList<FollowingFollowersUserData>();
		try{
			// The catch sits outside the loop, so a bad element ends the loop and the list keeps
			// only the elements before it.
			for (int i = 0; i < array.length(); i++) {
				JSONObject json_data = array.getJSONObject(i);	
				list.add(getFollowingFollowersUserData(json_data));
			}
		}catch(JSONException e){
			Log.e("TAG",e);	
		}
		return list;
	}
	
	/**
	 * If the response cannot be parsed, the exception is logged and an empty
	 * FollowUnfollowPagedData is returned, never null.
	 */
	public static FollowUnfollowPagedData getFollowUnfollowPagedData(String response){
		FollowUnfollowPagedData followUnfollowdata = new FollowUnfollowPagedData();
		try{
			JSONObject parentobj = new JSONObject(response);
			
			if(parentobj.has("data")){
				Log.d("TAG","data list "+parentobj.getJSONArray("data").toString());
				followUnfollowdata.setDataList(getFollowingFollowersUserDataList(parentobj.getJSONArray("data")));
			}
			if(parentobj.has("page")){
				followUnfollowdata.setPage(parentobj.getInt("page"));
			}
			if(parentobj.has("page_count")){
				followUnfollowdata.setPage_count(parentobj.getInt("page_count"));
			}
			if(parentobj.has("page_size")){
				followUnfollowdata.setPage_size(parentobj.getInt("page_size"));
			}
			if(parentobj.has("count")){
				followUnfollowdata.setCount(parentobj.getInt("count"));
			}
		}catch(JSONException e){
			Log.e("TAG",e);
		}
		return followUnfollowdata;
	}
	
}
