/*
 * Checks mail in the background and speaks the messages that pass filtering. Each intent runs on
 * the IntentService worker thread under a partial wake lock. It reads preferences and skips the
 * work when no mail account is set or no network is available. Otherwise it fetches mails, filters
 * them into a list to speak, and hands each one that has a subject and an address to the speaking
 * business. On API level O and above the service runs in the foreground for its lifetime, with the
 * notification posted in onCreate and removed in onDestroy.
 */
package com.galvolin.free.mailreader;

import android.app.IntentService;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import com.galvolin.free.model.MailsBusiness;
import com.galvolin.free.model.NetworkHelper;
import com.galvolin.free.model.TalkingContactActionsBusiness;
import com.galvolin.free.notifications.IncomingNotification;
import com.galvolin.free.notifications.NotificationHelper;
import com.galvolin.free.notifications.NotificationsHelper;
import com.galvolin.free.preferences.PreferencesDto;
import com.galvolin.free.preferences.PreferencesHelper;

import java.util.ArrayList;
import java.util.List;

public class MailReaderService extends IntentService {
	
    /**
     * Nonzero ID for the foreground notification, since startForeground rejects an ID of 0.
     */
    private final int NOTIFICATION_ID = 1;

    public MailReaderService() 
    {
        super("MailReaderService");
    }
	
	@Override
    public void onCreate() 
    {
        super.onCreate();
        
        try {
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) 
	        {
	        	NotificationHelper notificationHelper = new NotificationHelper();
	    		
	    		Notification notification = notificationHelper.createNotification(this);
	    		startForeground(NOTIFICATION_ID, notification);
	    		
	        }
        }catch (Exception ex)
        {}
    }
	
	@Override
    public void onDestroy() 
    {
        super.onDestroy();
        
        try {
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) 
		    {
		    	stopForeground(true);
		    }
        }catch (Exception ex)
        {}
    }

	@Override
	protected void onHandleIntent(Intent intent) {

		// The partial wake lock keeps the CPU running while mail is fetched and spoken, and the
		// finally block releases it even when processing throws.
		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MailReaderService");
		
		try
		{
			wl.acquire();
			
			PreferencesDto prefs = PreferencesHelper.readPreferences(this);
			
			if (prefs.getMailAccount() != null)
			{
			   if (NetworkHelper.isNetworkAvailable(this))
			   {
				   ReadAndProcessMails(prefs);
			   }
			}
		} 
		catch (Exception ex)
		{}
		finally
		{
			if (wl != null)
			  wl.release();
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void ReadAndProcessMails(PreferencesDto prefs) {
		
		MailsBusiness mailBusiness = new MailsBusiness();
		List<IncomingNotification> mails = mailBusiness.readMails(this, prefs);
		
		if (mails != null && mails.size() > 0)
		{
			List<IncomingNotification> mailsToSpeak = new ArrayList<IncomingNotification>();
			NotificationsHelper notificationsHelper = new NotificationsHelper();
			// filterNotificationsToSpeak fills mailsToSpeak in place rather than returning a list,
			// so the list must be created empty before the call.
			notificationsHelper.filterNotificationsToSpeak(this, mails, mailsToSpeak);
		    if (mailsToSpeak != null && mailsToSpeak.size() > 0)
		    {
			    TalkingContactActionsBusiness business = new TalkingContactActionsBusiness();
			
			    for (int i=0; i<mailsToSpeak.size(); i++)
			    {
				    IncomingNotification notif = mailsToSpeak.get(i);
				    // Only notifications with both a subject and an address are processed; the
				    // others are skipped silently.
				    if (notif.hasSubjectAndAddress())
				       business.performIncomingNotificationProcess(this, notif, prefs);
			    }
		   }
		}
	}
}
