/*
 * Keeps a static, process-wide list of message-user listeners and sends user create and update
 * events to them. Registration and removal act on the list straight away, on the caller's thread.
 * Each notify call posts a Runnable to the application handler, and that Runnable calls every
 * listener in registration order with the same MessageUserBean. A duplicate registration means
 * duplicate calls, and one remove takes out only the first matching entry.
 */
package com.ralrofen.melvafen.listener;

import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.MessageUserBean;

import java.util.ArrayList;
import java.util.List;

public class MessageUserListenerManager {
    private static List<MessageUserListener> listListener = new ArrayList<>();

    public static void addMessageUserListener(MessageUserListener listener) {
        listListener.add(listener);
    }

    public static void removeMessageUserListener(MessageUserListener listener) {
        listListener.remove(listener);
    }

    public static void notifyMessageUserCreate(final MessageUserBean userBean) {
        MelvaFenApplication.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The list is read when the Runnable runs, not when notify was called, so it
                // includes listeners added after the post.
                for (MessageUserListener listener : listListener) {
                    listener.notifyMessageUserCreate(userBean);
                }
            }
        });
    }

    public static void notifyMessageUserUpdate(final MessageUserBean userBean) {
        MelvaFenApplication.getHandler().post(new Runnable() {
            @Override
            public void run() {
                for (MessageUserListener listener : listListener) {
                    listener.notifyMessageUserUpdate(userBean);
                }
            }
        });
    }


    public interface MessageUserListener {
        void notifyMessageUserCreate(MessageUserBean userBean);

        void notifyMessageUserUpdate(MessageUserBean userBean);

    }
}
