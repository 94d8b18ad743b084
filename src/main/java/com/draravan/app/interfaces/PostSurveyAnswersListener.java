/*
 * Callbacks to submit company pulse answers as a map, submit a rated or text custom answer, and
 * fetch the details of one survey.
 */
package com.draravan.app.interfaces;

import java.util.HashMap;

public interface PostSurveyAnswersListener {
    void postSurveyCompanyPulse(String questionid, HashMap<String, String> answers, String userTags);
    void postSurveyCustomAnswer(String surveyQuestionId, String questionRating, String answerText, boolean isText);
    void getSingleSurveyDetails(String surveyId);
}
