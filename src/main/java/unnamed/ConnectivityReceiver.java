package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dotcom.lightingtextphotoframe.activities.ImageSaveFinalActivity;

/**
 * Tells the final screen of each connectivity change, so that its banner follows the network.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    /**
     * Holds the screen it was built with for as long as the receiver is registered.
     */
    private final ImageSaveFinalActivity activity;

    public ConnectivityReceiver(ImageSaveFinalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is not read, so every broadcast leads to the same update.
        activity.updateAdVisibility();
    }
}
