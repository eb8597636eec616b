/*
 * Pairs a page of reply entries with an int more value, in the same shape as the likes wrapper.
 * Each list element must be serializable for the whole to serialize.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;
import java.util.List;

public class MomentsItemReplyBean implements Serializable {
	private static final long serialVersionUID = -5922180253800062095L;
	private List<MomentsItemReplysBean> replys;
	private int more;
	public List<MomentsItemReplysBean> getReplys() {
		return replys;
	}
	public void setReplys(List<MomentsItemReplysBean> replys) {
		this.replys = replys;
	}
	public int getMore() {
		return more;
	}
	public void setMore(int more) {
		this.more = more;
	}
	
}
