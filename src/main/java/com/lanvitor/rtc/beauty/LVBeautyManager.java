/*
 * Forwards each beauty setting unchanged to the wrapped BeautyFilterManager, with no clamping or
 * range check here.
 */
package com.lanvitor.rtc.beauty;

import com.lanvitor.rtc.internal.filter.BeautyFilterManager;

/**
 * Beauty manager
 */
public class LVBeautyManager {
    private BeautyFilterManager mFilterManager;

    /**
     * The manager must be non-null, because every setter dereferences it without checking.
     */
    public LVBeautyManager(BeautyFilterManager mFilterManager) {
        this.mFilterManager = mFilterManager;
    }

    /**
     * 美颜强度
     */
    public void setBeautyLevel(float level) {
        mFilterManager.setBeautyLevel(level);
    }

    /**
     * 美白强度
     */
    public void setBrightLevel(float level) {
        mFilterManager.setBrightLevel(level);
    }

    /**
     * 红润 : 粉嫩强度
     */
    public void setToneLevel(float level) {
        mFilterManager.setToneLevel(level);
    }
}
