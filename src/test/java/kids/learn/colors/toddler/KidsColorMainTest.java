/*
 * Robolectric tests that start at the main menu and follow each way out of it. Screens the menu
 * starts are checked by the class name of the next started intent, and some are then built from
 * that same intent. Preferences, connectivity and package manager shadows are changed on the
 * shared application, so later launches in the same test see those changes. The settings test
 * shows one screen's stored choice, the Turkish language, reaching the next menu that is built.
 */
package kids.learn.colors.toddler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The main menu and what starts from it: flash cards, settings and language, leaving, more apps
 * and the rating prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class KidsColorMainTest {

    /**
     * The application context whose shadows and preferences every launched activity shares within
     * a test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static KidsColor_Main launch() {
        // Each call builds a new menu instance through its whole start-up; the rating test relies
        // on each call counting as one more launch.
        return Robolectric.buildActivity(KidsColor_Main.class).setup().get();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String next(android.app.Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next start,
        // or null when there is none.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void mainMenuShowsFiveButtonsAndTheBannerOnlyWhenOnline() {
        KidsColor_Main main = launch();
        assertEquals("Flash Cards", text(main, R.id.Main_button_01));
        assertEquals("Learn Colors", text(main, R.id.Main_button_02));
        assertEquals("Play", text(main, R.id.Main_button_03));
        assertEquals("Quiz", text(main, R.id.Main_button_04));
        assertEquals("More Apps", text(main, R.id.Main_button_05));
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
        // The two arrays run in parallel: the button at index i must start the screen at index i.
        int[] buttons = {R.id.Main_button_02, R.id.Main_button_03, R.id.Main_button_04};
        Class<?>[] screens = {LearnMain.class, PlayMain.class, GuessQuizOne.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), next(main));
        }

        // Only a menu built after the network is removed is checked; the banner's visibility is
        // decided when the menu starts.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(View.GONE, launch().findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void flashCardsTurnToTheNextColourAndBackToTheFirst() {
        KidsColor_Main main = launch();
        main.findViewById(R.id.Main_button_01).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FlashCards.class.getName(), intent.getComponent().getClassName());
        // Building the cards from the menu's own intent tests what the menu really sent.
        FlashCards cards = Robolectric.buildActivity(FlashCards.class, intent).setup().get();
        Button card = cards.findViewById(R.id.flash_card);
        assertEquals("Green", card.getText().toString());
        assertEquals(R.drawable.button_green, shadowOf(card.getBackground()).getCreatedFromResId());
        card.performClick();
        assertEquals("Red", card.getText().toString());
        assertEquals(R.drawable.button_red, shadowOf(card.getBackground()).getCreatedFromResId());
        // From Red at index 1, nine more taps reach index 10, White, the last of the eleven; one
        // more wraps through the modulo back to index 0, Green.
        for (int i = 0; i < 9; i++) card.performClick();
        assertEquals("White", card.getText().toString());
        card.performClick();
        assertEquals("Green", card.getText().toString());
    }

    @Test
    public void settingsStoreTheChoicesAndBringTheMenuBackInTurkish() {
        KidsColor_Main main = launch();
        // clickMenuItem returns true only when the menu handled the item; the menu then closes
        // itself as it opens settings.
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_settings));
        assertTrue(main.isFinishing());
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(KidsColor_Settings.class.getName(), intent.getComponent().getClassName());

        KidsColor_Settings settings = Robolectric.buildActivity(KidsColor_Settings.class, intent).setup().get();
        CheckBox sound = settings.findViewById(R.id.settings_sound);
        assertTrue(sound.isChecked());
        // Clicking the radio buttons fires the groups' listeners, which store each button's tag.
        settings.findViewById(R.id.language_tr).performClick();
        sound.performClick();
        settings.findViewById(R.id.return_time_2000).performClick();
        android.content.SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        // The stored values are read back from the same default preferences the settings screen
        // wrote to.
        assertEquals("tr", preferences.getString("language_settings", null));
        assertFalse(preferences.getBoolean("transitionsound_settings", true));
        assertEquals(2000, preferences.getInt("returntimes_settings", 0));

        // Back on settings should close it and start a new menu.
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        assertEquals(KidsColor_Main.class.getName(), next(settings));
        // A new launch goes through the locale wrapping again with "tr" stored, so the menu texts
        // come from the Turkish resources.
        KidsColor_Main turkish = launch();
        assertEquals("Renk Kartları", text(turkish, R.id.Main_button_01));
        assertEquals("Oyna", text(turkish, R.id.Main_button_03));
    }

    @Test
    public void backLeavesOnlyWhenPressedTwiceWithinTwoSeconds() {
        KidsColor_Main main = launch();
        // The first press only warns with a toast; the screen stays open.
        main.onBackPressed();
        assertEquals("Press back again to leave", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // After 2 s a press counts as the first again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // Without the reset, the toast from the first press would still satisfy the assertion
        // below.
        ShadowToast.reset();
        main.onBackPressed();
        assertEquals("Press back again to leave", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // At 1999 ms the third press is still inside the window opened by the second press, so it
        // leaves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void moreAppsOpensTheStoreThenTheWebThenAToast() {
        KidsColor_Main main = launch();
        main.findViewById(R.id.Main_button_05).performClick();
        // Robolectric records starts without checking for a handler, so the store URI is simply
        // started.
        assertEquals(Uri.parse("market://search?q=pub:Example+Developer"),
                shadowOf(main).getNextStartedActivity().getData());

        // With no store app, the web page; with neither, a toast.
        shadowOf(app).checkActivities(true);
        // With checkActivities on, no activity resolves either URI, so nothing is started and only
        // the toast is shown.
        main.findViewById(R.id.Main_button_05).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("Could not open Android market, please install the market app.",
                ShadowToast.getTextOfLatestToast());

        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/search?q=pub:Example+Developer"));
        // A resolver is registered only for the web intent, so the store intent still fails and
        // the web page is started instead.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        main.findViewById(R.id.Main_button_05).performClick();
        assertEquals(web.getData(), shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void afterEnoughLaunchesARatingIsAskedAndOkOpensTheStorePage() {
        KidsColor_Main main = launch();
        while (ShadowAlertDialog.getLatestAlertDialog() == null) main = launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate this app", shadowOf(dialog).getTitle().toString());
        assertEquals(main.getString(R.string.rate_dialog_message), shadowOf(dialog).getMessage().toString());
        assertEquals("Later", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        assertEquals("No, thanks", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs any work the OK click posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse("market://details?id=kids.learn.colors.toddler"),
                shadowOf(main).getNextStartedActivity().getData());
    }
}
