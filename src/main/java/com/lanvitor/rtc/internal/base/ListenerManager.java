package com.lanvitor.rtc.internal.base;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A thread-safe listener list. Once the finish flag is set (the owner is stopping), nothing more is
 * delivered; removeAllListeners clears the flag for the next run.
 */
public abstract class ListenerManager<L> {
    private final CopyOnWriteArrayList<L> mListeners = new CopyOnWriteArrayList<>();
    private volatile boolean mFinished = false;

    public void addListener(L listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public boolean containsListener(L listener) {
        return mListeners.contains(listener);
    }

    public void removeListener(L listener) {
        mListeners.remove(listener);
    }

    public void removeAllListeners() {
        mListeners.clear();
        mFinished = false;
    }

    public void setFinishFlag() {
        mFinished = true;
    }

    public void notifyListeners(Object info) {
        if (mFinished) {
            return;
        }
        for (L listener : mListeners) {
            notifyListener(listener, info);
        }
    }

    protected abstract void notifyListener(L listener, Object info);
}
