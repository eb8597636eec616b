// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves; called members only.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/** Receives the outcome of one HTTP request. */
public abstract class RequestCallBack<T> {

    public void onStart() {
    }

    public void onCancelled() {
    }

    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);

    /** Whether the app shows the error of this request to the user by itself. */
    public boolean autoShowError() {
        return false;
    }
}
