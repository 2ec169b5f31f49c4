// Stand-in for the Unity Ads SDK (an ad service, not rebuilt here). It serves no real ads and has
// no user, so it never clicks or skips; every callback comes at once, on the caller's thread.
package com.unity3d.ads;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class UnityAds {
    public enum UnityAdsInitializationError { INVALID_ARGUMENT }

    public enum UnityAdsLoadError { INITIALIZE_FAILED }

    public enum UnityAdsShowError { NOT_READY }

    public enum UnityAdsShowCompletionState { SKIPPED, COMPLETED }

    private static volatile boolean sInitialized;
    private static final Set<String> sLoaded = ConcurrentHashMap.newKeySet();

    private UnityAds() {
    }

    /** The latest init decides: a non-empty game id initializes, an empty one leaves it uninitialized. */
    public static void initialize(String gameId, IUnityAdsInitializationListener listener) {
        sInitialized = gameId != null && !gameId.isEmpty();
        if (sInitialized) {
            listener.onInitializationComplete();
        } else {
            listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "game id is empty");
        }
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        if (!sInitialized) {
            listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INITIALIZE_FAILED, "not initialized");
            return;
        }
        sLoaded.add(placementId);
        listener.onUnityAdsAdLoaded(placementId);
    }

    /** A loaded placement is shown once; showing it again needs a new load. */
    public static void show(String placementId, IUnityAdsShowListener listener) {
        if (!sLoaded.remove(placementId)) {
            listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "placement " + placementId + " is not loaded");
            return;
        }
        listener.onUnityAdsShowStart(placementId);
        listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
    }
}
