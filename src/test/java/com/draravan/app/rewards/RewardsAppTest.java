package com.draravan.app.rewards;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.draravan.app.AppTest;
import com.draravan.app.R;
import com.draravan.app.activities.LauncherActivity;
import com.draravan.app.activities.RewardDetailsActivity;
import com.draravan.app.activities.RewardsActivity;
import com.draravan.app.datamodels.YeiSessionData;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the rewards tests: starting Rewards from the app's shortcut and reading the cards. */
abstract class RewardsAppTest extends AppTest {

    /** Starts the launcher as the REWARDS or BONUS shortcut does, signs in if signed out, and starts the screen it opens. */
    static <T extends Activity> T openFromShortcut(String postType, String email) throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class,
                new Intent(Intent.ACTION_MAIN).putExtra("post_type", postType)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        if (YeiSessionData.getUserData() == null) {
            loginPage(launcher).submit("subdomain", "acme").submit("email", email, "password", PASSWORD);
        }
        return start(nextStartedActivity(launcher));
    }

    /** Waits until the list holds n rewards and the screen has no request running. */
    static void waitForRewards(RewardsActivity rewards, int n) {
        RecyclerView list = rewardList(rewards);
        waitUntil(n + " rewards", () -> count(list) == n && !rewards.progressDlg.isShowing());
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Opens Rewards (or Behavior Bonus) from its shortcut, taps the card with that title and starts the details it opens. */
    static RewardDetailsActivity openDetails(String postType, String email, String title) throws Exception {
        return openDetails(openFromShortcut(postType, email), title);
    }

    /** Taps the card with that title on the Rewards screen and starts the details it opens. */
    static RewardDetailsActivity openDetails(RewardsActivity rewards, String title) {
        RecyclerView list = rewardList(rewards);
        waitUntil("the rewards", () -> count(list) > 0 && !rewards.progressDlg.isShowing());
        for (int i = 0; i < count(list); i++) {
            list.scrollToPosition(i);
            for (View row : rows(list)) {
                if (text(row, R.id.reward_title).equals(title)) {
                    row.findViewById(R.id.contribute_redeem_text).performClick();
                    RewardDetailsActivity details = start(nextStartedActivity(rewards));
                    waitUntil("the reward's details", () -> details.findViewById(R.id.rl_root_reward_detail).getVisibility() == View.VISIBLE);
                    return details;
                }
            }
        }
        throw new AssertionError("No card " + title);
    }

    /** Taps the details' Redeem (or Contribute) button. */
    static void tapRedeem(Activity details) {
        details.findViewById(R.id.tv_contribute_redeem_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Confirms the open dialog and waits for the server's answer (the message dialog). */
    static String confirm() {
        AlertDialog confirmation = (AlertDialog) ShadowDialog.getLatestDialog();
        confirmation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the server's answer", () -> ShadowDialog.getLatestDialog() != confirmation
                && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** The text of the app's error dialog. */
    static String errorMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.t_error_dlg_content)).getText().toString();
    }

    static List<JsonObject> list(String collection) {
        List<JsonObject> items = new ArrayList<>();
        for (com.google.gson.JsonElement e : backend.state().getAsJsonArray(collection)) {
            items.add(e.getAsJsonObject());
        }
        return items;
    }

    static JsonObject last(String collection) {
        List<JsonObject> items = list(collection);
        return items.get(items.size() - 1);
    }

    static RecyclerView rewardList(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.rewards_recyclerview);
    }
}
