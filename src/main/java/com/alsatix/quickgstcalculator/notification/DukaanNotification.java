/*
 * Posts a high-priority notification built from a title and body. A non-empty action string picks
 * the orders channel; otherwise the default channel is used. runNotification creates the channel
 * on Android O and later, builds the notification, and sets its tap target from getPendingIntent:
 * a MainActivity back stack when there is an action, SplashActivity when there is not. The
 * builder, manager and notification sit in static fields that each call overwrites, and the fixed
 * notificationId makes each new notification replace the previous one.
 */
package com.alsatix.quickgstcalculator.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.alsatix.quickgstcalculator.MainActivity;
import com.alsatix.quickgstcalculator.R;
import com.alsatix.quickgstcalculator.SplashActivity;

public class DukaanNotification {
    public static final int notificationId = 1005;
    private static NotificationCompat.Builder mBuilder;
    private static NotificationManager notificationManager;
    private static Notification notification;

    public static void runNotification(Context context,
                                       String title,
                                       String body,
                                       String action,
                                       String subtitle,
                                       String actionUrl,
                                       String image_url,
                                       String collapse_key,
                                       String category,
                                       int sound,
                                       int priority) {

        String channelId = context.getString(R.string.default_notification_channel_id);
        String channelName = context.getString(R.string.default_notification_channel_name);
        if (action != null && action.length() > 0) {
            channelId = context.getString(R.string.notification_channel_orders_id);
            channelName = context.getString(R.string.notification_channel_orders_name);
        }
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every call; creating a channel whose id already exists does not change that
            // channel's importance.
            notificationManager.createNotificationChannel(new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH));
        }

        mBuilder = new NotificationCompat.Builder(context,channelId);
        mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        mBuilder.setAutoCancel(false);

        mBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.setBigContentTitle(title);
        style.bigText(body);

        mBuilder.setContentTitle(title).setContentText(body);
        mBuilder.setStyle(style);

        PendingIntent contentIntent = getPendingIntent(context, action);
        mBuilder.setContentIntent(contentIntent);

        // This first build is used only to carry the flags. They are assigned outright, replacing
        // any flags the builder set, so the user's clear-all does not remove the notification.
        Notification ntf = mBuilder.build();
        ntf.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_SHOW_LIGHTS;

        // On Android N and later the big-text style is replaced with the decorated custom-view
        // style before the second build.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationCompat.DecoratedCustomViewStyle decoratedCustomViewStyle = new NotificationCompat.DecoratedCustomViewStyle();
            mBuilder.setStyle(decoratedCustomViewStyle);
        }

        // build returns a fresh Notification with the builder's own flags, so the flags from the
        // first build are copied onto it again.
        notification = mBuilder.build();
        notification.flags = ntf.flags;
        notificationManager.notify(notificationId, notification);
    }

    private static PendingIntent getPendingIntent(Context context, String action) {
        // The current time in milliseconds, cast to int, gives calls made in different
        // milliseconds different request codes, so FLAG_UPDATE_CURRENT does not overwrite the
        // pending intent of an earlier notification.
        int pendingIntetRequestCode = (int) System.currentTimeMillis();
        if (action != null && action.length() > 0) {
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            Intent notificationIntent = new Intent(context, MainActivity.class);
            // Adds the parent activities declared for MainActivity so that Back leads through
            // them, with MainActivity on top.
            stackBuilder.addParentStack(MainActivity.class);
            stackBuilder.addNextIntent(notificationIntent);
            return stackBuilder.getPendingIntent(pendingIntetRequestCode, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            // Without an action, a tap opens SplashActivity by itself.
            return PendingIntent.getActivity(context, pendingIntetRequestCode, new Intent(context, SplashActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }
}
