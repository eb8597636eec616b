package com.example.ap_camera.record;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGLContext;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Records the renderer's frames into an MP4 file (H.264, no sound): each frame texture handed to
 * fireFrame is drawn onto the encoder's input surface through a RecorderEGLEnv that shares the
 * renderer's context, and the encoded samples go to a MediaMuxer. fireFrame and stop are called on the
 * thread that draws the frames.
 */
public class NewMediaRecorder {
    private static final String MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    private static final int FRAME_RATE = 30;

    private final String path;
    private final EGLContext sharedContext;
    private final int width;
    private final int height;
    private final boolean mirror;
    private MediaCodec encoder;
    private Surface inputSurface;
    private MediaMuxer muxer;
    private RecorderEGLEnv eglEnv;
    private int track = -1;
    private boolean muxerStarted;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

    /** mirror flips the frames left to right. */
    public NewMediaRecorder(Context context, String path, EGLContext sharedContext, int width, int height, boolean mirror) {
        this.path = path;
        this.sharedContext = sharedContext;
        this.width = width;
        this.height = height;
        this.mirror = mirror;
    }

    public String getPath() {
        return path;
    }

    public void start() throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(MIME, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 4);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        encoder = MediaCodec.createEncoderByType(MIME);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        inputSurface = encoder.createInputSurface();
        encoder.start();
        muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    /** Encodes one frame: texture is a 2D texture of the shared context, timestamp in nanoseconds. */
    public void fireFrame(int texture, long timestamp) {
        if (encoder == null) {
            return;
        }
        if (eglEnv == null) {
            eglEnv = new RecorderEGLEnv(sharedContext, inputSurface, width, height, mirror);
        }
        eglEnv.draw(texture, timestamp);
        drain(false);
    }

    /** Ends the stream, writes the rest of it and closes the file. */
    public void stop() {
        if (encoder == null) {
            return;
        }
        encoder.signalEndOfInputStream();
        drain(true);
        encoder.stop();
        encoder.release();
        encoder = null;
        if (eglEnv != null) {
            eglEnv.release();
            eglEnv = null;
        }
        if (inputSurface != null) {
            inputSurface.release();
        }
        if (muxerStarted) {
            muxer.stop();
        }
        muxer.release();
    }

    private void drain(boolean endOfStream) {
        // At the end the encoder is waited for a little, so that the last frames still come out.
        int idleTries = endOfStream ? 10 : 0;
        while (true) {
            int index = encoder.dequeueOutputBuffer(info, endOfStream ? 10000 : 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (idleTries-- <= 0) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                track = muxer.addTrack(encoder.getOutputFormat());
                muxer.start();
                muxerStarted = true;
            } else if (index >= 0) {
                ByteBuffer data = encoder.getOutputBuffer(index);
                boolean config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                if (!config && info.size > 0 && muxerStarted && data != null) {
                    data.position(info.offset);
                    data.limit(info.offset + info.size);
                    muxer.writeSampleData(track, data, info);
                }
                encoder.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }
}
