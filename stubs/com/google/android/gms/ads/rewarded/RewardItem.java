package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for the reward of an AdMob rewarded ad (play-services-ads, not served here).
 */
public interface RewardItem {
}
