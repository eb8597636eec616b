/*
 * Callbacks reporting a download's file path, its progress or a failure message.
 */
package melvafen.mason.com.base.core;

public interface DownloadCallBack {

     void onSuccess(String filePath);
     void onDowanloadProgress(int progress);
     void onFail(String error);
}
