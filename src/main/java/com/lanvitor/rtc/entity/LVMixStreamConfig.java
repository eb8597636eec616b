/*
 * A mutable holder for one mixed output stream: its frame rate, bitrate, size, background, push
 * targets and the input streams placed on it. All fields are public, start as null or 0, and are
 * not validated.
 */
package com.lanvitor.rtc.entity;

import java.util.List;

public class LVMixStreamConfig {
    public int outputFps;                   // 输出流帧率
    public int outputBitrate;               // 输出流码率
    public int width;                       // 输出流宽
    public int height;                      // 输出流高
    public String outputBackgroundColor;    // 输出流背景色
    public String outputBackgroundImage;    // 输出流背景图
    public List<String> pushUrls;                 // 推流地址
    public List<LVMixStreamInput> inputStreamList;      // 混流输入流列表

    @Override
    public String toString() {
        // String concatenation turns null lists or strings into the text null, so this works on a
        // partly filled config.
        return "LVMixStreamConfig{" +
                "outputFps=" + outputFps +
                ", outputBitrate=" + outputBitrate +
                ", width=" + width +
                ", height=" + height +
                ", pushUrls=" + pushUrls +
                ", inputStreamList=" + inputStreamList +
                ", outputBackgroundColor='" + outputBackgroundColor + '\'' +
                ", outputBackgroundImage='" + outputBackgroundImage + '\'' +
                '}';
    }
}
