/*
 * Base lifecycle and frame-flow logic for processors. Atomic flags track the start, stop, suspend,
 * cancel and enable states. Public calls check these flags and then run protected onX hooks, which
 * subclasses override and which update the flags. A frame enters through onNewFrame and is counted
 * in the QoS manager as INPUT keep or drop. A kept frame goes through processFrame and leaves
 * through notifyFrameListeners, which counts OUTPUT and passes it to the registered frame
 * listeners. The processor also registers itself as a QoS stats listener and forwards each report
 * to the InfoListener.
 */
package com.lanvitor.rtc.internal.base;

import java.util.concurrent.atomic.AtomicBoolean;

public class BaseProcessor implements Processor, Processor.QosManager.StatsInfoListener {

    private final static String TAG = "BaseProcessor";

    /**
     * Created per processor id in the constructor; it collects per-stream frame and byte counts
     * for both the input and output ends.
     */
    protected QosManager mQosMgr;

    protected Frame.Dropping mFrameDropping = Frame.Dropping.Default;
    protected Frame.ListenerManager mFrameListenerMgr = new Frame.ListenerManager();
    protected InfoListener mInfoListener;

    /**
     * mStarting is set by start() and cleared by onStart() or onStartFailed(). While it is set,
     * isWorking() is false and a second start() is ignored.
     */
    protected AtomicBoolean mStarted = new AtomicBoolean(false);
    protected AtomicBoolean mStarting = new AtomicBoolean(false);
    protected AtomicBoolean mStopping = new AtomicBoolean(false);
    protected AtomicBoolean mEnabled = new AtomicBoolean(true);
    protected AtomicBoolean mSuspended = new AtomicBoolean(false);
    protected AtomicBoolean mCanceled = new AtomicBoolean(false);

    public BaseProcessor(int id) {
        mQosMgr = new QosManager(id);
        // Registers this processor under its own id, so onStatsInfo receives its reports and
        // forwards them to the InfoListener.
        addQosListener(id, this);
    }

    @Override
    public void start() {
        if (!mStarted.get()
                && !mStarting.get()) {
            // A subclass may finish starting later; onStart() or onStartFailed() is what clears
            // this flag.
            mStarting.set(true);
            onStart();
        }
    }

    @Override
    public void stop() {
        // Does nothing unless started. mStopping stays set until onStop() clears it, so repeated
        // calls during a slow stop are ignored.
        if (mStarted.get()
                && !mStopping.get()) {
            mStopping.set(true);
            onStop();
        }
    }

    @Override
    public void suspend() {
        // Only records the state and runs the hook. isWorking() does not check mSuspended, so
        // frames keep flowing unless a subclass reacts in onSuspend().
        if (mStarted.get()
                && !mStopping.get()) {
            mSuspended.set(true);
            onSuspend();
        }
    }

    @Override
    public void proceed() {
        // Only a started, suspended processor that is not stopping can resume.
        if (mStarted.get()
                && !mStopping.get()
                && mSuspended.get()) {
            mSuspended.set(false);
            onProceed();
        }
    }

    @Override
    public void cancel() {
        if (mStarted.get()
                && !mStopping.get()) {
            mCanceled.set(true);
            onCancelled();
        }
    }

    @Override
    public void cancel(boolean immediately) {
        // The immediate path skips the started and stopping checks, so the hook runs even before
        // start() completes.
        if (immediately) {
            mCanceled.set(true);
            onCancelled();
        } else {
            cancel();
        }
    }

    @Override
    public void enable(boolean enable) {
        // Disabling makes isWorking() false, so onNewFrame and notifyFrameListeners ignore frames
        // without counting them in QoS.
        mEnabled.set(enable);
    }

    @Override
    public void setFrameDropping(Frame.Dropping frameDropping) {
        // Null restores the never-drop default, so mFrameDropping is never null.
        mFrameDropping = frameDropping == null ? Frame.Dropping.Default : frameDropping;
    }

    @Override
    public void setInfoListener(InfoListener listener) {
        mInfoListener = listener;
    }

    @Override
    public void addFrameListener(Frame.Listener listener) {
        mFrameListenerMgr.addListener(listener);
    }

    @Override
    public boolean containsListener(Frame.Listener listener) {
        return mFrameListenerMgr.containsListener(listener);
    }

    @Override
    public void removeFrameListener(Frame.Listener listener) {
        mFrameListenerMgr.removeListener(listener);
    }

    public boolean isWorking() {
        return mStarted.get()
                && mEnabled.get()
                && !mStarting.get()
                && !mStopping.get();
    }

    public boolean isSuspending() {
        return mSuspended.get();
    }

    public boolean isCancelled() {
        return mCanceled.get();
    }

    @Override
    public void onNewFrame(Frame frame) {
        // Frames that arrive while the processor is not working are ignored and get no QoS count.
        if (frame != null && isWorking()) {
            // true marks the input-side check; notifyFrameListeners asks again with false for the
            // output side. Each frame adds two counts: one frame, and its size in bytes.
            if (mFrameDropping.shouldDropFrame(frame, true)) {
                mQosMgr.add(frame.streamType(), QosStats.Endpoint.INPUT, QosStats.Action.DROP, QosStats.Unit.FRAME, 1);
                mQosMgr.add(frame.streamType(), QosStats.Endpoint.INPUT, QosStats.Action.DROP, QosStats.Unit.BYTE, frame.size());
            } else {
                mQosMgr.add(frame.streamType(), QosStats.Endpoint.INPUT, QosStats.Action.KEEP, QosStats.Unit.FRAME, 1);
                mQosMgr.add(frame.streamType(), QosStats.Endpoint.INPUT, QosStats.Action.KEEP, QosStats.Unit.BYTE, frame.size());
                processFrame(frame);
            }
        }
    }

    @Override
    public void onStatsInfo(QosStats stats) {
        if (mInfoListener != null) {
            mInfoListener.onProcessorQosStats(stats);
        }
    }

    protected void onStart() {
        // Base completion of a start; subclasses call super.onStart() after their own setup, so
        // onProcessorReady follows it.
        mStarted.set(true);
        mStarting.set(false);
        mQosMgr.startStats();
        if (mInfoListener != null) {
            mInfoListener.onProcessorReady();
        }
    }

    /**
     * Resets both flags so that start() can be tried again.
     */
    protected void onStartFailed(int code, String msg) {
        mStarted.set(false);
        mStarting.set(false);
        if (mInfoListener != null) {
            mInfoListener.onProcessorError(code, msg);
        }
    }

    @Override
    public void stopBefore() {
        mFrameListenerMgr.setFinishFlag();
    }

    /**
     * Clears every QoS listener, including this processor's own registration from the constructor.
     * After the destroyed callback it also clears every frame listener.
     */
    protected void onStop() {
        mStarted.set(false);
        mStopping.set(false);
        mQosMgr.stopStats();
        mQosMgr.removeAllListeners();
        if (mInfoListener != null) {
            mInfoListener.onProcessorDestroyed();
        }
        mFrameListenerMgr.removeAllListeners();
    }

    /**
     * Cancel clears mStarted and stops QoS stats begun at start. mCanceled stays set, and a later
     * stop() does nothing because stop() requires mStarted.
     */
    protected void onCancelled() {
        // getAndSet stops the stats only once, even across repeated or immediate cancels.
        if (mStarted.getAndSet(false)) {
            mQosMgr.stopStats();
        }
    }

    protected void onSuspend() {
    }

    protected void onProceed() {
    }

    @Override
    public void addQosListener(int tag, QosManager.StatsInfoListener listener) {
        mQosMgr.addListener(tag, listener);
    }

    @Override
    public void removeQosListener(QosManager.StatsInfoListener listener) {
        mQosMgr.removeListener(listener);
    }

    /** Override to process a frame; the default passes it straight on to the listeners. */
    protected void processFrame(Frame frame) {
        notifyFrameListeners(frame);
    }

    protected void notifyFrameListeners(Frame frame) {
        // Checked again because a frame can reach here from a subclass thread after the processor
        // was stopped or disabled.
        if (frame != null && isWorking()) {
            if (mFrameDropping.shouldDropFrame(frame, false)) {
                mQosMgr.add(frame.streamType(), QosStats.Endpoint.OUTPUT, QosStats.Action.DROP, QosStats.Unit.FRAME, 1);
                mQosMgr.add(frame.streamType(), QosStats.Endpoint.OUTPUT, QosStats.Action.DROP, QosStats.Unit.BYTE, frame.size());
            } else {
                mQosMgr.add(frame.streamType(), QosStats.Endpoint.OUTPUT, QosStats.Action.KEEP, QosStats.Unit.FRAME, 1);
                mQosMgr.add(frame.streamType(), QosStats.Endpoint.OUTPUT, QosStats.Action.KEEP, QosStats.Unit.BYTE, frame.size());
                mFrameListenerMgr.notifyListeners(frame);
            }

        }
    }
}
