/*
 * Holds the helpers the renderer calls on its GL thread with its context current. chooseConfig and
 * createProgram run during setup, createTexture makes the frame, camera and emoji textures, and
 * drawQuad draws every pass. Each pass draws the four-vertex buffer from quad() with a program
 * built from VERTEX_SHADER and one of the two fragment shaders. init must run before the renderer
 * loads emojis or takes a photo, since both read context for assets or the cache directory. The
 * static fields are shared by the whole process, and each init overwrites them.
 */
package com.example.ap_camera.egl;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Shared state and GL helpers of the camera plugin: the application context and display size set by
 * init, shader programs, textures and the full-frame quad that every pass draws.
 */
public class EGLUtil {
    private static final String TAG = "EGLUtil";
    /**
     * Attribute that makes chooseConfig ask for a config that can also draw into a video encoder's
     * input surface.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    /**
     * Null until init. Each init replaces the value for the whole process.
     */
    public static Context context;
    /**
     * Pixels of the display when init ran. Only init sets these, so they keep that size after the
     * screen turns.
     */
    public static int displayWidth;
    public static int displayHeight;

    /** Vertex shader of every pass: position plus a texture coordinate turned by uTexMatrix. */
    public static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n" +
            "uniform mat4 uTexMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = uMVPMatrix * aPosition;\n" +
            "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
            "}\n";

    /** Draws a 2D texture (the composed frame, an emoji) with its alpha. */
    public static final String FRAGMENT_SHADER_2D =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    /** Draws the camera's external texture; uBeautify > 0 smooths the skin with a small blur. */
    public static final String FRAGMENT_SHADER_OES =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "uniform float uBeautify;\n" +
            "uniform vec2 uStep;\n" +
            "void main() {\n" +
            "    vec4 color = texture2D(sTexture, vTextureCoord);\n" +
            "    if (uBeautify > 0.0) {\n" +
            "        vec4 blur = texture2D(sTexture, vTextureCoord + vec2(uStep.x, 0.0))\n" +
            "                + texture2D(sTexture, vTextureCoord - vec2(uStep.x, 0.0))\n" +
            "                + texture2D(sTexture, vTextureCoord + vec2(0.0, uStep.y))\n" +
            "                + texture2D(sTexture, vTextureCoord - vec2(0.0, uStep.y));\n" +
            "        color = vec4(mix(color.rgb, blur.rgb / 4.0, 0.5) * 1.05, color.a);\n" +
            "    }\n" +
            "    gl_FragColor = color;\n" +
            "}\n";

    /**
     * Four vertices in triangle-strip order (bottom-left, bottom-right, top-left, top-right)
     * covering clip space from -1 to 1, with texture coordinates 0 to 1 at the matching corners.
     * Each vertex is four floats, 16 bytes, which is the stride drawQuad uses.
     */
    private static final float[] QUAD = {
            // x, y, s, t
            -1f, -1f, 0f, 0f,
            1f, -1f, 1f, 0f,
            -1f, 1f, 0f, 1f,
            1f, 1f, 1f, 1f,
    };

    public static void init(Context context) {
        // Called before any renderer needs assets or the cache directory.
        EGLUtil.context = context;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        displayWidth = metrics.widthPixels;
        displayHeight = metrics.heightPixels;
    }

    /** An RGBA8888 config for GLES 2 that a video encoder's surface also accepts. */
    public static EGLConfig chooseConfig(EGLDisplay display) {
        // Asks for 8-bit RGBA, GLES 2 rendering and a recordable config. EGL_NONE ends the list.
        int[] attribs = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL_RECORDABLE_ANDROID, 1,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // Asks for at most one matching config. A failed call or zero matches throws, with the EGL
        // error code in hex.
        if (!EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            throw new RuntimeException("no EGL config: 0x" + Integer.toHexString(EGL14.eglGetError()));
        }
        return configs[0];
    }

    public static FloatBuffer quad() {
        // GL reads vertex data from a direct buffer in native byte order, here 16 floats of 4
        // bytes, 64 bytes in all.
        FloatBuffer buffer = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // put leaves the position at the end, so it is reset to 0 for readers.
        buffer.put(QUAD).position(0);
        return buffer;
    }

    public static int createProgram(String vertexSource, String fragmentSource) {
        // Compile errors are only logged, so a handle comes back even for a shader that failed to
        // compile.
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // A failed link is also only logged. The caller gets the program handle either way and
        // sees the failure only when drawing.
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "link: " + GLES20.glGetProgramInfoLog(program));
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // A status of 0 is GL_FALSE, meaning compilation failed.
        if (status[0] == 0) {
            Log.e(TAG, "compile: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    /** A texture of the given target with linear filtering, clamped at the edges. */
    public static int createTexture(int target) {
        int[] id = new int[1];
        GLES20.glGenTextures(1, id, 0);
        // The new texture stays bound to target when this returns. Callers depend on that: the
        // renderer's glTexImage2D and createTexture(Bitmap)'s upload both write to the bound
        // texture.
        GLES20.glBindTexture(target, id[0]);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return id[0];
    }

    public static int createOESTexture() {
        return createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
    }

    public static int createTexture(Bitmap bitmap) {
        int id = createTexture(GLES20.GL_TEXTURE_2D);
        // Uploads the bitmap's pixels at its own size. The caller can recycle the bitmap
        // afterwards, as the renderer does.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        return id;
    }

    /**
     * Draws the quad with program: aPosition/aTextureCoord from the quad, the texture bound to unit 0
     * of target, and the two matrices.
     */
    public static void drawQuad(int program, int target, int texture, FloatBuffer quad, float[] mvp, float[] texMatrix) {
        // Uniforms and attributes are looked up by name on every call, so the names here must
        // match those in the shaders.
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, texture);
        // Unit 0, the unit activated two lines above.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "sTexture"), 0);
        // Matrices are passed column-major, as android.opengl.Matrix builds them, so transpose is
        // false.
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMVPMatrix"), 1, false, mvp, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int coord = GLES20.glGetAttribLocation(program, "aTextureCoord");
        // Positions start at float 0 and texture coordinates at float 2 of each 16-byte vertex.
        // The second vertex has x at float 4 and s at float 6.
        quad.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(position);
        quad.position(2);
        GLES20.glVertexAttribPointer(coord, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(coord);
        // Four vertices as a triangle strip give the two triangles of the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(coord);
        // Unbinds the texture so it isn't left on unit 0 after the draw.
        GLES20.glBindTexture(target, 0);
    }
}
