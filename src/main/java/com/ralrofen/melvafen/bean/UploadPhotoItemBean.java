/*
 * Pairs a pid with an image_id for one uploaded photo; both are strings, null until set, and
 * nothing ties one to the other.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;

public class UploadPhotoItemBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String pid;
    private String image_id;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getImage_id() {
        return image_id;
    }

    public void setImage_id(String image_id) {
        this.image_id = image_id;
    }
}
