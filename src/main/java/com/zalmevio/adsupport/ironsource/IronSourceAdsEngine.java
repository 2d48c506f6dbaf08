/*
 * Puts the IronSource mediation SDK behind the ZalmevioAdsEngine methods, turning SDK callbacks
 * into calls on the app's rewarded video and interstitial listener interfaces. init must run
 * before the load, check and show methods, because it registers the listeners, sets the user id
 * and starts the SDK. Rewarded video has no explicit load step, and its availability comes back
 * through onRewardedVideoAvailabilityChanged. Interstitials are loaded with loadInterstitial,
 * checked with hasInterstitial and then shown by placement name.
 */
package com.zalmevio.adsupport.ironsource;

import android.app.Activity;
import android.content.Context;

import com.zalmevio.adsupport.ZalmevioAdsEngine;
import com.zalmevio.adsupport.ZalmevioAdsEngineType;
import com.zalmevio.adsupport.ZalmevioInterstitialListener;
import com.zalmevio.adsupport.ZalmevioListenerHolder;
import com.zalmevio.adsupport.ZalmevioRewardedVideoListener;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSourceAdsEngine extends ZalmevioAdsEngine {

    /**
     * Passes every argument unchanged to the base engine and makes no SDK call, so nothing is set
     * up until init runs.
     */
    public IronSourceAdsEngine(ZalmevioAdsEngineType engineType, ZalmevioListenerHolder listenerHolder, String adUnitId, String userId, Activity activity, Context context, boolean isAdsEnabled, boolean isProd) {
        super(engineType, listenerHolder, adUnitId, userId, activity, context, isAdsEnabled, isProd);
    }

    @Override
    public void init() {
        IronSource.onResume(activity);
        IronSource.onPause(activity);
        IronSource.shouldTrackNetworkState(activity, true);
        // The inherited listener fields are cast to the SDK listener types, so they must hold
        // objects of those types, such as those returned by the two build methods, or these casts
        // throw ClassCastException.
        IronSource.setRewardedVideoListener((RewardedVideoListener) rewardedVideoListener);
        IronSource.setInterstitialListener((InterstitialListener) interstitialListener);

        // A null or empty user id is skipped, so the SDK is not given a user id in that case.
        if (this.userId != null && !this.userId.equals("")) {
            IronSource.setUserId(this.userId);
        }

        IronSource.init(this.activity, adUnitId);

        // Check integration
        if (!this.PROD) {
            IntegrationHelper.validateIntegration(this.activity);
        }
    }

    @Override
    public void loadVideo() {
        // Only queries availability and discards the result, with no load request. Results arrive
        // through onRewardedVideoAvailabilityChanged in the listener built below.
        IronSource.isRewardedVideoAvailable();
    }

    @Override
    public boolean hasVideo() {
        // Each call logs the answer, so showVideo, which calls this method, also produces this log
        // line.
        boolean has = IronSource.isRewardedVideoAvailable();

        log("A video is available? " + has);

        return has;
    }

    @Override
    public void showVideo() {
        // When no video is available this returns silently and calls no listener, so callers get
        // no failure signal.
        if (hasVideo()) {
            log("Trying to show video");

            IronSource.showRewardedVideo();
        }
    }

    @Override
    public void loadInterstitial() {
        IronSource.loadInterstitial();
    }

    @Override
    public boolean hasInterstitial() {
        boolean hasInterstitial = IronSource.isInterstitialReady();

        log("An interstitial is available? " + hasInterstitial);

        return hasInterstitial;
    }

    @Override
    public void showInterstitial(String placementName) {
        // Shows without checking readiness; callers should check hasInterstitial first, and any
        // failure is reported only through onInterstitialAdShowFailed.
        IronSource.showInterstitial(placementName);
    }

    @Override
    public Object buildRewardedVideoListener(final ZalmevioRewardedVideoListener rewardedVideoListener) {
        return new RewardedVideoListener() {

            @Override
            public void onRewardedVideoAdOpened() {
                log("onRewardedVideoAdOpened");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                log("onRewardedVideoAdClosed");

                rewardedVideoListener.onRewardedVideoClosed();
            }

            @Override
            public void onRewardedVideoAdEnded() {
                log("onRewardedVideoAdEnded");
            }

            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) {
                // True maps to load success and false to load failure, so availability dropping
                // after a successful load is also reported as a load failure.
                if (available) {
                    rewardedVideoListener.onRewardedVideoLoadSuccess();
                } else {
                    rewardedVideoListener.onRewardedVideoLoadFailure();
                }

                log("onRewardedVideoAvailabilityChanged " + available);
            }

            @Override
            public void onRewardedVideoAdStarted() {
                log("onRewardedVideoAdStarted");

                rewardedVideoListener.onRewardedVideoStarted();
            }

            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                log("onRewardedVideoAdRewarded " + placement.toString());

                // The placement goes only to the log; the app listener receives the reward signal
                // without placement details.
                rewardedVideoListener.onRewardedVideoCompletedReward();
            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
                log("onRewardedVideoAdShowFailed");

                // The IronSourceError is dropped, and only a generic playback error reaches the
                // app listener.
                rewardedVideoListener.onRewardedVideoPlaybackError();
            }

            @Override
            public void onRewardedVideoAdClicked(Placement placement) {
                log("onRewardedVideoAdClicked " + placement.toString());

                rewardedVideoListener.onRewardedVideoClicked();
            }
        };
    }

    @Override
    public Object buildInterstitialListener(final ZalmevioInterstitialListener interstitialListener) {
        return new InterstitialListener() {
            /**
             * Invoked when Interstitial Ad is ready to be shown after load function was called.
             */
            @Override
            public void onInterstitialAdReady() {
                log("onInterstitialAdReady");

                interstitialListener.onInterstitialAdReady();
            }

            /**
             * invoked when there is no Interstitial Ad available after calling load function.
             *
             * @param error - IronSourceError object which represents the reason of load failure
             */
            @Override
            public void onInterstitialAdLoadFailed(IronSourceError error) {
                log("onInterstitialAdLoadFailed");

                // The error object is not passed on, so the app listener cannot tell why loading
                // failed.
                interstitialListener.onInterstitialAdLoadFailed();
            }

            /**
             * Invoked when the Interstitial Ad Unit is opened
             */
            @Override
            public void onInterstitialAdOpened() {
                log("onInterstitialAdOpened");

                interstitialListener.onInterstitialAdOpened();
            }

            /*
             * Invoked when the Interstitial is Closed.
             */
            @Override
            public void onInterstitialAdClosed() {
                log("onInterstitialAdClosed");

                interstitialListener.onInterstitialAdClosed();
            }

            /*
             * Invoked when the Interstitial is shown.
             */
            @Override
            public void onInterstitialAdShowSucceeded() {
                log("onInterstitialAdShowSucceeded");

                interstitialListener.onInterstitialAdShowSucceeded();
            }

            /*
             * Invoked when show failed.
             *
             * @param error - IronSourceError object which represents the reason of showInterstitial failure
             */
            @Override
            public void onInterstitialAdShowFailed(IronSourceError error) {
                log("onInterstitialAdShowFailed");

                interstitialListener.onInterstitialAdShowFailed();
            }

            /*
             * Invoked when the end user clicked on the interstitial ad.
             */
            @Override
            public void onInterstitialAdClicked() {
                log("onInterstitialAdClicked");

                interstitialListener.onInterstitialAdClicked();
            }
        };
    }
}
