package dotcom.lightingtextphotoframe.activities;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;

import adnetwork.AdNetwork;
import dotcom.lightingtextphotoframe.R;

/**
 * Screens that carry ads: a banner put into a layout and one interstitial, which FrameList drives
 * through the short names and the editor through the full ones.
 */
public class BaseAdActivity extends AppCompatActivity {
    private AdNetwork interstitial;

    public void initAds() {
        interstitial = new AdNetwork();
    }

    public void loadAd() {
        loadInterstitialAd();
    }

    public void showAd() {
        showInterstitialAd();
    }

    /**
     * Creates the ad object on first use, so loading works whether or not initAds has run.
     */
    public void loadInterstitialAd() {
        if (interstitial == null) {
            initAds();
        }
        interstitial.loadInterstitial();
    }

    /**
     * Before any load or initAds there is nothing to show, and this does nothing.
     */
    public void showInterstitialAd() {
        if (interstitial != null) {
            interstitial.showInterstitial();
        }
    }

    public void loadBannerAd(Context context, LinearLayout layout) {
        layout.addView(AdNetwork.banner(context));
    }

    /**
     * Call after setContentView with a layout that holds llAdView. Otherwise the view is null and
     * addView throws.
     */
    public void loadBannerAd() {
        loadBannerAd(this, (LinearLayout) findViewById(R.id.llAdView));
    }
}
