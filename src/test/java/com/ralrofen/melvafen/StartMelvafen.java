package com.ralrofen.melvafen;

import com.ralrofen.melvafen.plugin.ChannelResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.flutter.embedding.engine.dart.DartExecutor;

/**
 * The program's start on this machine: launches MainActivity under Robolectric (Android's host here),
 * plays Dart's side on the engine's channels and prints what comes back. Not part of the test run
 * (surefire excludes it); README: mvn -B test -Dtest=StartMelvafen [-Dcalls="channel#method,..."]
 */
@RunWith(RobolectricTestRunner.class)
public class StartMelvafen {
    private static final String DEFAULT_CALLS = "NativeMethodChannel#getStorageSpaceSize,NativeMethodChannel#getMemorySize,"
            + "NativeMethodChannel#getGAID,NativeMethodChannel#getAppSetId,"
            + "com.ralrofen.melvafen/wp_notification_handler#initialize";

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DartExecutor dart = activity.getFlutterEngine().getDartExecutor();
        System.out.println("started " + activity.getClass().getName());
        for (String call : System.getProperty("calls", DEFAULT_CALLS).split(",")) {
            String[] parts = call.trim().split("#", 2);
            ChannelResult result = new ChannelResult();
            dart.callFromDart(parts[0], parts[1], null, result);
            result.await();
            String answer = result.notImplemented ? "not implemented"
                    : result.errorCode != null ? "error " + result.errorCode : "success " + result.value;
            System.out.println(parts[0] + " " + parts[1] + " -> " + answer);
        }
    }
}
