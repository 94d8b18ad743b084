/*
 * Drives the activity feed screen under Robolectric against the backend fixture. Each test signs
 * in, starts FeedsActivity, waits for the RecyclerView to fill, and then checks card texts,
 * paging, filters, search, profile taps and the new-posts banner. The shared helpers of
 * FeedScreens do the sign-in, waiting and row reading, while the private helpers here click spans,
 * pick drawer rows and type searches. Tests change the backend with addPosts or newest before the
 * step that makes the screen fetch again, so the change shows on the next load.
 */
package com.draravan.app.feed;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.activities.FeedsActivity;
import com.draravan.app.activities.SendRecognitionActivity;
import com.draravan.app.activities.UserProfileActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FeedTest extends FeedScreens {

    @Test
    public void theFeedShowsThePostsNewestFirstWithTheirCardsPagesAndRefreshes() throws Exception {
        // The 55 added posts plus the ten seeded ones make 65, so with pages of 50 the second page
        // holds 15 and a third page holds none.
        addPosts(55);
        FeedsActivity feeds = start(signIn(USER));
        RecyclerView list = feeds.findViewById(R.id.rv_feeds);
        waitForPosts(list, 50);
        // The ten seeded posts come first in the server's order, and the eleventh row is the first
        // added post, 1000. The added ids run up from 1000, so the 55th is 1000 + 54 = 1054.
        assertEquals(Arrays.asList("206", "201", "202", "203", "221", "204", "205", "220", "208", "222", "1000"),
                ids(list).subList(0, 11));
        // Row 1 is a recognition card: its header joins the sender, the first recipient and a
        // count of the other recipients.
        assertEquals("Alice Morgan recognized Isla Brown and 1 other", text(list, 1, R.id.recognition_post_user_info));
        assertEquals("+25 pts", text(list, 1, R.id.tv_feed_pts));
        assertEquals("Thank you for shipping the release checklist a day early. The whole launch went smoothly because of it.",
                text(list, 1, R.id.expandable_text));
        assertEquals("Teamwork", text(list, 1, R.id.tv_feed_tag));
        assertEquals("Java", text(list, 1, R.id.tv_skill_tag));
        assertEquals("2 Comments", text(list, 1, R.id.tv_feed_comments_count));
        assertEquals("2 High Fives", text(list, 1, R.id.tv_feed_high_five_count));
        // Row 4 is a redemption card, which puts its header in a different view than a recognition
        // card does.
        assertEquals("Emma Schultz redeemed Acme Hoodie", text(list, 4, R.id.redemption_post_user_info));

        // Scrolling to the end asks for page 2, which raises the count from 50 to 50 + 15 = 65.
        scrollToEnd(list);
        waitForPosts(list, 65);
        assertEquals("1054", ids(list).get(64));
        scrollToEnd(list); // page 3 is empty: nothing more
        // The count must stay at 65 after the second scroll, because the empty third page adds no
        // rows.
        waitUntil("paging to stop", () -> ids(list).size() == 65);

        // Post 1054 is made the newest first, so after the pull the first row tells whether the
        // list was refetched. A refetch also drops back to one page of 50.
        newest("1054");
        pullToRefresh(feeds.findViewById(R.id.swipeRefreshLayout));
        waitUntil("the refreshed feed", () -> ids(list).size() == 50 && ids(list).get(0).equals("1054"));
    }

    @Test
    public void eachFilterShowsWhatItsNameSays() throws Exception {
        FeedsActivity feeds = start(signIn(USER));
        RecyclerView list = feeds.findViewById(R.id.rv_feeds);
        waitForPosts(list, 10);
        Spinner filter = feeds.findViewById(R.id.spn_filter);
        List<List<String>> expected = Arrays.asList(
                Arrays.asList("206", "201", "202", "203", "204", "205", "208"),
                Arrays.asList("221", "220", "222"),
                // Isla follows Alice, Emma, Jonas and Mia: their posts and the posts to them
                Arrays.asList("206", "201", "202", "203", "221", "204", "208"),
                Arrays.asList("206", "201", "202", "203", "221", "204", "205", "220", "208", "222"));
        for (int i = 0; i < expected.size(); i++) {
            List<String> posts = expected.get(i);
            // The loop selects spinner positions 1, 2, 3 and then 0, so the expected lists are in
            // that order. The full feed at position 0 is checked last, after the screen has left
            // it. Passing false selects the position without animation.
            filter.setSelection((i + 1) % 4, false);
            letTheFeedReload();
            waitUntil("filter " + i, () -> ids(list).equals(posts));
        }
    }

    @Test
    public void searchFindsPostsByMessageSenderOrRecipientAndCancellingReturnsToTheFeed() throws Exception {
        FeedsActivity feeds = start(signIn(USER));
        RecyclerView list = feeds.findViewById(R.id.rv_feeds);
        waitForPosts(list, 10);
        // The search field has to be opened before search can type into it.
        feeds.findViewById(R.id.action_serach).performClick();
        // This word occurs only in the message of post 202, which shows that messages are
        // searched.
        search(feeds, "checkout");
        waitUntil("the message match", () -> ids(list).equals(Arrays.asList("202")));
        // The term is in lowercase and matches one post by its sender and one by a recipient, so
        // the matching of names must ignore case.
        search(feeds, "chloe");
        waitUntil("the sender and recipient matches", () -> ids(list).equals(Arrays.asList("203", "208")));
        // With no match the list must be empty and the screen must show its no-results text
        // instead.
        search(feeds, "zebra");
        TextView empty = feeds.findViewById(R.id.tv_no_data_msg);
        waitUntil("the empty state", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals("No results found.", empty.getText().toString());
        assertEquals(0, ids(list).size());

        ((View) feeds.getSearchText().getParent()).findViewById(R.id.cancel_search_text).performClick();
        // Cancelling the search makes the feed reload. The wait lets that reload run before the
        // first page is checked and the empty-state text is expected to be gone.
        letTheFeedReload();
        waitForPosts(list, 10);
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void namesAndPicturesOpenProfilesAndASentRecognitionRefreshesTheFeed() throws Exception {
        FeedsActivity feeds = start(signIn(USER));
        RecyclerView list = feeds.findViewById(R.id.rv_feeds);
        waitForPosts(list, 10);
        // laidOut forces a layout, because otherwise findViewHolderForAdapterPosition can return
        // no holder for row 1.
        View card = laidOut(list).findViewHolderForAdapterPosition(1).itemView;
        card.findViewById(R.id.i_feed_sender).performClick();
        // The sender's picture opens that coworker's profile. At 110 the recipient who is the
        // signed-in user, user 9, opens with the message CurrentUser.
        assertProfile(nextStartedActivity(feeds), "1", "Coworker");
        clickSpan(card.findViewById(R.id.recognition_post_user_info), "Isla Brown");
        assertProfile(nextStartedActivity(feeds), "9", "CurrentUser");
        // The redemption card at row 4 opens the profile of the user who redeemed, with the same
        // Coworker message.
        laidOut(list).findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.i_feed_redeem_user).performClick();
        assertProfile(nextStartedActivity(feeds), "5", "Coworker");

        // The button starts SendRecognitionActivity with an extra that names this screen, so that
        // activity can ask the feed to refresh.
        feeds.findViewById(R.id.fab).performClick();
        Intent send = nextStartedActivity(feeds);
        assertEquals(SendRecognitionActivity.class.getName(), send.getComponent().getClassName());
        assertEquals("refreshActivityFeedPosts", send.getStringExtra("redicectingFromScreen"));
        // Send recognition creates the post on the server and answers that the feed needs refreshing
        addPosts(1);
        newest("1000");
        // Delivering the result with the refresh flag stands in for the return from sending. The
        // post added just before is then the one the refetch puts on top.
        shadowOf(feeds).receiveResult(send, Activity.RESULT_OK, new Intent().putExtra("refreshActivityFeedPosts", true));
        // 11 rows means the ten seeded posts plus the one new post, with the new one first.
        waitUntil("the new post on top", () -> ids(list).size() == 11 && ids(list).get(0).equals("1000"));
    }

    @Test
    public void postsThatArriveMeanwhileShowUnderTheNewPostsBanner() throws Exception {
        FeedsActivity feeds = start(signIn(USER));
        waitForPosts(feeds.findViewById(R.id.rv_feeds), 10);
        addPosts(1);
        newest("1000");
        // Opening the feed again from the drawer first shows the stored list, which still starts
        // with 206. The banner appears because the server now has a newer post.
        FeedsActivity again = start(fromDrawer(feeds, "Activity Feed"));
        RecyclerView list = again.findViewById(R.id.rv_feeds);
        TextView banner = again.findViewById(R.id.t_new_posts);
        waitUntil("the banner", () -> banner.getVisibility() == View.VISIBLE);
        assertEquals("New posts", banner.getText().toString());
        assertEquals("206", ids(list).get(0));
        banner.performClick();
        // The banner click shows a progress dialog while stored posts load, and the reload is let
        // run only after that dialog closes.
        waitUntil("the stored posts", () -> !again.progressDlg.isShowing());
        letTheFeedReload();
        waitUntil("the new post on top", () -> ids(list).size() == 11 && ids(list).get(0).equals("1000"));
    }

    /**
     * Checks which activity the profile intent targets, together with its user_id and message
     * extras.
     */
    private static void assertProfile(Intent profile, String userId, String whose) {
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(userId, profile.getStringExtra("user_id"));
        assertEquals(whose, profile.getStringExtra("message"));
    }

    /** Taps the words in the text as LinkMovementMethod would: their ClickableSpan is clicked. */
    private static void clickSpan(TextView view, String words) {
        // The cast holds only when the view's text was set as a Spanned; plain text makes it throw
        // and the test fails.
        Spanned text = (Spanned) view.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            // A span is chosen only when the text it covers equals the words exactly. The first
            // such span is clicked and the search stops there.
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals(words)) {
                span.onClick(view);
                return;
            }
        }
        // No span covered the words, so the failure message carries the whole text to show what
        // was there.
        throw new AssertionError("No link " + words + " in " + text);
    }

    /** Picks the drawer's row with the title, and returns the intent it starts. */
    private static Intent fromDrawer(Activity activity, String title) {
        // The intent is returned rather than started, so the caller decides when to start the
        // activity.
        drawerRow(activity, title).performClick();
        return nextStartedActivity(activity);
    }

    private static void search(FeedsActivity feeds, String word) {
        EditText field = feeds.getSearchText();
        // The text is set first, and the search action then goes through the field's editor action
        // handling, as the keyboard's search key would send it.
        field.setText(word);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

}
