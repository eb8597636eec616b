package wooplusmvvm;

import com.billy.cc.core.component.CC;
import com.ralrofen.event.runner.AppHttpRunner;

import gtq.com.httplib.compatXutils.CompatHttpMethod;
import gtq.com.httplib.compatXutils.CompatRequestCallBack;
import gtq.com.httplib.compatXutils.CompatRequestParams;
import gtq.com.httplib.core.WHttpUtil;

/**
 * Where the app's HTTP layer (HttpCustomRequest, HttpFactroy) sends its requests: through
 * WHttpUtil, which is set up here with its defaults when the app has not set it up yet.
 */
public class HttpProxy {
    private static HttpProxy sInstance;

    public static synchronized HttpProxy getInstance() {
        if (sInstance == null) {
            sInstance = new HttpProxy();
        }
        return sInstance;
    }

    /** WHttpUtil, set up with the app API's base URL when the app has not set it up. */
    private synchronized WHttpUtil http() {
        WHttpUtil util = WHttpUtil.getInstance();
        if (!util.isInitialized()) {
            util.init(false, false, AppHttpRunner.URL, CC.getApplication(), null);
        }
        return util;
    }

    public void proxySendHttp(CompatHttpMethod method, String url, CompatRequestParams params, CompatRequestCallBack callBack) {
        http().send(method, url, params, callBack);
    }

    public String sendsync(CompatHttpMethod method, String url, CompatRequestParams params) {
        return http().sendsync(method, url, params);
    }
}
