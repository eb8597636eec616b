/*
 * Uploads a local file in two stages: a POST asks the server for an upload token, describing the
 * file by user, app, service, type, suffix, size and MD5, and the token's success callback then
 * streams the file by an HTTP PUT to the URL held in the token data. uploadFileToAS3 builds one
 * IMUploaderContext that every stage reads and writes; it carries the file path, size, MD5,
 * progress count, last transmit error, timestamps and the listener that gets the final success or
 * failure. Each layer returns negative codes, shifted by a fixed offset as they pass upward, so a
 * caller can tell which stage failed. Images can be re-encoded into a temp folder first, and those
 * folders can be emptied.
 */
package com.im.imlogic.uploader;

import android.text.TextUtils;

import com.im.imhttp.IMHttpClient;
import com.im.imhttp.IMHttpConfig;
import com.im.imhttp.IMHttpConnection;
import com.im.imhttp.IMHttpHelper;
import com.im.imhttp.IMHttpRequest;
import com.im.imhttp.IMHttpResponse;
import com.im.imlogic.IMBaseHelper;
import com.im.imlogic.IMBitmapHelper;
import com.im.imlogic.IMConfig;
import com.im.imlogic.IMJsonHelper;
import com.im.imlogic.LVIMSDK;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

public class IMUploaderHelper
{
    /**
     * Service indices; each one indexes IM_UPLOAD_SERVICE_TYPES, and IM_UPLOAD_SERVICE_MAX is the
     * exclusive upper bound checked in uploadFileToAS3.
     */
    public static final int IM_UPLOAD_SERVICE_LOG       = 0 ;
    public static final int IM_UPLOAD_SERVICE_CHATROOM  = 1 ;
    public static final int IM_UPLOAD_SERVICE_PRIVATE   = 2 ;
    public static final int IM_UPLOAD_SERVICE_GROUP     = 3 ;
    public static final int IM_UPLOAD_SERVICE_CRASHES   = 4 ;
    public static final int IM_UPLOAD_SERVICE_MAX       = 5 ;

    /**
     * Order must match the indices above, e.g. IM_UPLOAD_SERVICE_GROUP (3) selects "group", which
     * is sent as fService.
     */
    public static final String [] IM_UPLOAD_SERVICE_TYPES = {"log", "chatroom", "private", "group", "crashes"} ;

    /**
     * File type indices, validated against IM_UPLOAD_FILE_MAX the same way as the service indices.
     */
    public static final int IM_UPLOAD_FILE_LOG      = 0 ;
    public static final int IM_UPLOAD_FILE_PICTURE  = 1 ;
    public static final int IM_UPLOAD_FILE_AUDIO    = 2 ;
    public static final int IM_UPLOAD_FILE_VIDEO    = 3 ;
    public static final int IM_UPLOAD_FILE_JNIDUMP  = 4 ;
    public static final int IM_UPLOAD_FILE_MAX      = 5 ;

    /**
     * Entries are sent as fType and also passed to getFileBasePath as folder keys by
     * removeAllUploaderTempFiles and zoomAndClipImageFile.
     */
    public static final String [] IM_UPLOAD_FILE_TYPES = {"log", "picture", "audio", "video", "jnidump"} ;

    public static final int IM_UPLOAD_IMAGE_WIDTH_LIMIT    = 1024 ;
    public static final int IM_UPLOAD_IMAGE_HEIGHT_LIMIT   = 1024 ;
    public static final int IM_UPLOAD_IMAGE_QUALITY_LIMIT  = 70 ;

    /**
     * Millisecond timeouts passed to IMHttpConnection.initialize for the PUT: 15 s to connect and
     * 120 s to read.
     */
    public static final int IM_AMAZON_S3_CONNECT_TIMEOUT   = 15000 ;
    public static final int IM_AMAZON_S3_READ_TIMEOUT      = 120000 ;

    /**
     * Returns null when the context is invalid, the path is not an existing regular file, the file
     * is empty or no MD5 can be computed. It also writes mFileSize and may fill mLocalFileMD5, and
     * transmitFileToS3 later checks the file length against that recorded size.
     */
    public static Map<String, String> makeQueryUploadTokenParams(IMUploaderContext context)
    {
        if (null == context || context.invalid())
            return null ;

        File file = new File(context.mLocalFileName) ;
        if (false == file.exists() || false == file.isFile())
            return null ;

        context.mFileSize = file.length() ;
        if (0 >= context.mFileSize)
            return null ;

        // Upload fields are added on top of the shared common parameters, so any common key with
        // the same name is overwritten below.
        Map<String, String> params = IMBaseHelper.getInstance().getHttpCommonParams() ;
        if (null == params)
            params = new HashMap<String, String>() ;

        // MD5 is computed only if the caller has not already set it; uploadFileToAS3 sets it
        // beforehand, so this branch is normally skipped there.
        if (null == context.mLocalFileMD5 || context.mLocalFileMD5.isEmpty())
        {
            context.mLocalFileMD5 = IMHttpHelper.getFileMD5(context.mLocalFileName) ;
            if (null == context.mLocalFileMD5 || context.mLocalFileMD5.isEmpty())
                return null ;
        }

        // The "" + prefix turns each value into text; a null field is sent as the string "null".
        params.put("userId",    "" + context.mUserID) ;
        params.put("appId",     "" + context.mAppID) ;
        params.put("appKey",    "" + context.mAppKey) ;
        params.put("fService",  "" + context.mServiceName) ;
        params.put("fType",     "" + context.mFileType) ;
        params.put("fSuffix",   "" + context.mFileSuffix) ;
        params.put("fSize",     "" + context.mFileSize) ;
        params.put("fMd5",      "" + context.mLocalFileMD5) ;

        return params ;
    }

    // 获取上传令牌
    public static int queryUploadToken(IMHttpConfig config, final IMUploaderContext context, final IMUploadTokenListener listener)
    {
        // Synchronous codes are -1 for a bad context, -3 for no client and -4 when params cannot
        // be built; otherwise 0, or the post result shifted by -1000 (a post result of -1 gives
        // -1001). The outcome of the request itself reaches the caller only through the listener.
        if (null == context || context.invalid())
            return -1 ;

        IMHttpClient instance = IMHttpClient.getInstance() ;
        if (null == instance)
            return -3 ;

        Map<String, String> params = makeQueryUploadTokenParams(context) ;
        if (null == params)
            return -4 ;

        IMHttpRequest request = new IMHttpRequest(config) ;
        request.initialize(IMHttpRequest.IM_HTTP_METHOD_POST, IMBaseHelper.getInstance().getQueryUploadTokenS3URL()) ;
        request.putParams(params) ;

        // Listener failure codes: -1000 or -1001 for a failed request with or without a response,
        // and -2000, -2001 or -2002 for a missing response, an empty body or a body that does not
        // parse.
        int res = instance.post(request, null, new IMHttpClient.CMHttpEventListener() {
            @Override
            public void onCMHttpEventFailed(IMHttpRequest aRequest, IMHttpResponse aResponse) {
                if (null == listener)
                    return ;

                if (null != aResponse)
                    listener.onIMUploadTokenFailed(-1000, "QUERY-UPLOAD-TOKEN-FAILED", aResponse.mResponseCode, aResponse.mResponseMessage) ;
                else
                    listener.onIMUploadTokenFailed(-1001, "QUERY-UPLOAD-TOKEN-FAILED", 0, null) ;
            }

            @Override
            public void onCMHttpEventSuccessed(IMHttpRequest aRequest, IMHttpResponse aResponse) {
                if (null == listener)
                    return ;

                if (null == aResponse) {
                    listener.onIMUploadTokenFailed(-2000, "QUERY-UPLOAD-TOKEN-FAILED", 0, null) ;
                    return ;
                }

                String data = aResponse.getStringContent() ;
                if (null == data || data.isEmpty()) {
                    listener.onIMUploadTokenFailed(-2001, "QUERY-UPLOAD-TOKEN-FAILED", aResponse.mResponseCode, aResponse.mResponseMessage) ;
                    return ;
                }

                // Only parsing is checked here; whether the token model is usable is checked by
                // the listener in uploadFileToAS3 through invalid().
                IMUploadTokenModel model = (IMUploadTokenModel)IMJsonHelper.modelFromJson(data, IMUploadTokenModel.class) ;
                if (null == model) {
                    listener.onIMUploadTokenFailed(-2002, "QUERY-UPLOAD-TOKEN-FAILED", aResponse.mResponseCode, aResponse.mResponseMessage) ;
                    return ;
                }

                listener.onIMUploadTokenQuerySuccessed(model) ;
            }
        }) ;

        return (0 == res) ? 0 : (res - 1000) ;
    }

    /**
     * Empties the picture, audio and video base folders; the log and jnidump folders are left
     * alone.
     */
    public static void removeAllUploaderTempFiles()
    {
        String folder = null ;

        folder = IMBaseHelper.getInstance().getFileBasePath(IM_UPLOAD_FILE_TYPES[IM_UPLOAD_FILE_PICTURE]) ;
        if (false == TextUtils.isEmpty(folder))
            IMBaseHelper.removeDirectory(folder, false) ;

        folder = IMBaseHelper.getInstance().getFileBasePath(IM_UPLOAD_FILE_TYPES[IM_UPLOAD_FILE_AUDIO]) ;
        if (false == TextUtils.isEmpty(folder))
            IMBaseHelper.removeDirectory(folder, false) ;

        folder = IMBaseHelper.getInstance().getFileBasePath(IM_UPLOAD_FILE_TYPES[IM_UPLOAD_FILE_VIDEO]) ;
        if (false == TextUtils.isEmpty(folder))
            IMBaseHelper.removeDirectory(folder, false) ;
    }

    /**
     * Returns 0 without writing when mFileSize is zero or less, -4 if the file is gone, -5 if its
     * length differs from mFileSize, -10 or -20 if a stream cannot be opened and -30 if the copy
     * fails. After both streams open, both are closed before returning.
     */
    public static int transmitFileToS3(URLConnection urlConn, IMUploaderContext context)
    {
        if (null == urlConn)
            return -1 ;

        if (null == context || context.invalid())
            return -2 ;

        if (0 >= context.mFileSize)
            return 0 ;

        File file = new File(context.mLocalFileName) ;
        if (false == file.exists() || false == file.isFile())
            return -4 ;

        // The size sent with the token request came from this file earlier, so a file changed
        // since then would upload a different byte count than the one declared.
        if (context.mFileSize != file.length())
            return -5 ;

        InputStream inStream = null ;
        try {
            inStream = new FileInputStream(file) ;
        } catch (FileNotFoundException e) {
            context.mTransmitError = e.toString() ;
            e.printStackTrace() ;
        } catch (Exception e) {
            context.mTransmitError = e.toString() ;
            e.printStackTrace();
        } catch (Throwable e) {
            context.mTransmitError = e.toString() ;
            e.printStackTrace() ;
        }

        // The catch blocks above only record text in mTransmitError; a null stream is the signal
        // that opening failed.
        if (null == inStream)
            return -10 ;

        OutputStream outStream = null ;
        try {
            // Important: Do not call the setRequestProperty(String, String) method once the output stream has been opened.
            outStream = urlConn.getOutputStream() ;
        } catch (IOException e) {
            context.mTransmitError = e.toString() ;
            e.printStackTrace();
        } catch (Exception e) {
            context.mTransmitError = e.toString() ;
            e.printStackTrace();
        } catch (Throwable e) {
            context.mTransmitError = e.toString() ;
            e.printStackTrace();
        }

        // The input stream is already open here and has to be closed before returning.
        if (null == outStream) {
            try { inStream.close(); } catch (IOException e) { e.printStackTrace(); } catch (Exception e) { e.printStackTrace(); } catch (Throwable e) { e.printStackTrace(); }
            return -20 ;
        }

        int ret = transmitStreamToS3(inStream, outStream, context) ;

        try { inStream.close(); } catch (IOException e) { e.printStackTrace(); } catch (Exception e) { e.printStackTrace(); } catch (Throwable e) { e.printStackTrace(); }
        try { outStream.close(); } catch (IOException e) { e.printStackTrace(); } catch (Exception e) { e.printStackTrace(); } catch (Throwable e) { e.printStackTrace(); }

        // Every copy failure collapses to -30; the detail survives only in mTransmitError.
        return (0 == ret) ? 0 : -30 ;
    }

    /**
     * Copies in 64 KB chunks until mCompleted reaches mFileSize, calling callbackProgress after
     * each write; a 100000-byte file takes two writes of 65536 and 34464 bytes. The result comes
     * from isCompleted(), not from reaching end of stream.
     */
    public static int transmitStreamToS3(InputStream inStream, OutputStream outStream, IMUploaderContext output)
    {
        if (null == inStream || null == outStream)
            return -1 ;

        if (null == output || output.invalid())
            return -2 ;

        if (0 >= output.mFileSize)
            return 0 ;

        // Reset so the progress count starts from zero even if the context is reused.
        output.mCompleted = 0 ;

        byte buf[] = new byte[64 * 1024] ;

        while (output.mCompleted < output.mFileSize)
        {
            int read = -1 ;

            try {
                read = inStream.read(buf) ;
            } catch (IOException e) {
                output.mTransmitError = e.toString() ;
                e.printStackTrace();
                break ;
            } catch (Exception e) {
                output.mTransmitError = e.toString() ;
                e.printStackTrace();
                break ;
            } catch (Throwable e) {
                output.mTransmitError = e.toString() ;
                e.printStackTrace();
                break ;
            }

            // End of stream before mFileSize bytes have been read, for example a truncated file,
            // leaves the loop early, and the result then rests on isCompleted().
            if (-1 == read)
                break ;

            // A zero-byte read loops again without counting or reporting progress.
            if (0 == read)
                continue ;

            try {
                outStream.write(buf, 0, read) ;
            } catch (IOException e) {
                output.mTransmitError = e.toString() ;
                e.printStackTrace();
                break ;
            } catch (Exception e) {
                output.mTransmitError = e.toString() ;
                e.printStackTrace();
                break ;
            } catch (Throwable e) {
                output.mTransmitError = e.toString() ;
                e.printStackTrace();
                break ;
            }

            output.mCompleted += read ;
            output.callbackProgress() ;
        }

        return output.isCompleted() ? 0 : -10 ;
    }

    /**
     * Returns -1 to -3 for a missing context or token data, -10 if the connection cannot be
     * initialized and -11 if no HttpURLConnection is available. A transmit failure is shifted by
     * -10000, so -5 becomes -10005, and any response code other than 200 gives -20.
     */
    public static int transmitToS3(IMUploaderContext context)
    {
        if (null == context || context.invalid())
            return -1 ;

        IMUploadTokenModel model = context.mUploadModel ;
        if (null == model)
            return -2 ;

        IMUploadTokenModel.IMUploadTokenDataModel data = model.data ;
        if (null == data || data.invalid())
            return -3 ;

        IMHttpConnection urlConn = new IMHttpConnection() ;

        int res = urlConn.initialize("PUT", data.ful, IM_AMAZON_S3_CONNECT_TIMEOUT, IM_AMAZON_S3_READ_TIMEOUT, true) ;
        if (0 != res) {
            context.mTransmitError = "INITIALIZE_CONN_FAILED " + res ;
            urlConn.release() ;
            return -10 ;
        }

        // The cast assumes the connection opened for data.ful is an HttpURLConnection.
        HttpURLConnection httpConn = (HttpURLConnection)urlConn.getConnection() ;
        if (null == httpConn) {
            urlConn.release() ;
            return -11 ;
        }

        // These two timestamps cover only the body transfer and the wait for the response code,
        // while the caller's upload timestamps also include connection setup.
        context.mBeginUploadDataTimestamp = System.currentTimeMillis() ;
        res = transmitFileToS3(httpConn, context) ;
        if (0 != res) {
            urlConn.release() ;
            return res - 10000 ;
        }

        // If getResponseCode throws, resCode stays 0 and the 200 check fails, giving -20 with the
        // exception text in mTransmitError.
        int resCode = 0 ;

        try {
            // Reading the response code waits for the server's reply to the body written above.
            resCode = httpConn.getResponseCode() ;
        } catch (IOException e) {
            context.mTransmitError = e.toString() ;
            e.printStackTrace() ;
        } catch (Exception e) {
            context.mTransmitError = e.toString() ;
            e.printStackTrace() ;
        } catch (Throwable e) {
            context.mTransmitError = e.toString() ;
            e.printStackTrace() ;
        }

        context.mEndUploadDataTimestamp = System.currentTimeMillis() ;
        // The connection is released on every path out of this method.
        urlConn.release() ;

        return (HttpURLConnection.HTTP_OK == resCode) ? 0 : -20 ;
    }

    /**
     * Returns -1 to -7 or -10 when validation fails and -20 when the token query cannot be
     * started. A return of 0 means the token request has been posted; the final result reaches the
     * listener through context.callbackFailed or callbackSuccessed. The PUT runs inside the token
     * success callback, on whatever thread IMHttpClient uses to deliver it.
     */
    public static int uploadFileToAS3(int service, int type, String suffix, String local, final IMUploadListener listener)
    {
        if (service < 0 || service >= IM_UPLOAD_SERVICE_MAX)
            return -1 ;

        if (type < 0 || type >= IM_UPLOAD_FILE_MAX)
            return -2 ;

        if (null == suffix || suffix.isEmpty())
            return -3 ;

        if (null == local || local.isEmpty())
            return -4 ;

        IMConfig config = LVIMSDK.sharedInstance().getConfig() ;
        if (null == config || config.invalid())
            return -5 ;

        final IMUploaderContext context = new IMUploaderContext() ;

        context.mUserID         = config.mAppUserID ;
        context.mAppID          = IMBaseHelper.getInstance().getAppID() ;
        context.mAppKey         = IMBaseHelper.getInstance().getAppKEY() ;
        context.mServiceName    = IM_UPLOAD_SERVICE_TYPES[service] ;
        context.mFileType       = IM_UPLOAD_FILE_TYPES[type] ;
        context.mFileSuffix     = suffix ;
        context.mListener       = listener ;

        context.mBeginQueryTokenTimestamp = System.currentTimeMillis() ;

        try {
            context.mLocalFileName = new URI(local).getPath() ;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (null == context.mLocalFileName || context.mLocalFileName.isEmpty())
            return -6 ;

        // Setting the MD5 here lets makeQueryUploadTokenParams reuse it instead of hashing the
        // file a second time.
        context.mLocalFileMD5 = IMHttpHelper.getFileMD5(context.mLocalFileName) ;
        if (null == context.mLocalFileMD5 || context.mLocalFileMD5.isEmpty())
            return -7 ;

        // Checked only after every field above has been filled in.
        if (context.invalid())
            return -10 ;

        // Bridges the token stage to the PUT: token errors are forwarded unchanged, and a usable
        // token starts transmitToS3.
        IMUploadTokenListener child = new IMUploadTokenListener() {
            @Override
            public void onIMUploadTokenFailed(int error, String message, int resCode, String resMessage) {
                context.callbackFailed(error, message, resCode, resMessage) ;
            }

            @Override
            public void onIMUploadTokenQuerySuccessed(Object data) {
                context.mEndQueryTokenTimestamp = System.currentTimeMillis() ;
                context.mUploadModel = (IMUploadTokenModel)data ;

                // A token that parses but whose model reports invalid() is reported as -1000, and
                // no upload is attempted.
                if (null == context.mUploadModel || context.mUploadModel.invalid()) {
                    context.callbackFailed(-1000, "AS3-TOKEN-MODEL-INVALID", 0, null) ;
                    return ;
                }

                context.mBeginUploadTimestamp = System.currentTimeMillis() ;

                int res = transmitToS3(context) ;

                context.mEndUploadTimestamp = System.currentTimeMillis() ;

                if (0 != res) {
                    // transmitToS3's code goes to the listener unchanged, with the last recorded
                    // transmit error added to the message.
                    context.callbackFailed(res, "AS3-UPLOAD-FAILED " + context.mTransmitError, 0, null) ;
                }
                else {
                    context.callbackSuccessed() ;
                }
            }
        } ;

        // A null config is passed on to the IMHttpRequest.
        int res = queryUploadToken(null, context, child) ;
        if (0 != res) {
            // On this path no listener callback is made here; the caller learns of the failure
            // from the -20 return, and the end timestamps are still set.
            context.mEndQueryTokenTimestamp = System.currentTimeMillis() ;
            context.mEndUploadTimestamp = System.currentTimeMillis() ;
            return -20 ;
        }

        return 0 ;
    }

    public static int uploadUserLogToAS3(String local, final IMUploadListener listener)
    {
        // Log uploads always use the log service, the log file type and the "zip" suffix.
        return uploadFileToAS3(IM_UPLOAD_SERVICE_LOG, IM_UPLOAD_FILE_LOG, "zip", local, listener) ;
    }

    public static int uploadJniCrashFileToAS3(String local, final IMUploadListener listener)
    {
        // Crash dumps use the crashes service, the jnidump file type and the "dmp" suffix.
        return uploadFileToAS3(IM_UPLOAD_SERVICE_CRASHES, IM_UPLOAD_FILE_JNIDUMP, "dmp", local, listener) ;
    }

    public static int uploadImageFileToAS3(int service, String local, final IMUploadListener listener)
    {
        // Pictures keep the caller's service but always use the picture type and the "jpg" suffix.
        return uploadFileToAS3(service, IM_UPLOAD_FILE_PICTURE, "jpg", local, listener) ;
    }

    public static int uploadAudioFileToAS3(int service, String local, final IMUploadListener listener)
    {
        // Audio keeps the caller's service but always uses the audio type and the "amr" suffix.
        return uploadFileToAS3(service, IM_UPLOAD_FILE_AUDIO, "amr", local, listener) ;
    }

    /**
     * Re-encodes the image into the base folder for mFileType, named by the current MD5, then
     * points the context at the new file with mDeleteOnDone set and rehashes it because the bytes
     * changed. The size and MD5 in the token request are read from mLocalFileName, so calling this
     * after the token query leaves them describing the original file.
     */
    public static int zoomAndClipImageFile(IMUploaderContext context, int width, int height, int quality)
    {
        if (null == context || context.invalid())
            return -1 ;

        String folderPath = IMBaseHelper.getInstance().getFileBasePath(context.mFileType) ;
        if (null == folderPath || folderPath.isEmpty())
            return -2 ;

        // The old MD5 is used as the output file name, so the same source image always maps to the
        // same temp path.
        folderPath += ("/" + context.mLocalFileMD5) ;

        if (0 != IMBitmapHelper.zoomAndClipImageFile(context.mLocalFileName, folderPath, width, height, quality))
            return -3 ;

        context.mDeleteOnDone = true ;
        context.mLocalFileName = folderPath ;
        context.mLocalFileMD5 = IMHttpHelper.getFileMD5(context.mLocalFileName) ;
        if (null == context.mLocalFileMD5 || context.mLocalFileMD5.isEmpty())
            return -4 ;

        return 0 ;
    }
}
