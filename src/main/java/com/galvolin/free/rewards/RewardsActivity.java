/*
 * Screen that reports the ad-free period and lets the user watch a rewarded video to extend it.
 * onCreate fills in the status from RewardedVidewAdLogic, passes this activity to init as the
 * listener, then starts loading. The load callbacks show or hide the watch button, and the reward
 * callback applies the reward, shows the new end and loads the next video. Resume, pause and
 * destroy are passed on to the same logic object.
 */
package com.galvolin.free.rewards;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galvolin.free.R;
import com.galvolin.free.adds.RewardedVideoLoadListener;
import com.galvolin.free.adds.RewardedVidewAdLogic;

/**
 * Shows whether a period without ads runs and until when, and offers a rewarded video once one has
 * loaded; each watched video adds days without ads.
 */
public class RewardsActivity extends AppCompatActivity implements RewardedVideoLoadListener {
    private RewardedVidewAdLogic videoAdLogic = new RewardedVidewAdLogic();
    private TextView rewardStatus;
    private Button watchVideoButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewards);
        rewardStatus = (TextView) findViewById(R.id.rewardStatus);
        watchVideoButton = (Button) findViewById(R.id.rewardWatchVideo);
        // The button label carries the number of days one video earns.
        watchVideoButton.setText(getString(R.string.Reward_Watch_Video, videoAdLogic.getRewardedNumberOfDaysWithoutAds()));
        watchVideoButton.setOnClickListener(v -> videoAdLogic.showVideoAdd());

        // The status is set before any loading, so it shows even if no video ever loads.
        if (videoAdLogic.isInRewardPeriod(this))
            showRewardEnd(videoAdLogic.readNextTimeToShowAdd(this));
        else
            rewardStatus.setText(R.string.Reward_None);

        // This activity is passed as the listener, so the load and reward callbacks below arrive
        // here.
        videoAdLogic.init(this, this);
        videoAdLogic.loadVideoAd();
    }

    private void showRewardEnd(long endInMillis) {
        rewardStatus.setText(getString(R.string.Reward_Until, videoAdLogic.getTextForDate(endInMillis, this)));
    }

    @Override
    public void onVideoLoadedSucceeded() {
        watchVideoButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onVideoLoadedFailed() {
        watchVideoButton.setVisibility(View.GONE);
    }

    /**
     * A shown video is used up, so the next one is loaded right away.
     */
    @Override
    public void onVideoRewarded() {
        // applyReward returns the new end time in milliseconds, which becomes the status text.
        showRewardEnd(videoAdLogic.applyReward(this));
        // Stays hidden until the next video, loaded below, reports success.
        watchVideoButton.setVisibility(View.GONE);
        videoAdLogic.loadVideoAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoAdLogic.onResume();
    }

    @Override
    protected void onPause() {
        videoAdLogic.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        videoAdLogic.onDestroy();
        super.onDestroy();
    }
}
