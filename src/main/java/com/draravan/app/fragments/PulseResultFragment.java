/*
 * Draws the results of one pulse survey question as stacked result rows, one per answer. The
 * question must be given through loadQuestion before the view is created, because onCreateView
 * builds the rows once from it. When answers exist, each answer with a positive percent gets a row
 * whose layout weight is that percent and whose color and label come from its answer key.
 * Otherwise each possible value gets an equal-weight row in a default color with an empty percent
 * text.
 */
package com.draravan.app.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.datamodels.PulseSurveyAnswer;
import com.draravan.app.datamodels.QuestionV2;
import com.draravan.app.utils.Utils;

import java.util.List;

public class PulseResultFragment extends BaseFragment {

    private TextView tvQuestion;
    private LinearLayout llResults;

    private QuestionV2 currentQuestion;

    /**
     * Only stores the question; it is read once in onCreateView, so a call after the view exists
     * does not redraw.
     */
    public void loadQuestion(QuestionV2 question){
        currentQuestion = question;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View pulseResultView = inflater.inflate(R.layout.fragment_pulse_result, container, false);

        initializeControls(pulseResultView);
        applyColorsToControls();

        loadData();

        return pulseResultView;
    }

    private void applyColorsToControls() {

    }

    private void initializeControls(View pulseResultView){

        tvQuestion = (TextView) pulseResultView.findViewById(R.id.fpr_tv_question);
        llResults = (LinearLayout) pulseResultView.findViewById(R.id.fpr_ll_result_holder);
    }

    /**
     * Nothing is drawn without a question or its text. Answers take precedence over possible
     * values, and when both are null only the question text shows.
     */
    private void loadData(){

        if(currentQuestion != null && currentQuestion.getText() != null){

            tvQuestion.setText(currentQuestion.getText());

            if(currentQuestion.getAnswers() != null){

                List<PulseSurveyAnswer> pulseAnswers = currentQuestion.getAnswers();

                for(int i = 0; i < pulseAnswers.size(); i++){

                    // Rows are skipped when the percent's intValue is 0 or less, so only answers
                    // with a positive whole-number share are drawn.
                    if(pulseAnswers.get(i).getPercent().intValue() > 0){

                        // Inflated with llResults as parent so layout params resolve, but not
                        // attached yet; it is added after its fields are set.
                        View resultView = LayoutInflater.from(getActivity()).inflate(R.layout.view_pulse_result_single, llResults, false);

                        final ResultViewHolder resultHolder = initOption(resultView);

                        resultHolder.tvPercentText.setText(Utils.convertToHtmlText(getString(R.string.fer_percent, pulseAnswers.get(i).getPercent())));

                        // The colored strip gets a fixed width from dimens, fills the height below
                        // the top border and is centered with equal side margins.
                        RelativeLayout.LayoutParams resultParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.vprs_result_color_width), RelativeLayout.LayoutParams.MATCH_PARENT);
                        resultParams.addRule(RelativeLayout.BELOW, R.id.vprs_top_border);
                        resultParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        int sideMargin = (int) getResources().getDimension(R.dimen.vprs_result_color_margin);
                        resultParams.setMargins(sideMargin, 0, sideMargin, 0);
                        resultHolder.vResult.setLayoutParams(resultParams);

                        // Zero height with the percent as weight splits the parent's height in
                        // proportion: with 60, 30 and 10 the rows take 60%, 30% and 10% of the
                        // space in a vertical llResults.
                        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, pulseAnswers.get(i).getPercent().intValue());
                        resultHolder.rlSingleView.setLayoutParams(viewParams);

                        // Keys outside these six keep the label and strip color the inflated
                        // layout had.
                        switch (pulseAnswers.get(i).getText()) {

                            case "disagree":
                                resultHolder.tvCategoryName.setText(getStringResource(R.string.fpr_disagree));
                                resultHolder.vResult.setBackgroundColor(getResources().getColor(R.color.pulse_disagree));
                                break;

                            case "strongly_disagree":
                                resultHolder.tvCategoryName.setText(getStringResource(R.string.fpr_strongly_disagree));
                                resultHolder.vResult.setBackgroundColor(getResources().getColor(R.color.pulse_strongly_disagree));
                                break;

                            case "agree":
                                resultHolder.tvCategoryName.setText(getStringResource(R.string.fpr_agree));
                                resultHolder.vResult.setBackgroundColor(getResources().getColor(R.color.pulse_agree));
                                break;

                            case "strongly_agree":
                                resultHolder.tvCategoryName.setText(getStringResource(R.string.fpr_strongly_agree));
                                resultHolder.vResult.setBackgroundColor(getResources().getColor(R.color.pulse_strongly_agree));
                                break;

                            case "n_a":
                                resultHolder.tvCategoryName.setText(getStringResource(R.string.fpr_na));
                                resultHolder.vResult.setBackgroundColor(getResources().getColor(R.color.pulse_na));
                                break;

                            case "neutral":
                                resultHolder.tvCategoryName.setText(getStringResource(R.string.fpr_neutral));
                                resultHolder.vResult.setBackgroundColor(getResources().getColor(R.color.pulse_neutral));
                                break;

                        }

                        llResults.addView(resultView);
                    }
                }
            }
            else if(currentQuestion.getPossibleValues() != null){

                // The division is integer before the float conversion: 3 values give 100/3 = 33
                // each, and since every weight is equal the rows still share the space evenly. An
                // empty possible-values list throws ArithmeticException here.
                float idealWeight = 100/currentQuestion.getPossibleValues().size();

                for (int i = 0; i < currentQuestion.getPossibleValues().size(); i++){

                    View resultView = LayoutInflater.from(getActivity()).inflate(R.layout.view_pulse_result_single, llResults, false);

                    final ResultViewHolder resultHolder = initOption(resultView);

                    // Values are Strings, which the switch below relies on. Known keys
                    // are replaced by localized labels below, and any other value is shown as it
                    // is.
                    resultHolder.tvCategoryName.setText(currentQuestion.getPossibleValues().get(i));
                    RelativeLayout.LayoutParams resultParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.vprs_result_color_width), RelativeLayout.LayoutParams.MATCH_PARENT);
                    resultParams.addRule(RelativeLayout.BELOW, R.id.vprs_top_border);
                    resultParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    int sideMargin = (int) getResources().getDimension(R.dimen.vprs_result_color_margin);
                    resultParams.setMargins(sideMargin, 0, sideMargin, 0);
                    resultHolder.vResult.setLayoutParams(resultParams);

                    LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, idealWeight);
                    resultHolder.rlSingleView.setLayoutParams(viewParams);

                    // With no answers there is no percent, so the empty percent text and the
                    // default color are set for every row; unlike the answers branch, the color
                    // here does not depend on the key.
                    resultHolder.tvPercentText.setText(Utils.convertToHtmlText(getStringResource(R.string.fer_percent_empty)));
                    resultHolder.vResult.setBackgroundColor(getResources().getColor(R.color.pulse_default_color));

                    switch (currentQuestion.getPossibleValues().get(i)){

                        case "disagree":
                            resultHolder.tvCategoryName.setText(getStringResource(R.string.fpr_disagree));
                            break;

                        case "strongly_disagree":
                            resultHolder.tvCategoryName.setText(getStringResource(R.string.fpr_strongly_disagree));
                            break;

                        case "agree":
                            resultHolder.tvCategoryName.setText(getStringResource(R.string.fpr_agree));
                            break;

                        case "strongly_agree":
                            resultHolder.tvCategoryName.setText(getStringResource(R.string.fpr_strongly_agree));
                            break;

                        case "n_a":
                            resultHolder.tvCategoryName.setText(getStringResource(R.string.fpr_na));
                            break;

                        case "neutral":
                            resultHolder.tvCategoryName.setText(getStringResource(R.string.fpr_neutral));
                            break;

                    }

                    llResults.addView(resultView);
                }
            }
        }
    }

    /**
     * Looks up the four child views of one inflated result row so loadData can fill them through
     * the holder.
     */
    private ResultViewHolder initOption(View resultView){

        ResultViewHolder resultHolder = new ResultViewHolder();
        resultHolder.vResult = resultView.findViewById(R.id.vprs_result_color);
        resultHolder.tvCategoryName = (TextView) resultView.findViewById(R.id.vprs_tv_category);
        resultHolder.tvPercentText = (TextView) resultView.findViewById(R.id.vprs_tv_percent);
        resultHolder.rlSingleView = (RelativeLayout) resultView.findViewById(R.id.rl_pulse_single_result);

        return resultHolder;
    }


    /**
     * Plain holder for one row's views, filled by initOption and used within a single loop pass.
     */
    public class ResultViewHolder {

        View vResult;
        TextView tvCategoryName, tvPercentText;
        RelativeLayout rlSingleView;
    }
}
