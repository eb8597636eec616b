/*
 * Holds a last show time, a show counter and two flags, all starting at 0 or false, with no logic
 * tying them together.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;

/**
 * Implements Serializable without a serialVersionUID, so Java derives one from the class shape.
 * Adding or renaming fields then breaks reading copies serialized earlier.
 */
public class RatingStarMatchBean implements Serializable {
	private long lastShowTime;
	private boolean isNoThanks = false;// 是否取消
	private boolean isRating5Star = false;// 是否打过5星
	private int showTimes = 0;

	public long getLastShowTime() {
		return lastShowTime;
	}

	public void setLastShowTime(long lastShowTime) {
		this.lastShowTime = lastShowTime;
	}

	public boolean isNoThanks() {
		return isNoThanks;
	}

	public void setNoThanks(boolean isNoThanks) {
		this.isNoThanks = isNoThanks;
	}

	public boolean isRating5Star() {
		return isRating5Star;
	}

	public void setRating5Star(boolean isRating5Star) {
		this.isRating5Star = isRating5Star;
	}

	public int getShowTimes() {
		return showTimes;
	}

	public void setShowTimes(int showTimes) {
		this.showTimes = showTimes;
	}

}
