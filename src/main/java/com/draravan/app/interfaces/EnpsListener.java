/*
 * Callbacks that update a toolbar with the current survey or pulse survey question number, or
 * switch it to the submitted state.
 */
package com.draravan.app.interfaces;

public interface EnpsListener {
    void updatePulseSurveyQuestionNumInToolbar(String currentSurveyQuestionNum);

    void showSurveySubmittedToolbar();

    void updateSurveyQuestionNumInToolbar(String currentSurveyQuestionNum);
}
