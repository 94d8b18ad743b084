/*
 * Drives the Send Recognition screen end to end against the in-test backend. Each test opens the
 * screen, fills recipients, skills, core value, message and amount through the same widgets a user
 * touches, taps send, and then reads the backend's posts and balances. The private helpers wrap
 * the steps that need waiting: searches and lists fill asynchronously, so a test must wait for a
 * search's progress bar or a row before tapping. Balances are read from the backend, so they show
 * what the server recorded, not only what the screen displays.
 */
package com.draravan.app.recognition;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.activities.SendRecognitionActivity;
import com.draravan.app.horizontalscroll.TokenCompleteTextView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SendRecognitionTest extends RecognitionAppTest {

    /** Opens Send Recognition from the drawer and waits for the giving balance. */
    private static SendRecognitionActivity open(String email, String balance) throws Exception {
        // Callers pass the balance as the screen formats it, with a thousands separator, e.g.
        // "1,000".
        SendRecognitionActivity screen = openFromDrawer(email, "Send Recognition");
        waitUntil("the giving balance", () -> text(screen, R.id.tv_points_to_give_count).equals(balance));
        return screen;
    }

    /** Types into a token field and waits for its search's answer. */
    private static void search(Activity screen, int field, int progress, String text) {
        ((TextView) screen.findViewById(field)).append(text);
        // A search counts as answered once its progress bar is GONE. The text is appended, so
        // anything left in the field stays in front of it; that is why callers clear the
        // completion text between searches.
        waitUntil("the search for " + text, () -> screen.findViewById(progress).getVisibility() == View.GONE);
    }

    /** Searches and taps the result with that name, which becomes a token. */
    private static void choose(Activity screen, String search, String name, boolean skill) {
        TokenCompleteTextView<?> field = screen.findViewById(skill ? R.id.tokenautocomplete_skills : R.id.tokenautocomplete_coworkers);
        // Counting tokens before the search lets the wait below detect exactly one new token,
        // whatever was chosen earlier.
        int tokens = field.getObjects().size();
        search(screen, field.getId(), skill ? R.id.pb_skills : R.id.pb_recipients, search);
        // The field, progress bar, list and label ids all switch together on skill, so a skill
        // search reads the skills list and a coworker search reads the recipients list.
        tapRow(screen.findViewById(skill ? R.id.rv_skills : R.id.rv_recipients), skill ? R.id.tv_skillname : R.id.tv_username, name);
        waitUntil(name + " chosen", () -> field.getObjects().size() == tokens + 1);
    }

    private static void write(Activity screen, String message) {
        EditText field = screen.findViewById(R.id.et_send_recognition_comment);
        field.requestFocus();
        field.append(message);
    }

    /**
     * Unlike write, this replaces the whole amount, so each call stands alone; "0", then "", then
     * "60" are each checked on their own.
     */
    private static void points(Activity screen, String points) {
        EditText field = screen.findViewById(R.id.et_points_per_person);
        field.requestFocus();
        field.setText(points);
    }

    private static int visibility(Activity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    @Test
    public void sendingFromTheDrawerPostsTheRecognitionAndMovesThePoints() throws Exception {
        // The admin's giving balance starts at 1,000, and every later number in this test is
        // derived from it.
        SendRecognitionActivity screen = open(ADMIN, "1,000");
        screen.findViewById(R.id.rel_spn_tag_name).performClick();
        tapRow(screen.findViewById(R.id.rv_spn_company_tags), R.id.tv_skillname, "Innovation");
        assertEquals("Innovation", text(screen, R.id.tv_spn_tag_name));

        RecyclerView found = screen.findViewById(R.id.rv_recipients);
        search(screen, R.id.tokenautocomplete_coworkers, R.id.pb_recipients, "Alice");
        // Searching the searcher's own name must leave the adapter with no items.
        assertEquals("oneself is left out", 0, found.getAdapter().getItemCount());
        ((TokenCompleteTextView<?>) screen.findViewById(R.id.tokenautocomplete_coworkers)).clearCompletionText();
        choose(screen, "Isla", "Isla Brown", false);
        search(screen, R.id.tokenautocomplete_coworkers, R.id.pb_recipients, "Isla");
        assertEquals("the chosen are left out", 0, found.getAdapter().getItemCount());
        ((TokenCompleteTextView<?>) screen.findViewById(R.id.tokenautocomplete_coworkers)).clearCompletionText();
        choose(screen, "Jonas", "Jonas Weber", false);
        assertEquals("2", text(screen, R.id.tv_recipient_count));

        choose(screen, "Jav", "Java", true);
        choose(screen, "Mentoring", "Mentoring", true);
        // Typing "@Chloe" in the message opens a mention list, and the picked name becomes a link
        // in the stored message.
        write(screen, "Thanks @Chloe");
        tapRow(screen.findViewById(R.id.rv_send_recogn_mentions_comment), R.id.t_user_name, "Chloe Nguyen");
        write(screen, "for the launch");
        points(screen, "30");
        // 30 points for each of two recipients gives 60 in total, and 1,000 minus 60 leaves 940 to
        // give.
        assertEquals("60", text(screen, R.id.tv_poins_total_count));
        assertEquals("940", text(screen, R.id.tv_points_to_give_count));
        // Tapping the privacy row makes this recognition private, as the post's "privacy" field
        // confirms.
        screen.findViewById(R.id.ll_cb_privacy).performClick();
        screen.findViewById(R.id.tv_send).performClick();

        // The backend starts with 11 posts, so reaching 12 means this send was stored.
        waitUntil("the post", () -> posts() == 12);
        JsonObject post = lastPost();
        // Recipient ids follow the order in which the tokens were chosen: Isla (9) before Jonas
        // (10).
        assertEquals("[\"9\",\"10\"]", post.get("to_ids").toString());
        assertEquals(30, post.get("points").getAsInt());
        assertEquals("13", post.get("company_tag_id").getAsString());
        assertEquals("[\"21\",\"27\"]", post.get("skill_ids").toString());
        // Pins the backend data: the seventh skill entry must be Mentoring, so a change there
        // fails here rather than at the skill id check.
        assertEquals("Mentoring", backend.state().getAsJsonArray("skills").get(6).getAsJsonObject().get("name").getAsString());
        assertEquals("private", post.get("privacy").getAsString());
        assertEquals("android", post.get("source").getAsString());
        // The @Chloe mention is stored as a link to user 3, the id behind Chloe Nguyen.
        assertEquals("Thanks <a href=\"/users/3\">@Chloe Nguyen</a> for the launch", post.get("message").getAsString());
        // The admin is user 1, and 1,000 minus 60 is 940. Each recipient's redemption balance
        // gains 30: 5,200 becomes 5,230 for Isla and 800 becomes 830 for Jonas.
        assertEquals(940, balance("1", "giving_balance"));
        assertEquals(5230, balance("9", "redemption_balance"));
        assertEquals(830, balance("10", "redemption_balance"));
        // After a send from the drawer, the screen stays open and resets. The recipient count
        // returning to 0 marks that reset.
        waitUntil("the form ready for another", () -> text(screen, R.id.tv_recipient_count).equals("0"));
        waitUntil("the refreshed balance", () -> text(screen, R.id.tv_points_to_give_count).equals("940"));

        // The next recognition starts from a clear form: public, with no core value.
        choose(screen, "Jonas", "Jonas Weber", false);
        write(screen, "Again");
        points(screen, "10");
        screen.findViewById(R.id.tv_send).performClick();
        waitUntil("the second post", () -> posts() == 13);
        assertEquals("public", lastPost().get("privacy").getAsString());
        // Either form of "no core value" is accepted: the field is absent, or it is present as
        // JSON null.
        assertTrue(!lastPost().has("company_tag_id") || lastPost().get("company_tag_id").isJsonNull());
    }

    @Test
    public void sendingFromTheFeedsButtonReturnsToTheFeed() throws Exception {
        Activity feed = signInToHome(USER);
        feed.findViewById(R.id.fab).performClick();
        SendRecognitionActivity screen = start(nextStartedActivity(feed));
        waitUntil("the giving balance", () -> text(screen, R.id.tv_points_to_give_count).equals("100"));
        choose(screen, "Jonas", "Jonas Weber", false);
        write(screen, "Thank you");
        // No amount is typed, yet 10 points move: Isla's giving balance goes from 100 to 90 and
        // Jonas's redemption balance from 800 to 810.
        screen.findViewById(R.id.tv_send).performClick();

        // Opened from the feed, the screen finishes with RESULT_OK and an extra asking the feed to
        // refresh its posts, instead of resetting as in the drawer case.
        waitUntil("the screen to close", screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("refreshActivityFeedPosts", false));
        assertTrue("no core value chosen", lastPost().get("company_tag_id").isJsonNull());
        assertEquals(90, balance("9", "giving_balance"));
        assertEquals(810, balance("10", "redemption_balance"));
    }

    @Test
    public void theFormShowsEachCheckAsTheCodeDoes() throws Exception {
        // Two recipients against a 100-point balance make every check reachable: missing recipient
        // and comment, a zero or empty amount, too large an amount, and the three-skill cap.
        SendRecognitionActivity screen = open(USER, "100");
        screen.findViewById(R.id.tv_send).performClick();
        assertEquals(View.VISIBLE, visibility(screen, R.id.tv_error_add_one_recipient));
        assertEquals(screen.getString(R.string.recognation_user_not_selected_msg), text(screen, R.id.tv_error_add_one_recipient));
        assertEquals(View.VISIBLE, visibility(screen, R.id.tv_error_comment_not_entered));

        choose(screen, "Jonas", "Jonas Weber", false);
        choose(screen, "Alice", "Alice Morgan", false);
        write(screen, "Thank you both");
        // Resolved errors turn INVISIBLE, not GONE, so showing them as GONE would fail these
        // checks.
        assertEquals(View.INVISIBLE, visibility(screen, R.id.tv_error_add_one_recipient));
        assertEquals(View.INVISIBLE, visibility(screen, R.id.tv_error_comment_not_entered));
        // A zero amount counts as no amount unless the company allows zero-point recognition, as
        // the test below shows.
        points(screen, "0");
        assertEquals(View.VISIBLE, visibility(screen, R.id.tv_error_enter_an_amount));
        assertFalse(screen.findViewById(R.id.tv_send).isEnabled());
        points(screen, "");
        assertEquals(View.VISIBLE, visibility(screen, R.id.tv_error_enter_an_amount));
        assertFalse(screen.findViewById(R.id.tv_send).isEnabled());
        // 60 each for two recipients is 120, and 100 minus 120 shows as -20, which disables send.
        points(screen, "60");
        assertEquals("120", text(screen, R.id.tv_poins_total_count));
        assertEquals("-20", text(screen, R.id.tv_points_to_give_count));
        assertEquals(View.VISIBLE, visibility(screen, R.id.tv_error_insufficient_balance));
        assertFalse(screen.findViewById(R.id.tv_send).isEnabled());

        TokenCompleteTextView<?> skills = screen.findViewById(R.id.tokenautocomplete_skills);
        choose(screen, "Java", "Java", true);
        choose(screen, "Design", "Design", true);
        choose(screen, "Leadership", "Leadership", true);
        // After three skills the field takes no more typing, so the appended text leaves the
        // completion empty and the token count stays at 3.
        skills.append("Negotiation");
        assertEquals("a fourth skill can't be typed", "", skills.currentCompletionText());
        assertEquals(3, skills.getObjects().size());

        // 50 each uses exactly the 100-point balance. That is allowed and leaves 0 to give.
        points(screen, "50");
        assertEquals(View.INVISIBLE, visibility(screen, R.id.tv_error_insufficient_balance));
        screen.findViewById(R.id.tv_send).performClick();
        waitUntil("the post", () -> posts() == 12);
        // Skill ids keep the order in which they were chosen: Java, Design, Leadership.
        assertEquals("[\"21\",\"24\",\"23\"]", lastPost().get("skill_ids").toString());
        assertEquals(0, balance("9", "giving_balance"));
    }

    @Test
    public void zeroPointsAreSentOnlyWhereTheCompanyAllowsThem() throws Exception {
        // The company setting is changed in the backend before the screen opens, so it is already
        // in place when the screen asks for it.
        backend.state().getAsJsonObject("company").getAsJsonObject("settings").addProperty("allow_zero_point_recognition", true);
        SendRecognitionActivity screen = open(USER, "100");
        choose(screen, "Jonas", "Jonas Weber", false);
        write(screen, "Nice one");
        points(screen, "0");
        assertEquals(View.INVISIBLE, visibility(screen, R.id.tv_error_enter_an_amount));
        screen.findViewById(R.id.tv_send).performClick();
        waitUntil("the post", () -> posts() == 12);
        assertEquals(0, lastPost().get("points").getAsInt());
        // A zero-point post moves no points, so the sender keeps all 100.
        assertEquals(100, balance("9", "giving_balance"));
    }

    @Test
    public void aSendTheServerRefusesShowsItsMessageAndCanBeRetried() throws Exception {
        SendRecognitionActivity screen = open(USER, "100");
        choose(screen, "Jonas", "Jonas Weber", false);
        write(screen, "Thank you");
        // Marking Jonas (user 10) inactive after he was chosen means the server refuses the send,
        // not the form.
        record("users", "10").addProperty("status", "inactive");
        screen.findViewById(R.id.tv_send).performClick();

        // Both conditions are needed: a dialog can be the latest one before it is the error dialog
        // with its content view.
        waitUntil("the error", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.t_error_dlg_content) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("A recipient can't be recognized", ((TextView) dialog.findViewById(R.id.t_error_dlg_content)).getText().toString());
        // Send is enabled again for a retry, and nothing was stored or moved: there are still 11
        // posts and 100 points.
        assertTrue(screen.findViewById(R.id.tv_send).isEnabled());
        assertEquals(11, posts());
        assertEquals(100, balance("9", "giving_balance"));
    }

    @Test
    public void aMentionSearchStartedDuringARecipientSearchFillsTheMentionList() throws Exception {
        SendRecognitionActivity screen = open(ADMIN, "1,000");
        ((TextView) screen.findViewById(R.id.tokenautocomplete_coworkers)).append("Isla");
        write(screen, "Thanks @Jonas");
        tapRow(screen.findViewById(R.id.rv_send_recogn_mentions_comment), R.id.t_user_name, "Jonas Weber");
        RecyclerView recipients = screen.findViewById(R.id.rv_recipients);
        // The recipients list may never have received an adapter, so a null adapter counts as
        // empty too.
        assertTrue(recipients.getAdapter() == null || recipients.getAdapter().getItemCount() == 0);
    }
}
