/*
 * Holds one purchasable item with an id, a name, a description, an image url and an int price. It
 * is the element type of GiftJsonBean's commoditys list.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;

public class GiftGoodsBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String description;
    private String image_url;
    /**
     * No bounds check, so zero or negative values are stored as given.
     */
    private int price;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
