/*
 * Concrete ApiSocket built by ApiSocketFatory.creatPollingApiSocket. Its constructor hands all
 * three arguments to ApiSocket, which stores them, and it supplies the connect, onReceive and
 * disConnect overrides.
 */
package gtq.com.httplib.apisocket.socket;

import android.support.annotation.NonNull;

import gtq.com.httplib.apisocket.data.ApiSocketConfig;

public class PollingApiSocket extends ApiSocket {

    public PollingApiSocket(@NonNull ApiSocketConfig mApiSocketConfig,
                            @NonNull ApiConnectStateListener mApiConnectStateListener,
                            @NonNull ApiMessageReceiver mApiMessageReceiver) {

        super(mApiSocketConfig, mApiConnectStateListener, mApiMessageReceiver);
    }

    @Override
    public void connect() {

    }

    @Override
    public void onReceive() {

    }

    @Override
    public void disConnect() {

    }
}
