package gtq.androideventmanager.syncaller;

import gtq.androideventmanager.AndroidEventManager;

/**
 * A delayed job bound to a tag (see AndroidEventManager.putbindsync): syncexec does the work off
 * the main thread, action follows on the main thread.
 */
public abstract class BaseSyncCaller {
    private final String mTag;
    private final AndroidEventManager mManager;
    private volatile int mResult;

    public BaseSyncCaller(String tag, AndroidEventManager manager) {
        mTag = tag;
        mManager = manager;
    }

    /** Work done on a worker thread; its value is kept as the result. */
    public abstract int syncexec();

    /** Done on the main thread after syncexec. */
    public abstract void action();

    /** Runs syncexec here, then action on the main thread. */
    public void exec() {
        try {
            mResult = syncexec();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        mManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                action();
            }
        });
    }
}
