package com.lanvitor.rtc.internal.src;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads a 2D (RGB) texture back from GL on the current EGL context and converts it to I420. The
 * texture is attached to a framebuffer and read with glReadPixels; OES textures cannot be attached
 * and give a black frame.
 */
public class YuvConverter {
    private final int[] mFrameBuffer = new int[1];

    public VideoFrame.I420Buffer convert(VideoFrame.TextureBuffer textureBuffer) {
        int width = textureBuffer.getWidth();
        int height = textureBuffer.getHeight();
        JavaI420Buffer i420 = JavaI420Buffer.allocate(width, height);
        if (textureBuffer.getType() != VideoFrame.TextureBuffer.Type.RGB) {
            return i420;
        }
        ByteBuffer rgba = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        if (mFrameBuffer[0] == 0) {
            GLES20.glGenFramebuffers(1, mFrameBuffer, 0);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                textureBuffer.getTextureId(), 0);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, rgba);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        ByteBuffer packed = ByteBuffer.allocateDirect(width * height + 2 * ((width + 1) / 2) * ((height + 1) / 2));
        YuvHelper.RGBAToI420(packed, rgba, width * 4, width, height);
        int ySize = width * height, cSize = ((width + 1) / 2) * ((height + 1) / 2);
        for (int i = 0; i < ySize; i++) {
            i420.getDataY().put(i, packed.get(i));
        }
        for (int i = 0; i < cSize; i++) {
            i420.getDataU().put(i, packed.get(ySize + i));
            i420.getDataV().put(i, packed.get(ySize + cSize + i));
        }
        return i420;
    }
}
