/*
 * Drives sign-in through the test backend and checks both where the launcher sends the user and
 * what the session holds afterwards. Tests change the backend state or sign in first, then use
 * freshProcess and launch to act as a cold start, so only what the app stored survives. The
 * refresh tests need that order: a sign-in must leave a stored token before the backend expires or
 * forgets it.
 */
package com.draravan.app.start;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.WebViewPlayer;
import com.draravan.app.activities.BaseActivity;
import com.draravan.app.activities.FeedsActivity;
import com.draravan.app.activities.LauncherActivity;
import com.draravan.app.activities.UserProfileActivity;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.fragments.LoginFragment;
import com.draravan.app.utils.Theming;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signing in from the app's start, the start-up chain, and restarting with a stored session. */
public class SignInTest extends StartAreaTest {

    @Test
    public void signingInRunsTheStartUpChainAndOpensTheFeed() throws Exception {
        // The colour is set before signing in, so the last assertion shows that the start-up chain
        // read it from the company and mapped it to the action bar's active colour.
        backend.state().getAsJsonObject("company").getAsJsonObject("custom_theme").addProperty("primary_color", "#2e7d32");

        Intent home = signIn(USER);

        assertEquals(FeedsActivity.class.getName(), home.getComponent().getClassName());
        // Record 9 of the backend's users is the signed-in user; the last_login field shows that
        // the chain reported the login to the server.
        assertTrue(record("users", "9").has("last_login"));
        assertEquals(USER, YeiSessionData.getUserData().getEmail());
        assertNotNull(YeiSessionData.getAccessToken());
        // the chain stored the company, its features and settings, and applied its theme
        assertEquals("acme", YeiSessionData.retrieveCompanySubDomainFromPreference());
        assertTrue(YeiSessionData.isRewardsEnabled() && YeiSessionData.isSurveyV2Enabled());
        assertEquals(10, YeiSessionData.getDefault_points());
        assertEquals(Color.parseColor("#2e7d32"), Theming.getColor("action_bar_active"));
    }

    @Test
    public void withTheCompanyFeedOffTheUsersOwnProfileOpens() throws Exception {
        // Turning off company_feed only in the backend changes which home screen the chain picks.
        backend.state().getAsJsonObject("company").getAsJsonObject("settings").addProperty("company_feed", false);

        Intent home = signIn(USER);

        assertEquals(UserProfileActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("CurrentUser", home.getStringExtra("message"));
    }

    @Test
    public void aRefusedAuthorizationShowsAuthFailedAndReturnsToLogin() throws Exception {
        LauncherActivity launcher = launch();
        WebViewPlayer page = loginPage(launcher);
        // with no stored company the domain page shows: no overlay covers it
        assertEquals(View.GONE, launcher.findViewById(R.id.fl_bg_image).getVisibility());
        // A valid subdomain is entered before the deny link is followed, so the failure comes from
        // the refused authorization and not from the domain.
        page.submit("subdomain", "acme").follow("authorize/deny");

        BaseActivity activity = launcher;
        waitUntil("the error dialog", () -> activity.errorDialog != null && activity.errorDialog.isShowing());
        Dialog dialog = activity.errorDialog;
        assertEquals(launcher.getString(R.string.auth_failed),
                ((TextView) dialog.findViewById(R.id.t_error_dlg_content)).getText().toString());
        dialog.findViewById(R.id.tv_error_dlg_cancel).performClick();
        // Idling the main looper runs the work the cancel click posted before the screen is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // Cancelling must keep the launcher open on the login fragment, with no token left from
        // the failed attempt.
        assertFalse(launcher.isFinishing());
        assertTrue(launcher.getSupportFragmentManager().findFragmentById(R.id.lyt_home_content) instanceof LoginFragment);
        assertNull(YeiSessionData.getAccessToken());
    }

    @Test
    public void aStoredSessionSkipsLoginAndAnExpiredTokenIsRefreshed() throws Exception {
        signIn(USER);
        String first = YeiSessionData.getAccessToken();

        // A cold start must find the session in storage and skip login; the unchanged token shows
        // that no refresh ran while the token was valid.
        freshProcess();
        Intent home = nextStartedActivity(launch());
        assertEquals(FeedsActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(first, YeiSessionData.getAccessToken());

        backend.expireAllTokens();
        freshProcess();
        home = nextStartedActivity(launch());
        assertEquals(FeedsActivity.class.getName(), home.getComponent().getClassName());
        // A new token after the backend expired all of them means the cold start refreshed it.
        assertFalse(first.equals(YeiSessionData.getAccessToken()));
    }

    @Test
    public void aRefusedRefreshSignsOutToTheLoginScreen() throws Exception {
        signIn(USER);
        // With every token forgotten, the refresh is refused: the launcher restarts itself without
        // a token but keeps the stored subdomain for the next sign-in.
        backend.reset(); // the server forgets every token
        freshProcess();

        Intent next = nextStartedActivity(launch());

        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
        assertNull(YeiSessionData.getAccessToken());
        LauncherActivity again = start(next);
        assertTrue(again.getSupportFragmentManager().findFragmentById(R.id.lyt_home_content) instanceof LoginFragment);
        assertEquals("acme", YeiSessionData.retrieveCompanySubDomainFromPreference());
    }
}
