/*
 * Makes every other user follow user 9, then opens USER's followers and following lists from the
 * profile. The test pages through followers, follows one back from its row, unfollows one in the
 * following tab and opens a profile by tapping a name. Along the way it checks row texts, tab
 * counts and the backend's following arrays.
 */
package com.draravan.app.people;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.draravan.app.R;
import com.draravan.app.activities.FollowingOrFollowersActivity;
import com.draravan.app.activities.UserProfileActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FollowListsTest extends PeopleTest {

    @Test
    public void followersAndFollowingPageByPageFollowFromARowAndOpenAProfile() throws Exception {
        for (JsonElement u : backend.state().getAsJsonArray("users")) {
            JsonArray following = u.getAsJsonObject().getAsJsonArray("following");
            // User 9 is skipped, and a follow already present is not added twice, so every other
            // user follows 9 exactly once.
            if (!following.contains(new JsonPrimitive("9")) && !"9".equals(u.getAsJsonObject().get("id").getAsString())) {
                following.add("9");
            }
        }
        UserProfileActivity profile = ownProfile(USER).get();
        // The count of 12 comes from the loop above.
        waitUntil("the profile", () -> "12".equals(text(profile, R.id.tv_followers_count)));
        profile.findViewById(R.id.fl_followers).performClick();
        FollowingOrFollowersActivity lists = start(nextStartedActivity(profile));

        RecyclerView followers = followList(lists, 0);
        // Followers load 10 at a time, and the scroll to the end fetches the remaining two.
        waitUntil("the first page", () -> followers.getAdapter().getItemCount() == 10);
        laidOut(followers, 470).scrollBy(0, 5000);
        waitUntil("the second page", () -> followers.getAdapter().getItemCount() == 12);
        // A second scroll brings the last loaded row into view, so the last child is the last
        // follower.
        laidOut(followers, 470).scrollBy(0, 5000);
        assertEquals("Mia Rossi", text(followers.getChildAt(followers.getChildCount() - 1), R.id.ff_username));
        assertEquals("12", text(followTab(lists, 0), R.id.ff_count));

        View ben = row(followers, R.id.ff_username, "Ben Carter");
        assertEquals("Follow", text(ben, R.id.tv_follow_unfollow_text));
        ben.findViewById(R.id.tv_follow_unfollow_icon).performClick();
        // The row's text flips to Unfollow once the follow request is answered, and the backend
        // record of 9 then lists 2.
        waitUntil("following Ben", () -> "Unfollow".equals(text(row(followers, R.id.ff_username, "Ben Carter"), R.id.tv_follow_unfollow_text)));
        assertTrue(following("9").contains("2"));

        ((TabLayout) lists.findViewById(R.id.following_followers_tab_layout)).getTabAt(1).select();
        RecyclerView following = followList(lists, 1);
        waitUntil("the following list", () -> following.getAdapter().getItemCount() == 5);
        assertEquals("5", text(followTab(lists, 1), R.id.ff_count));
        row(following, R.id.ff_username, "Jonas Weber").findViewById(R.id.tv_follow_unfollow_icon).performClick();
        // Unfollowing in the following tab removes the row and lowers the tab's count to 4; 10 is
        // the unfollowed user's id.
        waitUntil("Jonas gone", () -> following.getAdapter().getItemCount() == 4);
        assertEquals("4", text(followTab(lists, 1), R.id.ff_count));
        assertFalse(following("9").contains("10"));

        // Tapping the name rather than the follow icon opens that user's profile.
        row(following, R.id.ff_username, "Mia Rossi").findViewById(R.id.ff_username).performClick();
        Intent mia = nextStartedActivity(lists);
        assertEquals(UserProfileActivity.class.getName(), mia.getComponent().getClassName());
        assertEquals("13", mia.getStringExtra("user_id"));
    }
}
