/*
 * Holds the settings that every ads engine shares and sets the call order around them. A subclass
 * supplies SDK-specific listener wrappers, then the game calls init() and the load, has and show
 * methods. All fields are final, and the two wrapped listeners are typed Object, so this base
 * needs no SDK types.
 */
package com.zalmevio.adsupport;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Base of the ads engines. The subclass wraps the game's listeners in its SDK's listener types
 * (buildRewardedVideoListener, buildInterstitialListener); they are built here, once, and kept in
 * rewardedVideoListener and interstitialListener for init() to hand to the SDK.
 */
public abstract class ZalmevioAdsEngine {
    private static final String TAG = "ZalmevioAds";

    protected final ZalmevioAdsEngineType engineType;
    protected final ZalmevioListenerHolder listenerHolder;
    protected final String adUnitId;
    protected final String userId;
    protected final Activity activity;
    protected final Context context;
    protected final boolean adsEnabled;
    protected final boolean PROD;
    protected final Object rewardedVideoListener;
    protected final Object interstitialListener;

    public ZalmevioAdsEngine(ZalmevioAdsEngineType engineType, ZalmevioListenerHolder listenerHolder, String adUnitId, String userId, Activity activity, Context context, boolean isAdsEnabled, boolean isProd) {
        this.engineType = engineType;
        this.listenerHolder = listenerHolder;
        this.adUnitId = adUnitId;
        this.userId = userId;
        this.activity = activity;
        this.context = context;
        this.adsEnabled = isAdsEnabled;
        this.PROD = isProd;
        // These are overridable calls made from the constructor, so a subclass's own fields are
        // not yet assigned when they run. The build methods may use only their argument and the
        // base fields assigned above.
        this.rewardedVideoListener = buildRewardedVideoListener(listenerHolder.getRewardedVideoListener());
        this.interstitialListener = buildInterstitialListener(listenerHolder.getInterstitialListener());
    }

    public abstract void init();

    public abstract void loadVideo();

    public abstract boolean hasVideo();

    public abstract void showVideo();

    public abstract void loadInterstitial();

    public abstract boolean hasInterstitial();

    public abstract void showInterstitial(String placementName);

    public abstract Object buildRewardedVideoListener(ZalmevioRewardedVideoListener rewardedVideoListener);

    public abstract Object buildInterstitialListener(ZalmevioInterstitialListener interstitialListener);

    /**
     * Prefixes the engine type, as in "IRONSOURCE: message", and uses one tag for every engine.
     */
    protected void log(String message) {
        Log.d(TAG, engineType + ": " + message);
    }
}
