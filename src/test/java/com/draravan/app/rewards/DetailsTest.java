package com.draravan.app.rewards;

import android.view.View;

import com.draravan.app.R;
import com.draravan.app.activities.RewardDetailsActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class DetailsTest extends RewardsAppTest {

    @Test
    public void aCardOpensTheRewardsDetailsWithItsPriceAndTheRedemptionBalance() throws Exception {
        RewardDetailsActivity details = openDetails("REWARDS", USER, "$50 Visa Gift Card");
        View root = details.getWindow().getDecorView();
        waitUntil("the balance", () -> text(root, R.id.tv_redemption_balance).equals("Redemption balance: 5,200 pts"));

        assertEquals("Visa Gift Card $50", text(root, R.id.tv_reward_title));
        assertEquals("A $50 prepaid Visa card, usable anywhere.", text(root, R.id.tv_reward_description).trim());
        assertEquals("https://www.visa.com/", text(root, R.id.tv_reward_url));
        assertEquals("5,000 pts", text(root, R.id.tv_reward_pts));
        assertEquals("Redeem", text(root, R.id.tv_contribute_redeem_text));
        assertEquals("Public", text(root, R.id.tv_reward_visibility_type));
    }
}
