/*
 * Loads and shows a rewarded video ad and keeps the reward period, the time until which AdsLogic
 * loads no banner or interstitial. SDK events for load, failure and reward are forwarded to a
 * RewardedVideoLoadListener. applyReward extends the period, which is stored in GalvoLinPrefs
 * under its own key, apart from the interstitial schedule. init must run before loadVideoAd and
 * showVideoAdd, which use the ad instance it obtains. isInRewardPeriod decides whether AdsLogic
 * loads ads, and getTextForDate formats a stored end for display.
 */
package com.galvolin.free.adds;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.galvolin.free.R;

import hirondelle.date4j.DateTime;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class RewardedVidewAdLogic implements RewardedVideoAdListener {

    private Activity act;
    private RewardedVideoAd rewardedVideoAd;
    private String adUnitId;

    private RewardedVideoLoadListener rewardedVideoLoadListener;

    /**
     * These are the days each reward adds; getRewardedNumberOfDaysWithoutAds exposes the value to
     * applyReward.
     */
    private int NUMBER_OF_DAYS_WITHOUT_ADDS_TO_REWARD = 7;

    private static final String PREFS_NAME = "GalvoLinPrefs";
    /**
     * This key differs from the one AdsManager uses in the same preferences file, so the reward
     * end and the interstitial schedule never overwrite each other.
     */
    private static final String NEXT_REWARDED_TIME_TO_SHOW_ADD = "nextRewardedTimeToShowAdd";

    public void init(Activity activity, RewardedVideoLoadListener rewardedVideoLoadListener) {
        try
        {
            this.act = activity;
            this.rewardedVideoLoadListener = rewardedVideoLoadListener;
            this.adUnitId = activity.getResources().getString(R.string.AdUnit_Id_Video);
            // This object becomes the listener of the instance MobileAds supplies, so the SDK
            // events below arrive here.
            this.rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(act);
            rewardedVideoAd.setRewardedVideoAdListener(this);
        }
        catch (Exception e){}
    }


    public void loadVideoAd() {
        try
        {
            // No new request is made while a video is already loaded. Before init the field is
            // null and the resulting exception is swallowed.
            if (!rewardedVideoAd.isLoaded()) {
                rewardedVideoAd.loadAd(adUnitId, new AdRequest.Builder().build());
            }
        }
        catch (Exception e) {}
    }

    public void showVideoAdd() {
        try {
            // When no video is loaded nothing is shown and no listener call is made.
            if (rewardedVideoAd.isLoaded()) {
                rewardedVideoAd.show();
            }
        } catch (Exception e) {}
    }

    public boolean isVideoAddLoaded() {
        boolean loaded = false;
        try {
            // The null check makes this return false before init without relying on the catch.
            if ((rewardedVideoAd != null) && (rewardedVideoAd.isLoaded())) {
                loaded = true;
            }
        } catch (Exception ignored) {}

        return loaded;
    }

    /**
     * Resume and pause reach the ad only when it is loaded; destroy reaches it loaded or not.
     */
    public void onResume() {
        try {
            if ((rewardedVideoAd != null) && (rewardedVideoAd.isLoaded())) {
            rewardedVideoAd.resume(this.act);}
        } catch (Exception ignored) {}
    }

    public void onPause() {
        try {
            if ((rewardedVideoAd != null) && (rewardedVideoAd.isLoaded())) {
            rewardedVideoAd.pause(this.act);}
        } catch (Exception ignored) {}
    }

    public void onDestroy() {
        try {
            if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy(this.act);}
        } catch (Exception ignored) {}
    }

    /**
     * This only notifies the listener, which applies the reward through applyReward.
     */
    @Override
    public void onRewarded(RewardItem reward)
    {
        try {
            if (rewardedVideoLoadListener != null) {
                rewardedVideoLoadListener.onVideoRewarded();
            }
        } catch (Exception ignored) {}
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        try
        {
            if (rewardedVideoLoadListener != null) {
                rewardedVideoLoadListener.onVideoLoadedFailed();
            }
        } catch (Exception ignored) {}

    }

    @Override
    public void onRewardedVideoAdLoaded() {
        try
        {
            if (rewardedVideoLoadListener != null) {
                rewardedVideoLoadListener.onVideoLoadedSucceeded();
            }
        } catch (Exception ignored) {}
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }


    /**
     * Stores and returns the new end of the reward period in milliseconds. A running period is
     * extended; an expired or missing one starts from now. For example, if the period ends in 3 days the result
     * is 10 days from now; otherwise it is now + 7 days. On error it returns whatever was read so
     * far.
     */
    public long applyReward(Context ctx) {

        long nextTimeForAddInMilliseconds = 0;
        try {

            TimeZone timezone = TimeZone.getDefault();
            DateTime nextTimeForAddBeforeReward = null;
            DateTime nextTimeForAdd;
            nextTimeForAddInMilliseconds = readNextTimeToShowAdd(ctx);

            // A stored 0 means no reward was ever applied and is treated like an expired period,
            // starting from now.
            if (nextTimeForAddInMilliseconds == 0) {
                nextTimeForAddBeforeReward = DateTime.now(timezone);
            } else {
                nextTimeForAddBeforeReward = DateTime.forInstant(nextTimeForAddInMilliseconds, timezone);
                if (nextTimeForAddBeforeReward.isInThePast(timezone)) {

                    nextTimeForAddBeforeReward = DateTime.now(timezone);

                }
            }

            // plusDays adds whole calendar days.
            nextTimeForAdd = nextTimeForAddBeforeReward.plusDays(getRewardedNumberOfDaysWithoutAds());
            nextTimeForAddInMilliseconds = nextTimeForAdd.getMilliseconds(timezone);
            // The stored end is what isInRewardPeriod and AdsLogic.Init later read.
            storeNextTimeToShowAdd(nextTimeForAddInMilliseconds, ctx);
        }
         catch (Exception ignored) {}

        return nextTimeForAddInMilliseconds;
    }

    private void storeNextTimeToShowAdd(long nextTimeToShowAddInMilliseconds, Context ctx) {

        try {
            SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putLong(NEXT_REWARDED_TIME_TO_SHOW_ADD, nextTimeToShowAddInMilliseconds);
            editor.commit();
        } catch (Exception e) {
        }


    }


    public long readNextTimeToShowAdd(Context ctx)
    {
        long nextTimeToShowAddInMilliseconds = 0;
        try
        {
        SharedPreferences pref = ctx.getSharedPreferences(PREFS_NAME, 0); // 0 - for private mode
        nextTimeToShowAddInMilliseconds = pref.getLong(NEXT_REWARDED_TIME_TO_SHOW_ADD, 0);
        } catch (Exception ignored) {}
        return nextTimeToShowAddInMilliseconds;
    }



    /**
     * Formats epoch milliseconds with the pattern from the Reward_Date_Format resource and the
     * locale of the current configuration. Unlike the other methods it has no catch, so a bad
     * pattern throws to the caller.
     */
    public String getTextForDate(long dateInMillis, Context ctx) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateInMillis);
        String dateFormat = ctx.getResources().getString(R.string.Reward_Date_Format);
        Locale currentLocale = ctx.getResources().getConfiguration().locale;
        // A new SimpleDateFormat is built on each call, so no formatter is shared between calls.
        DateFormat formatter = new SimpleDateFormat(dateFormat, currentLocale);
        // The date is formatted in the device zone, the zone in which the period ends.
        formatter.setTimeZone(TimeZone.getDefault());
        String date = formatter.format(calendar.getTime());

        return date;
    }


    public boolean isInRewardPeriod(Context ctx)
    {
        boolean inRewardPeriod = false;

        try
        {
            TimeZone timezone = TimeZone.getDefault();
            long nextTimeForAddInMilliseconds = readNextTimeToShowAdd(ctx);
            // A stored 0 (never rewarded) counts as outside the period. Example: an end stored as
            // tomorrow gives true, and yesterday gives false.
            if (nextTimeForAddInMilliseconds > 0)
            {
                DateTime nextTimeForAdd = DateTime.forInstant(nextTimeForAddInMilliseconds, timezone);
                inRewardPeriod = nextTimeForAdd.isInTheFuture(timezone);
            }
        }
        catch (Exception ignored){}

         return inRewardPeriod;
    }

    /**
     * This returns the per-instance day count that applyReward adds on each reward.
     */
    public int getRewardedNumberOfDaysWithoutAds() {
        return NUMBER_OF_DAYS_WITHOUT_ADDS_TO_REWARD;
    }
}
