package com.example.ap_camera;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;

import com.ralrofen.melvafen.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

/** Dart's side of "com.aplus.plugin.camera" on a started MainActivity. */
class CameraChannel {
    static final String NAME = "com.aplus.plugin.camera";
    final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    final DartExecutor dart = activity.getFlutterEngine().getDartExecutor();
    final ApCameraPlugin plugin = (ApCameraPlugin) activity.getFlutterEngine().getPlugins().get(ApCameraPlugin.class);

    Reply call(String method, Object arguments) {
        Reply reply = new Reply();
        dart.callFromDart(NAME, method, arguments, reply);
        return reply;
    }

    Reply await(String method, Object arguments) throws InterruptedException {
        return call(method, arguments).await(5000);
    }

    /** The events sent to Dart under method, oldest first. */
    List<MethodCall> events(String method) {
        List<MethodCall> events = new ArrayList<>();
        for (MethodCall call : dart.sentToDart(NAME)) {
            if (call.method.equals(method)) {
                events.add(call);
            }
        }
        return events;
    }

    /** Runs the main looper while workers run, until an event under method has come or timeout. */
    List<MethodCall> awaitEvent(String method, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (events(method).isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        }
        return events(method);
    }

    /** A front camera, then createCamera and startCamera as Dart calls them. */
    void openFrontCamera() throws InterruptedException {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        info.orientation = 270;
        ShadowCamera.addCameraInfo(0, info);
        await("createCamera", null);
        call("startCamera", null);
    }

    /** The device camera that the plugin's Camera holds now, or null. */
    Camera deviceCamera() throws Exception {
        Field cameraField = ApCameraPlugin.class.getDeclaredField("camera");
        cameraField.setAccessible(true);
        Object camera = cameraField.get(plugin);
        if (camera == null) {
            return null;
        }
        Field device = camera.getClass().getDeclaredField("camera");
        device.setAccessible(true);
        return (Camera) device.get(camera);
    }
}
