package com.im.imcore;

import android.util.Log;

import com.im.imlogic.IMBaseHelper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The IM SDK's log: lines go to logcat while the log is open, and to the log file that the
 * server may ask the SDK to upload.
 */
public class IMCore {
  public static final String IM_LOG_FILE_NAME = "im.log";

  private static volatile boolean sLogOpen = true;

  public static void setLogOpen(boolean open) {
    sLogOpen = open;
  }

  public static boolean isLogOpen() {
    return sLogOpen;
  }

  /** The log file, or null before the SDK knows where its files go. */
  public static File getLogFile() {
    String folder = IMBaseHelper.getInstance().getFileBasePath("log");
    return (null == folder) ? null : new File(folder, IM_LOG_FILE_NAME);
  }

  /** Writes one line; toFile also keeps it in the log file. */
  public static synchronized void writeLogContent(boolean toFile, String content) {
    if (!sLogOpen) {
      return;
    }
    Log.d("IM_CORE", content);
    if (!toFile) {
      return;
    }
    File file = getLogFile();
    if (null == file) {
      return;
    }
    String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    try (FileWriter writer = new FileWriter(file, true)) {
      writer.write(time + " " + content + "\n");
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}
