package com.galvolin.free.notifications;

import android.content.Context;

import com.galvolin.free.model.LastSpokenNotificationMark;
import com.galvolin.free.model.LastSpokenNotificationMarkHelper;

import java.util.List;

public class NotificationsHelper {

    /**
     * Adds to mailsToSpeak, in their order, the mails newer than the last spoken mark, and moves
     * the mark on to the newest of them, so a mail is chosen only once.
     */
    public void filterNotificationsToSpeak(Context context, List<IncomingNotification> mails,
                                           List<IncomingNotification> mailsToSpeak) {
        LastSpokenNotificationMarkHelper markHelper = new LastSpokenNotificationMarkHelper();
        LastSpokenNotificationMark mark = markHelper.getLastSpokenNotification(context);
        IncomingNotification newest = null;

        for (IncomingNotification mail : mails) {
            if (mail.getTimestamp() > mark.getTimeStamp()) {
                mailsToSpeak.add(mail);
                if (newest == null || mail.getTimestamp() > newest.getTimestamp())
                    newest = mail;
            }
        }

        if (newest != null)
            markHelper.writeLastSpokenNotification(context, newest.getAddress(), newest.getTimestamp());
    }
}
