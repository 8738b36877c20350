/*
 * Robolectric tests for the play menu, the easy, medium and hard memory games and their result
 * screen. pairs groups the board's buttons by the face values held in each game's private
 * cardValues array. turn taps two cards and runs main-looper tasks one at a time until the score
 * text changes, which is how a judged pair shows. play uses turn for one miss and then every
 * match. It moves the system clock on just before the last match, so the reported time is set by
 * the test. It returns the intent the finished game started, and assertResult checks its extras.
 */
package kids.learn.colors.toddler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The play menu, the three memory games and their result. The games' clock reposts itself on
 * every pass of the main looper, so the games are driven task by task and paused before any idle.
 */
@RunWith(RobolectricTestRunner.class)
public class MemoryGameTest {

    /**
     * The application context, used for preferences and connectivity.
     */
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Every media source is reported with a 100 ms duration and no preparation delay, so game
        // sounds can play without real audio files.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // A short card time keeps the games quick; the card time itself has its own test.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("returntimes_settings", 10).commit();
    }

    private static <T extends Activity> ActivityController<T> open(Class<T> game) {
        // Opened only up to resume, and the controller is returned so each test can pause the game
        // and stop its clock.
        return Robolectric.buildActivity(game).create().start().resume();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The board's cards by face value, each value holding its pair. */
    private static List<List<Button>> pairs(Activity game) {
        // Each card's id encodes its place: id / 100 is the row and id % 100 is the column, so id
        // 203 reads cardValues[2][3].
        int[][] values = ReflectionHelpers.getField(game, "cardValues");
        ViewGroup board = (ViewGroup) ((ViewGroup) game.findViewById(R.id.TableRow03)).getChildAt(0);
        // Insertion order is kept, so pairs.get(0) is the value of the first card met on the
        // board.
        Map<Integer, List<Button>> byValue = new LinkedHashMap<>();
        for (int r = 0; r < board.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) board.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                Button card = (Button) row.getChildAt(c);
                int value = values[card.getId() / 100][card.getId() % 100];
                byValue.computeIfAbsent(value, v -> new ArrayList<>()).add(card);
            }
        }
        return new ArrayList<>(byValue.values());
    }

    /** Turns up two cards and runs the main looper until the pair is judged. */
    private static void turn(Activity game, Button first, Button second) throws InterruptedException {
        // The score is read before the taps, because a judged pair always changes it (a miss costs
        // and a match earns), and that change is the wait's end signal.
        String score = text(game, R.id.text_score);
        first.performClick();
        second.performClick();
        awaitJudging(game, score);
    }

    private static void awaitJudging(Activity game, String score) throws InterruptedException {
        // The deadline is in real milliseconds because the loop sleeps really; after ten seconds
        // without a judgement the test fails instead of spinning.
        long deadline = System.currentTimeMillis() + 10_000;
        while (score.equals(text(game, R.id.text_score))) {
            assertTrue("pair not judged", System.currentTimeMillis() < deadline);
            // The short real sleep lets wall time pass between tasks, which the card-time test
            // shows the judgement waits on.
            Thread.sleep(1);
            // One task at a time, since idling would never end while the clock keeps reposting
            // itself.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** Runs a few of the main looper's due tasks, the game's clock among them while it runs. */
    private static void tick() {
        // At most ten tasks, stopping early once nothing is due.
        for (int i = 0; i < 10 && !shadowOf(Looper.getMainLooper()).isIdle(); i++)
            shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /**
     * Plays one miss, then every pair, with the clock moved on by elapsedMs before the last
     * match; returns the intent that the game started.
     */
    private static Intent play(ActivityController<? extends Activity> controller, long elapsedMs)
            throws InterruptedException {
        Activity game = controller.get();
        List<List<Button>> pairs = pairs(game);
        // The opening miss uses the first cards of two different pairs, so tries end at pairs + 1
        // and the score at one miss below the match total, as in 3 × 100 − 10 = 290 on easy.
        turn(game, pairs.get(0).get(0), pairs.get(1).get(0));
        for (int i = 0; i < pairs.size(); i++) {
            assertNull(shadowOf(game).getNextStartedActivity());
            // The clock moves only before the last match, so the time and bonus on the result come
            // from elapsedMs alone.
            if (i == pairs.size() - 1) ShadowSystemClock.advanceBy(Duration.ofMillis(elapsedMs));
            turn(game, pairs.get(i).get(0), pairs.get(i).get(1));
        }
        // Pausing stops the clock before the finished game is checked and its started intent read.
        controller.pause();
        assertTrue(game.isFinishing());
        return shadowOf(game).getNextStartedActivity();
    }

    private static void assertResult(Intent result, int tries, int score, String time, int bonus, int level) {
        assertEquals(ZMemoryGameResult.class.getName(), result.getComponent().getClassName());
        assertEquals(tries, result.getIntExtra("tries", -1));
        assertEquals(score, result.getIntExtra("score", -1));
        assertEquals(time, result.getStringExtra("game_time"));
        assertEquals(bonus, result.getIntExtra("time_bonus", -1));
        assertEquals(level, result.getIntExtra("difficulty_level", -1));
    }

    @Test
    public void playMenuOpensTheThreeGames() {
        PlayMain menu = Robolectric.buildActivity(PlayMain.class).setup().get();
        int[] buttons = {R.id.Main_button_easy, R.id.Main_button_medium, R.id.Main_button_hard};
        Class<?>[] games = {ZManagerEasy.class, ZManagerMedium.class, ZManagerHard.class};
        for (int i = 0; i < 3; i++) {
            menu.findViewById(buttons[i]).performClick();
            assertEquals(games[i].getName(),
                    shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void easyGameDealsThreePairsAndScoresMatchesAndMisses() throws Exception {
        ActivityController<ZManagerEasy> controller = open(ZManagerEasy.class);
        ZManagerEasy game = controller.get();
        List<List<Button>> pairs = pairs(game);
        // Easy deals three values, each on exactly two cards.
        assertEquals(3, pairs.size());
        for (List<Button> pair : pairs) assertEquals(2, pair.size());
        assertEquals("Tries: 0", text(game, R.id.text_tries));
        assertEquals("Score: 0", text(game, R.id.text_score));
        // One task lets the clock draw its first value.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("Time: 00:00", text(game, R.id.text_time));

        // A miss turns both cards back and costs 10.
        Button a = pairs.get(0).get(0), b = pairs.get(1).get(0);
        turn(game, a, b);
        assertEquals("Tries: 1", text(game, R.id.text_tries));
        assertEquals("Score: -10", text(game, R.id.text_score));
        // Both missed cards show the same back drawable again.
        assertSame(a.getBackground(), b.getBackground());
        assertEquals(View.VISIBLE, a.getVisibility());

        // A match removes both cards and earns 100.
        turn(game, pairs.get(0).get(0), pairs.get(0).get(1));
        assertEquals("Score: 90", text(game, R.id.text_score));
        assertEquals(View.INVISIBLE, pairs.get(0).get(1).getVisibility());
        assertEquals("Tries: 2", text(game, R.id.text_tries));
        // Pausing stops the clock before the test ends.
        controller.pause();
    }

    @Test
    public void easyGameEndsAtTheThirdMatchWithTheTimeBonus() throws Exception {
        // 40 s gives 250 - sqrt(40000) = 50.
        assertResult(play(open(ZManagerEasy.class), 40_000), 4, 290, "00:40", 50, 1);
    }

    @Test
    public void easyGameGivesNoBonusAfterTheFirstMinute() throws Exception {
        // At exactly one minute the bonus is already 0.
        assertResult(play(open(ZManagerEasy.class), 60_000), 4, 290, "01:00", 0, 1);
    }

    @Test
    public void mediumGameEndsAtTheSixthMatchAndItsResultNamesMedium() throws Exception {
        ActivityController<ZManagerMedium> controller = open(ZManagerMedium.class);
        assertEquals(6, pairs(controller.get()).size());
        Intent result = play(controller, 40_000);
        // Medium counts 200 a match and 40 a miss: 6 × 200 − 40 = 1160, with 7 tries and the same
        // 50 bonus at 40 s as easy.
        assertResult(result, 7, 6 * 200 - 40, "00:40", 50, 2);

        // The game's own result intent is handed to the result screen, which names the level and
        // replays it.
        ZMemoryGameResult screen = Robolectric.buildActivity(ZMemoryGameResult.class, result).setup().get();
        assertEquals("Medium", text(screen, R.id.score_text_difficulty));
        screen.findViewById(R.id.score_button_replay).performClick();
        assertEquals(ZManagerMedium.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hardGameEndsAtTheTenthMatchWithItsTwoMinuteBonus() throws Exception {
        ActivityController<ZManagerHard> controller = open(ZManagerHard.class);
        // Hard deals ten pairs, so its match total is 10 × 300 before the 50 for the one miss.
        assertEquals(10, pairs(controller.get()).size());
        // 90 s gives 500 - sqrt(90000) = 200.
        assertResult(play(controller, 90_000), 11, 10 * 300 - 50, "01:30", 200, 3);
    }

    @Test
    public void theClockGoesOnAfterAPauseAndResumeAndCountsEachPeriodOnce() {
        for (Class<? extends Activity> level : Arrays.asList(ZManagerEasy.class, ZManagerMedium.class, ZManagerHard.class)) {
            ActivityController<? extends Activity> controller = open(level);
            // Five seconds are shown before the pause and five more after the resume.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
            tick();
            controller.pause().resume();
            tick();
            ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
            tick();
            // Ten seconds in all: a clock restarted by the resume would show 00:05, and one
            // counting the first period twice would show 00:15.
            assertEquals(level.getName(), "Time: 00:10", text(controller.get(), R.id.text_time));
            controller.pause();
        }
    }

    @Test
    public void resultShowsTheGameAndReplaysOrCloses() {
        Intent intent = new Intent(context, ZMemoryGameResult.class)
                .putExtra("tries", 4).putExtra("score", 290).putExtra("game_time", "00:40")
                .putExtra("time_bonus", 50).putExtra("difficulty_level", 1);
        ZMemoryGameResult screen = Robolectric.buildActivity(ZMemoryGameResult.class, intent).setup().get();
        assertEquals("4", text(screen, R.id.score_text_tries));
        assertEquals("290", text(screen, R.id.score_text_score));
        assertEquals("00:40", text(screen, R.id.score_text_time));
        assertEquals("50", text(screen, R.id.score_text_bonus));
        // The total is the score plus the bonus: 290 + 50 = 340.
        assertEquals("340", text(screen, R.id.score_text_total));
        assertEquals("Easy", text(screen, R.id.score_text_difficulty));
        screen.findViewById(R.id.score_button_replay).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(ZManagerEasy.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // The same intent is reused with level 3 to check the hard label and the menu button.
        intent.putExtra("difficulty_level", 3);
        screen = Robolectric.buildActivity(ZMemoryGameResult.class, intent).setup().get();
        assertEquals("Hard", text(screen, R.id.score_text_difficulty));
        // The menu button closes the result without starting another screen.
        screen.findViewById(R.id.score_button_menu).performClick();
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aSecondTapOnTheSameCardAndTapsOnAPendingPairCountNoTry() throws Exception {
        ActivityController<ZManagerEasy> controller = open(ZManagerEasy.class);
        ZManagerEasy game = controller.get();
        List<List<Button>> pairs = pairs(game);
        Button first = pairs.get(0).get(0);
        first.performClick();
        // A second tap on the same face-up card is not taken as the pair's second card, so no try
        // is counted.
        first.performClick();
        assertEquals("Tries: 0", text(game, R.id.text_tries));

        // While a pair waits to be judged, a third card stays face down.
        Button third = pairs.get(2).get(0);
        Object back = third.getBackground();
        turn(game, pairs.get(0).get(0), pairs.get(1).get(0));
        assertEquals("Tries: 1", text(game, R.id.text_tries));
        String score = text(game, R.id.text_score);
        // These two taps turn up a matching pair and count as the second try; the third card
        // tapped while they wait must stay face down.
        pairs.get(1).get(0).performClick();
        pairs.get(1).get(1).performClick();
        third.performClick();
        assertSame(back, third.getBackground());
        assertEquals("Tries: 2", text(game, R.id.text_tries));
        // The pending pair is judged before the pause, so the game is left with no waiting step.
        awaitJudging(game, score);
        controller.pause();
    }

    @Test
    public void aCardTimeOfTwoSecondsKeepsATurnedPairUpForTwoSeconds() throws Exception {
        // A two-second card time overrides the short time set in setUp.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("returntimes_settings", 2000).commit();
        ActivityController<ZManagerEasy> controller = open(ZManagerEasy.class);
        ZManagerEasy game = controller.get();
        List<List<Button>> pairs = pairs(game);
        Button a = pairs.get(0).get(0), b = pairs.get(1).get(0);
        long start = System.currentTimeMillis();
        a.performClick();
        b.performClick();
        // After 1.5 real seconds, running a few tasks must still leave the pair unjudged and card
        // a face up.
        Thread.sleep(1500);
        for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("Score: 0", text(game, R.id.text_score));
        assertNotEquals(R.drawable.back_easy_whitenn_crop, shadowOf(a.getBackground()).getCreatedFromResId());
        awaitJudging(game, "Score: 0");
        // The judgement arrives no sooner than two real seconds after the first tap.
        assertTrue(System.currentTimeMillis() - start >= 2000);
        // Once judged, the missed card shows the easy back drawable again.
        assertEquals(R.drawable.back_easy_whitenn_crop, shadowOf(a.getBackground()).getCreatedFromResId());
        controller.pause();
    }

    @Test
    public void onlineTheInterstitialIsShownBeforeTheResultAndOfflineTheResultOpensAtOnce() throws Exception {
        ActivityController<ZManagerEasy> online = open(ZManagerEasy.class);
        assertEquals(View.VISIBLE, online.get().findViewById(R.id.adView).getVisibility());
        // The game keeps its full-screen ad in a private field; online it has loaded by the time
        // the test reads it.
        com.google.android.gms.ads.InterstitialAd ad = ReflectionHelpers.getField(online.get(), "interstitialAd");
        assertTrue(ad.isLoaded());
        // With no time passed, the easy game gives the full 250 bonus.
        assertResult(play(online, 0), 4, 290, "00:00", 250, 1);
        // A loaded interstitial no longer reports loaded after being shown, which is how the test
        // sees it was shown before the result.
        assertFalse("the loaded ad was shown", ad.isLoaded());

        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityController<ZManagerEasy> offline = open(ZManagerEasy.class);
        assertEquals(View.GONE, offline.get().findViewById(R.id.adView).getVisibility());
        // Offline the game creates no interstitial at all, and the result still opens.
        assertNull(ReflectionHelpers.getField(offline.get(), "interstitialAd"));
        assertResult(play(offline, 0), 4, 290, "00:00", 250, 1);
    }
}
