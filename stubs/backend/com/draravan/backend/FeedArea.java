// Stands in for the backend's the activity feed: posts lists, filters, search, single posts, a user's and a tag's posts, special events, company-wide alerts.
package com.draravan.backend;

class FeedArea implements BackendServer.Area {

    @Override
    public void register(BackendServer server) {
    }
}
