/*
 * Checks the dashboard's figures against values recomputed from the backend's state. recent
 * filters posts or redemptions to the last N days, and the tests rebuild top receivers, totals and
 * tag users from that list before comparing them with the views. The first test reads the 30-day
 * slider pages, changes the period spinner and waits for the 7-day count, then opens a tag row and
 * compares its users. The second test signs in a manager and checks that the figures and senders
 * are limited to users whose manager_id is "5".
 */
package com.draravan.app.admin;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.draravan.app.R;
import com.draravan.app.activities.AdminActivity;
import com.draravan.app.activities.TagsActivity;
import com.draravan.app.adapters.ScreenSlidePagerAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.text.NumberFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The dashboard, whose figures the backend computes from its own posts, users and redemptions. */
public class AdminDashboardTest extends AdminTest {

    /** The backend's records of the last days: not-hidden recognitions, or redemptions of rewards not denied or canceled. */
    private static List<JsonObject> recent(String collection, int days) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : backend.state().getAsJsonArray(collection)) {
            JsonObject o = e.getAsJsonObject();
            // Days are compared as local calendar dates in the JVM's default zone.
            LocalDate day = Instant.parse(o.get("created_at").getAsString()).atZone(ZoneId.systemDefault()).toLocalDate();
            // record throws an AssertionError when a redemption's reward_id matches no reward.
            boolean counted = collection.equals("posts")
                    ? o.get("type").getAsString().equals("recognition") && !o.get("hidden").getAsBoolean()
                    : !o.get("status").getAsString().matches("disapproved|canceled")
                    && !record("rewards", o.get("reward_id").getAsString()).get("kind").getAsString().equals("behavior_bonus");
            // The window includes today: with days 30 it keeps today and the 29 days before, and
            // with days 7 today and the six before.
            if (counted && !day.isBefore(LocalDate.now().minusDays(days - 1))) {
                out.add(o);
            }
        }
        return out;
    }

    private static String name(String userId) {
        JsonObject u = record("users", userId);
        return u.get("first_name").getAsString() + " " + u.get("last_name").getAsString();
    }

    /** Recognitions of the last days that involve one of the users (their sender or a recipient). */
    private static List<JsonObject> involving(Set<String> users, int days) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : recent("posts", days)) {
            // A post counts once, whether its sender or any recipient is in the set; disjoint
            // returning false means at least one recipient overlaps.
            if (users.contains(p.get("from_id").getAsString()) || !Collections.disjoint(users, strings(p, "to_ids"))) {
                out.add(p);
            }
        }
        return out;
    }

    /** A slider page's texts: "N Recognition Posts / points". */
    private static String slide(View dashboard, int page) {
        ViewPager slider = (ViewPager) dashboard.findViewById(R.id.slider_viewpager);
        slider.setCurrentItem(page);
        View view = ((ScreenSlidePagerAdapter) slider.getAdapter()).getFragment(page).getView();
        // The two texts are joined with " / ", for example "12 Recognition Posts / 1,200".
        return text(view, R.id.totoal_users) + " / " + text(view, R.id.total_points);
    }

    private static View openDashboard(AdminActivity admin) {
        View dashboard = tab(admin, 0);
        LinearLayout senders = (LinearLayout) dashboard.findViewById(R.id.topsenders_list);
        // The tests read sender rows from index 1 and the manager test skips the last child, so
        // more than two children means at least one data row is shown.
        waitUntil("the dashboard", () -> senders.getChildCount() > 2);
        return dashboard;
    }

    @Test
    public void adminSeesTheCompanysStatsAnotherPeriodAsksAgainAndACoreValueOpensItsTopUsers() throws Exception {
        AdminActivity admin = openFromDrawer(ADMIN, "Admin");
        View dashboard = openDashboard(admin);
        Map<String, Integer> received = new HashMap<>();
        long points = 0;
        for (JsonObject p : recent("posts", 30)) {
            strings(p, "to_ids").forEach(id -> received.merge(name(id), 1, Integer::sum));
            // Each recipient gets the post's points: a 10-point post to three users adds 30.
            points += p.get("points").getAsLong() * p.getAsJsonArray("to_ids").size();
        }
        View top = ((LinearLayout) dashboard.findViewById(R.id.topreceivers_list)).getChildAt(1);
        // A tie for the top count passes with any of the tied users in the first row.
        assertEquals(Collections.max(received.values()), received.get(text(top, R.id.username)));
        assertEquals(String.valueOf(Collections.max(received.values())), text(top, R.id.recognation_posts));
        NumberFormat format = NumberFormat.getInstance();
        // Uses the default locale's number grouping, so with US grouping 1200 is expected as
        // "1,200".
        assertEquals(recent("posts", 30).size() + " Recognition Posts / " + format.format(points), slide(dashboard, 0));
        long redeemed = recent("redemptions", 30).stream().mapToLong(r -> r.get("points").getAsLong()).sum();
        assertEquals(recent("redemptions", 30).size() + " Redemption Posts / " + format.format(redeemed), slide(dashboard, 1));

        ((Spinner) dashboard.findViewById(R.id.spn_filter)).setSelection(1);
        // The second spinner entry is expected to ask for seven days; the wait retries until that
        // count appears.
        waitUntil("the weekly stats", () -> slide(dashboard, 0).startsWith(recent("posts", 7).size() + " Recognition Posts"));

        View tagRow = ((LinearLayout) dashboard.findViewById(R.id.companytags_list)).getChildAt(1);
        String tag = text(tagRow, R.id.tagname);
        tagRow.performClick();
        TagsActivity tags = start(nextStartedActivity(admin));
        RecyclerView users = (RecyclerView) tags.findViewById(R.id.tags_count_recycler_view);
        // A 20000-pixel-high layout lets every user row exist as a child.
        laidOut(users);
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < users.getChildCount(); i++) {
            shown.add(text(users.getChildAt(i), R.id.username));
        }
        Set<String> expected = new HashSet<>();
        for (JsonObject p : recent("posts", 7)) {
            // Posts without a tag carry a JSON null and are skipped; names are compared as sets,
            // so order and repeats do not matter.
            if (!p.get("company_tag_id").isJsonNull() && record("tags", p.get("company_tag_id").getAsString()).get("name").getAsString().equals(tag)) {
                strings(p, "to_ids").forEach(id -> expected.add(name(id)));
            }
        }
        assertEquals(expected, shown);
    }

    @Test
    public void aManagerSeesTheDashboardAloneForHisDirectReports() throws Exception {
        AdminActivity manager = openFromDrawer("emma.schultz@acme.example", "Dashboard");
        View dashboard = openDashboard(manager);
        assertEquals("Direct Reports", text(manager, R.id.toolbar_title));
        assertEquals(View.GONE, manager.findViewById(R.id.rel_tab_layout).getVisibility());
        assertEquals(2, ((ViewPager) dashboard.findViewById(R.id.slider_viewpager)).getAdapter().getCount());
        Set<String> reports = new HashSet<>();
        for (JsonElement u : backend.state().getAsJsonArray("users")) {
            // A JSON-null manager_id becomes null, so the comparison is false instead of
            // getAsString throwing.
            if ("5".equals(u.getAsJsonObject().get("manager_id").isJsonNull() ? null : u.getAsJsonObject().get("manager_id").getAsString())) {
                reports.add(u.getAsJsonObject().get("id").getAsString());
            }
        }
        assertTrue(slide(dashboard, 0).startsWith(involving(reports, 30).size() + " Recognition Posts"));
        LinearLayout senders = (LinearLayout) dashboard.findViewById(R.id.topsenders_list);
        // Each sender row shown must carry the full name of one of the reports.
        for (int i = 1; i < senders.getChildCount() - 1; i++) {
            String sender = text(senders.getChildAt(i), R.id.username);
            assertTrue(sender, reports.stream().anyMatch(id -> name(id).equals(sender)));
        }
    }
}
