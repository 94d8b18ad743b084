package com.draravan.app.notifications;

import android.app.Activity;
import android.view.View;

import com.draravan.app.AppTest;
import com.draravan.app.R;
import com.google.gson.JsonObject;

/** The notification and settings screens reached as the app reaches them: signed in, the drawer. */
abstract class NotificationsTest extends AppTest {

    /** The badge of the drawer's Notifications row: its text, or null while hidden. */
    static String badge(Activity activity) {
        View row = drawerRow(activity, "Notifications");
        return row.findViewById(R.id.fl_notifications).getVisibility() == View.VISIBLE ? text(row, R.id.notification_count) : null;
    }

    /** Adds unseen notifications for a user, older than the seeded ones, from Isla Brown. */
    static void addNotifications(String userId, int count) {
        for (int i = 1; i <= count; i++) {
            JsonObject n = record("notifications", "701").deepCopy();
            n.addProperty("id", String.valueOf(800 + i));
            n.addProperty("user_id", userId);
            n.addProperty("notified_by_id", "9");
            n.addProperty("message", "Isla Brown mentioned you " + i);
            n.addProperty("created_at", "2020-01-" + (30 - i) + "T00:00:00Z");
            backend.state().getAsJsonArray("notifications").add(n);
        }
    }
}
