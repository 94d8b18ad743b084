package com.draravan.app.recognition;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draravan.app.AppTest;
import com.google.gson.JsonObject;


/** This area's helpers: list rows, the backend's posts. */
abstract class RecognitionAppTest extends AppTest {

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
            laidOut(list);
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

    static int posts() {
        return backend.state().getAsJsonArray("posts").size();
    }

    static JsonObject lastPost() {
        return backend.state().getAsJsonArray("posts").get(posts() - 1).getAsJsonObject();
    }
}
