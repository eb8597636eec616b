/*
 * A frame that stays on the GPU, shared by reference count until its last holder releases it.
 * Pixels are produced only when toI420 is called, using the YuvConverter on the handler thread
 * that owns the GL context. cropAndScale never copies pixels. It returns a new view of the same
 * texture and holds a reference to this buffer until that view is released.
 */
package com.lanvitor.rtc.internal.src;

import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A GL texture frame. toI420 reads it back through the YuvConverter on the thread of the given
 * handler (the one that owns the EGL context); cropAndScale gives a view of the same texture with
 * the crop folded into the transform matrix.
 */
public class TextureBufferImpl implements VideoFrame.TextureBuffer {
    private final int width, height;
    private final Type type;
    private final int id;
    private final Matrix transformMatrix;
    private final Handler toI420Handler;
    private final YuvConverter yuvConverter;
    private final Runnable releaseCallback;
    private final AtomicInteger refCount = new AtomicInteger(1);

    public TextureBufferImpl(int width, int height, Type type, int id, Matrix transformMatrix, Handler toI420Handler,
                             YuvConverter yuvConverter, Runnable releaseCallback) {
        this.width = width;
        this.height = height;
        this.type = type;
        this.id = id;
        // A null matrix becomes the identity, so getTransformMatrix never returns null.
        this.transformMatrix = transformMatrix == null ? new Matrix() : transformMatrix;
        this.toI420Handler = toI420Handler;
        this.yuvConverter = yuvConverter;
        this.releaseCallback = releaseCallback;
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public int getTextureId() {
        return id;
    }

    @Override
    public Matrix getTransformMatrix() {
        return transformMatrix;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public VideoFrame.I420Buffer toI420() {
        // Converting directly on the handler's own thread is required, because posting there and
        // then waiting would block that thread forever.
        if (toI420Handler == null || toI420Handler.getLooper() == Looper.myLooper()) {
            return yuvConverter.convert(this);
        }
        final VideoFrame.I420Buffer[] out = new VideoFrame.I420Buffer[1];
        final CountDownLatch done = new CountDownLatch(1);
        // postAtFrontOfQueue runs the conversion ahead of work already queued, and the caller
        // blocks until it is done.
        toI420Handler.postAtFrontOfQueue(() -> {
            out[0] = yuvConverter.convert(this);
            done.countDown();
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            // The interrupt flag is set again so the caller can still see it.
            Thread.currentThread().interrupt();
        }
        return out[0];
    }

    @Override
    public void retain() {
        refCount.incrementAndGet();
    }

    @Override
    public void release() {
        if (refCount.decrementAndGet() == 0 && releaseCallback != null) {
            releaseCallback.run();
        }
    }

    @Override
    public VideoFrame.Buffer cropAndScale(int cropX, int cropY, int cropWidth, int cropHeight, int scaleWidth, int scaleHeight) {
        Matrix crop = new Matrix(transformMatrix);
        // The crop is expressed in normalized texture coordinates. For example, cropX 160 of a
        // width of 640 moves by 0.25, and a cropWidth of 320 scales by 0.5. The pre operations
        // apply the crop before the existing transform.
        crop.preTranslate(cropX / (float) width, cropY / (float) height);
        crop.preScale(cropWidth / (float) width, cropHeight / (float) height);
        // The new view holds a reference to this buffer and releases it through its callback, so
        // the texture stays alive until both are released. Its width and height are the scale
        // size, and no pixels are touched until toI420.
        retain();
        return new TextureBufferImpl(scaleWidth, scaleHeight, type, id, crop, toI420Handler, yuvConverter, this::release);
    }
}
