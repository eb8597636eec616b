/*
 * Declares the contract of a pipeline stage and its QoS counter. A stage takes frames as a
 * Frame.Listener, forwards them to frame listeners, and reports its state to one InfoListener.
 * QosManager sums values between startStats and stopStats, keyed by QosStats.key, and hands each
 * period's snapshot to its stats listeners.
 */
package com.lanvitor.rtc.internal.base;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A stage of the media pipeline: takes frames as a Frame.Listener and hands its output to frame
 * listeners, with a start/stop lifecycle and QoS counters.
 */
public interface Processor extends Frame.Listener {

    interface InfoListener {
        void onProcessorReady();

        void onProcessorError(int code, String msg);

        void onProcessorDestroyed();

        void onProcessorQosStats(QosStats stats);
    }

    /**
     * Counts frames and bytes between startStats and stopStats; stopStats hands the period's
     * QosStats to every listener.
     */
    class QosManager {

        public interface StatsInfoListener {
            void onStatsInfo(QosStats stats);
        }

        private final Map<String, Long> mCounts = new HashMap<>();
        private final CopyOnWriteArrayList<StatsInfoListener> mListeners = new CopyOnWriteArrayList<>();
        /**
         * -1 means no period is open; add and stopStats then do nothing.
         */
        private long mStartMs = -1;

        public QosManager(int id) {
        }

        public void addListener(int tag, StatsInfoListener listener) {
            // Null and duplicate listeners are skipped, so each listener is told once per period.
            if (listener != null && !mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }

        public void removeListener(StatsInfoListener listener) {
            mListeners.remove(listener);
        }

        public void removeAllListeners() {
            mListeners.clear();
        }

        public synchronized void startStats() {
            mCounts.clear();
            // Clearing the counts here starts every period from zero, so nothing carries over from
            // an earlier one.
            mStartMs = System.currentTimeMillis();
        }

        public synchronized void add(Frame.StreamType type, QosStats.Endpoint endpoint, QosStats.Action action,
                                     QosStats.Unit unit, long value) {
            if (mStartMs < 0) {
                return;
            }
            String key = QosStats.key(type, endpoint, action, unit);
            Long old = mCounts.get(key);
            // Calls with the same four arguments add into one key: adding 3 and then 5 leaves 8.
            mCounts.put(key, (old == null ? 0 : old) + value);
        }

        public void stopStats() {
            QosStats stats;
            synchronized (this) {
                if (mStartMs < 0) {
                    return;
                }
                // The snapshot is taken and the period closed under the lock, and QosStats copies
                // the map, so later add or startStats calls don't change what listeners receive.
                stats = new QosStats(mCounts);
                mStartMs = -1;
            }
            // Listeners run after the lock is released, so a listener can call add or startStats
            // without waiting on it.
            for (StatsInfoListener l : mListeners) {
                l.onStatsInfo(stats);
            }
        }
    }

    void start();

    void stop();

    void stopBefore();

    void suspend();

    void proceed();

    void cancel();

    void cancel(boolean immediately);

    void enable(boolean enable);

    void setFrameDropping(Frame.Dropping frameDropping);

    void setInfoListener(InfoListener listener);

    void addFrameListener(Frame.Listener listener);

    boolean containsListener(Frame.Listener listener);

    void removeFrameListener(Frame.Listener listener);

    void addQosListener(int tag, QosManager.StatsInfoListener listener);

    void removeQosListener(QosManager.StatsInfoListener listener);
}
