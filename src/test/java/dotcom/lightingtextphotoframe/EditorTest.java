/*
 * Drives the photo editor end to end under Robolectric with real pixel work, through a Flow helper
 * that picks photos, grants permissions and saves. Each test starts from a fresh Flow, acts on
 * real views with synthesized touches and clicks, and checks transforms, colour filters, pixels
 * and started intents. Some checks read static state that the editor and the text screen leave
 * behind, such as effectIndex, lastBitmap and textBitmap.
 */
package dotcom.lightingtextphotoframe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import dotcom.lightingtextphotoframe.activities.AddTextActivity;
import dotcom.lightingtextphotoframe.activities.ImageEditingActivity;
import dotcom.lightingtextphotoframe.application.ApplicationModel;

import java.io.File;
import java.io.OutputStream;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppData;
import unnamed.TextOverlayView;

/**
 * NATIVE graphics mode makes bitmaps, canvases and colour filters compute real pixels, which the
 * pixel checks below rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    private static void touch(View view, int action, float x, float y) {
        // A single pointer at x, y with down time and event time 0; dispatchTouchEvent sends it
        // along the view's normal touch path.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void twoFingers(View view, int action, float spread) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        // Pointer ids must differ; pointer 0 keeps the default id 0.
        properties[1].id = 1;
        coords[0].x = 100 - spread;
        coords[1].x = 100 + spread;
        // Both fingers lie on y 100, spread either side of x 100, so they are 2 * spread apart: 40
        // for spread 20, 80 for spread 40.
        coords[0].y = coords[1].y = 100;
        // The count 2 and the two arrays make a two-pointer event; x and y precision are 1 and
        // every other field is 0.
        MotionEvent event = MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static Bitmap photoOf(ImageEditingActivity editor) {
        // The cast expects a decoded bitmap on the photo view, not the placeholder shape.
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.iv_img1)).getDrawable()).getBitmap();
    }

    @Test
    public void galleryPhotoIsScaledToTheScreenAndMovedAndZoomed() throws Exception {
        Flow flow = new Flow();
        File photo = Flow.writePhoto(new File(Environment.getExternalStorageDirectory(), "DCIM/big.jpg"), 1200, 900, Color.RED);
        flow.pickFromGallery(photo);
        // 300 is 1200 divided by 4, the power of two at which the longer side first fits the test
        // screen.
        assertEquals(300, photoOf(flow.editor).getWidth());

        ImageView photoView = (ImageView) flow.editor.findViewById(R.id.iv_img1);
        touch(photoView, MotionEvent.ACTION_DOWN, 100, 100);
        touch(photoView, MotionEvent.ACTION_MOVE, 130, 140);
        touch(photoView, MotionEvent.ACTION_UP, 130, 140);
        // The finger moved 30 right and 40 down, and the view's translation follows by the same
        // amounts.
        assertEquals(30f, photoView.getTranslationX(), 0.01f);
        assertEquals(40f, photoView.getTranslationY(), 0.01f);
        touch(photoView, MotionEvent.ACTION_DOWN, 100, 100);
        // The pointer index 1 in the upper bits makes this the second finger going down, with the
        // fingers 40 apart.
        twoFingers(photoView, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 20);
        twoFingers(photoView, MotionEvent.ACTION_MOVE, 40);
        // The spread grows from 40 to 80 at scale 1, so the new scale is 1 * 80 * 1 / 40 = 2.
        assertEquals(2f, photoView.getScaleX(), 0.01f);

        // A file that can't be read leaves the placeholder in place of the photo.
        flow.pickFromGallery(new File(photo.getParentFile(), "missing.jpg"));
        assertTrue(photoView.getDrawable() instanceof GradientDrawable);
    }

    @Test
    public void cameraPhotoIsWrittenToTheGivenFileAndShown() throws Exception {
        Flow flow = new Flow();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        // Registers an app for the capture intent, so the editor finds a camera to start.
        shadowOf(flow.app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        flow.grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Source 0 leads to the capture intent once both permissions are granted.
        flow.choosePhotoSource(0);
        ShadowActivity.IntentForResult capture = shadowOf(flow.editor).getNextStartedActivityForResult();
        assertEquals(1, capture.requestCode);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI comes from a FileProvider whose authority is the package name plus
        // .provider.
        assertEquals(flow.app.getPackageName() + ".provider", output.getAuthority());
        Bitmap shot = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // Writes a 200x100 JPEG through the output URI, as a camera app would.
        try (OutputStream out = flow.app.getContentResolver().openOutputStream(output)) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        File[] taken = new File(Environment.getExternalStorageDirectory(), AppData.folderName + "/Camera").listFiles();
        assertEquals(1, taken.length);
        // The name is JPEG_, a group of eight digits, a group of six digits, a suffix and .jpg.
        assertTrue(taken[0].getName().matches("JPEG_\\d{8}_\\d{6}_.*\\.jpg"));
        assertTrue(taken[0].length() > 0);
        // The editor may be recreated while the camera is in front; the new one reads the same file.
        ImageEditingActivity editor = flow.editorController.recreate().get();
        shadowOf(editor).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // A photo 200 pixels wide already fits the screen, so it is shown at full size.
        assertEquals(200, photoOf(editor).getWidth());
    }

    @Test
    public void missingPermissionsAreRequestedAndUndeclaredAuthorityIsRefused() throws Exception {
        Flow flow = new Flow();
        flow.choosePhotoSource(0);
        // Without grants, source 0 asks for storage and camera under request code 4.
        assertEquals(4, shadowOf(flow.editor).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                shadowOf(flow.editor).getLastRequestedPermission().requestedPermissions);
        flow.choosePhotoSource(1);
        // Source 1 asks under request code 5.
        assertEquals(5, shadowOf(flow.editor).getLastRequestedPermission().requestCode);
        // Only the permission requests started: neither the camera nor the gallery opened.
        for (Intent started; (started = shadowOf(flow.editor).getNextStartedActivity()) != null; ) {
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started.getAction());
        }
        try {
            // An authority the app does not declare makes getUriForFile throw, so reaching fail()
            // means it was accepted.
            FileProvider.getUriForFile(flow.app, "some.other.provider", new File("/tmp/a.jpg"));
            fail();
        } catch (RuntimeException expected) {
        }
    }

    private static float[] filterOf(ImageView view) {
        // getColorMatrix copies the filter's matrix into this one, and getArray gives its 20
        // floats, with the offsets at 4, 9 and 14.
        ColorMatrix matrix = new ColorMatrix();
        ((ColorMatrixColorFilter) view.getColorFilter()).getColorMatrix(matrix);
        return matrix.getArray();
    }

    @Test
    public void effectsDifferAndBrightnessIsKeptAndRestored() throws Exception {
        Flow flow = new Flow();
        ImageEditingActivity editor = flow.editorWithPhoto();
        ImageView photoView = (ImageView) editor.findViewById(R.id.iv_img1);
        editor.findViewById(R.id.iv_effect).performClick();
        AdapterView<?> effects = (AdapterView<?>) editor.findViewById(R.id.hvEffect);
        assertEquals(View.VISIBLE, effects.getVisibility());
        // Clicking the effect button shows the list, which holds 18 effects.
        assertEquals(18, effects.getAdapter().getCount());
        effects.performItemClick(null, 1, 1);
        // The filter from position 1 is kept to compare with the one from position 8.
        float[] grey = filterOf(photoView);
        effects.performItemClick(null, 8, 8);
        // The editor records the chosen position in the static effectIndex.
        assertEquals(8, ImageEditingActivity.effectIndex);
        assertFalse(java.util.Arrays.equals(grey, filterOf(photoView)));

        editor.findViewById(R.id.iv_brightness).performClick();
        // Opening the brightness tool hides the effect list.
        assertEquals(View.GONE, effects.getVisibility());
        DiscreteSeekBar bar = (DiscreteSeekBar) editor.findViewById(R.id.sb_Bright);
        // Idling lets layout run, so the bar has a width before it is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        // x lies 80 percent along the track between the paddings; a tap there is expected to give
        // progress 8.
        float x = bar.getPaddingLeft() + 0.8f * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        touch(bar, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f);
        int value = bar.getProgress();
        assertEquals(8, value);
        float[] filter = filterOf(photoView);
        // Offsets 4, 9 and 14 all equal the progress, so brightness adds the same amount to red,
        // green and blue.
        assertEquals(value, filter[4], 0f);
        assertEquals(value, filter[9], 0f);
        assertEquals(value, filter[14], 0f);
        ApplicationModel app = (ApplicationModel) flow.app;
        // The stored brightness is (8 - 5) * 20 = 60, so progress 5 maps to zero.
        assertEquals((value - 5) * 20, app.brightness);
        editor.findViewById(R.id.iv_effect).performClick();
        effects.performItemClick(null, 1, 1);
        // After a switch to position 1 the offset stays, since colorMatrix is applied after every
        // effect.
        assertEquals(value, filterOf(photoView)[4], 0f);
        effects.performItemClick(null, 0, 0);
        // Position 0 gives back exactly the filter that brightness produced alone.
        assertArrayEquals(filter, filterOf(photoView), 0f);

        app.brightness = 0;
        // Rerunning onCreate reloads brightness from preferences, and a new editor then shows
        // progress 8 again, so the value was persisted.
        app.onCreate();
        assertEquals(value, ((DiscreteSeekBar) new Flow().editor.findViewById(R.id.sb_Bright)).getProgress());
    }

    /** Whether the overlay draws its red delete corner, at the top right of a bitmap of that size. */
    private static boolean drawsDeleteCorner(View overlay, int bitmapWidth, int bitmapHeight) {
        Bitmap drawn = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
        overlay.draw(new Canvas(drawn));
        // The sampled pixel is the bitmap's top-right corner in view coordinates, the centre of
        // the delete corner; a 96-pixel bitmap in a 400x300 overlay gives 248, 102.
        return drawn.getPixel((overlay.getWidth() + bitmapWidth) / 2, (overlay.getHeight() - bitmapHeight) / 2) == Color.rgb(229, 57, 53);
    }

    @Test
    public void stickersAndTextAreAddedEditedAndSaved() throws Exception {
        Flow flow = new Flow();
        ImageEditingActivity editor = flow.editorWithPhoto();
        FrameLayout layer = (FrameLayout) editor.findViewById(R.id.fl_Sticker);
        AdapterView<?> stickers = (AdapterView<?>) editor.findViewById(R.id.grid_Sticker);
        editor.findViewById(R.id.iv_sticker).performClick();
        // The sticker button shows a grid of 15 stickers.
        assertEquals(15, stickers.getAdapter().getCount());
        stickers.performItemClick(null, 0, 0);
        // Picking a sticker closes the grid.
        assertEquals(View.GONE, stickers.getVisibility());
        editor.findViewById(R.id.iv_sticker).performClick();
        assertEquals(View.VISIBLE, stickers.getVisibility());
        stickers.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        View first = layer.getChildAt(0);
        View second = layer.getChildAt(1);
        // Only the newest sticker is in edit mode, because adding the second took the first out of
        // it.
        assertFalse(drawsDeleteCorner(first, 96, 96));
        assertTrue(drawsDeleteCorner(second, 96, 96));

        float cx = layer.getWidth() / 2f;
        float cy = layer.getHeight() / 2f;
        // The down at the layer centre hits the second sticker, which lies on top, and the move
        // drags it 100 pixels right.
        touch(layer, MotionEvent.ACTION_DOWN, cx, cy);
        touch(layer, MotionEvent.ACTION_MOVE, cx + 100, cy);
        touch(layer, MotionEvent.ACTION_UP, cx + 100, cy);
        assertEquals(100f, second.getTranslationX(), 0.01f);
        // The first sticker, uncovered now, is selected and brought to the front by a touch.
        touch(layer, MotionEvent.ACTION_DOWN, cx, cy);
        touch(layer, MotionEvent.ACTION_UP, cx, cy);
        assertTrue(drawsDeleteCorner(first, 96, 96));
        assertFalse(drawsDeleteCorner(second, 96, 96));
        // Raising the first sticker puts it last among the layer's children.
        assertSame(first, layer.getChildAt(1));
        // cx + 48, cy - 48 is the centre of the first sticker's delete corner, so this down
        // removes it and only the second sticker is left.
        touch(layer, MotionEvent.ACTION_DOWN, cx + 48, cy - 48);
        assertEquals(1, layer.getChildCount());
        assertSame(second, layer.getChildAt(0));

        editor.findViewById(R.id.iv_text).performClick();
        ShadowActivity.IntentForResult textRequest = shadowOf(editor).getNextStartedActivityForResult();
        // The text button starts the text screen under request code 7.
        assertEquals(7, textRequest.requestCode);
        AddTextActivity addText = Robolectric.buildActivity(AddTextActivity.class, textRequest.intent).setup().get();
        addText.findViewById(R.id.btn_done).performClick();
        // Done with empty input only shows the toast and keeps the screen open.
        assertEquals("Please enter some text", ShadowToast.getTextOfLatestToast());
        assertFalse(addText.isFinishing());
        ((EditText) addText.findViewById(R.id.et_text)).setText("Hello");
        addText.findViewById(R.id.btn_done).performClick();
        assertTrue(addText.isFinishing());
        // The editor receives the text screen's own result code, OK after a valid done.
        shadowOf(editor).receiveResult(textRequest.intent, shadowOf(addText).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        View text = layer.getChildAt(1);
        // The text overlay lands above the remaining sticker, at child 1, in edit mode.
        assertTrue(text instanceof TextOverlayView);
        Bitmap textBitmap = AddTextActivity.textBitmap;
        assertTrue(drawsDeleteCorner(text, textBitmap.getWidth(), textBitmap.getHeight()));
        // A down on the photo takes the text overlay out of edit mode.
        touch(editor.findViewById(R.id.iv_img1), MotionEvent.ACTION_DOWN, 10, 10);
        assertFalse(drawsDeleteCorner(text, textBitmap.getWidth(), textBitmap.getHeight()));

        flow.save();
        Bitmap saved = ImageEditingActivity.lastBitmap;
        Bitmap sticker = BitmapFactory.decodeResource(flow.app.getResources(), R.mipmap.s2);
        int[] origin = new int[2];
        layer.getLocationInWindow(origin);
        int[] frameOrigin = new int[2];
        editor.findViewById(R.id.main_frm).getLocationInWindow(frameOrigin);
        // left and top shift layer coordinates into main_frm's coordinates, which are the saved
        // image's.
        int left = origin[0] - frameOrigin[0];
        int top = origin[1] - frameOrigin[1];
        // The moved sticker's centre pixel, 100 to the right of the layer centre, must appear
        // unchanged in the saved image.
        assertEquals(sticker.getPixel(48, 48), saved.getPixel(left + (int) cx + 100, top + (int) cy));
        boolean textShows = false;
        for (int x = (int) cx - textBitmap.getWidth() / 2; x < cx + textBitmap.getWidth() / 2; x++) {
            int pixel = saved.getPixel(left + x, top + (int) cy);
            // The text is drawn in yellow, so any pixel on its centre row with high red, high
            // green and low blue shows the text was saved.
            textShows |= Color.red(pixel) > 200 && Color.green(pixel) > 200 && Color.blue(pixel) < 100;
        }
        assertTrue(textShows);
        // 148 is 100 + 48, the moved sticker's delete corner; its red must not be in the saved
        // image.
        assertNotEquals(Color.rgb(229, 57, 53), saved.getPixel(left + (int) cx + 148, top + (int) cy - 48));
    }
}
