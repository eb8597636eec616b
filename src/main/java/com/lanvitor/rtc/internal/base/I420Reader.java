/*
 * Captures RGBA images drawn to an ImageReader surface, converts them to I420 and sends them to
 * frame listeners. The ImageReader callback runs on a HandlerThread. It copies the newest image's
 * single plane into mRGBABuffer under the write lock and then raises mRGBAUpdated. A separate feed
 * thread polls every 5 ms and copies that buffer under the read lock. It converts the copy into
 * one reused I420Frame through YuvHelper and hands the frame to notifyFrameListeners. Start
 * creates the reader and both threads; stop and setResolution tear them down, and setResolution
 * then starts again at the new size.
 */
package com.lanvitor.rtc.internal.base;

import android.annotation.TargetApi;
import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import com.lanvitor.rtc.internal.src.YuvHelper;
import com.lanvitor.rtc.internal.utils.LMEngineLogger;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantReadWriteLock;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class I420Reader extends BaseProcessor implements SurfaceProcessor, ImageReader.OnImageAvailableListener{

    private static final String TAG = "I420Reader";

    /**
     * The feed thread reads these while setResolution may write them on another thread; volatile
     * makes the new values visible to it.
     */
    private volatile int mWidth, mHeight;

    private ImageReader mReader;

    private Handler mHandler;

    private HandlerThread mImageSaveThread;

    private Thread mImageFeedThread;

    private ImageFeedRunnable mImageFeedRunnable;

    /**
     * The callback writes the mRGBA fields. The feed thread copies them into the mRGBACopy fields
     * while it holds the read lock, so it converts a consistent snapshot.
     */
    private int mRGBARowStride = 0, mRGBACopyRowStride = 0;
    private long mRGBATimestamp = 0, mRGBACopyTimestamp = 0;
    private long imageCount = 0;
    private long imageNullCount = 0;
    private long imageSkipCount = 0;
    private long imageCallbackCount = 0;
    private long imageExceptionCount = 0;
    private long imageReaderNonNullCount = 0;
    private ByteBuffer mRGBACopy = null;
    private ByteBuffer mRGBABuffer = null;
    private I420Frame mI420Frame = new I420Frame();
    /**
     * True from resetData until stopReader; callbacks do nothing while it is false.
     */
    private AtomicBoolean mReaderOK = new AtomicBoolean(false);
    /**
     * Starts at 1 and is incremented before the threads are named, so the first start names them
     * ImageSaver_2 and ImageFeed_2.
     */
    private AtomicInteger mStartCount = new AtomicInteger(1);
    private AtomicBoolean mRGBAUpdated = new AtomicBoolean(false);
    /**
     * Guards mRGBABuffer and isReaderClosed between the callback and the feed thread; stopReader
     * takes the write lock to close the reader.
     */
    private ReentrantReadWriteLock mRGBALock = new ReentrantReadWriteLock() ;
    private boolean isReaderClosed = false;
    public I420Reader(int w, int h)
    {
        // Uses 5 as the QoS id.
        super(5);
        mWidth = w;
        mHeight = h;
        log("I420Reader()   mWidth: " + mWidth + ", mHeight: " + mHeight + ", address:" + this);
    }

    @Override
    protected void onStart() {
        log("onStart  start.");

        mStartCount.incrementAndGet();

        // At most 3 RGBA_8888 images can be held at once; the callback closes each image it
        // acquires to free the slot.
        mReader = ImageReader.newInstance(mWidth, mHeight, PixelFormat.RGBA_8888, 3);

        mImageSaveThread = new HandlerThread("ImageSaver_" + mStartCount.get());
        mImageSaveThread.start();
        mHandler = new Handler(mImageSaveThread.getLooper());

        // Callbacks run on the ImageSaver thread, not on the caller's thread.
        mReader.setOnImageAvailableListener(this,mHandler);

        mImageFeedRunnable = new ImageFeedRunnable();
        mImageFeedThread = new Thread(mImageFeedRunnable, "ImageFeed_" + mStartCount.get());
        mImageFeedThread.start();

        // Until resetData sets mReaderOK, callbacks from the new reader are ignored. It also
        // clears isReaderClosed under the write lock, so no callback sees a stale closed flag.
        resetData();

        log("onStart  end.  mImageFeedRunnable: " + mImageFeedRunnable);
        // Runs last, so onProcessorReady fires only after the reader and both threads exist.
        super.onStart();
    }

    /**
     * Clears the per-start counters that the periodic logs report.
     */
    private void resetData() {
        imageCount = 0;
        imageSkipCount = 0;
        imageCallbackCount = 0;
        imageReaderNonNullCount = 0;
        imageExceptionCount = 0;
        imageNullCount = 0;
        mReaderOK.set(true);
        mRGBALock.writeLock().lock();
        isReaderClosed = false;
        mRGBALock.writeLock().unlock();
    }

    @Override
    protected void onStop() {
        log("onStop  start.");

        stopReader();

        log("onStop  end.");
        super.onStop();
    }

    private void stopReader() {
        log("stopReader start.");

        // Cleared first, so callbacks that arrive during teardown return without acquiring images.
        mReaderOK.set(false);
        if(mImageFeedRunnable != null){
            mImageFeedRunnable.stopRunning();
            mImageFeedRunnable = null;
        }
        if (mImageFeedThread != null) {
            try {
                // Waits at most 1 second for the feed loop, which checks its flag between 5 ms
                // sleeps.
                mImageFeedThread.join(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                log("stopReader  join exception: " + e.getMessage());
            }
            mImageFeedThread = null;
        }
        if (mReader != null) {
            try {
                // Taking the write lock waits for any feed copy in progress. isReaderClosed then
                // makes a later callback that wins tryLock skip its write.
                mRGBALock.writeLock().lock();
                mRGBAUpdated.set(false);
                mReader.close();
                isReaderClosed = true;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                log("stopReader  mReader close error!  exception: " + e.getMessage());
            } finally {
                mRGBALock.writeLock().unlock();
            }
            mReader = null;
        }

        if (mHandler != null) {
            // Drops pending callback messages before the thread quits; quitSafely still lets
            // messages that are already due finish.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mImageSaveThread != null) {
            mImageSaveThread.quitSafely();
            mImageSaveThread = null;
        }

        log("stopReader  end.");
    }

    @Override
    public Surface getSurface() {
        // Null before start, after stop, and during the gap inside setResolution.
        return mReader != null ? mReader.getSurface() : null;
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    @Override
    public void setResolution(int setWidth, int setHeight) {
        log("setResolution  setWidth: " + setWidth + ", setHeight: " + setHeight + ", mWidth: " + mWidth + ", mHeight: " + mHeight);
        // Runs even if the processor was never started. It calls onStart directly, so the start()
        // flags are not checked and onProcessorReady fires again.
        stopReader();
        mWidth = setWidth;
        mHeight = setHeight;
        onStart();
    }

    @Override
    public void onSurfaceUpdated(long timestamp) {
    }

    @Override
    public void onSurfaceFailed() {

    }

    private  void processOutput(ImageReader reader){
        // Logs a summary on the first callback and then every 5000 callbacks, counted before this
        // call's increment.
        if (imageCallbackCount % 5000 == 0) {
            log("processOutput  I420Reader imageCallback from "
                    + reader + ", imageCallbackCount=" + imageCallbackCount
                    + ", imageCount=" + imageCount
                    + ", imageSkipCount=" + imageSkipCount
                    + ", imageReaderNonNullCount=" + imageReaderNonNullCount
                    + ", imageNullCount=" + imageNullCount
                    + ", imageExceptionCount=" + imageExceptionCount
                    + ", mReaderOK=" + mReaderOK
                    + ", mReader=" + mReader
            );
        }
        imageCallbackCount++;

        if (reader != null) {
            if(mReaderOK.get()) {
                imageReaderNonNullCount++;
                Image image = null;
                try {
                    // acquireLatestImage returns the newest queued image and drops older ones, or
                    // returns null if none is ready.
                    image = reader.acquireLatestImage();
                    if (image == null) {
                        imageNullCount++;
                    }
                } catch (RuntimeException e) {
                    imageExceptionCount++;
                    if(imageExceptionCount % 5000 == 0) {
                        log("I420Reader acquireLatestImage exception: " + e.toString());
                    }
                    // After 5000 failures, every further failure reports an error whose code is
                    // the failure count.
                    if (imageExceptionCount > 5000 && mInfoListener != null) {
                        mInfoListener.onProcessorError((int)imageExceptionCount,"");
                    }
                    if (image != null) {
                        image.close();
                        image = null;
                    }
                }

                if (image != null) {
                    try {
                        long timestamp = image.getTimestamp();
                        // Images that are not newer than the last copied one are skipped.
                        if (timestamp > mRGBATimestamp) {
                            Image.Plane[] planes = image.getPlanes();
                            // RGBA_8888 has a single plane; any other plane layout is ignored.
                            if (planes != null && planes.length == 1 && planes[0]!=null) {
                                ByteBuffer buffer = planes[0].getBuffer();
                                if (buffer != null) {
                                    int size = buffer.limit();
                                    // Skip this image rather than block if the feed thread holds the buffer.
                                    if (mRGBALock.writeLock().tryLock()) {
                                        if (!isReaderClosed) {
                                            try {
                                                // The buffer only grows, so a smaller image reuses
                                                // the larger buffer.
                                                if (mRGBABuffer == null || mRGBABuffer.capacity() < size) {
                                                    mRGBABuffer = ByteBuffer.allocateDirect(size);
                                                }
                                                ((Buffer) mRGBABuffer).clear();
                                                ((Buffer) buffer).rewind();
                                                ((Buffer) mRGBABuffer.put(buffer)).rewind();

                                                mRGBATimestamp = timestamp;
                                                // The stride comes from the plane because rows may
                                                // be padded beyond width*4 bytes; the conversion
                                                // needs it.
                                                mRGBARowStride = planes[0].getRowStride();
                                                mRGBAUpdated.set(true);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                log("processOutput  mRGBABuffer put data error!  exception: " + e.getMessage());
                                            }
                                        }
                                        mRGBALock.writeLock().unlock();
                                    }else {
                                        imageSkipCount++;
                                    }
                                }
                            }
                        }


                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        log("processOutput  getTimestamp: " + e.getMessage()
                                + ", reader:" + reader
                                + ", mReader: " + mReader);
                    } finally {
                        if(image != null) {
                            image.close();
                        }
                    }
                    // Counts every acquired image, including ones whose copy was skipped or
                    // failed.
                    imageCount++;
                }
            }
        }
    }

    @Override
    public void onImageAvailable(ImageReader reader) {
        // Callbacks from a reader that setResolution or stopReader has replaced are only logged.
        if (mReaderOK.get() && mReader == reader) {
            processOutput(reader);
        } else {
            if (mReader != reader) {
                log("onImageAvailable  mReader != reader ,mReader: "
                        + mReader + ", reader: " + reader);
            }
        }
    }

    @Override
    protected void processFrame(Frame frame) {
    }

    private void log(String inLog){
        LMEngineLogger.log(TAG, inLog);
    }

    /**
     * A polling loop on the ImageFeed thread. It ends when stopRunning clears its flag, which it
     * checks on each pass and again before conversion and notification.
     */
    private class ImageFeedRunnable implements Runnable{

        private AtomicBoolean isRunning = new AtomicBoolean(true);

        void stopRunning(){
            isRunning.set(false);
        }
        @Override
        public void run() {
            long count = 0;
            log("ImageFeedRunnable  start.  isRunning: " + isRunning  + ", id: " + this);
            long feedingCount = 0;
            while (isRunning.get()) {
                // With a 5 ms sleep on each pass, this logs at most once every 25 seconds.
                if (count % 5000 == 0) {
                    log("ImageFeedRunnable  ,feeding loop=" + count
                            + ", count=" + feedingCount
                            + ", mRGBAUpdated："+mRGBAUpdated.get()
                            + ", id: " + this
                    );
                }
                count++;
                // The flag and the newer timestamp together keep the same image from being
                // converted twice.
                if (mRGBAUpdated.get()
                        && mRGBATimestamp > mRGBACopyTimestamp) {
                    feedingCount++;
                    // Holding the read lock makes the callback's tryLock fail, so the callback
                    // skips its image instead of waiting.
                    mRGBALock.readLock().lock();
                    int size = mRGBABuffer.limit();
                    if (mRGBACopy == null || mRGBACopy.capacity() < size) {
                        mRGBACopy = ByteBuffer.allocateDirect(size);
                    }
                    ((Buffer) mRGBACopy).clear();
                    ((Buffer) mRGBABuffer).rewind();
                    ((Buffer) mRGBACopy.put(mRGBABuffer)).rewind();
                    mRGBAUpdated.set(false);
                    mRGBACopyTimestamp = mRGBATimestamp;
                    mRGBACopyRowStride = mRGBARowStride;
                    mRGBALock.readLock().unlock();
                    // Exits before conversion if stopReader ran during the copy.
                    if(!isRunning.get()){
                        return;
                    }
                    // The same I420Frame is reused for every image and keeps its buffer unless the
                    // size changes, so its contents are overwritten by the next image.
                    mI420Frame.resize(mWidth, mHeight)
                            .rotationDegrees(0)
                            .timeStamp(mRGBACopyTimestamp);
                    // Converts using the copied row stride and the current size, writing into the
                    // frame's buffer, which is then rewound so listeners read from position zero.
                    YuvHelper.RGBAToI420(mI420Frame.data(), mRGBACopy, mRGBACopyRowStride, mWidth, mHeight);
                    ((Buffer) mI420Frame.data()).rewind();

                    try {
                        if(isRunning.get()) {
                            notifyFrameListeners(mI420Frame);
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        log("ImageFeedRunnable  , notifyFrameListeners error  size: " + mI420Frame.size()
                                + ", id: " + this);
                    }
                }

                try {
                    // An interrupted sleep is only printed; the loop continues until its flag is
                    // cleared.
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            log("ImageFeedRunnable  end. feedingCount: " + feedingCount + ", feedingLoop: " + count + ", id: " + this);
        }
    }
}
