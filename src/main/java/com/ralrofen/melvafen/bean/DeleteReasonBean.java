/*
 * Holds three independent strings, key, content and action, with plain accessors and no checks, so
 * null is accepted for each.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;

public class DeleteReasonBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String key;
    private String content;
    /**
     * Stored as an opaque string; this type never interprets it.
     */
    private String action;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
