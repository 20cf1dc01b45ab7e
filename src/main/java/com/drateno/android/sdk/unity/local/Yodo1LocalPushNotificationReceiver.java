/*
 * Receives the alarm broadcasts set by UnityYodo1Notification and posts a system notification, but
 * only while the app is not in the foreground. In the foreground the broadcast is dropped. Tapping
 * the notification opens the app's launch activity. YKitUtils.getNotification builds the
 * notification's content from the intent extras, and any failure is caught and printed.
 */
package com.drateno.android.sdk.unity.local;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.drateno.android.sdk.kit.YAppUtils;
import com.drateno.android.sdk.kit.YKitUtils;
import com.drateno.android.sdk.kit.YLog;

public class Yodo1LocalPushNotificationReceiver extends BroadcastReceiver {

    private static final String TAG = "[Yodo1LocalPushNotificationReceiver]";

    public Yodo1LocalPushNotificationReceiver() {
    }

    /**
     * Reassigned on every broadcast; the receiver keeps no other state between calls.
     */
    private NotificationManager mManager;


    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null){
            YLog.e(TAG, "Drateno Notification intent is null");
            return;
        }

        doNotification(context, intent);
    }

    /**
     * 处理通知
     */
    private void doNotification(final Context context, final Intent intent){
        YLog.d("Yodo1SDK, Unity call Android --- doNotification ...");
        YLog.i(TAG, "doInBackground(Params... params) called");
        mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // When the app is in the foreground nothing is posted, and the alarm is not rescheduled.
        if(!YAppUtils.isAppOnForeground(context)){
            try {
                // Falls back to id 1 when the extra is missing.
                int notificationId = intent.getIntExtra("id",1);
                PackageManager pm = context.getApplicationContext().getPackageManager();
                // This is null when the package has no launch activity; addFlags then throws, and
                // the catch below leaves the notification unposted.
                Intent launchIntent = pm.getLaunchIntentForPackage(context.getPackageName());
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent pIntent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                    // Request code 0 is shared by every notification, so all of them reuse one
                    // PendingIntent that FLAG_UPDATE_CURRENT refreshes, and each tap opens the
                    // same launch intent.
                    pIntent = PendingIntent.getActivity(context, 0,launchIntent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pIntent = PendingIntent.getActivity(context, 0,launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                // The channel id is the notification id as a string (id 5 gives channel "5"), with
                // a default of 0 here rather than 1, so each distinct id gets its own
                // high-importance channel on API 26 and above.
                String channelId = String.valueOf(intent.getIntExtra("id",0));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel(channelId,channelId,NotificationManager.IMPORTANCE_HIGH);
                    mManager.createNotificationChannel(channel);
                }
                Notification notification = YKitUtils.getNotification(context,intent,pIntent,channelId);
                // Posting with an id already on screen replaces that notification.
                mManager.notify(notificationId, notification);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
