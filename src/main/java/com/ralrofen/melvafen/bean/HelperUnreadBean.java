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
        private String content;
        private long created_at;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getCreated_at() {
            return created_at;
        }

        public void setCreated_at(long created_at) {
            this.created_at = created_at;
        }
    }
}
