/*
 * Callbacks to clear all notifications, dismiss one by id, or load a page.
 */
package com.draravan.app.interfaces;

public interface NotificationListener {
    void removeAllNotifications();
    void dismissNotification(String notificationId);
    void sendAllNotificationsRequest(int pageNumber);
}
