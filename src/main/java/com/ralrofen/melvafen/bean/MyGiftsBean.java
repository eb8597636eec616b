/*
 * Holds a page of gifts in user_gifts plus an int more value. Serializing it serializes each
 * MyGiftBean in the list, and a null list stays null.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;
import java.util.List;

public class MyGiftsBean implements Serializable {
	private static final long serialVersionUID = 8915181596815013870L;
	private int more;
	private List<MyGiftBean> user_gifts;
	public int getMore() {
		return more;
	}
	public void setMore(int more) {
		this.more = more;
	}
	public List<MyGiftBean> getUser_gifts() {
		return user_gifts;
	}
	public void setUser_gifts(List<MyGiftBean> user_gifts) {
		this.user_gifts = user_gifts;
	}
}
