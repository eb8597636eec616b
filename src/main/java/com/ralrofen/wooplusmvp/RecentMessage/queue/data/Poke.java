/*
 * Serializable data holder with getters and setters: the unread poke count, plus a nested holder
 * for the last poker's user id and gender.
 */
package com.ralrofen.wooplusmvp.RecentMessage.queue.data;

import java.io.Serializable;

/**
 * The answer of poke/unread: how many pokes are unread and who poked last.
 */
public class Poke implements Serializable {

    /**
     * Pinned to 1 so Java serialization stays compatible across builds as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private int count;
    private LastBean last;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public LastBean getLast() {
        return last;
    }

    public void setLast(LastBean last) {
        this.last = last;
    }

    /**
     * Same serializable pattern as the outer class; gender is an int whose values are not
     * interpreted here.
     */
    public static class LastBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String user_id;
        private int gender;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }
    }
}
