/*
 * Shows the thank-you screen after a survey, filling a response-count line and a swipe hint from
 * the survey given to newInstance. The survey is kept in both a field and the arguments bundle,
 * and onCreate reads it back from the arguments, so it is restored when the system recreates the
 * fragment. loadData chooses texts by survey type ("enps", "multiple_choice", "text", "pulse").
 * Other types keep only the generic count text.
 */
package com.draravan.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.datamodels.QuestionV2;
import com.draravan.app.datamodels.SurveyV2;
import com.draravan.app.utils.Utils;

/**
 * This class is for showing Thank You intermediate fragment for all surveys.
 */
public class SurveyThankYouFragment extends Fragment {

    private TextView tvThanks;
    private TextView tvPeopleResponded;
    private TextView tvSwipeText;
    /**
     * Held per instance. newInstance sets it directly and also stores it in
     * the arguments, which onCreate reads back.
     */
    private SurveyV2 surveyResult;

    public static SurveyThankYouFragment newInstance(SurveyV2 surveyObject) {
        SurveyThankYouFragment fragment = new SurveyThankYouFragment();
        Bundle bundleSurvey = new Bundle();
        bundleSurvey.putSerializable("SURVEYV2", surveyObject);
        fragment.surveyResult = surveyObject;
        fragment.setArguments(bundleSurvey);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("SURVEYV2")) {
            surveyResult = (SurveyV2) bundle.getSerializable("SURVEYV2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_thanks_for_sharing, container, false);
        initializeControls(rootView);
        loadData();
        return rootView;
    }

    private void applyColorsToControls() {
    }

    private void initializeControls(View view) {
        tvPeopleResponded = (TextView) view.findViewById(R.id.ftfs_tv_people_responded);
        tvThanks = (TextView) view.findViewById(R.id.tv_thanks_for_sharing);
        tvSwipeText = (TextView)view.findViewById(R.id.tv_swipe);
    }

    private void loadData() {
        // Nothing is set unless both the survey and its type are present, and then the layout's
        // own texts remain.
        if (null != surveyResult && surveyResult.getType() != null) {
            // The thanks line is hidden only when answered is explicitly false. A null value
            // leaves it visible.
            if (null != surveyResult.getAnswered() && !surveyResult.getAnswered()) {
                tvThanks.setVisibility(View.INVISIBLE);
            }
            // A null response count is shown as 0 in the generic text.
            if(surveyResult.getNumResponses() != null) {
                tvPeopleResponded.setText(Utils.convertToHtmlText(getString(R.string.other_result_support_text, surveyResult.getNumResponses())));
            } else {
                tvPeopleResponded.setText(Utils.convertToHtmlText(getString(R.string.other_result_support_text, 0)));
            }
            switch (surveyResult.getType()) {
                case "enps":
                    // For enps the generic text is replaced with the no-result text at 0. It is
                    // replaced again below when a first question exists.
                    tvPeopleResponded.setText(Utils.convertToHtmlText(getString(R.string.enps_no_result_support_text, 0)));
                    if (surveyResult.getQuestions() != null && surveyResult.getQuestions().get(0) != null) {
                        tvSwipeText.setText(getString(R.string.swipe_text_cqt));
                        int totalResponse = 0;
                        if(surveyResult.getNumResponses() != null){
                            totalResponse = surveyResult.getNumResponses();
                        }
                        // Non-null answers on the first question pick the result text, otherwise
                        // the no-result text. Both show totalResponse, for example 12 when
                        // getNumResponses returns 12, and 0 when it returns null.
                        if (surveyResult.getQuestions().get(0).getAnswers() != null) {
                            tvPeopleResponded.setText(Utils.convertToHtmlText(getString(R.string.enps_result_support_text, totalResponse)));
                        } else {
                            tvPeopleResponded.setText(Utils.convertToHtmlText(getString(R.string.enps_no_result_support_text, totalResponse)));
                        }
                    }
                    break;
                case "multiple_choice":
                    // Multiple-choice and pulse surveys get the swipe hint only when the first
                    // question carries answers.
                    if (surveyResult.getQuestions() != null && surveyResult.getQuestions().get(0) != null) {
                        if (surveyResult.getQuestions().get(0).getAnswers() != null) {
                            tvSwipeText.setText(getString(R.string.swipe_text_cqt));
                        }
                    }
                    break;
                case "text":
                    // Text surveys always get the swipe hint, whatever their answers.
                    tvSwipeText.setText(getString(R.string.swipe_text_cqt));
                    break;
                case "pulse":
                    if (surveyResult.getQuestions() != null && surveyResult.getQuestions().get(0) != null) {
                        if (surveyResult.getQuestions().get(0).getAnswers() != null) {
                            tvSwipeText.setText(getString(R.string.swipe_text_cqt));
                        }
                    }
                    break;
            }
        }
    }
}
