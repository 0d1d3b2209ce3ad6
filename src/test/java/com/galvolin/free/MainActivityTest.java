/*
 * Robolectric tests that drive MainActivity against real preferences and a shadow alarm manager:
 * the launcher's tabs and its notification-access dialog, changing the quiet start through the
 * Settings time picker, and a quiet-start alarm firing. The setUp method refreshes the shared
 * application and alarm shadow before every test. The start helper writes the mail account, access
 * flag and a quiet period before the activity is built, so the activity comes up over those
 * values. The last test follows the alarm into the speaker service and checks the sentence handed
 * to text-to-speech.
 */
package com.galvolin.free;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.galvolin.free.model.QuietTimeAlarm;
import com.galvolin.free.preferences.PreferencesDto;
import com.galvolin.free.preferences.PreferencesHelper;
import com.galvolin.free.tts.SpeakerServiceForQuietTimeChange;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;
    /**
     * Shadow of the system alarm manager, read to see which quiet-time boundary was scheduled
     * last.
     */
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Quiet period offsets are hours from now; at 10:15, start(1, 2) gives 11:15 to 12:15, so the
     * present lies outside it and the quiet text starts hidden.
     */
    private MainActivity start(int startHours, int endHours) {
        PreferencesHelper.writeMailAccount(app, "ann@example.com");
        PreferencesHelper.writeAllowedAccess(app, true);
        PreferencesDto prefs = QuietTimeRulesTest.prefs(true, startHours, endHours);
        prefs.setAnnounceQuietTime(true);
        PreferencesHelper.writeQuietTime(app, prefs);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Runs tasks queued on the main looper, needed after page changes and clicks before their
     * effects can be checked.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launcherShowsThreeTabsAndAsksForNotificationAccess() {
        // No preferences are written here, so the activity starts without a mail account.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Allow notification access", shadowOf(dialog).getTitle().toString());

        ViewPager pager = activity.findViewById(R.id.pager);
        PagerTabStrip strip = activity.findViewById(R.id.pagerTabStrip);
        String[] titles = {"Contacts", "Settings", "About"};
        // One view per page that must be on screen while that page is current.
        int[] pageViews = {R.id.layoutWithoutMailAccount, R.id.buttonChangeMailAccount, R.id.about_rate_app_layout};
        for (int i = 0; i < 3; i++) {
            // Without smooth scrolling, a single idle settles the page.
            pager.setCurrentItem(i, false);
            idle();
            // The middle one of the strip's three title views holds the current page's title.
            assertEquals(titles[i], ((TextView) strip.getChildAt(1)).getText().toString());
            assertTrue(activity.findViewById(pageViews[i]).isShown());
        }

        // Once the listener is allowed, no dialog.
        ShadowAlertDialog.reset();
        // Listing the app's listener component in the secure setting makes the next activity skip
        // the dialog.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                "com.galvolin.free/com.galvolin.free.notifications.MailNotificationListener");
        // The reset beforehand means a null latest dialog proves none was shown by this second
        // activity.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void changingQuietStartInSettingsSavesSchedulesAndShowsQuietText() {
        MainActivity activity = start(1, 2);
        TextView quietText = activity.findViewById(R.id.textQuietPeriod);
        assertFalse(quietText.isShown());

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        idle();
        activity.findViewById(R.id.buttonQuietStart).performClick();
        // The click opens a time picker, which becomes the latest dialog.
        TimePickerDialog picker = (TimePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        // One hour ago; with the end still two hours ahead (at 10:15: 9:15 to 12:15), the present
        // now falls inside the period.
        String newStart = QuietTimeRulesTest.at(-1);
        // Splits "H:mm" into hour and minute for the picker.
        String[] hm = newStart.split(":");
        picker.updateTime(Integer.parseInt(hm[0]), Integer.parseInt(hm[1]));
        // The positive button commits the time; until then nothing is saved.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(newStart, PreferencesHelper.readPreferences(app).getStartQuietTime());
        assertEquals("Quiet time starts at " + newStart, ((TextView) activity.findViewById(R.id.buttonQuietStart)).getText().toString());
        // Since the present is inside the period, the next boundary to schedule is its end.
        assertEquals(QuietTimeAlarm.END_QUIET_TIME_ACTION, shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent().getAction());
        assertEquals(View.VISIBLE, quietText.getVisibility());
        assertTrue(quietText.getText().toString().contains(newStart));
    }

    @Test
    public void quietTimeStartAlarmRefreshesContactsPageAndSpeaksAnnouncement() throws Exception {
        MainActivity activity = start(1, 2);
        TextView quietText = activity.findViewById(R.id.textQuietPeriod);
        assertFalse(quietText.isShown());

        // The clock reaches the start: the period now holds the present time.
        PreferencesDto prefs = PreferencesHelper.readPreferences(app);
        // Moving the start to the present minute puts the current time inside the period.
        prefs.setStartQuietTime(QuietTimeRulesTest.at(0));
        PreferencesHelper.writeQuietTime(app, prefs);
        // Fires the pending start alarm by hand, as if its time had come; start(1, 2) left the
        // start as the nearest boundary.
        alarms.getNextScheduledAlarm().operation.send();
        idle();

        assertTrue(quietText.isShown());
        assertEquals(QuietTimeAlarm.END_QUIET_TIME_ACTION, shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent().getAction());

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(SpeakerServiceForQuietTimeChange.class.getName(), service.getComponent().getClassName());
        // Builds the service with the started intent and delivers one start command with start id
        // 1.
        Robolectric.buildService(SpeakerServiceForQuietTimeChange.class, service).create().startCommand(0, 1);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Robolectric never initialises the engine itself, so success is reported by hand to let
        // the service speak.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("Quiet time starts. Mails will not be read aloud until " + prefs.getEndQuietTime() + ".", shadowOf(tts).getLastSpokenText());
    }
}
