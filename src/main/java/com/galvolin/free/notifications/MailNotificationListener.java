package com.galvolin.free.notifications;

import android.content.Intent;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.ContextCompat;

import com.galvolin.free.mailreader.MailReaderService;

import java.util.Arrays;
import java.util.List;

/**
 * Starts MailReaderService each time a Gmail app posts a notification; the service finds out
 * which mails are new.
 */
public class MailNotificationListener extends NotificationListenerService {

    private static final List<String> MAIL_APPS = Arrays.asList("com.google.android.gm", "com.google.android.gm.lite");

    @Override
    public void onNotificationPosted(StatusBarNotification notification) {
        if (MAIL_APPS.contains(notification.getPackageName()))
            ContextCompat.startForegroundService(this, new Intent(this, MailReaderService.class));
    }
}
