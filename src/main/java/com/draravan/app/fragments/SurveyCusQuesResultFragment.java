/*
 * Displays a survey's title, its first question and, when one exists, the current user's answer to
 * it, all read from the SurveyV2 passed in the arguments. onCreate restores the survey, and
 * onCreateView finds the views before loadData fills them.
 */
package com.draravan.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.datamodels.SurveyV2;
import com.draravan.app.utils.Utils;

public class SurveyCusQuesResultFragment extends BaseFragment{

    private Context context;
    private SurveyV2 currentSurvey;

    private TextView tvCusAnsTitle, tvCusQnText, tvCusAnswer, tvSupportText;

    public static SurveyCusQuesResultFragment newInstance(SurveyV2 surveyV2) {
        SurveyCusQuesResultFragment fragment = new SurveyCusQuesResultFragment();
        Bundle bundleSurvey = new Bundle();
        // onCreate reads the survey back under this same key.
        bundleSurvey.putSerializable("SURVEYV2", surveyV2);
        fragment.setArguments(bundleSurvey);
        return fragment;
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
        View rootView = inflater.inflate(R.layout.fragment_custom_question_result, container, false);
        initialiseControls(rootView);
        loadData();
        return rootView;
    }

    private void initialiseControls(View rootView) {

        tvCusAnsTitle = (TextView) rootView.findViewById(R.id.tv_cus_ans_title);
        tvCusQnText = (TextView) rootView.findViewById(R.id.tv_cus_qn_text);
        tvCusAnswer = (TextView) rootView.findViewById(R.id.tv_cus_answer);
        tvSupportText = (TextView) rootView.findViewById(R.id.fcqr_supporting_text);
        // The supporting text is converted from the HTML markup in the string resource before it
        // is displayed.
        tvSupportText.setText(Utils.convertToHtmlText(getString(R.string.cqt_supporting_text)));
    }

    private void loadData(){
        // Needs a non-null survey with at least one question and has no guard for either. The
        // answer, by contrast, is set only when getAnsweredForCurrentUser is non-null; otherwise
        // that view keeps its layout text.
        tvCusAnsTitle.setText(currentSurvey.getTitle());
        tvCusQnText.setText(currentSurvey.getQuestions().get(0).getText());
        if(currentSurvey.getAnsweredForCurrentUser()!=null) {
            tvCusAnswer.setText(currentSurvey.getAnsweredForCurrentUser().getText());
        }
    }
}
