/*
 * Checks the exact order of host-side events for init, load, show, failures, click, skip and the
 * routing of init results. One Callbacks object serves as every listener and appends each event as
 * text to mEvents. Because UnityAds here calls back at once, the list follows the order of the
 * calls. Each assertion compares the whole list and then empties it, so the next one sees only
 * newer events.
 */
package com.ironsource.adapters.unityads;

import static org.junit.Assert.assertEquals;

import com.ironsource.mediationsdk.MediationExample;
import com.unity3d.ads.UnityAds;

import org.junit.Test;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs each job as the mediation SDK does, through the adapter, the Unity Ads stand-in and the
 * singleton. Both of those are process-wide, so each test inits first and has its own zone ids.
 * The adapters are fields, since the singleton holds them weakly.
 */
public class UnityAdsAdapterTest {

    private final UnityAdsAdapter mAdapter = new UnityAdsAdapter();
    private final UnityAdsAdapter mOtherAdapter = new UnityAdsAdapter();
    private final List<String> mEvents = new ArrayList<>();
    private final MediationExample.Callbacks mCallbacks = new MediationExample.Callbacks(mEvents::add);

    /**
     * Compares both order and count, so a missing, extra or reordered event fails the test.
     */
    private void assertEvents(String... expected) {
        assertEquals(Arrays.asList(expected), mEvents);
        mEvents.clear();
    }

    @Test
    public void init() {
        mAdapter.init("1234567", mCallbacks);
        assertEvents("init success");
    }

    @Test
    public void rewardedVideoLoadAndShow() {
        mAdapter.init("1234567", mCallbacks);
        mAdapter.loadRewardedVideo("rv-job", mCallbacks);
        assertEvents("init success", "rewarded video loaded");
        // The show starts and then completes with COMPLETED, which gives opened, rewarded and
        // closed. It also uses up the load of rv-job.
        mAdapter.showRewardedVideo("rv-job");
        assertEvents("rewarded video opened", "rewarded video rewarded", "rewarded video closed");
    }

    @Test
    public void interstitialLoadAndShow() {
        mAdapter.init("1234567", mCallbacks);
        mAdapter.loadInterstitial("is-job", mCallbacks);
        assertEvents("init success", "interstitial loaded");
        mAdapter.showInterstitial("is-job");
        assertEvents("interstitial opened", "interstitial closed");
    }

    @Test
    public void loadBeforeInitAndShowOfUnloadedZoneFail() {
        // An empty game id makes UnityAds.initialize fail and leaves it uninitialized, so both
        // loads fail and neither zone is loaded when shown. The expected init text carries only
        // the message, while load and show failures also carry the error name, as the adapter
        // joins them.
        mAdapter.init("", mCallbacks);
        mAdapter.loadRewardedVideo("rv-fail", mCallbacks);
        mAdapter.showRewardedVideo("rv-fail");
        mAdapter.loadInterstitial("is-fail", mCallbacks);
        mAdapter.showInterstitial("is-fail");
        assertEvents("init failed: game id is empty",
                "rewarded video load failed: INITIALIZE_FAILED: not initialized",
                "rewarded video show failed: NOT_READY: placement rv-fail is not loaded",
                "interstitial load failed: INITIALIZE_FAILED: not initialized",
                "interstitial show failed: NOT_READY: placement is-fail is not loaded");
    }

    @Test
    public void clickAndSkipReachTheZoneListenerWithoutReward() {
        mAdapter.init("1234567", mCallbacks);
        mAdapter.loadRewardedVideo("rv-skip", mCallbacks);
        mAdapter.loadInterstitial("is-click", mCallbacks);
        // Click and SKIPPED are driven through the singleton by hand, for zones that this adapter
        // has loaded.
        UnityAdsSingletonAdapter singleton = UnityAdsSingletonAdapter.getInstance();
        singleton.onUnityAdsShowClick("rv-skip");
        // SKIPPED closes the rewarded video with no reward event.
        singleton.onUnityAdsShowComplete("rv-skip", UnityAds.UnityAdsShowCompletionState.SKIPPED);
        singleton.onUnityAdsShowClick("is-click");
        assertEvents("init success", "rewarded video loaded", "interstitial loaded",
                "rewarded video clicked", "rewarded video closed", "interstitial clicked");
    }

    @Test
    public void rewardedMapWinsForAnIdInBothMaps() {
        mAdapter.init("1234567", mCallbacks);
        mAdapter.loadInterstitial("both", mCallbacks);
        // UnityAds keeps loaded zones in a set, so "both" is loaded once and the single
        // showInterstitial uses that load. The rewarded listener still wins.
        mAdapter.loadRewardedVideo("both", mCallbacks);
        mAdapter.showInterstitial("both");
        assertEvents("init success", "interstitial loaded", "rewarded video loaded",
                "rewarded video opened", "rewarded video rewarded", "rewarded video closed");
    }

    @Test
    public void emptyPlacementIdOnShowCallbacksReachesNobody() {
        mAdapter.init("1234567", mCallbacks);
        mAdapter.loadRewardedVideo("", mCallbacks);
        // The expected list ends at the load: neither the show of the empty zone nor the failure
        // with a null id may reach a listener.
        mAdapter.showRewardedVideo("");
        UnityAdsSingletonAdapter.getInstance().onUnityAdsShowFailure(null, UnityAds.UnityAdsShowError.NOT_READY, "no id");
        assertEvents("init success", "rewarded video loaded");
    }

    @Test
    public void initResultReachesOnlyTheLastInitiatorOnce() {
        mAdapter.init("1234567", mCallbacks);
        mOtherAdapter.init("1234567", new MediationExample.Callbacks(event -> mEvents.add("other " + event)));
        UnityAdsSingletonAdapter singleton = UnityAdsSingletonAdapter.getInstance();
        // Both adapters are added again. The test expects only mOtherAdapter, added last, to hear
        // the late failure, and the success after it to reach no one.
        singleton.addFirstInitiator(new WeakReference<>(mAdapter));
        singleton.addFirstInitiator(new WeakReference<>(mOtherAdapter));
        singleton.onInitializationFailed(UnityAds.UnityAdsInitializationError.INVALID_ARGUMENT, "late");
        singleton.onInitializationComplete();
        assertEvents("init success", "other init success", "other init failed: late");
    }
}
