/*
 * Serializable holder of a count, a user id and an int gender, with plain accessors.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;

public class MomentItemNoticeBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * count and gender are primitives and read 0 when unset, so 0 cannot mark an absent value.
     */
    private int count;
    private String user_id;
    private int gender;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
