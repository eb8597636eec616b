/*
 * Holds one chat conversation as a row of the local xUtils table, keyed by the other user's id,
 * combining that user's profile, the last message and the match, gift, VIP and talk state. The
 * setters for gift_url, gift_content, is_gift and gender also push the new value into a matching
 * public ObservableField so bound views follow it; no other setter does, and setGift changes
 * is_gift without doing so. The time checks measure created_at against the application's server
 * time, over a 24-hour window, or 48 hours when extend is above 0. The talked setters can post the
 * new value to the server before storing it. equals and hashCode use user_id alone, so it must be
 * set before instances go into sets or maps.
 */
package com.ralrofen.melvafen.rongyun.bean;

import android.databinding.ObservableField;
import android.text.TextUtils;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestAutoErrorCallBack;
import com.ralrofen.melvafen.utils.PreferenceUtils;
import com.ralrofen.melvafen.utils.SystemUtils;
import com.ralrofen.wooplusmvp.data.IDObject;

import gtq.com.im.IMKernel;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.io.IOException;
import java.util.List;

@Table(name = "RConversationBean")
public class RConversationBean extends IDObject {
    @Column(column = "display_name")
    private String display_name;// 用户名称
    @Column(column = "gender")
    private int gender;// Y 用户性别 0，女；1，男；-1，未知；
    @Column(column = "age")
    private Integer age;
    @Column(column = "address")
    private String address;// 用户地址
    @Column(column = "interests")
    private String interests;// 用户兴趣
    @Column(column = "avatar")
    private String avatar;// Y 头像地址
    @Column(column = "is_user_delete")
    private int is_user_delete;// Y 用户删除状态，0：正常，1：已删除
    @Column(column = "last_message_msgUID")
    private String last_message_msgUID;// Y
    @Column(column = "last_message_fromUserId")
    private String last_message_fromUserId;// Y
    @Column(column = "last_message_targetId")
    private String last_message_targetId;// Y
    @Column(column = "last_message_targetType")
    private int last_message_targetType;// Y 参考‘消息类型参考’
    @Column(column = "last_message_classname")
    private String last_message_classname;// Y 参考‘消息类型参考’
    @Column(column = "last_message_content")
    private String last_message_content;// Y 消息内容
    @Column(column = "last_message_created_at")
    private long last_message_created_at;// Y 消息创建时间
    @Column(column = "created_at")
    private long created_at;// Y 创建时间
    @Column(column = "updated_at")
    private long updated_at;// Y 更新时间
    /**
     * Any non-zero value counts as matched in isMatch, and the values 2 and 3 also make isVIP
     * return true.
     */
    @Column(column = "is_matched")
    private int is_matched;// Y 配对状态，0：未配对，1暂时配对，2次数配对，3永久配对
    @Column(column = "is_gift")
    private int is_gift;// Y 是否是送礼用户，0：否，1：是
    @Column(column = "is_vip")
    private int is_vip;// Y vip状态，0：否，1：是
    @Column(column = "is_conversation_delete")
    private int is_conversation_delete;// Y 转化状态：0：正常，1：本地已删除
    /**
     * Stores a serialized RMessageUserBean as a hex string; setUserBean writes it and getUserBean
     * reads it back.
     */
    @Column(column = "user_detail")
    private String user_detail;
    @Column(column = "gift_url")
    private String gift_url;
    @Column(column = "gift_content")
    private String gift_content;
    //未读标记，默认为0
    @Column(column = "unread")
    private int unread;
    //用户已读时间
    @Column(column = "read_at")
    private long read_at;
    @Column(column = "isBlocked")
    private boolean isBlocked = false;
    @Column(column = "isBlocked_me")
    private boolean isBlocked_me = false;
    /**
     * Value 3 exempts the conversation from the expiry checks in checkUnableChat, isNeedRematch,
     * sendGiftToChat and compareExtendTime.
     */
    @Column(column = "talked")
    private int talked = 0;
    //等待加时状态0, 1加时
    @Column(column = "extend")
    private int extend = 0;
    //到期状态
    @Column(column = "due_status")
    private int due_status = 0;
    /**
     * 高亮类型，0:不高亮，1:礼物高亮， 2：礼物高亮无动画
     */
    @Column(column = "high_light_type")
    private int high_light_type;

    public String getGift_url() {
        return gift_url;
    }

    public void setGift_url(String gift_url) {
        this.gift_url = gift_url;
        ob_gift_url.set(gift_url);
    }

    public String getGift_content() {
        return gift_content;
    }

    public void setGift_content(String gift_content) {
        this.gift_content = gift_content;
        ob_gift_content.set(gift_content);
    }

    /**
     * These four are updated only by their own setters, so assigning the backing field in any
     * other way leaves the bound value stale.
     */
    public ObservableField<String> ob_gift_url = new ObservableField<>();
    public ObservableField<String> ob_gift_content = new ObservableField<>();
    public ObservableField<Integer> ob_is_gift = new ObservableField<>();
    public ObservableField<Integer> ob_gender = new ObservableField<>();

    public RConversationBean() {
    }

    public String getUser_detail() {
        return user_detail;
    }

    public void setUser_detail(String user_detail) {
        this.user_detail = user_detail;
    }

    /**
     * Turns the bean into bytes and then into a hex string; on IOException the trace is printed
     * and user_detail keeps its previous value.
     */
    public void setUserBean(RMessageUserBean bean) {
        try {
            setUser_detail(SystemUtils.bytesToHexString(SystemUtils.objectToByteArray(bean)));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int getDue_status() {
        return due_status;
    }

    public void setDue_status(int due_status) {
        this.due_status = due_status;
    }

    public int getHigh_light_type() {
        return high_light_type;
    }

    public void setHigh_light_typeForGift() {
        this.high_light_type = 1;
    }

    public void setHigh_light_typeForGiftNoAnmation() {
        this.high_light_type = 2;
    }

    public void setHigh_light_type_normal() {
        this.high_light_type = 0;
    }

    public void setHigh_light_type(int high_light_type) {
        this.high_light_type = high_light_type;
    }

    /**
     * Returns null when user_detail is empty or cannot be decoded. Each call builds a new object,
     * so edits to the result are kept only after passing it back to setUserBean.
     */
    public RMessageUserBean getUserBean() {
        if (!TextUtils.isEmpty(user_detail)) {
            try {
                return (RMessageUserBean) SystemUtils.byteArrayToObject(SystemUtils.hexStringToBytes(user_detail));
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public int getTalked() {
        return talked;
    }

    /**
     * Sends a request only when request is true and the value changes. talked 1 sends instead "0",
     * 2 sends "1", and any other value sends no instead parameter. The field is assigned right
     * after the call is issued, without waiting for the callback, which only calls super.
     */
    public void setTalked(int talked, boolean request) {

        if (request && talked != this.talked) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
            params.addBodyParameter("target_id", getUser_id());
            if (talked == 1) {
                params.addBodyParameter("instead", "0");
            } else if (talked == 2) {
                params.addBodyParameter("instead", "1");
            }
            HttpFactroy.HttpRequestFactroy(HttpConstant.talked, params, new RequestAutoErrorCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                }
            });

        }
        this.talked = talked;
    }


    /**
     * Same as the two-argument form, except talked 3 sends instead "0" when chat is true and "1"
     * otherwise.
     */
    public void setTalked(int talked, boolean request, boolean chat) {

        if (request && talked != this.talked) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
            params.addBodyParameter("target_id", getUser_id());
            if (talked == 1) {
                params.addBodyParameter("instead", "0");
            } else if (talked == 2) {
                params.addBodyParameter("instead", "1");
            }else if(talked==3){
                if (chat){
                    params.addBodyParameter("instead", "0");
                }else {
                    params.addBodyParameter("instead", "1");
                }
            }
            HttpFactroy.HttpRequestFactroy(HttpConstant.talked, params, new RequestAutoErrorCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                }
            });

        }
        this.talked = talked;
    }

    public int getExtend() {
        return extend;
    }

    public void setExtend(int extend) {
        this.extend = extend;
    }

    @Id
    @NoAutoIncrement
    private String user_id;// Y 用户id

    public String getUser_id() {
        return user_id;
    }

    /**
     * Also passes the id to setObjectId, which keeps the IDObject id equal to user_id.
     */
    public void setUser_id(String user_id) {
        setObjectId(user_id);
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
        ob_gender.set(gender);
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getInterests() {
        return interests;
    }

    public void setInterests(String interests) {
        this.interests = interests;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getIs_user_delete() {
        return is_user_delete;
    }

    public void setIs_user_delete(int is_user_delete) {
        this.is_user_delete = is_user_delete;
    }

    public String getLast_message_msgUID() {
        return last_message_msgUID;
    }

    public void setLast_message_msgUID(String last_message_msgUID) {
        this.last_message_msgUID = last_message_msgUID;
    }

    public String getLast_message_fromUserId() {
        return last_message_fromUserId;
    }

    public void setLast_message_fromUserId(String last_message_fromUserId) {
        this.last_message_fromUserId = last_message_fromUserId;
    }

    public String getLast_message_targetId() {
        return last_message_targetId;
    }

    public void setLast_message_targetId(String last_message_targetId) {
        this.last_message_targetId = last_message_targetId;
    }

    public int getLast_message_targetType() {
        return last_message_targetType;
    }

    public void setLast_message_targetType(int last_message_targetType) {
        this.last_message_targetType = last_message_targetType;
    }

    public String getLast_message_classname() {
        return last_message_classname;
    }

    public void setLast_message_classname(String last_message_classname) {
        this.last_message_classname = last_message_classname;
    }

    public String getLast_message_content() {
        return last_message_content;
    }

    public void setLast_message_content(String last_message_content) {
        this.last_message_content = last_message_content;
    }

    public long getLast_message_created_at() {
        return last_message_created_at;
    }

    public void setLast_message_created_at(long last_message_created_at) {
        this.last_message_created_at = last_message_created_at;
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
        ob_is_gift.set(is_gift);
    }

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public int getIs_conversation_delete() {
        return is_conversation_delete;
    }

    public void setIs_conversation_delete(int is_conversation_delete) {
        this.is_conversation_delete = is_conversation_delete;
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

    public boolean isBlocked() {
        return isBlocked;
    }

    public void setBlocked(boolean blocked) {
        isBlocked = blocked;
    }

    public boolean isBlocked_me() {
        return isBlocked_me;
    }

    public void setBlocked_me(boolean blocked_me) {
        isBlocked_me = blocked_me;
    }

    /**
     * 是否是可发消息用户
     */
    public boolean isMatch() {
        // True for every non-zero state, so temporary matches and the states 2 and 3 all count.
        return is_matched != 0;
    }

    public void setMatch(int match) {
        this.is_matched = match;
    }

    public int getMatchState() {
        return is_matched;
    }

    /**
     * When true and the session user is VIP, due_status is reset to 0. Each step of the session
     * chain is checked for null, so a missing session only skips the reset. true always writes 1,
     * replacing a stored 2 or 3; false writes 0 and leaves due_status unchanged.
     */
    public void setMatch(boolean isMatch) {
        if (isMatch) {
            if (SessionBean.getSessionBean() != null) {
                if (SessionBean.getSessionBean().getSession() != null) {
                    if (SessionBean.getSessionBean().getSession().getUser() != null && SessionBean
                            .getSessionBean()
                            .getSession().getUser().isVIP()) {
                        setDue_status(0);
                    }
                }
            }
            is_matched = 1;
        } else {
            this.is_matched = 0;
        }
    }

    public void setConversationDelete(boolean del) {
        if (del) {
            is_conversation_delete = 1;
        } else {
            is_conversation_delete = 0;
        }
    }

    public boolean isConversationDelete() {
        return 1 == is_conversation_delete;
    }

    public void setGift(boolean isGift) {
        if (isGift) {
            is_gift = 1;
        } else {
            is_gift = 0;
        }
    }

    public boolean isGift() {
        return is_gift != 0;
    }

    public void setVIP(boolean isVip) {
        if (isVip) {
            is_vip = 1;
        } else {
            is_vip = 0;
        }
    }

    /**
     * Conversation-level VIP: true when is_vip is 1 or the match state is 2 or 3. This is separate
     * from the local user's VIP status read from UserBean or SessionBean.
     */
    public boolean isVIP() {
        if (1 == is_vip) {
            return true;
        }
        return is_matched == 2 || is_matched == 3;
    }

    public boolean isUserDelete() {
        return 1 == is_user_delete;
    }

    public void setUserDelete(boolean del) {
        if (del) {
            is_user_delete = 1;
        } else {
            is_user_delete = 0;
        }
    }

    /**
     * True only for a matched, non-VIP conversation that has not been updated since it was created
     * and whose private RongIM history gives back no message when one is requested. An update or
     * any message makes it return false.
     */
    public boolean checkNeedShowMatch() {
        if (isMatch() && getUpdated_at() == getCreated_at()) {
            if (!isVIP()) {
                List<Message> allMessages = RongIM.getInstance().getRongIMClient().getHistoryMessages
                        (Conversation.ConversationType
                                .PRIVATE, user_id, -1, 1);
                if (allMessages == null || allMessages.size() <= 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @return 检测配对是否过期
     */
    public boolean checkUnableChat() {
        // Always false when either the local user or this conversation is VIP. Otherwise a match
        // with talked other than 3 is blocked once getExtendHour is below 0, no match is always
        // blocked, and the remaining case (matched with talked 3) returns false.
        if (!UserBean.getUserBean().isVIP() && !isVIP()) {
            if (isMatch() && !isVIP() && getTalked() != 3) {
                return getExtendHour() < 0;
            } else if (!isMatch() && !isVIP()) {
                return true;
            } else {
                return getTalked() != 3;
            }
        }
        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (!getClass().isInstance(o)) {
            return false;
        }
        // Compares user_id only, so two beans for the same user are equal whatever their other
        // fields hold; user_id must not be null.
        return this.getUser_id().equals(((RConversationBean) o).getUser_id());
    }

    @Override
    public int hashCode() {
        return this.getUser_id().hashCode();
    }

    /**
     * @return 返回配对时间的小时数
     */
    public int getExtendHour() {
        // Returns the whole hours left in the window, rounded up, or -1 once it has passed. With
        // extend 0 and 10.5 hours gone, 24 − 10.5 = 13.5, which gives 14. With 30 hours gone the
        // result is −6, so it returns -1. Exactly 24 hours gives 0.
        long cur = MelvaFenApplication.getInstance().getSever_time();
        long matchTime = getCreated_at();
        float extendHour;
        if (getExtend() > 0) {
            extendHour = 48 - ((cur - matchTime)) / (1000f * 60 * 60);
        } else {
            extendHour = 24 - ((cur - matchTime)) / (1000f * 60 * 60);
        }

        if (extendHour < 0) {
            if (isVIP() || talked != 0 || is_gift != 0) {
                return -1;
            } else {
                return -1;
            }
        }

        // The modulo test adds 1 for any positive fraction, so 0.1 hours left still shows as 1.
        return (int) extendHour + (extendHour % 1 > 0 ? 1 : 0);
    }

    /**
     * The checks run in order: conversation VIP, then session VIP with due_status 0, then talked
     * 3, then time still left. Each returns false, and only after all of them does a non-zero
     * match state give true. A window of exactly 0 hours counts as expired here.
     */
    public boolean isNeedRematch() {
        //用户配对状态是VIP,则返回false
        if (isVIP()) {
            return false;
        }

        //用户是Vip,且到期状态为0,则返回false
        if (SessionBean.userIsVip() && getDue_status() == 0) {
            return false;
        }

        //如果是私链,不显示重配
        if (getTalked() == 3) {
            return false;
        }
        // 如果配对时间没到,则返回false
        if (getExtendHour() > 0) {
            return false;
        }
        // 如果当前在配对中,则返回true
        return is_matched != 0;
    }

    /**
     * @return 0未加时 1已加时 2当天已加过时
     */
    public int getExtendState() {
        // The stored and current times are divided into whole UTC days since the epoch. A stored
        // time on the same day gives 2. The preference key is suffixed with the local user from
        // IMKernel, and its default of 0 falls on day 0, so it reads as not extended.
        if (getExtend() > 0) {
            return 1;
        } else {
            long etm = PreferenceUtils.getPrefLong(MelvaFenApplication.getInstance(),
                    "Extend_24_LastTime" + IMKernel.getLocalUser(), 0l);
            long extendTime = etm / 24L / 60L / 60L / 1000L;
            boolean isSameTime = (int) extendTime == (int) (System.currentTimeMillis() / 24L / 60L / 60L / 1000L);
            return isSameTime == true ? 2 : 0;
        }
    }

    /**
     * Minutes left, rounded up. The elapsed milliseconds are first cut to whole seconds by long
     * division. From 1 to 59 minutes the minutes string is shown, and 0 shows "0 ". Anything else,
     * including negative values, switches to hours through getExtendHour. For example, 90 minutes
     * left gives 1.5 hours, rounded up to "2 ". Past the deadline it shows "0 " hours.
     */
    public String getAllShowMatchTime() {
        long cur = MelvaFenApplication.getInstance().getSever_time();
        long matchTime = getCreated_at();
        float extendHour;
        if (getExtend() > 0) {
            extendHour = 48 * 60 - ((cur - matchTime) / 1000) / 60f;
        } else {
            extendHour = 24 * 60 - ((cur - matchTime) / 1000) / 60f;
        }
        int value = (int) extendHour + (extendHour % 1 > 0 ? 1 : 0);
        if (value > 0 && value < 60) {
            return MelvaFenApplication.getInstance().getString(R.string.sminutes, value + " ");
        } else if (value == 0) {
            return MelvaFenApplication.getInstance().getString(R.string.sminutes, "0 ");
        } else {
            int valueHour = getExtendHour();
            if (valueHour == 1) {
                return MelvaFenApplication.getInstance().getString(R.string.shour, "1 ");
            } else if (valueHour > 0) {
                return MelvaFenApplication.getInstance().getString(R.string.shours, valueHour + " ");
            } else {
                return MelvaFenApplication.getInstance().getString(R.string.shours, "0 ");
            }
        }
    }

    /**
     * Same calculation and branches as getAllShowMatchTime, but it uses the short smin, shr and
     * shrs strings and adds no trailing space.
     */
    public String getShowMatchTime() {
        long cur = MelvaFenApplication.getInstance().getSever_time();
        long matchTime = getCreated_at();
        float extendHour;
        if (getExtend() > 0) {
            extendHour = 48 * 60 - ((cur - matchTime) / 1000) / 60f;
        } else {
            extendHour = 24 * 60 - ((cur - matchTime) / 1000) / 60f;
        }
        int value = (int) extendHour + (extendHour % 1 > 0 ? 1 : 0);
        if (value > 0 && value < 60) {
            return MelvaFenApplication.getInstance().getString(R.string.smin, "" + value);
        } else if (value == 0) {
            return MelvaFenApplication.getInstance().getString(R.string.smin, "0");
        } else {
            int valueHour = getExtendHour();
            if (valueHour == 1) {
                return MelvaFenApplication.getInstance().getString(R.string.shr, "1");
            } else if (valueHour > 0) {
                return MelvaFenApplication.getInstance().getString(R.string.shrs, "" + valueHour);
            } else {
                return MelvaFenApplication.getInstance().getString(R.string.shrs, "0");
            }
        }
    }

    /**
     * Allowed for a VIP conversation, for a match whose window has not gone below 0, or for talked
     * 3, even when the match has expired.
     */
    public boolean sendGiftToChat() {
        if (isVIP()) {
            return true;
        } else {
            return (is_matched != 0 && getExtendHour() >= 0) || talked == 3;
        }
    }

    /**
     * Unlike sendGiftToChat, talked 3 alone does not allow this.
     */
    public boolean canChangeTalk() {
        return isVIP() || (is_matched != 0 && getExtendHour() >= 0);
    }

    /**
     * 是否转化为私链
     */
    public boolean compareExtendTime(long time) {
        // Uses a fixed 24-hour window of 86,400,000 ms and ignores extend. With created_at 0, a
        // time of 86,400,000 still returns true, and 86,400,001 returns false. talked 3,
        // conversation VIP, or session VIP with due_status 0 return true before the time is
        // checked.
        if (talked == 3) {
            return true;
        }

        if (isVIP()) {
            return true;
        }

        //用户是Vip,且到期状态为0
        if (SessionBean.userIsVip() && getDue_status() == 0) {
            return true;
        }

        if (getCreated_at() + (24 * 60 * 60 * 1000) < time) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isOnlyGift() {
        // True when there has been no talk, a gift exists, and the conversation is either
        // unmatched or matched with its window already below 0.
        return talked == 0 && isGift() && (!isMatch() || (isMatch() && getExtendHour() < 0));
    }
}
