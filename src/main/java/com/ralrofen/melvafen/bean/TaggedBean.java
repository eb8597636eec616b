/*
 * A row type for the xUtils database, keyed by user_id, with a showed flag that defaults to false.
 */
package com.ralrofen.melvafen.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import java.io.Serializable;

public class TaggedBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The key is a string the app supplies itself rather than a generated number, so user_id must
     * be set before the bean is stored; the no-argument constructor leaves it null.
     */
    @Id
    @NoAutoIncrement
    private String user_id;
    private boolean showed;

    public TaggedBean() {
    }

    public TaggedBean(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public boolean isShowed() {
        return showed;
    }

    public void setShowed(boolean showed) {
        this.showed = showed;
    }
}
