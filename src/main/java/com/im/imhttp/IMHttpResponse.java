package com.im.imhttp;

import java.nio.charset.StandardCharsets;

/**
 * What the server answered to an IM HTTP request.
 */
public class IMHttpResponse {
  public int mResponseCode = 0;
  public String mResponseMessage = null;
  public byte[] mContent = null;

  public String getStringContent() {
    if (null == mContent) {
      return null;
    }
    return new String(mContent, StandardCharsets.UTF_8);
  }
}
