/*
 * Schedules quiet-time alarms and runs the actions when one fires. RescheduleAlarms cancels both
 * kinds of pending quiet-time alarm, computes the next start or end boundary from the hour:minute
 * times in preferences, and sets one exact wake-up alarm. That alarm broadcasts a start or end
 * action to AlarmReceiver. PerformQuietTimeAlarmActions runs under a wake lock, sends a local
 * quiet-time-changed broadcast, optionally has a foreground service speak an announcement, and
 * reschedules last. At most one alarm is pending at a time, and each run arms the next.
 */
package com.galvolin.free.model;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.galvolin.free.alarms.AlarmReceiver;
import com.galvolin.free.preferences.PreferencesDto;
import com.galvolin.free.preferences.PreferencesHelper;
import com.galvolin.free.quiettime.QuietScheduleHelper;
import com.galvolin.free.tts.SpeakerServiceForQuietTimeChange;

import hirondelle.date4j.DateTime;

import java.util.TimeZone;

public class AlarmBusiness {
	
	/**
	 * Action of the local broadcast sent on each quiet-time change; receivers register for this
	 * string through LocalBroadcastManager.
	 */
	public static final String ACTION_QUIET_TIME_CHANGES = "ACTION_QUIET_TIME_CHANGES";
	private TimeZone timezone = TimeZone.getDefault(); 
	
	/**
	 * Returns null when quiet time is off, so RescheduleAlarms leaves no alarm set after
	 * cancelling.
	 */
	private QuietTimeAlarm calculateNextAlarmTime(Context context, PreferencesDto prefs)
	{
		QuietTimeAlarm nextAlarm = null;
		
		if (prefs.isQuietTimeActive())
		{
            DateTime now = DateTime.now(timezone);
			DateTime nextStartQuietTime = calculateQuietTimeInTheFuture(now, prefs.getStartQuietTime()); 
			DateTime nextEndQuietTime = calculateQuietTimeInTheFuture(now, prefs.getEndQuietTime());
			nextAlarm = calculateNearestAlarmTime(nextStartQuietTime, nextEndQuietTime); 
		}
		
		return nextAlarm;
	}
	
	/**
	 * Builds today's date at the given hour and minute, and moves it to tomorrow if that moment
	 * has passed: at 22:00, "07:00" gives tomorrow 07:00 while "23:00" gives today 23:00.
	 */
	private DateTime calculateQuietTimeInTheFuture(DateTime now, String quietTime)
	{
		DateTime todayQuietTime = new DateTime(now.getYear(), now.getMonth(), now.getDay(), getHour(quietTime), getMinute(quietTime), 0, 0);
	    if (todayQuietTime.isInThePast(timezone))
	    	  todayQuietTime = todayQuietTime.plusDays(1);
		
		return todayQuietTime;
	}
	
	/**
	 * Picks whichever boundary comes first, and start wins a tie. At 22:00, start at 23:00 today
	 * comes before end at 07:00 tomorrow, so the next alarm begins quiet time. At 23:30 the start
	 * moves to tomorrow 23:00, so the end alarm at 07:00 wins.
	 */
	private QuietTimeAlarm calculateNearestAlarmTime(DateTime startQuietTime, DateTime endQuietTime)
	{
		QuietTimeAlarm nextAlarm = new QuietTimeAlarm();
		
		if (startQuietTime.lteq(endQuietTime))
		{
			nextAlarm.setIsStart(true);
			nextAlarm.setAlarmTime(startQuietTime);
		}else{
			nextAlarm.setIsStart(false);
			nextAlarm.setAlarmTime(endQuietTime);
		}
		
		return nextAlarm;
	}
	
	private void setAlarm(Context context, QuietTimeAlarm quietTimeAlarm) {
		if (quietTimeAlarm.getAlarmTime() != null)
		{
		    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		    String intentAction;
		    if (quietTimeAlarm.isStart())
		    	intentAction = "com.galvolin.free.alarms.START_QUIET_TIME";
		    else
		    	intentAction = "com.galvolin.free.alarms.END_QUIET_TIME";
		    
			Intent i = new Intent(intentAction);
		    i.setClass(context, AlarmReceiver.class);
		    // Request code 0 together with the action and class makes this PendingIntent match the
		    // one built in cancelAlarm, which lets a later cancel find it.
		    PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
		      
		    long alarmTimeInMillis = quietTimeAlarm.getAlarmTime().getMilliseconds(timezone);
		    
		    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
	            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTimeInMillis, pi); // fires in doze mode too
	        } else {
	            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
	        	   am.setExact(AlarmManager.RTC_WAKEUP, alarmTimeInMillis, pi);
	            } else {
	               am.set(AlarmManager.RTC_WAKEUP, alarmTimeInMillis, pi);
	            }
	        }
	    }
	}
	
	private void cancelAlarm(Context context) {
		 
		// Both actions are cancelled because the pending alarm may be of either kind. Intent
		// matching ignores the flags, so FLAG_UPDATE_CURRENT does not prevent a match.
		String [] actions = {"com.galvolin.free.alarms.START_QUIET_TIME", "com.galvolin.free.alarms.END_QUIET_TIME"};
		for (String action : actions)
		{
			Intent intent = new Intent(action);
			intent.setClass(context, AlarmReceiver.class);
		    PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		    AlarmManager alarmManager = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
		    alarmManager.cancel(sender);
		}
	}

	/**
	 * Expects "hour:minute" text, so "07:30" gives 7 here and 30 from getMinute. A value without a
	 * colon throws, and RescheduleAlarms catches the exception.
	 */
	private int getHour(String time) {
	    String[] pieces = time.split(":");
	    return(Integer.parseInt(pieces[0]));
	}

	private int getMinute(String time) {
	    String[] pieces = time.split(":");
	    return(Integer.parseInt(pieces[1])); 
	}
	
	private void launchServiceToSpeakText(Context context, String textToSay)
	{
	   try {
		   Intent serviceIntent = new Intent(context, SpeakerServiceForQuietTimeChange.class);
		   serviceIntent.putExtra("messageToSay", textToSay);

		   ContextCompat.startForegroundService(context, serviceIntent);
		   
	   }catch (Exception ex)
	   {}
	}
	
	
	public void RescheduleAlarms(Context context, PreferencesDto prefs)
	{
		try
		{
		   cancelAlarm(context);
		   QuietTimeAlarm nextQuietAlarm = calculateNextAlarmTime(context, prefs);
		   if (nextQuietAlarm != null)
			  setAlarm(context, nextQuietAlarm);
		}catch(Exception ex)
		{}
	}
	
	public void PerformQuietTimeAlarmActions(Context context, boolean isStart) 
	{
		PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "PerformQuietTimeChangeActions");
		
		try {
			wl.acquire();
			
			PreferencesDto prefs = PreferencesHelper.readPreferences(context);
			
			//Fire quiet time changed event.
			Intent broadCastIntent = new Intent(ACTION_QUIET_TIME_CHANGES);
	        LocalBroadcastManager.getInstance(context).sendBroadcast(broadCastIntent);
			
			if (prefs.isAnnounceQuietTime() && prefs.isQuietTimeActive())
			{
				QuietScheduleHelper quietScheduleHelper = new QuietScheduleHelper();
				String textToSpeak = quietScheduleHelper.calculateQuietTimeSpokenText(prefs, context, isStart); 
				if (StringHelper.isNotEmpty(textToSpeak))
				{
				    launchServiceToSpeakText(context, textToSpeak);
				}
			}
			
			// Rescheduling last arms the next boundary, so the chain of alarms continues after
			// this one has fired.
			RescheduleAlarms(context, prefs);
			
		} catch (Exception ex)
		{
			
		} finally
		{
			wl.release();
		}
	}
	
}
