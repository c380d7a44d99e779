/*
 * Final screen after an image is saved: it shows the bitmap the editing screen last produced,
 * offers ways to share the saved file, and may pop up a rating prompt. onCreate binds the views
 * and schedules the prompt. onResume and onPause register and unregister a connectivity receiver,
 * and updateAdVisibility shows a banner only while a network is up. The rating flow stores its
 * answer under the "SetRateUs" preference and also sets a static flag once the prompt is shown.
 * Back presses are ignored, so only the back and home icons close the screen.
 */
package dotcom.lightingtextphotoframe.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import dotcom.lightingtextphotoframe.R;

import java.io.File;

import unnamed.NetworkUtils;
import unnamed.ConnectivityReceiver;
import unnamed.PrefUtils;
import unnamed.AppData;

public class ImageSaveFinalActivity extends BaseAdActivity implements OnClickListener {

    /**
     * Created anew in each onResume and unregistered in onPause, so each registration is paired
     * with exactly one unregister.
     */
    private BroadcastReceiver connectivityReceiver;
    /**
     * Guards the banner request so loadBannerAd runs at most once per activity instance, however
     * often the connection comes back.
     */
    private boolean adLoaded;
    private LinearLayout adLayout;
    private ImageView savedImageView;
    private ImageView backButton;
    private ImageView homeButton;
    private ImageView facebookButton;
    private ImageView whatsAppButton;
    private ImageView hikeButton;
    private ImageView instaButton;
    private ImageView moreButton;
    /**
     * Cached value of the "SetRateUs" preference; while it is true the prompt is skipped.
     */
    private boolean rateUsSet;
    /**
     * Static, so it outlives this activity instance; it is set only after the dialog is actually
     * shown, and while it is true no instance in the same process schedules the prompt.
     */
    public static boolean rateDialogShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_final);

        bindViews();
        showRateDialog();

    }
    /**
     * Shows the banner container only while connected and hides it otherwise. The first connected
     * call loads the ad; later calls only toggle visibility, so a connection that drops and
     * returns reuses the banner already loaded.
     */
    public void updateAdVisibility() {
        if (NetworkUtils.isConnected(this)) {
            adLayout.setVisibility(View.VISIBLE);
            if (!adLoaded) {
                loadBannerAd(this, adLayout);
                adLoaded = true;
            }
        } else {
            adLayout.setVisibility(View.GONE);
        }
    }
    private void bindViews() {
        // The ad container is only looked up here; updateAdVisibility decides whether it is shown.
        adLayout = (LinearLayout)findViewById(R.id.llAdView);

        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);

        homeButton = (ImageView) findViewById(R.id.iv_home);
        homeButton.setOnClickListener(this);

        savedImageView = (ImageView) findViewById(R.id.ivSaveImage);
        // Shows whatever bitmap ImageEditingActivity last left in its static field, so that screen
        // has to set it before this one starts.
        savedImageView.setImageBitmap(ImageEditingActivity.lastBitmap);

        facebookButton = (ImageView) findViewById(R.id.ivFacebook);
        facebookButton.setOnClickListener(this);

        whatsAppButton = (ImageView) findViewById(R.id.ivWhatsApp);
        whatsAppButton.setOnClickListener(this);

        hikeButton = (ImageView) findViewById(R.id.ivHike);
        hikeButton.setOnClickListener(this);

        instaButton = (ImageView) findViewById(R.id.ivInsta);
        instaButton.setOnClickListener(this);

        moreButton = (ImageView) findViewById(R.id.ivMore);
        moreButton.setOnClickListener(this);
    }

    /**
     * Schedules the rating prompt unless the preference says it was answered or the prompt was
     * already shown in this process. "Ask me later" writes false, "no sorry" writes true, and
     * "confirm" branches on the star rating.
     */
    private void showRateDialog() {
        rateUsSet = PrefUtils.getBoolean(ImageSaveFinalActivity.this, "SetRateUs", false);
        if (!rateUsSet && !rateDialogShown) {

            // The one-second delay runs on the main looper and lets the layout appear before the
            // full-screen dialog covers it. If the activity finishes within that second, no
            // dialog is shown.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) return;
                    // A full-screen theme with a transparent window background leaves all visible
                    // background to the rate_dialog1 layout.
                    final Dialog rateDialog = new Dialog(ImageSaveFinalActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                    rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    rateDialog.setContentView(R.layout.rate_dialog1);
                    rateDialog.getWindow().setBackgroundDrawable(
                            new ColorDrawable(Color.TRANSPARENT));
                    rateDialog.setCanceledOnTouchOutside(true);


                    final TextView askmelater = (TextView) rateDialog.findViewById(R.id.askmelater);
                    final TextView nosorry = (TextView) rateDialog.findViewById(R.id.nosorry);
                    final TextView confirm = (TextView) rateDialog.findViewById(R.id.confirm);
                    final RatingBar bar = (RatingBar) rateDialog.findViewById(R.id.ratingBar);

                    askmelater.setOnClickListener(new OnClickListener() { @Override
                    public void onClick(View v) {
                        // Writing false keeps the prompt eligible; only the static flag keeps it
                        // away for the rest of this process.
                        PrefUtils.putBoolean(getApplicationContext(), "SetRateUs", false);
                        rateDialog.cancel();
                    }
                    });

                    nosorry.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // True suppresses the prompt for good, because showRateDialog checks
                            // this preference before anything else.
                            PrefUtils.putBoolean(getApplicationContext(), "SetRateUs", true);
                            rateDialog.cancel();
                        }
                    });

                    confirm.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            float rating = bar.getRating();
                            // Ratings of three stars or fewer go to a feedback dialog instead of
                            // the store. For example, 3.0 opens rate_dialog2, while 3.5 writes
                            // true and opens the store listing.
                            if (rating <= 3) {
                                rateDialog.dismiss();

                                final Dialog dialog = new Dialog(ImageSaveFinalActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.rate_dialog2);
                                dialog.getWindow().setBackgroundDrawable(
                                        new ColorDrawable(Color.TRANSPARENT));
                                dialog.setCanceledOnTouchOutside(true);

                                final TextView emailNo = (TextView) dialog.findViewById(R.id.emailNo);
                                final TextView emailYes = (TextView) dialog.findViewById(R.id.emailYes);

                                emailNo.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Declining to send feedback leaves the preference false,
                                        // so the rating prompt can come back in a later process.
                                        PrefUtils.putBoolean(getApplicationContext(), "SetRateUs", false);
                                        dialog.dismiss();
                                    }
                                });
                                emailYes.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // The preference is written before the chooser starts, so
                                        // the prompt is suppressed even when no email client
                                        // exists and only the toast appears.
                                        PrefUtils.putBoolean(getApplicationContext(), "SetRateUs", true);
                                        dialog.dismiss();

                                        Intent i = new Intent(Intent.ACTION_SEND);
                                        // The message/rfc822 type limits the chooser to apps that
                                        // handle email, with a fixed feedback address as the
                                        // recipient.
                                        i.setType("message/rfc822");
                                        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                                        try {
                                            startActivity(Intent.createChooser(i, "Send mail..."));
                                        } catch (ActivityNotFoundException ex) {
                                            Toast.makeText(ImageSaveFinalActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                                dialog.show();

                            } else {
                                PrefUtils.putBoolean(getApplicationContext(), "SetRateUs", true);
                                rateDialog.cancel();
                                openPlayStore();
                            }

                            rateDialog.cancel();
                        }
                    });

                    rateDialog.show();
                    // Set only after show, so a run stopped by isFinishing leaves the flag false
                    // and a later instance can still schedule the prompt.
                    rateDialogShown = true;
                }
            }, 1000);
        }
    }

    public void openPlayStore() {
        try {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(goToMarket);

        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        connectivityReceiver = new ConnectivityReceiver(this);
        // Listens for the connectivity-change broadcast only while this screen is in the
        // foreground.
        registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must match the register call in onResume; the field holds the receiver created by the
        // most recent onResume.
        unregisterReceiver(connectivityReceiver);

    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen.
    }

    /**
     * Back and home both just finish. Each app-specific case sends the saved file at
     * ImageEditingActivity.savedPath as a file URI, plus a text made of AppData.shareMessage and
     * the store link for this package, to one fixed app package; any exception becomes a toast.
     * The last case instead offers a system chooser.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
            case R.id.iv_home:
                finish();
                break;
            case R.id.ivWhatsApp:
                try {

                    Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                    whatsappIntent.setType("image/*");
                    whatsappIntent.putExtra(Intent.EXTRA_TEXT, AppData.shareMessage + " Create By : " + AppData.storeLinkPrefix + getPackageName());
                    whatsappIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(ImageEditingActivity.savedPath)));
                    // setPackage limits delivery to that single app, so startActivity throws
                    // ActivityNotFoundException when the app is absent, and the catch turns that
                    // into the toast.
                    whatsappIntent.setPackage("com.whatsapp");
                    startActivity(whatsappIntent);

                } catch (Exception e) {

                    Toast.makeText(this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ivFacebook:
                try {

                    Intent facebookIntent = new Intent(android.content.Intent.ACTION_SEND);
                    facebookIntent.setType("image/*");
                    facebookIntent.putExtra(Intent.EXTRA_TEXT, AppData.shareMessage + " Create By : " + AppData.storeLinkPrefix + getPackageName());
                    facebookIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(ImageEditingActivity.savedPath)));
                    facebookIntent.setPackage("com.facebook.katana");
                    startActivity(facebookIntent);

                } catch (Exception e) {
                    Toast.makeText(this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.ivInsta:
                try {


                    Intent instaIntent = new Intent(android.content.Intent.ACTION_SEND);
                    instaIntent.setType("image/*");
                    instaIntent.putExtra(Intent.EXTRA_TEXT, AppData.shareMessage + " Create By : " + AppData.storeLinkPrefix + getPackageName());
                    instaIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(ImageEditingActivity.savedPath)));
                    instaIntent.setPackage("com.instagram.android");
                    startActivity(instaIntent);

                } catch (Exception e) {
                    Toast.makeText(this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ivHike:
                try {

                    Intent hikeIntent = new Intent(android.content.Intent.ACTION_SEND);
                    hikeIntent.setType("image/*");
                    hikeIntent.putExtra(Intent.EXTRA_TEXT, AppData.shareMessage + " Create By : " + AppData.storeLinkPrefix + getPackageName());
                    hikeIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(ImageEditingActivity.savedPath)));
                    hikeIntent.setPackage("com.bsb.hike");
                    startActivity(hikeIntent);

                } catch (Exception e) {
                    Toast.makeText(this, "Hike doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ivMore:
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("image/*");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, AppData.shareMessage + " Create By : " + AppData.storeLinkPrefix + getPackageName());
                sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(ImageEditingActivity.savedPath)));
                startActivity(Intent.createChooser(sharingIntent, "Share Image using"));
                break;
        }
    }
}
