/*
 * Serializable user summary with an id, a display name and an int gender.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;

public class MomentsRelatedDataBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String user_id;
    private String display_name;
    /**
     * gender is an int that defaults to 0, unlike the String gender in MomentsItemAuthorBean.
     */
    private int gender;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
