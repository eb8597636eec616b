/*
 * Holds one user's account fields plus a static slot for the signed-in user. SessionBean reads the
 * user inside its Session rather than this slot, so the two can refer to different objects unless
 * both are set together. isVIP turns the int is_vip into a boolean, and created_at stays a string
 * that SessionBean.getUserCreatAt parses.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;
import java.util.List;

public class UserBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String user_id;
    private String display_name;
    private int gender;
    /**
     * Values 5 and 7 make SessionBean.checkMainPhotoIsOK return false; every other value passes.
     */
    private int status;
    private String photo_url;
    private String aboutme;
    private List<String> interests;
    private int is_vip;
    /**
     * Stored apart from is_vip; isVIP reads only is_vip, so an expired time does not by itself
     * clear VIP.
     */
    private long vip_expire;
    /**
     * Both coordinates default to 0.0 when unset, which is a real point, so a zero pair can't be
     * told apart from an actual location there.
     */
    private double latitude;
    private double longitude;
    private String country_iso;
    /**
     * Kept as text; SessionBean.getUserCreatAt trims and parses it, giving 0 for empty or
     * non-numeric values.
     */
    private String created_at;

    /**
     * Static slot like SessionBean's, null until setUserBean runs and not synchronized.
     */
    private static UserBean userBean;

    /** The signed-in user (installed together with the session). */
    public static UserBean getUserBean() {
        return userBean;
    }

    public static void setUserBean(UserBean bean) {
        userBean = bean;
    }

    /** Only is_vip 1 counts as VIP. */
    public boolean isVIP() {
        return is_vip == 1;
    }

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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public String getAboutme() {
        return aboutme;
    }

    public void setAboutme(String aboutme) {
        this.aboutme = aboutme;
    }

    public List<String> getInterests() {
        return interests;
    }

    public void setInterests(List<String> interests) {
        this.interests = interests;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public long getVip_expire() {
        return vip_expire;
    }

    public void setVip_expire(long vip_expire) {
        this.vip_expire = vip_expire;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCountry_iso() {
        return country_iso;
    }

    public void setCountry_iso(String country_iso) {
        this.country_iso = country_iso;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
