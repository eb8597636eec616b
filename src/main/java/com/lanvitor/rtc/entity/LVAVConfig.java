/*
 * Holds the video capture and encoder settings, seeded from a preset profile and then adjusted
 * through chainable setters that each return this. The profile constructor fills in resolution and
 * bitrates, while frame rate and degradation preference come from field initializers. equals,
 * hashCode, toString and clone each cover the same eight fields, so any new field must be added to
 * all four to keep copies equal and hashing consistent.
 */
package com.lanvitor.rtc.entity;

import java.util.Objects;

/**
 * video encoder and capture parameter
 */
public class LVAVConfig {
    /**
     * A plain marker annotation with no value set, so the compiler does not limit arguments to the
     * PROFILE_ constants below.
     */
    public @interface Profile {}
    public static final int PROFILE_180P = 0;
    public static final int PROFILE_270P = 1;
    public static final int PROFILE_360P = 2;
    public static final int PROFILE_480P = 3;
    public static final int PROFILE_540P = 4;
    public static final int PROFILE_720P = 5;

    /**
     * Like Profile, this annotation only marks parameters; it enforces nothing about DISABLED,
     * MAINTAIN_FRAMERATE or MAINTAIN_RESOLUTION.
     */
    public @interface DegradationPreference {}
    public static final int DISABLED = 0;
    public static final int MAINTAIN_FRAMERATE = 1;
    public static final int MAINTAIN_RESOLUTION = 2;

    private int videoEncodeWidth;               // SDK default value PROFILE_360P
    private int videoEncodeHeight;              // SDK default value PROFILE_360P
    private int videoCaptureWidth;              // SDK default value PROFILE_360P
    private int videoCaptureHeight;             // SDK default value PROFILE_360P
    /**
     * Field initializers run before the constructor body, and no profile case sets the frame rate,
     * so every preset keeps 15 fps.
     */
    private int videoFrameRate = 15;            // SDK default value 15fps
    private int videoTargetBitrate;             // SDK default value PROFILE_360P
    private int videoMinBitrate;                // SDK default value PROFILE_360P
    private int videoDegradationPreference = DISABLED; // SDK default value DISABLED

    /**
     * Delegates to the profile constructor, giving 640x360 capture and encode sizes, a target
     * bitrate of 800000 and a minimum of 300000.
     */
    public LVAVConfig() {
        this(PROFILE_360P);
    }

    /**
     * Configure quick profile.
     * @param profile Supported type is {@link LVAVConfig.Profile}
     */
    public LVAVConfig(@Profile int profile) {
        // Every case sets capture size equal to encode size. A value outside 0..5 matches no case,
        // which leaves all six size and bitrate fields at 0 while frame rate stays 15 and
        // degradation stays DISABLED.
        switch (profile) {
            case PROFILE_180P:
                videoEncodeWidth = 320;
                videoEncodeHeight = 180;
                videoCaptureWidth = 320;
                videoCaptureHeight = 180;
                videoTargetBitrate = 300000;
                videoMinBitrate = 100000;
                break;
            case PROFILE_270P:
                videoEncodeWidth = 480;
                videoEncodeHeight = 270;
                videoCaptureWidth = 480;
                videoCaptureHeight = 270;
                videoTargetBitrate = 500000;
                videoMinBitrate = 200000;
                break;
            case PROFILE_360P:
                videoEncodeWidth = 640;
                videoEncodeHeight = 360;
                videoCaptureWidth = 640;
                videoCaptureHeight = 360;
                videoTargetBitrate = 800000;
                videoMinBitrate = 300000;
                break;
            // This preset is 4:3 (640x480), unlike the other five, which are all 16:9.
            case PROFILE_480P:
                videoEncodeWidth = 640;
                videoEncodeHeight = 480;
                videoCaptureWidth = 640;
                videoCaptureHeight = 480;
                videoTargetBitrate = 1000000;
                videoMinBitrate = 350000;
                break;
            case PROFILE_540P:
                videoEncodeWidth = 960;
                videoEncodeHeight = 540;
                videoCaptureWidth = 960;
                videoCaptureHeight = 540;
                videoTargetBitrate = 1200000;
                videoMinBitrate = 400000;
                break;
            case PROFILE_720P:
                videoEncodeWidth = 1280;
                videoEncodeHeight = 720;
                videoCaptureWidth = 1280;
                videoCaptureHeight = 720;
                videoTargetBitrate = 1800000;
                videoMinBitrate = 600000;
                break;
        }
    }

    public int getVideoEncodeWidth() {
        return videoEncodeWidth;
    }

    /**
     * 设置视频编码宽
     */
    public LVAVConfig setVideoEncodeWidth(int videoEncodeWidth) {
        // Setters store any int as given, including zero or negative values. Encode and capture
        // sizes are set independently, so changing one does not change the other.
        this.videoEncodeWidth = videoEncodeWidth;
        return this;
    }

    public int getVideoEncodeHeight() {
        return videoEncodeHeight;
    }

    /**
     * 设置视频编码高
     */
    public LVAVConfig setVideoEncodeHeight(int videoEncodeHeight) {
        this.videoEncodeHeight = videoEncodeHeight;
        return this;
    }

    public int getVideoCaptureWidth() {
        return videoCaptureWidth;
    }

    /**
     * 设置视频采集宽
     */
    public LVAVConfig setVideoCaptureWidth(int videoCaptureWidth) {
        this.videoCaptureWidth = videoCaptureWidth;
        return this;
    }

    public int getVideoCaptureHeight() {
        return videoCaptureHeight;
    }

    /**
     * 设置视频采集高
     */
    public LVAVConfig setVideoCaptureHeight(int videoCaptureHeight) {
        this.videoCaptureHeight = videoCaptureHeight;
        return this;
    }

    public int getVideoFrameRate() {
        return videoFrameRate;
    }

    /**
     * 设置视频帧率
     */
    public LVAVConfig setVideoFrameRate(int videoFrameRate) {
        this.videoFrameRate = videoFrameRate;
        return this;
    }

    public int getVideoTargetBitrate() {
        return videoTargetBitrate;
    }

    /**
     * 设置视频目标码率
     */
    public LVAVConfig setVideoTargetBitrate(int videoTargetBitrate) {
        this.videoTargetBitrate = videoTargetBitrate;
        return this;
    }

    public int getVideoMinBitrate() {
        return videoMinBitrate;
    }

    /**
     * 设置视频最小码率
     */
    public LVAVConfig setVideoMinBitrate(int videoMinBitrate) {
        this.videoMinBitrate = videoMinBitrate;
        return this;
    }

    public int getVideoDegradationPreference() {
        return videoDegradationPreference;
    }

    /**
     * Can configure {@link LVAVConfig.DegradationPreference}
     */
    public LVAVConfig setVideoDegradationPreference(@DegradationPreference int videoDegradationPreference) {
        // Any int is accepted here, not only the three DegradationPreference constants.
        this.videoDegradationPreference = videoDegradationPreference;
        return this;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o)
            return true;

        // Comparing getClass instead of using instanceof means a subclass instance never equals a
        // plain LVAVConfig, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass())
            return false;

        // The local variable has the same name as the class, and a variable takes precedence over
        // a type name. In the lines below, LVAVConfig.field therefore reads the cast argument.
        LVAVConfig LVAVConfig = (LVAVConfig) o;

        if (videoEncodeWidth != LVAVConfig.videoEncodeWidth)
            return false;
        if (videoEncodeHeight != LVAVConfig.videoEncodeHeight)
            return false;
        if (videoCaptureWidth != LVAVConfig.videoCaptureWidth)
            return false;
        if (videoCaptureHeight != LVAVConfig.videoCaptureHeight)
            return false;
        if (videoFrameRate != LVAVConfig.videoFrameRate)
            return false;
        if (videoTargetBitrate != LVAVConfig.videoTargetBitrate)
            return false;
        if (videoMinBitrate != LVAVConfig.videoMinBitrate)
            return false;
        return videoDegradationPreference == LVAVConfig.videoDegradationPreference;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal configs always produce the same
        // hash. Objects.hash boxes the eight ints into a new array on every call.
        return Objects.hash(videoEncodeWidth, videoEncodeHeight, videoCaptureWidth, videoCaptureHeight, videoFrameRate, videoTargetBitrate, videoMinBitrate, videoDegradationPreference);
    }

    @Override
    public String toString() {
        return "LVAVConfig{" +
                "videoEncodeWidth=" + videoEncodeWidth +
                ", videoEncodeHeight=" + videoEncodeHeight +
                ", videoCaptureWidth=" + videoCaptureWidth +
                ", videoCaptureHeight=" + videoCaptureHeight +
                ", videoFrameRate=" + videoFrameRate +
                ", videoTargetBitrate=" + videoTargetBitrate +
                ", videoMinBitrate=" + videoMinBitrate +
                ", videoDegradationPreference=" + videoDegradationPreference +
                '}';
    }

    /**
     * Builds a new instance through the no-arg constructor, which first fills in the 360P values,
     * and then overwrites all eight fields, so none of the preset values remain in the copy.
     * super.clone is never called, so the class does not need to implement Cloneable.
     */
    @Override
    public LVAVConfig clone() {
        LVAVConfig config = new LVAVConfig();
        config.videoEncodeWidth = videoEncodeWidth;
        config.videoEncodeHeight = videoEncodeHeight;
        config.videoCaptureWidth = videoCaptureWidth;
        config.videoCaptureHeight = videoCaptureHeight;
        config.videoFrameRate = videoFrameRate;
        config.videoTargetBitrate = videoTargetBitrate;
        config.videoMinBitrate = videoMinBitrate;
        config.videoDegradationPreference = videoDegradationPreference;
        return config;
    }
}
