/*
 * Relays RongIM connection state changes to registered listeners. Each notify method posts a task
 * to the application handler, and that task calls the matching callback on every listener in one
 * shared static list.
 */
package com.ralrofen.melvafen.rongyun;

import com.ralrofen.melvafen.MelvaFenApplication;

import java.util.ArrayList;
import java.util.List;

public class RConnectionListener {

    /**
     * Listeners stay referenced here until removed, and adding or removing one inside a callback
     * alters the list mid-loop, which ArrayList iteration rejects with
     * ConcurrentModificationException.
     */
    private static List<RConnectionListenerInterface> listListener = new ArrayList<RConnectionListenerInterface>();

    public static void addRConnectionListenerInterface(RConnectionListenerInterface rcli) {
        // Duplicates are kept, so a listener added twice hears each event twice, and one remove
        // drops one entry.
        listListener.add(rcli);
    }

    public static void removeRConnectionListenerInterface(RConnectionListenerInterface rcli) {
        listListener.remove(rcli);
    }

    public static void notifyIsConnecting() {
        // Posting defers delivery to the handler's thread, so callbacks run after this method
        // returns.
        MelvaFenApplication.getHandler().post(new Runnable() {
            @Override
            public void run() {
                for (RConnectionListenerInterface rcli : listListener) {
                    rcli.isConnecting();
                }
            }
        });
    }

    public static void notifyIsConnected() {
        MelvaFenApplication.getHandler().post(new Runnable() {
            @Override
            public void run() {
                for (RConnectionListenerInterface rcli : listListener) {
                    rcli.isConnected();
                }
            }
        });
    }

    public static void notifyIsGetConnected(final boolean isSuccess) {
        MelvaFenApplication.getHandler().post(new Runnable() {
            @Override
            public void run() {
                for (RConnectionListenerInterface rcli : listListener) {
                    rcli.isGetConnected(isSuccess);
                }
            }
        });
    }

    public static void notifyIsFailed() {
        MelvaFenApplication.getHandler().post(new Runnable() {
            @Override
            public void run() {
                for (RConnectionListenerInterface rcli : listListener) {
                    rcli.isFailed();
                }
            }
        });
    }

    public interface RConnectionListenerInterface {
        void isConnecting();
        void isConnected();
        void isGetConnected(boolean isSuccess);
        void isFailed();
    }

}
