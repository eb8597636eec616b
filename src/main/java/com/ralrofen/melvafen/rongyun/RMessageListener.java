/*
 * Callback pair reporting RongIM messages as they are received or sent.
 */
package com.ralrofen.melvafen.rongyun;

import io.rong.imlib.model.Message;

public interface RMessageListener {

    void receiveRMessage(Message message);

    void sendRMessage(Message message);
}
