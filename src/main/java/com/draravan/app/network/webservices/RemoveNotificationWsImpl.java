/*
 * Dismisses one notification by POSTing to its dismiss endpoint with the inherited headers. The
 * reply body is taken as plain text, and parseResponse passes it unchanged to the listener, while
 * Volley errors go to broadcastError. No retry policy is set, so Volley's default timeout and
 * retries apply. Earlier dismiss requests are not cancelled before a new one is queued.
 */
package com.draravan.app.network.webservices;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.draravan.app.network.WebServiceResultListener;
import com.draravan.app.utils.CustomLog.Log;

import java.util.Map;

public class RemoveNotificationWsImpl extends BaseWsImpl
{
	
	private static final String DISMISS_NOTIFICIATION = "DISMISS_NOTIFICATION";


	public RemoveNotificationWsImpl(int tag, WebServiceResultListener resultListener) {
		super(tag, resultListener);
	}

	public void dismissNotification(String notificationId)
	{
		String dismissNotificationUrl=WsUrlConstants.getUrl("/notifications/[notification_id]/dismiss");
		// For notification id 7 the path becomes /notifications/7/dismiss.
		dismissNotificationUrl = dismissNotificationUrl.replace("[notification_id]", notificationId);
		
		StringRequest dismissNotification = new StringRequest(Request.Method.POST, dismissNotificationUrl,
				new Response.Listener<String>(){
			@Override
			public void onResponse(String response) {
				Log.v("response","response===>"+ response);
				parseResponse(response);

			}
		}, new Response.ErrorListener() 
		{

			@Override
			public void onErrorResponse(VolleyError error)
			{
				Log.e("error","error===>"+ error.toString());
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
		
		dismissNotification.setTag(DISMISS_NOTIFICIATION);
		queue.add(dismissNotification);
	}


	@Override
	protected void parseResponse(Object response) 
	{
		broadcastResponse(response);
	}
	

}
