/*
 * Tests the screen shown after a save: its share buttons, the delayed rate dialog and where each
 * answer leads, and the banner that follows connectivity broadcasts. Every test starts from a Flow
 * whose editor already holds a picked photo. Each call to Flow.save() builds a fresh final screen
 * from the same editor. The static ImageSaveFinalActivity.rateDialogShown flag and the "SetRateUs"
 * preference carry over from one screen to the next, so they are reset wherever a dialog must be
 * able to open. The main looper is advanced by set durations so the dialog's timing can be
 * checked.
 */
package dotcom.lightingtextphotoframe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import dotcom.lightingtextphotoframe.activities.ImageEditingActivity;
import dotcom.lightingtextphotoframe.activities.ImageSaveFinalActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppData;
import unnamed.PrefUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FinalScreenTest {
    private Flow flow;

    @Before
    public void saveAnImage() throws Exception {
        // Building new activities does not reset this static flag. Clearing it lets this test's
        // first final screen schedule the rate dialog.
        ImageSaveFinalActivity.rateDialogShown = false;
        flow = new Flow();
        // Writes a JPEG and picks it through the gallery, so that save() has an image to write.
        flow.editorWithPhoto();
    }

    @Test
    public void sharesToInstalledAppsAndTellsOfMissingOnes() throws Exception {
        ImageSaveFinalActivity screen = flow.save().get();
        // The expected text is the share message, the literal " Create By : ", then the store link
        // prefix joined to this package name.
        String text = AppData.shareMessage + " Create By : " + AppData.storeLinkPrefix + flow.app.getPackageName();
        // savedPath is a static value set by the editor's save. Every share must carry a file URI
        // of that path.
        Uri stream = Uri.fromFile(new File(ImageEditingActivity.savedPath));
        screen.findViewById(R.id.ivMore).performClick();
        // ivMore starts a chooser, so the stream is read from the send intent wrapped in its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(stream, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

        // From here, starting an intent that no registered activity resolves throws
        // ActivityNotFoundException, so apps not registered below behave as not installed.
        shadowOf(flow.app).checkActivities(true);
        // Registers an activity with an ACTION_SEND filter for image types under the package the
        // ivWhatsApp button targets. ivFacebook's target is never registered, which is why it
        // shows a toast.
        ComponentName whatsApp = new ComponentName("com.whatsapp", "com.whatsapp.Share");
        shadowOf(flow.app.getPackageManager()).addActivityIfNotPresent(whatsApp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(flow.app.getPackageManager()).addIntentFilterForActivity(whatsApp, filter);
        screen.findViewById(R.id.ivWhatsApp).performClick();
        Intent shared = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("image/*", shared.getType());
        assertEquals("com.whatsapp", shared.getPackage());
        assertEquals(text, shared.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(stream, shared.getParcelableExtra(Intent.EXTRA_STREAM));
        screen.findViewById(R.id.ivFacebook).performClick();
        assertEquals("Facebook doesn't installed", ShadowToast.getTextOfLatestToast());

        // Home finishes the screen before its first second ends. The idle below shows that the
        // flag stays unset, so the delayed dialog never opened.
        screen.findViewById(R.id.iv_home).performClick();
        assertTrue(screen.isFinishing());
        // Left within its first second: the rate dialog does not open over the finished screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(ImageSaveFinalActivity.rateDialogShown);
        // A second save builds a fresh screen, on which the back button also finishes the
        // activity.
        ImageSaveFinalActivity next = flow.save().get();
        next.findViewById(R.id.iv_back).performClick();
        assertTrue(next.isFinishing());
    }

    /** Opens the final screen and waits about the second after which the rate dialog may show. */
    private Dialog rateDialogOfNewScreen() {
        // Lets this new screen show the dialog. Callers must clear the preference themselves,
        // because a rated state also suppresses it.
        ImageSaveFinalActivity.rateDialogShown = false;
        flow.save();
        // At 500 ms the latest dialog must still be the earlier one, which proves the dialog is
        // not shown early.
        Dialog before = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertSame(before, ShadowDialog.getLatestDialog());
        // A further 1000 ms brings the clock to 1.5 s, past the one-second point. If nothing
        // opened, the returned value is still the older dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Returns whatever dialog opened after confirming, for example the email prompt that follows 3
     * stars or 1 star.
     */
    private Dialog confirmRating(float stars) {
        Dialog rate = rateDialogOfNewScreen();
        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(stars);
        rate.findViewById(R.id.confirm).performClick();
        assertFalse(rate.isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Reads the rated flag, which defaults to false when the preference was never written.
     */
    private boolean rated() {
        return PrefUtils.getBoolean(flow.app, "SetRateUs", false);
    }

    @Test
    public void rateDialogLeadsToTheStoreOrToEmail() {
        // Five stars marks the app rated and starts a view of the market details URI for this
        // package.
        confirmRating(5);
        assertTrue(rated());
        assertEquals(Uri.parse("market://details?id=" + flow.app.getPackageName()), shadowOf(flow.app).getNextStartedActivity().getData());
        // Rated: a later screen does not ask again.
        flow.save();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With strict resolution nothing handles the market URI, so 4 stars produces the toast
        // instead of a start. The setting is then turned off again.
        shadowOf(flow.app).checkActivities(true);
        PrefUtils.putBoolean(flow.app, "SetRateUs", false);
        confirmRating(4);
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
        shadowOf(flow.app).checkActivities(false);

        PrefUtils.putBoolean(flow.app, "SetRateUs", false);
        // Three stars opens an email prompt. Answering no leaves the preference unset.
        confirmRating(3).findViewById(R.id.emailNo).performClick();
        assertFalse(rated());
        // One star, then yes, marks the app rated and starts a chooser around an email intent with
        // a single recipient.
        Dialog email = confirmRating(1);
        email.findViewById(R.id.emailYes).performClick();
        assertTrue(rated());
        Intent chooser = shadowOf(flow.app).getNextStartedActivity();
        assertArrayEquals(new String[]{"feedback@mail.example"},
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringArrayExtra(Intent.EXTRA_EMAIL));

        PrefUtils.putBoolean(flow.app, "SetRateUs", false);
        // Declining counts as rated, while ask-me-later only closes the dialog.
        rateDialogOfNewScreen().findViewById(R.id.nosorry).performClick();
        assertTrue(rated());
        PrefUtils.putBoolean(flow.app, "SetRateUs", false);
        Dialog later = rateDialogOfNewScreen();
        later.findViewById(R.id.askmelater).performClick();
        assertFalse(rated());
        assertFalse(later.isShowing());
        // Shown once in this process: not again, though not rated.
        flow.save();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // rateDialogShown is still set, so no newer dialog appears and the latest one is still
        // `later`.
        assertSame(later, ShadowDialog.getLatestDialog());
    }

    @Test
    public void bannerFollowsTheNetwork() {
        // Keeps the current network so it can be restored after it is set to null.
        ConnectivityManager connectivity = (ConnectivityManager) flow.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The system keeps the last connectivity change as a sticky broadcast.
        flow.app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ActivityController<ImageSaveFinalActivity> controller = flow.save();
        // idle() runs posted work, including delivery of the sticky intent to any receiver
        // registered for it, before the banner is read.
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout adView = (LinearLayout) controller.get().findViewById(R.id.llAdView);
        assertEquals(View.VISIBLE, adView.getVisibility());
        View banner = adView.getChildAt(0);
        assertEquals("Ad", ((TextView) banner).getText().toString());

        // With no active network the broadcast hides the banner, and restoring the network shows
        // it again.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        flow.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, adView.getVisibility());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        flow.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, adView.getVisibility());
        // The same single child remains, so reconnecting reuses the banner view instead of adding
        // another.
        assertEquals(1, adView.getChildCount());
        assertSame(banner, adView.getChildAt(0));

        // After pause a disconnect no longer hides the banner, so broadcasts are not acted on
        // while the screen is paused.
        controller.pause();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        flow.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, adView.getVisibility());
    }
}
