/*
 * Carries a list of pokes plus unread and more ints, both 0 until set. Unlike the gift wrappers,
 * it does not implement Serializable.
 */
package com.ralrofen.melvafen.bean;

import java.util.List;

public class PokeJsonBean {
	private List<PokeBean> pokes;
	private int unread;
	private int more;
	public List<PokeBean> getPokes() {
		return pokes;
	}
	public void setPokes(List<PokeBean> pokes) {
		this.pokes = pokes;
	}
	public int getUnread() {
		return unread;
	}
	public void setUnread(int unread) {
		this.unread = unread;
	}
	public int getMore() {
		return more;
	}
	public void setMore(int more) {
		this.more = more;
	}
	
}
