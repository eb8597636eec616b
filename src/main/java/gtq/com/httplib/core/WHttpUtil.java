/*
 * Process-wide facade that forwards each request to an HttpProvider, which init builds as a
 * RetrofitRequestProvider from the given flags, base URL, context, token and user agent. init must
 * run first: before it, send drops the request without calling the callback and sendsync returns
 * null, and each later init call replaces the provider.
 */
package gtq.com.httplib.core;

import android.content.Context;

import gtq.com.httplib.compatXutils.CompatHttpMethod;
import gtq.com.httplib.compatXutils.CompatRequestCallBack;
import gtq.com.httplib.compatXutils.CompatRequestParams;
import gtq.com.httplib.retrofit.RetrofitRequestProvider;

public class WHttpUtil {

    private static WHttpUtil mHttpUtil;
    HttpProvider httpProvider;

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the null check
     * is repeated inside it.
     */
    public static WHttpUtil getInstance() {
        if(mHttpUtil==null){
            synchronized(WHttpUtil.class){
                if(mHttpUtil==null)
                    mHttpUtil = new WHttpUtil();
            }
        }
        return mHttpUtil;
    }

    /**
     * Overload that builds the provider with a null user agent.
     */
    public void init(boolean debugHttp, boolean isAdBlocked, String baseUrl, Context context, String token) {
        init(debugHttp, isAdBlocked, baseUrl, context, token, null);
    }

    public void init(boolean debugHttp,boolean isAdBlocked, String baseUrl, Context context, String token, String userAgent) {
        this.httpProvider = new RetrofitRequestProvider(debugHttp, isAdBlocked, baseUrl,context, token, userAgent);
    }

    public boolean isInitialized() {
        return httpProvider != null;
    }

    public void send(CompatHttpMethod method, String url, CompatRequestParams params, CompatRequestCallBack callBack){
        if (httpProvider != null){
            this.httpProvider.send(method,url,params,callBack);
        }
    }

    public String sendsync(CompatHttpMethod method, String url, CompatRequestParams params){
        if (httpProvider != null){
           return this.httpProvider.sendsync(method,url,params);
        }
        return null;
    }


}
