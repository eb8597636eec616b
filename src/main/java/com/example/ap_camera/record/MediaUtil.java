package com.example.ap_camera.record;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Video file work of the camera plugin.
 */
public class MediaUtil {
    /**
     * The background music, an AAC (ADTS) stream among the plugin's assets; the one shipped is a
     * placeholder of ten silent seconds.
     */
    static final String BGM_ASSET = "bgm.aac";
    private static final int BUFFER_SIZE = 1024 * 1024;

    /**
     * Writes outFile: the video track of videoFile with the background music as its sound track,
     * repeated or cut to the video's length. A source without a video track, or music without an
     * audio track, throws IOException.
     */
    public static void startComposeTrack(Context context, String videoFile, String outFile) throws IOException {
        MediaExtractor video = new MediaExtractor();
        MediaExtractor audio = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            video.setDataSource(videoFile);
            audio.setDataSource(copyBgm(context).getPath());
            int videoTrack = selectTrack(video, "video/");
            int audioTrack = selectTrack(audio, "audio/");
            if (videoTrack < 0 || audioTrack < 0) {
                throw new IOException("no " + (videoTrack < 0 ? "video track in " + videoFile : "audio track in the music"));
            }
            muxer = new MediaMuxer(outFile, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int outVideo = muxer.addTrack(video.getTrackFormat(videoTrack));
            int outAudio = muxer.addTrack(audio.getTrackFormat(audioTrack));
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long videoEnd = 0;
            while (readSample(video, buffer, info, 0)) {
                muxer.writeSampleData(outVideo, buffer, info);
                videoEnd = Math.max(videoEnd, info.presentationTimeUs);
                video.advance();
            }
            // The music starts over whenever it ends before the video does.
            long offset = 0;
            long last = 0;
            boolean wrote = false;
            while (true) {
                if (!readSample(audio, buffer, info, offset)) {
                    if (!wrote) {
                        break;
                    }
                    offset = last + 1;
                    wrote = false;
                    audio.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                    continue;
                }
                if (info.presentationTimeUs > videoEnd) {
                    break;
                }
                muxer.writeSampleData(outAudio, buffer, info);
                last = info.presentationTimeUs;
                wrote = true;
                audio.advance();
            }
            muxer.stop();
        } finally {
            video.release();
            audio.release();
            if (muxer != null) {
                muxer.release();
            }
        }
    }

    private static boolean readSample(MediaExtractor extractor, ByteBuffer buffer, MediaCodec.BufferInfo info, long offsetUs) {
        buffer.clear();
        int size = extractor.readSampleData(buffer, 0);
        if (size < 0) {
            return false;
        }
        info.offset = 0;
        info.size = size;
        info.presentationTimeUs = extractor.getSampleTime() + offsetUs;
        info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
        return true;
    }

    private static int selectTrack(MediaExtractor extractor, String mimePrefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                extractor.selectTrack(i);
                return i;
            }
        }
        return -1;
    }

    /** The extractor reads files, so the music asset is copied into the cache once. */
    private static File copyBgm(Context context) throws IOException {
        File file = new File(context.getCacheDir(), BGM_ASSET);
        if (!file.exists()) {
            try (InputStream in = context.getAssets().open(BGM_ASSET); OutputStream out = new FileOutputStream(file)) {
                byte[] bytes = new byte[8192];
                int n;
                while ((n = in.read(bytes)) > 0) {
                    out.write(bytes, 0, n);
                }
            }
        }
        return file;
    }
}
