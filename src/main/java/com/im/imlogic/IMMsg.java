/*
 * Carries one message's routing, content, extension fields, push text, ids, times and send state,
 * and is turned to and from JSON with Gson by field name. The build methods fill cmdType, target,
 * type and content for private, chat room and event messages; LVIMSDK then sets the sender, client
 * id and times. The is...Message methods test cmdType against the constants below.
 */
package com.im.imlogic;

import java.nio.charset.StandardCharsets;

/**
 * One IM message, as sent, received and kept in the local store. The message type travels in
 * extend1.
 */
public class IMMsg {
  /**
   * Values for cmdType; the is...Message methods compare against them.
   */
  public static final int IM_CMDTYPE_PRIVATE = 10;
  public static final int IM_CMDTYPE_CHATROOM = 20;
  public static final int IM_CMDTYPE_GROUP = 30;
  public static final int IM_CMDTYPE_EVENT = 40;
  public static final int IM_CMDTYPE_SYSTEM = 50;

  /**
   * Each state carries an int value; valueOf(int) maps it back.
   */
  public enum LVIM_MESSAGE_SEND_STATE {
    LVIM_MESSAGE_SENDING(1),
    LVIM_MESSAGE_SEND_SUCCEED(2),
    LVIM_MESSAGE_SEND_FAILED(3);

    private final int value;

    LVIM_MESSAGE_SEND_STATE(int value) {
      this.value = value;
    }

    public int value() {
      return value;
    }

    public static LVIM_MESSAGE_SEND_STATE valueOf(int value) {
      for (LVIM_MESSAGE_SEND_STATE state : values()) {
        if (state.value == value) {
          return state;
        }
      }
      // A value that matches no state, for example 0, gives null.
      return null;
    }
  }

  public int cmdType = 0;
  public int subType = 0;
  public int origin = 0;
  public String fromID = null;
  public String toID = null;
  public String msgContent = null;
  public String extend1 = null;
  public String extend2 = null;
  public String extend3 = null;
  public String extend4 = null;
  public String extend5 = null;
  public String extend6 = null;
  public String pushTitle = null;
  public String pushContent = null;
  /**
   * cmsgid is set by the sender, smsgid and stime come from the server's answer, and dbid is the
   * local store's id.
   */
  public long cmsgid = 0;
  public long smsgid = 0;
  public long sequence = 0;
  public long dbid = 0;
  public long ctime = 0;
  public long stime = 0;
  /**
   * Null until the message is sent, received or stored.
   */
  public LVIM_MESSAGE_SEND_STATE send_state = null;

  public static IMMsg buildPrivateMessage(int subType, String tid, String type, String content, LVPushContent push) {
    IMMsg msg = build(IM_CMDTYPE_PRIVATE, subType, tid, type, content);
    // With a null push, pushTitle and pushContent stay null.
    msg.setPush(push);
    return msg;
  }

  public static IMMsg buildRoomMessage(String roomID, String type, String content) {
    // Room messages get subType 0 and carry no push.
    return build(IM_CMDTYPE_CHATROOM, 0, roomID, type, content);
  }

  public static IMMsg buildEventMessage(String tid, String type, String content, LVPushContent push,
                                        String extend2, String extend3, String extend4, String extend5) {
    IMMsg msg = build(IM_CMDTYPE_EVENT, 0, tid, type, content);
    msg.setPush(push);
    // Event messages carry four caller-given extension fields; extend1 is already taken by the
    // type.
    msg.extend2 = extend2;
    msg.extend3 = extend3;
    msg.extend4 = extend4;
    msg.extend5 = extend5;
    return msg;
  }

  private static IMMsg build(int cmdType, int subType, String tid, String type, String content) {
    IMMsg msg = new IMMsg();
    msg.cmdType = cmdType;
    msg.subType = subType;
    // toID is the peer, room or other target, depending on cmdType.
    msg.toID = tid;
    // The type is stored in extend1, which is where getMsgType reads it.
    msg.setMsgType(type);
    msg.setMsgContent(content);
    return msg;
  }

  private void setPush(LVPushContent push) {
    if (null != push) {
      pushTitle = push.getTitle();
      // pushContent holds the whole push as JSON, while pushTitle keeps only its title.
      pushContent = push.toJson();
    }
  }

  public String getMsgType() {
    return extend1;
  }

  public void setMsgType(String msgType) {
    this.extend1 = msgType;
  }

  public String getMsgContent() {
    return msgContent;
  }

  public byte[] getMsgContentBytes() {
    // A null content gives an empty array, so callers can use its length without a null check.
    return (null == msgContent) ? new byte[0] : msgContent.getBytes(StandardCharsets.UTF_8);
  }

  public void setMsgContent(String msgContent) {
    this.msgContent = msgContent;
  }

  public void setPushContent(String pushContent) {
    this.pushContent = pushContent;
  }

  /** The other side of a private message, seen from owner. */
  public String getPeerID(String owner) {
    // When the owner sent it, the peer is toID; otherwise it is fromID. For fromID "a", toID "b":
    // owner "a" gives "b", owner "b" gives "a". A null fromID gives null.
    return (null != fromID && fromID.equals(owner)) ? toID : fromID;
  }

  public boolean isPrivateMessage() {
    return IM_CMDTYPE_PRIVATE == cmdType;
  }

  public boolean isChatroomMessage() {
    return IM_CMDTYPE_CHATROOM == cmdType;
  }

  public boolean isGroupMessage() {
    return IM_CMDTYPE_GROUP == cmdType;
  }

  public boolean isEventMessage() {
    return IM_CMDTYPE_EVENT == cmdType;
  }

  public boolean isSystemMessage() {
    return IM_CMDTYPE_SYSTEM == cmdType;
  }
}
