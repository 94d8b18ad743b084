/*
 * Tests editing post 204's message through its card's options: the edit screen opens with the
 * current text, a mention picked at the end is saved as a link, and a later edit of the plain text
 * keeps that link. Each save waits for the screen to finish and then passes its result to the
 * feed, so the card shows the new text. The stored message is read straight from the backend
 * record.
 */
package com.draravan.app.post;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.activities.CommentsHighFivesActivity;
import com.draravan.app.activities.FeedsActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditPostTest extends PostAreaTest {

    /**
     * Opens the card's options bar, picks edit, starts the screen it opened, and lets its delayed
     * steps run.
     */
    private static CommentsHighFivesActivity openEdit(FeedsActivity feeds, String postId) {
        card(feeds, postId).findViewById(R.id.tv_feed_more_icon).performClick();
        feeds.findViewById(R.id.tv_edit_post_icon).performClick();
        CommentsHighFivesActivity screen = opened(feeds);
        settle();
        return screen;
    }

    /** Saves the edit and hands the screen's result back to the feed, as the system would. */
    private static void save(FeedsActivity feeds, CommentsHighFivesActivity screen) {
        screen.findViewById(R.id.tv_send).performClick();
        // The screen sets its result before finishing, so the wait ensures there is a result
        // intent to forward.
        waitUntil("the edit saved", screen::isFinishing);
        shadowOf(feeds).receiveResult(screen.getIntent(), Activity.RESULT_OK, shadowOf(screen).getResultIntent());
    }

    private static String message() {
        return record("posts", "204").get("message").getAsString();
    }

    @Test
    public void theSenderEditsTheMessageAndItsMentionsAreKept() throws Exception {
        FeedsActivity feeds = feed(USER);
        CommentsHighFivesActivity screen = openEdit(feeds, "204");
        EditText box = (EditText) screen.findViewById(R.id.edt_feed_desc);
        assertEquals("Mia spotted a privacy problem in the customer export and raised it straight away.", box.getText().toString().trim());

        // type inserts at the selection end, so the cursor is moved to the end of the trimmed text
        // first; otherwise the words would go in wherever the cursor sat.
        box.setSelection(box.getText().toString().trim().length());
        type(box, " Thanks @mia");
        RecyclerView suggestions = (RecyclerView) screen.findViewById(R.id.rv_post_edit_mentions_comment);
        waitUntil("the mention suggestions", () -> suggestions.getAdapter() != null && suggestions.getAdapter().getItemCount() > 0);
        row(suggestions, 0).findViewById(R.id.fl_sel_usr).performClick();
        save(feeds, screen);
        // startsWith leaves whatever follows the mention unchecked.
        assertTrue(message(), message().startsWith("Mia spotted a privacy problem in the customer export and raised it straight away."
                + " Thanks <a href=\"/users/13\">@Mia Rossi</a>"));
        Spanned shown = (Spanned) ((TextView) card(feeds, "204").findViewById(R.id.expandable_text)).getText();
        assertTrue(shown.toString(), shown.toString().startsWith("Mia spotted a privacy problem in the customer export and raised it straight away. Thanks @Mia Rossi"));
        assertEquals("/users/13", shown.getSpans(0, shown.length(), URLSpan.class)[0].getURL());

        screen = openEdit(feeds, "204");
        box = (EditText) screen.findViewById(R.id.edt_feed_desc);
        // The words are replaced inside the Editable itself, away from the mention, to show that
        // reopening and saving do not lose the link.
        int at = box.getText().toString().indexOf("straight away");
        box.getText().replace(at, at + "straight away".length(), "at once");
        save(feeds, screen);
        assertTrue(message(), message().startsWith("Mia spotted a privacy problem in the customer export and raised it at once."
                + " Thanks <a href=\"/users/13\">@Mia Rossi</a>"));
    }
}
