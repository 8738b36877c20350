/*
 * Runs one round of a 3-column by 4-row card matching game and hands the outcome to
 * ZMemoryGameResult. onCreate reads the sound and delay preferences, sizes the cards from the
 * screen, shuffles the colour faces and builds the board, and when online it also loads a banner
 * ad and an interstitial ad. Each click goes through CardClickListener, which fills firstCard and
 * then secondCard under the shared lock. After returnDelay milliseconds a timer thread posts to
 * MatchHandler, which scores the pair on the handler's thread and clears both slots. A stopwatch
 * ticker runs from onResume until onPause and feeds the elapsed text and the minutes used for the
 * time bonus.
 */
package kids.learn.colors.toddler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Manages the layout, state, and interaction of a memory card game. This class
 * lets the player draw their first card, second card, and if the 2 cards match,
 * after a preset period the 2 cards are hidden.
 * Otherwise both are turned face down again.
 */
public class ZManagerMedium extends Activity {
    /**
     * Created in onCreate with no looper given, so its messages are handled on the thread that ran
     * onCreate; the click timer posts to it instead of changing views from the timer thread.
     */
    MatchHandler handler;
    private Context context;
    private String elapsedText;
    private String triesLabel;
    private String scoreLabel;
    private List<Drawable> cardFaces;
    private Drawable backDrawable;
    private Drawable hiddenDrawable;
    /**
     * Face index of each card, addressed as [column][row] over 3 columns and 4 rows; after
     * loadCards each value from 0 to 5 occurs exactly twice.
     */
    private int[][] cardValues;
    /**
     * Starts at 0, gains 200 for each matched pair and loses 40 for each mismatch, so it can go
     * below zero.
     */
    private int score;
    /**
     * Milliseconds both turned-up cards stay visible before MatchHandler judges them; 800 unless
     * the preference holds another value.
     */
    private int returnDelay;
    private boolean soundEnabled;
    /**
     * firstCard and secondCard are the cards turned up in the current attempt; both are set only
     * while a pair waits for MatchHandler, and clicks are dropped during that time.
     */
    private CardSlot firstCard;
    private CardSlot secondCard;
    private CardClickListener clickListener;
    /**
     * Guards the two card slots between click handling and match handling.
     */
    static final Object lock = new Object();
    /**
     * Counted once for each completed pair, whether it matches or not.
     */
    private int tries;
    private TableLayout boardView;
    private TextView triesView;
    private TextView scoreView;
    private MediaPlayer player;
    /**
     * Built only when the last pair is matched; onAdClosed starts it, so it must be set before the
     * interstitial is shown.
     */
    private Intent resultIntent;
    /**
     * Stays null when the device was offline in onCreate, which MatchHandler checks before showing
     * an ad.
     */
    private InterstitialAd interstitialAd;
    /**
     * Counts matched pairs; the sixth match ends the game because the board holds six pairs.
     */
    private int matchCount = 0;

    //Stopwatch
    private TextView timeView;

    private String timeLabel;

    /**
     * Whole minutes of totalTime as of the last tick; MatchHandler grants a time bonus only while
     * this is 0.
     */
    private int minutes;

    /**
     * Side length in pixels of every card button, set in onCreate before the board is built.
     */
    private int cardSize;
    private long startTime = 0L;

    private final Handler timerHandler = new Handler();

    /**
     * sessionTime is the time since the last onResume, savedTime is what earlier onPause calls
     * banked, and totalTime is their sum as shown on screen.
     */
    private long sessionTime = 0L;
    private long savedTime = 0L;
    private long totalTime = 0L;

    /**
     * Recomputes the clock from uptime instead of counting ticks, so the display is right however
     * often it runs; it keeps reposting itself until onPause removes it.
     */
    private final Runnable timerTicker = new Runnable() {
        public void run() {
            sessionTime = SystemClock.uptimeMillis() - startTime;
            totalTime = savedTime + sessionTime;

            // For example, totalTime 75400 gives 75 seconds, so minutes is 1 and secs is 15, shown
            // as 01:15.
            int secs = (int) (totalTime / 1000);
            minutes = secs / 60;
            secs = secs % 60;
            elapsedText = String.format("%02d", minutes) + ":"
                    + String.format("%02d", secs);
            timeView.setText(timeLabel + elapsedText);

            // Reposts with no delay, so the clock keeps updating for as long as the activity is
            // resumed.
            timerHandler.postDelayed(this, 0);
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(LocaleContext.wrap(newBase));	  
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        soundEnabled = prefs.getBoolean("transitionsound_settings", true);
        returnDelay = prefs.getInt("returntimes_settings", 800);

        triesLabel = getResources().getString(R.string.Tries_Label);
        scoreLabel = getResources().getString(R.string.Score_Label);
        timeLabel = getResources().getString(R.string.Time_Label);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int screenwidth = metrics.widthPixels;
        int screenheight = metrics.heightPixels;
        // Leaves 30 pixels of slack and shares the width among the 3 columns and the height among
        // 5, one more than the 4 rows; the smaller share keeps cards square. On a 1080 by 1920
        // screen the width gives 350 and the height 378, so cardSize is 350.
        int sideByWidth = (screenwidth - 30) / 3;
        int sideByHeight = (screenheight - 30) / 5;

        if (sideByWidth >= sideByHeight) {
            cardSize = sideByHeight;
        } else {
            cardSize = sideByWidth;
        }

        // New boards show backDrawable on every card, and cards turned back after a mismatch get
        // hiddenDrawable.
        backDrawable = getResources().getDrawable(R.drawable.back_medium_whitenn);
        hiddenDrawable = getResources().getDrawable(R.drawable.back_medium_whitenn);

        handler = new MatchHandler();

        // Load the card faces
        cardFaces = new ArrayList<Drawable>();

        cardFaces.add(getResources().getDrawable(R.drawable.button_green_stroke));
        cardFaces.add(getResources().getDrawable(R.drawable.button_red_stroke));
        cardFaces.add(getResources().getDrawable(R.drawable.button_yellow_stroke));
        cardFaces.add(getResources().getDrawable(R.drawable.button_blue_stroke));
        cardFaces.add(getResources().getDrawable(R.drawable.button_brown_stroke));
        cardFaces.add(getResources().getDrawable(R.drawable.button_gray_stroke));
        cardFaces.add(getResources().getDrawable(R.drawable.button_orange_stroke));
        cardFaces.add(getResources().getDrawable(R.drawable.button_pink_stroke));
        cardFaces.add(getResources().getDrawable(R.drawable.button_purple_stroke));
        cardFaces.add(getResources().getDrawable(R.drawable.button_black_stroke));

        // Cards only use face indices 0 to 5, so shuffling the ten faces picks which six colours
        // appear in this game.
        Collections.shuffle(cardFaces);


        // The layout must be set before the views below are looked up.
        setContentView(R.layout.play_memory_layout);

        clickListener = new CardClickListener();

        boardView = findViewById(R.id.TableLayout03);
        timeView = findViewById(R.id.text_time);
        scoreView = findViewById(R.id.text_score);
        triesView = findViewById(R.id.text_tries);

        // Used as the context for the table, rows and buttons that setupBoard creates, so it must
        // be set before that call.
        context = boardView.getContext();

        score = 0;

        // Needs cardSize, context, triesView and scoreView already set, since it builds the
        // buttons and writes both counters.
        setupBoard();

        // Check if the device is connected to the internet.
        NetworkChecker checker = new NetworkChecker(getApplicationContext());
        boolean isOnline = checker.isOnline();
        // Offline, no ads are requested and interstitialAd stays null, so the result screen opens
        // straight after the last match.
        if (isOnline) {
            // Initialize mobile ads.
            MobileAds.
                            initialize(getApplicationContext(), getString(R.string.app_id));

            // Show the banner ad.
            AdView adView = findViewById(R.id.adView);
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            // Initialize interstitial ad and load it.
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
            // When an ad was shown, closing it is the path to the result screen; resultIntent is
            // already set at that point.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    finish();
                    startActivity(resultIntent);
                }
            });
            if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
                AdRequest interstitialAdRequest = new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
                interstitialAd.loadAd(interstitialAdRequest);
            }

        }
    }

    /**
     * Builds one row of three square card buttons, all face down and sharing clickListener. Each
     * id packs the position as row + column * 100, so column 2 of row 3 gets 203, which
     * CardClickListener splits back into 2 and 3.
     */
    private TableRow buildRow(int row) {
        TableRow tableRow = new TableRow(context);

        tableRow.setHorizontalGravity(Gravity.CENTER);

        // Create each cell.
        for (int col = 0; col < 3; col++) {
            Button button = new Button(context);
            TableRow.LayoutParams params = new TableRow.LayoutParams(
                    TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
            params.setMargins(10, 10, 10, 10);
            params.width = cardSize;
            params.height = cardSize;
            button.setLayoutParams(params);
            button.setBackgroundDrawable(backDrawable);
            button.setPadding(5, 5, 5, 5);
            button.setId(row + col * 100);
            button.setOnClickListener(clickListener);

            tableRow.addView(button);
        }

        return tableRow;
    }

    /**
     * Replaces whatever TableRow03 holds with a fresh table of four rows, deals new card values
     * and resets the first slot and the try counter; score is set to 0 in onCreate, not here.
     */
    private void setupBoard() {
        int rows = 4;
        int cols = 3;
        // Sized [cols][rows] to match the column-first indexing of CardSlot and of the button ids.
        cardValues = new int[cols][rows];

        TableRow tablerow = findViewById(R.id.TableRow03);
        tablerow.removeAllViews();

        boardView = new TableLayout(context);
        tablerow.addView(boardView);

        TableRow row;
        // Build each row.
        for (int i = 0; i < rows; i++) {
            row = buildRow(i);
            boardView.addView(row);
        }

        firstCard = null;
        loadCards();
        tries = 0;
        triesView.setText(triesLabel + tries);
        scoreView.setText(scoreLabel + score);
    }

    /**
     * Deals the twelve cards: the numbers 0 to 11 are shuffled and each one reduced modulo 6,
     * which yields every face index exactly twice.
     */
    private void loadCards() {
        try {
            // Create an array to be used for shuffling the cards
            ArrayList<Integer> idContainer = new ArrayList<Integer>();
            for (int i = 0; i < 12; i++)
                idContainer.add(i);
            // Shuffle the cards.
            Collections.shuffle(idContainer);

            // Fetch all cards from the container and set their face values.
            int faceValue;
            // Walks down from the last index so that remove(i) always takes the list's last
            // element; position i maps to column i % 3 and row i / 3. For example, if index 7
            // holds 9, card [1][2] gets face 3, the same face as the card that drew 3.
            for (int i = 11; i >= 0; i--) {
                faceValue = idContainer.remove(i);
                cardValues[i % 3][i / 3] = faceValue % 6;
                Log.i("loadCards()", "card[" + (i % 3) + "][" + (i / 3) + "]="
                        + cardValues[i % 3][i / 3]);
            }
        } catch (Exception e) {
            Log.e("loadCards()", e + "");
        }
    }

    /**
     * Processes the click event on the cards.
     */
    final class CardClickListener implements View.OnClickListener {
        /**
         * Turns up the clicked card and records it. A click while a pair waits is dropped, a
         * second click on the first card only redraws its face, and a click on another card
         * completes the pair, counts a try and schedules the judgement.
         */
        public void onClick(View view) {
            // Make sure only 2 cards at a time are
            // in the match process.
            synchronized (lock) {
                if (firstCard != null && secondCard != null)
                    return;

                int id = view.getId();
                // Reverses the id packing: the column index (0..2) and the row index (0..3),
                // matching cardValues[column][row].
                int column = id / 100;
                int row = id % 100;
                Button button = (Button) view;
                button.setBackgroundDrawable(cardFaces
                        .get(cardValues[column][row]));
                // Process the click event.
                if (firstCard == null) {
                    firstCard = new CardSlot(button, column, row);
                } else {
                    if (firstCard.column != column || firstCard.row != row) {
                        secondCard = new CardSlot(button, column, row);

                        tries++;
                        triesView.setText(triesLabel + tries);

                        // Wait for a number of milliseconds before
                        // processing the success of the match.
                        Timer timer = new Timer(false);
                        // The timer thread changes no views itself: it only sends message 0, so
                        // MatchHandler does the work on the handler's thread, and the timer is
                        // cancelled after its single run.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                try {
                                    synchronized (lock) {
                                        handler.sendEmptyMessage(0);
                                    }
                                } catch (Exception e) {
                                    Log.e("E1", e.getMessage());
                                }
                                timer.cancel();
                            }
                        }, returnDelay);
                    }
                }
            }
        }
    }

    /**
     * Processes the matching result.
     */
    @SuppressLint("HandlerLeak")
    final class MatchHandler extends Handler {
        /**
         * Compares the faces of the two recorded cards. Both slots are set here because the
         * message is sent only after secondCard is filled, and clicks are refused until the slots
         * are cleared at the end.
         */
        @Override
        public void handleMessage(Message msg) {
            synchronized (lock) {
                if (cardValues[secondCard.column][secondCard.row] == cardValues[firstCard.column][firstCard.row]) {
                    if (soundEnabled) {

                        // Any earlier sound is stopped and released before a new player is
                        // created, so at most one player is held at a time.
                        if (player != null) {
                            player.stop();
                            player.release();
                            player = null;
                        }
                        player = MediaPlayer.create(ZManagerMedium.this, R.raw.correctanswerbellglissversion2);
                        player.start();
                    }

                    // Remove both cards if they match.
                    firstCard.button.setVisibility(View.INVISIBLE);
                    secondCard.button.setVisibility(View.INVISIBLE);

                    matchCount++;
                    score += 200;

                    // Check for winning condition and show the result if achieved.
                    if (matchCount > 5) {

                        // The bonus applies only under one minute of play and shrinks with the
                        // square root of totalTime in milliseconds: 40 seconds gives 250 - 200 =
                        // 50, and 59 seconds gives 250 - 242 = 8.
                        int timeBonus = 0;
                        if (minutes <= 0) {
                            timeBonus = 250 - (int) Math.sqrt(totalTime);
                        }
                        // Start the score result intent.
                        resultIntent = new Intent(
                                getApplicationContext(),
                                ZMemoryGameResult.class);

                        resultIntent.putExtra("tries", tries);
                        resultIntent.putExtra("score", score);
                        resultIntent.putExtra("game_time", elapsedText);
                        resultIntent.putExtra("time_bonus", timeBonus);
                        // Level 2 makes ZMemoryGameResult label the game Medium and replay this
                        // activity.
                        resultIntent.putExtra("difficulty_level", 2);
                        resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        // Show Interstitial Ad.
                        if (interstitialAd != null && interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        } else {
                            // Without a loaded ad the result screen opens at once and this board
                            // is closed.
                            finish();
                            startActivity(resultIntent);
                        }
                    }
                } else {
                    if (soundEnabled) {
                        if (player != null) {
                            player.stop();
                            player.release();
                            player = null;
                        }
                        player = MediaPlayer.create(ZManagerMedium.this, R.raw.wronganswerflute);
                        player.start();
                    }

                    // Restore both cards if they don't match.
                    secondCard.button
                            .setBackgroundDrawable(hiddenDrawable);
                    firstCard.button
                            .setBackgroundDrawable(hiddenDrawable);

                    // For example, 6 matches and 4 misses over 10 tries end at 6 * 200 - 4 * 40 =
                    // 1040 before any bonus.
                    score -= 40;

                }

                scoreView.setText(scoreLabel + score);

                // Clean up the 2 slots for the cards.
                firstCard = null;
                // Emptying the second slot is what lets CardClickListener accept clicks again.
                secondCard = null;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Banks this session's time, so the clock resumes from it when onResume restarts the
        // ticker.
        savedTime = savedTime + sessionTime;
        // Removing the ticker freezes the clock while the activity is paused.
        timerHandler.removeCallbacks(timerTicker);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restarting from the current uptime leaves out the paused time: 30 seconds of play, 10
        // seconds away and 5 more seconds of play show 00:35.
        startTime = SystemClock.uptimeMillis();
        timerHandler.postDelayed(timerTicker, 0);
    }

    @Override
    public void onDestroy() {
        // Releases the player of the last sound, which no later sound replaced.
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }
}
