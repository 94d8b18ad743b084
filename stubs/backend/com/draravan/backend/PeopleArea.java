// Stands in for the backend's people: profiles, follow, followers and following, editing a profile, the directory, user search.
package com.draravan.backend;

class PeopleArea implements BackendServer.Area {

    @Override
    public void register(BackendServer server) {
    }
}
