// Stands in for the backend's sending recognition: tags, skills, coworker search, creating a recognition post, tag stats.
package com.draravan.backend;

class RecognitionArea implements BackendServer.Area {

    @Override
    public void register(BackendServer server) {
    }
}
