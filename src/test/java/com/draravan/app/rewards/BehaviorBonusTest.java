/*
 * Checks the drawer's Behavior Bonus entry. It opens the rewards screen on the earn categories,
 * lists four bonuses with their "+points" labels, and narrows to the two Wellness bonuses when
 * that spinner entry is picked.
 */
package com.draravan.app.rewards;

import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;

import com.draravan.app.R;
import com.draravan.app.activities.RewardsActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class BehaviorBonusTest extends RewardsAppTest {

    @Test
    public void theDrawersBehaviorBonusRowShowsTheEarnCategoriesAndTheirBonuses() throws Exception {
        RewardsActivity bonuses = openFromDrawer(USER, "Behavior Bonus");
        Spinner categories = (Spinner) bonuses.findViewById(R.id.spn_filter);
        RecyclerView list = rewardList(bonuses);
        waitForRewards(bonuses, 4);

        assertEquals(4, categories.getCount());
        assertEquals("Wellness", categories.getItemAtPosition(1));
        assertEquals("Finish an Online Course", text(rows(list).get(0), R.id.reward_title));
        assertEquals("+300 Pts", text(rows(list).get(0), R.id.reward_pts));

        // Selecting Wellness reloads the list, so the test waits for exactly two rows.
        categories.setSelection(1);
        waitForRewards(bonuses, 2);
        assertEquals("Run a 5K", text(rows(list).get(0), R.id.reward_title));
        assertEquals("Volunteer Day", text(rows(list).get(1), R.id.reward_title));
    }
}
