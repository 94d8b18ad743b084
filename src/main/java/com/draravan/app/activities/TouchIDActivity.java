package com.draravan.app.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * Enables fingerprint sign-in, started from the login screen. detectFingerPrintSensors finishes
 * this screen once Touch ID is on; otherwise it asks for the permission or shows the dialog that
 * sends the user to enroll a fingerprint or set a screen lock.
 */
public class TouchIDActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableTouchID();
    }

    private void enableTouchID() {
        // Nothing to enable below Android 6.
        if (Build.VERSION.SDK_INT < 23) {
            finish();
            return;
        }
        if (!detectFingerPrintSensors(this)) {
            finishOnSettingsDialogDismiss();
        }
    }

    /**
     * Cancelling the enroll / screen-lock dialog leaves this screen.
     */
    private void finishOnSettingsDialogDismiss() {
        if (settingsDialog != null && settingsDialog.isShowing()) {
            settingsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the system settings (1103): check again, as the user may have enrolled.
        if (requestCode == 1103 && settingsDialog != null) {
            settingsDialog.setOnDismissListener(null);
            settingsDialog.dismiss();
            enableTouchID();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // When granted, the base class checks the sensors again.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1101) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                finishOnSettingsDialogDismiss();
            } else {
                finish();
            }
        }
    }
}
