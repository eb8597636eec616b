/*
 * Serializable page of moments: a list of MomentsItemBean plus the int state and more values,
 * stored exactly as given with no checks or defaults, so moments stays null until set.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;
import java.util.List;

public class MomentsBean implements Serializable{
	
	private static final long serialVersionUID = 3573985575930956969L;
	
	/**moments*/
	private List<MomentsItemBean> moments;
	
	/**state*/
	private int state;
	
	/**是否有更多*/
	private int more;

	public List<MomentsItemBean> getMoments() {
		return moments;
	}

	public void setMoments(List<MomentsItemBean> moments) {
		this.moments = moments;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getMore() {
		return more;
	}

	public void setMore(int more) {
		this.more = more;
	}
	
}
