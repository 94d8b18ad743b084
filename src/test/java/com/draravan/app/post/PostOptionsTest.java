/*
 * Tests the options bar on feed cards: flagging a post with a reason, one flag per user, the
 * sender or an admin switching privacy, and the refusals when another user tries to edit a post or
 * change its privacy. The bar is opened from the card's more icon and its views are looked up on
 * the activity, so they read as null once it closes. Direct calls to the activity's flag and
 * privacy methods and to PostsService reach server checks for actions the UI hides or disables.
 */
package com.draravan.app.post;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.activities.FeedsActivity;
import com.draravan.app.network.PostsService;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The post's options bar: flag, privacy, and who gets which option. */
public class PostOptionsTest extends PostAreaTest {

    /** Opens the options bar of a post's card. */
    private static void options(FeedsActivity feeds, String postId) {
        tap(card(feeds, postId).findViewById(R.id.tv_feed_more_icon));
    }

    /** A click, and one frame for the views it shows (well under the feed's one-second reload). */
    private static void tap(View view) {
        view.performClick();
        // A short idle instead of settle's two seconds, so the bar is checked before the feed
        // reload closes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static TextView option(FeedsActivity feeds, int id) {
        // Looked up on the activity, so this is null once the bar is gone.
        return (TextView) feeds.findViewById(id);
    }

    private static String errorShown() {
        // The dialog must be showing and contain the error text view, so any other dialog does not
        // count.
        waitUntil("an error dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.t_error_dlg_content) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.t_error_dlg_content)).getText().toString();
    }

    @Test
    public void aFlagWithItsReasonIsRecordedAndTheFlagOptionThenOff() throws Exception {
        FeedsActivity feeds = feed(USER);
        options(feeds, "201");
        tap(option(feeds, R.id.tv_flag_post_icon));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_comment)).setText("Mentions a customer by name.");
        tap(dialog.findViewById(R.id.tv_okay));
        // The live flags array of the record, polled by the wait below.
        JsonArray flags = record("posts", "201").getAsJsonArray("flags");
        waitUntil("the flag", () -> flags.size() == 1);
        assertEquals("9", flags.get(0).getAsJsonObject().get("user_id").getAsString());
        assertEquals("Mentions a customer by name.", flags.get(0).getAsJsonObject().get("message").getAsString());

        waitUntil("the options bar closed", () -> option(feeds, R.id.tv_flag_post_icon) == null);
        options(feeds, "201");
        // After flagging, the flag option is still present but disabled.
        assertFalse(option(feeds, R.id.tv_flag_post_icon).isEnabled());
    }

    @Test
    public void aPostIsFlaggedOnlyOncePerUser() throws Exception {
        // Signs in as a user whose flag is already recorded on post 204.
        FeedsActivity feeds = feed("jonas.weber@acme.example");
        options(feeds, "204");
        assertFalse(option(feeds, R.id.tv_flag_post_icon).isEnabled());

        // The activity method is called directly, bypassing the disabled option, so the server's
        // duplicate check answers.
        feeds.flagPost("204", "Again.");
        assertEquals("You have already flagged this post.", errorShown());
        // Still only the one earlier flag.
        assertEquals(1, record("posts", "204").getAsJsonArray("flags").size());
    }

    @Test
    public void theSenderMakesAPrivatePostPublicAndTheFeedShowsIt() throws Exception {
        FeedsActivity feeds = feed(USER);
        options(feeds, "204");
        // "⊗" shows while the post is private and "⊕" once it is public, as the before and after
        // checks here show.
        assertEquals("⊗", option(feeds, R.id.tv_visibility_post_icon).getText().toString());
        tap(option(feeds, R.id.tv_visibility_post_icon));
        waitUntil("the post public", () -> "public".equals(record("posts", "204").get("privacy").getAsString()));

        waitUntil("the options bar closed", () -> option(feeds, R.id.tv_visibility_post_icon) == null);
        options(feeds, "204");
        assertEquals("⊕", option(feeds, R.id.tv_visibility_post_icon).getText().toString());
    }

    @Test
    public void anAdminChangesTheSendersPrivacy() throws Exception {
        FeedsActivity feeds = feed(ADMIN);
        options(feeds, "205");
        // An admin who is not the sender gets no edit option but can still change privacy.
        assertEquals(View.GONE, option(feeds, R.id.tv_edit_post_icon).getVisibility());
        tap(option(feeds, R.id.tv_visibility_post_icon));
        waitUntil("the post private", () -> "private".equals(record("posts", "205").get("privacy").getAsString()));
        waitUntil("the options bar closed", () -> option(feeds, R.id.tv_visibility_post_icon) == null);
        options(feeds, "205");
        assertEquals("⊗", option(feeds, R.id.tv_visibility_post_icon).getText().toString());
    }

    @Test
    public void othersCanNeitherEditNorChangeThePrivacyOfAPost() throws Exception {
        FeedsActivity feeds = feed(USER);
        options(feeds, "201");
        assertEquals(View.GONE, option(feeds, R.id.tv_edit_post_icon).getVisibility());
        assertEquals(View.GONE, option(feeds, R.id.tv_visibility_post_icon).getVisibility());

        // Called directly because the option is hidden for this user; the server refuses.
        feeds.privacyPost("201");
        assertEquals("Only the sender or an admin can change the privacy of this post", errorShown());
        assertEquals("public", record("posts", "201").get("privacy").getAsString());

        // call runs the PostsService request under the name given, and its result is compared with
        // the server's refusal text.
        assertEquals("Only the sender can edit this recognition",
                call("UPDATE_POST", () -> new PostsService(feeds).updateFeedMessage("201", "Not mine to change")));
        // The message is unchanged and still begins with its original markup.
        assertTrue(record("posts", "201").get("message").getAsString().startsWith("<p>Thank you for shipping"));
    }
}
