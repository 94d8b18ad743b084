package com.draravan.app.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.draravan.app.R;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.network.NotificationsService;
import com.draravan.app.network.UserService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the notification and settings jobs rest on, through the app's services. */
public class NotificationRulesTest extends NotificationsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void markingAllSeenDropsNothingAndTheUnseenCountFollows() throws Exception {
        signIn(USER);
        NotificationsService service = new NotificationsService(app);
        waitUntil("the start-up chain's count", () -> YeiSessionData.getPendingNotificationCount() == 3);
        assertNull(call("NOTIFICATION_UPDATE_ALL", service::updateAllNotification));
        assertNull(call("PENDING_NOTIFICATIONS_COUNT", service::getPendingNotificationsCount));
        assertEquals(0, YeiSessionData.getPendingNotificationCount());
        assertNull(call("NOTIFICATIONS_FILTER", () -> service.getAllNotifications("1")));
        assertEquals(3, YeiSessionData.getNotificationDataList().size());

        HttpURLConnection anonymous = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port()
                + "/api/2/notifications?all=true&page=1&per_page=10").openConnection();
        assertEquals(401, anonymous.getResponseCode());
    }

    @Test
    public void othersNotificationsAndSettingsAreRefusedAndBadValuesLeaveTheUserAsItWas() throws Exception {
        signIn(USER);
        assertEquals("Notification not found", call("NOTIFICATIONS_FILTER", () -> new NotificationsService(app).dismissNotification("703")));
        assertTrue(notification("703").get("dismissed_at").isJsonNull());
        String netError = app.getString(R.string.net_error);
        assertEquals(netError, call("Update Notification Settings", () -> new UserService(app).updateUserNotificationSettings("1", "comment", false)));
        assertEquals(0, user("1").getAsJsonObject("notification_settings").size());
        HashMap<String, String> locale = new HashMap<>();
        locale.put("locale", "xx");
        assertEquals(netError, call("Language Settings Tag", () -> new UserService(app).updateLanguage(locale, "9")));
        assertEquals("en", user("9").get("locale").getAsString());
    }

    @Test
    public void theServerChecksTheNewPasswordToo() throws Exception {
        signIn(USER);
        assertEquals("New password is too short (minimum is 8 characters)", password(PASSWORD, "short", "short"));
        assertEquals("Password confirmation doesn't match", password(PASSWORD, "Sunflower42", "Sunflower24"));
        assertEquals(PASSWORD, user("9").get("password").getAsString());
    }

    private String password(String current, String fresh, String confirm) {
        HashMap<String, String> passwords = new HashMap<>();
        passwords.put("current", current);
        passwords.put("new", fresh);
        passwords.put("confirm", confirm);
        return call("UPDATE_PASSWORD_FILTER", () -> new UserService(app).updatePassword(passwords, "9"));
    }

    /** Sends one request through the app's service and returns the error it broadcasts, or null. */
    private String call(String action, Runnable request) {
        List<Intent> results = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent);
            }
        };
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app);
        broadcasts.registerReceiver(receiver, new IntentFilter(action));
        request.run();
        waitUntil(action, () -> !results.isEmpty());
        broadcasts.unregisterReceiver(receiver);
        return results.get(0).getBooleanExtra("SUCCESS", false) ? null : results.get(0).getStringExtra("ERROR");
    }
}
