/*
 * Stand-in for the program's HTTP API server, which can't be had: the JDK's HTTP server on this
 * machine's loopback, answering the old app's paths from the request and an in-memory store.
 */
package com.ralrofen.apiserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;

/**
 * Stand-in for the program's HTTP API server, which can't be had. It serves every path the old
 * app sends (through HttpFactroy, AppHttpRunner's runners, the CC components and EggService) on
 * this machine's loopback only, with the JDK's HTTP server, and computes each answer from the
 * request and from the {@link Store} it keeps: accounts and sessions, profiles and photos, cards,
 * likes and matches, moments, pokes, gifts and coins, eggs, and so on.
 *
 * <p>The port comes from the app's own setting, the system property {@code melvafen.api.url}
 * (AppHttpRunner.API_URL_SETTING, default {@code http://127.0.0.1:18080/}).
 *
 * <p>Errors follow the app's shared error path: HTTP 400 with {@code {"code":"…","message":"…"}}
 * (ErrorBean); {@code "403"} means the session is gone, so the app logs in again and resends;
 * the codes the screens tell apart are kept ("141" a user that is gone, "142" daily coins taken,
 * "413" no account for these credentials, which leads to sign-up, "414" no more sign-ups here).
 * Purchases can't be verified with a store here, so VIP and coin purchases are refused (unpaid).
 */
public class ApiServer {
    /** The app's setting (AppHttpRunner.API_URL_SETTING) that points its hosts at this server. */
    public static final String URL_SETTING = "melvafen.api.url";
    public static final String DEFAULT_URL = "http://127.0.0.1:18080/";

    /** Codes of the errors this server answers (ErrorBean.code). */
    public static final String USER_GONE = "141";
    public static final String DAILY_DONE = "142";
    public static final String SESSION_GONE = "403";
    public static final String NO_ACCOUNT = "413";
    public static final String NOT_FOUND = "404";
    public static final String EMAIL_TAKEN = "405";
    public static final String NO_COINS = "134";
    public static final String UNPAID = "407";
    public static final String ALREADY_DONE = "409";
    public static final String WRONG_PASSWORD = "410";
    public static final String WRONG_CODE = "411";
    public static final String MISSING_FIELD = "422";

    /** An answer that is an error. */
    static class ApiError extends RuntimeException {
        final String code;

        ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final Store store = new Store();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private int port;

    /** Starts a server on the port the setting names. */
    public static ApiServer start() throws IOException {
        return start(settingPort());
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port). */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer().listen(port);
    }

    /** Listens on 127.0.0.1:port (0 picks a free port). */
    public ApiServer listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", exchange -> handle(exchange));
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        this.port = server.getAddress().getPort();
        return this;
    }

    /** The port the setting names. */
    public static int settingPort() {
        return URI.create(System.getProperty(URL_SETTING, DEFAULT_URL)).getPort();
    }

    public static void main(String[] args) throws IOException {
        ApiServer api = args.length > 0 ? start(Integer.parseInt(args[0])) : start();
        System.out.println("API server listening on " + api.url());
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + port + "/";
    }

    public Store store() {
        return store;
    }

    /** The mails the server sent to an address (password reset codes), oldest first. */
    public synchronized List<String> mails(String email) {
        List<String> list = store.outbox.get(email);
        return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
    }

    protected long now() {
        return System.currentTimeMillis();
    }

    private long seconds() {
        return now() / 1000;
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            Request req = new Request(exchange);
            Object answer;
            synchronized (this) {
                answer = route(req);
            }
            if (answer instanceof Store.File) {
                body = ((Store.File) answer).bytes;
                type = ((Store.File) answer).contentType;
            } else {
                body = JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (ApiError e) {
            status = 400;
            JSONObject error = new JSONObject();
            error.put("code", e.code);
            error.put("message", e.getMessage());
            body = error.toJSONString().getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object route(Request r) {
        String p = r.path;
        String m = r.method;
        if (p.equals("files/dictionary.json")) {
            return dictionary();
        }
        if (p.equals("file/checkupdate")) {
            return object("filename", r.get("filename", "dictionary.json"), "updated_at", String.valueOf(DICTIONARY.lastModified() / 1000));
        }
        if (p.startsWith("user/mainphoto/")) {
            return mainPhoto(p.substring(15));
        }
        if (p.startsWith("files/")) {
            Store.File file = store.files.get(p.substring(6));
            if (file == null) {
                throw new ApiError(NOT_FOUND, "No such file");
            }
            return file;
        }
        switch (p) {
            // accounts and sessions
            case "v110/signup":
            case "v110/account":
                return signUp(r, false);
            case "v110/fbsignup":
            case "v110/fbaccount":
            case "fbsignup":
                return signUp(r, true);
            case "login":
                return login(r);
            case "fblogin":
                return facebookLogin(r);
            case "user/approve":
                return approve(r);
            case "password/resetcode":
                return resetCode(r);
            case "logout":
                return logout(r);
            case "user/delete":
                return deleteAccount(r);
            case "signup_permission":
                return signupPermission(r);
            // profile, photos, settings
            case "user/profile":
                return m.equals("PUT") ? updateProfile(r) : profileAnswer(r);
            case "user/supplement":
                return updateProfile(r);
            case "image":
                return uploadImage(r);
            case "user/photo":
                return setPhotos(r);
            case "user/avatar":
                return setAvatar(r);
            case "user/filter":
                return setFilter(r);
            case "user/gps":
            case "user/closegps":
                return setGps(r);
            case "user/device":
            case "device":
                return deviceAnswer(r);
            case "setting/notification":
                return notification(r);
            case "user/coin":
                return coinAnswer(me(r));
            // cards, likes and matches
            case "user/cards":
                return listOf("cards", profiles(candidates(me(r), 20, r, true), me(r)));
            case "user/like":
                return likeAndPass(r);
            case "user/cards/likeme":
                return listOf("cards", profiles(likersOf(me(r)), me(r)));
            case "user/passed":
                return passedAnswer(r);
            case "user/likelist":
            case "user/recentlike":
                return listOf("list", profiles(likedBy(me(r)), me(r)));
            case "searchlist":
                return searchAnswer(r);
            case "cards/recommend":
                return cardList(candidates(me(r), 20, r, false), me(r));
            case "cards/reverse":
                return cardList(likersOf(me(r)), me(r));
            case "cards/do-like":
                return doLike(r);
            case "cards/do-pass":
                return doPass(r);
            case "cards/who-liked-me":
                return whoLikedMe(r);
            case "cards/who-liked-me/badge":
                return likeBadge(r);
            case "cards/who-liked-me/read":
                return readLikes(r);
            case "cards/who-liked-me/delete":
                return deleteLike(r);
            case "cards/like-list":
                return likeList(r);
            case "cards/search":
                return searchAnswer(r);
            case "visit/profile":
            case "visit/photo":
                return visit(r);
            case "visit/list":
                return visitList(r);
            case "visit/alert":
                return visitAlert(r);
            // moments
            case "moment":
                return moment(r);
            case "moment/detail":
                return momentDetail(r);
            case "moment/like":
                return momentLike(r);
            case "moment/reply":
                return momentReply(r);
            case "moment/vote":
                return momentVote(r);
            case "user/moment":
                return userMoments(r);
            case "user/moment/notice":
                return noticeCount(r);
            case "user/moment/notice/list":
            case "v140/user/moment/notice/list":
                return noticeList(r);
            // pokes, gifts, coins, VIP
            case "poke":
                return m.equals("POST") ? poke(r) : pokeList(r);
            case "poke/unread":
                return pokeUnread(r);
            case "poke/del":
                return pokeDelete(r);
            case "gift":
                return giftCatalog(r);
            case "user/gift":
                return m.equals("POST") ? sendGift(r) : receivedGifts(r);
            case "daily_coin":
                return dailyCoin(r);
            case "free_coin":
                return freeCoin(r);
            case "gap/coin":
                return m.equals("POST") ? purchase(r) : products(COIN_PRODUCTS);
            case "gap/vip":
                return m.equals("POST") ? purchase(r) : object("commodities", VIP_PRODUCTS);
            case "gap/vip_campaign":
            case "v2/gap/vip_campaign":
            case "iap/activity":
                return m.equals("POST") ? purchase(r) : vipOffer(r);
            case "v2/gap/vip":
            case "iap/purchase/google":
                return purchase(r);
            case "purchase/restore":
            case "iap/restore/google":
                return restore(r);
            // block, report, FAQ, feedback
            case "user/block":
                return block(r);
            case "user/blocklist":
                return blockList(r);
            case "":
            case "user/report":
            case "moment/report":
            case "voice/report":
            case "photo/report":
                return report(r);
            case "faq":
                return faq();
            case "feedback":
                return feedback(r);
            // eggs
            case "egg":
                return m.equals("POST") ? eggCheck(r) : openEgg(r);
            case "egg/voice":
                return sendEgg(r);
            case "egg/reward":
                return rewardEgg(r);
            case "egg/history":
                return eggHistory(r);
            case "egg/clear":
                return clearEggs(r);
            case "v1/speech:recognize":
                return speech(r);
            // campaigns, helper, logs and the rest
            case "festival/event/entry":
                return festivalEntry(r);
            case "festival/event/sign-in":
                return festivalSignIn(r);
            case "marketing_campaign":
                return marketing();
            case "user/helper":
                return m.equals("POST") ? helperPost(r) : helperList(r);
            case "user/helper/unread":
                return helperUnread(r);
            case "remotelog":
            case "user/logs":
            case "post":
                return upload(r);
            case "wish":
                return wish(r);
            case "review":
                return review(r);
            case "user/alert":
                return alert(r);
            case "system/time":
                return object("time", seconds());
            case "config":
                return config(r);
            case "6.2/reversegeocode.json":
                return reverseGeocode(r);
            case "conversation":
                return conversations(r);
            case "conversation/drop":
            case "conversation/extend":
            case "conversation/talked":
            case "conversation/vip":
            case "conversation/restore":
            case "conversation/rematch":
            case "conversation/message":
                return conversationAction(r);
            default:
                throw new ApiError(NOT_FOUND, "No such path: " + p);
        }
    }

    /** A user's main photo (any size style, the "type" parameter), as the avatars load it by user id. */
    private Store.File mainPhoto(String id) {
        Store.User u = store.users.get(id);
        String url = u == null || u.deleted ? "" : u.photoUrl();
        Store.File file = url.startsWith(url() + "files/") ? store.files.get(url.substring(url().length() + 6)) : null;
        if (file == null) {
            throw new ApiError(NOT_FOUND, "No main photo");
        }
        return file;
    }

    /** The app's dictionary (profile choices, interests, report reasons) that the server hands out. */
    static final java.io.File DICTIONARY = new java.io.File(System.getProperty("user.dir"), "src/main/assets/dictionary.json");

    private Store.File dictionary() {
        Store.File file = new Store.File();
        file.contentType = "application/json; charset=utf-8";
        try {
            file.bytes = java.nio.file.Files.readAllBytes(DICTIONARY.toPath());
        } catch (IOException e) {
            throw new ApiError(NOT_FOUND, "No dictionary");
        }
        return file;
    }

    // ------------------------------------------------------------------ helpers

    private static JSONObject object(Object... pairs) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            o.put((String) pairs[i], pairs[i + 1]);
        }
        return o;
    }

    private static JSONObject success() {
        return object("status", "success", "code", 200);
    }

    private static JSONObject listOf(String key, Object list) {
        return object(key, list, "more", 0);
    }

    private static String required(Request r, String name) {
        String value = r.get(name);
        if (value == null || value.trim().isEmpty()) {
            throw new ApiError(MISSING_FIELD, name + " is required");
        }
        return value.trim();
    }

    private String token() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** The signed-in user: the JWT in the Authorization header, or the "token" parameter. */
    private Store.User me(Request r) {
        String key = null;
        if (r.authorization != null && r.authorization.toLowerCase().startsWith("bearer ")) {
            key = r.authorization.substring(7).trim();
        }
        String id = key == null ? null : store.sessions.get(key);
        if (id == null && r.get("token") != null) {
            id = store.sessions.get(r.get("token"));
        }
        Store.User user = id == null ? null : store.users.get(id);
        if (user == null || user.deleted) {
            throw new ApiError(SESSION_GONE, "Your session has expired, please log in again");
        }
        return user;
    }

    private Store.User user(String id) {
        Store.User user = id == null ? null : store.users.get(id);
        if (user == null || user.deleted) {
            throw new ApiError(USER_GONE, "This user does not exist");
        }
        return user;
    }

    private static int age(Store.User u) {
        String birthday = u.fields.get("birthday");
        if (birthday == null || birthday.isEmpty()) {
            return 0;
        }
        try {
            if (birthday.matches("\\d{1,3}")) {
                return Integer.parseInt(birthday);
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Calendar born = Calendar.getInstance();
            born.setTime(format.parse(birthday));
            Calendar today = Calendar.getInstance();
            int age = today.get(Calendar.YEAR) - born.get(Calendar.YEAR);
            if (today.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) {
                age--;
            }
            return age;
        } catch (Exception e) {
            return 0;
        }
    }

    private static double distance(Store.User a, Store.User b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLon = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return Math.round(6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h)) * 10) / 10.0;
    }

    /** UserBean's form. */
    private JSONObject userBean(Store.User u) {
        return object("user_id", u.id, "display_name", u.name(), "gender", u.gender(), "status", u.deleted ? 0 : 1,
                "photo_url", u.photoUrl(), "aboutme", u.fields.get("about_me"), "interests", u.interests,
                "is_vip", u.isVip(seconds()) ? 1 : 0, "vip_expire", u.vipExpire, "latitude", u.latitude,
                "longitude", u.longitude, "country_iso", u.fields.get("registered_country_iso"),
                "created_at", String.valueOf(u.createdAt / 1000), "email", u.email);
    }

    /** MomentsItemAuthorBean's form. */
    private static JSONObject author(Store.User u) {
        return object("user_id", u.id, "display_name", u.name(), "gender", String.valueOf(u.gender()), "photo_url", u.photoUrl());
    }

    private static JSONArray photoObjects(Store.User u) {
        JSONArray list = new JSONArray();
        for (int i = 0; i < u.photos.size(); i++) {
            Store.Photo p = u.photos.get(i);
            list.add(object("pid", p.pid, "image_id", p.imageId, "url", p.url, "status", 1, "is_mainphoto", i == 0 ? 1 : 0));
        }
        return list;
    }

    private static List<String> photoUrls(Store.User u) {
        List<String> urls = new ArrayList<String>();
        for (Store.Photo p : u.photos) {
            urls.add(p.url);
        }
        return urls;
    }

    /** UserProfileItemBean's form, as the viewer sees the user. */
    private JSONObject profile(Store.User u, Store.User viewer) {
        JSONObject o = object("user_id", u.id, "profile_id", u.id, "id", u.id, "display_name", u.name(),
                "gender", u.gender(), "age", String.valueOf(age(u)), "photo_url", u.photoUrl(),
                "photos", photoUrls(u), "photo_objects", photoObjects(u), "interests", u.interests,
                "is_vip", u.isVip(seconds()) ? 1 : 0, "user_status", 1);
        for (Map.Entry<String, String> field : u.fields.entrySet()) {
            if (!o.containsKey(field.getKey())) {
                o.put(field.getKey(), field.getValue());
            }
        }
        if (viewer != null) {
            o.put("distance", (int) distance(u, viewer));
            o.put("isLike", store.likeOf(viewer.id, u.id) != null);
            o.put("status", object("block_me", store.setOf(store.blocks, u.id).contains(viewer.id),
                    "blocked", store.setOf(store.blocks, viewer.id).contains(u.id)));
        }
        JSONArray giftNumbers = new JSONArray();
        for (JSONObject commodity : GIFTS) {
            int number = 0;
            long last = 0;
            for (Store.Gift g : store.gifts) {
                if (g.to.equals(u.id) && g.commodityId.equals(commodity.getString("id"))) {
                    number++;
                    last = Math.max(last, g.at);
                }
            }
            if (number > 0) {
                giftNumbers.add(object("commodity_id", commodity.getString("id"), "name", commodity.getString("name"),
                        "image_url", commodity.getString("image_url"), "number", number, "updated_at", String.valueOf(last / 1000)));
            }
        }
        o.put("gift_number", giftNumbers);
        return o;
    }

    private List<JSONObject> profiles(List<Store.User> users, Store.User viewer) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Store.User u : users) {
            list.add(profile(u, viewer));
        }
        return list;
    }

    /** The card component's Card form. */
    private JSONObject card(Store.User u, Store.User viewer) {
        return object("id", u.id, "display_name", u.name(), "gender", u.gender(), "age", age(u), "status", 1,
                "distance", distance(u, viewer), "country", u.fields.get("country"), "state", u.fields.get("state"),
                "city", u.fields.get("city"), "is_vip", u.isVip(seconds()), "is_new", now() - u.createdAt < 86400000L,
                "photos", photoUrls(u), "interests", u.interests);
    }

    private JSONObject cardList(List<Store.User> users, Store.User viewer) {
        JSONArray list = new JSONArray();
        for (Store.User u : users) {
            list.add(card(u, viewer));
        }
        return object("code", 200, "data", object("list", list));
    }

    /** A user's country: the one of the last location sent, else the one registered in. */
    private static String country(Store.User u) {
        return u.fields.containsKey("country_iso") ? u.fields.get("country_iso") : u.fields.get("registered_country_iso");
    }

    /** Whether two countries are the same one, a country not known (null or empty) counting as any. */
    private static boolean sameCountry(String a, String b) {
        return a == null || b == null || a.isEmpty() || b.isEmpty() || a.equalsIgnoreCase(b);
    }

    /**
     * Users the viewer may still see as cards: not themselves, not blocked, not yet liked or
     * passed, within the filter the request sends (else the one the user saved). By country (the
     * old deck's user/cards): a request keeps to the viewer's country (its country_iso, else the
     * user's), one with country_limit=0 gives the users of the other countries; a user whose
     * country either side doesn't know counts as in the country.
     */
    private List<Store.User> candidates(Store.User me, int max, Request r, boolean byCountry) {
        long gender = r.getLong("match_gender", me.matchGender);
        long minAge = r.getLong("min_age", me.minAge);
        long maxAge = r.getLong("max_age", me.maxAge);
        String home = r.get("country_iso", country(me));
        boolean local = !"0".equals(r.get("country_limit"));
        List<Store.User> list = new ArrayList<Store.User>();
        for (Store.User u : store.users.values()) {
            if (u.deleted || u == me || store.blockedEitherWay(me.id, u.id) || store.likeOf(me.id, u.id) != null
                    || store.setOf(store.passes, me.id).contains(u.id)) {
                continue;
            }
            if (gender != 0 && u.gender() != gender) {
                continue;
            }
            int age = age(u);
            if (age != 0 && (age < minAge || age > maxAge)) {
                continue;
            }
            if (byCountry && local != sameCountry(home, country(u))) {
                continue;
            }
            list.add(u);
            if (list.size() == max) {
                break;
            }
        }
        return list;
    }

    /** Users who liked me that I have not answered or hidden yet. */
    private List<Store.User> likersOf(Store.User me) {
        List<Store.User> list = new ArrayList<Store.User>();
        for (Store.Like like : store.likes) {
            if (!like.to.equals(me.id) || store.blockedEitherWay(me.id, like.from)) {
                continue;
            }
            Store.User u = store.users.get(like.from);
            if (u == null || u.deleted) {
                continue;
            }
            if (like.hidden || store.likeOf(me.id, u.id) != null || store.setOf(store.passes, me.id).contains(u.id)) {
                continue;
            }
            list.add(u);
        }
        return list;
    }

    private List<Store.User> likedBy(Store.User me) {
        List<Store.User> list = new ArrayList<Store.User>();
        for (Store.Like like : store.likes) {
            Store.User u = store.users.get(like.to);
            if (like.from.equals(me.id) && u != null && !u.deleted) {
                list.add(u);
            }
        }
        return list;
    }

    // ------------------------------------------------------------------ accounts

    private JSONObject session(Store.User u) {
        String token = token();
        String jwt = "jwt." + token();
        store.sessions.put(token, u.id);
        store.sessions.put(jwt, u.id);
        JSONObject filter = object("match_gender", u.matchGender, "min_age", u.minAge, "max_age", u.maxAge);
        // the account's chat runs on RongCloud (its stand-in in this process): a token that connects as this user;
        // supplement: the interests and about me that the necessary information page asks are still to be given
        return object("session", object("token", token, "jwt", jwt, "rong", io.rong.imlib.LocalRongCloud.issueToken(u.id), "is_rong", 1,
                "supplement", u.interests.isEmpty() && !u.fields.containsKey("about_me"), "user", userBean(u),
                "notification", u.notification,
                "coin", coinAnswer(u), "filter", filter));
    }

    private void readUserFields(Request r, Store.User u) {
        for (Map.Entry<String, List<String>> p : r.params.entrySet()) {
            String name = p.getKey();
            if (name.equals("user[interests][]") || name.equals("user[interests]")) {
                u.interests.clear();
                u.interests.addAll(p.getValue());
            } else if (name.startsWith("user[") && name.endsWith("]") && !p.getValue().isEmpty()) {
                u.fields.put(name.substring(5, name.length() - 1), p.getValue().get(0));
            }
        }
    }

    private Object signUp(Request r, boolean facebook) {
        Store.User u = new Store.User();
        if (facebook) {
            u.facebookToken = required(r, "access_token");
            for (Store.User other : store.users.values()) {
                if (!other.deleted && u.facebookToken.equals(other.facebookToken)) {
                    throw new ApiError(EMAIL_TAKEN, "This Facebook account is already registered");
                }
            }
            u.email = r.get("user[email]");
        } else {
            u.email = required(r, "email").toLowerCase(Locale.US);
            u.password = required(r, "password");
            Store.User other = byEmail(u.email);
            if (other != null) {
                throw new ApiError(EMAIL_TAKEN, "This email is already registered");
            }
        }
        readUserFields(r, u);
        if (u.name().isEmpty()) {
            throw new ApiError(MISSING_FIELD, "user[display_name] is required");
        }
        u.id = store.nextId();
        u.createdAt = now();
        Store.Photo photo = store.images.get(r.get("photo_object[image_id]"));
        if (photo != null) {
            u.photos.add(photo);
        }
        store.users.put(u.id, u);
        if (r.get("device[device_id]") != null) {
            store.addEntry(u.id, "device", null, r.get("device[device_id]"), now());
        }
        return session(u);
    }

    private Store.User byEmail(String email) {
        for (Store.User u : store.users.values()) {
            if (!u.deleted && email != null && email.equalsIgnoreCase(u.email)) {
                return u;
            }
        }
        return null;
    }

    private Object login(Request r) {
        String email = required(r, "email");
        String password = required(r, "password");
        Store.User u = byEmail(email);
        if (u == null || u.password == null) {
            throw new ApiError(NO_ACCOUNT, "No account uses this email, please sign up");
        }
        if (!u.password.equals(password)) {
            throw new ApiError(WRONG_PASSWORD, "The password is wrong");
        }
        return session(u);
    }

    /** RestoreBan24Runner: the user proves the account again with its credentials. */
    private Object approve(Request r) {
        JSONObject session = (JSONObject) login(r);
        session.put("status", "success");
        return session;
    }

    private Object facebookLogin(Request r) {
        String token = required(r, "access_token");
        for (Store.User u : store.users.values()) {
            if (!u.deleted && token.equals(u.facebookToken)) {
                return session(u);
            }
        }
        throw new ApiError(NO_ACCOUNT, "No account uses this Facebook account, please sign up");
    }

    private Object resetCode(Request r) {
        String email = required(r, "email");
        Store.User u = byEmail(email);
        if (u == null) {
            throw new ApiError(NOT_FOUND, "No account uses this email");
        }
        String key = u.email;
        if (r.method.equals("GET")) {
            String code = String.format("%06d", random.nextInt(1000000));
            store.resetCodes.put(key, code);
            List<String> mails = store.outbox.get(key);
            if (mails == null) {
                mails = new ArrayList<String>();
                store.outbox.put(key, mails);
            }
            mails.add(code);
            System.out.println("API server: password reset code for " + key + ": " + code);
            return success();
        }
        String code = required(r, "reset_code");
        if (!code.equals(store.resetCodes.get(key))) {
            throw new ApiError(WRONG_CODE, "The code is wrong");
        }
        if (r.method.equals("POST")) {
            u.password = required(r, "password");
            store.resetCodes.remove(key);
            store.sessions.values().removeIf(id -> id.equals(u.id));
        }
        return success();
    }

    private Object logout(Request r) {
        Store.User u = me(r);
        store.sessions.values().removeIf(id -> id.equals(u.id));
        return success();
    }

    private Object deleteAccount(Request r) {
        Store.User u = me(r);
        store.addEntry(u.id, "delete", null, r.get("reason"), now());
        u.deleted = true;
        store.sessions.values().removeIf(id -> id.equals(u.id));
        return success();
    }

    /** Accounts one device may make; signup_permission refuses more with "414" (ScammerManager). */
    static final int ACCOUNTS_PER_DEVICE = 5;

    private Object signupPermission(Request r) {
        String device = r.get("device[device_id]");
        java.util.Set<String> accounts = new java.util.HashSet<String>();
        for (Store.Entry e : store.entries(null, "device")) {
            if (device != null && device.equals(e.content)) {
                accounts.add(e.user);
            }
        }
        if (accounts.size() >= ACCOUNTS_PER_DEVICE) {
            throw new ApiError("414", "Too many accounts were made on this device");
        }
        return success();
    }

    // ------------------------------------------------------------------ profile

    private Object profileAnswer(Request r) {
        Store.User me = me(r);
        String id = r.get("user_id", me.id);
        return profile(user(id), me);
    }

    private Object updateProfile(Request r) {
        Store.User u = me(r);
        readUserFields(r, u);
        return profile(u, u);
    }

    /** Photos are uploaded before sign-up too (the register screens), so no session is needed. */
    private Object uploadImage(Request r) {
        Request.Upload upload = r.files.get("image");
        if (upload == null) {
            upload = r.files.isEmpty() ? null : r.files.values().iterator().next();
        }
        if (upload == null || upload.bytes.length == 0) {
            throw new ApiError(MISSING_FIELD, "image is required");
        }
        Store.Photo photo = new Store.Photo();
        photo.imageId = store.nextId();
        photo.pid = photo.imageId;
        photo.url = saveFile(upload);
        store.images.put(photo.imageId, photo);
        return object("image", object("image_id", photo.imageId, "pid", photo.pid, "url", photo.url, "status", 1));
    }

    private String saveFile(Request.Upload upload) {
        Store.File file = new Store.File();
        file.bytes = upload.bytes;
        file.contentType = upload.contentType == null ? "application/octet-stream" : upload.contentType;
        String id = store.nextId();
        store.files.put(id, file);
        return url() + "files/" + id;
    }

    private Object setPhotos(Request r) {
        Store.User u = me(r);
        JSONObject data = JSON.parseObject(required(r, "data"));
        JSONArray photos = data.getJSONArray("photos");
        List<Store.Photo> list = new ArrayList<Store.Photo>();
        for (int i = 0; photos != null && i < photos.size(); i++) {
            JSONObject item = photos.getJSONObject(i);
            Store.Photo photo = store.images.get(item.getString("image_id"));
            if (photo == null) {
                photo = store.images.get(item.getString("pid"));
            }
            if (photo != null && !list.contains(photo)) {
                list.add(photo);
            }
        }
        u.photos.clear();
        u.photos.addAll(list);
        return object("photos", photoObjects(u));
    }

    private Object setAvatar(Request r) {
        Store.User u = me(r);
        Store.Photo photo = store.images.get(required(r, "image_id"));
        if (photo == null) {
            throw new ApiError(NOT_FOUND, "No such image");
        }
        u.photos.remove(photo);
        u.photos.add(0, photo);
        return object("image", object("image_id", photo.imageId, "pid", photo.pid, "url", photo.url, "is_mainphoto", 1));
    }

    private Object setFilter(Request r) {
        Store.User u = me(r);
        u.matchGender = (int) r.getLong("match_gender", u.matchGender);
        u.minAge = (int) r.getLong("min_age", u.minAge);
        u.maxAge = (int) r.getLong("max_age", u.maxAge);
        return object("filter", object("match_gender", u.matchGender, "min_age", u.minAge, "max_age", u.maxAge));
    }

    private Object setGps(Request r) {
        Store.User u = me(r);
        if (r.path.equals("user/closegps")) {
            u.gpsClosed = true;
        } else {
            u.latitude = Double.parseDouble(r.get("latitude", "0"));
            u.longitude = Double.parseDouble(r.get("longitude", "0"));
            for (String key : new String[]{"city", "state", "country", "country_iso"}) {
                if (r.get(key) != null) {
                    u.fields.put(key, r.get(key));
                }
            }
            u.gpsClosed = false;
        }
        return success();
    }

    private Object deviceAnswer(Request r) {
        Store.User u = me(r);
        store.addEntry(u.id, "device", null, r.get("device[device_id]"), now()).extra = r.get("device[device_token]");
        return success();
    }

    private Object notification(Request r) {
        Store.User u = me(r);
        if (r.method.equals("PUT")) {
            u.notification = (int) r.getLong("notification", u.notification);
        }
        return object("notification", u.notification);
    }

    private JSONObject coinAnswer(Store.User u) {
        return object("coin_number", u.coins, "promotion_code", "P" + u.id, "promotion_reward", 0);
    }

    // ------------------------------------------------------------------ cards

    /** Records a like; a like both ways makes a match, which the answer names. */
    private boolean like(Store.User me, Store.User target) {
        if (store.blockedEitherWay(me.id, target.id)) {
            throw new ApiError(NOT_FOUND, "This user is not available");
        }
        store.setOf(store.passes, me.id).remove(target.id);
        if (store.likeOf(me.id, target.id) == null) {
            store.likes.add(new Store.Like(me.id, target.id, now()));
        }
        return store.likeOf(target.id, me.id) != null;
    }

    private void pass(Store.User me, String target) {
        Store.Like like = store.likeOf(me.id, target);
        if (like != null) {
            store.likes.remove(like);
        }
        store.setOf(store.passes, me.id).add(target);
    }

    private Object likeAndPass(Request r) {
        Store.User me = me(r);
        List<JSONObject> matched = new ArrayList<JSONObject>();
        for (String id : r.list("likes[]")) {
            Store.User target = user(id);
            if (like(me, target)) {
                matched.add(profile(target, me));
            }
        }
        for (String id : r.list("pass[]")) {
            pass(me, user(id).id);
        }
        return object("created_at", String.valueOf(seconds()), "matched", matched);
    }

    private Object doLike(Request r) {
        Store.User me = me(r);
        Store.User target = user(required(r, "target"));
        JSONArray matches = new JSONArray();
        if (like(me, target)) {
            matches.add(object("id", target.id, "display_name", target.name(), "gender", target.gender(), "interests", target.interests));
        }
        return object("code", 200, "data", object("matches", matches));
    }

    private Object doPass(Request r) {
        Store.User me = me(r);
        pass(me, user(required(r, "target")).id);
        return object("code", 200, "data", object("matches", new JSONArray()));
    }

    private JSONArray likeItems(Store.User me, boolean onlyUnread) {
        JSONArray list = new JSONArray();
        for (Store.Like like : store.likes) {
            if (!like.to.equals(me.id) || like.hidden || store.blockedEitherWay(me.id, like.from)) {
                continue;
            }
            Store.User u = store.users.get(like.from);
            boolean isNew = like.at / 1000 > me.likesReadUntil;
            if (u == null || u.deleted || (onlyUnread && !isNew)) {
                continue;
            }
            list.add(object("profile", card(u, me), "created_at", like.at / 1000, "is_new", isNew));
        }
        Collections.reverse(list);
        return list;
    }

    private Object whoLikedMe(Request r) {
        Store.User me = me(r);
        long before = r.getLong("last_created_at", Long.MAX_VALUE);
        JSONArray page = new JSONArray();
        for (Object item : likeItems(me, false)) {
            if (((JSONObject) item).getLongValue("created_at") < before || before == 0) {
                page.add(item);
            }
        }
        return object("code", 200, "data", object("more", false, "list", page));
    }

    private Object likeBadge(Request r) {
        Store.User me = me(r);
        JSONArray unread = likeItems(me, true);
        return object("code", 200, "data", object("count", unread.size(), "list", unread));
    }

    private Object readLikes(Request r) {
        Store.User me = me(r);
        me.likesReadUntil = Math.max(me.likesReadUntil, r.getLong("last_created_at", seconds()));
        return object("code", 200);
    }

    private Object deleteLike(Request r) {
        Store.User me = me(r);
        Store.Like like = store.likeOf(required(r, "target_id"), me.id);
        if (like == null) {
            throw new ApiError(NOT_FOUND, "This user did not like you");
        }
        like.hidden = true;
        return object("code", 200);
    }

    private Object likeList(Request r) {
        Store.User me = me(r);
        JSONArray list = new JSONArray();
        // The profiles I liked (CardsLikeListActivity "Liked profiles", the FAQ's recent likes), newest first, as LikeListBean reads them;
        // created_at in milliseconds, as CardsLikeListAdapter reads it (today's likes apart) and hands it back as last_created_at.
        long before = r.getLong("last_created_at", Long.MAX_VALUE);
        for (Store.Like like : store.likes) {
            Store.User u = store.users.get(like.to);
            if (like.from.equals(me.id) && u != null && !u.deleted && !store.blockedEitherWay(me.id, u.id) && like.at < before) {
                list.add(0, object("target_id", u.id, "created_at", like.at, "profile", card(u, me)));
            }
        }
        return object("code", 200, "data", object("list", list, "more", 0));
    }

    private Object passedAnswer(Request r) {
        Store.User me = me(r);
        List<Store.User> passed = new ArrayList<Store.User>();
        for (String id : store.setOf(store.passes, me.id)) {
            Store.User u = store.users.get(id);
            if (u != null && !u.deleted) {
                passed.add(u);
            }
        }
        return listOf("list", profiles(passed, me));
    }

    /** The search screens: other users by gender, age range and region (country), as the filter sends them. */
    private Object searchAnswer(Request r) {
        Store.User me = me(r);
        long gender = r.getLong("match_gender", me.matchGender);
        long minAge = r.getLong("min_age", 0);
        long maxAge = r.getLong("max_age", 200);
        String country = r.get("region_country");
        List<Store.User> found = new ArrayList<Store.User>();
        JSONArray data = new JSONArray();
        for (Store.User u : store.users.values()) {
            int age = age(u);
            String home = u.fields.containsKey("country_iso") ? u.fields.get("country_iso") : u.fields.get("registered_country_iso");
            if (u.deleted || u == me || store.blockedEitherWay(me.id, u.id) || (gender != 0 && u.gender() != gender)
                    || (age != 0 && (age < minAge || age > maxAge)) || (country != null && !country.isEmpty() && !country.equalsIgnoreCase(home))) {
                continue;
            }
            found.add(u);
            data.add(object("user_id", u.id, "display_name", u.name(), "gender", u.gender(), "age", String.valueOf(age),
                    "address", u.fields.get("city"), "photo_url", u.photoUrl(), "is_vip", u.isVip(seconds()) ? 1 : 0,
                    "interests", u.interests));
        }
        JSONObject o = listOf("search_list", profiles(found, me));
        o.put("data", object("list", data, "more", false));
        o.put("code", 200);
        return o;
    }

    private Object visit(Request r) {
        Store.User me = me(r);
        Store.User target = user(required(r, "user_id"));
        if (!target.id.equals(me.id)) {
            store.addEntry(me.id, "visit", target.id, r.path, now());
        }
        return object("code", 200);
    }

    private Object visitList(Request r) {
        Store.User me = me(r);
        JSONArray list = new JSONArray();
        for (Store.Entry e : store.entries(null, "visit")) {
            Store.User u = store.users.get(e.user);
            if (me.id.equals(e.target) && u != null && !u.deleted && !store.blockedEitherWay(me.id, u.id)) {
                e.read = true;
                list.add(object("profile", card(u, me), "created_at", e.at / 1000));
            }
        }
        Collections.reverse(list);
        return object("code", 200, "data", object("list", list, "more", false));
    }

    private Object visitAlert(Request r) {
        Store.User me = me(r);
        int unread = 0;
        for (Store.Entry e : store.entries(null, "visit")) {
            if (me.id.equals(e.target) && !e.read) {
                unread++;
            }
        }
        return object("code", 200, "data", object("count", unread));
    }

    // ------------------------------------------------------------------ moments

    private JSONObject momentItem(Store.Moment mo, Store.User viewer) {
        Store.User author = store.users.get(mo.author);
        JSONArray photos = new JSONArray();
        for (Store.Photo p : mo.photos) {
            photos.add(object("url", p.url, "image_id", p.imageId));
        }
        JSONArray likes = new JSONArray();
        for (Map.Entry<String, Long> like : mo.likes.entrySet()) {
            Store.User u = store.users.get(like.getKey());
            if (u != null && !u.deleted) {
                likes.add(object("id", mo.mid + "-" + u.id, "created_at", String.valueOf(like.getValue() / 1000), "user", author(u)));
            }
        }
        JSONArray options = new JSONArray();
        for (Store.Option o : mo.options) {
            options.add(object("id", o.id, "name", o.name, "vote_number", o.votes));
        }
        JSONArray replies = new JSONArray();
        for (Store.Reply reply : mo.replies) {
            replies.add(replyItem(reply));
        }
        return object("mid", mo.mid, "author", author(author), "content", mo.content, "created_at", String.valueOf(mo.at / 1000),
                "photos", photos, "likes", likes, "likes_count", likes.size(), "replys", replies, "replys_count", replies.size(),
                "official", mo.official, "title", mo.title, "options", options, "voted", mo.votes.contains(viewer.id) ? 1 : 0,
                "block", store.blockedEitherWay(viewer.id, mo.author));
    }

    private JSONObject replyItem(Store.Reply reply) {
        Store.User u = store.users.get(reply.author);
        Store.User ref = reply.ref == null ? null : store.users.get(reply.ref);
        return object("rid", reply.rid, "content", reply.content, "created_at", String.valueOf(reply.at / 1000),
                "author", author(u), "ref", ref == null ? null : author(ref));
    }

    private Store.Moment momentOf(Request r, String... names) {
        for (String name : names) {
            Store.Moment mo = r.get(name) == null ? null : store.moments.get(r.get(name));
            if (mo != null) {
                return mo;
            }
        }
        throw new ApiError(NOT_FOUND, "This moment was deleted");
    }

    private JSONObject momentPage(Store.User me, String authorId, String lastId) {
        return momentPage(me, authorId, lastId, 0, 1);
    }

    /** The moments tab reads pages by number (20 a page) and filters by the author's gender (1 men, 2 women, 0 both). */
    private JSONObject momentPage(Store.User me, String authorId, String lastId, int gender, int page) {
        int skip = (page - 1) * 20;
        List<Store.Moment> all = new ArrayList<Store.Moment>(store.moments.values());
        Collections.reverse(all);
        JSONArray list = new JSONArray();
        boolean started = lastId == null;
        int more = 0;
        for (Store.Moment mo : all) {
            if (!started) {
                started = mo.mid.equals(lastId);
                continue;
            }
            Store.User author = store.users.get(mo.author);
            if (author == null || author.deleted || store.blockedEitherWay(me.id, mo.author)
                    || (authorId != null && !authorId.equals(mo.author)) || (gender != 0 && author.gender() != gender) || skip-- > 0) {
                continue;
            }
            if (list.size() == 20) {
                more = 1;
                break;
            }
            list.add(momentItem(mo, me));
        }
        return object("moments", list, "more", more, "state", 1);
    }

    private Object moment(Request r) {
        Store.User me = me(r);
        if (r.method.equals("POST")) {
            Store.Moment mo = new Store.Moment();
            mo.content = r.get("content", "");
            for (String imageId : r.list("images[]")) {
                Store.Photo photo = store.images.get(imageId);
                if (photo != null) {
                    mo.photos.add(photo);
                }
            }
            if (mo.content.trim().isEmpty() && mo.photos.isEmpty()) {
                throw new ApiError(MISSING_FIELD, "A moment needs words or a photo");
            }
            mo.mid = store.nextId();
            mo.author = me.id;
            mo.at = now();
            store.moments.put(mo.mid, mo);
            return object("moment", momentItem(mo, me));
        }
        if (r.method.equals("DELETE")) {
            Store.Moment mo = momentOf(r, "moment_id", "mid");
            if (!mo.author.equals(me.id)) {
                throw new ApiError(NOT_FOUND, "Only the author can delete a moment");
            }
            store.moments.remove(mo.mid);
            return success();
        }
        return momentPage(me, null, r.get("last_id"), Integer.parseInt(r.get("gender", "0")), Integer.parseInt(r.get("page", "1")));
    }

    private Object momentDetail(Request r) {
        Store.User me = me(r);
        Store.Moment mo = momentOf(r, "momentid", "mid", "moment_id");
        return object("moments", momentItem(mo, me));
    }

    private void notice(String owner, String type, Store.User from, Store.Moment mo, String content) {
        if (owner.equals(from.id)) {
            return;
        }
        Store.Notice n = new Store.Notice();
        n.id = store.nextId();
        n.owner = owner;
        n.type = type;
        n.from = from.id;
        n.mid = mo.mid;
        n.content = content;
        n.at = now();
        store.notices.add(n);
    }

    private Object momentLike(Request r) {
        Store.User me = me(r);
        Store.Moment mo = momentOf(r, "mid", "moment_id");
        if (r.method.equals("POST")) {
            if (!mo.likes.containsKey(me.id)) {
                mo.likes.put(me.id, now());
                notice(mo.author, "2", me, mo, "");
            }
        } else if (r.method.equals("DELETE")) {
            mo.likes.remove(me.id);
        } else {
            return object("likes", momentItem(mo, me).getJSONArray("likes"), "more", 0);
        }
        return object("status", "success", "likes_count", mo.likes.size());
    }

    private Object momentReply(Request r) {
        Store.User me = me(r);
        if (r.method.equals("DELETE")) {
            String rid = required(r, "rid");
            for (Store.Moment mo : store.moments.values()) {
                for (Iterator<Store.Reply> it = mo.replies.iterator(); it.hasNext(); ) {
                    Store.Reply reply = it.next();
                    if (reply.rid.equals(rid)) {
                        if (!reply.author.equals(me.id) && !mo.author.equals(me.id)) {
                            throw new ApiError(NOT_FOUND, "Only the author can delete a comment");
                        }
                        it.remove();
                        return success();
                    }
                }
            }
            throw new ApiError(NOT_FOUND, "This comment was deleted");
        }
        Store.Moment mo = momentOf(r, "mid", "moment_id");
        if (r.method.equals("POST")) {
            Store.Reply reply = new Store.Reply();
            reply.rid = store.nextId();
            reply.author = me.id;
            reply.ref = r.get("ref");
            reply.content = required(r, "content");
            reply.at = now();
            mo.replies.add(reply);
            notice(mo.author, "1", me, mo, reply.content);
            if (reply.ref != null && !reply.ref.equals(mo.author)) {
                notice(reply.ref, "1", me, mo, reply.content);
            }
            return object("id", reply.rid, "reply", replyItem(reply), "replys_count", mo.replies.size());
        }
        return object("replys", momentItem(mo, me).getJSONArray("replys"), "more", 0);
    }

    private Object momentVote(Request r) {
        Store.User me = me(r);
        // vote_id names the chosen option of an official moment's poll
        for (Store.Moment mo : store.moments.values()) {
            for (Store.Option o : mo.options) {
                if (o.id.equals(required(r, "vote_id"))) {
                    o.votes += mo.votes.add(me.id) ? 1 : 0;
                    return success();
                }
            }
        }
        throw new ApiError(NOT_FOUND, "This vote was closed");
    }

    private Object userMoments(Request r) {
        Store.User me = me(r);
        Store.User u = user(r.get("user_id", me.id));
        return momentPage(me, u.id, r.get("last_id"));
    }

    /** MomentsNoticeBean: the count of unread notices and who sent the last one. */
    private Object noticeCount(Request r) {
        Store.User me = me(r);
        int unread = 0;
        Store.Notice last = null;
        for (Store.Notice n : store.notices) {
            if (n.owner.equals(me.id) && !n.read) {
                unread++;
                last = n;
            }
        }
        Store.User from = last == null ? null : store.users.get(last.from);
        return object("notice", object("count", unread, "user_id", from == null ? null : from.id,
                "gender", from == null ? null : String.valueOf(from.gender())));
    }

    private Object noticeList(Request r) {
        Store.User me = me(r);
        JSONArray list = new JSONArray();
        for (Store.Notice n : store.notices) {
            Store.User from = store.users.get(n.from);
            Store.Moment mo = store.moments.get(n.mid);
            if (!n.owner.equals(me.id) || from == null || mo == null) {
                continue;
            }
            n.read = true;
            list.add(object("id", n.id, "type", n.type, "content", n.content, "created_at", n.at / 1000,
                    "user", author(from), "moment", momentItem(mo, me)));
        }
        Collections.reverse(list);
        return object("notices", list, "last_id", list.isEmpty() ? null : ((JSONObject) list.get(list.size() - 1)).getString("id"), "more", 0);
    }

    // ------------------------------------------------------------------ pokes

    private Object poke(Request r) {
        Store.User me = me(r);
        Store.User target = user(required(r, "target_id"));
        if (store.blockedEitherWay(me.id, target.id)) {
            throw new ApiError(NOT_FOUND, "This user is not available");
        }
        Store.Poke poke = new Store.Poke();
        poke.id = store.nextId();
        poke.from = me.id;
        poke.to = target.id;
        poke.message = r.get("message", "");
        poke.at = now();
        store.pokes.add(poke);
        return object("status", "success", "id", poke.id);
    }

    private Object pokeList(Request r) {
        Store.User me = me(r);
        JSONArray list = new JSONArray();
        int unread = 0;
        for (Store.Poke poke : store.pokes) {
            Store.User from = store.users.get(poke.from);
            if (!poke.to.equals(me.id) || poke.deleted || from == null || from.deleted || store.blockedEitherWay(me.id, from.id)) {
                continue;
            }
            if (!poke.read) {
                unread++;
            }
            poke.read = true;
            list.add(object("id", poke.id, "message", poke.message, "created_at", poke.at / 1000, "user", profile(from, me)));
        }
        Collections.reverse(list);
        return object("pokes", list, "unread", unread, "more", 0);
    }

    private Object pokeUnread(Request r) {
        Store.User me = me(r);
        int unread = 0;
        Store.User last = null;
        for (Store.Poke poke : store.pokes) {
            if (poke.to.equals(me.id) && !poke.read && !poke.deleted) {
                unread++;
                last = store.users.get(poke.from);
            }
        }
        // as the app's Poke reads it: the count and who poked last
        return object("count", unread, "last", last == null ? null : object("user_id", last.id, "gender", last.gender()));
    }

    private Object pokeDelete(Request r) {
        Store.User me = me(r);
        String id = required(r, "id");
        for (Store.Poke poke : store.pokes) {
            if (poke.id.equals(id) && poke.to.equals(me.id)) {
                poke.deleted = true;
                return success();
            }
        }
        throw new ApiError(NOT_FOUND, "No such poke");
    }

    // ------------------------------------------------------------------ gifts, coins, VIP

    /** The gift shop (the server's catalog). */
    private static final List<JSONObject> GIFTS = new ArrayList<JSONObject>();
    /** Coin packs and VIP plans (store SKUs with their prices). */
    private static final List<JSONObject> COIN_PRODUCTS = new ArrayList<JSONObject>();
    private static final List<JSONObject> VIP_PRODUCTS = new ArrayList<JSONObject>();
    /** Coins of the daily log-in reward, by day of the streak. */
    private static final int[] DAILY_COINS = {5, 5, 10, 10, 15, 15, 20};
    /** Free coin tasks: category, title, coins. */
    private static final String[][] FREE_COINS = {{"201", "Share the app with a friend", "10"}, {"202", "Invite a friend", "20"}};

    static {
        String[][] gifts = {{"1", "Roses", "A bunch of roses", "10"}, {"2", "Chocolate", "A box of chocolate", "20"},
                {"3", "Teddy bear", "A soft bear", "50"}, {"4", "Diamond ring", "A ring", "200"}};
        for (String[] g : gifts) {
            GIFTS.add(object("id", g[0], "name", g[1], "description", g[2], "image_url", "gift/" + g[0] + ".png",
                    "price", Integer.parseInt(g[3]), "type", "gift"));
        }
        String[][] coins = {{"coin_100", "100 coins", "0.99", "100"}, {"coin_550", "550 coins", "4.99", "550"}, {"coin_1200", "1200 coins", "9.99", "1200"}};
        for (String[] c : coins) {
            COIN_PRODUCTS.add(object("id", c[0], "sku", c[0], "identifier", c[0], "name", c[1], "price", c[2], "coin", Integer.parseInt(c[3]), "is_default", c[0].equals("coin_550") ? 1 : 0));
        }
        String[][] vips = {{"vip_1m", "1 month", "9.99", "1", ""}, {"vip_3m", "3 months", "19.99", "3", "33%"}, {"vip_12m", "12 months", "59.99", "12", "50%"}};
        for (String[] v : vips) {
            // VIPJSONBean's commodities: count of months, and the plan a sale is compared with (the one-month plan)
            VIP_PRODUCTS.add(object("id", v[0], "sku", v[0], "identifier", v[0], "original_identifier", "vip_1m", "name", v[1], "price", v[2],
                    "count", Integer.parseInt(v[3]), "description", v[4], "is_default", v[0].equals("vip_3m") ? 1 : 0));
        }
    }

    private Object giftCatalog(Request r) {
        Store.User me = me(r);
        return object("coin", me.coins, "commoditys", GIFTS);
    }

    private Object sendGift(Request r) {
        Store.User me = me(r);
        Store.User target = user(required(r, "receiver_id"));
        String commodityId = required(r, "commodity_id");
        JSONObject commodity = null;
        for (JSONObject g : GIFTS) {
            if (g.getString("id").equals(commodityId)) {
                commodity = g;
            }
        }
        if (commodity == null) {
            throw new ApiError(NOT_FOUND, "No such gift");
        }
        if (store.blockedEitherWay(me.id, target.id)) {
            throw new ApiError(NOT_FOUND, "This user is not available");
        }
        int price = "1".equals(r.get("free")) ? 0 : commodity.getIntValue("price"); // GiftSendManager.sendFreeGift
        if (me.coins < price) {
            throw new ApiError(NO_COINS, "Not enough coins");
        }
        me.coins -= price;
        Store.Gift gift = new Store.Gift();
        gift.id = store.nextId();
        gift.commodityId = commodityId;
        gift.from = me.id;
        gift.to = target.id;
        gift.words = r.get("gift_words", "");
        gift.at = now();
        store.gifts.add(gift);
        return object("coin", me.coins, "gift_id", gift.id);
    }

    private Object receivedGifts(Request r) {
        Store.User me = me(r);
        String sender = r.get("sender_id");
        JSONArray list = new JSONArray();
        for (Store.Gift gift : store.gifts) {
            Store.User from = store.users.get(gift.from);
            if (!gift.to.equals(me.id) || from == null || (sender != null && !sender.equals(gift.from))) {
                continue;
            }
            JSONObject commodity = null;
            for (JSONObject g : GIFTS) {
                if (g.getString("id").equals(gift.commodityId)) {
                    commodity = g;
                }
            }
            list.add(object("id", gift.id, "commodity", object("id", commodity.getString("id"), "name", commodity.getString("name"),
                    "image_url", commodity.getString("image_url"), "type", "gift"), "gift_words", gift.words,
                    "sender", author(from), "sent_at", gift.at / 1000));
        }
        Collections.reverse(list);
        return object("user_gifts", list, "more", 0);
    }

    private String day(Request r) {
        return day(r, 1000);
    }

    /** The user's day; gmt_offset comes in seconds (daily coins) or, from the festival sign-in, in milliseconds (unit 1). */
    private String day(Request r, long unit) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(now() + r.getLong("gmt_offset", 0) * unit));
    }

    private Object dailyCoin(Request r) {
        Store.User me = me(r);
        String today = day(r);
        boolean received = today.equals(me.dailyCoinDay);
        if (r.method.equals("POST")) {
            if (received) {
                throw new ApiError(DAILY_DONE, "Today's coins were already received");
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            String yesterday = format.format(new Date(now() + r.getLong("gmt_offset", 0) * 1000 - 86400000L));
            me.dailyCoinStreak = yesterday.equals(me.dailyCoinDay) ? me.dailyCoinStreak % DAILY_COINS.length + 1 : 1;
            me.dailyCoinDay = today;
            int coins = DAILY_COINS[me.dailyCoinStreak - 1];
            me.coins += coins;
            return object("status", "success", "daily_coin", object("day", me.dailyCoinStreak - 1, "number", coins), "coin", me.coins,
                    "day", me.dailyCoinStreak - 1);
        }
        // The app indexes the tiles by day from 0 (LoginCoinPresenter, LoginCoinFragment); the streak counts from 1.
        int day = (received ? me.dailyCoinStreak : me.dailyCoinStreak % DAILY_COINS.length + 1) - 1;
        JSONArray coins = new JSONArray();
        for (int i = 0; i < DAILY_COINS.length; i++) {
            coins.add(object("day", i, "number", DAILY_COINS[i], "factor", 1));
        }
        return object("received", received ? 1 : 0, "day", day, "coins", coins);
    }

    private Object freeCoin(Request r) {
        Store.User me = me(r);
        if (r.method.equals("POST")) {
            String category = required(r, "category");
            for (String[] task : FREE_COINS) {
                if (task[0].equals(category)) {
                    if (!me.freeCoinsDone.add(category)) {
                        throw new ApiError(ALREADY_DONE, "These coins were already received");
                    }
                    me.coins += Integer.parseInt(task[2]);
                    return object("status", "success", "coin", Integer.parseInt(task[2]), "coin_number", me.coins);
                }
            }
            throw new ApiError(NOT_FOUND, "No such task");
        }
        JSONArray list = new JSONArray();
        for (String[] task : FREE_COINS) {
            list.add(object("category", Integer.parseInt(task[0]), "title", task[1], "coin", Integer.parseInt(task[2]),
                    "completed", me.freeCoinsDone.contains(task[0]) ? 1 : 0));
        }
        return object("free_coins", list);
    }

    private Object products(List<JSONObject> list) {
        return object("code", 200, "data", list);
    }

    private Object vipOffer(Request r) {
        Store.User me = me(r);
        return object("code", 200, "status", "success", "is_vip", me.isVip(seconds()) ? 1 : 0,
                "data", object("title", "VIP", "end_time", 0, "is_default", 1, "commodities", VIP_PRODUCTS));
    }

    /**
     * A store purchase: the receipt can't be verified with a store from here, so nothing is
     * granted and the purchase stays unpaid.
     */
    private Object purchase(Request r) {
        me(r);
        throw new ApiError(UNPAID, "The purchase could not be verified");
    }

    /** Restoring purchases reports the VIP state the server holds; no receipt adds to it. */
    private Object restore(Request r) {
        Store.User me = me(r);
        return object("status", "success", "code", 200, "data", object("is_vip", me.isVip(seconds()) ? 1 : 0,
                "vip_expired_at", me.vipExpire * 1000));
    }

    // ------------------------------------------------------------------ block, report, FAQ, feedback

    private Object block(Request r) {
        Store.User me = me(r);
        String target = user(required(r, "target_id")).id;
        if (r.method.equals("DELETE")) {
            store.setOf(store.blocks, me.id).remove(target);
            store.entries.removeIf(e -> e.kind.equals("block") && e.user.equals(me.id) && target.equals(e.target));
        } else if (store.setOf(store.blocks, me.id).add(target)) {
            store.addEntry(me.id, "block", target, null, now());
        }
        return success();
    }

    private Object blockList(Request r) {
        Store.User me = me(r);
        JSONArray list = new JSONArray();
        for (Store.Entry e : store.entries(me.id, "block")) {
            Store.User u = store.users.get(e.target);
            if (u != null && !u.deleted) {
                list.add(object("user", profile(u, me), "created_at", String.valueOf(e.at / 1000)));
            }
        }
        return object("block_list", list);
    }

    private Object report(Request r) {
        Store.User me = me(r);
        String target = r.get("reported_uid", r.get("target_id", r.get("user_id")));
        if (target == null) {
            throw new ApiError(MISSING_FIELD, "reported_uid is required");
        }
        String kind = r.path.isEmpty() ? "user/report" : r.path;
        for (Store.Entry e : store.entries(me.id, kind)) {
            if (target.equals(e.target) && now() - e.at < 60000) {
                throw new ApiError(ALREADY_DONE, "You have already reported this");
            }
        }
        store.addEntry(me.id, kind, target, r.get("reason", "") + " " + r.get("detail", ""), now());
        return success();
    }

    private Object faq() {
        JSONArray faq = new JSONArray();
        faq.add(object("title", "Account", "questions", JSONArray.parseArray("["
                + "{\"question\":\"How do I change my password?\",\"answer\":\"Use 'Forgot password' on the log-in screen; a code is mailed to you.\",\"action\":\"\"},"
                + "{\"question\":\"How do I delete my account?\",\"answer\":\"Settings > Delete account.\",\"action\":\"delete\"}]")));
        faq.add(object("title", "Coins and VIP", "questions", JSONArray.parseArray("["
                + "{\"question\":\"How do I get coins?\",\"answer\":\"Log in every day, finish the free coin tasks or open eggs.\",\"action\":\"\"},"
                + "{\"question\":\"What does VIP give?\",\"answer\":\"See who liked you and undo a pass.\",\"action\":\"vip\"}]")));
        return object("faq", faq);
    }

    private Object feedback(Request r) {
        Store.User me = me(r);
        if (r.method.equals("POST")) {
            Store.Entry e = store.addEntry(me.id, "feedback", null, required(r, "content"), now());
            return object("status", "success", "id", e.id);
        }
        JSONArray list = new JSONArray();
        for (Store.Entry e : store.entries(me.id, "feedback")) {
            list.add(object("id", e.id, "content", e.content, "created_at", e.at / 1000));
        }
        return object("feedbacks", list);
    }

    // ------------------------------------------------------------------ eggs

    private static final int EGG_REWARD = 5;

    private JSONObject eggData(Store.Egg egg, Store.User viewer) {
        Store.User owner = store.users.get(egg.owner);
        return object("user", object("user_id", owner.id, "display_name", owner.name(), "gender", owner.gender(), "age", age(owner),
                "distance", distance(owner, viewer), "country", owner.fields.get("country"), "state", owner.fields.get("state"),
                "city", owner.fields.get("city")), "voice", object("voice_id", egg.id, "url", egg.voiceUrl, "period", egg.period,
                "question", egg.question, "created_at", egg.at / 1000));
    }

    private List<Store.EggOpen> history(Store.User u) {
        List<Store.EggOpen> list = store.eggHistory.get(u.id);
        if (list == null) {
            list = new ArrayList<Store.EggOpen>();
            store.eggHistory.put(u.id, list);
        }
        return list;
    }

    /** Opens an egg: the oldest voice egg of another user that this user has not opened yet. */
    private Object openEgg(Request r) {
        Store.User me = me(r);
        List<Store.EggOpen> history = history(me);
        for (Store.Egg egg : store.eggs.values()) {
            Store.User owner = store.users.get(egg.owner);
            boolean opened = false;
            for (Store.EggOpen o : history) {
                opened |= o.eggId.equals(egg.id);
            }
            if (opened || egg.owner.equals(me.id) || owner == null || owner.deleted || store.blockedEitherWay(me.id, egg.owner)) {
                continue;
            }
            Store.EggOpen open = new Store.EggOpen();
            open.eggId = egg.id;
            open.at = now();
            history.add(open);
            JSONObject data = eggData(egg, me);
            data.put("coin", EGG_REWARD);
            return object("code", 200, "message", "", "data", object("egg_id", egg.id, "kind", "voice", "data", data));
        }
        return object("code", 404, "message", "No egg is left to open");
    }

    private Object eggCheck(Request r) {
        Store.User me = me(r);
        int sent = 0;
        for (Store.Egg egg : store.eggs.values()) {
            if (egg.owner.equals(me.id)) {
                sent++;
            }
        }
        return object("code", 200, "data", object("sent", sent, "opened", history(me).size()));
    }

    private Object sendEgg(Request r) {
        Store.User me = me(r);
        Request.Upload voice = r.files.get("voice");
        if (voice == null || voice.bytes.length == 0) {
            throw new ApiError(MISSING_FIELD, "voice is required");
        }
        Store.Egg egg = new Store.Egg();
        egg.id = store.nextId();
        egg.owner = me.id;
        egg.questionId = r.get("question_id", "");
        // the question asked is the app's bundled one (its event), which the opener's app shows
        egg.question = egg.questionId;
        egg.period = (int) r.getLong("period", 0);
        egg.voiceUrl = saveFile(voice);
        egg.at = now();
        store.eggs.put(egg.id, egg);
        return object("code", 200, "message", "", "data", object("egg_id", egg.id, "kind", "voice", "data", eggData(egg, me)));
    }

    private Object rewardEgg(Request r) {
        Store.User me = me(r);
        String eggId = required(r, "egg_id");
        for (Store.EggOpen open : history(me)) {
            if (open.eggId.equals(eggId)) {
                if (open.rewarded) {
                    return object("code", 409, "message", "This egg's reward was already taken");
                }
                open.rewarded = true;
                me.coins += EGG_REWARD;
                return object("code", 200, "message", "", "data", object("coin", me.coins, "vip_expire", me.vipExpire, "type", "coin"));
            }
        }
        return object("code", 404, "message", "This egg was not opened");
    }

    private Object eggHistory(Request r) {
        Store.User me = me(r);
        long before = r.getLong("last_time", Long.MAX_VALUE);
        JSONArray list = new JSONArray();
        List<Store.EggOpen> history = new ArrayList<Store.EggOpen>(history(me));
        Collections.reverse(history);
        for (Store.EggOpen open : history) {
            Store.Egg egg = store.eggs.get(open.eggId);
            if (open.cleared || egg == null || open.at / 1000 >= before) {
                continue;
            }
            list.add(object("kind", "voice", "created_at", open.at / 1000, "data", eggData(egg, me)));
        }
        return object("code", 200, "data", object("more", 0, "list", list));
    }

    private Object clearEggs(Request r) {
        Store.User me = me(r);
        for (Store.EggOpen open : history(me)) {
            open.cleared = true;
        }
        return object("code", 200, "message", "");
    }

    /**
     * Speech recognition (ComponentForEgg's speech-to-text call) can't be had here: for a request
     * that carries audio it answers one alternative with no words, so the voice egg goes on to be
     * uploaded; without audio there is no result.
     */
    private Object speech(Request r) {
        JSONObject body = r.get("body") == null ? null : JSON.parseObject(r.get("body"));
        JSONObject audio = body == null ? null : body.getJSONObject("audio");
        // This stub answers an empty object when the audio content is missing. Google's
        // speech:recognize refuses a request with no audio with an error. Audio given only as a
        // uri also ends here, although Google would fetch and transcribe it.
        if (audio == null || audio.getString("content") == null || audio.getString("content").isEmpty()) {
            return new JSONObject();
        }
        JSONArray alternatives = new JSONArray();
        // Any audio gets one alternative with an empty transcript and confidence 0. Google's
        // service returns the words it recognizes, and an empty object when it recognizes none.
        alternatives.add(object("transcript", "", "confidence", 0.0));
        JSONArray results = new JSONArray();
        results.add(object("alternatives", alternatives));
        return object("results", results);
    }

    // ------------------------------------------------------------------ campaigns, helper, logs

    private static final String[][] FESTIVALS = {{"new-year", "web/new-year", "01-01", "01-07", "new-year"}, {"valentines-day", "web/valentines-day", "02-07", "02-14", "vd2019"},
            {"summer", "web/summer", "06-01", "08-31", "summer"}, {"christmas", "web/christmas", "12-10", "12-31", "christmas"}};

    private String[] festivalNow() {
        String today = new SimpleDateFormat("MM-dd", Locale.US).format(new Date(now()));
        for (String[] f : FESTIVALS) {
            if (today.compareTo(f[2]) >= 0 && today.compareTo(f[3]) <= 0) {
                return f;
            }
        }
        return null;
    }

    private Object festivalEntry(Request r) {
        Store.User me = me(r);
        String[] f = festivalNow();
        if (f == null) {
            return object("code", 404, "message", "No festival now");
        }
        // The app reads the event under its own slug (column 4) and link_to as "vip" (offer) or "detail" (VIPs).
        return object("code", 200, "data", object("event_slug", f[4], "link_to", me.isVip(seconds()) ? "detail" : "vip"));
    }

    private Object festivalSignIn(Request r) {
        Store.User me = me(r);
        String slug = required(r, "slug");
        String[] f = festivalNow();
        if (f == null || !f[4].equals(slug)) {
            return object("code", 404, "message", "This festival is not on");
        }
        if (!me.festivalSignIns.add(slug + "/" + day(r, 1))) {
            return object("code", 409, "message", "Already signed in today");
        }
        me.coins += 5;
        return object("code", 200, "message", "", "data", String.valueOf(me.coins));
    }

    private Object marketing() {
        JSONArray list = new JSONArray();
        String[] f = festivalNow();
        if (f != null) {
            Calendar c = Calendar.getInstance();
            long start = at(c.get(Calendar.YEAR), f[2]);
            long end = at(c.get(Calendar.YEAR), f[3]) + 86399;
            // CampaignHelper shows the entrances (1 menu button, 2 moment banner) and leads the new year's wish campaign to the wish screen.
            JSONArray entrance = new JSONArray();
            entrance.add(object("entrance", 1, "image_url", url() + "campaign/" + f[0] + ".png", "appear_at", start, "disappear_at", end));
            entrance.add(object("entrance", 2, "image_url", url() + "campaign/" + f[0] + ".png", "appear_at", start, "disappear_at", end));
            list.add(object("id", f[0], "type", "festival", "title", f[0], "image", "campaign/" + f[0] + ".png",
                    "url", f[0].equals("new-year") ? "melvafen://marketing_campaign/ny2018wish" : url() + f[1], "begin", start,
                    "data", object("detail_url", url() + f[1]), "entrance", entrance, "start_time", start, "end_time", end));
        }
        return object("timestamp", seconds(), "marketing_campaign", list);
    }

    private static long at(int year, String monthDay) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            return format.parse(year + "-" + monthDay).getTime() / 1000;
        } catch (Exception e) {
            return 0;
        }
    }

    private Object helperPost(Request r) {
        Store.User me = me(r);
        Store.Entry e = store.addEntry(me.id, "helper", r.get("target_id"), r.get("data", r.get("content", "")), now());
        e.extra = r.get("target_type", "0");
        return object("status", "success", "id", e.id);
    }

    private Object helperList(Request r) {
        Store.User me = me(r);
        JSONArray list = new JSONArray();
        List<Store.Entry> entries = store.entries(me.id, "helper");
        Collections.reverse(entries);
        String lastId = r.get("last_id");
        boolean started = lastId == null;
        for (Store.Entry e : entries) {
            if (!started) {
                started = e.id.equals(lastId);
                continue;
            }
            list.add(object("id", e.id, "created_at", String.valueOf(e.at / 1000), "data", e.content, "status", e.read ? 1 : 0,
                    "target_id", e.target, "target_type", Integer.parseInt(e.extra)));
            e.read = true;
        }
        return object("interactions", list, "more", 0);
    }

    private Object helperUnread(Request r) {
        Store.User me = me(r);
        int unread = 0;
        Store.Entry last = null;
        for (Store.Entry e : store.entries(me.id, "helper")) {
            if (!e.read) {
                unread++;
            }
            last = e;
        }
        return object("unread", unread, "last", last == null ? null : object("id", last.id, "content", last.content, "created_at", last.at / 1000));
    }

    private Object upload(Request r) {
        String user = null;
        try {
            user = me(r).id;
        } catch (ApiError e) {
            // logs are taken before sign-in too
        }
        StringBuilder content = new StringBuilder(r.get("json", ""));
        for (Map.Entry<String, Request.Upload> file : r.files.entrySet()) {
            content.append(' ').append(saveFile(file.getValue()));
        }
        if (content.toString().trim().isEmpty()) {
            throw new ApiError(MISSING_FIELD, "Nothing to upload");
        }
        Store.Entry e = store.addEntry(user, "log", r.path, content.toString().trim(), now());
        return object("status", "success", "code", 200, "id", e.id);
    }

    private Object wish(Request r) {
        Store.User me = me(r);
        if (r.method.equals("POST")) {
            store.addEntry(me.id, "wish", null, required(r, "content"), now());
            return success();
        }
        JSONArray list = new JSONArray();
        for (Store.Entry e : store.entries(null, "wish")) {
            Store.User u = store.users.get(e.user);
            boolean self = "1".equals(r.get("self"));
            if (u != null && !u.deleted && (self == e.user.equals(me.id)) && !store.blockedEitherWay(me.id, u.id)) {
                list.add(object("id", e.id, "content", e.content, "created_at", e.at / 1000, "user_id", u.id,
                        "display_name", u.name(), "gender", u.gender(), "photo_url", u.photoUrl()));
            }
        }
        return object("wishes", list);
    }

    /** Reviews of a user (TagActivity posts, TagDetailActivity reads): tag counts and the written reviews. */
    private Object review(Request r) {
        Store.User me = me(r);
        if (r.method.equals("POST")) {
            Store.User target = user(required(r, "target_id"));
            if (target.id.equals(me.id)) {
                throw new ApiError(NOT_FOUND, "You can't review yourself");
            }
            store.entries.removeIf(e -> e.kind.equals("review") && e.user.equals(me.id) && target.id.equals(e.target));
            Store.Entry e = store.addEntry(me.id, "review", target.id, r.get("content", ""), now());
            e.extra = r.get("tags", "") + "|" + r.get("score", "");
            return success();
        }
        String target = user(r.get("user_id", me.id)).id;
        Map<String, Integer> tags = new java.util.LinkedHashMap<String, Integer>();
        JSONArray reviews = new JSONArray();
        for (Store.Entry e : store.entries(null, "review")) {
            Store.User u = store.users.get(e.user);
            if (!target.equals(e.target) || u == null || u.deleted) {
                continue;
            }
            for (String tag : e.extra.split("\\|")[0].split(",")) {
                if (!tag.isEmpty()) {
                    tags.put(tag, tags.containsKey(tag) ? tags.get(tag) + 1 : 1);
                }
            }
            if (!e.content.isEmpty()) {
                reviews.add(object("id", e.id, "content", e.content, "user", profile(u, me)));
            }
        }
        JSONArray tagList = new JSONArray();
        for (Map.Entry<String, Integer> tag : tags.entrySet()) {
            tagList.add(object("key", tag.getKey(), "number", tag.getValue()));
        }
        return object("tags", tagList, "reviews", reviews, "more", 0);
    }

    /** UserAlertManager's flags: 1 when the user has no "about me" yet, 4 when they posted no moment. */
    private Object alert(Request r) {
        Store.User me = me(r);
        int alert = me.fields.get("about_me") == null || me.fields.get("about_me").trim().isEmpty() ? 1 : 0;
        boolean posted = false;
        for (Store.Moment mo : store.moments.values()) {
            posted |= mo.author.equals(me.id);
        }
        return object("alert", alert | (posted ? 0 : 4));
    }

    // ------------------------------------------------------------------ config and places

    /** The app's config rows (ConfigItemBean's form) as "configs"; with updated_at (seconds), those changed after it. */
    private Object config(Request r) {
        long since = r.getLong("updated_at", 0);
        JSONArray list = new JSONArray();
        for (Store.Config c : store.config) {
            if (c.updatedAt > since) {
                list.add(object("id", c.id, "item", c.item, "property", c.property, "key", c.key, "value", c.value,
                        "order", c.order, "updated_at", c.updatedAt));
            }
        }
        return object("configs", list);
    }

    /** Places the reverse geocoding knows: label, country code, country, state, city, latitude, longitude. */
    private static final String[][] PLACES = {
            {"New York, NY, United States", "US", "United States", "New York", "New York", "40.7128", "-74.0060"},
            {"Los Angeles, CA, United States", "US", "United States", "California", "Los Angeles", "34.0522", "-118.2437"},
            {"Chicago, IL, United States", "US", "United States", "Illinois", "Chicago", "41.8781", "-87.6298"},
            {"London, England, United Kingdom", "GB", "United Kingdom", "England", "London", "51.5074", "-0.1278"},
            {"Toronto, ON, Canada", "CA", "Canada", "Ontario", "Toronto", "43.6532", "-79.3832"},
            {"Sydney, NSW, Australia", "AU", "Australia", "New South Wales", "Sydney", "-33.8688", "151.2093"},
            {"Berlin, Germany", "DE", "Germany", "Berlin", "Berlin", "52.5200", "13.4050"},
            {"Manila, Philippines", "PH", "Philippines", "Metro Manila", "Manila", "14.5995", "120.9842"}};

    /**
     * LocationCustomManager's reverse geocoding (HereResponseJsonBean's form): the place of the table
     * nearest to the point of "prox" (latitude,longitude,radius).
     */
    private Object reverseGeocode(Request r) {
        // Only the presence of app_id and app_code is checked here. HERE's geocoder refuses
        // credentials it does not know.
        required(r, "app_id");
        required(r, "app_code");
        // The third value of prox, the radius, is ignored. The nearest of the eight places in
        // PLACES is chosen however far away it is, whereas HERE's service searches around the
        // point within that radius.
        String[] prox = required(r, "prox").split(",");
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(prox[0]);
            lng = Double.parseDouble(prox[1]);
        } catch (RuntimeException e) {
            throw new ApiError(MISSING_FIELD, "prox is latitude,longitude,radius");
        }
        String[] nearest = null;
        double best = Double.MAX_VALUE;
        for (String[] place : PLACES) {
            double dLat = Math.toRadians(Double.parseDouble(place[5]) - lat);
            double dLng = Math.toRadians(Double.parseDouble(place[6]) - lng) * Math.cos(Math.toRadians(lat));
            double d = dLat * dLat + dLng * dLng;
            if (d < best) {
                best = d;
                nearest = place;
            }
        }
        JSONArray data = new JSONArray();
        data.add(object("key", "CountryName", "value", nearest[2]));
        data.add(object("key", "StateName", "value", nearest[3]));
        data.add(object("key", "CountyName", "value", nearest[4]));
        // The keys here are lower case, and country is a two-letter code. HERE's 6.2 answers use
        // capitalized keys (Response, View, Result, Location, Address, Label, Country) and a
        // three-letter country code.
        JSONObject address = object("label", nearest[0], "country", nearest[1], "state", nearest[3], "city", nearest[4],
                "additionalData", data);
        JSONArray result = new JSONArray();
        result.add(object("location", object("address", address)));
        JSONArray view = new JSONArray();
        view.add(object("result", result));
        return object("response", object("view", view));
    }

    // ------------------------------------------------------------------ conversations (matches)

    private Object conversations(Request r) {
        Store.User me = me(r);
        JSONArray list = new JSONArray();
        for (Store.Like like : store.likes) {
            Store.User u = store.users.get(like.to);
            if (!like.from.equals(me.id) || u == null || u.deleted || store.likeOf(u.id, me.id) == null
                    || store.blockedEitherWay(me.id, u.id) || store.setOf(store.passes, "drop:" + me.id).contains(u.id)) {
                continue;
            }
            long at = Math.max(like.at, store.likeOf(u.id, me.id).at) / 1000;
            list.add(object("created_at", at, "updated_at", at, "is_matched", 1, "is_vip", u.isVip(seconds()) ? 1 : 0,
                    "is_delete", 0, "talked", store.setOf(store.passes, "talked:" + me.id).contains(u.id) ? 1 : 0,
                    "user", object("user_id", u.id, "display_name", u.name(), "gender", u.gender(), "avatar", u.photoUrl(), "photo_url", u.photoUrl(),
                            "interests", u.interests)));
        }
        return object("conversations", list, "more", 0);
    }

    private Object conversationAction(Request r) {
        Store.User me = me(r);
        String target = r.get("target_id", r.get("user_id", r.get("uid")));
        if (target == null) {
            throw new ApiError(MISSING_FIELD, "target_id is required");
        }
        user(target);
        if (r.path.equals("conversation/drop")) {
            store.setOf(store.passes, "drop:" + me.id).add(target);
        } else if (r.path.equals("conversation/restore") || r.path.equals("conversation/rematch")) {
            store.setOf(store.passes, "drop:" + me.id).remove(target);
        } else if (r.path.equals("conversation/talked") || r.path.equals("conversation/message")) {
            store.setOf(store.passes, "talked:" + me.id).add(target);
        }
        return success();
    }
}
