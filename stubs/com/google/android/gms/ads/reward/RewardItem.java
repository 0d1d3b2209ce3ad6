/*
 * Stand-in for Google Mobile Ads' com.google.android.gms.ads.reward.RewardItem, which cannot be
 * had here; its callers read none of its members.
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
