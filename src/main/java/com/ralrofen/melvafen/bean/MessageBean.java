/*
 * Persists one chat message as a row of the Message table through xUtils DbUtils annotations. The
 * related MessageUser row is joined by the userID foreign key, while gift and feedback rows are
 * found lazily by matching this message's sID against their messageSID column. The @Transient
 * fields isGift, gift_id and isVip live only in memory and are never written to the table. msgID
 * and sID are each marked unique, so two rows cannot share either value.
 */
package com.ralrofen.melvafen.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Finder;
import com.lidroid.xutils.db.annotation.Foreign;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.annotation.Unique;
import com.lidroid.xutils.db.sqlite.FinderLazyLoader;
import com.ralrofen.melvafen.db.DBDao;

import java.io.Serializable;

/**
 * Message model
 */
@Table(name = "Message")
public class MessageBean implements Serializable {

	/**
	 * Part of the serialized form; changing it makes messages serialized under the old value fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = 3147144194433413124L;

	/**自增*/
	@Id
	private int id;
	
	/**消息ID*/
	@Unique
	@Column(column = "msgID")
	private String msgID;
	
	/**消息 服务器分配ID*/
	@Unique
	@Column(column = "sID")
	private String sID;
	
	/**外键对象*/
	@Foreign(column = "userID", foreign = "userID")
	private MessageUserBean messageUser;

	/**是否自己发的*/
	@Column(column = "isFromMe")
	private boolean isFromMe;
	
	/**内容消息*/
	@Column(column = "body")
	private String body;
	
	/**消息类型*/
	@Column(column = "type")
	private int type;
	
	/**发送消息时间*/
	@Column(column = "time")
	private long time;
	
	/**聊天提示码*/
	@Column(column = "noticeCode")
	private int noticeCode;
	
	/**错误码*/
	@Column(column = "errorCode")
	private int errorCode;
	
	/**聊天提示内容*/
	@Column(column = "noticeMsg")
	private String noticeMsg;
	
	/**错误提示*/
	@Column(column = "errorMsg")
	private String errorMsg;
	
	/**是否已读取*/
	@Column(column = "isRead")
	private boolean isRead;
	
	/**发送状态*/
	@Column(column = "isSuccess")
	private Boolean isSuccess;
	
	/**
	 * 外键
	 */
	@Finder(valueColumn = "sID", targetColumn = "messageSID", descTargetColumn = "id")
	FinderLazyLoader<MessageGiftBean> gift;

	/**feedback 关联关系*/
	@Finder(valueColumn = "sID", targetColumn = "messageSID", descTargetColumn = "id")
	FinderLazyLoader<MessageFeedbackBean> feedback;

	/**默认为普通消息*/
	@Transient
	private boolean isGift = false;
	
	/**
	 * Kept out of the table like isGift, so it is null on every message freshly loaded from the
	 * database.
	 */
	@Transient
	private String gift_id;
	
	
	/**
	 * In-memory only, so every message read back from the database starts with false here.
	 */
	@Transient
	private boolean isVip = false;
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMsgID() {
		return msgID;
	}

	public void setMsgID(String msgID) {
		this.msgID = msgID;
	}

	public String getSID() {
		return sID;
	}

	public void setSID(String sID) {
		this.sID = sID;
	}

	public boolean isFromMe() {
		return isFromMe;
	}

	public void setFromMe(boolean isFromMe) {
		this.isFromMe = isFromMe;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getNoticeCode() {
		return noticeCode;
	}
	
	public void setNoticeCode(int noticeCode) {
		this.noticeCode = noticeCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getNoticeMsg() {
		return noticeMsg;
	}

	public void setNoticeMsg(String noticeMsg) {
		this.noticeMsg = noticeMsg;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
	
	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	/**
	 * Boxed Boolean, so it can be null as a third state beside true and false; using the result
	 * directly in an if throws NullPointerException when it is null.
	 */
	public Boolean isSuccess() {
		return isSuccess;
	}

	public void setSuccess(Boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	/**
	 * Never returns null: on first call with no user loaded it creates and keeps an empty
	 * MessageUserBean, so setters on the returned object change this message's user.
	 */
	public MessageUserBean getMessageUser() {
		if(messageUser == null){
			messageUser = new MessageUserBean();
		}
		return messageUser;
	}

	public void setMessageUser(MessageUserBean messageUser) {
		this.messageUser = messageUser;
	}

	/**
	 * Built once from the finder registered for field gift on the Message table and the current
	 * sID, then cached; set sID first, because a later sID change leaves the loader on the old
	 * value.
	 */
	public FinderLazyLoader<MessageGiftBean> getGift() {
		if(gift == null){
			com.lidroid.xutils.db.table.Table table = com.lidroid.xutils.db.table.Table.get(DBDao.getDB(), MessageBean.class);
			gift = new FinderLazyLoader<MessageGiftBean>(table.finderMap.get("gift"), getSID());
		}
		return gift;
	}

	public void setGift(FinderLazyLoader<MessageGiftBean> gift) {
		this.gift = gift;
	}

	/**
	 * Same lazy setup as getGift using the feedback finder, and likewise cached with the sID it
	 * was built with.
	 */
	public FinderLazyLoader<MessageFeedbackBean> getFeedback() {
		if(feedback == null){
			com.lidroid.xutils.db.table.Table table = com.lidroid.xutils.db.table.Table.get(DBDao.getDB(), MessageBean.class);
			feedback = new FinderLazyLoader<MessageFeedbackBean>(table.finderMap.get("feedback"), getSID());
		}
		return feedback;
	}

	public void setFeedback(FinderLazyLoader<MessageFeedbackBean> feedback) {
		this.feedback = feedback;
	}

	public boolean isGift() {
		return isGift;
	}

	/**
	 * Writes the in-memory isGift flag; the other setGift overload replaces the gift loader, so
	 * the two overloads touch different fields.
	 */
	public void setGift(boolean isGift) {
		this.isGift = isGift;
	}

	public String getGift_id() {
		return gift_id;
	}

	public void setGift_id(String gift_id) {
		this.gift_id = gift_id;
	}

	public boolean isVip() {
		return isVip;
	}

	public void setVip(boolean isVip) {
		this.isVip = isVip;
	}

}
