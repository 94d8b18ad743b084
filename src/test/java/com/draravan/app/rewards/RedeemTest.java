/*
 * Checks the full redeem path for a gift card opened from the REWARDS shortcut. The details screen
 * shows the reward and the user's balance, and tapping sc_reward makes the redemption private.
 * Redeeming deducts the card's points and creates both a pending redemption and a linked
 * redeem_points post.
 */
package com.draravan.app.rewards;

import android.view.View;

import com.draravan.app.R;
import com.draravan.app.activities.RewardDetailsActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class RedeemTest extends RewardsAppTest {

    @Test
    public void aCardOpensTheRewardsDetailsAndRedeemingItTakesItsPointsAndCreatesAPendingRedemptionAndItsPost() throws Exception {
        RewardDetailsActivity details = openDetails("REWARDS", USER, "$50 Visa Gift Card");
        View root = details.getWindow().getDecorView();
        // The balance is awaited because it fills in after the screen opens.
        waitUntil("the balance", () -> text(root, R.id.tv_redemption_balance).equals("Redemption balance: 5,200 pts"));
        assertEquals("Visa Gift Card $50", text(root, R.id.tv_reward_title));
        assertEquals("A $50 prepaid Visa card, usable anywhere.", text(root, R.id.tv_reward_description).trim());
        assertEquals("https://www.visa.com/", text(root, R.id.tv_reward_url));
        assertEquals("5,000 pts", text(root, R.id.tv_reward_pts));
        assertEquals("Redeem", text(root, R.id.tv_contribute_redeem_text));
        assertEquals("Public", text(root, R.id.tv_reward_visibility_type));
        // Tapping sc_reward turns the shown Public visibility to private, as both the redemption
        // and the post record.
        details.findViewById(R.id.sc_reward).performClick();

        tapRedeem(details);
        assertEquals("Your redemption of $50 Visa Gift Card was sent for approval.", confirm());
        // 5,200 minus the card's 5,000 leaves 200.
        waitUntil("the new balance", () -> text(root, R.id.tv_redemption_balance).equals("Redemption balance: 200 pts"));

        assertEquals(200, balance("9", "redemption_balance"));
        JsonObject redemption = last("redemptions");
        assertEquals("602", redemption.get("reward_id").getAsString());
        assertEquals("pending", redemption.get("status").getAsString());
        assertEquals("private", redemption.get("visibility").getAsString());
        JsonObject post = last("posts");
        assertEquals("redeem_points", post.get("type").getAsString());
        // The post points back to the redemption through its id.
        assertEquals(redemption.get("id"), post.get("redemption_id"));
        assertEquals("9", post.get("from_id").getAsString());
        assertEquals("private", post.get("privacy").getAsString());
    }
}
