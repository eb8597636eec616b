/*
 * Connects the Flutter channel "com.aplus.plugin.camera" to a native camera pipeline: onMethodCall
 * sends each method name to the Camera, the EGLTextureRender, ML Kit face detection or cache
 * cleanup. createCamera builds render and camera, and the other calls that use them assume it has
 * already run. Replies and events that start on background threads (ML Kit listeners, the Timer,
 * worker threads) reach Dart through handler on the main looper. startVerify, onDetectFace and
 * getSafeElapsedTime share recordingStartTime, timer and the action flags, and useEmojis reads the
 * map that getAllEmojiStickers fills.
 */
package com.example.ap_camera;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.ap_camera.camera.Camera;
import com.example.ap_camera.camera.CameraUtils;
import com.example.ap_camera.camera.FaceDetectCallback;
import com.example.ap_camera.egl.EGLTextureRender;
import com.example.ap_camera.egl.EGLUtil;
import com.example.ap_camera.egl.InitCompleteCallBack;
import com.example.ap_camera.record.MediaUtil;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.view.TextureRegistry;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Camera receives this object as its FaceDetectCallback in createCamera, so detection results
 * arrive in onDetectFace.
 */
public class ApCameraPlugin implements FlutterPlugin, MethodCallHandler, ActivityAware, FaceDetectCallback {
    private static final String TAG = "ApCameraPlugin";
    /**
     * Set in onAttachedToActivity and passed to Camera by createCamera; the empty detach and
     * reattach handlers leave it unchanged.
     */
    Activity activity;
    // / The MethodChannel that will the communication between Flutter and native Android
    // /
    // / This local reference serves to register the plugin with the Flutter Engine and unregister it
    // / when the Flutter Engine is detached from the Activity
    private MethodChannel channel;
    /**
     * Supplies the SurfaceTexture that createCamera renders into, whose id Dart uses to show the
     * preview.
     */
    TextureRegistry textureRegistry;

    /**
     * The application context, used for assets, the cache directory, camera listing and decoding
     * image files.
     */
    Context context;

    // 渲染器
    EGLTextureRender render;
    // 表情动画
    HashMap<String, String> emojisName2File;

    /**
     * Nominal 576x1024 (9:16) frame size; it is reported to Dart and also sets the aspect ratio of
     * the preview buffer.
     */
    public static int cameraWidth = 576;
    public static int cameraHeight = 1024;

    /**
     * Main-looper handler; channel calls and Result replies from other threads are posted through
     * it.
     */
    Handler handler;

    /**
     * Baseline for the progress events and face-action timestamps; startVerify sets it, then
     * resets it when recording reports success.
     */
    private long recordingStartTime = 0L;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "com.aplus.plugin.camera");
        channel.setMethodCallHandler(this);
        textureRegistry = flutterPluginBinding.getTextureRegistry();
        // EGLUtil is set up once per engine attach, before any createCamera call can use it.
        EGLUtil.init(flutterPluginBinding.getApplicationContext());
        context = flutterPluginBinding.getApplicationContext();
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
        if (call.method.equals("getPlatformVersion")) {
            result.success("Android " + android.os.Build.VERSION.RELEASE);
        } else if (call.method.equals("getAllEmojiStickers")) {
            // The map is replaced, not merged, so useEmojis resolves only names from the latest
            // listing; each sticker's name goes to Dart and its file is kept for lookup.
            emojisName2File = new HashMap<>();
            List<String> list = new ArrayList<>();
            JSONObject jsonObject = getJSONObject("sticker.json", context);
            try {
                JSONArray jsonArray = jsonObject.getJSONArray("stickers");
                for (int i = 0; i < jsonArray.length(); i++) {
                    String name = (String) ((JSONObject) jsonArray.get(i)).get("name");
                    String file = (String) ((JSONObject) jsonArray.get(i)).get("file");
                    list.add(name);
                    emojisName2File.put(name, file);
                }
            } catch (JSONException e) {
                // If an entry is malformed, the names read before it are still returned.
                e.printStackTrace();
            }
            result.success(list);
        } else if (call.method.equals("useEmojis")) {
            // Non-string entries are skipped, and a name that is not in emojisName2File adds null
            // to files.
            List<Object> emojis = (List<Object>) call.argument("emojis");
            List<String> files = new ArrayList<>();
            for (Object emoji : emojis) {
                if (emoji instanceof String) {
                    files.add(emojisName2File.get(emoji));
                }
            }
            render.setEmojis(files);
            result.success(null);
        } else if (call.method.equals("startFaceDetectTakePhoto")) {
            // Turns on the smile and eye action events in onDetectFace; savePhoto 1 means true.
            openStartFaceDetectTakePhoto = true;
            faceDetectTakePhotoSavePhoto = (int) call.argument("savePhoto") == 1;
            result.success(null);
        } else if (call.method.equals("setFaceDetect")) {
            int enable = (int) call.argument("enable");
            result.success(null);
        } else if (call.method.equals("showEmoji")) {
            int enable = (int) call.argument("enable");
            render.showEmoji(enable == 1);
            result.success(null);
        } else if (call.method.equals("setFaceDetectPhotoDataEnable")) {
            int enable = (int) call.argument("enable");
            // When on, onDetectFace attaches a JPEG of the frame to each eventFaceDetect.
            faceDetectPhotoDataEnable = enable == 1;
            result.success(null);
        } else if (call.method.equals("startEmojiGif")) {
            render.startOrStopEmojiGif(true);
            result.success(null);
        } else if (call.method.equals("stopVerify")) {
            // Stops the progress ticks and closes the camera but keeps the reference, so
            // startCamera or resumeCamera can set it up again.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (camera != null) {
                camera.close();
            }
            result.success(null);
        } else if (call.method.equals("stopEmojiGif")) {
            render.startOrStopEmojiGif(false);
            result.success(null);
        } else if (call.method.equals("availableCameras")) {
            try {
                List<Map<String, Object>> availableCameras = CameraUtils.getAvailableCameras(context);
                result.success(availableCameras);
            } catch (Exception e) {
                Log.e(TAG, "onMethodCall: ", e);
                result.error("availableCameras", e.getMessage(), null);
            }

        } else if (call.method.equals("createCamera")) {
            createCamera(call, result);
        } else if (call.method.equals("detectFaceNumWithImageFile")) {
            detectFaceNumWithImageFile(call, result);
        } else if (call.method.equals("releaseCamera")) {
            // Nulling camera makes startCamera and resumeCamera answer success without doing
            // anything until createCamera runs again.
            if (camera != null) {
                camera.close();
                camera = null;
            }
            result.success(null);
        } else if (call.method.equals("resumeCamera")) {
            resumeCamera(call, result);
        } else if (call.method.equals("startCamera")) {
            startCamera(call, result);
        } else if (call.method.equals("takePhoto")) {
            takePhoto(call, result);
        } else if (call.method.equals("startVerify")) {
            startVerify(call, result);
        } else if (call.method.equals("startVideoBGMCompose")) {
            String videoFile = (String) call.argument("videoFile");
            // Composition runs on its own thread after a one second pause. Its output reaches Dart
            // as the eventVideoBGMCompose event; this call's result is answered once it has started.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The "REC" prefix is the same one that cleanAllCache matches when it deletes
                    // old outputs.
                    File cacheDir = EGLUtil.context.getCacheDir();
                    try {
                        File tempFile = File.createTempFile("REC", ".mp4", cacheDir);
                        Log.d(TAG, "videoFile: 输入" + videoFile + "\n 输出" + tempFile.getPath());
                        MediaUtil.startComposeTrack(context, videoFile, tempFile.getPath());
                        HashMap<String, Object> ret = new HashMap<>();
                        ret.put("videoFile", tempFile.getPath());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                channel.invokeMethod("eventVideoBGMCompose", ret);
                            }
                        });
                    } catch (IOException e) {
                        // On failure no eventVideoBGMCompose is sent; Dart has already received
                        // success.
                        e.printStackTrace();
                    }
                }
            }).start();
            result.success(null);

        } else if (call.method.equals("pauseCamera")) {
            // Unlike releaseCamera, the reference is kept so the camera can be resumed.
            camera.close();
            result.success(null);
        } else if (call.method.equals("startRecord")) {
            // Camera answers result itself when recording starts or fails.
            camera.startVideoRecording(call, result);
        } else if (call.method.equals("stopRecord")) {
            camera.stopVideoRecording(result);
        } else if (call.method.equals("setBeautifyFilter")) {
            int enable = (int) call.argument("enable");
            boolean enableBool = enable == 1;
            camera.setBeautifyFilter(enableBool);
            result.success(null);
        } else if (call.method.equals("cleanAllCache")) {
            cleanAllCache();
            result.success(null);
        } else {
            result.notImplemented();
        }
    }

    /**
     * Counts the faces in an image file with an accurate-mode ML Kit detector. A detection failure
     * answers 0 rather than an error, and only a failure to read the file is reported as an error.
     * Both listeners close the detector and post their reply to the main thread.
     */
    private void detectFaceNumWithImageFile(MethodCall call, Result result) {
        try {
            FaceDetectorOptions options =
                    new FaceDetectorOptions.Builder()
                            .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_ACCURATE)
                            .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_ALL)
                            .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
                            .setMinFaceSize(1.0f)
                            .build();
            // The "file" argument is a filesystem path, turned into a file Uri for ML Kit.
            InputImage firstImage = InputImage.fromFilePath(context, Uri.fromFile(new File((String) call.argument("file"))));
            final FaceDetector faceDetector = FaceDetection.getClient(options);
            Task<List<Face>> detector = faceDetector.process(firstImage).addOnSuccessListener(new OnSuccessListener<List<Face>>() {
                @Override
                public void onSuccess(@NonNull List<Face> faces) {
                    faceDetector.close();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            result.success(faces.size());
                        }
                    });
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    faceDetector.close();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            result.success(0);
                        }
                    });
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            result.error("IOException", e.getMessage(), null);
        }
    }

    /**
     * Deletes top-level cache entries whose names start with "REC", such as the compose outputs;
     * for example "REC12.mp4" is removed, while "RE" is skipped by the length check.
     */
    private void cleanAllCache() {
        File cacheDir = context.getCacheDir();
        if (cacheDir.exists() && cacheDir.isDirectory()) {
            String[] list = cacheDir.list();
            for (String s : list) {
                if (s.length() >= 3 && s.substring(0, 3).equals("REC")) {
                    new File(cacheDir + File.separator + s).delete();
                }
            }
        }
    }

    /**
     * Progress timer of startVerify, cancelled by stopVerify, by the next startVerify, or once
     * videoDuration is reached.
     */
    Timer timer;

    /**
     * In seconds: recording stops at 11000 ms elapsed and face-action timestamps are clamped to
     * 10500 ms.
     */
    final int videoDuration = 11;

    /**
     * Starts a fixed-length verify recording. It resets the action latches so each run reports at
     * most one smile and one eye event, starts the emoji animation after 800 ms, and posts
     * progress every 50 ms until videoDuration.
     */
    private void startVerify(MethodCall call, Result result) {
        takeEyeOpen = false;
        takeSmiling = false;
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // Set now so ticks before recording is confirmed have a baseline; success resets it to
        // when recording actually started.
        recordingStartTime = System.currentTimeMillis();
        camera.startVideoRecording(call, new Result() {
            @Override
            public void success(@Nullable Object result2) {
                recordingStartTime = System.currentTimeMillis();
                result.success(result2);
            }

            @Override
            public void error(@NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
                result.error(errorCode, errorMessage, errorDetails);
            }

            @Override
            public void notImplemented() {
                result.notImplemented();
            }
        });
        // Runs on the main thread 800 ms after the start; the completion callback does nothing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                render.startEmojiAnim(new EGLTextureRender.EmojiAnimCompleteCallBack() {
                    @Override
                    public void onComplete() {

                    }
                });
            }
        }, 800);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With start at 1000 and now at 12020, elapsed is 11020 ≥ 11000, so
                        // recording stops on this tick; earlier ticks only send progress.
                        long currentTimeMillis = System.currentTimeMillis() - recordingStartTime;
                        HashMap<String, Object> ret = new HashMap<>();
                        ret.put("timeMS", currentTimeMillis);
                        channel.invokeMethod("eventRecordingProgress", ret);

                        // The camera check covers releaseCamera having nulled it while ticks were
                        // still queued.
                        if (currentTimeMillis >= 1000 * videoDuration && camera != null) {
                            // The argument-free stop returns the output path; if it is null, no
                            // completion event is sent.
                            String path = camera.stopVideoRecording();
                            if (path != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        HashMap<String, Object> ret = new HashMap<>();
                                        ret.put("videoFile", path);
                                        channel.invokeMethod("eventVerifyRecordComplete", ret);
                                    }
                                });
                            }

                            // Checked because stopVerify may already have cancelled and cleared it
                            // while this tick waited in the queue.
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                        }
                    }
                });
            }
        };
        timer.scheduleAtFixedRate(task, 0, 50);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // Only the handler is detached; camera, timer and render are left as they are.
        channel.setMethodCallHandler(null);
    }

    /**
     * Creates the preview texture and renderer, then the Camera. The reply waits for EGL init and
     * carries the texture id with the nominal camera size, not the scaled buffer size.
     */
    private void createCamera(MethodCall call, Result result) {
        TextureRegistry.SurfaceTextureEntry flutterSurfaceTexture = textureRegistry.createSurfaceTexture();
        SurfaceTexture surfaceTexture = flutterSurfaceTexture.surfaceTexture();
        // Scale to fit inside the display and keep 9:16; for a 1080x2340 display, min(1.875,
        // 2.285) = 1.875 gives a 1080x1920 buffer.
        float min = Math.min(EGLUtil.displayWidth / (float) cameraWidth, EGLUtil.displayHeight / (float) cameraHeight);
        surfaceTexture.setDefaultBufferSize((int) (cameraWidth * min), (int) (cameraHeight * min));

        // result is answered from the init callback, posted to the main thread.
        render = new EGLTextureRender(surfaceTexture, new InitCompleteCallBack() {
            @Override
            public void onInitComplete() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        HashMap<String, Object> ret = new HashMap<>();
                        ret.put("textureId", (int) flutterSurfaceTexture.id());
                        ret.put("width", (double) cameraWidth);
                        ret.put("height", (double) cameraHeight);
                        result.success(ret);
                    }
                });
            }
        });
        // Constructed right away, before renderer init completes; render must exist first because
        // Camera is given it.
        camera = new Camera(context, activity, render, this);
    }

    /**
     * Without a camera it still answers success; setup failures are logged and returned as a
     * "startCamera" error.
     */
    private void startCamera(MethodCall call, Result result) {
        if (camera != null) {
            try {
                camera.setupCamera();
                result.success(null);
            } catch (Exception e) {
                Log.d(TAG, "startCamera: ");
                Log.e(TAG, "startCamera: ", e);
                result.error("startCamera", e.getMessage(), null);
            }
        } else {
            result.success(null);
        }
    }

    /**
     * Answers with the image path that the renderer passes to its callback.
     */
    private void takePhoto(MethodCall call, Result result) {
        render.takePhoto(new TakePhotoCallBack() {
            @Override
            public void CompleteTakePhoto(String imagePath) {
                result.success(imagePath);
            }
        });
    }

    /**
     * Same as startCamera, but it uses error code "resumeCamera" and does not log.
     */
    private void resumeCamera(MethodCall call, Result result) {
        if (camera != null) {
            try {
                camera.setupCamera();
                result.success(null);
            } catch (Exception e) {
                result.error("resumeCamera", e.getMessage(), null);
            }
        } else {
            result.success(null);
        }
    }

    /**
     * Set by createCamera; releaseCamera nulls it, while stopVerify and pauseCamera only close it.
     */
    private Camera camera;

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivity() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {

    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    /**
     * Latches that limit each verify run to one smile event and one eye event; startVerify clears
     * them.
     */
    boolean takeSmiling = false;
    boolean takeEyeOpen = false;
    /**
     * Set by startFaceDetectTakePhoto; nothing in this class turns it off again.
     */
    boolean openStartFaceDetectTakePhoto = false;
    boolean faceDetectTakePhotoSavePhoto = false;
    boolean faceDetectPhotoDataEnable = false;
    @Override
    public void onDetectFace(List<Face> faces, Bitmap bitmap, long timestampMS) {
        HashMap<String, Object> result = new HashMap<>();
        ArrayList<HashMap<String, Object>> list = new ArrayList<>();
        for (Face face : faces) {
            HashMap<String, Object> formatFace = new HashMap<>();
            formatFace.put("trackId", face.getTrackingId());
            formatFace.put("smile", face.getSmilingProbability());
            formatFace.put("leftEyeOpen", face.getLeftEyeOpenProbability());
            formatFace.put("rightEyeOpen", face.getRightEyeOpenProbability());
            Rect boundingBox = face.getBoundingBox();
            formatFace.put("x", (double) boundingBox.left);
            formatFace.put("y", (double) boundingBox.top);
            formatFace.put("width", (double) boundingBox.width());
            formatFace.put("height", (double) boundingBox.height());
            formatFace.put("cameraHeight", (double) Camera.Camera_Height);
            formatFace.put("cameraWidth", (double) Camera.Camera_Width);
            
            Log.d(TAG, "onDetectFace: " + boundingBox.left + "  " + boundingBox.top + "  " + boundingBox.right);

            if (this.openStartFaceDetectTakePhoto) {
                // Smile threshold is 0.7; a face at 0.82 sends action 1 once per verify run.
                if (face.getSmilingProbability() > 0.7 && !takeSmiling) {
                    takeSmiling = true;
                    HashMap<String, Object> retMap = new HashMap<>();
                    retMap.put("action", 1);
                    long originalElapsed = timestampMS - recordingStartTime;
                    long safeElapsed = getSafeElapsedTime(timestampMS);
                    retMap.put("timestampMS", safeElapsed);
                    channel.invokeMethod("eventFaceDetectTakePhoto", retMap);
                    Log.d(TAG, "Smile detected at: " + safeElapsed + "ms (original: " + originalElapsed + "ms)");
                }
                // An eye counts as closed below 0.1; when both are closed the left wins, so left
                // 0.05 and right 0.02 give action 2.
                if ((face.getLeftEyeOpenProbability() < 0.1 || face.getRightEyeOpenProbability() < 0.1) && !takeEyeOpen) {
                    takeEyeOpen = true;
                    HashMap<String, Object> retMap = new HashMap<>();
                    if (face.getLeftEyeOpenProbability() < 0.1) {
                        // 左眼闭合
                        retMap.put("action", 2);
                    } else if (face.getRightEyeOpenProbability() < 0.1) {
                        // 右眼闭合
                        retMap.put("action", 3);
                    } else {
                        retMap.put("action", 4);
                    }
                    // 时间戳转换：原始时间戳 - 开始录制时间戳
                    long originalElapsed = timestampMS - recordingStartTime;
                    
                    // 限制时间戳在 0-10.5 秒范围内
                    long safeElapsed = getSafeElapsedTime(timestampMS);
                    retMap.put("timestampMS", safeElapsed);
                    channel.invokeMethod("eventFaceDetectTakePhoto", retMap);
                    Log.d(TAG, "Eye action detected at: " + safeElapsed + "ms (original: " + originalElapsed + "ms), action: " + retMap.get("action"));
                }
            }
            list.add(formatFace);
        }
        // These aliases are what the worker thread fills in: the face list, plus the JPEG bytes
        // when enabled.
        HashMap<String, Object> finalResult = result;
        ArrayList<HashMap<String, Object>> finalList = list;
        
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The flag is read when the thread runs, and JPEG quality 20 keeps the payload
                // small.
                if (faceDetectPhotoDataEnable && bitmap != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // 质量
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 20, baos);
                    byte[] bs = baos.toByteArray();
                    finalResult.put("data", bs);
                }
                finalResult.put("list", finalList);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted so the channel is used on the main thread.
                        channel.invokeMethod("eventFaceDetect", finalResult);
                    }
                });
            }
        }).start();
    }

    /**
     * No event is sent when there is no face, so Dart keeps the last face list it received.
     */
    @Override
    public void onNoFace() {

    }

    // 录制开始后经过的时间，限制在 0 到 videoDuration 秒减 500 毫秒之间
    private long getSafeElapsedTime(long timestampMS) {
        // With a start of 1000, a timestamp of 800 gives -200, which becomes 0; a timestamp of
        // 12000 gives 11000, which is capped at 10500.
        long originalElapsed = timestampMS - recordingStartTime;
        long maxDuration = videoDuration * 1000L-500;
        return Math.min(Math.max(0, originalElapsed), maxDuration);
    }

    /**
     * Returns null when the text does not parse, including when getJson returns partial or empty
     * text after a read failure.
     */
    public static JSONObject getJSONObject(String fileName, Context context){
        JSONObject object = null;
        try {
            object = new JSONObject(getJson(fileName,context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
    //从Assets中读取JSON信息
    private static String getJson(String fileName, Context context) {
        // Lines are joined without separators, which JSON allows because line breaks only separate
        // tokens; on IOException whatever was read so far is returned.
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open(fileName)))) {
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }
}
