package com.draravan.app.feed;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.draravan.app.AppTest;
import com.draravan.app.R;
import com.draravan.app.adapters.ActivityFeedsAdapter;
import com.draravan.app.data.ActivityFeedsData;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the feed tests: more posts on the server, the posts a feed list shows, its cards. */
abstract class FeedScreens extends AppTest {

    /** Adds n public recognitions from Emma to Jonas (Teamwork), each a minute older, from ten days back. */
    static void addPosts(int n) {
        JsonArray posts = backend.state().getAsJsonArray("posts");
        Instant start = Instant.now().minus(10, ChronoUnit.DAYS).truncatedTo(ChronoUnit.SECONDS);
        for (int i = 0; i < n; i++) {
            posts.add(JsonParser.parseString("{\"id\":\"" + (1000 + i) + "\",\"type\":\"recognition\",\"from_id\":\"5\","
                    + "\"to_ids\":[\"10\"],\"points\":5,\"privacy\":\"public\",\"hidden\":false,\"source\":\"web\","
                    + "\"special_event\":null,\"company_tag_id\":\"11\",\"skill_ids\":[],\"redemption_id\":null,"
                    + "\"message\":\"<p>Extra thanks " + i + "</p>\",\"high_five_ids\":[],\"flags\":[],\"comments\":[],"
                    + "\"created_at\":\"" + start.minus(i, ChronoUnit.MINUTES) + "\"}"));
        }
    }

    /** Makes the post the newest on the server. */
    static void newest(String id) {
        record("posts", id).addProperty("created_at", Instant.now().plusSeconds(60).truncatedTo(ChronoUnit.SECONDS).toString());
    }

    /** The ids of the posts the list shows, in order. */
    static List<String> ids(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        if (list.getAdapter() != null) {
            for (ActivityFeedsData post : ((ActivityFeedsAdapter) list.getAdapter()).activityFeedsDatas) {
                ids.add(post.getId());
            }
        }
        return ids;
    }

    /** Lets the home feed's delayed reload run: it reads its posts a second after a filter, a search's end or the banner. */
    static void letTheFeedReload() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static void waitForPosts(RecyclerView list, int count) {
        waitUntil(count + " posts", () -> ids(list).size() == count);
    }

    /** The text of a view of the card at the position (the list laid out first). */
    static String text(RecyclerView list, int position, int viewId) {
        return text(laidOut(list).findViewHolderForAdapterPosition(position).itemView, viewId).trim();
    }

    /** Scrolls the list to its end as a finger would. */
    static void scrollToEnd(RecyclerView list) {
        laidOut(list, 1920).scrollBy(0, 1000000);
    }

    /** The message of the latest error dialog, or null. */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(R.id.t_error_dlg_content);
        return message == null || !dialog.isShowing() ? null : message.getText().toString();
    }

    /** The pull gesture ends in the layout's refresh listener (Robolectric doesn't run the spinner's animation). */
    static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
