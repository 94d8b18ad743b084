/*
 * Follows the dialogs that appear after sign-in, one after the other: a survey prompt, then unseen
 * company alerts one at a time, then the birthdays and anniversaries of the day and the user lists
 * they open. The showing helper polls Robolectric's shown dialogs until one that holds a given
 * view is on screen, so each dialog is reached by dismissing the one before it. The backend
 * fixture is edited to mark alerts as seen or to withdraw one while the flow runs.
 */
package com.draravan.app.feed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.activities.FeedsActivity;
import com.draravan.app.activities.SendRecognitionActivity;
import com.draravan.app.activities.UserProfileIndividualActivityFeeds;
import com.draravan.app.activities.UsersSearchActivity;
import com.draravan.app.datamodels.UserDataModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class SpecialEventsTest extends FeedScreens {

    @Test
    public void unseenCompanyAlertsShowAfterSignInAndADismissedOneIsMarkedSeen() throws Exception {
        FeedsActivity feeds = start(signIn(USER));
        // The survey prompt is picked out by its positive action view, and its cancel closes it so
        // the alerts can follow.
        showing(R.id.tv_positive_action_text).findViewById(R.id.tv_cancel).performClick(); // the survey prompt: Not now
        Dialog first = showing(R.id.tv_dismiss);
        assertEquals("Open enrollment for benefits ends Friday. Review your choices at https://benefits.acme.example",
                ((TextView) first.findViewById(R.id.tv_alert_msg)).getText().toString());
        first.findViewById(R.id.tv_dismiss).performClick();
        // Dismissing must record user 9, the signed-in user, under seen_by of alert 801 on the
        // server.
        waitUntil("801 seen", () -> record("notification_popups", "801").getAsJsonObject("seen_by").has("9"));
        Dialog second = showing(R.id.tv_dismiss);
        assertEquals("The office is closed on Monday for maintenance.", ((TextView) second.findViewById(R.id.tv_alert_msg)).getText().toString());
        // The second alert is withdrawn before its dismiss is sent. The test expects the flow to
        // carry on to the birthday dialog and the feed not to finish.
        backend.state().getAsJsonArray("notification_popups").remove(record("notification_popups", "802")); // withdrawn meanwhile
        second.findViewById(R.id.tv_dismiss).performClick();
        showing(R.id.tv_birthdayViewNow);
        assertFalse(feeds.isFinishing());
    }

    @Test
    public void todaysBirthdaysAndAnniversariesShowTheirCountsAndLists() throws Exception {
        // Both alerts are marked as seen by user 1, the admin, so after the survey the next dialog
        // is the birthday one.
        record("notification_popups", "801").getAsJsonObject("seen_by").addProperty("1", "2020-01-01T00:00:00Z");
        record("notification_popups", "802").getAsJsonObject("seen_by").addProperty("1", "2020-01-01T00:00:00Z");
        FeedsActivity feeds = start(signIn(ADMIN));
        showing(R.id.tv_positive_action_text).findViewById(R.id.tv_cancel).performClick();
        Dialog today = showing(R.id.tv_birthdayViewNow);
        assertEquals("1 birthday today", ((TextView) today.findViewById(R.id.tv_birthdayCount)).getText().toString());
        assertEquals("2 work anniversaries today", ((TextView) today.findViewById(R.id.tv_anniversaryCount)).getText().toString());

        // The anniversaries button starts the users list, and both people with an anniversary
        // today appear in it.
        today.findViewById(R.id.tv_anniversaryViewNow).performClick();
        UsersSearchActivity anniversaries = start(nextStartedActivity(feeds));
        RecyclerView rows = laidOut(anniversaries.findViewById(R.id.rv_users));
        assertEquals(Arrays.asList("Chloe Nguyen", "Jonas Weber"), names(rows));
        View chloe = rows.getChildAt(0);
        // The send icon on the first row opens SendRecognitionActivity with that row's user model,
        // whose id is 3.
        chloe.findViewById(R.id.tv_send_recg_icon).performClick();
        Intent send = nextStartedActivity(anniversaries);
        assertEquals(SendRecognitionActivity.class.getName(), send.getComponent().getClassName());
        assertEquals("3", ((UserDataModel) send.getSerializableExtra("send recognition to user")).getId());
        // Send recognition answers that the post was sent
        shadowOf(anniversaries).receiveResult(send, Activity.RESULT_OK, new Intent().putExtra("isPostSent", true));
        // A fresh layout rebinds the rows. The first row then shows view-recognition instead of
        // send, and the second row keeps its send icon.
        laidOut(rows);
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.tv_view_recognition).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.tv_send_recg_icon).getVisibility());
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.tv_send_recg_icon).getVisibility());
    }

    @Test
    public void aBirthdayAlreadyRecognisedOffersItsRecognitions() throws Exception {
        signIn(ADMIN);
        // The list is opened directly with the extras the birthday dialog would pass: the
        // Birthdays view and a count of 1.
        UsersSearchActivity birthdays = start(new Intent(RuntimeEnvironment.getApplication(), UsersSearchActivity.class)
                .putExtra("WHICH_VIEWNOW", "Birthdays").putExtra("BIRORANNCOUNT", 1));
        RecyclerView rows = laidOut(birthdays.findViewById(R.id.rv_users));
        assertEquals(Arrays.asList("Isla Brown"), names(rows));
        // A birthday that has already been recognised shows view-recognition. Tapping it opens
        // user 9's recognitions.
        View isla = rows.getChildAt(0).findViewById(R.id.tv_view_recognition);
        assertEquals(View.VISIBLE, isla.getVisibility());
        isla.performClick();
        UserProfileIndividualActivityFeeds recognitions = start(nextStartedActivity(birthdays));
        RecyclerView list = recognitions.findViewById(R.id.rv_feeds);
        waitUntil("her recognitions", () -> ids(list).equals(Arrays.asList("206", "201", "202", "203", "204")));
    }

    private static List<String> names(RecyclerView rows) {
        // Only rows that are laid out count as children, so this reads every row only while all of
        // them fit on screen.
        String[] names = new String[rows.getChildCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((TextView) rows.getChildAt(i).findViewById(R.id.ff_username)).getText().toString();
        }
        return Arrays.asList(names);
    }

    /** Waits for a dialog holding the view to show, and returns it. */
    private static Dialog showing(int viewId) {
        // The lambda cannot assign a local variable, so the found dialog is kept in a one-element
        // array.
        Dialog[] found = new Dialog[1];
        waitUntil("a dialog with " + viewId, () -> {
            // There is no break, so when several showing dialogs hold the view, the last one in
            // the list is returned.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(viewId) != null) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
