/*
 * Stand-in for RongCloud IM SDK (io.rong.imlib.RongIMClient): the IM client over LocalRongCloud. It
 * connects with a token, keeps the connected user's conversations and messages in the local store,
 * sends a message into the sender's conversation and the receiver's (decoded again through the
 * registered message types), counts unread messages, gives history, hands read receipts to the other
 * side, and calls the receive, connection status and read receipt listeners as messages move. A
 * receiver who is not connected gets the message when it connects; when that receiver was the last
 * user of this device, a push is broadcast (io.rong.push.intent.MESSAGE_ARRIVED) the way the push
 * service does. Send and result callbacks run at once on the calling thread; received messages and
 * read receipts reach their listeners on the client's own receiving thread, one after another, as
 * the SDK hands them over from its connection (the service side's publish returns once a connected
 * receiver's client has handed its message over).
 */
package io.rong.imlib;

import android.app.Application;
import android.content.Intent;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.CommandNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import io.rong.push.notification.PushNotificationMessage;

public class RongIMClient {

    public enum ErrorCode {
        UNKNOWN(-1, "unknown"),
        IPC_DISCONNECT(-2, "not connected"),
        REJECTED_BY_BLACKLIST(405, "rejected by blacklist"),
        RC_NET_UNAVAILABLE(30002, "network unavailable"),
        RC_CONN_USER_OR_PASSWD_ERROR(31004, "token incorrect"),
        RC_MSG_NOT_FOUND(33001, "message not found"),
        PARAMETER_ERROR(33003, "parameter error");

        private final int code;
        private final String msg;

        ErrorCode(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getValue() {
            return code;
        }

        public String getMessage() {
            return msg;
        }

        public static ErrorCode valueOf(int code) {
            for (ErrorCode errorCode : values()) {
                if (errorCode.code == code) {
                    return errorCode;
                }
            }
            return UNKNOWN;
        }
    }

    public static abstract class ResultCallback<T> {
        public static class Result<T> {
            public T t;
        }

        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public static abstract class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }

    public static abstract class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode errorCode);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE(-1), CONNECTED(0), CONNECTING(1), DISCONNECTED(2),
            KICKED_OFFLINE_BY_OTHER_CLIENT(3), TOKEN_INCORRECT(4), SERVER_INVALID(5);

            private final int value;

            ConnectionStatus(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }

        void onChanged(ConnectionStatus connectionStatus);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface ReadReceiptListener {
        void onReadReceiptReceived(Message message);

        void onMessageReceiptRequest(Conversation.ConversationType type, String targetId, String messageUId);

        void onMessageReceiptResponse(Conversation.ConversationType type, String targetId, String messageUId, HashMap<String, Long> respondUserIdList);
    }

    public interface RCLogInfoListener {
        void onRCLogInfoOccurred(String log);
    }

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Map<String, Class<? extends MessageContent>> TYPES = new HashMap<>();
    private static OnReceiveMessageListener receiveListener;
    private static ConnectionStatusListener connectionStatusListener;
    private static ReadReceiptListener readReceiptListener;
    private static RCLogInfoListener logInfoListener;
    /** The thread that hands received messages and read receipts to the app's listeners. */
    private static ExecutorService RECEIVING = receivingThread();

    private static ExecutorService receivingThread() {
        return Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "rong-receive");
            thread.setDaemon(true);
            return thread;
        });
    }

    static {
        registerMessageType(TextMessage.class);
        registerMessageType(ImageMessage.class);
        registerMessageType(VoiceMessage.class);
        registerMessageType(InformationNotificationMessage.class);
        registerMessageType(CommandNotificationMessage.class);
    }

    /** The connected user, or null. */
    private String userId;
    /** The user whose local store is open: the last one that connected on this device. */
    private String storeUserId;
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        String objectName = MessageContent.objectNameOf(type);
        if (objectName == null) {
            throw new IllegalArgumentException(type.getName() + " has no @MessageTag");
        }
        synchronized (TYPES) {
            TYPES.put(objectName, type);
        }
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    public static void setReadReceiptListener(ReadReceiptListener listener) {
        readReceiptListener = listener;
    }

    public static void setRCLogInfoListener(RCLogInfoListener listener) {
        logInfoListener = listener;
    }

    // ---- connection ----

    public static RongIMClient connect(String token, ConnectCallback callback) {
        INSTANCE.doConnect(token, callback);
        return INSTANCE;
    }

    private void doConnect(String token, ConnectCallback callback) {
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        String user = LocalRongCloud.userForToken(token);
        if (user == null) {
            setStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
            if (callback != null) {
                callback.onTokenIncorrect();
            }
            return;
        }
        userId = user;
        storeUserId = user;
        log("connected " + user);
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        if (callback != null) {
            callback.onSuccess(user);
        }
        List<Message> waiting = LocalRongCloud.takeWaiting(user);
        for (int i = 0; i < waiting.size(); i++) {
            dispatch(waiting.get(i), waiting.size() - 1 - i);
        }
        for (Message receipt : LocalRongCloud.takeWaitingReceipts(user)) {
            receipt(receipt);
        }
    }

    public void logout() {
        userId = null;
        // what was still being handed over belongs to the old connection
        RECEIVING.shutdown();
        RECEIVING = receivingThread();
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus newStatus) {
        status = newStatus;
        if (connectionStatusListener != null) {
            connectionStatusListener.onChanged(newStatus);
        }
    }

    private void log(String text) {
        if (logInfoListener != null) {
            logInfoListener.onRCLogInfoOccurred(text);
        }
    }

    // ---- sending ----

    /** Sends a message; returns it with its id, direction, times and sent status set. */
    Message send(Message message, String pushContent, String pushData) {
        if (message.getTargetId() == null || message.getConversationType() == null || message.getContent() == null) {
            message.setSentStatus(Message.SentStatus.FAILED);
            return message;
        }
        String sender = userId != null ? userId : storeUserId;
        message.setSenderUserId(sender);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentTime(System.currentTimeMillis());
        message.setObjectName(MessageContent.objectNameOf(message.getContent().getClass()));
        int flag = MessageContent.flagOf(message.getContent().getClass());
        boolean persisted = (flag & MessageTag.ISPERSISTED) != 0;
        if (persisted && sender != null) {
            LocalRongCloud.store(sender, message);
        } else {
            message.setMessageId(LocalRongCloud.nextMessageId());
        }
        if (userId == null) {
            message.setSentStatus(Message.SentStatus.FAILED);
            return message;
        }
        message.setSentStatus(Message.SentStatus.SENT);
        deliver(message, pushContent, pushData);
        return message;
    }

    /** A message that the service itself sends (the app server's publish): delivered as any other. */
    void publish(String fromUserId, String toUserId, MessageContent content, String pushContent, String pushData) {
        Message sent = Message.obtain(toUserId, Conversation.ConversationType.PRIVATE, content);
        sent.setSenderUserId(fromUserId);
        sent.setSentTime(System.currentTimeMillis());
        sent.setObjectName(MessageContent.objectNameOf(content.getClass()));
        sent.setMessageId(LocalRongCloud.nextMessageId());
        Future<?> handedOver = deliver(sent, pushContent, pushData);
        // the service's send returns once the connected receiver's client has handed the message to the app
        if (handedOver != null) {
            try {
                handedOver.get(10, TimeUnit.SECONDS);
            } catch (InterruptedException | ExecutionException | TimeoutException e) {
                log("publish: " + e);
            }
        }
    }

    /** Stores and hands on the receiver's copy; returns the hand-over when the receiver is connected here. */
    private Future<?> deliver(Message sent, String pushContent, String pushData) {
        String receiver = sent.getTargetId();
        Message copy = new Message();
        copy.setConversationType(sent.getConversationType());
        copy.setTargetId(sent.getSenderUserId());
        copy.setSenderUserId(sent.getSenderUserId());
        copy.setMessageDirection(Message.MessageDirection.RECEIVE);
        copy.setSentTime(sent.getSentTime());
        copy.setReceivedTime(System.currentTimeMillis());
        copy.setReceivedStatus(new Message.ReceivedStatus(0));
        copy.setSentStatus(Message.SentStatus.SENT);
        copy.setObjectName(sent.getObjectName());
        copy.setExtra(sent.getExtra());
        copy.setContent(decode(sent.getObjectName(), sent.getContent()));
        copy.setUId("uid-" + sent.getMessageId());
        sent.setUId(copy.getUId());
        int flag = MessageContent.flagOf(sent.getContent().getClass());
        if ((flag & MessageTag.ISPERSISTED) != 0) {
            LocalRongCloud.store(receiver, copy);
        } else {
            copy.setMessageId(LocalRongCloud.nextMessageId());
        }
        if (receiver.equals(userId)) {
            return dispatch(copy, 0);
        }
        if (flag != MessageTag.STATUS) {
            LocalRongCloud.wait(receiver, copy);
        }
        // A text without its own push content is pushed with its text, as the service does.
        String push = pushContent != null ? pushContent
                : sent.getContent() instanceof TextMessage ? ((TextMessage) sent.getContent()).getContent() : null;
        if (receiver.equals(storeUserId) && userId == null && push != null) {
            push(copy, push, pushData);
        }
        return null;
    }

    private static MessageContent decode(String objectName, MessageContent content) {
        Class<? extends MessageContent> type;
        synchronized (TYPES) {
            type = TYPES.get(objectName);
        }
        if (type == null) {
            return content;
        }
        try {
            Constructor<? extends MessageContent> constructor = type.getConstructor(byte[].class);
            MessageContent decoded = constructor.newInstance((Object) content.encode());
            decoded.setUserInfo(content.getUserInfo());
            return decoded;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot decode " + objectName, e);
        }
    }

    private Future<?> dispatch(final Message message, final int left) {
        final OnReceiveMessageListener listener = receiveListener;
        if (listener == null) {
            return null;
        }
        return RECEIVING.submit(new Runnable() {
            @Override
            public void run() {
                listener.onReceived(message, left);
            }
        });
    }

    private static void receipt(final Message receipt) {
        final ReadReceiptListener listener = readReceiptListener;
        if (listener != null) {
            RECEIVING.execute(new Runnable() {
                @Override
                public void run() {
                    listener.onReadReceiptReceived(receipt);
                }
            });
        }
    }

    private void push(Message message, String pushContent, String pushData) {
        Application application = currentApplication();
        if (application == null) {
            return;
        }
        PushNotificationMessage push = new PushNotificationMessage(message.getConversationType().getName(),
                message.getTargetId(), message.getSenderUserId(), null, message.getObjectName(),
                pushContent, pushData, message.getReceivedTime());
        Intent intent = new Intent(PushNotificationMessage.ACTION_MESSAGE_ARRIVED);
        intent.setPackage(application.getPackageName());
        intent.putExtra("message", push);
        application.sendBroadcast(intent);
    }

    static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public void sendMessage(Message message, String pushContent, String pushData, SendMessageCallback callback) {
        Message sent = send(message, pushContent, pushData);
        if (callback == null) {
            return;
        }
        if (sent.getSentStatus() == Message.SentStatus.SENT) {
            callback.onSuccess(sent.getMessageId());
        } else {
            callback.onError(sent.getMessageId(), userId == null ? ErrorCode.IPC_DISCONNECT : ErrorCode.PARAMETER_ERROR);
        }
    }

    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        Message sent = send(message, pushContent, pushData);
        if (callback == null) {
            return;
        }
        callback.onAttached(sent);
        if (sent.getSentStatus() == Message.SentStatus.SENT) {
            callback.onSuccess(sent);
        } else {
            callback.onError(sent, userId == null ? ErrorCode.IPC_DISCONNECT : ErrorCode.PARAMETER_ERROR);
        }
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content, String pushContent,
                            String pushData, SendMessageCallback callback, ResultCallback<Message> resultCallback) {
        Message message = Message.obtain(targetId, type, content);
        Message sent = send(message, pushContent, pushData);
        if (resultCallback != null) {
            resultCallback.onSuccess(sent);
        }
        if (callback != null) {
            if (sent.getSentStatus() == Message.SentStatus.SENT) {
                callback.onSuccess(sent.getMessageId());
            } else {
                callback.onError(sent.getMessageId(), userId == null ? ErrorCode.IPC_DISCONNECT : ErrorCode.PARAMETER_ERROR);
            }
        }
    }

    public void sendImageMessage(Message message, String pushContent, String pushData, SendImageMessageCallback callback) {
        Message sent = send(message, pushContent, pushData);
        if (callback == null) {
            return;
        }
        callback.onAttached(sent);
        if (sent.getSentStatus() == Message.SentStatus.SENT) {
            callback.onProgress(sent, 100);
            callback.onSuccess(sent);
        } else {
            callback.onError(sent, userId == null ? ErrorCode.IPC_DISCONNECT : ErrorCode.PARAMETER_ERROR);
        }
    }

    // ---- local store ----

    private List<Message> store(Conversation.ConversationType type, String targetId) {
        if (storeUserId == null || type == null || targetId == null) {
            return new ArrayList<>();
        }
        return LocalRongCloud.messages(storeUserId, type, targetId, false);
    }

    public Message insertMessage(Conversation.ConversationType type, String targetId, String senderUserId, MessageContent content) {
        if (storeUserId == null || content == null) {
            return null;
        }
        Message message = Message.obtain(targetId, type, content);
        message.setSenderUserId(senderUserId);
        boolean own = storeUserId.equals(senderUserId);
        message.setMessageDirection(own ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE);
        message.setSentStatus(Message.SentStatus.SENT);
        message.setReceivedStatus(new Message.ReceivedStatus(own ? 1 : 0));
        long now = System.currentTimeMillis();
        message.setSentTime(now);
        message.setReceivedTime(now);
        message.setObjectName(MessageContent.objectNameOf(content.getClass()));
        if ((MessageContent.flagOf(content.getClass()) & MessageTag.ISPERSISTED) == 0) {
            message.setMessageId(LocalRongCloud.nextMessageId());
            return message;
        }
        return LocalRongCloud.store(storeUserId, message);
    }

    public void insertMessage(Conversation.ConversationType type, String targetId, String senderUserId, MessageContent content,
                              ResultCallback<Message> callback) {
        Message message = insertMessage(type, targetId, senderUserId, content);
        if (callback == null) {
            return;
        }
        if (message == null) {
            callback.onError(ErrorCode.PARAMETER_ERROR);
        } else {
            callback.onSuccess(message);
        }
    }

    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                      Message.ReceivedStatus receivedStatus, MessageContent content, long sentTime,
                                      ResultCallback<Message> callback) {
        if (storeUserId == null || content == null) {
            if (callback != null) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        Message message = Message.obtain(targetId, type, content);
        message.setSenderUserId(senderUserId);
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setReceivedStatus(receivedStatus == null ? new Message.ReceivedStatus(0) : receivedStatus);
        message.setSentTime(sentTime);
        message.setReceivedTime(System.currentTimeMillis());
        message.setObjectName(MessageContent.objectNameOf(content.getClass()));
        LocalRongCloud.store(storeUserId, message);
        if (callback != null) {
            callback.onSuccess(message);
        }
    }

    /** Newest first: messages older than oldestMessageId (-1: from the newest), at most count. */
    public List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count) {
        return history(store(type, targetId), null, oldestMessageId, count);
    }

    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count,
                                   ResultCallback<List<Message>> callback) {
        callback.onSuccess(getHistoryMessages(type, targetId, oldestMessageId, count));
    }

    public void getHistoryMessages(Conversation.ConversationType type, String targetId, String objectName, int oldestMessageId,
                                   int count, ResultCallback<List<Message>> callback) {
        callback.onSuccess(history(store(type, targetId), objectName, oldestMessageId, count));
    }

    private static List<Message> history(List<Message> list, String objectName, int oldestMessageId, int count) {
        List<Message> result = new ArrayList<>();
        boolean started = oldestMessageId <= 0;
        for (int i = list.size() - 1; i >= 0 && result.size() < count; i--) {
            Message message = list.get(i);
            if (!started) {
                started = message.getMessageId() == oldestMessageId;
                continue;
            }
            if (objectName == null || objectName.equals(message.getObjectName())) {
                result.add(message);
            }
        }
        return result;
    }

    public List<Message> getLatestMessages(Conversation.ConversationType type, String targetId, int count) {
        return history(store(type, targetId), null, -1, count);
    }

    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count, ResultCallback<List<Message>> callback) {
        callback.onSuccess(getLatestMessages(type, targetId, count));
    }

    public void getMessage(int messageId, ResultCallback<Message> callback) {
        Message message = storeUserId == null ? null : LocalRongCloud.find(storeUserId, messageId);
        if (message == null) {
            callback.onError(ErrorCode.RC_MSG_NOT_FOUND);
        } else {
            callback.onSuccess(message);
        }
    }

    public boolean setMessageReceivedStatus(int messageId, Message.ReceivedStatus receivedStatus) {
        Message message = storeUserId == null ? null : LocalRongCloud.find(storeUserId, messageId);
        if (message == null) {
            return false;
        }
        message.setReceivedStatus(receivedStatus);
        return true;
    }

    public void setMessageReceivedStatus(int messageId, Message.ReceivedStatus receivedStatus, ResultCallback<Boolean> callback) {
        boolean done = setMessageReceivedStatus(messageId, receivedStatus);
        if (callback != null) {
            if (done) {
                callback.onSuccess(true);
            } else {
                callback.onError(ErrorCode.RC_MSG_NOT_FOUND);
            }
        }
    }

    public void setMessageSentStatus(int messageId, Message.SentStatus sentStatus, ResultCallback<Boolean> callback) {
        Message message = storeUserId == null ? null : LocalRongCloud.find(storeUserId, messageId);
        if (message != null) {
            message.setSentStatus(sentStatus);
        }
        if (callback != null) {
            if (message != null) {
                callback.onSuccess(true);
            } else {
                callback.onError(ErrorCode.RC_MSG_NOT_FOUND);
            }
        }
    }

    private static boolean counts(Message message) {
        return message.getMessageDirection() == Message.MessageDirection.RECEIVE
                && !message.getReceivedStatus().isRead()
                && message.getContent() != null
                && MessageContent.flagOf(message.getContent().getClass()) == MessageTag.ISCOUNTED;
    }

    public int getUnreadCount(Conversation.ConversationType type, String targetId) {
        int count = 0;
        for (Message message : store(type, targetId)) {
            if (counts(message)) {
                count++;
            }
        }
        return count;
    }

    public void getUnreadCount(Conversation.ConversationType type, String targetId, ResultCallback<Integer> callback) {
        callback.onSuccess(getUnreadCount(type, targetId));
    }

    public int getUnreadCount(Conversation.ConversationType... types) {
        int count = 0;
        for (Conversation conversation : getConversationList()) {
            for (Conversation.ConversationType type : types) {
                if (conversation.getConversationType() == type) {
                    count += conversation.getUnreadMessageCount();
                }
            }
        }
        return count;
    }

    public int getTotalUnreadCount() {
        int count = 0;
        for (Conversation conversation : getConversationList()) {
            count += conversation.getUnreadMessageCount();
        }
        return count;
    }

    public void getTotalUnreadCount(ResultCallback<Integer> callback) {
        callback.onSuccess(getTotalUnreadCount());
    }

    /** Marks the conversation read and hands a read receipt to the other side. */
    public boolean clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        if (storeUserId == null) {
            return false;
        }
        boolean any = false;
        for (Message message : store(type, targetId)) {
            if (message.getMessageDirection() == Message.MessageDirection.RECEIVE && !message.getReceivedStatus().isRead()) {
                message.getReceivedStatus().setRead();
                any = true;
            }
        }
        if (any && userId != null) {
            Message receipt = new Message();
            receipt.setConversationType(type);
            receipt.setTargetId(userId);
            receipt.setSenderUserId(userId);
            receipt.setSentTime(System.currentTimeMillis());
            if (targetId.equals(userId)) {
                receipt(receipt);
            } else {
                LocalRongCloud.waitReceipt(targetId, receipt);
            }
        }
        return true;
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        boolean done = clearMessagesUnreadStatus(type, targetId);
        if (callback != null) {
            if (done) {
                callback.onSuccess(true);
            } else {
                callback.onError(ErrorCode.IPC_DISCONNECT);
            }
        }
    }

    public boolean clearMessages(Conversation.ConversationType type, String targetId) {
        if (storeUserId == null) {
            return false;
        }
        store(type, targetId).clear();
        return true;
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        boolean done = clearMessages(type, targetId);
        if (callback != null) {
            if (done) {
                callback.onSuccess(true);
            } else {
                callback.onError(ErrorCode.IPC_DISCONNECT);
            }
        }
    }

    /** The conversations that hold messages, the newest first. */
    public List<Conversation> getConversationList() {
        List<Conversation> result = new ArrayList<>();
        if (storeUserId == null) {
            return result;
        }
        for (Map.Entry<String, List<Message>> entry : LocalRongCloud.conversations(storeUserId).entrySet()) {
            List<Message> list = entry.getValue();
            if (list.isEmpty()) {
                continue;
            }
            Message latest = list.get(list.size() - 1);
            int unread = 0;
            for (Message message : list) {
                if (counts(message)) {
                    unread++;
                }
            }
            result.add(new Conversation(latest.getConversationType(), latest.getTargetId(), unread, latest));
        }
        Collections.sort(result, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return Long.compare(b.getSentTime(), a.getSentTime());
            }
        });
        return result;
    }

    public void getConversationList(ResultCallback<List<Conversation>> callback) {
        callback.onSuccess(getConversationList());
    }
}
