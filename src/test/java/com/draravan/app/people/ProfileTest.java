package com.draravan.app.people;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.draravan.app.R;
import com.draravan.app.activities.FeedsActivity;
import com.draravan.app.activities.UserProfileActivity;
import com.draravan.app.activities.UserProfileIndividualActivityFeeds;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends PeopleTest {
    @org.junit.Before public void dbg() throws Exception { org.robolectric.shadows.ShadowLog.stream = System.out;
        java.lang.reflect.Field f = com.draravan.backend.BackendServer.class.getDeclaredField("verbose"); f.setAccessible(true); f.set(backend, true); }

    @Test
    public void theDrawerHeaderOpensOnesOwnProfile() throws Exception {
        Activity home = signInToHome(USER);
        home.findViewById(R.id.nav_header).performClick();
        UserProfileActivity profile = start(nextStartedActivity(home));
        waitUntil("the profile", () -> "Software Engineer".equals(text(profile, R.id.tv_job_title)));

        assertEquals("Isla Brown", text(profile, R.id.toolbar_title));
        assertEquals("IB", text(profile, R.id.tv_userProfileInitials));
        assertEquals("Writes code, climbs rocks.", text(profile, R.id.tv_user_desc));
        assertEquals("04", text(profile, R.id.tv_following_users_count));
        assertEquals("05", text(profile, R.id.tv_followers_count));
        assertEquals(3, ((android.view.ViewGroup) profile.findViewById(R.id.ll_user_profile_tags)).getChildCount());
        assertEquals(View.GONE, profile.findViewById(R.id.fl_view_more_most_recognized_for).getVisibility());

        profile.findViewById(R.id.fl_view_more_recognitions).performClick();
        Intent list = shadowOf(profile).getNextStartedActivity();
        assertEquals(UserProfileIndividualActivityFeeds.class.getName(), list.getComponent().getClassName());
        assertEquals("postfilter_recognition", list.getStringExtra("post_type"));
    }

    @Test
    public void aNameInTheFeedOpensACoworkersProfileWhereOneFollowsAndUnfollows() throws Exception {
        FeedsActivity home = (FeedsActivity) signInToHome(USER);
        home.redirectToUserProfile("5");
        UserProfileActivity profile = start(nextStartedActivity(home));
        waitUntil("the profile", () -> "Engineering Manager".equals(text(profile, R.id.tv_job_title)));
        assertEquals("Emma Schultz", text(profile, R.id.toolbar_title));
        assertEquals("Unfollow", text(profile, R.id.tv_follow_unfollow_text));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.ll_send_recognition).getVisibility());

        profile.findViewById(R.id.ll_follow_unfollow).performClick();
        waitUntil("follow", () -> "Follow".equals(text(profile, R.id.tv_follow_unfollow_text)));
        assertFalse(following("9").contains("5"));

        profile.findViewById(R.id.ll_follow_unfollow).performClick();
        waitUntil("unfollow", () -> "Unfollow".equals(text(profile, R.id.tv_follow_unfollow_text)));
        assertTrue(following("9").contains("5"));
    }

    @Test
    public void aProfileTheServerHidesShowsTheCodesMessageAndALaterErrorItsOwn() throws Exception {
        FeedsActivity home = (FeedsActivity) signInToHome(USER);
        home.redirectToUserProfile("12");
        UserProfileActivity hidden = start(nextStartedActivity(home));
        waitUntil("the message", () -> hidden.findViewById(R.id.visibility_off_msg).getVisibility() == View.VISIBLE);
        assertEquals("This user has chosen to hide their profile.", text(hidden, R.id.visibility_off_msg));

        home.redirectToUserProfile("99");
        UserProfileActivity gone = start(nextStartedActivity(home));
        waitUntil("the message", () -> gone.findViewById(R.id.visibility_off_msg).getVisibility() == View.VISIBLE);
        assertEquals("User not found", text(gone, R.id.visibility_off_msg));
    }
}
