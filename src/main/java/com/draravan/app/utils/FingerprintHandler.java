/*
 * Runs one fingerprint authentication and drives the activity's dialogs from its callbacks.
 * startAuth begins listening, the callbacks dismiss or show BaseActivity dialogs, and success or
 * lockout cancels listening through the shared CancellationSignal. The context given to the
 * constructor is cast to BaseActivity in every UI callback and to LauncherActivity on success, so
 * it must be a LauncherActivity for the success path to work.
 */
package com.draravan.app.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;

import com.draravan.app.activities.BaseActivity;
import com.draravan.app.activities.LauncherActivity;

@TargetApi(Build.VERSION_CODES.M)
public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {

    /**
     * Replaced on each startAuth and cleared on cancel, so stopListeningAuthentication does
     * nothing when no signal is held.
     */
    private CancellationSignal cancellationSignal;
    private Context context;

    // Constructor
    public FingerprintHandler(Context mContext) {
        context = mContext;
    }

    public void startAuth(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject) {
        // The signal is created before the permission check, so without the permission no
        // authentication starts, yet a later cancel still has a signal to act on.
        cancellationSignal = new CancellationSignal();

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        Log.d("AUTHENTICATION", "ERROR");
        // FingerprintManager.FINGERPRINT_ERROR_LOCKOUT is raised after too many attempts. Other
        // errors are only logged.
        if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
            stopListeningAuthentication();
            ((BaseActivity) context).showFingerPrintTryAgainDialog().dismiss();
            ((BaseActivity) context).showErrorLockoutDialog(errString.toString()).show();
        }
    }

    @Override
    public void onAuthenticationFailed() {
        Log.d("AUTHENTICATION", "FAILED");
        ((BaseActivity) context).showFingerprintDialog().dismiss();
        ((BaseActivity) context).showFingerPrintTryAgainDialog().show();
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        Log.d("AUTHENTICATION", "HELP");
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        ((BaseActivity) context).showFingerprintDialog().dismiss();
        // The try-again dialog is only dismissed if it was ever created.
        if (((BaseActivity) context).tryAgainDialog != null) {
            ((BaseActivity) context).showFingerPrintTryAgainDialog().dismiss();
        }
        ((LauncherActivity) context).imageLayout.setVisibility(View.VISIBLE);
        ((LauncherActivity) context).redirectToFeed();
        stopListeningAuthentication();
    }

    public void stopListeningAuthentication() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }
}
