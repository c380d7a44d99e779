/*
 * Builds each effect's colour filter as a chain of three matrices: saturation first, then a
 * per-channel scale, then the shared colorMatrix. The shared matrix comes last, so its brightness
 * offsets are added after the effect and are never scaled by it. That is why the same brightness
 * shows under every effect. applyOriginal uses colorMatrix alone, and the named effects differ
 * only in their four numbers.
 */
package unnamed;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * The editor's colour effects. Each sets a colour filter on the view: its own saturation and
 * red, green and blue scale, followed by colorMatrix, which carries the brightness offsets.
 */
public class EffectFilters {
    /**
     * Starts as the identity's 20 floats, a 4x5 matrix stored row by row; entries 4, 9 and 14 are
     * the red, green and blue offsets.
     */
    public static float[] colorMatrix = new ColorMatrix().getArray();

    private static void apply(ImageView view, float saturation, float red, float green, float blue) {
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 gives grey, 1 keeps colour as it is and values above 1 strengthen it.
        matrix.setSaturation(saturation);
        ColorMatrix scale = new ColorMatrix();
        scale.setScale(red, green, blue, 1);
        // postConcat runs scale after saturation. For sepia the grey value is then kept in red,
        // cut to 0.85 in green and 0.65 in blue, a warm tint.
        matrix.postConcat(scale);
        // Concatenated last, so the offsets in colorMatrix are added to the effect's output
        // unchanged.
        matrix.postConcat(new ColorMatrix(colorMatrix));
        view.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    public static void applyOriginal(ImageView view) {
        view.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }

    public static void applyGrey(ImageView view) {
        // Saturation 0 with every channel at 1 is plain grey.
        apply(view, 0f, 1f, 1f, 1f);
    }

    public static void applySepia(ImageView view) {
        apply(view, 0f, 1f, 0.85f, 0.65f);
    }

    public static void applyBloom(ImageView view) {
        apply(view, 1.3f, 1.15f, 1.15f, 1.15f);
    }

    public static void applyAkkao(ImageView view) {
        apply(view, 0.8f, 1.1f, 1f, 0.8f);
    }

    public static void applyOld(ImageView view) {
        apply(view, 0.4f, 1f, 0.9f, 0.7f);
    }

    public static void applyMoon(ImageView view) {
        apply(view, 0f, 0.8f, 0.85f, 1f);
    }

    public static void applyNight(ImageView view) {
        apply(view, 0.6f, 0.6f, 0.7f, 1f);
    }

    public static void applyGold(ImageView view) {
        apply(view, 0.7f, 1.2f, 1f, 0.5f);
    }

    public static void applyBlue(ImageView view) {
        apply(view, 0.8f, 0.7f, 0.8f, 1.3f);
    }

    public static void applyCharm(ImageView view) {
        apply(view, 1.1f, 1.15f, 0.9f, 1f);
    }

    public static void applyHappy(ImageView view) {
        apply(view, 1.5f, 1.1f, 1.1f, 0.9f);
    }

    public static void applyCandy(ImageView view) {
        apply(view, 1.4f, 1.2f, 0.9f, 1.1f);
    }

    public static void applySmoky(ImageView view) {
        apply(view, 0.3f, 0.9f, 0.9f, 0.9f);
    }

    public static void applyGreen(ImageView view) {
        apply(view, 0.9f, 0.8f, 1.25f, 0.8f);
    }

    public static void applyToon(ImageView view) {
        // Only doubles saturation, with no channel scaling.
        apply(view, 2f, 1f, 1f, 1f);
    }

    public static void applyMoonrise(ImageView view) {
        apply(view, 0.5f, 1f, 0.8f, 1.1f);
    }

    public static void applyMidnight(ImageView view) {
        apply(view, 0.4f, 0.5f, 0.5f, 0.9f);
    }

    public static void applyExtraFilter(ImageView view) {
        apply(view, 1f, 0.9f, 1f, 1.2f);
    }
}
