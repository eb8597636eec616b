/*
 * Pairs one user's profile with a created_at string; it is serializable with a fixed version id.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;

public class BlockListBean implements Serializable {

    /**
     * Fixed, so serialized copies stay readable as long as the fields keep their names and types.
     */
    private static final long serialVersionUID = 1L;

    private UserProfileItemBean user;
    private String created_at;

    public UserProfileItemBean getUser() {
        return user;
    }

    public void setUser(UserProfileItemBean user) {
        this.user = user;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
