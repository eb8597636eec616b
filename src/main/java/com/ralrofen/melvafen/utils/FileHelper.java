package com.ralrofen.melvafen.utils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes bytes to a file.
 */
public class FileHelper {

    /** Writes the bytes to the path (making its folder); true when written. */
    public static boolean saveByteToFile(byte[] data, String path) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
