/*
 * Serializable pair of a type string and a data string. data is kept as raw text; this class
 * neither parses it nor ties it to type.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;

public class MomentsRelatedBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private String data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
