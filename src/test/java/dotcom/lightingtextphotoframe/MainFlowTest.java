/*
 * Runs the app end to end: the home buttons, a chosen frame and photo saved as a JPEG, the tools
 * refusing to work before a photo, and the My Creation list. Interstitials are counted from
 * ShadowLog entries under the ad network's tag. Saved files are looked for in AppData.folderName
 * on external storage. Each test builds its own screens; Flow is used where the editor is needed.
 */
package dotcom.lightingtextphotoframe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import adnetwork.AdNetwork;
import dotcom.lightingtextphotoframe.activities.FrameList;
import dotcom.lightingtextphotoframe.activities.ImageEditingActivity;
import dotcom.lightingtextphotoframe.activities.ImageSaveFinalActivity;
import dotcom.lightingtextphotoframe.activities.MainActivity;
import dotcom.lightingtextphotoframe.activities.MyCreation;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppData;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainFlowTest {

    /**
     * Counts log entries whose message is exactly "interstitial shown". The count is cumulative
     * within the test, so callers compare running totals.
     */
    private static int interstitialsShown() {
        int shown = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AdNetwork.TAG)) {
            if (item.msg.equals("interstitial shown")) shown++;
        }
        return shown;
    }

    private File appFolder() {
        return new File(Environment.getExternalStorageDirectory(), AppData.folderName);
    }

    @Test
    public void homeButtonsOpenFrameListAndMyCreation() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnStart).performClick();
        // Only the started component's class name is checked, not any extras.
        assertEquals(FrameList.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.btnMyCreation).performClick();
        assertEquals(MyCreation.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void frameTapPhotoAndSaveOpenTheFinalScreenWithTheJpeg() throws Exception {
        Flow flow = new Flow();
        // The extra defaults to 0, so a missing FrmID fails this comparison.
        assertEquals(R.mipmap.f3, flow.editorIntent.getIntExtra("FrmID", 0));
        // One interstitial has been shown on the way into the editor. The total of 3 after saving
        // means that saving adds two.
        assertEquals(1, interstitialsShown());
        LinearLayout banner = (LinearLayout) flow.editor.findViewById(R.id.llAdView);
        assertEquals("Ad", ((TextView) banner.getChildAt(0)).getText().toString());
        flow.editorWithPhoto();

        ImageSaveFinalActivity finalScreen = flow.save().get();
        assertEquals(3, interstitialsShown());
        // The frame list finishes once the editor's result reaches it.
        assertTrue(flow.frameList.isFinishing());
        File[] saved = appFolder().listFiles();
        assertEquals(1, saved.length);
        // Exactly one file, named as eight digits, an underscore, six digits and ".jpg".
        assertTrue(saved[0].getName().matches("\\d{8}_\\d{6}\\.jpg"));
        Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
        Bitmap shown = ((BitmapDrawable) ((ImageView) finalScreen.findViewById(R.id.ivSaveImage)).getDrawable()).getBitmap();
        // The final screen shows the very Bitmap kept in the editor's static lastBitmap, and the
        // JPEG has the same size.
        assertSame(ImageEditingActivity.lastBitmap, shown);
        assertEquals(shown.getWidth(), jpeg.getWidth());
        assertEquals(shown.getHeight(), jpeg.getHeight());
        // Frame f3 lies over the photo's area: its border colour is at the edge, the photo inside.
        int edge = jpeg.getPixel(4, jpeg.getHeight() / 2);
        int middle = jpeg.getPixel(jpeg.getWidth() / 2, jpeg.getHeight() / 2);
        assertTrue(Color.red(edge) > 180 && Color.blue(edge) < 80);
        assertTrue(Color.red(middle) < 40 && Color.green(middle) > 120 && Color.blue(middle) > 110);
    }

    @Test
    public void toolsWaitForAPhotoAndSaveAsksForWritePermission() throws Exception {
        Flow flow = new Flow();
        // There are four tools but only three panels, because the text tool has no panel to check
        // here.
        int[] tools = {R.id.iv_effect, R.id.iv_sticker, R.id.iv_brightness, R.id.iv_text};
        int[] panels = {R.id.hvEffect, R.id.grid_Sticker, R.id.ll_brightness};
        for (int tool : tools) {
            flow.editor.findViewById(tool).performClick();
            assertEquals("Select Photo.......", ShadowToast.getTextOfLatestToast());
        }
        for (int panel : panels) {
            assertEquals(View.GONE, flow.editor.findViewById(panel).getVisibility());
        }
        assertNull(shadowOf(flow.editor).getNextStartedActivity());
        flow.editor.findViewById(R.id.ivSave).performClick();
        // The trailing space is part of the expected toast text.
        assertEquals("Image is not selected ", ShadowToast.getTextOfLatestToast());

        flow.editorWithPhoto();
        flow.editor.findViewById(R.id.ivSave).performClick();
        // Without write permission, save only requests it. The editor stays open and the app
        // folder is never created.
        ShadowActivity.PermissionsRequest request = shadowOf(flow.editor).getLastRequestedPermission();
        assertEquals(5, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertFalse(flow.editor.isFinishing());
        assertFalse(appFolder().exists());
    }

    private MyCreation openMyCreation() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnMyCreation).performClick();
        return Robolectric.buildActivity(MyCreation.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void myCreationListsSavedImagesNewestFirst() throws Exception {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The third file lies in a subfolder, and only two entries are expected, so it is not
        // listed. The newer file is written second and its name sorts later, so either ordering
        // puts it first.
        File older = Flow.writePhoto(new File(appFolder(), "20260101_100000.jpg"), 40, 40, Color.RED);
        File newer = Flow.writePhoto(new File(appFolder(), "20260102_100000.jpg"), 40, 40, Color.BLUE);
        Flow.writePhoto(new File(appFolder(), "Camera/JPEG_20260103_100000_1.jpg"), 40, 40, Color.GREEN);
        // Opening the list twice checks that a second visit does not add the same paths again.
        for (int visit = 0; visit < 2; visit++) {
            MyCreation creations = openMyCreation();
            ListView list = (ListView) creations.findViewById(R.id.lstList);
            assertEquals(2, list.getAdapter().getCount());
            assertEquals(newer.getAbsolutePath(), list.getAdapter().getItem(0));
            assertEquals(older.getAbsolutePath(), list.getAdapter().getItem(1));
            assertEquals(View.VISIBLE, list.getVisibility());
            assertEquals(View.GONE, creations.findViewById(R.id.novideoimg).getVisibility());
            ImageView firstRow = (ImageView) list.getAdapter().getView(0, null, list);
            // The centre of the 40 by 40 blue file must be mostly blue in the first row.
            int pixel = ((BitmapDrawable) firstRow.getDrawable()).getBitmap().getPixel(20, 20);
            assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 50);
        }
        MyCreation creations = openMyCreation();
        creations.findViewById(R.id.ivgal).performClick();
        assertEquals(FrameList.class.getName(), shadowOf(creations).getNextStartedActivity().getComponent().getClassName());
        creations.findViewById(R.id.back).performClick();
        assertTrue(creations.isFinishing());
    }

    @Test
    public void myCreationWithoutImagesOrPermission() {
        // creationPaths is a static list and can still hold paths from an earlier test, so it is
        // cleared before the empty case.
        AppData.creationPaths.clear();
        MyCreation denied = openMyCreation();
        // Without read permission, opening the screen requests it with request code 5.
        assertEquals(5, shadowOf(denied).getLastRequestedPermission().requestCode);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MyCreation empty = openMyCreation();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.novideoimg).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.lstList).getVisibility());
        // The screen sets no result, so it stays RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(empty).getResultCode());
    }
}
