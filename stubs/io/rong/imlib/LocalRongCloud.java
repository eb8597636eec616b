/*
 * Stand-in for the RongCloud IM service (a cloud that can't be had here), kept in this process: it
 * issues tokens, keeps each user's message store (conversations by owner, type and target), holds
 * the messages and read receipts that wait for a user who is not connected, and numbers messages.
 * RongIMClient is its only client; a test (or a server stand-in) gets a user's token from issueToken
 * and sends the server's own messages with publish.
 */
package io.rong.imlib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public final class LocalRongCloud {
    private static final Map<String, String> TOKENS = new HashMap<>();
    /** owner -> conversation key -> messages, oldest first. */
    private static final Map<String, LinkedHashMap<String, List<Message>>> STORES = new HashMap<>();
    private static final Map<String, List<Message>> WAITING = new HashMap<>();
    private static final Map<String, List<Message>> WAITING_RECEIPTS = new HashMap<>();
    private static int nextMessageId = 1;
    private static int nextToken = 1;

    private LocalRongCloud() {
    }

    /** A new token that connects as userId. */
    public static synchronized String issueToken(String userId) {
        String token = "rc-token-" + (nextToken++) + "-" + Integer.toHexString(userId.hashCode());
        TOKENS.put(token, userId);
        return token;
    }

    /**
     * Sends a message from the service side (as the app's server publishes system messages, e.g.
     * from "melvafen_system"): the receiver gets it now when connected, else at its next connect,
     * with a push when it was this device's last user.
     */
    public static void publish(String fromUserId, String toUserId, io.rong.imlib.model.MessageContent content,
                               String pushContent, String pushData) {
        RongIMClient.getInstance().publish(fromUserId, toUserId, content, pushContent, pushData);
    }

    static synchronized String userForToken(String token) {
        return token == null ? null : TOKENS.get(token);
    }

    static synchronized int nextMessageId() {
        return nextMessageId++;
    }

    static String key(Conversation.ConversationType type, String targetId) {
        return type.getName() + "/" + targetId;
    }

    static synchronized List<Message> messages(String owner, Conversation.ConversationType type, String targetId, boolean create) {
        LinkedHashMap<String, List<Message>> store = STORES.get(owner);
        if (store == null) {
            if (!create) {
                return new ArrayList<>();
            }
            store = new LinkedHashMap<>();
            STORES.put(owner, store);
        }
        String key = key(type, targetId);
        List<Message> list = store.get(key);
        if (list == null) {
            if (!create) {
                return new ArrayList<>();
            }
            list = new ArrayList<>();
            store.put(key, list);
        }
        return list;
    }

    /** Adds a message to its owner's conversation and gives it an id. */
    static synchronized Message store(String owner, Message message) {
        message.setMessageId(nextMessageId());
        messages(owner, message.getConversationType(), message.getTargetId(), true).add(message);
        return message;
    }

    static synchronized Map<String, List<Message>> conversations(String owner) {
        LinkedHashMap<String, List<Message>> store = STORES.get(owner);
        return store == null ? new LinkedHashMap<String, List<Message>>() : store;
    }

    static synchronized Message find(String owner, int messageId) {
        for (List<Message> list : conversations(owner).values()) {
            for (Message message : list) {
                if (message.getMessageId() == messageId) {
                    return message;
                }
            }
        }
        return null;
    }

    static synchronized void wait(String userId, Message message) {
        list(WAITING, userId).add(message);
    }

    static synchronized void waitReceipt(String userId, Message receipt) {
        list(WAITING_RECEIPTS, userId).add(receipt);
    }

    static synchronized List<Message> takeWaiting(String userId) {
        List<Message> list = list(WAITING, userId);
        WAITING.remove(userId);
        return list;
    }

    static synchronized List<Message> takeWaitingReceipts(String userId) {
        List<Message> list = list(WAITING_RECEIPTS, userId);
        WAITING_RECEIPTS.remove(userId);
        return list;
    }

    private static List<Message> list(Map<String, List<Message>> map, String userId) {
        List<Message> list = map.get(userId);
        if (list == null) {
            list = new ArrayList<>();
            map.put(userId, list);
        }
        return list;
    }
}
