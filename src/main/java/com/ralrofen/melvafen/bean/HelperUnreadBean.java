/*
 * Holds an unread count together with a nested LastBean that carries an id, an int target_type and
 * a data string. The data field is opaque, so any structure inside it must be parsed by the
 * caller, and last stays null until set.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;

public class HelperUnreadBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int unread;
    private LastBean last;

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public LastBean getLast() {
        return last;
    }

    public void setLast(LastBean last) {
        this.last = last;
    }

    public static class LastBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String id;
        /**
         * An int code stored as given, with no range check.
         */
        private int target_type;
        private String data;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getTarget_type() {
            return target_type;
        }

        public void setTarget_type(int target_type) {
            this.target_type = target_type;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }
}
