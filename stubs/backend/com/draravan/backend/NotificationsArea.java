// Stands in for the backend's notifications and the user's settings: the list, dismissing, clearing, notification settings, language, password.
package com.draravan.backend;

class NotificationsArea implements BackendServer.Area {

    @Override
    public void register(BackendServer server) {
    }
}
