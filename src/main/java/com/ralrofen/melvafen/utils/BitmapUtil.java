package com.ralrofen.melvafen.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.provider.MediaStore;

import com.lidroid.xutils.BitmapUtils;
import com.ralrofen.melvafen.MelvaFenApplication;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Photo helpers: decoding a picked photo at a bounded size, square crops, blur, saving.
 */
public class BitmapUtil {

    /** Longest side a picked photo is decoded to. */
    private static final int MAX_SIDE = 1280;
    /** Shortest side a profile photo may have. */
    private static final int MIN_SIDE = 200;

    public static boolean checkBitmapMinSize(Bitmap bitmap) {
        return bitmap != null && Math.min(bitmap.getWidth(), bitmap.getHeight()) >= MIN_SIDE;
    }

    /** Decodes the file scaled down so that its longest side is at most 1280 px. */
    public static Bitmap compressImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** As compressImage(path), then turned by the gallery's orientation (degrees). */
    public static Bitmap compressImage(String path, int orientation) {
        Bitmap bitmap = compressImage(path);
        if (bitmap == null || orientation % 360 == 0) {
            return bitmap;
        }
        Matrix m = new Matrix();
        m.postRotate(orientation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    /** The centred square of the bitmap. */
    public static Bitmap splitSquareBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
    }

    /** A blurred copy (box blur of radius 8 on a quarter-size copy, scaled back). */
    public static Bitmap blur(Bitmap source) {
        if (source == null) {
            return null;
        }
        int w = Math.max(1, source.getWidth() / 4);
        int h = Math.max(1, source.getHeight() / 4);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] px = new int[w * h];
        small.getPixels(px, 0, w, 0, 0, w, h);
        int r = 8;
        int[] tmp = new int[w * h];
        boxPass(px, tmp, w, h, r, true);
        boxPass(tmp, px, w, h, r, false);
        small.setPixels(px, 0, w, 0, 0, w, h);
        return Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
    }

    /** Shows a blurred copy of the bitmap on the view (as its picture, or else its background). */
    public static void blur(Bitmap source, android.view.View view) {
        Bitmap blurred = blur(source);
        if (blurred == null || view == null) {
            return;
        }
        if (view instanceof android.widget.ImageView) {
            ((android.widget.ImageView) view).setImageBitmap(blurred);
        } else {
            view.setBackground(new android.graphics.drawable.BitmapDrawable(view.getResources(), blurred));
        }
    }

    private static void boxPass(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = horizontal ? in[line * w + k] : in[k * w + line];
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                int idx = horizontal ? line * w + i : i * w + line;
                out[idx] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }

    /** Writes the bitmap as JPEG into the file; true when written. */
    public static boolean saveBitmap2file(Bitmap bitmap, File file) {
        if (bitmap == null || file == null) {
            return false;
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /** Saves the bitmap into the pictures folder and the gallery; the file's path, or null. */
    public static String saveImageToGallery(Activity activity, Bitmap bitmap) {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        if (!saveBitmap2file(bitmap, file)) {
            return null;
        }
        try {
            MediaStore.Images.Media.insertImage(activity.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
        } catch (Exception e) {
            // the file stays saved even when the gallery can't index it
        }
        return file.getAbsolutePath();
    }

    private static BitmapUtils cache() {
        return BitmapUtils.getInstance(MelvaFenApplication.getInstance());
    }

    /** A new own main photo: its bitmap takes the place of the cached copies of the main photo. */
    public static void addMasterToCache(String url, Bitmap bitmap) {
        String master = Utils.getMasterPhotoUrl();
        cache().addBitmapToCache(MelvaFenApplication.getInstance(), Utils.getSmallPhotoUrlSelf(master), bitmap);
        cache().addBitmapToCache(MelvaFenApplication.getInstance(), Utils.getThumbnailPhotoUrlSelf(master), bitmap);
        addToCache(url, bitmap);
    }

    /** Keeps a just-uploaded photo's bitmap under its address, so it shows without a download. */
    public static void addToCache(String url, Bitmap bitmap) {
        if (url == null) {
            return;
        }
        cache().addBitmapToCache(MelvaFenApplication.getInstance(), url, bitmap);
        cache().addBitmapToCache(MelvaFenApplication.getInstance(), Utils.getALiYunSmallPhotoUrl(url), bitmap);
    }

    /** The own main photo was replaced: its cached files go, so the new one is fetched. */
    public static void deleteMasterCache(String url) {
        String master = Utils.getMasterPhotoUrl();
        deleteCachedFile(Utils.getSmallPhotoUrlSelf(master));
        deleteCachedFile(Utils.getThumbnailPhotoUrlSelf(master));
        if (url != null) {
            deleteCachedFile(url);
            deleteCachedFile(Utils.getALiYunSmallPhotoUrl(url));
        }
    }

    /** A user's main photo changed: its cached files go, so the new one is fetched. */
    public static void deleteUserCache(String userId) {
        String photo = Utils.getPhotoUrl(userId);
        deleteCachedFile(Utils.getSmallPhotoUrl(photo));
        deleteCachedFile(Utils.getThumbnailPhotoUrl(photo));
    }

    private static void deleteCachedFile(String uri) {
        File file = cache().getBitmapFileFromDiskCache(uri);
        if (file != null) {
            file.delete();
        }
    }

    /** A copy with rounded corners of the given radius (pixels). */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radius) {
        if (bitmap == null) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
