/*
 * Tests high fives on posts: from a feed card, from the high-fivers list opened from the count,
 * and on a post with several recipients, which asks for consent first. Each checks the backend
 * records (the post's high_five_ids, the giver's giving_balance, a recipient's redemption_balance)
 * and waits until the session's cached balance matches. A second high five sent through the
 * activity's method is refused and takes no more points.
 */
package com.draravan.app.post;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.draravan.app.R;
import com.draravan.app.activities.CommentsHighFivesActivity;
import com.draravan.app.activities.FeedsActivity;
import com.draravan.app.datamodels.YeiSessionData;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HighFiveTest extends PostAreaTest {

    @Test
    public void aHighFiveFromTheFeedPaysTheRecipientsAndShowsOnTheCard() throws Exception {
        FeedsActivity feeds = feed(USER);
        // The recipient's balance is captured first, because only the change of +5 is asserted.
        long jonas = balance("10", "redemption_balance");
        card(feeds, "201").findViewById(R.id.tv_feed_high_five_icon).performClick();
        waitUntil("the new count", () -> text(card(feeds, "201"), R.id.tv_feed_high_five_count).equals("3 High Fives"));

        assertTrue(strings(record("posts", "201"), "high_five_ids").contains("9"));
        // One recipient costs 5 points: the giver goes from 100 to 95.
        assertEquals(95, balance("9", "giving_balance"));
        assertEquals(jonas + 5, balance("10", "redemption_balance"));
        waitForBalanceShown(95);
        // The card's icon loses its click listener, so the same post cannot be high-fived twice
        // from it.
        assertFalse(card(feeds, "201").findViewById(R.id.tv_feed_high_five_icon).hasOnClickListeners());
    }

    @Test
    public void theHighFiversAreListedWithFollowTogglesAndTheListTakesANewHighFive() throws Exception {
        FeedsActivity feeds = feed(USER);
        card(feeds, "201").findViewById(R.id.tv_feed_high_five_count).performClick();
        CommentsHighFivesActivity screen = opened(feeds);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_high_fived_users);
        // Row 0 is the leading row; rows 1 and 2 are the two earlier high-fivers, one not yet
        // followed and one already followed.
        assertEquals("Chloe Nguyen", text(row(list, 1), R.id.tv_user_name));
        assertEquals("Follow", text(row(list, 1), R.id.tv_follow_unfollow_text));
        assertEquals("Unfollow", text(row(list, 2), R.id.tv_follow_unfollow_text));

        row(list, 1).findViewById(R.id.tv_follow_unfollow_icon).performClick();
        waitUntil("following Chloe", () -> text(row(list, 1), R.id.tv_follow_unfollow_text).equals("Unfollow"));
        row(list, 2).findViewById(R.id.tv_follow_unfollow_icon).performClick();
        waitUntil("not following Emma", () -> text(row(list, 2), R.id.tv_follow_unfollow_text).equals("Follow"));
        // Following and unfollowing from this list change user 9's following in the backend: "3"
        // is added and "5" is removed.
        assertTrue(strings(record("users", "9"), "following").contains("3"));
        assertFalse(strings(record("users", "9"), "following").contains("5"));

        // The list screen's button high-fives the post; the new row 3 is oneself, so it has no
        // follow toggle.
        screen.findViewById(R.id.fab).performClick();
        waitUntil("the new high fiver", () -> list.getAdapter().getItemCount() == 4);
        assertEquals("Isla Brown", text(row(list, 3), R.id.tv_user_name));
        assertEquals(View.GONE, row(list, 3).findViewById(R.id.ll_follow_unfollow).getVisibility());
        assertTrue(strings(record("posts", "201"), "high_five_ids").contains("9"));
        waitForBalanceShown(95);
    }

    @Test
    public void aHighFiveToSeveralPeopleAsksForConsentAndASecondOneIsRefused() throws Exception {
        FeedsActivity feeds = feed(USER);
        card(feeds, "203").findViewById(R.id.tv_feed_high_five_icon).performClick();
        Dialog consent = consentDialog();
        // Post 203 has three recipients at 5 points each, 3 × 5 = 15.
        assertEquals("You are about to high five 3 people, a total of 15 points.",
                text(consent.getWindow().getDecorView(), R.id.tv_high_five_content));

        consent.findViewById(R.id.tv_send_pts).performClick();
        waitUntil("the high five", () -> strings(record("posts", "203"), "high_five_ids").contains("9"));
        // 100 − 15 = 85.
        assertEquals(85, balance("9", "giving_balance"));
        waitForBalanceShown(85);

        // Called directly because the icon no longer accepts clicks; the server's refusal is what
        // is under test.
        feeds.sendHighFive("203", 15, 3, "", "ActivityFeeds Screen");
        waitUntil("the refusal", () -> ShadowDialog.getLatestDialog().findViewById(R.id.t_error_dlg_content) != null);
        assertEquals("You have already high-fived this post.", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.t_error_dlg_content));
        // The refused high five leaves the balance at 85.
        assertEquals(85, balance("9", "giving_balance"));
    }

    /** The app refreshes the balance it shows after a high five. */
    private static void waitForBalanceShown(long balance) {
        // Reads the balance cached in YeiSessionData, not the backend record.
        waitUntil("the balance shown", () -> YeiSessionData.getUserData().getGivingBalance() == balance);
    }

    private static Dialog consentDialog() {
        // The consent dialog is identified by its send button, which tells it apart from any other
        // dialog showing.
        waitUntil("the consent dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_send_pts) != null);
        return ShadowDialog.getLatestDialog();
    }
}
