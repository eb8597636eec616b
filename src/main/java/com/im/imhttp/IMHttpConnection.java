/*
 * Opens one HttpURLConnection for a URL and sets its method, timeouts, caching and whether a body
 * is written; getConnection hands it to the caller, who sends and reads through it, and release
 * disconnects it and clears the field.
 */
package com.im.imhttp;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Opens and releases one HttpURLConnection.
 */
public class IMHttpConnection {
  private HttpURLConnection mConnection = null;

  /** Returns 0 when the connection is set up, -1 for a bad argument, -2 when it can't be opened. */
  public int initialize(String method, String url, int connectTimeout, int readTimeout, boolean doOutput) {
    // Arguments are checked before anything is opened, so -1 leaves the field untouched.
    if ((null == method) || method.isEmpty() || (null == url) || url.isEmpty()) {
      return -1;
    }

    try {
      // openConnection only builds the connection object; the network connect happens later, when
      // the caller writes or asks for the response.
      mConnection = (HttpURLConnection) new URL(url).openConnection();
      mConnection.setRequestMethod(method);
      mConnection.setConnectTimeout(connectTimeout);
      mConnection.setReadTimeout(readTimeout);
      mConnection.setUseCaches(false);
      mConnection.setDoInput(true);
      mConnection.setDoOutput(doOutput);
    } catch (Exception e) {
      e.printStackTrace();
      // A failed setup leaves the field null, so a later release does nothing.
      mConnection = null;
      return -2;
    }

    return 0;
  }

  public URLConnection getConnection() {
    return mConnection;
  }

  public void release() {
    if (null != mConnection) {
      mConnection.disconnect();
      // Clearing the field makes a second release a no-op.
      mConnection = null;
    }
  }
}
