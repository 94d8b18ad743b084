/*
 * Checks two rules through the drawer. A plain user's drawer lacks both the Admin and Dashboard
 * rows. For a manager, when the backend's manager_dashboard feature is off, opening Dashboard
 * gives an error dialog, hides the top-senders list and leaves a slider that still pages.
 */
package com.draravan.app.admin;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.draravan.app.R;
import com.draravan.app.activities.AdminActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The rules the admin jobs rest on: who is offered the admin screens, and what a refused dashboard shows. */
public class AdminRulesTest extends AdminTest {

    static final String MANAGER = "emma.schultz@acme.example";

    @Test
    public void aPlainUsersDrawerOffersNeitherTheAdminScreensNorTheDashboard() throws Exception {
        Activity home = signInToHome(USER);
        RecyclerView drawer = (RecyclerView) home.findViewById(R.id.rv_drawer_list);
        assertNull(findRow(drawer, R.id.nav_item_txt, "Admin"));
        assertNull(findRow(drawer, R.id.nav_item_txt, "Dashboard"));
    }

    @Test
    public void aDashboardTheServerRefusesShowsAnErrorAndEmptyCardsWhoseSliderStillSwipes() throws Exception {
        Activity home = signInToHome(MANAGER);
        // The feature is switched off after sign-in, so the drawer still offers Dashboard and only
        // the server refuses.
        backend.state().getAsJsonObject("company").getAsJsonObject("features").addProperty("manager_dashboard", false);
        drawerRow(home, "Dashboard").performClick();
        AdminActivity admin = start(nextStartedActivity(home));
        View dashboard = tab(admin, 0);
        // Waits until the latest dialog is showing and holds the error content view.
        waitUntil("the refusal", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.t_error_dlg_content) != null);
        // The dialog shows the app's network error string.
        assertEquals(admin.getString(R.string.net_error),
                text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.t_error_dlg_content));
        assertEquals(View.GONE, dashboard.findViewById(R.id.topsenders_list).getVisibility());
        ViewPager slider = (ViewPager) dashboard.findViewById(R.id.slider_viewpager);
        // Paging the slider forward and back must not throw; there is no assertion here.
        slider.setCurrentItem(1);
        slider.setCurrentItem(0);
    }
}
