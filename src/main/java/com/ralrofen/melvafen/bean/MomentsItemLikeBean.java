/*
 * Pairs a page of like entries with an int more value. Serializing it walks the likes list, so
 * each element must be serializable too.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;
import java.util.List;

public class MomentsItemLikeBean implements Serializable {
	private static final long serialVersionUID = -3200651283635110200L;
	private List<MomentsItemLikesBean> likes;
	private int more;
	public List<MomentsItemLikesBean> getLikes() {
		return likes;
	}
	public void setLikes(List<MomentsItemLikesBean> likes) {
		this.likes = likes;
	}
	public int getMore() {
		return more;
	}
	public void setMore(int more) {
		this.more = more;
	}
	
}
