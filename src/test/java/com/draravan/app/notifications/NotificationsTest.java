package com.draravan.app.notifications;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.draravan.app.AppTest;
import com.draravan.app.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** The notification and settings screens reached as the app reaches them: signed in, the drawer. */
abstract class NotificationsTest extends AppTest {

    /** Signs in, taps the drawer row with this label on the home screen and starts what it opens. */
    static <T extends Activity> T openFromDrawer(String email, String label) throws Exception {
        Activity home = signInToHome(email);
        drawerRow(home, label).performClick();
        return start(nextStartedActivity(home));
    }

    static View drawerRow(Activity activity, String label) {
        for (View row : rows((RecyclerView) activity.findViewById(R.id.rv_drawer_list))) {
            if (text(row, R.id.nav_item_txt).equals(label)) {
                return row;
            }
        }
        throw new AssertionError("No drawer row " + label);
    }

    /** The badge of the drawer's Notifications row: its text, or null while hidden. */
    static String badge(Activity activity) {
        View row = drawerRow(activity, "Notifications");
        return row.findViewById(R.id.fl_notifications).getVisibility() == View.VISIBLE ? text(row, R.id.notification_count) : null;
    }

    /** The rows a list shows once laid out on a phone-sized screen. */
    static List<View> rows(RecyclerView recyclerView) {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 720, 600);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            rows.add(recyclerView.getChildAt(i));
        }
        return rows;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Adds unseen notifications for a user, older than the seeded ones, from Isla Brown. */
    static void addNotifications(String userId, int count) {
        for (int i = 1; i <= count; i++) {
            JsonObject n = notification("701").deepCopy();
            n.addProperty("id", String.valueOf(800 + i));
            n.addProperty("user_id", userId);
            n.addProperty("notified_by_id", "9");
            n.addProperty("message", "Isla Brown mentioned you " + i);
            n.addProperty("created_at", "2020-01-" + (30 - i) + "T00:00:00Z");
            backend.state().getAsJsonArray("notifications").add(n);
        }
    }

    static JsonObject notification(String id) {
        for (JsonElement e : backend.state().getAsJsonArray("notifications")) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("No notification " + id);
    }

    static JsonObject user(String id) {
        for (JsonElement e : backend.state().getAsJsonArray("users")) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("No user " + id);
    }
}
