package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import dotcom.lightingtextphotoframe.R;

/**
 * Loads an image file into an ImageView: ImageLoader.with(context).load(path).configure()
 * .placeholder().into(view). configure() scales the image down to the screen; placeholder()
 * shows a plain shape until the image is decoded, and keeps it when the file can't be read.
 */
public class ImageLoader {
    private final Context context;
    private String path;
    private int maxSize;
    private boolean withPlaceholder;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader load(String path) {
        this.path = path;
        return this;
    }

    public ImageLoader configure() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The longer screen side. Comparing the longer image side against it makes both sides fit.
        maxSize = Math.max(metrics.widthPixels, metrics.heightPixels);
        return this;
    }

    public ImageLoader placeholder() {
        withPlaceholder = true;
        return this;
    }

    /**
     * Decodes on the calling thread and returns once the view holds the result.
     */
    public void into(ImageView view) {
        if (withPlaceholder) {
            // Set before decoding, so a failed decode leaves the placeholder. Without it, the view
            // keeps its old image.
            view.setImageResource(R.drawable.placeholder);
        }
        Bitmap bitmap = decode();
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        }
    }

    private Bitmap decode() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The bounds pass reads only the header. No size means the file is missing or cannot be
        // decoded.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // Halves the size until both sides fit the screen, as the decoder takes powers of two.
        options.inSampleSize = 1;
        // A 1200x900 image with a limit of 800 stops at 2 and decodes as 600x450. Without
        // configure the limit is 0, and no sampling happens.
        while (maxSize > 0 && Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSize) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        // The full decode can still fail and return null.
        return BitmapFactory.decodeFile(path, options);
    }
}
