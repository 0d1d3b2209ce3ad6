/*
 * Foreground service that speaks one message and then stops itself. onStartCommand posts the
 * notification, builds a SpeakerManager, sets stopSelf as its done callback and queues the text.
 * SpeakerManager speaks the text once the engine reports ready, and onDestroy shuts the engine
 * down.
 */
package com.galvolin.free.tts;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.galvolin.free.R;
import com.galvolin.free.preferences.PreferencesHelper;

/**
 * Started in the foreground by AlarmBusiness at a quiet-time boundary: speaks its "messageToSay"
 * extra and stops once it has been spoken.
 */
public class SpeakerServiceForQuietTimeChange extends Service {
    private static final String CHANNEL_ID = "quiet_time";
    private SpeakerManager speakerManager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Notification channels exist only from API 26; creating a channel again with an existing
        // id leaves it in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.Quiet_time_title), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        // Called on every start, before the message check, so even a start without a message
        // enters the foreground before stopping.
        startForeground(1, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_lock_silent_mode)
                .setContentTitle(getString(R.string.Quiet_time_title)).build());

        // A null intent or a missing extra both give null, and the service then stops at once.
        String messageToSay = (intent == null) ? null : intent.getStringExtra("messageToSay");
        if (messageToSay == null) {
            stopSelf();
        } else {
            speakerManager = new SpeakerManager();
            speakerManager.init(this);
            // Must come after init, which creates the engine this listener is attached to. An
            // error counts as done too, so the service stops either way.
            speakerManager.setOnDone(new Runnable() {
                public void run() {
                    stopSelf();
                }
            });
            speakerManager.speak(PreferencesHelper.readPreferences(this), messageToSay);
        }
        // The service is not restarted after being killed, so an unspoken message is dropped.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (speakerManager != null)
            speakerManager.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
