package com.im.imcore;

import com.im.imlogic.IMMsg;

import java.util.Map;

/**
 * The listener interfaces through which the IM SDK hands its results and events to the app.
 */
public class IMBridger {

  /** Answers the server's request for the app's log files (system message, subtype 100). */
  public static IMUploadLogFilterListener mUploadLogFilterListener = null;

  public interface IMReceiveMessageListener {
    /** Returns true to drop the message before onIMReceiveMessageHandler is called. */
    boolean onIMReceiveMessageFilter(int cmdType, int subType, int origin, int flag, String fromID,
                                     String toID, String msgType, byte[] msgContent, int realfrom,
                                     int reserved_2, int reserved_3, int reserved_4);

    /** Returns 0 when the message was handled. */
    int onIMReceiveMessageHandler(String userInfo, IMMsg message, int origin, int flag,
                                  int reserved_1, int reserved_2);
  }

  public interface IMSendMessageListener {
    void onIMSendMessageCallback(int eCode, String errMsg, IMMsg message, Object extra);
  }

  public interface IMModuleEventListener {
    void onQueryIMToken();

    void onIMAuthFailed(String uid, String token, int ecode, int rcode, boolean isTokenExpired);

    void onIMAuthSucceed(String uid, String token, long unReadMsgSize);

    void onIMTokenExpired(String uid, String token);
  }

  public interface IMUploadPushTokenListener {
    void onIMUploadPushTokenCallback(int eCode, String msg);
  }

  public interface IMUploadLogFilterListener {
    /** Extra files to upload with the log, by name: path. */
    Map<String, String> onIMUploadLogFilterFile(String appArgs);

    /** Extra folders to upload with the log, by name: path. */
    Map<String, String> onIMUploadLogFilterDirectory(String appArgs);
  }
}
