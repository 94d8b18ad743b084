/*
 * Answers each kind of seeded survey as user 9 and checks both the request the backend stored and
 * the results screen that follows. Each test opens a survey from the invites tab, fills in the
 * screen and submits. It then polls until response finds the answer in the backend, and calls
 * submitted to let the success bar and its pause pass before it reads the results. Surveys 901 to
 * 904 are the eNPS, multiple-choice, free-text and pulse surveys, and the seeded responses from
 * other users set the result percentages.
 */
package com.draravan.app.surveys;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.activities.SurveyDetailActivity;
import com.draravan.app.activities.SurveyV2Activity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Answering each kind of survey from the invites tab, then its results. */
public class SurveyAnswerTest extends SurveyTest {

    /**
     * USER's id in the backend, matched against each response's user_id.
     */
    private static final String ISLA = "9";

    @Test
    public void aFreeTextAnswerIsSentAndTheSurveyMovesToCompleted() throws Exception {
        SurveyDetailActivity detail = open(openSurveys(USER), R.id.survey_invites_recyclerView,
                "Ideas for the new office", R.id.tv_give_feedback);
        View body = detail.findViewById(R.id.container_body);
        TextView submit = (TextView) body.findViewById(R.id.vs_tv_submit);
        EditText answer = (EditText) body.findViewById(R.id.et_cus_answer);
        assertEquals("What would make the new office a better place to work?", text(body, R.id.tv_cus_qn_text));
        // The counter starts at the 4,000-character limit and counts down as text is typed.
        assertEquals("4,000", text(body, R.id.tv_cus_char_count));

        // A 4,001-character string is cut to 4,000, so the field itself enforces the limit.
        answer.setText(new String(new char[4001]).replace('\0', 'a'));
        assertEquals(4000, answer.length());
        // Whitespace alone keeps the submit button disabled.
        answer.setText("   ");
        assertFalse(submit.isEnabled());
        answer.setText("A library corner");
        // Typing "A library corner" (16 characters) leaves 4,000 - 16 = 3,984.
        assertEquals("3,984", text(body, R.id.tv_cus_char_count));
        submit.performClick();
        waitUntil("the answer", () -> response("903", ISLA) != null);
        assertEquals("A library corner", response("903", ISLA).getAsJsonArray("answers").get(0).getAsJsonObject()
                .get("text").getAsString());

        submitted(detail);
        SurveyV2Activity list = start(nextStartedActivity(detail));
        waitUntil("the lists", () -> loaded(list, R.id.survey_invites_recyclerView) && loaded(list, R.id.survey_completed_recyclerView));
        // After submitting, the survey leaves the invites list, and the completed list holds it
        // beside the survey already completed.
        assertEquals(Arrays.asList("Company pulse", "Friday lunch", "Quick eNPS"),
                titles(list, R.id.survey_invites_recyclerView));
        assertEquals(Arrays.asList("Ideas for the new office", "Last quarter's pulse"),
                titles(list, R.id.survey_completed_recyclerView));
    }

    @Test
    public void anEnpsScoreIsSentThenItsResultsShowTheScoreAndTheGauge() throws Exception {
        SurveyDetailActivity detail = open(openSurveys(USER), R.id.survey_invites_recyclerView,
                "Quick eNPS", R.id.tv_give_feedback);
        View body = detail.findViewById(R.id.container_body);
        // The eNPS options are listed from the top score down, starting at 10.
        assertEquals("10", texts(body, R.id.sor_tv_option_name).get(0));
        tap(body, R.id.sor_tv_option_name, "9");
        // Picking a score makes the submit area visible.
        assertEquals(View.VISIBLE, body.findViewById(R.id.submit_area).getVisibility());
        body.findViewById(R.id.vss_tv_submit).performClick();
        waitUntil("the answer", () -> response("901", ISLA) != null);
        assertEquals("9", response("901", ISLA).getAsJsonArray("answers").get(0).getAsJsonObject().get("text").getAsString());

        submitted(detail);
        waitUntil("the results", () -> texts(body, R.id.fer_tv_promoters_percent).size() > 0);
        // With six responses, 66% and 16% are 4/6 and 1/6 with the fraction dropped, so the three
        // shares add up to 98.
        assertEquals(Arrays.asList("6 people responded. Here is how your team scored."), texts(body, R.id.ftfs_tv_people_responded));
        assertEquals(Arrays.asList("66%"), texts(body, R.id.fer_tv_promoters_percent));
        assertEquals(Arrays.asList("16%"), texts(body, R.id.fer_tv_passive_percent));
        assertEquals(Arrays.asList("16%"), texts(body, R.id.fer_tv_detractors_percent));
        ((ViewPager) body.findViewById(R.id.fcsr_vp_result)).setCurrentItem(1);
        pass(1500);
        // the score, 66 - 16 = 50 on -100..100, fills three quarters of the meter's 270 degrees
        assertEquals(202.5f, filledArc(body.findViewById(R.id.fer_cap_enps_meter)), 0.01f);
    }

    /** A phone's screen, where the Other field shows without scrolling and so takes focus when the screen opens. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aMultipleChoiceAnswerIsATappedOptionOrOtherWithItsOwnTextThenEachOptionsPercentShows() throws Exception {
        SurveyDetailActivity detail = open(openSurveys(USER), R.id.survey_invites_recyclerView,
                "Friday lunch", R.id.tv_give_feedback);
        View body = detail.findViewById(R.id.container_body);
        assertEquals(Arrays.asList("Pizza", "Salad bar", "Sushi"), texts(body, R.id.sor_tv_option_name));
        tap(body, R.id.sor_tv_option_name, "Pizza");
        // On this screen size the Other field shows without scrolling; focusing it and typing
        // there replaces the tapped option.
        EditText other = (EditText) body.findViewById(R.id.et_cqmc_other);
        other.requestFocus();
        other.setText("Tacos");
        body.findViewById(R.id.vs_tv_submit).performClick();
        waitUntil("the answer", () -> response("902", ISLA) != null);
        JsonObject sent = response("902", ISLA).getAsJsonArray("answers").get(0).getAsJsonObject();
        // An Other answer is sent as other_text alone, so the tapped Pizza goes out as no text
        // field at all.
        assertEquals("Tacos", sent.get("other_text").getAsString());
        assertFalse(sent.has("text"));

        submitted(detail);
        waitUntil("the results", () -> texts(body, R.id.vfsr_tv_category).size() > 0);
        // Salad bar, which no one chose, is missing; 50%, 25% and 25% fit four responses, two of
        // them Other, including this one.
        assertEquals(Arrays.asList("Other", "Pizza", "Sushi"), texts(body, R.id.vfsr_tv_category));
        assertEquals(Arrays.asList("50%", "25%", "25%"), texts(body, R.id.vfsr_tv_percent));

        // A second user then answers by tapping only, and that answer goes out as text.
        signOut();
        View tapped = open(openSurveys("ben.carter@acme.example"), R.id.survey_invites_recyclerView,
                "Friday lunch", R.id.tv_give_feedback).findViewById(R.id.container_body);
        tap(tapped, R.id.sor_tv_option_name, "Sushi");
        tapped.findViewById(R.id.vs_tv_submit).performClick();
        waitUntil("the tapped answer", () -> response("902", "2") != null);
        assertEquals("Sushi", response("902", "2").getAsJsonArray("answers").get(0).getAsJsonObject().get("text").getAsString());
    }

    @Test
    public void aPulseIsAnsweredQuestionByQuestionWithACommentThenItsResultsShowPerQuestion() throws Exception {
        SurveyDetailActivity detail = open(openSurveys(USER), R.id.survey_invites_recyclerView,
                "Company pulse", R.id.tv_give_feedback);
        View body = detail.findViewById(R.id.container_body);
        // The counter counts pages, not questions: the pulse's three questions plus the comment
        // page make four.
        assertEquals("1 of 4", detail.mTitle2.getText().toString());
        // The back arrow is hidden on the first page and shows after a page turn.
        assertEquals(View.GONE, detail.ivBack.getVisibility());
        answerPulse(body, 0, "Agree");
        assertEquals("2 of 4", detail.mTitle2.getText().toString());
        detail.ivBack.performClick();
        assertEquals("1 of 4", detail.mTitle2.getText().toString());
        assertEquals(View.GONE, detail.ivBack.getVisibility());
        // After going back, the forward arrow returns to the second page so its answer can be
        // given.
        body.findViewById(R.id.float_forward_arrow).performClick();
        answerPulse(body, 1, "Neutral");
        answerPulse(body, 2, "N/A");
        assertEquals("4 of 4", detail.mTitle2.getText().toString());
        ((EditText) body.findViewById(R.id.et_add_comment)).setText("More quiet rooms.");
        body.findViewById(R.id.add_comm_tv_submit).performClick();
        waitUntil("the answers", () -> response("904", ISLA) != null);
        JsonObject sent = response("904", ISLA);
        assertEquals("More quiet rooms.", sent.get("comment").getAsString());
        // answers sorts by question id, so this comparison does not depend on the order in which
        // the answers were sent; "N/A" is sent as n_a.
        assertEquals("{9041=agree, 9042=neutral, 9043=n_a}", answers(sent));

        submitted(detail);
        waitUntil("the results", () -> texts(body, R.id.fpr_tv_question).size() > 0);
        ViewPager pager = (ViewPager) body.findViewById(R.id.fcsr_vp_result);
        // The results pager has four pages, and the second holds the first question's results.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        pass(1000);
        // Child index 1 is read as the page set just before, which relies on the pager keeping its
        // children in page order.
        View first = pager.getChildAt(1);
        assertEquals("I feel valued for the work I do.", text(first, R.id.fpr_tv_question));
        assertEquals(Arrays.asList("Disagree", "Neutral", "Agree", "Strongly Agree"), texts(first, R.id.vprs_tv_category));
        // Six responses again: 1/6 shows as 16.7% with one decimal, and 3/6 shows as 50%.
        assertEquals(Arrays.asList("16.7%", "16.7%", "50%", "16.7%"), texts(first, R.id.vprs_tv_percent));
    }

    /** Taps an answer on the question page the pager shows and waits until it moves on. */
    private static void answerPulse(View body, int page, String label) {
        ViewPager pager = (ViewPager) body.findViewById(R.id.view_pager_cp_survey);
        assertEquals(page, pager.getCurrentItem());
        tap(pager.getChildAt(page), R.id.sur_opt_tv_name, label);
        // The pager turns to the next question after a delay, so 500 ms of main-looper time must
        // pass before the check.
        pass(500);
        assertEquals(page + 1, pager.getCurrentItem());
    }

    private static String answers(JsonObject response) {
        // A TreeMap keeps question ids sorted, so toString gives one fixed string for the same
        // answers; a repeated question id would keep only its last text.
        Map<String, String> answers = new TreeMap<>();
        for (JsonElement a : response.getAsJsonArray("answers")) {
            answers.put(a.getAsJsonObject().get("question_id").getAsString(), a.getAsJsonObject().get("text").getAsString());
        }
        return answers.toString();
    }

    /** The sweep in degrees of the meter's filled arc, the last it draws over its grey track. */
    private static float filledArc(View meter) {
        List<Float> sweeps = new ArrayList<>();
        // The anonymous Canvas overrides drawArc only to record each sweep angle, so drawing the
        // meter collects its arcs without rendering anything.
        meter.draw(new Canvas() {
            @Override
            public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
                sweeps.add(sweepAngle);
            }
        });
        // The last recorded sweep is taken as the filled arc; if the meter drew no arcs, get(-1)
        // throws.
        return sweeps.get(sweeps.size() - 1);
    }
}
