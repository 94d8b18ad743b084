package com.draravan.app.admin;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.draravan.app.AppTest;
import com.draravan.app.R;
import com.draravan.app.activities.AdminActivity;
import com.draravan.app.adapters.PagerAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.fail;

/** Helpers of the admin screens' tests: the way in through the drawer, tabs, rows and the backend's records. */
public abstract class AdminTest extends AppTest {

    /** Signs in, taps the drawer row with the given title on the home screen and starts the screen it opens. */
    protected static AdminActivity openFromDrawer(String email, int title) throws Exception {
        Activity home = signInToHome(email);
        RecyclerView drawer = (RecyclerView) home.findViewById(R.id.rv_drawer_list);
        row(drawer, R.id.nav_item_txt, home.getString(title)).performClick();
        return start(nextStartedActivity(home));
    }

    /** The view of the admin screen's tab (0 dashboard, 1 redemptions, 2 flagged posts), after selecting it. */
    protected static View tab(AdminActivity admin, int position) {
        ViewPager pager = (ViewPager) admin.findViewById(R.id.view_pager);
        pager.setCurrentItem(position);
        waitUntil("tab " + position, () -> fragment(admin, position).getView() != null);
        return fragment(admin, position).getView();
    }

    protected static Fragment fragment(AdminActivity admin, int position) {
        return ((PagerAdapter) ((ViewPager) admin.findViewById(R.id.view_pager)).getAdapter()).getFragment(position);
    }

    /** Lays a view out so that its rows exist. */
    protected static void layout(View view) {
        layout(view, 20000);
    }

    protected static void layout(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
    }

    /** The row of a list whose text view (by id) shows the text, or null. */
    protected static View findRow(RecyclerView list, int textId, String text) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = (TextView) list.getChildAt(i).findViewById(textId);
            if (label != null && label.getText().toString().contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    protected static View row(RecyclerView list, int textId, String text) {
        View row = findRow(list, textId, text);
        if (row == null) {
            fail("No row showing " + text);
        }
        return row;
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** A record of the backend's state by collection and id. */
    protected static JsonObject record(String collection, String id) {
        for (JsonElement e : backend.state().getAsJsonArray(collection)) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("No " + collection + " " + id);
    }

    /** The body of the last call's reply. */
    protected static String reply;

    /** Calls the backend as the app would for the user (no token when null), and returns the status code. */
    protected static int call(String method, String path, String email, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port() + path).openConnection();
        c.setRequestMethod(method);
        if (email != null) {
            c.setRequestProperty("Authorization", "Bearer " + backend.tokenFor(email));
        }
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            reply = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        return c.getResponseCode();
    }
}
