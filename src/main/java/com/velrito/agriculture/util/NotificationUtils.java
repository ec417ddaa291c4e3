package com.velrito.agriculture.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.velrito.agriculture.R;

/**
 * 消息通知工具类。
 */

public class NotificationUtils {
    /**
     * 构建并发送消息通知。
     *
     * @param context          Context.
     * @param cls              A activity class.
     * @param notificationId   Identification of notification.
     * @param contentTitle     affordable title
     * @param contentText      the content of notification.
     * @param tickerText       hint string.
     */
    private static void buildNotification(Context context, Class<?> cls, String contentTitle, String contentText, String tickerText,int notificationId) {

        // setFlags replaces the intent's flags rather than adding to them. SINGLE_TOP reuses the
        // activity if it is already on top.
        Intent intent = new Intent(context, cls);

        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        // Request code 0 with FLAG_UPDATE_CURRENT makes every call for the same class share one
        // PendingIntent.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        builder.setContentTitle(contentTitle);

        builder.setContentText(contentText);

        builder.setTicker(tickerText);

        builder.setSmallIcon(R.mipmap.ic_launcher);

        // Tapping the notification also removes it.
        builder.setAutoCancel(true);

        builder.setDefaults(NotificationCompat.DEFAULT_SOUND);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // 确保在多个项目中Identification都不能一样。
        manager.notify(notificationId,builder.build());
    }

    /**
     * 构建并发送消息通知。
     *
     * @param context          Context.
     * @param intent           Intent.
     * @param notificationId   Identification of notification.
     * @param contentTitle     affordable title
     * @param contentText      the content of notification.
     * @param tickerText       hint string.
     */

    private static void buildNotification(Context context, Intent intent, String contentTitle, String contentText, String tickerText,int notificationId) {

        // This overwrites any flags the caller had put on its own Intent object.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        // The time-based request code gives each call its own PendingIntent, so extras from an
        // earlier notification are not overwritten. The long is cut to int, which may be negative.
        builder.setContentIntent(PendingIntent.getActivity(context, (int)System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT));

        builder.setContentTitle(contentTitle);

        builder.setContentText(contentText);

        builder.setTicker(tickerText);

        builder.setSmallIcon(R.mipmap.ic_launcher);

        builder.setAutoCancel(true);

        builder.setDefaults(NotificationCompat.DEFAULT_SOUND);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // 确保在多个项目中Identification都不能一样。
        manager.notify(notificationId,builder.build());
    }

}
