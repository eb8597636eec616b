/*
 * Checks what the LVAVConfig profile constructor does with an unknown profile, and that clone
 * gives a copy that is equal to the original but separate from it.
 */
package com.lanvitor.rtc.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class LVAVConfigTest {

    @Test
    public void unknownProfileLeavesSizesAndBitratesAtZero() {
        // 42 is not a known profile: width and target bitrate stay 0, while frame rate (15) and
        // degradation (DISABLED) keep their defaults.
        LVAVConfig config = new LVAVConfig(42);
        assertEquals(0, config.getVideoEncodeWidth());
        assertEquals(0, config.getVideoTargetBitrate());
        assertEquals(15, config.getVideoFrameRate());
        assertEquals(LVAVConfig.DISABLED, config.getVideoDegradationPreference());
    }

    @Test
    public void cloneCopiesEveryFieldAndIsIndependent() {
        LVAVConfig config = new LVAVConfig(LVAVConfig.PROFILE_540P)
                .setVideoFrameRate(24)
                .setVideoDegradationPreference(LVAVConfig.MAINTAIN_RESOLUTION);
        LVAVConfig copy = config.clone();
        assertEquals(config, copy);
        assertEquals(config.hashCode(), copy.hashCode());
        // Setting the copy's minimum bitrate to 0 makes the two unequal, and the original still
        // reports its 540P minimum of 400000.
        copy.setVideoMinBitrate(0);
        assertNotEquals(config, copy);
        assertEquals(400000, config.getVideoMinBitrate());
    }
}
