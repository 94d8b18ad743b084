/*
 * Opens Rewards from the REWARDS shortcut and waits for the full list of 12 rewards. It then
 * submits search words through the search field and checks the list. "logo" narrows the list to 3
 * rewards, and "yacht" leaves it empty with the empty-state message shown.
 */
package com.draravan.app.rewards;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.draravan.app.R;
import com.draravan.app.activities.RewardsActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SearchTest extends RewardsAppTest {

    @Test
    public void aWordFindsTheRewardsWhoseNameOrDescriptionHoldsItAndNoMatchShowsTheEmptyState() throws Exception {
        RewardsActivity rewards = openFromShortcut("REWARDS", USER);
        RecyclerView list = rewardList(rewards);
        waitForRewards(rewards, 12);

        // The search action's id is spelled this way in the layout. The tap opens the search field
        // before any word is typed.
        rewards.findViewById(R.id.action_serach).performClick();
        search(rewards, "logo");
        waitForRewards(rewards, 3);
        assertEquals("Acme Backpack", text(rows(list).get(0), R.id.reward_title));
        assertEquals("Acme Water Bottle", text(rows(list).get(2), R.id.reward_title));

        search(rewards, "yacht");
        waitUntil("the empty state", () -> rewards.findViewById(R.id.tv_no_data_msg).getVisibility() == View.VISIBLE);
        // The message is read from the whole window's decor view, not from the list.
        assertEquals("No rewards match your search.", text(rewards.getWindow().getDecorView(), R.id.tv_no_data_msg));
        assertEquals(0, count(list));
    }

    /**
     * The search is submitted through the editor action, as the keyboard's search key does, not
     * through the text change alone.
     */
    private static void search(RewardsActivity rewards, String word) {
        EditText searchText = rewards.getSearchText();
        searchText.setText(word);
        searchText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }
}
