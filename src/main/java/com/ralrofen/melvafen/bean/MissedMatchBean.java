/*
 * Serializable holder of a list of user profile items and an int more. The list is null until set,
 * and more defaults to 0.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;
import java.util.List;

public class MissedMatchBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<UserProfileItemBean> list;
    private int more;

    public List<UserProfileItemBean> getList() {
        return list;
    }

    public void setList(List<UserProfileItemBean> list) {
        this.list = list;
    }

    public int getMore() {
        return more;
    }

    public void setMore(int more) {
        this.more = more;
    }
}
