/*
 * Shows the tries, score, time, time bonus, total and difficulty that a game activity sent as
 * intent extras, and lets the player replay or leave. Replay maps level 1 to ZManagerEasy, level 2
 * to ZManagerMedium and any other value to ZManagerHard, finishing this screen first; the menu
 * button only finishes it.
 */
package kids.learn.colors.toddler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

// Shows the result of a memory game and lets the player replay
// the same difficulty level or return to the menu.

public class ZMemoryGameResult extends Activity {
	
	/**
	 * Read from the extra in onCreate and used later by the replay button, so it lives in a field
	 * instead of a local.
	 */
	private int difficultyLevel = 1;
	
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(LocaleContext.wrap(newBase));	  
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.play_memory_result);
		
		// Initialize mobile ads.
		MobileAds.
		initialize(getApplicationContext(), getString(R.string.app_id));
		
		TextView triesText = findViewById(R.id.score_text_tries);
		TextView scoreText = findViewById(R.id.score_text_score);
		TextView timeText = findViewById(R.id.score_text_time);
		TextView bonusText = findViewById(R.id.score_text_bonus);
		TextView totalText = findViewById(R.id.score_text_total);
		TextView difficultyText = findViewById(R.id.score_text_difficulty);
		
		//get the Intent from the memory game class and load up with all the data
		int tries = getIntent().getIntExtra("tries", 0);
		// Missing number extras fall back to 0; the game time has no default and is null when
		// absent.
		int score = getIntent().getIntExtra("score", 0);
		String gameTime = getIntent().getStringExtra("game_time");
		int timeBonus = getIntent().getIntExtra("time_bonus", 0);
		difficultyLevel = getIntent().getIntExtra("difficulty_level", 1);
		
		triesText.setText(String.valueOf(tries));
		scoreText.setText(String.valueOf(score));
		timeText.setText(gameTime);
		bonusText.setText(String.valueOf(timeBonus));
		// The total is the game score plus the time bonus, for example 1040 + 50 = 1090.
		totalText.setText(String.valueOf(score + timeBonus));

		// Any level other than 1 or 2 is labelled Hard, matching the replay mapping below.
		switch(difficultyLevel) {
			case 1:
				difficultyText.setText(getResources().getString(R.string.Easy));
				break;
			case 2:
				difficultyText.setText(getResources().getString(R.string.Medium));
				break;
			default:
				difficultyText.setText(getResources().getString(R.string.Hard));
				break;
		}

		Button playButton = findViewById(R.id.score_button_replay);
		playButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent gameIntent;

				switch(difficultyLevel) {
					case 1:
						finish();
						gameIntent = new Intent(ZMemoryGameResult.this, ZManagerEasy.class);
						break;
					case 2:
						finish();
						gameIntent = new Intent(ZMemoryGameResult.this, ZManagerMedium.class);
						break;
					default:
						finish();
						gameIntent = new Intent(ZMemoryGameResult.this, ZManagerHard.class);
						break;
				}

				startActivity(gameIntent);
			}
		});

		Button menuButton = findViewById(R.id.score_button_menu);
		menuButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// Check if the device is connected to the internet.
		NetworkChecker checker = new NetworkChecker(getApplicationContext());
		boolean isOnline = checker.isOnline();
		// The banner is made visible and loaded only when online, while MobileAds is initialized
		// either way.
		if(isOnline) {
			
			// Show the banner ad.
			AdView adView = findViewById(R.id.adView);
			adView.setVisibility(View.VISIBLE);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			
		}
	}
}
