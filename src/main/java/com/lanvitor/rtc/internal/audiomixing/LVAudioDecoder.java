/*
 * Decodes an audio file or asset with MediaExtractor and MediaCodec on a dedicated thread, and
 * pushes the raw decoded output, together with the current volume, into a native mixing cache
 * through the JNI bridge. startAudioMixing opens the source, picks the first audio track, starts
 * the codec, initialises the native cache and launches the thread. The other public methods only
 * set flags or fields that the thread reads between frames. Each pass of the thread loop waits
 * while any pause bit is set; decodeFrame then feeds at most one compressed sample in and drains
 * at most one decoded buffer out, handling seeks, looping by rewind, and end of stream. The thread
 * ends on interrupt, either from stopAudioMixing or after the final loop reaches end of output,
 * and releaseInternal then stops the native mixing and frees the codec and extractor.
 */
package com.lanvitor.rtc.internal.audiomixing;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import com.lanvitor.rtc.internal.jnibridge.LVJNIBridge;

import java.nio.ByteBuffer;

public class LVAudioDecoder implements IAudioDecoder {
    private static final String TAG = "LVAudioDecoder";
    // 资源类型的前缀
    public static final String ASSETS_PREFIX = "/assets/";

    /**
     * Number of 1000 µs dequeue attempts allowed per stage in decodeFrame, so a stalled codec
     * holds up a frame for about 100 ms before that stage is skipped.
     */
    private static final int MAX_DECODER_RETRY_COUNT = 100;
    // 音乐调整音量的默认比例
    private static final int DEFAULT_MIXING_VOLUME = 50;
    private Context context;
    private LVJNIBridge jniBridge;
    private MediaExtractor audioExtractor;
    private MediaCodec audioDecoder;
    private MediaFormat audioFormat;
    /**
     * The arguments of the current start call; targetLoopTimes is decremented at each end of input
     * and decides between rewinding and finishing.
     */
    private String targetFilePath;
    private boolean targetReplace;
    private int targetLoopTimes;
    private int channels;
    private int sampleRate;
    /**
     * Track duration in milliseconds, from KEY_DURATION in microseconds divided by 1000; it is
     * also the upper bound for seeks.
     */
    private long totalLengthMs;
    /**
     * Sample time of the last queued input in milliseconds, written by the decode thread and read
     * by getAudioMixingCurrentPosition from the caller's thread.
     */
    private volatile long currentTimeMs;
    /**
     * Set once the last loop runs out of samples; after that decodeFrame stops feeding input but
     * keeps draining output.
     */
    private boolean eoInputStream = false;
    private boolean eoOutputStream = false;
    /**
     * A single retry counter shared by the input and output dequeue loops of decodeFrame.
     */
    private int currentRetryCount = 0;
    /**
     * Set when input ends with loops remaining; decodeFrame performs the rewind at the end of the
     * same call, after output has been drained once.
     */
    private boolean needRewind = false;
    /**
     * Set when the output side reports end of stream on the final loop; decodeFrame then
     * interrupts the decode thread.
     */
    private boolean needRelease = false;

    /**
     * Thread of the current session, cleared by releaseInternal as its last step; startAudioMixing
     * reads it to decide whether a thread is still running or still releasing.
     */
    private volatile Thread decodeThread;
    // 标记是否暂停
    private volatile int isPaused = 0;
    // 暂停通知
    private final Object resumeNotifier = new Object();

    /**
     * True while no session is active, and every public getter and setter returns -1 in that
     * state.
     */
    private volatile boolean isReleased = true;
    // 标记需要跳转的位置
    private volatile long targetTimeMs = -1;
    // 调整后的音量
    private int adjustVolume = DEFAULT_MIXING_VOLUME;

    // 保存解码后的数据，当长度发生变化时重新分配。
    private int decodedDataLength = 0;
    /**
     * Direct buffer handed to native code; it is reused for as long as the decoded chunk size
     * stays equal to decodedDataLength.
     */
    private ByteBuffer decodedBuffer = null;

    /**
     * context is only used for /assets/ paths, while jniBridge is dereferenced in every session to
     * set up the cache and receive decoded data.
     */
    public LVAudioDecoder(Context context, LVJNIBridge jniBridge) {
        this.context = context;
        this.jniBridge = jniBridge;
    }

    @Override
    public int startAudioMixing(String filePath, boolean replace, int loopTimes) {
        // A thread with isReleased false is a live session; a thread with isReleased true is still
        // finishing releaseInternal and is joined below.
        if (decodeThread != null && !isReleased) {
            Log.i(TAG, "Decode thread already started, stop this first.");
            return -1;
        }
        // Waits for a stopping decode thread to finish releasing before opening a new source.
        Thread previous = decodeThread;
        if (previous != null) {
            try {
                previous.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag that join cleared, so the caller can still see it.
                Thread.currentThread().interrupt();
                return -1;
            }
        }
        targetFilePath = filePath;
        targetReplace = replace;
        targetLoopTimes = loopTimes;

        try {
            boolean asserts = filePath.startsWith(ASSETS_PREFIX);
            audioExtractor = new MediaExtractor();
            if (asserts) {
                if (context == null) {
                    Log.i(TAG, "startAudioMixing, context is null, return.");
                    // Frees the extractor created above before this early return.
                    releaseSource();
                    return -1;
                }
                // For example "/assets/music/bg.mp3" becomes "music/bg.mp3", which is opened
                // relative to the app's assets.
                String assetsPath = filePath.substring(ASSETS_PREFIX.length());
                AssetFileDescriptor fileDescriptor = context.getAssets().openFd(assetsPath);
                try {
                    audioExtractor.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                } finally {
                    // The descriptor is closed whether setDataSource succeeds or throws.
                    fileDescriptor.close();
                }
            } else {
                audioExtractor.setDataSource(filePath);
            }

            int trackCount = audioExtractor.getTrackCount();
            // Set all tracks to unselected.
            for (int i = 0; i < trackCount; i++) {
                audioExtractor.unselectTrack(i);
            }

            // Need to select audio track first
            for (int i = 0; i < trackCount; i++) {
                // Only the first track whose MIME type contains "audio/" is selected and decoded,
                // and audioFormat keeps that track's format for the reads below.
                audioFormat = audioExtractor.getTrackFormat(i);
                String mimeType = audioFormat.getString(MediaFormat.KEY_MIME);
                if (mimeType.contains("audio/")) {
                    audioExtractor.selectTrack(i);
                    audioDecoder = MediaCodec.createDecoderByType(mimeType);
                    audioDecoder.configure(audioFormat, null, null, 0);
                    break;
                }
            }

            if (audioDecoder != null) {
                audioDecoder.start();
            }

            channels = audioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            sampleRate = audioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            // KEY_DURATION is in microseconds, so 183500000 becomes 183500 ms.
            totalLengthMs = audioFormat.getLong(MediaFormat.KEY_DURATION) / 1000;
            Log.i(TAG, "startAudioMixing, parse success, channels: " + channels
                + ", sampleRate: " + sampleRate + ", totalLengthMs: " + totalLengthMs);

            // The native cache is set up from the sample rate and channel count, and replace is
            // passed through unchanged.
            int ret = jniBridge.initAudioMixingCache(this, sampleRate, channels, replace);
            if (ret != 0) {
                releaseSource();
                return 1003;
            } else {
                startDecodeInThread();
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while opening, selecting or configuring frees the codec and extractor
            // built so far, then falls through to -1.
            releaseSource();
        }
        return -1;
    }

    @Override
    public int stopAudioMixing() {
        // Acts if a thread exists or a session is marked live. The actual release happens later on
        // the decode thread, so this returns 0 before any resources are freed.
        if (decodeThread != null || !isReleased) {
            // 设置状态标记为已释放，再中断线程，这样就不会重复触发释放流程。
            isReleased = true;
            Thread thread = decodeThread;
            if (thread != null) {
                // The interrupt ends the decode loop at its next check, or wakes it from a paused
                // wait.
                thread.interrupt();
            }
            return 0;
        }
        return -1;
    }

    @Override
    public int pauseAudioMixing() {
        Log.i(TAG, "pauseAudioMixing, released: " + isReleased);
        if (isReleased) {
            return -1;
        }
        // 低4位为内部暂停标记，高4位为外部暂停标记，两个标记互不干扰
        isPaused |= 0x000000F0;
        return 0;
    }

    @Override
    public int resumeAudioMixing() {
        Log.i(TAG, "resumeAudioMixing, released: " + isReleased);
        if (isReleased) {
            return -1;
        }
        // Clears only the external bits and then wakes the waiting thread; if internal bits are
        // still set, the thread goes back to waiting.
        isPaused &= 0x0000000F;
        synchronized (resumeNotifier) {
            resumeNotifier.notifyAll();
        }
        return 0;
    }

    @Override
    public int getAudioMixingVolume() {
        if (isReleased) {
            return -1;
        }
        return adjustVolume;
    }

    @Override
    public int adjustAudioMixingVolume(int volume) {
        Log.i(TAG, "adjustAudioMixingVolume: " + volume);
        if (isReleased) {
            return -1;
        }
        // The value is clamped to 0..100, so 150 becomes 100 and -5 becomes 0; cloneBuffer reads
        // it for each decoded chunk.
        adjustVolume = volume;
        // 限制音量在0到100之间
        if (adjustVolume < 0) {
            adjustVolume = 0;
        } else if (adjustVolume > 100) {
            adjustVolume = 100;
        }

        return 0;
    }

    @Override
    public long getAudioMixingTotalLength() {
        Log.i(TAG, "getAudioMixingTotalLength: ");
        if (isReleased) {
            return -1;
        }

        return totalLengthMs;
    }

    @Override
    public long getAudioMixingCurrentPosition() {
        Log.i(TAG, "getAudioMixingCurrentPosition: ");
        if (isReleased) {
            return -1;
        }

        return currentTimeMs;
    }

    @Override
    public int setAudioMixingPosition(int milliseconds) {
        Log.i(TAG, "setAudioMixingPosition: " + milliseconds);
        if (isReleased) {
            return -1;
        }
        // Only records the target, and decodeFrame seeks before its next read. A request of 200000
        // on a 183500 ms track is clamped to 183500.
        targetTimeMs = milliseconds;
        if (targetTimeMs < 0) {
            targetTimeMs = 0;
        }
        if (targetTimeMs > totalLengthMs) {
            targetTimeMs = totalLengthMs;
        }

        return 0;
    }

    /**
     * Used when a start fails: it releases without calling stop and leaves the other session
     * fields as they are.
     */
    private void releaseSource() {
        if (audioDecoder != null) {
            audioDecoder.release();
            audioDecoder = null;
        }
        if (audioExtractor != null) {
            audioExtractor.release();
            audioExtractor = null;
        }
    }

    private void pause() {
        isPaused |= 0x0000000F;
    }

    private void resume() {
        isPaused &= 0x000000F0;
        synchronized (resumeNotifier) {
            resumeNotifier.notifyAll();
        }
    }

    /**
     * Must be called once the codec and extractor are ready; isReleased is cleared before start so
     * the public calls accept requests as soon as the thread runs.
     */
    private synchronized void startDecodeInThread() {

        decodeThread = new Thread("AudioDecodeThread") {

            @Override
            public void run() {
                super.run();

                while (!isInterrupted()) {
                    synchronized (resumeNotifier) {
                        // Waits while any bit, internal or external, is set, and rechecks the
                        // condition after every notifyAll.
                        while ((isPaused & 0x000000FF) != 0) {
                            try {
                                resumeNotifier.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                // 如果被中断了重置标记，继续给往下执行。
                                isPaused = 0;
                                interrupt();
                            }
                        }
                    }

                    // Needed after waking from a pause, so that an interrupt received while
                    // waiting skips decoding.
                    if (isInterrupted()) {
                        break;
                    }

                    decodeFrame();
                }
                // Runs once the loop exits, so the release happens on the decode thread that used
                // the codec.
                releaseInternal();
            }
        };

        isReleased = false;
        decodeThread.start();
    }

    /**
     * Feeds at most one compressed sample to the codec and drains at most one decoded buffer, then
     * acts on the end-of-stream flags; it runs only on the decode thread.
     */
    private void decodeFrame() {
        // 输入流
        if (!eoInputStream) {
            // Each dequeue waits up to 1000 µs, and a negative index means no input buffer is free
            // yet.
            int index = audioDecoder.dequeueInputBuffer(1000);
            while (index < 0) {
                currentRetryCount++;
                if (currentRetryCount >= MAX_DECODER_RETRY_COUNT) {
                    Log.e(TAG, "dequeueInputBuffer failed after " + MAX_DECODER_RETRY_COUNT + " times retry.");
                    break;
                }
                index = audioDecoder.dequeueInputBuffer(1000);
                if (index >= 0) {
                    break;
                }
            }
            // If no buffer was obtained, the input step is skipped for this frame and tried again
            // on the next call.
            if (index >= 0) {
                ByteBuffer inputBuffer;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    inputBuffer = audioDecoder.getInputBuffer(index);
                } else {
                    inputBuffer = audioDecoder.getInputBuffers()[index];
                }
                // 调整了播放位置
                if (targetTimeMs != -1) {
                    // Milliseconds are converted to microseconds, and the seek lands on the
                    // nearest sync sample, so playback can resume slightly away from the request.
                    // Resetting the sentinel makes the seek run only once.
                    audioExtractor.seekTo(targetTimeMs * 1000, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                    targetTimeMs = -1;
                }

                // 读取文件数据
                int bufferLength = audioExtractor.readSampleData(inputBuffer, 0);

                // readSampleData returns a negative count when no sample is left; an empty buffer
                // is still queued so the dequeued input index goes back to the codec.
                if (bufferLength <= 0) {
                    // 读取完成
                    bufferLength = 0;
                    Log.i(TAG, "Touch the end of the input stream, current loop times: " + targetLoopTimes);
                    // Post-decrement: with loopTimes 2, the ends reached with counts 2 and 1
                    // rewind and the third end, with count 0, finishes, so the file plays three
                    // times. A negative count only reaches zero after wrapping around the int
                    // range.
                    if (targetLoopTimes-- == 0) {
                        // 释放资源
                        eoInputStream = true;
                    } else {
                        // 标记需要重新开始播放
                        needRewind = true;
                    }
                }

                currentTimeMs = audioExtractor.getSampleTime() / 1000;
                // Sample flags are only read when real data was read.
                int flags = bufferLength > 0 ? audioExtractor.getSampleFlags() : 0;

                // End of stream is signalled to the codec only on the final loop; a rewinding loop
                // queues its empty buffer without the flag.
                if (eoInputStream) {
                    flags |= MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                }
                audioDecoder.queueInputBuffer(index, 0, bufferLength, currentTimeMs, flags);

                // Moves the extractor to the next sample for the following call.
                audioExtractor.advance();
            }
        }

        // 输出流
        currentRetryCount = 0;
        if (!eoOutputStream) {
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            int index = audioDecoder.dequeueOutputBuffer(bufferInfo, 1000);
            while (index < 0) {
                currentRetryCount++;
                if (currentRetryCount >= MAX_DECODER_RETRY_COUNT) {
                    Log.i(TAG, "DequeueOutputBuffer failed after " + MAX_DECODER_RETRY_COUNT + " times retry.");
                    break;
                }
                index = audioDecoder.dequeueOutputBuffer(bufferInfo, 1000);
                if (index >= 0) {
                    break;
                }
            }

            if (index >= 0) {
                currentRetryCount = 0;
                int bufferSize = bufferInfo.size;
                // 处于输出流的最后
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                    Log.i(TAG, "Touch the end of the output stream");
                    needRelease = !needRewind;
                }

                // 获取缓冲区,复制数据到自定自的缓存区中
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ByteBuffer buffer = audioDecoder.getOutputBuffer(index);
                    if (buffer != null) {
                        cloneBuffer(buffer, buffer.limit());
                    }
                } else {
                    ByteBuffer legacyBuffer = audioDecoder.getOutputBuffers()[index];
                    legacyBuffer.limit(bufferInfo.offset + bufferSize);
                    legacyBuffer.position(bufferInfo.offset);
                    cloneBuffer(legacyBuffer, bufferSize);
                }

                // Returns the output buffer to the codec without rendering, once its bytes have
                // been copied.
                audioDecoder.releaseOutputBuffer(index, false);
            }
        }

        // The interrupt makes the run loop exit at its next check and call releaseInternal.
        if (needRelease) {
            Log.i(TAG, "decodeFrame, need to release DecoderSource");
            needRelease = false;
            decodeThread.interrupt();
        }

        // The rewind happens after this frame's output drain and flushes any decoded data still
        // held inside the codec.
        if (needRewind) {
            Log.i(TAG, "decodeFrame, need to rewind DecoderSource");
            needRewind = false;
            rewind();
        }
    }

    /**
     * Runs on the decode thread after the loop: it stops native mixing, stops and frees the codec
     * and extractor, and resets session state, clearing decodeThread last so that startAudioMixing
     * no longer sees a thread.
     */
    private void releaseInternal() {
        Log.i(TAG, "releaseInternal");
        isPaused = 0;
        jniBridge.stopAudioMixing();
        targetTimeMs = -1;
        currentTimeMs = 0;
        if (audioDecoder != null) {
            audioDecoder.stop();
            audioDecoder.release();
            audioDecoder = null;
        }

        if (audioExtractor != null) {
            audioExtractor.release();
            audioExtractor = null;
        }
        targetFilePath = null;
        targetLoopTimes = 0;
        channels = 0;
        sampleRate = 0;
        totalLengthMs = 0;
        eoOutputStream = false;
        eoInputStream = false;
        decodeThread = null;
        Log.i(TAG, "releaseInternal done.");
    }

    /**
     * Seeks to the start and flushes the codec so the next frame reads the file from the
     * beginning; errors are only logged, and the session keeps running.
     */
    private void rewind() {
        try {
            //rewind
            audioExtractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            audioDecoder.flush();
            eoInputStream = false;
            eoOutputStream = false;
            Log.i(TAG, "Source restarted by rewind.");
        } catch (Exception e) {
            Log.i(TAG, "Source rewind occur an error: " + e.getMessage());
        }
    }

    /**
     * Copies one decoded chunk into the reusable direct buffer and hands it to native code with
     * the current volume; chunks of zero length are dropped.
     */
    private void cloneBuffer(ByteBuffer outputBuffer, int length) {
        // 1.将每片原始数据添加到buffer中
        // 2.记录缓存区的数据大小
        if (length <= 0) {
            return;
        }

        try {
            // Reallocated only when the chunk size changes: a run of 4096-byte chunks shares one
            // buffer, and a 2048-byte chunk triggers a new one.
            if (decodedDataLength != length) {
                Log.i(TAG, "Create ByteBuffer with length: " + length);
                decodedDataLength = length;
                decodedBuffer = ByteBuffer.allocateDirect(length);
            }
            decodedBuffer.clear();
            // Copies the source's remaining bytes, from its position to its limit, and advances
            // the direct buffer's position by the same count.
            decodedBuffer.put(outputBuffer);
            jniBridge.cacheAudioMixingData(decodedBuffer, adjustVolume);
        } catch (Exception e) {
            Log.e(TAG, "Error when clone byte buffer: " + e.getMessage());
            e.printStackTrace();
        }
    }

}
