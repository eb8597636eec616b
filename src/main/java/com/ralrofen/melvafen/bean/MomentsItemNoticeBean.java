/*
 * Groups a list of notice entries with a last_id string and an int more value. Unlike the likes
 * and replies wrappers, it does not implement Serializable.
 */
package com.ralrofen.melvafen.bean;

import java.util.List;

public class MomentsItemNoticeBean {
	private List<MomentsItemNoticesBean> notices;
	private String last_id;
	private int more;
	public List<MomentsItemNoticesBean> getNotices() {
		return notices;
	}
	public void setNotices(List<MomentsItemNoticesBean> notices) {
		this.notices = notices;
	}
	public String getLast_id() {
		return last_id;
	}
	public void setLast_id(String last_id) {
		this.last_id = last_id;
	}
	public int getMore() {
		return more;
	}
	public void setMore(int more) {
		this.more = more;
	}
	
	
}
