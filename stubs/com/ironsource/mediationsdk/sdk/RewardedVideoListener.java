// Stand-in for the mediation SDK's side (the host that loads the adapter): what it is told of a rewarded video.
package com.ironsource.mediationsdk.sdk;

public interface RewardedVideoListener {
    void onRewardedVideoLoaded();

    void onRewardedVideoLoadFailed(String error);

    void onRewardedVideoOpened();

    void onRewardedVideoClicked();

    void onRewardedVideoRewarded();

    void onRewardedVideoClosed();

    void onRewardedVideoShowFailed(String error);
}
