/*
 * Serializable record of one moment shown on a profile: its id, an official flag stored as an int,
 * and its photo list. Plain getters and setters with no checks, so any field may be null or zero.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;
import java.util.List;

public class UserProfileMomentsItemBean implements Serializable{
	private static final long serialVersionUID = 4935197977931741974L;
	
	
	private String mid;//the moment id
	private int official;//official flag
	private List<UserProfileMomentsItemPhotoBean> photos;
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
	public List<UserProfileMomentsItemPhotoBean> getPhotos() {
		return photos;
	}
	public void setPhotos(List<UserProfileMomentsItemPhotoBean> photos) {
		this.photos = photos;
	}
	
	
	
	
	
	
}
