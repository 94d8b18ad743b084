package com.draravan.app.people;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.draravan.app.AppTest;
import com.draravan.app.R;
import com.draravan.app.activities.BaseActivity;
import com.draravan.app.activities.FollowingOrFollowersActivity;
import com.draravan.app.activities.UserProfileActivity;
import com.draravan.app.adapters.FollowingFollowersPagerAdapter;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the people tests: list rows, who a user follows, the follow lists, coming back to a screen. */
abstract class PeopleTest extends AppTest {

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

    static List<String> following(String id) {
        return strings(record("users", id), "following");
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

    /** Signs in and opens one's own profile from the drawer's header, keeping its controller. */
    static ActivityController<UserProfileActivity> ownProfile(String email) throws Exception {
        Activity home = feed(email);
        home.findViewById(R.id.nav_header).performClick();
        return started(nextStartedActivity(home));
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
