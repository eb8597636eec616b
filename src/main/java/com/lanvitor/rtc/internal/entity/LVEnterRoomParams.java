/*
 * Holds the room-entry settings that LVRTCEngine passes to the native engine, as plain fields with
 * getters and setters, and toString renders them all on one line.
 */
package com.lanvitor.rtc.internal.entity;

import com.lanvitor.rtc.entity.LVExternalAudioConfig;

/**
 * What LVRTCEngine hands to the native engine when it enters a room.
 */
public class LVEnterRoomParams {
    private String roomId;
    private String userId;
    private boolean host;
    private boolean audioOnly;
    /**
     * The two flags and the two timeouts start at -1 until a setter gives them a value, and
     * toString prints -1 as it is.
     */
    private int encoderFlag = -1;
    private int decoderFlag = -1;
    private int signalTimeoutSec = -1;
    private int mediaTimeoutSec = -1;
    /**
     * Stays null unless it is set; toString then prints "null", and otherwise the config's sample
     * rate, channels and bits per sample.
     */
    private LVExternalAudioConfig externalAudioConfig;

    public String getRoomId() { return roomId; }
    public void setRoomId(String roomId) { this.roomId = roomId; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public boolean isHost() { return host; }
    public void setHost(boolean host) { this.host = host; }
    public boolean isAudioOnly() { return audioOnly; }
    public void setAudioOnly(boolean audioOnly) { this.audioOnly = audioOnly; }
    public int getEncoderFlag() { return encoderFlag; }
    public void setEncoderFlag(int encoderFlag) { this.encoderFlag = encoderFlag; }
    public int getDecoderFlag() { return decoderFlag; }
    public void setDecoderFlag(int decoderFlag) { this.decoderFlag = decoderFlag; }
    public int getSignalTimeoutSec() { return signalTimeoutSec; }
    public void setSignalTimeoutSec(int signalTimeoutSec) { this.signalTimeoutSec = signalTimeoutSec; }
    public int getMediaTimeoutSec() { return mediaTimeoutSec; }
    public void setMediaTimeoutSec(int mediaTimeoutSec) { this.mediaTimeoutSec = mediaTimeoutSec; }
    public LVExternalAudioConfig getExternalAudioConfig() { return externalAudioConfig; }
    /**
     * Keeps the given object itself rather than a copy, so later changes to that object show up
     * here.
     */
    public void setExternalAudioConfig(LVExternalAudioConfig config) { this.externalAudioConfig = config; }

    @Override
    public String toString() {
        // String concatenation turns a null roomId or userId into "null" rather than failing.
        return "LVEnterRoomParams{roomId=" + roomId + ", userId=" + userId + ", host=" + host + ", audioOnly=" + audioOnly
                + ", encoderFlag=" + encoderFlag + ", decoderFlag=" + decoderFlag + ", signalTimeoutSec=" + signalTimeoutSec
                + ", mediaTimeoutSec=" + mediaTimeoutSec + ", externalAudioConfig=" + externalAudioConfig + "}";
    }
}
