package com.draravan.app.services;

import android.app.IntentService;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.draravan.app.utils.CustomLog.Log;

import java.io.IOException;

/**
 * Started at sign-out: deletes the Firebase instance id on the service's worker thread, so this
 * device's push token is no longer valid.
 */
public class DeleteTokenService extends IntentService {
    private static final String TAG = DeleteTokenService.class.getSimpleName();

    public DeleteTokenService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            FirebaseInstanceId.getInstance().deleteInstanceId();
            Log.d(TAG, "instance id deleted");
        } catch (IOException e) {
            Log.e(TAG, e);
        }
    }
}
