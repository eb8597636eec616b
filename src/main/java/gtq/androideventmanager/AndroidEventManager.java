package gtq.androideventmanager;

import android.os.Looper;

import gtq.androideventmanager.syncaller.BaseSyncCaller;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The app's one EventManager, with background tasks and delayed callers bound to a tag.
 */
public class AndroidEventManager extends EventManager {

    private static AndroidEventManager sInstance;

    private final Map<String, ScheduledFuture<?>> mBoundCallers = new HashMap<String, ScheduledFuture<?>>();

    public static synchronized AndroidEventManager getInstance() {
        if (sInstance == null) {
            sInstance = new AndroidEventManager();
        }
        return sInstance;
    }

    protected AndroidEventManager() {
    }

    /** Runs a task on a worker thread. */
    public void submitTask(Runnable task) {
        mExecutor.execute(task);
    }

    /** Runs a task on the main thread (at once when already there). */
    public void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mMainHandler.post(task);
        }
    }

    /**
     * Binds a caller to its tag and runs it delay ms later: syncexec on a worker thread, then
     * action on the main thread. A caller bound again under the same tag before it ran replaces
     * the waiting one.
     */
    public void putbindsync(long id, final String tag, final BaseSyncCaller caller, long delay) {
        synchronized (mBoundCallers) {
            ScheduledFuture<?> old = mBoundCallers.remove(tag);
            if (old != null) {
                old.cancel(false);
            }
            final ScheduledFuture<?>[] self = new ScheduledFuture<?>[1];
            ScheduledFuture<?> future = mScheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    synchronized (mBoundCallers) {
                        if (mBoundCallers.get(tag) == self[0]) {
                            mBoundCallers.remove(tag);
                        }
                    }
                    mExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            caller.exec();
                        }
                    });
                }
            }, Math.max(0, delay), TimeUnit.MILLISECONDS);
            self[0] = future;
            mBoundCallers.put(tag, future);
        }
    }
}
