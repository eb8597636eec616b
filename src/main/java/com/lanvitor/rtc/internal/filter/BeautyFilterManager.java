/*
 * Runs smoothing, then brightening, then tone on one I420 buffer in place, reading the three
 * levels from volatile fields that any thread may set. Each stage reads and writes by absolute
 * index, so the buffer's position is left untouched.
 */
package com.lanvitor.rtc.internal.filter;

import com.lanvitor.rtc.callback.LVRenderCallback;

import java.nio.ByteBuffer;

/**
 * The local beauty filters, run by the preview renderer on each captured I420 frame: smoothing
 * (beauty level) blends each luma sample with the mean of its 3x3 neighbourhood, brightening
 * (bright level) lifts luma by up to 64, and tone (tone level) scales the chroma saturation up to
 * double. Levels are clamped to 0..1; all three at 0 leave the frame untouched.
 */
public class BeautyFilterManager implements LVRenderCallback {
    private volatile float mBeautyLevel;
    private volatile float mBrightLevel;
    private volatile float mToneLevel;

    public void setBeautyLevel(float level) {
        mBeautyLevel = clamp(level);
    }

    public void setBrightLevel(float level) {
        mBrightLevel = clamp(level);
    }

    public void setToneLevel(float level) {
        mToneLevel = clamp(level);
    }

    private static float clamp(float v) {
        return v < 0 ? 0 : (v > 1 ? 1 : v);
    }

    @Override
    public void onRenderFrame(ByteBuffer i420, int width, int height, int yStride) {
        // The levels are read once, so one frame uses a single consistent set even if a setter
        // runs partway through.
        float beauty = mBeautyLevel, bright = mBrightLevel, tone = mToneLevel;
        if (i420 == null || width <= 0 || height <= 0 || (beauty == 0 && bright == 0 && tone == 0)) {
            return;
        }
        if (beauty > 0) {
            // The luma plane is copied first so that each mean uses unfiltered neighbours;
            // filtering in place would smear earlier results into later pixels.
            byte[] src = new byte[yStride * height];
            for (int i = 0; i < src.length; i++) {
                src[i] = i420.get(i);
            }
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int sum = 0, n = 0;
                    for (int dy = -1; dy <= 1; dy++) {
                        for (int dx = -1; dx <= 1; dx++) {
                            int yy = y + dy, xx = x + dx;
                            // Edge pixels average only the neighbours inside the frame: a corner
                            // uses 4 samples and an edge pixel 6.
                            if (yy >= 0 && yy < height && xx >= 0 && xx < width) {
                                sum += src[yy * yStride + xx] & 0xff;
                                n++;
                            }
                        }
                    }
                    int v = src[y * yStride + x] & 0xff;
                    // For example, a value of 100 with a mean of 130 and beauty 0.5 becomes 115;
                    // beauty 1 takes the mean outright.
                    i420.put(y * yStride + x, (byte) Math.round(v + (sum / (float) n - v) * beauty));
                }
            }
        }
        if (bright > 0) {
            // Bright 0.5 gives a lift of 32, so a sample of 240 is clamped to 255.
            int lift = Math.round(64 * bright);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int i = y * yStride + x;
                    i420.put(i, (byte) Math.min(255, (i420.get(i) & 0xff) + lift));
                }
            }
        }
        if (tone > 0) {
            // The chroma planes use half the stride and half the height, rounded up, and sit right
            // after the luma plane, U first and then V.
            int uvStride = (yStride + 1) / 2;
            int uvHeight = (height + 1) / 2;
            int uvWidth = (width + 1) / 2;
            int uPos = yStride * height;
            int vPos = uPos + uvStride * uvHeight;
            float gain = 1 + tone;
            for (int plane : new int[]{uPos, vPos}) {
                for (int y = 0; y < uvHeight; y++) {
                    for (int x = 0; x < uvWidth; x++) {
                        int i = plane + y * uvStride + x;
                        // The distance from neutral 128 is scaled: 160 with tone 0.5 becomes 176,
                        // and results are clamped to 0..255.
                        int c = Math.round(128 + ((i420.get(i) & 0xff) - 128) * gain);
                        i420.put(i, (byte) Math.max(0, Math.min(255, c)));
                    }
                }
            }
        }
    }
}
