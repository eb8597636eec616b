/*
 * Holds the process-wide settings the SDK's requests and files rely on: the app id and key set by
 * initialize, the server's URLs taken from LVIMSDK's config, and the parameters common to every
 * request. It also manages the SDK's folders under the app's private files directory.
 * uploadUserLogByParams gathers the IM log and app-named files, zips them into the "logzip" folder
 * and hands the zip to IMUploaderHelper, deleting it once the upload ends or is refused.
 * initialize must run before getFileBasePath, which returns null without a context.
 */
package com.im.imlogic;

import android.content.Context;

import com.im.imcore.IMCore;
import com.im.imlogic.uploader.IMUploadListener;
import com.im.imlogic.uploader.IMUploaderHelper;
import com.im.libimcore.BuildConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The app keys, the server's URLs, the common request parameters and the file folders of the IM
 * SDK.
 */
public class IMBaseHelper {
  /**
   * Created lazily by getInstance; the double-checked lock makes only one instance.
   */
  private static IMBaseHelper _instance = null;

  private Context mContext = null;
  private String mAppID = null;
  private String mAppKEY = null;

  public static IMBaseHelper getInstance() {
    if (null == _instance) {
      synchronized (IMBaseHelper.class) {
        if (null == _instance) {
          _instance = new IMBaseHelper();
        }
      }
    }
    return _instance;
  }

  public void initialize(Context context, String appID, String appKEY) {
    // Only the application context is kept, so the stored reference does not tie the helper to the
    // caller's component.
    mContext = context.getApplicationContext();
    mAppID = appID;
    mAppKEY = appKEY;
  }

  public String getAppID() {
    return mAppID;
  }

  public String getAppKEY() {
    return mAppKEY;
  }

  /** The IM server's address, from the SDK's config. */
  public String getServerURL() {
    // Read on each call, so after a new LVIMSDK init the fresh config's URL is used.
    return LVIMSDK.sharedInstance().getConfig().mServerURL;
  }

  public String getQueryUploadTokenS3URL() {
    return getServerURL() + "/im/upload/token";
  }

  /** The parameters that every request of the SDK carries. */
  public Map<String, String> getHttpCommonParams() {
    // A new map each call, built from the current user id and token, so callers can add to it
    // freely.
    Map<String, String> params = new HashMap<>();
    params.put("appId", "" + mAppID);
    params.put("appKey", "" + mAppKEY);
    params.put("userId", "" + LVIMSDK.sharedInstance().getUserID());
    params.put("token", "" + LVIMSDK.sharedInstance().getIMToken());
    params.put("sdkVersion", BuildConfig.VERSION_NAME);
    params.put("platform", "android");
    return params;
  }

  /** The SDK's folder for one kind of file, made when missing; null before initialize. */
  public String getFileBasePath(String type) {
    if ((null == mContext) || (null == type) || type.isEmpty()) {
      return null;
    }
    // The folder is <app files dir>/lvim/<type>, for example .../files/lvim/logzip.
    File folder = new File(new File(mContext.getFilesDir(), "lvim"), type);
    // An existing folder is reused; when it is missing and mkdirs fails, the caller gets null.
    if (!folder.isDirectory() && !folder.mkdirs()) {
      return null;
    }
    return folder.getAbsolutePath();
  }

  /** Deletes what the folder holds, and the folder itself when removeSelf. */
  public static boolean removeDirectory(String path, boolean removeSelf) {
    File folder = new File(path);
    if (!folder.isDirectory()) {
      // A path that is not an existing folder returns false and deletes nothing.
      return false;
    }
    boolean removed = true;
    File[] files = folder.listFiles();
    if (null != files) {
      for (File file : files) {
        if (file.isDirectory()) {
          // Subfolders are emptied and removed recursively, whatever removeSelf says for the top
          // folder.
          removed &= removeDirectory(file.getAbsolutePath(), true);
        } else {
          // The result is false if any single delete fails, but the walk keeps going and deletes
          // the rest.
          removed &= file.delete();
        }
      }
    }
    if (removeSelf) {
      removed &= folder.delete();
    }
    return removed;
  }

  /**
   * The server's request for the user's log: zips the IM log with the files and folders that the
   * app named, and uploads the zip. Returns the uploader's code, or -1 when there is nothing to
   * send.
   */
  public int uploadUserLogByParams(Map<String, String> params, Map<String, String> fileParam, Map<String, String> fileParams) {
    IMCore.writeLogContent(true, "IM_UPLOAD_USER_LOG " + params);

    List<File> files = new ArrayList<>();
    // The IM log is added only when it exists as a regular file.
    File log = IMCore.getLogFile();
    if ((null != log) && log.isFile()) {
      files.add(log);
    }
    if (null != fileParams) {
      // The values of fileParams are taken as single file paths; only the ones that exist as files
      // are added.
      for (String path : fileParams.values()) {
        if ((null != path) && new File(path).isFile()) {
          files.add(new File(path));
        }
      }
    }
    if (null != fileParam) {
      for (String path : fileParam.values()) {
        // The values of fileParam are taken as folders; only their direct files are added, and
        // listFiles gives null for a path that is not a folder, which is skipped.
        File[] children = (null == path) ? null : new File(path).listFiles();
        if (null != children) {
          for (File child : children) {
            if (child.isFile()) {
              files.add(child);
            }
          }
        }
      }
    }

    String folder = getFileBasePath("logzip");
    // Nothing to zip, or no folder for the zip, ends here with -1 before any file is written.
    if (files.isEmpty() || (null == folder)) {
      return -1;
    }

    // The current time in milliseconds in the name keeps zips from separate calls apart.
    final File zip = new File(folder, "log." + System.currentTimeMillis() + ".zip");
    // One buffer is reused for every file copied into the zip.
    byte[] buf = new byte[64 * 1024];
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
      Set<String> names = new HashSet<>();
      for (File file : files) {
        String name = file.getName();
        // Entries must have distinct names, so a repeated name gets a counter prefix: three files
        // named a.log become a.log, 1_a.log and 2_a.log.
        for (int n = 1; !names.add(name); n++) {
          name = n + "_" + file.getName();
        }
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
          int read;
          while ((read = in.read(buf)) != -1) {
            out.write(buf, 0, read);
          }
        }
        out.closeEntry();
      }
    } catch (Exception e) {
      e.printStackTrace();
      // A partly written zip is deleted when any file can't be read or written.
      zip.delete();
      return -1;
    }

    // The try block has closed the zip stream by here, so the uploader gets a complete file,
    // passed as a file URI.
    int res = IMUploaderHelper.uploadUserLogToAS3(zip.toURI().toString(), new IMUploadListener() {
      @Override
      public void onIMUploadProgress(long completed, long total) {
      }

      @Override
      public void onIMUploadFailed(int error, String message, int resCode, String resMessage) {
        IMCore.writeLogContent(true, "IM_UPLOAD_USER_LOG_FAILED " + error + " " + message);
        // The zip is deleted once the upload ends, on failure as on success.
        zip.delete();
      }

      @Override
      public void onIMUploadSuccessed(String url) {
        IMCore.writeLogContent(true, "IM_UPLOAD_USER_LOG_DONE " + url);
        zip.delete();
      }
    });
    if (0 != res) {
      // A non-zero code means the upload was not started, so no callback will delete the zip; it
      // is removed here.
      zip.delete();
    }
    return res;
  }
}
