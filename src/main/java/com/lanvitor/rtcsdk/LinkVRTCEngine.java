/*
 * Abstract front for a real-time audio/video engine. Subclasses implement capture, preview,
 * publishing, playback, room login and camera and beauty controls, while this base class holds the
 * listener and the list of remote users being played. createEngine builds the concrete engine,
 * stores it statically and runs initSDK before returning it. Subclasses report events through the
 * protected on... and public invoke... methods, which forward them to the IEventHandler when one
 * is set. Stream add and leave events also update the playing list, which logoutRoom walks to stop
 * each playback.
 */
package com.lanvitor.rtcsdk;

import android.app.Application;
import android.view.ViewGroup;

import com.lanvitor.rtcsdk.bean.VideoQuality;
import com.lanvitor.rtcsdk.lvrtc.LVRTCLive;
import com.lanvitor.rtcsdk.utils.LogUtils;

import java.util.ArrayList;

public abstract class LinkVRTCEngine {

    private static String TAG = "LinkVRTCEngine";
    public static final int SDK_TYPE_LVRTC = 3;
    public static final int SDK_TYPE_ZEGO = 4;

    /**
     * Each level's number equals its declaration position, from 180P = 0 up to 1080P = 5. value()
     * is package-private, so only code in this package can read it.
     */
    public enum VideoConfigLevel {
        VIDEO_CONFIG_180P(0),
        VIDEO_CONFIG_270P(1),
        VIDEO_CONFIG_360P(2),
        VIDEO_CONFIG_540P(3),
        VIDEO_CONFIG_720P(4),
        VIDEO_CONFIG_1080P(5);

        int value;

        int value() {
            return value;
        }

        VideoConfigLevel(int value) {
            this.value = value;
        }
    }

    public interface IInitHandler {
        int INIT_RESULT_SUCCEED = 0;
        int INIT_RESULT_FAIL = -1;
        void onInitResult(int result);
    }

    public interface IEventHandler {
        void onRemoteStreamAdd(String userID);// 收到新的音视频流(对方推流成功)
        void onRemoteStreamEnd(String userID);// 一条音视频流被移除(对方停止推流或退出房间)
        void onRoomConnected(String message); // 登录房间
        void onRoomDisconnect(int errorCode, String message); // 房间连接断开
        void onPublisherQualityUpdate(String pushID, VideoQuality videoQuality);
        void onRemoteQualityUpdate(String userID, VideoQuality videoQuality);
        void onVideoSizeChanged(String pushID,int width,int height); //视频分辨率改变
        void onPublishStateUpdate(int state);
        void onPlayStateUpdate(int state, String userID);
    }

    /**
     * Set by createEngine, and each call replaces the previous instance.
     */
    static private LinkVRTCEngine mEngine = null;
    protected IEventHandler mIEventHandler = null;
    protected boolean mIsHost;
    protected String mRoomId;
    protected String mUid = null;
    protected int sdk_type;
    /**
     * Filled by onAddRemoterStream, and emptied by onRemoteStreamLeave and logoutRoom. Because it
     * is an ArrayList, a uid added twice appears twice, and remove drops only its first
     * occurrence.
     */
    private ArrayList<String> mPlayingUserIds = new ArrayList<>();

    public abstract void startCapture();

    public abstract void stopCapture();

    public abstract void startPreview(String userID, ViewGroup container, boolean isReverse);

    public abstract void stopPreview();

    public abstract void startPublishing();

    public abstract void stopPublishingStream();

    public abstract void startPlayingStream(String userID, ViewGroup container, boolean isAuto);

    public abstract void stopPlayingStream(String userID);

    public abstract void useFrontCamera(boolean isFront);

    public abstract void setVideoConfig(VideoConfigLevel level);

    public abstract String getRoomId();

    public abstract void loginRoom(String roomId, String userId, boolean enableIM, boolean enableVideo);

    public abstract void setBrightLevel(float level);

    public abstract void setToneLevel(float level);

    public abstract void setBeautyLevel(float level);

    /**
     * Always constructs an LVRTCLive and calls initSDK on it before returning it. The handler is
     * passed straight through to initSDK.
     */
    public static LinkVRTCEngine createEngine(Application app, String appId, String appKey, int sdkType, boolean isTest, boolean isInternational, IInitHandler handler) {
        mEngine = new LVRTCLive();
        mEngine.initSDK(app, appId, appKey, isTest, isInternational, handler);
        return mEngine;
    }

    protected abstract void initSDK(Application application, String appId, String appKey, boolean isTest, boolean isInternational, IInitHandler handler);

    public abstract void unInitSDK();

    public void setEventHandler(IEventHandler eventHandler) {
        mIEventHandler = eventHandler;
    }

    /**
     * Sets a static LogUtils field, so the setting is shared across the process rather than held
     * per engine.
     */
    public void setLogOpen(boolean isOpen) {
        LogUtils.willLog = isOpen;
    }

    public abstract void setMuteOutput(boolean isMute);

    /**
     * Stops publishing first, then stops every uid still recorded as playing. It then empties the
     * list, so a later logout does not stop those streams again.
     */
    public void logoutRoom() {
        stopPublishingStream();
        for(String uid : mPlayingUserIds) {
            stopPlayingStream(uid);
        }
        mPlayingUserIds.clear();
    }

    // @return 版本号
    public abstract String getVersionName();

    public abstract int getSupportLine();

    protected abstract String getSolutionName();

    //设置推流质量监控上报周期
    public abstract void setPublishQualityMonitorCycle(int time);

    //设置拉流质量监控上报周期
    public abstract void setPlayQualityMonitorCycle(int time);


    /**
     * Records the uid even when no handler is set, so logoutRoom can still stop its playback. The
     * listener is told before the uid is recorded.
     */
    protected void onAddRemoterStream(String uid) {
        LogUtils.d(getSolutionName(), "onAddRemoterStream uid:" + uid);
        if (null != mIEventHandler) {
            mIEventHandler.onRemoteStreamAdd(uid);
        }
        mPlayingUserIds.add(uid);
    }

    /**
     * Removes the uid only after notifying the listener. If the uid was never added, the list
     * stays unchanged.
     */
    protected void onRemoteStreamLeave(String uid) {
        LogUtils.d(getSolutionName(), "remoteLeave uid:" + uid);
        if (null != mIEventHandler) {
            mIEventHandler.onRemoteStreamEnd(uid);
        }
        mPlayingUserIds.remove(uid);
    }

    protected void onExitRoom(int errorCode, String message) {
        if (null != mIEventHandler) {
            mIEventHandler.onRoomDisconnect(errorCode, message);
        }
    }

    protected void onLoginRoomSucceed(String message) {
        if (null != mIEventHandler) {
            mIEventHandler.onRoomConnected(message);
        }
    }

    protected void onVideoSizeChanged(String uid, int width, int height) {
        if (null != mIEventHandler) {
            mIEventHandler.onVideoSizeChanged(uid, width, height);
        }
    }

    /**
     * Unlike the protected stream callbacks, this method is public, so code outside subclasses can
     * also push quality reports. Like every forwarder here, it drops the event without notice when
     * no handler is set.
     */
    public void onPublishStreamQualityUpdate(String uid, VideoQuality quality) {
        if (null != mIEventHandler) {
            mIEventHandler.onPublisherQualityUpdate(uid, quality);
        }
    }

    public void onRemoteQualityUpdate(String uid, VideoQuality quality) {
        if (null != mIEventHandler) {
            mIEventHandler.onRemoteQualityUpdate(uid, quality);
        }
    }

    public void invokePlayStateUpdate(int state, String uid) {
        if (null != mIEventHandler) {
            mIEventHandler.onPlayStateUpdate(state, uid);
        }
    }

    public void invokePublishStateUpdate(int state) {
        if (null != mIEventHandler) {
            mIEventHandler.onPublishStateUpdate(state);
        }
    }

    // SDK_TYPE_LVRTC 3, SDK_TYPE_ZEGO 4
    public abstract int getSDKType();

}
