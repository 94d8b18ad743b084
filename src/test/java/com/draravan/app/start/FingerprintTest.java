/*
 * Tests fingerprint sign-in on a simulated device. The @Before step installs the keystore
 * provider, grants the fingerprint permission, reports sensor hardware with one enrolled finger,
 * and marks the lock screen as secure. The tests then enable fingerprint use, either from Settings
 * or from the login screen's icon. They sign out and check which access token and user the session
 * holds after a finger match or after a password sign-in.
 */
package com.draravan.app.start;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.activities.FeedsActivity;
import com.draravan.app.activities.LauncherActivity;
import com.draravan.app.activities.TouchIDActivity;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.device.AndroidKeyStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Fingerprint sign-in on a device with a sensor: enabling it, signing in with a finger after sign-out. */
public class FingerprintTest extends StartAreaTest {

    /**
     * The sensor's shadow is kept so that tests can trigger a match or remove enrolled fingers.
     */
    private ShadowFingerprintManager sensor;

    @Before
    public void deviceWithAnEnrolledFinger() {
        Context app = RuntimeEnvironment.getApplication();
        // The provider is installed before any activity that might create keys starts.
        AndroidKeyStoreProvider.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        sensor = Shadow.extract(app.getSystemService(Context.FINGERPRINT_SERVICE));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
    }

    @Test
    public void enabledInSettingsAFingerSignsInAgainWithTheKeptToken() throws Exception {
        Activity settings = start(DrawerTest.open(signInToHome(USER), "Settings"));
        // The token is captured before fingerprint use is switched on, so later checks can compare
        // against it.
        String token = YeiSessionData.getAccessToken();
        View touchSwitch = settings.findViewById(R.id.touchid_switchbtn);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rel_touchid).getVisibility());
        touchSwitch.performClick();
        assertTrue(YeiSessionData.isUseTouchID());

        LauncherActivity login = signOut(settings);
        // After sign-out, the session's token is kept under the touch-id token.
        assertEquals(token, YeiSessionData.getTouchid_access_token());
        loginPage(login);
        assertTrue(login.fingerprintDialog.isShowing());
        // Simulates a matching finger, which should sign in again without a password.
        sensor.authenticationSucceeds();

        Intent home = nextStartedActivity(login);
        assertEquals(FeedsActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(token, YeiSessionData.getAccessToken());
        assertEquals(USER, YeiSessionData.getUserData().getEmail());
    }

    @Test
    public void aPasswordSignInAfterwardsUsesItsOwnSession() throws Exception {
        Activity settings = start(DrawerTest.open(signInToHome(USER), "Settings"));
        settings.findViewById(R.id.touchid_switchbtn).performClick();
        LauncherActivity login = signOut(settings);

        // A password sign-in as a different user must replace the session, even with fingerprint
        // use still enabled.
        signInAgain(login, ADMIN);

        assertEquals(ADMIN, YeiSessionData.getUserData().getEmail());
    }

    @Test
    public void theLoginScreensFingerprintIconEnablesItOrSaysNoFingerIsEnrolled() throws Exception {
        LauncherActivity login = launch();
        // The fingerprint icon appears after the subdomain step.
        loginPage(login).submit("subdomain", "acme");
        assertEquals(View.VISIBLE, login.ivFingerPrint.getVisibility());

        login.ivFingerPrint.performClick();
        Intent intent = nextStartedActivity(login);
        TouchIDActivity touchId = start(intent);
        assertTrue(YeiSessionData.isUseTouchID());
        // With a finger enrolled, TouchIDActivity turns the setting on and finishes straight away.
        assertTrue(touchId.isFinishing());

        // Resets the flag and removes enrolled fingers, then starts the same intent again to reach
        // the not-enrolled branch.
        YeiSessionData.setUseTouchID(false);
        sensor.setHasEnrolledFingerprints(false);
        touchId = start(intent);
        assertFalse(YeiSessionData.isUseTouchID());
        assertTrue(touchId.settingsDialog.isShowing());
        assertEquals(touchId.getString(R.string.tid_not_enrolled),
                ((TextView) touchId.settingsDialog.findViewById(R.id.tv_title)).getText().toString());
    }
}
