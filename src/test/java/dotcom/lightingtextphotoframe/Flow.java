/*
 * The constructor walks home, frame list and editor once and keeps each screen with the intent
 * that started it. save() can be called many times: each call returns the results up that same
 * chain and builds a new final screen. Tests call editorWithPhoto() before save(), so the editor
 * holds a photo when its save button is pressed. The gallery is played by a provider that
 * registers itself for the media store authority and answers any query with the written file's
 * path.
 */
package dotcom.lightingtextphotoframe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.AdapterView;

import dotcom.lightingtextphotoframe.activities.FrameList;
import dotcom.lightingtextphotoframe.activities.ImageEditingActivity;
import dotcom.lightingtextphotoframe.activities.ImageSaveFinalActivity;
import dotcom.lightingtextphotoframe.activities.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Drives the app as a user does, from the home screen through the frame list into the editor,
 * playing the part of the gallery and handing each screen's result back to the one that started it.
 */
class Flow {
    /**
     * MainFlowTest expects this grid position to pass R.mipmap.f3 to the editor.
     */
    static final int FRAME_POSITION = 2;
    /**
     * The started intents are kept so that save() can hand each screen's result back against the
     * intent its starter used.
     */
    final Application app = RuntimeEnvironment.getApplication();
    final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    final Intent frameListIntent;
    final FrameList frameList;
    final Intent editorIntent;
    final ActivityController<ImageEditingActivity> editorController;
    final ImageEditingActivity editor;

    Flow() {
        // Each screen is built from the intent its predecessor started, which mirrors how the app
        // moves between them.
        main.findViewById(R.id.btnStart).performClick();
        frameListIntent = shadowOf(main).getNextStartedActivity();
        frameList = Robolectric.buildActivity(FrameList.class, frameListIntent).setup().get();
        AdapterView<?> frames = (AdapterView<?>) frameList.findViewById(R.id.grid_Frame);
        // AdapterView children are only the visible rows, so the child index is the position minus
        // the first visible one. With the first visible row at 0, that is child 2.
        frames.performItemClick(frames.getChildAt(FRAME_POSITION - frames.getFirstVisiblePosition()), FRAME_POSITION, 0);
        editorIntent = shadowOf(frameList).getNextStartedActivity();
        // The controller is kept so that the editor stays the same instance across every save().
        editorController = Robolectric.buildActivity(ImageEditingActivity.class, editorIntent).setup();
        editor = editorController.get();
    }

    void grant(String... permissions) {
        // Grants at application level, so the activities' permission checks pass from now on.
        shadowOf(app).grantPermissions(permissions);
    }

    /** A JPEG of one colour, written where a camera or another app would leave it. */
    static File writePhoto(File file, int width, int height, int color) throws IOException {
        // Creates missing folders. If this fails, the FileOutputStream below throws.
        file.getParentFile().mkdirs();
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90 shifts colours slightly, which is why the tests compare pixels
            // with margins.
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Opens the photo dialog and taps one of its items. */
    void choosePhotoSource(int item) {
        editor.findViewById(R.id.iv_gallery).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** Picks the file through the gallery: the media store answers the picked URI with its path. */
    void pickFromGallery(final File file) {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Each query, whatever its URI or projection, returns one row whose DATA column holds the
        // file's absolute path. The other operations do nothing.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                cursor.addRow(new Object[]{file.getAbsolutePath()});
                return cursor;
            }

            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public String getType(Uri uri) {
                return "image/jpeg";
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        // Item 1 of the photo dialog is the one that starts ACTION_PICK, as asserted below.
        choosePhotoSource(1);
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The provider ignores the URI, so this row id under the images content URI resolves to
        // the written file.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
    }

    ImageEditingActivity editorWithPhoto() throws IOException {
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/photo.jpg");
        // A 300 by 200 photo of one colour, red 0, green 150, blue 136, which MainFlowTest looks
        // for at the centre of the saved JPEG.
        pickFromGallery(writePhoto(photo, 300, 200, Color.rgb(0, 150, 136)));
        return editor;
    }

    /** Saves with write permission and hands the results back to the frame list and home. */
    ActivityController<ImageSaveFinalActivity> save() {
        // Without this grant the editor only requests the permission and saves nothing, as
        // MainFlowTest shows.
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        editor.findViewById(R.id.ivSave).performClick();
        // The order matters: the editor's result reaches the frame list, then the frame list's
        // result reaches home, and only then does home start the final screen. No data intent is
        // passed on.
        shadowOf(frameList).receiveResult(editorIntent, shadowOf(editor).getResultCode(), null);
        shadowOf(main).receiveResult(frameListIntent, shadowOf(frameList).getResultCode(), null);
        Intent finalScreen = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ImageSaveFinalActivity.class, finalScreen).setup();
    }
}
