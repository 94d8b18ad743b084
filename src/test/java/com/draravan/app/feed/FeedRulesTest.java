/*
 * Checks the home feed's messages. With every post hidden, both the feed and the filter at
 * position 3 show an empty message. With all tokens expired after ten posts load, pull-to-refresh
 * shows the server's message.
 */
package com.draravan.app.feed;

import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;

import com.draravan.app.R;
import com.draravan.app.activities.FeedsActivity;
import com.google.gson.JsonElement;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class FeedRulesTest extends FeedScreens {

    @Test
    public void anEmptyFeedAndAnEmptyFollowingSayWhy() throws Exception {
        // Hiding every post leaves the feed empty.
        for (JsonElement post : backend.state().getAsJsonArray("posts")) {
            post.getAsJsonObject().addProperty("hidden", true);
        }
        FeedsActivity feeds = start(signIn("hugo.martin@acme.example"));
        waitUntil("the empty feed", () -> "There is no activity in your feed yet.".equals(dialogText()));
        RecyclerView list = feeds.findViewById(R.id.rv_feeds);
        ((Spinner) feeds.findViewById(R.id.spn_filter)).setSelection(3, false);
        // The filter's reload runs a second later, so the looper is advanced.
        letTheFeedReload();
        waitUntil("the empty following", () -> "There is nothing to show here yet.".equals(dialogText()));
        assertEquals(0, ids(list).size());
    }

    @Test
    public void anExpiredSessionGivesTheServersMessageOnRefresh() throws Exception {
        FeedsActivity feeds = start(signIn(USER));
        RecyclerView list = feeds.findViewById(R.id.rv_feeds);
        waitForPosts(list, 10);
        // Tokens expire only after the first ten posts have loaded.
        backend.expireAllTokens();
        pullToRefresh(feeds.findViewById(R.id.swipeRefreshLayout));
        waitUntil("the message", () -> "The access token expired.".equals(dialogText()));
        // The failed refresh keeps the ten loaded posts.
        assertEquals(10, ids(list).size());
    }
}
