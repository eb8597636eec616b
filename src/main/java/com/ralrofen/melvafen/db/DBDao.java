/*
 * Static access layer over one per-user xUtils database, which getDB opens lazily and reopens
 * whenever SessionBean reports a different user id. Each query builds a Selector or WhereBuilder
 * on bean columns and turns null results into empty lists, zero, false or null. saveMessage stores
 * a message's chat user before the message and then notifies MessageListenerManager.
 * countUnReadMessage also pushes its count to RedRemindManager. The unread-chat id set lives in
 * SharedPreferences rather than the database, in a file also keyed by the user id.
 */
package com.ralrofen.melvafen.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.MessageBean;
import com.ralrofen.melvafen.bean.MessageFeedbackBean;
import com.ralrofen.melvafen.bean.MessageGiftBean;
import com.ralrofen.melvafen.bean.MessageUserBean;
import com.ralrofen.melvafen.bean.MomentsLikeBean;
import com.ralrofen.melvafen.bean.PokeRecordBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.listener.MessageListenerManager;
import com.ralrofen.melvafen.manager.RedRemindManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The signed-in user's own database (chat messages and their users, gifts, feedback, moment likes,
 * poke records), one xUtils database per user. Every method swallows DbException and answers
 * with an empty result.
 */
public class DBDao {

    /** Messages per page of a chat. */
    private static final int PAGE_SIZE = 20;

    /**
     * Cached handle and the user id it was opened for; both are guarded by the class lock through
     * getDB and close.
     */
    private static DbUtils db;
    private static String dbUser;

    /** The database of the user whose session is installed (opened on first use). */
    public static synchronized DbUtils getDB() {
        String user = SessionBean.getUserId();
        // Reopens when nothing is cached or the session user changed, so callers never have to
        // switch databases themselves.
        if (db == null || !user.equals(dbUser)) {
            dbUser = user;
            // An empty id gives "melvafen_guest.db"; an id "u1" gives "melvafen_u1.db".
            db = DbUtils.create(MelvaFenApplication.getInstance(), "melvafen_" + (user.length() == 0 ? "guest" : user) + ".db");
        }
        return db;
    }

    /** Forgets the open database (on logout); the next getDB opens the then user's one. */
    public static synchronized void close() {
        // Clears only the cache, so the next getDB creates a new handle even for the same user.
        db = null;
        dbUser = null;
    }

    // ---- messages ----

    public static void saveMessage(MessageBean messageBean) {
        try {
            // The chat user is written only when none is stored under that id yet, so an existing
            // user row is not overwritten by the copy the message carries.
            if (messageBean.getMessageUser() != null && messageBean.getMessageUser().getUserID() != null
                    && getMessageUserBean(messageBean.getMessageUser().getUserID()) == null) {
                getDB().saveOrUpdate(messageBean.getMessageUser());
            }
            getDB().saveOrUpdate(messageBean);
            // Listeners are told only after both writes succeed; a DbException skips the
            // notification.
            MessageListenerManager.notifyMessageCreate(messageBean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static void updateMessageBean(MessageBean messageBean) {
        try {
            // update writes an existing row; unlike saveOrUpdate it does not insert one.
            getDB().update(messageBean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /** All messages, oldest first. */
    public static List<MessageBean> findMessage() {
        try {
            // Ascending on the time column, so the oldest message comes first.
            List<MessageBean> list = getDB().findAll(Selector.from(MessageBean.class).orderBy("time"));
            return list == null ? new ArrayList<MessageBean>() : list;
        } catch (DbException e) {
            e.printStackTrace();
            return new ArrayList<MessageBean>();
        }
    }

    /** Page pageNum (from 0) of the chat with the user, counted from the newest; oldest first. */
    public static List<MessageBean> findMessage(String userID, int pageNum) {
        try {
            // Newest first with an offset of pageNum times 20: page 0 is the 20 newest messages,
            // page 1 the 21st to 40th newest.
            List<MessageBean> list = getDB().findAll(Selector.from(MessageBean.class).where("userID", "=", userID)
                    .orderBy("time", true).limit(PAGE_SIZE).offset(pageNum * PAGE_SIZE));
            if (list == null) {
                return new ArrayList<MessageBean>();
            }
            // Reversed so each page reads oldest to newest while pages still step back in time.
            Collections.reverse(list);
            return list;
        } catch (DbException e) {
            e.printStackTrace();
            return new ArrayList<MessageBean>();
        }
    }

    public static MessageBean getMessageBeanByPacketID(String msgID) {
        try {
            return getDB().findFirst(Selector.from(MessageBean.class).where("msgID", "=", msgID));
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static MessageBean getMessageBeanBySID(String sID) {
        try {
            return getDB().findFirst(Selector.from(MessageBean.class).where("sID", "=", sID));
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Whether a message carrying this gift is stored. */
    public static boolean isHasMessageForGiftByID(String giftId) {
        try {
            // Only existence matters, so findFirst is enough.
            return getDB().findFirst(Selector.from(MessageBean.class).where("gift_id", "=", giftId)) != null;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Unread messages from the user. */
    public static int getMessageUnReadCount(String userID) {
        try {
            // Counts messages received from the user; the user's own messages are excluded even if
            // marked unread.
            List<MessageBean> list = getDB().findAll(Selector.from(MessageBean.class)
                    .where("userID", "=", userID).and("isRead", "=", false).and("isFromMe", "=", false));
            return list == null ? 0 : list.size();
        } catch (DbException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /** Counts all unread messages and hands the count to the chat badge listeners. */
    public static int countUnReadMessage() {
        // Starts at zero so a failed query still sends 0 to the badge listeners below.
        int count = 0;
        try {
            List<MessageBean> list = getDB().findAll(Selector.from(MessageBean.class)
                    .where("isRead", "=", false).and("isFromMe", "=", false));
            count = list == null ? 0 : list.size();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Called outside the try, so the listeners hear a count even after a DbException.
        RedRemindManager.notifyRMessageListener(count);
        return count;
    }

    /** Marks every message from the user read. */
    public static void updateMessageForRead(String userID) {
        try {
            // Includes the user's own messages, unlike the unread counts, so every unread row of
            // the chat is cleared.
            List<MessageBean> list = getDB().findAll(Selector.from(MessageBean.class)
                    .where("userID", "=", userID).and("isRead", "=", false));
            if (list != null) {
                for (MessageBean bean : list) {
                    bean.setRead(true);
                    // Updates only the isRead column of each row, one update per message.
                    getDB().update(bean, "isRead");
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /** Remembers that the user's chat was opened with unread messages. */
    public static void saveUnReadMessageUserIDBean(String userID) {
        // The preferences file name carries the session user id, so each user has a separate set.
        SharedPreferences sp = MelvaFenApplication.getInstance().getSharedPreferences(
                SessionBean.getUserId() + "_unread_message_users", Context.MODE_PRIVATE);
        // A copy is edited because the set returned by getStringSet must not be modified in place;
        // adding an id already present leaves the set unchanged.
        Set<String> ids = new HashSet<>(sp.getStringSet("ids", new HashSet<String>()));
        ids.add(userID);
        sp.edit().putStringSet("ids", ids).commit();
    }

    // ---- chat users ----

    public static MessageUserBean getMessageUserBean(String userID) {
        try {
            // Looked up by primary key, the user id.
            return getDB().findById(MessageUserBean.class, userID);
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void saveMessageUser(MessageUserBean bean) {
        try {
            getDB().saveOrUpdate(bean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static void updateMessageUser(MessageUserBean bean) {
        try {
            getDB().update(bean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /** The chat with the user is no longer a new match. */
    public static void updateMessageUserUnNewMatch(String userID) {
        // Writes only when the flag is set, so repeated calls cost one read each.
        MessageUserBean bean = getMessageUserBean(userID);
        if (bean != null && bean.isNewMatch()) {
            bean.setNewMatch(false);
            updateMessageUser(bean);
        }
    }

    public static List<MessageUserBean> findAllMessageUserBeansForBlocked() {
        try {
            // Blocked chat users, as flagged on their stored rows.
            List<MessageUserBean> list = getDB().findAll(Selector.from(MessageUserBean.class).where("isBlocked", "=", true));
            return list == null ? new ArrayList<MessageUserBean>() : list;
        } catch (DbException e) {
            e.printStackTrace();
            return new ArrayList<MessageUserBean>();
        }
    }

    // ---- gifts and feedback ----

    public static void saveMessageGift(MessageGiftBean bean) {
        try {
            // Inserts a new gift row or replaces the one with the same key.
            getDB().saveOrUpdate(bean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static void updateMessageGiftBean(MessageGiftBean bean) {
        try {
            getDB().update(bean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /** Marks the gifts of the message with this server id opened. */
    public static void updateMessageGiftBeanForOpen(String sID) {
        try {
            // Every gift row linked to the message's server id is flipped, and only the opened
            // column is written.
            List<MessageGiftBean> list = getDB().findAll(Selector.from(MessageGiftBean.class).where("messageSID", "=", sID));
            if (list != null) {
                for (MessageGiftBean bean : list) {
                    bean.setOpened(true);
                    getDB().update(bean, "opened");
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /** The feedback attached to the message with this id. */
    public static MessageFeedbackBean getMessageFeedbackBeanByMsgID(String sID) {
        try {
            // First feedback row whose messageSID matches; null when none or on error.
            return getDB().findFirst(Selector.from(MessageFeedbackBean.class).where("messageSID", "=", sID));
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    // ---- moments and pokes ----

    public static MomentsLikeBean getMomentsLikeBean(String mid) {
        try {
            // Looked up by primary key, the moment id; a non-null result means the like is
            // recorded.
            return getDB().findById(MomentsLikeBean.class, mid);
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void saveMomentsLike(MomentsLikeBean bean) {
        try {
            getDB().saveOrUpdate(bean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static void deleteMomentsLikeBean(String mid) {
        try {
            // Removes by the mid column; deleting an absent like is not an error.
            getDB().delete(MomentsLikeBean.class, WhereBuilder.b("mid", "=", mid));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static void saveOrUpdatePokeRecordBean(PokeRecordBean bean) {
        try {
            // One row per key, replaced on each save.
            getDB().saveOrUpdate(bean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /** When the poke limit on the user ends (milliseconds), 0 when there is none. */
    public static long getPokeRecordBeanTime(String userID) {
        try {
            // Looked up by primary key, the user id; a missing record reads as 0.
            PokeRecordBean bean = getDB().findById(PokeRecordBean.class, userID);
            return bean == null ? 0 : bean.getPoke_expire_at();
        } catch (DbException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /** Whether any message of the chat with the user is stored. */
    public static boolean hasMessage(String userID) {
        try {
            // Existence of any row for the user; used rather than counting.
            return getDB().findFirst(Selector.from(MessageBean.class).where("userID", "=", userID)) != null;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }
}
