package com.im.imtools;

import com.im.imcore.IMCore;
import com.im.imlogic.IMJsonHelper;
import com.im.imlogic.IMMsg;

import java.util.Map;

/**
 * Handles the server's debug messages (subtype 101): each is written to the IM log, and a "log"
 * value of 0 or 1 in its content closes or opens the log.
 */
public class IMDebuger {
  public static void handle(IMMsg msg) {
    if (null == msg) {
      return;
    }
    IMCore.writeLogContent(true, "IM_DEBUG_MESSAGE(" + msg.fromID + ") " + msg.getMsgContent());

    Map<String, String> params = IMJsonHelper.toStringKVMap(msg.getMsgContent());
    if ((null != params) && params.containsKey("log")) {
      IMCore.setLogOpen("1".equals(params.get("log")));
    }
  }
}
