/*
 * Shows the comment page that ends a company pulse survey: a text box capped at
 * AppConstants.PULSE_COMMENT_CHARACTER_COUNT with a live remaining-character counter, and a submit
 * button that sends the survey id, the gathered answers and the comment to the host activity. The
 * host is taken as the PostSurveyAnswersListener in onAttach and released in onDetach, so
 * submission works only while attached. Focus on the box hides the support text row and losing
 * focus shows it again.
 */
package com.draravan.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.activities.SurveyDetailActivity;
import com.draravan.app.interfaces.PostSurveyAnswersListener;
import com.draravan.app.utils.AppConstants;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.Utils;

public class SurveyCPAddComments extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener {
    private PostSurveyAnswersListener postSurveyAnswersListener;
    private TextView tvSubmit, tvCharCount;
    private RelativeLayout relativeLayoutCPAddOverlay;
    private LinearLayout llSupportText;
    private EditText etAddComment;

    public SurveyCPAddComments() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_cp_add_comments, container, false);
        initialiseControls(rootView);

        return rootView;
    }

    private void initialiseControls(View rootView) {
        tvSubmit = (TextView) rootView.findViewById(R.id.add_comm_tv_submit);
        tvCharCount = (TextView) rootView.findViewById(R.id.tv_add_comm_char_count);
        llSupportText = (LinearLayout) rootView.findViewById(R.id.ll_ans_kept);
        etAddComment = (EditText) rootView.findViewById(R.id.et_add_comment);
        // The PULSE_COMMENT_CHARACTER_COUNT limit here and in setCharacterCount must match. The filter caps input, so the
        // remaining count never drops below zero.
        etAddComment.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(AppConstants.PULSE_COMMENT_CHARACTER_COUNT)
        });
        // The counter starts at the full limit before anything is typed.
        String charCount = Utils.getInstance().format(AppConstants.PULSE_COMMENT_CHARACTER_COUNT);
        tvCharCount.setText(charCount);

        etAddComment.setOnFocusChangeListener(this);
        etAddComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                // The length is that of the whole text after the change, not of the edit. Example:
                // with a limit of L and 40 characters typed, the counter shows L - 40.
                setCharacterCount(charSequence.length());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        relativeLayoutCPAddOverlay = (RelativeLayout) rootView.findViewById(R.id.rel_cp_add_overlay);
        tvSubmit.setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement PostSurveyAnswersListener; if it does not, the cast error is
            // logged and the field stays null.
            postSurveyAnswersListener = (PostSurveyAnswersListener) context;
        } catch (ClassCastException e) {
            Log.e(TAG, e);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps the fragment from holding the activity after it is
        // detached.
        postSurveyAnswersListener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_comm_tv_submit:
                // Closes the soft keyboard before the overlay covers the page.
                hideKeyBoard(v);
                // The overlay is shown here; the activity lifts it if the post fails. Answers come
                // from the shared static SurveyDetailActivity.questionsMap.
                relativeLayoutCPAddOverlay.setVisibility(View.VISIBLE);
                // The comment is sent as typed; an empty box gives an empty string, not null.
                postSurveyAnswersListener.postSurveyCompanyPulse(SurveyDetailActivity.survey.getId(), SurveyDetailActivity.questionsMap, etAddComment.getText().toString());
                break;

            default:
                break;
        }
    }

    public static SurveyCPAddComments newInstance() {
        return new SurveyCPAddComments();
    }

    private void setCharacterCount(int currentCharCount) {
        String charCount = Utils.getInstance().format(AppConstants.PULSE_COMMENT_CHARACTER_COUNT - currentCharCount);
        tvCharCount.setText(charCount);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // The support text is hidden while typing and comes back once focus leaves the box.
        if (hasFocus) {
            llSupportText.setVisibility(View.GONE);
        } else {
            llSupportText.setVisibility(View.VISIBLE);
        }
    }
}
