/*
 * Checks the survey lists as the user sees them: paging on the invites tab, the drawer's survey
 * dot, results on the completed tab, and the feed's survey prompt. Tests add or change surveys in
 * the backend state before signing in, and openSurveys waits until both lists show rows or their
 * empty state. The seeded data gives USER four open invites and one completed pulse.
 */
package com.draravan.app.surveys;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.activities.SurveyDetailActivity;
import com.draravan.app.activities.SurveyV2Activity;
import com.draravan.app.datamodels.SurveyV2;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The drawer's survey dot, the invites tab page by page, the completed tab and its
 * results, a completed free-text survey's own answer, the feed's survey prompt.
 */
public class SurveyListTest extends SurveyTest {

    @Test
    public void invitesListOpenSurveysPageByPageAndATapOpensOneForAnswering() throws Exception {
        // Twelve more open surveys than a page holds, each created before the seeded ones.
        for (int i = 1; i <= 12; i++) {
            // Each copy takes survey 901's fields and gets an id from 951 to 962 and a creation
            // time earlier than the seeded surveys, so the copies sort to the end of the
            // newest-first list.
            JsonObject copy = record("surveys", "901").deepCopy();
            copy.addProperty("id", String.valueOf(950 + i));
            copy.addProperty("title", "Older survey " + i);
            copy.addProperty("created_at", "2020-01-" + (10 + i) + "T00:00:00Z");
            backend.state().getAsJsonArray("surveys").add(copy);
        }
        SurveyV2Activity list = openSurveys(USER);
        RecyclerView invites = (RecyclerView) list.findViewById(R.id.survey_invites_recyclerView);
        // A page holds ten rows, so only ten of the sixteen open surveys show at first.
        assertEquals(10, invites.getAdapter().getItemCount());
        View first = rows(invites).get(0);
        assertEquals("Company pulse", text(first, R.id.tv_survey_title));
        assertEquals("I feel valued for the work I do. (3 questions)", text(first, R.id.tv_survey_question));

        laidOut(invites, 1280).scrollBy(0, 100000);
        // The second page adds the remaining six, for sixteen in all.
        waitUntil("page 2", () -> invites.getAdapter().getItemCount() == 16);
        laidOut(invites, 1280).scrollBy(0, 100000);
        // A third scroll asks for a page that comes back empty; the test waits until the progress
        // dialog and the loading footer are gone, then checks that nothing was added.
        waitUntil("page 3, empty", () -> !list.progressDlg.isShowing()
                && list.findViewById(R.id.lyt_gls_loading).getVisibility() == View.GONE);
        assertEquals(16, invites.getAdapter().getItemCount());
        // The oldest copy ends the list.
        assertEquals("Older survey 1", text(rows(invites).get(rows(invites).size() - 1), R.id.tv_survey_title));

        SurveyDetailActivity detail = open(list, R.id.survey_invites_recyclerView, "Older survey 1", R.id.tv_give_feedback);
        Bundle extras = detail.getIntent().getBundleExtra("currentSurvey");
        // The survey travels in the "currentSurvey" bundle: its serialized object carries id 951
        // (950 + 1), and FROM_INVITES marks the answering route.
        assertEquals("951", ((SurveyV2) extras.getSerializable("SURVEY_OBJECT")).getId());
        assertTrue(extras.getBoolean(SurveyDetailActivity.FROM_INVITES));
        assertEquals("Older survey 1", text(detail.findViewById(R.id.container_body), R.id.fse_enps_title));
        // Opening a survey finishes the list screen.
        assertTrue(list.isFinishing());
    }

    @Test
    public void theDrawerShowsTheSurveyDotWhileInvitesAreOpen() throws Exception {
        assertEquals(View.VISIBLE, drawerRow(signInToHome(USER), "Surveys").findViewById(R.id.survey_active_icon).getVisibility());
        // Closing every survey in the backend and signing in again must hide the dot on the new
        // drawer.
        for (JsonElement survey : backend.state().getAsJsonArray("surveys")) {
            survey.getAsJsonObject().addProperty("status", "closed");
        }
        signOut();
        assertEquals(View.GONE, drawerRow(signInToHome(USER), "Surveys").findViewById(R.id.survey_active_icon).getVisibility());
    }

    @Test
    public void completedListsAnsweredSurveysAndATapShowsTheirResults() throws Exception {
        SurveyV2Activity list = openSurveys(USER);
        RecyclerView completed = (RecyclerView) list.findViewById(R.id.survey_completed_recyclerView);
        // The user has one completed survey, and its row counts its single question.
        assertEquals(1, completed.getAdapter().getItemCount());
        assertEquals("I would recommend my team to a friend. (1 question)",
                text(rows(completed).get(0), R.id.tv_survey_question));

        SurveyDetailActivity results = open(list, R.id.survey_completed_recyclerView, "Last quarter's pulse", R.id.tv_view_results);
        View body = results.findViewById(R.id.container_body);
        waitUntil("the results", () -> texts(body, R.id.vprs_tv_category).size() > 0);
        // Two responses split 50% and 50% between Agree and Strongly Agree; categories no one
        // chose are not listed.
        assertEquals(Arrays.asList("2 people have responded so far."), texts(body, R.id.ftfs_tv_people_responded));
        assertEquals(Arrays.asList("I would recommend my team to a friend."), texts(body, R.id.fpr_tv_question));
        assertEquals(Arrays.asList("Agree", "Strongly Agree"), texts(body, R.id.vprs_tv_category));
        assertEquals(Arrays.asList("50%", "50%"), texts(body, R.id.vprs_tv_percent));
    }

    @Test
    public void aCompletedFreeTextSurveyShowsTheUsersOwnAnswer() throws Exception {
        // Another seeded user has answered the free-text survey, so its completed row opens on
        // that user's own answer.
        SurveyDetailActivity mine = open(openSurveys("jonas.weber@acme.example"), R.id.survey_completed_recyclerView,
                "Ideas for the new office", R.id.tv_view_results);
        View body = mine.findViewById(R.id.container_body);
        assertEquals("What would make the new office a better place to work?", text(body, R.id.tv_cus_qn_text));
        assertEquals("Quiet rooms for focused work.", text(body, R.id.tv_cus_answer));
    }

    @Test
    public void theFeedsSurveyPromptOpensTheNewestInviteForAnswering() throws Exception {
        Activity home = signInToHome(USER);
        Dialog prompt = null;
        // Home may show several dialogs, so the test keeps the last showing one that has an alert
        // message view; if none matches, prompt stays null and the next line throws.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && shown.findViewById(R.id.tv_alert_msg) != null) {
                prompt = shown;
            }
        }
        assertEquals("A survey is waiting for you:\nCompany pulse", ((TextView) prompt.findViewById(R.id.tv_alert_msg)).getText().toString());
        prompt.findViewById(R.id.tv_positive_action_text).performClick();
        // The prompt's positive action starts the detail screen on Company pulse, the newest
        // invite, at page one of four.
        SurveyDetailActivity detail = start(nextStartedActivity(home));
        assertEquals("Company pulse", texts(detail.findViewById(R.id.container_body), R.id.tv_cp_survey_title).get(0));
        assertEquals("1 of 4", detail.mTitle2.getText().toString());
    }
}
