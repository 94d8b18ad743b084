/*
 * Shows a survey's results in a ViewPager. The survey comes from the arguments, and onCreateView
 * asks the host, through PostSurveyAnswersListener, for its details. The answer arrives through
 * loadData, which builds the pages for the survey type. Every layout puts a thank-you page at
 * index 0, followed by the result pages. Each page change redraws a row of page dots in the host's
 * toolbar. The host must implement PostSurveyAnswersListener and be a SurveyDetailActivity, and
 * childFragCount is shared between the loaders and the dot drawing.
 */
package com.draravan.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draravan.app.R;
import com.draravan.app.activities.SurveyDetailActivity;
import com.draravan.app.adapters.PagerAdapter;
import com.draravan.app.custom.FadePageTransition;
import com.draravan.app.datamodels.QuestionV2;
import com.draravan.app.datamodels.SurveyV2;
import com.draravan.app.interfaces.PostSurveyAnswersListener;
import com.draravan.app.utils.CustomLog.Log;

public class CommonResultFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private SurveyV2 currentSurvey;
    private ViewPager vpResultsHolder;
    /**
     * Page count, set by each loader before its adapter is built and read when the dots are drawn;
     * it stays 0 until a loader runs.
     */
    private int childFragCount;
    private PagerAdapter resultAdapter;
    /**
     * Taken from the host in onAttach and cleared in onDetach.
     */
    private PostSurveyAnswersListener postSurveyAnswersListener;
    private SurveyDetailActivity currentActivity;

    public CommonResultFragment() {
        // Required empty public constructor
    }

    /**
     * The survey is kept in the arguments, so each instance, and one recreated by the system,
     * reads its own.
     */
    public static CommonResultFragment newInstance(SurveyV2 cSurvey) {
        CommonResultFragment fragment = new CommonResultFragment();
        Bundle bundleSurvey = new Bundle();
        bundleSurvey.putSerializable("SURVEYV2", cSurvey);
        fragment.setArguments(bundleSurvey);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_common_survey_result, container, false);
        // The fragment must be created through newInstance, since the survey is read only from the
        // arguments.
        currentSurvey = (SurveyV2) getArguments().getSerializable("SURVEYV2");
        // Runs before the details request, so the pager and host are already set if loadData is
        // called back at once.
        initializeControls(view);
        applyColorsToControls();
        /**
         * Request the details of the current survey
         */
        postSurveyAnswersListener.getSingleSurveyDetails(currentSurvey.getId());

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host does not implement the interface, the error is only logged and the
            // listener stays null, so the host must implement it for the details request in
            // onCreateView.
            postSurveyAnswersListener = (PostSurveyAnswersListener) context;
        } catch (ClassCastException e) {
            Log.e(TAG, e);
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to a detached host.
        postSurveyAnswersListener = null;
    }


    //Load Response here type of the survey
    public void loadData(SurveyV2 surveyV2Result) {
        // A null result or type is ignored, and an unknown type falls to the default case; both
        // leave the pager unchanged.
        if (surveyV2Result != null && surveyV2Result.getType() != null) {

            switch (surveyV2Result.getType()) {
                case "enps":
                    loadEpnsResults(surveyV2Result);
                    break;
                case "text":
                    loadCustomQnResults();
                    break;
                case "multiple_choice":
                    loadMultipleQnResults(surveyV2Result);
                    break;
                case "pulse":
                    loadPulseResults(surveyV2Result);
                    break;
                default:
                    break;
            }
        }

    }

    private void loadEpnsResults(SurveyV2 surveyResult) {
        /**
         * ANALYTICS: Sending for Survey ENPS score result.
         */
        ((SurveyDetailActivity) getActivity()).sendScreenInfo("V3_SurveyENPScoreResults Screen");
        // Two pages: thank-you at 0 and the eNPS result at 1. The count is set first because the
        // adapter constructor takes it.
        childFragCount = 2;
        resultAdapter = new PagerAdapter(getChildFragmentManager(), childFragCount);
        //Add fragment here
        resultAdapter.addFrag(SurveyThankYouFragment.newInstance(surveyResult), 0);
        resultAdapter.addFrag(new EnpsResultFragment().instantiate(surveyResult), 1);

        vpResultsHolder.setAdapter(resultAdapter);
        vpResultsHolder.addOnPageChangeListener(this);
        // Page 0 is shown first, so the first dot starts marked; later swipes redraw through
        // onPageSelected.
        drawPageIndicatorWithDots(0);
    }


    private void loadCustomQnResults() {

    }

    private void loadMultipleQnResults(SurveyV2 surveyResult) {

        /**
         * ANALYTICS: Sending for Survey multiple choice result.
         */
        ((SurveyDetailActivity) getActivity()).sendScreenInfo("V3_SurveyCustomMultipleChoiceResults Screen");
        childFragCount = 2;
        resultAdapter = new PagerAdapter(getChildFragmentManager(), childFragCount);
        //Add fragment here
        resultAdapter.addFrag(SurveyThankYouFragment.newInstance(surveyResult), 0);
        // Uses the same two-page layout as eNPS, with the multiple-choice result at index 1.
        resultAdapter.addFrag(new MultipleChoiceResultFragment().instantiate(surveyResult), 1);

        vpResultsHolder.setAdapter(resultAdapter);
        vpResultsHolder.addOnPageChangeListener(this);
        drawPageIndicatorWithDots(0);
    }

    private void loadPulseResults(SurveyV2 surveyResult) {
        /**
         * ANALYTICS: Sending for Survey pulse result.
         */
        if (isAdded()) {
            ((SurveyDetailActivity) getActivity()).sendScreenInfo("V3_SurveyPulseResults Screen");
        }

        PulseResultFragment singlePulseFrag;
        // With no questions, nothing is built, and childFragCount and the pager keep their earlier
        // values.
        if (surveyResult.getQuestions() != null && surveyResult.getQuestions().size() > 0) {
            int questionsSize = surveyResult.getQuestions().size();
            //As it has thank you fragment
            childFragCount = questionsSize + 1;
            QuestionV2 singleQuestion;
            //Add fragment here
            resultAdapter = new PagerAdapter(getChildFragmentManager(), childFragCount);
            resultAdapter.addFrag(SurveyThankYouFragment.newInstance(surveyResult), 0);
            for (int i = 0; i < questionsSize; i++) {
                singleQuestion = surveyResult.getQuestions().get(i);
                singlePulseFrag = new PulseResultFragment();
                singlePulseFrag.loadQuestion(singleQuestion);
                resultAdapter.addFrag(singlePulseFrag, i + 1);
            }
            // The fade transition is set only for pulse results.
            vpResultsHolder.setPageTransformer(false, new FadePageTransition());
            vpResultsHolder.setAdapter(resultAdapter);
            vpResultsHolder.addOnPageChangeListener(this);
            drawPageIndicatorWithDots(0);
        }
    }

    private void applyColorsToControls() {

    }

    private void initializeControls(View view) {

        vpResultsHolder = (ViewPager) view.findViewById(R.id.fcsr_vp_result);
        // Stored here for the toolbar updates; this cast requires the host to be a
        // SurveyDetailActivity.
        currentActivity = (SurveyDetailActivity) getActivity();
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the dots in step with the page the user swipes to.
        drawPageIndicatorWithDots(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Appends one character per page, each followed by a space, using one character for the
     * selected page and another for the rest. For example, 3 pages at position 1 give other,
     * selected, other.
     */
    private void drawPageIndicatorWithDots(int position) {
        StringBuilder sbTittleBuilder = new StringBuilder();
        for (int i = 0; i < childFragCount; i++) {
            if (i == position) {
                sbTittleBuilder.append(String.valueOf('\ue61d'));
            } else {
                sbTittleBuilder.append(String.valueOf('\ue61c'));
            }
            sbTittleBuilder.append(" ");
        }
        currentActivity.updateSurveyQuestionNumInToolbar(sbTittleBuilder.toString());
    }

    private void updatePageNumber(int position) {
        String pageTitle =
                (position + 1) + getString(R.string.of) + childFragCount;
        currentActivity.updatePulseSurveyQuestionNumInToolbar(pageTitle);

    }


}
