package com.lanvitor.rtc.internal.src;

import java.nio.ByteBuffer;

/**
 * Direct buffers that outlive the caller's array, for frames handed to the engine. The JVM frees
 * a direct buffer once nothing holds it, so freeing only drops the contents' position.
 */
public class JniCommon {

    public static ByteBuffer nativeAllocateByteBuffer(int size) {
        return ByteBuffer.allocateDirect(size);
    }

    public static void nativeFreeByteBuffer(ByteBuffer buffer) {
        if (buffer != null) {
            buffer.clear();
        }
    }
}
