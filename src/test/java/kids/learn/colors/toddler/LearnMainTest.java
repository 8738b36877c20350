/*
 * Robolectric tests that tap the colour buttons on the learn screen. SoundAndSpeech.install
 * records each media player the screen creates. A tap changes the label, animates it and speaks
 * the colour at once. The colour's music follows only after a one-second wait on the main looper,
 * so the tests idle the looper to reach it. A second tap or closing the screen inside that second
 * cancels the waiting music.
 */
package kids.learn.colors.toddler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.List;
import java.util.Locale;

/**
 * The learn-colours screen: label, shake, speech and the colour's music.
 */
@RunWith(RobolectricTestRunner.class)
public class LearnMainTest {

    /**
     * Filled in creation order, so its size counts how many tracks have started so far.
     */
    private List<ShadowMediaPlayer> players;

    @Before
    public void setUp() {
        players = SoundAndSpeech.install();
    }

    /**
     * Opens the screen through the shared helper, which also sets up the speech shadow the tests
     * read.
     */
    private static LearnMain open() {
        return SoundAndSpeech.open(LearnMain.class);
    }

    @Test
    public void aTapShowsShakesAndSpeaksTheColourThenPlaysItsMusicWithAudioFocus() {
        LearnMain learn = open();
        learn.findViewById(R.id.Button03).performClick();
        TextView label = learn.findViewById(R.id.color_names);
        assertEquals("Yellow", label.getText().toString());
        assertEquals(R.drawable.button_yellow, shadowOf(label.getBackground()).getCreatedFromResId());
        assertNotNull(label.getAnimation());
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals("Yellow", shadowOf(tts).getLastSpokenText());
        // No player exists right after the tap, so the music has not started yet.
        assertEquals(0, players.size());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second later exactly one track has been created for the yellow button.
        assertEquals(1, players.size());
        assertEquals(R.raw.music_three, players.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        AudioManager audio = learn.getSystemService(AudioManager.class);
        // Audio focus is requested with the screen's own focusListener, so a change in focus can
        // reach this screen.
        assertSame(learn.focusListener, shadowOf(audio).getLastAudioFocusRequest().listener);

        // The next tap stops the first track before its own starts.
        learn.findViewById(R.id.Button011).performClick();
        // The first track has reached END, that is released, before the white tap's own music is
        // created.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertEquals("White", label.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(R.raw.music_one, players.get(1).getSourceResId());
    }

    @Test
    public void aSecondTapWithinTheSecondOrClosingTheScreenCancelsThePendingMusic() {
        ActivityController<LearnMain> screen = Robolectric.buildActivity(LearnMain.class).setup();
        screen.get().findViewById(R.id.Button03).performClick();
        // The second tap comes 500 ms after the first. At 600 ms after the second tap, 1100 ms
        // have passed since the first and still no track has started, so the first wait was
        // cancelled. At 1000 ms after the second tap, music_two starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        screen.get().findViewById(R.id.Button02).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(0, players.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(R.raw.music_two, players.get(0).getSourceResId());

        screen.get().findViewById(R.id.Button04).performClick();
        // The screen is destroyed inside the second after the last tap, so its waiting music never
        // starts and the count stays at one.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, players.size());
    }

    @Test
    public void withSoundOffOnlyTheLabelChanges() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("transitionsound_settings", false).commit();
        LearnMain learn = open();
        learn.findViewById(R.id.Button02).performClick();
        assertEquals("Red", ((TextView) learn.findViewById(R.id.color_names)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // With sound off nothing is spoken, even after two seconds.
        assertNull(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        assertEquals(0, players.size());
    }

    @Test
    public void afterTurkishIsChosenTheScreenShowsAndSpeaksTurkish() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("language_settings", "tr").commit();
        LearnMain learn = open();
        learn.findViewById(R.id.Button02).performClick();
        assertEquals("Kırmızı", ((TextView) learn.findViewById(R.id.color_names)).getText().toString());
        // The button texts switch to Turkish as well as the label.
        assertEquals("Kırmızı", ((TextView) learn.findViewById(R.id.Button012)).getText().toString());
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals("Kırmızı", shadowOf(tts).getLastSpokenText());
        // The speech engine's language is set to the stored Turkish locale, not only the spoken
        // text.
        assertEquals(new Locale("tr"), shadowOf(tts).getCurrentLanguage());
        // Lets the waiting music run before the test ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
