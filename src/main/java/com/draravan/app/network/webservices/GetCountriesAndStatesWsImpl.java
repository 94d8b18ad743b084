/*
 * Requests the country and subregion list from /country_subregions, using the inherited headers
 * and a 50-second initial timeout. The body reaches the listener as a raw JSON string, not as a
 * parsed model. The request is never tagged, so no cancelAll by tag can drop it, and errors go
 * unchanged to broadcastError.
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

public class GetCountriesAndStatesWsImpl extends BaseWsImpl
{

	public GetCountriesAndStatesWsImpl(int reqId, WebServiceResultListener listener)
	{
		super(reqId, listener);
	}


	public void getCountriesAndStates()
	{
		String url = WsUrlConstants.getUrl("/country_subregions");
		Log.d("url",url);
		JsonObjectRequest reqs = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject response)
			{
				Log.d("response", response.toString());
				// The JSONObject is converted to its string form here, so parseResponse and the
				// listener receive a String rather than a JSONObject.
				parseResponse(response.toString());
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				broadcastError(error);
			}
		}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError
			{
				return setHeaders();
			}
		};
		reqs.setRetryPolicy(new DefaultRetryPolicy(
				50000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(reqs);

	}


	@Override
	protected void parseResponse(Object response)
	{
		broadcastResponse(response);
	}
}
