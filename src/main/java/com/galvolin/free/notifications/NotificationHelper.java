/*
 * Builds a low-importance notification with a mail icon, the app name and a reading text. On
 * Android O and later it first registers the channel the notification needs.
 */
package com.galvolin.free.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.galvolin.free.R;

/**
 * Builds the notification MailReaderService shows while it runs in the foreground.
 */
public class NotificationHelper {

    private static final String CHANNEL_ID = "mail_reader";

    public Notification createNotification(Context context) {
        // Channels exist only from API 26; creating one again with the same id does not duplicate
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.Mail_reader_channel), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        // Below API 26 the channel id is ignored by the compat builder, so the same code serves
        // every version.
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_email)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.Mail_reader_reading))
                .build();
    }
}
