package com.ralrofen.melvafen.bean;

import java.io.Serializable;

public class BlockListBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private UserBean user;
    private String created_at;

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
