package com.im.imhttp;

/**
 * Timeouts of an IM HTTP request; a request made without a config uses these defaults.
 */
public class IMHttpConfig {
  public int mConnectTimeout = 15000;
  public int mReadTimeout = 30000;

  public IMHttpConfig() {
    super();
  }

  public IMHttpConfig(int connectTimeout, int readTimeout) {
    super();

    this.mConnectTimeout = connectTimeout;
    this.mReadTimeout = readTimeout;
  }
}
