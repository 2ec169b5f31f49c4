/*
 * Routes Unity Ads SDK initialization, load and show callbacks to the UnityAdsAdapter registered
 * for each placement id. One shared instance holds two concurrent maps, rewarded video and
 * interstitial, keyed by placement id and filled through the add methods. Every load and show
 * callback looks in the rewarded map first and uses the interstitial map only when the id is
 * absent there; ids in neither map are ignored. Adapters are held through weak references, so a
 * callback whose adapter has been collected is dropped without notice. Initialization results go
 * to the one adapter set by addFirstInitiator, which is cleared after the first success or
 * failure.
 */
package com.ironsource.adapters.unityads;

import android.text.TextUtils;

import com.ironsource.mediationsdk.logger.IronLog;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements the three Unity Ads listener interfaces so that one object can be passed to the SDK
 * for initialization, loading and showing, whatever the placement.
 */
final class UnityAdsSingletonAdapter implements IUnityAdsInitializationListener, IUnityAdsLoadListener, IUnityAdsShowListener {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static UnityAdsSingletonAdapter mInstance;
    /**
     * Rewarded video adapters by placement id; a second registration under the same id replaces
     * the first.
     */
    private ConcurrentHashMap<String, WeakReference<UnityAdsAdapter>> mRVDelegates;
    /**
     * Interstitial adapters by placement id; consulted only for ids missing from the rewarded map.
     */
    private ConcurrentHashMap<String, WeakReference<UnityAdsAdapter>> mISDelegates;
    /**
     * Adapter waiting for the initialization result, or null when none is pending.
     */
    private WeakReference<UnityAdsAdapter> mInitAdapter = null;

    private UnityAdsSingletonAdapter() {
        mRVDelegates = new ConcurrentHashMap<>();
        mISDelegates = new ConcurrentHashMap<>();
    }

    /**
     * ConcurrentHashMap rejects a null key or value with a NullPointerException, so both arguments
     * must be non-null.
     */
    void addRewardedVideoListener(String ironSourceZoneId, WeakReference<UnityAdsAdapter> unityAdsAdapter) {
        mRVDelegates.put(ironSourceZoneId, unityAdsAdapter);
    }

    void addInterstitialListener(String ironSourceZoneId, WeakReference<UnityAdsAdapter> unityAdsAdapter) {
        mISDelegates.put(ironSourceZoneId, unityAdsAdapter);
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances with separate maps.
     */
    static synchronized UnityAdsSingletonAdapter getInstance() {
        if (mInstance == null) {
            mInstance = new UnityAdsSingletonAdapter();
        }
        return mInstance;
    }

    // All the callback methods from Listeners

    @Override
    public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError unityAdsLoadError, String errorMsg) {
        // Rewarded wins over interstitial: if "p1" was registered through both add methods, only
        // the rewarded adapter hears of the failure.
        if (mRVDelegates.containsKey(placementId)) {
            WeakReference<UnityAdsAdapter> adapter = mRVDelegates.get(placementId);
            if (adapter != null) {
                // The weak reference yields null once its adapter has been garbage collected, in
                // which case the event is skipped.
                UnityAdsAdapter unityAdsAdapter = adapter.get();
                if (unityAdsAdapter != null) {
                    unityAdsAdapter.onUnityRewardedAdFailedToLoad(placementId, unityAdsLoadError, errorMsg);
                }
            }
        } else if (mISDelegates.containsKey(placementId)) {
            WeakReference<UnityAdsAdapter> adapter = mISDelegates.get(placementId);
            if (adapter != null) {
                UnityAdsAdapter unityAdsAdapter = adapter.get();
                if (unityAdsAdapter != null) {
                    unityAdsAdapter.onUnityInterstitialAdFailedToLoad(placementId, unityAdsLoadError, errorMsg);
                }
            }
        }
    }

    // show callbacks

    public void onUnityAdsShowClick(String placementId) {
        // A null or empty id cannot match a registration, so it is logged and the event is
        // discarded.
        if (TextUtils.isEmpty(placementId)) {
            IronLog.INTERNAL.error("Missing params - placementId");
            return;
        }

        IronLog.ADAPTER_API.verbose("placementId: <" + placementId + "> ");
        // Both branches call the same adapter method; the maps decide only which adapter receives
        // the click, and the rewarded map is checked first.
        if (mRVDelegates.containsKey(placementId)) {
            WeakReference<UnityAdsAdapter> adapter = mRVDelegates.get(placementId);
            if (adapter != null) {
                UnityAdsAdapter unityAdsAdapter = adapter.get();
                if (unityAdsAdapter != null) {
                    unityAdsAdapter.onUnityAdsShowClick(placementId);
                }
            }
        } else if (mISDelegates.containsKey(placementId)) {
            WeakReference<UnityAdsAdapter> adapter = mISDelegates.get(placementId);
            if (adapter != null) {
                UnityAdsAdapter unityAdsAdapter = adapter.get();
                if (unityAdsAdapter != null) {
                    unityAdsAdapter.onUnityAdsShowClick(placementId);
                }
            }
        }
    }

    /**
     * Same lookup order as the click callback, forwarding the start to the adapter method of the
     * same name.
     */
    public void onUnityAdsShowStart(String placementId) {
        if (TextUtils.isEmpty(placementId)) {
            IronLog.INTERNAL.error("Missing params - placementId");
            return;
        }

        IronLog.ADAPTER_API.verbose("placementId: <" + placementId + ">");
        if (mRVDelegates.containsKey(placementId)) {
            WeakReference<UnityAdsAdapter> adapter = mRVDelegates.get(placementId);
            if (adapter != null) {
                UnityAdsAdapter unityAdsAdapter = adapter.get();
                if (unityAdsAdapter != null) {
                    unityAdsAdapter.onUnityAdsShowStart(placementId);
                }
            }
        } else if (mISDelegates.containsKey(placementId)) {
            WeakReference<UnityAdsAdapter> adapter = mISDelegates.get(placementId);
            if (adapter != null) {
                UnityAdsAdapter unityAdsAdapter = adapter.get();
                if (unityAdsAdapter != null) {
                    unityAdsAdapter.onUnityAdsShowStart(placementId);
                }
            }
        }
    }

    /**
     * The completion state is passed through unchanged so the adapter can act on it.
     */
    public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
        if (TextUtils.isEmpty(placementId)) {
            IronLog.INTERNAL.error("Missing params - placementId");
            return;
        }

        IronLog.ADAPTER_API.verbose("placementId: <" + placementId + "> " + "completeState: " + unityAdsShowCompletionState);
        if (mRVDelegates.containsKey(placementId)) {
            WeakReference<UnityAdsAdapter> adapter = mRVDelegates.get(placementId);
            if (adapter != null) {
                UnityAdsAdapter unityAdsAdapter = adapter.get();
                if (unityAdsAdapter != null) {
                    unityAdsAdapter.onUnityAdsShowComplete(placementId, unityAdsShowCompletionState);
                }
            }
        } else if (mISDelegates.containsKey(placementId)) {
            WeakReference<UnityAdsAdapter> adapter = mISDelegates.get(placementId);
            if (adapter != null) {
                UnityAdsAdapter unityAdsAdapter = adapter.get();
                if (unityAdsAdapter != null) {
                    unityAdsAdapter.onUnityAdsShowComplete(placementId, unityAdsShowCompletionState);
                }
            }
        }
    }

    /**
     * Unlike the other show callbacks, failures go to a rewarded-specific or interstitial-specific
     * method, chosen by which map holds the id.
     */
    public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError unityAdsShowError, String message) {
        if (TextUtils.isEmpty(placementId)) {
            IronLog.INTERNAL.error("Missing params - placementId");
            return;
        }

        IronLog.ADAPTER_API.verbose("errorType: " + unityAdsShowError + ", errorMessage: " + message);
        if (mRVDelegates.containsKey(placementId)) {
            WeakReference<UnityAdsAdapter> adapter = mRVDelegates.get(placementId);
            if (adapter != null) {
                UnityAdsAdapter unityAdsAdapter = adapter.get();
                if (unityAdsAdapter != null) {
                    unityAdsAdapter.onUnityRewardedAdShowFailure(placementId, unityAdsShowError, message);
                }
            }
        } else if (mISDelegates.containsKey(placementId)) {
            WeakReference<UnityAdsAdapter> adapter = mISDelegates.get(placementId);
            if (adapter != null) {
                UnityAdsAdapter unityAdsAdapter = adapter.get();
                if (unityAdsAdapter != null) {
                    unityAdsAdapter.onUnityInterstitialAdShowFailure(placementId, unityAdsShowError, message);
                }
            }
        }
    }

    // init callbacks

    @Override
    public void onInitializationComplete() {
        // Notifies the pending adapter if it is still reachable, then drops it.
        if (mInitAdapter != null) {
            UnityAdsAdapter adapter = mInitAdapter.get();
            if (adapter != null) {
                adapter.onInitSuccess();
            }
        }
        // Cleared even when the adapter was already collected, so a repeated callback reports
        // nothing and the next initialization needs a new addFirstInitiator call.
        mInitAdapter = null;
    }

    /**
     * Mirrors onInitializationComplete; only the error message reaches the adapter, and the error
     * type is not forwarded.
     */
    @Override
    public void onInitializationFailed(UnityAds.UnityAdsInitializationError initializationError, String errorMessage) {
        if (mInitAdapter != null) {
            UnityAdsAdapter adapter = mInitAdapter.get();
            if (adapter != null) {
                adapter.onInitFailed(errorMessage);
            }
        }
        mInitAdapter = null;
    }

    // load callbacks

    @Override
    public void onUnityAdsAdLoaded(String placementId) {
        // Routes success the same way failures are routed: the rewarded map first, then the
        // interstitial map, each with its own adapter method.
        if (mRVDelegates.containsKey(placementId)) {
            WeakReference<UnityAdsAdapter> adapter = mRVDelegates.get(placementId);
            if (adapter != null) {
                UnityAdsAdapter unityAdsAdapter = adapter.get();
                if (unityAdsAdapter != null) {
                    unityAdsAdapter.onUnityRewardedAdLoaded(placementId);
                }
            }
        } else if (mISDelegates.containsKey(placementId)) {
            WeakReference<UnityAdsAdapter> adapter = mISDelegates.get(placementId);
            if (adapter != null) {
                UnityAdsAdapter unityAdsAdapter = adapter.get();
                if (unityAdsAdapter != null) {
                    unityAdsAdapter.onUnityInterstitialAdLoaded(placementId);
                }
            }
        }
    }

    /**
     * Overwrites any adapter still waiting, so if two adapters register before the result arrives,
     * only the later one is notified.
     */
    void addFirstInitiator(WeakReference<UnityAdsAdapter> unityAdsAdapter) {
        mInitAdapter = unityAdsAdapter;
    }
}
