/*
 * Stand-in for the ad network's SDK: no real ads and no network. Its banner is a plain view with
 * the word "Ad"; its interstitial shows nothing and only logs, under TAG, that it was shown.
 */
package adnetwork;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdNetwork {
    public static final String TAG = "AdNetwork";
    private boolean loaded;

    public static View banner(Context context) {
        TextView banner = new TextView(context);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.BLACK);
        banner.setBackgroundColor(Color.LTGRAY);
        banner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
        return banner;
    }

    public void loadInterstitial() {
        loaded = true;
        Log.i(TAG, "interstitial loaded");
    }

    public void showInterstitial() {
        if (loaded) {
            Log.i(TAG, "interstitial shown");
        }
    }
}
