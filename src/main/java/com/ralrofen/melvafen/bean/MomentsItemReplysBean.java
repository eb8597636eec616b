/*
 * Serializable reply record with an id, content, a creation time kept as a String, an author, a
 * referenced user and a boolean momentsContent flag.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;

public class MomentsItemReplysBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String rid;
    private String content;
    private String created_at;
    private MomentsItemAuthorBean author;
    /**
     * ref shares the author type and stays null when not set.
     */
    private MomentsItemAuthorBean ref;
    /**
     * A primitive boolean, so it is false unless setMomentsContent(true) is called. Following bean
     * naming for booleans, its getter is isMomentsContent.
     */
    private boolean momentsContent;

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public MomentsItemAuthorBean getAuthor() {
        return author;
    }

    public void setAuthor(MomentsItemAuthorBean author) {
        this.author = author;
    }

    public MomentsItemAuthorBean getRef() {
        return ref;
    }

    public void setRef(MomentsItemAuthorBean ref) {
        this.ref = ref;
    }

    public boolean isMomentsContent() {
        return momentsContent;
    }

    public void setMomentsContent(boolean momentsContent) {
        this.momentsContent = momentsContent;
    }
}
