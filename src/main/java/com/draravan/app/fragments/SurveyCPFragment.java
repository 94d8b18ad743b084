/*
 * Runs a company pulse survey as a pager that can't be swiped: one SurveyCpQuestionFragment per
 * question plus, when the survey permits comments, a final SurveyCPAddComments page. newInstance
 * clears the shared answer map and stores the survey as a Serializable argument; onCreate reads it
 * back, and onCreateView builds the pager and sets a "1 of N" title on the host
 * SurveyDetailActivity. Pages change through showNextQuestion, showPreviousQuestion, updateTitle
 * and the forward arrow, and onPageSelected then updates currentPage, the title, the back icon and
 * the arrow. The arrow and the submit button depend on whether the current question has an entry
 * in SurveyDetailActivity.questionsMap, and submit posts the answers through the host listener.
 */
package com.draravan.app.fragments;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.activities.SurveyDetailActivity;
import com.draravan.app.adapters.PagerAdapter;
import com.draravan.app.custom.ViewPagerCustomDuration;
import com.draravan.app.datamodels.SurveyV2;
import com.draravan.app.interfaces.PostSurveyAnswersListener;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.Theming;

public class SurveyCPFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private Context context;
    private TextView tvSubmit;
    private ViewPagerCustomDuration customViewPager;
    private RelativeLayout relSubmit;
    private RelativeLayout relCPOverlay;
    /**
     * Index of the shown page, kept up to date by onPageSelected; the next and previous targets
     * are computed from it.
     */
    private int currentPage = 0;
    private PagerAdapter pagerAdapter;
    private PostSurveyAnswersListener postSurveyAnswersListener;
    private SurveyV2 currentSurvey;
    private FloatingActionButton floatForwardArrow;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public SurveyCPFragment() {
        // Required empty public constructor
    }

    public static SurveyCPFragment newInstance(final SurveyV2 surveyV2) {
        SurveyCPFragment surveyCPFragment = new SurveyCPFragment();
        // The answer map is static and shared, so it is emptied here; otherwise answers from an
        // earlier survey would count as answered in the arrow and submit checks.
        SurveyDetailActivity.questionsMap.clear();
        Bundle bundleSurvey = new Bundle();
        bundleSurvey.putSerializable("SURVEYV2", surveyV2);
        surveyCPFragment.setArguments(bundleSurvey);
        return surveyCPFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("SURVEYV2")) {
            // The survey is stored as a Serializable argument so it comes back when the fragment
            // is recreated.
            currentSurvey = (SurveyV2) bundle.getSerializable("SURVEYV2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_survey_cp, container, false);
        initialiseControls(rootView);
        loadData();
        initToolbarTitle();
        return rootView;
    }

    private void initToolbarTitle() {
        // Needs pagerAdapter, so it runs only after loadData; the count includes the comment page
        // when there is one.
        final String count = "1" + getString(R.string.of) + pagerAdapter.getCount();
        ((SurveyDetailActivity) getActivity()).mTitle2.setText(count);
    }

    private void initialiseControls(View rootView) {
        customViewPager = (ViewPagerCustomDuration) rootView.findViewById(R.id.view_pager_cp_survey);
        customViewPager.setScrollDurationFactor(10);
        relSubmit = (RelativeLayout) rootView.findViewById(R.id.rel_submit);
        relCPOverlay = (RelativeLayout) rootView.findViewById(R.id.rel_cp_overlay);
        tvSubmit = (TextView) rootView.findViewById(R.id.vs_tv_submit);
        tvSubmit.setOnClickListener(this);
        floatForwardArrow = (FloatingActionButton) rootView.findViewById(R.id.float_forward_arrow);
        floatForwardArrow.setOnClickListener(this);

        // The submit background must be a GradientDrawable in the layout for this cast; it is
        // tinted with the theme's active_text colour.
        GradientDrawable gradientDrawable = (GradientDrawable) tvSubmit.getBackground();
        gradientDrawable.setColor(Theming.getColor("active_text"));
    }

    public void loadData() {
        setupViewPager(customViewPager);
        // With paging off, pages move only through the setCurrentItem calls in this class.
        customViewPager.setPagingEnabled(false);
    }

    private void setupViewPager(ViewPager viewPager) {
        int totalQuestions = currentSurvey.getQuestions().size();
        // getPermitComments is a Boolean, and null counts as no comments. Example: 4 questions
        // with comments give 5 pages, the comment page at index 4.
        if (currentSurvey.getPermitComments() != null && currentSurvey.getPermitComments()) {
            totalQuestions = (currentSurvey.getQuestions().size() + 1);
        }
        pagerAdapter = new PagerAdapter(getChildFragmentManager(), totalQuestions);
        for (int i = 0; i < currentSurvey.getQuestions().size(); i++) {
            SurveyCpQuestionFragment surveyCpQuestionFragment =
                    SurveyCpQuestionFragment.newInstance(currentSurvey.getQuestions().get(i), i);
            pagerAdapter.addFrag(surveyCpQuestionFragment, i);
        }
        if (currentSurvey.getPermitComments() != null && currentSurvey.getPermitComments()) {
            SurveyCPAddComments surveyCommentsFragment = SurveyCPAddComments.newInstance();
            pagerAdapter.addFrag(surveyCommentsFragment, currentSurvey.getQuestions().size());
        }
        Log.v("Total",">>"+pagerAdapter.getCount());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // The limit equals the page count, so every page stays alive and keeps its views while the
        // user moves back and forth.
        customViewPager.setOffscreenPageLimit(totalQuestions);
    }

    /**
     * Moves on to the next question unless told otherwise
     *
     * @param isFirstQuestion when true, the current question stays shown
     */
    public void updateTitle(boolean isFirstQuestion) {
        if (!isFirstQuestion) {
            showNextQuestion(currentPage + 1);
        }
    }

    public void showNextQuestion(int nextPosition) {

        // Positions past the last page are ignored, but the submit button is still refreshed.
        if (pagerAdapter != null && nextPosition < pagerAdapter.getCount()) {
            ((SurveyDetailActivity) getActivity()).ivBack.setVisibility(View.VISIBLE);
            customViewPager.setCurrentItem(nextPosition);
        }
        showSurveySubmitButton();
    }

    public void showForwardArrowButton(){
        // The arrow shows on every page except the last.
        if(currentPage < pagerAdapter.getCount()-1){
            floatForwardArrow.setVisibility(View.VISIBLE);
        }else{
            floatForwardArrow.setVisibility(View.GONE);
        }
    }

    public void showPreviousQuestion() {

        // Steps back one page from currentPage; the title and the back icon are then updated by
        // onPageSelected.
        customViewPager.setCurrentItem(currentPage - 1);
        isShowBackButton();
        showSurveySubmitButton();
    }

    private void isShowBackButton() {
    }

    public void showSurveySubmitButton() {
        // Submit appears only on the last question once it has an answer, and only when there is
        // no comment page, which has its own submit; if comments are permitted, this branch leaves
        // the button as it was.
        if (currentPage == currentSurvey.getQuestions().size()-1
                && SurveyDetailActivity.questionsMap.get(currentSurvey.getQuestions().get(currentPage).getId()) != null) {
            if (currentSurvey.getPermitComments() == null || !currentSurvey.getPermitComments()) {
                relSubmit.setVisibility(View.VISIBLE);
            }
        } else {
            relSubmit.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vs_tv_submit:
                relCPOverlay.setVisibility(View.VISIBLE);
                // No comment is sent, since this button shows only for surveys without a comment
                // page.
                postSurveyAnswersListener.postSurveyCompanyPulse(currentSurvey.getId(), SurveyDetailActivity.questionsMap, null);
                break;
            case R.id.float_forward_arrow:
                showNextQuestion(currentPage+1);
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement PostSurveyAnswersListener; a failed cast is logged and the
            // field stays null.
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
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        // Addition runs before concatenation. Example: position 2 with count 5 gives "3", the of
        // string, then "5".
        final String pageTitle = position +1+ getString(R.string.of) + pagerAdapter.getCount();
        ((SurveyDetailActivity) getActivity()).mTitle2.setText(pageTitle);

        if (position == 0) {
            ((SurveyDetailActivity) getActivity()).ivBack.setVisibility(View.GONE);
        } else {
            ((SurveyDetailActivity) getActivity()).ivBack.setVisibility(View.VISIBLE);
        }

        // On the last page the first test is false, so get(position) is never called for the
        // comment page, whose index equals the question count and would be out of range.
        if(position < pagerAdapter.getCount() - 1 && SurveyDetailActivity.questionsMap.get(currentSurvey.getQuestions().get(position)
                .getId()) != null) {
            floatForwardArrow.setVisibility(View.VISIBLE);
        } else {
            floatForwardArrow.setVisibility(View.GONE);
            // Pages without the arrow also refresh the submit button, so it appears once the last
            // question has been answered.
            showSurveySubmitButton();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
/*** End of Class ***/
