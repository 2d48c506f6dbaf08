/*
 * Bundles the game's rewarded-video and interstitial listeners so that an engine's constructor
 * receives them as one argument. It stores and returns whatever it was given, null included. The
 * references never change after construction.
 */
package com.zalmevio.adsupport;

/**
 * Holds the game's listeners for the ads engine to wrap.
 */
public class ZalmevioListenerHolder {
    private final ZalmevioRewardedVideoListener rewardedVideoListener;
    private final ZalmevioInterstitialListener interstitialListener;

    public ZalmevioListenerHolder(ZalmevioRewardedVideoListener rewardedVideoListener, ZalmevioInterstitialListener interstitialListener) {
        this.rewardedVideoListener = rewardedVideoListener;
        this.interstitialListener = interstitialListener;
    }

    public ZalmevioRewardedVideoListener getRewardedVideoListener() {
        return rewardedVideoListener;
    }

    public ZalmevioInterstitialListener getInterstitialListener() {
        return interstitialListener;
    }
}
