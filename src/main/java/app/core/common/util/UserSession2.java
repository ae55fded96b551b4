/*
 * Static accessors for the signed-in session kept in AppPrefs.preferences. Every getter goes
 * through read, which never returns null. A missing preferences object, a missing key or a stored
 * null all give an empty string, which callers such as UiUtils.isFeatureLocked treat as no user.
 * The staff id and the staff and parent names are the stored user values under other names.
 */
package app.core.common.util;

import android.content.SharedPreferences;

import au.com.dortelio.util.AppPrefs;

/**
 * The signed-in user and centre, read from the app's preferences where the sign-in stores them.
 */
public final class UserSession2 {
    public static final String PREF_USER_TYPE = "pref_user_type";
    public static final String PREF_CENTRE_ID = "pref_centre_id";
    public static final String PREF_USER_ID = "pref_user_id";
    /**
     * Key of the session token, which requests such as the meeting update send along.
     */
    public static final String PREF_USER_TOKEN = "pref_user_tkn";
    public static final String PREF_USER_NAME = "pref_user_name";
    public static final String PREF_CENTRE_NAME = "pref_centre_name";

    /** Every key the sign-in stores, removed together on sign-out. */
    public static final String[] SESSION_KEYS = {
            PREF_USER_TYPE, PREF_CENTRE_ID, PREF_USER_ID, PREF_USER_TOKEN, PREF_USER_NAME, PREF_CENTRE_NAME
    };

    private UserSession2() {
    }

    private static String read(String key) {
        SharedPreferences preferences = AppPrefs.preferences;
        if (preferences == null) {
            // Before AppPrefs.preferences is set, every getter returns an empty string instead of
            // failing.
            return "";
        }
        String value = preferences.getString(key, "");
        return value == null ? "" : value;
    }

    public static String getUserType() {
        return read(PREF_USER_TYPE);
    }

    public static String getCentreId() {
        return read(PREF_CENTRE_ID);
    }

    public static String getCentreName() {
        return read(PREF_CENTRE_NAME);
    }

    public static String getUserId() {
        return read(PREF_USER_ID);
    }

    /**
     * A staff member's id is simply the signed-in user's id.
     */
    public static String getStaffId() {
        return getUserId();
    }

    public static String getToken() {
        return read(PREF_USER_TOKEN);
    }

    public static String getUserName() {
        return read(PREF_USER_NAME);
    }

    public static String getStaffName() {
        return getUserName();
    }

    /**
     * The parent's name is the same stored user name; only the caller's role differs.
     */
    public static String getParentName() {
        return getUserName();
    }
}
