/*
 * Robolectric tests of the profile screen: the signed-in user's own profile, a coworker's profile
 * opened from a name in the feed, an unfollow made from the following list, and the message shown
 * for a hidden or unknown user. Each test starts the next activity from the intent the previous
 * screen fired, then waits for the asynchronous load before it asserts on view text. The unfollow
 * test also reads the backend's following list, and checks that the own profile's count has
 * dropped after the listing is closed.
 */
package com.draravan.app.people;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.draravan.app.R;
import com.draravan.app.activities.FeedsActivity;
import com.draravan.app.activities.FollowingOrFollowersActivity;
import com.draravan.app.activities.SendRecognitionActivity;
import com.draravan.app.activities.UserProfileActivity;
import com.draravan.app.activities.UserProfileIndividualActivityFeeds;
import com.draravan.app.datamodels.UserDataModel;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The backend state, the USER account and the activity helpers come from PeopleTest; the tests
 * below add to or read that shared state.
 */
public class ProfileTest extends PeopleTest {

    @Test
    public void theDrawerHeaderOpensOnesOwnProfile() throws Exception {
        // A fourth core value Isla was recognised for: three show, the rest behind "view more".
        backend.state().getAsJsonArray("posts").add(JsonParser.parseString("{\"id\": \"230\", \"type\": \"recognition\", "
                + "\"from_id\": \"13\", \"to_ids\": [\"9\"], \"points\": 5, \"privacy\": \"public\", \"hidden\": false, "
                + "\"source\": \"web\", \"special_event\": null, \"company_tag_id\": \"14\", \"skill_ids\": [], "
                + "\"redemption_id\": null, \"message\": \"<p>Thanks for the honest review.</p>\", \"high_five_ids\": [], "
                + "\"flags\": [], \"comments\": [], \"created_at\": \"2026-01-05T10:00:00Z\"}"));
        // ownProfile hands back a controller, and get() gives its activity; the header fills in
        // later, so nothing else is read until the job title appears.
        UserProfileActivity profile = ownProfile(USER).get();
        waitUntil("the profile", () -> "Software Engineer".equals(text(profile, R.id.tv_job_title)));

        assertEquals("Isla Brown", text(profile, R.id.toolbar_title));
        assertEquals("IB", text(profile, R.id.tv_userProfileInitials));
        assertEquals("Writes code, climbs rocks.", text(profile, R.id.tv_user_desc));
        // Counts are zero-padded to two digits: 4 followed users show as "04" and 5 followers as
        // "05".
        assertEquals("04", text(profile, R.id.tv_following_users_count));
        assertEquals("05", text(profile, R.id.tv_followers_count));
        assertEquals(3, ((ViewGroup) profile.findViewById(R.id.ll_user_profile_tags)).getChildCount());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.fl_view_more_most_recognized_for).getVisibility());
        // The latest recognition and redemption cards load separately from the header, so there is
        // a second wait before their text is read.
        waitUntil("the latest recognition and redemption", () -> text(profile, R.id.redemption_post_user_info).length() > 0);
        assertEquals("Happy birthday, Isla! Have a wonderful day.", text(profile, R.id.expandable_text).trim());
        assertEquals("Isla Brown redeemed $25 Amazon Gift Card", text(profile, R.id.redemption_post_user_info));

        // getNextStartedActivity removes the intent it returns, so the next click's intent is read
        // without the tags intent in the way.
        profile.findViewById(R.id.fl_view_more_most_recognized_for).performClick();
        assertEquals("tags", shadowOf(profile).getNextStartedActivity().getStringExtra("post_type"));
        profile.findViewById(R.id.fl_view_more_recognitions).performClick();
        Intent list = shadowOf(profile).getNextStartedActivity();
        assertEquals(UserProfileIndividualActivityFeeds.class.getName(), list.getComponent().getClassName());
        assertEquals("postfilter_recognition", list.getStringExtra("post_type"));
        // "9" is the signed-in user, the same id as the to_ids of the seeded post.
        assertEquals("9", list.getStringExtra("user_id"));
    }

    @Test
    public void aNameInTheFeedOpensACoworkersProfile() throws Exception {
        // The feed's rows are read at zero-based adapter positions, so the fifth post is position
        // 4.
        FeedsActivity home = feed(USER);
        RecyclerView feed = (RecyclerView) home.findViewById(R.id.rv_feeds);
        // The fifth post: Emma Schultz redeemed a reward.
        laidOut(feed).scrollToPosition(4);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // the row is scrolled into place first.
        laidOut(feed).findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.i_feed_redeem_user).performClick();
        UserProfileActivity profile = start(nextStartedActivity(home));
        waitUntil("the profile", () -> "Engineering Manager".equals(text(profile, R.id.tv_job_title)));
        assertEquals("Emma Schultz", text(profile, R.id.toolbar_title));
        assertEquals("Coffee-powered team lead.", text(profile, R.id.tv_user_desc));
        // "Unfollow" shows that the signed-in user already follows this coworker; the
        // following-users block is shown only on one's own profile.
        assertEquals("Unfollow", text(profile, R.id.tv_follow_unfollow_text));
        assertEquals(View.GONE, profile.findViewById(R.id.ll_following_users).getVisibility());

        profile.findViewById(R.id.ll_send_recognition).performClick();
        Intent send = nextStartedActivity(profile);
        assertEquals(SendRecognitionActivity.class.getName(), send.getComponent().getClassName());
        // The whole user model travels in the intent, serialized under a key containing spaces; id
        // "5" is the coworker whose profile is open.
        assertEquals("5", ((UserDataModel) send.getSerializableExtra("send recognition to user")).getId());
    }

    @Test
    public void unfollowingFromACoworkersProfileChangesTheServersListsTheButtonAndTheCounts() throws Exception {
        // The controller is kept, not only the activity, so the own profile can later be brought
        // back once the listing closes.
        ActivityController<UserProfileActivity> own = ownProfile(USER);
        waitUntil("the profile", () -> "04".equals(text(own.get(), R.id.tv_following_users_count)));
        own.get().findViewById(R.id.fl_following_users).performClick();
        Intent listing = nextStartedActivity(own.get());
        ActivityController<FollowingOrFollowersActivity> lists = started(listing);
        // Four rows, the same four as the "04" count read above.
        waitUntil("the following list", () -> followList(lists.get(), 1).getAdapter().getItemCount() == 4);

        row(followList(lists.get(), 1), R.id.ff_username, "Emma Schultz").findViewById(R.id.ff_username).performClick();
        UserProfileActivity emma = start(nextStartedActivity(lists.get()));
        waitUntil("Emma's profile", () -> "Unfollow".equals(text(emma, R.id.tv_follow_unfollow_text)));
        emma.findViewById(R.id.ll_follow_unfollow).performClick();
        waitUntil("unfollowed", () -> "Follow".equals(text(emma, R.id.tv_follow_unfollow_text)));
        // The server's list is checked directly: user 9 no longer follows user 5.
        assertFalse(following("9").contains("5"));

        emma.finish();
        // Drives the listing through the lifecycle it goes through when the profile on top
        // finishes, so it can reload and drop the unfollowed row, from 4 rows to 3.
        lists.pause().stop().restart().start().resume();
        waitUntil("the list without Emma", () -> followList(lists.get(), 1).getAdapter().getItemCount() == 3);
        lists.get().finish();
        // The own profile gets RESULT_CANCELED with no data, yet the count must still read "03",
        // so the refreshed count cannot come from the result.
        comeBack(own, listing, Activity.RESULT_CANCELED, null);
        assertEquals("03", text(own.get(), R.id.tv_following_users_count));
    }

    @Test
    public void aProfileTheServerHidesShowsTheCodesMessageAndALaterErrorItsOwn() throws Exception {
        FeedsActivity home = feed(USER);
        // What a tap on a name in the feed calls, for an inactive coworker, then for one now gone.
        home.redirectToUserProfile("12");
        UserProfileActivity hidden = start(nextStartedActivity(home));
        // One message view serves both cases; only its text tells a hidden profile from an unknown
        // id.
        waitUntil("the message", () -> hidden.findViewById(R.id.visibility_off_msg).getVisibility() == View.VISIBLE);
        assertEquals("This user has chosen to hide their profile.", text(hidden, R.id.visibility_off_msg));

        home.redirectToUserProfile("99");
        UserProfileActivity gone = start(nextStartedActivity(home));
        waitUntil("the message", () -> gone.findViewById(R.id.visibility_off_msg).getVisibility() == View.VISIBLE);
        assertEquals("User not found", text(gone, R.id.visibility_off_msg));
    }
}
