/*
 * A snapshot of one stream's media figures: encoded frames, packets sent and lost, bytes sent,
 * frame rate, available bandwidth, encode cost, audio and video bitrates, round-trip times, loss
 * percentages and frame size. LVRTCCallback passes it to both the publish-quality and play-quality
 * callbacks. Every field is public and mutable, is filled once by the all-field constructor, and
 * is printed by toString in declaration order.
 */
package com.lanvitor.rtc.entity;

public class LVVideoStatistic {
    public int videoEncodeFrames;
    public int videoSentPackets;
    public long videoSentKBytes;
    public int videoFps;
    public int videoLostPackets;
    public int audioLostPackets;
    public int availableSendBandwidth;
    public int videoAvgEncodeCostMs;
    public int videoBitratebps;
    public int audioBitratebps;
    public int videoRtt;
    public int audioRtt;
    public int videoLostPercent;
    public int audioLostPercent;
    public int frameWidth;
    public int frameHeight;

    /**
     * Takes sixteen positional arguments in field order. Only videoSentKBytes is a long, so
     * swapping any two of the fifteen int arguments still compiles and silently stores the values
     * in the wrong fields. Check the argument order carefully against this signature when building
     * or changing a call.
     */
    public LVVideoStatistic(int videoEncodeFrames, int videoSentPackets, long videoSentKBytes, int videoFps, int videoLostPackets, int audioLostPackets, int availableSendBandwidth,
                            int videoAvgEncodeCostMs, int videoBitratebps, int audioBitratebps, int videoRtt, int audioRtt, int videoLostPercent, int audioLostPercent, int frameWidth, int frameHeight) {
        this.videoEncodeFrames = videoEncodeFrames;
        this.videoSentPackets = videoSentPackets;
        this.videoSentKBytes = videoSentKBytes;
        this.videoFps = videoFps;
        this.videoLostPackets = videoLostPackets;
        this.audioLostPackets = audioLostPackets;
        this.availableSendBandwidth = availableSendBandwidth;
        this.videoAvgEncodeCostMs = videoAvgEncodeCostMs;
        this.videoBitratebps = videoBitratebps;
        this.audioBitratebps = audioBitratebps;
        this.videoRtt = videoRtt;
        this.audioRtt = audioRtt;
        this.videoLostPercent = videoLostPercent;
        this.audioLostPercent = audioLostPercent;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }

    @Override
    public String toString() {
        // Prints every field by name, in declaration order, so logged snapshots can be compared
        // line by line.
        return "LVVideoStatistic{" +
                "videoEncodeFrames=" + videoEncodeFrames +
                ", videoSentPackets=" + videoSentPackets +
                ", videoSentKBytes=" + videoSentKBytes +
                ", videoFps=" + videoFps +
                ", videoLostPackets=" + videoLostPackets +
                ", audioLostPackets=" + audioLostPackets +
                ", availableSendBandwidth=" + availableSendBandwidth +
                ", videoAvgEncodeCostMs=" + videoAvgEncodeCostMs +
                ", videoBitratebps=" + videoBitratebps +
                ", audioBitratebps=" + audioBitratebps +
                ", videoRtt=" + videoRtt +
                ", audioRtt=" + audioRtt +
                ", videoLostPercent=" + videoLostPercent +
                ", audioLostPercent=" + audioLostPercent +
                ", frameWidth=" + frameWidth +
                ", frameHeight=" + frameHeight +
                '}';
    }
}
