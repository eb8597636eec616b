/*
 * Holds one entry with a sender name, the text content and a created_at value kept as a long, with
 * no checks on any field.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;

public class FeedbackDetailBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String content;
    /**
     * An unset value reads as 0, the default for a long field.
     */
    private long created_at;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }
}
