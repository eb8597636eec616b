package com.lanvitor.rtc.entity;

/**
 * Format of the PCM that the app pushes with sendAudioFrame when external audio input is enabled;
 * handed to the engine when a room is entered.
 */
public class LVExternalAudioConfig {
    public int sampleRate = 48000;
    public int channels = 1;
    public int bitsPerSample = 16;

    @Override
    public String toString() {
        return "LVExternalAudioConfig{sampleRate=" + sampleRate + ", channels=" + channels + ", bitsPerSample=" + bitsPerSample + "}";
    }
}
