/*
 * Runs the notification web calls and keeps the session's cached notification list and pending
 * count in step with their results. Each public method stores a fresh broadcast intent, then
 * starts a web service object with a request id and this service as listener. onServiceCompleted
 * uses that id to decide how to update YeiSessionData, then broadcasts the stored intent locally.
 * Because the intent lives in one field, a completion is sent with whatever action the latest call
 * set.
 */
package com.draravan.app.network;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.draravan.app.datamodels.NotificationDataModel;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.network.webservices.ClearNotificationsWsImpl;
import com.draravan.app.network.webservices.GetAllNotificationsImpl;
import com.draravan.app.network.webservices.RemoveNotificationWsImpl;
import com.draravan.app.utils.AppConstants;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.Utility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class NotificationsService is {@link NotificationsService} extends {@link BaseYeiService}
 * implements {@link WebServiceResultListener}.
 */
public class NotificationsService extends BaseYeiService implements WebServiceResultListener {

    private Intent broadcastIntent;

    /**
     * Remembered so that a successful dismiss (DISMISS_NOTIF_REQ_ID) can drop the same item from the cached list.
     */
    private String notificationId;

    public NotificationsService(Context context) {
        super(context);

    }

    public void getAllNotifications(String pageNumber) {

        // Listing and single dismissal share the NOTIFICATIONS_FILTER action, so receivers cannot
        // tell them apart by action alone.
        this.broadcastIntent = new Intent("NOTIFICATIONS_FILTER");
        GetAllNotificationsImpl mNotificationsWsImpl = new GetAllNotificationsImpl(
                AppConstants.GET_ALL_NOTIF_REQ_ID, this);
        mNotificationsWsImpl.getAllNotifications(pageNumber);

    }

    public void dismissNotification(String notificationId) {
        this.broadcastIntent = new Intent("NOTIFICATIONS_FILTER");
        RemoveNotificationWsImpl mNotificationsWsImpl = new RemoveNotificationWsImpl(
                AppConstants.DISMISS_NOTIF_REQ_ID, this);
        // Stored before the request starts so the completion can find the dismissed item; a later
        // dismiss call overwrites it.
        this.notificationId = notificationId;
        mNotificationsWsImpl.dismissNotification(notificationId);
    }

    public void dismissAllNotifications() {
        this.broadcastIntent = new Intent("DISMISS_ALL_NOTIFICATIONS");
        ClearNotificationsWsImpl mNotificationsWsImpl = new ClearNotificationsWsImpl(
                AppConstants.DISMISS_ALL_NOTIF_REQ_ID, this);
        mNotificationsWsImpl.clearNotifications();
    }

    public void getPendingNotificationsCount() {
        this.broadcastIntent = new Intent("PENDING_NOTIFICATIONS_COUNT");
        GetAllNotificationsImpl mNotificationsWsImpl = new GetAllNotificationsImpl(
                AppConstants.GET_PENDING_NOTIF_COUNT_REQ_ID, this);
        mNotificationsWsImpl.getPendingNotificationsCount();
    }

    public void updateAllNotification() {
        this.broadcastIntent = new Intent("NOTIFICATION_UPDATE_ALL");
        GetAllNotificationsImpl mNotificationsWsImpl = new GetAllNotificationsImpl(
                AppConstants.NOTIFICATION_UPDATE_ALL_REQ_ID, this);
        // The reply to this request is only logged when it completes; the session cache is left as
        // it is.
        mNotificationsWsImpl.putNotificationsUpdateAll(Utility.now(), Utility.now());
    }

    @Override
    public void onServiceCompleted(Object response, Object error, int reqId) {

        // A failure adds only ERROR, with no SUCCESS extra, and leaves every session value
        // untouched; a non-null error must be a VolleyError or the cast throws.
        if (error != null) {
            this.broadcastIntent.putExtra("ERROR", ((VolleyError) error).getMessage());
        } else {
            this.broadcastIntent.putExtra("SUCCESS", true);
            if (reqId == AppConstants.GET_ALL_NOTIF_REQ_ID) {
                // Unchecked cast: GET_ALL_NOTIF_REQ_ID must deliver an ArrayList of NotificationDataModel.
                YeiSessionData.setNotificationDataList((ArrayList<NotificationDataModel>) response);

            } else if (reqId == AppConstants.DISMISS_NOTIF_REQ_ID) {
                // The cached list is searched for the first item whose id equals the dismissed
                // one; with no cached list or no match nothing changes, yet success is still
                // broadcast.
                if (notificationId != null) {
                    NotificationDataModel singleNotification = null;
                    ArrayList<NotificationDataModel> notificationDataModelList = YeiSessionData.getNotificationDataList();
                    if (notificationDataModelList != null) {
                        for (NotificationDataModel model : notificationDataModelList) {
                            if (notificationId.equals(model.getId())) {
                                singleNotification = model;
                                break;
                            }
                        }
                        if (singleNotification != null) {
                            // The item is removed from the list the session returned, which is
                            // then stored again.
                            notificationDataModelList.remove(singleNotification);
                            YeiSessionData.setNotificationDataList(notificationDataModelList);
                        }
                    }
                }
            } else if (reqId == AppConstants.GET_PENDING_NOTIF_COUNT_REQ_ID) {

                // Reads meta.pagination.total_count, e.g.
                // {"meta":{"pagination":{"total_count":3}}} yields 3 and marks pending
                // notifications available; without meta the count stays 0 and the flag is cleared.
                String responseText = response.toString();
                if (responseText != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseText);
                        int count = 0;
                        if (jsonObject.has("meta")) {
                            JSONObject meta = jsonObject.getJSONObject("meta");

                            // A meta without pagination throws JSONException here, which is only
                            // logged, so the previous pending count and flag remain.
                            JSONObject obj = meta.getJSONObject("pagination");
                            JSONObject paging = new JSONObject(obj.toString());
                            if (paging.has("total_count")) {
                                count = paging.getInt("total_count");
                                Log.d("Notifications_count", "count->" + count);
                            }
                        }

                        // A total of zero or below clears the flag and stores 0.
                        if (count > 0) {
                            YeiSessionData.setIsPendingNotificationAvailable(true);
                            YeiSessionData.setPendingNotificationCount(count);
                        } else {
                            YeiSessionData.setIsPendingNotificationAvailable(false);
                            YeiSessionData.setPendingNotificationCount(0);
                        }
                    } catch (JSONException e) {
                        Log.e("TAG", e);
                    }
                }

            } else if (reqId == AppConstants.DISMISS_ALL_NOTIF_REQ_ID) {
                // Clearing all replaces the cache with a new empty list rather than null, so later
                // dismiss lookups find nothing.
                ArrayList<NotificationDataModel> notificationDataModelList = new ArrayList<NotificationDataModel>();
                YeiSessionData.setNotificationDataList(notificationDataModelList);
            } else if (reqId == AppConstants.NOTIFICATION_UPDATE_ALL_REQ_ID) {
                Log.d("TAG","Notification Update "+response);
            }
        }

        // Every completion, success or failure, ends in one local broadcast of the stored intent.
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(broadcastIntent);
    }
}
