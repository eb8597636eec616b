package com.im.imlogic.uploader;

/**
 * The server's answer to an upload token query: code 0 and where to PUT the file (ful) and where
 * it can then be fetched (url).
 */
public class IMUploadTokenModel {
  public int code = -1;
  public String msg = null;
  public IMUploadTokenDataModel data = null;

  public static class IMUploadTokenDataModel {
    public String ful = null;
    public String url = null;

    public boolean invalid() {
      return (null == ful) || ful.isEmpty();
    }
  }

  public boolean invalid() {
    return (0 != code) || (null == data);
  }
}
