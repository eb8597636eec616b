/*
 * xUtils DbUtils row keyed only by mid.
 */
package com.ralrofen.melvafen.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import java.io.Serializable;

public class MomentsLikeBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * mid is the only column and the primary key, and it is never generated, so each stored mid
     * must be set and distinct.
     */
    @Id
    @NoAutoIncrement
    private String mid;

    /**
     * Lets the object be created empty and filled in later through setMid.
     */
    public MomentsLikeBean() {
    }

    public MomentsLikeBean(String mid) {
        this.mid = mid;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }
}
