package com.draravan.app.surveys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;

import com.draravan.app.R;
import com.draravan.app.activities.SurveyDetailActivity;
import com.draravan.app.datamodels.PulseSurveyAnswer;
import com.draravan.app.datamodels.SurveyV2;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.network.SurveyServiceV2;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The rules the survey jobs rest on: answer bodies per kind, results from the answers held, a failed submit. */
public class SurveyRulesTest extends SurveyTest {

    private final SurveyServiceV2 service = new SurveyServiceV2(RuntimeEnvironment.getApplication());

    @Test
    public void answersThatDoNotFitTheirQuestionAreRefusedWithTheReason() throws Exception {
        signIn(USER);
        assertEquals("The answer can't be blank", post("POST_CUSTOM_ANSWER_SURVEY",
                () -> service.postCustomAnswerSurvey("903", "9031", " ", false)));
        assertEquals("The answer is longer than 4000 characters", post("POST_CUSTOM_ANSWER_SURVEY",
                () -> service.postCustomAnswerSurvey("903", "9031", new String(new char[4001]).replace('\0', 'a'), false)));
        assertEquals("Not a choice of this question: 11", post("POST_CUSTOM_ANSWER_SURVEY",
                () -> service.postCustomAnswerSurvey("901", "9011", "11", false)));
        assertEquals("This question has no other answer", post("POST_CUSTOM_ANSWER_SURVEY",
                () -> service.postCustomAnswerSurvey("901", "9011", "Tacos", true)));
        HashMap<String, String> oneOfThree = new HashMap<>();
        oneOfThree.put("9041", "agree");
        assertEquals("Every question must be answered", post("POST_COMPANY_PULSE_ANSWER_SURVEY",
                () -> service.postCompanyPulseAnswerSurvey("904", oneOfThree, null)));
        for (String survey : Arrays.asList("901", "903", "904")) {
            assertNull(response(survey, "9"));
        }
    }

    @Test
    public void resultsAreComputedFromTheAnswersHeldOnceTheUserHasAnswered() throws Exception {
        signIn(USER);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.net_error),
                post("GET_SINGLE_SURVEY_DETAILS", () -> service.getSingleSurvey("905")));
        assertNull(post("GET_SINGLE_SURVEY_DETAILS", () -> service.getSingleSurvey("901")));
        assertNull(YeiSessionData.getSurveyV2Result().getQuestions().get(0).getAnswers());

        assertNull(post("POST_CUSTOM_ANSWER_SURVEY", () -> service.postCustomAnswerSurvey("901", "9011", "0", false)));
        assertNull(post("POST_CUSTOM_ANSWER_SURVEY", () -> service.postCustomAnswerSurvey("901", "9011", "0", false)));
        assertNull(post("GET_SINGLE_SURVEY_DETAILS", () -> service.getSingleSurvey("901")));
        SurveyV2 result = YeiSessionData.getSurveyV2Result();
        assertEquals(6, (int) result.getNumResponses());
        assertEquals(6, survey("901").getAsJsonArray("responses").size());
        assertEquals("[0=16.7, 4=16.7, 7=16.7, 9=16.7, 10=33.3]", shares(result));
    }

    @Test
    public void aFailedSubmitCanBeSentAgain() throws Exception {
        SurveyDetailActivity detail = open(openSurveys(USER), R.id.survey_invites_recyclerView,
                "Ideas for the new office", R.id.tv_give_feedback);
        View body = detail.findViewById(R.id.container_body);
        ((EditText) body.findViewById(R.id.et_cus_answer)).setText("A library corner");
        survey("903").addProperty("status", "closed");
        body.findViewById(R.id.vs_tv_submit).performClick();
        waitUntil("the error", () -> !detail.progressDlg.isShowing());
        assertEquals("This survey is closed", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.t_error_dlg_content));
        assertEquals(View.GONE, body.findViewById(R.id.rel_cus_overlay).getVisibility());

        survey("903").addProperty("status", "active");
        body.findViewById(R.id.vs_tv_submit).performClick();
        waitUntil("the answer", () -> response("903", "9") != null);
        submitted(detail);
        nextStartedActivity(detail);
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    /** Sends one request through the app's service and returns the error it broadcasts, or null. */
    private static String post(String action, Runnable call) {
        List<Intent> results = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent);
            }
        };
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        broadcasts.registerReceiver(receiver, new IntentFilter(action));
        call.run();
        waitUntil(action, () -> !results.isEmpty());
        broadcasts.unregisterReceiver(receiver);
        return results.get(0).getBooleanExtra("SUCCESS", false) ? null : results.get(0).getStringExtra("ERROR");
    }

    private static String shares(SurveyV2 survey) {
        List<String> shares = new ArrayList<>();
        for (PulseSurveyAnswer answer : survey.getQuestions().get(0).getAnswers()) {
            shares.add(answer.getText() + "=" + answer.getPercent());
        }
        return shares.toString();
    }
}
