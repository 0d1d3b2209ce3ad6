/*
 * Callbacks through which the rewarded-video logic reports a finished load, a failed load and an
 * earned reward.
 */
package com.galvolin.free.adds;

public interface RewardedVideoLoadListener {

    void onVideoLoadedSucceeded();
    void onVideoLoadedFailed();
    void onVideoRewarded();
}
