/*
 * Holds one gift entry with a commodity id, an image url, an int number, an updated_at string and
 * a name, all kept as given. Here updated_at is a String, so comparing or doing arithmetic on it
 * first needs parsing.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;

public class GiftBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String commodity_id;
    private String image_url;
    private int number;
    private String updated_at;
    private String name;

    public String getCommodity_id() {
        return commodity_id;
    }

    public void setCommodity_id(String commodity_id) {
        this.commodity_id = commodity_id;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
