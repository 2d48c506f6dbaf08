/*
 * Checks, under Robolectric, which callbacks the game's rewarded-video and interstitial listeners
 * get from IronSourceAdsEngine, with the IronSource class shown under stubs as the ad SDK. Each
 * test builds an engine through initEngine, drives it with has, load and show calls, then compares
 * the callback names gathered in events with an exact list. Any extra, missing or reordered
 * callback fails the test. The proxies record only method names, not arguments.
 */
package com.zalmevio.adsupport.ironsource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.unity3d.player.UnityPlayerActivity;
import com.zalmevio.adsupport.ZalmevioAdsEngineType;
import com.zalmevio.adsupport.ZalmevioInterstitialListener;
import com.zalmevio.adsupport.ZalmevioListenerHolder;
import com.zalmevio.adsupport.ZalmevioRewardedVideoListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IronSourceAdsEngineTest {
    /**
     * JUnit 4 makes a fresh test instance for each test method, so every test starts with an empty
     * list.
     */
    private final List<String> events = new ArrayList<>();

    // The game's listeners: each callback is recorded by its name.
    private <T> T recording(Class<T> type) {
        // A dynamic proxy that implements just the given listener interface. Every call appends
        // the method name, whatever its arguments.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            events.add(method.getName());
            return null;
        }));
    }

    private IronSourceAdsEngine initEngine(String appKey) {
        // setup() takes the activity through creation, so UnityPlayerActivity.onCreate has set
        // UnityPlayer.currentActivity before the engine is built.
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ZalmevioListenerHolder holder = new ZalmevioListenerHolder(recording(ZalmevioRewardedVideoListener.class), recording(ZalmevioInterstitialListener.class));
        IronSourceAdsEngine engine = new IronSourceAdsEngine(ZalmevioAdsEngineType.IRONSOURCE, holder, appKey, "player-1", activity, activity, true, false);
        // Callbacks raised during init land in events too. Only the interstitial test clears them
        // afterwards.
        engine.init();
        return engine;
    }

    @Test
    public void rewardedVideoLoadsAndShows() {
        IronSourceAdsEngine engine = initEngine("app-key");
        assertTrue(engine.hasVideo());
        engine.showVideo();
        // events was not cleared, so the first entry comes from initEngine, where IronSource.init
        // reports the video as available. The rest come from the single showVideo.
        assertEquals(List.of("onRewardedVideoLoadSuccess", "onRewardedVideoStarted", "onRewardedVideoCompletedReward", "onRewardedVideoClosed"), events);
    }

    @Test
    public void interstitialShowsOncePerLoad() {
        IronSourceAdsEngine engine = initEngine("app-key");
        // Drops what init recorded, so the list holds only the interstitial callbacks.
        events.clear();
        engine.loadInterstitial();
        assertTrue(engine.hasInterstitial());
        engine.showInterstitial("DefaultInterstitial");
        // IronSource.showInterstitial clears its ready flag on a successful show. With no load in
        // between, this second call ends in onInterstitialAdShowFailed.
        engine.showInterstitial("DefaultInterstitial");
        assertEquals(List.of("onInterstitialAdReady", "onInterstitialAdOpened", "onInterstitialAdShowSucceeded",
                "onInterstitialAdClosed", "onInterstitialAdShowFailed"), events);
    }

    @Test
    public void emptyAppKeyGivesNoVideo() {
        IronSourceAdsEngine engine = initEngine("");
        assertFalse(engine.hasVideo());
        engine.showVideo();
        // Nothing was cleared, so this single entry covers init and showVideo together. The
        // assertion therefore requires showVideo to add no callback of its own when there is no
        // video.
        assertEquals(List.of("onRewardedVideoLoadFailure"), events);
    }
}
