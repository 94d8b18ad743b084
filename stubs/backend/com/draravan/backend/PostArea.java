// Stands in for the backend's acting on a post: comments, high fives, editing, flagging, privacy.
package com.draravan.backend;

class PostArea implements BackendServer.Area {

    @Override
    public void register(BackendServer server) {
    }
}
