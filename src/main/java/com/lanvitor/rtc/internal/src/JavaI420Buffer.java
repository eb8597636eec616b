/*
 * An I420 frame buffer with separate Y, U and V planes. wrap takes planes the caller already owns,
 * and its release callback runs when the count reaches zero. allocate makes one direct block split
 * into three tightly packed planes. cropAndScale always copies pixels into a new buffer made by
 * allocate, so the result has its own count and no callback. toI420 hands out the same buffer with
 * one more reference.
 */
package com.lanvitor.rtc.internal.src;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * An I420 buffer over three plane buffers. It starts with one reference; the release callback runs
 * when the last reference is released. cropAndScale samples the nearest source pixel.
 */
public class JavaI420Buffer implements VideoFrame.I420Buffer {
    private final int width, height;
    private final ByteBuffer dataY, dataU, dataV;
    private final int strideY, strideU, strideV;
    private final Runnable releaseCallback;
    private final AtomicInteger refCount = new AtomicInteger(1);

    private JavaI420Buffer(int width, int height, ByteBuffer dataY, int strideY, ByteBuffer dataU, int strideU,
                           ByteBuffer dataV, int strideV, Runnable releaseCallback) {
        this.width = width;
        this.height = height;
        this.dataY = dataY;
        this.dataU = dataU;
        this.dataV = dataV;
        this.strideY = strideY;
        this.strideU = strideU;
        this.strideV = strideV;
        this.releaseCallback = releaseCallback;
    }

    /**
     * Throws IllegalArgumentException when a plane is null or too small for its stride and size.
     */
    public static JavaI420Buffer wrap(int width, int height, ByteBuffer dataY, int strideY, ByteBuffer dataU, int strideU,
                                      ByteBuffer dataV, int strideV, Runnable releaseCallback) {
        if (dataY == null || dataU == null || dataV == null) {
            throw new IllegalArgumentException("Data buffers cannot be null.");
        }
        int chromaHeight = (height + 1) / 2;
        // The last row needs only its visible bytes, not a full stride. For 640x480 with a stride
        // of 704, Y needs 704*479+640 bytes. Chroma sizes round up, so a width of 641 needs 321
        // bytes in each chroma row.
        if (dataY.capacity() < strideY * (height - 1) + width
                || dataU.capacity() < strideU * (chromaHeight - 1) + (width + 1) / 2
                || dataV.capacity() < strideV * (chromaHeight - 1) + (width + 1) / 2) {
            throw new IllegalArgumentException("Data buffers are too small for " + width + "x" + height);
        }
        // slice makes each plane begin at the caller's current position and keeps the stored
        // buffers apart from later position changes by the caller.
        return new JavaI420Buffer(width, height, dataY.slice(), strideY, dataU.slice(), strideU, dataV.slice(), strideV, releaseCallback);
    }

    public static JavaI420Buffer allocate(int width, int height) {
        int chromaWidth = (width + 1) / 2;
        int chromaHeight = (height + 1) / 2;
        // One block holds Y followed by U and V; for 640x480 that is 307200 + 2*76800 = 460800
        // bytes. The limits are set before each slice so that no plane reaches into the next.
        ByteBuffer all = ByteBuffer.allocateDirect(width * height + 2 * chromaWidth * chromaHeight);
        all.position(0).limit(width * height);
        ByteBuffer y = all.slice();
        all.limit(width * height + chromaWidth * chromaHeight).position(width * height);
        ByteBuffer u = all.slice();
        all.limit(all.capacity()).position(width * height + chromaWidth * chromaHeight);
        ByteBuffer v = all.slice();
        return new JavaI420Buffer(width, height, y, width, u, chromaWidth, v, chromaWidth, null);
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
    public ByteBuffer getDataY() {
        // A new slice on each call, so readers can move its position without affecting this
        // buffer.
        return dataY.slice();
    }

    @Override
    public ByteBuffer getDataU() {
        return dataU.slice();
    }

    @Override
    public ByteBuffer getDataV() {
        return dataV.slice();
    }

    @Override
    public int getStrideY() {
        return strideY;
    }

    @Override
    public VideoFrame.I420Buffer toI420() {
        // No copy is made; the caller gets this same buffer and must release the extra reference.
        retain();
        return this;
    }

    @Override
    public void retain() {
        refCount.incrementAndGet();
    }

    @Override
    public void release() {
        // The callback runs when the count drops to zero; buffers from allocate or cropAndScale
        // have no callback.
        if (refCount.decrementAndGet() == 0 && releaseCallback != null) {
            releaseCallback.run();
        }
    }

    @Override
    public VideoFrame.Buffer cropAndScale(int cropX, int cropY, int cropWidth, int cropHeight, int scaleWidth, int scaleHeight) {
        // The source is only read, so the new buffer shares no memory with this one.
        JavaI420Buffer out = allocate(scaleWidth, scaleHeight);
        scalePlane(dataY, strideY, cropX, cropY, cropWidth, cropHeight, out.dataY, out.strideY, scaleWidth, scaleHeight);
        int cw = (scaleWidth + 1) / 2, ch = (scaleHeight + 1) / 2;
        // Chroma crop offsets are halved with rounding down, so an odd cropX such as 3 starts
        // chroma at column 1.
        scalePlane(dataU, strideU, cropX / 2, cropY / 2, (cropWidth + 1) / 2, (cropHeight + 1) / 2, out.dataU, out.strideU, cw, ch);
        scalePlane(dataV, strideV, cropX / 2, cropY / 2, (cropWidth + 1) / 2, (cropHeight + 1) / 2, out.dataV, out.strideV, cw, ch);
        return out;
    }

    private static void scalePlane(ByteBuffer src, int srcStride, int x0, int y0, int w, int h,
                                   ByteBuffer dst, int dstStride, int dw, int dh) {
        for (int y = 0; y < dh; y++) {
            // Nearest-neighbour sampling: for w=640 and dw=320, source x is 2*x. The product is
            // computed as a long so that y*h cannot overflow before the division.
            int sy = y0 + (int) ((long) y * h / dh);
            for (int x = 0; x < dw; x++) {
                int sx = x0 + (int) ((long) x * w / dw);
                dst.put(y * dstStride + x, src.get(sy * srcStride + sx));
            }
        }
    }
}
