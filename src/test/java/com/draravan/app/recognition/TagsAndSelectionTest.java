/*
 * Tests three routes into Send Recognition from elsewhere: a bulk selection in the people
 * directory, a coworker's core-value list on their profile, and the admin dashboard's top users
 * for one core value. Some tests first add a post to the backend. Each test opens the screens in
 * turn by starting each newly launched activity, and checks rows read through a "name count"
 * helper against the backend data.
 */
package com.draravan.app.recognition;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.activities.FeedsActivity;
import com.draravan.app.activities.SendRecognitionActivity;
import com.draravan.app.activities.TagsActivity;
import com.draravan.app.datamodels.UserDataModel;
import com.draravan.app.fragments.UsersSelectedFragment;
import com.draravan.app.horizontalscroll.TokenCompleteTextView;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class TagsAndSelectionTest extends RecognitionAppTest {

    /** "name count" of each row of a list or layout. */
    private static List<String> rows(View list, int nameId, int countId) {
        List<String> rows = new ArrayList<>();
        ViewGroup parent = (ViewGroup) list;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View row = parent.getChildAt(i);
            // Every child must carry both text views; a row without either view throws a
            // NullPointerException here.
            rows.add(((TextView) row.findViewById(nameId)).getText() + " " + ((TextView) row.findViewById(countId)).getText());
        }
        return rows;
    }

    @Test
    public void reviewingABulkSelectionListsTheChosenAndRemovesOne() throws Exception {
        Activity directory = openFromDrawer(ADMIN, "People");
        RecyclerView people = directory.findViewById(R.id.directory_recyclerView);
        waitUntil("the people", () -> row(people, R.id.username, "Ben Carter") != null);
        // The floating button switches the list into bulk selection, so the row taps below add
        // people to the selection.
        directory.findViewById(R.id.float_bulk_selction).performClick();
        for (String name : new String[]{"Ben Carter", "Chloe Nguyen", "Daniel Okafor"}) {
            row(people, R.id.username, name).findViewById(R.id.item_root_lyt).performClick();
        }
        // The counter is padded to two digits, so three people read as "03".
        assertEquals("03", text(directory, R.id.tv_user));

        directory.findViewById(R.id.rel_view_selections).performClick();
        waitUntil("the selection", () -> directory.findViewById(R.id.recyclerview_usersselected) != null);
        RecyclerView selected = directory.findViewById(R.id.recyclerview_usersselected);
        laidOut(selected);
        assertEquals(3, selected.getChildCount());
        // Tapping the remove area on Chloe's row drops her, and both counters fall to "02".
        row(selected, R.id.username, "Chloe Nguyen").findViewById(R.id.following_followers_lyt).performClick();
        assertEquals("02", text(directory, R.id.tv_user_selected));
        // The selection view is a UsersSelectedFragment. Its close control is reached through the
        // fragment manager, not through the activity's views.
        for (Fragment fragment : ((FragmentActivity) directory).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof UsersSelectedFragment) {
                fragment.getView().findViewById(R.id.tv_close).performClick();
            }
        }
        assertEquals("02", text(directory, R.id.tv_user));

        directory.findViewById(R.id.rel_next).performClick();
        // Next carries the remaining two people into Send Recognition as tokens, in selection
        // order: Ben, then Daniel.
        SendRecognitionActivity screen = start(nextStartedActivity(directory));
        assertEquals("2", text(screen, R.id.tv_recipient_count));
        TokenCompleteTextView<?> recipients = screen.findViewById(R.id.tokenautocomplete_coworkers);
        waitUntil("the recipients", () -> recipients.getObjects().size() == 2);
        assertEquals("Ben Carter", ((UserDataModel) recipients.getObjects().get(0)).getName());
        assertEquals("Daniel Okafor", ((UserDataModel) recipients.getObjects().get(1)).getName());
        waitUntil("the giving balance", () -> text(screen, R.id.tv_points_to_give_count).equals("980"));
    }

    @Test
    public void aCoworkersTagsShowTheirCoreValuesWithCountsAndSendingFromOnePosts() throws Exception {
        // A fourth core value Isla was recognised for: her profile offers "view more".
        backend.state().getAsJsonArray("posts").add(JsonParser.parseString("{\"id\":\"290\",\"type\":\"recognition\","
                + "\"from_id\":\"2\",\"to_ids\":[\"9\"],\"points\":5,\"privacy\":\"public\",\"hidden\":false,\"source\":\"web\","
                + "\"company_tag_id\":\"14\",\"skill_ids\":[],\"message\":\"<p>Honest review.</p>\",\"high_five_ids\":[],\"flags\":[],"
                + "\"comments\":[],\"created_at\":\"2026-01-05T10:00:00Z\"}"));
        // The admin opens Isla's profile (user 9) directly from the feed activity.
        FeedsActivity home = (FeedsActivity) signInToHome(ADMIN);
        home.redirectToUserProfile("9");
        Activity profile = start(nextStartedActivity(home));
        View more = profile.findViewById(R.id.fl_view_more_most_recognized_for);
        // The test waits on visibility because the profile loads its core values after it opens.
        waitUntil("view more", () -> more.getVisibility() == View.VISIBLE);
        more.performClick();
        Activity tags = start(nextStartedActivity(profile));

        LinearLayout list = tags.findViewById(R.id.ll_user_profile_tags);
        // Each core value appears once with a count of 1, in the order shown.
        assertEquals("[Teamwork 1, Customer First 1, Innovation 1, Integrity 1]",
                rows(list, R.id.tv_tag_name, R.id.tv_tag_count).toString());
        // Each row has its own send control, which opens Send Recognition with that core value
        // already chosen.
        row(list, R.id.tv_tag_name, "Innovation").findViewById(R.id.fl_send_recog).performClick();
        SendRecognitionActivity screen = start(nextStartedActivity(tags));
        waitUntil("the chosen core value", () -> text(screen, R.id.tv_spn_tag_name).equals("Innovation"));
        EditText message = screen.findViewById(R.id.et_send_recognition_comment);
        message.requestFocus();
        message.append("Great new ideas");
        // Counting posts before the send keeps the check independent of how many posts the backend
        // and this test added.
        int before = posts();
        screen.findViewById(R.id.tv_send).performClick();

        waitUntil("the post", () -> posts() == before + 1);
        assertEquals("[\"9\"]", lastPost().get("to_ids").toString());
        // The post goes to Isla alone and carries Innovation's tag id, 13, as in the drawer test.
        assertEquals("13", lastPost().get("company_tag_id").getAsString());
    }

    @Test
    public void theTopUsersOfACoreValueOpenFromTheDashboard() throws Exception {
        // The timestamp is now, truncated to whole seconds, so it prints without a fraction, in
        // the same form as the other stored timestamps.
        backend.state().getAsJsonArray("posts").add(JsonParser.parseString("{\"id\":\"290\",\"type\":\"recognition\","
                + "\"from_id\":\"2\",\"to_ids\":[\"13\"],\"points\":5,\"privacy\":\"public\",\"hidden\":false,\"source\":\"web\","
                + "\"company_tag_id\":\"13\",\"skill_ids\":[],\"message\":\"<p>Again!</p>\",\"high_five_ids\":[],\"flags\":[],"
                + "\"comments\":[],\"created_at\":\"" + Instant.now().truncatedTo(ChronoUnit.SECONDS) + "\"}"));
        Activity admin = openFromDrawer(ADMIN, "Admin");
        // Tapping Innovation in the admin's core-value list opens TagsActivity for that value.
        tapRow(admin.findViewById(R.id.companytags_list), R.id.tagname, "Innovation");
        TagsActivity screen = start(nextStartedActivity(admin));

        assertEquals("Innovation", text(screen, R.id.toolbar_title));
        RecyclerView users = screen.findViewById(R.id.tags_count_recycler_view);
        laidOut(users);
        List<String> rows = rows(users, R.id.username, R.id.tag_count);
        assertEquals(4, rows.size());
        // Four users have Innovation recognitions. The first row is expected to be Mia Rossi with
        // 2, a count the post added above makes possible.
        assertEquals("Mia Rossi 2", rows.get(0));
    }
}
