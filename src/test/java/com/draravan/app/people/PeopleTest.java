package com.draravan.app.people;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.draravan.app.AppTest;
import com.draravan.app.R;
import com.draravan.app.activities.BaseActivity;
import com.draravan.app.activities.FollowingOrFollowersActivity;
import com.draravan.app.adapters.FollowingFollowersPagerAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the people tests: texts, laid-out list rows, the drawer's rows, the seeded users. */
abstract class PeopleTest extends AppTest {

    /**
     * Signs in and waits for the feed the home screen asks for, as a user sees it before moving
     * on: its answers share their broadcasts' names with the profile's latest posts.
     */
    static Activity home(String email) throws Exception {
        Activity home = signInToHome(email);
        RecyclerView feed = (RecyclerView) home.findViewById(R.id.rv_feeds);
        waitUntil("the feed", () -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0);
        return home;
    }

    static String text(View root, int id) {
        TextView view = (TextView) root.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The list laid out again at its size on screen (a phone's, 320 x 470 dp, before the window's first layout). */
    static RecyclerView laidOut(RecyclerView list) {
        int width = list.getWidth() > 0 ? list.getWidth() : 320;
        int height = list.getHeight() > 0 ? list.getHeight() : 470;
        list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getLeft() + width, list.getTop() + height);
        return list;
    }

    /** The row holding a text view with this text, scrolled into view. */
    static View row(RecyclerView list, int textId, String text) {
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            for (int i = 0; i < laidOut(list).getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (text.equals(text(row, textId))) {
                    return row;
                }
            }
        }
        fail("No row " + text);
        return null;
    }

    /** Opens what the drawer's row with this title opens. */
    static void clickDrawerRow(Activity activity, String title) {
        RecyclerView rows = (RecyclerView) activity.findViewById(R.id.rv_drawer_list);
        row(rows, R.id.nav_item_txt, title).performClick();
    }

    /** The user as the backend holds them. */
    static JsonObject user(String id) {
        for (JsonElement user : backend.state().getAsJsonArray("users")) {
            if (id.equals(user.getAsJsonObject().get("id").getAsString())) {
                return user.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("No user " + id);
    }

    static List<String> following(String id) {
        List<String> ids = new ArrayList<>();
        user(id).getAsJsonArray("following").forEach(e -> ids.add(e.getAsString()));
        return ids;
    }

    /** The followers (0) or following (1) list of the follow lists screen. */
    static RecyclerView followList(FollowingOrFollowersActivity lists, int tab) {
        return (RecyclerView) followTab(lists, tab).findViewById(R.id.following_followers_recyclerview);
    }

    static View followTab(FollowingOrFollowersActivity lists, int tab) {
        ViewPager pager = (ViewPager) lists.findViewById(R.id.ff_pager_fields);
        return ((FollowingFollowersPagerAdapter) pager.getAdapter()).getFragment(tab).getView();
    }

    /** Starts the activity as start(intent) does, keeping its controller to take it back and forth. */
    static <T extends Activity> ActivityController<T> started(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Comes back to the activity from the one it started with request, as the system does. */
    static void comeBack(ActivityController<?> controller, Intent request, int resultCode, Intent result) {
        controller.pause().stop().restart().start();
        shadowOf(controller.get()).receiveResult(request, resultCode, result);
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the answer to the request the screen's progress dialog stands for. */
    static void answered(BaseActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil("the answer", () -> !activity.progressDlg.isShowing());
    }
}
