/*
 * Wraps a single moments entry under the moments field and holds no other state.
 */
package com.ralrofen.melvafen.bean;

public class MomentsJsonBean {
	private MomentsItemBean moments;

	public MomentsItemBean getMoments() {
		return moments;
	}

	public void setMoments(MomentsItemBean moments) {
		this.moments = moments;
	}
	
}
