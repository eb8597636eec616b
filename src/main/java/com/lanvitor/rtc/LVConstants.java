package com.lanvitor.rtc;

/**
 * Constants of the RTC engine.
 *
 */
public class LVConstants {
    /**
     * Video frame type.
     */
    public static final class VideoFrameType {
        public static final int VF_I420 = 0;  /**< Yuv420 Planar frame */
        public static final int VF_NV21 = 1;  /**< Yuv420 semiPlanar frame, V before U */
        public static final int VF_NV12 = 2;  /**< Yuv420 semiPlanar frame, U before V */
        public static final int VF_RGBA = 3;  /**< Rgb888 Rgba frame */

        /**
         * Judge if the params frameType is valid or not.
         */
        public static boolean isRightFrameType(int frameType) {
            // Relies on the four codes running contiguously from 0 to 3; a new type outside that
            // range needs this bound moved.
            if (frameType < VF_I420 || frameType > VF_RGBA)
                return false;
            return true;
        }
    }
    
    /**
     * Log level define.
     */
    public static final class LogLevel
    {
        public static final int LS_VERBOSE = 0;   /**< Verbose level */
        public static final int LS_INFO = 1;      /**< Infomation level */
        public static final int LS_WARNING = 2;   /**< Warning level */
        public static final int LS_ERROR = 3;     /**< Error level */
        public static final int LS_NONE = 4;      /**< None, stop output*/

        /**
         * Judge if the params logLevel is valid or not.
         */
        public static boolean isRightLevel(int logLevel) {
            // LS_NONE counts as valid, so 0 through 4 inclusive pass; the check assumes levels
            // stay contiguous.
            if (logLevel < LS_VERBOSE || logLevel > LS_NONE)
                return false;
            return true;
        }
    }
    
    /**
     * Enum of camera position.
     */
    public static enum CMRTCCameraPosition {
        
        BACK(0x000),    // 后置摄像头
        FRONT(0x0001),  // 前置摄像头
        EXTERNAL(0x0002);  //外置摄像头

        private int value;

        private CMRTCCameraPosition(int value) {
            this.value = value;
        }
        
        /**
         * Returns the explicit code 0, 1 or 2, which does not depend on ordinal().
         */
        public int value() {
            return this.value;
        }
    }


    public static enum CMVideoRotation {
        ROTATION_0(0),
        ROTATION_90(90),
        ROTATION_180(180),
        ROTATION_270(270);
        private int rotation;

        CMVideoRotation(int rotation) {
            this.rotation = rotation;
        }

        /**
         * Returns degrees, for example 270 for ROTATION_270, rather than the ordinal 3.
         */
        public int rotation() {
            return this.rotation;
        }
    }
    
    /**
     * 录屏、录音模式定义
     */
    public static enum AudioRecordType {
        /**<　不录制任何音频 */
        NONE(0),    
        /**< 录制通话方音频 */
        PLAYBACK(1),
        /**< 录制本地麦克风音频 */
        MICPHONE(2),
        /**< 混合麦克风与通话方音频*/
        MIX(1 << 2);
        
        private int code;
        private AudioRecordType(int code){
            this.code = code;
        }
        
        public int getCode() {
            return code;
        }

        /**
         * Matches a code exactly, so any other value, such as 3 (PLAYBACK and MICPHONE bits
         * together), returns null and callers must check for it. MIX is 4, not 3.
         */
        public static AudioRecordType from(int code) {
            if (code == NONE.code) {
                return NONE;
            } else if (code == PLAYBACK.code) {
                return PLAYBACK;
            } else if (code == MICPHONE.code) {
                return MICPHONE;
            } else if (code == MIX.code) {
                return MIX;
            } 
            return null;
        }
        
    }
}
