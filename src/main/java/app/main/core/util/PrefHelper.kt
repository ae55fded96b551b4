/*
 * The getter reads AppPrefs on every access, so a null is passed on to callers until preferences
 * exist.
 */
package app.main.core.util

import android.content.SharedPreferences
import au.com.dortelio.util.AppPrefs

/** The app's preferences, for the attendance screen. */
object PrefHelper {
    val prefs: SharedPreferences?
        get() = AppPrefs.preferences
}
