package com.draravan.app.recognition;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draravan.app.AppTest;
import com.draravan.app.R;
import com.google.gson.JsonObject;


/** This area's helpers: drawer navigation, list rows, the backend's records. */
abstract class RecognitionAppTest extends AppTest {

    /** Lays a view out on a 1000 x 3000 screen, so a list binds its rows. */
    static void lay(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 3000);
    }

    /** Signs in, taps the drawer row with the title and starts the screen it opens. */
    static <T extends Activity> T openFromDrawer(String email, int title) throws Exception {
        Activity home = signInToHome(email);
        tapRow(home.findViewById(R.id.rv_drawer_list), R.id.nav_item_txt, home.getString(title));
        return start(nextStartedActivity(home));
    }

    /** Waits for the row of a list (or layout) whose text view reads the text, and taps it. */
    static View tapRow(View list, int textId, String text) {
        View[] found = new View[1];
        waitUntil(text + " in the list", () -> (found[0] = row(list, textId, text)) != null);
        found[0].performClick();
        return found[0];
    }

    /** The child of a list or layout whose text view reads the text, or null. */
    static View row(View list, int textId, String text) {
        if (list instanceof RecyclerView) {
            lay(list);
        }
        ViewGroup group = (ViewGroup) list;
        for (int i = 0; i < group.getChildCount(); i++) {
            TextView label = group.getChildAt(i).findViewById(textId);
            if (label != null && label.getText().toString().equals(text)) {
                return group.getChildAt(i);
            }
        }
        return null;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static JsonObject user(String id) {
        for (int i = 0; i < backend.state().getAsJsonArray("users").size(); i++) {
            JsonObject u = backend.state().getAsJsonArray("users").get(i).getAsJsonObject();
            if (u.get("id").getAsString().equals(id)) {
                return u;
            }
        }
        return null;
    }

    static int posts() {
        return backend.state().getAsJsonArray("posts").size();
    }

    static JsonObject lastPost() {
        return backend.state().getAsJsonArray("posts").get(posts() - 1).getAsJsonObject();
    }
}
