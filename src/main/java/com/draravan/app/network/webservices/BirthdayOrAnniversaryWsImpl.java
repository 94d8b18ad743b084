/*
 * Fetches the special-events data and hands it to listeners as a BirthdaysOrAnniversaries object.
 * getBirthdayOrAnniversaries queues a GET with the shared bearer headers. Volley later calls
 * parseResponse on success or broadcastError on failure, so the result reaches the listener rather
 * than being returned.
 */
package com.draravan.app.network.webservices;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.draravan.app.datamodels.BirthdaysOrAnniversaries;
import com.draravan.app.network.WebServiceResultListener;
import com.draravan.app.utils.CustomLog.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

/**
 * Birthdays And Anniversary Web Service.
 * 
 * 
 */
public class BirthdayOrAnniversaryWsImpl extends BaseWsImpl {

	public BirthdayOrAnniversaryWsImpl(int reqId, WebServiceResultListener listener) {
		super(reqId, listener);
	}

	public void getBirthdayOrAnniversaries() {
		final String url = WsUrlConstants.getUrl("/special_events");
        JsonObjectRequest reqs = new JsonObjectRequest(Request.Method.GET, url, null,new Response.Listener<JSONObject>() {
    		@Override
    		public void onResponse(JSONObject response) {

                Log.d("user response","user response"+response+"  "+response.toString());
    			parseResponse(response);
    		}
    	}, new Response.ErrorListener() {
    		@Override
    		public void onErrorResponse(VolleyError error) {
    			broadcastError(error);
    		}
    	}) {
    		@Override
    		public Map<String, String> getHeaders() throws AuthFailureError {

                return setHeaders();
    		}
    	};
        // Each attempt may take up to 50000 ms, with Volley's default retry count and backoff
        // multiplier.
        reqs.setRetryPolicy(new DefaultRetryPolicy(50000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(reqs);
	}

	@Override
	protected void parseResponse(Object response) {
		if (response != null) {
			// The JSONObject is turned back into text and read through Gson, so the shared Date
			// adapter and the model's field mapping apply; a null response is passed on as null.
			InputStream is = new ByteArrayInputStream(response.toString().getBytes());
			InputStreamReader ir = new InputStreamReader(is);
			JsonReader reader = new JsonReader(ir);
			Type dataListType = new TypeToken<BirthdaysOrAnniversaries>() {
			}.getType();
			Object dataModel = gson.fromJson(reader, dataListType);

			broadcastResponse(dataModel);
		}else
			broadcastResponse(response);
	}
}
