/*
 * Holds a coin amount and a gift_id string, two independent values set and read through plain
 * accessors.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;

public class GiftSendSuccessBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int coin;
    private String gift_id;

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public String getGift_id() {
        return gift_id;
    }

    public void setGift_id(String gift_id) {
        this.gift_id = gift_id;
    }
}
