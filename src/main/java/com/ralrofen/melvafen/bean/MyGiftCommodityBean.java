/*
 * Serializable commodity entry with id, name, image url and type, all Strings and null until set.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;

public class MyGiftCommodityBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String image_url;
    /**
     * type is free text; no set of allowed values is enforced, so readers must handle any string
     * or null.
     */
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
