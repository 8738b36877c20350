/*
 * Stand-in for the ad service's banner view (com.google.android.gms.ads), which is not rebuilt:
 * an empty View that the layouts hold; it loads and shows no ad and goes to no network.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
