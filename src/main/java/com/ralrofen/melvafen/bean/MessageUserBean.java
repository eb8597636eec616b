/*
 * Persists one chat user as a row of the MessageUser table, keyed by a userID that callers supply
 * instead of the database generating it. Beside basic profile data it records conversation state:
 * deletion flags, blocking, the chat restriction and its description, the new-match flag, and time
 * and updateTime. MessageBean rows point here through their userID foreign key, and
 * getListMessageBean lazily finds those rows by this user's userID. avatar and isBlocked_me are
 * transient and exist only in memory.
 */
package com.ralrofen.melvafen.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Finder;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.FinderLazyLoader;
import com.ralrofen.melvafen.db.DBDao;

import java.io.Serializable;

@Table(name = "MessageUser")
public class MessageUserBean implements Serializable,Cloneable {
	/**
	 * Part of the serialized form; fields can be added while this value stays unchanged and older
	 * serialized users still load.
	 */
	private static final long serialVersionUID = 211906028239074687L;

	/**用户ID*/
	@Id
	@NoAutoIncrement
	private String userID;
	
	/**用户名*/
	@Column(column = "username")
	private String username;
	
	/** 性别:1:男 2:女 */
	@Column(column = "gender")
	private int gender;
	
	/**年龄*/
	@Column(column = "age")
	private Integer age;
	
	/** 地址*/
	@Column(column = "address")
	private String address;
	
	/**兴趣爱好*/
    @Column(column = "interests")
	private String interests;
	
	/**用户是否被删除（对方）*/
    @Column(column = "user_delete")
	private boolean user_delete;
	
	/**是否删除聊天*/
    @Column(column = "conversation_delete")
	private boolean conversation_delete;
	
	/** 删除消息提示*/
    @Column(column = "remove")
	private int remove;

	/**是否封锁发送聊天消息功能（用户自己）*/
    @Column(column = "chatDisable")
	private String chatDisable;

	/**chatDisable描述*/
    @Column(column = "chatDisableDesc")
	private String chatDisableDesc;

    /** 用户标签 */
    @Column(column = "userType")
	private int userType;

	@Column(column = "time")
	private long time;
	
    @Column(column = "updateTime")
	private long updateTime;

	/**
	 * Persisted, unlike isBlocked_me, and false until a caller or a stored row sets it.
	 */
	@Column(column = "isBlocked")
	private boolean isBlocked = false;
	
	/**
	 * Not stored, so it resets to false whenever the user is read back from the database.
	 */
	@Transient
	private boolean isBlocked_me = false;

	/**
	 * Not stored in the table, so it is null after loading until set again.
	 */
	@Transient
	private String avatar;
	
	/**
	 * 外键
	 */
	@Finder(valueColumn = "userID", targetColumn = "userID", descTargetColumn = "id")
	FinderLazyLoader<MessageBean> listMessageBean;

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Returns the code 1 or 2 noted on the field; JSONBean.getValueByKey(String.valueOf(code),
	 * JSONBean.getJSONBean().getGender()) turns it into the localized label.
	 */
	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	/**
	 * Integer rather than int, so age can be null; unboxing a null result into an int throws
	 * NullPointerException.
	 */
	public Integer getAge() {
		return age;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getInterests() {
		return interests;
	}

	public void setInterests(String interests) {
		this.interests = interests;
	}
	

	/**
	 * Uses a get prefix for this boolean, unlike isConversation_delete and isBlocked.
	 */
	public boolean getUser_delete() {
		return user_delete;
	}

	public void setUser_delete(boolean user_delete) {
		this.user_delete = user_delete;
	}
	
	public boolean isConversation_delete() {
		return conversation_delete;
	}

	public void setConversation_delete(boolean conversation_delete) {
		this.conversation_delete = conversation_delete;
	}
	
	public int getRemove() {
		return remove;
	}

	public void setRemove(int remove) {
		this.remove = remove;
	}

	/**
	 * A String rather than a boolean; its text description is kept separately in chatDisableDesc.
	 */
	public String getChatDisable() {
		return chatDisable;
	}

	public void setChatDisable(String chatDisable) {
		this.chatDisable = chatDisable;
	}

	public String getChatDisableDesc() {
		return chatDisableDesc;
	}

	public void setChatDisableDesc(String chatDisableDesc) {
		this.chatDisableDesc = chatDisableDesc;
	}

    public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public boolean isBlocked() {
		return isBlocked;
	}

	public void setBlocked(boolean isBlocked) {
		this.isBlocked = isBlocked;
	}

	public boolean isBlocked_me() {
		return isBlocked_me;
	}

	public void setBlocked_me(boolean isBlocked_me) {
		this.isBlocked_me = isBlocked_me;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	
	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * Created once from the finder registered for field listMessageBean and the current userID,
	 * then cached; set userID before the first call, since changing it afterwards leaves the
	 * loader on the old value.
	 */
	public FinderLazyLoader<MessageBean> getListMessageBean() {
		if(listMessageBean == null){
			com.lidroid.xutils.db.table.Table table = com.lidroid.xutils.db.table.Table.get(DBDao.getDB(), MessageUserBean.class);
			listMessageBean = new FinderLazyLoader<MessageBean>(table.finderMap.get("listMessageBean"), getUserID());
		}
		return listMessageBean;
	}

	public void setListMessageBean(FinderLazyLoader<MessageBean> listMessageBean) {
		this.listMessageBean = listMessageBean;
	}

	/**
	 * Shallow copy through Object.clone: fields are copied by value, so the clone and the original
	 * share the same listMessageBean loader object. The cast does not change the declared Object
	 * return type.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return (MessageUserBean) super.clone();
	}

	/**新match标识 true表示是新match*/
	@Column(column = "isNewMatch")
	private boolean isNewMatch = false;
	
	public boolean isNewMatch() {
		return isNewMatch;
	}

	public void setNewMatch(boolean isNewMatch) {
		this.isNewMatch = isNewMatch;
	}

}
