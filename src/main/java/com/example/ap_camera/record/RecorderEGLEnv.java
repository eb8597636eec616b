/*
 * An EGL context that shares textures with a caller's context is made by the constructor, bound to
 * a window surface and made current, along with the shader program, quad and matrices that draw
 * uses. Each draw binds the context again, fills the viewport with one texture, stamps the frame
 * and swaps; release unbinds, then destroys the surface and context.
 */
package com.example.ap_camera.record;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.Surface;

import com.example.ap_camera.egl.EGLUtil;

import java.nio.FloatBuffer;

/**
 * An EGL context that shares textures with the renderer's context and draws a 2D texture (the
 * renderer's frame) onto a surface: a preview view's surface or a video encoder's input surface. It
 * is used on the thread that created it.
 */
public class RecorderEGLEnv {
    private final EGLDisplay display;
    private final EGLContext eglContext;
    private final EGLSurface eglSurface;
    private final int width;
    private final int height;
    private final int program;
    private final FloatBuffer quad;
    /**
     * Flips x when mirroring and stays identity otherwise.
     */
    private final float[] mvp = new float[16];
    private final float[] identity = new float[16];

    /**
     * The context argument is not used, and frames drawn this way are never mirrored.
     */
    public RecorderEGLEnv(Context context, EGLContext sharedContext, Surface surface, int width, int height) {
        this(sharedContext, surface, width, height, false);
    }

    RecorderEGLEnv(EGLContext sharedContext, Surface surface, int width, int height, boolean mirror) {
        this.width = width;
        this.height = height;
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // eglInitialize writes the major version into version[0] and the minor into version[1];
        // neither is read afterwards.
        EGL14.eglInitialize(display, version, 0, version, 1);
        EGLConfig config = EGLUtil.chooseConfig(display);
        // Client version 2 matches the GLES 2.0 program built below, and sharing with
        // sharedContext lets the renderer's texture names be drawn here.
        eglContext = EGL14.eglCreateContext(display, config, sharedContext,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        eglSurface = EGL14.eglCreateWindowSurface(display, config, surface, new int[]{EGL14.EGL_NONE}, 0);
        EGL14.eglMakeCurrent(display, eglSurface, eglSurface, eglContext);
        program = EGLUtil.createProgram(EGLUtil.VERTEX_SHADER, EGLUtil.FRAGMENT_SHADER_2D);
        quad = EGLUtil.quad();
        Matrix.setIdentityM(identity, 0);
        Matrix.setIdentityM(mvp, 0);
        if (mirror) {
            // A scale of -1 on x turns the quad around, so the picture is mirrored left to right.
            Matrix.scaleM(mvp, 0, -1f, 1f, 1f);
        }
    }

    /** Draws texture onto the surface, stamped with timestamp (nanoseconds), and shows it. */
    public void draw(int texture, long timestamp) {
        // Made current on every call, because the calling thread may have another context current
        // between draws, such as the renderer's.
        EGL14.eglMakeCurrent(display, eglSurface, eglSurface, eglContext);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        EGLUtil.drawQuad(program, GLES20.GL_TEXTURE_2D, texture, quad, mvp, identity);
        // Must come before the swap: the timestamp attaches to the frame that the swap queues, and
        // on an encoder's input surface it becomes that frame's presentation time.
        EGLExt.eglPresentationTimeANDROID(display, eglSurface, timestamp);
        EGL14.eglSwapBuffers(display, eglSurface);
    }

    public void release() {
        // Unbinding first means the surface and context are no longer current when they are
        // destroyed.
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(display, eglSurface);
        EGL14.eglDestroyContext(display, eglContext);
    }
}
