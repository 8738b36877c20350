/*
 * Stand-in for the ad service's ad request (com.google.android.gms.ads), which is not rebuilt:
 * it carries nothing, since no ad is fetched.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        /**
         * Adds a test device; this stand-in has no devices to tell apart, so it keeps none.
         */
        public Builder addTestDevice(String testDeviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
