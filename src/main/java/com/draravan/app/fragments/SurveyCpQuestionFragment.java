/*
 * Shows one rating-scale survey question as a vertical list of tappable options and records the
 * tapped option's raw key in SurveyDetailActivity.questionsMap under the question id. onCreate
 * reads the question and its number from the arguments, and onCreateView finds the views before
 * loadData moves any "n_a" choice to the end and inflates one row per value. Row tags, optionList
 * indices and indices into questionCP.getPossibleValues() must stay aligned, because onClick,
 * updateOptionStatus and clearAllSelections all look options up by that shared position. After
 * each tap, a delayed callback hands control back to the host activity.
 */
package com.draravan.app.fragments;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.activities.SurveyDetailActivity;
import com.draravan.app.datamodels.QuestionV2;
import com.draravan.app.datamodels.SurveyV2;
import com.draravan.app.utils.AppConstants;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SurveyCpQuestionFragment extends BaseFragment implements View.OnClickListener {


    private Context context;
    private SurveyV2 surveyV2;
    private QuestionV2 questionCP;
    private LinearLayout llCpOptions;
    private TextView tvCpSurveyTitle, tvCpSurveyQn;
    /**
     * One holder per inflated row, in the same order as the reordered possible values; loadData
     * clears and refills it.
     */
    private ArrayList<OptionViewHolder> optionList = new ArrayList<>();
    /**
     * Compared with a row's tag in updateOptionStatus; it starts at -1, so no real position
     * matches it at first.
     */
    private int oldSelectedPosition = -1;
    /**
     * Runs the delayed call to moveToNextQuestion after a tap.
     */
    private Handler handler = new Handler();
    private int questionNumber;

    /**
     * Packs the question, which must be Serializable for putSerializable, and its number under the
     * keys that onCreate reads back; the key strings must stay identical in both places.
     */
    public static SurveyCpQuestionFragment newInstance(QuestionV2 questionCp, int questionNumber) {
        SurveyCpQuestionFragment fragment = new SurveyCpQuestionFragment();
        Bundle bundleSurvey = new Bundle();
        bundleSurvey.putSerializable("QUESTION_CP", questionCp);
        bundleSurvey.putInt("QUESTION_NUM", questionNumber);
        fragment.setArguments(bundleSurvey);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("QUESTION_CP"))
                questionCP = (QuestionV2) bundle.getSerializable("QUESTION_CP");
            if (bundle.containsKey("QUESTION_NUM"))
                questionNumber = bundle.getInt("QUESTION_NUM");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_survey_cp_question, container, false);
        initialiseControls(rootView);
        loadData();
        return rootView;
    }

    private void initialiseControls(View rootView) {
        tvCpSurveyTitle = (TextView) rootView.findViewById(R.id.tv_cp_survey_title);
        tvCpSurveyQn = (TextView) rootView.findViewById(R.id.tv_cp_qn_text);
        llCpOptions = (LinearLayout) rootView.findViewById(R.id.ll_cp_options);
    }

    private void loadData() {
        // The survey comes from the activity's static field rather than from the arguments. A null
        // survey only skips the title step.
        surveyV2 = SurveyDetailActivity.survey;
        if (surveyV2 != null) {
            // Only question number 0 fills the title view and calls updateTitle(true) on the host,
            // so the host must be a SurveyDetailActivity for the cast to work.
            if (questionNumber == 0) {
                tvCpSurveyTitle.setText(surveyV2.getTitle());
                ((SurveyDetailActivity) getActivity()).updateTitle(true);
            }
        }

        if (questionCP != null) {
            tvCpSurveyQn.setText(questionCP.getText());

            List<String> possibleValues = questionCP.getPossibleValues();
            if (possibleValues != null && possibleValues.size() > 0) {
                // Reordering first keeps "n_a" as the last row, so the tag positions match the
                // list that is later read back from questionCP.
                possibleValues = reorderPossibleValues(possibleValues);
                optionList.clear();
                for (int i = 0; i < possibleValues.size(); i++) {
                    // Passing llCpOptions gives the inflated root layout params generated by that
                    // LinearLayout. The false argument leaves attaching to addView below.
                    View optionView = LayoutInflater.from(getActivity()).inflate(R.layout.survey_cp_option_rect, llCpOptions, false);
                    optionView.setOnClickListener(this);
                    OptionViewHolder optionHolder = initOption(optionView);
                    // The label is the localized string for the raw key; a key outside the six
                    // known ones gets a null label.
                    optionHolder.tvOptionName.setText(getActualValue(possibleValues.get(i)));
                    if (possibleValues.get(i).contentEquals("n_a")) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) optionHolder.rlMainView.getLayoutParams();
                        // Adds 48 pixels of top margin only to the n_a row (setMargins takes
                        // pixels) and gives it the unselected n_a outline.
                        params.setMargins(0,48 , 0, 0);
                        optionHolder.rlMainView.setLayoutParams(params);
                        setBgDrawableForNA(optionHolder.rlMainView, false);
                    }
                    optionList.add(optionHolder);
                    // The tag is the row index, which updateOptionStatus reads back as an int.
                    optionView.setTag(i);
                    llCpOptions.addView(optionView);
                }
            }
        }
    }

    // Moves the "n_a" option to the end of the list
    private List<String> reorderPossibleValues(List<String> possibleValues) {
        // Edits the given list in place and stops at the first "n_a" found, so removing inside the
        // loop never skips elements. For example, [agree, n_a, disagree] becomes [agree, disagree,
        // n_a]; a list already ending in n_a is left as it is and not written back.
        for (int i = 0; i < possibleValues.size(); i++) {
            if (possibleValues.get(i).contentEquals("n_a") && !(i == possibleValues.size() - 1)) {
                possibleValues.remove(i);
                possibleValues.add(possibleValues.size(), "n_a");
                if (questionCP != null)
                    questionCP.setPossibleValues(possibleValues);
                break;
            }
        }
        return possibleValues;
    }

    /**
     * Maps each of the six raw option keys to its localized string; any other key matches no case
     * and returns null.
     */
    private String getActualValue(String option) {
        String localizedLabel = null;
        switch (option) {
            case "strongly_disagree": {
                localizedLabel = getStringResource(R.string.fpr_strongly_disagree);
            }
            break;
            case "disagree": {
                localizedLabel = getStringResource(R.string.fpr_disagree);
            }
            break;
            case "neutral": {
                localizedLabel = getStringResource(R.string.fpr_neutral);
            }
            break;
            case "agree": {
                localizedLabel = getStringResource(R.string.fpr_agree);
            }
            break;
            case "strongly_agree": {
                localizedLabel = getStringResource(R.string.fpr_strongly_agree);
            }
            break;
            case "n_a": {
                localizedLabel = getStringResource(R.string.fpr_na);
            }
            break;
        }
        return localizedLabel;
    }

    /**
     * Builds a new rectangular outline for the n_a row, with a 2-pixel stroke in the selected or
     * unselected colour.
     */
    private void setBgDrawableForNA(RelativeLayout rlMainView, boolean isSelection) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        if (isSelection)
            gradientDrawable.setStroke(2, ContextCompat.getColor(getActivity(), R.color.survey_opt_select));
        else
            gradientDrawable.setStroke(2, ContextCompat.getColor(getActivity(), R.color.survey_opt_unselect));
        // The (int) cast applies before the division, so a dimension of 97.5 becomes 97 and then
        // 48; that half value goes through Utils.dpToPx to set the corner radius.
        int roundedValue = (int) getResources().getDimension(R.dimen.enps_option_view_height) / 2;
        gradientDrawable.setCornerRadius(Utils.dpToPx(roundedValue));
        rlMainView.setBackground(gradientDrawable);
    }

    /**
     * Collects the row's three child views into a holder and marks it unselected. The background
     * and check icon are set separately by loadData and clearAllSelections.
     */
    private OptionViewHolder initOption(View optionView) {
        OptionViewHolder optionHolder = new OptionViewHolder();
        optionHolder.rlMainView = (RelativeLayout)
                optionView.
                        findViewById(R.id.sur_opt_root);
        optionHolder.ivSelection = (ImageView) optionView.findViewById(R.id.sur_opt_iv_selection);
        optionHolder.tvOptionName = (TextView) optionView.findViewById(R.id.sur_opt_tv_name);
        optionHolder.setSelection(false);
        return optionHolder;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Matches only when the clicked row's id is sur_opt_root; the listener is set on each
            // inflated row, and the row index comes from its tag.
            case R.id.sur_opt_root: {
                Log.v("Answer", "<<" + v.getTag().toString());
                updateOptionStatus(v);
                // The COMPANY_PULSE_SURVEY_NEXT_QUESTION_WAIT_TIME delay keeps the new selection visible before the next question is
                // shown.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Each tap posts its own callback. The null check skips the call when the
                        // fragment has been detached by the time the delay ends.
                        if (getActivity() != null)
                            moveToNextQuestion();
                    }
                }, AppConstants.COMPANY_PULSE_SURVEY_NEXT_QUESTION_WAIT_TIME);
            }
            break;
        }
    }

    /**
     * Its only action is calling updateTitle(false) on the host activity.
     */
    private void moveToNextQuestion() {
        ((SurveyDetailActivity) getActivity()).updateTitle(false);
    }

    private void updateOptionStatus(View parentView) {
        int newSelectedPosition = (int) parentView.getTag();

        if (newSelectedPosition != oldSelectedPosition) {
            clearAllSelections();

            // Stores the raw key, such as "agree", rather than the localized label, under the
            // question id; a later tap on another row overwrites it.
            SurveyDetailActivity.questionsMap.put(questionCP.getId(), questionCP.getPossibleValues().get(newSelectedPosition));

            OptionViewHolder option = optionList.get(newSelectedPosition);
            // Only the n_a option gets the n_a style.
            if (questionCP.getPossibleValues().get(newSelectedPosition).contentEquals("n_a"))
                setBgDrawableForNA(option.rlMainView, true);
            else
                option.rlMainView.setBackgroundResource(R.drawable.survey_option_rect_selcted);
            option.ivSelection.setVisibility(View.VISIBLE);
            option.setSelection(true);
        }
    }

    /**
     * Resets every row to the unselected look, walking optionList and the possible values together
     * by index, which depends on both being in the same order.
     */
    private void clearAllSelections() {
        int currrentIndex = 0;
        for (OptionViewHolder singleOption : optionList) {
            // The n_a option gets the n_a drawable, matching the styling applied in loadData.
            if (questionCP.getPossibleValues().get(currrentIndex).contentEquals("n_a"))
                setBgDrawableForNA(singleOption.rlMainView, false);
            else
                singleOption.rlMainView.setBackgroundResource(R.drawable.survey_option_rect_unselcted);
            singleOption.ivSelection.setVisibility(View.GONE);
            singleOption.setSelection(false);
            currrentIndex++;
        }
    }

    /**
     * Holds the views of one row plus a selected flag, which updateOptionStatus and
     * clearAllSelections keep in step with the row's look.
     */
    public class OptionViewHolder {
        RelativeLayout rlMainView;
        ImageView ivSelection;
        TextView tvOptionName;
        boolean selected;

        public boolean isSelected() {
            return selected;
        }

        public void setSelection(boolean status) {
            selected = status;
        }
    }
}
