/*
 * Shrinks image files to the configured private or group chat limits and re-encodes them as JPEG.
 * isNeedFixImageFile tells whether a file exceeds those limits in pixels or bytes.
 * zoomAndClipImageFileAuto names a new file in the upload directory and calls the five-argument
 * zoomAndClipImageFile. That overload reads only the image bounds to choose an integer sample
 * factor, then the four-argument overload decodes at that factor and writes the JPEG. Failures are
 * reported as negative codes or null.
 */
package com.im.imlogic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.im.imlogic.uploader.IMUploaderHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class IMBitmapHelper {
  /**
   * 获取图片缩放比例
   *
   * @param source 源图片的路径
   * @param destWidth 目标图片的宽度
   * @param destHeight 目标图片的高度
   * @return 成功时返回值大于0.0, 反之是失败
   */
  public static float getImageFileScaleDenominator(String source, int destWidth, int destHeight) {
    if ((null == source) || (source.isEmpty())) {
      return -1.0f;
    }

    // Target sizes are clamped into 32..8192, so a zero or huge request still gives a usable
    // ratio.
    if (destWidth < 32) {
      destWidth = 32;
    } else if (destWidth > 8192) {
      destWidth = 8192;
    }

    if (destHeight < 32) {
      destHeight = 32;
    } else if (destHeight > 8192) {
      destHeight = 8192;
    }

    BitmapFactory.Options options = new BitmapFactory.Options();
    // Only the bounds are decoded, so no pixel memory is allocated to measure the file.
    options.inJustDecodeBounds = true;
    try {
      BitmapFactory.decodeFile(source, options);
    } catch (OutOfMemoryError oom) {
      oom.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    } catch (Throwable t) {
      t.printStackTrace();
    }

    // A file that cannot be read or decoded leaves no positive size, giving -11 for width or -12
    // for height. The caller treats any value at or below zero as failure.
    if (options.outWidth <= 0) {
      return -11.0f;
    }
    if (options.outHeight <= 0) {
      return -12.0f;
    }

    // Each axis factor is the rounded ratio of source to target, and the larger one wins. A
    // 4000x3000 file aimed at 1280x1280 gives round(3.125)=3 and round(2.34)=2, so 3. A file no
    // larger than the target gives 1.
    float scaleX = 1.0f;
    float scaleY = 1.0f;

    if (options.outWidth > destWidth) {
      scaleX = Math.round((float) options.outWidth / (float) destWidth);
    }

    if (options.outHeight > destHeight) {
      scaleY = Math.round((float) options.outHeight / (float) destHeight);
    }

    // The result is always a whole number of at least 1, returned as a float.
    int scale = (int) (scaleX > scaleY ? scaleX : scaleY);

    return scale < 1 ? 1 : scale;
  }

  /**
   * 是否需要裁剪指定图片路径的文件
   *
   * @param privateFlag 是否聊天场景
   * @param source 图片路径
   * @return 需要返回真
   */
  public static boolean isNeedFixImageFile(boolean privateFlag, String source) {
    if (TextUtils.isEmpty(source)) {
      return false;
    }

    // Only bounds are decoded. If decoding fails, the sizes stay non-positive and cannot exceed a
    // non-negative limit, so only the byte-size test can trigger.
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    try {
      BitmapFactory.decodeFile(source, options);
    } catch (OutOfMemoryError oom) {
      oom.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    } catch (Throwable t) {
      t.printStackTrace();
    }

    IMConfig config = LVIMSDK.sharedInstance().getConfig();
    if (null == config) {
      return false;
    }

    File file = new File(source);

    // Returns true as soon as width or height exceeds mImageSizeMax, or the byte length exceeds
    // mImageFSizeMax, of the chosen config. File.length() is 0 for a missing file.
    if (privateFlag) {
      if (options.outWidth > config.mIMPrivateMediaConfig.mImageSizeMax) {
        return true;
      }

      if (options.outHeight > config.mIMPrivateMediaConfig.mImageSizeMax) {
        return true;
      }

      if (file.length() > config.mIMPrivateMediaConfig.mImageFSizeMax) {
        return true;
      }
    } else {
      if (options.outWidth > config.mIMGroupMediaConfig.mImageSizeMax) {
        return true;
      }

      if (options.outHeight > config.mIMGroupMediaConfig.mImageSizeMax) {
        return true;
      }

      if (file.length() > config.mIMGroupMediaConfig.mImageFSizeMax) {
        return true;
      }
    }

    return false;
  }

  /**
   * 缩放并裁剪源图片文件并在目标位置生成户主新的文件
   *
   * @param source 源图片的路径
   * @param dest 目标图片路径
   * @param scaleDenominator 缩放比例
   * @param quality 指定压缩质量
   * @return 成功时返回零
   */
  public static int zoomAndClipImageFile(
          String source, String dest, int scaleDenominator, int quality) {
    // Result codes: -1 empty source, -2 empty dest, -3 existing dest could not be deleted, -10
    // decode failed, -20 dest not created or JPEG not written, 0 success.
    if ((null == source) || source.isEmpty()) {
      return -1;
    }
    if ((null == dest) || dest.isEmpty()) {
      return -2;
    }

    if (quality < 10) {
      quality = 10;
    } else if (quality > 100) {
      quality = 100;
    }

    File destFile = new File(dest);
    // Any existing file at dest is removed first so that createNewFile below can succeed. If
    // createNewFile still returns false, fos stays null and the result is -20.
    if ((destFile.exists()) && (!destFile.delete())) {
      return -3;
    }

    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = false;
    // A factor below 1 becomes 1. Android's decoder may round other factors down to a power of
    // two, so a factor of 3 can give half-size output.
    options.inSampleSize = scaleDenominator < 1 ? 1 : scaleDenominator;

    Bitmap bitmap = null;
    FileOutputStream fos = null;

    try {
      bitmap = BitmapFactory.decodeFile(source, options);
    } catch (OutOfMemoryError oom) {
      oom.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    } catch (Throwable t) {
      t.printStackTrace();
    }

    if (null == bitmap) {
      return -10;
    }

    try {
      boolean success = destFile.createNewFile();
      if (success) {
        fos = new FileOutputStream(dest);
      }
    } catch (FileNotFoundException fnfe) {
      fnfe.printStackTrace();
    } catch (IOException ioe) {
      ioe.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    } catch (Throwable t) {
      t.printStackTrace();
    }

    int result = -20; // 默认失败

    if (null != fos) {
      try {
        // The output is always JPEG whatever the source format, which matches the .jpg names built
        // by zoomAndClipImageFileAuto.
        if (bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos)) {
          result = 0;
        }
      } catch (OutOfMemoryError oom) {
        oom.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      } catch (Throwable t) {
        t.printStackTrace();
      }

      try {
        fos.close();
      } catch (IOException ioe) {
        ioe.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      } catch (Throwable t) {
        t.printStackTrace();
      }
    }

    try {
      // The decoded bitmap is recycled on every path past decoding, including write failures.
      bitmap.recycle();
    } catch (Exception e) {
      e.printStackTrace();
    } catch (Throwable t) {
      t.printStackTrace();
    }

    return result;
  }

  /**
   * 获取处理后的图片文件
   *
   * @param privateFlag 是否聊天场景
   * @param source 图片路径
   * @return 返回新的文件路径
   */
  public static String zoomAndClipImageFileAuto(boolean privateFlag, String source) {
    if (TextUtils.isEmpty(source)) {
      return null;
    }

    IMConfig config = LVIMSDK.sharedInstance().getConfig();
    if (null == config) {
      return null;
    }

    // The directory comes from the upload type at index 1 of IM_UPLOAD_FILE_TYPES. A null or empty
    // path returns null.
    String TYPE = IMUploaderHelper.IM_UPLOAD_FILE_TYPES[1];

    String fileDir = IMBaseHelper.getInstance().getFileBasePath(TYPE);
    if ((null == fileDir) || (fileDir.isEmpty())) {
      return null;
    }

    String fileNew = null;

    if (privateFlag) {
      // The name joins a private or group prefix, the current milliseconds and a random number in
      // 0..99999. This makes clashes between quick calls unlikely.
      int random = (int) (Math.random() * 100000);

      fileNew =
              fileDir
                      + File.separator
                      + "private."
                      + System.currentTimeMillis()
                      + "."
                      + random
                      + ".jpg";

      // mImageSizeMax serves as both target width and height, so the longer side drives the
      // factor. Any non-zero result returns null.
      if (zoomAndClipImageFile(source, fileNew, config.mIMPrivateMediaConfig.mImageSizeMax,
              config.mIMPrivateMediaConfig.mImageSizeMax, config.mIMPrivateMediaConfig.mImageQualityMax)
              != 0) {
        return null;
      }
    } else {
      int random = (int) (Math.random() * 100000);

      fileNew =
              fileDir
                      + File.separator
                      + "group."
                      + System.currentTimeMillis()
                      + "."
                      + random
                      + ".jpg";

      if (zoomAndClipImageFile(source, fileNew, config.mIMGroupMediaConfig.mImageSizeMax,
              config.mIMGroupMediaConfig.mImageSizeMax, config.mIMGroupMediaConfig.mImageQualityMax)
              != 0) {
        return null;
      }
    }

    return fileNew;
  }

  /**
   * 缩放并裁剪源图片文件并在目标位置生成户主新的文件
   *
   * @param source 源图片的路径
   * @param dest 目标图片路径
   * @param destWidth 目标图片的宽度
   * @param destHeight 目标图片的高度
   * @param quality 指定压缩质量
   * @return 成功时返回零
   */
  public static int zoomAndClipImageFile(
          String source, String dest, int destWidth, int destHeight, int quality) {
    // Inner error codes are not passed on: a bad scale gives -1, and any failure of the
    // four-argument overload gives -2.
    float scaleRatio = getImageFileScaleDenominator(source, destWidth, destHeight);
    if (scaleRatio <= 0) {
      return -1;
    }

    // The float is already a whole number, so the cast loses nothing.
    int scaleDenominator = (int) scaleRatio;
    if (zoomAndClipImageFile(source, dest, scaleDenominator, quality) != 0) {
      return -2;
    }

    return 0;
  }
}
