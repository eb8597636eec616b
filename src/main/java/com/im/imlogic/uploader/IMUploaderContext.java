/*
 * Carries one upload's inputs, the server's token answer, the byte counts and the phase
 * timestamps; the upload code fills it, and both end callbacks first delete the local file when
 * mDeleteOnDone is set and only then tell the listener.
 */
package com.im.imlogic.uploader;

import java.io.File;

/**
 * The state of one upload of IMUploaderHelper, from the token query to the end of the transfer.
 */
public class IMUploaderContext {
  public String mUserID = null;
  public String mAppID = null;
  public String mAppKey = null;
  public String mServiceName = null;
  public String mFileType = null;
  public String mFileSuffix = null;
  public String mLocalFileName = null;
  public String mLocalFileMD5 = null;
  public long mFileSize = 0;
  public long mCompleted = 0;
  /**
   * When true, the local file is deleted once the upload ends, whether it failed or succeeded.
   */
  public boolean mDeleteOnDone = false;
  public String mTransmitError = null;

  public IMUploadTokenModel mUploadModel = null;
  public IMUploadListener mListener = null;

  public long mBeginQueryTokenTimestamp = 0;
  public long mEndQueryTokenTimestamp = 0;
  public long mBeginUploadTimestamp = 0;
  public long mEndUploadTimestamp = 0;
  public long mBeginUploadDataTimestamp = 0;
  public long mEndUploadDataTimestamp = 0;

  /** An upload needs a service, a file type, a suffix and a local file. */
  public boolean invalid() {
    return isEmpty(mServiceName) || isEmpty(mFileType) || isEmpty(mFileSuffix) || isEmpty(mLocalFileName);
  }

  public boolean isCompleted() {
    // A size of zero never counts as complete, so an unknown size can't end the upload early; 1000
    // of 1000 bytes counts as done.
    return (mFileSize > 0) && (mCompleted >= mFileSize);
  }

  public void callbackProgress() {
    if (null != mListener) {
      mListener.onIMUploadProgress(mCompleted, mFileSize);
    }
  }

  public void callbackFailed(int error, String message, int resCode, String resMessage) {
    // The temp file is removed before the listener runs, on failure as on success.
    removeTempFile();
    if (null != mListener) {
      mListener.onIMUploadFailed(error, message, resCode, resMessage);
    }
  }

  public void callbackSuccessed() {
    removeTempFile();
    if (null != mListener) {
      // The url is null when no token answer or no data came back.
      mListener.onIMUploadSuccessed((null == mUploadModel || null == mUploadModel.data) ? null : mUploadModel.data.url);
    }
  }

  private void removeTempFile() {
    if (mDeleteOnDone && !isEmpty(mLocalFileName)) {
      new File(mLocalFileName).delete();
    }
  }

  private static boolean isEmpty(String s) {
    return (null == s) || s.isEmpty();
  }
}
