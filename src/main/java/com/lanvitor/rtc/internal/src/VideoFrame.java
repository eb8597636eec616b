/*
 * Pairs a pixel buffer with a rotation and a timestamp in nanoseconds. A buffer is either I420,
 * with its Y, U and V planes, or a GL texture with a transform matrix, and every Buffer declares a
 * conversion to I420 and a cropped and scaled copy.
 */
package com.lanvitor.rtc.internal.src;

import android.graphics.Matrix;

import java.nio.ByteBuffer;

/**
 * A video frame: a reference-counted pixel buffer with rotation and a timestamp.
 */
public class VideoFrame {

    public interface Buffer {
        int getWidth();

        int getHeight();

        I420Buffer toI420();

        void retain();

        void release();

        Buffer cropAndScale(int cropX, int cropY, int cropWidth, int cropHeight, int scaleWidth, int scaleHeight);
    }

    public interface I420Buffer extends Buffer {
        ByteBuffer getDataY();

        ByteBuffer getDataU();

        ByteBuffer getDataV();

        int getStrideY();
    }

    public interface TextureBuffer extends Buffer {
        enum Type {
            OES,
            RGB
        }

        Type getType();

        int getTextureId();

        /**
         * YuvConverter converts this matrix and applies it to texture coordinates in the range 0
         * to 1.
         */
        Matrix getTransformMatrix();
    }

    private final Buffer buffer;
    private final int rotation;
    private final long timestampNs;

    public VideoFrame(Buffer buffer, int rotation, long timestampNs) {
        this.buffer = buffer;
        this.rotation = rotation;
        this.timestampNs = timestampNs;
    }

    public Buffer getBuffer() {
        return buffer;
    }

    /**
     * The frame keeps no count of its own, so each retain taken on the buffer needs its own
     * release.
     */
    public void release() {
        buffer.release();
    }
}
