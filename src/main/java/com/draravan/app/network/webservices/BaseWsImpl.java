/*
 * Shared base for the web service classes. It keeps one Volley request queue for the whole
 * process, a Gson instance that reads Date fields through JSONDateDeserializer, and the listeners
 * for one request id. Subclasses build a Volley request whose headers come from setHeaders and add
 * it to the shared queue. On success they call their parseResponse, which calls broadcastResponse;
 * on failure they call broadcastError. broadcastError turns an HTTP status or failure message into
 * a user-facing string and a VolleyError for the listeners, and also writes the static statusCode
 * and CoWorkerService.code values. The other helpers build OAuth token form fields and URL-encode
 * search text.
 */
package com.draravan.app.network.webservices;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.draravan.app.R;
import com.draravan.app.YEIApplication;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.network.CoWorkerService;
import com.draravan.app.network.WebServiceResultListener;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.JSONDateDeserializer;
import com.draravan.app.utils.Utils;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 *         Base Web Service implementation.
 */
public abstract class BaseWsImpl {
	/**
	 * The first constructor call creates this queue and every later instance reuses it, so
	 * requests from all subclasses share one queue tied to the application context.
	 */
	protected static RequestQueue queue = null;
	/**
	 * The constructor adds at most one listener, and only when it is non-null.
	 */
	private final List<WebServiceResultListener> requestListeners;
	/**
	 * Passed back unchanged as the third argument of each onServiceCompleted call, so a listener
	 * can tell which request finished.
	 */
	private final int reqId;
	/**
	 * Each instance builds its own; subclasses use it in parseResponse, and its Date adapter
	 * decides how date fields in responses become Date objects.
	 */
	protected Gson gson;
	private WsUrlConstants wsUrlConstants;
	/**
	 * Static and shared across all instances. Each error starts it at 0; it is set to HTTP_UNAUTHORIZED for an
	 * unauthorized reply or for an error whose message contains the no-authentication text.
	 */
	public static int statusCode;

	/**
	 * Must run before any subclass sends a request, because the shared queue is created here on
	 * first use.
	 */
	public BaseWsImpl(final int reqId, WebServiceResultListener listener) {
		if (queue == null) {
			queue = Volley.newRequestQueue(YEIApplication.getAppContext());
		}
	
		final GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.registerTypeAdapter(Date.class, new JSONDateDeserializer());
		gson = gsonBuilder.create();

		requestListeners = new ArrayList<>();
		this.reqId = reqId;
		addWsRequestListener(listener);
		// The field belongs to the instance and is still null at this point, so each construction
		// makes a new WsUrlConstants.
		if (wsUrlConstants == null) {
			wsUrlConstants = new WsUrlConstants();
		}
	}

	private void addWsRequestListener(WebServiceResultListener listener) {
		if (listener != null) {
			requestListeners.add(listener);
		}
	}

	private List<WebServiceResultListener> getRequestListeners() {
		return requestListeners;
	}

	/**
	 * Parsing network response.
	 * 
	 * @param response
	 *            Network response.
	 */
	protected abstract void parseResponse(Object response);

	/**
	 * Broadcast back the result as response to the request.
	 * 
	 * @param result
	 *            Result that needs to be send back to the listener.
	 */
	protected void broadcastResponse(Object result) {
		// Every listener gets the same result object with a null error, which is the shape
		// listeners read as success.
		for (final WebServiceResultListener listener : getRequestListeners()) {
			if (listener != null) {
				listener.onServiceCompleted(result, null, getReqId());
			}
		}
	}
	

	/**
	 * Broadcast back the result as error to the request.
	 * 
	 * @param error
	 *            Result that needs to be send back to the listener.
	 */
	protected void broadcastError(VolleyError error) {
		// Cleared first so a value from an earlier error does not carry over; only the
		// unauthorized paths below set it again.
		statusCode = 0;

		for (final WebServiceResultListener listener : getRequestListeners()) {
			if (listener != null) {
				try {
					YEIApplication.getAppContext();
					String errorMsg;

					// A null error gets the generic network-error text, and continue skips the
					// status handling below.
					if (error == null) {
						errorMsg = Utils.getStringResource(R.string.net_error);
						error = new VolleyError(errorMsg);
						listener.onServiceCompleted(errorMsg, error, getReqId());
						continue;
					}
					if(error.networkResponse!=null)
					{
					Log.e("error code", error.networkResponse.statusCode + "");
					if (error.networkResponse.statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
						errorMsg = null;
						// For HTTP_NOT_FOUND the second argument is that Integer, not a VolleyError, and
						// the message is null. Listeners must handle both shapes.
						listener.onServiceCompleted(errorMsg, HttpURLConnection.HTTP_NOT_FOUND, getReqId());
					
					} else if (error.networkResponse.statusCode == HttpURLConnection.HTTP_PRECON_FAILED) {
						
						// A 412 Precondition Failed reply maps to a fixed string resource, and the
						// server body is not read.
						errorMsg = Utils.getStringResource(R.string.flag_only_once_msg);
						error = new VolleyError(errorMsg);
						listener.onServiceCompleted(errorMsg, error, getReqId());
					}
					
					else if (error.networkResponse.statusCode == 422) {
					
						// For 422 the fixed process-failed text is the default, replaced by the
						// first entry of a base array, or else of an errors array, in the JSON
						// body. Example: a body of {"errors":["Name taken"]} gives errorMsg "Name
						// taken". A body that is not a JSON object throws, and the catch below
						// reports a null message.
						errorMsg = Utils.getStringResource(R.string.process_failed_msg);
						if (error.networkResponse.data != null) {
							// Wrapping the body bytes in a VolleyError only serves to get them
							// back as a string through getMessage.
							final VolleyError volleyError = new VolleyError(new String(error.networkResponse.data));
						
							String message = volleyError.getMessage();
							JSONObject jsonObject = new JSONObject(message);
							if (jsonObject.has("base")) {
								errorMsg=jsonObject.getJSONArray("base").getString(0);

							}
						
							else if (jsonObject.has("errors")) {
								errorMsg=jsonObject.getJSONArray("errors").getString(0);

							}
						}
						error = new VolleyError(errorMsg);
						listener.onServiceCompleted(errorMsg, error, getReqId());
					}
					else if (error.networkResponse.statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR||error.networkResponse.statusCode == HttpURLConnection.HTTP_NOT_ACCEPTABLE) {
						// Both statuses show the same text, but only HTTP_NOT_ACCEPTABLE is recorded in
						// CoWorkerService.code.
						if(error.networkResponse.statusCode  == HttpURLConnection.HTTP_NOT_ACCEPTABLE){
							CoWorkerService.code = error.networkResponse.statusCode;
						}
						errorMsg = Utils.getStringResource(R.string.net_error);
						error = new VolleyError(errorMsg);
						listener.onServiceCompleted(errorMsg, error, getReqId());
					}
					else if (error.networkResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
						// The message is taken from the body in this order: first entry of errors,
						// then the error field, then the generic text when status equals
						// "unauthorized". If none of these match, the raw body text itself is sent
						// as the message.
						statusCode=HttpURLConnection.HTTP_UNAUTHORIZED;
						CoWorkerService.code = error.networkResponse.statusCode;
						if (error.networkResponse.data != null) {
							final VolleyError volleyError = new VolleyError(new String(error.networkResponse.data));
							errorMsg = volleyError.getMessage();
							JSONObject jsonObject = new JSONObject(errorMsg);
							if (jsonObject.has("errors")) {
								errorMsg=jsonObject.getJSONArray("errors").getString(0);
							}
							
							else if (jsonObject.has("error")) {
								Log.d("errorMsg", jsonObject.getString("error")+" "+errorMsg);
								 errorMsg=jsonObject.getString("error");
								
							}
							
							else if (jsonObject.has("status")&&jsonObject.getString("status").equals("unauthorized")) {
								errorMsg=Utils.getStringResource(R.string.net_error);
							}
							
							error = new VolleyError(errorMsg);
							listener.onServiceCompleted(errorMsg, error, getReqId());
						}

					}
					
					else {
						// Any other status that comes with a response gets the generic
						// network-error text.
						errorMsg = Utils.getStringResource(R.string.net_error);
						error = new VolleyError(errorMsg);
						listener.onServiceCompleted(errorMsg, error, getReqId());
					}
				}
					
					else {
						// With no network response, the default is the no-internet text. Its
						// message decides whether this counts as HTTP_UNAUTHORIZED or gets the generic text
						// instead.
						errorMsg = Utils.getStringResource(R.string.no_internet_access);
						if(error.getMessage() != null && error.getMessage().contains(Utils.getStringResource(R.string.no_authentication_found_msg))){	
						
							statusCode=HttpURLConnection.HTTP_UNAUTHORIZED;
						}
						else if(error.getMessage() != null && error.getMessage().contains(Utils.getStringResource(R.string.json_exception))){	
							
							errorMsg = Utils.getStringResource(R.string.net_error);
						}
						Log.d("status code", "<>" + error.getMessage());
						error = new VolleyError(errorMsg);
						listener.onServiceCompleted(errorMsg, error, getReqId());
					}
				} catch (Exception e) {
					// An exception while building the message, such as a body that is not valid
					// JSON, still notifies this listener, with a null message and the error as it
					// stood when the exception was thrown.
					Log.e("TAG", e);
					listener.onServiceCompleted(null, error, getReqId());
				}

			}
		}
	}

	/**
	 * Get currently used request ID.
	 * 
	 * @return Request ID.
	 */
	protected int getReqId() {
		return reqId;
	}
	
	/**
	 * The session token; the touch-id token only when there is no session token.
	 */
	public String currentAccessToken(){
		String access_token;
		if(YeiSessionData.getSessionDataInstance().getAccessToken()==null){
			access_token = YeiSessionData.getTouchid_access_token();
		}
		else{
			access_token=YeiSessionData.getSessionDataInstance().getAccessToken();
		}
		return access_token;

	}
	/**
	 * Set request headers.
	 */
	protected Map<String, String> setHeaders() {
		// A new map is built on each call, so every request reads the current token. It holds the
		// bearer authorization, plus one shared value for both the content-type and accept
		// headers.
		final Map<String, String> params = new HashMap<String, String>();
		YEIApplication.getAppContext();
		params.put(Utils.getStringResource(R.string.authorization_header), Utils.getStringResource(R.string.bearer) + " "
				+ currentAccessToken());
		YeiSessionData.getSessionDataInstance();
		Log.d("Authorization", "Bearer token set");
		params.put(Utils.getStringResource(R.string.content_type_header), Utils.getStringResource(R.string.content_accept_type));
		params.put(Utils.getStringResource(R.string.accept_header), Utils.getStringResource(R.string.content_accept_type));

		return params;
	}

	/**
	 * Set request parameters.
	 */
	public Map<String, String> setPostParametersForAccessToken(String oAuthCode) {
		// Form fields for exchanging an authorization code for a token: grant type, scope, client
		// id and secret from the environment settings, the code, and the redirect URL. If a lookup
		// throws, the exception is logged and the map is returned with only the fields put before
		// it.
		final Map<String, String> postParams = new HashMap<String, String>();

		YEIApplication.getAppContext();
		try {

			postParams.put(Utils.getStringResource(R.string.grant_type_header),
					Utils.getStringResource(R.string.authorization_code));
			postParams.put(Utils.getStringResource(R.string.scope_header), Utils.getStringResource(R.string.api));
			postParams.put(Utils.getStringResource(R.string.client_id_header), YEIApplication.getEnvSettings()
					.getClientId());
			postParams.put(Utils.getStringResource(R.string.client_secret_header), YEIApplication.getEnvSettings()
					.getClientSecret());
			postParams.put(Utils.getStringResource(R.string.code_header), oAuthCode); 
			postParams.put(Utils.getStringResource(R.string.redirect_uri_header), YEIApplication.getEnvSettings()
					.getRedirectUrl());
		} catch (Exception e) {
			Log.e("TAG", e);
		}
		Log.d("request params", postParams.size() + "");
		return postParams;
	}

	/**
	 * Set request parameters.
	 */

	public Map<String, String> setPostParametersForRefreshToken(String refresh_token) {
		// Same shape for a refresh-token grant; the refresh_token_header resource is both the
		// grant type value and the key for the token itself.
		final Map<String, String> postParams = new HashMap<String, String>();
		YEIApplication.getAppContext();
		try {
			postParams.put(Utils.getStringResource(R.string.grant_type_header),
					Utils.getStringResource(R.string.refresh_token_header));
			postParams.put(Utils.getStringResource(R.string.refresh_token_header), refresh_token);
			postParams.put(Utils.getStringResource(R.string.client_id_header), YEIApplication.getEnvSettings()
					.getClientId());
			postParams.put(Utils.getStringResource(R.string.client_secret_header), YEIApplication.getEnvSettings()
					.getClientSecret());
		} catch (Exception e) {
			Log.e("TAG", e);
		}
		Log.d("request params", postParams.size() + "");
		return postParams;
	}

	/**
	 * To encode search String
	 */
	public String searchString(String SearchText) {
		// The empty string is returned when encoding throws, for example on a null argument.
		// Example: "a b&c" becomes "a+b%26c".
		String encode_Search_Text = "";
		try {
			encode_Search_Text = URLEncoder.encode(SearchText, "UTF-8");
		} catch (Exception e) {
			Log.e("TAG", e);
		}
		return encode_Search_Text;
	}
}
