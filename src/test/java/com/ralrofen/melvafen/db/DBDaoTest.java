/*
 * Runs DBDao and XDB against the storage of whichever user the static SessionBean holds. The
 * before-method signs in a fixed user and closes DBDao; each case then writes through DBDao's
 * static methods and reads back messages by user, SID and packet id, pages of chat history, unread
 * totals, likes and poke times. Swapping the session's user id mid-case shows which user's data
 * the calls reach, and a RedRemindManager listener receives the unread totals.
 */
package com.ralrofen.melvafen.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralrofen.melvafen.bean.MessageBean;
import com.ralrofen.melvafen.bean.MessageUserBean;
import com.ralrofen.melvafen.bean.MomentsLikeBean;
import com.ralrofen.melvafen.bean.PokeRecordBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.manager.RedRemindManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The signed-in user's chat database: messages, unread counts, likes and poke limits. */
@RunWith(RobolectricTestRunner.class)
public class DBDaoTest {

    /**
     * Installs a session whose user id the DAO reads, then closes DBDao so nothing left open by an
     * earlier case carries into this one.
     */
    @Before
    public void signIn() {
        UserBean user = new UserBean();
        user.setUser_id("dbdao-me");
        SessionBean.Session session = new SessionBean.Session();
        session.setUser(user);
        SessionBean bean = new SessionBean();
        bean.setSession(session);
        SessionBean.setSessionBean(bean);
        DBDao.close();
    }

    /**
     * Builds an incoming or outgoing message; the packet id is "p" followed by the SID, so a
     * lookup by "ps4" finds SID "s4".
     */
    private static MessageBean message(String userId, String sid, long time, boolean fromMe) {
        MessageUserBean user = new MessageUserBean();
        user.setUserID(userId);
        MessageBean m = new MessageBean();
        m.setMessageUser(user);
        m.setSID(sid);
        m.setMsgID("p" + sid);
        m.setBody("hi " + sid);
        m.setTime(time);
        m.setFromMe(fromMe);
        return m;
    }

    @Test
    public void chatMessagesArePagedReadAndCountedForTheBadge() {
        // 25 unread messages from u1 with times 1000 through 1024, none from me.
        for (int i = 0; i < 25; i++) {
            DBDao.saveMessage(message("u1", "s" + i, 1000 + i, false));
        }
        DBDao.saveMessage(message("u2", "x", 5000, true));

        assertNotNull(DBDao.getMessageUserBean("u1"));
        assertEquals("hi s3", DBDao.getMessageBeanBySID("s3").getBody());
        assertEquals("s4", DBDao.getMessageBeanByPacketID("ps4").getSID());

        // page 0 is the newest 20, oldest first; page 1 the 5 before them
        List<MessageBean> page0 = DBDao.findMessage("u1", 0);
        // Of 25 messages the newest 20 are s5..s24, leaving s0..s4 for page 1.
        assertEquals(20, page0.size());
        assertEquals("s5", page0.get(0).getSID());
        assertEquals("s24", page0.get(19).getSID());
        assertEquals(5, DBDao.findMessage("u1", 1).size());

        final List<Integer> badge = new ArrayList<>();
        RedRemindManager.RedRemindManagerListener l = new RedRemindManager.RedRemindManagerListener() {
            @Override
            public void notifyCount(int count) {
                badge.add(count);
            }
        };
        // Listener registration is static; the finally block removes it so later cases do not feed
        // this list.
        RedRemindManager.addRMessageListener(l);
        try {
            // Both the per-user and the overall unread counts are 25; u2's one message is from me
            // and adds nothing.
            assertEquals(25, DBDao.getMessageUnReadCount("u1"));
            assertEquals(25, DBDao.countUnReadMessage());
            DBDao.updateMessageForRead("u1");
            assertEquals(0, DBDao.getMessageUnReadCount("u1"));
            assertEquals(0, DBDao.countUnReadMessage());
            // The badge listener received two totals during this block, 25 and then 0.
            assertEquals("[25, 0]", badge.toString());
        } finally {
            RedRemindManager.removeRMessageListener(l);
        }
        // u2 counts as having a message even though its only one was sent by me.
        assertTrue(DBDao.hasMessage("u2"));
        assertFalse(DBDao.hasMessage("u3"));
    }

    @Test
    public void eachUserHasItsOwnDatabase() {
        DBDao.saveMomentsLike(new MomentsLikeBean("m1"));
        DBDao.saveOrUpdatePokeRecordBean(new PokeRecordBean("u9", 12345L));
        assertNotNull(DBDao.getMomentsLikeBean("m1"));
        assertEquals(12345L, DBDao.getPokeRecordBeanTime("u9"));

        UserBean other = new UserBean();
        other.setUser_id("someone-else");
        // Changing only the user id on the shared session makes the next calls miss data written
        // under the first id: the like reads as null and the poke time as 0.
        SessionBean.getSessionBean().getSession().setUser(other);
        assertNull(DBDao.getMomentsLikeBean("m1"));
        assertEquals(0L, DBDao.getPokeRecordBeanTime("u9"));

        // Restoring the first id makes its data visible again, so the delete acts on the like
        // saved at the start.
        SessionBean.getSessionBean().getSession().getUser().setUser_id("dbdao-me");
        DBDao.deleteMomentsLikeBean("m1");
        assertNull(DBDao.getMomentsLikeBean("m1"));
    }

    @Test
    public void xdbKeepsUserCardsByIdPerOwner() {
        UserProfileItemBean card = new UserProfileItemBean("u5");
        card.setDisplay_name("Bo");
        // The boolean argument picks a separate store: a card written with false is found with
        // false and not with true.
        XDB.getInstance().updateOrInsert(card, false);
        assertEquals("Bo", XDB.getInstance().readById("u5", UserProfileItemBean.class, false).getDisplay_name());
        assertNull(XDB.getInstance().readById("u5", UserProfileItemBean.class, true));
        card.setDisplay_name("Bob");
        // Writing the same id again makes readById return the new name.
        XDB.getInstance().updateOrInsert(card, false);
        assertEquals("Bob", XDB.getInstance().readById("u5", UserProfileItemBean.class, false).getDisplay_name());
    }
}
