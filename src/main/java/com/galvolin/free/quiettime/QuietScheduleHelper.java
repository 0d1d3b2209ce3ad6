/*
 * Turns the quiet-time settings into a yes/no for the current local minute, and into display and
 * spoken strings built from string resources.
 */
package com.galvolin.free.quiettime;

import android.content.Context;

import com.galvolin.free.R;
import com.galvolin.free.preferences.PreferencesDto;

import java.util.Calendar;

/**
 * Answers whether now lies in the quiet period (start included, end excluded, across midnight
 * when start is later than end) and builds its shown and spoken texts.
 */
public class QuietScheduleHelper {

    public boolean inQuietSchedule(PreferencesDto prefs) {
        if (!prefs.isQuietTimeActive())
            return false;

        Calendar now = Calendar.getInstance();
        // Minutes since local midnight, from 0 to 1439; seconds are dropped.
        int nowMinutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int start = toMinutes(prefs.getStartQuietTime());
        int end = toMinutes(prefs.getEndQuietTime());

        // Overnight example: start 23:00 is 1380 and end 7:00 is 420, so 23:30 (1410) and 6:59
        // (419) are quiet while 7:00 (420) is not. Equal start and end take the first branch and
        // give an empty range, which is never quiet.
        if (start <= end)
            return start <= nowMinutes && nowMinutes < end;
        return nowMinutes >= start || nowMinutes < end;
    }

    public String calculateQuietTimeText(PreferencesDto prefs, Context context) {
        return context.getString(R.string.Quiet_time_period_text, prefs.getStartQuietTime(), prefs.getEndQuietTime());
    }

    public String calculateQuietTimeSpokenText(PreferencesDto prefs, Context context, boolean isStart) {
        // The start announcement names when quiet time ends; the end announcement takes no
        // argument.
        if (isStart)
            return context.getString(R.string.Quiet_time_start_spoken, prefs.getEndQuietTime());
        return context.getString(R.string.Quiet_time_end_spoken);
    }

    private int toMinutes(String time) {
        String[] pieces = time.split(":");
        return Integer.parseInt(pieces[0]) * 60 + Integer.parseInt(pieces[1]);
    }
}
