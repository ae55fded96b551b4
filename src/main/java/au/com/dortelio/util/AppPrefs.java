/*
 * Holds the app's SharedPreferences in a static field that stays null until init runs, so init
 * must come before any read through preferences.
 */
package au.com.dortelio.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's shared preferences (sign-in and the centre's config flags), opened once by the
 * application.
 */
public final class AppPrefs {
    public static final String PREFS_NAME = "app_prefs";

    public static SharedPreferences preferences;

    private AppPrefs() {
    }

    public static void init(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
