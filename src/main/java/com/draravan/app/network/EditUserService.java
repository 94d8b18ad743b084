/*
 * Sends profile edits for a user and, once the server answers, copies the edited value into the
 * session and broadcasts EDIT_USER_PROFILE_DATA. editProfileDetails sends text fields, and
 * editProfileDateDetails sends date-display switches. Each keeps its map so that
 * onServiceCompleted can tell from the map's first key which field changed. The same intent, built
 * once in the constructor, is reused for every broadcast from this instance.
 */
package com.draravan.app.network;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.fragments.EditUserProfileFragment;
import com.draravan.app.network.webservices.EditUserWsImpl;
import com.draravan.app.utils.AppConstants;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONObject;

public class EditUserService extends BaseYeiService implements WebServiceResultListener{
	/**
	 * Last text-field map sent. When it is non-null it takes precedence over parameters in
	 * onServiceCompleted, even if editProfileDateDetails was called later.
	 */
	private Map<String, String> parametersMap;
	private Map<String, Boolean> parameters;
	/**
	 * Reused across calls: putExtra replaces SUCCESS each time, but an ERROR added by a failure
	 * stays on the intent for later successful broadcasts.
	 */
	private Intent broadcastIntent;
	
	/**
	 * Constructor
	 * @param context context */
	public EditUserService(Context context) {
		super(context);
		broadcastIntent = new Intent("EDIT_USER_PROFILE_DATA");
	}
	
	/**
	 * Sends the edited profile details
	 * @param parametersMap ParametersMap
	 * @param userId User Id**/
	public void editProfileDetails(HashMap<String, String> parametersMap, String userId) 
	{
		try{
			// Stored before the request so the completion can look up the edited key and its
			// value.
			this.parametersMap=parametersMap;
			EditUserWsImpl editUserWsImpl = new EditUserWsImpl(AppConstants.EDIT_USER_PROFILE_DATA_REQ_ID, this);
			editUserWsImpl.editUserProfileDetails(parametersMap, userId);
		} catch (Exception ex) {
			// A failure here is only logged, and no broadcast is sent.
			Log.e("TAG",ex);
		}
	}
	
	/**
	 * Sends the edited date display settings
	 * @param parameters Hash Map
	 * @param userId User Id**/
	public void editProfileDateDetails(HashMap<String, Boolean> parameters, String userId) 
	{
		try{
			this.parameters=parameters;
			EditUserWsImpl editUserWsImpl = new EditUserWsImpl(AppConstants.EDIT_USER_PROFILE_DATA_REQ_ID, this);
			editUserWsImpl.editUserProfileDateDetails(parameters, userId);
		} catch (Exception ex) {
			Log.e("TAG",ex);
		}
	}

	@Override
	public void onServiceCompleted(Object response, Object error, int  requestType) {
		if (null == error) {
			Entry<String, String> entry;
			Entry<String, Boolean> entrydate;
			String entryVal=null;
			
			// The first key of the sent parameters tells which field was edited
			if(parametersMap!=null){
				Iterator<Entry<String, String>> it = parametersMap.entrySet().iterator();
				// Only the first key is used. For a HashMap with several keys that is the first
				// key in hash order, not insertion order, and an empty map makes next() throw
				// NoSuchElementException.
				entry = it.next();
				entryVal= entry.getKey();
			}else{
				 Iterator<Entry<String, Boolean>> it1 = parameters.entrySet().iterator();
				 entrydate = it1.next();
				 entryVal= entrydate.getKey();	
			}
			
			// A completion with any other request id sends no broadcast at all.
			if (requestType == AppConstants.EDIT_USER_PROFILE_DATA_REQ_ID) 
			{
				switch(entryVal)
				{
					case "job_title":
					// Example: editProfileDetails with {job_title: Lead} arrives here with
					// entryVal job_title and stores Lead as the job role.
					YeiSessionData.setUpdateJobRole( parametersMap.get(entryVal));
					break;
					case "about":
					YeiSessionData.setUpdateaboutUser( parametersMap.get(entryVal));
					break;
					case "report_to":
					{
						// A manager change is not copied locally; the full profile is fetched
						// again instead.
						UserService userService = new UserService(context);
						userService.getUserProfile();
						break;
					}
					case "start_date":		
					YeiSessionData.setUpdateStartDate( parametersMap.get(entryVal));
					break;
					case "birth_date":
					YeiSessionData.setUpdateBirthDate( parametersMap.get(entryVal));			
					break;
					case "display_start_date_in_profile":
					// Date-display switches are read from parameters, the Boolean map.
					YeiSessionData.isUpdateStartDate(parameters.get(entryVal));
					break;
					case "display_dob_in_profile":
					YeiSessionData.isUpdateBirthDate(parameters.get(entryVal));
					break;
					case "image":
					// The new picture URL comes from the server response, not from the map that
					// was sent.
					parseUserResponse(response, "image");
					break;
					default:
					break;
						
				}
				// Success is broadcast after the session update, including for keys the switch
				// ignores.
				sendResponse();
			} 
		} else {
			// error must be a VolleyError; its message is broadcast with SUCCESS false.
			sendError(((VolleyError) error).getMessage());
		}

	}
	
	
	
	// Parsing User Response Method
	private void parseUserResponse(Object response,String requestType) 
	{
		try {
			JSONObject obj = new JSONObject(response.toString());
			switch(requestType)
			{
				case "start_date":
				YeiSessionData.setUpdateStartDate(Utils.getStringDate(EditUserProfileFragment.date));
				if (obj.has("start_date")) 
				{
					String startDate = obj.getString("start_date");
					YeiSessionData.setUpdateStartDate(startDate);
				}
				break;
				case "birthday":
				if (obj.has("birthday")) 
				{
					String birthDate = obj.getString("birthday");
					YeiSessionData.setUpdateBirthDate(birthDate);
				}
				break;
				case "image":
				// Only when the response contains image70 is that URL stored, the picture marked
				// as changed, and a new instance GUID generated.
				if (obj.has("image70")) 
				{
					Log.d("EDIT USER SERVICE", "PROFILEPIC");
					String profile_pic = obj.getString("image70");
					YeiSessionData.setProfileImage(profile_pic);
					YeiSessionData.setBoolValueForProfilePicChanged(true);
					YeiSessionData.generateInstanceGuid();
				}
				default:
				break;
			}
		} catch (Exception e) {
			// Malformed JSON is logged, and the session keeps its earlier values.
			Log.e("TAG",e);
		}
	}
		
	
	
	/**
	 * Sending Error Intent
	 * @param response Response**/
	private void sendError(String response) {
		// send error intent
		broadcastIntent.putExtra("SUCCESS", false);
		broadcastIntent.putExtra("ERROR", response);
		LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
	}
	
	private void sendResponse() {
			// send success intent
			broadcastIntent.putExtra("SUCCESS", true);
			LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
		}
	

}
