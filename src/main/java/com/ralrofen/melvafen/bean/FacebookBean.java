/*
 * Holds a Facebook profile as strings (id, token, name, email, gender, birthday, picture and
 * silhouette flag) and keeps one shared instance in a static field. Readers of getFacebookBean see
 * whatever the last setFacebookBean call, or setters on the returned object, left there. The
 * static setter swaps null for a fresh empty bean, and the field starts non-null, so
 * getFacebookBean never returns null.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;

public class FacebookBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String facebook_id;
    /**
     * Kept in the same object as the profile fields, so it travels with the shared instance.
     */
    private String facebook_token;
    private String name;
    private String email;
    private String gender;
    private String birthday;
    private String picture;
    /**
     * A string, not a boolean, so it holds whatever text was set.
     */
    private String is_silhouette;

    /**
     * Starts as an empty bean, so reads before any set see every field as null.
     */
    private static FacebookBean facebookBean = new FacebookBean();

    /** The Facebook profile of the sign-up in progress, filled from the Graph answer. */
    public static FacebookBean getFacebookBean() {
        return facebookBean;
    }

    public static void setFacebookBean(FacebookBean bean) {
        facebookBean = bean == null ? new FacebookBean() : bean;
    }

    public String getFacebook_id() {
        return facebook_id;
    }

    public void setFacebook_id(String facebook_id) {
        this.facebook_id = facebook_id;
    }

    public String getFacebook_token() {
        return facebook_token;
    }

    public void setFacebook_token(String facebook_token) {
        this.facebook_token = facebook_token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getIs_silhouette() {
        return is_silhouette;
    }

    public void setIs_silhouette(String is_silhouette) {
        this.is_silhouette = is_silhouette;
    }
}
