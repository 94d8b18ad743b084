/*
 * Signs out from the drawer and checks what the app keeps across it. A sign-out must clear the
 * access token and the user data, start DeleteTokenService for the Firebase instance ID, and keep
 * the stored subdomain so the login screen opens on that company's page. Resetting the domain from
 * the settings icon leads back to the domain page. Both tests call freshProcess before starting
 * the login screen, so it reads only stored data.
 */
package com.draravan.app.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.draravan.app.R;
import com.draravan.app.WebViewPlayer;
import com.draravan.app.YEIApplication;
import com.draravan.app.activities.FeedsActivity;
import com.draravan.app.activities.LauncherActivity;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.services.DeleteTokenService;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signing out from the drawer, signing in again, and resetting the company's domain on the login screen. */
public class SignOutTest extends StartAreaTest {

    @Test
    public void signingOutClearsTheSessionKeepsTheDomainAndDeletesTheInstanceId() throws Exception {
        Activity home = signInToHome(USER);
        // The instance token is read before signing out so it can be compared once the delete
        // service has run.
        String instanceToken = FirebaseInstanceId.getInstance().getToken();

        drawerRow(home, "Sign Out").performClick();

        Application app = RuntimeEnvironment.getApplication();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DeleteTokenService.class.getName(), service.getComponent().getClassName());
        // Robolectric records the started service but does not run it, so the test builds the
        // IntentService from the recorded intent and calls handleIntent itself; only then does the
        // instance token change.
        Robolectric.buildIntentService(DeleteTokenService.class, service).create().handleIntent();
        assertFalse(instanceToken.equals(FirebaseInstanceId.getInstance().getToken()));
        assertNull(YeiSessionData.getAccessToken());
        assertNull(YeiSessionData.getUserData());
        assertEquals("acme", YeiSessionData.retrieveCompanySubDomainFromPreference());

        // the login screen opens on the company's own sign-in page, where the user signs in again
        freshProcess();
        LauncherActivity login = start(nextStartedActivity(home));
        // The sign-in page's URL carries the stored subdomain in its host, which shows the domain
        // was kept.
        assertTrue(shadowOf((WebView) login.findViewById(R.id.login_webview)).getLastLoadedUrl().contains("acme.localhost"));
        assertEquals(FeedsActivity.class.getName(), signInAgain(login, USER).getComponent().getClassName());
    }

    @Test
    public void resettingTheDomainLeadsBackToTheDomainPage() throws Exception {
        LauncherActivity login = signOut(signInToHome(USER));
        // the overlay covers the stored company's sign-in page until it has loaded
        View overlay = login.findViewById(R.id.fl_bg_image);
        // Right after sign-out the overlay hides the web view; once loginPage has returned the
        // loaded page, it is gone.
        assertEquals(View.VISIBLE, overlay.getVisibility());
        loginPage(login);
        assertEquals(View.GONE, overlay.getVisibility());

        // The reset link shows only after the settings icon is tapped.
        login.ivSettings.performClick();
        View reset = login.findViewById(R.id.tv_reset);
        assertEquals(View.VISIBLE, reset.getVisibility());
        reset.performClick();

        // Resetting forgets the stored subdomain and loads the reset_domain address from the
        // environment settings, which brings up the domain page with no overlay.
        assertNull(YeiSessionData.retrieveCompanySubDomainFromPreference());
        assertEquals(YEIApplication.getEnvSettings().getReset_domain(),
                shadowOf((WebView) login.findViewById(R.id.login_webview)).getLastLoadedUrl());
        WebViewPlayer page = loginPage(login);
        assertTrue(page.html.contains("Enter your company's domain"));
        assertEquals(View.GONE, overlay.getVisibility());
        // Entering the subdomain and then an administrator's credentials on the reset page must
        // reach the feed again.
        page.submit("subdomain", "acme").submit("email", ADMIN, "password", PASSWORD);
        assertEquals(FeedsActivity.class.getName(), nextStartedActivity(login).getComponent().getClassName());
    }
}
