/*
 * Holds one gift's id, name, price and image URL and converts them to and from a JSONObject, so
 * RGiftMessage can nest the gift under its "gift" key; fromJson reads back what toJson writes.
 */
package com.ralrofen.melvafen.rongyun.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The gift carried by an RGiftMessage: its id, name, price in coins and image URL.
 */
public class RGiftMessageBean {
    private String id;
    private String name;
    private int price;
    private String url;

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

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // putOpt skips a null value, so an unset id, name or url leaves its key out; price is
            // always written, 0 when unset.
            json.putOpt("id", id);
            json.putOpt("name", name);
            json.put("price", price);
            json.putOpt("url", url);
        } catch (JSONException e) {
            // Wrapped unchecked, so toJson needs no throws clause.
            throw new IllegalArgumentException(e);
        }
        return json;
    }

    public static RGiftMessageBean fromJson(JSONObject json) {
        RGiftMessageBean bean = new RGiftMessageBean();
        // isNull is true for a missing key and for JSON null alike, so either case gives a null
        // field instead of an optString fallback.
        bean.id = json.isNull("id") ? null : json.optString("id");
        bean.name = json.isNull("name") ? null : json.optString("name");
        // A missing price, or one that can't be read as a number, gives 0.
        bean.price = json.optInt("price");
        bean.url = json.isNull("url") ? null : json.optString("url");
        return bean;
    }
}
