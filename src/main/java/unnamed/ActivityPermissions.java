package unnamed;

import android.app.Activity;

public class ActivityPermissions {

    /**
     * Asks the user for the permissions; the answer comes to the activity's
     * onRequestPermissionsResult under requestCode.
     */
    public static void request(Activity activity, String[] permissions, int requestCode) {
        // Activity.requestPermissions exists from API level 23 only, so callers must not reach
        // this on older devices.
        activity.requestPermissions(permissions, requestCode);
    }
}
