/*
 * Stores and reads the sender and timestamp of the last spoken notification in the app's private
 * shared preferences file.
 */
package com.galvolin.free.model;

import android.content.Context;
import android.content.SharedPreferences;

public class LastSpokenNotificationMarkHelper {

	private static final String LAST_SENDER = "'last_sender";
	private static final String LAST_TIMESTAMP = "'last_timestamp";
	private static final String PREFS_NAME = "GalvoLinPrefs";
	
	public void writeLastSpokenNotification(Context ctx, String lastSender, long lastTimeStamp)
	{
		try {
			
		   SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, 0);
		   SharedPreferences.Editor editor = settings.edit();
		   
		   editor.putString(LAST_SENDER, lastSender);
		   editor.putLong(LAST_TIMESTAMP, lastTimeStamp);
		   
		   // commit writes synchronously, and any failure is swallowed, so the previous mark may
		   // remain.
		   editor.commit();
		   
		}catch (Exception e)
		{}
	}
	
	public LastSpokenNotificationMark getLastSpokenNotification(Context ctx) {
		LastSpokenNotificationMark lastNotif = new LastSpokenNotificationMark();
		
		try
		{
		   SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, 0);
		   // If nothing has been stored yet, the mark holds an empty sender and a timestamp of 0.
		   // If the read fails, the mark is returned as newly constructed.
		   String oldSender = settings.getString(LAST_SENDER, "");
		   long oldTimeStamp = settings.getLong(LAST_TIMESTAMP, 0L);
		   
		   lastNotif.setSender(oldSender);
		   lastNotif.setTimeStamp(oldTimeStamp);
		   
		}catch (Exception e)
		{}
		
		return lastNotif;
	}

}
