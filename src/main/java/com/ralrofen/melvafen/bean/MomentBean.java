/*
 * Serializable wrapper around a single MomentsItemBean, the same item type that MomentsBean holds
 * in its list.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;

public class MomentBean implements Serializable {
	private static final long serialVersionUID = 6136076376631765642L;

	/**moment*/
	private MomentsItemBean moment;

	public MomentsItemBean getMoment() {
		return moment;
	}

	public void setMoment(MomentsItemBean moment) {
		this.moment = moment;
	}

}
