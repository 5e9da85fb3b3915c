/*
 * Builds and posts the app's notifications. Every builder first registers the low-importance
 * channel my_channel_01 on Android O and later, then fills in a NotificationCompat builder. The
 * show methods post the result under ID 199, so each new post replaces whichever of these
 * notifications is showing. Basic notifications show a country flag and speed text and stay
 * ongoing. Colored ones use the app icon and a theme color. Action notifications open an intent
 * given only by an action and are dismissed when tapped.
 */
package com.valtavo.base.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import app.util.logging.AppLogger;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.Utils;
import com.valtavo.base.R;

public class NotificationHelper {

    /**
     * The package name plus ".notification_type", used as the group key for action notifications.
     */
    public final static String NOTIFICATION_TYPE_KEY = AppPackagePrefix.withPackagePrefix(".notification_type");

    /**
     * Returns the same theme-0 net-off notification that showNetOffNotification posts, but without
     * posting it.
     */
    public static Notification buildNetOffNotification(Context context) {
        String title = context.getString(R.string.notify_is_off_title, AppUtils.getAppName());
        String content = Utils.getApp().getString(R.string.notify_is_off_content);
        return buildColoredNotification(context, (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE), title, content, true, 0);
    }

    private static Notification buildBasicNotification(Context context, NotificationManager notificationManager, String countryCode, String speedText, boolean clearOnTap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = AppUtils.getAppName();
            int importance = NotificationManager.IMPORTANCE_LOW;
            // Registering a channel whose ID already exists does not create a second one, so
            // repeating this on every build still leaves a single channel.
            NotificationChannel channel = new NotificationChannel("my_channel_01", name, importance);
            notificationManager.createNotificationChannel(channel);
        }
        // Before O, NotificationCompat ignores the channel ID.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "my_channel_01");
        builder.setSmallIcon(R.drawable.ic_notification);

        // Unknown codes give null here, so the title shows the code instead. loadFlagSafe may
        // also return null for the icon.
        String countryName = FlagImages.getCountryName(countryCode);
        if (countryName == null) {
            countryName = countryCode;
        }

        String netSpeedTitle = context.getString(R.string.notify_network_speed_title, countryName);

        // The flag is square-padded by loadFlagSafe and looked up under the raw country code, not
        // the resolved name.
        builder.setLargeIcon(FlagImages.loadFlagSafe(countryCode));
        builder.setContentTitle(netSpeedTitle);

        builder.setContentText(speedText);


        // Ongoing means the user cannot swipe it away.
        builder.setOngoing(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }
        // Re-posting under the same ID updates the text without sounding or vibrating again.
        builder.setOnlyAlertOnce(true);
        builder.setCategory("service");
        builder.setColor(ContextCompat.getColor(context, R.color.success_text));
        // Tapping opens the app's launch activity. Request code 0 with FLAG_UPDATE_CURRENT reuses
        // a matching PendingIntent and refreshes its extras.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, IntentUtils.getLaunchAppIntent(AppUtils.getAppPackageName()), PendingIntent.FLAG_UPDATE_CURRENT));

        return builder.build();
    }

    public static Notification buildColoredNotification(Context context, NotificationManager notificationManager, String title, String content, boolean clearOnTap, int theme) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = AppUtils.getAppName();
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel("my_channel_01", name, importance);
            notificationManager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "my_channel_01");
        builder.setSmallIcon(R.drawable.ic_notification);

        Drawable icon = AppUtils.getAppIcon();
        // The large icon is the app's own launcher icon converted to a bitmap.
        Bitmap bitmap = ImageUtils.drawable2Bitmap(icon);

        builder.setLargeIcon(bitmap);

        builder.setContentTitle(title);

        builder.setContentText(content);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }
        builder.setOnlyAlertOnce(true);
        builder.setCategory("service");
        // Theme 0 uses the error color, 1 the warning color and 2 the success color. Any other
        // value leaves the color unset.
        switch (theme) {
            case 0: {
                builder.setColor(ContextCompat.getColor(context, R.color.error_text));
                break;
            }
            case 1: {
                builder.setColor(ContextCompat.getColor(context, R.color.warning_text));
                break;
            }
            case 2: {
                builder.setColor(ContextCompat.getColor(context, R.color.success_text));
                break;
            }
        }
        // Unlike the basic notification, this one is not set ongoing, so the user can dismiss it.
        Intent intent = IntentUtils.getLaunchAppIntent(AppUtils.getAppPackageName());
        builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        return builder.build();
    }


    public static Notification buildActionNotification(Context context, String title, String content, String action) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = AppUtils.getAppName();
            notificationManager.createNotificationChannel(new NotificationChannel("my_channel_01", name, NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "my_channel_01");
        builder.setSmallIcon(R.drawable.ic_notification);

        Drawable icon = AppUtils.getAppIcon();
        Bitmap bitmap = ImageUtils.drawable2Bitmap(icon);

        builder.setLargeIcon(bitmap);

        builder.setContentTitle(title);

        builder.setContentText(content);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }
        // High priority takes effect before O. On O and later, the channel's low importance set
        // above governs instead.
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setGroup(NOTIFICATION_TYPE_KEY);
        // Grouped under NOTIFICATION_TYPE_KEY and removed once tapped.
        builder.setAutoCancel(true);
        builder.setOnlyAlertOnce(true);
        builder.setCategory("service");
        builder.setColor(ContextCompat.getColor(context, R.color.success_text));

        // The intent carries only an action, so the system resolves it to an activity that
        // declares that action.
        Intent intent = new Intent();
        intent.setAction(action);
        builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        return builder.build();
    }

    public static void showServiceNotification(Context context, String content) {
        // Every show method posts under ID 199, so a new post replaces the one already shown.
        final int ONGOING_NOTIFICATION_ID = 199;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String title = AppUtils.getAppName();
        // Theme 1 gives the warning color. Exceptions from building or posting are not caught
        // here.
        Notification notification = buildColoredNotification(context, notificationManager, title, content, false, 1);
        notificationManager.notify(ONGOING_NOTIFICATION_ID, notification);
    }

    public static void showNotification(Context context, String countryCode, String speedText) {
        final int ONGOING_NOTIFICATION_ID = 199;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each call rebuilds the flag and speed notification and replaces the one under ID 199.
        // setOnlyAlertOnce keeps these updates quiet.
        Notification notification = buildBasicNotification(context, notificationManager, countryCode, speedText, false);
        notificationManager.notify(ONGOING_NOTIFICATION_ID, notification);
    }

    public static void showNetOffNotification(Context context) {
        final int ONGOING_NOTIFICATION_ID = 199;

        // Any exception while loading strings, building or posting is printed and swallowed, and
        // nothing is shown.
        try {
            String title = context.getString(R.string.notify_is_off_title, AppUtils.getAppName());
            String content = Utils.getApp().getString(R.string.notify_is_off_content);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = buildColoredNotification(context, notificationManager, title, content, true, 0);
            notificationManager.notify(ONGOING_NOTIFICATION_ID, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showNetChangedNotification(Context context) {
        final int ONGOING_NOTIFICATION_ID = 199;

        try {
            AppLogger.log("startNetChangeNotify");
            String title = context.getString(R.string.notify_net_changed_title);
            String content = context.getString(R.string.notify_net_changed_content);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Uses theme 0, the same error color as the net-off notice, and replaces it because
            // both use ID 199.
            Notification notification = buildColoredNotification(context, notificationManager, title, content, true, 0);
            notificationManager.notify(ONGOING_NOTIFICATION_ID, notification);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
