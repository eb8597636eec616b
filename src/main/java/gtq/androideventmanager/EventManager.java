package gtq.androideventmanager;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Routes events by code: one OnEventRunner does the work of a code off the main thread, and every
 * OnEventListener of that code receives the finished Event on the main thread.
 */
public class EventManager {

    /** Receives a finished event, on the main thread. */
    public interface OnEventListener {
        void onEventRunEnd(Event event);
    }

    /** Does the work of an event; sets its success and adds its return params. */
    public interface OnEventRunner {
        void onEventRun(Event event) throws Exception;
    }

    /** Attempts of pushEventRetry when it is not told to retry until success. */
    public static final int MAX_RETRY_TIMES = 3;

    private final SparseArray<OnEventRunner> mRunners = new SparseArray<OnEventRunner>();
    private final SparseArray<List<ListenerHolder>> mListeners = new SparseArray<List<ListenerHolder>>();
    protected final ExecutorService mExecutor = Executors.newCachedThreadPool();
    protected final ScheduledExecutorService mScheduler = Executors.newSingleThreadScheduledExecutor();
    protected final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public synchronized void registerEventRunner(int eventCode, OnEventRunner runner) {
        mRunners.put(eventCode, runner);
    }

    public synchronized OnEventRunner getEventRunner(int eventCode) {
        return mRunners.get(eventCode);
    }

    public void addEventListener(int eventCode, OnEventListener listener) {
        addEventListener(eventCode, listener, false);
    }

    /**
     * Adds a listener of a code once. With bWeakRef the manager holds it weakly, so a screen that
     * never removes itself is not kept alive by the manager.
     */
    public synchronized void addEventListener(int eventCode, OnEventListener listener, boolean bWeakRef) {
        if (listener == null) {
            return;
        }
        List<ListenerHolder> list = mListeners.get(eventCode);
        if (list == null) {
            list = new ArrayList<ListenerHolder>();
            mListeners.put(eventCode, list);
        }
        for (ListenerHolder holder : list) {
            if (holder.get() == listener) {
                return;
            }
        }
        list.add(new ListenerHolder(listener, bWeakRef));
    }

    public synchronized void removeEventListener(int eventCode, OnEventListener listener) {
        List<ListenerHolder> list = mListeners.get(eventCode);
        if (list == null) {
            return;
        }
        for (int i = list.size() - 1; i >= 0; i--) {
            OnEventListener l = list.get(i).get();
            if (l == null || l == listener) {
                list.remove(i);
            }
        }
    }

    private synchronized List<OnEventListener> listenersOf(int eventCode) {
        List<OnEventListener> result = new ArrayList<OnEventListener>();
        List<ListenerHolder> list = mListeners.get(eventCode);
        if (list != null) {
            for (int i = list.size() - 1; i >= 0; i--) {
                OnEventListener l = list.get(i).get();
                if (l == null) {
                    list.remove(i);
                } else {
                    result.add(0, l);
                }
            }
        }
        return result;
    }

    /** Runs the event's runner on the calling thread and hands the event to its listeners. */
    public Event runEvent(int eventCode, Object... params) {
        Event event = new Event(eventCode, params);
        execute(event);
        notifyEventRunEnd(event);
        return event;
    }

    /** Runs the event's runner on a worker thread, then hands the event to its listeners. */
    public Event pushEvent(final int eventCode, final Object... params) {
        final Event event = new Event(eventCode, params);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                execute(event);
                notifyEventRunEnd(event);
            }
        });
        return event;
    }

    /**
     * Like pushEvent, but an attempt that fails (the runner throws or leaves the event
     * unsuccessful) is run again retryDelay ms later: until it succeeds when bRetryUntilSuccess,
     * else up to MAX_RETRY_TIMES attempts in all. The listeners get the event once, after the last
     * attempt.
     */
    public Event pushEventRetry(final int eventCode, final long retryDelay, final boolean bRetryUntilSuccess,
                                final Object... params) {
        final Event event = new Event(eventCode, params);
        mExecutor.execute(new RetryTask(event, retryDelay, bRetryUntilSuccess));
        return event;
    }

    private class RetryTask implements Runnable {
        final Event event;
        final long retryDelay;
        final boolean bRetryUntilSuccess;
        int attempts;

        RetryTask(Event event, long retryDelay, boolean bRetryUntilSuccess) {
            this.event = event;
            this.retryDelay = retryDelay;
            this.bRetryUntilSuccess = bRetryUntilSuccess;
        }

        @Override
        public void run() {
            attempts++;
            event.setSuccess(false);
            event.clearReturnParams();
            boolean ok = execute(event) && event.isSuccess();
            if (!ok && (bRetryUntilSuccess || attempts < MAX_RETRY_TIMES)) {
                mScheduler.schedule(new Runnable() {
                    @Override
                    public void run() {
                        mExecutor.execute(RetryTask.this);
                    }
                }, Math.max(0, retryDelay), TimeUnit.MILLISECONDS);
                return;
            }
            notifyEventRunEnd(event);
        }
    }

    /** Runs the runner of the event; false when it threw (the event then stays unsuccessful). */
    protected boolean execute(Event event) {
        OnEventRunner runner = getEventRunner(event.getEventCode());
        if (runner == null) {
            return true;
        }
        try {
            runner.onEventRun(event);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            event.setSuccess(false);
            return false;
        }
    }

    /** Hands the event to the listeners of its code on the main thread. */
    protected void notifyEventRunEnd(final Event event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(event);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(event);
                }
            });
        }
    }

    private void dispatch(Event event) {
        for (OnEventListener listener : listenersOf(event.getEventCode())) {
            listener.onEventRunEnd(event);
        }
    }

    private static class ListenerHolder {
        final OnEventListener strong;
        final WeakReference<OnEventListener> weak;

        ListenerHolder(OnEventListener listener, boolean bWeakRef) {
            strong = bWeakRef ? null : listener;
            weak = bWeakRef ? new WeakReference<OnEventListener>(listener) : null;
        }

        OnEventListener get() {
            return strong != null ? strong : weak.get();
        }
    }
}
