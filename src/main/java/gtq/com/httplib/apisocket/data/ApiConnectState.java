/*
 * Three connection states that ApiConnectStateListener.onConnectStateChange receives when an
 * ApiSocket's link changes.
 */
package gtq.com.httplib.apisocket.data;

/**
 * 链接状态
 */
public enum ApiConnectState {

    /**
     * 已链接
     */
    CONNECTED(0),

    /**
     * 链接中....
     */
    CONNECTIND(1),

    /**
     * 链接已断开
     */
    DISCONNECT(2);

    ApiConnectState(int value) {

    }
}
