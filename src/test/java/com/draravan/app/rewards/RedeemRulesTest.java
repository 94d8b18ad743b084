/*
 * Tests the redemption rules on reward details. Pooled contributions and give-back rewards take
 * points from the redemption balance. A behavior bonus claim carries a mention and a file but pays
 * nothing while pending. Each refused case shows the app's message and leaves the backend
 * unchanged. Balances are checked in the backend after each step, starting from user 9's 5,200
 * points.
 */
package com.draravan.app.rewards;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.draravan.app.R;
import com.draravan.app.activities.RewardDetailsActivity;
import com.draravan.app.activities.RewardsActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class RedeemRulesTest extends RewardsAppTest {

    @Test
    public void aPoolContributionAndAGiveBackTakeTheirPointsFromTheRedemptionBalance() throws Exception {
        RewardsActivity rewards = openFromShortcut("REWARDS", USER);
        RewardDetailsActivity pool = openDetails(rewards, "Team Lunch");
        View root = pool.getWindow().getDecorView();
        // A pool's amount field starts at its minimum of 100, and 800 points have already been
        // given to this pool.
        assertEquals("100", text(root, R.id.edt_pts));
        assertEquals("800", text(root, R.id.tv_reward_pooling_given));
        ((EditText) pool.findViewById(R.id.edt_pts)).setText("300");
        tapRedeem(pool);
        assertEquals("Thank you for contributing 300 points to Team Lunch.", confirm());
        // 5,200 minus the 300 contributed leaves 4,900.
        assertEquals(4900, balance("9", "redemption_balance"));
        assertEquals(300, last("redemptions").get("contribution_amount").getAsLong());

        RewardDetailsActivity giveBack = openDetails(rewards, "Plant Ten Trees");
        waitUntil("the balance", () -> text(giveBack.getWindow().getDecorView(), R.id.tv_redemption_balance).contains("4,900"));
        assertEquals("+50 Give Back Bonus", text(giveBack.getWindow().getDecorView(), R.id.tv_give_back_pts));
        tapRedeem(giveBack);
        assertEquals("Your redemption of Plant Ten Trees was sent for approval.", confirm());
        // The give-back reward costs 500: 4,900 drops to 4,400.
        assertEquals(4400, balance("9", "redemption_balance"));
        assertEquals("618", last("redemptions").get("reward_id").getAsString());
    }

    @Test
    public void aBehaviorBonusIsClaimedWithAMentionAndItsFileAndPaysNothingYet() throws Exception {
        RewardDetailsActivity bonus = openDetails("BONUS", USER, "Run a 5K");
        EditText comment = (EditText) bonus.findViewById(R.id.et_bb_comment);
        comment.setText("Ran it with @E");
        // Moving the cursor to the end before appending makes the typed "m" extend "@E" to "@Em",
        // which leaves one matching coworker.
        comment.setSelection(comment.length());
        comment.getText().append("m");
        RecyclerView suggestions = (RecyclerView) bonus.findViewById(R.id.rv_bb_comment);
        waitUntil("the suggestions", () -> count(suggestions) == 1);
        rows(suggestions).get(0).findViewById(R.id.fl_sel_usr).performClick();

        bonus.findViewById(R.id.fl_file_upload).performClick();
        bonus.findViewById(R.id.action_open_gallery).performClick();
        File photo = File.createTempFile("finish", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // The gallery pick is answered by returning the started intent with RESULT_OK and the temp
        // file's URI, as the picker would.
        shadowOf(bonus).receiveResult(nextStartedActivity(bonus), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(photo.getName(), text(bonus.getWindow().getDecorView(), R.id.tv_file_name));

        tapRedeem(bonus);
        assertEquals("Your claim for Run a 5K was sent for approval.", confirm());
        JsonObject claim = last("redemptions");
        assertEquals("611", claim.get("reward_id").getAsString());
        // The mention becomes a link to user 5 and keeps the trailing space added after the name
        // was picked.
        assertEquals("Ran it with <a href=\"/users/5\">@Emma Schultz</a> ", claim.get("behavior_bonus_comment").getAsString());
        assertEquals(photo.getName(), claim.get("documentation_filename").getAsString());
        assertEquals("pending", claim.get("status").getAsString());
        // A pending claim moves no points, so the balance stays at 5,200.
        assertEquals(5200, balance("9", "redemption_balance"));
    }

    @Test
    public void tooFewPointsAnAmountUnderTheMinimumAMissingFileAndAReachedLimitEachGiveTheAppsMessage() throws Exception {
        String grace = "grace.lee@acme.example";
        RewardDetailsActivity pool = openDetails("REWARDS", grace, "Team Lunch");
        EditText amount = (EditText) pool.findViewById(R.id.edt_pts);
        // Grace (user 7) has 150 points. 50 is below the pool's 100 minimum, and 400 falls 250
        // short.
        amount.setText("50");
        tapRedeem(pool);
        assertEquals("Please enter at least 100 points.", errorMessage());
        amount.setText("400");
        tapRedeem(pool);
        assertEquals("250 more points are needed to contribute to this item.", errorMessage());

        JsonObject claim = backend.state().getAsJsonArray("redemptions").get(3).getAsJsonObject();
        claim.addProperty("user_id", "7");
        // Stamping this redemption with the current time, fractional seconds removed
        // (12:34:56.789Z becomes 12:34:56Z), makes it a recent redemption by Grace for the limit
        // check below.
        claim.addProperty("created_at", java.time.Instant.now().toString().replaceFirst("\\.\\d+", ""));
        RewardsActivity bonuses = openFromShortcut("BONUS", grace);
        tapRedeem(openDetails(bonuses, "Finish an Online Course"));
        assertEquals("Please attach a supporting file before redeeming.", errorMessage());
        tapRedeem(openDetails(bonuses, "Run a 5K"));
        assertEquals(true, errorMessage().startsWith("You have reached the redemption limit for this reward. You can redeem it again in"));
        // Every refusal leaves the backend as it was: 12 redemptions and 150 points.
        assertEquals(12, backend.state().getAsJsonArray("redemptions").size());
        assertEquals(150, balance("7", "redemption_balance"));
    }
}
