/*
 * Checks how a push notification opens a single post. The launcher receives the post id, the login
 * page is filled in, and each next started intent is started in turn: the launcher leads to the
 * notifications screen and that leads to the post screen. One test expects the post to show; the
 * other deletes it from the backend first and expects the not-found message with an empty list.
 */
package com.draravan.app.feed;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.draravan.app.R;
import com.draravan.app.activities.LauncherActivity;
import com.draravan.app.activities.UserProfileIndividualActivityFeeds;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class SinglePostTest extends FeedScreens {

    @Test
    public void aPostIdFromANotificationOpensThatPost() throws Exception {
        UserProfileIndividualActivityFeeds screen = openPost("203");
        RecyclerView list = screen.findViewById(R.id.rv_feeds);
        waitForPosts(list, 1);
        assertEquals(Arrays.asList("203"), ids(list));
        assertEquals("Chloe Nguyen recognized Emma Schultz and 3 others", text(list, 0, R.id.recognition_post_user_info));
    }

    @Test
    public void aPostThatNoLongerExistsShowsTheNotFoundMessage() throws Exception {
        // The post is removed from the backend before the app opens, so the request for it finds
        // nothing.
        backend.state().getAsJsonArray("posts").remove(record("posts", "203"));
        UserProfileIndividualActivityFeeds screen = openPost("203");
        waitUntil("the message", () -> "This post is no longer available.".equals(dialogText()));
        assertEquals(0, ids(screen.findViewById(R.id.rv_feeds)).size());
    }

    /** Starts the app as a push notification does, with a post id, and signs in. */
    private static UserProfileIndividualActivityFeeds openPost(String postId) throws Exception {
        Intent push = new Intent(Intent.ACTION_MAIN).putExtra("post_type", "NOTIFICATION_POST").putExtra("post_id", postId);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, push).setup().get();
        // The login runs in two steps: the subdomain first, then email and password on the next
        // page.
        loginPage(launcher).submit("subdomain", "acme").submit("email", USER, "password", PASSWORD);
        // The screen started after login is the notifications screen, which forwards the post id
        // in the intent it starts next.
        Activity notifications = start(nextStartedActivity(launcher));
        return start(nextStartedActivity(notifications));
    }
}
