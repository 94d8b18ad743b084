/*
 * Fetches the full list of tags from the /tags endpoint and gives it to the listener as a parsed
 * list. getAllTags builds a GET JsonArrayRequest that carries the inherited headers. It cancels
 * any earlier request still queued under the same tag, then adds the new one to the shared queue.
 * A successful body goes through parseResponse, which uses Gson to turn it into a List of
 * RedemptionTagsData; a Volley failure goes straight to broadcastError.
 */
package com.draravan.app.network.webservices;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.draravan.app.datamodels.RedemptionTagsData;
import com.draravan.app.network.WebServiceResultListener;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class GetAllRecognitionTags extends BaseWsImpl {


	public GetAllRecognitionTags(int reqId, WebServiceResultListener listener) {
		super(reqId, listener);

	}


	public void getAllTags() {
		String url = WsUrlConstants.getUrl("/tags");
		// Cancelling by tag before enqueueing means a repeated call drops the older pending
		// request, so only the latest one delivers a result.
		queue.cancelAll("GET_REDEMPTION_TAGS");
		JsonArrayRequest tagsReq = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {

					@Override
					public void onResponse(JSONArray response) {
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
		// The first attempt gets a 50000 ms timeout; retry count and backoff keep Volley's
		// defaults.
		tagsReq.setRetryPolicy(new DefaultRetryPolicy(
				50000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		tagsReq.setTag("GET_REDEMPTION_TAGS");

		queue.add(tagsReq);
	}

	@Override
	protected void parseResponse(Object response) {
		if (response != null) {
			// The JSONArray is turned back into text and read through a Gson JsonReader, so each
			// array element becomes one RedemptionTagsData.
			JsonReader jsonReader = new JsonReader(new InputStreamReader(new ByteArrayInputStream(response.toString().getBytes())));
			Type dataListType = new TypeToken<List<RedemptionTagsData>>() {
			}.getType();
			Object result = gson.fromJson(jsonReader, dataListType);
			broadcastResponse(result);
		} else {
			broadcastResponse(response);
		}
	}

}
