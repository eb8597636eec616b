/*
 * A fresh RtcServerStub per test has the SDK's hosts pointed at it. Requests then go through
 * LVHttpManager and LVNetHelper to see which exception reaches the caller for an error status, for
 * a stopped server, and for a server that accepts a connection but never replies. send blocks on a
 * latch and returns the exception passed to onError or onSocketTimeOut, or null if onResponse
 * fired.
 */
package com.lanvitor.rtc.internal.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanvitor.rtcstub.RtcServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * How the SDK's HTTP layer reports failures: an error status as LVRespErrCodeException, no server as
 * LVHttpException, a reply that is not JSON as a parse error to LVNetHelper's callers.
 */
@RunWith(RobolectricTestRunner.class)
public class LVNetHelperErrorsTest {
    /**
     * Created in setUp and stopped in tearDown; unreachableServer... also stops it early so that
     * its requests fail.
     */
    private RtcServerStub server;

    @Before
    public void setUp() throws Exception {
        server = new RtcServerStub();
        server.pointSdkHostsHere();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Exception send(String url) throws InterruptedException {
        // A one-element array so the anonymous listener can hand its exception back to the waiting
        // thread.
        final Exception[] error = new Exception[1];
        CountDownLatch done = new CountDownLatch(1);
        LVHttpMsg msg = new LVHttpMsg(url);
        msg.setListener(new LVHttpMsg.AbstractHttpMsgListener() {
            // A normal response leaves error[0] null, so send returns null for success.
            public void onResponse(int code, HashMap<String, String> headers, int contentType, String content) { done.countDown(); }
            public void onError(LVHttpException exception) { error[0] = exception; done.countDown(); }
            public void onSocketTimeOut(Exception e) { error[0] = e; done.countDown(); }
        });
        LVHttpManager.getInstance().send(msg);
        // Fails the test instead of hanging if no callback comes within 10 seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return error[0];
    }

    @Test
    public void errorStatusCarriesItsCode() throws Exception {
        // The server has no handler for this path, so the reply is a 404, which arrives as
        // LVRespErrCodeException with code 404.
        Exception e = send("http://center-cn.example/api/v9/none");
        assertTrue(e instanceof LVRespErrCodeException);
        assertEquals(404, ((LVRespErrCodeException) e).getErrCode());
        assertTrue(e.getMessage(), e.getMessage().endsWith("   mErrCode = 404"));
        // With a null second argument the message is just "mErrCode = 7"; the 404 case has other
        // text before "   mErrCode = 404" (three spaces).
        assertEquals("mErrCode = 7", new LVRespErrCodeException(7, null).getMessage());
    }

    @Test
    public void unreachableServerIsAnHttpExceptionAndTheIpInfoStaysUnset() throws Exception {
        // With the server stopped the connection fails, giving a plain LVHttpException rather than
        // the error-code subclass.
        server.stop();
        Exception e = send("http://center-cn.example/api/v1/auth");
        assertTrue(e instanceof LVHttpException && !(e instanceof LVRespErrCodeException));

        final Object[] got = new Object[2];
        CountDownLatch done = new CountDownLatch(1);
        // requestIpInfo calls back with (info, exception); when the request fails, info is null
        // and the exception is the HTTP one.
        LVNetHelper.requestIpInfo((info, ex) -> { got[0] = info; got[1] = ex; done.countDown(); });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertNull(got[0]);
        assertTrue(got[1] instanceof LVHttpException);
    }

    @Test
    public void aServerThatNeverAnswersIsReportedAsATimeout() throws Exception {
        // Port 0 picks a free port and the backlog is 1. The socket never calls accept, so a
        // connection can be made but never gets a reply.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // Points the JVM-wide http.proxyPort property at the silent socket, so the request is
            // expected to wait there until it times out.
            System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
            final Object[] got = new Object[1];
            CountDownLatch done = new CountDownLatch(1);
            LVNetHelper.requestIpInfo((info, ex) -> { got[0] = ex; done.countDown(); });
            // Waits 20 seconds, longer than send's 10, to leave room for the read timeout to run
            // out.
            assertTrue(done.await(20, TimeUnit.SECONDS));
            assertTrue(got[0] instanceof SocketTimeoutException);
        }
    }
}
