/*
 * Bridges a Flutter method channel named "rtm_flutter_plugin" to a native real-time engine
 * (LVRTMEngine) and the IM singleton LVIMSDK.sharedInstance(). onAttachedToEngine creates the
 * channel and registers a "surface" platform view factory. onMethodCall then routes each Dart call
 * by name to a private handler, which reads named arguments, calls the engine or IM SDK, and
 * answers through Result, usually with an int code or a map. Engine events, such as IM auth
 * results, incoming messages, room state and stream quality, are flattened into maps and pushed
 * back to Dart with channel.invokeMethod, posted to the main looper. The static mRtmEngine is
 * assigned only by initSDK and cleared by unInitSDK, and the room event handler is installed only
 * by loginRoom, so call order from Dart matters.
 */
package com.lanvitor.rtm_flutter_plugin;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.im.imcore.IMBridger;
import com.im.imlogic.IMMsg;
import com.im.imlogic.LVIMSDK;
import com.im.imlogic.LVIMSession;
import com.im.imlogic.LVPushContent;
import com.lanvitor.lvrtmsdk.LVRTMEngine;
import com.lanvitor.lvrtmsdk.LVRTMEngine.IRoomEventHandler;
import com.lanvitor.rtcsdk.LinkVRTCEngine;
import com.lanvitor.rtcsdk.bean.VideoQuality;
import com.lanvitor.rtcsdk.utils.LogUtils;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance acts as both the plugin lifecycle hook and the channel's call handler. Engine
 * callbacks are held in instance fields and reach Dart through this instance's channel.
 */
public class RtmFlutterPlugin implements FlutterPlugin, MethodCallHandler {

    /**
     * Static, so registrations are shared by every plugin instance and outlive detach.
     * startCapture and stopCapture fan each Dart view id out to every listener here.
     */
    private static ArrayList<ViewEventListener> previewListeners = new ArrayList<RtmFlutterPlugin.ViewEventListener>();
    private String TAG = "RtmFlutterPlugin";
    private Context mContext;
    private boolean isTokenRequesting;
    /**
     * Bound to the main looper so that work posted from SDK callback threads runs on the Android
     * main thread, where Flutter channel calls are made.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Always enqueues, even when already on the main thread, so the runnable runs after the
     * current call returns, not inline.
     */
    private void runOnUiThread(Runnable r) {
        handler.post(r);
    }

    /**
     * Receives preview start and stop requests, keyed by the view id that Dart passes in the
     * "viewId" argument.
     */
    public interface ViewEventListener {
        public abstract void onStartCapture(int viewId);

        public abstract void onStopCapture(int viewId);
    }


    public void setVideoConfig(int config) {

    }

    /**
     * Assigned in onAttachedToEngine. Every invokeMethod in the event listeners goes through it,
     * so events can reach Dart only after attach.
     */
    private MethodChannel channel;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        LogUtils.d(TAG, "onAttachedToEngine");
        mContext = binding.getApplicationContext();
        // This name must match the MethodChannel name used on the Dart side, or calls in either
        // direction are not delivered.
        channel = new MethodChannel(binding.getFlutterEngine().getDartExecutor(), "rtm_flutter_plugin");
        channel.setMethodCallHandler(this);
        // Dart creates platform views of type "surface" through this factory. The factory gets the
        // binary messenger, so it can open channels of its own.
        binding.getPlatformViewRegistry().registerViewFactory("surface",
                new FlutterSurfaceViewFactory(binding.getBinaryMessenger()));

    }

    /**
     * Static, so one engine is shared across plugin instances. It is null until initSDK runs and
     * is set back to null by unInitSDK, and most handlers below dereference it directly.
     */
    static LVRTMEngine mRtmEngine;

    @Override
    public void onMethodCall(MethodCall call, @NonNull Result result) {
        // Method names are matched exactly and case-sensitively. Any name not listed falls through
        // to notImplemented. Each branch must answer Result exactly once: some answer at once,
        // while the send, token and init handlers answer later from SDK callbacks.
        LogUtils.d(TAG, "onMethodCall  : " + call.method);
        if (call.method.equals("getSdkVersion")) {
            result.success(mRtmEngine.getSdkVersion());
        } else if (call.method.equals("initSDK")) {
            initSDK(call, result);
        } else if (call.method.equals("loginUser")) {
            loginUser(call, result);
        } else if (call.method.equals("requestDebugToken")) {
            requestDebugToken(call, result);
        } else if (call.method.equals("setIMToken")) {
            setIMToken(call, result);
        } else if (call.method.equals("setLogOpen")) {
            // setLogOpen, switchCamera and setMuteOutput do not take the Result, so the dispatcher
            // replies null itself right after calling them.
            setLogOpen(call);
            result.success(null);
        } else if (call.method.equals("sendPrivateMessage")) {
            sendPrivateMessage(call, result);
        } else if (call.method.equals("sendRoomMessage")) {
            sendRoomMessage(call, result);
        } else if (call.method.equals("uploadPushToken")) {
            uploadPushToken(call, result);
        } else if (call.method.equals("unInitSDK")) {
            unInitSDK(call, result);
        } else if (call.method.equals("loginRoom")) {
            loginRoom(call, result);
        } else if (call.method.equals("logoutRoom")) {
            logoutRoom(result);
        } else if (call.method.equals("logoutUser")) {
            logoutUser(result);
        } else if (call.method.equals("setPublishQualityMonitorCycle")) {
            setPublishQualityMonitorCycle(call, result);
        } else if (call.method.equals("startPublishing")) {
            startPublishing(call, result);
        } else if (call.method.equals("stopPublishStream")) {
            stopPublishStream(result);
        } else if (call.method.equals("startPlayingStream")) {
            startPlayingStream(call, result);
        } else if (call.method.equals("stopPlayingStream")) {
            stopPlayingStream(call, result);
        } else if (call.method.equals("setPlayQualityMonitor")) {
            setPlayQualityMonitor(call, result);
        } else if (call.method.equals("switchCamera")) {
            switchCamera(call);
            result.success(null);
        } else if (call.method.equals("setAVConfig")) {
            setAVConfig(call, result);
        } else if (call.method.equals("setMuteOutput")) {
            setMuteOutput(call);
            result.success(null);
        } else if (call.method.equals("startCapture")) {
            startCapture(call, result);
        } else if (call.method.equals("stopCapture")) {
            stopCapture(call, result);
        } else if (call.method.equals("isIMAuthed")) {
            isIMAuthed(result);
        } else if (call.method.equals("isIMLoginSucceed")) {
            isIMLoginSucceed(result);
        } else if (call.method.equals("setBeautyLevel")) {
            setBeautyLevel(call, result);
        } else if (call.method.equals("sendMessage")) {
            sendMessage(call, result);
        } else if (call.method.equals("sendEventMessage")) {
            sendEventMessage(call, result);
        } else if (call.method.equals("deleteLocalPrivateSession")) {
            deleteLocalPrivateSession(call, result);
        } else if (call.method.equals("clearPrivateSessionUnreadMsg")) {
            clearPrivateSessionUnreadMsg(call, result);
        } else if (call.method.equals("clearPrivateAllUnreadMsg")) {
            clearPrivateAllUnreadMsg(call, result);
        } else if (call.method.equals("updatePrivateMsgAsReadByStime")) {
            updatePrivateMsgAsReadByStime(call, result);
        } else if (call.method.equals("queryLocalPrivateHistoryMessage")) {
            queryLocalPrivateHistoryMessage(call, result);
        } else if (call.method.equals("querySessionList")) {
            querySessionList(call, result);
        } else if (call.method.equals("setPrivateDBStorageMax")) {
            setPrivateDBStorageMax(call, result);
        } else if (call.method.equals("queryUnReadMessageNum")) {
            queryUnReadMessageNum(call, result);
        } else {
            result.notImplemented();
        }
    }

    /**
     * Rejects a zero or negative limit with -1 without calling the SDK. For example, max 0 replies
     * -1, while max 500 replies whatever code setPrivateDBStorageMax returns. The int unboxing
     * requires that "max" be present.
     */
    private void setPrivateDBStorageMax(MethodCall call, Result result) {
        int max = call.argument("max");
        if (max <= 0) {
            result.success(-1);
            return;
        }
        int ret = LVIMSDK.sharedInstance().setPrivateDBStorageMax(max);
        result.success(ret);
    }

    private void queryUnReadMessageNum(MethodCall call, Result result) {
        // Replies synchronously with the SDK's unread total. The call argument is not read.
        result.success(LVIMSDK.sharedInstance().queryUnReadMessageNum());
    }

    /**
     * Builds an IMMsg field by field from the Dart map and sends it through the IM SDK. The Result
     * is answered only when the SDK's send callback fires, with the returned message flattened by
     * convertMsgToMap plus an "eCode" entry.
     */
    private void sendMessage(MethodCall call, final Result result) {

        int cmdType = call.argument("cmdType");
        String fromID = call.argument("fromID");
        int subType = call.argument("sub");
        String toID = call.argument("tid");
        String msgType = call.argument("type");
        String msgContent = call.argument("content");
        // The Flutter standard codec delivers a Dart int as Integer when it fits in 32 bits and as
        // Long otherwise, so the value is read as Number. For example, 42 arrives as Integer and
        // becomes 42L, where a direct Long cast would throw.
        long cmsgid = ((Number) call.argument("cmsgid")).longValue();
        String pushContent = call.argument("pushContent");
        IMMsg message = new IMMsg();
        message.cmdType = cmdType;
        message.fromID = fromID;
        message.subType = subType;
        message.toID = toID;
        message.setMsgType(msgType);
        message.setMsgContent(msgContent);
        message.setPushContent(pushContent);
        message.cmsgid = cmsgid;
        // The second argument is passed as null. The reply map is built from the message the
        // callback hands back, not from the locally built one, so server-side fields such as
        // smsgid and stime come from the SDK.
        LVIMSDK.sharedInstance().sendMessage(message, null, new IMBridger.IMSendMessageListener() {
            @Override
            public void onIMSendMessageCallback(int eCode, String errMsg, IMMsg message, Object extra) {
                Map<String, Object> resultMsg = convertMsgToMap(message);
                resultMsg.put("eCode", eCode);
                result.success(resultMsg);
            }
        });
    }

    private void clearPrivateSessionUnreadMsg(MethodCall call, Result result) {
        String uid = call.argument("uid");
        // Passes the SDK's int return code straight back to Dart.
        int ret = LVIMSDK.sharedInstance().clearPrivateSessionUnreadMsg(uid);
        result.success(ret);
    }

    /**
     * querySessionList fills the list passed in and returns a code. The reply is {"result": code,
     * "sessions": [...]}, with one map per session built from its last message plus "unreadCount".
     */
    private void querySessionList(MethodCall call, Result result) {
        List<LVIMSession> sessions = new ArrayList<LVIMSession>();
        Map<String, Object> resultMap = new HashMap<String, Object>();
        resultMap.put("result", LVIMSDK.sharedInstance().querySessionList(sessions));


        List<Map<String, Object>> sessionList = new ArrayList<Map<String, Object>>();
        // An empty session list still replies, with an empty "sessions" list alongside the SDK
        // code.
        for (LVIMSession session : sessions) {
            Map<String, Object> sessionMap = convertMsgToMap(session.getLastMsg());
            sessionMap.put("unreadCount", session.getUnreadCount());
            sessionList.add(sessionMap);
        }

        resultMap.put("sessions", sessionList);
        result.success(resultMap);
    }

    /**
     * Replies {"result": code, "msgs": [...]}, with each history message flattened by
     * convertMsgToMap in the order the SDK filled the list.
     */
    private void queryLocalPrivateHistoryMessage(MethodCall call, Result result) {
        Map<String, Object> resultMap = new HashMap<String, Object>();
        ArrayList<IMMsg> msgs = new ArrayList<IMMsg>();
        String uid = call.argument("uid");
        int dbid = call.argument("dbid");
        int limit = call.argument("limit");
        // Dart passes 0 to mean "no starting id", and 0 is widened to Integer.MAX_VALUE before the
        // query. For example, dbid 0 with limit 20 becomes the query (uid, 2147483647, 20, true).
        if (dbid == 0) {
            dbid = Integer.MAX_VALUE;
        }
        // The fourth argument is fixed at true for every query from Dart.
        int ret = LVIMSDK.sharedInstance().queryLocalPrivateHistoryMessage(uid, dbid, limit, true, msgs);
        resultMap.put("result", ret);

        List<Map<String, Object>> msgList = new ArrayList<Map<String, Object>>();
        for (IMMsg msg : msgs) {
            Map<String, Object> msgMap = convertMsgToMap(msg);
            msgList.add(msgMap);
        }

        resultMap.put("msgs", msgList);
        result.success(resultMap);
    }

    private void updatePrivateMsgAsReadByStime(MethodCall call, Result result) {
        String uid = call.argument("uid");
        long stime = call.argument("stime");
        // Replies with the SDK's return code unchanged.
        int ret = LVIMSDK.sharedInstance().updatePrivateMsgAsReadByStime(uid, stime);
        result.success(ret);
    }

    private void clearPrivateAllUnreadMsg(MethodCall call, Result result) {
        int ret = LVIMSDK.sharedInstance().clearPrivateAllUnreadMsg();
        result.success(ret);
    }

    private void deleteLocalPrivateSession(MethodCall call, Result result) {
        String uid = call.argument("uid");
        // The Dart name speaks of deleting a session, but the SDK call made is
        // deleteLocalPrivateHistoryMessage for that uid.
        int ret = LVIMSDK.sharedInstance().deleteLocalPrivateHistoryMessage(uid);
        result.success(ret);
    }

    /**
     * Like sendPrivateMessage, but builds an event message through IMMsg.buildEventMessage and
     * sends it with LVIMSDK directly instead of through the engine. The reply is again the
     * callback's message map plus "eCode".
     */
    private void sendEventMessage(MethodCall call, final Result result) {
        String tid = call.argument("tid");
        String type = call.argument("type");
        String content = call.argument("content");

        String pushTitle = call.argument("pushTitle");
        String pushBody = call.argument("pushBody");
        String pushExtra = call.argument("pushExtra");
        String pushClickAction = call.argument("pushClickAction");

        // The four push fields are copied as given, so any of them may be null when Dart omits the
        // argument.
        LVPushContent pushContent = new LVPushContent();
        pushContent.setTitle(pushTitle);
        pushContent.setBody(pushBody);
        pushContent.setExtra(pushExtra);
        pushContent.setClick_action(pushClickAction);

        // The four trailing arguments of buildEventMessage are all passed as null.
        IMMsg message = IMMsg.buildEventMessage(tid, type, content, pushContent, null, null, null, null);
        LVIMSDK.sharedInstance().sendMessage(message, null, new IMBridger.IMSendMessageListener() {
            @Override
            public void onIMSendMessageCallback(int eCode, String errMsg, IMMsg message, Object extra) {

                Map<String, Object> resultMsg = convertMsgToMap(message);
                resultMsg.put("eCode", eCode);
                result.success(resultMsg);
            }
        });
    }

    private void setIMToken(MethodCall call, Result result) {
        String userId = call.argument("userId");
        String imToken = call.argument("imToken");
        // Stores the user id and token pair in the IM SDK and replies null without waiting for any
        // authentication outcome. Outcomes arrive later through imAuthEventListener.
        LVIMSDK.sharedInstance().setIMToken(userId, imToken);
        result.success(null);
    }

    /**
     * Asynchronous: the SDK callback answers Result on the main thread, with {"code": 0, "result":
     * token} on success or {"code": -1, "result": exception text} on failure.
     */
    private void requestDebugToken(MethodCall call, final Result result) {

        Log.d(TAG, "requestDebugToken， thread " + Thread.currentThread().getName());
        LVIMSDK.sharedInstance().requestDebugToken(new LVIMSDK.RequestDebugTokenListener() {
            @Override
            public void onSucceed(final String imToken) {
                Log.d(TAG, "获取IM  onSucceed thread " + Thread.currentThread().getName());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, Object> resultMap = new HashMap<String, Object>();
                        resultMap.put("code", 0);
                        resultMap.put("result", imToken);
                        result.success(resultMap);
                    }
                });

            }

            @Override
            public void onFailed(final Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, Object> resultMap = new HashMap<String, Object>();
                        resultMap.put("code", -1);
                        resultMap.put("result", e.toString());
                        result.success(resultMap);
                    }
                });
                // This log line runs before the posted reply, because runOnUiThread only enqueues
                // the runnable.
                Log.d(TAG, "获取IM token失败， onFailure: " + e);
            }
        });
    }

    /**
     * initializes the SDK
     */
    private void initSDK(MethodCall call, final Result result) {
        // Creates the engine and stores it in the static mRtmEngine, then registers the IM auth
        // listener and a global message listener on it. The Result is answered from the init
        // handler with the engine's code, not when this method returns.
        Log.d(TAG, "initSDK");
        final String rtcAppID = call.argument("rtcAppID");
        final String rtcAppKey = call.argument("rtcAppKey");
        final String imAppID = call.argument("imAppID");
        final String imAppKey = call.argument("imAppKey");
        // The three flags are unboxed from the argument map, so all of them must be present in the
        // Dart call.
        int sdkType = call.argument("sdkType");
        boolean isDebugEnv = call.argument("isDebugEnv");
        boolean isInternationalEnv = call.argument("isInternationalEnv");
        // The application context is cast to Application because createEngine requires one.
        // mContext comes from the binding's application context.
        mRtmEngine = LVRTMEngine.createEngine((Application) this.mContext.getApplicationContext(), rtcAppID, rtcAppKey, imAppID, imAppKey, sdkType, isDebugEnv,isInternationalEnv, new LinkVRTCEngine.IInitHandler() {
            @Override
            public void onInitResult(int code) {
                result.success(code);
            }
        });
        // The listener is attached after createEngine returns, so auth events that fire before
        // this line are not forwarded.
        mRtmEngine.setIMAuthEventListener(imAuthEventListener);

        mRtmEngine.setGlobalReceiveMessageListener(new IMBridger.IMReceiveMessageListener() {
            @Override
            public boolean onIMReceiveMessageFilter(int cmdType, int subType, int origin, int flag, String fromID, String toID, String msgType, byte[] msgContent, int realfrom, int reserved_2, int reserved_3, int reserved_4) {
                // room messages go to the room event handler instead
                if (cmdType == IMMsg.IM_CMDTYPE_CHATROOM) {
                    LogUtils.d(TAG, "全局消息监听 ，过滤掉房间消息。 = " + cmdType);
                    return true;
                }
                // Every non-chatroom command type passes the filter and is delivered to
                // onIMReceiveMessageHandler below.
                return false;
            }

            @Override
            public int onIMReceiveMessageHandler(String userInfo, final IMMsg message, int origin, int flag, int reserved_1, int reserved_2) {
                LogUtils.d(TAG, "onIMReceiveMessageHandler getMsgContent = " + message.getMsgContent());
                // The message is forwarded to Dart as "onIMMessageReceive" on the main thread. The
                // map is built inside the runnable, from the same IMMsg reference.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        channel.invokeMethod("onIMMessageReceive", convertMsgToMap(message));
                    }
                });
                // Returns 0 right after scheduling the forward, so this return value does not
                // depend on Dart handling the message.
                return 0;
            }
        });
    }

    private void loginUser(MethodCall call, Result result) {
        String userId = call.argument("userId");
        // Replies synchronously with the engine's loginUser return value.
        result.success(mRtmEngine.loginUser(userId));
    }

    /**
     * Open SDK logging capability
     */
    private void setLogOpen(MethodCall call) {
        boolean isOpen = call.argument("isOpen");
        mRtmEngine.setLogOpen(isOpen);
    }

    /**
     * send private message
     */
    private void sendPrivateMessage(MethodCall call, final Result result) {
        // The "sub" int is mapped to the engine's MessageSubType by convertSubTypeFromInt. The
        // push arguments are packed into an LVPushContent, as in sendEventMessage.
        int subType = call.argument("sub");
        String tid = call.argument("tid");
        String type = call.argument("type");
        String content = call.argument("content");

        String pushTitle = call.argument("pushTitle");
        String pushBody = call.argument("pushBody");
        String pushExtra = call.argument("pushExtra");
        String pushClickAction = call.argument("pushClickAction");

        LVPushContent pushContent = new LVPushContent();
        pushContent.setTitle(pushTitle);
        pushContent.setBody(pushBody);
        pushContent.setExtra(pushExtra);
        pushContent.setClick_action(pushClickAction);
        // The reply is sent only from the send callback, as the message map plus "eCode".
        mRtmEngine.sendPrivateMessage(convertSubTypeFromInt(subType), tid, type, content, pushContent, new IMBridger.IMSendMessageListener() {
            @Override
            public void onIMSendMessageCallback(int eCode, String errMsg, IMMsg resultMsg, Object extra) {
                Map<String, Object> message = convertMsgToMap(resultMsg);
                message.put("eCode", eCode);
                result.success(message);
            }
        });
    }

    /**
     * Maps 0 to text, 1 to image, 2 to audio and 3 to video. Any other value keeps the initial
     * default, so 7 or -1 becomes IM_SUBTYPE_TEXT.
     */
    private LVRTMEngine.MessageSubType convertSubTypeFromInt(int subType) {
        LVRTMEngine.MessageSubType type = LVRTMEngine.MessageSubType.IM_SUBTYPE_TEXT;
        switch (subType) {
            case 0:
                type = LVRTMEngine.MessageSubType.IM_SUBTYPE_TEXT;
                break;
            case 1:
                type = LVRTMEngine.MessageSubType.IM_SUBTYPE_IMAGE;
                break;
            case 2:
                type = LVRTMEngine.MessageSubType.IM_SUBTYPE_AUDIO;
                break;
            case 3:
                type = LVRTMEngine.MessageSubType.IM_SUBTYPE_VIDEO;
                break;
        }

        return type;
    }

    /**
     * send room message
     */
    void sendRoomMessage(MethodCall call, final Result result) {
        // The room message is sent through the engine. The room itself is whatever targetId Dart
        // supplies.
        String targetId = call.argument("targetId");
        String msgContent = call.argument("msgContent");
        String msgType = call.argument("msgType");
        LogUtils.d(TAG, "sendRoomMessage msgContent :" + msgContent);
        mRtmEngine.sendRoomMessage(targetId, msgContent, msgType, new IMBridger.IMSendMessageListener() {
            @Override
            public void onIMSendMessageCallback(int eCode, String errMsg, IMMsg resultMsg, Object extra) {
                Map<String, Object> message = convertMsgToMap(resultMsg);
                message.put("eCode", eCode);
                result.success(message);
            }
        });
    }

    /**
     * Flattens an IMMsg into the map shape Dart expects for every message-bearing reply and event.
     * Send replies, history queries, session lists and received messages all share this layout.
     */
    private Map<String, Object> convertMsgToMap(IMMsg resultMsg) {
        Map<String, Object> message = new HashMap<String, Object>();
        message.put("origin", resultMsg.origin);
        message.put("cmdType", resultMsg.cmdType);
        message.put("subType", resultMsg.subType);
        message.put("fromID", resultMsg.fromID);
        message.put("toID", resultMsg.toID);
        message.put("msgContent", resultMsg.msgContent);
        // The Dart key "msgType" is filled from extend1, not from a field of that name. Both sides
        // must agree on this mapping.
        message.put("msgType", resultMsg.extend1);
        message.put("extend2", resultMsg.extend2);
        message.put("extend3", resultMsg.extend3);
        message.put("extend4", resultMsg.extend4);
        message.put("extend5", resultMsg.extend5);
        message.put("extend6", resultMsg.extend6);

        // Only pushTitle is copied among the push fields. The other push values set when sending
        // do not appear in the map.
        message.put("pushTitle", resultMsg.pushTitle);
        message.put("cmsgid", resultMsg.cmsgid);
        message.put("smsgid", resultMsg.smsgid);
        message.put("dbid", resultMsg.dbid);
        message.put("ctime", resultMsg.ctime);
        message.put("stime", resultMsg.stime);
        IMMsg.LVIM_MESSAGE_SEND_STATE send_state = resultMsg.send_state;
        // A null send_state is reported as 0. Otherwise the enum's value() is sent, so Dart always
        // receives an int here.
        message.put("sendState", send_state == null? 0: send_state.value());
        return message;
    }

    /**
     * Registered in initSDK. Each callback copies its arguments into a map and forwards it to Dart
     * under the same event name, on the main thread.
     */
    IMBridger.IMModuleEventListener imAuthEventListener = new IMBridger.IMModuleEventListener() {
        @Override
        public void onQueryIMToken() {
            // The map stays empty because this event carries no arguments. Dart still receives a
            // map, not null.
            final Map<String, Object> resultMap = new HashMap<String, Object>();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    channel.invokeMethod("onQueryIMToken", resultMap);
                }
            });


        }

        @Override
        public void onIMAuthFailed(final String uid, final String token, final int ecode, final int rcode, final boolean isTokenExpired) {
            Log.d(TAG, "IM token校验失败 错误码 = " + ecode);
            // The map is filled before posting, so the runnable only reads final captured values.
            final Map<String, Object> resultMap = new HashMap<String, Object>();
            resultMap.put("uid", uid);
            resultMap.put("token", token);
            resultMap.put("ecode", ecode);
            resultMap.put("rcode", rcode);
            resultMap.put("isTokenExpired", isTokenExpired);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    channel.invokeMethod("onIMAuthFailed", resultMap);
                }
            });



        }

        @Override
        public void onIMAuthSucceed(final String uid, final String token, final long unReadMsgSize) {
            Log.d(TAG, "IM token校验通过 uid = " + uid);
            final Map<String, Object> resultMap = new HashMap<String, Object>();
            resultMap.put("uid", uid);
            resultMap.put("token", token);
            // unReadMsgSize is a long and is boxed as Long, which the codec sends to Dart as an
            // int.
            resultMap.put("unReadMsgSize", unReadMsgSize);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    channel.invokeMethod("onIMAuthSucceed", resultMap);
                }
            });

        }

        @Override
        public void onIMTokenExpired(final String uid, final String token) {
            Log.d(TAG, "IM token过期 uid = " + uid);
            final Map<String, Object> resultMap = new HashMap<String, Object>();
            resultMap.put("token", token);
            resultMap.put("uid", uid);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    channel.invokeMethod("onIMTokenExpired", resultMap);
                }
            });

        }
    };

    /**
     * "beauty" selects the effect: 0 is beauty, 1 is brightness and 2 is tone. Any other value
     * changes nothing, but the call still replies null.
     */
    private void setBeautyLevel(MethodCall call, Result result) {
        int beautyType = call.argument("beauty");
        double level = call.argument("level");
        // A Dart double arrives as Double and is narrowed to float through BigDecimal. For
        // example, 0.5 becomes 0.5f.
        float f = new BigDecimal(level).floatValue();
        switch (beautyType) {
            case 0:
                mRtmEngine.setBeautyLevel(f);
                break;
            case 1:
                mRtmEngine.setBrightLevel(f);
                break;
            case 2:
                mRtmEngine.setToneLevel(f);
                break;
        }
        result.success(null);
    }

    /**
     * Switch the front and rear cameras
     */
    private void switchCamera(MethodCall call) {
        boolean isFront = call.argument("isFrontCamera");
        mRtmEngine.useFrontCamera(isFront);
    }

    /**
     * Local video parameters
     */
    private void setAVConfig(MethodCall call, final Result result) {
        int config = call.argument("config");
        // Converts the Dart int into a VideoConfigLevel first. The reply is always true, whatever
        // the engine does.
        mRtmEngine.setVideoConfig(convertVideoConfigFromInt(config));
        Log.d(TAG, "setAVConfig config = " + config);
        result.success(true);
    }

    /**
     * Maps 0 through 5 to 180P, 270P, 360P, 540P, 720P and 1080P. Any other value keeps the 360P
     * default, so config 9 gives the same level as config 2.
     */
    private LinkVRTCEngine.VideoConfigLevel convertVideoConfigFromInt(int config) {
        LinkVRTCEngine.VideoConfigLevel videoConfig = LinkVRTCEngine.VideoConfigLevel.VIDEO_CONFIG_360P;
        switch (config) {
            case 0:
                videoConfig = LinkVRTCEngine.VideoConfigLevel.VIDEO_CONFIG_180P;
                break;
            case 1:
                videoConfig = LinkVRTCEngine.VideoConfigLevel.VIDEO_CONFIG_270P;
                break;
            case 2:
                videoConfig = LinkVRTCEngine.VideoConfigLevel.VIDEO_CONFIG_360P;
                break;
            case 3:
                videoConfig = LinkVRTCEngine.VideoConfigLevel.VIDEO_CONFIG_540P;
                break;
            case 4:
                videoConfig = LinkVRTCEngine.VideoConfigLevel.VIDEO_CONFIG_720P;
                break;
            case 5:
                videoConfig = LinkVRTCEngine.VideoConfigLevel.VIDEO_CONFIG_1080P;
                break;
        }
        return videoConfig;
    }


    /**
     * Mute output
     */
    private void setMuteOutput(MethodCall call) {
        boolean isMute = call.argument("isMute");
        mRtmEngine.setMuteOutput(isMute);
    }

    public static void addListener(RtmFlutterPlugin.ViewEventListener listener) {
        // No duplicate check, so a listener added twice receives each start and stop event twice.
        previewListeners.add(listener);
    }

    public static void removeListener(RtmFlutterPlugin.ViewEventListener listener) {
        // Removes only the first equal occurrence, so a listener added twice needs two removals.
        previewListeners.remove(listener);
    }

    /**
     * Open the local preview
     */
    private void startCapture(MethodCall call, Result result) {

        int viewId = call.argument("viewId");
        // Every registered listener receives the same viewId. The reply is true even when the list
        // is empty.
        for (RtmFlutterPlugin.ViewEventListener listener : previewListeners) {
            listener.onStartCapture(viewId);
        }
        result.success(true);
    }

    /**
     * Close the local preview
     */
    private void stopCapture(MethodCall call, Result result) {

        int viewId = call.argument("viewId");
        // Mirrors startCapture: each listener gets onStopCapture with the view id, and the reply
        // is always true.
        for (RtmFlutterPlugin.ViewEventListener listener : previewListeners) {
            listener.onStopCapture(viewId);
        }
        result.success(true);
    }

    /**
     * whether authentication succeeds
     */
    private void isIMAuthed(Result result) {
        // Replies with the engine's current state at the moment of the call.
        result.success(mRtmEngine.isIMAuthed());
    }

    /**
     * whether logged in to IM
     */
    private void isIMLoginSucceed(Result result) {
        result.success(mRtmEngine.isIMLoginSucceed());
    }

    /**
     * Only logs the requested cycle and reports success
     */
    private void setPlayQualityMonitor(MethodCall call, Result result) {
        Log.d(TAG, "setPlayQualityMonitor seconds = " + call.argument("seconds"));
        result.success(true);
    }

    /**
     * Stop pulling a specified stream
     */
    private void stopPlayingStream(MethodCall call, Result result) {
        String streamId = call.argument("streamId");
        // The reply is true regardless of whether the stream was playing.
        mRtmEngine.stopPlayingStream(streamId);
        result.success(true);
    }

    /**
     * Pull a stream
     */
    private void startPlayingStream(MethodCall call, Result result) {
        String streamId = call.argument("streamId");
        Log.d(TAG, "startPlayingStream streamId = " + streamId);
        boolean isZOrderMediaOverlay = call.argument("isZOrderMediaOverlay");
        // The second argument is passed as null. isZOrderMediaOverlay is unboxed from the call, so
        // Dart must supply it.
        mRtmEngine.startPlayingStream(streamId, null, isZOrderMediaOverlay);
        result.success(true);
    }

    /**
     * stop stream
     */
    private void stopPublishStream(Result result) {
        // Always replies true after asking the engine to stop publishing.
        mRtmEngine.stopPublishingStream();
        result.success(true);
    }


    /**
     * Leave the room
     */
    private void logoutRoom(Result result) {
        Log.d(TAG, "logout start");
        // The room event handler stays set on the engine after logout, and loginRoom sets it again
        // on the next entry.
        mRtmEngine.logoutRoom();
        result.success(null);
    }

    /**
     * Exit IM
     */
    private void logoutUser(Result result) {
        Log.d(TAG, "logoutUser start");
        // Logs out through LVIMSDK directly, not through the engine.
        LVIMSDK.sharedInstance().logout();
        result.success(null);
    }

    private void unInitSDK(MethodCall call, Result result) {
        // The null check makes a repeated call, or a call before initSDK, reply null without
        // error. After this, engine-backed handlers need initSDK again.
        if (mRtmEngine != null) {
            mRtmEngine.unInitSDK();
        }
        mRtmEngine = null;
        result.success(null);
    }



    /*
     * Room event callbacks
     */
    IRoomEventHandler mRoomEventHandler = new IRoomEventHandler() {

        @Override
        public void onRemoteStreamEnd(String user) {
            LogUtils.d(TAG, "onRemoteStreamEnd user = " + user);
            // Building the map before posting lets the runnable capture a finished, effectively
            // final value.
            final Map<String, Object> resultMap = new HashMap<String, Object>();
            resultMap.put("userId", user);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    channel.invokeMethod("onRemoteStreamEnd", resultMap);
                }
            });

        }

        @Override
        public void onRemoteStreamAdd(final String user) {
            LogUtils.d(TAG, "onRemoteStreamAdd userId = " + user);
            final Map<String, Object> resultMap = new HashMap<String, Object>();
            resultMap.put("userId", user);
            Log.d(TAG, "onAddRemoter Android user_id = " + user);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    channel.invokeMethod("onRemoteStreamAdd", resultMap);
                }
            });

        }

        @Override
        public void onRoomDisconnect(int errorCode, final String roomId) {
            LogUtils.d(TAG, "onRoomDisconnect errorCode = " + errorCode);
            final Map<String, Object> resultMap = new HashMap<String, Object>();
            resultMap.put("errorCode", errorCode);
            resultMap.put("roomID", roomId);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    channel.invokeMethod("onRoomDisconnect", resultMap);
                }
            });

        }

        @Override
        public void onRoomConnected(String roomId) {
            LogUtils.d(TAG, "onRoomConnected roomID = " + roomId);
            final Map<String, Object> resultMap = new HashMap<String, Object>();
            resultMap.put("roomID", roomId);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    channel.invokeMethod("onRoomConnected", resultMap);
                }
            });

        }

        @Override
        public void onRemoteQualityUpdate(String uid, final VideoQuality quality) {
            final Map<String, Object> resultMap = new HashMap<String, Object>();
            // For remote quality, the uid argument is sent to Dart under the key "streamID".
            resultMap.put("streamID", uid);
            resultMap.put("videoSentPackets", quality.videoSentPackets);
            resultMap.put("videoSentKBytes", quality.videoSentKBytes);
            resultMap.put("videoFps", quality.videoFps);
            resultMap.put("videoLostPackets", quality.videoLostPackets);
            resultMap.put("videoBitrateBps", quality.videoBitrateBps);
            resultMap.put("videoRtt", quality.videoRtt);
            resultMap.put("videoLostPercent", quality.videoLostPercent);
            resultMap.put("frameWidth", quality.frameWidth);
            resultMap.put("frameHeight", quality.frameHeight);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    channel.invokeMethod("onRemoteQualityUpdate", resultMap);
                }
            });

        }

        @Override
        public void onPublisherQualityUpdate(String streamId, final VideoQuality quality) {
            // Carries the same video metrics as onRemoteQualityUpdate, but the streamId argument
            // is not added to the map.
            final Map<String, Object> resultMap = new HashMap<String, Object>();
            resultMap.put("videoSentPackets", quality.videoSentPackets);
            resultMap.put("videoSentKBytes", quality.videoSentKBytes);
            resultMap.put("videoFps", quality.videoFps);
            resultMap.put("videoLostPackets", quality.videoLostPackets);
            resultMap.put("videoBitrateBps", quality.videoBitrateBps);
            resultMap.put("videoRtt", quality.videoRtt);
            resultMap.put("videoLostPercent", quality.videoLostPercent);
            resultMap.put("frameWidth", quality.frameWidth);
            resultMap.put("frameHeight", quality.frameHeight);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    channel.invokeMethod("onPublisherQualityUpdate", resultMap);
                }
            });

        }

        @Override
        public void onVideoSizeChanged(String s, final int width, final int height) {
            final Map<String, Object> resultMap = new HashMap<String, Object>();
            // The stream identifier s is sent as "streamID", with the new width and height as
            // ints.
            resultMap.put("streamID", s);
            resultMap.put("width", width);
            resultMap.put("height", height);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    channel.invokeMethod("onVideoSizeChanged", resultMap);
                }
            });

        }

        @Override
        public void onRoomMessageReceive(final IMMsg msg) {
            LogUtils.d(TAG, "onRoomMessageReceive getMsgContent = " + msg.getMsgContent());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Room messages use the same convertMsgToMap layout as private messages, under
                    // a separate Dart method name.
                    channel.invokeMethod("onRoomMessageReceive", convertMsgToMap(msg));
                }
            });

        }

        @Override
        public void onPublishStateUpdate(int state) {
            LogUtils.d(TAG, "onPublishStateUpdate state = " + state);
            final Map<String, Object> resultMap = new HashMap<String, Object>();
            resultMap.put("state", state);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    channel.invokeMethod("onPublishStateUpdate", resultMap);
                }
            });

        }

        @Override
        public void onPlayStateUpdate(int state, String userId) {
            LogUtils.d(TAG, "onPlayStateUpdate state = " + state + "  userId: " + userId);
            final Map<String, Object> resultMap = new HashMap<String, Object>();
            resultMap.put("state", state);
            // The userId argument is sent to Dart under the key "streamId".
            resultMap.put("streamId", userId);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    channel.invokeMethod("onPlayStateUpdate", resultMap);
                }
            });

        }
    };

    /**
     * Enter the room
     */
    private void loginRoom(MethodCall call, Result result) {
        String userId = call.argument("userId");
        Log.d(TAG, "loginRoom " + userId);
        // The handler is installed before loginRoom, so room and stream events raised during login
        // are delivered to Dart.
        mRtmEngine.setRoomEventHandler(mRoomEventHandler);
        // roomId, isHost and isAudioOnly are passed straight from the argument map. The reply is
        // null as soon as the call returns, and connection results arrive later as onRoomConnected
        // or onRoomDisconnect.
        mRtmEngine.loginRoom(userId, call.argument("roomId"), call.argument("isHost"), call.argument("isAudioOnly"));
        result.success(null);
    }

    /**
     * Only logs the call and reports success
     */
    private void setPublishQualityMonitorCycle(MethodCall call, Result result) {
        Log.d(TAG, "setPublishQualityMonitorCycle");
        result.success(true);
    }

    /**
     * Start the push
     */
    private void startPublishing(MethodCall call, Result result) {
        Log.d(TAG, "startPublishing");
        // Replies true once startPublishing returns. Later state changes reach Dart through
        // onPublishStateUpdate.
        mRtmEngine.startPublishing();
        result.success(true);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        LogUtils.d(TAG, "onDetachedFromEngine");
        // Stops routing Dart calls to this instance. The static engine and the preview listener
        // list are left as they are.
        channel.setMethodCallHandler(null);
    }

    private void uploadPushToken(MethodCall call, final Result result) {
        final String token = call.argument("token");
        // TextUtils.isEmpty is true for both null and "", so an IM user id must be set before
        // upload. Without one, the reply is {"eCode": -1, "msg": ...} and the SDK is not called.
        if (TextUtils.isEmpty(LVIMSDK.sharedInstance().getUserID())) {
            Map<String, Object> resultMap = new HashMap<String, Object>();
            resultMap.put("eCode", -1);
            resultMap.put("msg", "please login IM first");
            result.success(resultMap);
            return;
        }

        LVIMSDK.sharedInstance().uploadPushToken(token, new IMBridger.IMUploadPushTokenListener() {
            @Override
            public void onIMUploadPushTokenCallback(final int eCode, final String msg) {
                // The SDK's eCode and msg are passed back to Dart unchanged, on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, Object> resultMap = new HashMap<String, Object>();
                        resultMap.put("eCode", eCode);
                        resultMap.put("msg", msg);
                        result.success(resultMap);
                    }
                });

            }
        });
    }
}
