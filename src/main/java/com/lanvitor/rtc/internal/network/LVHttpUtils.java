/*
 * Sends JSON bodies by HTTP POST in two ways. The first is fire-and-forget on a shared, lazily
 * built thread pool, retrying on a non-200 status or an exception. The second is synchronous and
 * returns the status code and body to the caller. Both open a fresh HttpURLConnection per attempt
 * and disconnect it in finally.
 */
package com.lanvitor.rtc.internal.network;

import android.util.Log;
import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 网络请求工具类
 *
 */

public class LVHttpUtils {
    private static final String TAG = "LVHttpUtils";

    /**
     * Created on first use by initExecutorService; volatile lets the double-checked lock there
     * publish it safely to other threads.
     */
    private static volatile ExecutorService mExecutorService;
    /**
     * Used only to decode the response body in doPostSync.
     */
    private static final String ENCODING ="UTF-8";

    /**
     * post异步请求，失败时重试
     * @param url 地址
     */
    public static void doPost(String url, String json, int count){
        Log.i(TAG, "doPost, url = " + url + ", content = " + json + ", retryTimes = " + count);
        // Returns at once; no result or failure reaches the caller, and the task can be silently
        // dropped by the pool.
        performOnThread(() -> doPostInternal(url, json, count));
    }

    /**
     * count is the number of retries left, so count 2 gives up to three attempts (2, 1, 0), then
     * the call with -1 returns. Retries follow at once with no delay, and each retry runs inside
     * the previous attempt's try, so that connection is disconnected only after the deeper
     * attempts return.
     */
    private static void doPostInternal(String url, String json, int count){
        if (count < 0) return;
        HttpURLConnection conn = null;
        try {
            URL mURL = new URL(url);
            conn = (HttpURLConnection) mURL.openConnection();

            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            PrintWriter os = new PrintWriter(conn.getOutputStream());
            os.print(json);
            os.flush();
            os.close();
            // Reading the response code sends the request and waits for the reply; only 200 counts
            // as success, and any other status triggers a retry.
            int responseCode = conn.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                Log.i(TAG, "doPostInternal, request failed, response code: " + responseCode + ", retry count: " + count);
                doPostInternal(url, json, count-1);
            }
        } catch (Exception e) {
            Log.i(TAG, "doPostInternal, request occur an exception: " + e.getMessage() + ", retry count: " + count);
            doPostInternal(url, json, count-1);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * post同步请求
     * @param url 地址
     */
    public static Pair<Integer,String> doPostSync(String url, String content, int timeout){
        Log.i(TAG, "doPostSync: " + url + " - " + content);
        HttpURLConnection conn = null;
        try {
            URL mURL = new URL(url);
            conn = (HttpURLConnection) mURL.openConnection();
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            PrintWriter os = new PrintWriter(conn.getOutputStream());
            os.print(content);
            os.flush();
            os.close();

            int responseCode = conn.getResponseCode();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int readLen = 0;
            byte[] buf = new byte[1024];
            // read returns -1 at end of stream, so the loop copies every byte, including
            // zero-length reads.
            while ((readLen = in.read(buf)) >= 0) {
                bos.write(buf, 0, readLen);
            }
            bos.flush();
            byte[] bytes = bos.toByteArray();
            String body = new String(bytes, ENCODING);
            Log.i(TAG, "doPostSync: " + responseCode + " - " + body);

            return new Pair<>(responseCode,body);
        } catch (Exception e) {
            Log.e(TAG, "doPostInternal, request occur an exception: " + e.getMessage());
            return new Pair<>(-1,e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void performOnThread(Runnable runnable) {
        initExecutorService();
        mExecutorService.execute(runnable);
    }

    /**
     * Core threads are twice the processor count and the maximum is six times that; with 4
     * processors that is 8 and 48. Threads beyond core start only once 512 tasks are queued and
     * expire after 60 s idle. When all are busy and the queue is full, DiscardPolicy drops the
     * task without any error.
     */
    private static void initExecutorService() {
        if (mExecutorService == null) {
            synchronized (LVHttpUtils.class) {
                if (mExecutorService == null) {
                    final int cpus = Runtime.getRuntime().availableProcessors() * 2;
                    mExecutorService = new ThreadPoolExecutor(cpus, cpus * 6, 60L, TimeUnit.SECONDS, new ArrayBlockingQueue<>(512),
                            Executors.defaultThreadFactory(),
                            new ThreadPoolExecutor.DiscardPolicy());
                }
            }
        }
    }
}
