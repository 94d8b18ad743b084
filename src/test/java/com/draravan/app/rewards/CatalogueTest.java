/*
 * Checks the rewards catalogue opened from the REWARDS shortcut: five spend categories, a first
 * page of twelve rewards, a thirteenth reward loaded by scrolling, and a filtered list after
 * choosing Products.
 */
package com.draravan.app.rewards;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.draravan.app.R;
import com.draravan.app.activities.RewardsActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class CatalogueTest extends RewardsAppTest {

    @Test
    public void rewardsShowTheSpendCategoriesAndTwelveRewardsAPageWithMoreOnScrolling() throws Exception {
        RewardsActivity rewards = openFromShortcut("REWARDS", USER);
        Spinner categories = (Spinner) rewards.findViewById(R.id.spn_filter);
        RecyclerView list = rewardList(rewards);
        waitForRewards(rewards, 12);

        assertEquals(5, categories.getCount());
        assertEquals("All", categories.getItemAtPosition(0));
        assertEquals("Products", categories.getItemAtPosition(2));
        List<View> rows = rows(list);
        assertEquals("$25 Amazon Gift Card", text(rows.get(0), R.id.reward_title));
        assertEquals("2500 Pts", text(rows.get(0), R.id.reward_pts));
        assertEquals("Redeem", text(rows.get(0), R.id.contribute_redeem_text));

        // Scrolling far past the end of the laid-out list asks for the next page, which takes the
        // count from 12 to 13.
        laidOut(list, 1000).scrollBy(0, 20000);
        waitForRewards(rewards, 13);
        // Scrolling to the thirteenth item brings the last rows into the laid-out children, so
        // rows() can read them.
        list.scrollToPosition(12);
        rows = rows(list);
        assertEquals("Wireless Earbuds", text(rows.get(rows.size() - 1), R.id.reward_title));
        assertEquals("Contribute", text(rows.get(rows.size() - 2), R.id.contribute_redeem_text));

        categories.setSelection(2);
        waitForRewards(rewards, 4);
        assertEquals("Acme Backpack", text(rows(list).get(0), R.id.reward_title));
    }
}
