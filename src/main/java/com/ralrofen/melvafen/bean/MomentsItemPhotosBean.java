/*
 * Serializable pair of an image url and an image id, both Strings and null until set. Nothing here
 * checks that they describe the same image.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;

public class MomentsItemPhotosBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String url;
    private String image_id;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage_id() {
        return image_id;
    }

    public void setImage_id(String image_id) {
        this.image_id = image_id;
    }
}
