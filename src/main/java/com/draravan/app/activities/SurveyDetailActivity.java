/*
 * Shows a single survey, either as a question to answer or as its results. The choice depends on
 * the survey type and on whether the screen was opened from invites. Answer fragments call back
 * through the listener methods. Each post registers a one-shot local broadcast receiver, shows the
 * progress dialog and starts a SurveyServiceV2 request. When the broadcast arrives, the receiver
 * dismisses the dialog and unregisters itself. On success it plays a slide-in "submitted" toolbar,
 * and after a delay either leaves the screen or swaps in the results. On failure it lifts the
 * answer overlays and passes the error on. The survey is held in a static field, so it is shared
 * by every instance.
 */
package com.draravan.app.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.datamodels.SurveyV2;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.fragments.CommonResultFragment;
import com.draravan.app.fragments.SurveyCPFragment;
import com.draravan.app.fragments.SurveyCQMCFragment;
import com.draravan.app.fragments.SurveyCusQuesResultFragment;
import com.draravan.app.fragments.SurveyCustomQuestionFragment;
import com.draravan.app.fragments.SurveyEnpsFragment;
import com.draravan.app.interfaces.EnpsListener;
import com.draravan.app.interfaces.PostSurveyAnswersListener;
import com.draravan.app.network.SurveyServiceV2;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utils;

import java.util.HashMap;

public class SurveyDetailActivity extends BaseActivity implements EnpsListener, PostSurveyAnswersListener,
        View.OnClickListener, Animation.AnimationListener {
    /**
     * Key of the inner Bundle in the launch Intent's extras; that Bundle carries "SURVEY_OBJECT",
     * FROM_INVITES and "FROM_MENU".
     */
    public static final String CURRENT_SURVEY = "currentSurvey";
    /**
     * Base delay in milliseconds. The submitted toolbar waits 3 × 1000 = 3000 ms before moving on,
     * and its slide animation takes 1000 ms of that, so the checkmark shows for about 2000 ms.
     */
    private static final long toolbarAnimationDelay = 1000;
    /**
     * Set in onCreate and read later by the delayed runnable in showSurveySubmittedToolbar. A
     * launch whose extras lack the CURRENT_SURVEY bundle leaves whatever value an earlier launch
     * stored.
     */
    public static SurveyV2 survey;
    public static String FROM_INVITES = "fromInvites";
    public static HashMap<String, String> questionsMap = new HashMap<String, String>();
    private CommonResultFragment commonSurveyResultFragment;

    public TextView mTitle2;
    private ImageView ivSubmitted;
    private boolean fromSurveysInvites;
    private boolean fromMenu;
    /**
     * When false, dispatchTouchEvent skips its keyboard-hiding step; toggled through
     * setListenToDispatch.
     */
    private boolean dispatchTouchEvent = true;
    private PostSurveyCompanyPulseResultReceiver postSurveyCompanyPulseResultReceiver;
    private GetSingleSurveyDetailsResultReceiver getSingleSurveyDetailsResultReceiver;
    private PostSurveyCustomAnswerResultReceiver postSurveyCustomAnswerResultReceiver;
    private final Handler submittedHandler = new Handler();

    private SurveyCustomQuestionFragment surveyCustomQuestionFragment;
    private SurveyEnpsFragment surveyEnpsFragment;
    private SurveyCQMCFragment surveyCQMCFragment;
    private SurveyCPFragment surveyCPFragment;
    private SurveyCusQuesResultFragment surveyCusQuesResultFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendScreenInfo("Survey Screen");
        setContentView(R.layout.activity_base);
        initToolbar();
        // Both flags stay false unless the bundle sets them, so a launch without one takes the
        // results path.
        if (getIntent().getExtras() != null) {
            Bundle surveyBundle = getIntent().getExtras().getBundle(CURRENT_SURVEY);
            if (surveyBundle != null) {
                survey = (SurveyV2) surveyBundle.getSerializable("SURVEY_OBJECT");
                fromSurveysInvites = surveyBundle.getBoolean(FROM_INVITES);
                fromMenu = surveyBundle.getBoolean("FROM_MENU");
            }
        }
        if (survey != null) {
            // From invites, the type picks the answer fragment: "text", "enps", "multiple_choice"
            // or "pulse". Any other type loads nothing into the container.
            if (fromSurveysInvites) {
                if (survey.getType().equals("text")) {
                    sendScreenInfo("V3_SurveyCustomTextQuestion Screen");
                    surveyCustomQuestionFragment = SurveyCustomQuestionFragment.newInstance(survey);
                    loadFragment(surveyCustomQuestionFragment, R.id.container_body, "Survey Text Question");
                } else if (survey.getType().equals("enps")) {
                    sendScreenInfo("V3_SurveyENPScoreQuestion Screen");
                    surveyEnpsFragment = SurveyEnpsFragment.newInstance();
                    loadFragment(surveyEnpsFragment, R.id.container_body, "ENPS Question");
                } else if (survey.getType().equals("multiple_choice")) {
                    sendScreenInfo("V3_SurveyCustomquestionWithMultipleChoice Screen");
                    surveyCQMCFragment = SurveyCQMCFragment.newInstance(survey);
                    loadFragment(surveyCQMCFragment, R.id.container_body, "Survey Option Question");
                } else if (survey.getType().equals("pulse")) {
                    sendScreenInfo("V3_SurveyPulseQuestion Screen");
                    surveyCPFragment = SurveyCPFragment.newInstance(survey);
                    loadFragment(surveyCPFragment, R.id.container_body, "Survey Company Pulse");
                }
            } else {
                // Outside invites, "text" surveys get their own result fragment and every other
                // type falls back to CommonResultFragment.
                if (survey.getType().equals("text")) {
                    sendScreenInfo("V3_SurveyCustomTextResults Screen");
                    surveyCusQuesResultFragment = SurveyCusQuesResultFragment.newInstance(survey);
                    loadFragment(surveyCusQuesResultFragment, R.id.container_body, "Survey Custom Question Result");
                } else {
                    launchSurveyResult();
                }
            }
        }
    }

    /**
     * Two toolbars share the layout. The custom one starts hidden, is tinted with the theme's
     * "active_text" colour and is only shown during the submitted animation. setSupportActionBar
     * is called twice so that the custom toolbar's title is also switched off. The plain toolbar
     * ends up as the action bar, but only when the first call produced one.
     */
    private void initToolbar() {
        toolBarLayout = (FrameLayout) findViewById(R.id.toolbar);
        toolbar = (Toolbar) findViewById(R.id.toolbar_top);
        mTitle = (TextView) toolBarLayout.findViewById(R.id.toolbar_title);
        mTitle2 = (TextView) toolBarLayout.findViewById(R.id.toolbar_title2);

        ivSubmitted = (ImageView) toolBarLayout.findViewById(R.id.iv_submitted);
        ivBack = (ImageView) toolBarLayout.findViewById(R.id.st_back);
        ivBack.setOnClickListener(this);
        ivClose = (ImageView) toolBarLayout.findViewById(R.id.st_close);
        ivClose.setOnClickListener(this);
        mTitle2.setTextColor(ContextCompat.getColor(this, R.color.divider_color));
        customToolBar = (Toolbar) findViewById(R.id.toolbar_custom);
        customToolBar.setVisibility(View.GONE);
        customToolBar.setBackgroundColor(Theming.getColor("active_text"));
        setSupportActionBar(customToolBar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Only a screen opened from the menu and from invites relaunches the survey list; for example,
     * fromMenu=true and fromSurveysInvites=false just finishes.
     */
    private void sendBackToActivity() {
        if (fromMenu) {
            if (fromSurveysInvites) {
                launchSurveyActivity();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void updateSurveyQuestionNumInToolbar(String questionNumber) {
        mTitle.setText(questionNumber);
    }

    @Override
    public void updatePulseSurveyQuestionNumInToolbar(String questionNumber) {
        mTitle2.setText(questionNumber);
    }

    /**
     * Swaps the plain toolbar for the custom one and slides it down from above by
     * survey_submit_toolbar_height over 1000 ms. onAnimationEnd then starts the checkmark
     * drawable. The posted runnable fires 3000 ms after the call, and onDestroy cancels it if the
     * screen goes first.
     */
    @Override
    public void showSurveySubmittedToolbar() {

        toolbar.setVisibility(View.GONE);
        customToolBar.setVisibility(View.VISIBLE);
        int fromYdelta = (int) getResources().getDimension(R.dimen.survey_submit_toolbar_height);
        TranslateAnimation submittedViewAnimation = new TranslateAnimation(0,
                0, -fromYdelta, 0);
        submittedViewAnimation.setDuration(1000);
        submittedViewAnimation.setInterpolator(new AccelerateInterpolator(1));
        submittedViewAnimation.setAnimationListener(this);
        customToolBar.setAnimation(submittedViewAnimation);
        submittedHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTitle2.setText("");
                mTitle.setText("");
                // A "text" survey has no common result view, so after submitting it leaves: back
                // to the survey list when opened from the menu, otherwise finish.
                if (survey.getType().equals("text")) {
                    if (fromMenu) {
                        launchSurveyActivity();
                    } else {
                        finish();
                    }
                } else {
                    // Other types stay on this screen and show their results. The plain toolbar
                    // returns with back hidden, because there is no previous question to go back
                    // to.
                    launchSurveyResult();
                    customToolBar.setVisibility(View.GONE);
                    toolbar.setVisibility(View.VISIBLE);
                    ivBack.setVisibility(View.GONE);
                }
            }
        }, 3 * toolbarAnimationDelay);
    }

    /**
     * Replaces the container with CommonResultFragment. Its data is pushed in later by
     * GetSingleSurveyDetailsResultReceiver through loadData.
     */
    private void launchSurveyResult() {
        commonSurveyResultFragment = CommonResultFragment.newInstance(survey);
        loadFragment(commonSurveyResultFragment, R.id.container_body, "Result");
    }

    /**
     * Opens SurveyV2Activity with the survey title in the "title" extra and closes this screen.
     */
    private void launchSurveyActivity() {
        Intent surveyIntent = new Intent(this, SurveyV2Activity.class);
        surveyIntent.putExtra("title", getStringResource(R.string.survey_title));
        surveyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(surveyIntent);
        finish();
    }

    @Override
    public void postSurveyCustomAnswer(String surveyID, String questionID, String answer, boolean withOtherText) {
        registerPostSurveyCustomAnswerService(surveyID, questionID, answer, withOtherText);
    }

    /**
     * The receiver is registered before the request starts so that the result broadcast, action
     * "POST_CUSTOM_ANSWER_SURVEY", cannot arrive unheard. The progress dialog stays up until that
     * receiver dismisses it.
     */
    public void registerPostSurveyCustomAnswerService(String surveyID, String questionID, String answer, boolean withOtherText) {
        postSurveyCustomAnswerResultReceiver =
                new PostSurveyCustomAnswerResultReceiver();
        IntentFilter sendRecogIntentFilter = new IntentFilter("POST_CUSTOM_ANSWER_SURVEY");
        LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(postSurveyCustomAnswerResultReceiver, sendRecogIntentFilter);
        progressDlg.show();
        SurveyServiceV2 surveyServiceV2 = new SurveyServiceV2(this);
        surveyServiceV2.postCustomAnswerSurvey(surveyID, questionID, answer, withOtherText);
    }

    /**
     * The null check and reset let this run from both the receiver and onDestroy without
     * unregistering twice.
     */
    private void unRegisterPostSurveyCustomAnswerResultReceiver() {
        if (postSurveyCustomAnswerResultReceiver != null) {
            LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(postSurveyCustomAnswerResultReceiver);
            postSurveyCustomAnswerResultReceiver = null;
        }
    }

    public class PostSurveyCustomAnswerResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            progressDlg.dismiss();
            // Removed on success and on failure; a failure also lifts the screen's overlay, so the
            // answer can be sent again.
            unRegisterPostSurveyCustomAnswerResultReceiver();
            // SUCCESS defaults to false, so a broadcast without the extra is treated as a failure
            // and its "ERROR" text is handed to handleError.
            boolean success = intent.getBooleanExtra("SUCCESS", false);
            if (success) {
                showSurveySubmittedToolbar();
            } else {
                hideSubmitOverlays();
                String error = intent.getStringExtra("ERROR");
                handleError(error);
            }
        }
    }

    /** Lifts the overlay the survey screens lay over themselves while their answers are sent. */
    private void hideSubmitOverlays() {
        // These ids belong to different answer fragments. Only the one in the current layout is
        // found, and the rest return null and are skipped.
        for (int id : new int[]{R.id.rel_cus_overlay, R.id.fse_rl_freeze, R.id.rel_cqmc_overlay, R.id.rel_cp_overlay, R.id.rel_cp_add_overlay}) {
            View overlay = findViewById(id);
            if (overlay != null) {
                overlay.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void postSurveyCompanyPulse(String surveyId, HashMap<String, String> answers, String optionalComment) {
        registerPostSurveyCompanyPulseService(surveyId, answers, optionalComment);
    }

    /**
     * Same register-then-request pattern as the custom answer path, listening for
     * "POST_COMPANY_PULSE_ANSWER_SURVEY". The answers map and comment go to the service unchanged.
     */
    public void registerPostSurveyCompanyPulseService(String surveyID,
                                                      HashMap<String, String> answers,
                                                      String optionalComment) {
        postSurveyCompanyPulseResultReceiver =
                new PostSurveyCompanyPulseResultReceiver();
        IntentFilter sendRecogIntentFilter = new IntentFilter("POST_COMPANY_PULSE_ANSWER_SURVEY");
        LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(postSurveyCompanyPulseResultReceiver, sendRecogIntentFilter);
        progressDlg.show();
        SurveyServiceV2 surveyServiceV2 = new SurveyServiceV2(this);
        surveyServiceV2.postCompanyPulseAnswerSurvey(surveyID, answers, optionalComment);
    }

    private void unRegisterPostSurveyCompanyPulseResultReceiver() {
        if (postSurveyCompanyPulseResultReceiver != null) {
            LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(postSurveyCompanyPulseResultReceiver);
            postSurveyCompanyPulseResultReceiver = null;
        }
    }

    public class PostSurveyCompanyPulseResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Mirrors PostSurveyCustomAnswerResultReceiver: on success the submitted toolbar
            // plays; on failure the overlays are lifted so the pulse answers can be sent again.
            progressDlg.dismiss();
            unRegisterPostSurveyCompanyPulseResultReceiver();
            boolean success = intent.getBooleanExtra("SUCCESS", false);
            if (success) {
                showSurveySubmittedToolbar();
            } else {
                hideSubmitOverlays();
                String error = intent.getStringExtra("ERROR");
                handleError(error);
            }
        }
    }

    @Override
    public void getSingleSurveyDetails(String surveyId) {
        registerGetSingleSurveyDetailsService(surveyId);
    }

    /**
     * Fetches one survey's details, listening for "GET_SINGLE_SURVEY_DETAILS"; used by the result
     * fragment to fill itself.
     */
    public void registerGetSingleSurveyDetailsService(String surveyID) {
        getSingleSurveyDetailsResultReceiver =
                new GetSingleSurveyDetailsResultReceiver();
        IntentFilter sendRecogIntentFilter = new IntentFilter("GET_SINGLE_SURVEY_DETAILS");
        LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(getSingleSurveyDetailsResultReceiver, sendRecogIntentFilter);
        progressDlg.show();
        SurveyServiceV2 surveyServiceV2 = new SurveyServiceV2(this);
        surveyServiceV2.getSingleSurvey(surveyID);
    }

    private void unRegisterGetSingleSurveyDetailsService() {
        if (getSingleSurveyDetailsResultReceiver != null) {
            LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(getSingleSurveyDetailsResultReceiver);
            getSingleSurveyDetailsResultReceiver = null;
        }
    }

    public class GetSingleSurveyDetailsResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            progressDlg.dismiss();
            unRegisterGetSingleSurveyDetailsService();
            boolean success = intent.getBooleanExtra("SUCCESS", false);
            if (success) {
                // The result is read from YeiSessionData, not from the Intent. If no
                // CommonResultFragment has been loaded, a successful fetch changes nothing on
                // screen.
                if (commonSurveyResultFragment != null) {
                    commonSurveyResultFragment.loadData(YeiSessionData.getSurveyV2Result());
                }
            } else {
                // Unlike the two answer receivers, failure here lifts no overlays, since no answer
                // was being sent.
                String error = intent.getStringExtra("ERROR");
                handleError(error);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Close leaves through sendBackToActivity; back steps the pulse fragment to its previous
        // question.
        switch (v.getId()) {
            case R.id.st_close:
                sendBackToActivity();
                break;
            case R.id.st_back:
                showPreviousQuestion();
                break;
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The null check guards against a missing toolbar view. The drawable is cast to
        // Animatable, so iv_submitted must hold an animatable drawable for the checkmark to play.
        if (ivSubmitted != null) {
            ivSubmitted.setVisibility(View.VISIBLE);
            ivSubmitted = (ImageView) findViewById(R.id.iv_submitted);
            ((Animatable) ivSubmitted.getDrawable()).start();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Lets fragments turn off the tap-outside keyboard hiding, for example while their own touch
     * handling runs.
     */
    public void setListenToDispatch(boolean status) {
        dispatchTouchEvent = status;
    }

    public void updateTitle(boolean isFirstQuestion) {
        // Delegates to the pulse fragment, which only exists when the screen was opened from
        // invites with type "pulse"; callers must only use it in that case.
        surveyCPFragment.updateTitle(isFirstQuestion);
    }

    private void showPreviousQuestion() {
        // Same precondition as updateTitle: the back button only makes sense while the pulse
        // fragment is shown.
        surveyCPFragment.showPreviousQuestion();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending submitted runnable so it cannot launch an activity or fragment after
        // destruction. It then unregisters any receiver still waiting on a request.
        submittedHandler.removeCallbacksAndMessages(null);
        unRegisterPostSurveyCustomAnswerResultReceiver();
        unRegisterPostSurveyCompanyPulseResultReceiver();
        unRegisterGetSingleSurveyDetailsService();
        super.onDestroy();
    }

    // Hides the keyboard and clears focus when a touch ends outside the focused text field.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The event is dispatched first so views handle the touch normally, and the result is
        // returned unchanged. Focus is checked afterwards, against where the touch ended.
        boolean handleReturn = super.dispatchTouchEvent(ev);
        if (dispatchTouchEvent) {
            View view = getCurrentFocus();
            int x = (int) ev.getRawX();
            int y = (int) ev.getRawY();
            if (view != null && (view instanceof EditText)) {
                View innerView = getCurrentFocus();
                // Fires only on ACTION_UP outside the focused field. For example, a field at
                // screen (100,400) sized 300×50 spans x 100–400, y 400–450, so a release at
                // (50,420) hides the keyboard.
                if (ev.getAction() == MotionEvent.ACTION_UP && !getLocationOnScreen(innerView).contains(x, y)) {
                    InputMethodManager input = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    input.hideSoftInputFromWindow((getWindow().getCurrentFocus().getWindowToken()), 0);
                    view.clearFocus();
                }
            }
        }
        return handleReturn;
    }

    /**
     * Builds the view's bounds in screen coordinates, matching the raw coordinates taken from the
     * MotionEvent.
     */
    protected Rect getLocationOnScreen(View currentView) {
        Rect mRect = new Rect();
        int[] location = new int[2];

        currentView.getLocationOnScreen(location);

        // location holds the top-left corner, and width and height give the far edges; for
        // example, (100,400) and 300×50 give right 400 and bottom 450.
        mRect.left = location[0];
        mRect.top = location[1];
        mRect.right = location[0] + currentView.getWidth();
        mRect.bottom = location[1] + currentView.getHeight();

        return mRect;
    }
}
