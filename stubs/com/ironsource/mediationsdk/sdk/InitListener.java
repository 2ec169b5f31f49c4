// Stand-in for the mediation SDK's side (the host that loads the adapter): what it is told of init.
package com.ironsource.mediationsdk.sdk;

public interface InitListener {
    void onInitSuccess();

    void onInitFailed(String error);
}
