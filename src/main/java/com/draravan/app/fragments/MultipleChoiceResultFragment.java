/*
 * Displays the result breakdown for the first question of a survey, one row per answer. The survey
 * is passed to instantiate, kept in the argument bundle under "SURVEYV2" and read back in
 * onCreate. When the view is created, loadData fills the title and inflates a row per answer with
 * a label, a percent text and a progress bar. If the question has no answers yet, its possible
 * values are listed with an empty percent and no progress.
 */
package com.draravan.app.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.datamodels.QuestionV2;
import com.draravan.app.datamodels.SurveyV2;
import com.draravan.app.utils.Utils;

import java.util.Collections;
import java.util.List;

/**
 * Shows results for a single survey question
 */
public class MultipleChoiceResultFragment extends BaseFragment {

    /**
     * Held per instance. instantiate sets it directly and also stores it in the arguments, which
     * onCreate reads back, so each fragment shows the survey it was created with.
     */
    private SurveyV2 currentSurvey;
    private TextView tvTitle;
    private LinearLayout llResultsListHolder;

    /**
     * Called on an existing instance but builds and returns a new fragment, leaving the caller's
     * instance unchanged. Putting the survey in the arguments lets Android restore it when the
     * fragment is recreated.
     */
    public Fragment instantiate(SurveyV2 survey) {
        MultipleChoiceResultFragment fragment = new MultipleChoiceResultFragment();
        Bundle bundleSurvey = new Bundle();
        bundleSurvey.putSerializable("SURVEYV2", survey);
        fragment.currentSurvey = survey;
        fragment.setArguments(bundleSurvey);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // A fragment built without this argument keeps a null survey, and loadData then fills
        // nothing.
        if (bundle != null && bundle.containsKey("SURVEYV2")) {
            currentSurvey = (SurveyV2) bundle.getSerializable("SURVEYV2");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View cqmcResultView = inflater.inflate(R.layout.fragment_multiple_choice_result, container, false);
        initializeControls(cqmcResultView);
        applyColorsToControls();
        loadData();
        return cqmcResultView;
    }

    private void applyColorsToControls() {
        //no custom colors
    }

    private void initializeControls(View cqmcResultView) {
        llResultsListHolder = (LinearLayout) cqmcResultView.findViewById(R.id.fmcr_ll_results);
        tvTitle = (TextView) cqmcResultView.findViewById(R.id.fmcr_tv_question);
    }

    private void loadData() {
        if (currentSurvey != null) {
            // The survey title is set first and then overwritten by the question text whenever at
            // least one question exists. The title therefore only remains for a survey without
            // questions.
            tvTitle.setText(currentSurvey.getTitle());
            if (currentSurvey.getQuestions() != null && currentSurvey.getQuestions().size() > 0) {
                // Only the first question is rendered; any further questions are ignored.
                QuestionV2 cqmcQuestion = currentSurvey.getQuestions().get(0);
                //question text is shown in italics
                tvTitle.setText(Utils.convertToHtmlText("<i>" + cqmcQuestion.getText() + " </i>"));
                // Null answers mean there are no results yet. Each possible value gets a row with
                // the empty-percent text and an untouched bar. A non-null but empty answer list
                // produces no rows at all.
                if (cqmcQuestion.getAnswers() == null) {
                    List<String> answers = cqmcQuestion.getPossibleValues();
                    if (answers != null && answers.size() > 0) {
                        for (int i = 0; i < answers.size(); i++) {
                            View optionView = LayoutInflater.from(getActivity()).inflate(R.layout.view_fmcr_single_result, llResultsListHolder, false);
                            SingleQuestionResultViewHolder resultHolder = initResult(optionView);
                            String title = answers.get(i);
                            // Only the exact, case-sensitive value "other" is replaced by the
                            // localised label. "Other" would be shown as it is.
                            if (title != null && title.contentEquals("other")) {
                                title = getStringResource(R.string.cqmc_others);
                            }
                            resultHolder.tvTitle.setText(title);
                            resultHolder.tvPercent.setText(Utils.convertToHtmlText(getString(R.string.fer_percent_empty)));
                            // Placeholder rows are tagged with their index in the possible values.
                            // Rows in the answered branch get no tag.
                            optionView.setTag(i);
                            llResultsListHolder.addView(optionView);
                        }
                    }
                } else {
                    // Sorts the question's own answer list in place by the answers' natural
                    // ordering. The rows follow that order, and the survey object keeps the sorted
                    // list.
                    Collections.sort(cqmcQuestion.getAnswers());
                    for (int i = 0; i < cqmcQuestion.getAnswers().size(); i++) {
                        View optionView = LayoutInflater.from(getActivity()).inflate(R.layout.view_fmcr_single_result, llResultsListHolder, false);
                        SingleQuestionResultViewHolder resultHolder = initResult(optionView);
                        String title = cqmcQuestion.getAnswers().get(i).getText();
                        if (title != null && title.contentEquals("other")) {
                            title = getStringResource(R.string.cqmc_others);
                        }
                        resultHolder.tvTitle.setText(title);
                        resultHolder.tvPercent.setText(Utils.convertToHtmlText(getString(R.string.fer_percent, cqmcQuestion.getAnswers().get(i).getPercent())));
                        // intValue drops any fraction, so a percent of 66.7 fills the bar to 66.
                        // The text above is formatted from the unrounded value.
                        resultHolder.pbPercent.setProgress(cqmcQuestion.getAnswers().get(i).getPercent().intValue());
                        llResultsListHolder.addView(optionView);
                    }
                }
            }
        }
    }

    /**
     * Looks up the row's three views once per row. The holder is not stored on the view and is
     * only used within one loop step.
     */
    private SingleQuestionResultViewHolder initResult(View optionView) {
        SingleQuestionResultViewHolder resultHolder = new SingleQuestionResultViewHolder();
        resultHolder.tvPercent = (TextView) optionView.findViewById(R.id.vfsr_tv_percent);
        resultHolder.tvTitle = (TextView) optionView.findViewById(R.id.vfsr_tv_category);
        resultHolder.pbPercent = (ProgressBar) optionView.findViewById(R.id.vfsr_pb_percent);
        return resultHolder;
    }

    private class SingleQuestionResultViewHolder {
        TextView tvTitle;
        TextView tvPercent;
        ProgressBar pbPercent;
    }
}
