/*
 * Runs requests through HttpProxy and WHttpUtil, with xUtils RequestParams wrapped in
 * CompatRequestParams, against an HttpServer on loopback. The server echoes back the method, path,
 * raw query, Authorization and Content-Type headers and the body, or answers 400 with a fixed JSON
 * body for any path ending in "/bad". Before each test the server starts and WHttpUtil is pointed
 * at its base URL; after each test the server stops. Sync calls return the echoed text, or null
 * when the connection fails. Async calls report through a Result callback, which the test polls
 * while idling the Robolectric main looper so that posted callbacks can run.
 */
package gtq.com.httplib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.entity.BodyParamsEntity;
import com.sun.net.httpserver.HttpServer;

import gtq.com.httplib.compatXutils.CompatHttpMethod;
import gtq.com.httplib.compatXutils.CompatRequestCallBack;
import gtq.com.httplib.compatXutils.CompatRequestParams;
import gtq.com.httplib.core.WHttpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import wooplusmvvm.HttpProxy;

/**
 * The HTTP layer the old app's requests go through (HttpProxy → WHttpUtil → RetrofitRequestProvider),
 * with xUtils-style params and callbacks, against a server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {
    /**
     * A new server is made for each test in startServer and stopped in stopServer, so no state
     * carries from one test to the next.
     */
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so tests never depend on a fixed one; the
        // resulting URL is built from server.getAddress() below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The request body is read in full before any response is sent, so the echo always
        // contains the whole form or multipart body.
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[4096];
                int n;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((n = in.read(buf)) > 0) {
                    body.write(buf, 0, n);
                }
            }
            String path = exchange.getRequestURI().getPath();
            String text;
            int status = 200;
            // Only paths ending in "/bad" take the error branch;
            // errorStatusReachesOnFailureWithItsBodyAndRequest compares its JSON text character
            // for character.
            if (path.endsWith("/bad")) {
                status = 400;
                text = "{\"code\":\"4001\",\"message\":\"bad token\"}";
            } else {
                // The echo format is "METHOD /path?rawQuery", then "auth=" and "type=" lines, then
                // the body. A missing query or header prints as "null", which is why the async
                // POST test expects "?null" and "auth=null".
                text = exchange.getRequestMethod() + " " + path + "?" + exchange.getRequestURI().getRawQuery()
                        + "\nauth=" + exchange.getRequestHeaders().getFirst("Authorization")
                        + "\ntype=" + exchange.getRequestHeaders().getFirst("Content-Type")
                        + "\n" + body.toString("UTF-8");
            }
            byte[] out = text.getBytes(StandardCharsets.UTF_8);
            // The length comes from the UTF-8 byte array, not from the string, so multi-byte
            // characters are counted correctly.
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        // base ends in "/", so tests append relative paths such as "user/profile" directly.
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // WHttpUtil must be initialised with the new base after the server starts, because the
        // port is known only then.
        WHttpUtil.getInstance().init(false, false, base, RuntimeEnvironment.getApplication(), null);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Records what a request's callback is told. */
    static class Result extends RequestCallBack<String> {
        volatile boolean started;
        volatile String success;
        volatile HttpException failure;
        volatile String failureMsg;
        volatile HttpRequest request;

        @Override
        public void onStart() {
            started = true;
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            success = responseInfo.result;
            request = responseInfo.request;
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            failure = error;
            failureMsg = msg;
        }

        /**
         * Polls every 10 ms for up to 10 seconds, idling the main looper each time so callbacks
         * posted there can run. On timeout it returns silently, and the assertions that follow
         * fail on the missing result.
         */
        void await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (success == null && failure == null && System.currentTimeMillis() < end) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
        }
    }

    /**
     * For a GET, the body parameter user_id is expected in the query after token, and the space in
     * "t 1" is expected encoded as "+".
     */
    @Test
    public void syncGetCarriesQueryBodyParamsAndHeaders() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", "t 1");
        params.addBodyParameter("user_id", "42");
        params.addHeader("Authorization", "bearer jwt");

        String answer = HttpProxy.getInstance().sendsync(CompatHttpMethod.CompatHttpMethod(HttpRequest.HttpMethod.GET),
                base + "user/profile", new CompatRequestParams(params));

        // The echoed answer is the assertion message, so a failure shows exactly what the server
        // received.
        assertTrue(answer, answer.startsWith("GET /user/profile?token=t+1&user_id=42\nauth=bearer jwt"));
    }

    /**
     * A POST with body parameters is expected to arrive form-urlencoded with no query, spaces
     * encoded as %20, and ResponseInfo.request carrying the full URL.
     */
    @Test
    public void asyncPostSendsAFormAndAnswersTheCallback() throws Exception {
        RequestParams params = new RequestParams();
        params.addBodyParameter("content", "happy new year");
        params.addBodyParameter("token", "abc");
        Result result = new Result();

        HttpProxy.getInstance().proxySendHttp(CompatHttpMethod.POST, base + "wish", new CompatRequestParams(params),
                new CompatRequestCallBack(result));
        result.await();

        assertTrue(result.started);
        assertTrue(result.success, result.success.startsWith("POST /wish?null\nauth=null\ntype=application/x-www-form-urlencoded"));
        assertTrue(result.success.endsWith("content=happy%20new%20year&token=abc"));
        assertEquals(base + "wish", result.request.getURI().toString());
    }

    /**
     * Repeated keys must each be sent: for PUT they go in the query and for POST in the form body,
     * with "[" and "]" encoded as %5B and %5D.
     */
    @Test
    public void aRepeatedParamSendsEachOfItsValues() {
        RequestParams put = new RequestParams();
        put.addBodyParameter("likes[]", "7");
        put.addBodyParameter("likes[]", "8");
        String query = WHttpUtil.getInstance().sendsync(CompatHttpMethod.PUT, base + "user/like", new CompatRequestParams(put));
        assertTrue(query, query.startsWith("PUT /user/like?likes%5B%5D=7&likes%5B%5D=8\n"));

        RequestParams post = new RequestParams();
        post.addBodyParameter("images[]", "a");
        post.addBodyParameter("images[]", "b");
        String form = WHttpUtil.getInstance().sendsync(CompatHttpMethod.POST, base + "moment", new CompatRequestParams(post));
        assertTrue(form, form.endsWith("\nimages%5B%5D=a&images%5B%5D=b"));
    }

    /**
     * Adding a File body parameter is expected to switch the POST to multipart/form-data, with
     * both the plain field and the file part (name, filename and contents) in the body.
     */
    @Test
    public void postWithAFileIsMultipart() throws Exception {
        File log = File.createTempFile("conversation", ".log");
        try (FileOutputStream out = new FileOutputStream(log)) {
            out.write("line one".getBytes(StandardCharsets.UTF_8));
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", "abc");
        params.addBodyParameter("log_file", log, "log.txt", "text/plain", null);

        String answer = WHttpUtil.getInstance().sendsync(CompatHttpMethod.POST, base + "user/logs", new CompatRequestParams(params));

        assertTrue(answer, answer.contains("type=multipart/form-data"));
        assertTrue(answer, answer.contains("name=\"token\"") && answer.contains("abc"));
        assertTrue(answer, answer.contains("name=\"log_file\"; filename=\"log.txt\"") && answer.contains("line one"));
    }

    /**
     * A 400 status must reach onFailure with the status code, the response body, and an
     * HttpRequest whose method, path and form entity match what was sent.
     */
    @Test
    public void errorStatusReachesOnFailureWithItsBodyAndRequest() throws Exception {
        RequestParams params = new RequestParams();
        params.addBodyParameter("target_id", "7");
        Result result = new Result();

        WHttpUtil.getInstance().send(CompatHttpMethod.POST, base + "conversation/bad", new CompatRequestParams(params),
                new CompatRequestCallBack(result));
        result.await();

        assertNull(result.success);
        assertEquals(400, result.failure.getExceptionCode());
        assertEquals("{\"code\":\"4001\",\"message\":\"bad token\"}", result.failure.getBody());
        HttpRequest request = (HttpRequest) result.failure.request;
        assertEquals("POST", request.getMethod());
        assertEquals("/conversation/bad", request.getUriBuilder().getPath());
        assertEquals("7", ((BodyParamsEntity) request.getEntity()).getParams().get(0).getValue());
    }

    /**
     * Takes the port of a ServerSocket that is closed before use, so nothing listens there. The
     * sync call returns null, and the async call fails with code 0 and a ConnectException as its
     * cause.
     */
    @Test
    public void unreachableServerFailsWithItsCause() throws Exception {
        int closedPort;
        try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closedPort = s.getLocalPort();
        }
        String url = "http://127.0.0.1:" + closedPort + "/daily_coin";
        Result result = new Result();

        assertNull(WHttpUtil.getInstance().sendsync(CompatHttpMethod.GET, url, new CompatRequestParams(new RequestParams())));
        WHttpUtil.getInstance().send(CompatHttpMethod.GET, url, new CompatRequestParams(new RequestParams()), new CompatRequestCallBack(result));
        result.await();

        assertEquals(0, result.failure.getExceptionCode());
        assertTrue(String.valueOf(result.failure.getCause()), result.failure.getCause() instanceof ConnectException);
    }
}
