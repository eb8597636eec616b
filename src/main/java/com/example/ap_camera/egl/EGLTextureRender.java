package com.example.ap_camera.egl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.example.ap_camera.ApCameraPlugin;
import com.example.ap_camera.TakePhotoCallBack;
import com.example.ap_camera.record.NewMediaRecorder;
import com.example.ap_camera.test.TestActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Renders the camera into a SurfaceTexture (Flutter's texture or a TextureView) on its own GL thread.
 * Each camera frame is drawn, with the beautify filter, into a frame texture of the plugin's camera size
 * (mirrored, as a front camera preview is); the emoji overlay is drawn on top; the frame texture then
 * goes to the output surface, to a pending photo and to the recorder. mEGLContext is shared with the
 * recorder's contexts so that they can read the frame texture.
 */
public class EGLTextureRender implements SurfaceTexture.OnFrameAvailableListener {
    private static final String TAG = "EGLTextureRender";
    /** Time each emoji is shown in the GIF cycle and in the one-shot animation. */
    static final long EMOJI_FRAME_MS = 300;
    static final long EMOJI_ANIM_MS = 1000;

    public interface EmojiAnimCompleteCallBack {
        void onComplete();
    }

    public EGLContext mEGLContext = EGL14.EGL_NO_CONTEXT;
    private EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;

    private final SurfaceTexture outputTexture;
    private final Handler glHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SurfaceTexture cameraTexture;
    private int oesTexture;
    private int frameBuffer;
    private int frameTexture;
    private final int frameWidth = ApCameraPlugin.cameraWidth;
    private final int frameHeight = ApCameraPlugin.cameraHeight;
    private int oesProgram;
    private int texProgram;
    private FloatBuffer quad;
    private final float[] cameraMatrix = new float[16];
    private final float[] identity = new float[16];

    private volatile int cameraRotation;
    private volatile boolean beautify;
    private volatile boolean showEmoji;
    private volatile boolean emojiGif;
    private List<String> emojiFiles = new ArrayList<>();
    private List<Integer> emojiTextures = new ArrayList<>();
    private boolean emojisChanged;
    private long emojiAnimStart = -1;
    private EmojiAnimCompleteCallBack emojiAnimCallBack;
    private NewMediaRecorder recorder;

    public EGLTextureRender(SurfaceTexture surfaceTexture, final InitCompleteCallBack callBack) {
        outputTexture = surfaceTexture;
        Matrix.setIdentityM(identity, 0);
        Matrix.setIdentityM(cameraMatrix, 0);
        HandlerThread thread = new HandlerThread("egl-render");
        thread.start();
        glHandler = new Handler(thread.getLooper());
        glHandler.post(new Runnable() {
            @Override
            public void run() {
                initGL();
                callBack.onInitComplete();
            }
        });
    }

    private void initGL() {
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        EGL14.eglInitialize(eglDisplay, version, 0, version, 1);
        EGLConfig config = EGLUtil.chooseConfig(eglDisplay);
        mEGLContext = EGL14.eglCreateContext(eglDisplay, config, EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, config, outputTexture, new int[]{EGL14.EGL_NONE}, 0);
        EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, mEGLContext);

        oesProgram = EGLUtil.createProgram(EGLUtil.VERTEX_SHADER, EGLUtil.FRAGMENT_SHADER_OES);
        texProgram = EGLUtil.createProgram(EGLUtil.VERTEX_SHADER, EGLUtil.FRAGMENT_SHADER_2D);
        quad = EGLUtil.quad();
        oesTexture = EGLUtil.createOESTexture();
        cameraTexture = new SurfaceTexture(oesTexture);
        cameraTexture.setOnFrameAvailableListener(this, glHandler);

        frameTexture = EGLUtil.createTexture(GLES20.GL_TEXTURE_2D);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, frameWidth, frameHeight, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        int[] fb = new int[1];
        GLES20.glGenFramebuffers(1, fb, 0);
        frameBuffer = fb[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, frameTexture, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /** The texture the camera previews into; null until initialisation has finished. */
    public SurfaceTexture getCameraTexture() {
        return cameraTexture;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        cameraTexture.updateTexImage();
        cameraTexture.getTransformMatrix(cameraMatrix);
        long timestamp = cameraTexture.getTimestamp();
        drawFrame();
        present();
        // The manual test screen shows the frames in its small view and records them from there.
        if (TestActivity.eglEnv != null) {
            TestActivity.draw(frameTexture, timestamp);
        }
        if (recorder != null) {
            recorder.fireFrame(frameTexture, timestamp);
            EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, mEGLContext);
        }
    }

    /** Composes the camera image and the emoji overlay into the frame texture. */
    private void drawFrame() {
        EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, mEGLContext);
        loadEmojis();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        GLES20.glViewport(0, 0, frameWidth, frameHeight);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(oesProgram);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(oesProgram, "uBeautify"), beautify ? 1f : 0f);
        GLES20.glUniform2f(GLES20.glGetUniformLocation(oesProgram, "uStep"), 2f / frameWidth, 2f / frameHeight);
        float[] mirror = new float[16];
        Matrix.setIdentityM(mirror, 0);
        Matrix.scaleM(mirror, 0, -1f, 1f, 1f);
        Matrix.rotateM(mirror, 0, cameraRotation, 0f, 0f, 1f);
        EGLUtil.drawQuad(oesProgram, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTexture, quad, mirror, cameraMatrix);
        drawEmojis();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    private void present() {
        int[] size = new int[2];
        EGL14.eglQuerySurface(eglDisplay, eglSurface, EGL14.EGL_WIDTH, size, 0);
        EGL14.eglQuerySurface(eglDisplay, eglSurface, EGL14.EGL_HEIGHT, size, 1);
        GLES20.glViewport(0, 0, size[0] > 0 ? size[0] : frameWidth, size[1] > 0 ? size[1] : frameHeight);
        EGLUtil.drawQuad(texProgram, GLES20.GL_TEXTURE_2D, frameTexture, quad, identity, identity);
        EGL14.eglSwapBuffers(eglDisplay, eglSurface);
    }

    /**
     * Which emojis show now: all of them in a row, one at a time in GIF mode, or, while the one-shot
     * animation runs, each in turn for EMOJI_ANIM_MS, after which the callback is told.
     */
    private void drawEmojis() {
        int count = emojiTextures.size();
        long now = SystemClock.uptimeMillis();
        int from = 0;
        int to = count;
        if (emojiAnimStart >= 0) {
            int index = (int) ((now - emojiAnimStart) / EMOJI_ANIM_MS);
            if (index >= count) {
                final EmojiAnimCompleteCallBack callBack = emojiAnimCallBack;
                emojiAnimStart = -1;
                emojiAnimCallBack = null;
                if (callBack != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onComplete();
                        }
                    });
                }
                return;
            }
            from = index;
            to = index + 1;
        } else if (!showEmoji || count == 0) {
            return;
        } else if (emojiGif) {
            from = (int) ((now / EMOJI_FRAME_MS) % count);
            to = from + 1;
        }
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // Emojis sit in a row along the lower part of the frame, each a fifth of its width.
        float size = 0.4f;
        float x = -(to - from) * size / 2f + size / 2f;
        for (int i = from; i < to; i++, x += size) {
            float[] mvp = new float[16];
            Matrix.setIdentityM(mvp, 0);
            Matrix.translateM(mvp, 0, x, -0.6f, 0f);
            Matrix.scaleM(mvp, 0, size / 2f, size / 2f * frameWidth / frameHeight, 1f);
            EGLUtil.drawQuad(texProgram, GLES20.GL_TEXTURE_2D, emojiTextures.get(i), quad, mvp, flipY());
        }
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /** Bitmaps are stored top row first, GL textures bottom row first. */
    private static float[] flipY() {
        float[] m = new float[16];
        Matrix.setIdentityM(m, 0);
        Matrix.translateM(m, 0, 0f, 1f, 0f);
        Matrix.scaleM(m, 0, 1f, -1f, 1f);
        return m;
    }

    /** Turns the emoji files (asset paths) into textures after setEmojis; unreadable files are skipped. */
    private void loadEmojis() {
        if (!emojisChanged) {
            return;
        }
        emojisChanged = false;
        for (int texture : emojiTextures) {
            GLES20.glDeleteTextures(1, new int[]{texture}, 0);
        }
        emojiTextures = new ArrayList<>();
        for (String file : emojiFiles) {
            if (file == null) {
                continue;
            }
            try (InputStream in = EGLUtil.context.getAssets().open(file)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    emojiTextures.add(EGLUtil.createTexture(bitmap));
                    bitmap.recycle();
                }
            } catch (IOException e) {
                Log.e(TAG, "emoji " + file, e);
            }
        }
    }

    public void setEmojis(final List<String> files) {
        glHandler.post(new Runnable() {
            @Override
            public void run() {
                emojiFiles = new ArrayList<>(files);
                emojisChanged = true;
            }
        });
    }

    public void showEmoji(boolean show) {
        showEmoji = show;
    }

    public void startOrStopEmojiGif(boolean start) {
        emojiGif = start;
    }

    /** Plays the chosen emojis once, one after another; callBack is told on the main thread at the end. */
    public void startEmojiAnim(final EmojiAnimCompleteCallBack callBack) {
        glHandler.post(new Runnable() {
            @Override
            public void run() {
                emojiAnimStart = SystemClock.uptimeMillis();
                emojiAnimCallBack = callBack;
            }
        });
    }

    /** How far the camera's image must be turned (clockwise, degrees) to stand upright. */
    public void setCameraRotation(int degrees) {
        cameraRotation = degrees;
    }

    public void setBeautify(boolean enable) {
        beautify = enable;
    }

    /** Frames go to recorder (null stops feeding it) on the GL thread, in order with the frames. */
    public void setRecorder(final NewMediaRecorder recorder) {
        glHandler.post(new Runnable() {
            @Override
            public void run() {
                EGLTextureRender.this.recorder = recorder;
            }
        });
    }

    /** Runs task on the GL thread with this renderer's context current. */
    public void runOnGLThread(Runnable task) {
        glHandler.post(task);
    }

    /**
     * Composes the current frame, saves it as a JPEG in the cache and hands its path to callBack on the
     * main thread; the path is null when the file could not be written.
     */
    public void takePhoto(final TakePhotoCallBack callBack) {
        glHandler.post(new Runnable() {
            @Override
            public void run() {
                drawFrame();
                ByteBuffer pixels = ByteBuffer.allocateDirect(frameWidth * frameHeight * 4).order(ByteOrder.nativeOrder());
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
                GLES20.glReadPixels(0, 0, frameWidth, frameHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                Bitmap read = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
                pixels.position(0);
                read.copyPixelsFromBuffer(pixels);
                android.graphics.Matrix flip = new android.graphics.Matrix();
                flip.postScale(1f, -1f);
                Bitmap photo = Bitmap.createBitmap(read, 0, 0, frameWidth, frameHeight, flip, false);
                String path = null;
                try {
                    File file = File.createTempFile("IMG", ".jpg", EGLUtil.context.getCacheDir());
                    try (OutputStream out = new FileOutputStream(file)) {
                        photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    }
                    path = file.getPath();
                } catch (IOException e) {
                    Log.e(TAG, "takePhoto", e);
                }
                final String imagePath = path;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.CompleteTakePhoto(imagePath);
                    }
                });
            }
        });
    }
}
