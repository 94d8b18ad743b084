/*
 * Shows the notifications list in a fragment, with the toolbar image turned into a settings
 * button, and forwards a push intent carrying a post id to the post screen. The fragment drives
 * three requests through the listener interface: a page of notifications, dismiss-all, and dismiss
 * one. Each shows a loading indicator, calls the notifications service and registers a one-shot
 * GetNotificationsResultReceiver. The removeNotification flag tells that receiver whether to
 * remove one item or reload the list from session data. After any successful reply all
 * notifications are marked read, and that reply clears the pending count in session data.
 */
package com.draravan.app.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.draravan.app.R;
import com.draravan.app.datamodels.NotificationDataModel;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.fragments.NotificationsFragment;
import com.draravan.app.interfaces.NotificationListener;
import com.draravan.app.network.NotificationsService;

import java.util.ArrayList;

public class NotificationsActivity extends BaseNavigationActivity implements NotificationListener, View.OnClickListener {
    //Members
    private GetNotificationsResultReceiver getNotificationsResultReceiver;
    /**
     * Receiver for the mark-all-read call, registered after each successful list or dismiss reply.
     */
    private UpdateNotificationsReceiver updateNotificationsReceiver;
    private NotificationsFragment notificationsFragment;
    //Flag to differentiate between getNotifications and dismiss notifications of type(All, Single)
    private boolean removeNotification;
    /**
     * Page of the last list request, 0 until one is made; the list receiver treats 1 or less as
     * the first page, which uses the dialog rather than the fragment's inline bar.
     */
    private int pageNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendScreenInfo("Notifications Screen");

        Intent notificationIntent = getIntent();
        if (notificationIntent.hasExtra("title")) {
            String title = notificationIntent.getStringExtra("title");
            mTitle.setText(title);
        }

        fragment = new NotificationsFragment();
        // fragment is an inherited field; the typed copy lets later calls reach
        // NotificationsFragment methods without a cast.
        notificationsFragment = (NotificationsFragment) fragment;
        loadFragment(fragment, R.id.container_body, "");

        // The search image is reused as a settings button, and its clicks go to onClick.
        searchImage.setImageResource(R.drawable.ic_menu_settings);
        searchImage.setVisibility(View.VISIBLE);
        searchImage.setOnClickListener(this);

        String post_type = notificationIntent.getStringExtra("post_type");
        String post_id =   notificationIntent.getStringExtra("post_id");

        //For push notification Handling
        if(post_id != null && !post_id.equals("null")){
            // Forwards post_type and post_id to the post screen; this activity is not finished and
            // stays underneath.
            Intent notification = new Intent(NotificationsActivity.this,UserProfileIndividualActivityFeeds.class);
            notification.putExtra("post_type",post_type);
            notification.putExtra("post_id",post_id);
            startActivity(notification);
        }
    }

    /**
     * Requests the list of notifications for the given page.
     *
     * @param pageNumber Should holds the page number.
     */
    private void registerAllNotificationsService(int pageNumber) {
        // Stored so the receiver knows which indicator to hide: for page 3 the fragment's inline
        // bar is shown and the reply hides it, for page 1 the dialog is shown and the reply
        // dismisses it.
        this.pageNumber = pageNumber;
        // Only one list receiver is kept; any earlier pending one is dropped.
        unregisterGetNotificationsResultReceiver();
        if (pageNumber > 1) {
            notificationsFragment.showLoadingProgressBar();
        } else {
            if (progressDlg != null) {
                progressDlg.show();
            }
        }

        getNotificationsResultReceiver = new GetNotificationsResultReceiver();
        IntentFilter intentFilter = new IntentFilter("NOTIFICATIONS_FILTER");
        LocalBroadcastManager.getInstance(this).registerReceiver(getNotificationsResultReceiver, intentFilter);
        NotificationsService notificationsService = new NotificationsService(this);
        notificationsService.getAllNotifications("" + pageNumber);
    }

    @Override
    protected void onResume() {
        super.onResume();
        notifyNavigationDrawer();
    }

    /**
     * Called by the fragment for list pages; clears the flag so the reply is treated as a list
     * load, not a single dismiss.
     */
    @Override
    public void sendAllNotificationsRequest(int pageNumber) {
        removeNotification = false;
        registerAllNotificationsService(pageNumber);
    }

    @Override
    public void removeAllNotifications() {
        // The reply is handled as a page-1 load, which dismisses the dialog shown here.
        this.pageNumber = 1;
        removeNotification = false;
        if (progressDlg != null) {
            progressDlg.show();
        }
        NotificationsService notificationsService = new NotificationsService(this);
        notificationsService.dismissAllNotifications();
        // Reuses the list receiver under a different action. removeNotification is cleared
        // here, so on success the result is treated as a list fetch and the list is reloaded from
        // session data.
        registerDismissAllNotificationService();

    }

    /**
     * Registers the receiver for the dismiss all notifications result.
     */
    private void registerDismissAllNotificationService() {
        // The same receiver class listens on the dismiss-all action instead of the list action.
        unregisterGetNotificationsResultReceiver();
        getNotificationsResultReceiver = new GetNotificationsResultReceiver();
        IntentFilter intentFilter = new IntentFilter("DISMISS_ALL_NOTIFICATIONS");
        LocalBroadcastManager.getInstance(this).registerReceiver(getNotificationsResultReceiver, intentFilter);

    }

    /**
     * Called by the fragment to dismiss one notification by its status id.
     */
    @Override
    public void dismissNotification(String statusId) {
        removeNotification(statusId);
    }

    private void unregisterGetNotificationsResultReceiver() {
        if (getNotificationsResultReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(getNotificationsResultReceiver);
            getNotificationsResultReceiver = null;
        }

    }

    /**
     * Sets removeNotification so the reply removes one item from the fragment instead of reloading
     * the list; the receiver clears the flag on success.
     */
    private void removeNotification(String statusId) {
        if (progressDlg != null) {
            progressDlg.show();
        }
        removeNotification = true;
        NotificationsService notificationsService = new NotificationsService(this);
        notificationsService.dismissNotification(statusId);
        registerNotificationService();
    }

    /**
     * Register notification service.
     */
    private void registerNotificationService() {
        // Registers on the list action, which the single-dismiss reply also uses; no request is
        // made here.
        unregisterGetNotificationsResultReceiver();
        getNotificationsResultReceiver = new GetNotificationsResultReceiver();
        IntentFilter intentFilter = new IntentFilter("NOTIFICATIONS_FILTER");
        LocalBroadcastManager.getInstance(this).registerReceiver(getNotificationsResultReceiver, intentFilter);

    }

    /**
     * Logic for updating all notifications as read.
     */
    private void registerUpdateNotificationsService() {
        // Marks all notifications read; on success the reply clears the pending flag and count in
        // session data.
        unRegisterUpdateNotifications();
        updateNotificationsReceiver = new UpdateNotificationsReceiver();
        IntentFilter intentFilter = new IntentFilter("NOTIFICATION_UPDATE_ALL");
        LocalBroadcastManager.getInstance(this).registerReceiver(updateNotificationsReceiver, intentFilter);
        NotificationsService notificationsService = new NotificationsService(this);
        notificationsService.updateAllNotification();

    }

    /**
     * Unregistering update notifications service.
     */
    private void unRegisterUpdateNotifications() {
        if (updateNotificationsReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(updateNotificationsReceiver);
            updateNotificationsReceiver = null;
        }

    }

    @Override
    public void onClick(View v) {
        // Only the view with id action_serach opens SettingsActivity, passing a Fragment Tag
        // extra.
        switch (v.getId()) {
            case R.id.action_serach:
                Intent intent = new Intent(NotificationsActivity.this, SettingsActivity.class);
                intent.putExtra("Fragment Tag", "NotifiationSettings Fragment Tag");
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * This class is used to get the notifications.
     * If success, updates the latest notifications list to adapter.
     */
    private class GetNotificationsResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregistering first makes each registration handle exactly one reply.
            unregisterGetNotificationsResultReceiver();
            // Replies reaching a finishing activity are dropped without touching the fragment.
            if (!isFinishing()) {
                if (!removeNotification) {
                    // For list loads the indicator follows the page: pageNumber 1 or less used the
                    // dialog, higher pages used the inline bar; a single dismiss always used the
                    // dialog.
                    if (pageNumber <= 1) {
                        if (progressDlg != null && progressDlg.isShowing()) {
                            progressDlg.dismiss();
                        }
                    } else
                        notificationsFragment.hideLoadingProgressBar();
                } else {
                    if (progressDlg != null && progressDlg.isShowing()) {
                        progressDlg.dismiss();
                    }
                }

                boolean result = intent.getBooleanExtra("SUCCESS", false);
                if (result) {
                    if (!removeNotification) {
                        // On success the list is read from session data rather than from the
                        // broadcast intent.
                        ArrayList<NotificationDataModel> notificationsList = YeiSessionData.getNotificationDataList();
                        notificationsFragment.updateAllNotifications(notificationsList);
                    } else {
                        removeNotification = false;
                        notificationsFragment.removeNotificationItem();
                    }
                    // Runs after any successful reply, whether a list load or a dismiss.
                    registerUpdateNotificationsService();
                } else {
                    String errorMsg = intent.getStringExtra("ERROR");
                    handleError(errorMsg);
                }
            }
        }
    }

    /**
     * This class is used to check boolean flag to make all notifications as read.
     */
    private class UpdateNotificationsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // One-shot, so it unregisters itself first; on failure the pending notification state
            // is left unchanged.
            unRegisterUpdateNotifications();
            boolean result = intent.getBooleanExtra("SUCCESS", false);

            if (result) {
                YeiSessionData.setIsPendingNotificationAvailable(false);
                YeiSessionData.setPendingNotificationCount(0);
            }

        }
    }

}
