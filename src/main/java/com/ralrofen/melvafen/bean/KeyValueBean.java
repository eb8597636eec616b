/*
 * Pairs a key string with a text string. It can be built empty and filled by setters, or filled at
 * once through the two-argument constructor.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;

public class KeyValueBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String key;
    private String text;

    public KeyValueBean() {
    }

    public KeyValueBean(String key, String text) {
        this.key = key;
        this.text = text;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
