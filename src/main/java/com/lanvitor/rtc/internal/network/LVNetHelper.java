/*
 * Builds and sends the engine's HTTP requests: an IP-location lookup, plus auth and join calls
 * that report back through ResponseCallback, and three statistics reports (user info, join
 * channel, leave room) that are sent with no result listener. Static state picks one of four base
 * addresses from the test and international flags. updateUrls rebuilds every endpoint string
 * whenever either setter runs, and the static block runs both setters so the endpoints are filled
 * before first use. Each request is packed into an LVHttpMsg and handed to the shared
 * LVHttpManager. Responses for the callback-style requests pass through callResponse, which turns
 * the body into a JSONObject.
 */
package com.lanvitor.rtc.internal.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanvitor.rtc.callback.LVResultCallback2;
import com.lanvitor.rtc.internal.entity.LVRequestParams;
import com.lanvitor.rtc.internal.utils.LVNetUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP请求Helper
 */
public class LVNetHelper {

    public static final String TAG = "LVRTCEngine-LVNetHelper";

    //是否使用国际环境域名
    private static boolean IS_INTERNATIONAL_ENV       = false;

    //是否使用测试环境域名
    private static boolean IS_TEST_ENV                = false;

    private static final String URL_CHINA_TEST        = "https://qa-center-cn.example";
    private static final String URL_CHINA_ONLINE      = "https://center-cn.example";

    private static final String URL_INTERNATIONAL_TEST   = "https://qa-center-global.example";
    private static final String URL_INTERNATIONAL_ONLINE = "https://center-global.example";

    // 用于Debug模式下域名配置
    private static String URL_DEBUG_SERVER            = null;

    /**
     * These are set to empty here and then overwritten by updateUrls from the static block below.
     * That block runs after these initializers because it comes later in the class text; moving it
     * above these lines would let the empty values win.
     */
    private static String URL_AUTH                    = "";//鉴权
    private static String URL_JOIN                    = "";//加入房间
    private static String URL_PUT_USER_INFO           = "";//拉流播放在线时长统计
    private static String URL_JOIN_CHANNEL            = "";//加入房间（统计相关）
    private static String URL_LEAVE_ROOM              = "";//离开房间（统计相关）

    //域名 - IP归属地服务域名
    private static final String URL_IP_INFO           = "http://geoip.example/ip_geo";

    static {
        // Each setter calls updateUrls, so this pair fills every endpoint for the China online
        // base; any later setter call rebuilds them again.
        setUseTestEnv(false);
        setUseInternationalEnv(false);
    }

    /**
     * Affects only requests built after the call, because each request method reads its endpoint
     * field when it creates the message; getUploadLogUrl also reads this flag directly.
     */
    public static void setUseTestEnv(boolean useTestEnv) {
        Log.i(TAG, "setUseTestEnv: " + useTestEnv);
        IS_TEST_ENV = useTestEnv;
        updateUrls();
    }

    /**
     * Performs the same rebuild as setUseTestEnv; the two flags combine, so setting one keeps the
     * other's current value.
     */
    public static void setUseInternationalEnv(boolean useInternationalEnv) {
        Log.i(TAG, "setUseInternationalEnv: " + useInternationalEnv);
        IS_INTERNATIONAL_ENV = useInternationalEnv;
        updateUrls();
    }

    //更新不同环境的请求链接
    private static void updateUrls() {
        String baseUrl;
        // The test flag is checked first. With both flags true the international test base wins;
        // test=true with international=false picks the China test base, and both false picks China
        // online.
        if (IS_TEST_ENV && IS_INTERNATIONAL_ENV) {
            baseUrl = URL_INTERNATIONAL_TEST;
        } else if (IS_TEST_ENV) {
            baseUrl = URL_CHINA_TEST;
        } else if (IS_INTERNATIONAL_ENV) {
            baseUrl = URL_INTERNATIONAL_ONLINE;
        } else {
            baseUrl = URL_CHINA_ONLINE;
        }

        // All five endpoints share the chosen base, so they always switch together; the IP-info
        // and upload addresses are outside this set.
        URL_AUTH             = baseUrl + "/api/v1/auth";
        URL_JOIN             = baseUrl + "/api/v2/join";
        URL_PUT_USER_INFO    = baseUrl + "/stat/v1/channel/put_user_info";
        URL_JOIN_CHANNEL     = baseUrl + "/stat/v1/channel/join";
        URL_LEAVE_ROOM       = baseUrl + "/stat/v1/channel/user_leave_room";
    }

    /**
     * debug 模式下手动配置服务器地址时的处理
     * @param url
     */
    public static void setDebugServerUrl(String url) {
        // The value is only stored and returned by getDebugServerUrl; none of the request methods
        // here read it.
        URL_DEBUG_SERVER = url;
    }

    /**
     * debug 模式下手动配置服务器地址时可以获知服务器地址，用于联调
     * @return
     */
    public static String getDebugServerUrl() {
        return URL_DEBUG_SERVER;
    }

    /**
     * Bridges raw HTTP outcomes to ResponseCallback. A null callback drops the result, and a null
     * or empty body yields a null object. A body that is not valid JSON replaces the passed
     * exception with the JSONException, so the callback sees a null object with the parse error. A
     * parsed body keeps whatever exception was passed in, which the success listeners pass as
     * null.
     */
    private static void callResponse(ResponseCallback callback, String result,
            Exception exception) {
        if (callback == null) {
            return;
        }
        JSONObject object = null;
        if (!TextUtils.isEmpty(result)) {
            try {
                object = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
                exception = e;
            }
        }
        callback.onResponse(object, exception);
    }

    /**
     * Reads IS_TEST_ENV at call time but ignores the international flag. LVUploadManager copies
     * the result into a static constant once, so a later environment switch does not reach that
     * constant.
     */
    static String getUploadLogUrl() {
        return IS_TEST_ENV ? "http://qa-fs.example/upload_file"
                : "http://fs.example/upload_file";
    }

    /****** 业务网络请求 *******/
    /**
     * 请求自己做IP归属地
     *
     * @param callback，响应回调
     */
    public static void requestIpInfo(final ResponseCallback callback) {
        // Uses the fixed geo-IP address, which updateUrls never changes, so the environment flags
        // have no effect on this request.
        LVHttpMsg msg = new LVHttpMsg(URL_IP_INFO);
        msg.setMethod(LVHttpMsg.Method.GET);
        msg.setListener(new LVHttpMsg.AbstractHttpMsgListener() {
            @Override
            public void onResponse(int code, HashMap<String, String> headers,
                    int contentType,
                    String content) {
                // Only the body reaches the callback; the status code and headers are not passed
                // on, so the callback cannot tell status codes apart.
                callResponse(callback, content, null);
            }

            @Override
            public void onError(LVHttpException exception) {
                callResponse(callback, null, exception);
            }

            @Override
            public void onSocketTimeOut(Exception e) {
                // Timeouts reach the callback the same way errors do: a null result plus the
                // exception.
                callResponse(callback, null, e);
            }
        });
        LVHttpManager.getInstance().send(msg);
    }

    /**
     * 请求LinkV鉴权接口
     *
     * @param requestParams
     * @param responseCallback 响应回调
     * @param reqParamsCallback 请求参数回调，仅用于demo
     */
    public static void requestAuth(LVRequestParams requestParams,
            LVResultCallback2<String, String> reqParamsCallback, final ResponseCallback responseCallback) {
        // Reports the problem through the callback rather than throwing, and sends no request.
        if (requestParams == null) {
            callResponse(responseCallback, null, new LVHttpException("params should not be null!"));
            return;
        }

        JSONObject requestParamsJson = new JSONObject();
        try {
            // Each optional field is written only when non-empty, so an unset value reaches the
            // server as an absent key, not an empty string.
            if (!TextUtils.isEmpty(requestParams.getAppId())) {
                requestParamsJson.put("app_id", requestParams.getAppId());
            }

            if (!TextUtils.isEmpty(requestParams.getAuth())) {
                requestParamsJson.put("auth", requestParams.getAuth());
            }

            if (!TextUtils.isEmpty(requestParams.getTimestamp())) {
                requestParamsJson.put("timestamp", requestParams.getTimestamp());
            }

            if (!TextUtils.isEmpty(requestParams.getNonce())) {
                requestParamsJson.put("nonce", requestParams.getNonce());
            }
            // device
            JSONObject deviceJson = new JSONObject();
            if (!TextUtils.isEmpty(requestParams.getModel())) {
                deviceJson.put("model", requestParams.getModel());
            }

            if (!TextUtils.isEmpty(requestParams.getBrand())) {
                deviceJson.put("brand", requestParams.getBrand());
            }

            if (!TextUtils.isEmpty(requestParams.getOs())) {
                deviceJson.put("os", requestParams.getOs());
            }

            if (!TextUtils.isEmpty(requestParams.getOsType())) {
                deviceJson.put("os_type", requestParams.getOsType());
            }

            // cpu
            if (!TextUtils.isEmpty(requestParams.getCpuModel())) {
                deviceJson.put("cpu_model", requestParams.getCpuModel());
            }

            if (!TextUtils.isEmpty(requestParams.getCpuArc())) {
                deviceJson.put("cpu_arc", requestParams.getCpuArc());
            }

            // gpu
            if (!TextUtils.isEmpty(requestParams.getGpu())) {
                deviceJson.put("gpu", requestParams.getGpu());
            }
            // Written with no emptiness check, unlike the fields around it.
            deviceJson.put("sdk_version", requestParams.getSdkVersion());

            if (!TextUtils.isEmpty(requestParams.getAppVersion())) {
                deviceJson.put("app_version", requestParams.getAppVersion());
            }

            if (!TextUtils.isEmpty(requestParams.getNetwork())) {
                deviceJson.put("network", requestParams.getNetwork());
            }

            // The device fields go in as one nested object under device, even when only
            // sdk_version was added to it.
            requestParamsJson.put("device", deviceJson);

            if (!TextUtils.isEmpty(requestParams.getIsoCountryCode())) {
                requestParamsJson.put("iso_cc", requestParams.getIsoCountryCode());
            }

            if (!TextUtils.isEmpty(requestParams.getUserId())) {
                requestParamsJson.put("user_id", requestParams.getUserId());
            }

            //businessParams
            JSONObject businessMap = requestParams.getIpInfo();
            // Every non-empty string key of the IP-info object is copied flat into the top level
            // after the fixed fields, so a key there such as user_id or iso_cc overwrites the
            // value set above; null values are skipped.
            Iterator<String> iter;
            if (businessMap != null) {
                iter = businessMap.keys();
                while (iter.hasNext()) {
                    Object key = iter.next();
                    if (key instanceof String
                            && !TextUtils.isEmpty((String) key)) {
                        Object value = businessMap.get((String) key);
                        if (value != null) {
                            requestParamsJson.put((String) key, value);
                        }
                    }
                }
            }

            Log.i("CMRequestManager", "requestAuth: " + requestParamsJson.toString());

        } catch (Exception e) {
            // Any failure while building the body, including an exception from the getters, ends
            // in an LVHttpException through the callback, and no request is sent.
            e.printStackTrace();
            callResponse(responseCallback, null, new LVHttpException("params invalid in function requestAuth!"));
            return;
        }

        // Hands the endpoint and the exact body to the optional observer before sending, so the
        // observer sees what was sent even if the request later fails.
        if (reqParamsCallback != null) {
            reqParamsCallback.onResult(TAG, "LVRTCEngine  requestAuth url: " + URL_AUTH + ", request params: " + requestParamsJson.toString());
        }

        // Sends the JSON text as a POST body; the response path is the same as in requestIpInfo.
        LVHttpMsg msg = new LVHttpMsg(URL_AUTH);
        msg.setMethod(LVHttpMsg.Method.POST);
        msg.setReqTextData(requestParamsJson.toString());
        msg.setListener(new LVHttpMsg.AbstractHttpMsgListener() {
            @Override
            public void onResponse(int code, HashMap<String, String> headers,
                    int contentType,
                    String content) {
                callResponse(responseCallback, content, null);
            }

            @Override
            public void onError(LVHttpException exception) {
                callResponse(responseCallback, null, exception);
            }

            @Override
            public void onSocketTimeOut(Exception e) {
                callResponse(responseCallback, null, e);
            }
        });
        LVHttpManager.getInstance().send(msg);
    }

    /**
     * 请求加入房间接口
     *
     * @param requestParams
     * @param reqParamsCallback 请求参数回调，仅用于demo
     * @param responseCallback 响应回调
     */
    public static void requestJoin(LVRequestParams requestParams,
            LVResultCallback2<String, String> reqParamsCallback, final ResponseCallback responseCallback) {
        // Null handling and body rules match requestAuth, but the top-level fields differ. Room
        // id, token and a fixed user_source replace the auth, timestamp and nonce fields, and
        // iso_cc is written before the device object.
        if (requestParams == null) {
            callResponse(responseCallback, null, new LVHttpException("params should not be null!"));
            return;
        }

        JSONObject requestParamsJson = new JSONObject();
        try {
            if (!TextUtils.isEmpty(requestParams.getAppId())) {
                requestParamsJson.put("app_id", requestParams.getAppId());
            }

            if (!TextUtils.isEmpty(requestParams.getSdkRoomId())) {
                requestParamsJson.put("room_id", requestParams.getSdkRoomId());
            }

            // Always present, so the body always holds at least this key and device.
            requestParamsJson.put("user_source", "android");

            if (!TextUtils.isEmpty(requestParams.getUserId())) {
                requestParamsJson.put("user_id", requestParams.getUserId());
            }

            if (!TextUtils.isEmpty(requestParams.getToken())) {
                requestParamsJson.put("token", requestParams.getToken());
            }

            if (!TextUtils.isEmpty(requestParams.getIsoCountryCode())) {
                requestParamsJson.put("iso_cc", requestParams.getIsoCountryCode());
            }

            // device
            JSONObject deviceJson = new JSONObject();
            if (!TextUtils.isEmpty(requestParams.getModel())) {
                deviceJson.put("model", requestParams.getModel());
            }

            if (!TextUtils.isEmpty(requestParams.getBrand())) {
                deviceJson.put("brand", requestParams.getBrand());
            }

            if (!TextUtils.isEmpty(requestParams.getOs())) {
                deviceJson.put("os", requestParams.getOs());
            }

            if (!TextUtils.isEmpty(requestParams.getOsType())) {
                deviceJson.put("os_type", requestParams.getOsType());
            }

            // cpu
            if (!TextUtils.isEmpty(requestParams.getCpuModel())) {
                deviceJson.put("cpu_model", requestParams.getCpuModel());
            }

            if (!TextUtils.isEmpty(requestParams.getCpuArc())) {
                deviceJson.put("cpu_arc", requestParams.getCpuArc());
            }

            // gpu
            if (!TextUtils.isEmpty(requestParams.getGpu())) {
                deviceJson.put("gpu", requestParams.getGpu());
            }
            deviceJson.put("sdk_version", requestParams.getSdkVersion());

            if (!TextUtils.isEmpty(requestParams.getAppVersion())) {
                deviceJson.put("app_version", requestParams.getAppVersion());
            }

            if (!TextUtils.isEmpty(requestParams.getNetwork())) {
                deviceJson.put("network", requestParams.getNetwork());
            }

            requestParamsJson.put("device", deviceJson);

            //businessParams
            JSONObject businessMap = requestParams.getIpInfo();
            // Performs the same flat copy as requestAuth, so IP-info keys can overwrite room_id,
            // token or other fields set above.
            Iterator<String> iter;
            if (businessMap != null) {
                iter = businessMap.keys();
                while (iter.hasNext()) {
                    Object key = iter.next();
                    if (key instanceof String
                            && !TextUtils.isEmpty((String) key)) {
                        Object value = businessMap.get((String) key);
                        if (value != null) {
                            requestParamsJson.put((String) key, value);
                        }
                    }
                }
            }

            Log.i(TAG, "CMRequestManager: " + requestParamsJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
            callResponse(responseCallback, null, new LVHttpException("params invalid in function requestJoin!"));
            return;
        }

        if (reqParamsCallback != null) {
            // Unlike in requestAuth, the observer message carries only the body, not the endpoint.
            reqParamsCallback.onResult(TAG, "LVRTCEngine requestJoin request params: " + requestParamsJson.toString());
        }

        // URL_JOIN is read when this line runs, so the environment chosen at that moment decides
        // the target.
        LVHttpMsg msg = new LVHttpMsg(URL_JOIN);
        msg.setMethod(LVHttpMsg.Method.POST);
        msg.setReqTextData(requestParamsJson.toString());
        msg.setListener(new LVHttpMsg.AbstractHttpMsgListener() {
            @Override
            public void onResponse(int code, HashMap<String, String> headers,
                    int contentType,
                    String content) {
                callResponse(responseCallback, content, null);
            }

            @Override
            public void onError(LVHttpException exception) {
                callResponse(responseCallback, null, exception);
            }

            @Override
            public void onSocketTimeOut(Exception e) {
                callResponse(responseCallback, null, e);
            }
        });
        LVHttpManager.getInstance().send(msg);
    }

    /**
     * 拉流上报用户在线信息
     *
     * @param context
     * @param version 版本号
     * @param reqParamsCallback 请求参数回调，仅用于demo
     */
    public static void reportUserInfo(Context context, String appId, String roomId, String user,
            String token,
            String version, LVResultCallback2<String, String> reqParamsCallback) {
        // Fire-and-forget: an empty room id returns silently. The message also gets no listener,
        // so neither the caller nor any callback learns the outcome.
        if (TextUtils.isEmpty(roomId)) {
            return;
        }

        LVHttpMsg msg = new LVHttpMsg();
        String contentType = "application/json";
        // The Content-Type header is set by hand here, while the auth and join requests leave
        // headers as LVHttpMsg creates them.
        msg.getHeaders().put("Content-Type", contentType);
        msg.setUrl(URL_PUT_USER_INFO);
        msg.setMethod(LVHttpMsg.Method.POST);
        JSONObject jsonObj = null;

        try {
            jsonObj = new JSONObject();
            jsonObj.put("app_id", appId);
            jsonObj.put("user_id", user);
            jsonObj.put("room_id", roomId);
            jsonObj.put("os", "" + 2);
            // The network class is stored in its string form; both it and the operator are read
            // from the device state through context at call time.
            jsonObj.put("network",
                    String.valueOf(LVNetUtils.getNetworkClass(context)));
            jsonObj.put("isp", LVNetUtils.getOperator(context));
            jsonObj.put("version", version);
            jsonObj.put("token", token);

        } catch (Exception e) {
            e.printStackTrace();
            // On any failure while building the body, the body is discarded and the check below
            // sends nothing.
            jsonObj = null;
        }
        if (jsonObj != null && !TextUtils.isEmpty(jsonObj.toString())) {

            if (reqParamsCallback != null) {
                reqParamsCallback.onResult(TAG, "LVRTCEngine reportUserInfo  params: " + jsonObj.toString());
            }

                try {
                    // A failure here is only printed; the send on the next line still runs.
                    msg.setReqTextData(jsonObj.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LVHttpManager.getInstance().send(msg);
        }
    }

    /**
     * 加入房间（统计相关）
     *
     * @param appId aappId
     * @param user 用户id
     * @param roomId roomId
     * @param paramsCallback 请求参数回调
     */
    public static void reportJoinChannel(String appId, String user, String roomId, int seatId,
            String token,
            LVResultCallback2<String, String> paramsCallback
    ) {
        // Uses the same fire-and-forget pattern as reportUserInfo, with a smaller body holding app
        // id, user id, room id and token.
        if (TextUtils.isEmpty(roomId)) {
            return;
        }

        LVHttpMsg msg = new LVHttpMsg();
        String contentType = "application/json";
        msg.getHeaders().put("Content-Type", contentType);
        msg.setUrl(URL_JOIN_CHANNEL);
        msg.setMethod(LVHttpMsg.Method.POST);
        JSONObject jsonObj = null;

        try {
            jsonObj = new JSONObject();
            jsonObj.put("app_id", appId);
            jsonObj.put("user_id", user);
            jsonObj.put("room_id", roomId);
            jsonObj.put("token", token);

        } catch (Exception e) {
            e.printStackTrace();
            jsonObj = null;
        }
        if (jsonObj != null && !TextUtils.isEmpty(jsonObj.toString())) {

            if (paramsCallback != null) {
                paramsCallback.onResult(TAG, "LVRTCEngine reportJoinChannel  params: " + jsonObj.toString());
            }

                try {
                    msg.setReqTextData(jsonObj.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LVHttpManager.getInstance().send(msg);
        }
    }

    /**
     * 离开房间（统计相关）
     *
     * @param appId
     * @param user 用户id
     * @param roomId 房间id
     * @param paramsCallback 请求参数回调，仅用于demo
     */
    public static void reportLeaveRoom(String appId, String user, String roomId, String token, LVResultCallback2<String, String> paramsCallback) {
        // Same pattern and body as reportJoinChannel, sent to the leave-room endpoint.
        if (TextUtils.isEmpty(roomId)) {
            return;
        }

        LVHttpMsg msg = new LVHttpMsg();
        String contentType = "application/json";
        msg.getHeaders().put("Content-Type", contentType);
        msg.setUrl(URL_LEAVE_ROOM);
        msg.setMethod(LVHttpMsg.Method.POST);
        JSONObject jsonObj = null;

        try {
            jsonObj = new JSONObject();
            jsonObj.put("app_id", appId);
            jsonObj.put("user_id", user);
            jsonObj.put("room_id", roomId);
            jsonObj.put("token", token);

        } catch (Exception e) {
            e.printStackTrace();
            jsonObj = null;
        }
        if (jsonObj != null && !TextUtils.isEmpty(jsonObj.toString())) {

            if (paramsCallback != null) {
                paramsCallback.onResult(TAG, "LVRTCEngine reportLeaveRoom  params: " + jsonObj.toString());
            }

                try {
                    msg.setReqTextData(jsonObj.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LVHttpManager.getInstance().send(msg);
        }
    }

    /**
     * Receives either a parsed body with a null exception, or a null body with the error, which
     * includes a parse error from callResponse. An empty body on success gives both arguments as
     * null.
     */
    public interface ResponseCallback {
        void onResponse(JSONObject result, Exception exception);
    }

}
