package gtq.com.httplib.apisocket.socket;

import gtq.com.httplib.apisocket.data.ApiConnectState;

/**
 * 接口链接状态监听
 */
public interface ApiConnectStateListener {

    /**
     * 链接状态变化
     */
    void onConnectStateChange(ApiConnectState mApiConnectState);
}
