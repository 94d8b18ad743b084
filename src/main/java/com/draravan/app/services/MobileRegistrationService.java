/*
 * Registers this device for push delivery from a started intent that carries a device id and
 * token. The extras are kept in fields because the web-service reply arrives later through
 * onServiceCompleted. That callback either starts the second request or, once registration
 * succeeds, stores the user id and the token as sent in session data. Any reply with an error
 * object ends the chain without storing anything.
 */
package com.draravan.app.services;

import android.app.IntentService;
import android.content.Intent;

import com.draravan.app.datamodels.MobileRegistrationModel;
import com.draravan.app.datamodels.UserDataModel;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.network.MobileRegistrationWsImpl;
import com.draravan.app.network.WebServiceResultListener;
import com.draravan.app.utils.AppConstants;
import com.draravan.app.utils.CustomLog.Log;

import java.util.HashMap;
import java.util.List;

/**
 * Two-step registration. It fetches the existing registrations (GET_MOBILE_REGISTRATIONS), then registers
 * the device token (REGISTER_PUSH_NOTIFICATIONS) along with the old Firebase registration id, if there is one.
 */
public class MobileRegistrationService extends IntentService implements WebServiceResultListener {
    private static final String TAG = MobileRegistrationService.class.getSimpleName();
    /**
     * Both fields are set in onHandleIntent and read when the GET_MOBILE_REGISTRATIONS reply
     * arrives, so that request must not be issued before they are set.
     */
    private String deviceId;
    private String deviceToken;

    public MobileRegistrationService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        deviceId = intent.getStringExtra("device_id");
        deviceToken = intent.getStringExtra("device_token");
        Log.d(TAG, "device id & token " + deviceId + " " + deviceToken);
        // The response id passed here is what onServiceCompleted switches on to route the reply.
        MobileRegistrationWsImpl mobileregistrationWs = new MobileRegistrationWsImpl(AppConstants.GET_MOBILE_REGISTRATIONS, MobileRegistrationService.this);
        mobileregistrationWs.getMobileRegistrations();
    }

    /**
     * Takes the first entry whose type equals REGISTRATION_TYPE, ignoring case. With a null
     * list, an empty list or no match, the old id stays null and the device still registers.
     */
    private void checkAndUpdateRegistrationIDs(List<MobileRegistrationModel> mobileRegistrationModelList) {
        String oldRegistrationId = null;
        if (mobileRegistrationModelList != null && mobileRegistrationModelList.size() > 0) {
            for (MobileRegistrationModel mobileRegistrationModel : mobileRegistrationModelList) {
                if (mobileRegistrationModel.getRegistration_type() != null && mobileRegistrationModel.getRegistration_type().equalsIgnoreCase(AppConstants.REGISTRATION_TYPE)) {
                    oldRegistrationId = mobileRegistrationModel.getId();
                    break;
                }
            }
        }
        MobileRegistrationWsImpl mobileregistrationWs = new MobileRegistrationWsImpl(AppConstants.REGISTER_PUSH_NOTIFICATIONS, MobileRegistrationService.this);
        // "android" is sent as the platform, and a null oldRegistrationId is passed through as it
        // is.
        mobileregistrationWs.registerDevice(deviceToken, "android", deviceId, oldRegistrationId);
    }

    @Override
    public void onServiceCompleted(Object WsResponseObject, Object errorObject, int responseId) {
        // Errors are dropped without a log, and a response id matching neither constant is
        // ignored.
        if (null == errorObject) {
            if (responseId == AppConstants.REGISTER_PUSH_NOTIFICATIONS) {
                UserDataModel userDataModel = YeiSessionData.getUserData();
                // userDataModel comes from session data, so the user must be loaded there before
                // this reply arrives. The token recorded as sent is the one stored in session
                // data, not the deviceToken field.
                YeiSessionData.getSessionDataInstance().saveUserID(this, userDataModel.getId());
                YeiSessionData.getSessionDataInstance().saveDeviceTokenSent(this, YeiSessionData.getSessionDataInstance().getDeviceToken(this));
            } else if (responseId == AppConstants.GET_MOBILE_REGISTRATIONS) {
                // For GET_MOBILE_REGISTRATIONS, the response must be a map holding the list under
                // "mobile_registrations".
                HashMap<String, List<MobileRegistrationModel>> registrationModelList = (HashMap<String, List<MobileRegistrationModel>>) WsResponseObject;
                List<MobileRegistrationModel> mobileRegistrationModelList = registrationModelList.get("mobile_registrations");
                checkAndUpdateRegistrationIDs(mobileRegistrationModelList);
            }
        }
    }
}
