/*
 * A recursive interest node with an iid, a name, an icon string, a nullable Integer power and a
 * list of child InterestsBean nodes. A whole tree of interests therefore fits in this one type.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;
import java.util.List;

public class InterestsBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String iid;
    private String name;
    private String icon;
    /**
     * Integer rather than int, so it can be null; unboxing a null power into an int throws
     * NullPointerException.
     */
    private Integer power;
    private List<InterestsBean> interests;

    public String getIid() {
        return iid;
    }

    public void setIid(String iid) {
        this.iid = iid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Integer getPower() {
        return power;
    }

    public void setPower(Integer power) {
        this.power = power;
    }

    public List<InterestsBean> getInterests() {
        return interests;
    }

    public void setInterests(List<InterestsBean> interests) {
        this.interests = interests;
    }
}
