/*
 * A video frame that holds an I420 image in a direct ByteBuffer: a Y plane of yStride by height,
 * followed by U and V planes of uvStride by half the height, rounded up.
 */
package com.lanvitor.rtc.internal.base;

import java.nio.ByteBuffer;

public class I420Frame extends Frame {

    /**
     * Built with zero size, so it holds no buffer.
     */
    public final static I420Frame EOS = new I420Frame();

    private ByteBuffer mBuffer;
    private String mId;
    private int mFormat = 0;
    private int mWidth, mHeight, mSize, mYStride, mUVStride, mRotationDegrees;

    public I420Frame(int w, int h) {
        super(null, 0, StreamType.VIDEO);
        resize(w, h);
    }

    public I420Frame() {
        this(0, 0);
    }

    public String id() {
        return mId;
    }

    public I420Frame id(String id) {
        mId = id;
        return this;
    }

    public int width() {
        return mWidth;
    }

    public int height() {
        return mHeight;
    }

    public int yStride() {
        return mYStride;
    }

    public int uvStride() {
        return mUVStride;
    }

    public int format() {
        return mFormat;
    }

    @Override
    public int size() {
        return mSize;
    }

    public int rotationDegrees() {
        return mRotationDegrees;
    }

    public I420Frame rotationDegrees(int rotationDegrees) {
        mRotationDegrees = rotationDegrees;
        return this;
    }

    public ByteBuffer data() {
        return mBuffer;
    }

    public I420Frame resize(int w, int h) {
        return resize(w, h, w);
    }

    public I420Frame resize(int w, int h, int yStride) {
        if (w > 0 && h > 0) {
            // The buffer is reallocated only when width, height or stride change, or when no
            // buffer is held. Otherwise the same buffer is reused.
            if (mBuffer == null || w != mWidth || h != mHeight || mYStride != yStride) {
                mWidth = w;
                mHeight = h;
                // A stride below the width is raised to the width.
                mYStride = yStride > w ? yStride : w;
                mUVStride = (mYStride + 1) / 2;
                // Example: w=5, h=3 and stride 5 give uvStride 3 and size 5*3 + 3*2*2 = 27 bytes.
                mSize = mYStride * h + (mUVStride * ((h + 1) / 2) * 2);
                mBuffer = ByteBuffer.allocateDirect(mSize);
            }
        } else {
            // Non-positive sizes release the buffer but keep the last width, height and size.
            mBuffer = null;
        }
        return this;
    }

}
