/*
 * Turns a texture frame into a newly allocated I420 buffer. The texture is drawn into an RGBA
 * texture of an offscreen framebuffer, read back to memory, converted by YuvHelper into one packed
 * buffer, and copied plane by plane into the result. The framebuffer, its texture and the program
 * are made on the first RGB call and reused, so later calls need the same GL context current.
 */
package com.lanvitor.rtc.internal.src;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Reads a 2D (RGB) texture back from GL on the current EGL context and converts it to I420. The
 * texture is drawn through its transform matrix (which holds any crop) at the buffer's size into a
 * texture of a framebuffer and read with glReadPixels; OES textures are not drawn and give a black
 * frame.
 */
public class YuvConverter {
    /**
     * The quad's corners run from -1 to 1, and (xy + 1) / 2 maps them to 0 to 1 before the matrix
     * applies; corner (-1,-1) samples at the matrix's image of (0,0).
     */
    private static final String VERTEX_SHADER = "uniform mat4 uTexMatrix;\n"
            + "attribute vec4 aPosition;\n"
            + "varying vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "    gl_Position = aPosition;\n"
            + "    vTextureCoord = (uTexMatrix * vec4((aPosition.xy + 1.0) / 2.0, 0.0, 1.0)).xy;\n"
            + "}\n";
    private static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform sampler2D sTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
            + "}\n";
    /**
     * Four corners as x,y pairs in triangle-strip order, covering the whole viewport; the put
     * leaves the buffer's position at 8, its end.
     */
    private static final FloatBuffer QUAD = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder())
            .asFloatBuffer().put(new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f});

    private final int[] mFrameBuffer = new int[1];
    private final int[] mTexture = new int[1];
    private int mProgram;

    public VideoFrame.I420Buffer convert(VideoFrame.TextureBuffer textureBuffer) {
        int width = textureBuffer.getWidth();
        int height = textureBuffer.getHeight();
        JavaI420Buffer i420 = JavaI420Buffer.allocate(width, height);
        // Only RGB textures are drawn; for any other type the allocated buffer is returned as it
        // is, with no GL work.
        if (textureBuffer.getType() != VideoFrame.TextureBuffer.Type.RGB) {
            return i420;
        }
        ByteBuffer rgba = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        // A zero framebuffer name means the GL objects were never made; they are created here once
        // and kept in these fields.
        if (mFrameBuffer[0] == 0) {
            GLES20.glGenFramebuffers(1, mFrameBuffer, 0);
            GLES20.glGenTextures(1, mTexture, 0);
            mProgram = GLES20.glCreateProgram();
            GLES20.glAttachShader(mProgram, shader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
            GLES20.glAttachShader(mProgram, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
            GLES20.glLinkProgram(mProgram);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture[0]);
        // The target texture is reallocated at this frame's size on every call, so frames whose
        // size changes still fill the whole read area.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                mTexture[0], 0);
        int[] viewport = new int[4];
        // The caller's viewport is saved and restored after the read, because drawing needs a
        // viewport of exactly width by height.
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(mProgram);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureBuffer.getTextureId());
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "sTexture"), 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mProgram, "uTexMatrix"), 1, false,
                RendererCommon.convertMatrixFromAndroidGraphicsMatrix(textureBuffer.getTransformMatrix()), 0);
        int position = GLES20.glGetAttribLocation(mProgram, "aPosition");
        // The position goes back to 0 because the static put left it at the end, and the attribute
        // pointer reads from the current position.
        QUAD.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, QUAD);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        // Rows come back tightly packed at width*4 bytes each, starting at the framebuffer's
        // lower-left origin; width*4 is the stride passed on.
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, rgba);
        GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // Example: width 5 and height 3 give a Y plane of 15 bytes and chroma planes of
        // ceil(5/2)*ceil(3/2) = 6 bytes each, 27 bytes in all.
        ByteBuffer packed = ByteBuffer.allocateDirect(width * height + 2 * ((width + 1) / 2) * ((height + 1) / 2));
        YuvHelper.RGBAToI420(packed, rgba, width * 4, width, height);
        int ySize = width * height, cSize = ((width + 1) / 2) * ((height + 1) / 2);
        // Absolute puts and gets leave every buffer position unchanged; U starts at offset ySize
        // and V at ySize + cSize in the packed layout.
        for (int i = 0; i < ySize; i++) {
            i420.getDataY().put(i, packed.get(i));
        }
        for (int i = 0; i < cSize; i++) {
            i420.getDataU().put(i, packed.get(ySize + i));
            i420.getDataV().put(i, packed.get(ySize + cSize + i));
        }
        return i420;
    }

    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
