/*
 * Checks the dynamic shortcuts that exist after sign-in. Each shortcut's intent is started in a
 * fresh process, and the screen that the launcher forwards to is recorded under the shortcut's id.
 * The test then checks each target class and its extras. A second test edits the user's backend
 * balances, calls the home screen's account refresh and waits until the stored user data shows the
 * new values.
 */
package com.draravan.app.start;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import com.draravan.app.activities.BaseActivity;
import com.draravan.app.activities.RewardsActivity;
import com.draravan.app.activities.SendRecognitionActivity;
import com.draravan.app.activities.UserProfileActivity;
import com.draravan.app.datamodels.UserDataModel;
import com.draravan.app.datamodels.YeiSessionData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app shortcuts built after sign-in open their screens through LauncherActivity; balances refresh. */
public class ShortcutsTest extends StartAreaTest {

    @Test
    public void eachShortcutOpensItsScreenAfterTheStartUpChain() throws Exception {
        signIn(USER);
        Map<String, Intent> opened = new HashMap<>();
        for (ShortcutInfo shortcut : RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class)
                .getDynamicShortcuts()) {
            // A fresh process for each shortcut makes every start run the start-up chain from the
            // beginning, not reuse the previous one's state.
            freshProcess();
            opened.put(shortcut.getId(), nextStartedActivity(start(shortcut.getIntent())));
        }

        assertEquals(UserProfileActivity.class.getName(), opened.get("USERPROFILE").getComponent().getClassName());
        assertEquals("CurrentUser", opened.get("USERPROFILE").getStringExtra("message"));
        assertEquals(RewardsActivity.class.getName(), opened.get("BONUS").getComponent().getClassName());
        assertEquals("Behavior Bonus", opened.get("BONUS").getStringExtra("title"));
        assertEquals(RewardsActivity.class.getName(), opened.get("REWARDS").getComponent().getClassName());
        assertEquals("Rewards", opened.get("REWARDS").getStringExtra("title"));
        assertEquals(SendRecognitionActivity.class.getName(), opened.get("RECOGNITION").getComponent().getClassName());
        assertTrue(opened.get("RECOGNITION").getBooleanExtra("SEND_RECOGNITION", false));
    }

    @Test
    public void refreshingTheAccountsUpdatesTheStoredBalances() throws Exception {
        BaseActivity home = (BaseActivity) signInToHome(USER);
        // The balances are changed after sign-in, so the stored user data is stale until the
        // refresh runs.
        record("users", "9").addProperty("giving_balance", 75);
        record("users", "9").addProperty("redemption_balance", 5300);

        home.updatedUserAccountInfo();

        // Waits on the giving balance only. The redemption balance is checked afterwards, and the
        // unchanged email shows that the rest of the stored user was kept.
        waitUntil("the new balances", () -> YeiSessionData.getUserData().getGivingAccount().getBalance() == 75);
        UserDataModel stored = YeiSessionData.getUserData();
        assertEquals(5300, stored.getRedemptionAccount().getBalance());
        assertEquals(USER, stored.getEmail());
    }
}
