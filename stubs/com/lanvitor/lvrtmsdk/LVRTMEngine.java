/*
 * Stand-in for the LinkV RTM SDK's com.lanvitor.lvrtmsdk.LVRTMEngine (outside code that can't be had
 * here): one engine that joins the tree's RTC facade (com.lanvitor.rtcsdk.LinkVRTCEngine) and IM SDK
 * (com.im.imlogic.LVIMSDK). Room, stream, camera and beauty calls go to the RTC engine; user login,
 * tokens and messages go to the IM SDK; a room login also joins the room's IM channel, whose messages
 * (command type 20) reach the room event handler. A new engine takes the place of the previous one's
 * message listeners on the one IM SDK. Only the members that RtmFlutterPlugin calls.
 */
package com.lanvitor.lvrtmsdk;

import android.app.Application;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.im.imcore.IMBridger;
import com.im.imcore.IMCore;
import com.im.imlogic.IMMsg;
import com.im.imlogic.LVIMSDK;
import com.im.imlogic.LVPushContent;
import com.im.libimcore.BuildConfig;
import com.lanvitor.rtcsdk.LinkVRTCEngine;

public class LVRTMEngine {

    /** Room events of the RTC engine, and the room's IM messages. */
    public interface IRoomEventHandler extends LinkVRTCEngine.IEventHandler {
        void onRoomMessageReceive(IMMsg msg);
    }

    /** The kinds of a private message's content; the value is the message's subtype. */
    public enum MessageSubType {
        IM_SUBTYPE_TEXT(0),
        IM_SUBTYPE_IMAGE(1),
        IM_SUBTYPE_AUDIO(2),
        IM_SUBTYPE_VIDEO(3);

        private final int value;

        MessageSubType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /** The engine made last, whose listeners are on the IM SDK. */
    private static LVRTMEngine sEngine;

    private final LinkVRTCEngine mRtcEngine;
    private final LVIMSDK mIMSDK = LVIMSDK.sharedInstance();
    private volatile IRoomEventHandler mRoomEventHandler;
    private volatile String mRoomID;
    private IMBridger.IMReceiveMessageListener mGlobalListener;

    /** Hands the room's IM messages to the room event handler; other messages pass it by. */
    private final IMBridger.IMReceiveMessageListener mRoomListener = new IMBridger.IMReceiveMessageListener() {
        @Override
        public boolean onIMReceiveMessageFilter(int cmdType, int subType, int origin, int flag, String fromID,
                                                String toID, String msgType, byte[] msgContent, int realfrom,
                                                int reserved_2, int reserved_3, int reserved_4) {
            return IMMsg.IM_CMDTYPE_CHATROOM != cmdType || null == toID || !toID.equals(mRoomID);
        }

        @Override
        public int onIMReceiveMessageHandler(String userInfo, IMMsg message, int origin, int flag,
                                             int reserved_1, int reserved_2) {
            IRoomEventHandler handler = mRoomEventHandler;
            if (null == handler) {
                return -1;
            }
            handler.onRoomMessageReceive(message);
            return 0;
        }
    };

    private LVRTMEngine(LinkVRTCEngine rtcEngine) {
        mRtcEngine = rtcEngine;
    }

    /** Starts the RTC engine (whose init result goes to handler) and the IM SDK. */
    public static LVRTMEngine createEngine(Application app, String rtcAppID, String rtcAppKey, String imAppID,
                                           String imAppKey, int sdkType, boolean isDebugEnv,
                                           boolean isInternationalEnv, LinkVRTCEngine.IInitHandler handler) {
        LVIMSDK.sharedInstance().init(app, imAppID, imAppKey);
        if (null != sEngine) {
            sEngine.mIMSDK.removeReceiveMessageListener(sEngine.mRoomListener);
            sEngine.mIMSDK.removeReceiveMessageListener(sEngine.mGlobalListener);
        }
        LVRTMEngine engine = new LVRTMEngine(LinkVRTCEngine.createEngine(app, rtcAppID, rtcAppKey, sdkType,
                isDebugEnv, isInternationalEnv, handler));
        LVIMSDK.sharedInstance().addReceiveMessageListener(engine.mRoomListener);
        sEngine = engine;
        return engine;
    }

    public String getSdkVersion() {
        return mRtcEngine.getVersionName() + "/" + BuildConfig.VERSION_NAME;
    }

    public void setLogOpen(boolean isOpen) {
        mRtcEngine.setLogOpen(isOpen);
        IMCore.setLogOpen(isOpen);
    }

    public void setIMAuthEventListener(IMBridger.IMModuleEventListener listener) {
        mIMSDK.setIMModuleEventListener(listener);
    }

    public void setGlobalReceiveMessageListener(IMBridger.IMReceiveMessageListener listener) {
        if (null != mGlobalListener) {
            mIMSDK.removeReceiveMessageListener(mGlobalListener);
        }
        mGlobalListener = listener;
        mIMSDK.addReceiveMessageListener(listener);
    }

    public int loginUser(String userId) {
        return mIMSDK.login(userId);
    }

    public boolean isIMAuthed() {
        return mIMSDK.isAuthed();
    }

    public boolean isIMLoginSucceed() {
        return mIMSDK.isLoginSucceed();
    }

    public int sendPrivateMessage(MessageSubType subType, String tid, String type, String content,
                                  LVPushContent pushContent, IMBridger.IMSendMessageListener listener) {
        return mIMSDK.sendMessage(IMMsg.buildPrivateMessage(subType.value(), tid, type, content, pushContent),
                null, listener);
    }

    public int sendRoomMessage(String roomId, String content, String type, IMBridger.IMSendMessageListener listener) {
        return mIMSDK.sendMessage(IMMsg.buildRoomMessage(roomId, type, content), null, listener);
    }

    public void setRoomEventHandler(IRoomEventHandler handler) {
        mRoomEventHandler = handler;
        mRtcEngine.setEventHandler(handler);
    }

    /** Enters the RTC room and joins its IM channel. */
    public void loginRoom(String userId, String roomId, boolean isHost, boolean isAudioOnly) {
        mRoomID = roomId;
        mIMSDK.joinRoom(roomId, true, null);
        mRtcEngine.loginRoom(roomId, userId, isHost, isAudioOnly);
    }

    public void logoutRoom() {
        String roomId = mRoomID;
        mRoomID = null;
        mRtcEngine.logoutRoom();
        if (!TextUtils.isEmpty(roomId)) {
            mIMSDK.joinRoom(roomId, false, null);
        }
    }

    public void startPublishing() {
        mRtcEngine.startPublishing();
    }

    public void stopPublishingStream() {
        mRtcEngine.stopPublishingStream();
    }

    public void startPlayingStream(String streamId, ViewGroup container, boolean isZOrderMediaOverlay) {
        mRtcEngine.startPlayingStream(streamId, container, isZOrderMediaOverlay);
    }

    public void stopPlayingStream(String streamId) {
        mRtcEngine.stopPlayingStream(streamId);
    }

    /** Shows the local camera in container. */
    public void startPreview(String userId, ViewGroup container) {
        mRtcEngine.startPreview(userId, container, false);
    }

    public void stopPreview() {
        mRtcEngine.stopPreview();
    }

    public void setVideoConfig(LinkVRTCEngine.VideoConfigLevel level) {
        mRtcEngine.setVideoConfig(level);
    }

    public void useFrontCamera(boolean isFront) {
        mRtcEngine.useFrontCamera(isFront);
    }

    public void setMuteOutput(boolean isMute) {
        mRtcEngine.setMuteOutput(isMute);
    }

    public void setBeautyLevel(float level) {
        mRtcEngine.setBeautyLevel(level);
    }

    public void setBrightLevel(float level) {
        mRtcEngine.setBrightLevel(level);
    }

    public void setToneLevel(float level) {
        mRtcEngine.setToneLevel(level);
    }

    public void unInitSDK() {
        mIMSDK.removeReceiveMessageListener(mRoomListener);
        mRtcEngine.unInitSDK();
        mIMSDK.unInit();
    }
}
