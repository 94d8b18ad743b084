package com.draravan.app.people;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.draravan.app.R;
import com.draravan.app.activities.FollowingOrFollowersActivity;
import com.draravan.app.activities.UserProfileActivity;
import com.draravan.app.adapters.FollowingFollowersPagerAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FollowListsTest extends PeopleTest {
    @org.junit.Before public void dbg() throws Exception { org.robolectric.shadows.ShadowLog.stream = System.out;
        java.lang.reflect.Field f = com.draravan.backend.BackendServer.class.getDeclaredField("verbose"); f.setAccessible(true); f.set(backend, true); }

    @Test
    public void followersAndFollowingPageByPageFollowFromARowAndOpenAProfile() throws Exception {
        for (JsonElement u : backend.state().getAsJsonArray("users")) {
            JsonArray following = u.getAsJsonObject().getAsJsonArray("following");
            if (!following.contains(new JsonPrimitive("9")) && !"9".equals(u.getAsJsonObject().get("id").getAsString())) {
                following.add("9");
            }
        }
        Activity home = signInToHome(USER);
        home.findViewById(R.id.nav_header).performClick();
        UserProfileActivity profile = start(nextStartedActivity(home));
        waitUntil("the profile", () -> "12".equals(text(profile, R.id.tv_followers_count)));
        profile.findViewById(R.id.fl_followers).performClick();
        FollowingOrFollowersActivity lists = start(nextStartedActivity(profile));

        RecyclerView followers = list(lists, 0);
        waitUntil("the first page", () -> followers.getAdapter().getItemCount() == 10);
        laidOut(followers).scrollBy(0, 5000);
        waitUntil("the second page", () -> followers.getAdapter().getItemCount() == 12);
        laidOut(followers).scrollBy(0, 5000);
        assertEquals("Mia Rossi", text(followers.getChildAt(followers.getChildCount() - 1), R.id.ff_username));
        assertEquals("12", text(fragmentView(lists, 0), R.id.ff_count));

        View ben = row(followers, R.id.ff_username, "Ben Carter");
        assertEquals("Follow", text(ben, R.id.tv_follow_unfollow_text));
        ben.findViewById(R.id.tv_follow_unfollow_icon).performClick();
        waitUntil("following Ben", () -> "Unfollow".equals(text(row(followers, R.id.ff_username, "Ben Carter"), R.id.tv_follow_unfollow_text)));
        assertTrue(following("9").contains("2"));

        ((TabLayout) lists.findViewById(R.id.following_followers_tab_layout)).getTabAt(1).select();
        RecyclerView following = list(lists, 1);
        waitUntil("the following list", () -> following.getAdapter().getItemCount() == 5);
        assertEquals("5", text(fragmentView(lists, 1), R.id.ff_count));
        row(following, R.id.ff_username, "Jonas Weber").findViewById(R.id.tv_follow_unfollow_icon).performClick();
        waitUntil("Jonas gone", () -> following.getAdapter().getItemCount() == 4);
        assertEquals("4", text(fragmentView(lists, 1), R.id.ff_count));
        assertFalse(following("9").contains("10"));

        row(following, R.id.ff_username, "Mia Rossi").findViewById(R.id.ff_username).performClick();
        Intent mia = nextStartedActivity(lists);
        assertEquals(UserProfileActivity.class.getName(), mia.getComponent().getClassName());
        assertEquals("13", mia.getStringExtra("user_id"));
    }

    private static View fragmentView(FollowingOrFollowersActivity lists, int tab) {
        ViewPager pager = (ViewPager) lists.findViewById(R.id.ff_pager_fields);
        return ((FollowingFollowersPagerAdapter) pager.getAdapter()).getFragment(tab).getView();
    }

    private static RecyclerView list(FollowingOrFollowersActivity lists, int tab) {
        return (RecyclerView) fragmentView(lists, tab).findViewById(R.id.following_followers_recyclerview);
    }
}
