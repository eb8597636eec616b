package com.im.imlogic;

/**
 * One private conversation of the local store: the peer, its newest message and how many
 * received messages are still unread.
 */
public class LVIMSession {
  private final String sessionID;
  private final IMMsg lastMsg;
  private final int unreadCount;

  public LVIMSession(String sessionID, IMMsg lastMsg, int unreadCount) {
    this.sessionID = sessionID;
    this.lastMsg = lastMsg;
    this.unreadCount = unreadCount;
  }

  public IMMsg getLastMsg() {
    return lastMsg;
  }

  public int getUnreadCount() {
    return unreadCount;
  }
}
