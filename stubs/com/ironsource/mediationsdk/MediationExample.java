// The example: does the mediation SDK's part (the host that loads the adapter) and no more.
package com.ironsource.mediationsdk;

import com.ironsource.adapters.unityads.UnityAdsAdapter;
import com.ironsource.mediationsdk.sdk.InitListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.function.Consumer;

public final class MediationExample {

    /** Usage: MediationExample gameId rewardedZoneId interstitialZoneId */
    public static void main(String[] args) {
        Callbacks callbacks = new Callbacks(System.out::println);
        UnityAdsAdapter adapter = new UnityAdsAdapter();
        adapter.init(args[0], callbacks);
        adapter.loadRewardedVideo(args[1], callbacks);
        adapter.showRewardedVideo(args[1]);
        adapter.loadInterstitial(args[2], callbacks);
        adapter.showInterstitial(args[2]);
    }

    /** Hands each callback that the adapter reports on, as a line of text. */
    public static final class Callbacks implements InitListener, RewardedVideoListener, InterstitialListener {
        private final Consumer<String> mOut;

        public Callbacks(Consumer<String> out) {
            mOut = out;
        }

        public void onInitSuccess() { mOut.accept("init success"); }
        public void onInitFailed(String error) { mOut.accept("init failed: " + error); }
        public void onRewardedVideoLoaded() { mOut.accept("rewarded video loaded"); }
        public void onRewardedVideoLoadFailed(String error) { mOut.accept("rewarded video load failed: " + error); }
        public void onRewardedVideoOpened() { mOut.accept("rewarded video opened"); }
        public void onRewardedVideoClicked() { mOut.accept("rewarded video clicked"); }
        public void onRewardedVideoRewarded() { mOut.accept("rewarded video rewarded"); }
        public void onRewardedVideoClosed() { mOut.accept("rewarded video closed"); }
        public void onRewardedVideoShowFailed(String error) { mOut.accept("rewarded video show failed: " + error); }
        public void onInterstitialLoaded() { mOut.accept("interstitial loaded"); }
        public void onInterstitialLoadFailed(String error) { mOut.accept("interstitial load failed: " + error); }
        public void onInterstitialOpened() { mOut.accept("interstitial opened"); }
        public void onInterstitialClicked() { mOut.accept("interstitial clicked"); }
        public void onInterstitialClosed() { mOut.accept("interstitial closed"); }
        public void onInterstitialShowFailed(String error) { mOut.accept("interstitial show failed: " + error); }
    }
}
