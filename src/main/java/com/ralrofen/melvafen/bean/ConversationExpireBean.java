/*
 * Holds one conversation summary. It has the other user (id, display name and an int gender code),
 * the last received message as a class name and a content string, and an unread count. The two
 * nested static types are plain holders linked in through the outer bean's accessors. Nothing is
 * derived or checked, so null sub-objects and any unread value pass through as set.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;

public class ConversationExpireBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * UserBean must stay Serializable, or serializing this bean with a non-null user fails with
     * NotSerializableException. The same holds for last_receive_message.
     */
    private UserBean user;
    private LastReceiveMessageBean last_receive_message;
    /**
     * No check keeps this at zero or above.
     */
    private int unread;

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public LastReceiveMessageBean getLast_receive_message() {
        return last_receive_message;
    }

    public void setLast_receive_message(LastReceiveMessageBean last_receive_message) {
        this.last_receive_message = last_receive_message;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public static class UserBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String user_id;
        private String display_name;
        private int gender;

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
    }

    public static class LastReceiveMessageBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String class_name;
        private String message_content;

        public String getClass_name() {
            return class_name;
        }

        public void setClass_name(String class_name) {
            this.class_name = class_name;
        }

        public String getMessage_content() {
            return message_content;
        }

        public void setMessage_content(String message_content) {
            this.message_content = message_content;
        }
    }
}
