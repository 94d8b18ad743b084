/*
 * Fetches and adds notes on a redemption item through Volley JSON requests. getList sends a GET
 * for the item's notes. sendNote sends a POST that carries the message in the query string and has
 * no body. Both attach the inherited headers, a 50-second timeout and a numeric tag, then add the
 * request to the inherited queue. Each success callback turns the JSON back into a string and
 * hands it to parseResponse, which passes it on unchanged to the result listener. Network errors
 * and exceptions thrown while handling a reply both reach broadcastError.
 */
package com.draravan.app.network.webservices;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.draravan.app.network.WebServiceResultListener;
import com.draravan.app.utils.CustomLog.Log;

import java.util.Map;

import org.json.JSONObject;

public class NotesListWsImpl extends BaseWsImpl {
	
	public NotesListWsImpl(int tag, WebServiceResultListener resultListener) 
	{
		super(tag, resultListener);
	}
	
	private String getUrl(String item_id)
	{
		String url=WsUrlConstants.getUrl("/redemption/[item_id]/notes");
		url=url.replace("[item_id]", item_id);
		return url;
	}
	
	private String getUrl(String item_id,String message)
	{
		// The message goes through the inherited searchString helper before it replaces MESSAGE,
		// so the URL carries that helper's output rather than the raw text; for item 42 the path
		// becomes /process_redemption/add_note/42?message= followed by it.
		String url=WsUrlConstants.getUrl("/process_redemption/add_note/[item_id]?message=MESSAGE");
		url=url.replace("[item_id]", item_id);
		url=url.replace("MESSAGE", searchString(message));
		return url;
	}
	public void sendNote(String item_id,String message)
	{
		JsonObjectRequest reqs = new JsonObjectRequest(Request.Method.POST,getUrl(item_id,message),null,new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) 
			{
				Log.e("comments response",response.toString());
				try
				{	
					// Any exception here is wrapped in a VolleyError, so listeners get it on the
					// same error path as a network failure.
					parseResponse(response.toString());
				}
				catch (Exception e)
				{
					
					broadcastError(new VolleyError(e));
				}
				
				
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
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
		reqs.setRetryPolicy(new DefaultRetryPolicy( 50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		reqs.setTag(13);
		queue.add(reqs);
	}
	
	public void getList(String item_id)
	{
		JsonObjectRequest reqs = new JsonObjectRequest(Request.Method.GET,getUrl(item_id),null,new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) 
			{
				Log.e("comments response",response.toString());
				try
				{	
					parseResponse(response.toString());
				}
				catch (Exception e)
				{
					
					broadcastError(new VolleyError(e));
				}
				
				
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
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
		reqs.setRetryPolicy(new DefaultRetryPolicy( 50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		reqs.setTag(12);
		queue.add(reqs);
	}
	
	
	@Override
	protected void parseResponse(Object response)
	{
		if (null != response)
		{
			//send the response to user
			broadcastResponse(response);
		} 
		else
		{
			broadcastResponse(response);
		}
	}
	
}
