/*
 * Wraps a list of UploadPhotoItemBean entries, and the list is stored and returned as given.
 */
package com.ralrofen.melvafen.bean;

import java.util.List;

public class UploadPhotoBean {
	private List<UploadPhotoItemBean> photos;

	public List<UploadPhotoItemBean> getPhotos() {
		return photos;
	}

	public void setPhotos(List<UploadPhotoItemBean> photos) {
		this.photos = photos;
	}
}
