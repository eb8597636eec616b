/*
 * Serializable holder of one MomentItemNoticeBean, which is a distinct type from
 * MomentsItemNoticeBean. Moments entries reference it through momentsNoticeBean.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;

public class MomentsNoticeBean implements Serializable {
	private static final long serialVersionUID = -7357475136405425090L;
	
	private MomentItemNoticeBean notice;

	public MomentItemNoticeBean getNotice() {
		return notice;
	}

	public void setNotice(MomentItemNoticeBean notice) {
		this.notice = notice;
	}
}
