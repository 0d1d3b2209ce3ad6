/*
 * Robolectric tests for the banner, the interstitial shown on speak-mode changes, and the rewarded
 * video that postpones ads. Ad and reward end times are epoch milliseconds in the "GalvoLinPrefs"
 * shared preferences, read both directly and through RewardedVidewAdLogic. Each time check allows
 * SLACK of two hours either way.
 */
package com.galvolin.free;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.galvolin.free.adds.RewardedVidewAdLogic;
import com.galvolin.free.preferences.PreferencesHelper;
import com.galvolin.free.rewards.RewardsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RewardsAndAdsTest {
    /**
     * One day in milliseconds: 86,400,000.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    // date4j adds days in the local zone, so a change of summer time moves the end by an hour.
    private static final long SLACK = 2 * 3600 * 1000L;
    private final Context app = RuntimeEnvironment.getApplication();
    private final RewardedVidewAdLogic logic = new RewardedVidewAdLogic();

    private MainActivity start() {
        // The speak modes show once a mail account may be read.
        PreferencesHelper.writeMailAccount(app, "ann@example.com");
        PreferencesHelper.writeAllowedAccess(app, true);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Changes the speak mode four times on the contacts page; returns the interstitials shown. */
    private static int interstitialsOnSpeakModeChanges(MainActivity activity) {
        // Ends on Nobody again, so each of the four clicks changes the mode.
        int[] modes = {R.id.radioButtonSpeakNobody, R.id.radioButtonSpeakSelection,
                R.id.radioButtonSpeakEverybody, R.id.radioButtonSpeakNobody};
        for (int mode : modes) {
            activity.findViewById(mode).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        int shown = 0;
        // Counts only dialogs whose class is exactly Dialog, so alert dialogs and other subclasses
        // are left out.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.getClass() == Dialog.class)
                shown++;
        return shown;
    }

    @Test
    public void withoutRewardBannerShowsAndInterstitialAtMostOnceInFiveDays() {
        MainActivity activity = start();
        assertTrue(activity.findViewById(R.id.adView).isShown());
        // Four mode changes yield one interstitial, since the next one is put off by five days.
        assertEquals(1, interstitialsOnSpeakModeChanges(activity));
        long next = app.getSharedPreferences("GalvoLinPrefs", 0).getLong("nextTimeToShowAdd", 0);
        // The stored next ad time must lie five days ahead, give or take SLACK.
        assertEquals(5 * DAY, next - System.currentTimeMillis(), SLACK);
    }

    @Test
    public void watchingVideoGivesSevenDaysExtendsThePeriodAndHidesAds() {
        MainActivity main = start();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
        AboutTabTest.tap(main, R.id.about_reward_app_layout);
        Intent intent = shadowOf(main).getNextStartedActivity();
        RewardsActivity rewards = Robolectric.buildActivity(RewardsActivity.class, intent).setup().get();
        TextView status = rewards.findViewById(R.id.rewardStatus);
        assertEquals(rewards.getString(R.string.Reward_None), status.getText().toString());

        rewards.findViewById(R.id.rewardWatchVideo).performClick();
        // One video gives seven days from now.
        assertEquals(7 * DAY, logic.readNextTimeToShowAdd(app) - System.currentTimeMillis(), SLACK);
        // The button stays visible, so a second video can be watched.
        assertTrue(rewards.findViewById(R.id.rewardWatchVideo).isShown());
        rewards.findViewById(R.id.rewardWatchVideo).performClick();
        long end = logic.readNextTimeToShowAdd(app);
        // The second video adds seven days to the current end, not to now: 14 days in total.
        assertEquals(14 * DAY, end - System.currentTimeMillis(), SLACK);
        assertEquals("No ads until " + logic.getTextForDate(end, app), status.getText().toString());

        // A new main activity reads the reward, so it shows no banner and no interstitial.
        MainActivity again = start();
        assertFalse(again.findViewById(R.id.adView).isShown());
        assertEquals(0, interstitialsOnSpeakModeChanges(again));
    }

    @Test
    public void expiredRewardShowsAdsAgainAndNextRewardCountsFromNow() {
        app.getSharedPreferences("GalvoLinPrefs", 0).edit()
                .putLong("nextRewardedTimeToShowAdd", System.currentTimeMillis() - DAY).commit();
        assertTrue(start().findViewById(R.id.adView).isShown());
        // A new reward counts from now, giving seven days, not from the expired end, which would
        // give six.
        assertEquals(7 * DAY, logic.applyReward(app) - System.currentTimeMillis(), SLACK);
    }
}
