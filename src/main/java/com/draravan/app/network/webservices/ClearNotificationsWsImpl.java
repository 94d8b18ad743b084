/*
 * Asks the server to clear all notifications with a POST that has no body and uses the shared
 * headers. The raw response string goes to the listeners unchanged, and failures go to
 * broadcastError.
 */
package com.draravan.app.network.webservices;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.draravan.app.network.WebServiceResultListener;

import java.util.Map;

public class ClearNotificationsWsImpl extends BaseWsImpl {
    private static final String CLEAR_NOTIFICIATIONS = "Clear_All_Notifications";
	public ClearNotificationsWsImpl(int reqId,
                                    WebServiceResultListener listener) {
		super(reqId, listener);
	}

	public void clearNotifications(){

        // No retry policy is set on this request, so Volley's default timeout applies.
        StringRequest clearNotificationsReq = new StringRequest(Request.Method.POST ,WsUrlConstants.getUrl("/notifications/clear"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        parseResponse(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                broadcastError(error);
            }
        }){

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return setHeaders();
            }

        };
        // The tag lets callers cancel a pending clear through queue.cancelAll with the same
        // string.
        clearNotificationsReq.setTag(CLEAR_NOTIFICIATIONS);
        queue.add(clearNotificationsReq);
	}


	@Override
	protected void parseResponse(Object response) {
		broadcastResponse(response);
	}
}
