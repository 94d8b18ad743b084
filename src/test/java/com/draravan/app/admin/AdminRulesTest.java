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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the admin jobs rest on: who may see what, and how redemptions may move. */
public class AdminRulesTest extends AdminTest {

    static final String STATS = "/api/v3/stats/recognitions?date_range_form[from_date]=01/01/2000&date_range_form[to_date]=12/31/2099";
    static final String PENDING = "/api/2/redemptions?status=pending&earn_and_spend=true";
    static final String ANALYST = "grace.lee@acme.example";
    static final String MANAGER = "emma.schultz@acme.example";
    static final String GROUP_ADMIN = "chloe.nguyen@acme.example";

    static String status(String id) {
        return record("redemptions", id).get("status").getAsString();
    }

    @Test
    public void eachRoleGetsWhatItMaySee() throws Exception {
        // A plain user's drawer offers neither the admin screens nor the dashboard, and the server refuses him.
        Activity home = signInToHome(USER);
        RecyclerView drawer = (RecyclerView) home.findViewById(R.id.rv_drawer_list);
        assertNull(findRow(drawer, R.id.nav_item_txt, "Admin"));
        assertNull(findRow(drawer, R.id.nav_item_txt, "Dashboard"));
        for (String path : new String[]{STATS, PENDING, "/api/v3/posts?for_review=true&count_only=true", "/api/2/redemption/403/notes"}) {
            assertEquals(path, 403, call("GET", path, USER, null));
        }
        assertEquals(403, call("POST", "/api/2/process_redemption/approve/403?message=", USER, null));
        assertEquals(401, call("GET", STATS, null, null));

        // Analysts and dashboard managers see the stats, not the redemptions.
        for (String email : new String[]{ANALYST, MANAGER}) {
            assertEquals(200, call("GET", STATS, email, null));
            assertEquals(403, call("GET", PENDING, email, null));
        }
        backend.state().getAsJsonObject("company").getAsJsonObject("features").addProperty("manager_dashboard", false);
        assertEquals(403, call("GET", STATS, MANAGER, null));

        // A group admin moderates the members of her groups only.
        assertEquals(200, call("GET", PENDING, GROUP_ADMIN, null));
        assertTrue(reply.contains("\"id\":\"403\"") && reply.contains("\"id\":\"404\"") && !reply.contains("\"id\":\"411\""));
        assertEquals(422, call("POST", "/api/2/process_redemption/approve/411?message=", GROUP_ADMIN, null));
        assertEquals("pending", status("411"));
    }

    @Test
    public void redemptionsMoveOnlyAlongTheirRulesAndAllOrNone() throws Exception {
        assertEquals(422, call("POST", "/api/v3/process_redemption/complete/403?message=", ADMIN, null));
        assertEquals(422, call("POST", "/api/2/process_redemption/approve?message=", ADMIN, "{\"ids\":[\"403\",\"402\"]}"));
        assertEquals("pending", status("403"));
        assertEquals(422, call("POST", "/api/2/process_redemption/deny/403?message=+", ADMIN, null));
        assertEquals("pending", status("403"));

        long balance = record("users", "11").get("redemption_balance").getAsLong();
        assertEquals(200, call("POST", "/api/2/process_redemption/approve/405?message=", ADMIN, null));
        assertEquals("approved", status("405"));
        assertEquals(422, call("POST", "/api/v3/process_redemption/cancel/405?message=", ADMIN, null));
        assertEquals(200, call("POST", "/api/v3/process_redemption/cancel/405?message=Card+declined+twice", ADMIN, null));
        assertEquals("canceled", status("405"));
        assertEquals(balance + 2500, record("users", "11").get("redemption_balance").getAsLong());
        assertEquals(422, call("POST", "/api/2/process_redemption/approve/405?message=", ADMIN, null));

        assertEquals(422, call("GET", "/api/2/redemptions?status=lost", ADMIN, null));
        assertEquals(422, call("POST", "/api/2/process_redemption/add_note/403?message=+", ADMIN, null));
        assertEquals(2, record("redemptions", "403").getAsJsonArray("notes").size());
        assertEquals(422, call("GET", STATS.replace("12/31/2099", "12/31/1999"), ADMIN, null));
        assertEquals(422, call("PATCH", "/api/v3/posts/204", ADMIN, "{\"hidden\":\"maybe\"}"));
        assertFalse(record("posts", "204").get("hidden").getAsBoolean());
        assertEquals(422, call("PATCH", "/api/v3/posts/201/flags/dismiss", ADMIN, null));
    }

    @Test
    public void aDashboardTheServerRefusesShowsAnErrorAndEmptyCardsWhoseSliderStillSwipes() throws Exception {
        Activity home = signInToHome(MANAGER);
        backend.state().getAsJsonObject("company").getAsJsonObject("features").addProperty("manager_dashboard", false);
        row((RecyclerView) home.findViewById(R.id.rv_drawer_list), R.id.nav_item_txt, "Dashboard").performClick();
        AdminActivity admin = start(nextStartedActivity(home));
        View dashboard = tab(admin, 0);
        waitUntil("the refusal", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.t_error_dlg_content) != null);
        assertEquals(admin.getString(R.string.net_error),
                text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.t_error_dlg_content));
        assertEquals(View.GONE, dashboard.findViewById(R.id.topsenders_list).getVisibility());
        ViewPager slider = (ViewPager) dashboard.findViewById(R.id.slider_viewpager);
        slider.setCurrentItem(1);
        slider.setCurrentItem(0);
    }
}
