/*
 * Checks that a submit refused by the server leaves the free-text survey answerable. Closing
 * survey 903 in the backend before submitting makes the request fail with "This survey is closed",
 * and the hidden overlay shows the answer is still editable. After the survey is reopened, a
 * second submit is stored, and only one screen is started afterwards.
 */
package com.draravan.app.surveys;

import android.view.View;
import android.widget.EditText;

import com.draravan.app.R;
import com.draravan.app.activities.SurveyDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The rules the survey jobs rest on: a failed submit. */
public class SurveyRulesTest extends SurveyTest {

    @Test
    public void aFailedSubmitCanBeSentAgain() throws Exception {
        SurveyDetailActivity detail = open(openSurveys(USER), R.id.survey_invites_recyclerView,
                "Ideas for the new office", R.id.tv_give_feedback);
        View body = detail.findViewById(R.id.container_body);
        ((EditText) body.findViewById(R.id.et_cus_answer)).setText("A library corner");
        record("surveys", "903").addProperty("status", "closed");
        body.findViewById(R.id.vs_tv_submit).performClick();
        // The error dialog is in place once the progress dialog closes, so that is the condition
        // the test waits for.
        waitUntil("the error", () -> !detail.progressDlg.isShowing());
        assertEquals("This survey is closed", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.t_error_dlg_content));
        assertEquals(View.GONE, body.findViewById(R.id.rel_cus_overlay).getVisibility());

        record("surveys", "903").addProperty("status", "active");
        body.findViewById(R.id.vs_tv_submit).performClick();
        waitUntil("the answer", () -> response("903", "9") != null);
        submitted(detail);
        nextStartedActivity(detail);
        // After the one expected start, no other activity was started, so the failed attempt left
        // no navigation behind.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
