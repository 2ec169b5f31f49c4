// Stand-in for the mediation SDK's side (the host that loads the adapter): what it is told of an interstitial.
package com.ironsource.mediationsdk.sdk;

public interface InterstitialListener {
    void onInterstitialLoaded();

    void onInterstitialLoadFailed(String error);

    void onInterstitialOpened();

    void onInterstitialClicked();

    void onInterstitialClosed();

    void onInterstitialShowFailed(String error);
}
