package dotcom.lightingtextphotoframe.application;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Keeps the editor's brightness for the whole process; it is read from the app's preferences at
 * start and written back by save().
 */
public class ApplicationModel extends Application {
    private static final String KEY_BRIGHTNESS = "brightness";
    /**
     * Changes live in memory only. They survive a restart only once save() has run.
     */
    public int brightness;

    @Override
    public void onCreate() {
        super.onCreate();
        // 0 until a value has been saved.
        brightness = preferences().getInt(KEY_BRIGHTNESS, 0);
    }

    public void save() {
        // apply() writes in the background, but this process already reads back the new value.
        preferences().edit().putInt(KEY_BRIGHTNESS, brightness).apply();
    }

    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }
}
