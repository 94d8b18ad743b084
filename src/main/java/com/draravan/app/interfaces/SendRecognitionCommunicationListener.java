/*
 * Adds the steps of sending a recognition to the user search callbacks: setting a title,
 * submitting the model, refreshing account info and handling back navigation.
 */
package com.draravan.app.interfaces;

import com.draravan.app.datamodels.SendRecognitionDataModel;

public interface SendRecognitionCommunicationListener extends UserSearchListener {
    void onFragmentInteraction(String title);
    void sendRecognitionService(SendRecognitionDataModel sendRecognitionModel);
    void getUpdatedUserAccountInfo(boolean isImageUpload);
    void handleBackNavigation(boolean isSearching, String location);
}
