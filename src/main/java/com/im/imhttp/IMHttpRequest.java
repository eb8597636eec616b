/*
 * Holds what one request needs: a method, a URL, timeouts from its config and form parameters kept
 * in insertion order. Callers set method and URL with initialize, add parameters, and check
 * isInvalid before sending. encodeParams turns the parameters into the form-encoded text that is
 * sent as a query string or a body.
 */
package com.im.imhttp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request of the IM SDK: method, URL and form parameters.
 */
public class IMHttpRequest {
  public static final int IM_HTTP_METHOD_GET = 1;
  public static final int IM_HTTP_METHOD_POST = 2;

  public IMHttpConfig mConfig;
  public int mMethod = 0;
  public String mURL = null;
  /**
   * Insertion order is kept, so the encoded text follows the order of the puts; putting an
   * existing key replaces its value but keeps its first position.
   */
  public final Map<String, String> mParams = new LinkedHashMap<>();

  public IMHttpRequest(IMHttpConfig config) {
    super();

    // With no config given, the request uses the defaults of IMHttpConfig.
    this.mConfig = (null != config) ? config : new IMHttpConfig();
  }

  public void initialize(int method, String url) {
    this.mMethod = method;
    this.mURL = url;
  }

  public void putParams(Map<String, String> params) {
    if (null != params) {
      mParams.putAll(params);
    }
  }

  public void putParam(String key, String value) {
    mParams.put(key, value);
  }

  public boolean isInvalid() {
    if ((null == mURL) || mURL.isEmpty()) {
      return true;
    }

    // mMethod starts at 0, so a request stays invalid until initialize sets GET or POST.
    return (IM_HTTP_METHOD_GET != mMethod) && (IM_HTTP_METHOD_POST != mMethod);
  }

  /** The parameters as an application/x-www-form-urlencoded string; null values are sent empty. */
  public String encodeParams() {
    StringBuilder builder = new StringBuilder();
    try {
      for (Map.Entry<String, String> entry : mParams.entrySet()) {
        if (builder.length() > 0) {
          builder.append('&');
        }
        // Keys and values are encoded as UTF-8 form text; for example {"a b": "x&y", "c": null}
        // becomes "a+b=x%26y&c=".
        builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
        if (null != entry.getValue()) {
          builder.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
      }
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return builder.toString();
  }
}
