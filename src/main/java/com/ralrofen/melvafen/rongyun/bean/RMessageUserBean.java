/*
 * Plain Serializable holder for the conversation partner; its getters and setters only read and
 * write the fields, with no checks or conversions.
 */
package com.ralrofen.melvafen.rongyun.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The other user of a conversation as the conversation list reply names it; kept serialized in
 * RConversationBean.user_detail.
 */
public class RMessageUserBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps copies serialized earlier readable after compatible class
     * changes; changing it makes stored copies fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String user_id;
    private String display_name;
    private String avatar;
    private int gender;
    /**
     * An int flag, not a boolean; its values aren't checked here.
     */
    private int is_delete;
    /**
     * Kept by reference, so changes made through the list passed in or handed out show in the
     * bean; for serialization to succeed, the list itself must be Serializable, as ArrayList is.
     */
    private List<String> interests;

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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(int is_delete) {
        this.is_delete = is_delete;
    }

    public List<String> getInterests() {
        return interests;
    }

    public void setInterests(List<String> interests) {
        this.interests = interests;
    }
}
