/*
 * Lists completed SurveyV2 surveys in a RecyclerView. Each row shows the title, the first
 * question's text with a parenthesised question count after it, and a view-results text view.
 * Binding first resets the text colors, then fills in the data, and finally tags the view-results
 * view with its survey, so one shared listener set by setListener can tell which survey was
 * chosen. setSurveyV2List swaps the backing list without notifying the RecyclerView, so the caller
 * must trigger a refresh afterwards.
 */
package com.draravan.app.adapters;

import android.content.Context;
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

import java.util.List;

public class SurveyCompletedAdapter extends RecyclerView.Adapter<SurveyCompletedAdapter.CompletedHolder> {
    /**
     * Public and replaceable; getItemCount and binding read it at call time, so it must not be
     * null when the RecyclerView asks for rows.
     */
    public List<SurveyV2> surveyV2List;
    private View.OnClickListener listener;
    private Context context;

    public SurveyCompletedAdapter(List<SurveyV2> surveyV2List, Context context) {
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
    public CompletedHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.completed_item, parent, false);
        return new CompletedHolder(v);
    }

    @Override
    public void onBindViewHolder(CompletedHolder completedHolder, int position) {
        SurveyV2 surveyV2 = surveyV2List.get(position);
        // Colors are reapplied on every bind because a recycled holder may come from any earlier
        // row.
        setColors(completedHolder);
        setData(completedHolder, surveyV2);
    }

    private void setColors(CompletedHolder completedHolder) {
        completedHolder.tvSurveyTitle.setTextColor(ContextCompat.getColor(context, R.color.user_profile_grey_color));
        completedHolder.tvSurveyQuestion.setTextColor(ContextCompat.getColor(context, R.color.user_profile_grey_color));
    }

    private void setData(CompletedHolder completedHolder, SurveyV2 surveyV2) {
        int questionsCount = 0;
        if (surveyV2.getTitle() != null)
            completedHolder.tvSurveyTitle.setText(surveyV2.getTitle());
        else
            completedHolder.tvSurveyTitle.setText("");
        // A non-null question list must have at least one entry, because its first element is
        // read. When the list is null the count stays 0, and the question text is cleared.
        if (surveyV2.getQuestions() != null) {
            completedHolder.tvSurveyQuestion.setText(surveyV2.getQuestions().get(0).getText());
            questionsCount = surveyV2.getQuestions().size();
        } else
            completedHolder.tvSurveyQuestion.setText("");
        // getQuantityString uses questionsCount both to pick the plural form and as its format
        // argument: a survey with 3 questions yields " (" plus the form for 3 plus ")", and a null
        // question list yields the form for 0.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String plural = context.getResources().getQuantityString(R.plurals.survey_questions_count, questionsCount, questionsCount);
        SpannableString spannableQuestionsCount = new SpannableString(" (" + plural + ")");
        // The span covers the whole string, from index 0 to its length, so the parentheses take
        // the divider_color too.
        spannableQuestionsCount.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.divider_color)), 0, spannableQuestionsCount.length(), 0);
        builder.append(spannableQuestionsCount);
        // append keeps the question text set above and adds the count after it; because that text
        // was just reset with setText, a recycled row does not pile up counts from earlier binds.
        completedHolder.tvSurveyQuestion.append(builder);
        // The survey rides on the view as its tag, and the listener is the one current at bind
        // time.
        completedHolder.tvViewResults.setTag(surveyV2);
        completedHolder.tvViewResults.setOnClickListener(getListener());
    }

    @Override
    public int getItemCount() {
        return surveyV2List.size();
    }

    public class CompletedHolder extends RecyclerView.ViewHolder {
        TextView tvSurveyTitle, tvSurveyQuestion, tvViewResults;

        CompletedHolder(View itemView) {
            super(itemView);
            tvSurveyTitle = (TextView) itemView.findViewById(R.id.tv_survey_title);
            tvSurveyQuestion = (TextView) itemView.findViewById(R.id.tv_survey_question);
            tvViewResults = (TextView) itemView.findViewById(R.id.tv_view_results);
        }
    }
}
