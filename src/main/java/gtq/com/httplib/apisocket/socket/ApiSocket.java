/*
 * Abstract base for a polling API connection. It holds a config, a connection-state listener and a
 * message receiver, all three passed to the constructor and stored through init. Subclasses supply
 * connect, onReceive and disConnect. The protected notifyConnectStateChange and
 * notifyMessageReceive take the same ApiConnectState and ApiMessage types that
 * ApiConnectStateListener and ApiMessageReceiver accept. ApiSocketFatory builds the one concrete
 * subclass, PollingApiSocket, and returns it as this abstract type. After construction the config
 * can be offered again through setApiSocketConfig.
 */
package gtq.com.httplib.apisocket.socket;

import android.support.annotation.NonNull;

import gtq.com.httplib.apisocket.data.ApiConnectState;
import gtq.com.httplib.apisocket.data.ApiMessage;
import gtq.com.httplib.apisocket.data.ApiSocketConfig;

/**
 * Description: 轮询接口
 */
public abstract class ApiSocket {

    /**
     * Set by the constructor; setApiSocketConfig assigns it directly only while it is still null.
     */
    ApiSocketConfig mApiSocketConfig;

    ApiConnectStateListener mApiConnectStateListener;

    ApiMessageReceiver mApiMessageReceiver;

    /**
     * 构造方法
     *
     * @param mApiSocketConfig        轮询配置
     * @param mApiConnectStateListener 链接状态变换监听
     * @param mApiMessageReceiver     消息接收
     */
    public ApiSocket(@NonNull ApiSocketConfig mApiSocketConfig,
                     @NonNull ApiConnectStateListener mApiConnectStateListener,
                     @NonNull ApiMessageReceiver mApiMessageReceiver) {

        // Field setup goes through a private method, which subclasses cannot override, so
        // construction always stores all three arguments.
        init(mApiSocketConfig,
                mApiConnectStateListener,
                mApiMessageReceiver);
    }

    private void init(ApiSocketConfig mApiSocketConfig,
                      ApiConnectStateListener mApiConnectStateListener,
                      ApiMessageReceiver mApiMessageReceiver) {

        this.mApiSocketConfig = mApiSocketConfig;
        this.mApiConnectStateListener = mApiConnectStateListener;
        this.mApiMessageReceiver = mApiMessageReceiver;
    }

    /**
     * 设置配置
     *
     * @param mApiSocketConfig 配置文件
     */
    public void setApiSocketConfig(ApiSocketConfig mApiSocketConfig) {
        // When a config is already held, the new object goes to serializeApiSocketConfig and this
        // field keeps its current reference; only a null field is assigned directly.
        if (this.mApiSocketConfig != null) {
            serializeApiSocketConfig(mApiSocketConfig);
        } else {
            this.mApiSocketConfig = mApiSocketConfig;
        }
    }

    /**
     * 序列化配置数据
     *
     * @param mApiSocketConfig 配置
     */
    private void serializeApiSocketConfig(ApiSocketConfig mApiSocketConfig) {

    }

    /**
     * 链接接口
     */
    public abstract void connect();

    /**
     * 接口数据接收
     */
    public abstract void onReceive();

    /**
     * 断开接口
     */
    public abstract void disConnect();

    /**
     * 链接变换监听
     *
     * @param mApiConnectState 链接状态
     */
    protected void notifyConnectStateChange(ApiConnectState mApiConnectState) {
        //// TODO: 通知链接变换
    }

    /**
     * 消息变换监听
     *
     * @param mApiMessage 消息
     */
    protected void notifyMessageReceive(ApiMessage mApiMessage) {
        //// TODO: 通知消息接收
    }
}
