/*
 * Bridges the SDK's Java API to the native "linkv" library and routes the library's callbacks back
 * to a listener. The static initializer loads the library once and, only on success, runs
 * NCMRtcInit; each constructor then sets up logging and passes native a WeakReference to itself,
 * which native hands back as objRef to the static on*Native callbacks, resolved through
 * getJNIBridgeObj. Captured frames, either I420 byte buffers or OES textures, are cropped and
 * scaled to the encode size from setAVConfig before going to native, so frames arriving before
 * setAVConfig are dropped with a return of 0. enterRoom registers a network receiver on success,
 * and stop unregisters it, exits the room and clears the texture-capture state.
 */
package com.lanvitor.rtc.internal.jnibridge;

import android.content.Context;
import android.opengl.EGL14;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.lanvitor.rtc.LVConstants;
import com.lanvitor.rtc.callback.LVResultCallback1;
import com.lanvitor.rtc.entity.LVAVConfig;
import com.lanvitor.rtc.entity.LVMixStreamConfig;
import com.lanvitor.rtc.entity.LVUser;
import com.lanvitor.rtc.entity.LVVideoStatistic;
import com.lanvitor.rtc.internal.entity.LVEnterRoomParams;
import com.lanvitor.rtc.internal.listener.LVEventListener;
import com.lanvitor.rtc.internal.receiver.LVNetworkTypeChangeReceiver;
import com.lanvitor.rtc.internal.src.HardwareVideoEncoder;
import com.lanvitor.rtc.internal.src.JavaI420Buffer;
import com.lanvitor.rtc.internal.src.JniCommon;
import com.lanvitor.rtc.internal.src.Logging;
import com.lanvitor.rtc.internal.src.RendererCommon;
import com.lanvitor.rtc.internal.src.TextureBufferImpl;
import com.lanvitor.rtc.internal.src.VideoFrame;
import com.lanvitor.rtc.internal.src.YuvConverter;
import com.lanvitor.rtc.internal.utils.CpuMonitor;
import com.lanvitor.rtc.internal.utils.LVAudioUtils;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class LVJNIBridge {
    private static final String TAG = "LVJNIBridge";
    /**
     * Written once, by the static initializer, and only read afterwards through initSDK.
     */
    private static volatile boolean mLoadSuccess;
    private LVEventListener mEventListener;
    /**
     * Set by mixStream and invoked by onMixerResultMethodNative; a later mixStream call replaces
     * it, so only the most recent caller receives a mixer result.
     */
    private LVResultCallback1<Boolean> mMixerCallback = null;
    private Context mContext;
    private long mNativeContext;
    /**
     * Created lazily by the first OnTextureFrameCaptured call on that calling thread; the
     * no-argument Handler binds to that thread's Looper and throws if the thread has none. stop
     * nulls it so the next texture frame recreates it and re-reads the EGL context.
     */
    private Handler handler;
    private YuvConverter yuvConverter;
    /**
     * Holds the caller's config unchanged; its encode width and height are the crop targets for
     * both capture paths. It stays null until the first non-null setAVConfig.
     */
    private LVAVConfig avConfig;
    /**
     * Created only when CpuMonitor.isSupported(), and release uses the same check before calling
     * reset.
     */
    private CpuMonitor cpuMonitor;

    static {
        // Runs once, when the class is loaded, so the library is loaded before any constructor or
        // static method can run.
        try {
            System.loadLibrary("linkv");
            mLoadSuccess = true;
        } catch (UnsatisfiedLinkError e) {
            mLoadSuccess = false;
        }
        // NCMRtcInit is skipped when loading failed, because it would have no native code to bind
        // to.
        if (mLoadSuccess) {
            NCMRtcInit();
        }
    }


    public LVJNIBridge(Context context, int logLevel, String logDir) {
        Log.i(TAG, "LVJNIBridge constructor, logLevel: " + logLevel + ", logDir: " + logDir);
        mContext = context;
        // Logging is set up only when a log directory is given and the level is valid. LS_WARNING,
        // the one valid level without its own case, falls back to warning.
        if (!TextUtils.isEmpty(logDir) && LVConstants.LogLevel.isRightLevel(logLevel)) {
            Logging.Severity webrtcLogLevel;
            switch (logLevel) {
                case LVConstants.LogLevel.LS_VERBOSE:
                    webrtcLogLevel = Logging.Severity.LS_VERBOSE;
                    break;
                case LVConstants.LogLevel.LS_INFO:
                    webrtcLogLevel = Logging.Severity.LS_INFO;
                    break;
                case LVConstants.LogLevel.LS_ERROR:
                    webrtcLogLevel = Logging.Severity.LS_ERROR;
                    break;
                case LVConstants.LogLevel.LS_NONE:
                    webrtcLogLevel = Logging.Severity.LS_NONE;
                    break;
                default:
                    webrtcLogLevel = Logging.Severity.LS_WARNING;
                    break;
            }
            Log.i(TAG, "LVJNIBridge constructor, enableLogToDebugOutput logLevel: " + webrtcLogLevel);
            Logging.enableLogToDebugOutput(webrtcLogLevel);
            // Native receives the SDK's own level constant and the directory, not the mapped
            // Logging severity.
            NCMRtcSetCMRtcLogLevel(logLevel, logDir);
        }

        // Native stores this WeakReference and passes it back on every callback; once the bridge
        // has been collected, getJNIBridgeObj yields null and each callback does nothing.
        NCMRtcSetup(new WeakReference<LVJNIBridge>(this), context);
        if (CpuMonitor.isSupported()) {
            cpuMonitor = new CpuMonitor(context);
        }
    }

    /**
     * Reports only whether the library loaded; no native work happens here.
     */
    public boolean initSDK() {
        return mLoadSuccess;
    }

    public static void setUseTestEnv(boolean useTestEnv) {
        NCMRtcUseTestEnv(useTestEnv);
    }

    public static void setUseInternationalEnv(boolean useInternationalEnv) {
        NCMRtcUseInternationalEnv(useInternationalEnv);
    }

    /**
     * The latch is counted down as soon as the worker thread starts, so the caller waits only
     * until that thread begins, not until NCMRtcAuth returns. The result code reaches
     * resultCallback on the worker thread. Because the method is synchronized, concurrent callers
     * serialize only the thread launches, and an interrupt ends the wait early without affecting
     * the worker.
     */
    public synchronized void auth(String appkey, String token, JSONObject userExt, LVResultCallback1<Integer> resultCallback) {
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        new Thread(() -> {
            countDownLatch.countDown();
            String userExtStr = null == userExt ? "" : userExt.toString();
            int code = NCMRtcAuth(appkey, token, userExtStr);
            Log.i(TAG, "auth result: "+ code);
            if (null != resultCallback) {
                resultCallback.onResult(code);
            }
        }).start();

        try {
            countDownLatch.await();
        } catch (InterruptedException ignore) {
        }
    }

    /**
     * mContext is nulled first, which makes setSpeakerphoneOn a no-op from then on;
     * isSpeakerphoneOn still passes the now-null context through.
     */
    public void release() {
        mContext = null;
        NCMRtcFinalize();
        if (CpuMonitor.isSupported()) {
            cpuMonitor.reset();
        }
    }

    public void startPublishing() {
        NCMRtcStartPublishing();
    }

    public void stopPublishing() {
        NCMRtcStopPublishing();
    }

    public void startPlayingStream(String userId) {
        NCMRtcStartPlayingStream(userId);
    }

    public void stopPlayingStream(String userId) {
        NCMRtcStopPlayingStream(userId);
    }

    public void linkRoom(String roomId) {
        NCMRtcLinkRoom(roomId);
    }

    public void unLinkRoom(String roomId) {
        NCMRtcUnLinkRoom(roomId);
    }

    public int getSoundLevelByUserId(String userId) {
        return NCMRtcGetSoundLevelByUserId(userId);
    }

    public void setPublishQualityMonitorCycle(int ms) {
        NCMRtcSetPublishQualityMonitorCycle(ms);
    }

    public void setPlayQualityMonitorCycle(int ms) {
        NCMRtcSetPlayQualityMonitorCycle(ms);
    }

    public void setAudioVolumeCallback(boolean enable, int ms) {
        NCMRtcSetAudioVolumeCallback(enable, ms);
    }

    public void setListener(LVEventListener listener) {
        mEventListener = listener;
    }

    /**
     * The object is sent as its JSON string form, and a null argument throws NullPointerException
     * before native is called.
     */
    public void setIpInfo(JSONObject ipInfo) {
        NCMRtcSetIpInfo(ipInfo.toString());
    }

    public void reportAuthCostTime(int timeMS) {
        NCMAuthCostMs(timeMS);
    }

    public void setSpeakerphoneOn(boolean on) {
        if (null != mContext) {
            LVAudioUtils.setSpeakerphoneOn(mContext, on);
        }
    }

    public boolean isSpeakerphoneOn() {
        return LVAudioUtils.isSpeakerphoneOn(mContext);
    }

    /**
     * A null params returns false without touching native. A native result of 0 counts as success,
     * and only then is the network receiver registered, so network changes are forwarded only
     * while in a room.
     */
    public boolean enterRoom(LVEnterRoomParams params) {
        if (null == params) {
            return false;
        }

        if (NCMRtcEnterRoom(params.getUserId(), params.isHost(), params.getRoomId(), params.isAudioOnly(), params.getEncoderFlag(), params.getDecoderFlag(),
                params.getSignalTimeoutSec(), params.getMediaTimeoutSec(), params.getExternalAudioConfig()) == 0) {
            registerNetworkReceiver();
            return true;
        }
        return false;
    }

    public int initAudioMixingCache(Object mixingInfo, int sampleRate, int channels, boolean loopback) {
        Log.i(TAG, "initAudioMixingCache: " + Thread.currentThread().getId());
        return NCMRtcInitAudioMixingCache(mixingInfo, sampleRate, channels, loopback);
    }

    public void cacheAudioMixingData(ByteBuffer audioData, int length) {
        Log.i(TAG, "cacheAudioMixingData: " + Thread.currentThread().getId());

        NCMRtcCacheAudioMixingData(audioData, length);
    }

    public void stopAudioMixing() {
        NCMRtcStopAudioMixing();
    }

    /**
     * Uses the shared receiver singleton with the current mContext; both callbacks forward
     * straight to native, one for a network type change and one for connectivity with its
     * connected flag.
     */
    private void registerNetworkReceiver() {
        LVNetworkTypeChangeReceiver.getInstance().register(mContext, new LVNetworkTypeChangeReceiver.OnNetworkTypeChangeCallback() {
            @Override
            public void onNetworkTypeChanged() {
                Logging.d(TAG, "onNetworkTypeChanged.");
                NCMNetTypeChanged();
            }

            @Override
            public void onNetworkStateUpdate(boolean isConnect) {
                Logging.d(TAG, "onNetworkStateUpdate  connected: " + isConnect);
                NCMRtcSetNetStateUpdate(isConnect);
            }
        });
    }

    /**
     * The receiver is unregistered before the native exit, so no network events reach native
     * during or after leaving. Clearing handler makes the next texture frame rebuild the Handler
     * and YuvConverter and hand the encoder a fresh EGL context. Only a native result of 0 returns
     * true.
     */
    public boolean stop() {
        LVNetworkTypeChangeReceiver.getInstance().unregister();
        int ret = NCMRtcExitRoom();
        handler = null;
        HardwareVideoEncoder.setEGLContext(null);
        return ret == 0 ? true : false;
    }

    /**
     * Returns 0 without calling native when no config is set, and throws IllegalArgumentException
     * for any pixel format other than I420.
     */
    public int onCaptureFrame(ByteBuffer data, int width, int height, long timestampNs,
                              int rotation, int pixelFormat, String streamId) {
        if (null == avConfig) {
            Log.i(TAG, "onCaptureFrame, avConfig is null.");
            return 0;
        }
        if (pixelFormat != LVConstants.VideoFrameType.VF_I420) {
            throw new IllegalArgumentException("Unsupport frame tpye: " + pixelFormat);
        }
        // Copies the caller's bytes into natively allocated memory that the frame owns; the
        // release callback below frees it when the frame buffer is released. put advances the
        // caller's buffer position to its limit.
        ByteBuffer safeData = JniCommon.nativeAllocateByteBuffer(data.limit());
        safeData.put(data);
        safeData.rewind();
        // Chroma planes are half size rounded up, so a 641x481 frame gives 321x241 chroma planes.
        // For 640x480 the Y plane spans 0 to 307200, U spans 307200 to 384000 and V spans 384000
        // to 460800, so the input must hold at least that many bytes with tightly packed planes.
        int chromaHeight = (height + 1) / 2;
        int chromaWidth = (width + 1) / 2;
        int yPos = 0;
        int yLen = width * height;
        int uPos = yPos + yLen;
        int uLen = chromaHeight * chromaWidth;
        int vPos = uPos + uLen;
        // Each limit is set before its slice so the slice covers exactly one plane; all three
        // slices share the memory of safeData, and their strides equal the plane widths.
        safeData.position(yPos);
        safeData.limit(uPos);
        ByteBuffer y = safeData.slice();
        safeData.position(uPos);
        safeData.limit(vPos);
        ByteBuffer u = safeData.slice();
        safeData.position(vPos);
        safeData.limit(vPos + uLen);
        ByteBuffer v = safeData.slice();

        Runnable releaseCallback = new Runnable() {
            @Override
            public void run() {
                JniCommon.nativeFreeByteBuffer(safeData);
            }
        };
        VideoFrame.Buffer frameBuffer = JavaI420Buffer.wrap(width, height, y, width, u,
                chromaWidth, v, chromaWidth, releaseCallback);
        // cropAndScale either returns the same buffer when its size already matches, or releases
        // frameBuffer and returns a new buffer; in both cases scaledBuffer is the only reference
        // left to release.
        final VideoFrame.Buffer scaledBuffer = cropAndScale(avConfig.getVideoEncodeWidth(),
                avConfig.getVideoEncodeHeight(), frameBuffer);

        int ret = NCMRtcOnI420FrameCaptured(rotation, timestampNs, scaledBuffer, streamId);
        // The Java reference is released as soon as the native call returns.
        scaledBuffer.release();
        return ret;
    }

    /**
     * The first call creates the Handler and YuvConverter on the calling thread and, from KitKat
     * on, passes the thread's current EGL context to HardwareVideoEncoder, so this needs to run on
     * the thread that owns the GL context for the texture. Without a config the frame is dropped
     * with a return of 0.
     */
    public int OnTextureFrameCaptured(final int width, final int height, final int oesTextureId,
                               final float[] transformMatrix, long nativeFramePtr, String streamId) {
        if (null == handler) {
            Log.i(TAG, "OnTextureFrameCaptured, create handler in capture thread.");
            handler = new Handler();
            yuvConverter = new YuvConverter();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                HardwareVideoEncoder.setEGLContext(EGL14.eglGetCurrentContext());
            }
        }
        if (null == handler) {
            return 0;
        }
        if (null == avConfig) {
            Log.i(TAG, "OnTextureFrameCaptured, avConfig is null.");
            return 0;
        }
        // A null transformMatrix becomes a null Matrix; otherwise the float array is converted to
        // an android.graphics.Matrix. The handler and yuvConverter created on the first call are
        // shared by every texture frame.
        VideoFrame.Buffer tmpBuffer = new TextureBufferImpl(width, height, VideoFrame.TextureBuffer.Type.RGB,
                oesTextureId, transformMatrix == null ? null : RendererCommon.convertMatrixToAndroidGraphicsMatrix(
                transformMatrix), handler, yuvConverter, null);

        final VideoFrame.Buffer scaledBuffer = cropAndScale(avConfig.getVideoEncodeWidth(),
                avConfig.getVideoEncodeHeight(), tmpBuffer);

        int ret = NCMRtcOnTextureFrameCaptured(0, nativeFramePtr, scaledBuffer, streamId);
        scaledBuffer.release();
        return ret;
    }

    /**
     * The callback is stored before the native call, so a result that native reports immediately
     * still finds it.
     */
    public void mixStream(LVMixStreamConfig config, LVResultCallback1<Boolean> mixerCallback) {
        mMixerCallback = mixerCallback;
        NCMRtcMixStream(config);
    }

    /**
     * A null config is ignored and the previous one stays in effect.
     */
    public void setAVConfig(LVAVConfig config) {
        if (config == null) {
            return;
        }

        avConfig = config;

        // avConfig keeps the caller's values for the crop targets; only the clone is changed
        // before native sees it. With a degradation preference other than DISABLED, native gets a
        // minimum bitrate of 0.
        LVAVConfig jniConfig = avConfig.clone();
        if (jniConfig.getVideoDegradationPreference() != LVAVConfig.DISABLED) {
            jniConfig.setVideoMinBitrate(0);
        }
        Log.i(TAG, "setAVConfig: " + jniConfig.toString());
        NCMRtcSetAVConfig(jniConfig);
    }

    public void setOutPutMute(boolean mute) {
        NCMRtcSetAudioOutPutMute(mute);
    }

    /**
     * Folds the type codes into one bitmask with OR; for example codes 1 and 2 give 3, and calling
     * with no types sends 0.
     */
    public void setAudioRecordEnable(LVConstants.AudioRecordType... types) {
        int ret = 0;
        for (LVConstants.AudioRecordType ty : types) {
            ret |= ty.getCode();
        }

        NCMRtcSetAudioRecordEnable(ret);
    }

    public void stopMixStream() {
        NCMStopMixStream();
    }


    public static int getVersionNumber() {
        return NCMRtcGetSDKVersion();
    }

    public static String getVersionName() {
        return NCMRtcGetVersionName();
    }

    public static String getBuildVersion() {
        return NCMRtcGetBuildVersion();
    }

    public int pushExternalAudioBuffer(byte[] data) {
        return NCMRtcPushExternalAudioBuffer(data);
    }

    public void setPlayVolume(String userId, int volume) {
        NCMSetPlayVolume(userId, volume);
    }

    /**
     * Converts the frame to I420 and copies the Y, U and V planes back to back into one new direct
     * buffer sized by the sum of the plane capacities, so the listener gets memory that does not
     * depend on the frame. The frame is released right after the copy, the listener receives only
     * the Y stride, and the I420 buffer is released after the listener returns. Returns 0 when the
     * bridge or listener is gone.
     */
    private static long onDisplayFrameMethodFromNative(Object objRef, VideoFrame videoFrame, String streamId,
                                                       String jsonInfo) {
        LVJNIBridge classObj = getJNIBridgeObj(objRef);
        if (null == classObj || null == classObj.mEventListener) {
            return 0;
        }

        VideoFrame.I420Buffer buffer = videoFrame.getBuffer().toI420();
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(buffer.getDataY().capacity() + buffer.getDataU().capacity() + buffer.getDataV().capacity());
        byteBuffer.put(buffer.getDataY()).put(buffer.getDataU()).put(buffer.getDataV());
        byteBuffer.rewind();
        videoFrame.release();
        long ret = classObj.mEventListener.onDisplayFrame(byteBuffer, buffer.getWidth(), buffer.getHeight(),
                buffer.getStrideY(), streamId, jsonInfo);
        buffer.release();
        return ret;
    }

    /**
     * The native type code is mapped back to an AudioRecordType before reaching the listener.
     */
    private static void onAudioRecordMixStreamNative(Object objRef, byte[] buffer, int offset, int size,
                                                     int sampleRate, int channel, int typeCode) {
        LVJNIBridge classObj = getJNIBridgeObj(objRef);
        if (null == classObj || null == classObj.mEventListener) {
            return;
        }

        classObj.mEventListener.onAudioRecordFrame(buffer, offset, size, sampleRate, channel,
                LVConstants.AudioRecordType.from(typeCode));
    }

    private static void onAudioDataMethodFromNative(Object objRef, String streamId, String uid, ByteBuffer audioData,
                                                    int bitsPerSample, int sampleRate, int numberOfChannels,
                                                    int numberOfFrames) {
    }

    /**
     * Any argument other than an ArrayList is ignored; otherwise each member is reported
     * separately through onAddMember, in list order.
     */
    private static void onAddRemoterMethodNative(Object objRef, Object liveRoomUser) {
        LVJNIBridge classObj = getJNIBridgeObj(objRef);
        if (null != classObj && null != classObj.mEventListener && liveRoomUser instanceof ArrayList) {
            ArrayList<LVUser> remoters = (ArrayList<LVUser>) liveRoomUser;
            for (int idx = 0; idx < remoters.size(); ++idx) {
                classObj.mEventListener.onAddMember(remoters.get(idx));
            }
        }
    }

    private static void onRemoveRemoterMethodNative(Object objRef, String uid) {
        LVJNIBridge classObj = getJNIBridgeObj(objRef);
        if (null != classObj && null != classObj.mEventListener) {
            classObj.mEventListener.onRemoveMember(uid);
        }
    }

    private static void onKickOutNative(Object objRef, int code, String msg) {
        LVJNIBridge classObj = getJNIBridgeObj(objRef);
        if (null != classObj && null != classObj.mEventListener) {
            classObj.mEventListener.onKickOff(code, msg);
        }
    }

    /**
     * Mixer results go to the callback stored by mixStream, not to the event listener.
     */
    private static void onMixerResultMethodNative(Object objRef, boolean succ) {
        LVJNIBridge classObj = getJNIBridgeObj(objRef);
        if (null != classObj && null != classObj.mMixerCallback) {
            classObj.mMixerCallback.onResult(succ);
        }
    }

    private static void onPublishQualityUpdateNative(Object objRef, Object videoStatisticObj) {
        LVJNIBridge classObj = getJNIBridgeObj(objRef);
        if (null != classObj && null != classObj.mEventListener && videoStatisticObj instanceof LVVideoStatistic) {
            classObj.mEventListener.onPublishQualityUpdate((LVVideoStatistic) videoStatisticObj);
        }
    }

    private static void onPlayQualityUpdateNative(Object objRef, Object videoStatisticObj, String streamId) {
        LVJNIBridge classObj = getJNIBridgeObj(objRef);
        if (null != classObj && null != classObj.mEventListener && videoStatisticObj instanceof LVVideoStatistic) {
            classObj.mEventListener.onPlayQualityUpdate((LVVideoStatistic) videoStatisticObj, streamId);
        }
    }

    /**
     * Empty lists and non-ArrayList arguments are not forwarded.
     */
    private static void onAudioVolumeNative(Object objRef, Object resultList) {
        LVJNIBridge classObj = getJNIBridgeObj(objRef);
        if (null != classObj && null != classObj.mEventListener && resultList instanceof ArrayList) {
            ArrayList resultListObj = (ArrayList) resultList;
            if (resultListObj.size() > 0) {
                classObj.mEventListener.onAudioVolume(resultListObj);
            }
        }
    }

    private static void onPublishStateUpdateNative(Object objRef, String streamId, int state) {
        LVJNIBridge classObj = getJNIBridgeObj(objRef);
        if (null != classObj && null != classObj.mEventListener) {
            classObj.mEventListener.onPublishStateUpdate(streamId, state);
        }
    }

    private static void onPlayStateUpdateNative(Object objRef, String streamId, String extInfo, int state) {
        LVJNIBridge classObj = getJNIBridgeObj(objRef);
        if (null != classObj && null != classObj.mEventListener) {
            classObj.mEventListener.onPlayStateUpdate(streamId, extInfo, state);
        }
    }

    /**
     * The listener always gets a non-null list: the native list when it is an ArrayList, otherwise
     * an empty one.
     */
    private static void onEnterRoomCompleteNative(Object objRef, int result, Object memberList) {
        LVJNIBridge classObj = getJNIBridgeObj(objRef);
        if (null != classObj && null != classObj.mEventListener) {
            ArrayList<LVUser> members = new ArrayList<>();
            if (memberList instanceof ArrayList) {
                members = (ArrayList<LVUser>) memberList;
            }
            classObj.mEventListener.onEnterRoomComplete(result, members);
        }
    }

    private static void onRoomDisconnectNative(Object objRef, int cause) {
        LVJNIBridge classObj = getJNIBridgeObj(objRef);
        if (null != classObj && null != classObj.mEventListener) {
            classObj.mEventListener.onRoomDisconnect(cause);
        }
    }

    private static void onRoomReconnectedNative(Object objRef) {
        LVJNIBridge classObj = getJNIBridgeObj(objRef);
        if (null != classObj && null != classObj.mEventListener) {
            classObj.mEventListener.onRoomReconnected();
        }
    }

    private static void onExitRoomCompleteNative(Object objRef) {
        LVJNIBridge classObj = getJNIBridgeObj(objRef);
        if (null != classObj && null != classObj.mEventListener) {
            classObj.mEventListener.onExitRoomComplete();
        }
    }

    private static void onAudioModeChangeNative(Object objRef, int playType) {
        LVJNIBridge classObj = getJNIBridgeObj(objRef);
        if (null != classObj && null != classObj.mEventListener) {
            classObj.mEventListener.onAudioModeChange(playType);
        }
    }

    private static void onErrorNative(Object objRef, int error) {
        LVJNIBridge classObj = getJNIBridgeObj(objRef);
        if (null != classObj && null != classObj.mEventListener) {
            classObj.mEventListener.onError(error);
        }
    }


    /**
     * Returns null for anything that is not a WeakReference and for a cleared reference, since
     * instanceof is false for null.
     */
    private static LVJNIBridge getJNIBridgeObj(Object obj) {
        if (obj instanceof WeakReference) {
            WeakReference<LVJNIBridge> ptr = (WeakReference<LVJNIBridge>) obj;
            if (ptr.get() instanceof LVJNIBridge) {
                return ptr.get();
            }
        }
        return null;
    }


    /**
     * Crops the centre of the frame to the target aspect ratio, then scales it to the target size.
     * A frame that already matches the target, either way round, is returned unchanged; for
     * example a 480x640 frame with a 640x480 target passes through. Otherwise the input is
     * released and the caller owns the new buffer.
     */
    private static VideoFrame.Buffer cropAndScale(int targetWidth, int targetHeight, VideoFrame.Buffer buffer) {
        int width = buffer.getWidth();
        int height = buffer.getHeight();

        if ((width == targetWidth && height == targetHeight)
                || (width == targetHeight && height == targetWidth)) {
            return buffer;
        }

        float frameAspectRatio = width / (float) height;
        float dstAspectRatio = targetWidth / (float) targetHeight;
        int cropX;
        int cropY;
        int cropWidth;
        int cropHeight;
        VideoFrame.Buffer croppedBuffer;
        // Frame is wider than the target. For 1280x720 to 640x480, cropWidth is (int)(720 / 480f *
        // 640) = 960 and cropX is (1280 - 960) / 2 = 160, so the middle 960x720 is kept.
        if (frameAspectRatio > dstAspectRatio) {
            cropY = 0;
            cropHeight = height;
            cropWidth = (int) (cropHeight / (float) targetHeight * targetWidth);
            cropX = (width - cropWidth) / 2;

            croppedBuffer = buffer.cropAndScale(cropX, cropY, cropWidth, cropHeight,
                    targetWidth, targetHeight);
        } else if (frameAspectRatio < dstAspectRatio) {
            cropX = 0;
            cropWidth = width;
            cropHeight = (int) (cropWidth / (float) targetWidth * targetHeight);
            cropY = (height - cropHeight) / 2;

            croppedBuffer = buffer.cropAndScale(cropX, cropY, cropWidth, cropHeight,
                    targetWidth, targetHeight);
        } else {
            // Aspect ratios are equal, so the whole frame is only scaled.
            croppedBuffer = buffer.cropAndScale(0, 0, width, height,
                    targetWidth, targetHeight);
        }
        buffer.release();
        return croppedBuffer;
    }

    /**
     * Each native method below is bound from the library loaded in the static initializer; if that
     * load failed, calling any of them throws UnsatisfiedLinkError.
     */
    private native int NCMRtcAuth(String appkey, String token, String userExt);

    private native int NCMRtcEnterRoom(String userId, boolean isHost, String roomName, boolean isAudioOnly,
                                       int encoderFlag, int decoderFlag, int signalSec, int mediaSec,
                                       Object audioCapture);

    private native int NCMRtcExitRoom();

    private native void NCMRtcStartPublishing();

    private native void NCMRtcStopPublishing();

    private native void NCMRtcStartPlayingStream(String userId);

    private native void NCMRtcStopPlayingStream(String userId);

    private native void NCMRtcLinkRoom(String roomName);

    private native void NCMRtcUnLinkRoom(String roomName);

    private native int NCMRtcGetSoundLevelByUserId(String userId);

    private native void NCMRtcSetPublishQualityMonitorCycle(int ms);

    private native void NCMRtcSetPlayQualityMonitorCycle(int ms);

    private native void NCMRtcSetAudioVolumeCallback(boolean enable, int ms);

    private static native void NCMRtcInit();

    private native void NCMRtcSetup(Object weak, Object context);

    private native void NCMRtcFinalize();

    private native void NCMRtcSetIpInfo(String ipInfo);

    private native void NCMAuthCostMs(int timeMS);

    private native void NCMNetTypeChanged();

    private native int NCMRtcPushExternalAudioBuffer(byte[] buffer);

    private static native String NCMRtcGetBuildVersion();

    private static native String NCMRtcGetVersionName();

    private static native int NCMRtcGetSDKVersion();

    private static native void NCMRtcUseTestEnv(boolean enable);

    private static native void NCMRtcUseInternationalEnv(boolean enable);

    private native void NCMRtcSetCMRtcLogLevel(int level, String path);

    private native int NCMRtcOnI420FrameCaptured(int rotation, long timeStamp, Object buffer,
                                                String streamId);

    private native int NCMRtcOnTextureFrameCaptured(int rotation, long timeStamp, Object buffer,
                                                   String streamId);

    private native void NCMRtcSetAudioOutPutMute(boolean isMute);

    private native void NCMRtcSetAVConfig(Object avConfig);

    private native void NCMRtcSetAudioRecordEnable(int type);

    private native int NCMRtcInitAudioMixingCache(Object mixingInfo, int sampleRate, int channels, boolean loopback);

    private native void NCMRtcCacheAudioMixingData(ByteBuffer audioData, int length);

    private native void NCMRtcStopAudioMixing();

    private native void NCMRtcMixStream(Object mixerData);

    private native void NCMSetPlayVolume(String streamId, int volume);

    private native void NCMStopMixStream();

    private native void NCMRtcSetNetStateUpdate(boolean netAvailable);
}
