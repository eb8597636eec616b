/*
 * Holds two lists of key-value entries, item1 and item2, each null until set; the class is
 * serializable with a fixed version id.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;
import java.util.List;

public class BodyShapeBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<KeyValueBean> item1;
    private List<KeyValueBean> item2;

    public List<KeyValueBean> getItem1() {
        return item1;
    }

    public void setItem1(List<KeyValueBean> item1) {
        this.item1 = item1;
    }

    public List<KeyValueBean> getItem2() {
        return item2;
    }

    public void setItem2(List<KeyValueBean> item2) {
        this.item2 = item2;
    }
}
