/*
 * Runs the IM session for one user: init sets the app keys and opens the store, login or
 * setIMToken makes a user current, and setIMToken posts to /im/auth. On an OK answer a daemon
 * thread long-polls /im/poll and feeds each message through onReceiveMessage to the listeners via
 * IMMessageDispatcher. sendMessage and the other calls post through IMHttpClient, and their
 * answers come back on its worker threads. State lives in volatile fields read across these
 * threads; user switches and logout are synchronized, and the poll thread stops once
 * mReceiveThread no longer names it.
 */
package com.im.imlogic;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.im.imcore.IMBridger;
import com.im.imcore.IMCore;
import com.im.imcore.IMDB;
import com.im.imhttp.IMHttpClient;
import com.im.imhttp.IMHttpConfig;
import com.im.imhttp.IMHttpRequest;
import com.im.imhttp.IMHttpResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The IM SDK: one logged-in user at a time, authenticated with an IM token against the IM server
 * (IMConfig.mServerURL), sending messages over HTTP, receiving them on a long-poll thread, and
 * keeping private conversations in the local store (IMDB).
 */
public class LVIMSDK {
  /** Server answers: 0 done, 401 token not valid for the user, 402 token expired. */
  public static final int IM_SERVER_OK = 0;
  public static final int IM_SERVER_TOKEN_INVALID = 401;
  public static final int IM_SERVER_TOKEN_EXPIRED = 402;

  /** The receive-state value that IMMessageDispatcher records for a handled message. */
  private static final int IM_RECEIVE_STATE_HANDLED = 4;

  /**
   * volatile lets threads that skip the lock in sharedInstance see a fully built instance.
   */
  private static volatile LVIMSDK _instance = null;

  public interface RequestDebugTokenListener {
    void onSucceed(String imToken);

    void onFailed(Exception e);
  }

  /**
   * Replaced by init, which also resets the server URL from the system property.
   */
  private IMConfig mConfig = new IMConfig();
  private volatile String mUserID = null;
  private volatile String mIMToken = null;
  /**
   * Set when /im/auth answers OK; cleared by logout, a new setIMToken, or a token refusal while
   * polling.
   */
  private volatile boolean mAuthed = false;
  /**
   * Set by the poll thread after each OK poll answer and cleared when a poll gets no readable
   * answer, so it tracks the receive connection.
   */
  private volatile boolean mLoginSucceed = false;
  /**
   * The running poll loop checks that this field still names its thread; setting it to null or to
   * another thread ends the loop after its current request.
   */
  private volatile Thread mReceiveThread = null;
  private IMBridger.IMModuleEventListener mModuleEventListener = null;
  /**
   * The poll thread iterates this list while the app adds and removes listeners on other threads;
   * a copy-on-write list allows that without locking.
   */
  private final List<IMBridger.IMReceiveMessageListener> mReceiveListeners = new CopyOnWriteArrayList<>();
  /**
   * Last client message id handed out; shared by all sending threads.
   */
  private final AtomicLong mLastCMsgID = new AtomicLong(0);

  public static LVIMSDK sharedInstance() {
    if (null == _instance) {
      synchronized (LVIMSDK.class) {
        if (null == _instance) {
          _instance = new LVIMSDK();
        }
      }
    }
    return _instance;
  }

  /** Sets the app's keys and opens the local store; a user logged in before is logged out. */
  public int init(Context context, String appID, String appKey) {
    // appKey is not checked; only context and appID are required.
    if ((null == context) || TextUtils.isEmpty(appID)) {
      return -1;
    }
    // Logging out first drops the old user, token and poll thread before the config is replaced.
    logout();
    mConfig = new IMConfig();
    IMBaseHelper.getInstance().initialize(context, appID, appKey);
    IMDB.init(context);
    // The dispatcher must be running before messages are received; unInit stops it.
    IMMessageDispatcher.getInstance().start();
    IMCore.writeLogContent(true, "IM_INIT " + appID + " " + mConfig.mServerURL);
    return 0;
  }

  public void unInit() {
    logout();
    mReceiveListeners.clear();
    mModuleEventListener = null;
    IMMessageDispatcher.getInstance().stop(1000);
  }

  public IMConfig getConfig() {
    return mConfig;
  }

  public String getUserID() {
    return mUserID;
  }

  public String getIMToken() {
    return mIMToken;
  }

  public boolean isAuthed() {
    return mAuthed;
  }

  /** Authenticated, and the receive connection to the server is up. */
  public boolean isLoginSucceed() {
    return mAuthed && mLoginSucceed;
  }

  public void setIMModuleEventListener(IMBridger.IMModuleEventListener listener) {
    mModuleEventListener = listener;
  }

  public void addReceiveMessageListener(IMBridger.IMReceiveMessageListener listener) {
    if ((null != listener) && !mReceiveListeners.contains(listener)) {
      mReceiveListeners.add(listener);
    }
  }

  public void removeReceiveMessageListener(IMBridger.IMReceiveMessageListener listener) {
    mReceiveListeners.remove(listener);
  }

  /** Makes userID the current user and asks the app for its IM token (onQueryIMToken). */
  public int login(String userID) {
    if (TextUtils.isEmpty(userID)) {
      return -1;
    }
    switchUser(userID);
    // The listener is read once, so the null check and the call use the same object.
    IMBridger.IMModuleEventListener listener = mModuleEventListener;
    if (null != listener) {
      listener.onQueryIMToken();
    }
    return 0;
  }

  private synchronized void switchUser(String userID) {
    // Re-logging the same user keeps the token and auth state; only a different user triggers
    // logout.
    if (userID.equals(mUserID)) {
      return;
    }
    // logout clears mUserID, so the new id is set after it.
    logout();
    mUserID = userID;
    mConfig.mAppUserID = userID;
    IMDB.setOwner(userID);
    IMMessageDispatcher.getInstance().onUserLogin(userID);
  }

  /**
   * Clearing mReceiveThread ends the poll loop; requests already queued still complete, and
   * setIMToken's callback drops answers for a user or token that is no longer current.
   */
  public synchronized void logout() {
    mAuthed = false;
    mLoginSucceed = false;
    mReceiveThread = null;
    mUserID = null;
    mIMToken = null;
    mConfig.mAppUserID = null;
    IMDB.setOwner(null);
    IMMessageDispatcher.getInstance().onUserLogout();
  }

  /** Authenticates userID with imToken; the outcome comes as an auth event. */
  public int setIMToken(final String userID, final String imToken) {
    if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(imToken)) {
      return -1;
    }
    switchUser(userID);
    mIMToken = imToken;
    // Sends fail with -2 from here until the server accepts the token.
    mAuthed = false;

    IMHttpRequest request = newRequest("/im/auth");
    // Returns IMHttpClient.post's code: 0 queued, -1 bad request, -2 refused by the pool; only
    // when it is 0 will the callback run.
    return IMHttpClient.getInstance().post(request, null, new ServerListener() {
      @Override
      void onAnswer(int code, JsonObject answer, int httpCode) {
        IMBridger.IMModuleEventListener listener = mModuleEventListener;
        // An answer for a user or token replaced while the request was in flight is dropped
        // without events.
        if (!userID.equals(mUserID) || !imToken.equals(mIMToken)) {
          return;
        }
        if (IM_SERVER_OK == code) {
          mAuthed = true;
          // If a poll thread already runs, startReceiving leaves it and that thread picks up the
          // new token on its next round.
          startReceiving();
          if (null != listener) {
            // The unread count defaults to 0 when the answer has none.
            listener.onIMAuthSucceed(userID, imToken, answer.has("unread") ? answer.get("unread").getAsLong() : 0);
          }
          return;
        }
        boolean expired = (IM_SERVER_TOKEN_EXPIRED == code);
        if (null != listener) {
          if (expired) {
            listener.onIMTokenExpired(userID, imToken);
          }
          // With no server answer (code -3 or -4) the error is that code and the detail is the
          // HTTP status; otherwise the error is -1 and the detail is the server's code. A 402
          // answer gives onIMTokenExpired, then onIMAuthFailed(user, token, -1, 402, true).
          listener.onIMAuthFailed(userID, imToken, code < 0 ? code : -1, code < 0 ? httpCode : code, expired);
        }
      }
    });
  }

  /** Asks the server for a test token of the current user. */
  public void requestDebugToken(final RequestDebugTokenListener listener) {
    if (null == listener) {
      return;
    }
    // Without a current user, the listener is told at once and no request is made.
    if (TextUtils.isEmpty(mUserID)) {
      listener.onFailed(new IllegalStateException("please login IM first"));
      return;
    }
    IMHttpRequest request = newRequest("/im/debug/token");
    int res = IMHttpClient.getInstance().post(request, null, new ServerListener() {
      @Override
      void onAnswer(int code, JsonObject answer, int httpCode) {
        if ((IM_SERVER_OK == code) && answer.has("token")) {
          listener.onSucceed(answer.get("token").getAsString());
        } else {
          listener.onFailed(new IOException("debug token refused: " + code + " (http " + httpCode + ")"));
        }
      }
    });
    // A refused post never runs the callback, so the failure is reported here instead.
    if (0 != res) {
      listener.onFailed(new IOException("debug token request not sent: " + res));
    }
  }

  /**
   * Sends msg as the current user. Private messages are kept in the local store. The listener
   * gets 0 and the message with its server id and time, or a non-zero code.
   */
  public int sendMessage(final IMMsg msg, final Object extra, final IMBridger.IMSendMessageListener listener) {
    if (null == msg) {
      return -1;
    }
    // Unauthed sends are marked failed and reported at once, and the message is not stored.
    if (!mAuthed) {
      msg.send_state = IMMsg.LVIM_MESSAGE_SEND_STATE.LVIM_MESSAGE_SEND_FAILED;
      if (null != listener) {
        listener.onIMSendMessageCallback(-2, "IM not authed", msg, extra);
      }
      return -2;
    }

    msg.fromID = mUserID;
    msg.ctime = System.currentTimeMillis();
    // A caller-set cmsgid, for example on a resend, is kept; otherwise a new one is drawn.
    if (0 == msg.cmsgid) {
      msg.cmsgid = nextCMsgID();
    }
    msg.send_state = IMMsg.LVIM_MESSAGE_SEND_STATE.LVIM_MESSAGE_SENDING;
    // The private message is stored as sending before the post, so the store shows it even while
    // the answer is pending; the answer later updates its state.
    if (msg.isPrivateMessage()) {
      IMDB.insertPrivateMessage(msg, true);
    }

    IMHttpRequest request = newRequest("/im/send");
    // The whole message, including its send state and ids, goes as JSON in the "msg" parameter.
    request.putParam("msg", IMJsonHelper.toJson(msg));
    int res = IMHttpClient.getInstance().post(request, null, new ServerListener() {
      @Override
      void onAnswer(int code, JsonObject answer, int httpCode) {
        if (IM_SERVER_OK == code) {
          // On an OK answer the server's id and time are copied into the same message object the
          // caller passed in.
          msg.smsgid = answer.get("smsgid").getAsLong();
          msg.stime = answer.get("stime").getAsLong();
          msg.send_state = IMMsg.LVIM_MESSAGE_SEND_STATE.LVIM_MESSAGE_SEND_SUCCEED;
        } else {
          msg.send_state = IMMsg.LVIM_MESSAGE_SEND_STATE.LVIM_MESSAGE_SEND_FAILED;
        }
        if (msg.isPrivateMessage()) {
          IMDB.updatePrivateMessageSendState(msg);
        }
        if (null != listener) {
          listener.onIMSendMessageCallback(code, answer.has("msg") ? answer.get("msg").getAsString() : null, msg, extra);
        }
      }
    });
    // Pool refusal means no callback will come, so the failed state and the -3 report are done
    // here.
    if (0 != res) {
      msg.send_state = IMMsg.LVIM_MESSAGE_SEND_STATE.LVIM_MESSAGE_SEND_FAILED;
      if (msg.isPrivateMessage()) {
        IMDB.updatePrivateMessageSendState(msg);
      }
      if (null != listener) {
        listener.onIMSendMessageCallback(-3, "request not sent", msg, extra);
      }
    }
    return res;
  }

  private long nextCMsgID() {
    while (true) {
      long last = mLastCMsgID.get();
      // Ids are the current time in milliseconds times 1000, but always at least one more than the
      // last. A first call at t ms gives t*1000, and a second call in the same millisecond gives
      // t*1000 + 1.
      long next = Math.max(last + 1, System.currentTimeMillis() * 1000);
      // When another thread changed the last id in between, the compare-and-set fails and the loop
      // tries again with the new value.
      if (mLastCMsgID.compareAndSet(last, next)) {
        return next;
      }
    }
  }

  public void uploadPushToken(String token, final IMBridger.IMUploadPushTokenListener listener) {
    // No auth check here; the server's code reports any refusal.
    IMHttpRequest request = newRequest("/im/push/token");
    request.putParam("pushToken", token);
    int res = IMHttpClient.getInstance().post(request, null, new ServerListener() {
      @Override
      void onAnswer(int code, JsonObject answer, int httpCode) {
        if (null != listener) {
          // Without a "msg" in the answer, the text is "http " plus the HTTP status, for example
          // "http 500".
          listener.onIMUploadPushTokenCallback(code, answer.has("msg") ? answer.get("msg").getAsString() : "http " + httpCode);
        }
      }
    });
    if ((0 != res) && (null != listener)) {
      listener.onIMUploadPushTokenCallback(-3, "request not sent");
    }
  }

  /** Joins (or leaves) a room on the server, so that its room messages reach this user. */
  public int joinRoom(String roomID, boolean join, final IMBridger.IMSendMessageListener listener) {
    if (TextUtils.isEmpty(roomID) || !mAuthed) {
      // Both a missing room and an unauthed session return -1 without a request.
      return -1;
    }
    IMHttpRequest request = newRequest(join ? "/im/room/join" : "/im/room/leave");
    request.putParam("roomId", roomID);
    return IMHttpClient.getInstance().post(request, null, new ServerListener() {
      @Override
      void onAnswer(int code, JsonObject answer, int httpCode) {
        if (null != listener) {
          // Only the code is passed on; the text, message and extra arguments are null.
          listener.onIMSendMessageCallback(code, null, null, null);
        }
      }
    });
  }

  private IMHttpRequest newRequest(String path) {
    IMHttpRequest request = new IMHttpRequest(null);
    // Every call is a POST to the current server URL plus path, with IMHttpConfig's default
    // timeouts and the common parameters.
    request.initialize(IMHttpRequest.IM_HTTP_METHOD_POST, mConfig.mServerURL + path);
    request.putParams(IMBaseHelper.getInstance().getHttpCommonParams());
    return request;
  }

  /** Reads the server's JSON answer; code is negative when there was none. */
  private abstract static class ServerListener implements IMHttpClient.CMHttpEventListener {
    abstract void onAnswer(int code, JsonObject answer, int httpCode);

    @Override
    public void onCMHttpEventFailed(IMHttpRequest aRequest, IMHttpResponse aResponse) {
      // httpCode is 0 when no response came back at all, otherwise the non-2xx status.
      onAnswer(-3, new JsonObject(), null == aResponse ? 0 : aResponse.mResponseCode);
    }

    @Override
    public void onCMHttpEventSuccessed(IMHttpRequest aRequest, IMHttpResponse aResponse) {
      JsonObject answer = parse(aResponse.getStringContent());
      if ((null == answer) || !answer.has("code")) {
        onAnswer(-4, new JsonObject(), aResponse.mResponseCode);
      } else {
        onAnswer(answer.get("code").getAsInt(), answer, aResponse.mResponseCode);
      }
    }
  }

  /**
   * Any parse failure, including a null body, and any non-object JSON give null.
   */
  private static JsonObject parse(String json) {
    try {
      JsonElement element = new JsonParser().parse(json);
      return element.isJsonObject() ? element.getAsJsonObject() : null;
    } catch (Exception e) {
      return null;
    }
  }

  /** Long-polls the server for the current user's messages until logout or a token refusal. */
  private synchronized void startReceiving() {
    // At most one poll thread runs; a second start while one is running does nothing.
    if (null != mReceiveThread) {
      return;
    }
    // The thread polls for the user current at start; a new user needs a new thread, started after
    // the next auth.
    final String userID = mUserID;
    Thread thread = new Thread(new Runnable() {
      @Override
      public void run() {
        while (Thread.currentThread() == mReceiveThread) {
          // The token is read each round, so a token set by setIMToken is used from the next poll
          // on.
          String token = mIMToken;
          // Poll requests use 5 s to connect and 10 s to read instead of the default timeouts.
          IMHttpRequest request = new IMHttpRequest(new IMHttpConfig(5000, 10000));
          request.initialize(IMHttpRequest.IM_HTTP_METHOD_POST, mConfig.mServerURL + "/im/poll");
          request.putParams(IMBaseHelper.getInstance().getHttpCommonParams());
          // Putting userId and token after the common parameters replaces their values with the
          // captured user and this round's token.
          request.putParam("userId", userID);
          request.putParam("token", token);
          request.putParam("wait", "1000");
          // execute blocks this thread until the poll answers or fails.
          IMHttpResponse response = IMHttpClient.getInstance().execute(request, null);
          JsonObject answer = (null == response) ? null : parse(response.getStringContent());
          // The thread may have been replaced or cleared during the request; it then stops without
          // using the answer.
          if (Thread.currentThread() != mReceiveThread) {
            break;
          }
          if ((null == answer) || !answer.has("code")) {
            // No answer or an unreadable one marks the receive connection down and retries after 1
            // s.
            mLoginSucceed = false;
            sleep(1000);
            continue;
          }
          int code = answer.get("code").getAsInt();
          if (IM_SERVER_OK != code) {
            // A refusal of an older token is ignored when a new token has arrived meanwhile; the
            // next round polls with the new one.
            if (!token.equals(mIMToken)) {
              continue;
            }
            onTokenRefused(userID, token, code);
            break;
          }
          mLoginSucceed = true;
          JsonArray msgs = answer.has("msgs") ? answer.getAsJsonArray("msgs") : new JsonArray();
          for (int i = 0; i < msgs.size(); i++) {
            IMMsg msg = (IMMsg) IMJsonHelper.modelFromJson(msgs.get(i).toString(), IMMsg.class);
            if (null != msg) {
              // waitLength is how many messages of the batch come after this one: a batch of 3
              // gives 2, 1, 0.
              onReceiveMessage(msg, msgs.size() - i - 1);
            }
          }
        }
      }
    });
    thread.setName("IM_RECEIVE_THREAD");
    // As a daemon, the poll thread does not keep the process alive.
    thread.setDaemon(true);
    // The field is set before start, so the loop's first identity check passes.
    mReceiveThread = thread;
    thread.start();
  }

  private void onTokenRefused(String userID, String token, int code) {
    synchronized (this) {
      // A refusal for a user who is no longer current changes nothing and sends no events.
      if (!userID.equals(mUserID)) {
        return;
      }
      mAuthed = false;
      mLoginSucceed = false;
      mReceiveThread = null;
    }
    // Listeners are called after leaving the lock.
    IMBridger.IMModuleEventListener listener = mModuleEventListener;
    if (null != listener) {
      if (IM_SERVER_TOKEN_EXPIRED == code) {
        listener.onIMTokenExpired(userID, token);
      }
      listener.onIMAuthFailed(userID, token, -1, code, IM_SERVER_TOKEN_EXPIRED == code);
    }
  }

  private static void sleep(long millis) {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {
      // The interrupt flag is set again so later code on this thread can still see it.
      Thread.currentThread().interrupt();
    }
  }

  /** The local store's kind for a message, as IMMessageDispatcher records it; 0 for none. */
  private static int receiveStateType(IMMsg msg) {
    if (msg.isPrivateMessage()) {
      return 3;
    }
    if (msg.isGroupMessage()) {
      return 2;
    }
    if (msg.isSystemMessage()) {
      return 4;
    }
    // Chat room and event messages give 0, so they are never checked against the store.
    return 0;
  }

  /** Keeps a received private message, then hands the message to every listener that wants it. */
  void onReceiveMessage(IMMsg msg, int waitLength) {
    int type = receiveStateType(msg);
    // A message the store already marks handled for its smsgid is dropped, so a repeated delivery
    // reaches listeners only once.
    if ((0 != type) && (IM_RECEIVE_STATE_HANDLED == IMDB.getReceiveMessageStateBySMsgID(type, msg.smsgid))) {
      return;
    }
    // Received messages count as sent, and private ones are stored with that state.
    msg.send_state = IMMsg.LVIM_MESSAGE_SEND_STATE.LVIM_MESSAGE_SEND_SUCCEED;
    if (msg.isPrivateMessage()) {
      IMDB.insertPrivateMessage(msg, false);
    }

    // Content bytes are made once and shared by all listeners.
    byte[] content = msg.getMsgContentBytes();
    for (IMBridger.IMReceiveMessageListener listener : mReceiveListeners) {
      // A listener whose filter returns true is skipped; the others each get the message through
      // the dispatcher.
      if (listener.onIMReceiveMessageFilter(msg.cmdType, msg.subType, msg.origin, 0, msg.fromID, msg.toID,
              msg.getMsgType(), content, 0, 0, 0, 0)) {
        continue;
      }
      IMMessageDispatcher.getInstance().dispatchReceiveMessage(msg, content.length, waitLength, 0, listener);
    }
  }

  // The local store of private conversations; each answers -1 without a logged-in user.

  public int setPrivateDBStorageMax(int max) {
    return IMDB.setPrivateStorageMax(max);
  }

  public int queryUnReadMessageNum() {
    return IMDB.queryUnreadCount();
  }

  public int clearPrivateSessionUnreadMsg(String uid) {
    // Empty uid gives -1 without touching the store; any negative store result becomes -1,
    // anything else 0.
    return TextUtils.isEmpty(uid) ? -1 : (IMDB.markRead(uid, 0) < 0 ? -1 : 0);
  }

  public int clearPrivateAllUnreadMsg() {
    // null as the uid is passed to the store for this call.
    return IMDB.markRead(null, 0) < 0 ? -1 : 0;
  }

  public int updatePrivateMsgAsReadByStime(String uid, long stime) {
    // Empty uid or a stime of 0 or less is rejected before the store is asked.
    return (TextUtils.isEmpty(uid) || stime <= 0) ? -1 : (IMDB.markRead(uid, stime) < 0 ? -1 : 0);
  }

  public int deleteLocalPrivateHistoryMessage(String uid) {
    return TextUtils.isEmpty(uid) ? -1 : (IMDB.deletePrivateSession(uid) < 0 ? -1 : 0);
  }

  public int querySessionList(List<LVIMSession> sessions) {
    // The store fills the caller's list; the result is only 0 or -1.
    return IMDB.querySessions(sessions) < 0 ? -1 : 0;
  }

  /**
   * Up to limit messages with uid before dbid, newest first (older), or after it, oldest first.
   */
  public int queryLocalPrivateHistoryMessage(String uid, long dbid, int limit, boolean older, ArrayList<IMMsg> msgs) {
    // Arguments go to the store unchecked; its negative results become -1.
    return IMDB.queryPrivateHistory(uid, dbid, limit, older, msgs) < 0 ? -1 : 0;
  }
}
