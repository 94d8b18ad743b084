/*
 * Loads a single post for display through one of two endpoints. retrieveDetailsForPost queries the
 * posts list filtered to one id with expanded fields, then decodes the reply into PostsResponse
 * after setting the session feed API version to 3. retrieveDetailsForPostV2 fetches the post
 * directly and decodes only its post member into ActivityFeedsData. Both use one tag, so either
 * call cancels a pending request from the other, and both use the inherited headers and a
 * 50-second timeout.
 */
package com.draravan.app.network.webservices;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.draravan.app.data.ActivityFeedsData;
import com.draravan.app.datamodels.PostsResponse;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.network.WebServiceResultListener;
import com.draravan.app.utils.CustomLog.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class RetrieveSinglePostWsImpl extends BaseWsImpl {

	private static final String GET_POST_DETAILS= "GET_POST_DETAILS";

	public RetrieveSinglePostWsImpl(int tag, WebServiceResultListener resultListener) 
	{
		super(tag, resultListener);
	}

	public void retrieveDetailsForPost(String postId)
	{
		queue.cancelAll(GET_POST_DETAILS);
		// The ids[] filter narrows the list endpoint to the one post, so the reply keeps the list
		// wrapper that PostsResponse expects.
		String getPostUrl = WsUrlConstants.getUrl("/posts?&include_special_events=all&sort_by=created_at&post_type_filters[]=recognition&expand[]=from&expand[]=primary_recipient&expand[]=comments&expand[]=flags&" +
				"post_type_filters[]=redeem_points&expand[]=from&post_type_filters[]=donors_choose_donation&expand[]=item&expand[]=item_order&post_type_filters[]=auto_award_anniversary&post_type_filters[]=auto_award_birthday&" +
				"ids[]=[post_id]");
		
		getPostUrl = getPostUrl.replace("[post_id]", postId);
		
		// With a null body and no method given, Volley sends this request as a GET.
		JsonObjectRequest postDetailsReq = new JsonObjectRequest(getPostUrl, null ,

				new Response.Listener<JSONObject>() 
		{

			@Override
			public void onResponse(JSONObject response) 
			{           
				Log.d("response", response.toString());
				parseResponse(response);

			}
		}, new Response.ErrorListener() 
		{

			@Override
			public void onErrorResponse(VolleyError error)
			{
				
				broadcastError(error);

			}
		})
		{
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError 
			{
				return setHeaders();
			}
		};

		postDetailsReq.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		postDetailsReq.setTag(GET_POST_DETAILS);
		queue.add(postDetailsReq);

	}

	
	/**
	 * Fetches the post by path rather than by query; for id 99 the URL ends in /posts/99.
	 */
	public void retrieveDetailsForPostV2(String postId)
	{
		queue.cancelAll(GET_POST_DETAILS);
		String getPostUrl = WsUrlConstants.getUrl("/posts/[post_id]");
		
		getPostUrl = getPostUrl.replace("[post_id]", postId);
		
		JsonObjectRequest postDetailsReq = new JsonObjectRequest(getPostUrl, null ,

				new Response.Listener<JSONObject>() 
		{

			@Override
			public void onResponse(JSONObject response) 
			{           
				Log.d("response", response.toString());
				parseResponseV2(response);

			}
		}, new Response.ErrorListener() 
		{

			@Override
			public void onErrorResponse(VolleyError error)
			{
				
				broadcastError(error);

			}
		})
		{
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError 
			{
				return setHeaders();
			}
		};

		postDetailsReq.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		postDetailsReq.setTag(GET_POST_DETAILS);
		queue.add(postDetailsReq);

	}
	
	protected void parseResponseV2(Object response)
	{
		if (null != response)
		{
			try
			{
				JsonElement element = new JsonParser().parse(response.toString());
				// The reply must be an object with a post member; for {"post":{...}} only the
				// inner object is mapped to ActivityFeedsData.
				JsonObject feed = element.getAsJsonObject().getAsJsonObject("post");

				Object result = gson.fromJson(feed , ActivityFeedsData.class);

				//send the response to user
				broadcastResponse(result);
			}
			catch(Exception e)
			{
				Log.e("TAG", e);
			}
			
		} 
		else
		{
			broadcastResponse(response);
		}
	}
	
	/**
	 * Used only by retrieveDetailsForPost; a null response is broadcast as null without changing
	 * the feed API version.
	 */
	@Override
	protected void parseResponse(Object response)
	{
		if (null != response)
		{
			//setting the feed API version ...
			YeiSessionData.setFeedApiVersion(3);
			
	         // The JSON object is turned back into text and read through Gson, and the TypeToken
	         // fixes the target type as PostsResponse.
	         JsonReader jsonReader = new JsonReader(new InputStreamReader(new ByteArrayInputStream(response.toString().getBytes())));
	          		
			Type dataListType = new TypeToken<PostsResponse>()	{ }.getType();
			
			PostsResponse result = gson.fromJson(jsonReader, dataListType);
				
			//send the response to user
			broadcastResponse(result);
		} 
		else
		{
			broadcastResponse(response);
		}
	}
}
