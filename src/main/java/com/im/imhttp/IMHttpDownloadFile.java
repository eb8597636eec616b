package com.im.imhttp;

/**
 * File download through the IM HTTP thread pool; a queued task may carry its listener.
 */
public class IMHttpDownloadFile {
  public interface CMHttpDownloadListener {
  }
}
