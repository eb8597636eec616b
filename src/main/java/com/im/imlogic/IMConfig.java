package com.im.imlogic;

import android.text.TextUtils;

/**
 * The IM SDK's settings for the logged-in app user. The server address is the setting
 * "lvim.server.url" (a system property), this machine by default.
 */
public class IMConfig {
  public static final String IM_SERVER_URL_SETTING = "lvim.server.url";

  public static class IMMediaConfig {
    /** Largest width or height in pixels, largest file size in bytes, JPEG quality. */
    public int mImageSizeMax;
    public long mImageFSizeMax;
    public int mImageQualityMax;

    public IMMediaConfig(int imageSizeMax, long imageFSizeMax, int imageQualityMax) {
      this.mImageSizeMax = imageSizeMax;
      this.mImageFSizeMax = imageFSizeMax;
      this.mImageQualityMax = imageQualityMax;
    }
  }

  public String mAppUserID = null;
  public String mServerURL = System.getProperty(IM_SERVER_URL_SETTING, "http://127.0.0.1:18090");
  public IMMediaConfig mIMPrivateMediaConfig = new IMMediaConfig(1024, 1024 * 1024, 70);
  public IMMediaConfig mIMGroupMediaConfig = new IMMediaConfig(1280, 2 * 1024 * 1024, 70);

  public boolean invalid() {
    return TextUtils.isEmpty(mAppUserID) || TextUtils.isEmpty(mServerURL);
  }
}
