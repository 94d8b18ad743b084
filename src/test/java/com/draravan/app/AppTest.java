package com.draravan.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.draravan.app.activities.FeedsActivity;
import com.draravan.app.activities.GeneralSettingsActivity;
import com.draravan.app.activities.LauncherActivity;
import com.draravan.app.datamodels.EnvironmentSettings;
import com.android.volley.RequestQueue;
import com.draravan.app.database.YeiSQLiteHelper;
import com.draravan.app.network.webservices.BaseWsImpl;
import com.draravan.app.datamodels.YeiSessionData;
import android.support.v4.content.LocalBroadcastManager;
import androidx.test.platform.app.InstrumentationRegistry;
import com.draravan.backend.BackendServer;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: starts the backend stand-in once per JVM (on a free port, to which the
 * app's settings are pointed) and resets it to its seed before each test; starts the app the way the
 * launcher does and signs in through the real login flow; reads screens and the backend's records.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String PASSWORD = "Password123";
    protected static final String ADMIN = "alice.morgan@acme.example";
    protected static final String USER = "isla.brown@acme.example";

    protected static BackendServer backend;

    static {
        // Android's HttpURLConnection sends PATCH (the app's PATCH calls); the JDK's refuses any
        // method its fixed list lacks, so PATCH takes the place of TRACE, which the app never sends.
        try {
            Field methods = java.net.HttpURLConnection.class.getDeclaredField("methods");
            methods.setAccessible(true);
            java.util.List<String> known = java.util.Arrays.asList((String[]) methods.get(null));
            if (!known.contains("PATCH")) {
                known.set(known.indexOf("TRACE"), "PATCH");
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Singletons outlive a test in the JVM: the session, the database helper, and the broadcast
     * manager (the screens of earlier tests, never paused, would take the results). Forgotten before
     * and after each test, as a new process would start without them.
     */
    @Before
    @After
    public void forgetTheSingletons() throws Exception {
        Field queue = BaseWsImpl.class.getDeclaredField("queue");
        queue.setAccessible(true);
        if (queue.get(null) != null) {
            // Replies still in flight would land in the next test.
            ((RequestQueue) queue.get(null)).cancelAll(request -> true);
            ((RequestQueue) queue.get(null)).stop();
        }
        Object[][] singletons = {{YeiSessionData.class, "sessionData"}, {YeiSessionData.class, "shippingAddressDataModel"},
                {YeiSQLiteHelper.class, "objSQLLiteHelper"}, {LocalBroadcastManager.class, "mInstance"},
                {BaseWsImpl.class, "queue"}};
        for (Object[] singleton : singletons) {
            Field field = ((Class<?>) singleton[0]).getDeclaredField((String) singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** A finger's taps put the screens in touch mode, where focus moves only as the code moves it. */
    @Before
    public void touchMode() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    @Before
    public void resetBackend() throws Exception {
        // A free port, without "50" in it: some feed and admin code replaces every "50" in a URL.
        while (backend == null || String.valueOf(backend.port()).contains("50")) {
            if (backend != null) {
                backend.stop();
            }
            backend = BackendServer.start(0);
        }
        backend.reset();
        signOut();
        Gson gson = new Gson();
        String settings = gson.toJson(YEIApplication.getEnvSettings()).replace(":" + BackendServer.DEFAULT_PORT, ":" + backend.port());
        Field field = YEIApplication.class.getDeclaredField("envSettings");
        field.setAccessible(true);
        field.set(null, gson.fromJson(settings, EnvironmentSettings.class));
    }

    /**
     * Forgets the session that an earlier sign-in left in the app's statics, which outlive a test, as
     * signing out does (BaseActivity.clearAllUserData); else the launcher resumes it.
     */
    protected static void signOut() {
        YeiSessionData.clearingData();
        YeiSessionData.getSessionDataInstance().setCompanyWideAlertDataModel(null);
    }

    /** Idles the main looper until the condition holds, 20 s at most. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Starts LauncherActivity as the launcher does. */
    protected static LauncherActivity launch() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return launcher;
    }

    /** The login WebView of the launcher, played by a WebViewPlayer from the page it loads first. */
    protected static WebViewPlayer loginPage(LauncherActivity launcher) throws Exception {
        return new WebViewPlayer((WebView) launcher.findViewById(R.id.login_webview)).loadLast();
    }

    /**
     * Signs in from the app's start with the company's domain, the email and the password, and
     * returns the intent of the screen the start-up chain opens.
     */
    protected static Intent signIn(String email) throws Exception {
        LauncherActivity launcher = launch();
        loginPage(launcher).submit("subdomain", "acme").submit("email", email, "password", PASSWORD);
        return nextStartedActivity(launcher);
    }

    /** Waits for the activity to start another one, and returns its intent. */
    protected static Intent nextStartedActivity(Activity activity) {
        waitUntil("a started activity", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Signs in and starts the home screen the start-up chain opens. */
    protected static Activity signInToHome(String email) throws Exception {
        return start(signIn(email));
    }

    /** Starts the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(cls, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Signs in and waits for the feed the home screen asks for, as a user sees it before moving
     * on: its answers share their broadcasts' names with the profile's latest posts.
     */
    protected static FeedsActivity feed(String email) throws Exception {
        FeedsActivity feeds = start(signIn(email));
        RecyclerView list = (RecyclerView) feeds.findViewById(R.id.rv_feeds);
        waitUntil("the feed's posts", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return feeds;
    }

    /** The row of the home screen's drawer with this title. */
    protected static View drawerRow(Activity home, String title) {
        for (View row : rows((RecyclerView) home.findViewById(R.id.rv_drawer_list))) {
            if (title.equals(text(row, R.id.nav_item_txt))) {
                return row;
            }
        }
        throw new AssertionError("No drawer row " + title);
    }

    /** Signs in, taps the drawer row with this title on the home screen and starts the screen it opens. */
    protected static <T extends Activity> T openFromDrawer(String email, String title) throws Exception {
        Activity home = signInToHome(email);
        drawerRow(home, title).performClick();
        return start(nextStartedActivity(home));
    }

    protected static ListView settingsList(GeneralSettingsActivity settings) {
        return (ListView) settings.findViewById(R.id.settings_listView);
    }

    protected static List<String> labels(GeneralSettingsActivity settings) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < settingsList(settings).getAdapter().getCount(); i++) {
            labels.add((String) settingsList(settings).getAdapter().getItem(i));
        }
        return labels;
    }

    /** Taps the settings row with this label and returns the intent it starts. */
    protected static Intent tapRow(GeneralSettingsActivity settings, String label) {
        ListView list = settingsList(settings);
        int position = labels(settings).indexOf(label);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return nextStartedActivity(settings);
    }

    /** Lays a view out on a phone-wide screen tall enough for every row of a list to exist. */
    protected static <T extends View> T laidOut(T view) {
        return laidOut(view, 20000);
    }

    /** Lays a view out on a phone-wide screen of this height (a list then scrolls past it). */
    protected static <T extends View> T laidOut(T view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
        return view;
    }

    /** The rows a list shows once laid out. */
    protected static List<View> rows(RecyclerView list) {
        laidOut(list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The text of the view with this id under the parent, or null when there is none. */
    protected static String text(View parent, int id) {
        TextView view = (TextView) parent.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Sends one request through the app's service and returns the error it broadcasts, or null. */
    protected static String call(String action, Runnable request) {
        List<Intent> results = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent);
            }
        };
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        broadcasts.registerReceiver(receiver, new IntentFilter(action));
        request.run();
        waitUntil(action, () -> !results.isEmpty());
        broadcasts.unregisterReceiver(receiver);
        return results.get(0).getBooleanExtra("SUCCESS", false) ? null : results.get(0).getStringExtra("ERROR");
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

    /** The strings of a record's array. */
    protected static List<String> strings(JsonObject record, String key) {
        List<String> list = new ArrayList<>();
        record.getAsJsonArray(key).forEach(e -> list.add(e.getAsString()));
        return list;
    }

    /** A user's balance as the backend holds it: "giving_balance" or "redemption_balance". */
    protected static long balance(String userId, String account) {
        return record("users", userId).get(account).getAsLong();
    }
}
