package com.draravan.app.rewards;

import android.view.View;

import com.draravan.app.R;
import com.draravan.app.activities.RewardDetailsActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class RedeemTest extends RewardsAppTest {

    @Test
    public void redeemingARewardTakesItsPointsAndCreatesAPendingRedemptionAndItsPost() throws Exception {
        RewardDetailsActivity details = openDetails("REWARDS", USER, "$50 Visa Gift Card");
        View root = details.getWindow().getDecorView();
        waitUntil("the balance", () -> text(root, R.id.tv_redemption_balance).contains("5,200"));
        details.findViewById(R.id.sc_reward).performClick();

        tapRedeem(details);
        assertEquals("Your redemption of $50 Visa Gift Card was sent for approval.", confirm());
        waitUntil("the new balance", () -> text(root, R.id.tv_redemption_balance).equals("Redemption balance: 200 pts"));

        assertEquals(200, user(USER).get("redemption_balance").getAsLong());
        JsonObject redemption = last("redemptions");
        assertEquals("602", redemption.get("reward_id").getAsString());
        assertEquals("pending", redemption.get("status").getAsString());
        assertEquals("private", redemption.get("visibility").getAsString());
        JsonObject post = last("posts");
        assertEquals("redeem_points", post.get("type").getAsString());
        assertEquals(redemption.get("id"), post.get("redemption_id"));
        assertEquals("9", post.get("from_id").getAsString());
        assertEquals("private", post.get("privacy").getAsString());
    }
}
