/*
 * Starts sign-in, profile and settings requests through web-service objects and turns their
 * results into local broadcasts. Each public method builds a request object with a numeric request
 * id and this service as listener. onServiceCompleted switches on that id to parse and store the
 * response, then sends SUCCESS true, or SUCCESS false with an ERROR text, on the shared
 * broadcastIntent. On failure it maps the HTTP status and message text to the error it sends, and
 * a 401 may start a token refresh. When that refresh succeeds, new tokens are saved, and if the
 * failed request was sign-in or the profile, the profile is fetched again. broadcastIntent and
 * refreshForOtherRequest are instance state shared by every call.
 */
package com.draravan.app.network;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.draravan.app.R;
import com.draravan.app.database.YeiDataSource;
import com.draravan.app.datamodels.CompanyAddressDataModel;
import com.draravan.app.datamodels.SearchUsersResponse;
import com.draravan.app.datamodels.SenderDataModel;
import com.draravan.app.datamodels.UserDataModel;
import com.draravan.app.datamodels.UserShippingAddressDataModel;
import com.draravan.app.datamodels.UsersResponse;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.network.webservices.AuthenticationWsImpl;
import com.draravan.app.network.webservices.BaseWsImpl;
import com.draravan.app.network.webservices.UserWsImpl;
import com.draravan.app.utils.AppConstants;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UserService extends BaseYeiService implements WebServiceResultListener{

    /**
     * Every result is broadcast on this intent. It starts as SIGN_IN and is replaced by the
     * request methods that name their own action. getAccessToken, getUserProfile, updateTerms,
     * getUserAccount and refreshToken leave it as is, so their results go out on whichever intent
     * is current. If two requests overlap, both answers use the intent set by the later call.
     */
    private Intent broadcastIntent = new Intent("SIGN_IN");
    /**
     * Set when a failed request other than sign-in (1) or the profile (2) may start a token refresh.
     * That refresh saves new tokens but does not repeat the request, so it is reported as failed.
     */
    private boolean refreshForOtherRequest;

    /**
     * The inherited context field is assigned again after super; the broadcasts and the database
     * helper in parseUsersResponse read it.
     */
    public UserService(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Request id 1: a successful exchange goes to parseAuthentication, and a failure of this
     * request never sets refreshForOtherRequest.
     */
    public void getAccessToken(String oAuthCode){
        AuthenticationWsImpl authenticationWs = new AuthenticationWsImpl(1,this);
        authenticationWs.getAccessToken(oAuthCode);
    }

    /**
     * Request id 2: the body is parsed by parseUserResponse, and a failure can start a token
     * refresh that fetches the profile again once new tokens are saved.
     */
    public void getUserProfile() {
        UserWsImpl userWs = new UserWsImpl(2,this);
        userWs.getUserProfile();
    }



    /**
     * The users come back as a UsersResponse and are written to the local database before SUCCESS
     * is sent on getAllFeedUsers.
     */
    public void getUsersList(List<String> userIdsList) {
        broadcastIntent = new Intent("getAllFeedUsers");
        UserWsImpl userWs = new UserWsImpl(AppConstants.USERS_LIST_REQ_ID,this);
        userWs.getUsersProfiles(userIdsList);
    }

    /**
     * Request id 3 reuses the profile parser, so its body must also hold a user_profile object.
     */
    public void updateTerms(){
        UserWsImpl userWs = new UserWsImpl(3,this);
        userWs.updateTerms();
    }

    /**
     * Only the giving and redemption accounts of the answer are merged into the saved user, in
     * parseUserAccount.
     */
    public void getUserAccount() {
        AuthenticationWsImpl authenticationWs= new AuthenticationWsImpl(AppConstants.GET_USER_ACCOUNT_INFO,this);
        authenticationWs.getUserAccount();
    }


    //special use: when session expired
    private void refreshToken() {
        // Request id 0 marks the refresh; onServiceCompleted checks it so that a failed refresh
        // reports invalid_grant instead of refreshing again. It sends the refresh token currently
        // held in the session.
        AuthenticationWsImpl authenticationWs = new AuthenticationWsImpl(0,this);
        authenticationWs.refreshToken(YeiSessionData.getSessionDataInstance().getRefreshToken());
    }

    /**
     * On several failures this request passes the raw server text, or pwd_error for invalid_grant,
     * to the receiver instead of net_error.
     */
    public void updatePassword( HashMap<String, String > parametersMap, String id) {
        broadcastIntent = new Intent("UPDATE_PASSWORD_FILTER");
       UserWsImpl userWs=new UserWsImpl(AppConstants.UPDATE_PASSWORD_REQ_ID,this);
        userWs.updatePassword(parametersMap,id);
    }

    /**
     * The answer must already be a UserDataModel, and it is stored as the session's notification
     * settings before SUCCESS is sent.
     */
    public void getUserNotificationSettings(String userId) {
        broadcastIntent = new Intent("Notification Settings");
        UserWsImpl userWs=new UserWsImpl(AppConstants.USER_NOTIFICATION_SETTINGS_DATA_REQ_ID,this);
        userWs.getUserNotificationSettings(userId);
    }

    public void updateUserNotificationSettings(String userId, String notificationSetting, boolean isNotify) {
        broadcastIntent = new Intent("Update Notification Settings");
        UserWsImpl userWs=new UserWsImpl(AppConstants.UPDATE_USER_NOTIFICATION_SETTINGS_DATA_REQ_ID,this);
        userWs.updateNotificationSetting(userId,notificationSetting,isNotify);
    }

    public void updateUserShippingAddress(CompanyAddressDataModel companyAddressDataModel, String userId) {
        broadcastIntent = new Intent("Shipping Address Tag");
        UserWsImpl userWs=new UserWsImpl(AppConstants.UPDATE_USER_SHIPPING_ADDRESS_REQ_ID,this);
        userWs.updateUserShippingAddress(companyAddressDataModel,userId);
    }

    public void updateLanguage( HashMap<String, String > parametersMap, String userId) {
        broadcastIntent = new Intent("Language Settings Tag");
        UserWsImpl userWs=new UserWsImpl(AppConstants.UPDATE_LANGUAGE,this);
        userWs.updateLanguage(parametersMap,userId);
    }

    /**
     * The page and sort arguments go straight to the web-service call; the resulting list replaces
     * the session's directory users.
     */
    public void getDirectoryUsersList(String searchText, int page, String sortCriteria, String sortDirection) {
        broadcastIntent = new Intent("getDirectoryUsers");
        UserWsImpl userWs = new UserWsImpl(AppConstants.DIRECTORY_USERS_LIST_REQ_ID,this);
        userWs.getDirectoryUsers(searchText, page, sortCriteria, sortDirection);
    }

    @Override
    public void onServiceCompleted(Object response, Object error, int reqId) {
        // A reqId with no case here sends no broadcast. A null response throws on toString in the
        // cases that call it.
        if(error==null){
            switch (reqId) {
                case 1:

                    parseAuthentication(response.toString());
                    break;

                case 0:
                    parseAuthentication(response.toString());
                    // After a refresh the saved tokens are new, so the profile is fetched again.
                    // Both the parse and that fetch broadcast on the same intent. A refresh for
                    // another request has already reported that request as failed.
                    if (!refreshForOtherRequest) getUserProfile();
                    break;

                case 2:
                    parseUserResponse(response);
                    break;

                case AppConstants.GET_USER_ACCOUNT_INFO:
                    parseUserAccount(response.toString());
                    break;

                case 3:
                    parseUserResponse(response);
                    break;

                case AppConstants.UPDATE_PASSWORD_REQ_ID: {
                    broadcastIntent.putExtra("SUCCESS", true);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
                    break;
                }

                case AppConstants.USER_NOTIFICATION_SETTINGS_DATA_REQ_ID: {
                    broadcastIntent.putExtra("SUCCESS", true);
                    // For USER_NOTIFICATION_SETTINGS_DATA_REQ_ID the response must already be a UserDataModel, or this cast
                    // throws.
                    UserDataModel model = (UserDataModel) response;
                    YeiSessionData.setUserNotificationSettings(model);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
                    break;
                }

                case AppConstants.UPDATE_USER_NOTIFICATION_SETTINGS_DATA_REQ_ID:
                    // Only the broadcast is guarded, since this request has no body to parse.
                    try {
                        broadcastIntent.putExtra("SUCCESS", true);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
                    } catch (Exception e) {
                        Log.e("TAG",e);
                    }
                    break;

                case AppConstants.USERS_LIST_REQ_ID:
                    parseUsersResponse(response);
                    break;

                case AppConstants.UPDATE_USER_SHIPPING_ADDRESS_REQ_ID: {
                    // For UPDATE_USER_SHIPPING_ADDRESS_REQ_ID the response must already be a UserShippingAddressDataModel.
                    UserShippingAddressDataModel userShippingAddressDataModel = (UserShippingAddressDataModel) response;

                    // Only the nested shipping address model is kept in the session, not the
                    // wrapper.
                    YeiSessionData.setShippingAddressDataModel(userShippingAddressDataModel.getShippingAddressDataModel());
                    broadcastIntent.putExtra("SUCCESS", true);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
                    break;
                }

                case AppConstants.UPDATE_LANGUAGE: {
                    broadcastIntent.putExtra("SUCCESS", true);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
                    break;
                }

                case AppConstants.DIRECTORY_USERS_LIST_REQ_ID:
                    parseDirectoryUsersResponse(response);
                    break;
            }
        } else{
            // The failing request sets the flag, and a refresh started from here reads it when it
            // completes. Example: the profile (2) fails with an HTTP 401 response and no text. The
            // flag becomes false, the refresh (0) succeeds, tokens are saved, SUCCESS true is
            // broadcast and the profile is requested again. The same failure on request 3 sets it
            // true, so the refresh ends in SUCCESS false with net_error.
            refreshForOtherRequest = reqId != 1 && reqId != 2;

            String netError = Utils.getStringResource(R.string.net_error);
            String pwdError = Utils.getStringResource(R.string.pwd_error);
            // On failure the response must be a String or null; any other type throws here.
            String errorMsg=(String)response;

            // The error must be a VolleyError for these casts to hold.
            if (((VolleyError) error).networkResponse != null) {

                int statusCode = ((VolleyError) error).networkResponse.statusCode;

                // An HTTP_UNAUTHORIZED with inactive-user text passes that text through. "invalid_grant" maps by
                // reqId. Any other text, or none, triggers a token refresh, except on a refresh
                // itself, which reports "invalid_grant".
                if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {

                    if (errorMsg != null) {
                        String userInActive= Utils.getStringResource(R.string.user_inactive);
                        // contains matches the inactive-user text anywhere in the message.
                        if(errorMsg.contains(userInActive))
                            sendError(errorMsg);
                        else if(errorMsg.equals("invalid_grant")){
                           if(reqId==0)
                               sendError(errorMsg);
                           else if(reqId==AppConstants.UPDATE_PASSWORD_REQ_ID){
                               sendError(pwdError);
                           }
                           else sendError(netError);
                        } else if (reqId == 0) {
                            sendError("invalid_grant");
                        } else {
                            refreshToken();
                        }

                    } else if (reqId == 0) sendError("invalid_grant");
                    else refreshToken();
                } else {
                    // Example: a 500 on UPDATE_PASSWORD_REQ_ID broadcasts the server text, while
                    // the same status on USERS_LIST_REQ_ID broadcasts net_error.
                    if(reqId==0)
                        sendError("invalid_grant");
                    else if(reqId==AppConstants.UPDATE_PASSWORD_REQ_ID){
                        sendError(errorMsg);
                    }
                    else sendError(netError);
                }
            } else {

                // With no HTTP response, the status kept in BaseWsImpl.statusCode decides. A
                // refresh reports "invalid_grant"; a 401 refreshes the token for the profile and
                // reports "invalid_grant" for the other requests.
                if((reqId != 0) && (BaseWsImpl.statusCode != HttpURLConnection.HTTP_UNAUTHORIZED)) {
                    // Inside the outer test the status is already not 401, so this test only
                    // separates the profile (2) from the rest. Example: reqId 2 with any text
                    // other than no_internet_access refreshes the token, while reqId 3 with that
                    // text sends net_error.
                    if ((reqId != 2) && (BaseWsImpl.statusCode != HttpURLConnection.HTTP_UNAUTHORIZED)) {

                        // The message must equal the whole no_internet_access text to be passed on
                        // as is.
                        if (errorMsg != null && errorMsg.equals(Utils.getStringResource(R.string.no_internet_access)))
                            sendError(Utils.getStringResource(R.string.no_internet_access));
                        else if(reqId==AppConstants.UPDATE_PASSWORD_REQ_ID){
                            sendError(errorMsg);
                        }
                        else sendError(netError);
                    } else if (errorMsg != null && errorMsg.equals(Utils.getStringResource(R.string.no_internet_access)))
                        sendError(Utils.getStringResource(R.string.no_internet_access));
                    else refreshToken();
                } else if (reqId == 2) {
                    refreshToken();
                } else {


                    sendError("invalid_grant");
                }
            }
        }
    }

    /**
     * A missing token field throws before anything is saved, and receivers get SUCCESS false
     * with the network error. So do they after a refresh for another request, with the tokens saved.
     */
    private void parseAuthentication(String response) {
        try
        {
            final JSONObject jsonObject = new JSONObject(response);
            final String access_token = jsonObject.getString("access_token");
            final String token_type = jsonObject.getString("token_type");
            final Long expires_in = jsonObject.getLong("expires_in");
            final String refresh_token = jsonObject.getString("refresh_token");

            // Only the token type and lifetime are logged, not the tokens.
            Log.d("access",token_type+" "+expires_in);

            YeiSessionData yeiSessionData = YeiSessionData.getSessionDataInstance();
            // All four values are saved together, only after each one has been read.
            yeiSessionData.saveToPreferences(access_token,token_type,expires_in,refresh_token);
        }
        catch (Exception e)
        {
            Log.e("TAG",e);
            sendError(Utils.getStringResource(R.string.net_error));
            return;
        }
        if (refreshForOtherRequest) sendError(Utils.getStringResource(R.string.net_error));
        else sendResponse();
    }

    /**
     * A null response sends no broadcast at all. A parse failure is logged and sends SUCCESS
     * false.
     */
    private void parseUserResponse(Object response) {
        if (response != null) {
            try {
                final JSONObject obj = new JSONObject(response.toString());

                // The map holds just the user_profile object and is read straight back, so a
                // missing user_profile throws into the catch.
                final Map<String, JSONObject> userDataHashMap = new HashMap<>();
                userDataHashMap.put("user_profile",obj.getJSONObject("user_profile"));

                final JSONObject jsonObject = userDataHashMap.get("user_profile");

                // The object is turned back into bytes so Gson can read it as a stream; getBytes
                // and InputStreamReader both use the platform default charset.
                JsonReader jsonReader = new JsonReader(new InputStreamReader(new ByteArrayInputStream(jsonObject.toString().getBytes())));
                Type dataListType = new TypeToken<UserDataModel>(){}.getType();
                final UserDataModel userDataModel = gson.fromJson(jsonReader, dataListType);
                // This is reached only after Gson has built the model without throwing.
                Utils.setCurrentUserDataV2(userDataModel);
            }catch (Exception e) {
                Log.e("TAG",e);
                sendError(Utils.getStringResource(R.string.net_error));
                return;
            }
            sendResponse();
        }
    }

    /**
     * Nothing here is caught. Bad JSON throws out of onServiceCompleted, and no broadcast is
     * sent.
     */
    private void parseUserAccount(Object response){
        JsonReader jsonReader = new JsonReader(new InputStreamReader(new ByteArrayInputStream(response.toString().getBytes())));
        JsonElement element = new JsonParser().parse(jsonReader);
        Type dataListType = new TypeToken<UserDataModel>(){}.getType();
        UserDataModel updatedAccountInfoUser = gson.fromJson(element,dataListType);

        //adding updated giving and redemption account to already saved user data
        UserDataModel user = YeiSessionData.getUserData();
        user.setGivingAccount(updatedAccountInfoUser.getGivingAccount());
        user.setRedemptionAccount(updatedAccountInfoUser.getRedemptionAccount());
        // The merged user is written back as JSON before SUCCESS is sent.
        YeiSessionData.setUserJsonData(gson.toJson(user));
        sendResponse();
    }

    /**
     * Both extras are written to the shared intent, so the receiver reads the reason from ERROR.
     */
    private void sendError(String response) {
        broadcastIntent.putExtra("SUCCESS", false);
        broadcastIntent.putExtra("ERROR", response);
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
    }

    /**
     * Only SUCCESS is written, so an ERROR extra set by an earlier sendError on the same intent
     * object remains.
     */
    private void sendResponse() {
        broadcastIntent.putExtra("SUCCESS", true);
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
    }

    /**
     * The response must be a UsersResponse; its users are written to the local database. A wrong
     * type is logged, and SUCCESS false follows.
     */
    private void parseUsersResponse(Object response) {

        try {

            UsersResponse usersResponse = (UsersResponse) response;

            // A null response fails here at getUsers and is reported through the catch, like a
            // wrong type.
            ArrayList<SenderDataModel> usersList =  usersResponse.getUsers();
            // A new data source is made on each call, from the inherited context.
            YeiDataSource yeiDataSource = new YeiDataSource(context);
            yeiDataSource.saveAllUserIntoDb(usersList);

        }catch (Exception e) {
            Log.e("TAG",e);
            sendError(Utils.getStringResource(R.string.net_error));
            return;
        }
        sendResponse();
    }

    /**
     * The response must be a SearchUsersResponse. Failures are logged and broadcast SUCCESS
     * false.
     */
    private void parseDirectoryUsersResponse(Object response) {
        try {
            SearchUsersResponse usersResponse = (SearchUsersResponse) response;
            ArrayList<UserDataModel> usersList = usersResponse.getUsers();
            // The list replaces the session's directory users; a null response fails at getUsers
            // and goes to the catch.
            YeiSessionData.setDirectoryUsersList(usersList);
        } catch (Exception e) {
            Log.e("TAG", e);
            sendError(Utils.getStringResource(R.string.net_error));
            return;
        }
        sendResponse();
    }
}
