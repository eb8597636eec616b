/*
 * Stand-in for the RTC SDK's servers (center: /api/v1/auth, /api/v2/join, /stat/v1/channel/*;
 * geoip: /ip_geo; fs: /upload_file), which can't be had. It listens on 127.0.0.1 only and is
 * reached as the HTTP proxy of the SDK's fixed hosts: pointSdkHostsHere() sets the
 * standard http.proxyHost/http.proxyPort settings to it, and https.proxyHost/https.proxyPort to
 * its CONNECT tunnel, which speaks TLS with the client and hands the requests to the same server.
 * The TLS key and certificate are the stand-in's own test certificate,
 * stubs/com/lanvitor/rtcstub/rtcstub.p12 (self-signed for the center hosts; password rtcstub), read
 * from the project directory; clients trust it through the standard javax.net.ssl.trustStore
 * settings (stubs/localxmpp/localxmpp.p12 holds it too). It keeps the registered apps, the tokens
 * it issued, the members of each room and the uploaded files, and answers from what is sent.
 */
package com.lanvitor.rtcstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class RtcServerStub {

    /** One request as received: host, path, body and whether it came over TLS. */
    public static class Request {
        public final String host, path, body;
        public final boolean tls;

        Request(String host, String path, String body, boolean tls) {
            this.host = host;
            this.path = path;
            this.body = body;
            this.tls = tls;
        }
    }

    private final HttpServer server;
    private final SSLContext tls;
    private final ServerSocket tunnel;
    /** The local ports of the tunnel's connections to the server, whose requests came over TLS. */
    private final Set<Integer> tlsPorts = ConcurrentHashMap.newKeySet();
    private final File uploadDir;
    private final Map<String, String> apps = new HashMap<>();
    private final Map<String, String[]> tokens = new HashMap<>();
    private final Map<String, Set<String>> rooms = new HashMap<>();
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    private String oldProxyHost, oldProxyPort, oldTlsProxyHost, oldTlsProxyPort;

    public RtcServerStub() throws IOException {
        uploadDir = Files.createTempDirectory("rtc-fs").toFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        char[] password = "rtcstub".toCharArray();
        try (InputStream in = new FileInputStream("stubs/com/lanvitor/rtcstub/rtcstub.p12")) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, password);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, password);
            tls = SSLContext.getInstance("TLS");
            tls.init(keys.getKeyManagers(), null, null);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        tunnel = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(this::acceptTunnels, "rtc-stub-connect");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Sends the SDK's HTTP and HTTPS requests for its fixed hosts to this server. */
    public void pointSdkHostsHere() {
        oldProxyHost = System.getProperty("http.proxyHost");
        oldProxyPort = System.getProperty("http.proxyPort");
        oldTlsProxyHost = System.getProperty("https.proxyHost");
        oldTlsProxyPort = System.getProperty("https.proxyPort");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
    }

    /**
     * Stops listening. A proxy setting made by someone else before is put back; otherwise the
     * setting stays on this (now closed) loopback port, so requests still in flight fail here
     * instead of leaving the machine.
     */
    public void stop() {
        if (oldProxyHost != null) {
            System.setProperty("http.proxyHost", oldProxyHost);
            System.setProperty("http.proxyPort", oldProxyPort == null ? "80" : oldProxyPort);
        }
        if (oldTlsProxyHost != null) {
            System.setProperty("https.proxyHost", oldTlsProxyHost);
            System.setProperty("https.proxyPort", oldTlsProxyPort == null ? "443" : oldTlsProxyPort);
        }
        try {
            tunnel.close();
        } catch (IOException ignored) {
        }
        server.stop(0);
    }

    /** An app the center knows, with the sign that auth must carry. */
    public synchronized void addApp(String appId, String sign) {
        apps.put(appId, sign);
    }

    public synchronized Set<String> roomMembers(String roomId) {
        Set<String> m = rooms.get(roomId);
        return m == null ? Collections.emptySet() : new LinkedHashSet<>(m);
    }

    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public File[] uploadedFiles() {
        File[] f = uploadDir.listFiles();
        return f == null ? new File[0] : f;
    }

    private void handle(HttpExchange ex) throws IOException {
        String host = ex.getRequestURI().getHost();
        if (host == null) {
            host = ex.getRequestHeaders().getFirst("Host");
        }
        String path = ex.getRequestURI().getPath();
        byte[] raw = readAll(ex.getRequestBody());
        String body = new String(raw, StandardCharsets.ISO_8859_1);
        requests.add(new Request(host, path, body, tlsPorts.contains(ex.getRemoteAddress().getPort())));
        String reply;
        int status = 200;
        try {
            if (path.equals("/api/v1/auth")) {
                reply = auth(new JSONObject(body)).toString();
            } else if (path.equals("/api/v2/join")) {
                reply = join(new JSONObject(body)).toString();
            } else if (path.startsWith("/stat/v1/channel/")) {
                reply = stat(path.substring("/stat/v1/channel/".length()), new JSONObject(body)).toString();
            } else if (path.equals("/ip_geo")) {
                reply = new JSONObject().put("ip", ex.getRemoteAddress().getAddress().getHostAddress()).toString();
            } else if (path.equals("/upload_file")) {
                reply = upload(ex.getRequestHeaders().getFirst("Content-Type"), raw).toString();
            } else {
                status = 404;
                reply = "{\"code\":404,\"message\":\"no such path\"}";
            }
        } catch (Exception e) {
            status = 400;
            reply = "{\"code\":400,\"message\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized JSONObject auth(JSONObject req) throws Exception {
        String appId = req.optString("app_id");
        String sign = req.optString("auth");
        if (!apps.containsKey(appId)) {
            return new JSONObject().put("code", 4001).put("message", "unknown app");
        }
        if (!apps.get(appId).equals(sign)) {
            return new JSONObject().put("code", 4002).put("message", "bad sign");
        }
        String token = UUID.randomUUID().toString();
        JSONObject ext = req.optJSONObject("ext");
        tokens.put(token, new String[]{appId, ext == null ? "" : ext.optString("user_id")});
        return new JSONObject().put("code", 0).put("data", new JSONObject().put("token", token));
    }

    private synchronized JSONObject join(JSONObject req) throws Exception {
        String[] owner = tokens.get(req.optString("token"));
        if (owner == null || !owner[0].equals(req.optString("app_id"))) {
            return new JSONObject().put("code", 4010).put("message", "not authed");
        }
        String room = req.optString("room_id"), user = req.optString("user_id");
        if (room.isEmpty() || user.isEmpty()) {
            return new JSONObject().put("code", 4003).put("message", "room_id and user_id required");
        }
        Set<String> members = rooms.computeIfAbsent(room, k -> new LinkedHashSet<>());
        JSONArray others = new JSONArray();
        for (String m : members) {
            if (!m.equals(user)) {
                others.put(m);
            }
        }
        members.add(user);
        return new JSONObject().put("code", 0).put("data", new JSONObject().put("room_id", room).put("users", others));
    }

    private synchronized JSONObject stat(String what, JSONObject req) throws Exception {
        if (what.equals("user_leave_room")) {
            Set<String> members = rooms.get(req.optString("room_id"));
            if (members != null) {
                members.remove(req.optString("user_id"));
            }
        }
        return new JSONObject().put("code", 0);
    }

    /** Stores the "file" part of a multipart/form-data body; the reply code is 200 on success. */
    private JSONObject upload(String contentType, byte[] raw) throws Exception {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return new JSONObject().put("code", 400).put("message", "not multipart");
        }
        String body = new String(raw, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + contentType.substring(b + "boundary=".length()).trim();
        for (String part : body.split(java.util.regex.Pattern.quote(delimiter))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0 || !part.contains("name=\"file\"")) {
                continue;
            }
            String head = part.substring(0, headEnd);
            int f = head.indexOf("filename=\"");
            String name = f < 0 ? "upload" : new File(head.substring(f + 10, head.indexOf('"', f + 10))).getName();
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            // written beside the folder and moved in whole, so that a listing never shows a file half written
            File written = File.createTempFile("upload", ".part", uploadDir.getParentFile());
            Files.write(written.toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
            Files.move(written.toPath(), new File(uploadDir, name).toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            return new JSONObject().put("code", 200).put("data", new JSONObject().put("file", name));
        }
        return new JSONObject().put("code", 400).put("message", "no file part");
    }

    /** Answers each CONNECT (an https request for one of the SDK's hosts) with a TLS tunnel to the server. */
    private void acceptTunnels() {
        while (true) {
            Socket client;
            try {
                client = tunnel.accept();
            } catch (IOException closed) {
                return;
            }
            Thread t = new Thread(() -> connect(client), "rtc-stub-tunnel");
            t.setDaemon(true);
            t.start();
        }
    }

    private void connect(Socket client) {
        try (Socket c = client; Socket plain = new Socket("127.0.0.1", port())) {
            c.setTcpNoDelay(true);
            // the request line and headers, up to the empty line; the TLS bytes follow only after the answer
            StringBuilder head = new StringBuilder();
            InputStream in = c.getInputStream();
            int b;
            while (head.indexOf("\r\n\r\n") < 0 && (b = in.read()) >= 0) {
                head.append((char) b);
            }
            OutputStream out = c.getOutputStream();
            if (!head.toString().startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(c, null, c.getPort(), true);
            secure.setUseClientMode(false);
            tlsPorts.add(plain.getLocalPort());
            try {
                Thread up = new Thread(() -> pipe(secure, plain), "rtc-stub-tunnel-up");
                up.setDaemon(true);
                up.start();
                pipe(plain, secure);
                up.join();
            } finally {
                tlsPorts.remove(plain.getLocalPort());
            }
        } catch (IOException | InterruptedException ignored) {
        }
    }

    /** Copies from from to to until either side ends, then closes both sockets. */
    private static void pipe(Socket from, Socket to) {
        try {
            byte[] buf = new byte[8192];
            int n;
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            while ((n = in.read(buf)) >= 0) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
        } finally {
            try {
                to.close();
                from.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) >= 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }
}
