/*
 * Drives the plugin through the Flutter engine of a MainActivity built by Robolectric, sending
 * each method call as if Dart had sent it on DeviceInfoPlugin.CHANNEL. The tests check typed
 * preference writes and reads, that the app file and the default file are kept apart, clearing one
 * named file, and the reply for an unknown method. Every request goes through call, which turns
 * alternating key/value arguments into the argument map and returns whatever the Result callback
 * recorded.
 */
package com.jalterix.melvafen.flutter.device_info_plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrofen.melvafen.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

/** The preference jobs on "com.jalterix.melvafen.flutter/device_info_plugin", joined to MainActivity's engine. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoPluginTest {
    /**
     * Replaced before each test with the executor of a newly built activity's engine, so no test
     * reuses another's engine.
     */
    private DartExecutor dart;

    @Before
    public void start() {
        // setup() runs the activity through its lifecycle so that its Flutter engine exists; the
        // tests need the plugin to already be attached to that engine.
        dart = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine().getDartExecutor();
    }

    /**
     * The arguments must come in pairs with String keys; with an odd count, keysAndValues[i + 1]
     * throws ArrayIndexOutOfBoundsException. The answer is read as soon as callFromDart returns,
     * so a reply must arrive synchronously or "no answer" comes back.
     */
    private Object call(String method, Object... keysAndValues) {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            args.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        // A one-element array because the anonymous Result can only write through an effectively
        // final reference.
        final Object[] answer = {"no answer"};
        dart.callFromDart(DeviceInfoPlugin.CHANNEL, method, args, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer[0] = result;
            }

            @Override
            public void error(String code, String message, Object details) {
                // Errors become the string "error " plus the code, so a failed call can still be
                // compared with assertEquals.
                answer[0] = "error " + code;
            }

            @Override
            public void notImplemented() {
                answer[0] = "not implemented";
            }
        });
        return answer[0];
    }

    @Test
    public void theEnginesPluginGivesPreferenceUtilsItsContext() {
        call("setAppPrefString", "key", "token", "value", "abc");
        // The read passes a null context, so it can only succeed if the channel call left
        // PreferenceUtils with a context to use.
        assertEquals("abc", PreferenceUtils.getAppPrefString(null, "token", "none"));
    }

    @Test
    public void eachTypeIsStoredAndReadBackInTheDefaultFile() {
        call("setPrefString", "key", "s", "value", "x");
        call("setPrefBoolean", "key", "b", "value", true);
        call("setPrefInt", "key", "i", "value", 42);
        call("setPrefFloat", "key", "f", "value", 1.5);
        // 1L << 40 = 1099511627776 does not fit in an int, so reading back the exact long shows
        // the value was stored as a long.
        call("setPrefLong", "key", "l", "value", 1L << 40);

        assertEquals("x", call("getPrefString", "key", "s", "defaultValue", "d"));
        assertEquals(true, call("getPrefBoolean", "key", "b", "defaultValue", false));
        assertEquals(42, call("getPrefInt", "key", "i", "defaultValue", 0));
        // The value 1.5 goes in as a Double, and the read must return an equal Double.
        assertEquals(1.5, call("getPrefFloat", "key", "f", "defaultValue", 0.0));
        assertEquals(1L << 40, call("getPrefLong", "key", "l", "defaultValue", 0));
        // The key "missing" was never written, so the given default of 7 comes back.
        assertEquals(7, call("getPrefInt", "key", "missing", "defaultValue", 7));
    }

    @Test
    public void theAppFileAndTheDefaultFileAreSeparate() {
        call("setAppPrefBoolean", "key", "seen", "value", true);
        call("setPrefString", "key", "name", "value", "default file");

        assertEquals(true, call("getAppPrefBoolean", "key", "seen", "defaultValue", false));
        // "seen" exists only in the app file, so the default-file getter and hasKey (next lines)
        // do not see it.
        assertEquals(false, call("getPrefBoolean", "key", "seen", "defaultValue", false));
        assertEquals("none", call("getAppPrefString", "key", "name", "defaultValue", "none"));
        assertEquals(false, call("hasKey", "key", "seen"));
        assertEquals(true, call("hasKey", "key", "name"));
    }

    @Test
    public void clearPreferenceEmptiesTheNamedFile() {
        call("setPrefString", "key", "name", "value", "v");
        call("setAppPrefString", "key", "token", "value", "t");

        // Clearing "app_sp" empties only the app file: the default file's "name" is still there,
        // but the app token falls back to "none".
        call("clearPreference", "name", "app_sp");

        assertEquals(true, call("hasKey", "key", "name"));
        assertEquals("none", call("getAppPrefString", "key", "token", "defaultValue", "none"));
    }

    @Test
    public void unknownMethodIsNotImplemented() {
        // The channel has no handler for this method name, so the Result gets notImplemented.
        assertTrue("not implemented".equals(call("getAndroidDeviceInfo")));
    }
}
