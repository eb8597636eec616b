/*
 * Holds one country entry as a code, a display name, a continent string and an int field sn, all
 * stored as given with no checks.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;

public class CountryBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;
    private String name;
    private String continent;
    /**
     * Kept as set; nothing in this type orders by it or validates it.
     */
    private int sn;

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

    public String getContinent() {
        return continent;
    }

    public void setContinent(String continent) {
        this.continent = continent;
    }

    public int getSn() {
        return sn;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }
}
