/*
 * Adapts the xUtils request callback so subclasses get responses as a string and failures as an
 * ErrorBean. A success result is turned into text and passed to onSuccess(String). If that throws,
 * the exception is logged and replaced by an ErrorBean with code 605. Failures become an ErrorBean
 * built from the status code and message. Every error path ends in onError, which shows a toast
 * only when autoShowError returns true.
 */
package com.ralrofen.melvafen.http;

import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.http.exception.NetErrorException4008;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.ToastManager;

public abstract class RequestCustomCallBack<T> extends RequestCallBack<T> {
    private static final String TAG="RequestCustomCallBack";

    public RequestCustomCallBack() {

    }
    public RequestCustomCallBack(Context context) {
        super();
    }

    @Override
    public void onSuccess(ResponseInfo<T> responseInfo) {
        try {
            onSuccess(responseInfo.result.toString());
        } catch (Exception e) {
            FlurryAgent.logException(e);
            // Constructing NetErrorException4008 also records its own analytics event, on top of
            // the logged exception.
            HttpCustomRequest.logUnParseResponse((HttpRequest) responseInfo.request, responseInfo.result.toString(), new NetErrorException4008(""), true);
            ErrorBean eb = new ErrorBean();
            eb.setCode("605");
            onError(eb);
        }
    }

    public void onSuccess(String content) {

    }


    @Override
    public void onFailure(HttpException e, String msg) {
        // Only a 400 response body is parsed as JSON into an ErrorBean. If parsing throws, it
        // falls back to the status code and message, as other codes do.
        if (e.getExceptionCode() == 400) {
            try {
                onError(JSON.parseObject(e.getBody(), ErrorBean.class));
            } catch (Exception ex) {
                ErrorBean eb = new ErrorBean();
                eb.setCode("" + e.getExceptionCode());
                eb.setMessage(msg);
                onError(eb);
            }
        } else {
            ErrorBean eb = new ErrorBean();
            eb.setCode("" + e.getExceptionCode());
            eb.setMessage(msg);
            onError(eb);
        }
    }

    /**
     * Off by default, so the base onError shows nothing; subclasses override this to get toasts.
     */
    public boolean autoShowError() {
        return false;
    }

    public void onError(@NonNull final ErrorBean finalErrorBean) {
        if(finalErrorBean == null){
            return;
        }
        if (autoShowError()) {
            // Needs both the application instance and a non-null message. Posting to the
            // application handler runs the toast on that handler's thread, not the caller's.
            if( MelvaFenApplication.getInstance() != null && finalErrorBean.getMessage() != null) {
                MelvaFenApplication.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ToastManager.getInstance(MelvaFenApplication.getInstance()).show(finalErrorBean.getMessage());
                    }
                });
            }
        }
    }
}
