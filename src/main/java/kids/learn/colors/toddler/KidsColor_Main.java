/*
 * Shows the app's home screen: four buttons open the flash card, learning, play and quiz
 * activities, and a fifth opens the publisher's store listing, falling back from the market scheme
 * to the web page and then to a toast. Back must be pressed twice within two seconds to leave,
 * with resetBackPressed posted on the handler to clear the first press. When NetworkChecker
 * reports online, onCreate loads a banner ad, initializes MobileAds and passes the rate_dialog
 * strings to the com.a.a.b calls.
 */
package kids.learn.colors.toddler;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class KidsColor_Main extends android.support.v7.app.AppCompatActivity {
    /**
     * True between a first back press and the reset posted two seconds later.
     */
    private boolean backPressedOnce = false;
    /**
     * Set to null when the activity exits through a double back press, so later uses check for
     * null.
     */
    private Handler handler = new Handler();

    private String exitMessage;

    /**
     * Clears the first-press flag so a later single press shows the toast again.
     */
    private final Runnable resetBackPressed = new Runnable() {
        @Override
        public void run() {
            backPressedOnce = false;
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleContext.wrap(newBase));
    }


    @Override
    public void onBackPressed() {
        // Second press within the window: drops the pending reset and lets the default back
        // handling run.
        if (backPressedOnce) {
            if (handler != null) handler.removeCallbacks(resetBackPressed);
            handler = null;
            super.onBackPressed();
        } else {
            // First press: shows the exit toast and arms the reset; e.g. pressing again 1.5 s
            // later exits, while 2.5 s later only shows the toast again.
            backPressedOnce = true;
            Toast exit = Toast.makeText(this, exitMessage, Toast.LENGTH_LONG);
            exit.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
            exit.show();

            // 2 saniye içinde tekrar basılmazsa sıfırla
            handler.postDelayed(resetBackPressed, 2000);
        }
    }

    /**
     * Returns false instead of throwing when no installed activity can handle the intent, so the
     * caller can try a fallback.
     */
    private boolean launchIntent(Intent intent) {
        try {
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.kidscolors_main);

        Resources res = getResources();
        // Read once here so each back press reuses the same message.
        exitMessage = res.getString(R.string.exit);

        // Flash Card Button
        final Button button1 = findViewById(R.id.Main_button_01);
        button1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent_flashcard = new Intent(KidsColor_Main.this, FlashCards.class);
                startActivity(intent_flashcard);
            }
        });

        // Learn Colors Button
        final Button button2 = findViewById(R.id.Main_button_02);
        button2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent_learn = new Intent(KidsColor_Main.this, LearnMain.class);
                startActivity(intent_learn);
            }
        });

        // Play Colors Button
        final Button button3 = findViewById(R.id.Main_button_03);
        button3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent_play = new Intent(KidsColor_Main.this, PlayMain.class);
                startActivity(intent_play);
            }
        });

        // Quiz Button
        final Button button4 = findViewById(R.id.Main_button_04);
        button4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent_quiz = new Intent(KidsColor_Main.this, GuessQuizOne.class);
                startActivity(intent_quiz);
            }
        });


        // More Apps button
        final Button button5 = findViewById(R.id.Main_button_05);
        button5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://search?q=pub:Example+Developer"));
                // Tries the store app's scheme first, then the web page, and shows a toast only if
                // neither can be opened.
                if (!launchIntent(intent)) {
                    //MARKET'e baglanti yok
                    //FALLBACK
                    intent.setData(Uri.parse("https://play.google.com/store/search?q=pub:Example+Developer"));
                    if (!launchIntent(intent)) {
                        //everything failed, popup error message
                        Toast.makeText(getApplicationContext(), "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        NetworkChecker networkChecker = new NetworkChecker(getApplicationContext());
        boolean isConnected = networkChecker.isOnline();

        // Ad and rating setup run only online.
        if (isConnected) {

            AdView adView = findViewById(R.id.adView);
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            MobileAds.initialize(this, getString(R.string.app_id));

            com.a.a.b.b_2 config = new com.a.a.b.b_2();
            config.d = R.string.rate_dialog_title;
            config.e = R.string.rate_dialog_message;
            config.f = R.string.rate_dialog_ok;
            config.g = R.string.rate_dialog_no;
            config.h = R.string.rate_dialog_cancel;

            // Change the default rating configurations
            com.a.a.b.a(config);

            com.a.a.b.a(this);
            com.a.a.b.b(this);
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_page, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any pending reset so it does not run after the activity is destroyed; handler
        // may already be null after a double back press.
        if (handler != null) handler.removeCallbacks(resetBackPressed);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent intent;

        switch (id) {
            // Opens settings and finishes this activity, so leaving settings does not return to
            // this instance.
            case R.id.action_settings:
                intent = new Intent(KidsColor_Main.this, KidsColor_Settings.class);
                startActivity(intent);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
