/*
 * Signs in a seeded user whose terms are still pending and answers the terms dialog either way.
 * Accepting must clear the pending flag both on the backend's user record and in the session, so a
 * later cold start goes straight to the feed. Disagreeing must start the launcher exactly once,
 * finish the terms screen and drop the token, while the backend flag stays set.
 */
package com.draravan.app.start;

import android.content.Intent;
import android.view.View;

import com.draravan.app.R;
import com.draravan.app.activities.FeedsActivity;
import com.draravan.app.activities.LauncherActivity;
import com.draravan.app.activities.TermsAndServicesActivity;
import com.draravan.app.datamodels.YeiSessionData;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A user whose terms are pending accepts or refuses them after signing in. */
public class TermsTest extends StartAreaTest {
    /**
     * The tests read this user as record 11 of the backend's users.
     */
    private static final String KARA = "kara.singh@acme.example";

    private TermsAndServicesActivity termsScreen() throws Exception {
        Intent intent = signIn(KARA);
        // Signing in this user must lead to the terms screen rather than home, and the helper
        // checks this before starting it.
        assertEquals(TermsAndServicesActivity.class.getName(), intent.getComponent().getClassName());
        return start(intent);
    }

    private static View button(int id) {
        // The accept and disagree buttons sit in the latest dialog shown, not in the activity's
        // own layout.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void acceptingTheTermsUpdatesTheProfileAndOpensHome() throws Exception {
        TermsAndServicesActivity terms = termsScreen();

        button(R.id.tv_accept).performClick();

        Intent home = nextStartedActivity(terms);
        assertEquals(FeedsActivity.class.getName(), home.getComponent().getClassName());
        assertFalse(record("users", "11").get("show_terms_conditions_modal").getAsBoolean());
        assertFalse(YeiSessionData.getUserData().isShowTermsAndConditions());

        // never asked again
        freshProcess();
        assertEquals(FeedsActivity.class.getName(), nextStartedActivity(launch()).getComponent().getClassName());
    }

    @Test
    public void disagreeingSignsOutOnce() throws Exception {
        TermsAndServicesActivity terms = termsScreen();

        button(R.id.tv_disagree).performClick();

        Intent next = shadowOf(terms).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
        // A second started activity would mean the disagree click had signed out twice.
        assertNull(shadowOf(terms).getNextStartedActivity());
        assertTrue(terms.isFinishing());
        assertNull(YeiSessionData.getAccessToken());
        assertTrue(record("users", "11").get("show_terms_conditions_modal").getAsBoolean());
    }
}
