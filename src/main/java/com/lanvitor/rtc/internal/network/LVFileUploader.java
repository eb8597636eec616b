/*
 * Sends one local file, plus optional text fields, as a multipart/form-data POST over
 * HttpURLConnection, optionally through an HTTP proxy. The body is written by hand: one part per
 * map entry, then the file part, then the closing boundary. After that the JSON response is read
 * back and success is decided from its "code" field. Connection and streams are released in
 * finally on every path.
 */
package com.lanvitor.rtc.internal.network;

import android.text.TextUtils;

import com.lanvitor.rtc.internal.src.Logging;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LVFileUploader {

    private static final String TAG = "FileUploader";


    /**
     * Returns true only when the response parses as JSON with code 200. It returns false on a JSON
     * parse failure, on any IOException (including the file not opening), or on any other code.
     */
    public static boolean upload(String uploadUrl, String proxyIp, File localPath, Map<String, String> mapParams) {

        Logging.d(TAG, "upload start, uploadUrl: " + uploadUrl + ", proxyIp: " + proxyIp + ", localPath: " + localPath);

        // The boundary is the current time in milliseconds as decimal text, so two uploads within
        // the same millisecond share a boundary value.
        String boundary = String.format("%s", System.currentTimeMillis());
        String PREFIX = "--";
        String LINE_END = "\r\n";
        HttpURLConnection urlConnection = null;
        DataOutputStream outputStream = null;
        BufferedReader bufferedReader = null;
        boolean uploadRes = false;

        try {
            URL url = new URL(uploadUrl);
            // An empty or null proxyIp means a direct connection; otherwise the proxy is always
            // reached on port 80.
            if (!TextUtils.isEmpty(proxyIp)) {
                urlConnection = (HttpURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyIp, 80)));
            } else {
                urlConnection = (HttpURLConnection) url.openConnection();
            }

            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setUseCaches(false);
            urlConnection.setRequestProperty("Connection", "Keep-Alive");
            urlConnection.setRequestProperty("Content-Type",
                    "multipart/form-data; boundary=" + boundary);
            outputStream = new DataOutputStream(urlConnection.getOutputStream());

            StringBuilder sb;
            sb = new StringBuilder();
            // This is the opening delimiter "--boundary\r\n", written before each form field; the
            // file part writes its own delimiter.
            byte[] end_data = (PREFIX + boundary + LINE_END).getBytes();

            // A null or empty map adds no field parts, so the body holds the file part alone.
            if (mapParams != null && mapParams.size() > 0) {
                for (Map.Entry<String, String> entry : mapParams.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    sb = new StringBuilder();
                    sb.append("Content-Disposition: form-data;")
                            .append("name=\"").append(key).append("\"").append(LINE_END)
                            .append(LINE_END).append(value).append(LINE_END);
                    byte[] params = sb.toString().getBytes();
                    outputStream.write(end_data);
                    outputStream.write(params);
                }
            }

            // Part header for the file, with field name "file" and the local file name. The blank
            // line ends the headers so the raw bytes follow directly.
            sb = new StringBuilder();
            sb.append(PREFIX).append(boundary).append(LINE_END)
                    .append("Content-Disposition: form-data;")
                    .append("name=\"").append("file").append("\";")
                    .append("filename=\"").append(localPath.getName()).append("\"")
                    .append(LINE_END)
                    .append(LINE_END);

            outputStream.write(sb.toString().getBytes());
            Logging.d(TAG, "upload sb: " + sb.toString());
            // Copies the file in 1024-byte chunks; the loop stops when read returns -1 at end of
            // file.
            byte[] bytes = new byte[1024];
            int len = 0;
            FileInputStream fileInputStream = new FileInputStream(localPath);
            try {
                while ((len = fileInputStream.read(bytes, 0, bytes.length)) > 0) {
                    outputStream.write(bytes, 0, len);
                }
            } finally {
                // Closes the file here because it is not among the streams closed in the outer
                // finally.
                fileInputStream.close();
            }

            // Writes the final delimiter; with boundary 12345 this is "\r\n--12345--\r\n", which
            // also ends the file bytes with the CRLF the format needs before a boundary.
            outputStream.write((LINE_END + PREFIX + boundary + PREFIX + LINE_END).getBytes());

            outputStream.flush();

            // Getting the input stream completes the request. For HTTP status 400 and above
            // HttpURLConnection throws IOException here, so the method returns false.
            bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) stringBuilder.append(line);
            String result = stringBuilder.toString();

            Logging.d(TAG, "upload finish, result: " + result);

            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(result);
            } catch (JSONException e) {
                Logging.e(TAG, "upload result parse error: ", e);
                // Returning here still runs the outer finally, so the connection and streams are
                // released.
                return false;
            }

            // optInt gives 0 when "code" is missing or not numeric, so such a reply counts as
            // failure.
            int code = jsonObject.optInt("code");
            if (code == 200) {
                uploadRes = true;
            }

        } catch (IOException e) {
            Logging.e(TAG, "upload file error: ", e);
        } finally {
            if (urlConnection != null) urlConnection.disconnect();
            close(outputStream);
            close(bufferedReader);
        }

        return uploadRes;
    }

    /**
     * Closes quietly: a null argument is ignored and any IOException from close is swallowed, so
     * cleanup never hides the upload result.
     */
    private static void close(Closeable close) {
        if (close == null) return;
        try {
            close.close();
        } catch (IOException e) {
            // ignored
        }
    }
}
