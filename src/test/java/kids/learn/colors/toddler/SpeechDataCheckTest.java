/*
 * Opens each screen through the main menu's button, answers its speech-data check first with a
 * failure and then with a pass, and fires the new engine's init by hand so that taps can speak.
 * The helper asserts the check request, the installer launch and that passing replaces the engine.
 * The test then taps on each screen and compares what the newest engine last spoke.
 */
package kids.learn.colors.toddler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;

/**
 * The speech-data check of the learn-colours screen and the quiz: a failed check opens the
 * engine's installer, a passed one makes a new engine that speaks.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechDataCheckTest {

    @Before
    public void setUp() {
        // Makes English and Turkish available to every engine the screens create; the returned
        // player list is not needed here.
        SoundAndSpeech.install();
    }

    /** Opens the screen from the main menu's button and answers its check, first failed, then passed. */
    private static <T extends Activity> T openAndAnswerTheCheck(int button, Class<T> screen) {
        Activity main = Robolectric.buildActivity(KidsColor_Main.class).setup().get();
        main.findViewById(button).performClick();
        // Building from the menu's started intent gives the screen whatever extras the button put
        // in it.
        T activity = Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult check = shadow.getNextStartedActivityForResult();
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.intent.getAction());
        assertEquals(1, check.requestCode);

        shadow.receiveResult(check.intent, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL, null);
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadow.getNextStartedActivity().getAction());

        // Read after the failed answer, so the assertion below shows that only the passed answer
        // makes an engine.
        TextToSpeech first = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadow.receiveResult(check.intent, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        TextToSpeech made = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertNotSame(first, made);
        // Robolectric never calls onInit itself, so without this the new engine would stay
        // unready.
        shadowOf(made).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return activity;
    }

    private static String spoken() {
        // Always reads the most recently made engine, which is the current screen's once its check
        // has passed.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    @Test
    public void learnColoursAndTheQuizCheckTheVoiceDataAndInstallOrMakeANewEngine() {
        LearnMain learn = openAndAnswerTheCheck(R.id.Main_button_02, LearnMain.class);
        learn.findViewById(R.id.Button03).performClick();
        assertEquals("Yellow", spoken());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        GuessQuizOne quiz = openAndAnswerTheCheck(R.id.Main_button_04, GuessQuizOne.class);
        GuessQuizTest.picture(quiz, true).performClick();
        // Runs main-looper tasks that the tap posted within two seconds before the spoken text is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(((TextView) quiz.findViewById(R.id.questionNumberTextView)).getText().toString(),
                spoken());
    }
}
