/*
 * Maps one row of the xUtils table named in @Table to a user id and an expiry time.
 */
package com.ralrofen.melvafen.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * greet记录
 */
@Table(name = "PokeRecordBean")
public class PokeRecordBean implements Serializable{
	/**
	 * Primary key column, so each userID can appear in only one row.
	 */
	@Id
	private String userID;//用户的id 不可以重复。数据库唯一节点
	@Column(column = "poke_expire_at")
	private long poke_expire_at;//greet过期的时间
	/**
	 * The no-argument constructor lets the database library create instances when it reads rows
	 * back.
	 */
	public PokeRecordBean() {
	}
	public PokeRecordBean(String userID, long poke_expire_at) {
		this.userID = userID;
		this.poke_expire_at = poke_expire_at;
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public long getPoke_expire_at() {
		return poke_expire_at;
	}
	public void setPoke_expire_at(long poke_expire_at) {
		this.poke_expire_at = poke_expire_at;
	}
	
}
