package kids.learn.colors.toddler;

import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Gives every screen the language chosen in the settings.
 */
final class LocaleContext {

    private LocaleContext() {
    }

    /**
     * Returns a context whose configuration carries the language of "language_settings" ("en" by
     * default), so the screen's resources come in that language.
     */
    static Context wrap(Context base) {
        String language = PreferenceManager.getDefaultSharedPreferences(base)
                .getString("language_settings", "en");
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(new Locale(language));
        return base.createConfigurationContext(configuration);
    }
}
