/*
 * Shows one survey question as single-choice option rows plus an optional free-text field, and
 * posts the chosen answer. The survey arrives through the arguments set in newInstance.
 * onCreateView builds the view, and loadData inflates one row per option, tagging each row with
 * its index. Tapping a row or typing text updates the shared answer and hasSelectedOther state and
 * enables submit. Submit then sends either the typed text or the tapped option through the host's
 * PostSurveyAnswersListener, and focus changes on the text field clear any row selection.
 */
package com.draravan.app.fragments;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.activities.SurveyDetailActivity;
import com.draravan.app.datamodels.QuestionV2;
import com.draravan.app.datamodels.SurveyV2;
import com.draravan.app.interfaces.PostSurveyAnswersListener;
import com.draravan.app.utils.AppConstants;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * THis fragment contains single question and multiple options
 */
public class SurveyCQMCFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Set in onAttach and cleared in onDetach; submitResponse calls it, so it is only usable while
     * the fragment is attached.
     */
    private PostSurveyAnswersListener postSurveyAnswersListener;
    private SurveyV2 currentSurvey;
    private TextView tvCQMCTilte, tvCQMCText, tvCQMCCharCount;
    private LinearLayout llCQMCOptions;
    private EditText etCQMCOther;
    private TextView tvSubmit;
    /**
     * Holders are added in the same order as the rows, so a row's tag is its index in this list.
     */
    private ArrayList<OptionViewHolder> optionList = new ArrayList<>();
    /**
     * Starts at -1, which no row tag equals, so the first tap always counts as a new selection.
     */
    private int oldSelectedPosition = -1;
    /**
     * Text of the last tapped option; null until a row is tapped, and sent by submitResponse when
     * hasSelectedOther is false.
     */
    private String answer = null;
    /**
     * Serves as both the maximum length of the free-text answer and the counter's starting text;
     * setCharacterCount uses CQMC_OTHER_CHARACTER_COUNT (300), so the two must stay in step.
     */
    private static final String otherOptionCharCount = "300";
    /**
     * When true, submitResponse sends the field's text instead of answer; the text watcher, the
     * focus handlers and a row tap all rewrite it.
     */
    private boolean hasSelectedOther;
    private RelativeLayout relCQMCOverlay;

    /**
     * The survey is stored in the arguments as a Serializable under "SURVEYV2" so that onCreate
     * can read it back, including after the fragment is recreated.
     */
    public static SurveyCQMCFragment newInstance(SurveyV2 surveyV2) {
        SurveyCQMCFragment fragment = new SurveyCQMCFragment();
        Bundle bundleSurvey = new Bundle();
        bundleSurvey.putSerializable("SURVEYV2", surveyV2);
        fragment.setArguments(bundleSurvey);
        return fragment;
    }

    /**
     * The host must implement PostSurveyAnswersListener; otherwise the ClassCastException is only
     * logged and the listener stays null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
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

    /**
     * If the key is absent, currentSurvey stays null and loadData leaves the title, text and
     * options empty.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("SURVEYV2"))
                currentSurvey = (SurveyV2) bundle.getSerializable("SURVEYV2");
        }
    }

    /**
     * Order matters: initialiseControls must look up the views before applyColorsToControls and
     * loadData touch them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cqmc, container, false);
        initialiseControls(rootView);
        applyColorsToControls();
        loadData();
        return rootView;
    }

    private void initialiseControls(View rootView) {
        tvCQMCTilte = (TextView) rootView.findViewById(R.id.tv_cqmc_title);
        tvCQMCText = (TextView) rootView.findViewById(R.id.tv_cqmc_text);
        tvCQMCCharCount = (TextView) rootView.findViewById(R.id.tv_cqmc_char_count);
        etCQMCOther = (EditText) rootView.findViewById(R.id.et_cqmc_other);
        tvSubmit = (TextView) rootView.findViewById(R.id.vs_tv_submit);
        llCQMCOptions = (LinearLayout) rootView.findViewById(R.id.ll_cqmc_options);
        relCQMCOverlay = (RelativeLayout) rootView.findViewById(R.id.rel_cqmc_overlay);
        etCQMCOther.setImeOptions(EditorInfo.IME_ACTION_DONE);
        etCQMCOther.setRawInputType(InputType.TYPE_CLASS_TEXT);
        etCQMCOther.setOnFocusChangeListener(this);
        tvSubmit.setOnClickListener(this);
        etCQMCOther.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Whitespace-only input counts as empty, so typing "   " leaves submit disabled
                // and hasSelectedOther false.
                if (s.toString().trim().length() > 0) {
                    hasSelectedOther = true;
                    setSubmitButtonEnabled(true);
                } else {
                    hasSelectedOther = false;
                    setSubmitButtonEnabled(false);
                }
                // The counter uses the untrimmed length, so spaces still use up the limit.
                setCharacterCount(s.length());
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });
    }

    /**
     * Submit starts disabled at half opacity until an answer exists; the background's current
     * drawable must be a GradientDrawable for the cast to work.
     */
    private void applyColorsToControls() {
        GradientDrawable gd = (GradientDrawable) tvSubmit.getBackground().getCurrent();
        gd.setColor(Theming.getColor("action_bar_active"));
        tvSubmit.setAlpha(0.5f);
        tvSubmit.setEnabled(false);
    }

    /**
     * Only the first question of the survey is shown and answered.
     */
    protected void loadData() {
        optionList.clear();
        if (currentSurvey != null) {
            tvCQMCTilte.setText(currentSurvey.getTitle());
            List<QuestionV2> cqmcList = currentSurvey.getQuestions();
            if (cqmcList != null && cqmcList.size() > 0) {
                QuestionV2 cqmc = cqmcList.get(0);
                tvCQMCText.setText(cqmc.getText());

                List<String> possibleValues = cqmc.getPossibleValues();
                if (possibleValues != null && possibleValues.size() > 0) {
                    int optionsSize;
                    // When the question allows a free-text answer, the last possible value gets no
                    // row; with 4 values, rows are built for the first 3 and the text field takes
                    // the place of the fourth.
                    if (cqmc.getOther()) {
                        optionsSize = possibleValues.size() - 1;
                    } else {
                        optionsSize = possibleValues.size();
                    }

                    for (int i = 0; i < optionsSize; i++) {
                        View optionView = LayoutInflater.from(getActivity()).
                                inflate(R.layout.cqmc_option_rect, llCQMCOptions, false);
                        optionView.setOnClickListener(this);
                        OptionViewHolder optionHolder = initOption(optionView);
                        optionHolder.tvOptionName.setText(possibleValues.get(i));
                        optionList.add(optionHolder);
                        // The index tag is read back by updateOptionStatus to find this row's
                        // holder.
                        optionView.setTag(i);
                        llCQMCOptions.addView(optionView);
                    }
                }
                // The host must be a SurveyDetailActivity; the flag passed to it depends on
                // whether the free-text field is shown.
                SurveyDetailActivity suveyActivity = (SurveyDetailActivity) getActivity();
                if (cqmc.getOther()) {
                    suveyActivity.setListenToDispatch(false);
                    etCQMCOther.setVisibility(View.VISIBLE);
                    // Caps typed input at the parsed limit, 300 characters.
                    etCQMCOther.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.valueOf(otherOptionCharCount))});
                } else {
                    suveyActivity.setListenToDispatch(true);
                    etCQMCOther.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Each new row starts marked unselected.
     */
    private OptionViewHolder initOption(View optionView) {
        OptionViewHolder optionHolder = new OptionViewHolder();
        optionHolder.rlMainView = (RelativeLayout) optionView.findViewById(R.id.sor_rl_opt);
        optionHolder.ivSelection = (ImageView) optionView.findViewById(R.id.sor_iv_selection);
        optionHolder.tvOptionName = (TextView) optionView.findViewById(R.id.sor_tv_option_name);
        optionHolder.setSelection(false);
        return optionHolder;
    }

    /**
     * If the text field has focus, clearing it runs onFocusChange, which clears every row;
     * otherwise the rows are cleared directly. Either way, only the tapped row is left highlighted
     * and its text becomes answer.
     */
    private void updateOptionStatus(View parentView) {
        int newSelectedPosition = (int) parentView.getTag();
        if (newSelectedPosition != oldSelectedPosition) {
            if (etCQMCOther != null && etCQMCOther.isShown() && etCQMCOther.isFocused()) {
                etCQMCOther.clearFocus();
            } else {
                clearAllSelections();
            }
            OptionViewHolder option = optionList.get(newSelectedPosition);
            answer = option.tvOptionName.getText().toString();
            option.rlMainView.setBackgroundResource(R.drawable.survey_option_rect_selcted);
            option.ivSelection.setVisibility(View.VISIBLE);
            option.setSelection(true);
        }
    }

    /**
     * Resets the look and flag of every row but leaves answer unchanged.
     */
    private void clearAllSelections() {
        for (OptionViewHolder singleOption : optionList) {
            singleOption.rlMainView.setBackgroundResource(R.drawable.survey_option_rect_unselcted);
            singleOption.ivSelection.setVisibility(View.GONE);
            singleOption.setSelection(false);
        }
    }

    private void setSubmitButtonEnabled(boolean enable) {
        if (enable) {
            tvSubmit.setEnabled(true);
            tvSubmit.setAlpha(1.0f);
        } else {
            tvSubmit.setEnabled(false);
            tvSubmit.setAlpha(0.5f);
        }
    }

    /**
     * Shows how many characters remain; with 12 typed, 300 - 12 = 288 is formatted and shown.
     */
    private void setCharacterCount(int characterCount) {
        String charCount = Utils.getInstance().format((AppConstants.CQMC_OTHER_CHARACTER_COUNT - characterCount));
        tvCQMCCharCount.setText(charCount);
    }

    /**
     * Runs when the field gains and when it loses focus. On both it clears row selections, and it
     * fills an empty counter with the limit before anything is typed.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.et_cqmc_other:
                if (tvCQMCCharCount != null &&
                        tvCQMCCharCount.getText().length() == 0) {
                    tvCQMCCharCount.setText(otherOptionCharCount);
                }
                clearAllSelections();
                setBorderColorsForViews(etCQMCOther, hasFocus);
                break;
        }
    }

    /**
     * A row tap clears hasSelectedOther first, so submit sends the tapped option's text rather
     * than anything typed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sor_rl_opt:
                hasSelectedOther = false;
                setSubmitButtonEnabled(true);
                etCQMCOther.setCompoundDrawablesWithIntrinsicBounds(0,0, 0, 0);
                updateOptionStatus(v);
                break;
            // The keyboard is hidden before the answer is posted.
            case R.id.vs_tv_submit:
                hideKeyBoard(v);
                submitResponse();
                break;
        }
    }

    /**
     * Gaining focus shows the selected border and the usercheck icon on the left; losing focus
     * restores the plain border and removes the icon.
     */
    private void setBorderColorsForViews(EditText etCQMCOther, boolean hasFocus) {
        if (hasFocus) {
            setBorderForSelectedField(etCQMCOther);
            etCQMCOther.setCompoundDrawablesWithIntrinsicBounds(R.drawable.usercheck,0, 0, 0);
        } else {
            setBorderForUnSelectedField(etCQMCOther);
            etCQMCOther.setCompoundDrawablesWithIntrinsicBounds(0,0, 0, 0);

        }
    }

    private void setBorderForSelectedField(EditText etCQMCOther) {
        // Side effect: focusing the field makes submit send the typed text when it is not blank.
        hasSelectedOther = etCQMCOther.getText().toString().trim().length() > 0;
        setSubmitButtonEnabled(hasSelectedOther);
        etCQMCOther.setBackgroundResource(R.drawable.custom_answer_selected);
    }

    /**
     * Once the field loses focus, submit no longer sends its text, even if text remains, until the
     * user types again or refocuses it.
     */
    private void setBorderForUnSelectedField(EditText etCQMCOther) {
        hasSelectedOther = false;
        etCQMCOther.setBackgroundResource(R.drawable.survey_option_rect_unselcted);
    }

    private void submitResponse() {
        // The overlay is shown before posting; the activity lifts it if the post fails.
        relCQMCOverlay.setVisibility(View.VISIBLE);
        // The final true/false tells the listener whether the value is free text; the question id
        // comes from the first question, matching loadData.
        if (hasSelectedOther) {
            postSurveyAnswersListener.postSurveyCustomAnswer(currentSurvey.getId(),
                    currentSurvey.getQuestions().get(0).getId(), etCQMCOther.getText().toString(), true);
        } else {
            postSurveyAnswersListener.postSurveyCustomAnswer(currentSurvey.getId(),
                    currentSurvey.getQuestions().get(0).getId(), answer, false);
        }
    }


    /**
     * These setters only replace fields; changing the survey does not rebuild the view unless
     * loadData runs again.
     */
    public void setCurrentSurvey(SurveyV2 survey) {
        this.currentSurvey = survey;
    }

    public ArrayList<OptionViewHolder> getOptionList() {
        return optionList;
    }

    public void setOptionList(ArrayList<OptionViewHolder> optionList) {
        this.optionList = optionList;
    }

    public EditText getEtCQMCOther() {
        return etCQMCOther;
    }

    public void setEtCQMCOther(EditText etCQMCOther) {
        this.etCQMCOther = etCQMCOther;
    }

    public TextView getTvSubmit() {
        return tvSubmit;
    }

    public void setTvSubmit(TextView tvSubmit) {
        this.tvSubmit = tvSubmit;
    }

    public TextView getTvCQMCCharCount() {
        return tvCQMCCharCount;
    }

    public void setTvCQMCCharCount(TextView tvCQMCCharCount) {
        this.tvCQMCCharCount = tvCQMCCharCount;
    }

    /**
     * Holds one option row's views; selected mirrors the highlight and is set by initOption,
     * updateOptionStatus and clearAllSelections.
     */
    public class OptionViewHolder {
        RelativeLayout rlMainView;
        ImageView ivSelection;
        TextView tvOptionName;

        boolean selected;

        public OptionViewHolder() {
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelection(boolean status) {
            this.selected = status;
        }
    }
}
