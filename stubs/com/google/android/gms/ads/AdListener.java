// Stand-in for the ad SDK's AdListener (an ad service, not rebuilt here): callbacks that do nothing
// unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
