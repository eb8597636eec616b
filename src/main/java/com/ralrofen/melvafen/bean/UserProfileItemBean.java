/*
 * Serializable record of one user profile, filled field by field through getter and setter pairs
 * and extending PicUrlObject so it can be handled wherever that type is expected. Three setters,
 * for display_name, user_id and photo_url, also copy their value into the inherited mName, mId and
 * mPicUrl fields, so the parent's copies stay in step only when those setters are used. getPicUrl
 * chooses a picture from local fields with a fallback chain, isVIP turns the integer is_vip into a
 * boolean, and getInterestToString joins the interests into one dash-separated string. isRemove
 * and isNeedRefresh are client-side flags that start false and change only through their setters.
 */
package com.ralrofen.melvafen.bean;

import android.text.TextUtils;

import com.ralrofen.melvafen.utils.Utils;

import gtq.com.im.PicUrlObject;

import java.io.Serializable;
import java.util.List;

public class UserProfileItemBean extends PicUrlObject implements Serializable {
    /**
     * Fixed so that serialized instances stay readable for as long as this value is kept
     * unchanged.
     */
    private static final long serialVersionUID = 4053495331207852254L;
    public static final String USER_DELETE_CODE = "141";
    private String id;
    private String code;
    private boolean isLike;
    private String address;
    private String age;
    private String body_size;
    private String body_type;
    private int distance;
    private String display_name;
    private String ethnicity;
    private int gender;
    private List<String> interests;
    private List<String> photos;
    private String height;
    private String profile_id;
    private String user_id;
    private String occupation;
    private List<GiftBean> gift_number;

    private String first_date;
    private String my_life;
    private String never_do;
    private String about_me;
    private String smoking;
    private String annual_income;
    private String drinking;
    private String children;

    private String religion;
    private String photo_url;
    private UserProfileMomentsBean moments;
    private List<PhotoObjectsBean> photo_objects;
    private StatusBean status;
    private int hot;
    private boolean isRemove = false;
    private int user_status;
    private int is_vip;
    private long passed_time;
    private String passed_id;
    private TagUserProfileBean reviews;

    public int getUser_status() {
        return user_status;
    }

    public void setUser_status(int user_status) {
        this.user_status = user_status;
    }

    /**
     * Passes an empty string up and leaves user_id null, so getPicUrl's last fallback receives
     * null unless setUser_id is called later.
     */
    public UserProfileItemBean() {
        super("");
    }

    /**
     * Sends the id to the parent and through setUser_id, so user_id and the inherited mId hold the
     * same value; the separate id field stays null.
     */
    public UserProfileItemBean(String id) {
        super(id);
        this.setUser_id(id);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setLike(boolean isLike) {
        this.isLike = isLike;
    }

    public UserProfileMomentsBean getMoments() {
        return moments;
    }

    public void setMoments(UserProfileMomentsBean moments) {
        this.moments = moments;
    }

    public List<PhotoObjectsBean> getPhoto_objects() {
        return photo_objects;
    }

    public void setPhoto_objects(List<PhotoObjectsBean> photo_objects) {
        this.photo_objects = photo_objects;
    }

    public StatusBean getStatus() {
        return status;
    }

    public void setStatus(StatusBean status) {
        this.status = status;
    }

    public String getAbout_me() {
        return about_me;
    }

    public void setAbout_me(String about_me) {
        this.about_me = about_me;
    }

    public String getFirst_date() {
        return first_date;
    }

    public void setFirst_date(String first_date) {
        this.first_date = first_date;
    }

    public String getMy_life() {
        return my_life;
    }

    public void setMy_life(String my_life) {
        this.my_life = my_life;
    }

    public String getNever_do() {
        return never_do;
    }

    public void setNever_do(String never_do) {
        this.never_do = never_do;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getBody_size() {
        return body_size;
    }

    public void setBody_size(String body_size) {
        this.body_size = body_size;
    }

    public String getBody_type() {
        return body_type;
    }

    public void setBody_type(String body_type) {
        this.body_type = body_type;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
        // Keeps the inherited mName equal to display_name; assigning the field any other way
        // leaves the two apart.
        mName = display_name;
    }

    public String getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(String ethnicity) {
        this.ethnicity = ethnicity;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
        // Mirrors into the inherited mId; the id constructor relies on this setter to fill both.
        mId = user_id;
    }

    public String getProfile_id() {
        return profile_id;
    }

    public void setProfile_id(String profile_id) {
        this.profile_id = profile_id;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
        // Mirrors into the inherited mPicUrl, but getPicUrl below reads photo_url directly rather
        // than mPicUrl.
        mPicUrl = photo_url;
    }

    public String getReligion() {
        return religion;
    }

    public void setReligion(String religion) {
        this.religion = religion;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public List<String> getInterests() {
        return interests;
    }

    public void setInterests(List<String> interests) {
        this.interests = interests;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public List<GiftBean> getGift_number() {
        return gift_number;
    }

    public void setGift_number(List<GiftBean> gift_number) {
        this.gift_number = gift_number;
    }

    public String getSmoking() {
        return smoking;
    }

    public void setSmoking(String smoking) {
        this.smoking = smoking;
    }


    public String getAnnual_income() {
        return annual_income;
    }

    public void setAnnual_income(String annual_income) {
        this.annual_income = annual_income;
    }

    public String getDrinking() {
        return drinking;
    }

    public void setDrinking(String drinking) {
        this.drinking = drinking;
    }

    public String getChildren() {
        return children;
    }

    public void setChildren(String children) {
        this.children = children;
    }

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    public boolean isRemove() {
        return isRemove;
    }

    public void setRemove(boolean remove) {
        isRemove = remove;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    /**
     * True only when is_vip is exactly 1; 0, 2 or any other value gives false.
     */
    public boolean isVIP() {
        return is_vip == 1 ? true : false;
    }

    public long getPassed_time() {
        return passed_time;
    }

    public void setPassed_time(long passed_time) {
        this.passed_time = passed_time;
    }

    public String getPassed_id() {
        return passed_id;
    }

    public void setPassed_id(String passed_id) {
        this.passed_id = passed_id;
    }

    public TagUserProfileBean getReviews() {
        return reviews;
    }

    public void setReviews(TagUserProfileBean reviews) {
        this.reviews = reviews;
    }

    private boolean isNeedRefresh = false;

    public boolean isNeedRefresh() {
        return isNeedRefresh;
    }

    public void setNeedRefresh(boolean isNeedRefresh) {
        this.isNeedRefresh = isNeedRefresh;
    }

    /**
     * Picks in order: photo_url if non-null and non-empty (TextUtils.isEmpty covers both), else
     * the first entry of photos if that list is non-null and non-empty, else a small URL built by
     * Utils from user_id. Example: photo_url "" and photos ["a","b"] returns "a"; photo_url null
     * and photos empty falls through to the user_id URL.
     */
    @Override
    public String getPicUrl() {

        if (!TextUtils.isEmpty(photo_url))
            return photo_url;

        if (photos != null && photos.size() != 0)
            return photos.get(0);
        return Utils.getSmallPhotoUrl(Utils
                .getPhotoUrl(user_id));
    }


    /**
     * Returns "" for a null or empty interests list; otherwise each entry is followed by "-" and
     * the final dash is cut off. Example: ["x","y"] builds "x-y-" and returns "x-y"; ["",""]
     * builds "--" and returns "-".
     */
    public String getInterestToString() {
        String strings = "";

        if (interests != null && interests.size() != 0) {
            // The size check above guarantees at least one dash was appended, so removing the last
            // character never cuts into an empty buffer.
            StringBuffer sb = new StringBuffer();
            for (String string : interests) {
                sb.append(string);
                sb.append("-");
            }
            // drop the trailing separator
            strings = sb.toString().substring(0, sb.toString().length() - 1);

        }

        return strings;
    }


}
