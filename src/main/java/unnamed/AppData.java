package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Values and helpers shared by the screens: the app's folder, the saved creations and the text
 * that goes with a shared image.
 */
public class AppData {
    /**
     * Only ever appended to here. Clear it before scanning again, or each path is listed twice.
     */
    public static ArrayList<String> creationPaths = new ArrayList<>();
    public static String folderName = "PhotoFrame";
    public static String shareMessage = "Made with my photo frame app.";
    public static String storeLinkPrefix = "https://play.google.com/store/apps/details?id=";

    /**
     * Appends the path of each image file directly in dir to creationPaths; subfolders such as
     * Camera are not read.
     */
    public static void collectFiles(File dir) {
        File[] files = dir.listFiles();
        // Null when dir is missing, is not a directory or cannot be read. The list is then left as
        // it was.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Locale.US keeps the case fold the same on every device, so "A.JPG" matches.
            String name = file.getName().toLowerCase(Locale.US);
            if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                // Paths are added in listFiles order, which is not sorted.
                creationPaths.add(file.getAbsolutePath());
            }
        }
    }

    /**
     * The file path of a picked image: the media store's data column for a content URI, the path
     * itself for a file URI, and the URI's path when the media store has no row for it.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        String path = null;
        if ("content".equals(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // The column may hold null, which also falls back to the URI's path.
                    path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                }
                cursor.close();
            }
        }
        return path != null ? path : uri.getPath();
    }
}
