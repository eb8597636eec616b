/*
 * Holds one named entry with its own code and sn plus a parent_code and parent_sn that point at
 * another entry. Nothing here checks that the two keys agree or that the parent entry exists.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;

public class StateBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;
    private String name;
    private String parent_code;
    /**
     * The serial numbers are ints, so an unset one reads as 0 rather than null, unlike the String
     * codes.
     */
    private int parent_sn;
    private int sn;
    private String subdivision;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParent_code() {
        return parent_code;
    }

    public void setParent_code(String parent_code) {
        this.parent_code = parent_code;
    }

    public int getParent_sn() {
        return parent_sn;
    }

    public void setParent_sn(int parent_sn) {
        this.parent_sn = parent_sn;
    }

    public int getSn() {
        return sn;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    public String getSubdivision() {
        return subdivision;
    }

    public void setSubdivision(String subdivision) {
        this.subdivision = subdivision;
    }
}
