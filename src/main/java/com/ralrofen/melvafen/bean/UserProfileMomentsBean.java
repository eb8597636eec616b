/*
 * Serializable holder for a profile's moments, with a count and a list of the latest items; count
 * is stored on its own and is not derived from the list's size.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;
import java.util.List;

public class UserProfileMomentsBean implements Serializable{
	private static final long serialVersionUID = 7095216384991495913L;
	private int count;
	private List<UserProfileMomentsItemBean> latest;
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public List<UserProfileMomentsItemBean> getLatest() {
		return latest;
	}
	public void setLatest(List<UserProfileMomentsItemBean> latest) {
		this.latest = latest;
	}
	
	
}
