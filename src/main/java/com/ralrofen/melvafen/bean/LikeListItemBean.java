/*
 * Serializable value object for one like entry: its creation time string, its like_id and the
 * profile of the user attached to it.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;

public class LikeListItemBean implements Serializable{
	
	private static final long serialVersionUID = 8413466273384284765L;
	/**获取时间*/
	private String created_at;
	private String like_id;
	/**
	 * Java serialization of this bean also writes this nested object, so UserProfileItemBean must
	 * be Serializable too.
	 */
	private UserProfileItemBean user;
	
	public String getCreated_at() {
		return created_at;
	}
	
	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
	
	public String getLike_id() {
		return like_id;
	}
	
	public void setLike_id(String like_id) {
		this.like_id = like_id;
	}
	
	public UserProfileItemBean getUser() {
		return user;
	}
	
	public void setUser(UserProfileItemBean user) {
		this.user = user;
	}
	
}
