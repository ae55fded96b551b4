/*
 * Runs as a Single source that makes a blocking getCentreConfig call, so it has to be subscribed
 * off the main thread. It copies the first returned centre into AppPrefs.preferences in one editor
 * batch. Any exception, error status or empty list ends in a false result rather than an error
 * signal. The Context argument is not kept.
 */
package g.a.a.j;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;
import java.util.Map;

import au.com.dortelio.api.ApiProvider;
import au.com.dortelio.entity.ConfigEntity;
import au.com.dortelio.util.AppPrefs;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import retrofit2.Response;

/**
 * Loads the signed-in user's centre from the server and stores its name, alias, location and
 * PREF_CONFIG_* flags in the preferences. Emits true when they were stored, false when the centre
 * could not be read (the stored values are then left as they were).
 */
public final class ConfigLoader implements SingleOnSubscribe<Boolean> {
    /** The screen that asks for the centre; the values go to the app-wide preferences. */
    public ConfigLoader(Context context) {
    }

    @Override
    public void subscribe(SingleEmitter<Boolean> emitter) {
        SharedPreferences preferences = AppPrefs.preferences;
        String centreId = preferences.getString("pref_centre_id", "");
        List<ConfigEntity> centres = null;
        try {
            Response<List<ConfigEntity>> response = new ApiProvider().apiService.getCentreConfig(centreId).execute();
            // An error status counts as no data, so the caller cannot tell it apart from a network
            // error.
            centres = response.isSuccessful() ? response.body() : null;
        } catch (Exception e) {
            centres = null;
        }
        if (centres == null || centres.isEmpty()) {
            emitter.onSuccess(false);
            return;
        }
        // Only the first centre is used; any further entries are ignored.
        ConfigEntity centre = centres.get(0);
        SharedPreferences.Editor editor = preferences.edit()
                .putString("pref_centre_name", centre.getName())
                .putString("pref_centre_alias", centre.getAlias())
                .putString("pref_centre_location", centre.getLocation());
        if (centre.getConfig() != null) {
            for (Map.Entry<String, Object> flag : centre.getConfig().entrySet()) {
                // Boolean flags are stored as booleans; every other value goes through
                // String.valueOf, so a null value is stored as the text null.
                if (flag.getValue() instanceof Boolean) {
                    editor.putBoolean(flag.getKey(), (Boolean) flag.getValue());
                } else {
                    editor.putString(flag.getKey(), String.valueOf(flag.getValue()));
                }
            }
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // readers see the values as soon as true is emitted.
        editor.apply();
        emitter.onSuccess(true);
    }
}
