/*
 * Serializable poke record with an id, message text, a long creation time and a user profile item.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;

public class PokeBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String message;
    /**
     * created_at is a long here and 0 when unset, whereas MatchBean keeps created_at as a String.
     */
    private long created_at;
    private UserProfileItemBean user;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public UserProfileItemBean getUser() {
        return user;
    }

    public void setUser(UserProfileItemBean user) {
        this.user = user;
    }
}
