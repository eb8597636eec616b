/*
 * Serializable data holder for a wish list response: a time value and a list of wishes, each with
 * an id, the author's user id, display name, gender and text.
 */
package com.ralrofen.wooplusmvp.campaign.newyear;

import java.io.Serializable;
import java.util.List;

/**
 * The answer of the wish list (others' wishes, or the user's own with the time of the last one),
 * and the built-in wishes in assets/wish.json (id "melvafen", user_id 10001-10004).
 */
public class WishListBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Primitive long, so it stays 0 when no time was set; no unit is fixed in this class.
     */
    private long time;
    /**
     * Null until set, since the getter returns the field as it is; callers that iterate it need a
     * null check.
     */
    private List<WishesBean> wishes;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public List<WishesBean> getWishes() {
        return wishes;
    }

    public void setWishes(List<WishesBean> wishes) {
        this.wishes = wishes;
    }

    /**
     * One wish entry; gender is an int whose values are not interpreted here.
     */
    public static class WishesBean implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * The ids are strings, so values like 10001 compare as text, not as numbers.
         */
        private String id;
        private String user_id;
        private String display_name;
        private int gender;
        private String content;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getDisplay_name() {
            return display_name;
        }

        public void setDisplay_name(String display_name) {
            this.display_name = display_name;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
