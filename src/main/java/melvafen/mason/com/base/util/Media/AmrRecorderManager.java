/*
 * Records microphone audio into the file given by setFilePath, which must be set before
 * startRecordCreateFile. Start replaces any existing file, creates missing folders, prepares and
 * starts a MediaRecorder, then posts a one-second tick on a main-thread handler. Each tick reports
 * the elapsed milliseconds and stops the recording once maxTimeMs is reached. stopRecord removes
 * the pending tick, stops and releases the recorder and clears the recording flag, so it works
 * whether or not a recording is running.
 */
package melvafen.mason.com.base.util.Media;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

/** Records AMR-NB voice from the microphone into a file. */
public class AmrRecorderManager implements RecordManagerI {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaRecorder mRecorder;
    private String mFilePath;
    private boolean mRecording;
    private int mSecond;
    private int mMaxTimeMs;
    private OnTimeSecondChanage mListener;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // A tick that runs after recording has ended does nothing.
            if (!mRecording) {
                return;
            }
            mSecond++;
            if (mListener != null) {
                // Each second the listener gets the time recorded so far in milliseconds, as the
                // egg sender reads it (and caps it at 10000).
                mListener.onSecondChnage(mSecond * 1000);
            }
            // Stops on the tick that reaches the limit, e.g. maxTimeMs 10000 stops after the tenth
            // tick; a limit that is not a whole number of seconds rounds up, e.g. 10500 stops on
            // the eleventh.
            if (mSecond * 1000 >= mMaxTimeMs) {
                stopRecord();
            } else {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    @Override
    public void startRecordCreateFile(int maxTimeMs) throws IOException {
        // Starting again while recording first ends the earlier recording, so its recorder is
        // released before a new one writes the same file.
        if (mRecording) {
            stopRecord();
        }
        File file = new File(mFilePath);
        if (file.exists() && !file.delete()) {
            throw new IOException("can't replace " + mFilePath);
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("can't create " + parent);
        }
        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(mFilePath);
            recorder.setMaxDuration(maxTimeMs);
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            // On failure the half-set-up recorder is released and the state fields stay unchanged;
            // runtime errors are rethrown wrapped in an IOException.
            recorder.release();
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
        mRecorder = recorder;
        mMaxTimeMs = maxTimeMs;
        mSecond = 0;
        mRecording = true;
        mHandler.postDelayed(mTick, 1000);
    }

    @Override
    public void stopRecord() {
        mHandler.removeCallbacks(mTick);
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException ignored) {
                // stop right after start has no data; the file stays empty
            }
            mRecorder.release();
            mRecorder = null;
        }
        mRecording = false;
    }

    @Override
    public boolean isRecordIng() {
        return mRecording;
    }

    @Override
    public void setOnTimeSecondChanage(OnTimeSecondChanage listener) {
        mListener = listener;
    }
}
