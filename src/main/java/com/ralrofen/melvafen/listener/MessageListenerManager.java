/*
 * Keeps a static, process-wide list of message listeners and sends message create and update
 * events to them. Adding and removing change the list at once, on the caller's thread. Each notify
 * call instead posts a Runnable to the application handler, which later calls every registered
 * listener in registration order with the same MessageBean. A listener added twice is called
 * twice, and one remove drops only its first entry.
 */
package com.ralrofen.melvafen.listener;

import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.MessageBean;

import java.util.ArrayList;
import java.util.List;

public class MessageListenerManager {
    private static List<MessageListener> listListener = new ArrayList<>();

    public static void addMessageListener(MessageListener listener) {
        listListener.add(listener);
    }

    public static void removeMessageListener(MessageListener listener) {
        listListener.remove(listener);
    }

    public static void notifyMessageCreate(final MessageBean messageBean) {
        MelvaFenApplication.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The list is read when the Runnable runs, not when notify was called, so it
                // includes listeners registered in between.
                for (MessageListener listener : listListener) {
                    listener.notifyMessageCreate(messageBean);
                }
            }
        });
    }

    public static void notifyMessageUpdate(final MessageBean messageBean) {
        MelvaFenApplication.getHandler().post(new Runnable() {
            @Override
            public void run() {
                for (MessageListener listener : listListener) {
                    listener.notifyMessageUpdate(messageBean);
                }
            }
        });
    }


    public interface MessageListener {
        void notifyMessageCreate(MessageBean messageBean);

        void notifyMessageUpdate(MessageBean messageBean);

    }
}
