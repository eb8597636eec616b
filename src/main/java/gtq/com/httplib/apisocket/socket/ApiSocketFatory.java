/*
 * Creates ApiSocket instances. creatPollingApiSocket is an instance method, so callers need a
 * factory object. It passes config, state listener and message receiver to a new PollingApiSocket
 * and returns it as ApiSocket, so callers work only with connect, onReceive and disConnect.
 */
package gtq.com.httplib.apisocket.socket;

import android.support.annotation.NonNull;

import gtq.com.httplib.apisocket.data.ApiSocketConfig;

/**
 * Description: 轮询连接工厂
 */
public class ApiSocketFatory {

    /**
     * 创建轮询连接
     * @param mApiSocketConfig 轮询配置
     * @param mApiConnectStateListener 链接状态变化
     * @param mApiMessageReceiver 消息监听
     * @return 返回轮询链接
     */
    public ApiSocket creatPollingApiSocket(@NonNull ApiSocketConfig mApiSocketConfig,
                                           @NonNull ApiConnectStateListener mApiConnectStateListener,
                                           @NonNull ApiMessageReceiver mApiMessageReceiver) {

        return new PollingApiSocket(mApiSocketConfig,
                mApiConnectStateListener,
                mApiMessageReceiver);
    }
}
