/*
 * Tests the comments screen of post 201, opened from its feed card: a comment with an @-mention
 * picked from suggestions, editing and deleting one's own comment, and the refusals for a blank
 * comment and for changing another user's comment. Assertions read both the rendered rows and the
 * backend record of the post's comments. The list holds one leading row before the comments, so
 * comment i is shown at row i + 1.
 */
package com.draravan.app.post;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.activities.CommentsHighFivesActivity;
import com.draravan.app.activities.FeedsActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CommentsTest extends PostAreaTest {

    /**
     * This reads the post's live backend record, so a call made after a change sees the updated
     * comments.
     */
    private static JsonArray comments(String postId) {
        return record("posts", postId).getAsJsonArray("comments");
    }

    /**
     * Clicks the card's comment icon, starts the screen it opened, and lets its delayed steps run
     * before anything is read.
     */
    private static CommentsHighFivesActivity openComments(FeedsActivity feeds, String postId) {
        card(feeds, postId).findViewById(R.id.tv_feed_cmnt_icon).performClick();
        CommentsHighFivesActivity screen = opened(feeds);
        settle();
        return screen;
    }

    private static RecyclerView list(Activity screen) {
        return (RecyclerView) screen.findViewById(R.id.rv_commented_users);
    }

    private static CharSequence text(View row) {
        return ((TextView) row.findViewById(R.id.expandable_text)).getText();
    }

    @Test
    public void aCommentWithAMentionIsSavedAndShownAsALinkToThatUser() throws Exception {
        FeedsActivity feeds = feed(USER);
        CommentsHighFivesActivity screen = openComments(feeds, "201");
        EditText box = (EditText) screen.findViewById(R.id.etAddComment);

        // Typing "@jon" one character at a time is what brings up the mention suggestions; the
        // first one is picked below.
        type(box, "Thanks @jon");
        RecyclerView suggestions = (RecyclerView) screen.findViewById(R.id.rv_add_comment);
        waitUntil("the mention suggestions", () -> suggestions.getAdapter() != null && suggestions.getAdapter().getItemCount() > 0);
        row(suggestions, 0).findViewById(R.id.fl_sel_usr).performClick();
        // Typing goes on at the cursor, after the picked mention.
        type(box, "for the review");
        screen.findViewById(R.id.tvCommentIcon).performClick();
        // Four rows: the leading row plus three comments, with the new comment last at row 3 and
        // at index 2 in the backend array.
        waitUntil("the new comment", () -> list(screen).getAdapter().getItemCount() == 4);

        JsonObject saved = comments("201").get(2).getAsJsonObject();
        assertEquals("9", saved.get("from_id").getAsString());
        // The mention is stored as an anchor to /users/10 carrying the display name, and it is
        // rendered as a URLSpan covering just that name.
        assertEquals("Thanks <a href=\"/users/10\">@Jonas Weber</a> for the review", saved.get("message").getAsString());
        Spanned shown = (Spanned) text(row(list(screen), 3));
        assertEquals("Thanks @Jonas Weber for the review", shown.toString());
        URLSpan link = shown.getSpans(0, shown.length(), URLSpan.class)[0];
        assertEquals("/users/10", link.getURL());
        assertEquals("@Jonas Weber", shown.subSequence(shown.getSpanStart(link), shown.getSpanEnd(link)).toString());
        assertEquals("3 Comments", ((TextView) screen.findViewById(R.id.tv_comments_count)).getText().toString());

        screen.onBackPressed();
        // Robolectric does not deliver activity results on its own, so the screen's result is
        // handed to the feed here, and the card's count is then read from that result.
        shadowOf(feeds).receiveResult(screen.getIntent(), Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertEquals("3 Comments", ((TextView) card(feeds, "201").findViewById(R.id.tv_feed_comments_count)).getText().toString());
    }

    @Test
    public void oneEditsAndDeletesOnesOwnComment() throws Exception {
        FeedsActivity feeds = feed(USER);
        CommentsHighFivesActivity screen = openComments(feeds, "201");
        // Row 1 is comment 0, which belongs to someone else, so its more icon is INVISIBLE; row 2
        // is the user's own comment 1.
        assertEquals(View.INVISIBLE, row(list(screen), 1).findViewById(R.id.tv_feed_more_icon).getVisibility());

        row(list(screen), 2).findViewById(R.id.tv_feed_more_icon).performClick();
        screen.findViewById(R.id.tv_edit_cmnt_icon).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        EditText box = (EditText) edit.findViewById(R.id.edt_comment);
        assertEquals("Thank you, Alice!", box.getText().toString().trim());
        box.setText("Thank you so much, Alice!");
        edit.findViewById(R.id.tvSend).performClick();
        waitUntil("the edited comment", () -> text(row(list(screen), 2)).toString().equals("Thank you so much, Alice!"));
        // The edit lands on index 1 of the backend array, the comment shown at row 2.
        assertEquals("Thank you so much, Alice!", comments("201").get(1).getAsJsonObject().get("message").getAsString());

        row(list(screen), 2).findViewById(R.id.tv_feed_more_icon).performClick();
        screen.findViewById(R.id.tv_delete_cmnt_icon).performClick();
        // Two rows remain, the leading row and one comment, and the header switches to the
        // singular "1 Comment".
        waitUntil("the comment gone", () -> list(screen).getAdapter().getItemCount() == 2);
        assertEquals(1, comments("201").size());
        assertEquals("1 Comment", ((TextView) screen.findViewById(R.id.tv_comments_count)).getText().toString());
    }

    @Test
    public void anEmptyCommentIsNotSentAndOthersCommentsCannotBeChanged() throws Exception {
        FeedsActivity feeds = feed(USER);
        CommentsHighFivesActivity screen = openComments(feeds, "201");
        // Three spaces count as blank, and the toast is asserted straight away without any wait.
        type((EditText) screen.findViewById(R.id.etAddComment), "   ");
        screen.findViewById(R.id.tvCommentIcon).performClick();
        assertEquals("Message can't be blank.", ShadowToast.getTextOfLatestToast());

        ProgressBar progress = (ProgressBar) screen.findViewById(R.id.pgr_bar);
        // The activity method is called directly for comment 301, another user's comment that the
        // UI offers no edit for, so the refusal comes back from the server.
        screen.updateComment(progress, "201", "301", "Changed by someone else");
        waitUntil("the refusal", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("You can only change your own comments",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.t_error_dlg_content)).getText().toString());
        // The first dialog is dismissed first; otherwise the next wait, which only checks that the
        // latest dialog is showing, would pass at once.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_error_dlg_cancel).performClick();
        screen.deleteComment(progress, "201", "301");
        waitUntil("the second refusal", () -> ShadowDialog.getLatestDialog().isShowing());
        // Both comments survive, and the other user's first comment keeps its original markup.
        assertEquals(2, comments("201").size());
        assertEquals("<p>Well deserved, both of you!</p>", comments("201").get(0).getAsJsonObject().get("message").getAsString());
    }
}
