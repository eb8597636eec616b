/*
 * Serializable like entry: an id, a creation time kept as a String, and a user held as a
 * MomentsItemLikesItemBean.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;

public class MomentsItemLikesBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String created_at;
    /**
     * Null until set, so callers reading user fields need a null check.
     */
    private MomentsItemLikesItemBean user;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public MomentsItemLikesItemBean getUser() {
        return user;
    }

    public void setUser(MomentsItemLikesItemBean user) {
        this.user = user;
    }
}
