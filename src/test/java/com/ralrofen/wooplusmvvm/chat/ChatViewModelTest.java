/*
 * Tests ChatViewModel's visitor list and its conversation listening under Robolectric. setUp
 * installs a signed-in non-VIP user as both the session user and the current UserBean, builds the
 * model through the app's ViewModelFactory, and stores the current clock as the app's server time.
 * Each test then appends visitor beans straight to the model's vistorBeans list and reads back the
 * row count, the title row, row lookups, view types and the LiveData a tap sets. Tests switch VIP
 * on mid-test with setIs_vip(1) on that same user object. tearDown unregisters the model from
 * RongYunManager and drops the session, so later tests neither reach it nor inherit the user.
 */
package com.ralrofen.wooplusmvvm.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelStore;

import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.rongyun.RongYunManager;
import com.ralrofen.melvafen.rongyun.bean.RConversationBean;
import com.ralrofen.wooplusmvvm.ViewModelFactory;
import com.ralrofen.wooplusmvvm.chat.vistor.VistorJSON;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The visitors list's rules: which rows are past (12 h), where the title row goes, and what a tap does. */
@RunWith(RobolectricTestRunner.class)
public class ChatViewModelTest {
    /**
     * One hour in milliseconds; visitor ages are whole hours subtracted from now, so 1 and 2 hours
     * count as fresh and 13 and 20 hours as past.
     */
    private static final long HOUR = 3600 * 1000L;
    private ChatViewModel chat;
    private UserBean user;
    private long now;

    @Before
    public void setUp() {
        user = new UserBean();
        user.setUser_id("chatvm-ann");
        SessionBean.Session session = new SessionBean.Session();
        session.setUser(user);
        SessionBean bean = new SessionBean();
        bean.setSession(session);
        SessionBean.setSessionBean(bean);
        UserBean.setUserBean(user);
        chat = ViewModelFactory.getInstance(MelvaFenApplication.getInstance()).create(ChatViewModel.class);
        // One instant serves as both the base of every visitor's updated_at and the app's server
        // time, so an age of 13 hours is exactly 13 hours before the time the app holds.
        now = System.currentTimeMillis();
        MelvaFenApplication.getInstance().setSeverTime(now);
    }

    @After
    public void tearDown() {
        // The model stays registered with RongYunManager after the test; left there, later
        // conversation saves would still call into it.
        RongYunManager.removeRConversationListener(chat);
        SessionBean.setSessionBean(null);
    }

    /**
     * Appends in call order, so call order is list order; updated_at is now minus hoursAgo hours
     * (13 gives now - 46,800,000 ms), and the bean is returned for identity checks.
     */
    private VistorJSON.VisitorBean visitor(String id, long hoursAgo, int status) {
        VistorJSON.VisitorBean bean = new VistorJSON.VisitorBean();
        bean.setVisitor_id(id);
        bean.setUpdated_at(now - hoursAgo * HOUR);
        VistorJSON.VisitorBean.Visitor visitor = new VistorJSON.VisitorBean.Visitor();
        visitor.setStatus(status);
        bean.setVisitor(visitor);
        chat.vistorBeans.add(bean);
        return bean;
    }

    @Test
    public void layoutBPutsATitleAfterTheFreshVisitorsAndLocksThePastOnesForNonVip() {
        chat.setVisitortype(ChatViewModel.VISITORTYPE_B);
        VistorJSON.VisitorBean a = visitor("a", 1, 0);
        VistorJSON.VisitorBean b = visitor("b", 2, 0);
        VistorJSON.VisitorBean c = visitor("c", 13, 0);
        visitor("d", 20, 0);
        // Trace: a and b are fresh and c and d past, so the title index is 1 (b, the last fresh
        // one) and the count is 4 visitors plus the title, 5. Rows run a, b, title (no item), c,
        // d; a is type 0, the title type 2, and c type 3 while the user is not VIP, then 0 once
        // VIP.
        assertEquals(1, chat.getVisitorLastTitleItem());
        assertEquals(5, chat.getItemCountForVisitor());
        assertSame(b, chat.getVisitorItem(1));
        assertNull(chat.getVisitorItem(2));
        assertSame(c, chat.getVisitorItem(3));
        assertEquals(0, chat.getViewTypeForVisitor(0));
        assertEquals(2, chat.getViewTypeForVisitor(2));
        assertEquals(3, chat.getViewTypeForVisitor(3));
        user.setIs_vip(1);
        assertEquals(0, chat.getViewTypeForVisitor(3));

        // all past: the title comes first
        chat.vistorBeans.remove(a);
        chat.vistorBeans.remove(b);
        // With only c and d left, the title takes row 0 and every visitor shifts down one: title,
        // c, d, a count of 3.
        assertEquals(ChatViewModel.VISITOR_TYPE_ALLPAST, chat.getVisitorLastTitleItem());
        assertNull(chat.getVisitorItem(0));
        assertSame(c, chat.getVisitorItem(1));
        assertEquals(3, chat.getItemCountForVisitor());

        // none past: no title
        chat.vistorBeans.clear();
        visitor("e", 1, 0);
        visitor("f", 2, 0);
        // With no past visitor there is no title row, so the count equals the list size, 2.
        assertEquals(ChatViewModel.VISITOR_TYPE_NOPAST, chat.getVisitorLastTitleItem());
        assertEquals(2, chat.getItemCountForVisitor());
    }

    /**
     * Layout A adds no title row even with a 20-hour-old visitor (count 2), and locks a fresh row
     * (type 3) for a non-VIP; VIP unlocks it.
     */
    @Test
    public void layoutALocksEveryVisitorForNonVip() {
        chat.setVisitortype(ChatViewModel.VISITORTYPE_A);
        visitor("a", 1, 0);
        visitor("b", 20, 0);
        assertEquals(2, chat.getItemCountForVisitor());
        assertEquals(3, chat.getViewTypeForVisitor(0));
        user.setIs_vip(1);
        assertEquals(0, chat.getViewTypeForVisitor(1));
    }

    /**
     * A visitor with status 6 is reported for removal by its position, 0; later taps on row 1
     * still reach b, so the tap only reports the position. A non-VIP tap asks for the VIP screen
     * with the chat image and sets no click, and a VIP tap posts the visitor id.
     */
    @Test
    public void tapOpensTheProfileOrVipOrDropsAGoneUser() {
        chat.setVisitortype(ChatViewModel.VISITORTYPE_A);
        visitor("gone", 1, 6);
        visitor("b", 2, 0);
        chat.onClickVisitor(0);
        assertEquals(0, (int) chat.getRemoveVisitor().getValue());
        chat.onClickVisitor(1);
        assertEquals(com.ralrofen.melvafen.R.drawable.vip_image_chat, (int) chat.getShowVipFragment().getValue());
        assertNull(chat.getVisitorClick().getValue());
        user.setIs_vip(1);
        chat.onClickVisitor(1);
        assertEquals("b", chat.getVisitorClick().getValue());
    }

    /**
     * With one past visitor the title sits at row 0 and c at row 1, locked for a non-VIP. Once VIP
     * and with d added, rows are title, c, d, so a tap on row 2 reaches d through the title
     * offset.
     */
    @Test
    public void layoutBLocksASinglePastVisitorAndAVipTapOnPastOnesOpensTheProfile() {
        chat.setVisitortype(ChatViewModel.VISITORTYPE_B);
        visitor("c", 13, 0);
        assertEquals(2, chat.getItemCountForVisitor());
        assertEquals(3, chat.getViewTypeForVisitor(1));
        user.setIs_vip(1);
        visitor("d", 20, 0);
        chat.onClickVisitor(2);
        assertEquals("d", chat.getVisitorClick().getValue());
    }

    @Test
    public void aClearedModelNoLongerReloadsAdmirersWhenAConversationIsSaved() throws Exception {
        ViewModelProvider.Factory factory = ViewModelFactory.getInstance(MelvaFenApplication.getInstance());
        ViewModelStore closed = new ViewModelStore();
        ChatViewModel cleared = new ViewModelProvider(closed, factory).get(ChatViewModel.class);
        closed.clear();
        // a screen opened after it reloads its admirers on the save (the loads run one after another)
        ChatViewModel open = new ViewModelProvider(new ViewModelStore(), factory).get(ChatViewModel.class);
        RongYunManager.notifyRConversationSaveOrUpdate(new RConversationBean());
        // Polls for up to 5 seconds, draining the main looper every 25 ms, until the open model's
        // admirers reload has set admirersNetFailView.
        long end = System.currentTimeMillis() + 5000;
        while (open.admirersNetFailView.get() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        // Both listeners are removed before the asserts, so a failing assert still leaves neither
        // registered for later tests.
        RongYunManager.removeRConversationListener(open);
        RongYunManager.removeRConversationListener(cleared);
        assertTrue(open.admirersNetFailView.get() != null);
        assertNull(cleared.admirersNetFailView.get());
    }
}
