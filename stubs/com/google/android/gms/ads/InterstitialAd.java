/*
 * Stand-in for the ad service's full-screen ad (com.google.android.gms.ads), which is not rebuilt:
 * loadAd makes it loaded at once, and showing a loaded ad closes it at once, so its listener's
 * onAdClosed() runs and the ad is unloaded again. Nothing goes to a network.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private boolean loaded;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Loading takes no time here, so an ad is never still loading.
     */
    public boolean isLoading() {
        return false;
    }

    /**
     * Shows the ad when it is loaded.
     */
    public void show() {
        if (loaded) {
            loaded = false;
            if (listener != null) {
                listener.onAdClosed();
            }
        }
    }
}
