/*
 * Adapts a Retrofit Response<String> or a Throwable into calls on a wrapped xUtils
 * RequestCallBack, and reports requests to Bugly through CrashReport. onStart, onCancelled,
 * onLoading and autoShowError forward straight through and do nothing without a wrapped callback.
 * onSuccess sorts by HTTP code: a 200 reaches the callback's onSuccess as a ResponseInfo, and any
 * other code becomes an HttpException for onFailure. On the way, uploadBuglyRequest posts a
 * RequestIdException or PayRequestIdException carrying the response's x-request-id header.
 * onFailure wraps a Throwable that arrives without any Response.
 */
package gtq.com.httplib.compatXutils;

import android.accounts.NetworkErrorException;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.bugly.crashreport.CrashReport;

import retrofit2.Response;

/**
 * 返回回来的报文处理
 */
public class CompatRequestCallBack {

    private static final String  TAG = "CompatRequestCallBack";

    /**
     * May be null; the forwarding methods check it first, so with no callback onSuccess also posts
     * nothing to Bugly.
     */
    private RequestCallBack requestCallBack;

    public CompatRequestCallBack( RequestCallBack requestCallBack) {
        this.requestCallBack = requestCallBack;
    }

    public void onStart() {
        if (requestCallBack != null) {
            requestCallBack.onStart();
        }
    }

    public void onCancelled() {
        if (requestCallBack != null) {
            requestCallBack.onCancelled();
        }
    }

    public void onLoading(long total, long current, boolean isUploading) {
        if (requestCallBack != null) {
            requestCallBack.onLoading(total, current, isUploading);
        }
    }

    /**
     * 错误信息上传到bugly
     * @param responseBody
     * @param request
     * @param isPay
     */
    public void uploadBuglyRequest(Response<String> responseBody,HttpRequest request,boolean isPay){
        // Nothing is posted unless the response has a non-empty x-request-id header. The url part
        // falls back to an empty string when the request or its URI is missing.
        if (responseBody != null && responseBody.headers() != null && !TextUtils.isEmpty(responseBody.headers().get("x-request-id"))) {
            String url = "";
            if (request != null && request.getURI() != null && request.getURI().toString() != null) {
                url = request.getURI().toString();
            }
            // isPay only chooses the exception class; both carry the same text, the request id
            // followed by two spaces and url=<uri>.
            if (isPay) {
                //发送bugly记录交易请求id
                CrashReport.postCatchedException(new PayRequestIdException(responseBody.headers().get("x-request-id") + "  url=" + url));
            } else {
                CrashReport.postCatchedException(new RequestIdException(responseBody.headers().get("x-request-id") + "  url=" + url));
            }
        }
    }

    public void onSuccess(Response<String> responseBody, String desc, final HttpRequest request) {
        if (requestCallBack != null) {
            // responseBody must be non-null here, because code() is called without a check.
            if (responseBody.code() == 200) {
                // Every 200 response to a URI containing v2/gap/vip is reported as a pay request,
                // before the body is looked at.
                if(request != null && request.getURI() != null && request.getURI().toString() != null && request.getURI().toString().contains("v2/gap/vip")){
                   uploadBuglyRequest(responseBody,request,true);
                }
                // A 200 can still carry an application-level failure in its JSON. A body with no
                // code field leaves code at 0, which counts as not 200 and is reported. Parse
                // errors are swallowed, so a non-JSON body still reaches onSuccess below.
                try { // 返回体 code 不为200时上报
                    final BaseStatusJsonBean statusBaseRedata = JSON.parseObject(
                        responseBody.body(), BaseStatusJsonBean.class);
                    if (statusBaseRedata != null && statusBaseRedata.getCode() != 200) {
                        // Example: a v2/gap/vip request answered with HTTP 200 and body
                        // {"code":500} posts two exceptions, a PayRequestIdException above and a
                        // RequestIdException here, and then still calls onSuccess.
                        uploadBuglyRequest(responseBody,request,false);
                    }
                } catch (Exception e1) {
                }
                // Runs after the reporting above, whether or not the body parsed; the callback
                // gets the raw body string and the request.
                requestCallBack.onSuccess(new ResponseInfo<String>(null, responseBody.body(), false , request));
            } else {
                // A non-200 response is posted exactly once, as pay or non-pay by the same URI
                // test.
                if(request != null && request.getURI() != null && request.getURI().toString() != null && request.getURI().toString().contains("v2/gap/vip")){
                    uploadBuglyRequest(responseBody,request,true);
                }else{
                    uploadBuglyRequest(responseBody,request,false);
                }
                // Example: an HTTP 500 with an empty body and desc "Server Error" yields "Server
                // Error"; a non-empty body is used as is.
                final String strErrr = (TextUtils.isEmpty(responseBody.body()) ? desc : responseBody.body());
                // The HTTP status goes into the exception, so the callback can tell for example
                // 404 from 500. The same text is also passed as the onFailure message.
                final HttpException exception = new HttpException(responseBody.code(),"",strErrr);
                exception.setRequest(request);
                requestCallBack.onFailure(exception, strErrr);
            }
        }
    }

    /**
     * Code 0 marks a failure that has no HTTP status. The text is ex.toString(), or an empty
     * string when ex is null.
     */
    public void onFailure(final Throwable ex, final HttpRequest request) {
        if (requestCallBack != null) {
            String strErrr = "";
            if (ex != null) {
                strErrr = ex.toString();
            }
            final HttpException exception = new HttpException(0, strErrr, ex);
            exception.setRequest(request);
            requestCallBack.onFailure(exception, strErrr);
        }

    }

    /**
     * Returns false when there is no wrapped callback.
     */
    public boolean autoShowError(){
        if(requestCallBack != null){
            return requestCallBack.autoShowError();
        }
        return false;
    }

    /**
     * code!=200 时异常
     */
    public static class RequestIdException extends NetworkErrorException {


        /**
         * Optional override text. When set, it replaces the constructor message in
         * getLocalizedMessage and so also in toString.
         */
        String errorMessage;

        public RequestIdException(String message) {
            super(message);
        }

        /**
         * Returns a string describing this Throwable. The result is the concatenation of:
         * <ul>
         * <li> the {@linkplain Class#getName() name} of the class of this object
         * <li> ": " (a colon and a space)
         * <li> the result of invoking this object's {@link #getLocalizedMessage} method
         * </ul>
         * If {@code getLocalizedMessage} returns {@code null}, then just the class name is returned.
         *
         * @return a printable representation of this {@code Throwable}.
         */
        @Override
        public String toString() {
            String s = getClass().getName();
            String message = getLocalizedMessage();
            return (message != null) ? (s + ": " + message) : s;
        }

        /**
         * Returns errorMessage if it is set, otherwise the default localized message.
         *
         * @return The localized description of this {@code Throwable}.
         */
        @Override
        public String getLocalizedMessage() {
            if(errorMessage!=null){
                return errorMessage;
            }
            return super.getLocalizedMessage();
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
        }
    }

    /**
     * 交易专用异常，不区分是http状态码
     */
    public static class PayRequestIdException extends RequestIdException{
        /**
         * Exists so pay requests are posted as their own exception type; the message handling is
         * inherited unchanged.
         */
        public PayRequestIdException(String message) {
            super(message);
        }

    }


    /**
     * Target of the fastjson parse in onSuccess, where only code is read. code stays 0 when the
     * JSON lacks that field.
     */
    public static class BaseStatusJsonBean {
        private int code;
        private String message;
        private String data;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }

}
