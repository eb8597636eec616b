/*
 * Keeps two static listener lists, one for the unread chat count and one for the new
 * moments-notice count. Each notify call pushes the given count to every listener registered on
 * that list at that moment. Registration ignores null and listeners already present.
 */
package com.ralrofen.melvafen.manager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The red badges: hands the unread chat count and the new moments-notice count to the screens
 * that show them.
 */
public class RedRemindManager {

    public interface RedRemindManagerListener {
        void notifyCount(int count);
    }

    /**
     * A copy-on-write list lets a listener add or remove itself while a notify loop runs. The loop
     * iterates over a snapshot, so such a change applies from the next notify.
     */
    private static final List<RedRemindManagerListener> rmessageListeners = new CopyOnWriteArrayList<>();
    private static final List<RedRemindManagerListener> momentsListeners = new CopyOnWriteArrayList<>();

    public static void addRMessageListener(RedRemindManagerListener listener) {
        if (listener != null && !rmessageListeners.contains(listener)) {
            rmessageListeners.add(listener);
        }
    }

    public static void removeRMessageListener(RedRemindManagerListener listener) {
        rmessageListeners.remove(listener);
    }

    /**
     * Listeners run on the caller's thread in registration order. A listener that throws stops the
     * rest from being called.
     */
    public static void notifyRMessageListener(int count) {
        for (RedRemindManagerListener l : rmessageListeners) {
            l.notifyCount(count);
        }
    }

    public static void addMomentsListener(RedRemindManagerListener listener) {
        if (listener != null && !momentsListeners.contains(listener)) {
            momentsListeners.add(listener);
        }
    }

    public static void removeMomentsListener(RedRemindManagerListener listener) {
        momentsListeners.remove(listener);
    }

    public static void notifyMomentsListener(int count) {
        for (RedRemindManagerListener l : momentsListeners) {
            l.notifyCount(count);
        }
    }
}
