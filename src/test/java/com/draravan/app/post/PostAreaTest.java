package com.draravan.app.post;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.draravan.app.AppTest;
import com.draravan.app.R;
import com.draravan.app.activities.FeedsActivity;
import com.draravan.app.adapters.ActivityFeedsAdapter;
import com.draravan.app.data.ActivityFeedsData;

import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the post tests: the signed-in feed, a post's card in it, the screens it opens. */
abstract class PostAreaTest extends AppTest {

    /** Lets delayed work (the screens' short postDelayed steps) run. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The laid-out row of a post in a list whose adapter holds it at the position given. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        return laidOut(list).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The feed card of a post. */
    static View card(FeedsActivity feeds, String postId) {
        RecyclerView list = (RecyclerView) feeds.findViewById(R.id.rv_feeds);
        List<ActivityFeedsData> posts = ((ActivityFeedsAdapter) list.getAdapter()).activityFeedsDatas;
        for (int i = 0; i < posts.size(); i++) {
            if (posts.get(i).getId().equals(postId)) {
                return row(list, i);
            }
        }
        throw new AssertionError("No card of post " + postId);
    }

    /** Types as a user does, one character at a time at the cursor. */
    static void type(EditText box, String text) {
        box.requestFocus();
        for (char c : text.toCharArray()) {
            box.getText().insert(Math.max(box.getSelectionEnd(), 0), String.valueOf(c));
        }
        settle();
    }

    /** Starts the screen the activity opened last. */
    static <T extends Activity> T opened(Activity from) {
        return start(nextStartedActivity(from));
    }
}
