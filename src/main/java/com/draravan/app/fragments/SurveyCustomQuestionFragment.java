/*
 * Collects a free-text answer to the first question of the survey passed in the arguments and
 * hands it to the host activity through PostSurveyAnswersListener. onCreateView finds the views,
 * starts the submit button themed and disabled, and then loadData picks the short or long
 * character limit. Typing updates a remaining-character counter and enables submit only for
 * non-blank text. Tapping the layout or pressing Done hides the keyboard and clears focus.
 * Submitting shows an overlay and posts the survey id, the question id and the text.
 */
package com.draravan.app.fragments;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.datamodels.QuestionV2;
import com.draravan.app.datamodels.SurveyV2;
import com.draravan.app.interfaces.PostSurveyAnswersListener;
import com.draravan.app.utils.AppConstants;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utils;

import java.util.List;

public class SurveyCustomQuestionFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener {

    private Context context;
    private SurveyV2 currentSurvey;
    private TextView tvCusQnTitle, tvCusQn, tvCusCharCount, tvSubmit;
    private EditText etAns;
    private RelativeLayout relCusLayout, relOverlay;
    /**
     * Set from the host in onAttach and cleared in onDetach, so it is usable only while the
     * fragment is attached.
     */
    private PostSurveyAnswersListener postSurveyAnswersListener;

    public boolean isHasLongAnswer() {
        return hasLongAnswer;
    }

    public void setHasLongAnswer(boolean hasLongAnswer) {
        this.hasLongAnswer = hasLongAnswer;
    }

    /**
     * True when the question uses the long limit. setCharacterCount picks its limit from this
     * flag, which stays false unless loadData finds a long-answer question.
     */
    private boolean hasLongAnswer;

    public static SurveyCustomQuestionFragment newInstance(SurveyV2 surveyV2) {
        SurveyCustomQuestionFragment fragment = new SurveyCustomQuestionFragment();
        Bundle bundleSurvey = new Bundle();
        bundleSurvey.putSerializable("SURVEYV2", surveyV2);
        fragment.setArguments(bundleSurvey);
        return fragment;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host should implement PostSurveyAnswersListener; if it does not, the cast
            // failure is only logged and the listener stays null.
            postSurveyAnswersListener = (PostSurveyAnswersListener) context;

        } catch (ClassCastException e) {
            Log.e(TAG, e);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        postSurveyAnswersListener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("SURVEYV2"))
                currentSurvey = (SurveyV2) bundle.getSerializable("SURVEYV2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_custom_question, container, false);
        // applyColorsToControls needs the views found first, and loadData installs the length
        // filter and the starting count that the text watcher then updates.
        initialiseControls(rootView);
        applyColorsToControls();
        loadData();
        return rootView;
    }

    private void initialiseControls(View rootView) {
        tvCusQn = (TextView) rootView.findViewById(R.id.tv_cus_qn_text);
        tvCusQnTitle = (TextView) rootView.findViewById(R.id.tv_cus_qn_title);
        tvSubmit = (TextView) rootView.findViewById(R.id.vs_tv_submit);
        tvCusCharCount = (TextView) rootView.findViewById(R.id.tv_cus_char_count);
        etAns = (EditText) rootView.findViewById(R.id.et_cus_answer);
        relOverlay = (RelativeLayout) rootView.findViewById(R.id.rel_cus_overlay);
        relCusLayout = (RelativeLayout) rootView.findViewById(R.id.rel_cus_layout);

        etAns.setOnFocusChangeListener(this);
        relCusLayout.setOnTouchListener(this);
        tvSubmit.setOnClickListener(this);

        etAns.setImeOptions(EditorInfo.IME_ACTION_DONE);
        etAns.setRawInputType(InputType.TYPE_CLASS_TEXT);

        etAns.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text keeps submit disabled, but the counter uses the untrimmed
                // length. For example, "  a " enables submit and uses 4 characters, while "   "
                // uses 3 and leaves submit disabled.
                if (s.toString().trim().length() > 0) {
                    setSubmitButtonEnabled(true);
                } else {
                    setSubmitButtonEnabled(false);
                }
                setCharacterCount(s.length());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etAns.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done hides the keyboard and clears focus, which brings back the unfocused border
                // through onFocusChange. Returning false also leaves the event to default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyBoard(etAns);
                    setClearFocusForFields();
                }
                return false;
            }
        });

    }

    private void applyColorsToControls() {
        // Assumes the current drawable of the submit background is a GradientDrawable and
        // recolours it with the theme colour. The button then starts at half opacity and disabled
        // until text is typed.
        GradientDrawable gd = (GradientDrawable)(tvSubmit.getBackground().getCurrent());
        gd.setColor(Theming.getColor("action_bar_active"));
        tvSubmit.setAlpha(0.5f);
        tvSubmit.setEnabled(false);
    }

    private void loadData() {
        if (currentSurvey != null) {

            tvCusQnTitle.setText(currentSurvey.getTitle());
            List<QuestionV2> questionV2List = currentSurvey.getQuestions();

            if (questionV2List != null && questionV2List.size() > 0) {
                QuestionV2 questionV2 = questionV2List.get(0);
                if (questionV2 != null) {

                    tvCusQn.setText(questionV2.getText());

                    // This limit must match the one in setCharacterCount: CUSTOM_LONG_ANSWER_CHARACTER_COUNT for long
                    // answers, CUSTOM_SHORT_ANSWER_CHARACTER_COUNT otherwise.
                    if (questionV2.getHasLongAnswer()) {
                        // The counter starts at the full limit, and the LengthFilter rejects input
                        // beyond that limit, so the remaining count shown by setCharacterCount
                        // does not drop below zero.
                        String charCount = Utils.getInstance().format(AppConstants.CUSTOM_LONG_ANSWER_CHARACTER_COUNT);
                        tvCusCharCount.setText(charCount);
                        etAns.setFilters(new InputFilter[]{new InputFilter.LengthFilter(AppConstants.CUSTOM_LONG_ANSWER_CHARACTER_COUNT)});

                        hasLongAnswer = true;
                    } else {
                        String charCount = Utils.getInstance().format(AppConstants.CUSTOM_SHORT_ANSWER_CHARACTER_COUNT);
                        tvCusCharCount.setText(charCount);
                        etAns.setFilters(new InputFilter[]{new InputFilter.LengthFilter(AppConstants.CUSTOM_SHORT_ANSWER_CHARACTER_COUNT)});

                        hasLongAnswer = false;
                    }
                }
            }
            setHasLongAnswer(hasLongAnswer);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.vs_tv_submit:{
                hideKeyBoard(v);
                // The overlay is shown before posting; the activity lifts it if the post fails.
                relOverlay.setVisibility(View.VISIBLE);
                // Sends the text for the survey's first question. This click is reachable only
                // after onTextChanged has enabled the button for non-blank text.
                postSurveyAnswersListener.postSurveyCustomAnswer(currentSurvey.getId(), currentSurvey.getQuestions().get(0).getId(), etAns.getText().toString(), false);
            }
            break;

        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId())
        {
            case R.id.et_cus_answer: {
                // Swaps the field's background between the focused and unfocused drawables.
                setBorderColorsForViews(etAns, hasFocus);
            }
            break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.rel_cus_layout: {
                hideKeyBoard(v);
                setClearFocusForFields();
            }
            break;
        }
        // Returning false lets the touch go on to other handlers after the keyboard is hidden.
        return false;
    }

    private void setClearFocusForFields(){
        etAns.clearFocus();
    }

    private void setBorderColorsForViews(EditText etAns, boolean hasFocus){
        if (hasFocus) {
            setBorderForSelectedField(etAns);
        } else {
            setBorderForUnSelectedField(etAns);
        }
    }

    private void setBorderForSelectedField(EditText etAns) {

        etAns.setBackgroundResource(R.drawable.custom_answer_selected);
    }

    private void setBorderForUnSelectedField(EditText etAns) {

        etAns.setBackgroundResource(R.drawable.view_results);
    }

    /**
     * Enabled state and opacity change together: 1 when enabled and 0.5 when disabled, matching
     * the starting state from applyColorsToControls.
     */
    public void setSubmitButtonEnabled(boolean enable){
        if(enable){
            tvSubmit.setEnabled(true);
            tvSubmit.setAlpha(1f);
        }
        else{
            tvSubmit.setEnabled(false);
            tvSubmit.setAlpha(0.5f);
        }
    }

    public void setCharacterCount(int characterCount){

        if (hasLongAnswer)
        {
            // Remaining count is the active limit minus the current length. For example, 10
            // characters typed shows the limit minus 10.
            String charCount = Utils.getInstance().format(AppConstants.CUSTOM_LONG_ANSWER_CHARACTER_COUNT - characterCount);
            tvCusCharCount.setText(charCount);
        }
        else{
            String charCount = Utils.getInstance().format(AppConstants.CUSTOM_SHORT_ANSWER_CHARACTER_COUNT - characterCount);
            tvCusCharCount.setText(charCount);
        }
    }

    public EditText getEtAns()
    {
        return etAns;
    }

    /**
     * Replaces only the stored reference. The listeners, filter and IME settings set in
     * initialiseControls and loadData stay on the original view.
     */
    public void setEtAns(EditText etAns)
    {
        this.etAns = etAns;
    }
}
