/*
 * Holds one moments entry as plain state: text fields, an author, lists of likes, replies, photos,
 * options and related entries, counters, and a block flag. Every accessor reads or writes its
 * field directly, with no validation or copying, so a list handed to a setter or returned from a
 * getter is the same object this entry keeps.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;
import java.util.List;

public class MomentsItemBean implements Serializable {
	/**
	 * Fixes the Java serialization class version, and changing it makes copies serialized under
	 * the old value fail to read back. Serializing an entry also needs every non-null referenced
	 * object and list element to be serializable.
	 */
	private static final long serialVersionUID = 6894604641650619894L;
	private String address;
	private MomentsItemAuthorBean author;
	private String content;
	private String created_at;
	private List<MomentsItemLikesBean> likes;
	/**
	 * Kept apart from likes, and nothing here keeps likes_count equal to likes.size(). The same
	 * holds for replys_count and replys.
	 */
	private int likes_count;
	private String mid;
	private MomentsNoticeBean momentsNoticeBean;
	private int official;
	private List<MomentsItemOptionsBean> options;
	private List<MomentsItemPhotosBean> photos;
	private List<MomentsItemReplysBean> replys;
	private int replys_count;
	private String title;
	private int voted;
	/**
	 * Starts false, so an entry is unblocked until setBlock(true) is called.
	 */
	private boolean block = false;//是否屏蔽
	private List<MomentsRelatedBean> relateds;
	
	
	public MomentsNoticeBean getMomentsNoticeBean() {
		return momentsNoticeBean;
	}
	public void setMomentsNoticeBean(MomentsNoticeBean momentsNoticeBean) {
		this.momentsNoticeBean = momentsNoticeBean;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public MomentsItemAuthorBean getAuthor() {
		return author;
	}
	public void setAuthor(MomentsItemAuthorBean author) {
		this.author = author;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCreated_at() {
		return created_at;
	}
	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
	/**
	 * Returns the live list, which is null if never set, and adding to it changes this entry
	 * directly.
	 */
	public List<MomentsItemLikesBean> getLikes() {
		return likes;
	}
	public void setLikes(List<MomentsItemLikesBean> likes) {
		this.likes = likes;
	}
	public int getLikes_count() {
		return likes_count;
	}
	public void setLikes_count(int likes_count) {
		this.likes_count = likes_count;
	}
	public String getMid() {
		return mid;
	}
	public void setMid(String mid) {
		this.mid = mid;
	}
	public int getOfficial() {
		return official;
	}
	public void setOfficial(int official) {
		this.official = official;
	}
	public List<MomentsItemOptionsBean> getOptions() {
		return options;
	}
	public void setOptions(List<MomentsItemOptionsBean> options) {
		this.options = options;
	}
	public List<MomentsItemPhotosBean> getPhotos() {
		return photos;
	}
	public void setPhotos(List<MomentsItemPhotosBean> photos) {
		this.photos = photos;
	}
	public List<MomentsItemReplysBean> getReplys() {
		return replys;
	}
	public void setReplys(List<MomentsItemReplysBean> replys) {
		this.replys = replys;
	}
	public int getReplys_count() {
		return replys_count;
	}
	public void setReplys_count(int replys_count) {
		this.replys_count = replys_count;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getVoted() {
		return voted;
	}
	public void setVoted(int voted) {
		this.voted = voted;
	}
	public boolean isBlock() {
		return block;
	}
	public void setBlock(boolean block) {
		this.block = block;
	}
	public List<MomentsRelatedBean> getRelateds() {
		return relateds;
	}
	public void setRelateds(List<MomentsRelatedBean> relateds) {
		this.relateds = relateds;
	}
}
