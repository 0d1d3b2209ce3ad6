/*
 * Checks QuietScheduleHelper.inQuietSchedule and AlarmBusiness.RescheduleAlarms with quiet periods
 * built relative to the current clock. The static at and prefs helpers are also used by
 * MainActivityTest.
 */
package com.galvolin.free;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.galvolin.free.model.AlarmBusiness;
import com.galvolin.free.model.QuietTimeAlarm;
import com.galvolin.free.preferences.PreferencesDto;
import com.galvolin.free.quiettime.QuietScheduleHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class QuietTimeRulesTest {

    /** "H:mm" of now plus the given hours, wrapped to the day. */
    static String at(int hours) {
        // Adding hours rolls over the day; at 23:40, at(2) gives "1:40" (hour unpadded, minutes
        // two digits).
        Calendar c = Calendar.getInstance();
        c.add(Calendar.HOUR_OF_DAY, hours);
        return c.get(Calendar.HOUR_OF_DAY) + ":" + String.format("%02d", c.get(Calendar.MINUTE));
    }

    static PreferencesDto prefs(boolean active, int startHours, int endHours) {
        PreferencesDto p = new PreferencesDto();
        p.setQuietTimeActive(active);
        p.setStartQuietTime(at(startHours));
        p.setEndQuietTime(at(endHours));
        return p;
    }

    @Test
    public void inQuietScheduleOnlyWhileActiveAndInsideTheSpanAlsoAcrossMidnight() {
        QuietScheduleHelper helper = new QuietScheduleHelper();
        // From an hour ago to an hour ahead contains the present.
        assertTrue(helper.inQuietSchedule(prefs(true, -1, 1)));
        assertFalse(helper.inQuietSchedule(prefs(false, -1, 1)));
        // start later than end: the span runs over midnight
        assertTrue(helper.inQuietSchedule(prefs(true, -1, -2)));
        // At 10:00 this is 11:00 to 9:00 the next day, which leaves 10:00 outside.
        assertFalse(helper.inQuietSchedule(prefs(true, 1, -1)));
    }

    @Test
    public void rescheduleSetsTheNearestBoundaryAndNothingWhenInactive() {
        Context ctx = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
        AlarmBusiness business = new AlarmBusiness();
        long now = System.currentTimeMillis();

        // At 10:00 the span runs 12:00 overnight to 11:00, so the present is inside it and only
        // the end, an hour away, is scheduled.
        business.RescheduleAlarms(ctx, prefs(true, 2, 1));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(QuietTimeAlarm.END_QUIET_TIME_ACTION, shadowOf(alarm.operation).getSavedIntent().getAction());
        // The end alarm lands after now and no more than one hour (3,600,000 ms) later.
        assertTrue(alarm.getTriggerAtMs() > now && alarm.getTriggerAtMs() <= now + 3600000);

        // start passed an hour ago, so it is tomorrow's; the end in two hours comes first
        business.RescheduleAlarms(ctx, prefs(true, -1, 2));
        assertEquals(1, alarms.getScheduledAlarms().size());
        alarm = alarms.getNextScheduledAlarm();
        assertEquals(QuietTimeAlarm.END_QUIET_TIME_ACTION, shadowOf(alarm.operation).getSavedIntent().getAction());
        // The end, two hours away, lies beyond the first hour.
        assertTrue(alarm.getTriggerAtMs() > now + 3600000);

        business.RescheduleAlarms(ctx, prefs(true, 1, 3));
        // Outside the period, the start an hour away is the nearest boundary.
        assertEquals(QuietTimeAlarm.START_QUIET_TIME_ACTION, shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent().getAction());

        business.RescheduleAlarms(ctx, prefs(false, 1, 3));
        // An inactive period leaves no alarm, so the one set before is also cancelled.
        assertEquals(0, alarms.getScheduledAlarms().size());
    }
}
