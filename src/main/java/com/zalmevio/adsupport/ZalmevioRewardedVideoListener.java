/*
 * The callbacks follow a rewarded video from loading through playing to closing, with one for the
 * earned reward. All are void and take no arguments.
 */
package com.zalmevio.adsupport;

/**
 * The game's rewarded-video callbacks; an ads engine forwards its SDK's events to them.
 */
public interface ZalmevioRewardedVideoListener {
    void onRewardedVideoLoadSuccess();

    void onRewardedVideoLoadFailure();

    void onRewardedVideoStarted();

    void onRewardedVideoCompletedReward();

    void onRewardedVideoClosed();

    void onRewardedVideoPlaybackError();

    void onRewardedVideoClicked();
}
