/*
 * Keeps the stored push token current: whenever Firebase issues a new instance-ID token, it is
 * saved into session data.
 */
package com.draravan.app.services;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.utils.CustomLog.Log;

public class YEIFirebaseInstanceIdService extends FirebaseInstanceIdService {

    private static final String TAG = "YEIFCMIIDService";

    /**
     * Called if InstanceID token is updated.
     */
    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + refreshedToken);
        // A null token from getToken is saved as it is.
        YeiSessionData.getSessionDataInstance().saveDeviceToken(this, refreshedToken);

    }
}
