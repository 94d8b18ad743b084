/*
 * Callbacks for survey screens: set the title, report errors, log analytics, and reload surveys.
 */
package com.draravan.app.interfaces;

public interface SurveyListener {
    void updateTitle(boolean isSurveyList);

    void handleErrorResponse(String error);

    void saveSurveyAnsweredAnalytics();

    void getAllSurvies();
}
