package com.draravan.app.datamodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One survey question. possible_values is the answer choices (Gson gives a mutable list, which the
 * pulse screen reorders). answers is null until the survey has results. other marks that the last
 * possible value is a free-text "other"; has_long_answer raises the text limit.
 */
public class QuestionV2 implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("text")
    private String text;
    @SerializedName("possible_values")
    private List<String> possibleValues;
    @SerializedName("answers")
    private List<PulseSurveyAnswer> answers;
    @SerializedName("other")
    private boolean other;
    @SerializedName("has_long_answer")
    private boolean hasLongAnswer;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public List<String> getPossibleValues() {
        return possibleValues;
    }

    public void setPossibleValues(List<String> possibleValues) {
        this.possibleValues = possibleValues;
    }

    public List<PulseSurveyAnswer> getAnswers() {
        return answers;
    }

    public boolean getOther() {
        return other;
    }

    public boolean getHasLongAnswer() {
        return hasLongAnswer;
    }
}
