/*
 * Pairs a tag key with an int number and is used in the tag lists of TagJSONBean and
 * TagUserProfileBean; key may be null and number defaults to 0.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;

public class TagsBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String key;
    private int number;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
