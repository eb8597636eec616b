/*
 * Stand-in for the IM SDK's server (the LinkV IM service can't be had here): a small HTTP server on
 * 127.0.0.1 that answers what com.im.imlogic.LVIMSDK sends. It hands out test tokens, checks a
 * user's token, takes private, event and room messages and queues them for the receiving users,
 * answers each user's long poll with its queued messages, keeps room members and push tokens, and
 * gives upload tokens for files that are then PUT to it and kept in memory. Point the SDK at it with
 * the setting lvim.server.url (a system property), e.g. -Dlvim.server.url=http://127.0.0.1:18090.
 * Run alone: java -cp <classes and gson> com.im.imserver.IMServer [port]
 */
package com.im.imserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IMServer {
    public static final int CODE_OK = 0;
    public static final int CODE_BAD_REQUEST = 400;
    public static final int CODE_TOKEN_INVALID = 401;
    public static final int CODE_TOKEN_EXPIRED = 402;
    public static final int CODE_NOT_IN_ROOM = 403;

    private static final int CMD_CHATROOM = 20;

    private final long tokenLifeMillis;
    private HttpServer server;
    private ExecutorService executor;

    private final Map<String, String> tokenUsers = new HashMap<>();
    private final Map<String, Long> tokenExpiry = new HashMap<>();
    private final Map<String, List<JsonObject>> inboxes = new HashMap<>();
    private final Map<String, Set<String>> rooms = new HashMap<>();
    private final Map<String, String> pushTokens = new HashMap<>();
    private final Map<String, Long> expectedFileSizes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    /** Server message ids rise from the start time, so they stay unique across restarts. */
    private long lastSmsgid = System.currentTimeMillis() * 1000;

    public IMServer(long tokenLifeMillis) {
        this.tokenLifeMillis = tokenLifeMillis;
    }

    /** Listens on 127.0.0.1:port (0 picks a free port); returns the base URL. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/im/", this::handle);
        server.start();
        return getURL();
    }

    public String getURL() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        synchronized (inboxes) {
            inboxes.notifyAll();
        }
    }

    public synchronized String getPushToken(String userId) {
        return pushTokens.get(userId);
    }

    public synchronized Set<String> getRoomMembers(String roomId) {
        Set<String> members = rooms.get(roomId);
        return members == null ? new HashSet<String>() : new HashSet<>(members);
    }

    public synchronized Set<String> getFileNames() {
        return new HashSet<>(files.keySet());
    }

    public synchronized byte[] getFile(String name) {
        return files.get(name);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            if (path.startsWith("/im/files/")) {
                handleFile(exchange, path.substring("/im/files/".length()), body);
                return;
            }
            Map<String, String> params = parseForm(new String(body, StandardCharsets.UTF_8));
            JsonObject answer;
            switch (path) {
                case "/im/debug/token": answer = debugToken(params); break;
                case "/im/auth": answer = auth(params); break;
                case "/im/send": answer = send(params); break;
                case "/im/poll": answer = poll(params); break;
                case "/im/room/join": answer = room(params, true); break;
                case "/im/room/leave": answer = room(params, false); break;
                case "/im/push/token": answer = pushToken(params); break;
                case "/im/upload/token": answer = uploadToken(params); break;
                default:
                    reply(exchange, 404, new byte[0]);
                    return;
            }
            reply(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            reply(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JsonObject answer(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty() || "null".equals(s);
    }

    /** The user's token check: 0, or why the token is refused. */
    private synchronized int checkToken(Map<String, String> params) {
        String token = params.get("token");
        String user = token == null ? null : tokenUsers.get(token);
        if (user == null || !user.equals(params.get("userId"))) {
            return CODE_TOKEN_INVALID;
        }
        return System.currentTimeMillis() > tokenExpiry.get(token) ? CODE_TOKEN_EXPIRED : CODE_OK;
    }

    private synchronized JsonObject debugToken(Map<String, String> params) {
        if (empty(params.get("appId")) || empty(params.get("userId"))) {
            return answer(CODE_BAD_REQUEST, "appId and userId needed");
        }
        String token = UUID.randomUUID().toString();
        tokenUsers.put(token, params.get("userId"));
        tokenExpiry.put(token, System.currentTimeMillis() + tokenLifeMillis);
        JsonObject answer = answer(CODE_OK, "ok");
        answer.addProperty("token", token);
        return answer;
    }

    private JsonObject auth(Map<String, String> params) {
        int code = checkToken(params);
        if (code != CODE_OK) {
            return answer(code, "token refused");
        }
        JsonObject answer = answer(CODE_OK, "ok");
        synchronized (inboxes) {
            List<JsonObject> inbox = inboxes.get(params.get("userId"));
            answer.addProperty("unread", inbox == null ? 0 : inbox.size());
        }
        return answer;
    }

    private JsonObject send(Map<String, String> params) {
        int code = checkToken(params);
        if (code != CODE_OK) {
            return answer(code, "token refused");
        }
        JsonObject msg;
        try {
            msg = new JsonParser().parse(params.get("msg")).getAsJsonObject();
        } catch (RuntimeException e) {
            return answer(CODE_BAD_REQUEST, "bad message");
        }
        String from = params.get("userId");
        String to = msg.has("toID") ? msg.get("toID").getAsString() : null;
        if (empty(to)) {
            return answer(CODE_BAD_REQUEST, "no receiver");
        }
        List<String> receivers = new ArrayList<>();
        long smsgid;
        long stime;
        synchronized (this) {
            if (msg.has("cmdType") && msg.get("cmdType").getAsInt() == CMD_CHATROOM) {
                Set<String> members = rooms.get(to);
                if (members == null || !members.contains(from)) {
                    return answer(CODE_NOT_IN_ROOM, "not in room");
                }
                receivers.addAll(members);
                receivers.remove(from);
            } else {
                receivers.add(to);
            }
            smsgid = ++lastSmsgid;
            stime = System.currentTimeMillis();
        }
        msg.addProperty("fromID", from);
        msg.addProperty("smsgid", smsgid);
        msg.addProperty("stime", stime);
        msg.remove("dbid");
        msg.remove("send_state");
        synchronized (inboxes) {
            for (String receiver : receivers) {
                List<JsonObject> inbox = inboxes.get(receiver);
                if (inbox == null) {
                    inbox = new ArrayList<>();
                    inboxes.put(receiver, inbox);
                }
                inbox.add(msg.deepCopy());
            }
            inboxes.notifyAll();
        }
        JsonObject answer = answer(CODE_OK, "ok");
        answer.addProperty("smsgid", smsgid);
        answer.addProperty("stime", stime);
        return answer;
    }

    /** Answers with the user's queued messages, waiting up to "wait" ms (at most 5 s) for one. */
    private JsonObject poll(Map<String, String> params) {
        int code = checkToken(params);
        if (code != CODE_OK) {
            return answer(code, "token refused");
        }
        long wait = 0;
        try {
            wait = Math.min(5000, Long.parseLong(params.get("wait")));
        } catch (RuntimeException ignored) {
        }
        String user = params.get("userId");
        JsonArray msgs = new JsonArray();
        synchronized (inboxes) {
            long end = System.currentTimeMillis() + wait;
            List<JsonObject> inbox;
            while (((inbox = inboxes.get(user)) == null || inbox.isEmpty()) && System.currentTimeMillis() < end) {
                try {
                    inboxes.wait(Math.max(1, end - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    break;
                }
            }
            if (inbox != null) {
                for (JsonObject msg : inbox) {
                    msgs.add(msg);
                }
                inbox.clear();
            }
        }
        JsonObject answer = answer(CODE_OK, "ok");
        answer.add("msgs", msgs);
        return answer;
    }

    private JsonObject room(Map<String, String> params, boolean join) {
        int code = checkToken(params);
        if (code != CODE_OK) {
            return answer(code, "token refused");
        }
        String roomId = params.get("roomId");
        if (empty(roomId)) {
            return answer(CODE_BAD_REQUEST, "no room");
        }
        synchronized (this) {
            Set<String> members = rooms.get(roomId);
            if (members == null) {
                members = new HashSet<>();
                rooms.put(roomId, members);
            }
            if (join) {
                members.add(params.get("userId"));
            } else {
                members.remove(params.get("userId"));
            }
        }
        return answer(CODE_OK, "ok");
    }

    private JsonObject pushToken(Map<String, String> params) {
        int code = checkToken(params);
        if (code != CODE_OK) {
            return answer(code, "token refused");
        }
        if (empty(params.get("pushToken"))) {
            return answer(CODE_BAD_REQUEST, "no push token");
        }
        synchronized (this) {
            pushTokens.put(params.get("userId"), params.get("pushToken"));
        }
        return answer(CODE_OK, "ok");
    }

    private JsonObject uploadToken(Map<String, String> params) {
        long size;
        try {
            size = Long.parseLong(params.get("fSize"));
        } catch (RuntimeException e) {
            return answer(CODE_BAD_REQUEST, "bad size");
        }
        String md5 = params.get("fMd5");
        if (empty(md5) || empty(params.get("fService")) || empty(params.get("fType")) || empty(params.get("fSuffix")) || size <= 0) {
            return answer(CODE_BAD_REQUEST, "bad file");
        }
        String name = params.get("fService") + "." + params.get("fType") + "." + md5 + "." + params.get("fSuffix");
        synchronized (this) {
            expectedFileSizes.put(name, size);
        }
        JsonObject data = new JsonObject();
        data.addProperty("ful", getURL() + "/im/files/" + name);
        data.addProperty("url", getURL() + "/im/files/" + name);
        JsonObject answer = answer(CODE_OK, "ok");
        answer.add("data", data);
        return answer;
    }

    private void handleFile(HttpExchange exchange, String name, byte[] body) throws IOException {
        byte[] content;
        synchronized (this) {
            if ("PUT".equals(exchange.getRequestMethod())) {
                Long expected = expectedFileSizes.get(name);
                if (expected == null || expected != body.length) {
                    reply(exchange, 400, new byte[0]);
                    return;
                }
                files.put(name, body);
                content = new byte[0];
            } else {
                content = files.get(name);
            }
        }
        reply(exchange, content == null ? 404 : 200, content == null ? new byte[0] : content);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int read;
        while ((read = in.read(buf)) != -1) {
            out.write(buf, 0, read);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> params = new HashMap<>();
        if (form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                params.put(key, value);
            } catch (IOException ignored) {
            }
        }
        return params;
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18090;
        IMServer server = new IMServer(7L * 24 * 3600 * 1000);
        System.out.println("IM server stand-in at " + server.start(port));
    }
}
