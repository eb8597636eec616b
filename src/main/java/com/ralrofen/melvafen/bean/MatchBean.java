/*
 * Serializable pair of a creation time kept as a String and the list of matched user profile
 * items, both null until set.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;
import java.util.List;

public class MatchBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String created_at;
    private List<UserProfileItemBean> matched;

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public List<UserProfileItemBean> getMatched() {
        return matched;
    }

    public void setMatched(List<UserProfileItemBean> matched) {
        this.matched = matched;
    }
}
