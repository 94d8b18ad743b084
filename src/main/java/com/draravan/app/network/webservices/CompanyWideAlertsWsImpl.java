/*
 * Reads the company-wide popup notifications as a CompanyWideAlertDataModel and marks a single
 * popup as seen. getAllCompanyWideAlerts cancels any pending request tagged Get_Company_Alerts,
 * then queues a new GET with that tag, so only the latest fetch stays in the queue.
 * updateCompanyWideAlert sends a PUT with a seen_at time and passes the raw reply text to
 * listeners without going through parseResponse. Both use the shared headers, a 5000 ms timeout,
 * and broadcastError for failures.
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
import com.draravan.app.datamodels.CompanyWideAlertDataModel;
import com.draravan.app.network.WebServiceResultListener;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.Utility;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyWideAlertsWsImpl extends BaseWsImpl {

	public CompanyWideAlertsWsImpl(int reqId, WebServiceResultListener listener) {
		super(reqId, listener);
	}

	public void getAllCompanyWideAlerts() {
        String url = WsUrlConstants
                .getUrl("/notification_popups");
        // Cancelling first means a repeated call drops an earlier fetch still in flight; Volley
        // does not deliver the response of a cancelled request, so listeners only hear from the
        // latest one.
        queue.cancelAll("Get_Company_Alerts");
        JsonObjectRequest companyAlertsReq = new JsonObjectRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Log.d("notification response", "notification response" + response);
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
        // Each attempt may take up to 5000 ms, a tenth of the timeout the other services here use.
        companyAlertsReq.setRetryPolicy(new DefaultRetryPolicy(5000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        companyAlertsReq.setTag("Get_Company_Alerts");
        queue.add(companyAlertsReq);
    }

	public void updateCompanyWideAlert(String notificationId) {
        String url = WsUrlConstants
                .getUrl("/notification_popups/"+notificationId);
        JSONObject jsonObject = new JSONObject();
        try {

            // The time format comes from Utility.now. If putting it throws, the exception is
            // logged and the PUT goes out with an empty JSON object.
            String currentTime = Utility.now();

            jsonObject.put("seen_at", currentTime);
            System.out.println("seen_at = "+currentTime);
        } catch (JSONException e) {
            Log.e("TAG", e);
        }

        Log.d("update notification",jsonObject.toString());

        JsonObjectRequest reqs = new JsonObjectRequest(Request.Method.PUT, url,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Log.d("notification response", "notification response" + response);

                // The reply reaches listeners as its JSON text rather than as a parsed model.
                broadcastResponse(response.toString());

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
        reqs.setRetryPolicy(new DefaultRetryPolicy(5000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(reqs);
    }

	@Override
	protected void parseResponse(Object response) {
		// The JSONObject is turned back into text and read with Gson so that the Date adapter and
		// model mapping apply; a null response is passed on as null.
		if (response != null) {
			InputStream is = new ByteArrayInputStream(response.toString()
					.getBytes());
			InputStreamReader ir = new InputStreamReader(is);
			JsonReader reader = new JsonReader(ir);
			Type dataListType = new TypeToken<CompanyWideAlertDataModel>() {
			}.getType();
			Object dataModel = gson.fromJson(reader, dataListType);

			broadcastResponse(dataModel);
		} else
			broadcastResponse(response);
	}
}
