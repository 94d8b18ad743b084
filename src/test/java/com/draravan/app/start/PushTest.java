/*
 * Covers push registration and push messages. refreshInstanceToken runs the instance-id service
 * and reads the token that results. runRegistration pulls started services off the queue until it
 * reaches the registration service, checks its token extra, runs it and waits until the session
 * records the token as sent. The tests then check the backend's registrations for user 9. They
 * also check that a received push posts a notification whose intent, started in a fresh process,
 * opens the post.
 */
package com.draravan.app.start;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.draravan.app.activities.NotificationsActivity;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.services.MobileRegistrationService;
import com.draravan.app.services.YEIFirebaseInstanceIdService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Push: the instance token is registered with the server, a refreshed one replaces it, a push message opens its post. */
public class PushTest extends StartAreaTest {


    /** The system delivers a new instance token to the app. */
    private static String refreshInstanceToken() {
        // Starting the instance-id service's command simulates the system handing the app a new
        // token.
        Robolectric.buildService(YEIFirebaseInstanceIdService.class).create().startCommand(0, 1);
        return FirebaseInstanceId.getInstance().getToken();
    }

    /** Runs the registration service the start-up chain started, until the token is recorded as sent. */
    private static void runRegistration(String token) {
        Application app = RuntimeEnvironment.getApplication();
        Intent service;
        do {
            // Each call removes one started service, so services started before the registration
            // service are skipped for good. If the queue empties first, service is null and the
            // loop throws.
            service = shadowOf(app).getNextStartedService();
        } while (!service.getComponent().getClassName().equals(MobileRegistrationService.class.getName()));
        assertEquals(token, service.getStringExtra("device_token"));
        // Runs the intent service's work synchronously on the test thread.
        Robolectric.buildIntentService(MobileRegistrationService.class, service).create().handleIntent();
        waitUntil("the token sent", () -> token.equals(YeiSessionData.getSessionDataInstance().getDeviceTokenSent(app)));
    }

    private static List<JsonObject> registrationsOf(String userId) {
        List<JsonObject> mine = new ArrayList<>();
        // Keeps only the registrations whose user_id matches the given user.
        for (JsonElement r : backend.state().getAsJsonArray("mobile_registrations")) {
            if (userId.equals(r.getAsJsonObject().get("user_id").getAsString())) {
                mine.add(r.getAsJsonObject());
            }
        }
        return mine;
    }

    @Test
    public void theInstanceTokenIsRegisteredThenUpdatedWhenRefreshed() throws Exception {
        // Fixes the device id so that the stored device_id can be compared with a known value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        String token = refreshInstanceToken();
        signIn(USER);
        runRegistration(token);
        List<JsonObject> mine = registrationsOf("9");
        assertEquals(1, mine.size());
        assertEquals(token, mine.get(0).getAsJsonArray("registration_ids").get(0).getAsString());
        assertEquals("a1b2c3d4e5f60718", mine.get(0).get("device_id").getAsString());
        String id = mine.get(0).get("id").getAsString();

        // Deleting the instance id forces the next refresh to produce a different token.
        FirebaseInstanceId.getInstance().deleteInstanceId();
        String refreshed = refreshInstanceToken();
        // A fresh process plus launch restarts the signed-in app, and its start-up chain starts
        // registration with the refreshed token.
        freshProcess();
        nextStartedActivity(launch());
        runRegistration(refreshed);

        mine = registrationsOf("9");
        // There is still one record with the same id, so the refresh updated the existing
        // registration instead of adding a new one.
        assertEquals(1, mine.size());
        assertEquals(id, mine.get(0).get("id").getAsString());
        assertEquals(refreshed, mine.get(0).getAsJsonArray("registration_ids").get(0).getAsString());
    }

    @Test
    public void aPushMessagePostsANotificationThatOpensThePost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn(USER);
        // Waits for the start-up chain's count of 3 first, so that it cannot overwrite the push's
        // badge value later.
        waitUntil("the start-up chain's count", () -> YeiSessionData.getPendingNotificationCount() == 3);
        // Builds a push broadcast addressed to the app's category, carrying a body, a post id and
        // a badge count of 4.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.draravan.app")
                .putExtra("gcm.notification.body", "Emma recognised you").putExtra("postID", "202")
                .putExtra("gcm.notification.badge", "4");

        app.sendOrderedBroadcast(push, null);
        waitUntil("the notification", () -> shadowOf((NotificationManager) app.getSystemService(
                Context.NOTIFICATION_SERVICE)).getAllNotifications().size() == 1);

        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("Emma recognised you", shadowOf(notification).getContentText().toString());
        // The badge value replaces the earlier count of 3.
        assertEquals(4, YeiSessionData.getPendingNotificationCount());
        // Starting the notification's saved intent in a fresh process makes the launch go through
        // the start-up chain, which then forwards to the notifications screen.
        freshProcess();
        Intent opened = nextStartedActivity(start(shadowOf(notification.contentIntent).getSavedIntent()));
        assertEquals(NotificationsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("202", opened.getStringExtra("post_id"));
        assertEquals("NOTIFICATION_POST", opened.getStringExtra("post_type"));
    }
}
