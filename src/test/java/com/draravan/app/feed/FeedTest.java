package com.draravan.app.feed;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.activities.FeedsActivity;

import org.junit.Test;

import java.lang.reflect.Field;
import java.time.Instant;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class FeedTest extends FeedScreens {

    @Test
    public void theFeedShowsThePostsNewestFirstWithTheirCardsPagesAndRefreshes() throws Exception {
        addPosts(55);
        FeedsActivity feeds = start(signIn(USER));
        RecyclerView list = feeds.findViewById(R.id.rv_feeds);
        waitForPosts(list, 50);
        assertEquals(Arrays.asList("206", "201", "202", "203", "221", "204", "205", "220", "208", "222", "1000"),
                ids(list).subList(0, 11));
        assertEquals("Alice Morgan recognized Isla Brown and 1 other", text(list, 1, R.id.recognition_post_user_info));
        assertEquals("+25 pts", text(list, 1, R.id.tv_feed_pts));
        assertEquals("Thank you for shipping the release checklist a day early. The whole launch went smoothly because of it.",
                text(list, 1, R.id.expandable_text));
        assertEquals("Teamwork", text(list, 1, R.id.tv_feed_tag));
        assertEquals("Java", text(list, 1, R.id.tv_skill_tag));
        assertEquals("2 Comments", text(list, 1, R.id.tv_feed_comments_count));
        assertEquals("2 High Fives", text(list, 1, R.id.tv_feed_high_five_count));
        assertEquals("Emma Schultz redeemed Acme Hoodie", text(list, 4, R.id.redemption_post_user_info));

        scrollToEnd(list);
        waitForPosts(list, 65);
        assertEquals("1054", ids(list).get(64));

        post("1054").addProperty("created_at", Instant.now().plusSeconds(60).toString().replaceAll("\\.\\d+", ""));
        pullToRefresh(feeds.findViewById(R.id.swipeRefreshLayout));
        waitFor("the refreshed feed", () -> ids(list).size() == 50 && ids(list).get(0).equals("1054"));
    }

    @Test
    public void eachFilterShowsWhatItsNameSays() throws Exception {
        FeedsActivity feeds = start(signIn(USER));
        RecyclerView list = feeds.findViewById(R.id.rv_feeds);
        waitForPosts(list, 10);
        Spinner filter = feeds.findViewById(R.id.spn_filter);
        List<List<String>> expected = Arrays.asList(
                Arrays.asList("206", "201", "202", "203", "204", "205", "208"),
                Arrays.asList("221", "220", "222"),
                // Isla follows Alice, Emma, Jonas and Mia: their posts and the posts to them
                Arrays.asList("206", "201", "202", "203", "221", "204", "208"),
                Arrays.asList("206", "201", "202", "203", "221", "204", "205", "220", "208", "222"));
        for (int i = 0; i < expected.size(); i++) {
            List<String> posts = expected.get(i);
            filter.setSelection((i + 1) % 4, false);
            waitFor("filter " + i, () -> ids(list).equals(posts));
        }
    }

    @Test
    public void searchFindsPostsByMessageSenderOrRecipientAndCancellingReturnsToTheFeed() throws Exception {
        FeedsActivity feeds = start(signIn(USER));
        RecyclerView list = feeds.findViewById(R.id.rv_feeds);
        waitForPosts(list, 10);
        feeds.findViewById(R.id.action_serach).performClick();
        search(feeds, "checkout");
        waitFor("the message match", () -> ids(list).equals(Arrays.asList("202")));
        search(feeds, "chloe");
        waitFor("the sender and recipient matches", () -> ids(list).equals(Arrays.asList("203", "208")));
        search(feeds, "zebra");
        TextView empty = feeds.findViewById(R.id.tv_no_data_msg);
        waitFor("the empty state", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals("No results found.", empty.getText().toString());
        assertEquals(0, ids(list).size());

        ((View) feeds.getSearchText().getParent()).findViewById(R.id.cancel_search_text).performClick();
        waitForPosts(list, 10);
        assertEquals(View.GONE, empty.getVisibility());
    }

    private static void search(FeedsActivity feeds, String word) {
        EditText field = feeds.getSearchText();
        field.setText(word);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The pull gesture ends in the layout's refresh listener (Robolectric doesn't run the spinner's animation). */
    private static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
