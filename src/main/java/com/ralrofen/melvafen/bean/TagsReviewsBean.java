/*
 * One review: an id, its text and the UserProfileItemBean it came with, as used in the review
 * lists of TagJSONBean and TagUserProfileBean. Any of the three is null until set.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;

public class TagsReviewsBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String content;
    private UserProfileItemBean user;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public UserProfileItemBean getUser() {
        return user;
    }

    public void setUser(UserProfileItemBean user) {
        this.user = user;
    }
}
