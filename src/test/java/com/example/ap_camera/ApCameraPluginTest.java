package com.example.ap_camera;

import static org.junit.Assert.*;

import android.hardware.Camera;
import android.os.Looper;

import com.ralrofen.melvafen.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;

@RunWith(RobolectricTestRunner.class)
public class ApCameraPluginTest {
    static final String CHANNEL = "com.aplus.plugin.camera";
    MainActivity activity;
    DartExecutor dart;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = activity.getFlutterEngine().getDartExecutor();
    }

    Reply call(String method, Object args) {
        Reply reply = new Reply();
        dart.callFromDart(CHANNEL, method, args, reply);
        return reply;
    }

    Reply await(Reply reply) throws InterruptedException {
        for (int i = 0; i < 300 && !reply.answered; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return reply;
    }

    @Test
    public void explore() throws Exception {
        assertEquals("Android 15", call("getPlatformVersion", null).value);
        Reply stickers = call("getAllEmojiStickers", null);
        System.out.println("stickers " + stickers.value);
        Reply created = await(call("createCamera", null));
        System.out.println("created " + created.value);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        info.orientation = 270;
        ShadowCamera.addCameraInfo(0, info);
        Reply started = call("startCamera", null);
        System.out.println("started " + started.answered + " " + started.value);
        Map<String, Object> a = new HashMap<>();
        a.put("emojis", java.util.Arrays.asList("smile", "heart", 3));
        System.out.println("useEmojis " + call("useEmojis", a).answered);
        Reply photo = await(call("takePhoto", null));
        System.out.println("photo " + photo.value);
        Reply rec = await(call("startRecord", null));
        System.out.println("rec " + rec.value + " " + rec.errorCode);
        Thread.sleep(200);
        Reply stop = await(call("stopRecord", null));
        System.out.println("stop " + stop.value + " " + stop.errorCode);
        Reply cams = call("availableCameras", null);
        System.out.println("cams " + cams.answered + " " + cams.value);
    }
}
