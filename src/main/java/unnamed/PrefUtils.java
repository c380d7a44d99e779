/*
 * Reads and writes boolean flags in the app's default shared preferences, keyed by the given
 * string.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Flags kept in the app's preferences.
 */
public class PrefUtils {

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply() writes to disk in the background, but a getBoolean right after already sees the
        // new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
