/*
 * Carries a conversation as plain fields named in snake_case, with the last message and the other
 * user held as nested objects rather than flattened into columns as in RConversationBean. The
 * conversations list holds entries of this same type, so one instance can wrap a list of others
 * along with the more value.
 */
package com.ralrofen.melvafen.rongyun.bean;

import java.util.List;

public class RConversationJSONBean {
    private List<RConversationJSONBean> conversations;
    private long created_at;//消息时间
    private int is_matched;// 配对状态
    private int is_gift;//是否送礼
    private int is_vip;// 是否vip
    /**
     * Named is_delete here but is_conversation_delete in RConversationBean, so the two classes do
     * not line up field for field.
     */
    private int is_delete;// 对话状态
    private int talked;
    private int extend; // 加时状态，0为未加时，1为已加时

    private long read_at;
    private long updated_at;
    private RConversationLastMessageBean last_message;
    /**
     * The same type that RConversationBean serializes into user_detail through setUserBean.
     */
    private RMessageUserBean user;

    public List<RConversationJSONBean> getConversations() {
        return conversations;
    }

    public void setConversations(List<RConversationJSONBean> conversations) {
        this.conversations = conversations;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public long getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(long updated_at) {
        this.updated_at = updated_at;
    }

    public int getIs_matched() {
        return is_matched;
    }

    public void setIs_matched(int is_matched) {
        this.is_matched = is_matched;
    }

    public int getIs_gift() {
        return is_gift;
    }

    public void setIs_gift(int is_gift) {
        this.is_gift = is_gift;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public int getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(int is_delete) {
        this.is_delete = is_delete;
    }

    public long getRead_at() {
        return read_at;
    }

    public void setRead_at(long read_at) {
        this.read_at = read_at;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public RConversationLastMessageBean getLast_message() {
        return last_message;
    }

    public void setLast_message(RConversationLastMessageBean last_message) {
        this.last_message = last_message;
    }

    public RMessageUserBean getUser() {
        return user;
    }

    public void setUser(RMessageUserBean user) {
        this.user = user;
    }

    /**
     * Declared after the accessors that use them; field order has no effect in Java.
     */
    private int unread;
    private int more;

    public int getMore() {
        return more;
    }

    public void setMore(int more) {
        this.more = more;
    }

    public int getTalked() {
        return talked;
    }

    public void setTalked(int talked) {
        this.talked = talked;
    }

    public int getExtend() {
        return extend;
    }

    public void setExtend(int extend) {
        this.extend = extend;
    }
}
