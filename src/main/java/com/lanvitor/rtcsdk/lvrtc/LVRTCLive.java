/*
 * Adapts the LVRTCEngine to the LinkVRTCEngine interface, so callers can drive one room session
 * through it. initSDK must run first. It stores the Application and the engine instance, and every
 * engine-facing method checks the engine for null and silently does nothing without it. The chosen
 * video profile is kept in mLVAVConfig and pushed to the engine in initSDK, startPreview and
 * startPublishing. loginRoom installs an engine callback that turns engine events into the base
 * class's login, exit, stream, state and quality notifications, and logoutRoom clears that
 * callback.
 */
package com.lanvitor.rtcsdk.lvrtc;

import android.app.Application;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.lanvitor.rtc.LVConstants;
import com.lanvitor.rtc.LVRTCEngine;
import com.lanvitor.rtc.callback.LVRTCCallback;
import com.lanvitor.rtc.callback.LVResultCallback1;
import com.lanvitor.rtc.callback.LVResultCallback2;
import com.lanvitor.rtc.entity.LVAVConfig;
import com.lanvitor.rtc.entity.LVAudioVolume;
import com.lanvitor.rtc.entity.LVUser;
import com.lanvitor.rtc.entity.LVVideoStatistic;
import com.lanvitor.rtc.render.LVDisplayView;
import com.lanvitor.rtcsdk.LinkVRTCEngine;
import com.lanvitor.rtcsdk.bean.VideoQuality;
import com.lanvitor.rtcsdk.utils.LogUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class LVRTCLive extends LinkVRTCEngine {

    private static final String TAG = "LVRTCLive";

    /**
     * Application stored by initSDK and passed to addDisplayView whenever a preview or remote view
     * is attached.
     */
    private Application mApplication;
    /**
     * Null until initSDK runs, and every engine-facing method checks it first.
     */
    private LVRTCEngine mLVRTCEngine;
    /**
     * Current video profile, 360P until setVideoConfig replaces it; a replacement reaches the
     * engine only at the next setAVConfig call in initSDK, startPreview or startPublishing.
     */
    private LVAVConfig mLVAVConfig = new LVAVConfig(LVAVConfig.PROFILE_360P);
    /**
     * Written inside the auth callback and read by later initSDK calls; volatile makes that write
     * visible to whichever thread calls initSDK next.
     */
    private volatile boolean isInited = false;


    public LVRTCLive() {
        // Makes getSDKType report the LVRTC implementation for this adapter.
        sdk_type = SDK_TYPE_LVRTC;
    }

    @Override
    public void setLogOpen(boolean isLogOpen) {
        super.setLogOpen(isLogOpen);
        // Selects verbose engine logging when enabled and none otherwise; it is set through a
        // static engine method rather than on mLVRTCEngine, so it does not need initSDK first.
        LVRTCEngine.setLogLevel(isLogOpen ? LVConstants.LogLevel.LS_VERBOSE : LVConstants.LogLevel.LS_NONE);
    }

    @Override
    public void setVideoConfig(LinkVRTCEngine.VideoConfigLevel videoConfigLevel) {
        // Both 720P and 1080P map to PROFILE_720P, so asking for 1080P yields 720P; any other
        // level leaves the previous config in place.
        switch (videoConfigLevel) {
            case VIDEO_CONFIG_180P:
                mLVAVConfig = new LVAVConfig(LVAVConfig.PROFILE_180P);
                break;
            case VIDEO_CONFIG_270P:
                mLVAVConfig = new LVAVConfig(LVAVConfig.PROFILE_270P);
                break;
            case VIDEO_CONFIG_360P:
                mLVAVConfig = new LVAVConfig(LVAVConfig.PROFILE_360P);
                break;
            case VIDEO_CONFIG_540P:
                mLVAVConfig = new LVAVConfig(LVAVConfig.PROFILE_540P);
                break;
            case VIDEO_CONFIG_720P:
            case VIDEO_CONFIG_1080P:
                mLVAVConfig = new LVAVConfig(LVAVConfig.PROFILE_720P);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initSDK(Application context,
                           String appId,
                           String appKey,
                           boolean isTest,
                           boolean isInternational,
                           IInitHandler iInitHandler) {

        mApplication = context;
        mLVRTCEngine = LVRTCEngine.getInstance(mApplication.getApplicationContext());
        // The environment flags are set before initSDK and auth so that those calls use the chosen
        // environment.
        LVRTCEngine.setUseInternationalEnv(isInternational);
        LVRTCEngine.setUseTestEnv(isTest);
        mLVRTCEngine.setAVConfig(mLVAVConfig);
        // 初始化SDK
        mLVRTCEngine.initSDK();
        // The engine is configured and initSDK is called on every call, but auth runs only until
        // one auth result is 0. After that, the handler gets INIT_RESULT_SUCCEED at once.
        if (!isInited) {
            // Auth uses the base class's mUid as it stands at this moment; a result of 0 marks
            // init done, and any other code leaves isInited false so the next initSDK retries
            // auth, while the raw code is forwarded to the handler in both cases.
            mLVRTCEngine.auth(appId, appKey, mUid, new LVResultCallback1<Integer>() {
                @Override
                public void onResult(Integer result) {
                    LogUtils.d(TAG, " initSDK   result = " + result);
                    isInited = result == 0;
                    iInitHandler.onInitResult(result);
                }
            });
        } else {
            LogUtils.d(TAG, "已经执行过初始化了。");
            iInitHandler.onInitResult(IInitHandler.INIT_RESULT_SUCCEED);
        }
    }

    @Override
    public void loginRoom(String roomId, final String userId, boolean isHost, boolean enableAutoPublish) {
        // Room, role and user id are stored first because the room callbacks and later preview and
        // stop calls read these fields.
        mRoomId = roomId;
        mIsHost = isHost;
        mUid = userId;
        LogUtils.d(TAG, "loginRoom.  uid = " + mUid + ", mIsHost=" + mIsHost);

        // Runs before the null check but does nothing itself when the engine is null, so with no
        // engine nothing is registered and login returns early.
        setLiveRoomCallback();
        if (null == mLVRTCEngine) {
            LogUtils.e(TAG, "RTC 引擎未初始化，请先调用initSDK方法");
            return;
        }

        //连接房间
        mLVRTCEngine.loginRoom(mRoomId, mUid, mIsHost, enableAutoPublish, new LVResultCallback2<Integer, ArrayList<LVUser>>() {
            @Override
            public void onResult(Integer errorCode, ArrayList<LVUser> userList) {
                LogUtils.d(TAG, "onLoginCompletion errorCode:" + errorCode + " mRoomId:" + mRoomId);
                if (errorCode == 0) {
                    // A host gets success on code 0 right away; an audience member gets it only
                    // when the returned list is non-empty, so a viewer entering a room with zero
                    // users gets neither onLoginRoomSucceed nor onExitRoom.
                    if (!mIsHost) {
                        // 观众进入空房间时不回调登录成功
                        if (userList.size() <= 0) {
                            return;
                        }
                        for (LVUser user : userList) {
                            LogUtils.d(TAG, "loginRoom userId = " + user.userId);
                        }
                    }

                    onLoginRoomSucceed(mRoomId);

                } else {

                    // 自动退出房间
                    onExitRoom(errorCode, mRoomId);
                }
                LogUtils.d(TAG, "login. end");
            }
        });

    }

    @Override
    public String getRoomId() {
        return mRoomId;
    }

    @Override
    public int getSDKType() {
        return sdk_type;
    }

    @Override
    public void logoutRoom() {
        LogUtils.d(TAG, "logoutRoom");
        // The base logout runs first, then the engine logout with no result callback, then the
        // room callback is cleared so later room events are no longer forwarded.
        super.logoutRoom();

        if (mLVRTCEngine != null) {
            mLVRTCEngine.logoutRoom(null);
            mLVRTCEngine.setLiveRoomCallback(null);
        }
    }

    @Override
    public void startPreview(final String localUserId, ViewGroup viewContainer, boolean zOrderMediaOverlay) {
        mUid = localUserId;
        if (mLVRTCEngine != null) {
            // Reapplies the current profile, so a setVideoConfig made after initSDK takes effect
            // before capture starts.
            mLVRTCEngine.setAVConfig(mLVAVConfig);

            // The local view is keyed by localUserId, which is also stored in mUid so that
            // stopPreview can remove it by that id.
            LVDisplayView displayView = new LVDisplayView()
                    .setUid(localUserId)
                    .isLocalPreviewView(true)
                    .setLayoutContainer(viewContainer)
                    .isZOrderMediaOverlay(zOrderMediaOverlay);

            mLVRTCEngine.addDisplayView(mApplication, displayView);
            mLVRTCEngine.startCapture();
        }
    }

    @Override
    public void startPublishing() {
        if (mLVRTCEngine != null) {
            mLVRTCEngine.setAVConfig(mLVAVConfig);
            mLVRTCEngine.startPublishing();
        }
    }

    @Override
    public void setPublishQualityMonitorCycle(int span) {
        if (null != mLVRTCEngine) {
            mLVRTCEngine.setPublishQualityMonitorCycle(span);
        }
    }

    @Override
    public void setPlayQualityMonitorCycle(int span) {
        if (null != mLVRTCEngine) {
            mLVRTCEngine.setPlayQualityMonitorCycle(span);
        }
    }

    @Override
    public void startPlayingStream(String remoteUserId, ViewGroup viewContainer, boolean zOrderMediaOverlay) {

        if (mLVRTCEngine != null) {
            // The remote view is keyed by remoteUserId, the same key stopPlayingStream uses to
            // remove it.
            LVDisplayView displayView = new LVDisplayView()
                    .setUid(remoteUserId)
                    .isLocalPreviewView(false)
                    .setLayoutContainer(viewContainer)
                    .isZOrderMediaOverlay(zOrderMediaOverlay);

            mLVRTCEngine.addDisplayView(mApplication, displayView);

            // The view is added before playing starts so the stream has its container ready.
            mLVRTCEngine.startPlayingStream(remoteUserId);
        }
    }

    @Override
    public void useFrontCamera(boolean isFront) {
        if (mLVRTCEngine != null) {
            // true selects the front camera and false the back camera.
            mLVRTCEngine.switchCamera(isFront ? LVConstants.CMRTCCameraPosition.FRONT : LVConstants.CMRTCCameraPosition.BACK);
        }
    }

    @Override
    public void startCapture() {
        if (null != mLVRTCEngine) {
            mLVRTCEngine.startCapture();
        }
    }

    @Override
    public void stopCapture() {
        if (null != mLVRTCEngine) {
            mLVRTCEngine.stopCapture();
        }
    }

    @Override
    public void stopPreview() {
        if (mLVRTCEngine != null) {
            // Capture stops first, then the view keyed by the current mUid is removed.
            mLVRTCEngine.stopCapture();
            mLVRTCEngine.removeDisplayView(mUid);
        }
    }

    @Override
    public void stopPublishingStream() {
        if (mLVRTCEngine != null) {
            mLVRTCEngine.stopPublishing();
        }
    }

    @Override
    public void stopPlayingStream(String remoteUserId) {

        if (mLVRTCEngine != null) {
            // The stream is stopped before its view is removed.
            mLVRTCEngine.stopPlayingStream(remoteUserId);
            mLVRTCEngine.removeDisplayView(remoteUserId);
        }
    }

    @Override
    public void setMuteOutput(boolean mute) {
        LogUtils.d(TAG, "setMuteOutput mute:" + mute);
        if (null != mLVRTCEngine) {
            // Mute is applied by turning the microphone off: mute true calls enableMic(false), and
            // mute false turns it back on.
            mLVRTCEngine.enableMic(!mute);
        }
    }

    /**
     * Each login builds a new callback, so the frame size stored inside it starts again at 0x0.
     */
    private void setLiveRoomCallback() {
        if (mLVRTCEngine != null) {
            mLVRTCEngine.setLiveRoomCallback(new LVRTCCallback() {

                // Last frame size seen in play quality reports; both start at 0 and hold one pair
                // for all remote users together.
                private int mLastFrameWidth;
                private int mLastFrameHeight;

                @Override
                public void onAddRemoter(LVUser user) {
                    String userId = user.userId;
                    String[] streamUrls = user.pullUrls;
                    LogUtils.d(TAG, "onAddRemoter userId: " + userId);
                    // Skips empty ids and the local user's own id, so only other users' streams
                    // reach onAddRemoterStream.
                    if (!TextUtils.isEmpty(userId) && !userId.equals(mUid)) {
                        onAddRemoterStream(userId);
                    }
                }

                @Override
                public void onDeleteRemoter(String userId) {
                    LogUtils.d(TAG, "onDeleteRemoter userId: " + userId);
                    if (TextUtils.isEmpty(userId)) {
                        return;
                    }
                    onRemoteStreamLeave(userId);
                }

                @Override
                public void onKickOff(int error, String roomId) {
                    // A kick for a room other than mRoomId is only logged; only a kick from the
                    // current room triggers onExitRoom.
                    if (!roomId.equals(mRoomId)) {
                        LogUtils.d(TAG, "onKickOff reason: " + error + ", roomId: " + roomId + ", current roomId: " + mRoomId);
                        return;
                    }
                    LogUtils.d(TAG, "onKickOff reason: " + error + ", roomId: " + roomId);

                    onExitRoom(error, roomId);
                }

                @Override
                public void onRoomDisconnected(int code) {

                    LogUtils.d(TAG, "onRoomDisconnect errorCode:" + code + "  mRoomId:" + mRoomId);
                    // 房间断开连接
                    onExitRoom(code, mRoomId);

                }

                @Override
                public void onRoomReconnected() {

                    LogUtils.d(TAG, "onRoomReconnected");
                }

                @Override
                public void onPublishStateUpdate(int stateCode) {
                    LogUtils.d(TAG, "onPublishStateUpdate  stateCode:" + stateCode);
                    invokePublishStateUpdate(stateCode);

                }

                @Override
                public void onPublishQualityUpdate(LVVideoStatistic statics) {
                    VideoQuality quality = new VideoQuality(statics);
                    // Publish quality always belongs to the local stream, so it is reported under
                    // mUid.
                    onPublishStreamQualityUpdate(mUid, quality);

                }

                @Override
                public void onPlayQualityUpdate(LVVideoStatistic statics, String userId) {
                    VideoQuality quality = new VideoQuality(statics);
                    onRemoteQualityUpdate(userId, quality);

                    int videoWidth = statics.frameWidth;
                    int videoHeight = statics.frameHeight;
                    // Fires when either dimension differs from the last report; for example, a
                    // first 640x360 report fires because the stored size is 0x0, and a repeated
                    // 640x360 does not. Since one pair is shared, two remote users at different
                    // sizes fire on each alternating report.
                    if (mLastFrameWidth != videoWidth || mLastFrameHeight != videoHeight) {
                        onVideoSizeChanged(userId, videoWidth, videoHeight);
                        mLastFrameWidth = videoWidth;
                        mLastFrameHeight = videoHeight;
                    }
                }

                @Override
                public void onPlayStateUpdate(int stateCode, String userId) {
                    LogUtils.d(TAG, "onPlayStateUpdate  stateCode:" + stateCode);
                    invokePlayStateUpdate(stateCode, userId);
                }

                @Override
                public void onExitRoomComplete() {
                    LogUtils.d(TAG, "onExitRoomComplete ");
                }

                @Override
                public void onMixComplete(boolean successful) {
                    // 混屏结果
                }

                @Override
                public long onDrawFrame(ByteBuffer data, int width, int height, int format, String userId, String streamId) {
                    //使用自定义渲染回调
                    return 0;
                }

                @Override
                public String onMediaSideInfoInPublishVideoFrame() {
                    return null;
                }

                @Override
                public void onAudioMixStream(byte[] samples, int sampleLen, int sampleRate, int channels, int bytesPerSample, LVConstants.AudioRecordType recordType) {
                    // 获取本地录制或本地播放的 原始混音数据（pcm）
                }

                @Override
                public void onAudioVolumeUpdate(ArrayList<LVAudioVolume> audioVolumes) {

                }

                @Override
                public void onError(int error) {
                    LogUtils.d(TAG, "onError error = " + error);
                }
            });
        }
    }

    @Override
    public void unInitSDK() {
        if (mLVRTCEngine != null) {
            // Only the engine's uninit is called; mLVRTCEngine and isInited keep their values, so
            // after one successful auth a later initSDK reports success without calling auth
            // again.
            mLVRTCEngine.unInitSDK();
        }
    }


    @Override
    public void setBeautyLevel(float beautyLevel) {
        if (mLVRTCEngine != null) {
            // Beauty, brightness and tone values are passed unchanged to the engine's beauty
            // manager, and all three setters do nothing before initSDK.
            mLVRTCEngine.getLVBeautyManager().setBeautyLevel(beautyLevel);
        }
    }

    @Override
    public void setBrightLevel(float brightLevel) {
        if (mLVRTCEngine != null) {
            mLVRTCEngine.getLVBeautyManager().setBrightLevel(brightLevel);
        }
    }

    @Override
    public void setToneLevel(float toneLevel) {
        if (mLVRTCEngine != null) {
            mLVRTCEngine.getLVBeautyManager().setToneLevel(toneLevel);
        }
    }


    @Override
    public String getVersionName() {
        // Read from a static engine method, so it works before initSDK.
        return LVRTCEngine.buildVersion();
    }

    @Override
    protected String getSolutionName() {
        return "LVRTCLive";
    }

    @Override
    public int getSupportLine() {
        return 8;
    }

}
