package com.ralrofen.melvafen.rongyun.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

/**
 * Links a sent gift (its id) to the Rong message that carried it, so that the gift-open reply can
 * mark that message opened.
 */
@Table(name = "RGiftAndMessageBean")
public class RGiftAndMessageBean {
    @Id
    @NoAutoIncrement
    private String gift_id;
    @Column(column = "message_id")
    private String message_id;

    public String getGift_id() {
        return gift_id;
    }

    public void setGift_id(String gift_id) {
        this.gift_id = gift_id;
    }

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }
}
