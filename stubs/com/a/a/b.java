/*
 * Stand-in for the rating-prompt library (com.a.a.b), which no reachable registry serves: it counts
 * the app's launches and, from a threshold on, asks for a rating with the app's own texts until the
 * user rates or says no.
 */
package com.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public final class b {
    private static final String PREFERENCES = "rating_prompt";
    private static final String LAUNCHES = "launches";
    private static final String OPTED_OUT = "opted_out";
    private static final int LAUNCHES_BEFORE_ASKING = 5;

    private static b_2 config = new b_2();

    private b() {
    }

    /**
     * String ids of the dialog's title (d), message (e), OK (f), No (g) and Cancel (h).
     */
    public static final class b_2 {
        public int d;
        public int e;
        public int f;
        public int g;
        public int h;
    }

    public static void a(b_2 newConfig) {
        config = newConfig;
    }

    /**
     * Counts one launch.
     */
    public static void a(Context context) {
        SharedPreferences preferences = preferences(context);
        preferences.edit().putInt(LAUNCHES, preferences.getInt(LAUNCHES, 0) + 1).apply();
    }

    /**
     * Asks for a rating once enough launches are counted, unless the user rated or said no.
     */
    public static void b(final Context context) {
        final SharedPreferences preferences = preferences(context);
        if (preferences.getBoolean(OPTED_OUT, false)
                || preferences.getInt(LAUNCHES, 0) < LAUNCHES_BEFORE_ASKING) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(config.d)
                .setMessage(config.e)
                .setPositiveButton(config.f, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        preferences.edit().putBoolean(OPTED_OUT, true).apply();
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName())));
                    }
                })
                .setNegativeButton(config.g, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        preferences.edit().putBoolean(OPTED_OUT, true).apply();
                    }
                })
                .setNeutralButton(config.h, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        preferences.edit().putInt(LAUNCHES, 0).apply();
                    }
                })
                .show();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
