/*
 * Wraps a native RTC bridge in a process-wide singleton that the app drives in order: getInstance,
 * optionally initSDK for the hourly IP-info request, auth to create and authorize the bridge,
 * loginRoom, then publishing, playback, audio and capture calls, and finally logoutRoom and
 * unInitSDK. The bridge (mRtcContext) and the audio decoder are created lazily in initLiveRoom,
 * and most room operations do nothing until the bridge exists and mAuthResult is 0. Native events
 * arrive through LVEventListenerImpl and are mostly posted to the main looper before reaching the
 * app's LVRTCCallback. Capture, rendering and beauty work go to CaptureRenderProxy and
 * BeautyFilterManager.
 */
package com.lanvitor.rtc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lanvitor.rtc.beauty.LVBeautyManager;
import com.lanvitor.rtc.callback.LVRTCCallback;
import com.lanvitor.rtc.callback.LVResultCallback1;
import com.lanvitor.rtc.callback.LVResultCallback2;
import com.lanvitor.rtc.entity.LVAVConfig;
import com.lanvitor.rtc.entity.LVAudioVolume;
import com.lanvitor.rtc.entity.LVExternalAudioConfig;
import com.lanvitor.rtc.entity.LVMixStreamConfig;
import com.lanvitor.rtc.entity.LVSDKBridge;
import com.lanvitor.rtc.entity.LVUser;
import com.lanvitor.rtc.entity.LVVideoStatistic;
import com.lanvitor.rtc.internal.audiomixing.IAudioDecoder;
import com.lanvitor.rtc.internal.audiomixing.LVAudioDecoder;
import com.lanvitor.rtc.internal.capture.CaptureRenderProxy;
import com.lanvitor.rtc.internal.entity.LVAndroidDeviceInfo;
import com.lanvitor.rtc.internal.entity.LVEnterRoomParams;
import com.lanvitor.rtc.internal.filter.BeautyFilterManager;
import com.lanvitor.rtc.internal.jnibridge.LVJNIBridge;
import com.lanvitor.rtc.internal.listener.LVEventListener;
import com.lanvitor.rtc.internal.network.LVNetHelper;
import com.lanvitor.rtc.internal.receiver.LVHeadsetReceiver;
import com.lanvitor.rtc.internal.receiver.LVTelephoneReceiver;
import com.lanvitor.rtc.internal.src.Logging;
import com.lanvitor.rtc.internal.utils.LVAudioUtils;
import com.lanvitor.rtc.internal.utils.LVFileUtils;
import com.lanvitor.rtc.render.LVDisplayView;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实时音视频(RTC)引擎
 */
public class LVRTCEngine implements IAudioDecoder {
    /**
     * Volatile so the double-checked locking in getInstance never exposes a partly constructed
     * engine; unInitSDK sets it back to null so the next getInstance builds a fresh engine.
     */
    private static volatile LVRTCEngine g_instance;
    private static final String TAG = "LVRTCEngine";
    /**
     * Static and read only when initLiveRoom builds the bridge, so setLogLevel must run before the
     * first auth call to affect that bridge.
     */
    private static int sLogLevel = LVConstants.LogLevel.LS_INFO;

    private Context mAppContext;
    private IAudioDecoder mAudioDecoder;
    private LVHeadsetReceiver mHeadsetReceiver;
    private LVTelephoneReceiver mPhoneReceiver;
    /**
     * Null until the first auth call runs initLiveRoom, and null again after unInitSDK; almost
     * every public method checks it and silently does nothing while it is null.
     */
    private volatile LVJNIBridge mRtcContext;
    private CaptureRenderProxy mCaptureRenderProxy;
    private final BeautyFilterManager mBeautyFilterManager;
    private LVRTCCallback mLiveRoomCallback;
    private String mAppRoomId;
    private String mUserId;
    private boolean mIsHost;
    private String mIsoCC;
    /**
     * Output mute chosen by the app through enableMic; the phone-state callback restores this
     * value when a call ends, since ringing and off-hook force mute on without changing it.
     */
    private boolean mIsOutPutMute;
    /**
     * Both codec flags stay -1 unless setVideoEncoderMode or setVideoDecoderMode receives exactly
     * 0 or 1, and are read only when doEnterRoom builds the enter-room parameters.
     */
    private int mUseSoftwareVideoEncoder = -1;
    private int mUseSoftwareVideoDecoder = -1;
    /**
     * Copied unchanged into the signal and media timeout fields of the enter-room parameters in
     * doEnterRoom.
     */
    private int mTimeoutSignalSecExternal = -1;
    private int mTimeoutMediaSecExternal = -1;
    //实时音视频鉴权结果， 0-成功
    private int mAuthResult = -1;
    /**
     * Held from loginRoom until the native onEnterRoomComplete event reports the outcome through
     * it.
     */
    private LVResultCallback2<Integer, ArrayList<LVUser>> mLoginCallback;
    /**
     * Read only by onExitRoomComplete; logoutRoom sets it to null and instead answers its own
     * callback directly from doLogoutRoom.
     */
    private LVResultCallback1<Integer> mLogoutRoomCallback;
    /**
     * When true, both sendVideoFrame overloads drop each frame before it reaches the bridge.
     */
    private boolean mMuteLocalVideo = false;
    private LVAVConfig mAVConfig = new LVAVConfig();
    /**
     * Bound to the main looper, so every doOn* helper and doOnInitResult runs app callbacks on the
     * main thread; unInitSDK clears its queue, which also stops the hourly requestIpInfo repost.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Latest IP info from LVNetHelper, kept so initLiveRoom can hand it to a bridge created after
     * the response arrived.
     */
    private JSONObject mIpInfo = null;
    private final Object mUrlsListLock = new Object();
    /**
     * Chooses whether doEnterRoom passes mAudioRecordConfig or null; resetAudioConfig clears both
     * after each logout.
     */
    private boolean mExternalAudioInputEnabled = false;
    private LVExternalAudioConfig mAudioRecordConfig = new LVExternalAudioConfig();
    private LVBeautyManager mLVBeautyManager;

    /**
     * init RTC-SDK
     */
    private LVRTCEngine(Context context) {
        // roomLog works here even though mRtcLogCallback is declared further down, because
        // instance field initializers run before the constructor body.
        roomLog("init  context=" + context);
        // Prefers the application context so the singleton does not hold an Activity; it falls
        // back to the given context only when no application context is available.
        mAppContext = context != null && context.getApplicationContext() != null ?
                context.getApplicationContext() : context;

        // The proxy receives the caller's original context, not mAppContext.
        mCaptureRenderProxy = new CaptureRenderProxy(context);
        mCaptureRenderProxy.setLiveClient(this);
        mCaptureRenderProxy.setAVConfig(mAVConfig);
        LVSDKBridge.setContext(mAppContext);
        LVAndroidDeviceInfo.setContext(mAppContext);

        // One BeautyFilterManager serves two roles: the proxy's local render callback and the
        // backing store of the public LVBeautyManager.
        mBeautyFilterManager = new BeautyFilterManager();
        mLVBeautyManager = new LVBeautyManager(mBeautyFilterManager);
        mCaptureRenderProxy.setLVLocalRenderCallback(mBeautyFilterManager);
        if (mLiveRoomCallback != null) {
            mCaptureRenderProxy.setLiveRoomCallback(mLiveRoomCallback);
        }

        // Replaces the default config from the field initializer with the 360P profile, so the
        // proxy must be given the new object again on the next line.
        resetAVConfig();
        mCaptureRenderProxy.setAVConfig(mAVConfig);
        resetAudioConfig();
    }

    /**
     * Only the first caller's context is used; later calls return the existing engine and ignore
     * their argument until unInitSDK clears the instance.
     */
    public static LVRTCEngine getInstance(Context context) {
        if (g_instance == null) {
            synchronized (LVRTCEngine.class) {
                if (g_instance == null) {
                    g_instance = new LVRTCEngine(context);
                }
            }
        }
        return g_instance;
    }

    /**
     * 获得CMRTC SDK的VersionCode
     */
    public static int versionNumber() {
        return LVJNIBridge.getVersionNumber();
    }

    /**
     * 获得CMRTC SDK的VersionName
     */
    public static String versionName() {
        return LVJNIBridge.getVersionName();
    }

    /**
     * 获得CMRTC SDK的Build号
     */
    public static String buildVersion() {
        return LVJNIBridge.getBuildVersion();
    }

    /**
     * 设置使用CMRTC服务的测试环境
     */
    public static void setUseTestEnv(boolean use) {
        LVJNIBridge.setUseTestEnv(use);
    }

    /**
     * 设置使用CMRTC服务的国际环境
     * true - 国际环境
     * false - 非国际环境（国内）
     */
    public static void setUseInternationalEnv(boolean inIntl) {
        LVJNIBridge.setUseInternationalEnv(inIntl);
    }

    /**
     * 设置使用本地Debug环境的服务地址
     */
    public static void setDebugServerIp(String debugServerUrl) {
        LVNetHelper.setDebugServerUrl(debugServerUrl);
    }

    /**
     * 设置CMRTC-SDK的日志回调等级
     */
    public static void setLogLevel(int level) {
        // An invalid level leaves the previous level in place instead of raising an error.
        if (!LVConstants.LogLevel.isRightLevel(level)) {
            return;
        }
        sLogLevel = level;
    }

    public void setLiveRoomCallback(LVRTCCallback liveRoomCallback) {
        // The engine keeps its own reference for relaying native events; the proxy receives the
        // same callback for its capture and render work.
        mLiveRoomCallback = liveRoomCallback;
        if (mCaptureRenderProxy != null) {
            mCaptureRenderProxy.setLiveRoomCallback(liveRoomCallback);
        }
    }

    /**
     * RTC-SDK alloc init
     */
    public void initSDK() {
        // Starts a request that reposts itself every hour on mHandler; calling it again starts
        // another independent repost chain.
        requestIpInfo();
    }

    /**
     * 初始化并鉴权
     *
     * @param callback 鉴权结果回调
     */
    public synchronized void auth(String appId, String appSign, String userId, final LVResultCallback1<Integer> callback) {
        // Creates the bridge and audio decoder on the first call only, so later auth calls reuse
        // the same bridge.
        if (mRtcContext == null) {
            initLiveRoom();
        }
        mUserId = userId;
        // The lambda receives the auth outcome: non-zero results are reported to the caller and
        // then run doLogoutRoom, which stops the bridge and clears room state.
        requestAuth(appId, appSign, true, result -> {
            //触发回调
            doOnInitResult(callback, result);
            if (result != 0) {
                roomLog("doOnInitResult  result: " + result);
                doLogoutRoom(null);
            }
        });
    }

    /**
     * 进入房间
     *
     * @param roomId       业务房间ID
     * @param userID       用户ID
     * @param isHost       用户是否是本地主播
     * @param loginCallback 进入房间监听
     */
    public void loginRoom(String roomId, String userID, boolean isHost, boolean onlyAudio,
                          final LVResultCallback2<Integer, ArrayList<LVUser>> loginCallback) {
        roomLog("loginRoom  roomId=" + roomId + ", userId=" + userID + ", isAudioOnly=" + onlyAudio);
        //参数空判断
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(userID)) {
            doOnEnterRoomResult(loginCallback, 1000, null);
            return;
        }
        //工作线程状态判断
        if (mRtcContext == null) {
            doOnEnterRoomResult(loginCallback, 1001, null);
            return;
        }
        //鉴权失败情况判断
        if (needAuth()) {
            doOnEnterRoomResult(loginCallback, 1002, null);
            return;
        }
        // Room fields are stored before doEnterRoom because it reads them to build
        // LVEnterRoomParams.
        mAppRoomId = roomId;
        mLoginCallback = loginCallback;
        mUserId = userID;
        mIsHost = isHost;
        // 进房间
        try {
            if (!doEnterRoom(onlyAudio)) {
                doOnEnterRoomResult(loginCallback, 1003, null);
            }
        } catch (Exception e) {
            // An exception while entering stops the bridge before the 2001 result is posted.
            if (mRtcContext != null) {
                mRtcContext.stop();
            }
            doOnEnterRoomResult(loginCallback, 2001, null);
        }
    }

    /**
     * 退出房间
     *
     * @param logoutRoomCallback 退出房间回调
     */
    public void logoutRoom(LVResultCallback1<Integer> logoutRoomCallback) {
        roomLog("logoutRoom  callback = " + logoutRoomCallback);
        // Clearing this means a later native onExitRoomComplete posts nothing; the caller's
        // callback is instead answered with 0 from doLogoutRoom.
        mLogoutRoomCallback = null;
        doLogoutRoom(logoutRoomCallback);
    }

    private void doLogoutRoom(LVResultCallback1<Integer> exitRoomListener) {
        roomLog("doLogoutRoom  callback = " + exitRoomListener);
        // Music mixing is stopped before the bridge so the decoder stops feeding it first; the
        // decoder exists only after auth has run initLiveRoom.
        if (mAudioDecoder != null) {
            mAudioDecoder.stopAudioMixing();
        }
        if (mRtcContext != null) {
            mRtcContext.stop();
        }
        // Receivers are registered only after a successful room entry; unRegisterReceiver
        // tolerates never having registered because it checks each field for null.
        unRegisterReceiver();
        // resetData also clears mLiveRoomCallback, so native events after logout reach the app
        // only after setLiveRoomCallback is called again.
        resetData();
        if (exitRoomListener != null) {
            // Invoked synchronously on the calling thread with 0, unlike most results, which are
            // posted to the main thread.
            exitRoomListener.onResult(0);
        }
    }

    /**
     * RTC-SDK alloc uninit
     *
     * @return result 是否结束
     */
    public boolean unInitSDK() {
        try {
            unRegisterReceiver();
            // Removing all pending messages also cancels the next scheduled requestIpInfo, ending
            // the hourly cycle.
            mHandler.removeCallbacksAndMessages(null);
            if (mRtcContext != null) {
                mRtcContext.release();
                mRtcContext = null;
            }
            mCaptureRenderProxy.release();
            // Clearing the singleton lets getInstance build a new engine, which must be authorized
            // again because mAuthResult starts at -1.
            g_instance = null;
            return true;
        } catch (Exception e) {
            // Any exception during teardown is printed and reported as false; state already
            // cleared before the exception stays cleared.
            e.printStackTrace();
            return false;
        }
    }

    /******************************** 推流相关接口 **********************************/

    /**
     * 发送视频数据到推流通道中
     *
     * @param data      YUV数据
     * @param width     数据宽
     * @param height    数据高
     * @param stride    步长
     * @param format    数据格式
     * @param timestamp 时间戳
     */
    public void sendVideoFrame(ByteBuffer data, int width, int height, int stride, int format, long timestamp, String traceId) {
        // Frames are dropped silently in order of checks: not authorized, local video muted, frame
        // format rejected by isRightFrameType, or no bridge.
        if (needAuth()) {
            return;
        }
        if (mMuteLocalVideo) {
            return;
        }
        if (!LVConstants.VideoFrameType.isRightFrameType(format)) {
            return;
        }
        if (mRtcContext != null) {
            try {
                // Exceptions from the native push are printed and swallowed, so one bad frame does
                // not reach the caller.
                mRtcContext.onCaptureFrame(data, width, height, timestamp, stride, format, traceId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送OpenGL纹理数据到推流通道中
     *
     * @param texId     纹理ID
     * @param width     纹理宽
     * @param height    纹理高
     * @param matrix    坐标变换矩阵
     * @param timestamp 时间戳
     */
    public void sendVideoFrame(int texId, int width, int height, float[] matrix, long timestamp, String traceId) {
        // Unlike the buffer overload there is no format check here; the texture is forwarded with
        // its transform matrix when authorized, unmuted and the bridge exists.
        if (needAuth()) {
            return;
        }
        if (mMuteLocalVideo) {
            return;
        }
        if (mRtcContext != null) {
            try {
                mRtcContext.OnTextureFrameCaptured(width, height, texId, matrix, timestamp, traceId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 混流设置
     *
     * @param config 混流配置参数
     */
    public void mixStream(LVMixStreamConfig config) {
        roomLog("mixStream, config: " + (config != null ? config.toString() : "null"));
        if (config == null) {
            return;
        }
        // Completion is reported asynchronously through mStreamMixCallback, which forwards the
        // result to the room callback on the main thread.
        if (mRtcContext != null && !needAuth()) {
            this.mRtcContext.mixStream(config, mStreamMixCallback);
        }
    }

    /**
     * 停止混流
     */
    public void stopMixStream() {
        roomLog("stopMixStream");
        // Unlike mixStream, this does not require authorization, only an existing bridge.
        if (mRtcContext != null) {
            this.mRtcContext.stopMixStream();
        }
    }

    /**
     * 设置音视频编码参数
     *
     * @param config 音视频编码参数
     */
    public void setAVConfig(LVAVConfig config) {
        // The object is kept by reference; it is pushed to the bridge now only when authorized,
        // and again in doEnterRoom after entering the room.
        mAVConfig = config;
        roomLog("setAVConfig: " + mAVConfig.toString());
        setEngineAVConfigMayModify();
        mCaptureRenderProxy.setAVConfig(mAVConfig);
    }

    /**
     * 获得音视频编码参数
     */
    public LVAVConfig getAVConfig() {
        return mAVConfig;
    }

    /**
     * 设置需要回调的音频数据类型
     *
     * @param enable 音频数据类型
     */
    public void setAudioRecordFlag(LVConstants.AudioRecordType... enable) {
        // Each monitoring setter below forwards only when the bridge exists and authorization
        // succeeded, and is otherwise ignored without an error.
        roomLog("setAudioRecordEnable   enable：" + enable);
        if (mRtcContext != null && !needAuth()) {
            this.mRtcContext.setAudioRecordEnable(enable);
        }
    }

    /**
     * 配置推流质量通知周期
     *
     * @param notifyMS 上报推流质量数据的时间间隔,单位毫秒
     */
    public void setPublishQualityMonitorCycle(int notifyMS) {
        roomLog("setPublishQualityMonitorCycle: " + notifyMS);
        if (mRtcContext != null && !needAuth()) {
            this.mRtcContext.setPublishQualityMonitorCycle(notifyMS);
        }
    }

    /**
     * 配置播放流的质量通知周期
     *
     * @param notifyMS 上报播放流质量数据的时间间隔,单位毫秒
     */
    public void setPlayQualityMonitorCycle(int notifyMS) {
        roomLog("setPlayQualityMonitorCycle: " + notifyMS);
        if (mRtcContext != null && !needAuth()) {
            this.mRtcContext.setPlayQualityMonitorCycle(notifyMS);
        }
    }

    /**
     * 开始声音频谱的监听
     *
     * @param notifyMS 回调间隔
     */
    public void startSoundLevelMonitor(int notifyMS) {
        roomLog("startSoundLevelMonitor: " + notifyMS);
        if (mRtcContext != null && !needAuth()) {
            mRtcContext.setAudioVolumeCallback(true, notifyMS);
        }
    }

    /**
     * 停止音量大小的监听
     */
    public void stopSoundLevelMonitor() {
        roomLog("stopSoundLevelMonitor");
        if (mRtcContext != null && !needAuth()) {
            // Turning the volume callback off still passes an interval value to the bridge.
            mRtcContext.setAudioVolumeCallback(false, 100);
        }
    }

    /**
     * 设置视频编码模式
     *
     * @param isSoftwareCodec 是否使用软编，取值0或1，其它值忽略
     */
    public void setVideoEncoderMode(int isSoftwareCodec) {
        roomLog("setEncoderMode   isSoftwareCodec=" + isSoftwareCodec);
        // Example: setVideoEncoderMode(2) leaves the previous value, -1 by default, in place.
        if (isSoftwareCodec == 1 ||
                isSoftwareCodec == 0) {
            mUseSoftwareVideoEncoder = isSoftwareCodec;
        }
    }

    /**
     * 设置视频解码模式
     *
     * @param softwareDecoder 是否使用软解，取值0或1，其它值忽略
     */
    public void setVideoDecoderMode(int softwareDecoder) {
        roomLog("setEncoderMode, softwareDecoder: " + softwareDecoder);
        if (softwareDecoder == 1 ||
                softwareDecoder == 0) {
            mUseSoftwareVideoDecoder = softwareDecoder;
        }
    }


    /******************************** 连麦相关接口 **********************************/

    /**
     * 开始发布本地流
     */
    public void startPublishing() {
        roomLog("startPublishing");
        // Stopping, below, skips the authorization check so a stream can always be stopped once
        // the bridge exists.
        if (mRtcContext != null && !needAuth()) {
            mRtcContext.startPublishing();
        }
    }

    /**
     * 停止发布本地流
     */
    public void stopPublishing() {
        roomLog("stopPublishing");
        if (mRtcContext != null) {
            mRtcContext.stopPublishing();
        }
    }

    /**
     * 开始连麦
     *
     * @param publishUserID 发布端的userID
     */
    public boolean startPlayingStream(String publishUserID) {
        roomLog("startPlayingStream  uid=" + publishUserID);
        // Returns true when the ID is non-empty and authorized even if the bridge is null, in
        // which case nothing is started.
        if (!TextUtils.isEmpty(publishUserID) && !needAuth()) {
            if (mRtcContext != null) {
                mRtcContext.startPlayingStream(publishUserID);
            }
            return true;
        }
        return false;
    }

    /**
     * 停止连麦
     *
     * @param uid 发布端的userID
     */
    public boolean stopPlayingStream(String uid) {
        roomLog("stopPlayingStream  uid=" + uid);
        // No authorization check here, matching the other stop calls.
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        if (mRtcContext != null) {
            mRtcContext.stopPlayingStream(uid);
        }
        return true;
    }

    /**
     * 主播间连麦
     *
     * @param roomID 对方的房间号
     */
    public boolean linkRoom(String roomID) {
        roomLog("linkRoom  roomID=" + roomID);
        // Returns true once the ID passes and authorization holds, even when no bridge exists to
        // act on it.
        if (TextUtils.isEmpty(roomID) || needAuth()) {
            return false;
        }
        if (mRtcContext != null) {
            mRtcContext.linkRoom(roomID);
        }
        return true;
    }

    /**
     * 主播间断开连麦
     *
     * @param roomID 对方的房间号
     */
    public boolean unlinkRoom(String roomID) {
        roomLog("unLinkRoom  roomID=" + roomID);
        if (TextUtils.isEmpty(roomID)) {
            return false;
        }
        if (mRtcContext != null) {
            mRtcContext.unLinkRoom(roomID);
        }
        return true;
    }

    /******************************** 音频相关接口 **********************************/

    /**
     * 开启/关闭扬声器
     */
    public void enableSpeakerphone(boolean onOff) {
        roomLog("enableSpeakerphone  enable=" + onOff);
        if (mRtcContext != null) {
            mRtcContext.setSpeakerphoneOn(onOff);
        }
    }

    /**
     * 扬声器是否开启
     */
    public boolean isSpeakerphoneOn() {
        // Reports false when no bridge exists rather than querying the device.
        return mRtcContext != null && mRtcContext.isSpeakerphoneOn();
    }

    /**
     * 开启/关闭麦克风
     *
     * @param enableMic false时静音输出
     */
    public void enableMic(boolean enableMic) {
        roomLog("enableMic，enable=" + enableMic);
        // Stored before the bridge check so a mute chosen before auth is remembered for the
        // phone-state restore.
        mIsOutPutMute = !enableMic;
        if (mRtcContext != null) {
            mRtcContext.setOutPutMute(mIsOutPutMute);
        }
    }

    /**
     * 获取指定UserID对应的音量
     *
     * @param userID 用户ID
     */
    public int getSoundLevelByUserId(String userID) {
        // Returns 0 when no bridge exists.
        return mRtcContext != null ? mRtcContext.getSoundLevelByUserId(userID) : 0;
    }

    /**
     * 用户的ISO国籍码
     */
    public void setISOCountryCode(String iso) {
        // Read only when requestAuth builds its extra JSON, so it must be set before auth to be
        // sent.
        mIsoCC = iso;
    }

    /**
     * 是否启用外部导入的音频
     */
    public void enableExternalAudioInput(boolean enable) {
        // Takes effect only at the next loginRoom, since doEnterRoom reads it then; logout resets
        // it to false.
        this.mExternalAudioInputEnabled = enable;
    }

    /**
     * 外部导入音频的配置, 启用外部音频输入时在进入房间时使用
     *
     * @param audioRecordConfig 外部音频配置
     */
    public void setExternalAudioConfig(LVExternalAudioConfig audioRecordConfig) {
        this.mAudioRecordConfig = audioRecordConfig;
    }

    public LVExternalAudioConfig getExternalAudioConfig() {
        return mAudioRecordConfig;
    }

    /**
     * 将外部输入的音频数据加入混音
     *
     * @param buf 输入音频数据
     * @return 底层处理结果, 未初始化时返回0
     */
    public int sendAudioFrame(byte[] buf) {
        // Returns 0 when no bridge exists; otherwise the bridge's own result is returned.
        return mRtcContext != null ? mRtcContext.pushExternalAudioBuffer(buf) : 0;
    }

    /**
     * 设置指定流的播放音量
     *
     * @param value    播放音量
     * @param streamID stream id
     */
    public void setPlayVolume(String streamID, int value) {
        // Empty stream IDs are ignored here, while the total-volume overload below passes an empty
        // stream ID itself.
        if (mRtcContext != null && !TextUtils.isEmpty(streamID)) {
            mRtcContext.setPlayVolume(streamID, value);
        }
    }

    /**
     * 设置总流的播放音量
     *
     * @param value 播放音量
     */
    public void setPlayVolume(int value) {
        if (mRtcContext != null) {
            mRtcContext.setPlayVolume("", value);
        }
    }

    /**
     * 开始播放音乐
     *
     * @param filePath 文件路径
     */
    @Override
    public int startAudioMixing(String filePath, boolean loopback, int replace) {
        // All mixing methods delegate to mAudioDecoder, which initLiveRoom creates, so auth must
        // have run before any of them is called.
        return mAudioDecoder.startAudioMixing(filePath, loopback, replace);
    }

    /**
     * 停止音乐混音
     */
    @Override
    public int stopAudioMixing() {
        return mAudioDecoder.stopAudioMixing();
    }

    /**
     * 暂停音乐混音
     */
    @Override
    public int pauseAudioMixing() {
        return mAudioDecoder.pauseAudioMixing();
    }

    /**
     * 恢复音乐混音
     */
    @Override
    public int resumeAudioMixing() {
        return mAudioDecoder.resumeAudioMixing();
    }

    /**
     * 获取当前音乐混音音量
     */
    @Override
    public int getAudioMixingVolume() {
        return mAudioDecoder.getAudioMixingVolume();
    }

    /**
     * 音乐混音音量设置
     *
     * @param volume 音量
     */
    @Override
    public int adjustAudioMixingVolume(int volume) {
        return mAudioDecoder.adjustAudioMixingVolume(volume);
    }

    /**
     * 获取当前音乐混音时长
     */
    @Override
    public long getAudioMixingTotalLength() {
        return mAudioDecoder.getAudioMixingTotalLength();
    }

    /**
     * 获取当前音乐混音时间戳
     */
    @Override
    public long getAudioMixingCurrentPosition() {
        return mAudioDecoder.getAudioMixingCurrentPosition();
    }

    /**
     * 移动到音乐混音指定位置
     *
     * @param positionMs 音乐混音进度（单位ms）
     */
    @Override
    public int setAudioMixingPosition(int positionMs) {
        return mAudioDecoder.setAudioMixingPosition(positionMs);
    }

    /******************************** 视频相关接口 **********************************/

    /**
     * 开启视频采集
     */
    public void startCapture() {
        // Capture and display calls go straight to the proxy and do not require authorization or a
        // bridge.
        mCaptureRenderProxy.startCapture();
    }

    /**
     * 停止视频采集
     */
    public void stopCapture() {
        mCaptureRenderProxy.stopCapture();
    }

    /**
     * 切换摄像头
     *
     * @param type 切换的目标摄像头类型
     */
    public void switchCamera(LVConstants.CMRTCCameraPosition type) {
        // The enum is reduced to its int value, which the proxy uses as the camera facing.
        mCaptureRenderProxy.switchCameraWithFacing(type.value());
    }

    /**
     * 添加展示View
     *
     * @param activity activity
     * @param view     预览View
     */
    public void addDisplayView(Context activity, LVDisplayView view) {
        mCaptureRenderProxy.addDisplayView(activity, view);
    }

    /**
     * 移除展示View（通过LVDisplayView参数)
     *
     * @param view user展示View
     */
    public void removeDisplayView(LVDisplayView view) {
        mCaptureRenderProxy.removeDisplayView(view);
    }

    /**
     * 移除展示View
     *
     * @param userId userId
     */
    public void removeDisplayView(String userId) {
        mCaptureRenderProxy.removeDisplayView(userId);
    }

    /**
     * 关闭视频流推流
     * true 丢弃sendVideoFrame送入的视频帧
     * false 恢复推送
     *
     * @param mute 是否关闭
     */
    public void muteLocalVideo(boolean mute) {
        // Only the two sendVideoFrame overloads read this flag; capture itself keeps running.
        mMuteLocalVideo = mute;
    }

    /**
     * 开启视频自动旋转适配
     *
     * @param enable 是否自动旋转
     */
    public void enableVideoAutoRotation(final boolean enable) {
        mCaptureRenderProxy.enableVideoRotationAdaptation(enable);
    }

    /**
     * 设置采集视频的输出数据旋转角度
     */
    public void setOutputVideoRotation(final LVConstants.CMVideoRotation rotation) {
        // The proxy receives the enum's rotation value rather than the enum.
        mCaptureRenderProxy.setOutputVideoRotation(rotation.rotation());
    }

    /**
     * 获取美颜相关操作
     *
     * @return LVBeautyManager instance
     */
    public LVBeautyManager getLVBeautyManager() {
        return mLVBeautyManager;
    }

    /**
     * 请求外部环境的ip信息, 每小时重新请求一次
     */
    private void requestIpInfo() {
        roomLog("requestIpInfo  request start.");
        // Reference comparison: the bridge is updated only when a different object arrives, and
        // the result is cached either way so a bridge created later can use it.
        LVNetHelper.requestIpInfo((info, e) -> {
            roomLog("requestIpInfo  onResponse  ipInfo:" + (info == null ? "" : info.toString()));
            if (info != null) {
                if (mRtcContext != null && info != mIpInfo) {
                    mRtcContext.setIpInfo(info);
                }
                mIpInfo = info;
            }
        });
        // Reposts itself every 3600 * 1000 ms (one hour) regardless of whether the request
        // succeeds.
        mHandler.postDelayed(this::requestIpInfo, 3600 * 1000);
    }

    /**
     * 初始化工作线程，即底层核心代码的处理线程
     */
    private void initLiveRoom() {
        File path;
        // A null log directory leaves logPath null, and that null is passed to the bridge.
        path = LVFileUtils.getLogFileDir(mAppContext);

        String logPath = null;
        if (path != null) {
            logPath = path.getAbsolutePath();
        }
        roomLog("initLiveRoom   findLogPath  path: " + logPath);

        this.mRtcContext = new LVJNIBridge(mAppContext, sLogLevel, logPath);
        // The listener must be set before entering a room so the enter-room result and member
        // events are delivered.
        this.mRtcContext.setListener(new LVEventListenerImpl());
        // Applies IP info that arrived before the bridge existed.
        if (mIpInfo != null) {
            this.mRtcContext.setIpInfo(mIpInfo);
        }
        this.mAudioDecoder = new LVAudioDecoder(mAppContext, this.mRtcContext);
        // Gives the proxy the new bridge so captured and rendered frames can flow through it.
        this.mCaptureRenderProxy.setRtcContext(this.mRtcContext);
    }

    private void requestAuth(String appId, String appSign, boolean autoRetry, LVResultCallback1<Integer> nativeCallback) {
        roomLog("requestAuth  appId: " + appId + ", callback: " + nativeCallback);
        // Missing credentials short-circuit with 1000, matching loginRoom's empty-argument code.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSign)) {
            doOnInitResult(nativeCallback, 1000);
            return;
        }
        // Already authorized: reports 0 without a second native auth round trip.
        if (!needAuth()) {
            doOnInitResult(nativeCallback, 0);
            return;
        }
        // A JSONException only drops the extra fields; auth still proceeds with whatever was put.
        JSONObject extObj = new JSONObject();
        try {
            extObj.put("iso_cc", mIsoCC);
            extObj.put("user_id", mUserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //推送一次鉴权
        mRtcContext.auth(appId, appSign, extObj, result -> {
            // Stored before the result is reported, so needAuth() already reflects it when the
            // caller's callback runs.
            mAuthResult = result;
            roomLog("onResult: " + result);
            if (result == 0) {
                // autoRetry only gates whether the result is reported; both branches forward the
                // same value when it is true.
                if (autoRetry) {
                    doOnInitResult(nativeCallback, 0);
                }
            } else {
                if (autoRetry) {
                    doOnInitResult(nativeCallback, result);
                }
            }
        });
    }

    private boolean doEnterRoom(boolean onlyAudio) {
        if (mRtcContext == null) {
            return false;
        }
        // Snapshot of the state loginRoom stored plus the codec, timeout and external-audio
        // settings, as they stand at this call.
        final LVEnterRoomParams params = new LVEnterRoomParams();
        params.setRoomId(mAppRoomId);
        params.setHost(mIsHost);
        params.setUserId(mUserId);
        params.setAudioOnly(onlyAudio);
        params.setEncoderFlag(mUseSoftwareVideoEncoder);
        params.setDecoderFlag(mUseSoftwareVideoDecoder);
        params.setSignalTimeoutSec(mTimeoutSignalSecExternal);
        params.setMediaTimeoutSec(mTimeoutMediaSecExternal);
        if (mExternalAudioInputEnabled) {
            params.setExternalAudioConfig(mAudioRecordConfig);
        } else {
            params.setExternalAudioConfig(null);
        }
        roomLog("enterRoom params: " + params.toString());
        boolean res = mRtcContext.enterRoom(params);
        // Re-applies the current AV config after entry so a config set before authorization
        // reaches the bridge.
        setEngineAVConfigMayModify();
        roomLog("enterRoom av config: " + mAVConfig.toString());
        return res;
    }

    private void resetAudioConfig() {
        mExternalAudioInputEnabled = false;
        mAudioRecordConfig = new LVExternalAudioConfig();
    }

    private void registerReceiver() {
        // Each receiver is created and registered once; repeated successful entries do not
        // register duplicates.
        if (mHeadsetReceiver == null) {
            mHeadsetReceiver = new LVHeadsetReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.HEADSET_PLUG");
            filter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
            mAppContext.registerReceiver(mHeadsetReceiver, filter);
        }
        if (mPhoneReceiver == null) {
            // Phone-state changes are routed to TelephoneReceiverCallbackImpl, which toggles
            // output mute.
            mPhoneReceiver = new LVTelephoneReceiver(mAppContext, new TelephoneReceiverCallbackImpl());
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.PHONE_STATE");
            mAppContext.registerReceiver(mPhoneReceiver, filter);
        }
    }

    private void unRegisterReceiver() {
        if (mHeadsetReceiver != null) {
            // Fields are nulled after unregistering so registerReceiver can register fresh
            // instances next time.
            mAppContext.unregisterReceiver(mHeadsetReceiver);
            mHeadsetReceiver = null;
        }
        if (mPhoneReceiver != null) {
            mAppContext.unregisterReceiver(mPhoneReceiver);
            mPhoneReceiver = null;
        }
    }

    private void resetAVConfig() {
        mAVConfig = new LVAVConfig(LVAVConfig.PROFILE_360P);
    }

    private void resetData() {
        // Codec flags, AV config and auth state are kept across logout; only room identity,
        // callbacks and external-audio settings are cleared.
        mLiveRoomCallback = null;
        mLoginCallback = null;
        mAppRoomId = null;
        mUserId = null;
        mIsHost = false;
        resetAudioConfig();
    }

    private void doOnInitResult(LVResultCallback1<Integer> nativeCallback, int result) {
        if (nativeCallback == null) {
            return;
        }
        // Posting keeps callbacks on the main thread even when the result comes from a native
        // callback thread.
        mHandler.post(() -> nativeCallback.onResult(result));
    }

    private void doOnEnterRoomResult(LVResultCallback2<Integer, ArrayList<LVUser>> callback, int result, ArrayList<LVUser> memberList) {
        if (callback == null) {
            return;
        }
        // Receivers are registered on the main thread only after a success result has been
        // delivered, so failed entries never register them.
        mHandler.post(() -> {
            callback.onResult(result, memberList);
            if (result == 0) {
                registerReceiver();
            }
        });
    }

    private void doOnAddMember(LVRTCCallback roomCallback, LVUser member) {
        if (roomCallback == null) {
            return;
        }
        // Each relay captures the callback passed in when the event arrives, so an event already
        // posted still reaches that callback even if logout clears the field afterwards.
        mHandler.post(() -> roomCallback.onAddRemoter(member));
    }

    private void doOnRemoveMember(LVRTCCallback liveRoomCallback, String memberID) {
        if (liveRoomCallback == null) {
            return;
        }
        mHandler.post(() -> liveRoomCallback.onDeleteRemoter(memberID));
    }

    private void doOnKickOff(LVRTCCallback liveRoomCallback, int reason, String roomId) {
        if (liveRoomCallback == null) {
            return;
        }
        mHandler.post(() -> liveRoomCallback.onKickOff(reason, roomId));
    }

    private void doOnExitRoomComplete(LVResultCallback1<Integer> callback) {
        if (callback == null) {
            return;
        }
        mHandler.post(() -> callback.onResult(0));
    }

    /**
     * 直播间异常断开时上报断开原因码
     *
     * @param liveRoomCallback 房间回调
     * @param reason           断开原因码
     */
    private void doOnRoomDisconnect(LVRTCCallback liveRoomCallback, int reason) {
        if (liveRoomCallback == null) {
            return;
        }
        mHandler.post(() -> liveRoomCallback.onRoomDisconnected(reason));
    }


    /**
     * 直播间异常断开重连，重连成功时上报
     *
     * @param liveRoomCallback 房间回调
     */
    private void doOnRoomReconnected(LVRTCCallback liveRoomCallback) {
        if (liveRoomCallback == null) {
            return;
        }
        mHandler.post(liveRoomCallback::onRoomReconnected);
    }

    private void doOnPublishStateUpdate(LVRTCCallback liveRoomCallback, String user, int state) {
        if (liveRoomCallback == null) {
            return;
        }
        mHandler.post(() -> liveRoomCallback.onPublishStateUpdate(state));
    }

    private void doOnPlayStateUpdate(LVRTCCallback liveRoomCallback, String streamID, String user, int state) {
        if (liveRoomCallback == null) {
            return;
        }
        mHandler.post(() -> liveRoomCallback.onPlayStateUpdate(state, user));
    }

    private void doOnMixerResult(LVRTCCallback liveRoomCallback, boolean result) {
        if (liveRoomCallback == null) {
            return;
        }
        mHandler.post(() -> liveRoomCallback.onMixComplete(result));
    }


    @SuppressLint("WrongConstant")
    private void setEngineAVConfigMayModify() {
        // Shared by setAVConfig and doEnterRoom; without authorization the config stays local
        // until the next of these calls.
        if (mRtcContext != null && !needAuth()) {
            mRtcContext.setAVConfig(mAVConfig);
        }
    }

    /**
     * 打印通用LOG
     *
     * @param log 需要写入的log
     */
    private void roomLog(String log) {
        mRtcLogCallback.onResult(TAG, log);
    }

    private boolean needAuth() {
        // Any value other than 0, including the initial -1, counts as not authorized.
        return mAuthResult != 0;
    }

    private final class TelephoneReceiverCallbackImpl implements LVTelephoneReceiver.TelephoneReceiverCallback {
        @Override
        public void onPhoneStateChange(int state) {
            // Ringing and off-hook force output mute, and idle restores the mute state last set
            // by enableMic. Other states are ignored.
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING: {
                    roomLog("\u7535\u8bdd\u94c3\u54cd\u8d77");
                    if (mRtcContext != null) {
                        mRtcContext.setOutPutMute(true);
                    }
                    break;
                }
                case TelephonyManager.CALL_STATE_OFFHOOK: {
                    //通话中或者电话挂起
                    roomLog("\u6b63\u5728\u63a5/\u6253\u7535\u8bdd");
                    if (mRtcContext != null) {
                        mRtcContext.setOutPutMute(true);
                    }
                    break;
                }
                case TelephonyManager.CALL_STATE_IDLE: {
                    //通话结束或者无任何通话行为
                    roomLog("\u6ca1\u6709\u7535\u8bdd\u64cd\u4f5c");
                    if (mRtcContext != null) {
                        mRtcContext.setOutPutMute(mIsOutPutMute);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * All engine log lines go through this callback to Logging at debug level with TAG.
     */
    private final LVResultCallback2<String, String> mRtcLogCallback = (tag, message) -> Logging.d(tag, message);

    private final LVResultCallback1<Boolean> mStreamMixCallback = (result) -> {
        roomLog("onMixerResult   success=" + result);
        // Reads mLiveRoomCallback when the mix result arrives, not when mixStream was called.
        doOnMixerResult(mLiveRoomCallback, result);
    };

    private final class LVEventListenerImpl implements LVEventListener {
        @Override
        public long onDisplayFrame(ByteBuffer data, int format, int dataSize, int frameRate, String streamID, String publishId) {
            // The proxy sees every remote frame first; the app callback's return value is passed
            // back to the bridge, or 0 when no callback is set.
            mCaptureRenderProxy.onDisplayFrame(data, format, dataSize, frameRate, streamID, publishId);
            if (mLiveRoomCallback != null) {
                return mLiveRoomCallback.onDrawFrame(data, format, dataSize, frameRate, streamID, publishId);
            }
            return 0;
        }

        @Override
        public void onAddMember(LVUser member) {
            roomLog("onAddMember userId = " + member.userId);
            doOnAddMember(mLiveRoomCallback, member);
        }

        @Override
        public void onRemoveMember(String memberID) {
            roomLog("onRemoveMember  userId=" + memberID);
            doOnRemoveMember(mLiveRoomCallback, memberID);
        }

        @Override
        public void onKickOff(int reason, String roomId) {
            roomLog("onKickOff reason=" + reason + ", roomId=" + roomId);
            doOnKickOff(mLiveRoomCallback, reason, roomId);
        }

        @Override
        public void onEnterRoomComplete(int result, ArrayList<LVUser> memberList) {
            roomLog("onEnterRoomComplete  result=" + result + ", uids=" + (memberList != null ? memberList.toString() : "null"));
            // Any non-zero native result becomes 2002, so the app cannot tell native failure
            // causes apart here.
            int resultCode = result == 0 ? 0 : 2002;
            doOnEnterRoomResult(mLoginCallback, resultCode, memberList);
            if (mLiveRoomCallback != null) {
                // On success each existing member is also announced through onAddRemoter, after
                // the login result has been posted.
                if (result == 0 && memberList != null) {
                    for (int i = 0; i < memberList.size(); i++) {
                        doOnAddMember(mLiveRoomCallback, memberList.get(i));
                    }
                }
            }
        }

        @Override
        public void onExitRoomComplete() {
            roomLog("onExitRoomComplete");
            doOnExitRoomComplete(mLogoutRoomCallback);
        }

        @Override
        public void onRoomDisconnect(int result) {
            roomLog("onRoomDisconnect  result=" + result);
            // Maps native codes: 1 becomes 3001, 2 becomes 3000 and any other value becomes 10000.
            int reason = 10000;
            if (result == 1) {
                reason = 3001;
            } else if (result == 2) {
                reason = 3000;
            }
            doOnRoomDisconnect(mLiveRoomCallback, reason);
        }

        @Override
        public void onRoomReconnected() {
            roomLog("onRoomReconnected");
            doOnRoomReconnected(mLiveRoomCallback);
        }

        @Override
        public void onPublishQualityUpdate(LVVideoStatistic quality) {
            // Quality, audio-frame and volume events are delivered directly on the calling thread,
            // without posting to the main looper.
            if (mLiveRoomCallback != null) {
                mLiveRoomCallback.onPublishQualityUpdate(quality);
            }
        }

        @Override
        public void onPublishStateUpdate(String user, int state) {
            roomLog("onPublishStateUpdate   userId=" + user + ",  code=" + state);
            doOnPublishStateUpdate(mLiveRoomCallback, user, state);
        }

        @Override
        public void onPlayQualityUpdate(LVVideoStatistic quality, String streamId) {
            if (mLiveRoomCallback != null) {
                mLiveRoomCallback.onPlayQualityUpdate(quality, streamId);
            }
        }

        @Override
        public void onAudioRecordFrame(byte[] data, int format, int dataSize, int size, int duration, LVConstants.AudioRecordType type) {
            if (mLiveRoomCallback != null) {
                mLiveRoomCallback.onAudioMixStream(data, format, dataSize, size, duration, type);
            }
        }

        @Override
        public void onAudioVolume(ArrayList<LVAudioVolume> audioVolumes) {
            // A null volume list is dropped rather than forwarded.
            if (mLiveRoomCallback != null && audioVolumes != null) {
                mLiveRoomCallback.onAudioVolumeUpdate(audioVolumes);
            }
        }

        @Override
        public void onPlayStateUpdate(String streamID, String user, int state) {
            roomLog("onPlayStateUpdate   userId=" + user + ",  code=" + state);
            doOnPlayStateUpdate(mLiveRoomCallback, streamID, user, state);
        }

        @Override
        public void onAudioModeChange(int mode) {
            roomLog("onAudioModeChange   call.  mode:" + mode);
            if (mHandler != null) {
                // The audio mode change runs on the main thread through the handler.
                mHandler.post(() -> LVAudioUtils.changeAudioMode(mAppContext, mode));
            }
        }

        @Override
        public void onError(int code) {
            roomLog("onError, code: " + code);
            // Unlike the doOn* helpers, this reads mLiveRoomCallback when the posted runnable
            // runs, so a callback cleared in between receives nothing.
            mHandler.post(() -> {
                if (mLiveRoomCallback != null) {
                    mLiveRoomCallback.onError(code);
                }
            });
        }
    }
}
