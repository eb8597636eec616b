package com.lanvitor.rtc.internal.src;

import java.nio.ByteBuffer;

/**
 * RGBA to I420 (BT.601, studio range). The destination holds the Y plane (width*height), then U
 * and V (each ceil(width/2)*ceil(height/2)); each chroma sample is taken from the top-left pixel
 * of its 2x2 block.
 */
public class YuvHelper {

    public static void RGBAToI420(ByteBuffer dstI420, ByteBuffer srcRGBA, int srcRowStride, int width, int height) {
        int chromaWidth = (width + 1) / 2;
        int uPos = width * height;
        int vPos = uPos + chromaWidth * ((height + 1) / 2);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = y * srcRowStride + x * 4;
                int r = srcRGBA.get(p) & 0xff, g = srcRGBA.get(p + 1) & 0xff, b = srcRGBA.get(p + 2) & 0xff;
                dstI420.put(y * width + x, (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16));
                if ((x & 1) == 0 && (y & 1) == 0) {
                    int c = (y / 2) * chromaWidth + x / 2;
                    dstI420.put(uPos + c, (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128));
                    dstI420.put(vPos + c, (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128));
                }
            }
        }
    }
}
