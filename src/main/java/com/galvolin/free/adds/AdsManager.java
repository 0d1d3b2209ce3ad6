/*
 * Decides whether an interstitial may be shown, keeping the next allowed time as epoch
 * milliseconds in the GalvoLinPrefs shared preferences. A missing value (0) is set to now without
 * showing. A past value allows one showing and moves the time five days ahead. A future value
 * blocks. setContext must be called first because reading and writing need the context; failures
 * are swallowed and give false.
 */
package com.galvolin.free.adds;

import android.content.Context;
import android.content.SharedPreferences;

import hirondelle.date4j.DateTime;

import java.util.TimeZone;

public class AdsManager {


    private static final String PREFS_NAME = "GalvoLinPrefs";
    private static final String NEXT_TIME_TO_SHOW_ADD = "nextTimeToShowAdd";
    private static final int NUM_DAYS_TO_NEXT_ADD = 5;

    private Context context;
    /**
     * Nothing in the class changes this, so it is always true; AdsLogic.Init tests it before
     * loading ads.
     */
    private boolean hasAdds = true;

    // read storaged dates of last time show add and  if next_time <current_time update date and return true (show add)

    public boolean readAndUpdateNextTimeToShowInsterstitialAdd() {
        boolean showAdds = false;
        try {
            boolean updateDate = false;
            TimeZone timezone = TimeZone.getDefault();
            DateTime nextTimeForAdd;
            long nextTimeForAddInMilliseconds = readNextTimeToShowAdd();
            // Example: the first call ever stores now and returns false, so the next call finds a
            // past time and shows. A value from yesterday returns true and stores now plus 5 days.
            if (nextTimeForAddInMilliseconds == 0) {
                nextTimeForAdd = DateTime.now(timezone);
                updateDate = true;
            } else {
                nextTimeForAdd = DateTime.forInstant(nextTimeForAddInMilliseconds, timezone);
                if (nextTimeForAdd.isInThePast(timezone)) {

                    DateTime nowDate = DateTime.now(timezone);
                    nextTimeForAdd = nowDate.plusDays(NUM_DAYS_TO_NEXT_ADD);
                    updateDate = true;
                    showAdds = true;
                }
            }
            if (updateDate) {
                // The value is converted with the same default zone used to build it, so the
                // stored instant matches what was computed.
                nextTimeForAddInMilliseconds = nextTimeForAdd.getMilliseconds(timezone);
                storeNextTimeToShowAdd(nextTimeForAddInMilliseconds);
            }
        }
        catch (Exception e){}

        return showAdds;

    }

    private void storeNextTimeToShowAdd(long nextTimeToShowAddInMilliseconds) {

        try {
            // The file and key are shared with no other class except RewardedVidewAdLogic, which
            // uses its own key in the same file.
            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putLong(NEXT_TIME_TO_SHOW_ADD, nextTimeToShowAddInMilliseconds);
            editor.commit();
        } catch (Exception e) {
        }


    }


    private long readNextTimeToShowAdd()
    {
        long nextTimeToShowAddInMilliseconds = 0;
        try
        {
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, 0); // 0 - for private mode
        nextTimeToShowAddInMilliseconds = pref.getLong(NEXT_TIME_TO_SHOW_ADD, 0);
        } catch (Exception ignored) {}
        return nextTimeToShowAddInMilliseconds;
    }




    public void setContext(Context activity) {
        this.context = activity;
    }

    public boolean hasAdds() {
        return hasAdds;
    }
}
