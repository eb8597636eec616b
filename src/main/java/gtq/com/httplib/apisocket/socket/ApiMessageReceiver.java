package gtq.com.httplib.apisocket.socket;

import gtq.com.httplib.apisocket.data.ApiMessage;

/**
 * 接口消息接收
 *
 */
public interface ApiMessageReceiver {

    /**
     * 消息接受监听
     * @param mApiMessage 接口返回数据
     */
    void onReceive(ApiMessage mApiMessage);
}
