/*
 * Feeds raw answer strings to the parsing methods of the two runner bases, through empty
 * subclasses whose onEventRun does nothing. AppHttpRunner turns an empty answer into null and
 * wraps a bare array under "array". Its statusSuccess accepts only "status" equal to lowercase
 * "success", whatever the code. XHttpRunner passes code 2000 through and throws "code:msg" for any
 * other code. The last test pins the paths AppHttpRunner.getUrl builds on its base URL.
 */
package com.ralrofen.event.runner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gtq.androideventmanager.Event;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * How the runners read the API's answers: AppHttpRunner (arrays wrapped, "status" success) and
 * XHttpRunner ("code" 2000, errors as "code:msg"); where their URLs point.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHttpRunnerTest {

    /**
     * Exists only to make the base instantiable; nothing runs events in this class.
     */
    static class App extends AppHttpRunner {
        @Override
        public void onEventRun(Event event) {
        }
    }

    static class X extends XHttpRunner {
        @Override
        public void onEventRun(Event event) {
        }
    }

    @Test
    public void appAnswersAreObjectsWithArraysWrappedAndStatusDecidesSuccess() throws Exception {
        App runner = new App();
        assertNull(runner.onHandleHttpRet(""));
        JSONObject wrapped = runner.onHandleHttpRet("[1,2]");
        assertEquals(2, wrapped.getJSONArray("array").length());
        assertTrue(runner.statusSuccess(runner.onHandleHttpRet("{\"status\":\"success\",\"code\":500}")));
        // The status comparison is case-sensitive: "Success" is a failure.
        assertFalse(runner.statusSuccess(runner.onHandleHttpRet("{\"status\":\"Success\"}")));
        // A code of 200 with no "status" field does not count as success.
        assertFalse(runner.statusSuccess(runner.onHandleHttpRet("{\"code\":200}")));
    }

    @Test
    public void xAnswersOtherThanCode2000FailWithCodeAndMessage() throws Exception {
        X runner = new X();
        assertEquals("2000", runner.onHandleHttpRet("{\"code\":2000,\"msg\":\"ok\"}").getString("code"));
        try {
            // Code 5000 must throw; reaching fail() means it was accepted.
            runner.onHandleHttpRet("{\"code\":5000,\"msg\":\"bad\"}");
            fail();
        } catch (Exception e) {
            assertEquals("5000:bad", e.getMessage());
        }
        assertTrue(runner.checkRequestSuccess("{\"ok\":\"true\"}"));
    }

    @Test
    public void urlsPointAtTheApiSetting() {
        // the setting is read once, when the class is loaded (the pom sets it to a free loopback port)
        assertTrue(AppHttpRunner.URL.startsWith("http://127.0.0.1:"));
        assertEquals(AppHttpRunner.URL + "user/profile", AppHttpRunner.getUrl(13));
        assertEquals(AppHttpRunner.URL + "conversation/drop", AppHttpRunner.getUrl(65));
        // Type 11 has no path of its own, so the URL is the base alone.
        assertEquals("an unknown type is the bare base", AppHttpRunner.URL, AppHttpRunner.getUrl(11));
    }
}
