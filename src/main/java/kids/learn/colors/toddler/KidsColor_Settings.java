/*
 * Lets the player change the stored language, sound switch and card return time. Each stored value
 * is shown on its control when the screen opens. Each change is written back at once with apply().
 * Radio buttons are tied to their values through their view tags. Back starts a new main menu and
 * closes this screen, so the menu is built again in the language just chosen.
 */
package kids.learn.colors.toddler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

/**
 * Sets the language ("language_settings"), sound ("transitionsound_settings") and the time two
 * turned cards stay up ("returntimes_settings", in ms) that the other screens read. Leaving starts
 * the main menu again, in the chosen language.
 */
public class KidsColor_Settings extends Activity {

    /**
     * Set in onCreate before any listener exists; every listener below reads and writes through
     * it.
     */
    private SharedPreferences preferences;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping before super hands the activity a context in the saved language, so this
        // screen's own texts follow the current choice.
        super.attachBaseContext(LocaleContext.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Each choice's tag holds the value that it stores.
        RadioGroup language = findViewById(R.id.settings_language);
        // The stored string must equal one button's tag; the default "en" is used when nothing has
        // been saved yet.
        language.check(language.findViewWithTag(
                preferences.getString("language_settings", "en")).getId());
        // The listener is added only after the saved choice is checked, so restoring the selection
        // does not write the same value back.
        language.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The tag is cast to String, so every language button's tag must be a string.
                preferences.edit().putString("language_settings",
                        (String) group.findViewById(checkedId).getTag()).apply();
            }
        });

        CheckBox sound = findViewById(R.id.settings_sound);
        sound.setChecked(preferences.getBoolean("transitionsound_settings", true));
        sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preferences.edit().putBoolean("transitionsound_settings", isChecked).apply();
            }
        });

        RadioGroup returnTime = findViewById(R.id.settings_return_time);
        // The time is stored as an int, but tags are strings, so it is turned into text to match:
        // the default 800 selects the button tagged "800".
        returnTime.check(returnTime.findViewWithTag(
                String.valueOf(preferences.getInt("returntimes_settings", 800))).getId());
        returnTime.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // parseInt reverses the lookup above: the button tagged "2000" stores the int
                // 2000, which the memory games read.
                preferences.edit().putInt("returntimes_settings",
                        Integer.parseInt((String) group.findViewById(checkedId).getTag())).apply();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // A fresh menu goes through attachBaseContext again, which is how a changed language
        // reaches it.
        startActivity(new Intent(this, KidsColor_Main.class));
        finish();
    }
}
