/*
 * Calls NotificationsService directly after sign-in and checks that marking all notifications as
 * seen sets the session's pending count to 0 while keeping all three in the notification list. The
 * test first waits for the count of 3 that the sign-in chain loads, so later checks do not race
 * with it.
 */
package com.draravan.app.notifications;

import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.network.NotificationsService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The rules the notification jobs rest on, through the app's services. */
public class NotificationRulesTest extends NotificationsTest {

    @Test
    public void markingAllSeenDropsNothingAndTheUnseenCountFollows() throws Exception {
        signIn(USER);
        NotificationsService service = new NotificationsService(RuntimeEnvironment.getApplication());
        waitUntil("the start-up chain's count", () -> YeiSessionData.getPendingNotificationCount() == 3);
        // The call helper is expected to return null for each request named here.
        assertNull(call("NOTIFICATION_UPDATE_ALL", service::updateAllNotification));
        assertNull(call("PENDING_NOTIFICATIONS_COUNT", service::getPendingNotificationsCount));
        assertEquals(0, YeiSessionData.getPendingNotificationCount());
        // Fetching again still returns three notifications, so marking them seen removed none.
        assertNull(call("NOTIFICATIONS_FILTER", () -> service.getAllNotifications("1")));
        assertEquals(3, YeiSessionData.getNotificationDataList().size());
    }
}
