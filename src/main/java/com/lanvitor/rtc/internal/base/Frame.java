/*
 * A base media frame that holds a timestamp, a byte size used for QoS counts, and a stream type.
 * It also defines the frame-dropping strategy and the listener plumbing that processors use to
 * pass frames on.
 */
package com.lanvitor.rtc.internal.base;

public class Frame {

    public enum StreamType {
        UNKNOWN,
        AUDIO,
        VIDEO,
    }

    public interface Dropping {

        /**
         * Never drops, so every frame is kept and counted as KEEP.
         */
        Dropping Default = new Dropping() {
            @Override
            public boolean shouldDropFrame(Frame frame, boolean before) {
                return false;
            }
        };

        /**
         * before is true for the input check in onNewFrame and false for the output check in
         * notifyFrameListeners.
         */
        boolean shouldDropFrame(Frame frame, boolean before);

    }

    public interface Listener {

        void onNewFrame(Frame frame);

    }

    public static class ListenerManager extends com.lanvitor.rtc.internal.base.ListenerManager<Listener> {

        public void notifyListeners(Frame frame) {
            if (frame != null) {
                super.notifyListeners(frame);
            }
        }

        @Override
        protected void notifyListener(Listener listener, Object info) {
            if (listener != null) {
                listener.onNewFrame((Frame) info);
            }
        }

    }

    /**
     * Shared instances with timestamp 0: EOS has the UNKNOWN type and SURFACE has the VIDEO type.
     */
    public static final Frame EOS = new Frame();
    public static final Frame SURFACE = new Frame(0, StreamType.VIDEO);

    protected long mTimeStamp;
    protected int mDataSize;
    protected StreamType mType;

    /**
     * data is not stored. The size stays 0 until size(int) is called, and subclasses may override
     * size().
     */
    public Frame(byte[] data, long timestamp, StreamType type) {
        timeStamp(timestamp);
        streamType(type);
    }

    public Frame(long timestamp, StreamType type) {
        this(null, timestamp, type);
    }

    public Frame() {
        this(0, StreamType.UNKNOWN);
    }

    public int size() {
        return mDataSize;
    }

    public void size(int size) {
        mDataSize = size;
    }

    public long timeStamp() {
        return mTimeStamp;
    }

    public void timeStamp(long ts) {
        mTimeStamp = ts;
    }

    public StreamType streamType() {
        return mType;
    }

    public void streamType(StreamType type) {
        mType = type;
    }

    public boolean isVideo() {
        return mType == StreamType.VIDEO;
    }

    public boolean isAudio() {
        return mType == StreamType.AUDIO;
    }

    public static long currentTimeStampNanos() {
        return System.nanoTime();
    }

}
