/*
 * Builds a single-question ENPS screen. loadData takes the survey from
 * SurveyDetailActivity.survey, or from the host activity's intent bundle when that is null, and
 * inflates one option row per possible value in reverse order. Tapping a row goes through onClick
 * to updateOptionStatus, which highlights it and records its text in answer, then the submit area
 * is shown and scrolled into view. Tapping submit shows an overlay and passes the survey id, first
 * question id and answer to the attached PostSurveyAnswersListener. The survey sits in a static
 * field, so every instance and the static accessors share one value.
 */
package com.draravan.app.fragments;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.activities.SurveyDetailActivity;
import com.draravan.app.datamodels.QuestionV2;
import com.draravan.app.datamodels.SurveyV2;
import com.draravan.app.interfaces.PostSurveyAnswersListener;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.Theming;

import java.util.ArrayList;
import java.util.List;

/**
 * This Class is for handling the behavioural logic of the enps questionnaires
 */
public class SurveyEnpsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Static, so a value set by onCreate, loadData or setCurrentSurvey is seen by all instances
     * and outlives any one fragment.
     */
    private static SurveyV2 currentSurvey;
    /**
     * One holder per inflated row. A holder's index here equals the tag stored on its row view,
     * and updateOptionStatus relies on that to find it.
     */
    private ArrayList<OptionViewHolder> optionList = new ArrayList<>();
    private LinearLayout llEpnsQuestion;
    private ScrollView svQnHolder;
    private TextView tvTitle;
    private TextView tvQn;
    private TextView tvSubmit;
    private View submitView;
    /**
     * Starts at -1, which no row tag can equal because tags run from 0 upward.
     */
    private int oldSelectedPosition = -1;
    /**
     * Set from the host context in onAttach and cleared in onDetach. It stays null when the host
     * does not implement the interface, because the cast failure is only logged.
     */
    private PostSurveyAnswersListener postSurveyAnswersListener;
    /**
     * Shown when submit is tapped, before the answer is posted.
     */
    private View relCQMCOverlay;
    /**
     * Milliseconds to wait after an option tap before scrolling to the submit area.
     */
    private long scrollUpDelay = 100;
    /**
     * Text of the chosen option. It is null until a row is tapped, and whatever it holds is what
     * submit sends.
     */
    private String answer = null;


    public static SurveyEnpsFragment newInstance() {
        return new SurveyEnpsFragment();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Throws ClassCastException when the host is not a PostSurveyAnswersListener. The
            // exception is logged and the listener keeps its previous value.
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
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("SURVEYV2")) {
            // Writes the shared static survey. loadData later replaces it with
            // SurveyDetailActivity.survey, or with the intent copy when that is null.
            currentSurvey = (SurveyV2) bundle.getSerializable("SURVEYV2");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_survey_enps, container, false);
        // Order matters. The fields bound by initializeControls are read by applyColorsToControls
        // and loadData.
        initializeControls(view);
        applyColorsToControls();
        loadData();
        return view;
    }

    public void loadData() {
        // Emptying the holder list keeps holder indices aligned with the tags given to the rows
        // added below.
        optionList.clear();
        // The activity's static survey wins. The intent bundle is read only when it is null and
        // the intent has extras.
        currentSurvey = SurveyDetailActivity.survey;
        // Let's check whether the we can extract data from the intent bundle.
        if (currentSurvey == null && getActivity().getIntent().getExtras() != null) {
            Bundle surveyBundle = getActivity().getIntent().getExtras().getBundle("currentSurvey");
            if (surveyBundle != null) {
                currentSurvey = (SurveyV2) surveyBundle.getSerializable("SURVEY_OBJECT");
            }
        }
        if (currentSurvey != null) {
            tvTitle.setText(currentSurvey.getTitle());
            List<QuestionV2> enpsQuestionList = currentSurvey.getQuestions();
            if (enpsQuestionList != null && enpsQuestionList.size() > 0) {
                // Only the first question is shown. Submit also reads question index 0 for the id
                // it posts.
                QuestionV2 enpsQuestion = enpsQuestionList.get(0);
                tvQn.setText(enpsQuestion.getText());
                List<String> possibleValues = enpsQuestion.getPossibleValues();
                if (possibleValues != null && possibleValues.size() > 0) {
                    // Inflate ENPS scale optons here.
                    // OPtions are in reverse. So we are adding in reverse here.
                    for (int i = possibleValues.size(); i > 0; i--) {
                        // i counts down from size to 1, so possibleValues.get(i - 1) walks the
                        // values from last to first. With 11 values, the first row added shows
                        // index 10 and the last row added shows index 0.
                        View optionView = LayoutInflater.from(getActivity()).inflate(R.layout.surveys_option_rect, llEpnsQuestion, false);
                        optionView.setOnClickListener(this);
                        OptionViewHolder optionHolder = initOption(optionView);
                        optionHolder.tvOptionName.setText(possibleValues.get(i - 1));
                        // Set hard text for maximum support,mininmum support
                        if (i == possibleValues.size()) {
                            // The first row added (last value) gets the max support label and the
                            // last row added (first value) gets the min label. Rows in between do
                            // not have their support text changed here.
                            optionHolder.tvSupportText.setVisibility(View.VISIBLE);
                            optionHolder.tvSupportText.setText(getStringResource(R.string.enps_option_support_max));
                        } else if (i - 1 == 0) {
                            optionHolder.tvSupportText.setVisibility(View.VISIBLE);
                            optionHolder.tvSupportText.setText(getStringResource(R.string.enps_option_support_min));
                        }
                        // The holder goes in at list index size - i, the same number the row
                        // receives as its tag next. With 11 values and i = 11, both are 0.
                        optionList.add(optionHolder);
                        // We used the opposite order here. So tag must be maintained in a similar format. i.e(size of array - current index) is the tag here.
                        optionView.setTag(possibleValues.size() - i);
                        llEpnsQuestion.addView(optionView);
                    }

                }

            }

        }
    }

    /**
     * Caches the row's four child views so later selection changes need no lookups. It also marks
     * the row unselected.
     */
    private OptionViewHolder initOption(View optionView) {
        OptionViewHolder optionHolder = new OptionViewHolder();
        optionHolder.rlMainView = (RelativeLayout) optionView.findViewById(R.id.sor_rl_opt);
        optionHolder.ivSelection = (ImageView) optionView.findViewById(R.id.sor_iv_selection);
        optionHolder.tvOptionName = (TextView) optionView.findViewById(R.id.sor_tv_option_name);
        optionHolder.tvSupportText = (TextView) optionView.findViewById(R.id.sor_tv_option_support);
        optionHolder.setSelection(false);
        return optionHolder;
    }

    private void applyColorsToControls() {
        // The current state's drawable of the submit background must be a GradientDrawable, or the
        // cast throws ClassCastException. Only its fill color is changed, to the theme's
        // action_bar_active color.
        GradientDrawable gd = (GradientDrawable) tvSubmit.getBackground().getCurrent();
        gd.setColor(Theming.getColor("action_bar_active"));
    }

    /**
     * Binds the fields that applyColorsToControls, loadData and onClick read, which is why it runs
     * first in onCreateView.
     */
    private void initializeControls(View view) {
        tvSubmit = (TextView) view.findViewById(R.id.vss_tv_submit);
        tvSubmit.setOnClickListener(this);
        tvTitle = (TextView) view.findViewById(R.id.fse_enps_title);
        tvQn = (TextView) view.findViewById(R.id.fse_tv_enps_question);
        llEpnsQuestion = (LinearLayout) view.findViewById(R.id.fse_ll_qns);
        submitView = view.findViewById(R.id.submit_area);
        relCQMCOverlay = view.findViewById(R.id.fse_rl_freeze);
        svQnHolder = (ScrollView) view.findViewById(R.id.fse_sv_enps_qns);
    }

    @Override
    public void onClick(View v) {
        // Option rows arrive with id sor_rl_opt and the submit button with vss_tv_submit. Other
        // ids are ignored.
        switch (v.getId()) {
            case R.id.sor_rl_opt:
                updateOptionStatus(v);
                if (!submitView.isShown()) {
                    submitView.setVisibility(View.VISIBLE);
                }
                // Posting with scrollUpDelay runs the scroll a moment after the submit area is
                // made visible. Scrolling to its bottom brings the whole submit area into view.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        svQnHolder.smoothScrollTo(0, submitView.getBottom());
                    }
                }, scrollUpDelay);
                break;

            case R.id.vss_tv_submit:
                relCQMCOverlay.setVisibility(View.VISIBLE);
                // Sends answer as currently held, which is null if no option has been tapped. The
                // last argument is always false here.
                postSurveyAnswersListener.postSurveyCustomAnswer(currentSurvey.getId(), currentSurvey.getQuestions().get(0).getId(), answer, false);
                break;

        }
    }

    /**
     * Implemented this for updating option selections based on the clicked view.
     *
     * @param parentView
     */
    private void updateOptionStatus(View parentView) {
        // The tag set in loadData is the holder's index in optionList, so it maps the tapped row
        // straight to its holder.
        int newSelectedPosition = (Integer) parentView.getTag();
        // Every row is reset before the tapped one is highlighted, so at most one row ever looks
        // selected.
        if (newSelectedPosition != oldSelectedPosition) {
            clearAllSelections();
            OptionViewHolder option = optionList.get(newSelectedPosition);
            option.rlMainView.setBackgroundResource(R.drawable.survey_option_rect_selcted);
            option.ivSelection.setVisibility(View.VISIBLE);
            // The saved answer is the displayed option text, which is the string taken from
            // possibleValues.
            answer = option.tvOptionName.getText().toString();
            option.setSelection(true);
        }
    }

    /**
     * Resets every row's background, check icon and selected flag to the unselected state.
     */
    private void clearAllSelections() {
        for (OptionViewHolder singleOption : optionList) {
            singleOption.rlMainView.setBackgroundResource(R.drawable.survey_option_rect_unselcted);
            singleOption.ivSelection.setVisibility(View.GONE);
            singleOption.setSelection(false);
        }

    }

    public static SurveyV2 getCurrentSurvey() {
        return currentSurvey;
    }

    public static void setCurrentSurvey(SurveyV2 currentSurvey) {
        SurveyEnpsFragment.currentSurvey = currentSurvey;
    }

    /**
     * Per-row view references plus a selected flag. The flag tracks the highlight set by
     * updateOptionStatus and clearAllSelections.
     */
    public class OptionViewHolder {
        RelativeLayout rlMainView;
        ImageView ivSelection;
        TextView tvOptionName;
        TextView tvSupportText;
        boolean selected;

        public boolean isSelected() {
            return selected;
        }

        public void setSelection(boolean status) {
            selected = status;
        }
    }

    public ArrayList<OptionViewHolder> getOptionList() {
        return optionList;
    }

    /**
     * A replacement list must keep holders in row-tag order, or updateOptionStatus will pick the
     * wrong holder or go out of range.
     */
    public void setOptionList(ArrayList<OptionViewHolder> optionList) {
        this.optionList = optionList;
    }
}
