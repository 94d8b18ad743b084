// Stands in for the backend's admin screens: dashboard stats, redemptions by status and their moves, notes, flagged posts.
package com.draravan.backend;

class AdminArea implements BackendServer.Area {

    @Override
    public void register(BackendServer server) {
    }
}
