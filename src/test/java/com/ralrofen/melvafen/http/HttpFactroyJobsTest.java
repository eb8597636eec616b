/*
 * Drives HttpFactroy.HttpRequestFactroy with numbered request kinds against either an ApiServer or
 * a small Recorder HttpServer, checking what reaches the server as well as what the callback gets.
 * Answer collects a body or an error, and send() pairs a factory call with Answer.await(), which
 * idles the main looper until one of them arrives. start() and stop() swap MAIN_SERVER and
 * SECOND_SERVER and clear SessionBean, so one test's session and URLs do not leak into the next.
 * The failure tests match client codes in ErrorBean against the NetErrorException class logged
 * under the FlurryAgent tag. The checkErrorBean tests cover codes 410, 402 and 401 directly,
 * without any request.
 */
package com.ralrofen.melvafen.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ProviderInfo;

import com.alibaba.fastjson.JSON;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookInitProvider;
import com.sun.net.httpserver.HttpServer;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.apiserver.ApiServer;
import com.ralrofen.apiserver.Store;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.CoinBean;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.SignInTypeBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.http.exception.BaseNetErrorException;
import com.ralrofen.melvafen.sharedpreferences.SessionPreferences;
import com.ralrofen.melvafen.sharedpreferences.SignInTypePreferences;
import com.ralrofen.melvafen.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import gtq.com.im.IMKernel;

import static org.robolectric.Shadows.shadowOf;

/** HttpFactroy's requests of each kind against the API server on this machine, and its error path. */
@RunWith(RobolectricTestRunner.class)
public class HttpFactroyJobsTest {
    private ApiServer server;
    private String main;
    private String second;

    /** What a request's callback got: the body on success, else the error. */
    static class Answer extends RequestCustomCallBack<String> {
        /**
         * At most one of these is expected to be set, and await() returns as soon as either is
         * non-null.
         */
        String body;
        ErrorBean error;

        @Override
        public void onSuccess(String content) {
            body = content;
        }

        @Override
        public void onError(ErrorBean bean) {
            error = bean;
        }

        /**
         * Polls for 10 seconds, idling the main looper and sleeping 10 ms between checks, then
         * fails with "no answer" if neither callback has run; it returns this so a call can chain
         * to .body or .error.
         */
        Answer await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (body == null && error == null && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            assertTrue("no answer", body != null || error != null);
            return this;
        }
    }

    @Before
    public void start() throws Exception {
        server = ApiServer.start(0);
        // The server URL is also published as a system property under ApiServer.URL_SETTING, for
        // code that looks it up there instead of in HttpFactroy.
        System.setProperty(ApiServer.URL_SETTING, server.url());
        // The originals are saved before they are overwritten so that stop() can restore them.
        main = HttpFactroy.MAIN_SERVER;
        second = HttpFactroy.SECOND_SERVER;
        HttpFactroy.MAIN_SERVER = server.url();
        HttpFactroy.SECOND_SERVER = server.url();
        // Starting with no session means requests carry no JWT unless a test installs one.
        SessionBean.setSessionBean(null);
    }

    @After
    public void stop() {
        HttpFactroy.MAIN_SERVER = main;
        HttpFactroy.SECOND_SERVER = second;
        SessionBean.setSessionBean(null);
        server.stop();
    }

    /**
     * A null method is passed through unchanged, which the signup and login calls rely on for
     * POST.
     */
    private static Answer send(HttpRequest.HttpMethod method, int what, RequestParams params) throws InterruptedException {
        Answer answer = new Answer();
        HttpFactroy.HttpRequestFactroy(method, what, params, answer);
        return answer.await();
    }

    /**
     * pairs is a flat key, value list; the loop bound i + 1 < length drops an odd trailing key, so
     * ("a", "1", "b") adds only a=1. With query true the pairs go into the query string, which the
     * DELETE below uses; otherwise they go into the body.
     */
    private static RequestParams params(boolean query, String... pairs) {
        RequestParams params = new RequestParams();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (query) {
                params.addQueryStringParameter(pairs[i], pairs[i + 1]);
            } else {
                params.addBodyParameter(pairs[i], pairs[i + 1]);
            }
        }
        return params;
    }

    @Test
    public void uploadSignUpGetPutPostAndDeleteThroughTheFactory() throws Exception {
        // multipart upload of a photo
        File photo = File.createTempFile("face", ".jpg");
        photo.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // The file holds four fixed bytes; the test only reads back the image_id that the
            // server returns for the upload.
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2});
        }
        RequestParams upload = new RequestParams();
        upload.addBodyParameter("image", photo, "image/jpeg");
        upload.addBodyParameter("face_number", "1");
        // Kind 3 sends the file as a multipart POST, and the returned image_id is then attached to
        // the signup.
        String imageId = JSON.parseObject(send(HttpRequest.HttpMethod.POST, 3, upload).body).getJSONObject("image").getString("image_id");
        assertNotNull(imageId);

        // POST form (a null method is POST); the factory adds the device fields, the app reads the session
        Answer signUp = send(null, 46, params(false, "email", "ann@example.org", "password", "md5", "photo_object[image_id]", imageId,
                "user[display_name]", "Ann", "user[birthday]", "1995-05-05", "user[gender]", "2"));
        SessionBean session = JSON.parseObject(signUp.body, SessionBean.class);
        assertEquals("Ann", session.getSession().getUser().getDisplay_name());
        // Installing the session is what makes the later requests carry its JWT.
        SessionBean.setSessionBean(session);

        // GET with the session's JWT, which the factory adds as the Authorization header
        assertEquals(0, JSON.parseObject(send(HttpRequest.HttpMethod.GET, 36, null).body, CoinBean.class).getCoin_number());

        // PUT
        JSONObject filter = JSON.parseObject(send(HttpRequest.HttpMethod.PUT, 6, params(false, "min_age", "25", "max_age", "40")).body)
                .getJSONObject("filter");
        assertEquals(25, filter.getIntValue("min_age"));
        assertEquals(40, filter.getIntValue("max_age"));

        // POST a moment, then DELETE it
        String mid = JSON.parseObject(send(HttpRequest.HttpMethod.POST, 21, params(false, "content", "hello")).body)
                .getJSONObject("moment").getString("mid");
        assertEquals("success", JSON.parseObject(send(HttpRequest.HttpMethod.DELETE, 21, params(true, "moment_id", mid)).body).getString("status"));
        assertTrue(server.store().moments.isEmpty());
    }

    @Test
    public void errorBodiesReachTheCallerAndNetworkFailuresGetClientCodes() throws Exception {
        // a 400 body's code reaches the callback as an ErrorBean
        Answer wrong = send(null, 45, params(false, "email", "nobody@example.org", "password", "x"));
        assertEquals(ApiServer.NO_ACCOUNT, wrong.error.getCode());

        // a refused connection (ConnectException) becomes 607
        int port;
        // The socket is opened on a free port and closed straight away, so nothing is listening
        // there when the request is sent.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        HttpFactroy.MAIN_SERVER = "http://127.0.0.1:" + port + "/";
        // The log is cleared first so that assertLogged looks only at what this failure logs.
        ShadowLog.clear();
        assertEquals("607", send(HttpRequest.HttpMethod.GET, 36, null).error.getCode());
        assertLogged("NetErrorException4004");
    }

    @Test
    public void sharedErrorPathHandlesTheAccountCodes() {
        MelvaFenApplication app = MelvaFenApplication.getInstance();
        SessionBean.setSessionBean(new SessionBean());
        ErrorBean other = new ErrorBean();
        other.setCode("410");
        // Code 410 is not handled here: the call returns false and no activity is started.
        assertFalse(HttpCustomRequest.checkErrorBean(other));
        assertTrue(shadowOf(app).getNextStartedActivity() == null);

        ErrorBean relog = new ErrorBean();
        relog.setCode("402");
        // Code 402 returns true and sends the user to LoginActivity.
        assertTrue(HttpCustomRequest.checkErrorBean(relog));
        Intent login = shadowOf(app).getNextStartedActivity();
        assertTrue(login.getComponent().getClassName().endsWith("LoginActivity"));

        ErrorBean banned = new ErrorBean();
        banned.setCode("401");
        banned.setMessage("Banned for 24 hours");
        // For this message the hours are stored as 24 in ban24_hour, and is_ban24 is set, while
        // the session set above is not cleared.
        assertTrue(HttpCustomRequest.checkErrorBean(banned));
        // a ban keeps the session and stores its hours
        assertEquals(24, com.ralrofen.melvafen.utils.PreferenceUtils.getPrefInt(app, "ban24_hour", 0));
        assertTrue(com.ralrofen.melvafen.utils.PreferenceUtils.getPrefBoolean(app, "is_ban24", false));
    }

    @Test
    public void unbannedAccountCodeSignsOutOfTheAppFacebookAndChat() {
        MelvaFenApplication app = MelvaFenApplication.getInstance();
        // on a device the process starts the manifest's providers before the app; this host starts
        // none, so the test starts the Facebook SDK's init provider from its manifest entry
        ProviderInfo provider = app.getPackageManager().resolveContentProvider(app.getPackageName() + ".FacebookInitProvider", 0);
        // The provider is created from its manifest entry, so the SDK picks up the app id from the
        // app's resources, which the next assertion checks.
        Robolectric.buildContentProvider(FacebookInitProvider.class).create(provider);
        assertTrue(FacebookSdk.isInitialized());
        assertEquals(app.getString(com.ralrofen.melvafen.R.string.facebook_app_id), FacebookSdk.getApplicationId());
        // A current Facebook token, a stored sign-in type and a stored session are set up so that
        // the sign-out below can be seen clearing each of them.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", FacebookSdk.getApplicationId(), "fb-user",
                null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null));
        SignInTypePreferences.storeSignType(new SignInTypeBean(1, "gone@example.org", "pw"));
        UserBean user = new UserBean();
        user.setUser_id("http-401-user");
        SessionBean.Session session = new SessionBean.Session();
        session.setUser(user);
        SessionBean signedIn = new SessionBean();
        signedIn.setSession(session);
        SessionPreferences.storeSession(app, signedIn);
        // storeSession also makes the chat kernel's local user the session's user id, as this
        // assertion shows.
        assertEquals("http-401-user", IMKernel.getLocalUser());

        ErrorBean gone = new ErrorBean();
        gone.setCode("401");
        gone.setMessage("Account closed");
        // A 401 whose message is not a ban signs out everywhere: the stored session is marked
        // logged out, the sign-in type, Facebook token and chat user are cleared, and
        // LoginActivity gets the code 401 and the message as extras.
        assertTrue(HttpCustomRequest.checkErrorBean(gone));
        assertTrue(SessionPreferences.fetchOldSession().isLogOut());
        assertNull(SignInTypePreferences.fetchSignType());
        assertNull(AccessToken.getCurrentAccessToken());
        assertNull(IMKernel.getLocalUser());
        Intent login = shadowOf(app).getNextStartedActivity();
        assertTrue(login.getComponent().getClassName().endsWith("LoginActivity"));
        assertEquals(401, login.getIntExtra("error_code", 0));
        assertEquals("Account closed", login.getStringExtra("error_msg"));
    }

    @Test
    public void expiredSessionLogsInAgainAndResendsTheRequest() throws Exception {
        MelvaFenApplication app = MelvaFenApplication.getInstance();
        Store.User user = new Store.User();
        user.id = "http-403-user";
        user.email = "relog@example.org";
        // The server keeps the password hashed with the same helper the app uses, while the stored
        // sign-in type keeps it plain, so an automatic log-in can send a password that matches.
        user.password = Utils.string2MD5ForPassword("pw-403");
        user.fields.put("display_name", "Rae");
        user.coins = 5;
        server.store().users.put(user.id, user);
        SignInTypePreferences.storeSignType(new SignInTypeBean(1, user.email, "pw-403"));
        UserBean stale = new UserBean();
        stale.setUser_id(user.id);
        SessionBean.Session session = new SessionBean.Session();
        session.setUser(stale);
        // The token and JWT are ones the server never issued, which makes the first GET fail and
        // start the log-in again.
        session.setToken("expired");
        session.setJwt("jwt.expired");
        SessionBean old = new SessionBean();
        old.setSession(session);
        SessionBean.setSessionBean(old);
        // a log-in made less than two minutes ago would only hand the request the current token,
        java.lang.reflect.Field reloginTime = HttpCustomRequest.class.getDeclaredField("reloginTime");
        reloginTime.setAccessible(true);
        // Resetting the last log-in time to 0 makes the two-minute window long past.
        reloginTime.setLong(null, 0L);
        // nor may a log-in that an earlier test left waiting on a server gone since
        java.lang.reflect.Field relogin = HttpCustomRequest.class.getDeclaredField("isRelogin");
        relogin.setAccessible(true);
        relogin.setBoolean(null, false);
        try {
            // The answer holds 5 coins only if the factory logged in again and resent the GET with
            // the new session.
            Answer answer = send(HttpRequest.HttpMethod.GET, 36, null);
            assertEquals(5, JSON.parseObject(answer.body, CoinBean.class).getCoin_number());
            String token = SessionBean.getSessionBean().getSession().getToken();
            // The new token must be one the server issued to this user, and it must be the one
            // that was persisted.
            assertEquals(user.id, server.store().sessions.get(token));
            assertEquals(token, SessionPreferences.fetchOldSession().getSession().getToken());
        } finally {
            // The sign-in type and the chat log-in are cleaned up even if an assertion failed, so
            // later tests do not inherit them.
            SignInTypePreferences.clear();
            if (user.id.equals(IMKernel.getLocalUser())) {
                IMKernel.getInstance().logout();
            }
        }
    }

    /** A server on this machine that records each request and answers by path. */
    static class Recorder {
        final HttpServer http;
        /**
         * Each entry holds method, path, decoded query, decoded body and the Authorization header;
         * a request without a query records the string "null" there, because String.valueOf is
         * applied to the missing raw query.
         */
        final List<String[]> seen = new CopyOnWriteArrayList<>();
        /**
         * Maps a path to {status, body}; a path with no entry gets 200 with "{}".
         */
        final Map<String, Object[]> answers = new ConcurrentHashMap<>();

        Recorder() throws Exception {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            http.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getPath();
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                seen.add(new String[]{exchange.getRequestMethod(), path, URLDecoder.decode(String.valueOf(exchange.getRequestURI().getRawQuery()), "UTF-8"),
                        URLDecoder.decode(body, "UTF-8"), exchange.getRequestHeaders().getFirst("Authorization")});
                Object[] answer = answers.getOrDefault(path, new Object[]{200, "{}"});
                byte[] bytes = ((String) answer[1]).getBytes(StandardCharsets.UTF_8);
                // The length given in the headers is the UTF-8 byte count, not the character
                // count.
                exchange.sendResponseHeaders((Integer) answer[0], bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            });
            http.start();
        }

        String url() {
            // The trailing slash matches the form of MAIN_SERVER, to which the factory appends its
            // paths.
            return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        }
    }

    /** The failure was logged as this NetErrorException kind (a request left over by another test may log too). */
    private static void assertLogged(String kind) {
        // The message lists every kind that was found, so a failure shows what was logged instead.
        List<String> kinds = loggedNetErrors();
        assertTrue(kinds.toString(), kinds.contains(kind));
    }

    /** The NetErrorException kinds that the failures logged since the last call. */
    private static List<String> loggedNetErrors() {
        List<String> kinds = new ArrayList<>();
        // Only throwables logged under the FlurryAgent tag that are BaseNetErrorException count,
        // each kind by its simple class name; the log is then cleared so that the next call sees
        // only newer failures.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
            if (item.throwable instanceof BaseNetErrorException) {
                kinds.add(item.throwable.getClass().getSimpleName());
            }
        }
        ShadowLog.clear();
        return kinds;
    }

    @Test
    public void answersTheAppCannotUseGetClientCodesAndAreLoggedByKind() throws Exception {
        Recorder recorder = new Recorder();
        try {
            HttpFactroy.MAIN_SERVER = recorder.url();
            // Kinds 36, 13 and 6 reach these three paths: a 200 that is not JSON gives 604, a 400
            // with an HTML body gives 610, and a 500 gives 611, each with its own logged kind.
            recorder.answers.put("/user/coin", new Object[]{200, "not json"});
            recorder.answers.put("/user/profile", new Object[]{400, "<html>bad request</html>"});
            recorder.answers.put("/user/filter", new Object[]{500, "oops"});
            ShadowLog.clear();
            assertEquals("604", send(HttpRequest.HttpMethod.GET, 36, null).error.getCode());
            assertLogged("NetErrorException4005");
            assertEquals("610", send(HttpRequest.HttpMethod.GET, 13, null).error.getCode());
            assertLogged("NetErrorException4006");
            assertEquals("611", send(HttpRequest.HttpMethod.PUT, 6, null).error.getCode());
            assertLogged("NetErrorException4007");
            // an answer that the caller's code fails to handle
            Answer broken = new Answer() {
                @Override
                public void onSuccess(String content) {
                    throw new IllegalStateException("cannot read " + content);
                }
            };
            HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, 74, null, broken);
            assertEquals("605", broken.await().error.getCode());
            assertLogged("NetErrorException4008");
        } finally {
            // stop(0) shuts the server down without waiting for open exchanges.
            recorder.http.stop(0);
        }
    }

    @Test
    public void transportFailuresGetClientCodesAndAreLoggedByKind() throws Exception {
        // a server that closes each connection without an answer
        ServerSocket closer = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accepting = new Thread(() -> {
            while (!closer.isClosed()) {
                try {
                    closer.accept().close();
                } catch (java.io.IOException e) {
                    return;
                }
            }
        });
        accepting.start();
        try {
            ShadowLog.clear();
            HttpFactroy.MAIN_SERVER = "http://127.0.0.1:" + closer.getLocalPort() + "/";
            assertEquals("609", send(HttpRequest.HttpMethod.GET, 36, null).error.getCode());
            assertLogged("NetErrorException4001");
        } finally {
            closer.close();
        }
        // what the transport reports for a timeout and for a request it cannot build
        Recorder recorder = new Recorder();
        try {
            HttpFactroy.MAIN_SERVER = recorder.url();
            // Each row gives the cause fed to onFailure, the client code expected and the kind
            // that should be logged: a timeout gives 603, and an IllegalArgumentException gives
            // 608.
            for (Object[] failure : new Object[][]{{new java.net.SocketTimeoutException("read timed out"), "603", "NetErrorException4003"},
                    {new IllegalArgumentException("Malformed URL"), "608", "NetErrorException4002"}}) {
                Answer answer = new Answer();
                HttpCustomRequest request = HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, 36, null, answer);
                com.lidroid.xutils.exception.HttpException error = new com.lidroid.xutils.exception.HttpException(0, "", (Throwable) failure[0]);
                // The request is attached to the exception so onFailure can read its URL.
                error.setRequest(new HttpRequest(HttpRequest.HttpMethod.GET, HttpFactroy.getUrl(36)));
                request.onFailure(error, failure[0].toString());
                assertEquals(failure[1], answer.error.getCode());
                assertLogged((String) failure[2]);
            }
            long end = System.currentTimeMillis() + 10000;
            // The two factory calls in the loop also send real requests to the recorder; waiting
            // for both keeps a late arrival from changing the count taken below.
            while (recorder.seen.size() < 2 && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
            // offline nothing is sent
            shadowOf((android.net.ConnectivityManager) MelvaFenApplication.getInstance()
                    .getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            int sent = recorder.seen.size();
            assertEquals("602", send(HttpRequest.HttpMethod.GET, 36, null).error.getCode());
            assertEquals(sent, recorder.seen.size());
        } finally {
            recorder.http.stop(0);
        }
    }

    @Test
    public void eachKindGoesToItsServerWithTheDeviceFieldsAndTheSessionsJwt() throws Exception {
        Recorder main = new Recorder();
        Recorder second = new Recorder();
        try {
            HttpFactroy.MAIN_SERVER = main.url();
            HttpFactroy.SECOND_SERVER = second.url();
            SessionBean.Session session = new SessionBean.Session();
            session.setJwt("j1");
            SessionBean signedIn = new SessionBean();
            signedIn.setSession(session);
            // The JWT "j1" should appear on the requests that carry the session, and not on the
            // direct URL or on the request with its own header.
            SessionBean.setSessionBean(signedIn);

            // Each send waits for its answer, so main.seen is in send order: 45 goes to /login as
            // POST, 18 to /user/device, 69 is GET /signup_permission, and 36 keeps the caller's
            // own Authorization header; 104 goes to the second server.
            send(null, 45, params(false, "email", "a@example.org"));
            send(null, 18, null);
            send(HttpRequest.HttpMethod.GET, 69, null);
            send(HttpRequest.HttpMethod.GET, 104, null);
            RequestParams own = new RequestParams();
            own.addHeader("Authorization", "bearer mine");
            send(HttpRequest.HttpMethod.GET, 36, own);
            Answer direct = new Answer();
            // With kind 0 and a full URL the factory sends to that URL as given.
            HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, 0, new RequestParams(), main.url() + "files/any.json", direct);
            direct.await();

            String[] login = main.seen.get(0);
            assertEquals("POST /login bearer j1", login[0] + " " + login[1] + " " + login[4]);
            // The factory adds device fields to the login body, among them app_type 2 and the
            // registered country.
            assertTrue(login[3].contains("email=a@example.org") && login[3].contains("user[registered_country_iso]=")
                    && login[3].contains("device[app_type]=2"));
            // Firebase Instance ID has no push service to get a token from here: none is sent
            assertFalse(login[3].contains("device[device_token]"));
            String[] device = main.seen.get(1);
            assertEquals("/user/device", device[1]);
            assertTrue(device[3].contains("device[device_id]=" + Utils.getDeviceID()));
            // The device request gets its device id but not the country field.
            assertFalse(device[3].contains("registered_country_iso"));
            String[] permission = main.seen.get(2);
            assertEquals("GET /signup_permission", permission[0] + " " + permission[1]);
            assertTrue(permission[2].contains("device[app_type]=2") && permission[2].contains("device[device_id]=" + Utils.getDeviceID()));
            assertEquals(1, second.seen.size());
            assertEquals("GET /cards/recommend bearer j1", second.seen.get(0)[0] + " " + second.seen.get(0)[1] + " " + second.seen.get(0)[4]);
            assertEquals("/user/coin bearer mine", main.seen.get(3)[1] + " " + main.seen.get(3)[4]);
            // a request to a URL of its own is sent as given, without the JWT
            assertEquals("/files/any.json", main.seen.get(4)[1]);
            assertNull(main.seen.get(4)[4]);
            // Exactly five requests reached the main server and one reached the second.
            assertEquals(5, main.seen.size());
        } finally {
            main.http.stop(0);
            second.http.stop(0);
        }
    }
}
