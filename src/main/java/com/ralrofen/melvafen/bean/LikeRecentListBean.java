/*
 * Serializable holder for a list of LikeRecentListItemBean entries; getLikes returns the stored
 * list itself, not a copy.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;
import java.util.List;

public class LikeRecentListBean implements Serializable{
	private static final long serialVersionUID = 50512757803484192L;
	private List<LikeRecentListItemBean> likes;
	
	public List<LikeRecentListItemBean> getLikes() {
		return likes;
	}
	
	public void setLikes(List<LikeRecentListItemBean> likes) {
		this.likes = likes;
	}

}
