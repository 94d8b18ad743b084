package com.draravan.app.surveys;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draravan.app.AppTest;
import com.draravan.app.R;
import com.draravan.app.activities.SurveyDetailActivity;
import com.draravan.app.activities.SurveyV2Activity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The survey screens reached as the app reaches them: signed in, home, the drawer's survey row. */
abstract class SurveyTest extends AppTest {

    /** Signs in, opens the drawer's survey row on the home screen and starts the list it opens. */
    static SurveyV2Activity openSurveys(String email) throws Exception {
        SurveyV2Activity list = openFromDrawer(email, "Surveys");
        waitUntil("both survey lists", () -> loaded(list, R.id.survey_invites_recyclerView)
                && loaded(list, R.id.survey_completed_recyclerView));
        return list;
    }

    /** A list shows rows or its empty state. */
    static boolean loaded(Activity list, int recyclerId) {
        RecyclerView recyclerView = (RecyclerView) list.findViewById(recyclerId);
        return recyclerView.getAdapter().getItemCount() > 0 || recyclerView.getVisibility() == View.GONE;
    }

    /** Taps a row's button (Give feedback or View results) and starts the survey screen it opens. */
    static SurveyDetailActivity open(Activity list, int recyclerId, String title, int buttonId) {
        for (View row : rows((RecyclerView) list.findViewById(recyclerId))) {
            if (text(row, R.id.tv_survey_title).equals(title)) {
                row.findViewById(buttonId).performClick();
                return start(nextStartedActivity(list));
            }
        }
        throw new AssertionError("No row " + title);
    }

    /** The titles of a list's rows. */
    static List<String> titles(Activity list, int recyclerId) {
        List<String> titles = new ArrayList<>();
        for (View row : rows((RecyclerView) list.findViewById(recyclerId))) {
            titles.add(text(row, R.id.tv_survey_title));
        }
        return titles;
    }

    /** The texts of the views with this id under the parent, in order. */
    static List<String> texts(View parent, int id) {
        List<String> out = new ArrayList<>();
        if (parent.getId() == id) {
            out.add(((TextView) parent).getText().toString());
        } else if (parent instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) parent).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) parent).getChildAt(i), id));
            }
        }
        return out;
    }

    /** Taps the option whose label (the view with nameId) reads text. */
    static void tap(View parent, int nameId, String text) {
        if (parent.getId() == nameId && ((TextView) parent).getText().toString().equals(text)) {
            ((View) parent.getParent()).performClick();
        } else if (parent instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) parent).getChildCount(); i++) {
                tap(((ViewGroup) parent).getChildAt(i), nameId, text);
            }
        }
    }

    /** Waits until the screen shows the answers were taken, then lets its 3 s pause pass. */
    static void submitted(Activity detail) {
        waitUntil("the submitted bar", () -> detail.findViewById(R.id.toolbar_custom).getVisibility() == View.VISIBLE);
        pass(3000);
    }

    /** Lets the app's timers run (the submitted animation, delayed page turns). */
    static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The response a user holds for a survey in the backend, or null. */
    static JsonObject response(String surveyId, String userId) {
        for (JsonElement e : record("surveys", surveyId).getAsJsonArray("responses")) {
            if (userId.equals(e.getAsJsonObject().get("user_id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
