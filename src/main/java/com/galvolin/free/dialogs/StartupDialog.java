/*
 * Asks the user to allow notification access when incoming notifications are not active, and opens
 * the matching settings screen if they agree. The dialog cannot be cancelled with back or an
 * outside touch, and Yes is its only button. When notifications are already active, nothing is
 * shown.
 */
package com.galvolin.free.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.galvolin.free.R;
import com.galvolin.free.notifications.NotificationsServicesProxyHelper;

public class StartupDialog {
    public StartupDialog() {
    }

    public void show(final Context context) {
        // Final so that the button listener can use the same helper to open the settings.
        final NotificationsServicesProxyHelper notificationServicesProxyHelper = new  NotificationsServicesProxyHelper();

        if (!notificationServicesProxyHelper.areIncomingNotificationsActive(context)){

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            dialogBuilder.setCancelable(false);
            dialogBuilder.setTitle(R.string.Allow_notifications_title);
            dialogBuilder.setMessage(R.string.Allow_notifications_message);
            dialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    notificationServicesProxyHelper.launchAllowNotificationSettings(context);
                }
            });

            dialogBuilder.show();
        }
    }
}
