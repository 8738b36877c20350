/*
 * Shows a menu whose three buttons each open a separate activity for easy, medium or hard play. A
 * banner ad is requested only when NetworkChecker reports online.
 */
package kids.learn.colors.toddler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class PlayMain extends Activity {

    /**
     * The base context passes through LocaleContext.wrap, the same step LearnMain takes, before
     * the framework attaches it.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleContext.wrap(base));
    }

    /*
     *  on creating the interface
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_main);

        /*
         * Interface
         */

        final Button ButtonEasy = findViewById(R.id.Main_button_easy);
        // Each tap starts a new activity without finishing this one, so pressing back returns to
        // this menu.
        ButtonEasy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent myIntent = new Intent(PlayMain.this, ZManagerEasy.class);
                PlayMain.this.startActivity(myIntent);
            }
        });

        final Button ButtonMedium = findViewById(R.id.Main_button_medium);
        ButtonMedium.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent myIntent = new Intent(PlayMain.this, ZManagerMedium.class);
                PlayMain.this.startActivity(myIntent);
            }
        });

        final Button ButtonHard = findViewById(R.id.Main_button_hard);
        ButtonHard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent myIntent = new Intent(PlayMain.this, ZManagerHard.class);
                PlayMain.this.startActivity(myIntent);
            }
        });

        //ad-mob is set up to be attached to a particular layout and is also loaded with a particular ad
        if (new NetworkChecker(getApplicationContext()).isOnline()) {
            AdView adView  = findViewById(R.id.adView);
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            MobileAds.initialize(this, getString(R.string.app_id));
        }

    }
}
