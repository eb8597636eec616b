/*
 * Wraps a single photo url string, null until set.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;

public class UserProfileMomentsItemPhotoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
