package com.lanvitor.rtc.entity;

/**
 * The sound level of one user, as reported by the engine's sound-level monitor.
 */
public class LVAudioVolume {
    public String userId;
    public int volume;
}
