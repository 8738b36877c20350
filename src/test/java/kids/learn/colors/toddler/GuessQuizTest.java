/*
 * Robolectric tests that play the colour quiz through its views. SoundAndSpeech.install records
 * every media player the quiz creates, in order, and SoundAndSpeech.open opens the quiz screen.
 * The asked colour is found by comparing the question text with each colour's question string. The
 * right or wrong picture is picked from the quiz's private buttonAnswers map. play answers eight
 * questions and idles the main looper two seconds after each right tap so the next question can
 * come up. It then returns the latest dialog as the result.
 */
package kids.learn.colors.toddler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The colour quiz: questions, right and wrong taps, and the result after eight right answers.
 */
@RunWith(RobolectricTestRunner.class)
public class GuessQuizTest {

    /**
     * asked() can only recognise these names, and each is also the start of a string resource
     * name, so spelling and case must match the resources.
     */
    private static final String[] colours = {"Blue", "Green", "Orange", "Pink", "Purple", "Red", "Yellow"};
    /**
     * Players are kept in creation order: in the first test, index 0 is the wrong-answer sound and
     * index 1 is the right-answer sound.
     */
    private List<ShadowMediaPlayer> players;

    @Before
    public void setUp() {
        players = SoundAndSpeech.install();
    }

    private static GuessQuizOne open() {
        return SoundAndSpeech.open(GuessQuizOne.class);
    }

    private static String text(GuessQuizOne quiz, int id) {
        return ((TextView) quiz.findViewById(id)).getText().toString();
    }

    /** The colour that the question asks for, read from the question's text. */
    private static String asked(GuessQuizOne quiz) {
        for (String colour : colours) {
            // The resource name is the colour followed by "Ouestion", spelled as the resources
            // spell it.
            int question = quiz.getResources().getIdentifier(colour + "Ouestion", "string", quiz.getPackageName());
            if (quiz.getString(question).equals(text(quiz, R.id.questionNumberTextView))) return colour;
        }
        throw new AssertionError("no colour asked: " + text(quiz, R.id.questionNumberTextView));
    }

    private static List<View> pictures(GuessQuizOne quiz) {
        List<View> pictures = new ArrayList<>();
        ViewGroup table = quiz.findViewById(R.id.buttonTableLayout);
        for (int r = 0; r < table.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) table.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) pictures.add(row.getChildAt(c));
        }
        return pictures;
    }

    /** A picture of the asked colour, or with right false one of another colour. */
    static View picture(GuessQuizOne quiz, boolean right) {
        // Keys are picture view ids as strings, and values are the colour each picture shows.
        Map<String, String> answers = ReflectionHelpers.getField(quiz, "buttonAnswers");
        for (View picture : pictures(quiz)) {
            // The first picture whose colour matches the asked colour (or, with right false, whose
            // colour differs) is returned, so repeated calls pick the same picture.
            if (asked(quiz).equals(answers.get(String.valueOf(picture.getId()))) == right) return picture;
        }
        throw new AssertionError("no such picture");
    }

    /** Answers eight questions right after the given number of wrong taps; returns the result dialog. */
    private static Dialog play(GuessQuizOne quiz, int wrongTaps) {
        // Wrong taps come first and each counts as a guess: 2 wrong plus 8 right gives 10 guesses
        // and 8 of 10, that is 80%.
        for (int i = 0; i < wrongTaps; i++) picture(quiz, false).performClick();
        for (int i = 0; i < 8; i++) {
            picture(quiz, true).performClick();
            // Without this idle the pictures stay disabled after a right tap, so the next click
            // would not be taken.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Returns the drawable resource id that the result image's background was created from.
     */
    private static int picture(Dialog dialog) {
        View image = dialog.findViewById(R.id.imageView_quizResult);
        return shadowOf(image.getBackground()).getCreatedFromResId();
    }

    @Test
    public void aWrongTapShakesIncorrectAndARightTapShowsTheColourThenTheNextQuestion() {
        GuessQuizOne quiz = open();
        assertEquals(4, pictures(quiz).size());
        String colour = asked(quiz);

        // A wrong tap leaves every picture enabled, which the loop below checks, so the child can
        // try again.
        picture(quiz, false).performClick();
        TextView answer = quiz.findViewById(R.id.answerTextView);
        assertEquals("Incorrect, try again!", answer.getText().toString());
        assertEquals(quiz.getColor(R.color.incorrect_answer), answer.getCurrentTextColor());
        assertNotNull(answer.getAnimation());
        assertEquals(R.raw.wronganswerfallversion3, players.get(0).getSourceResId());
        for (View picture : pictures(quiz)) assertTrue(picture.isEnabled());

        picture(quiz, true).performClick();
        assertEquals(colour, answer.getText().toString());
        assertEquals(quiz.getColor(R.color.correct_answer), answer.getCurrentTextColor());
        assertEquals(R.raw.correctanswerbellandapplauseversion1, players.get(1).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
        for (View picture : pictures(quiz)) assertFalse(picture.isEnabled());

        // Two seconds after a right answer the answer text is cleared, the pictures come back, and
        // the new question is spoken aloud.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("", answer.getText().toString());
        for (View picture : pictures(quiz)) assertTrue(picture.isEnabled());
        String question = text(quiz, R.id.questionNumberTextView);
        assertEquals(question, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }

    @Test
    public void afterEightRightAnswersTheResultShowsTheScoreAndPlaysAgainOrCloses() {
        GuessQuizOne quiz = open();
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.adView).getVisibility());
        Dialog dialog = play(quiz, 2);
        assertEquals("10 guesses, 80.00% correct",
                ((TextView) dialog.findViewById(R.id.tvQuizResult)).getText().toString());
        assertEquals(R.drawable.ic_quiz_result1, picture(dialog));

        // Yes closes the dialog and starts a new round; asked() throws when no known question is
        // shown, so the next line checks that one is up.
        dialog.findViewById(R.id.btnYes).performClick();
        assertFalse(dialog.isShowing());
        asked(quiz);
        dialog = play(quiz, 0);
        assertEquals("8 guesses, 100.00% correct",
                ((TextView) dialog.findViewById(R.id.tvQuizResult)).getText().toString());
        // No finishes the quiz screen.
        dialog.findViewById(R.id.btnNo).performClick();
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void theResultPictureTellsAMiddlingAndAPoorScoreApart() {
        // 8 of 12 is 66, 8 of 18 is 44.
        assertEquals(R.drawable.ic_quiz_result2, picture(play(open(), 4)));
        // With 8 right of 18 guesses the third and lowest result picture is expected.
        assertEquals(R.drawable.ic_quiz_result3, picture(play(open(), 10)));
    }

    @Test
    public void offlineTheResultComesWithNoAd() {
        // With no active network the quiz hides its banner.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        GuessQuizOne quiz = open();
        assertEquals(View.GONE, quiz.findViewById(R.id.adView).getVisibility());
        // play still asserts the result dialog is showing, so the result does not wait on an ad.
        play(quiz, 0);
    }
}
