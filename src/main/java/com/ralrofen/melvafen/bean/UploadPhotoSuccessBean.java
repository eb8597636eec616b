/*
 * Holds one PhotoObjectsBean under image and has no other state.
 */
package com.ralrofen.melvafen.bean;

public class UploadPhotoSuccessBean {
	private PhotoObjectsBean image;

	public PhotoObjectsBean getImage() {
		return image;
	}

	public void setImage(PhotoObjectsBean image) {
		this.image = image;
	}
}
