package melvafen.mason.com.base.util.Media;

import java.io.IOException;

/** A voice recorder that writes to a file and reports, each second, the time recorded so far (ms). */
public interface RecordManagerI {
    void setFilePath(String filePath);

    /** Starts recording into the file (created anew); recording stops by itself after maxTimeMs. */
    void startRecordCreateFile(int maxTimeMs) throws IOException;

    void stopRecord();

    boolean isRecordIng();

    void setOnTimeSecondChanage(OnTimeSecondChanage listener);

    interface OnTimeSecondChanage {
        void onSecondChnage(int second);
    }
}
