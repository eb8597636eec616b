/*
 * Locates or creates app-specific storage directories and files, mainly for log output.
 * findLogPath resolves the log directory through getFileRootDir and deletes the oldest prefixed
 * files so that at most nine remain. It then creates a new file named from LVTimeUtils day and
 * time values through the path-based getFilePath and returns its path. The Context-based
 * getFilePath uses the external files directory and falls back to the cache directory.
 */
package com.lanvitor.rtc.internal.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * <p>
 * 存储工具类
 * <p>
 */
public class LVFileUtils {

    /**
     * Upper bound on kept log files, counting the one findLogPath is about to create.
     */
    private static final int MAX_LOG_COUNT = 10;

    public static final String PREFIX_LOG_FILE = "linkv";
    private static final String TAG = "LVFileUtils";

    /**
     * 获取文件存储根目录
     *
     * @param context Context
     * @param type    目录名
     */
    public static File getFileRootDir(Context context, String type) {
        if (context != null && !TextUtils.isEmpty(type)) {
            File file = context.getExternalFilesDir(type);
            // Falls back to a subdirectory of the cache directory. Null results when the Context
            // or type is missing, or when neither location gives an existing directory.
            if (file == null || !file.exists()) {
                file = new File(context.getCacheDir(), type);
            }
            if (file != null && file.exists()) {
                return file;
            }
        }
        return null;
    }

    // 自己指定存储目录，日志偏好这么使用
    public static File getFilePath(String rootDirPath, String rootDir) {
        File file = null;
        if (TextUtils.isEmpty(rootDirPath) || TextUtils.isEmpty(rootDir)) {
            return null;
        }
        file = new File(rootDirPath);
        if (!file.exists()) {
            file.mkdirs();
        }

        if (!file.exists()) {
            return null;
        }
        // rootDir names an empty file created inside rootDirPath. A failed creation is only
        // printed, and the existence check below then returns null.
        file = new File(rootDirPath, rootDir);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (file != null && file.exists()) {
            return file;
        }
        return null;
    }

    /**
     * 获取日志目录文件夹
     */
    public static File getLogFileDir(Context context) {
        return getFileRootDir(context, PREFIX_LOG_FILE);
    }

    /**
     * 获取日志文件路径
     */
    public static String findLogPath(Context context) {
        File dir = getLogFileDir(context);
        if (dir != null && dir.exists() && dir.isDirectory()) {
            // Only names starting with the log prefix are counted or deleted, so other files in
            // the directory are kept.
            File[] childs = dir.listFiles((dir1, name) -> name.startsWith(PREFIX_LOG_FILE));
            if (childs != null && childs.length >= MAX_LOG_COUNT) {
                //原本日志数量超过最大值，需要删除掉多余部分
                Arrays.sort(childs, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
                // Deletes the oldest length minus 9 files. With 12 logs, indices 0 to 2 go and 9
                // remain, so the new file brings the count back to 10.
                for (int i = 0; i < childs.length - MAX_LOG_COUNT + 1; i++) {
                    childs[i].delete();
                }
            }
            File file = getFilePath(dir.getPath(), PREFIX_LOG_FILE + "_" + LVTimeUtils.getDayTime() + "_" + LVTimeUtils.getTime() + ".txt");
            if (file != null && !file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (file != null && file.exists()) {
                return file.getPath();
            }
        }
        return null;
    }

    /**
     * 创建指定目录存储文件
     */
    public static File getFilePath(Context context, String type, String fileName) {
        File file = null;
        if (context == null || type == null || fileName == null) {
            return null;
        }

        File file1 = context.getExternalFilesDir(type);
        if (file1 == null) {
            // Without an external directory the file goes straight into the cache directory, not
            // into a subdirectory named by type.
            file = new File(context.getCacheDir(), fileName);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return file;
        }
        try {
            file = new File(file1, fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception ee) {
            // If creating the file externally throws, the same name is tried in the cache
            // directory, and null is returned only when that also fails.
            file = new File(context.getCacheDir(), fileName);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    ee.printStackTrace();
                    return null;
                }
            }
        }
        return file;
    }

}
