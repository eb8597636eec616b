package com.im.imlogic.uploader;

/**
 * The outcome of one upload of IMUploaderHelper.
 */
public interface IMUploadListener {
  void onIMUploadProgress(long completed, long total);

  void onIMUploadFailed(int error, String message, int resCode, String resMessage);

  /** url is where the uploaded file can be fetched. */
  void onIMUploadSuccessed(String url);
}
