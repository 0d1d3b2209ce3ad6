/*
 * Checks whether this app's notification listener is enabled and opens the system screen where the
 * user can allow it.
 */
package com.galvolin.free.notifications;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

public class NotificationsServicesProxyHelper {

    /**
     * True when the user has allowed this app's notification listener.
     */
    public boolean areIncomingNotificationsActive(Context context) {
        // The set holds the packages whose listeners the user enabled, so a match on this app's
        // package means access was granted.
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    public void launchAllowNotificationSettings(Context context) {
        // No new-task flag is added, so the context passed must be an Activity.
        context.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
    }
}
