package com.im.imhttp;

/**
 * File upload through the IM HTTP thread pool; a queued task may carry its listener.
 */
public class IMHttpUploadFile {
  public interface CMHttpUploadFileListener {
  }
}
