/*
 * Checks the redemption cards in the home feed. Each test signs in, scrolls the feed RecyclerView
 * until it finds the card for a named reward, and compares that card's order fields with the
 * backend's stored redemption or with fixed expected strings. One test also taps the redemption
 * link and inspects the intent that the tap starts. The card search walks every bound row's view
 * tree and gathers all of its text.
 */
package com.draravan.app.rewards;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draravan.app.R;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The redemption cards of the home feed; the posts come from the feed area's calls (FeedArea). */
public class RedemptionLinkTest extends RewardsAppTest {

    @Test
    public void theUsersOwnRedemptionPostShowsTheServersOrderAndItsLinkOpens() throws Exception {
        Activity feed = signInToHome(USER);
        View card = redemptionCard(feed, "$25 Amazon Gift Card");
        // The order id comes from the backend's first stored redemption, so the card must show
        // whatever id the backend holds. This assumes the first redemption is this gift card.
        JsonObject order = list("redemptions").get(0).getAsJsonObject("order_details");
        assertEquals("Order: " + order.get("order_id").getAsString(), text(card, R.id.tv_order_num));
        assertEquals("Card Number: 6006 4921 0037 5519", text(card, R.id.tv_card_num));
        assertEquals("PIN: 4821", text(card, R.id.tv_pin_num));
        assertEquals("Redeem online before the end of next year.", text(card, R.id.tv_egc_details));
        assertEquals("View Redemption Link", text(card, R.id.tv_redemption_link));

        card.findViewById(R.id.tv_redemption_link).performClick();
        // The tap itself starts nothing inside the test. nextStartedActivity reads the intent that
        // the feed asked the system to start, which should be a plain ACTION_VIEW for the link.
        Intent browser = nextStartedActivity(feed);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://gift.example.com/redeem", browser.getDataString());
    }

    @Test
    public void aShippedOrderShowsItsShipperAndTracking() throws Exception {
        // A second user's feed, where the redemption is a physical item rather than a card number.
        View card = redemptionCard(signInToHome("emma.schultz@acme.example"), "Acme Hoodie");
        assertEquals("Order: AC-10402", text(card, R.id.tv_order_num));
        assertEquals(View.GONE, card.findViewById(R.id.tv_card_num).getVisibility());
        // The greedy ".*: " strips everything up to the last ": ", so only the value is compared
        // and the label can change freely. For example, "Carrier: UPS" becomes "UPS".
        assertEquals("UPS", text(card, R.id.tv_carrier).replaceFirst(".*: ", ""));
        assertEquals("1Z999AA10123456784", text(card, R.id.tv_tracking_number).replaceFirst(".*: ", ""));
    }

    /**
     * Waits for the first post, then scrolls to each adapter position and scans the rows currently
     * attached. A row qualifies only if it has the tv_order_num view, which marks the redemption
     * layout, and its text contains the reward name. If no row qualifies, the method throws
     * AssertionError.
     */
    private static View redemptionCard(Activity feed, String reward) {
        RecyclerView posts = (RecyclerView) feed.findViewById(R.id.rv_feeds);
        waitUntil("the feed", () -> count(posts) > 0);
        for (int i = 0; i < count(posts); i++) {
            // A RecyclerView creates views only for positions near the screen, so the scroll gives
            // later positions a view before rows() is read.
            posts.scrollToPosition(i);
            for (View row : rows(posts)) {
                if (row.findViewById(R.id.tv_order_num) != null && textOf(row).contains(reward)) {
                    return row;
                }
            }
        }
        throw new AssertionError("No redemption card for " + reward);
    }

    /** All the texts a row shows. */
    private static String textOf(View view) {
        // Works depth-first: a TextView adds its own text, other views add "", and each child adds
        // a newline and then its subtree. For example, a layout holding "A" and "B" yields
        // "\nA\nB".
        StringBuilder all = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append('\n').append(textOf(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}
