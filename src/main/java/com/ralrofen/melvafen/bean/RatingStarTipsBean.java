/*
 * Holds booleans, counters, version and show-time values as one serializable record, each read and
 * written through plain accessors. Nothing enforces relations between the flags, so callers decide
 * which combinations hold.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;

public class RatingStarTipsBean implements Serializable {
	/**
	 * Pins the serialization version so stored copies can still be read after compatible changes
	 * such as added fields. Changing this number makes earlier copies unreadable.
	 */
	private static final long serialVersionUID = 1928004321727132112L;
	
	private boolean isRating5StarOver = false;//是否取消
	private boolean isRating5Star = false;//是否打过5星
	private boolean isRatingLessOver = false;//是否取消
	private boolean isNewVersion = false;//是否有新版本
	private boolean isOpenGift = false;
	private boolean isUnRateStar = false;//用户是否没有打过星
	private boolean isUnRateOver = false;//没有打过星提示是否显示在过完
	/**
	 * Starts at -1 rather than 0, so a never-set value can be told apart from a stored zero.
	 */
	private int ratedStars = -1;//用户打的星星数
	/**
	 * Both counters start at 0 and accept any int, including negatives.
	 */
	private int momentsCommentAndFavCount = 0;//moments被赞和被评论的提示
	private int tipsCount = 0;//tips消息提示
	/**
	 * Kept as one String rather than a list. Its format is set by callers, and it starts null.
	 */
	private String openUnReadUserMessageUserIDs;
	/**
	 * Starts null, so string methods on it need a null check until a value is stored.
	 */
	private String currentVersion;//显示的当前版本
	private long lastShowTime;//上一次显示的时间
	/**
	 * Starts non-null, so calls such as equals can be made on it before any day is stored.
	 */
	private String lastShowDay = "";
	public boolean isRating5StarOver() {
		return isRating5StarOver;
	}
	public void setRating5StarOver(boolean isRating5StarOver) {
		this.isRating5StarOver = isRating5StarOver;
	}
	public boolean isRating5Star() {
		return isRating5Star;
	}
	public void setRating5Star(boolean isRating5Star) {
		this.isRating5Star = isRating5Star;
	}
	public boolean isRatingLessOver() {
		return isRatingLessOver;
	}
	public void setRatingLessOver(boolean isRatingLessOver) {
		this.isRatingLessOver = isRatingLessOver;
	}
	public boolean isNewVersion() {
		return isNewVersion;
	}
	public void setNewVersion(boolean isNewVersion) {
		this.isNewVersion = isNewVersion;
	}
	public boolean isOpenGift() {
		return isOpenGift;
	}
	public void setOpenGift(boolean isOpenGift) {
		this.isOpenGift = isOpenGift;
	}
	public boolean isUnRateStar() {
		return isUnRateStar;
	}
	public void setUnRateStar(boolean isUnRateStar) {
		this.isUnRateStar = isUnRateStar;
	}
	public boolean isUnRateOver() {
		return isUnRateOver;
	}
	public void setUnRateOver(boolean isUnRateOver) {
		this.isUnRateOver = isUnRateOver;
	}
	public int getRatedStars() {
		return ratedStars;
	}
	public void setRatedStars(int ratedStars) {
		this.ratedStars = ratedStars;
	}
	public int getMomentsCommentAndFavCount() {
		return momentsCommentAndFavCount;
	}
	public void setMomentsCommentAndFavCount(int momentsCommentAndFavCount) {
		this.momentsCommentAndFavCount = momentsCommentAndFavCount;
	}
	public String getOpenUnReadUserMessageUserIDs() {
		return openUnReadUserMessageUserIDs;
	}
	public void setOpenUnReadUserMessageUserIDs(String openUnReadUserMessageUserIDs) {
		this.openUnReadUserMessageUserIDs = openUnReadUserMessageUserIDs;
	}
	public int getTipsCount() {
		return tipsCount;
	}
	public void setTipsCount(int tipsCount) {
		this.tipsCount = tipsCount;
	}
	public String getCurrentVersion() {
		return currentVersion;
	}
	public void setCurrentVersion(String currentVersion) {
		this.currentVersion = currentVersion;
	}
	public long getLastShowTime() {
		return lastShowTime;
	}
	public void setLastShowTime(long lastShowTime) {
		this.lastShowTime = lastShowTime;
	}
	public String getLastShowDay() {
		return lastShowDay;
	}
	public void setLastShowDay(String lastShowDay) {
		this.lastShowDay = lastShowDay;
	}
}
