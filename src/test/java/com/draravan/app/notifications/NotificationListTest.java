/*
 * Tests the notifications screen reached from the drawer: the event headers of the day come first,
 * then notifications newest first, loaded page by page. It also covers swipe to dismiss, clear
 * all, and the drawer's unseen badge. Rows are read as text through the texts helper, and the
 * backend fixture is checked directly for seen_at and dismissed_at after each action.
 */
package com.draravan.app.notifications;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.activities.NotificationsActivity;
import com.draravan.app.activities.UserProfileIndividualActivityFeeds;
import com.draravan.app.activities.UsersSearchActivity;
import com.google.gson.JsonElement;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The notifications list, dismissing one, clearing all, the drawer's badge. */
public class NotificationListTest extends NotificationsTest {

    private static NotificationsActivity openNotifications(String email) throws Exception {
        NotificationsActivity list = openFromDrawer(email, "Notifications");
        // The wait ends only when the progress dialog has closed and the adapter holds at least
        // one row, so the first page has arrived.
        waitUntil("the first page", () -> !list.progressDlg.isShowing() && recycler(list).getAdapter().getItemCount() > 0);
        return list;
    }

    private static RecyclerView recycler(NotificationsActivity list) {
        return (RecyclerView) list.findViewById(R.id.notifications_recyclerview);
    }

    /** The texts of the list's rows: a header's description or a notification's message. */
    private static List<String> texts(NotificationsActivity list) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(recycler(list))) {
            // Header rows hold the birthday or anniversary description view. Any other row is read
            // from its notification message view.
            texts.add(text(row, row.findViewById(R.id.bir_or_ann_desc) != null ? R.id.bir_or_ann_desc : R.id.notification_desc));
        }
        return texts;
    }

    private static List<String> unseen(String userId) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : backend.state().getAsJsonArray("notifications")) {
            // A notification counts as unseen when it belongs to the user and its seen_at is JSON
            // null.
            if (userId.equals(e.getAsJsonObject().get("user_id").getAsString()) && e.getAsJsonObject().get("seen_at").isJsonNull()) {
                ids.add(e.getAsJsonObject().get("id").getAsString());
            }
        }
        return ids;
    }

    @Test
    public void theListShowsTodaysEventsThenNotificationsNewestFirstPageByPageAndMarksThemSeen() throws Exception {
        // The eight added notifications are older than the seeded ones, so they come after them in
        // the list.
        addNotifications("1", 8);
        // Notification 704 gets a distinct message so its place at the top of the list can be
        // checked.
        record("notifications", "704").addProperty("message", "New comment on your recognition");
        NotificationsActivity list = openNotifications(ADMIN);
        // 12 rows are the two event headers plus ten notifications. Page 2 raises the count to 15
        // and page 3 adds none.
        assertEquals(12, recycler(list).getAdapter().getItemCount());
        assertEquals(Arrays.asList("1 birthday today", "2 work anniversaries today",
                "New comment on your recognition", "Chloe Nguyen commented on your recognition",
                "Emma Schultz high-fived your recognition", "Emma Schultz recognized Isla Brown"), texts(list).subList(0, 6));
        // Index 2 is the first notification, right after the two headers.
        View first = rows(recycler(list)).get(2);
        assertEquals("IB", text(first, R.id.user_initials));
        assertEquals("1 hour ago", text(first, R.id.notification_time));
        // Opening the list marks every notification of user 1 as seen, and the badge is then
        // hidden.
        waitUntil("all marked seen", () -> unseen("1").isEmpty());
        assertNull(badge(list));

        // Both a click on the row and a click on the link in its message open post 201.
        first.performClick();
        Intent post = nextStartedActivity(list);
        assertEquals(UserProfileIndividualActivityFeeds.class.getName(), post.getComponent().getClassName());
        assertEquals("201", post.getStringExtra("post_id"));
        TextView message = (TextView) first.findViewById(R.id.notification_desc);
        ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class)[0].onClick(message);
        assertEquals("201", nextStartedActivity(list).getStringExtra("post_id"));
        // Row 0, the birthday header, opens the users list with the Birthdays view.
        rows(recycler(list)).get(0).performClick();
        Intent birthdays = nextStartedActivity(list);
        assertEquals(UsersSearchActivity.class.getName(), birthdays.getComponent().getClassName());
        assertEquals("Birthdays", birthdays.getStringExtra("WHICH_VIEWNOW"));

        // The list is laid out 600 high and then scrolled far past its end, which makes it ask for
        // the next page.
        laidOut(recycler(list), 600).scrollBy(0, 100000);
        waitUntil("page 2", () -> recycler(list).getAdapter().getItemCount() == 15);
        laidOut(recycler(list), 600).scrollBy(0, 100000);
        // The loading footer hides once the empty third page has returned.
        waitUntil("page 3, empty", () -> list.findViewById(R.id.lyt_gls_loading).getVisibility() == View.GONE);
        List<String> last = texts(list);
        // The eighth added notification is the oldest, since its day is 30 - 8, so it comes last.
        assertEquals("Isla Brown mentioned you 8", last.get(last.size() - 1));
    }

    @Test
    public void aSwipedNotificationIsDismissedOnTheServerAndDoesNotComeBack() throws Exception {
        NotificationsActivity list = openNotifications(USER);
        int before = recycler(list).getAdapter().getItemCount();
        // The swiped row is found by its text, so its position does not depend on how the list is
        // ordered.
        swipe(recycler(list), texts(list).indexOf("Chloe Nguyen high-fived your recognition"));
        waitUntil("the row removed", () -> recycler(list).getAdapter().getItemCount() == before - 1);
        assertFalse(list.progressDlg.isShowing());
        // The server keeps the dismissal on notification 702 as a non-null dismissed_at.
        assertNotNull(record("notifications", "702").get("dismissed_at").getAsString());

        // After signing out and in again, the list is fetched fresh, and the dismissed
        // notification must still be missing.
        signOut();
        NotificationsActivity again = openNotifications(USER);
        assertFalse(texts(again).contains("Chloe Nguyen high-fived your recognition"));
        assertEquals(before - 1, texts(again).size());
    }

    /** Drags a row to the left past half the list's width, as a finger would. */
    private static void swipe(RecyclerView recyclerView, int position) {
        // The swipe starts at x 600 and moves 40 pixels every 16 ms down to 0, then lifts at 0.
        View row = rows(recyclerView).get(position);
        float y = row.getTop() + row.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, y, 0));
        for (int x = 560; x >= 0; x -= 40) {
            t += 16;
            recyclerView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(t, t + 16, MotionEvent.ACTION_UP, 0, y, 0));
        // Two seconds of main-looper time let the swipe animation and the dismiss callback finish.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    @Test
    public void clearAllDropsEveryNotificationAndLeavesOnlyTheHeaders() throws Exception {
        addNotifications("1", 8);
        NotificationsActivity list = openNotifications(ADMIN);
        // Page 2 is loaded first, so clear all is checked against more than the first page.
        laidOut(recycler(list), 600).scrollBy(0, 100000);
        waitUntil("page 2", () -> recycler(list).getAdapter().getItemCount() == 15);
        View clearAll = list.findViewById(R.id.lyt_notification_dismiss_all);
        assertEquals(View.VISIBLE, clearAll.getVisibility());

        list.findViewById(R.id.t_notification_dismiss_all).performClick();
        // Only the two event headers are left, and the clear-all bar hides.
        waitUntil("the emptied list", () -> recycler(list).getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("1 birthday today", "2 work anniversaries today"), texts(list));
        assertEquals(View.GONE, clearAll.getVisibility());
        assertFalse(list.progressDlg.isShowing());
        // Every notification of user 1 on the server must now have a dismissed_at.
        for (JsonElement e : backend.state().getAsJsonArray("notifications")) {
            if (e.getAsJsonObject().get("user_id").getAsString().equals("1")) {
                assertFalse(e.getAsJsonObject().get("dismissed_at").isJsonNull());
            }
        }
    }

    @Test
    public void theBadgeShowsTheUnseenCountAndNinePlusPastNine() throws Exception {
        // The user starts with 3 unseen notifications. Seven more make 10, which the badge shows
        // as 9+.
        assertEquals("3", badge(signInToHome(USER)));
        addNotifications("9", 7);
        signOut();
        assertEquals("9+", badge(signInToHome(USER)));
    }
}
