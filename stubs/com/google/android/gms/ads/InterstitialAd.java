// Stand-in for the ad SDK's InterstitialAd (an ad service, not rebuilt here): it fetches nothing;
// loadAd marks it loaded when a network is up, else reports onAdFailedToLoad a second later, and
// show() plays a user closing the ad at once by posting onAdClosed to the main looper, so a
// listener set just after show() still gets it.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private static final int ERROR_CODE_NETWORK_ERROR = 2;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private boolean loaded;
    private AdListener adListener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        // No ad is fetched, so the unit id is not needed.
    }

    public void loadAd(AdRequest adRequest) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // A live network marks the ad loaded at once, with no request and no onAdLoaded callback,
        // unlike the SDK, which loads over the network and reports the result later.
        if (network != null && network.isConnected()) {
            loaded = true;
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adListener != null)
                    adListener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
            }
        }, 1000);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void show() {
        if (!loaded)
            return;
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null)
                    adListener.onAdClosed();
            }
        });
    }
}
