package com.im.imhttp;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

/**
 * Sends the IM SDK's HTTP requests on the IM HTTP thread pool and reports each outcome to its
 * listener on the worker thread.
 */
public class IMHttpClient {
  private static IMHttpClient _instance = null;

  private final IMHttpThreadPool mThreadPool = new IMHttpThreadPool(1, 4);

  public interface CMHttpEventListener {
    /** The response is null when no HTTP answer came back at all. */
    void onCMHttpEventFailed(IMHttpRequest aRequest, IMHttpResponse aResponse);

    void onCMHttpEventSuccessed(IMHttpRequest aRequest, IMHttpResponse aResponse);
  }

  public static IMHttpClient getInstance() {
    if (null == _instance) {
      synchronized (IMHttpClient.class) {
        if (null == _instance) {
          _instance = new IMHttpClient();
        }
      }
    }
    return _instance;
  }

  /**
   * Queues the request. Returns 0 when queued, -1 for an invalid request, -2 when the pool refuses
   * it. The response, when given, is the one that gets filled.
   */
  public int post(IMHttpRequest request, IMHttpResponse response, final CMHttpEventListener listener) {
    if ((null == request) || request.isInvalid()) {
      return -1;
    }

    IMHttpThreadPool.CMHttpThreadTaskExecutor executor = new IMHttpThreadPool.CMHttpThreadTaskExecutor() {
      @Override
      public void onCMHttpExecuteTask(IMHttpThreadPool.CMHttpThreadTask task) {
        IMHttpResponse result = execute(task.mRequest, task.mResponse);
        if (null == listener) {
          return;
        }
        if ((null != result) && (result.mResponseCode >= 200) && (result.mResponseCode < 300)) {
          listener.onCMHttpEventSuccessed(task.mRequest, result);
        } else {
          listener.onCMHttpEventFailed(task.mRequest, result);
        }
      }
    };

    return mThreadPool.pushTask(request, (null != response) ? response : new IMHttpResponse(), executor) ? 0 : -2;
  }

  /** Runs the request on the calling thread; null when the server could not be reached. */
  public IMHttpResponse execute(IMHttpRequest request, IMHttpResponse response) {
    if ((null == request) || request.isInvalid()) {
      return null;
    }
    if (null == response) {
      response = new IMHttpResponse();
    }

    boolean isPost = (IMHttpRequest.IM_HTTP_METHOD_POST == request.mMethod);
    String body = request.encodeParams();
    String url = request.mURL;
    if (!isPost && !body.isEmpty()) {
      url += (url.contains("?") ? "&" : "?") + body;
    }

    IMHttpConnection connection = new IMHttpConnection();
    if (0 != connection.initialize(isPost ? "POST" : "GET", url,
            request.mConfig.mConnectTimeout, request.mConfig.mReadTimeout, isPost)) {
      connection.release();
      return null;
    }

    HttpURLConnection conn = (HttpURLConnection) connection.getConnection();
    try {
      if (isPost) {
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = conn.getOutputStream();
        out.write(body.getBytes(StandardCharsets.UTF_8));
        out.close();
      }

      response.mResponseCode = conn.getResponseCode();
      response.mResponseMessage = conn.getResponseMessage();

      InputStream in = (response.mResponseCode < 400) ? conn.getInputStream() : conn.getErrorStream();
      if (null != in) {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int read;
        while ((read = in.read(buf)) != -1) {
          content.write(buf, 0, read);
        }
        in.close();
        response.mContent = content.toByteArray();
      }
    } catch (Exception e) {
      e.printStackTrace();
      response = null;
    } finally {
      connection.release();
    }

    return response;
  }
}
