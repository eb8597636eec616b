/*
 * Gift attached to a message, stored as an xUtils DbUtils row and also Serializable. The message
 * object itself is left out of the table. setMessage copies the message's SID into messageSID,
 * which is the stored link back to that message.
 */
package com.ralrofen.melvafen.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import java.io.Serializable;

public class MessageGiftBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String giftID;
    private String name;
    private String imageUrl;
    private String price;
    private boolean opened;
    private String messageSID;
    @Id
    @NoAutoIncrement
    private String id;
    @Transient
    private MessageBean message;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public MessageBean getMessage() {
        return message;
    }

    public void setMessage(MessageBean message) {
        this.message = message;
        // A null message clears the reference but keeps the previous messageSID, so the stored
        // link is not wiped.
        if (message != null) {
            messageSID = message.getSID();
        }
    }

    public String getGiftID() {
        return giftID;
    }

    public void setGiftID(String giftID) {
        this.giftID = giftID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    public String getMessageSID() {
        return messageSID;
    }

    /**
     * Setting the SID directly does not touch message, so the two can disagree; a later setMessage
     * with a non-null message overwrites this value.
     */
    public void setMessageSID(String messageSID) {
        this.messageSID = messageSID;
    }
}
