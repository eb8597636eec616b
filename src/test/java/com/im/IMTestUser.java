/*
 * Acts as a second client that posts form requests straight to the IM test server over HTTP and
 * reads JSON back. The constructor fetches a debug token for its user id. Every later post sends
 * that id and token along with its own fields.
 */
package com.im;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Another user's device, talking to the IM server stand-in directly. */
public final class IMTestUser {
  private final String url;
  public final String uid;
  public final String token;

  public IMTestUser(String url, String uid) throws Exception {
    this.url = url;
    this.uid = uid;
    // token is still null during this first post, so the request goes out with only userId and
    // appId.
    this.token = post("/im/debug/token", "appId", "im-app").get("token").getAsString();
  }

  /** Posts the form (key, value, ...) as this user and returns the server's answer. */
  public JsonObject post(String path, String... keyValues) throws Exception {
    StringBuilder form = new StringBuilder("userId=" + URLEncoder.encode(uid, "UTF-8"));
    if (token != null) {
      form.append("&token=").append(URLEncoder.encode(token, "UTF-8"));
    }
    // keyValues are read in pairs, and an odd count throws on the missing value. Keys are appended
    // without URL-encoding.
    for (int i = 0; i < keyValues.length; i += 2) {
      form.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
    }
    HttpURLConnection conn = (HttpURLConnection) new URL(url + path).openConnection();
    conn.setDoOutput(true);
    conn.setRequestMethod("POST");
    try (OutputStream out = conn.getOutputStream()) {
      out.write(form.toString().getBytes(StandardCharsets.UTF_8));
    }
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    // getInputStream throws on an error status, so a failed request surfaces as an exception
    // rather than as a JSON error.
    try (InputStream in = conn.getInputStream()) {
      byte[] buf = new byte[4096];
      int read;
      while ((read = in.read(buf)) != -1) {
        body.write(buf, 0, read);
      }
    }
    return new JsonParser().parse(body.toString("UTF-8")).getAsJsonObject();
  }
}
