/*
 * Carries one snapshot of stream quality figures for the engine's quality listeners. It is either
 * filled through its public fields or copied from an LVVideoStatistic by the second constructor.
 * toString lists every field for logging.
 */
package com.lanvitor.rtcsdk.bean;

import com.lanvitor.rtc.entity.LVVideoStatistic;

public class VideoQuality {
    public int videoEncodeFrames; //推流--总共编码视频帧数，单位：个数
    public int videoSentPackets; //推流--发送的视频包个数
    /**
     * The only long field, so a large sent total is not limited to the int range.
     */
    public long videoSentKBytes;  //推流--发送的视频字节数(KB)
    public int videoFps; //视频帧率, 单位：个/秒
    public int videoLostPackets; //视频--丢包数,单位：个
    public int audioLostPackets; //音频--丢包数,单位：个
    public int availableSendBandwidth; //推流--评估可用发送带宽
    public int videoAvgEncodeCostMs; //推流--视频帧平均编码耗时, 单位ms
    public int videoBitrateBps; //当前视频帧码率，单位bps
    public int audioBitrateBps; //当前音频帧码率，单位bps
    public int videoRtt;     //视频--往返时间
    public int audioRtt;     //音频--往返时间
    public int videoLostPercent;      //视频--丢包率-百分比
    public int audioLostPercent;      //音频--丢包率-百分比
    public int frameWidth;        //宽
    public int frameHeight;       //高

    /**
     * Leaves every field at zero, for callers that set the public fields themselves.
     */
    public VideoQuality() {

    }

    /**
     * Copies each field by value under the same name, except that videoBitratebps and
     * audioBitratebps go into videoBitrateBps and audioBitrateBps. A null argument throws
     * NullPointerException on the first read.
     */
    public VideoQuality(LVVideoStatistic lvVideoStatistic) {
        videoEncodeFrames = lvVideoStatistic.videoEncodeFrames;
        videoSentPackets = lvVideoStatistic.videoSentPackets;
        videoSentKBytes = lvVideoStatistic.videoSentKBytes;
        videoFps = lvVideoStatistic.videoFps;
        videoLostPackets = lvVideoStatistic.videoLostPackets;
        audioLostPackets = lvVideoStatistic.audioLostPackets;
        availableSendBandwidth = lvVideoStatistic.availableSendBandwidth;
        videoAvgEncodeCostMs = lvVideoStatistic.videoAvgEncodeCostMs;
        videoBitrateBps = lvVideoStatistic.videoBitratebps;
        audioBitrateBps = lvVideoStatistic.audioBitratebps;
        videoRtt = lvVideoStatistic.videoRtt;
        audioRtt = lvVideoStatistic.audioRtt;
        videoLostPercent = lvVideoStatistic.videoLostPercent;
        audioLostPercent = lvVideoStatistic.audioLostPercent;
        frameWidth = lvVideoStatistic.frameWidth;
        frameHeight = lvVideoStatistic.frameHeight;
    }

    @Override
    public String toString() {
        // Output has the form VideoQuality{videoEncodeFrames=30, videoSentPackets=12, ...,
        // frameHeight=720}, with fields in declaration order and no separator after the last one.
        return "VideoQuality{"
                + "videoEncodeFrames=" + videoEncodeFrames + ", "
                + "videoSentPackets=" + videoSentPackets + ", "
                + "videoSentKBytes=" + videoSentKBytes + ", "
                + "videoFps=" + videoFps + ", "
                + "videoLostPackets=" + videoLostPackets + ", "
                + "audioLostPackets=" + audioLostPackets + ", "
                + "availableSendBandwidth=" + availableSendBandwidth + ", "
                + "videoAvgEncodeCostMs=" + videoAvgEncodeCostMs + ", "
                + "videoBitrateBps=" + videoBitrateBps + ", "
                + "audioBitrateBps=" + audioBitrateBps + ", "
                + "videoRtt=" + videoRtt + ", "
                + "audioRtt=" + audioRtt + ", "
                + "videoLostPercent=" + videoLostPercent + ", "
                + "audioLostPercent=" + audioLostPercent + ", "
                + "frameWidth=" + frameWidth + ", "
                + "frameHeight=" + frameHeight
                + "}";
    }
}
