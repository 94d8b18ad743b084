/*
 * Shows eNPS results for one survey: a meter plus promoter, passive and detractor percentages with
 * bars. The survey sits in a static field written by instantiate or setCurrentSurvey, so every
 * instance shows the most recently stored survey. onCreateView binds the views and calls loadData,
 * which sorts the first question's answers by score into the three shares and fills the text and
 * bars. The meter is set only while the fragment is visible to the user, by loadData or later by
 * setUserVisibleHint, and is reset to zero when hidden.
 */
package com.draravan.app.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.custom.ColorArcProgressBar;
import com.draravan.app.datamodels.PulseSurveyAnswer;
import com.draravan.app.datamodels.SurveyV2;
import com.draravan.app.utils.Utils;

/**
 * Fragment for showing enps survey results - enps meter and % of results.
 */

public class EnpsResultFragment extends Fragment {

    /**
     * Added to promoters minus detractors: 50% promoters and 20% detractors give 50 - 20 + 100 =
     * 130.
     */
    private static final int ENPS_METER_VALUE_CORRECTION = 100;

    private TextView tvTitle;
    private TextView tvQuestion;
    private TextView tvPromoterPercent;
    private TextView tvPassivePercent;
    private TextView tvDetractorPercent;
    private ProgressBar pbPromoter;
    private ProgressBar pbPassive;
    private ProgressBar pbDetractor;
    private int promoterPercent = 0;
    private int passivePercent = 0;
    private int detractorPercent = 0;
    private ColorArcProgressBar capEnpsMeter;
    /**
     * Static, so it is shared by all instances and outlives any single fragment.
     */
    private static SurveyV2 currentSurvey;

    public EnpsResultFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_enps_result, container, false);
        initializeControls(view);
        applyColorsToControls();
        loadData();
        return view;
    }

    private void applyColorsToControls() {
    }

    private void initializeControls(View view) {

        capEnpsMeter = (ColorArcProgressBar) view.findViewById(R.id.fer_cap_enps_meter);
        tvTitle = (TextView) view.findViewById(R.id.fer_tv_title);
        tvQuestion = (TextView) view.findViewById(R.id.fer_tv_qn);
        tvPromoterPercent = (TextView) view.findViewById(R.id.fer_tv_promoters_percent);
        tvPassivePercent = (TextView) view.findViewById(R.id.fer_tv_passive_percent);
        tvDetractorPercent = (TextView) view.findViewById(R.id.fer_tv_detractors_percent);
        pbPromoter = (ProgressBar) view.findViewById(R.id.fer_pb_promoter);
        pbPassive = (ProgressBar) view.findViewById(R.id.fer_pb_passive);
        pbDetractor = (ProgressBar) view.findViewById(R.id.fer_pb_detractors);

    }

    /**
     * Set data in the respective fields
     */
    public void loadData() {

        if (currentSurvey != null) {
            tvTitle.setText(currentSurvey.getTitle());
            // Only the first question is shown or scored. An empty question list shows no question.
            if (currentSurvey.getQuestions() != null && !currentSurvey.getQuestions().isEmpty() && currentSurvey.getQuestions().get(0) != null) {
                tvQuestion.setText(Utils.convertToHtmlText("<i>" + currentSurvey.getQuestions().get(0).getText() + "</i>"));
            }
            int[] results = getCalculatedPercentages();
            promoterPercent = results[0];
            passivePercent = results[1];
            detractorPercent = results[2];

            // A share of zero shows the empty-percent text instead of a formatted zero.
            if (promoterPercent > 0) {
                tvPromoterPercent.setText(Utils.convertToHtmlText(getString(R.string.fer_percent, promoterPercent)));
            } else {
                tvPromoterPercent.setText(Utils.convertToHtmlText(getString(R.string.fer_percent_empty)));
            }

            if (passivePercent > 0) {
                tvPassivePercent.setText(Utils.convertToHtmlText(getString(R.string.fer_percent, passivePercent)));
            } else {
                tvPassivePercent.setText(Utils.convertToHtmlText(getString(R.string.fer_percent_empty)));
            }

            if (detractorPercent > 0) {
                tvDetractorPercent.setText(Utils.convertToHtmlText(getString(R.string.fer_percent, detractorPercent)));
            } else {
                tvDetractorPercent.setText(Utils.convertToHtmlText(getString(R.string.fer_percent_empty)));
            }

            pbPromoter.setProgress(promoterPercent);
            pbPassive.setProgress(passivePercent);
            pbDetractor.setProgress(detractorPercent);

            // When the fragment is not yet visible, the meter is left for setUserVisibleHint to
            // set.
            if (getUserVisibleHint() && promoterPercent + passivePercent + detractorPercent > 0) {
                // Shift the eNPS score (-100..100) into the meter's positive range.
                capEnpsMeter.setCurrentValues(promoterPercent - detractorPercent + ENPS_METER_VALUE_CORRECTION);
            }
        }
    }


    /**
     * Sums each answer's percent into a bucket chosen by the answer's text parsed as a score, and
     * writes the three fields as well as returning them. Example: "10" at 40, "8" at 30 and "3" at
     * 30 give promoters 40, passives 30, detractors 30. Non-numeric text or a score outside 0 to
     * 10 is skipped, and intValue drops any fraction, so three answers of 33.3 add up to 99.
     */
    protected int[] getCalculatedPercentages() {
        /***
         * Detractors
         *     0 - 6
         * Passives
         *     7
         *     8
         * Promoters
         *     9
         *     10
         */
        // Start from zero so repeated loads do not add up earlier results.
        promoterPercent = 0;
        passivePercent = 0;
        detractorPercent = 0;
        PulseSurveyAnswer currentAnswer;
        if (!currentSurvey.getQuestions().isEmpty() && currentSurvey.getQuestions().get(0) != null && currentSurvey.getQuestions().get(0).getAnswers() != null) {
            for (int i = 0; i < currentSurvey.getQuestions().get(0).getAnswers().size(); i++) {
                currentAnswer = currentSurvey.getQuestions().get(0).getAnswers().get(i);
                if (currentAnswer != null && currentAnswer.getPercent() != null && currentAnswer.getText() != null) {
                    try {
                        int answerValue = Integer.parseInt(currentAnswer.getText());

                        if (answerValue >= 0 && answerValue <= 6) {
                            // detractors
                            detractorPercent += currentAnswer.getPercent().intValue();
                        } else if (answerValue == 7 || answerValue == 8) {
                            // passives
                            passivePercent += currentAnswer.getPercent().intValue();
                        } else if (answerValue == 9 || answerValue == 10) {
                            promoterPercent += currentAnswer.getPercent().intValue();
                            // promoters
                        }
                    } catch (NumberFormatException e) {
                        // answer value is not valid number
                    }
                }
            }
        }

        return new int[]{promoterPercent, passivePercent, detractorPercent};
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Make sure that fragment is currently visible
        int totalPercentage = promoterPercent + passivePercent + detractorPercent;
        // The totals stay zero until loadData has run after the meter was bound, so this branch
        // meets a bound meter; the else branch can run before onCreateView and therefore checks
        // for null.
        if (isVisibleToUser && totalPercentage > 0) {
            // Shift the eNPS score (-100..100) into the meter's positive range.
            capEnpsMeter.setCurrentValues(promoterPercent - detractorPercent + ENPS_METER_VALUE_CORRECTION);
        } else {
            if (capEnpsMeter != null) {
                capEnpsMeter.setCurrentValues(0);
            }
        }
    }

    /**
     * Stores the survey in the static field and returns a new, separate instance; the receiving
     * instance is not the one that shows it.
     */
    public Fragment instantiate(SurveyV2 surveyV2) {
        currentSurvey = surveyV2;
        return new EnpsResultFragment();
    }

    public static SurveyV2 getCurrentSurvey() {
        return currentSurvey;
    }

    /**
     * Replaces the survey for every instance; it takes effect on the next loadData.
     */
    public static void setCurrentSurvey(SurveyV2 currentSurvey) {
        EnpsResultFragment.currentSurvey = currentSurvey;
    }
}
