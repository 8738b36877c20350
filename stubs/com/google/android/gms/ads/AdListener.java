/*
 * Stand-in for the ad service's listener (com.google.android.gms.ads), which is not rebuilt.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    /**
     * Called when a shown interstitial closes.
     */
    public void onAdClosed() {
    }
}
