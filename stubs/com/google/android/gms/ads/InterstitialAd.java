/*
 * Stand-in for the ad service's full-screen ad (com.google.android.gms.ads), which is not rebuilt:
 * loadAd makes it loaded at once, and showing a loaded ad closes it at once, so its listener's c()
 * runs and the ad is unloaded again. Nothing goes to a network.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    /**
     * The ad's load state: a() says loaded, b() says loading.
     */
    public final State a = new State();
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    public void loadAd(AdRequest request) {
        a.loaded = true;
    }

    /**
     * Shows the ad when it is loaded.
     */
    public void a() {
        if (a.loaded) {
            a.loaded = false;
            if (listener != null) {
                listener.c();
            }
        }
    }

    public static final class State {
        private boolean loaded;

        public boolean a() {
            return loaded;
        }

        /**
         * Loading takes no time here, so an ad is never still loading.
         */
        public boolean b() {
            return false;
        }
    }
}
