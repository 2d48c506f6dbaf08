/*
 * The callbacks follow an interstitial from loading through showing to closing. Every method is
 * void, so the engine takes nothing back from the game.
 */
package com.zalmevio.adsupport;

/**
 * The game's interstitial callbacks; an ads engine forwards its SDK's events to them.
 */
public interface ZalmevioInterstitialListener {
    void onInterstitialAdReady();

    void onInterstitialAdLoadFailed();

    void onInterstitialAdOpened();

    void onInterstitialAdShowSucceeded();

    void onInterstitialAdClosed();

    void onInterstitialAdShowFailed();

    void onInterstitialAdClicked();
}
