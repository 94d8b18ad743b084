/*
 * Loads paged lists for moderation screens: redemptions filtered by status, and posts queued for
 * review. Each public method first cancels queued requests under its own tag, then builds a query
 * URL. It then adds a Volley request with the inherited headers and a 50-second timeout.
 * Redemptions arrive as a JSON array that parseResponse decodes with the shared gson into a list
 * of RedemptionData. Flagged posts arrive as an object that parsePostsResponse decodes into
 * PostsResponse after setting the session feed API version to 3. Both decoded results are
 * broadcast, and request failures go to broadcastError.
 */
package com.draravan.app.network.webservices;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.draravan.app.datamodels.PostsResponse;
import com.draravan.app.datamodels.RedemptionData;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.network.WebServiceResultListener;
import com.draravan.app.utils.CustomLog.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RedemptionSearchWsImpl extends BaseWsImpl {

	private static final String REDEMPTION_SEARCH_TAG = "Redemption_search";
	private static final String FLAGGED_POSTS_TAG = "FLAGGED_POSTS";
	String url = "";

	public RedemptionSearchWsImpl(int tag,WebServiceResultListener resultListener) 
	{
		super(tag, resultListener);
	}

	
	public void getAllRedemptions(String statusType,int page,String search) 
	{
		// Cancelling by tag first keeps only the newest redemption query pending, so an older page
		// or search cannot answer after a newer one.
		queue.cancelAll(REDEMPTION_SEARCH_TAG);
		
		String getRedemption=WsUrlConstants.getUrl("/redemptions?status=[status]&page=[page]");
		 getRedemption = getRedemption.replace("[status]", statusType);
		 
		 // For status pending and page 2 the path is /redemptions?status=pending&page=2, before
		 // any optional parameters are appended.
		 getRedemption = getRedemption.replace("[page]", page+"");
		
		  // The session's behavior bonus flag decides whether earn_and_spend=true joins the query.
		  // Search text, if given, goes last after passing through searchString.
		  if(YeiSessionData.isBehaviorBonusEnabled()) {
			  getRedemption=getRedemption+"&earn_and_spend=true";
		  }
		   
		  if(search!=null && search.length()>0)
		  {
			  search=searchString(search);
			  getRedemption=getRedemption+"&search_text="+search;
		  }
		  
		
		JsonArrayRequest redemptionsReq = new JsonArrayRequest( getRedemption, 
		new Response.Listener<JSONArray>()
		{

			@Override
			public void onResponse(JSONArray response) {
				
				Log.v("result response","result response===>"+ response);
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
		//Retry policy
		redemptionsReq.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		redemptionsReq.setTag(REDEMPTION_SEARCH_TAG);
		queue.add(redemptionsReq);

	}
	
	@SuppressWarnings({ "unchecked" })
	@Override
	protected void parseResponse(Object response) 
	{
		if (null != response)
		{
	         // The JSON array is turned back into text and read through Gson into
	         // List<RedemptionData>. The result is unchecked and relies on that TypeToken.
	         JsonReader jsonReader = new JsonReader(new InputStreamReader(new ByteArrayInputStream(response.toString().getBytes())));
	          		 
		     Type dataListType = new TypeToken<List<RedemptionData>>(){}.getType();
		     List<RedemptionData> result = gson.fromJson(jsonReader, dataListType);
				
			//send the response to user
			broadcastResponse(result);
		} 
		else{
			broadcastResponse(response);
		}
	}
	
	
	
	
	/**
	 * Builds one of two review-queue queries that differ only in a leading search_text parameter
	 * and in page size; page 3 with no search gives per_page=50 and page=3.
	 */
	public void getAllFlaggedPosts(int page,String search) 
	{
		queue.cancelAll(FLAGGED_POSTS_TAG);
		String getActivityUrl = null;
		if(search!=null && search.length()>0)
		{
			
			 getActivityUrl=WsUrlConstants.getUrl("/posts?search_text=[search_str]&expand[]=from&sort_by=created_at&rollup=false&per_page=50&page=[page]&" +
					"expand[]=primary_recipient&expand[]=comments&post_type_filters[]=donors_choose_donation&expand[]=flags&for_review=true&moderation_view=true&" +
					"post_type_filters[]=recognition&post_type_filters[]=redeem_points&expand[]=item&expand[]=item_order&include_special_events=all");
			getActivityUrl=getActivityUrl.replace("[search_str]",searchString(search));
			 getActivityUrl = getActivityUrl.replace("[page]", page+"");
			 // A search returns 10 per page.
			 getActivityUrl = getActivityUrl.replace("per_page=50", "per_page=10");
		}
		else
		{
			 getActivityUrl=WsUrlConstants.getUrl("/posts?expand[]=from&sort_by=created_at&rollup=false&per_page=50&page=[page]&" +
				"expand[]=primary_recipient&expand[]=comments&post_type_filters[]=donors_choose_donation&expand[]=flags&for_review=true&moderation_view=true&" +
				"post_type_filters[]=recognition&post_type_filters[]=redeem_points&expand[]=item&expand[]=item_order&include_special_events=all");
			 getActivityUrl = getActivityUrl.replace("[page]", page+"");
		}
		
		// without_pagination=true is appended to both forms, after the page and page size are
		// already in place.
		getActivityUrl=getActivityUrl.concat("&without_pagination=true");
		
		 JsonObjectRequest flaggedPostsReq = new JsonObjectRequest(Request.Method.GET ,getActivityUrl, null,new Response.Listener<JSONObject>() 
		{

			@Override
			public void onResponse(JSONObject response) 
			{    
				Log.d("response list of posts", response.length() + "  "+response.toString());
				
				parsePostsResponse(response);
				
			}
		}, new Response.ErrorListener() 
		{

			@Override
			public void onErrorResponse(VolleyError error)
			{
				Log.v("error","error===>"+ error.toString());
				broadcastError(error);

			}
		})
		{
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError 
			{
				return setHeaders();
			}
			// Only logs the network error message and returns Volley's own parsed error unchanged.
			@Override
			protected VolleyError parseNetworkError(VolleyError volleyError) 
			{
				Log.d("TAG", " Volley Network error "+volleyError.getMessage());
				return super.parseNetworkError(volleyError);
			}
			

		};
		flaggedPostsReq.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		flaggedPostsReq.setTag(FLAGGED_POSTS_TAG);
		queue.add(flaggedPostsReq);

	}
	
	
	/**
	 * Sets the session feed API version to 3 before decoding, so anything reading that version
	 * sees it set by the time the PostsResponse is broadcast; a null response is broadcast as
	 * null.
	 */
	private void parsePostsResponse(Object response)
	{
		if (null != response)
		{
			
			//setting the feed API version ...
			YeiSessionData.setFeedApiVersion(3);
			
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
