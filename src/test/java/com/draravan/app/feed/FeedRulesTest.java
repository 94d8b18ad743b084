package com.draravan.app.feed;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;

import com.draravan.app.R;
import com.draravan.app.activities.FeedsActivity;
import com.draravan.app.activities.UserProfileIndividualActivityFeeds;
import com.draravan.app.datamodels.YeiSessionData;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class FeedRulesTest extends FeedScreens {

    @Test
    public void anEmptyFeedAndAnEmptyFollowingSayWhy() throws Exception {
        for (JsonElement post : backend.state().getAsJsonArray("posts")) {
            post.getAsJsonObject().addProperty("hidden", true);
        }
        FeedsActivity feeds = start(signIn("hugo.martin@acme.example"));
        waitFor("the empty feed", () -> "There is no activity in your feed yet.".equals(dialogText()));
        RecyclerView list = feeds.findViewById(R.id.rv_feeds);
        ((Spinner) feeds.findViewById(R.id.spn_filter)).setSelection(3, false);
        waitFor("the empty following", () -> "There is nothing to show here yet.".equals(dialogText()));
        assertEquals(0, ids(list).size());
    }

    @Test
    public void aPrivateSpecialEventStaysOutOfTheCompanyFeedButNotOutOfTheUsersOwn() throws Exception {
        post("206").addProperty("privacy", "private");
        FeedsActivity feeds = start(signIn(USER));
        RecyclerView list = feeds.findViewById(R.id.rv_feeds);
        waitForPosts(list, 9);
        assertEquals("201", ids(list).get(0));
        UserProfileIndividualActivityFeeds own = start(new Intent(RuntimeEnvironment.getApplication(), UserProfileIndividualActivityFeeds.class)
                .putExtra("post_type", "BIRORANN").putExtra("user_id", "9"));
        RecyclerView recognitions = own.findViewById(R.id.rv_feeds);
        waitFor("her recognitions", () -> ids(recognitions).equals(Arrays.asList("206", "201", "202", "203", "204")));
    }

    @Test
    public void anExpiredSessionGivesTheServersMessageOnRefresh() throws Exception {
        FeedsActivity feeds = start(signIn(USER));
        RecyclerView list = feeds.findViewById(R.id.rv_feeds);
        waitForPosts(list, 10);
        backend.expireAllTokens();
        pullToRefresh(feeds.findViewById(R.id.swipeRefreshLayout));
        waitFor("the message", () -> "The access token expired.".equals(dialogText()));
        assertEquals(10, ids(list).size());
    }
}
