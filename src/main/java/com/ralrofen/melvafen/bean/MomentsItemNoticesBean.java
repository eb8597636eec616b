/*
 * Serializable notice about a moment: id, type and content strings, a numeric creation time, a
 * user, a referenced user and the moment itself. It only groups these references; nothing here
 * interprets type.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;

public class MomentsItemNoticesBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String type;
    private String content;
    /**
     * created_at is a long here, while MomentsItemLikesBean and MomentsItemReplysBean keep
     * created_at as a String.
     */
    private long created_at;
    /**
     * user and ref share the author type, and either may be null when not set.
     */
    private MomentsItemAuthorBean user;
    private MomentsItemAuthorBean ref;
    /**
     * Java serialization of this bean also writes out whatever moment object is held here.
     */
    private MomentsItemBean moment;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public MomentsItemAuthorBean getUser() {
        return user;
    }

    public void setUser(MomentsItemAuthorBean user) {
        this.user = user;
    }

    public MomentsItemAuthorBean getRef() {
        return ref;
    }

    public void setRef(MomentsItemAuthorBean ref) {
        this.ref = ref;
    }

    public MomentsItemBean getMoment() {
        return moment;
    }

    public void setMoment(MomentsItemBean moment) {
        this.moment = moment;
    }
}
