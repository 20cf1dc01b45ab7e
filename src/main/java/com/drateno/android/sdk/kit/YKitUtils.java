package com.drateno.android.sdk.kit;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

/**
 * Builds the local notification of an alarm from its intent: the extras title, msg, icon and
 * smallicon; a tap opens the given intent.
 */
public class YKitUtils {

    public static Notification getNotification(Context context, Intent intent, PendingIntent pIntent, String channelId) {
        // From Android O a notification needs a channel id, and that channel must already exist.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
        return builder.setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("msg"))
                .setSmallIcon(intent.getIntExtra("smallicon", 0))
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), intent.getIntExtra("icon", 0)))
                .setContentIntent(pIntent)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .build();
    }
}
