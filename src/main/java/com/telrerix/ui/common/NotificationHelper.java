/*
 * Builds and posts notifications on one channel: a progress notification whose builder
 * updateProgressNotification creates once and the caller keeps, and auto-cancelling message
 * notifications posted through postNotification. Tapping any of them sends a broadcast to
 * CommonReceiver with the caller's action. On Android O and later the channel is created before
 * the first builder and before every post. Follower notifications get ids derived from the user
 * id, so cancelNotification with the same arguments removes them. areNotificationsAllowed reports
 * the system settings, while the show methods check the app's stored preference.
 */
package com.telrerix.ui.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.util.DrawableUtils;

/**
 * Static helpers that build and post notifications on the single channel
 * "com.telrerix.notification-channel", shared by progress updates, plain messages and follower
 * messages.
 */
public final class NotificationHelper {

    private static boolean isNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void createNotificationChannel(Context getApplicationContext) {
        // Creating a channel whose id already exists leaves the user's changes to it in place, so
        // this can run before every post.
        NotificationManager notificationService = (NotificationManager) getApplicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
        CharSequence name = getApplicationContext.getString(R.string.app_name);
        NotificationChannel channel = new NotificationChannel("com.telrerix.notification-channel", name, NotificationManager.IMPORTANCE_DEFAULT);
        channel.setLightColor(Color.BLUE); //set color of the notification light
        // A null sound keeps the channel silent on O and later; builder.setSound(null) covers
        // older versions.
        channel.setSound(null, null);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE); //set how the notification content appears on the lock screen
        notificationService.createNotificationChannel(channel);
    }

    /**
     * Pass null on the first call, then pass the returned builder back so later calls update it
     * instead of rebuilding it. This method only configures the builder and never posts it. The id
     * also serves as the PendingIntent request code.
     */
    public static NotificationCompat.Builder updateProgressNotification(Context getApplicationContext, NotificationCompat.Builder builder, int id, String title, String body, int progress, String action) {
        if (builder == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel(getApplicationContext);
            }
            //initial settings
            builder = new NotificationCompat.Builder(getApplicationContext, "com.telrerix.notification-channel")
                    .setSmallIcon(R.drawable.ic_downloading)
                    .setLargeIcon(DrawableUtils.toBitmap(getApplicationContext.getResources().getDrawable(R.mipmap.ic_launcher)))
                    .setOngoing(true)
                    .setShowWhen(false);
        }
        builder.setContentTitle(title);
        if (body != null) {
            builder.setContentText(body);
        }
        // -1 selects an indeterminate bar; any other value is a percentage of a fixed maximum of
        // 100, so 42 fills 42 of 100.
        if (progress == -1) {
            builder.setProgress(0,0, true);
        } else {
            builder.setProgress(100, progress, false);
        }
        builder.setSound(null);
        Intent notificationIntent = new Intent(getApplicationContext, CommonReceiver.class);
        notificationIntent.setAction(action);
        // With FLAG_UPDATE_CURRENT, a PendingIntent already matching this request code and intent
        // is reused, with its extras replaced.
        PendingIntent contentIntent = PendingIntent.getBroadcast(getApplicationContext, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);
        return builder;
    }

    private static int notificationId(String userId, boolean isFollowers) {
        // Followers get ids 8000 to 8999 and others 9000 to 9999. For example, a hashCode of
        // -12345 gives abs 12345, then 12345 % 1000 = 345, so the id is 8345 for followers and
        // 9345 otherwise.
        return (isFollowers ? 8000 : 9000) + Math.abs(userId.hashCode()) % 1000;
    }

    public static void cancelNotification(Context context, String userId, boolean isFollowers) {
        // The userId and flag must match the ones used when posting, or a different id is
        // cancelled.
        int id = notificationId(userId, isFollowers);
        NotificationManager notificationService = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationService.cancel(id);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static boolean isChannelEnabled(Context context) {
        NotificationManager notificationService = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = notificationService.getNotificationChannel("com.telrerix.notification-channel");
        // A channel that has not been created yet counts as enabled; only one the user set to
        // IMPORTANCE_NONE returns false.
        return channel == null || channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
    }

    public static boolean areNotificationsAllowed(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later, both the app-wide switch and the channel must be on.
            return isNotificationsEnabled(context) && isChannelEnabled(context);
        } else {
            return isNotificationsEnabled(context);
        }
    }

    public static boolean isNotificationPreferenceEnabled() {
        // Returns true when the key was never stored. It does not look at system settings.
        return AppComponentHolder.getComponent().getPreferences().getBoolean("PREF_ENABLED_NOTIFICATIONS", true);
    }

    public static void openNotificationSettings(Context context) {
        Intent intent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // O and later open the app's notification settings screen; older versions fall back to
            // the app details page.
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            context.startActivity(intent);
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:"+ context.getPackageName()));
            context.startActivity(intent);
        }

    }

    public static void showNotification(Context context, String title, String text, String action) {
        if (!isNotificationPreferenceEnabled()) {
            return;
        }
        Intent intent = new Intent(context, CommonReceiver.class);
        intent.setAction(action);
        // The fixed id 10000 lies outside both follower ranges, so each plain notification
        // replaces the previous plain one without touching follower notifications.
        postNotification(context, title, text, 10000, intent);
    }

    private static void postNotification(Context context, String title, String text, int id, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(context);
        }
        // The notification id doubles as the request code, tying each PendingIntent to its
        // notification slot.
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // setAutoCancel(true) with setOngoing(false) lets the user swipe the notification away and
        // removes it once tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "com.telrerix.notification-channel")
                .setSmallIcon(R.drawable.ic_notify)
                .setLargeIcon(DrawableUtils.toBitmap(context.getResources().getDrawable(R.mipmap.ic_launcher)))
                .setContentIntent(contentIntent)
                .setOngoing(false)
                .setShowWhen(false)
                .setSound(null)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setContentTitle(title)
                .setColor(context.getResources().getColor(R.color.themeColor))
                ;
        // setContentText is never called, so the text appears only through BigTextStyle; with null
        // text, only the title is shown.
        if (text != null) {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.setBigContentTitle(title);
            bigTextStyle.bigText(text);
            builder.setStyle(bigTextStyle);
        }
        Notification notification = builder.build();
        NotificationManager notificationService =  (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationService.notify(id, notification);
    }

    public static void showFollowerNotification(Context context, String title, String text, String userId, boolean isFollowers, String action) {
        if (!isNotificationPreferenceEnabled()) {
            return;
        }
        Intent intent = new Intent(context, CommonReceiver.class);
        intent.setAction(action);
        intent.putExtra("userId", userId);
        intent.putExtra("isFollower", isFollowers);
        // The extras let the receiver tell which user and which kind was tapped. A new message for
        // the same user and kind reuses the id and replaces the earlier notification.
        postNotification(context, title, text, notificationId(userId, isFollowers), intent);
    }
}
