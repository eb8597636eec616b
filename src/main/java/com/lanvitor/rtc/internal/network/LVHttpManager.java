/*
 * Runs HTTP requests from LVHttpMsg objects on one background thread, so they go out one at a time
 * in the order send was called. perform opens the connection, applies timeouts, method and
 * headers, and writes a UTF-8 body for POST. It then reads the status, the response headers and a
 * UTF-8 body. Each finished request makes at most one listener call: onResponse for a 2xx status,
 * onSocketTimeOut for a timeout, and onError for anything else. The connection is closed in every
 * case.
 */
package com.lanvitor.rtc.internal.network;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends LVHttpMsg requests one after another on a worker thread and tells each message's listener
 * the outcome.
 */
public class LVHttpManager {
    /**
     * Used for both the connect timeout and the read timeout, so one request can wait up to about
     * 10 s to connect and then up to about 10 s for each read.
     */
    private static final int TIMEOUT_MS = 10 * 1000;
    private static final LVHttpManager sInstance = new LVHttpManager();
    /**
     * A single daemon thread keeps requests in order and does not keep the process alive once
     * other threads end.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "LVHttpManager");
        t.setDaemon(true);
        return t;
    });

    public static LVHttpManager getInstance() {
        return sInstance;
    }

    /**
     * A null message or a null url is dropped without calling any listener.
     */
    public void send(LVHttpMsg msg) {
        if (msg == null || msg.getUrl() == null) {
            return;
        }
        mExecutor.execute(() -> perform(msg));
    }

    private void perform(LVHttpMsg msg) {
        LVHttpMsg.AbstractHttpMsgListener listener = msg.getListener();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(msg.getUrl()).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod(msg.getMethod().name());
            for (Map.Entry<String, String> h : msg.getHeaders().entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            // A default JSON content type is added only when the caller has not put the exact key
            // "Content-Type", because the header map is a case-sensitive HashMap; the body is
            // UTF-8, and a null body becomes an empty one.
            if (msg.getMethod() == LVHttpMsg.Method.POST) {
                if (!msg.getHeaders().containsKey("Content-Type")) {
                    conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                }
                conn.setDoOutput(true);
                byte[] body = msg.getReqTextData() == null ? new byte[0] : msg.getReqTextData().getBytes(StandardCharsets.UTF_8);
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(body);
                }
            }
            int code = conn.getResponseCode();
            // Any status outside 200-299, such as 304 or 404, goes to onError as an
            // LVRespErrCodeException carrying the code and the server's reason phrase, and the
            // body is not read.
            if (code < 200 || code >= 300) {
                if (listener != null) {
                    listener.onError(new LVRespErrCodeException(code, conn.getResponseMessage()));
                }
                return;
            }
            HashMap<String, String> headers = new HashMap<>();
            // The status line comes back under a null key and is skipped; only the first value of
            // a repeated header is kept.
            for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
                if (h.getKey() != null && !h.getValue().isEmpty()) {
                    headers.put(h.getKey(), h.getValue().get(0));
                }
            }
            String content;
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) >= 0) {
                    bos.write(buf, 0, n);
                }
                content = new String(bos.toByteArray(), StandardCharsets.UTF_8);
            }
            if (listener != null) {
                // The contentType argument is always 0 here.
                listener.onResponse(code, headers, 0, content);
            }
        } catch (SocketTimeoutException e) {
            if (listener != null) {
                listener.onSocketTimeOut(e);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(new LVHttpException(e.toString()));
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
