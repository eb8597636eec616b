package com.im.imlogic.uploader;

/**
 * The outcome of the query for an upload token.
 */
public interface IMUploadTokenListener {
  void onIMUploadTokenFailed(int error, String message, int resCode, String resMessage);

  /** data is the IMUploadTokenModel that the server answered. */
  void onIMUploadTokenQuerySuccessed(Object data);
}
