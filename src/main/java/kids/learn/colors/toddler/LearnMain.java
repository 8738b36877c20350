/*
 * Runs a color-learning screen with twelve buttons. Each tap shows a color name in a shaking
 * label. If the transition-sound setting is on, it also speaks the name and, one second later,
 * starts a music track chosen by index. The click handlers, the audio-focus listener and
 * stopPlayback all share the player `mp`, `focusState`, `handler`, `repeatTask` and the
 * `repeating` flag. Every tap calls stopPlayback before setting anything new, so the task still
 * pending from the last tap is cancelled and the old player is released. Speech works only after
 * onInit sets ttsReady, and a banner ad loads only when the network check reports online.
 */
package kids.learn.colors.toddler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.Locale;

/**
 * Also acts as the TextToSpeech init listener, so onInit runs on it once each engine created with
 * `this` finishes starting.
 */
public class LearnMain extends Activity implements TextToSpeech.OnInitListener {

    /**
     * Holds int constants for the focus state. In this class only IDLE and FOCUSED are ever
     * assigned to focusState.
     */
    static final class FocusState {
        public static final int IDLE = 1;
        public static final int PAUSED = 2;
        public static final int FOCUSED = 3;
        private static final int[] VALUES = {IDLE, PAUSED, FOCUSED};

        protected FocusState() {
        }
    }

    /**
     * Text To Speech
     */
    private static final int MY_DATA_CHECK_CODE = 1;
    /**
     * Built in onCreate, and built again in onActivityResult when the voice-data check passes,
     * with this activity as the listener each time. onDestroy stops it and shuts it down.
     */
    private TextToSpeech tts;
    /**
     * Set only in onInit, after a successful start and an accepted language. While it is false,
     * taps still update the label and play music but speak nothing.
     */
    private boolean ttsReady = false;

    /**
     * Handles audio stuffs.
     */
    AudioManager audioManager = null;
    /**
     * Null whenever no track is loaded. The delayed task and the GAIN branch create it.
     * stopPlayback stops it, releases it and sets it back to null. The transient-loss branch only
     * pauses it.
     */
    MediaPlayer mp = null;

    /**
     * Current audio focus state
     */
    int focusState = FocusState.IDLE;

    /**
     * Shows the selected color name
     */
    private TextView colorText;

    /**
     * One Animation instance is shared by every button, so a new tap restarts the shake on the
     * same label.
     */
    private Animation shakeAnimation;

    /*
     * delayed music playback after a button click
     */
    private boolean repeating = false;
    /**
     * Both are replaced on each tap that has the transition sound on. stopPlayback runs before
     * they are replaced, so it cancels the pair stored by the previous tap, which is the one that
     * may still be pending.
     */
    private Handler handler;
    private Runnable repeatTask;

    /**
     * Filled from a string array resource. The handlers read indexes 0 through 10, so the array
     * needs at least eleven entries or a tap throws ArrayIndexOutOfBoundsException.
     */
    private String[] colorNames;
    private String currentColor;
    /**
     * Ten raw tracks indexed by selectedIndex. The handlers store 0 to 9, so every stored index is
     * in range; White stores 0 and the second red button stores 1.
     */
    final static Integer[] musicTracks = {R.raw.music_one, R.raw.music_two, R.raw.music_three,
            R.raw.music_four, R.raw.music_five, R.raw.music_six, R.raw.music_seven, R.raw.music_eight,
            R.raw.music_nine, R.raw.music_ten};
    /**
     * Read when the delayed task runs, not when it is posted. Because every tap cancels the
     * earlier task first, the track always matches the latest tap.
     */
    int selectedIndex;
    /**
     * Read once in onCreate. When it is false, a tap only changes the label: no speech, no handler
     * and no music.
     */
    private boolean transitionSound;

    /*
     * for language
     */
    private Locale locale;

    /**
     * This listener is called when the audio focus has changed. If gained,
     * create the media player and start playback. If lost, stop and release the media player,
     * or pause it when the loss is transient.
     */
    final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {

        // Handles focus changes. GAIN requests focus again if it is not marked as held and starts
        // the player, building one from selectedIndex when it is null. LOSS hands everything to
        // stopPlayback, and a transient loss pauses. The suppression covers the stream-based
        // requestAudioFocus overload, which is deprecated from API 26.
        @SuppressWarnings("deprecation")
        @Override
        public final void onAudioFocusChange(int focusChange) {

            switch (focusChange) {

                case AudioManager.AUDIOFOCUS_GAIN:
                    // resume playback
                    boolean audioFocusRequested;
                    // focusState changes only when the request is granted. The player below is
                    // started whether or not the grant came.
                    if (focusState != FocusState.FOCUSED) {
                        final int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                        audioFocusRequested = AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result;
                        if (audioFocusRequested) {
                            focusState = FocusState.FOCUSED;
                        }
                    }
                    // A null player means stopPlayback has already released it, so a new one is
                    // built. For example, with selectedIndex 4 this loads musicTracks[4], which is
                    // music_five.
                    if (mp == null) {
                        mp = MediaPlayer.create(LearnMain.this, musicTracks[selectedIndex]);
                        try {
                            mp.start();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e1) {
                            e1.printStackTrace();
                        }
                    } else {
                        // Restarts a player that the transient-loss branch paused. Exceptions are
                        // only printed, so a failed start leaves the player and focusState as they
                        // are.
                        try {
                            mp.start();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e1) {
                            e1.printStackTrace();
                        }
                    }
                    break;

                // stopPlayback also cancels any delayed start still pending and abandons focus, so
                // nothing restarts until the next tap or GAIN.
                case AudioManager.AUDIOFOCUS_LOSS:
                    // Lost focus for an unbounded amount of time: stop playback and release media player
                    stopPlayback();
                    break;

                // The player is kept after pause() so the GAIN branch can call start() on it
                // again. Focus is kept too, so that the GAIN arrives when the loss ends.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // Lost focus for a short time, but we have to stop playback. We don't release the media player because playback is likely to resume
                    if (mp != null) {
                        mp.pause();
                    }
                    break;
                // AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK and any other code arrive here and leave the
                // player playing at its current volume.
                default:
                    break;

            }
        }
    };

    /**
     * The base context goes through LocaleContext.wrap before the framework attaches it, so
     * getResources() in onCreate reads from the wrapped context.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleContext.wrap(base));
    }

    /**
     * Called when an activity you launched exits, giving you the requestCode
     * you started it with, the resultCode it returned, and any additional
     * data from it.
     */
    @Override
    protected void onActivityResult(
            int requestCode, int resultCode, Intent data) {
        // This request code comes only from the voice-data check started in onCreate. On a pass, a
        // new engine is stored in tts, and its onInit sets the same locale again.
        if (requestCode == MY_DATA_CHECK_CODE) {
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                //the user has the necessary data - create the TTS
                tts = new TextToSpeech(this, this);
            }
            else {
                //no data - install it now
                Intent installTTSIntent = new Intent();
                // Any other result opens the system voice-data installer with startActivity, which
                // returns no result. tts is not rebuilt here, so speech relies on the engine made
                // in onCreate.
                installTTSIntent.setAction(
                        TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                startActivity(installTTSIntent);
            }
        }
    }

    /**
     * The activity finishes first, and then the pending delayed start is cancelled so no music
     * begins after leaving. A player that is already running is stopped by stopPlayback in
     * onDestroy.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // repeating only becomes true after a handler has been assigned, so this check keeps
        // removeCallbacks away from a null handler before the first transition tap.
        if(repeating)
            handler.removeCallbacks(repeatTask);
    }

    /**
     * on creating the interface
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When a key is missing, the language falls back to "en" and the transition sound to on.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        String language = pref.getString("language_settings", "en");
        // Kept for onInit, which can run after onCreate returns, when the engine finishes
        // starting.
        locale = new Locale(language);
        transitionSound = pref.getBoolean("transitionsound_settings", true);
        setContentView(R.layout.learn_main);
        Resources res = getResources();
        // Initialize the array
        colorNames = res.getStringArray(R.array.color_List);

        // The single label that every button writes its text, background, text color and shake
        // into.
        colorText = findViewById(R.id.color_names);

        /*
         * load shake animation
         */
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.incorrect_shake);
        // A repeat count of 9 means the shake runs ten times in all for each tap.
        shakeAnimation.setRepeatCount(9);

        /*
         * text to speech (tts)
         */
        tts = new TextToSpeech(this, this);
        // The engine is made before the check result is known. The result comes back in
        // onActivityResult under MY_DATA_CHECK_CODE.
        startActivityForResult(new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA), MY_DATA_CHECK_CODE);
        // For "tr", pitch 2.0 is twice normal and rate 0.4 is 40 percent of normal. These settings
        // apply only to the engine made just above, not to one built later in onActivityResult.
        if (language.equals("tr")) {
            tts.setPitch(2.0f);
            tts.setSpeechRate(0.4f);
        }

        /*
         * Button one: Green
         */
        final Button buttonOne = findViewById(R.id.Button01);
        // Green, as a worked tap: stopPlayback clears the old state, the label shows colorNames[0]
        // on button_green in white, and selectedIndex becomes 0. With the sound on, the name is
        // spoken and musicTracks[0] (music_one) starts after 1000 ms.
        buttonOne.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // This must come before selectedIndex and the handler fields change. Otherwise the
                // old pending task would survive, or the new one would be cancelled instead.
                stopPlayback();
                currentColor = colorNames[0];
                colorText.setText(currentColor);
                colorText.startAnimation(shakeAnimation);
                colorText.setBackgroundResource(R.drawable.button_green);
                colorText.setTextColor(getResources().getColor(R.color.white));
                selectedIndex = 0;
                if(transitionSound) {
                    //have tts say the color word
                    if (currentColor != null && currentColor.length() > 0 && ttsReady) {
                        // QUEUE_FLUSH drops any word still being spoken from an earlier tap, so
                        // quick taps only say the latest color.
                        tts.speak(currentColor, TextToSpeech.QUEUE_FLUSH, null);
                    }
                    // The handler is created on the UI thread, so it is bound to the main looper
                    // and the task's run() executes on the UI thread too.
                    handler = new Handler();
                    repeatTask = new Runnable() {
                        public void run() {
                            boolean audioFocusRequested;
                            // This is the same focus request the GAIN branch makes, with
                            // focusListener as the listener, so later focus changes for this
                            // request reach the switch above.
                            if (focusState != FocusState.FOCUSED) {
                                final int result = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                                audioFocusRequested = AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result;
                                if (audioFocusRequested) {
                                    focusState = FocusState.FOCUSED;
                                }
                            }
                            // After stopPlayback at the start of the tap, mp is null here unless a
                            // GAIN callback created a player within the one-second wait.
                            if (mp == null) {
                                mp = MediaPlayer.create(LearnMain.this, musicTracks[selectedIndex]);
                                try {
                                    mp.start();
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                } catch (IllegalStateException e1) {
                                    e1.printStackTrace();
                                }
                            } else {
                                try {
                                    mp.start();
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                } catch (IllegalStateException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }

                    };
                    // The task runs only once, 1000 ms after the tap. repeating stays true from
                    // then on, so every later stopPlayback and onBackPressed cancels through the
                    // stored handler.
                    repeating = true;
                    handler.postDelayed(repeatTask, 1000);
                }
            }
        });

        /*
         * Button two: Red
         */
        final Button buttonTwo = findViewById(R.id.Button02);
        // Red: the label shows colorNames[1] on button_red in white, and after 1000 ms
        // musicTracks[1] (music_two) plays. The second red button further down does the same.
        buttonTwo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                stopPlayback();
                currentColor = colorNames[1];
                colorText.setText(currentColor);
                colorText.startAnimation(shakeAnimation);
                colorText.setBackgroundResource(R.drawable.button_red);
                colorText.setTextColor(getResources().getColor(R.color.white));
                // Set before the handler posts, so the delayed run() reads 1.
                selectedIndex = 1;
                if(transitionSound) {
                    //have tts say the color word
                    if (currentColor != null && currentColor.length() > 0 && ttsReady) {
                        tts.speak(currentColor, TextToSpeech.QUEUE_FLUSH, null);
                    }
                    handler = new Handler();
                    repeatTask = new Runnable() {
                        public void run() {
                            boolean audioFocusRequested;
                            if (focusState != FocusState.FOCUSED) {
                                final int result = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                                audioFocusRequested = AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result;
                                if (audioFocusRequested) {
                                    focusState = FocusState.FOCUSED;
                                }
                            }
                            if (mp == null) {
                                // MediaPlayer.create returns a player that is already prepared, so
                                // start() can follow straight away without prepare().
                                mp = MediaPlayer.create(LearnMain.this, musicTracks[selectedIndex]);
                                try {
                                    mp.start();
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                } catch (IllegalStateException e1) {
                                    e1.printStackTrace();
                                }
                            } else {
                                try {
                                    mp.start();
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                } catch (IllegalStateException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }

                    };
                    repeating = true;
                    handler.postDelayed(repeatTask, 1000);
                }
            }
        });

        /*
         * Button three: Yellow
         */
        final Button buttonThree = findViewById(R.id.Button03);
        // Yellow: the label shows colorNames[2] on button_yellow. It is one of two buttons that
        // use black text instead of white. Track musicTracks[2] (music_three) follows.
        buttonThree.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                stopPlayback();
                currentColor = colorNames[2];
                colorText.setText(currentColor);
                colorText.startAnimation(shakeAnimation);
                colorText.setBackgroundResource(R.drawable.button_yellow);
                colorText.setTextColor(getResources().getColor(R.color.black));
                selectedIndex = 2;
                if(transitionSound) {
                    //have tts say the color word
                    if (currentColor != null && currentColor.length() > 0 && ttsReady) {
                        // Runs only once onInit has accepted the locale. Before that, the tap
                        // still posts the music task.
                        tts.speak(currentColor, TextToSpeech.QUEUE_FLUSH, null);
                    }
                    handler = new Handler();
                    repeatTask = new Runnable() {
                        public void run() {
                            boolean audioFocusRequested;
                            if (focusState != FocusState.FOCUSED) {
                                final int result = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                                audioFocusRequested = AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result;
                                if (audioFocusRequested) {
                                    focusState = FocusState.FOCUSED;
                                }
                            }
                            if (mp == null) {
                                mp = MediaPlayer.create(LearnMain.this, musicTracks[selectedIndex]);
                                try {
                                    mp.start();
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                } catch (IllegalStateException e1) {
                                    e1.printStackTrace();
                                }
                            } else {
                                try {
                                    mp.start();
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                } catch (IllegalStateException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }

                    };
                    repeating = true;
                    handler.postDelayed(repeatTask, 1000);
                }
            }
        });

        /*
         * Button four: Blue
         */
        final Button buttonFour = findViewById(R.id.Button04);
        // Blue: colorNames[3] on button_blue in white text, and musicTracks[3] (music_four) after
        // the delay.
        buttonFour.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                stopPlayback();
                currentColor = colorNames[3];
                colorText.setText(currentColor);
                colorText.startAnimation(shakeAnimation);
                colorText.setBackgroundResource(R.drawable.button_blue);
                colorText.setTextColor(getResources().getColor(R.color.white));
                selectedIndex = 3;
                if(transitionSound) {
                    //have tts say the color word
                    if (currentColor != null && currentColor.length() > 0 && ttsReady) {
                        tts.speak(currentColor, TextToSpeech.QUEUE_FLUSH, null);
                    }
                    handler = new Handler();
                    repeatTask = new Runnable() {
                        public void run() {
                            boolean audioFocusRequested;
                            if (focusState != FocusState.FOCUSED) {
                                final int result = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                                audioFocusRequested = AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result;
                                if (audioFocusRequested) {
                                    focusState = FocusState.FOCUSED;
                                }
                            }
                            // When run() finds a player left over, it restarts that player rather
                            // than loading index 3.
                            if (mp == null) {
                                mp = MediaPlayer.create(LearnMain.this, musicTracks[selectedIndex]);
                                try {
                                    mp.start();
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                } catch (IllegalStateException e1) {
                                    e1.printStackTrace();
                                }
                            } else {
                                try {
                                    mp.start();
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                } catch (IllegalStateException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }

                    };
                    repeating = true;
                    handler.postDelayed(repeatTask, 1000);
                }
            }
        });

        /*
         * Button five: Brown
         */
        final Button buttonFive = findViewById(R.id.Button05);
        // Brown: colorNames[4] on button_brown in white text, and musicTracks[4] (music_five)
        // after the delay.
        buttonFive.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                stopPlayback();
                currentColor = colorNames[4];
                colorText.setText(currentColor);
                colorText.startAnimation(shakeAnimation);
                colorText.setBackgroundResource(R.drawable.button_brown);
                colorText.setTextColor(getResources().getColor(R.color.white));
                selectedIndex = 4;
                if(transitionSound) {
                    //have tts say the color word
                    if (currentColor != null && currentColor.length() > 0 && ttsReady) {
                        tts.speak(currentColor, TextToSpeech.QUEUE_FLUSH, null);
                    }
                    handler = new Handler();
                    repeatTask = new Runnable() {
                        public void run() {
                            boolean audioFocusRequested;
                            if (focusState != FocusState.FOCUSED) {
                                final int result = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                                audioFocusRequested = AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result;
                                if (audioFocusRequested) {
                                    focusState = FocusState.FOCUSED;
                                }
                            }
                            if (mp == null) {
                                mp = MediaPlayer.create(LearnMain.this, musicTracks[selectedIndex]);
                                try {
                                    mp.start();
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                } catch (IllegalStateException e1) {
                                    e1.printStackTrace();
                                }
                            } else {
                                try {
                                    mp.start();
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                } catch (IllegalStateException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }

                    };
                    // The flag is set before posting, so a back press during the one-second wait
                    // finds it true and cancels the task.
                    repeating = true;
                    handler.postDelayed(repeatTask, 1000);
                }
            }
        });

        /*
         * Button six: Gray
         */
        final Button buttonSix = findViewById(R.id.Button06);
        // Gray: colorNames[5] on button_gray in white text, and musicTracks[5] (music_six) after
        // the delay.
        buttonSix.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                stopPlayback();
                currentColor = colorNames[5];
                colorText.setText(currentColor);
                colorText.startAnimation(shakeAnimation);
                colorText.setBackgroundResource(R.drawable.button_gray);
                colorText.setTextColor(getResources().getColor(R.color.white));
                selectedIndex = 5;
                if(transitionSound) {
                    //have tts say the color word
                    if (currentColor != null && currentColor.length() > 0 && ttsReady) {
                        tts.speak(currentColor, TextToSpeech.QUEUE_FLUSH, null);
                    }
                    handler = new Handler();
                    repeatTask = new Runnable() {
                        public void run() {
                            boolean audioFocusRequested;
                            if (focusState != FocusState.FOCUSED) {
                                final int result = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                                audioFocusRequested = AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result;
                                if (audioFocusRequested) {
                                    focusState = FocusState.FOCUSED;
                                }
                            }
                            if (mp == null) {
                                mp = MediaPlayer.create(LearnMain.this, musicTracks[selectedIndex]);
                                try {
                                    mp.start();
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                } catch (IllegalStateException e1) {
                                    e1.printStackTrace();
                                }
                            } else {
                                try {
                                    mp.start();
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                } catch (IllegalStateException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }

                    };
                    repeating = true;
                    // The delay is measured on the main looper's uptime clock, so the one second
                    // may stretch while the device sleeps.
                    handler.postDelayed(repeatTask, 1000);
                }
            }
        });

        /*
         * Button seven: Orange
         */
        final Button buttonSeven = findViewById(R.id.Button07);
        // Orange: colorNames[6] on button_orange in white text, and musicTracks[6] (music_seven)
        // after the delay.
        buttonSeven.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                stopPlayback();
                currentColor = colorNames[6];
                colorText.setText(currentColor);
                colorText.startAnimation(shakeAnimation);
                colorText.setBackgroundResource(R.drawable.button_orange);
                colorText.setTextColor(getResources().getColor(R.color.white));
                selectedIndex = 6;
                if(transitionSound) {
                    //have tts say the color word
                    if (currentColor != null && currentColor.length() > 0 && ttsReady) {
                        tts.speak(currentColor, TextToSpeech.QUEUE_FLUSH, null);
                    }
                    handler = new Handler();
                    repeatTask = new Runnable() {
                        public void run() {
                            boolean audioFocusRequested;
                            if (focusState != FocusState.FOCUSED) {
                                final int result = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                                audioFocusRequested = AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result;
                                if (audioFocusRequested) {
                                    focusState = FocusState.FOCUSED;
                                }
                            }
                            if (mp == null) {
                                mp = MediaPlayer.create(LearnMain.this, musicTracks[selectedIndex]);
                                try {
                                    mp.start();
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                } catch (IllegalStateException e1) {
                                    e1.printStackTrace();
                                }
                            } else {
                                try {
                                    mp.start();
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                } catch (IllegalStateException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }

                    };
                    repeating = true;
                    handler.postDelayed(repeatTask, 1000);
                }
            }
        });

        /*
         * Button eight: Pink
         */
        final Button buttonEight = findViewById(R.id.Button08);
        // Pink: colorNames[7] on button_pink in white text, and musicTracks[7] (music_eight) after
        // the delay.
        buttonEight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                stopPlayback();
                currentColor = colorNames[7];
                colorText.setText(currentColor);
                colorText.startAnimation(shakeAnimation);
                colorText.setBackgroundResource(R.drawable.button_pink);
                colorText.setTextColor(getResources().getColor(R.color.white));
                selectedIndex = 7;
                if(transitionSound) {
                    //have tts say the color word
                    if (currentColor != null && currentColor.length() > 0 && ttsReady) {
                        tts.speak(currentColor, TextToSpeech.QUEUE_FLUSH, null);
                    }
                    handler = new Handler();
                    repeatTask = new Runnable() {
                        public void run() {
                            boolean audioFocusRequested;
                            if (focusState != FocusState.FOCUSED) {
                                final int result = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                                audioFocusRequested = AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result;
                                if (audioFocusRequested) {
                                    focusState = FocusState.FOCUSED;
                                }
                            }
                            if (mp == null) {
                                mp = MediaPlayer.create(LearnMain.this, musicTracks[selectedIndex]);
                                try {
                                    mp.start();
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                } catch (IllegalStateException e1) {
                                    e1.printStackTrace();
                                }
                            } else {
                                try {
                                    mp.start();
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                } catch (IllegalStateException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }

                    };
                    repeating = true;
                    handler.postDelayed(repeatTask, 1000);
                }
            }
        });

        /*
         * Button nine: Purple
         */
        final Button buttonNine = findViewById(R.id.Button09);
        // Purple: colorNames[8] on button_purple in white text, and musicTracks[8] (music_nine)
        // after the delay.
        buttonNine.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                stopPlayback();
                currentColor = colorNames[8];
                colorText.setText(currentColor);
                colorText.startAnimation(shakeAnimation);
                colorText.setBackgroundResource(R.drawable.button_purple);
                colorText.setTextColor(getResources().getColor(R.color.white));
                selectedIndex = 8;
                if(transitionSound) {
                    //have tts say the color word
                    if (currentColor != null && currentColor.length() > 0 && ttsReady) {
                        tts.speak(currentColor, TextToSpeech.QUEUE_FLUSH, null);
                    }
                    handler = new Handler();
                    repeatTask = new Runnable() {
                        public void run() {
                            boolean audioFocusRequested;
                            if (focusState != FocusState.FOCUSED) {
                                final int result = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                                audioFocusRequested = AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result;
                                if (audioFocusRequested) {
                                    focusState = FocusState.FOCUSED;
                                }
                            }
                            if (mp == null) {
                                mp = MediaPlayer.create(LearnMain.this, musicTracks[selectedIndex]);
                                try {
                                    mp.start();
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                } catch (IllegalStateException e1) {
                                    e1.printStackTrace();
                                }
                            } else {
                                try {
                                    mp.start();
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                } catch (IllegalStateException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }

                    };
                    repeating = true;
                    handler.postDelayed(repeatTask, 1000);
                }
            }
        });

        /*
         * Button ten: Black
         */
        final Button buttonTen = findViewById(R.id.Button010);
        // Black: colorNames[9] on button_black in white text, and musicTracks[9] (music_ten), the
        // last track index, after the delay.
        buttonTen.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                stopPlayback();
                currentColor = colorNames[9];
                colorText.setText(currentColor);
                colorText.startAnimation(shakeAnimation);
                colorText.setBackgroundResource(R.drawable.button_black);
                colorText.setTextColor(getResources().getColor(R.color.white));
                selectedIndex = 9;
                if(transitionSound) {
                    //have tts say the color word
                    if (currentColor != null && currentColor.length() > 0 && ttsReady) {
                        tts.speak(currentColor, TextToSpeech.QUEUE_FLUSH, null);
                    }
                    handler = new Handler();
                    repeatTask = new Runnable() {
                        public void run() {
                            boolean audioFocusRequested;
                            if (focusState != FocusState.FOCUSED) {
                                final int result = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                                audioFocusRequested = AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result;
                                if (audioFocusRequested) {
                                    focusState = FocusState.FOCUSED;
                                }
                            }
                            if (mp == null) {
                                mp = MediaPlayer.create(LearnMain.this, musicTracks[selectedIndex]);
                                try {
                                    mp.start();
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                } catch (IllegalStateException e1) {
                                    e1.printStackTrace();
                                }
                            } else {
                                try {
                                    mp.start();
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                } catch (IllegalStateException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }

                    };
                    repeating = true;
                    handler.postDelayed(repeatTask, 1000);
                }
            }
        });

        /*
         * Button eleven: White
         */
        final Button buttonEleven = findViewById(R.id.Button011);
        // White: colorNames[10] on button_white in black text. This is the only handler whose name
        // index and track index differ.
        buttonEleven.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                stopPlayback();
                currentColor = colorNames[10];
                colorText.setText(currentColor);
                colorText.startAnimation(shakeAnimation);
                colorText.setBackgroundResource(R.drawable.button_white);
                colorText.setTextColor(getResources().getColor(R.color.black));
                // Index 0 means the delayed task loads musicTracks[0] (music_one), the same track
                // as Green.
                selectedIndex = 0;
                if(transitionSound) {
                    //have tts say the color word
                    if (currentColor != null && currentColor.length() > 0 && ttsReady) {
                        tts.speak(currentColor, TextToSpeech.QUEUE_FLUSH, null);
                    }
                    handler = new Handler();
                    repeatTask = new Runnable() {
                        public void run() {
                            boolean audioFocusRequested;
                            if (focusState != FocusState.FOCUSED) {
                                final int result = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                                audioFocusRequested = AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result;
                                if (audioFocusRequested) {
                                    focusState = FocusState.FOCUSED;
                                }
                            }
                            if (mp == null) {
                                mp = MediaPlayer.create(LearnMain.this, musicTracks[selectedIndex]);
                                try {
                                    mp.start();
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                } catch (IllegalStateException e1) {
                                    e1.printStackTrace();
                                }
                            } else {
                                try {
                                    mp.start();
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                } catch (IllegalStateException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }

                    };
                    repeating = true;
                    handler.postDelayed(repeatTask, 1000);
                }
            }
        });


        /*
         * Button twelve: Red 2
         */
        final Button buttonTwelve = findViewById(R.id.Button012);
        // This handler matches Red exactly: colorNames[1], button_red, white text and
        // selectedIndex 1. Both buttons show, say and play the same thing.
        buttonTwelve.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                stopPlayback();
                currentColor = colorNames[1];
                colorText.setText(currentColor);
                colorText.startAnimation(shakeAnimation);
                colorText.setBackgroundResource(R.drawable.button_red);
                colorText.setTextColor(getResources().getColor(R.color.white));
                selectedIndex = 1;
                if(transitionSound) {
                    //have tts say the color word
                    if (currentColor != null && currentColor.length() > 0 && ttsReady) {
                        tts.speak(currentColor, TextToSpeech.QUEUE_FLUSH, null);
                    }
                    handler = new Handler();
                    repeatTask = new Runnable() {
                        public void run() {
                            boolean audioFocusRequested;
                            if (focusState != FocusState.FOCUSED) {
                                final int result = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                                audioFocusRequested = AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result;
                                if (audioFocusRequested) {
                                    focusState = FocusState.FOCUSED;
                                }
                            }
                            if (mp == null) {
                                mp = MediaPlayer.create(LearnMain.this, musicTracks[selectedIndex]);
                                try {
                                    mp.start();
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                } catch (IllegalStateException e1) {
                                    e1.printStackTrace();
                                }
                            } else {
                                try {
                                    mp.start();
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                } catch (IllegalStateException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }

                    };
                    repeating = true;
                    handler.postDelayed(repeatTask, 1000);
                }
            }
        });

        /*
         * AudioManager used for audio focus requests
         */
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        //ad-mob is set up to be attached to a particular layout and is also loaded with a particular ad
        if (new NetworkChecker(getApplicationContext()).isOnline()) {
            // The ad view appears and an ad is requested only when NetworkChecker reports online.
            // Otherwise the view keeps whatever visibility the layout gives it.
            AdView adView  = findViewById(R.id.adView);
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            // Called after loadAd, with the app id read from a string resource.
            MobileAds.initialize(this, getString(R.string.app_id));
        }

    }

    @Override
    public void onDestroy() {
        if (tts != null) {
            // Don't forget to shutdown tts!
            tts.stop();
            tts.shutdown();
        }
        // Cancels the pending music, releases the player and abandons focus before the activity
        // is torn down.
        stopPlayback();
        // Runs after the TextToSpeech shutdown and stopPlayback, so the player and focus are
        // released while the activity still exists.
        super.onDestroy();
    }

    /**
     * Implements TextToSpeech.OnInitListener
     */
    @Override
    public void onInit(int status) {
        // On a failed start, ttsReady stays false and taps stay silent apart from the music.
        if (status == TextToSpeech.SUCCESS) {
            // set the chosen language for tts
            int result = tts.setLanguage(locale);

            // Only the two negative failure results block speech. LANG_AVAILABLE,
            // LANG_COUNTRY_AVAILABLE and LANG_COUNTRY_VAR_AVAILABLE all set ttsReady.
            if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                ttsReady = true;
            }
        }
    }

    /**
     * Cancels the music still pending from the last tap. Then stops and releases the player, gives
     * up focus, and nulls the field so the next start builds a new player. A second call finds null
     * and does nothing.
     */
    private void stopPlayback() {
        // The flag keeps removeCallbacks off a null handler when no transition tap has happened
        // yet.
        if (repeating)
            handler.removeCallbacks(repeatTask);
        if (mp != null) {
            mp.stop();
            mp.release();
            // Focus is released only inside this branch, so it is abandoned only when a player
            // existed at the time of the call.
            releaseAudioFocus();
            mp = null;
        }
    }

    /**
     * Abandons focus only while focusState is FOCUSED. If the abandon is not granted, the state
     * stays FOCUSED and the next call tries again.
     */
    private void releaseAudioFocus() {
        final boolean audioFocusReleased;
        if (focusState == FocusState.FOCUSED) {
            final int result = audioManager.abandonAudioFocus(focusListener);
            audioFocusReleased = AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result;
            if (audioFocusReleased) {
                focusState = FocusState.IDLE;

            }
        }

    }

}
