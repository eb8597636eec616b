package melvafen.mason.com.base.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Stream to file copying. */
public class FileIOUtils {
    /** Writes the whole stream into the file (replacing it) and closes the stream. */
    public static boolean writeFileFromIS(File file, InputStream is) {
        if (is == null || !FileUtils.createOrExistsFile(file)) {
            return false;
        }
        try (InputStream in = is; OutputStream os = new FileOutputStream(file, false)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
