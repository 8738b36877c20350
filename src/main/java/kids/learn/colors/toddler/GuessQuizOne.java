/*
 * Runs a color quiz in which each question shows four picture buttons from one asset folder and
 * asks for one color, in text and optionally in speech, ending after eight correct taps with a
 * score dialog. onCreate restores or resets the counters and calls loadLevel, which lists the
 * folder's PNG names, queues seven distinct ones and calls nextQuestion to build the buttons.
 * buttonClickListener compares the tapped button's color with the asked one and, on a hit, waits
 * two seconds and loads the next level. Sound effects go through playSound and stopSound, which
 * keep one MediaPlayer and track audio focus in audioFocusState.
 */
package kids.learn.colors.toddler;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class GuessQuizOne extends Activity implements TextToSpeech.OnInitListener {

    /**
     * Constant names must match the text after the hyphen in each asset file name exactly, because
     * ColorName.valueOf on that text throws IllegalArgumentException for any other spelling.
     */
    private enum ColorName {Blue, Green, Orange, Pink, Purple, Red, Yellow} // 7

    /**
     * Index 0 is the correct-answer sound and index 1 the wrong-answer sound; soundIndex picks
     * between them.
     */
    private static final Integer[] sounds = {
            R.raw.correctanswerbellandapplauseversion1,
            R.raw.wronganswerfallversion3,
    };
    /**
     * Last sound index chosen by a tap, kept so the focus listener can replay it on
     * AUDIOFOCUS_GAIN.
     */
    private int soundIndex;
    private Dialog resultDialog;
    /**
     * Level to load next, not a count of questions shown: loadLevel maps it to an asset folder and
     * then increments it, so starting at 1 the first question comes from level 1 and the counter
     * then reads 2.
     */
    int questionNumber; // Sorunun sayısı
    /**
     * Names for the current level, filled with seven distinct entries by loadLevel; nextQuestion
     * takes from the front with remove(0), which throws on an empty list.
     */
    private List<String> roundQueue; // Yuvarlak kuyruk
    /**
     * Reaching 8 ends the quiz.
     */
    private int correctCount;
    /**
     * Counts every tap, right or wrong, and is the divisor of the final percentage.
     */
    private int guessCount;
    /**
     * Rows of buttons to fill; with two columns per row, the value 2 set in onCreate gives four
     * choices.
     */
    private int rowCount;
    /**
     * Full asset name, in Category-Color form, of the picture being asked about.
     */
    private String currentItem; // Şu anki nesne
    // Resimlerin ismi
    private List<String> pictureNames;
    private Animation shakeAnimation; // Yanlış Cevap Animasyon yükle
    private Random random; // Rasgele sayı üretimi
    private Handler handler; // 2 saniyelik gecikme (cevap olumlu 2 sn sonra sonraki soru)
    private Locale locale; // Devam eden dil ayarı için kullanılır
    /**
     * loadLevel clears this and puts exactly one folder name per level.
     */
    private Map<String, Boolean> enabledCategories; // Seçenekler
    /**
     * Maps a button id, as a string, to the color name of the picture on that button; nextQuestion
     * rebuilds it for every question.
     */
    private Map<String, String> buttonAnswers;
    private TextToSpeech tts;

    private TextView questionTextView;
    private TableLayout buttonTable;
    private TextView answerTextView;
    private String questionSpeech;
    /**
     * Preference flag that gates both the sound effects and the spoken question.
     */
    private boolean transitionSound;

    // Button resmi boyutu
    private int buttonWidth = 160;
    private int buttonHeight = 160;

    /**
     * Set only by onInit after the engine starts with an available language; until then questions
     * are shown but not spoken.
     */
    private boolean ttsReady = false;
    private AudioManager audioManager = null;
    private MediaPlayer mediaPlayer = null;
    private InterstitialAd interstitialAd;
    private int finalScore = 0;
    private String resultMessage = "";

    /**
     * Int constants used as the states of audioFocusState: IDLE after focus is given back, FOCUSED
     * after a granted request.
     */
    static final class AudioFocusState {
        public static final int IDLE = 1;
        public static final int PAUSED = 2;
        public static final int FOCUSED = 3;

        private static final int[] VALUES = {
                IDLE,
                PAUSED,
                FOCUSED
        };

        protected AudioFocusState() {
        }
    }

    private int audioFocusState = AudioFocusState.IDLE;

    /**
     * Returns the part after the first hyphen with underscores turned into spaces, e.g. Car-Red
     * gives Red; a name without a hyphen comes back whole because indexOf returns -1.
     */
    private static String extractColorName(String name) {
        final int hyphen = name.indexOf('-');
        return name.substring(hyphen + 1).replace('_', ' ');
    }

    /**
     * Loads a new interstitial only when none is loading or loaded, so repeated calls do not stack
     * requests; it dereferences interstitialAd, which exists only when onCreate found the device
     * online.
     */
    private void requestInterstitial() {
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Replaces the picture list with one level's folder and shows its first question. Levels 1 to
     * 6 each map to their own folder, and any other number, including 7 and above, maps to
     * KarmaThird.
     */
    private void loadLevel(int pLevel) {
        AssetManager cAssets = getAssets();
        pictureNames.clear();
        enabledCategories.clear();

        switch (pLevel) {
            case 1:
                enabledCategories.put("Pencil", true);
                break;
            case 2:
                enabledCategories.put("Umbrella", true);
                break;
            case 3:
                enabledCategories.put("Car", true);
                break;
            case 4:
                enabledCategories.put("Star", true);
                break;
            case 5:
                enabledCategories.put("Karma", true);
                break;
            case 6:
                enabledCategories.put("KarmaSecond", true);
                break;
            default:
                enabledCategories.put("KarmaThird", true);
                break;
        }
        // A failed listing is ignored and leaves pictureNames empty, in which case
        // random.nextInt(0) below throws IllegalArgumentException.
        try {
            for (String category : enabledCategories.keySet()) {
                if (enabledCategories.get(category)) {
                    String[] paths = cAssets.list(category);
                    for (String path : paths) {
                        pictureNames.add(path.replace(".png", ""));
                    }
                }
            }
        } catch (IOException exception) {
        }
        roundQueue.clear();
        int listsize = pictureNames.size();
        int counter = 1;
        // Draws random names and skips repeats until seven distinct ones are queued, so the loop
        // ends only if the folder holds at least seven different files.
        while (counter <= 7) {
            int pick = random.nextInt(listsize);
            String element = pictureNames.get(pick);
            if (!roundQueue.contains(element)) {
                roundQueue.add(element);
                counter++;
            }
        }
        // Advanced before the question is shown so the next loadLevel call reads the following
        // level.
        ++questionNumber;
        nextQuestion();
    }

    /**
     * Builds a non-cancelable result dialog, so the player must pick one of its two buttons to
     * leave it.
     */
    private void showResultDialog(String pResultMessage, int pFinalScore) {
        resultDialog = new Dialog(GuessQuizOne.this);
        resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        resultDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        resultDialog.setCancelable(false);
        resultDialog.setContentView(R.layout.adialog_quizresult);
        resultDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        ImageView resultImageView = resultDialog.getWindow().findViewById(R.id.imageView_quizResult);
        // Picture bands are 70 and above, below 45, and 45 to 69; e.g. 10 guesses give 800 / 10 =
        // 80 and the first picture.
        if (pFinalScore >= 70) {
            resultImageView.setBackgroundResource(R.drawable.ic_quiz_result1);
        } else if (pFinalScore < 45) {
            resultImageView.setBackgroundResource(R.drawable.ic_quiz_result3);
        } else {
            resultImageView.setBackgroundResource(R.drawable.ic_quiz_result2);
        }

        TextView tvQuizResult = resultDialog.getWindow().findViewById(R.id.tvQuizResult);
        tvQuizResult.setText(pResultMessage);

        // The btnNo button closes the dialog and ends the quiz activity.
        Button bOK = resultDialog.getWindow().findViewById(R.id.btnNo);
        bOK.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                resultDialog.dismiss();
                finish();
            }
        });

        // The btnYes button restarts: resetProgress sets questionNumber to 1, so loadLevel loads
        // level 1 again.
        Button bCancel = resultDialog.getWindow().findViewById(R.id.btnYes);
        bCancel.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                resetProgress();
                loadLevel(questionNumber);
                resultDialog.dismiss();
            }
        });
        resultDialog.show();
    }

    private TableRow getRow(int row) {
        return (TableRow) buttonTable.getChildAt(row);
    }

    // quiz'i sıfırla
    private void resetProgress() {
        correctCount = 0;
        guessCount = 0;
        questionNumber = 1;
    }

    /**
     * Shows the next queued item: sets the question text, lays out four buttons from other
     * pictures of the level, then puts the asked picture on one random button and maps that button
     * to its color.
     */
    final void nextQuestion() {
        currentItem = roundQueue.remove(0);
        answerTextView.setText("");

        // '-' işaretinden önceki kısım kategori klasörüdür
        String category = currentItem.substring(0, currentItem.indexOf('-'));

        AssetManager cRndAssets = getAssets();

        // display correct question for the picture
        ColorName currentColorName = ColorName.valueOf(extractColorName(currentItem));
        String cQuestion;
        switch (currentColorName) {
            case Blue:
                cQuestion = getString(R.string.BlueOuestion);
                break;
            case Green:
                cQuestion = getString(R.string.GreenOuestion);
                break;
            case Orange:
                cQuestion = getString(R.string.OrangeOuestion);
                break;
            case Pink:
                cQuestion = getString(R.string.PinkOuestion);
                break;
            case Purple:
                cQuestion = getString(R.string.PurpleOuestion);
                break;
            case Red:
                cQuestion = getString(R.string.RedOuestion);
                break;
            case Yellow:
                cQuestion = getString(R.string.YellowOuestion);
                break;
            default:
                cQuestion = "Renk Sorusu bulunamadi. Error!";
        }
        questionSpeech = cQuestion;
        questionTextView.setText(cQuestion);

        // Empties every row before new buttons are inflated, so buttons from the previous question
        // do not remain.
        for (int row = 0; row < buttonTable.getChildCount(); row++)
            ((TableRow) buttonTable.getChildAt(row)).removeAllViews();

        // Shuffle, then move the current item to the end, so the first four entries used for
        // buttons are other pictures whenever the list holds more than four; e.g. with eight names
        // the asked one sits at index 7 and indexes 0 to 3 fill the buttons.
        Collections.shuffle(pictureNames);
        int index = pictureNames.indexOf(currentItem); // Get index of currentItem
        pictureNames.add(pictureNames.remove(index)); // move to the end
        buttonAnswers.clear();

        LayoutInflater cInflater =
                (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Ids start at 1 and grow only when a picture loads, so each mapped button has a distinct
        // id.
        int nextButtonId = 1;

        // Quiz için düğme ekle
        for (int row = 0; row < rowCount; row++) {
            TableRow currentTableRow = getRow(row);
            for (int column = 0; column < 2; column++) {
                assert cInflater != null;

                ImageButton newguessButton = (ImageButton) cInflater.inflate(
                        R.layout.guess_button, null);

                // Row-major index: row 1, column 0 reads entry 2.
                String fileName = pictureNames.get((row * 2) + column);
                String fileCategory = fileName.substring(0, fileName.indexOf('-'));

                try {
                    InputStream stream = cRndAssets.open(fileCategory + "/" + fileName
                            + ".png");
                    Drawable cloneDrawable = Drawable.createFromStream(stream, fileName);
                    stream.close();

                    newguessButton.setId(nextButtonId);
                    newguessButton.setBackgroundDrawable(cloneDrawable);

                    TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(
                            buttonWidth, buttonHeight);
                    newguessButton.setLayoutParams(layoutParams);
                    newguessButton.setPadding(20, 20, 20, 20);

                    // düğme tipi eşle
                    buttonAnswers.put(String.valueOf(nextButtonId), extractColorName(fileName));
                    nextButtonId++;
                } catch (IOException exception) {
                }

                newguessButton.setOnClickListener(buttonClickListener);
                currentTableRow.addView(newguessButton); // Add button to screen
            }
        }

        // rasgele konum için geçerli nesnesini ekle
        try {
            // Picks one of the four buttons already added and overwrites its picture and its
            // answer entry; e.g. row 1, column 1 is the button with id 4 when all pictures loaded.
            int row = random.nextInt(rowCount);
            int column = random.nextInt(2); // Sutun secimi yapalım 0 veya 1
            TableRow pickcurrentTableRow = getRow(row);
            InputStream stream = cRndAssets.open(category + "/" + currentItem
                    + ".png");
            Drawable cloneDrawable = Drawable.createFromStream(stream,
                    currentItem);
            stream.close();
            pickcurrentTableRow.getChildAt(column).setBackgroundDrawable(cloneDrawable);

            int correctButtonId = pickcurrentTableRow.getChildAt(column).getId();
            buttonAnswers.remove(String.valueOf(correctButtonId));
            buttonAnswers.put(String.valueOf(correctButtonId), extractColorName(currentItem));
        } catch (IOException exception) {
        }

        // QUEUE_FLUSH drops any speech still playing, so only the newest question is heard.
        if ((transitionSound) && (questionSpeech != null) && (questionSpeech.length() > 0) && ttsReady) {
            tts.speak(questionSpeech, TextToSpeech.QUEUE_FLUSH, null);
        }
    }


    // resim düğmesi için Click Dinleyicisi
    private final View.OnClickListener buttonClickListener = new View.OnClickListener() {
        // Scores one tap: any sound still playing is released first, the tap is counted, and the
        // button's mapped color is compared with the asked one.
        @Override
        public void onClick(View v) {

            ImageButton guessButton = (ImageButton) v;
            stopSound();

            String buttonId = String.valueOf(guessButton.getId());
            String answer = buttonAnswers.get(buttonId);
            String currentColor = extractColorName(currentItem);
            ++guessCount;

            String cMessage;
            ColorName currentColorName = ColorName.valueOf(extractColorName(currentItem));
            switch (currentColorName) {
                case Blue:
                    cMessage = getString(R.string.Blue);
                    break;
                case Green:
                    cMessage = getString(R.string.Green);
                    break;
                case Orange:
                    cMessage = getString(R.string.Orange);
                    break;
                case Pink:
                    cMessage = getString(R.string.Pink);
                    break;
                case Purple:
                    cMessage = getString(R.string.Purple);
                    break;
                case Red:
                    cMessage = getString(R.string.Red);
                    break;
                case Yellow:
                    cMessage = getString(R.string.Yellow);
                    break;
                default:
                    cMessage = "Renk bulunamadi. Error!";
            }
            // Cevap doğru ise aksi yanlıştır
            if (answer.equals(currentColor)) { // eğer cevap doğru ise
                soundIndex = 0; // alkış sesi çal
                if (transitionSound) {
                    playSound(soundIndex);
                }
                ++correctCount; // doğru cevap sayisini arttiralim

                answerTextView.setText(cMessage);
                answerTextView.setTextColor(
                        getResources().getColor(R.color.correct_answer));

                // tüm düğmeleri devre dışı bırak
                for (int row = 0; row < buttonTable.getChildCount(); row++) {
                    TableRow pickcurrentTableRow = (TableRow) buttonTable.getChildAt(row);
                    for (int column = 0; column < pickcurrentTableRow.getChildCount(); column++)
                        pickcurrentTableRow.getChildAt(column).setEnabled(false);
                }

                // With eight correct answers the percentage is 800 / guessCount, e.g. 10 guesses
                // print 80.00% and score 80; the int cast truncates, so 12 guesses give 66.67 and
                // score 66.
                if (correctCount == 8) {
                    resultMessage = String.format(locale, "%d %s, %.02f%% %s",
                            guessCount, getResources().getString(R.string.guesses),
                            (800 / (double) guessCount), getResources().getString(R.string.correct));
                    finalScore = (int) (800 / (double) guessCount);
                    // When an interstitial is ready it is shown first and its onAdClosed listener
                    // opens the dialog; interstitialAd stays null when the device was offline at
                    // start.
                    if ((interstitialAd != null) && (interstitialAd.isLoaded())) {
                        interstitialAd.show();
                    } else {
                        showResultDialog(resultMessage, finalScore);
                    }
                } else { // soruları yükle
                    // After two seconds loadLevel moves to the next level and already shows a
                    // question; the second nextQuestion call then replaces it with the following
                    // queued item.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            loadLevel(questionNumber);
                            nextQuestion();
                        }
                    }, 2000);  // 2 saniye gecikme
                }
            }
            else {
                // Wrong answers leave the buttons enabled so the player can keep guessing, though
                // each guess lowers the final percentage.
                soundIndex = 1;
                if (transitionSound) {
                    playSound(soundIndex);
                }
                answerTextView.setText(R.string.incorrect_answer);
                answerTextView.setTextColor(
                        getResources().getColor(R.color.incorrect_answer));
                answerTextView.startAnimation(shakeAnimation); // Yanlış cevap
            } // else sonu
        } // onClick sonu
    }; // OnClickListener sonu


    /**
     * Regaining focus replays the sound at soundIndex, a permanent loss releases the player, and a
     * transient loss pauses it and gives focus back.
     */
    private final AudioManager.OnAudioFocusChangeListener audioFocusListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_GAIN:
                            playSound(soundIndex);
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS:
                            stopSound();
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                            if (mediaPlayer != null) {
                                mediaPlayer.pause();
                                abandonAudioFocus();
                            }
                            break;
                    }
                }
            };

    /**
     * Requests focus only when not already held, then plays even if the request is refused. A new
     * MediaPlayer is made only when none exists; otherwise the existing one, which keeps the sound
     * it was created with, is started again, so the click path calls stopSound first to get the
     * requested sound.
     */
    private void playSound(int soundIndex) {
        if (audioFocusState != AudioFocusState.FOCUSED) {
            int result = audioManager.requestAudioFocus(audioFocusListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);

            boolean audioFocusGranted = (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result);
            if (audioFocusGranted) {
                audioFocusState = AudioFocusState.FOCUSED;
            }
        }

        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(getApplicationContext(),
                    sounds[soundIndex]);
            try {
                mediaPlayer.start();
            } catch (IllegalArgumentException illegalArgumentException) {
                illegalArgumentException.printStackTrace();
            } catch (IllegalStateException illegalStateException) {
                illegalStateException.printStackTrace();
            }
        } else {
            try {
                mediaPlayer.start();
            } catch (IllegalArgumentException illegalArgumentException) {
                illegalArgumentException.printStackTrace();
            } catch (IllegalStateException illegalStateException) {
                illegalStateException.printStackTrace();
            }
        }
    }

    /**
     * Stops and releases the player, gives back audio focus and clears the reference so the next
     * playSound creates a fresh player; does nothing when no player exists.
     */
    private void stopSound() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            abandonAudioFocus();
            mediaPlayer = null;
        }
    }

    /**
     * State returns to IDLE only if the abandon call is granted; otherwise it stays FOCUSED and
     * the next playSound skips its request.
     */
    private void abandonAudioFocus() {
        if (audioFocusState == AudioFocusState.FOCUSED) {
            boolean audioFocusGranted = (AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
                    audioManager.abandonAudioFocus(audioFocusListener));

            if (audioFocusGranted) {
                audioFocusState = AudioFocusState.IDLE;
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleContext.wrap(newBase));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the voice-data check started in onCreate. On a pass a new TextToSpeech
        // replaces the one made there and its onInit sets ttsReady; otherwise the system installer
        // for voice data is opened.
        if (requestCode == 1) {
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                tts = new TextToSpeech(this, this);
            } else {
                Intent installTTS = new Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                startActivity(installTTS);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DisplayMetrics dMetrics = new DisplayMetrics(); // cihaz boyutunu al
        getWindowManager().getDefaultDisplay().getMetrics(dMetrics);

        float density = dMetrics.density;
        // Compound assignment casts back to int, truncating: 160 dp at density 1.5 gives 240 px,
        // at 2.625 gives 420.
        buttonHeight *= density;
        buttonWidth *= density;

        SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(this);
        // Language defaults to en; the same locale later sets the speech language and formats the
        // result text.
        String lang = preferences.getString("language_settings", "en");
        locale = new Locale(lang);
        transitionSound = preferences.getBoolean("transitionsound_settings", true);
        setContentView(R.layout.guess_quiz_one);

        // The lists, random and handler must exist before loadLevel runs below, because it fills
        // the lists and calls nextQuestion.
        pictureNames = new ArrayList<String>();
        roundQueue = new ArrayList<String>();
        enabledCategories = new HashMap<String, Boolean>();
        buttonAnswers = new HashMap<String, String>();
        rowCount = 2;
        random = new Random();
        handler = new Handler();

        // soru numarası başlat
        questionNumber = 1;
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.incorrect_shake);
        shakeAnimation.setRepeatCount(3);

        questionTextView = findViewById(R.id.questionNumberTextView);
        buttonTable = findViewById(R.id.buttonTableLayout);
        answerTextView = findViewById(R.id.answerTextView);

        // Speech readiness arrives later through onInit, while the voice-data check reports
        // through onActivityResult with code 1.
        tts = new TextToSpeech(this, this);
        startActivityForResult(new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA), 1);

        // Turkish speech uses a higher pitch and a slower rate.
        if (lang.equals("tr")) {
            tts.setPitch(2.0f);
            tts.setSpeechRate(0.4f);
        }

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Keys index, indel and indey hold the correct count, guess count and level, matching
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            correctCount = savedInstanceState.getInt("index", 0);
            guessCount = savedInstanceState.getInt("indel", 0);
            questionNumber = savedInstanceState.getInt("indey", 1);
        } else
            resetProgress();

        // loadLevel increments questionNumber, so a restored level is loaded again and the counter
        // moves one past it.
        loadLevel(questionNumber); // sonraki question den önce disk den resim yükle

        NetworkChecker networkChecker = new NetworkChecker(getApplicationContext());
        boolean isConnected = networkChecker.isOnline();

        // Ads and the interstitial are set up only when NetworkChecker reports online; offline,
        // interstitialAd stays null.
        if (isConnected) {
            AdView adView = findViewById(R.id.adView);
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            // Geçerli bir Ad birimi kimliği oluşturun ve Ad nesnesini istekte bulunun.
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));

            // sonucu göster ve bir sonraki geçiş reklamını yükle
            interstitialAd.setAdListener(new AdListener() {
                // After the interstitial closes, the result dialog appears and another ad is
                // requested for the next finish.
                @Override
                public void onAdClosed() {
                    showResultDialog(resultMessage, finalScore);
                    requestInterstitial();
                }
            });

            requestInterstitial();
        }
    }

    @Override
    public void onDestroy() {
        // Stops speech and releases the engine and any player before the activity goes away.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }

        stopSound();
        super.onDestroy();
    }

    @Override
    public void onInit(int status) {
        // ttsReady is set only on success and only when the locale's language has data and is
        // supported.
        if (status == TextToSpeech.SUCCESS) {
            int result = tts.setLanguage(locale);

            if (result != TextToSpeech.LANG_MISSING_DATA
                    && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                ttsReady = true; // Ready
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the three counters under the keys read back in onCreate.
        outState.putInt("index", correctCount);
        outState.putInt("indel", guessCount);
        outState.putInt("indey", questionNumber);
    }
}
