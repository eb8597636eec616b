package com.lanvitor.rtc.entity;

/**
 * The sound level of one user, as reported by the engine's sound-level monitor.
 */
public class LVAudioVolume {
    public String userId;
    public int volume;

    public LVAudioVolume() {
    }

    public LVAudioVolume(String userId, int volume) {
        this.userId = userId;
        this.volume = volume;
    }

    @Override
    public String toString() {
        return "LVAudioVolume{userId=" + userId + ", volume=" + volume + "}";
    }
}
