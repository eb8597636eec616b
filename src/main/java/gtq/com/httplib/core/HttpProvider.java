/*
 * Contract that WHttpUtil delegates to: send answers through a CompatRequestCallBack, while
 * sendsync hands back a String directly.
 */
package gtq.com.httplib.core;

import gtq.com.httplib.compatXutils.CompatHttpMethod;
import gtq.com.httplib.compatXutils.CompatRequestCallBack;
import gtq.com.httplib.compatXutils.CompatRequestParams;

public interface HttpProvider {
    void send(CompatHttpMethod httpMethod, String url, CompatRequestParams params, CompatRequestCallBack callBack);
    String sendsync(CompatHttpMethod httpMethod, String url, CompatRequestParams params);
}
