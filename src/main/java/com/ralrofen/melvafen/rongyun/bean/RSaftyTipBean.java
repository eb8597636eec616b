package com.ralrofen.melvafen.rongyun.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

/**
 * When the safety tip (a received text that asks for money or contacts) was last shown in the conversation with a user; it is shown at most once a day.
 */
@Table(name = "RSaftyTipBean")
public class RSaftyTipBean {
    @Id
    @NoAutoIncrement
    private String userID;
    @Column(column = "time")
    private long time;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
