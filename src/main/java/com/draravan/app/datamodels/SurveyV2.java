package com.draravan.app.datamodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A survey, as listed and as returned with its results. type is one of text, enps,
 * multiple_choice or pulse. The boxed fields stay null when their keys are absent.
 * answered_for_current_user holds the user's own answer to a text survey.
 */
public class SurveyV2 implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("type")
    private String type;
    @SerializedName("questions")
    private List<QuestionV2> questions;
    @SerializedName("permit_comments")
    private Boolean permitComments;
    @SerializedName("answered")
    private Boolean answered;
    @SerializedName("num_responses")
    private Integer numResponses;
    @SerializedName("answered_for_current_user")
    private PulseSurveyAnswer answeredForCurrentUser;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public List<QuestionV2> getQuestions() {
        return questions;
    }

    public Boolean getPermitComments() {
        return permitComments;
    }

    public Boolean getAnswered() {
        return answered;
    }

    public Integer getNumResponses() {
        return numResponses;
    }

    public PulseSurveyAnswer getAnsweredForCurrentUser() {
        return answeredForCurrentUser;
    }
}
