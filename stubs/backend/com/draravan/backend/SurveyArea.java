// Stands in for the backend's surveys: invites and completed lists, a survey, its answers and results.
package com.draravan.backend;

class SurveyArea implements BackendServer.Area {

    @Override
    public void register(BackendServer server) {
    }
}
