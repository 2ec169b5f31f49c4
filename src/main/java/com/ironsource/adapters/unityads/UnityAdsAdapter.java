/*
 * Bridges one mediation host to Unity Ads. Each init or load stores the host's listener on this
 * adapter, registers the adapter with the singleton, and then calls Unity Ads. The singleton later
 * calls the package-private methods below to pass each result back. Init keeps one listener, which
 * each later init on this adapter replaces. Loads keep one listener per zone id, which Unity Ads
 * reports back as the placement id. Show registers nothing and uses the listener left by the last
 * load of that zone.
 */
package com.ironsource.adapters.unityads;

import com.ironsource.mediationsdk.logger.IronLog;
import com.ironsource.mediationsdk.sdk.InitListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.unity3d.ads.UnityAds;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The adapter that the mediation SDK creates and calls. Every call registers it with the
 * UnityAdsSingletonAdapter, which the Unity Ads SDK gets as its listener and which routes each
 * callback back here, to be reported to the mediation SDK's listener. The singleton holds it
 * weakly, so whoever creates it keeps it.
 */
public class UnityAdsAdapter {

    /**
     * Read without a null check when an init result arrives, so init must have run on this adapter
     * before the singleton reports one to it.
     */
    private InitListener mInitListener;
    /**
     * Keyed by zone id. ConcurrentHashMap takes no null key, so a null zone id throws at the put,
     * before Unity Ads is called. Entries are never removed here, and one zone id may sit in both
     * maps.
     */
    private final ConcurrentHashMap<String, RewardedVideoListener> mRewardedVideoListeners = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, InterstitialListener> mInterstitialListeners = new ConcurrentHashMap<>();

    public void init(String gameId, InitListener initListener) {
        IronLog.ADAPTER_API.verbose("gameId: <" + gameId + ">");
        mInitListener = initListener;
        // Registered before initialize, so a callback that comes straight back during the call, as
        // UnityAds.initialize here does, already finds this adapter.
        UnityAdsSingletonAdapter.getInstance().addFirstInitiator(new WeakReference<>(this));
        UnityAds.initialize(gameId, UnityAdsSingletonAdapter.getInstance());
    }

    public void loadRewardedVideo(String zoneId, RewardedVideoListener rewardedVideoListener) {
        IronLog.ADAPTER_API.verbose("zoneId: <" + zoneId + ">");
        // Stored before load for the same reason: the loaded or failed callback looks the zone up
        // in this map.
        mRewardedVideoListeners.put(zoneId, rewardedVideoListener);
        UnityAdsSingletonAdapter.getInstance().addRewardedVideoListener(zoneId, new WeakReference<>(this));
        UnityAds.load(zoneId, UnityAdsSingletonAdapter.getInstance());
    }

    public void loadInterstitial(String zoneId, InterstitialListener interstitialListener) {
        IronLog.ADAPTER_API.verbose("zoneId: <" + zoneId + ">");
        mInterstitialListeners.put(zoneId, interstitialListener);
        UnityAdsSingletonAdapter.getInstance().addInterstitialListener(zoneId, new WeakReference<>(this));
        UnityAds.load(zoneId, UnityAdsSingletonAdapter.getInstance());
    }

    public void showRewardedVideo(String zoneId) {
        IronLog.ADAPTER_API.verbose("zoneId: <" + zoneId + ">");
        // Makes the same call as showInterstitial, so which listener hears the result depends only
        // on the maps, not on which show method ran.
        UnityAds.show(zoneId, UnityAdsSingletonAdapter.getInstance());
    }

    public void showInterstitial(String zoneId) {
        IronLog.ADAPTER_API.verbose("zoneId: <" + zoneId + ">");
        UnityAds.show(zoneId, UnityAdsSingletonAdapter.getInstance());
    }

    // Called by the singleton, which has already picked the rewarded or interstitial side.

    void onInitSuccess() {
        mInitListener.onInitSuccess();
    }

    void onInitFailed(String error) {
        mInitListener.onInitFailed(error);
    }

    /**
     * Needs a prior load of this zone on this adapter, since the listener is taken from the map
     * without a check.
     */
    void onUnityRewardedAdLoaded(String placementId) {
        mRewardedVideoListeners.get(placementId).onRewardedVideoLoaded();
    }

    void onUnityRewardedAdFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
        // Joins the enum name and the message, so INITIALIZE_FAILED with "not initialized" reaches
        // the host as "INITIALIZE_FAILED: not initialized".
        mRewardedVideoListeners.get(placementId).onRewardedVideoLoadFailed(error + ": " + message);
    }

    void onUnityRewardedAdShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
        mRewardedVideoListeners.get(placementId).onRewardedVideoShowFailed(error + ": " + message);
    }

    void onUnityInterstitialAdLoaded(String placementId) {
        mInterstitialListeners.get(placementId).onInterstitialLoaded();
    }

    void onUnityInterstitialAdFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
        mInterstitialListeners.get(placementId).onInterstitialLoadFailed(error + ": " + message);
    }

    void onUnityInterstitialAdShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
        mInterstitialListeners.get(placementId).onInterstitialShowFailed(error + ": " + message);
    }

    // The show callbacks don't say which kind of ad it is: the rewarded map wins, as in the singleton.

    void onUnityAdsShowStart(String placementId) {
        // A zone loaded as both kinds opens as rewarded. For example, "both" loaded as
        // interstitial and then as rewarded gives the rewarded events.
        RewardedVideoListener rewardedVideoListener = mRewardedVideoListeners.get(placementId);
        if (rewardedVideoListener != null) {
            rewardedVideoListener.onRewardedVideoOpened();
        } else {
            mInterstitialListeners.get(placementId).onInterstitialOpened();
        }
    }

    void onUnityAdsShowClick(String placementId) {
        RewardedVideoListener rewardedVideoListener = mRewardedVideoListeners.get(placementId);
        if (rewardedVideoListener != null) {
            rewardedVideoListener.onRewardedVideoClicked();
        } else {
            mInterstitialListeners.get(placementId).onInterstitialClicked();
        }
    }

    void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
        RewardedVideoListener rewardedVideoListener = mRewardedVideoListeners.get(placementId);
        if (rewardedVideoListener == null) {
            mInterstitialListeners.get(placementId).onInterstitialClosed();
            return;
        }
        // Only COMPLETED earns the reward, which is reported before the close. SKIPPED gives the
        // close alone.
        if (state == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
            rewardedVideoListener.onRewardedVideoRewarded();
        }
        rewardedVideoListener.onRewardedVideoClosed();
    }
}
