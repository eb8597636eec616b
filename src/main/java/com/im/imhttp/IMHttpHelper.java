package com.im.imhttp;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Hashes for the IM SDK's uploads.
 */
public class IMHttpHelper {

  /** The lower-case hex MD5 of a file, or null when it can't be read. */
  public static String getFileMD5(String path) {
    if ((null == path) || path.isEmpty()) {
      return null;
    }

    try (InputStream in = new FileInputStream(path)) {
      MessageDigest digest = MessageDigest.getInstance("MD5");
      byte[] buf = new byte[64 * 1024];
      int read;
      while ((read = in.read(buf)) != -1) {
        digest.update(buf, 0, read);
      }

      StringBuilder hex = new StringBuilder();
      for (byte b : digest.digest()) {
        hex.append(String.format("%02x", b & 0xff));
      }
      return hex.toString();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }
}
