/*
 * Redeems a reward by posting form fields and an optional file to the server off the main thread.
 * redeemBehaviorBonusReward builds the endpoint from the model's id and starts a RewardRedeemTask.
 * Its doInBackground collects the form fields through redeemData and sends them, with the access
 * token and the model's selected file, through MultipartRequest. onPostExecute then runs
 * parseResponse, which reduces the server reply to its result string before broadcasting it. If
 * the upload throws, the task's response stays null, and that null is what gets broadcast.
 */
package com.draravan.app.network.webservices;

import android.os.AsyncTask;

import com.draravan.app.datamodels.RewardsDataModel;
import com.draravan.app.network.WebServiceResultListener;
import com.draravan.app.utils.CustomLog.Log;

import java.util.ArrayList;

import org.json.JSONObject;

public class RedeemRewardWsImpl extends BaseWsImpl 
{

	private static final String REDEEM_REWARDS_TAG = "Redeem_Rewards";
	
	public RedeemRewardWsImpl(int tag, WebServiceResultListener resultListener) 
	{
		super(tag, resultListener);
	}
	
	public void redeemBehaviorBonusReward(RewardsDataModel rewardsDataModel)
	{
		String url=WsUrlConstants.getUrl("/rewards/[item_id]/redeem");
		String item_id=rewardsDataModel.getId();
		
		if(item_id!=null && item_id.length()>0)
		url=url.replace("[item_id]", item_id);
		
		RewardRedeemTask redeemTask = new RewardRedeemTask();
		// The model and the URL travel as untyped params, and doInBackground casts them back in
		// this same order, so the order must not change.
		redeemTask.execute(rewardsDataModel, url);
	}
	
	/**
	 * Builds the form fields as key=value strings and adds each one only when its value is
	 * present; for privacy "public" on a pooling reward of 5, the list starts [visibility=public,
	 * reward[contribution_amount]=5]. Any exception stops the build, and the list is returned with
	 * the entries added before it.
	 */
	private ArrayList<String> redeemData(RewardsDataModel rewardsDataModel)
	{
		ArrayList<String> list = new ArrayList<String>();
		try{
			String post_privacy = "visibility=";
			String post_amount="reward[contribution_amount]=";
			String post_comment="reward[behavior_bonus_comment]=";
			String post_addressType="address_type=";
			String post_street_1="address[street_1]=";
			String post_street_2="address[street_2]=";
			String post_city="address[city]=";
			String post_state="address[state]=";
			String post_country="address[country]=";
			String post_zip="address[zip]=";
			String post_phone="address[phone]=";
			String post_save_address="save_address=";
			
			//visibility
			//contribution_amount
			//Self reporting fields
			//Addess
			String privacy=rewardsDataModel.getPrivacy();

			if(privacy!=null && privacy.length()>0)
			{
				post_privacy+=privacy;
				list.add(post_privacy);
			}
			
			
			// The contribution amount is sent only when the reward's kind is pooling, compared
			// without regard to case.
			if(rewardsDataModel.getAmount() !=null && rewardsDataModel.getKind().equalsIgnoreCase("pooling"))
			{
				post_amount+=rewardsDataModel.getAmount();
				list.add(post_amount);
			}
			
			String comments=rewardsDataModel.getComment();
			if(comments!=null && comments.length()>0)
			{
				post_comment+=comments;
				list.add(post_comment);
			}
		
			String addressType=rewardsDataModel.getAddress_type();
			if(addressType!=null)
			{
				post_addressType+=addressType;
				list.add(post_addressType);
				// Address lines are sent only for a custom address type that has company address
				// data. street_2 must also be non-empty, while the other fields need only be
				// non-null, and save_address=1 can be added only inside this branch.
				if(addressType.equalsIgnoreCase("custom") &&rewardsDataModel.getCompanyAddressData()!=null )
				{
					if(rewardsDataModel.getCompanyAddressData().getStreet_1()!=null)
					{
						post_street_1+=rewardsDataModel.getCompanyAddressData().getStreet_1();
						list.add(post_street_1);
					}
					if(rewardsDataModel.getCompanyAddressData().getStreet_2()!=null &&rewardsDataModel.getCompanyAddressData().getStreet_2().length()>0)
					{
						post_street_2+=rewardsDataModel.getCompanyAddressData().getStreet_2();
						list.add(post_street_2);
					}
					if(rewardsDataModel.getCompanyAddressData().getCity()!=null)
					{
						post_city+=rewardsDataModel.getCompanyAddressData().getCity();
						list.add(post_city);
					}
					if(rewardsDataModel.getCompanyAddressData().getState()!=null)
					{
						post_state+=rewardsDataModel.getCompanyAddressData().getState();
						list.add(post_state);
					}
					if(rewardsDataModel.getCompanyAddressData().getZip()!=null)
					{
						post_zip+=rewardsDataModel.getCompanyAddressData().getZip();
						list.add(post_zip);
					}
					if(rewardsDataModel.getCompanyAddressData().getPhone_number()!=null)
					{
						post_phone+=rewardsDataModel.getCompanyAddressData().getPhone_number();
						list.add(post_phone);
					}
					if(rewardsDataModel.getCompanyAddressData().getCountry()!=null)
					{
						post_country+=rewardsDataModel.getCompanyAddressData().getCountry();
						list.add(post_country);
					}
					if(rewardsDataModel.isSave_address()==true)
					{
						post_save_address+="1";
						list.add(post_save_address);
					}
				}
			}
			
			Log.d("POST_PARAMS", "<>"+list);
		}
		catch(Exception e)
		{
			Log.e("TAG", e);
		}		
		
		return list;
		
	}
	

	@Override
	protected void parseResponse(Object response) 
	{
		// message stays null if the reply cannot be parsed or has no result key, because getString
		// throws in those cases, and the finally block still broadcasts it; a reply of
		// {"result":"ok"} broadcasts "ok".
		String message = null;
		if (null != response)
		{
			try
			{
				JSONObject json = new JSONObject(response.toString());
				if(json.getString("result")!=null)
				{
					message=json.getString("result");
				}
			}
			catch(Exception e)
			{
				Log.e("TAG", e);
			}
			finally
			{
				//send the response to user
				broadcastResponse(message);
			}
		} 
		else
		{
			broadcastResponse(response);
		}
	}
	
	
	/*
	 * Async task that posts the reward redemption to the server as a multipart request.
	 */
	private class RewardRedeemTask extends AsyncTask<Object, String, String>
	{

		@Override
		protected String doInBackground(Object... params)
		{
			String response = null;
			RewardsDataModel rewardsDataModel=(RewardsDataModel)params[0];
			String url=(String)params[1];	
			ArrayList<String> post_params=redeemData(rewardsDataModel);
			try
			{
				MultipartRequest vrequest = new MultipartRequest();
				// The file goes under the form name self_reporting_file along with the collected
				// fields; any exception here leaves response null.
				response = vrequest.multipartRequest(currentAccessToken(), url, post_params, rewardsDataModel.getSelectedFile(), "self_reporting_file");
				
				Log.d("response is", "<><>"+response);
			}
			catch (Exception e)
			{
				Log.e("TAG", e);
			}
			
			return response;
		}

		@Override
		protected void onPostExecute(String response)
		{
			// onPostExecute runs on the UI thread, so parseResponse and the listener it notifies
			// run there too.
			super.onPostExecute(response);

			///send this response to parse....
			parseResponse(response);
		}
	}
	
}
