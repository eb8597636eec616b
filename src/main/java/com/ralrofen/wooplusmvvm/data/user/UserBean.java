/*
 * Models one user profile as a Room row in the table "user", keyed by an id that is fixed when the
 * object is built. Room calls the one-argument constructor and then fills the remaining columns
 * through the setters. UserBeanDao reads, replaces, updates and deletes these rows. Each profile
 * attribute is a nullable string except gender, which is a plain int.
 */
package com.ralrofen.wooplusmvvm.data.user;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * Room names the table "user" here, and the SQL strings in UserBeanDao spell that name out, so
 * renaming it means changing those queries too.
 */
@Entity(tableName = "user")
public class UserBean {

    /**
     * This is the only key column, and it is final with no setter, so a row's identity changes
     * only by building a new object. Inserting a bean whose id already exists replaces that row
     * under the DAO's REPLACE strategy.
     */
    @PrimaryKey
    @NonNull
    private final String userid;
    /**
     * Room stores each of these fields in a column of the same name, such as about_me, so renaming
     * a field renames its column and changes the table schema.
     */
    private String about_me;

    private String first_date;

    private String my_life;

    private String never_do;

    private String address;

    private String age;

    private String body_size;

    private String body_type;

    private String display_name;

    private String ethnicity;

    private String height;

    private String profile_id;

    private String occupation;

    private String photo_url;

    private String religion;

    private String smoking;

    private String annual_income;

    private String drinking;

    private String children;

    /**
     * The string fields start as null, but gender is a primitive int and reads 0 until setGender
     * is called, so 0 cannot be told apart from "never set".
     */
    private int gender;

    public UserBean(@NonNull String userid){
        this.userid=userid;
    }

    @NonNull
    public String getUserid() {
        return userid;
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
    }

    public String getReligion() {
        return religion;
    }

    public void setReligion(String religion) {
        this.religion = religion;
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

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
