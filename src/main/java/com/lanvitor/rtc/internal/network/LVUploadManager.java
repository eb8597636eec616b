/*
 * Uploads files on background threads through a shared singleton. startUploadLog gathers the log
 * directory's files whose names start with linkv_, zips them into a tmp subdirectory, posts the
 * zip to the log upload endpoint, then deletes the tmp directory. startUploadFile posts one
 * existing file to a URL the caller gives. Both return true as soon as the thread starts, so the
 * return value reports only that the upload began; the upload result is only logged. The
 * isUploading flag allows one startUploadFile upload at a time, and startUploadLog does not
 * consult it.
 */
package com.lanvitor.rtc.internal.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanvitor.rtc.internal.src.Logging;
import com.lanvitor.rtc.internal.utils.LVFileUtils;
import com.lanvitor.rtc.internal.utils.LVTimeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LVUploadManager {

    private static final String TAG = "LVUploadManager";

    /**
     * Captured once when this class is initialised, so it reflects the test flag at that moment
     * only.
     */
    public static final String URL_FILE_UPLOAD = LVNetHelper.getUploadLogUrl();
    private static final String DIR_LOG_TEMP = "tmp";
    /**
     * Declared volatile so that the reset made on the upload thread is seen by the next caller on
     * any thread.
     */
    private volatile boolean isUploading = false;

    private static LVUploadManager instance = new LVUploadManager();

    private LVUploadManager() {

    }

    public static LVUploadManager getInstance() {

        return instance;
    }

    /**
     * 上传log文件
     *
     * @param context
     */
    public boolean startUploadLog(Context context, Map<String, String> paramsMap) {

        Logging.d(TAG, "startUploadLog: method called.");

        // These checks run on the caller's thread, so a missing directory or no matching files
        // returns false without starting a thread.
        File logFileDir = LVFileUtils.getLogFileDir(context);

        if (logFileDir == null || !logFileDir.exists()) {
            Logging.e(TAG, "startUploadLog: log dir does not exist.");

            return false;
        }

        // Only names with this prefix are taken, which also keeps the tmp subdirectory out of the
        // list.
        FilenameFilter fileNameFilter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.startsWith("linkv_");
            }
        };

        File[] logFiles = getLogFiles(logFileDir.getPath(), fileNameFilter);

        if (logFiles == null || logFiles.length == 0) {
            Logging.e(TAG, "startUploadLog: log file does not exist.");

            return false;
        }

        new Thread(() -> {

            try {
                String day = LVTimeUtils.getDayTime();
                String time = LVTimeUtils.getTime();
                //压缩包文件名
                String zipFileName = "linkv_" + day + "_" + time +".zip";
                //创建用于创建zip包的零时目录
                File logTmpDir = new File(addSlash(logFileDir.getPath()) + DIR_LOG_TEMP);
                // If the tmp directory cannot be created, the thread ends with only a log line,
                // although the caller has already been told true.
                if (!logTmpDir.exists()) {
                    boolean result = logTmpDir.mkdirs();
                    if (!result) {
                        Logging.e(TAG, "startUploadLog: create dir failed, dir: " + logTmpDir.getAbsolutePath());

                        return;
                    }
                }

                File zipFile = new File(addSlash(logTmpDir.getAbsolutePath()) + zipFileName);
                if (!zipFile.exists()) {
                    zipFile.createNewFile();
                }
                // Try-with-resources closes the zip stream and each input file even if copying
                // fails midway; the 1 MiB buffer is reused across files.
                try (ZipOutputStream outputStream = new ZipOutputStream(new FileOutputStream(zipFile))) {
                    byte[] buffer = new byte[1024 * 1024];
                    int readLength;
                    for (File file : logFiles) {
                        // Entries use bare file names, so the zip has no folders inside.
                        ZipEntry ze = new ZipEntry(file.getName());
                        try (FileInputStream in = new FileInputStream(file)) {
                            outputStream.putNextEntry(ze);
                            while ((readLength = in.read(buffer)) != -1) {
                                outputStream.write(buffer, 0, readLength);
                            }
                        }
                        outputStream.closeEntry();
                    }

                    outputStream.finish();
                }
                Logging.d(TAG, "startUploadLog: create zip file success, path: " + zipFile.getAbsolutePath());
                // Passes an empty proxy-ip argument; the result is logged but does not change the
                // clean-up below.
                boolean result = LVFileUploader.upload(URL_FILE_UPLOAD,"", zipFile, paramsMap);
                Logging.d(TAG, "startUploadLog: upload zip file result: " + result);

                //删除工作目录中的文件
                File[] tmpFiles = logTmpDir.listFiles();
                // Deletes every file in tmp, including the zip, whether or not the upload
                // succeeded, and then deletes the directory itself.
                for (File file : tmpFiles) {
                    file.delete();
                }
                logTmpDir.delete();
            } catch (Exception e) {
                Logging.e(TAG, "startUploadLog: ", e);
            }
        }).start();

        return true;
    }


    public boolean startUploadFile(String filePath, String url, String ip, Map<String, String> paramsMap) {
        // An empty path, or a path that is not an existing regular file, returns false without
        // starting anything.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        // check file if exists
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            return startUploadFile(file, url, ip, paramsMap);
        }

        return false;
    }


    private boolean startUploadFile(File file, String url, String ip, Map<String, String> paramsMap) {
        // Refuses while another file upload is running, or when the URL is empty.
        if (isUploading || TextUtils.isEmpty(url) || file == null || !file.exists()) {
            return false;
        }
        // Set before the thread starts and cleared by that thread after the upload returns, so the
        // flag covers the whole upload.
        isUploading = true;
        new Thread() {
            @Override
            public void run() {
                super.run();
                Log.i(TAG, "startUploadFile, filePath: " + file.getPath() + ", destUrl:" + url + ", proxyIp:"+ ip + ", params: " + paramsMap.toString());
                boolean result = LVFileUploader.upload(url, ip, file, paramsMap);
                Log.i(TAG, "startUploadFile result:" + result);
                isUploading = false;
            }
        }.start();
        return true;
    }




    public static File[] getLogFiles(String filePath, FilenameFilter filter) {
        File dir = new File(filePath);
        if (dir.exists()) {

            String[] files = dir.list(filter);
            if (files != null && files.length != 0) {
                // Sorts in reverse string order, so for example linkv_2 comes before linkv_1.
                Arrays.sort(files, new Comparator<String>() {
                    @Override
                    public int compare(String a, String b) {
                        //按时间降序排列
                        return b.compareTo(a);
                    }
                });

                File[] logFiles = new File[files.length];

                for (int i = 0; i < files.length; i++) {
                    logFiles[i] = new File(addSlash(filePath) + files[i]);
                }

                return logFiles;
            }
        }
        // Returns null, not an empty array, when the directory is missing or nothing matches, so
        // callers check for both.
        return null;
    }

    /**
     * For example, on a system whose separator is a slash, "logs" becomes "logs/", "logs/" stays
     * unchanged, and null or empty yields the separator alone.
     */
    public static String addSlash(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return File.separator;
        }

        return dir.charAt(dir.length() - 1) != File.separatorChar
                ? dir + File.separatorChar : dir;
    }
}
