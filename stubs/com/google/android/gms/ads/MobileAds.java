/*
 * Stand-in for the ad service's set-up call (com.google.android.gms.ads), which is not rebuilt:
 * there is no service to set up.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
    }
}
