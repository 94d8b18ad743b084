/*
 * Handles an incoming push broadcast in three steps: when the session holds an access token it
 * posts a system notification built from the message body and post id, then it updates the
 * pending-notification flag and count from the badge extra, and finally it aborts the broadcast.
 * Tapping the notification opens LauncherActivity in a fresh task carrying the post id.
 */
package com.draravan.app.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.draravan.app.R;
import com.draravan.app.activities.LauncherActivity;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utils;

public class FirebaseBroadCastReceiver extends WakefulBroadcastReceiver {

    private final String TAG = FirebaseBroadCastReceiver.class.getSimpleName();


    @Override
    public void onReceive(Context context, Intent intent) {
        // The instance call comes first so session data exists before the static token read. A
        // null token means no notification is shown, though the badge is still applied.
        YeiSessionData.getSessionDataInstance();
        String userToken = YeiSessionData.getAccessToken();
        if (userToken != null) {
            showNotification(intent.getStringExtra("gcm.notification.body"), context, intent.getStringExtra("postID"));
        }
        // A badge that fails to parse stays 0 and so clears the pending state: "3" sets the flag
        // and a count of 3, while "x" or "0" sets false and 0. With no badge extra, the stored
        // state is left as it is.
        if (intent.getStringExtra("gcm.notification.badge") != null) {
            int badgeVal = 0;
            try {
                badgeVal = Integer.parseInt(intent.getStringExtra("gcm.notification.badge"));
            } catch (Exception e) {
                Log.e("FBReceiver", e.toString());
            }
            if (badgeVal > 0) {
                YeiSessionData.setIsPendingNotificationAvailable(true);
                YeiSessionData.setPendingNotificationCount(badgeVal);
            } else {
                YeiSessionData.setIsPendingNotificationAvailable(false);
                YeiSessionData.setPendingNotificationCount(0);
            }
        }
        abortBroadcast();
    }

    private void showNotification(String messageBody, Context context, String post_id) {
        // A null or empty body posts nothing.
        if (null == messageBody || messageBody.length() == 0) return;
        Intent intentForLauncherActivity = new Intent(context, LauncherActivity.class);
        intentForLauncherActivity.putExtra("post_type", "NOTIFICATION_POST");
        intentForLauncherActivity.putExtra("post_id", post_id);
        intentForLauncherActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentForLauncherActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentForLauncherActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The millisecond clock, cast to int, serves as the request code here and as the
        // notification id below, so successive messages get separate pending intents and separate
        // notifications instead of replacing one another.
        PendingIntent contentIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intentForLauncherActivity,
                0);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setContentTitle(Utils.getStringResource(R.string.app_name))
                        .setContentText(messageBody)
                        .setSmallIcon(getNotificationIcon())
                        .setContentIntent(contentIntent)
                        .setAutoCancel(true)
                        .setColor(Theming.getColor("icon_active"));
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify((int) System.currentTimeMillis(), mBuilder.build());
    }


    private int getNotificationIcon() {
        // From Lollipop on, the small icon is drawn as a silhouette, so a white icon is used there
        // and the launcher icon before it.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.notification_white_icon : R.mipmap.ic_launcher;
    }

}
