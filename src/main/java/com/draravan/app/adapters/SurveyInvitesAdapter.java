/*
 * Lists SurveyV2 survey invitations in a RecyclerView. Each row shows the title, the first
 * question's text followed by a parenthesised question count, and a feedback text view whose
 * background fill takes the theme's active_text color. Binding resets the text colors, fills the
 * data, then tags the feedback view with its survey, so the single listener from setListener can
 * find out which invitation was tapped. setSurveyV2List replaces the list without notifying the
 * RecyclerView.
 */
package com.draravan.app.adapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.datamodels.SurveyV2;
import com.draravan.app.utils.Theming;

import java.util.List;

public class SurveyInvitesAdapter extends RecyclerView.Adapter<SurveyInvitesAdapter.InvitesHolder> {
    /**
     * Public and swappable; every count and bind reads it at that moment, so it must not be null.
     */
    public List<SurveyV2> surveyV2List;
    private View.OnClickListener listener;
    private Context context;

    public SurveyInvitesAdapter(List<SurveyV2> surveyV2List, Context context) {
        this.surveyV2List = surveyV2List;
        this.context = context;
    }

    public void setSurveyV2List(List<SurveyV2> surveyV2List) {
        this.surveyV2List = surveyV2List;
    }

    private View.OnClickListener getListener() {
        return listener;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public InvitesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.invites_item, parent, false);
        return new InvitesHolder(v);
    }

    @Override
    public void onBindViewHolder(InvitesHolder invitesHolder, int position) {
        SurveyV2 surveyV2 = surveyV2List.get(position);
        setColors(invitesHolder);
        setData(invitesHolder, surveyV2);
    }

    private void setColors(InvitesHolder invitesHolder) {
        invitesHolder.tvSurveyTitle.setTextColor(ContextCompat.getColor(context, R.color.user_profile_grey_color));
        invitesHolder.tvSurveyQuestion.setTextColor(ContextCompat.getColor(context, R.color.user_profile_grey_color));
    }

    private void setData(InvitesHolder invitesHolder, SurveyV2 surveyV2) {
        int questionsCount = 0;
        if (surveyV2.getTitle() != null)
            invitesHolder.tvSurveyTitle.setText(surveyV2.getTitle());
        else
            invitesHolder.tvSurveyTitle.setText("");
        // A non-null question list must hold at least one entry because its first element is read;
        // a null list clears the question text and leaves the count at 0.
        if (surveyV2.getQuestions() != null) {
            invitesHolder.tvSurveyQuestion.setText(surveyV2.getQuestions().get(0).getText());
            questionsCount = surveyV2.getQuestions().size();
        } else {
            invitesHolder.tvSurveyQuestion.setText("");
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The count both selects the plural form and fills its placeholder, e.g. 5 questions gives
        // " (" plus the form for 5 plus ")", and a null list gives the form for 0.
        String plural = context.getResources().getQuantityString(R.plurals.survey_questions_count, questionsCount, questionsCount);
        SpannableString spannableQuestionsCount = new SpannableString(" (" + plural + ")");
        spannableQuestionsCount.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.divider_color)), 0, spannableQuestionsCount.length(), 0);
        builder.append(spannableQuestionsCount);
        // append adds the count after the question text; the setText calls above reset the view
        // first, so rebinding does not stack counts.
        invitesHolder.tvSurveyQuestion.append(builder);
        // The feedback view's background must resolve to a GradientDrawable or this cast throws;
        // getCurrent returns the drawable for the current state when the background is a
        // state-based drawable. Its fill is recolored on each bind.
        GradientDrawable gd = (GradientDrawable) invitesHolder.tvGiveFeedBack.getBackground().getCurrent();
        gd.setColor(Theming.getColor("active_text"));
        // The tag carries the survey to the shared listener, which is read at bind time.
        invitesHolder.tvGiveFeedBack.setTag(surveyV2);
        invitesHolder.tvGiveFeedBack.setOnClickListener(getListener());
    }

    @Override
    public int getItemCount() {
        return surveyV2List.size();
    }

    public class InvitesHolder extends RecyclerView.ViewHolder {
        TextView tvSurveyTitle, tvSurveyQuestion, tvGiveFeedBack;

        InvitesHolder(View itemView) {
            super(itemView);
            tvSurveyTitle = (TextView) itemView.findViewById(R.id.tv_survey_title);
            tvSurveyQuestion = (TextView) itemView.findViewById(R.id.tv_survey_question);
            tvGiveFeedBack = (TextView) itemView.findViewById(R.id.tv_give_feedback);
        }
    }
}
