package com.draravan.app.rewards;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.draravan.app.AppTest;
import com.draravan.app.R;
import com.draravan.app.activities.LauncherActivity;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the rewards tests: starting Rewards from the app's shortcut and reading the cards. */
abstract class RewardsAppTest extends AppTest {

    /** Starts the launcher as the REWARDS or BONUS shortcut does, signs in, and starts the screen it opens. */
    static <T extends Activity> T openFromShortcut(String postType, String email) throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class,
                new Intent(Intent.ACTION_MAIN).putExtra("post_type", postType)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        loginPage(launcher).submit("subdomain", "acme").submit("email", email, "password", PASSWORD);
        return start(nextStartedActivity(launcher));
    }

    /** Signs in, starts the home screen and taps the drawer row with that title; returns the screen it opens. */
    static <T extends Activity> T openFromDrawer(String title, String email) throws Exception {
        Activity home = signInToHome(email);
        for (View row : rows((RecyclerView) home.findViewById(R.id.rv_drawer_list))) {
            if (text(row, R.id.nav_item_txt).equals(title)) {
                row.performClick();
            }
        }
        return start(nextStartedActivity(home));
    }

    /** Lays the list out (1000 px high) and returns its shown rows. */
    static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 1000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    static JsonObject user(String email) {
        for (com.google.gson.JsonElement u : backend.state().getAsJsonArray("users")) {
            if (email.equals(u.getAsJsonObject().get("email").getAsString())) {
                return u.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException(email);
    }

    static RecyclerView rewardList(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.rewards_recyclerview);
    }
}
