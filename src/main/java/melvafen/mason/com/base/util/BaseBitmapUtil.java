/*
 * Crops bitmaps to a centred square and blurs them in plain Java. blur copies the bitmap and runs
 * boxBlur on the copy. boxBlur moves the pixels into int arrays and makes repeated passes, each a
 * horizontal and then a vertical blurPass. blurPass replaces every pixel with the mean of its
 * neighbours along one axis.
 */
package melvafen.mason.com.base.util;

import android.graphics.Bitmap;

/** Bitmap crops and blurs done in plain Java. */
public class BaseBitmapUtil {
    private static final int BLUR_RADIUS = 20;
    private static final int BLUR_ITERATIONS = 3;

    /** The centred square of the bitmap (the bitmap itself when it is square or null). */
    public static Bitmap splitSquareBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w == h) {
            return bitmap;
        }
        int size = Math.min(w, h);
        // For a 300x200 bitmap, size is 200 and the crop starts at x 50, y 0.
        return Bitmap.createBitmap(bitmap, (w - size) / 2, (h - size) / 2, size, size);
    }

    /** A blurred copy of the bitmap. */
    public static Bitmap blur(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The copy is mutable, so setPixels can write to it, and the caller's bitmap is left
        // unchanged.
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        boxBlur(copy, BLUR_ITERATIONS, BLUR_RADIUS);
        return copy;
    }

    /** Blurs a mutable bitmap in place with repeated horizontal and vertical box blurs. */
    public static void boxBlur(Bitmap bitmap, int iterations, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // With an empty bitmap or a radius of zero or less, the bitmap is left as it is.
        if (w == 0 || h == 0 || radius <= 0) {
            return;
        }
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // Each round blurs the rows from pixels into tmp, then the columns from tmp back into
        // pixels. That is why the result ends in pixels.
        for (int i = 0; i < iterations; i++) {
            blurPass(pixels, tmp, w, h, radius, true);
            blurPass(tmp, pixels, w, h, radius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private static void blurPass(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges, and n counts only the pixels inside it. At i
                // = 0 with r = 20, n is 21.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = in[horizontal ? line * w + k : k * w + line];
                    // >>> keeps the alpha byte positive. With >> an opaque pixel would give a
                    // negative value.
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                // Each channel average is rounded down by integer division, so it stays within 0
                // to 255.
                out[horizontal ? line * w + i : i * w + line] =
                        ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
