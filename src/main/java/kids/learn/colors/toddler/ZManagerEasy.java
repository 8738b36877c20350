/*
 * Runs the easy memory game, a grid of two columns and three rows of card buttons that hide three
 * color pairs. onCreate reads the preferences and labels, sizes the cards to the screen, and
 * shuffles ten color faces. It then builds the board through setupBoard, createRow and
 * shuffleCards, and sets up ads only when the device is online. A click shows a card's face, and a
 * second, different card starts a timer that posts to MatchHandler after returnDelay ms;
 * MatchHandler scores the pair, hides the cards or turns them back, and clears both slots under
 * the shared lock. While the activity is resumed the clock runnable keeps the shown time current,
 * and after the third pair the results activity opens, after an interstitial ad if one is loaded.
 */
package kids.learn.colors.toddler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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

public class ZManagerEasy extends Activity
{
    private String triesLabel; // Tries
    private String scoreLabel; // Score
    private String timeLabel;  // Time

    /**
     * Context of the layout's TableLayout, used to create rows and buttons; onCreate must set it
     * before setupBoard runs.
     */
    private Context context;

    /**
     * Both hold the same card-back image: cardBack goes on new buttons, and hiddenDrawable turns
     * an unmatched pair face down again.
     */
    private Drawable cardBack;
    private Drawable hiddenDrawable;
    /**
     * Ten color faces in shuffled order, indexed by card value; easy values run from 0 to 2, so
     * only the first three entries show, and these differ from game to game.
     */
    private List<Drawable> faceDrawables;

    private TableLayout boardLayout; //  table layout in Activity, to be populated at runtime.
    /**
     * Indexed [column][row], so 2 by 3 here; shuffleCards puts each value from 0 to 2 on exactly
     * two cards.
     */
    private int[][] cardValues;      //  backing data for the game board. Values determine icons for front of card
    private int cardSize;            //  card size in pixels, fitted to the screen.

    private CardClickListener clickListener;
    /**
     * Cards turned up in the current try, null when not yet chosen; both are set only while a pair
     * waits for MatchHandler, and clicks are ignored then.
     */
    private CardSlot firstCard;
    private CardSlot secondCard;

    private TextView triesView;
    /**
     * Completed pair attempts; clicking the first card again does not count.
     */
    private int tries;

    /**
     * Pairs found so far; the third one ends the game.
     */
    private int matchCount = 0;
    MatchHandler handler;
    /**
     * Milliseconds a pair stays face up before MatchHandler resolves it, 800 unless the preference
     * is set.
     */
    private int returnDelay;

    /**
     * The sound now playing; it is released before the next one is created, so only one exists at
     * a time.
     */
    private MediaPlayer player;
    private boolean soundEnabled;

    private TextView timeView;
    private TextView scoreView;

    private int score;
    /**
     * Written on each clock refresh and read by MatchHandler for the time bonus and the result
     * extras.
     */
    private int minutes;
    private String gameTime;

    /**
     * Guards firstCard and secondCard across clicks, the timer task and MatchHandler; it is
     * static, so every instance of this class shares it.
     */
    static final Object lock = new Object();

    /**
     * startTime marks the last onResume on the uptime clock; sessionTime, accumulatedTime and
     * totalElapsed are milliseconds measured from it.
     */
    private long startTime = 0L;
    private final Handler timerHandler = new Handler();
    private long sessionTime = 0L;
    private long accumulatedTime = 0L;
    private long totalElapsed = 0L;

    /**
     * Stays null unless the device was online in onCreate.
     */
    private InterstitialAd interstitialAd;
    /**
     * Built when the last pair is found; opened directly or from the ad's close callback.
     */
    private Intent resultIntent;

    //A Runnable implementation that keeps updating the clock and displays the game time in the time widget.
    private final Runnable clockRunnable= new Runnable()
    {
        // Total time is accumulatedTime from earlier visible periods plus the time since the last
        // onResume. For example, 75,400 ms gives 75 s, shown as "01:15". The end-of-game bonus also
        // reads minutes and totalElapsed.
        public final void run()
        {
            sessionTime = SystemClock.uptimeMillis() - startTime;
            totalElapsed = accumulatedTime + sessionTime;

            int seconds = (int)(totalElapsed / 1000);

            minutes = seconds / 60;
            seconds = seconds % 60;

            gameTime = String.format("%02d",minutes) + ":" + String.format("%02d",seconds);

            timeView.setText(timeLabel + gameTime);

            // Reposts itself at once, so the display keeps refreshing until onPause removes the
            // callback.
            timerHandler.postDelayed(this, 0);
        }

    }; //end new Runnable()


    //creates a table row containing two card buttons and sets the layout.
    private TableRow createRow(int row)
    {
        TableRow tableRow = new TableRow(context);
        tableRow.setHorizontalGravity(Gravity.CENTER);

        // Two cards per row, one for each column; this count and the three rows in setupBoard must
        // match the dimensions of cardValues.
        for(int col = 0; col < 2; col++)
        {
            Button tempButton = new Button(context);

            TableRow.LayoutParams cellParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                    TableRow.LayoutParams.WRAP_CONTENT);
            cellParams.setMargins(10, 10, 10, 10);

            // Replaces the WRAP_CONTENT sizes so each card is a square of the size computed in
            // onCreate.
            cellParams.width = cardSize;
            cellParams.height = cardSize;

            tempButton.setLayoutParams(cellParams);

            tempButton.setBackgroundDrawable(cardBack);
            tempButton.setPadding(5, 5, 5, 5);

            // Encodes the cell as column * 100 + row, which onClick splits with / 100 and % 100;
            // column 1, row 2 gives id 102. This holds while rows stay under 100.
            tempButton.setId((100 * col) + row);
            // clickListener must be created before setupBoard, otherwise these buttons get no
            // listener.
            tempButton.setOnClickListener(clickListener);

            tableRow.addView(tempButton);
        }

        return(tableRow);
    } // end createRow

    //Set the board's  layout, the array backing it, and the associated buttons.
    private void setupBoard()
    {
        // generate backing values. Shuffle order of values.
        cardValues = new int[2][3];

        // Empties the row that holds the board and puts a fresh TableLayout in it, so boardLayout
        // now refers to this new table.
        TableRow rowGroup = findViewById(R.id.TableRow03);
        rowGroup.removeAllViews();

        boardLayout = new TableLayout(context);
        rowGroup.addView(boardLayout);

        // Generate rows in table and add to layout
        for(int y = 0; y < 3; y++)
        {
            TableRow newTableRow = createRow(y);
            boardLayout.addView(newTableRow);
        }

        firstCard = null;

        // Values are filled after the buttons exist; nothing reads them until the first click.
        shuffleCards();

        tries = 0;
        triesView.setText(triesLabel + tries);

        // Score is not reset here; onCreate sets it to zero before this call.
        scoreView.setText(scoreLabel + score);

    } // end setupBoard


    //Assigns shuffled pair values to the cards
    private void shuffleCards()
    {
        try
        {
            List<Integer> positions = new ArrayList<>();

            // Six positions, one per card; taken modulo 3 they give 0, 1, 2, 0, 1, 2, so each
            // value lands on exactly two cards however the shuffle falls.
            for(int i = 0; i < 6; i++)
                positions.add(i);

            Collections.shuffle(positions);

            // 0, 1, 2, 3, 4, 5 in random order
            // that you can assign the values to the cards

            for(int k = positions.size() - 1; k >= 0; k--)
            {
                // Counting k down lets remove(k) always take the last element. Card k goes to
                // column k % 2 and row k / 2: k = 5 fills [1][2], and if the shuffled list held 4
                // there, that card gets 4 % 3 = 1.
                int pos = positions.remove(k);
                cardValues[k % 2][k / 2] = (pos % 3);
            }

        }
        catch(Exception ex)
        {
            Log.e("loadCards()", String.valueOf(ex));
        }

    } // end shuffleCards


    @Override
    protected void attachBaseContext(Context newBase)
    {
        // Every resource this activity reads, including the labels and images loaded in onCreate,
        // comes through the context returned by LocaleContext.wrap.
        super.attachBaseContext(LocaleContext.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(this);

        // Sound is on unless the preference is set otherwise.
        soundEnabled = preferenceManager.getBoolean("transitionsound_settings", true);
        returnDelay = preferenceManager.getInt("returntimes_settings", 800);

        Resources resourceManager = getResources();
        triesLabel = resourceManager.getString(R.string.Tries_Label);
        scoreLabel = resourceManager.getString(R.string.Score_Label);
        timeLabel = resourceManager.getString(R.string.Time_Label);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Fits two cards across and four down, taking the smaller side so cards stay square; a
        // 1080 by 1920 screen gives 540 and 480, so 480 pixels.
        int curScreenWidth = metrics.widthPixels / 2;
        int curScreenHeight = metrics.heightPixels / 4;

        if (curScreenWidth >= curScreenHeight)
            cardSize = curScreenHeight;
        else
            cardSize = curScreenWidth;

        cardBack = resourceManager.getDrawable(R.drawable.back_easy_whitenn_crop);

        hiddenDrawable = resourceManager.getDrawable(R.drawable.back_easy_whitenn_crop);

        // Created on the main thread, so its messages are handled there, where the views may be
        // changed.
        handler = new MatchHandler();

        faceDrawables = new ArrayList<>();

        faceDrawables.add(resourceManager.getDrawable(R.drawable.button_green_stroke));
        faceDrawables.add(resourceManager.getDrawable(R.drawable.button_red_stroke));
        faceDrawables.add(resourceManager.getDrawable(R.drawable.button_yellow_stroke));
        faceDrawables.add(resourceManager.getDrawable(R.drawable.button_blue_stroke));
        faceDrawables.add(resourceManager.getDrawable(R.drawable.button_brown_stroke));
        faceDrawables.add(resourceManager.getDrawable(R.drawable.button_gray_stroke));
        faceDrawables.add(resourceManager.getDrawable(R.drawable.button_orange_stroke));
        faceDrawables.add(resourceManager.getDrawable(R.drawable.button_pink_stroke));
        faceDrawables.add(resourceManager.getDrawable(R.drawable.button_purple_stroke));
        faceDrawables.add(resourceManager.getDrawable(R.drawable.button_black_stroke));

        // Shuffled before the board is built, so the three colors in play change each game.
        Collections.shuffle(faceDrawables);

        setContentView(R.layout.play_memory_layout);

        clickListener = new CardClickListener();

        // Used only to get a context; setupBoard replaces boardLayout with a new table.
        boardLayout = findViewById(R.id.TableLayout03);

        timeView = findViewById(R.id.text_time);
        scoreView = findViewById(R.id.text_score);
        triesView = findViewById(R.id.text_tries);

        context = boardLayout.getContext();

        // Must be set before setupBoard, which displays it.
        score = 0;

        setupBoard();

        NetworkChecker networkChecker = new NetworkChecker(getApplicationContext());

        // Without a connection interstitialAd stays null and the game ends without an ad.
        if (networkChecker.isOnline())
        {
            MobileAds.initialize(getApplicationContext(), getString(R.string.app_id));

            //Get reference to AdView from layout
            AdView mAdView = findViewById(R.id.adView);
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();

            mAdView.loadAd(adRequest);

            // Create the interstitial ad.
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
            // onAdClosed() finishes this activity and opens resultIntent, so resultIntent must be
            // assigned before the ad is shown.
            interstitialAd.setAdListener(new AdListener()
            {
                @Override
                public final void onAdClosed()
                {
                    finish();
                    startActivity(resultIntent);
                }
            });

            // Loads a new ad only when the ad is neither loading nor loaded.
            if (!interstitialAd.isLoading() && !interstitialAd.isLoaded())
            {
                // Request a new fresh ad
                AdRequest interstitialAdRequest = new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();

                interstitialAd.loadAd(interstitialAdRequest);
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Adds the time of the period that is ending. onResume then restarts the period count from
        // zero.
        accumulatedTime += sessionTime; //update the total time spent

        timerHandler.removeCallbacks(clockRunnable);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        startTime = SystemClock.uptimeMillis();
        timerHandler.postDelayed(clockRunnable, 0);
    }

    @Override
    public void onDestroy()
    {
        // Releases the player of the last sound, which no later sound replaced.
        if(player != null)
        {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    /**
     * Resolves the turned pair on the main thread once the timer's message arrives. A match plays
     * the success sound, hides both buttons, adds 100 and on the third pair builds resultIntent
     * and leaves. A mismatch plays the failure sound, turns both cards face down and subtracts 10,
     * so the score can drop below zero. In both cases the slots are cleared.
     */
    @SuppressLint("HandlerLeak")
    final class MatchHandler extends Handler
    {
        @Override
        public final void handleMessage(Message msg)
        {
            synchronized(lock)
            {
                if (cardValues[secondCard.column][secondCard.row] == cardValues[firstCard.column][firstCard.row]) // it's a matched pair
                {
                    if (soundEnabled)
                    {
                        if(player != null)
                        {
                            player.stop();
                            player.release();
                            player = null;
                        }
                        player = MediaPlayer.create(ZManagerEasy.this, R.raw.correctanswerbellglissversion2);
                        player.start();
                    }

                    // INVISIBLE keeps each button's space, so the rest of the grid does not shift.
                    firstCard.button.setVisibility(View.INVISIBLE);

                    secondCard.button.setVisibility(View.INVISIBLE);

                    matchCount++;

                    score = score + 100; //correct match

                    // Three pairs cover all six cards.
                    if(matchCount > 2) // m*n/2 pairs matched (exit condition)
                    {
                        int timeBonus = 0;

                        // A bonus is given only when the clock last showed under one minute, and
                        // it shrinks with the square root of the milliseconds: 40,000 ms gives 250
                        // - 200 = 50, while 62,500 ms gives none because minutes is 1.
                        if(minutes <= 0)
                            timeBonus = 250 - (int)Math.sqrt(totalElapsed);

                        resultIntent = new Intent(getApplicationContext(), ZMemoryGameResult.class);
                        resultIntent.putExtra("tries", tries);
                        resultIntent.putExtra("score", score);
                        resultIntent.putExtra("game_time", gameTime);
                        resultIntent.putExtra("time_bonus", timeBonus);
                        // Level 1 for this game; the hard game sends 3.
                        resultIntent.putExtra("difficulty_level", 1);
                        resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                        // interstitialAd is null if the device was offline at start. In that case,
                        // or when no ad is loaded, the results open at once.
                        if (interstitialAd != null && interstitialAd.isLoaded())
                            interstitialAd.show();
                        else
                        {
                            finish();
                            startActivity(resultIntent);
                        }
                    }
                }

                else // if the pair doesn't match
                {
                    if (soundEnabled)
                    {
                        if(player != null)
                        {
                            player.stop();
                            player.release();
                            player = null;
                        }
                        player = MediaPlayer.create(ZManagerEasy.this, R.raw.wronganswerfallversion3);
                        player.start();
                    }

                    secondCard.button.setBackgroundDrawable(hiddenDrawable);
                    firstCard.button.setBackgroundDrawable(hiddenDrawable);

                    score = score - 10; //incorrect match
                }

                scoreView.setText(scoreLabel + score);

                // Clearing both slots ends the try; until now every click returned early.
                firstCard = null;
                secondCard = null;
            }
        }
    }; //end MatchHandler

    /**
     * Shows a clicked card's face and records it. The first card fills firstCard, clicking that
     * same card again changes nothing else, and a different card fills secondCard, counts a try
     * and schedules a one-shot Timer that messages MatchHandler after returnDelay ms.
     */
    final class CardClickListener implements View.OnClickListener
    {
        @Override
        public final void onClick(View v)
        {
            synchronized(lock)
            {
                // A third card cannot be turned while a pair waits for MatchHandler.
                if (firstCard != null && secondCard != null) //two cards are already turned up
                    return;

                // Reverses the id from createRow: id 102 gives column x = 1 and row y = 2.
                int id = v.getId();
                int x = id / 100;
                int y = id % 100;
                Button button = (Button) v;

                // The card's value picks its face from the shuffled list.
                button.setBackgroundDrawable(faceDrawables.get(cardValues[x][y]));

                if(firstCard == null)
                    firstCard = new CardSlot(button, x, y);

                else if(firstCard.column == x && firstCard.row == y)
                    ;  // do nothing

                else // second card
                {
                    secondCard = new CardSlot(button, x, y);
                    tries++;
                    triesView.setText(triesLabel + tries);

                    // A new timer for each try; the task cancels it after running so its thread
                    // ends.
                    Timer displayDuration = new Timer(false);

                    displayDuration.schedule(new TimerTask()
                    {
                        @Override
                        public final void run()
                        {
                            try
                            {
                                synchronized(lock)
                                {
                                    // The task runs on the timer's thread, so it only sends a
                                    // message, and MatchHandler changes the views on the main
                                    // thread.
                                    handler.sendEmptyMessage(0);
                                }
                            }
                            catch(Exception ex)
                            {
                                Log.e("E1", ex.getMessage());
                            }
                            displayDuration.cancel();
                        }

                    }, returnDelay);

                } //end else

            } //end synchronized
        }
    }; //end CardClickListener

} // end class ZManagerEasy
