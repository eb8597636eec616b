/*
 * Shows a camera preview on one TextureView, mirrors its frames onto a second, smaller
 * TextureView, and records ten seconds of them to a temporary mp4 that a button then plays back in
 * a VideoView. The main TextureView's listener creates the EGLTextureRender and Camera on the main
 * thread. The mini view's listener and the recorder both use render's EGL context, so both must
 * wait until render exists. The static draw method, the recorder's stop, eglEnv creation and the
 * shutdown all run as tasks on one "codec-gl" HandlerThread, so they run one after another on that
 * thread.
 */
package com.example.ap_camera.test;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.VideoView;

import com.example.ap_camera.ApCameraPlugin;
import com.example.ap_camera.R;
import com.example.ap_camera.camera.Camera;
import com.example.ap_camera.egl.EGLTextureRender;
import com.example.ap_camera.egl.InitCompleteCallBack;
import com.example.ap_camera.record.NewMediaRecorder;
import com.example.ap_camera.record.RecorderEGLEnv;

import java.io.File;
import java.io.IOException;

public class TestActivity extends Activity {
    TextureView textureView;
    TextureView textureViewMini;
    boolean beautify=false;
    private Camera camera;
    /**
     * Written on the main thread by the preview listener and polled from the codec thread;
     * volatile lets that thread see the new value.
     */
    volatile EGLTextureRender render;
    private static final String TAG="TestActivity";
    VideoView videoView;
    boolean startRecorder=false;
    File videoRecordingFile;
    /**
     * Static so that the static draw method can post work to the codec thread without an activity
     * instance.
     */
    public static Handler mHandler;
    public static Handler mMainHandler;
    Surface miniSurface;
    public static RecorderEGLEnv eglEnv;
    /**
     * Non-null only from recorder start until the 10 s stop task; draw and the playback branch
     * both check it.
     */
    public static NewMediaRecorder newMediaRecorder = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_activity);

        HandlerThread codecThread = new HandlerThread("codec-gl");
        codecThread.start();
        // Every task posted here runs in order on this one thread, so frame drawing, recorder stop
        // and shutdown never run at the same time.
        mHandler = new Handler(codecThread.getLooper());
        // Lets codec-thread tasks change the button text, since views may only be touched on the
        // main thread.
        mMainHandler = new Handler(getMainLooper());

        final Button button = (Button) findViewById(R.id.btn);
        videoView = (VideoView) findViewById(R.id.videoView);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startRecorder is cleared only when recording fails to start, so after a successful
                // first click every later click plays the file back.
                if(!startRecorder) {
                    // A click before the preview surface exists is ignored, because the recorder
                    // needs render's EGL context.
                    if (render == null) {
                        return;
                    }
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            button.setText("录制中");
                        }
                    });
                    startRecorder = true;
                    File file = getCacheDir();
                    try {
                        // Creates a uniquely named "REC….mp4" file in the app cache directory;
                        // this can throw IOException, which is handled below.
                        videoRecordingFile = File.createTempFile("REC", ".mp4", file);
                        // Shares render's EGL context and records at the plugin's camera width and
                        // height.
                        newMediaRecorder = new NewMediaRecorder(TestActivity.this, videoRecordingFile.getPath(), render.mEGLContext, ApCameraPlugin.cameraWidth, ApCameraPlugin.cameraHeight, false);
                        newMediaRecorder.start();
                        // Stops recording 10000 ms later on the codec thread. Clearing
                        // newMediaRecorder stops draw from feeding it frames and lets the next
                        // click reach playback.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                newMediaRecorder.stop();
                                newMediaRecorder = null;
                                mMainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        button.setText("播放");
                                    }
                                });
                            }
                        }, 10000);
                    } catch (IOException | SecurityException e) {
                        // On failure startRecorder is cleared, so the next click tries recording
                        // again.
                        Log.e(TAG, "onClick: ", e);
                        startRecorder = false;
                        return;
                    }
                }else{
                    // Clicks during the 10 s recording do nothing, because the file is still being
                    // written.
                    if (newMediaRecorder != null) {
                        return;
                    }
                    // Uses the file from the last successful recording.
                    videoView.setVideoPath(videoRecordingFile.getPath());
                    Log.d(TAG, "onClick: "+videoRecordingFile.getPath());

                    MediaController mc = new MediaController(TestActivity.this);
                    // 为VideoView指定控制器
                    videoView.setMediaController(mc);
                    // 设置焦点
                    videoView.requestFocus();
                    // 开始播放
                    mc.show();
                    videoView.start();

                    // When playback ends, it restarts the video and turns on looping, so it plays
                    // again with no further clicks.
                    videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.start();
                            mp.setLooping(true);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listeners are set again on every resume, so each new listener replaces the one from
        // the last resume.
        textureViewMini = (TextureView) findViewById(R.id.textureViewMini);
        textureViewMini.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(final SurfaceTexture surfaceTexture, final int width, final int height) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // render is assigned by the main TextureView's listener; this waits 1
                            // s on the codec thread, repeating while render is still null, before
                            // reading render.mEGLContext.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (render == null) {
                            // Putting the same runnable at the front of the queue makes the retry
                            // run before other queued tasks, such as draw calls.
                            mHandler.postAtFrontOfQueue(this);
                            return;
                        }
                        miniSurface = new Surface(surfaceTexture);
                        // The mini view's EGL environment shares render's context, as the recorder
                        // does, and draw renders into it.
                        eglEnv = new RecorderEGLEnv(TestActivity.this, render.mEGLContext, miniSurface, width, height);
                    }
                });

            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // Returning false tells TextureView not to release the SurfaceTexture itself.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });
        textureView = (TextureView) findViewById(R.id.textureView);
        //创建纹理
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(final SurfaceTexture surfaceTexture, final int width, final int height) {
                // Created on the main thread when the preview surface becomes ready; the
                // codec-thread tasks wait for this assignment.
                render = new EGLTextureRender(surfaceTexture, new InitCompleteCallBack() {
                    @Override
                    public void onInitComplete() {

                    }
                });
                // The camera is given render as its output target.
                camera = new Camera(TestActivity.this,TestActivity.this,render,null);
                camera.setupCamera();
                Log.d(TAG, "onSurfaceTextureAvailable: "+width+"  "+height);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted to the codec thread so the recorder stops after any draw tasks already queued,
        // never while one of them is running.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (newMediaRecorder != null) {
                    newMediaRecorder.stop();
                    newMediaRecorder = null;
                }
                // Looper.myLooper() here is the codec thread's looper. Quitting it ends the
                // thread, and any messages still queued are dropped.
                Looper.myLooper().quit();
            }
        });
    }

    /**
     * Queues one frame, given by its id and timestamp, for the codec thread. The frame is drawn
     * into the mini view and, only while recording, also sent to the recorder. eglEnv must be set
     * before this task runs.
     */
    public static void draw(final int id, final long timestamp){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                eglEnv.draw(id,timestamp);
                if(newMediaRecorder != null){
                    newMediaRecorder.fireFrame(id,timestamp);
                }
            }
        });
    }
}
