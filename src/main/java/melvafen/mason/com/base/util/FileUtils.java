package melvafen.mason.com.base.util;

import java.io.File;
import java.io.IOException;

/** File helpers. */
public class FileUtils {
    /** Makes sure the file exists (creating its folders); false when that fails or it is a folder. */
    public static boolean createOrExistsFile(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return file.isFile();
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }
}
