/*
 * Starts MainActivity under Robolectric and checks its Flutter engine from the Dart side. One test
 * confirms that both plugins are registered and that a call on NativeMethodChannel gets an answer.
 * The other confirms that a hardware key press is passed to Dart as an "onKeyDown" call while the
 * activity leaves the key unconsumed.
 */
package com.ralrofen.melvafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.example.wp_notification_handler.WpNotificationHandlerPlugin;
import com.ralrofen.melvafen.plugin.ChannelResult;
import com.ralrofen.melvafen.plugin.NativeMethodPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startAttachesPluginsAndAnswersOnTheChannel() throws Exception {
        // setup() runs the activity through create, start and resume, so the Flutter engine and
        // its plugins are attached before they are read.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FlutterEngine engine = activity.getFlutterEngine();
        assertTrue(engine.getPlugins().has(NativeMethodPlugin.class));
        assertTrue(engine.getPlugins().has(WpNotificationHandlerPlugin.class));

        ChannelResult result = new ChannelResult();
        // A method name that no handler knows should come back as not implemented rather than time
        // out. That shows a handler is listening on NativeMethodChannel.
        engine.getDartExecutor().callFromDart("NativeMethodChannel", "noSuchMethod", null, result);
        assertTrue(result.await().notImplemented);
    }

    @Test
    public void keyPressIsForwardedToDartAndNotConsumed() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Volume up is sent as a real ACTION_DOWN event, so the activity's own onKeyDown override
        // handles it.
        boolean consumed = activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));

        List<MethodCall> sent = activity.getFlutterEngine().getDartExecutor().sentToDart("NativeMethodChannel");
        // Exactly one call is expected on the channel, so a duplicate forward or a missing one
        // both fail here.
        assertEquals(1, sent.size());
        assertEquals("onKeyDown", sent.get(0).method);
        assertEquals(KeyEvent.KEYCODE_VOLUME_UP, ((Map<?, ?>) sent.get(0).arguments).get("keyCode"));
        // Returning false lets Android go on handling the key, for example by changing the volume,
        // after Dart has been told.
        assertFalse(consumed);
    }
}
