/*
 * Serializable row type for xUtils DbUtils storage that ties an id to a time and a message SID,
 * with plain accessors.
 */
package com.ralrofen.melvafen.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import java.io.Serializable;

public class MessageFeedbackBean implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @NoAutoIncrement
    private String id;
    /**
     * A primitive long, 0 when unset.
     */
    private long time;
    private String messageSID;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getMessageSID() {
        return messageSID;
    }

    public void setMessageSID(String messageSID) {
        this.messageSID = messageSID;
    }
}
