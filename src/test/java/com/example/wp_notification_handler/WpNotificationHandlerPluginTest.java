/*
 * Launches the main activity under Robolectric with various intents and checks what the
 * notification handler sends to Dart and what it answers on its channel. Intents carry push_type
 * and push_content extras. An RC_PUSH with non-empty content is both sent as selectNotification
 * and kept as the initial message. A GCM type or empty content is ignored. The call helper plays
 * Dart calling the plugin, and selected reads back what the plugin sent, so the two directions are
 * checked separately.
 */
package com.example.wp_notification_handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ralrofen.melvafen.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** Pushes tapped in the notification bar reach Dart on "com.ralrofen.melvafen/wp_notification_handler". */
@RunWith(RobolectricTestRunner.class)
public class WpNotificationHandlerPluginTest {
    private static final String CHANNEL = "com.ralrofen.melvafen/wp_notification_handler";

    private static Intent push(String type, String content) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.putExtra("push_type", type);
        intent.putExtra("push_content", content);
        return intent;
    }

    /**
     * Returns the answer only if the plugin replies before callFromDart returns; a later reply
     * leaves the "no answer" marker. Errors and not-implemented come back as readable strings, so
     * assertEquals shows them in its message.
     */
    private static Object call(DartExecutor dart, String method) {
        // A one-slot array, because the anonymous Result can only write through an effectively
        // final local.
        final Object[] answer = {"no answer"};
        dart.callFromDart(CHANNEL, method, null, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer[0] = result;
            }

            @Override
            public void error(String code, String message, Object details) {
                answer[0] = "error " + code;
            }

            @Override
            public void notImplemented() {
                answer[0] = "not implemented";
            }
        });
        return answer[0];
    }

    /**
     * Gathers, in send order, the appData of each selectNotification sent to Dart, and ignores
     * every other method.
     */
    private static List<Object> selected(DartExecutor dart) {
        List<Object> contents = new ArrayList<>();
        for (MethodCall call : dart.sentToDart(CHANNEL)) {
            if (call.method.equals("selectNotification")) {
                contents.add(((Map<?, ?>) call.arguments).get("appData"));
            }
        }
        return contents;
    }

    private static DartExecutor launch(Intent intent) {
        // setup() runs create, start and resume, so any push in the launch intent is handled
        // before the test looks.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get().getFlutterEngine().getDartExecutor();
    }

    @Test
    public void initializeAnswersTrue() {
        assertEquals(true, call(launch(new Intent(Intent.ACTION_MAIN)), "initialize"));
    }

    @Test
    public void aLaunchFromAPushIsSelectedAndIsTheInitialMessage() {
        DartExecutor dart = launch(push("RC_PUSH", "{\"id\":7}"));

        assertEquals(Collections.singletonList("{\"id\":7}"), selected(dart));
        // The same content is also served as the initial message, wrapped in a map under appData.
        assertEquals(Collections.singletonMap("appData", "{\"id\":7}"), call(dart, "getInitialMessage"));
    }

    @Test
    public void aPlainLaunchHasNoInitialMessage() {
        DartExecutor dart = launch(new Intent(Intent.ACTION_MAIN));
        assertNull(call(dart, "getInitialMessage"));
        assertTrue(selected(dart).isEmpty());
    }

    @Test
    public void otherPushTypesAndEmptyContentAreIgnored() {
        DartExecutor other = launch(push("GCM", "{\"id\":1}"));
        assertNull(call(other, "getInitialMessage"));
        // Empty content is refused even when the type is right.
        DartExecutor empty = launch(push("RC_PUSH", ""));
        assertNull(call(empty, "getInitialMessage"));
        assertTrue(selected(other).isEmpty() && selected(empty).isEmpty());
    }

    @Test
    public void aLaunchFromRecentsDoesNotSelectTheOldPushAgain() {
        Intent intent = push("RC_PUSH", "{\"id\":3}");
        // A relaunch from recents carries the old extras again; with this flag set, nothing is
        // selected.
        intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        assertTrue(selected(launch(intent)).isEmpty());
    }

    @Test
    public void aPushTappedWhileRunningReachesDart() {
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        DartExecutor dart = controller.get().getFlutterEngine().getDartExecutor();

        // newIntent delivers a push to the already running activity, which selects it and also
        // makes it the initial message.
        controller.newIntent(push("RC_PUSH", "{\"id\":9}"));

        assertEquals(Collections.singletonList("{\"id\":9}"), selected(dart));
        assertEquals(Collections.singletonMap("appData", "{\"id\":9}"), call(dart, "getInitialMessage"));
    }
}
