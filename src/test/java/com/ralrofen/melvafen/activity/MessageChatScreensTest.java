package com.ralrofen.melvafen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.MessageBean;
import com.ralrofen.melvafen.bean.MessageUserBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.db.DBDao;
import com.ralrofen.melvafen.xmpp.XMPPLoginManager;
import com.ralrofen.melvafen.xmpp.XMPPManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import localxmpp.LocalXmppServer;

/** The old chat screen: a typed message is sent to the partner over the chat server. */
@RunWith(RobolectricTestRunner.class)
public class MessageChatScreensTest {
    private LocalXmppServer server;
    private SessionBean before;
    private UserBean userBefore;

    @Before
    public void logIn() throws Exception {
        before = SessionBean.getSessionBean();
        userBefore = UserBean.getUserBean();
        server = new LocalXmppServer("melvafen");
        server.addAccount("chat-screen-me", "tok");
        System.setProperty("melvafen.xmpp.port", String.valueOf(server.getPort()));
        UserBean user = new UserBean();
        user.setUser_id("chat-screen-me");
        SessionBean.Session session = new SessionBean.Session();
        session.setUser(user);
        session.setToken("tok");
        SessionBean bean = new SessionBean();
        bean.setSession(session);
        SessionBean.setSessionBean(bean);
        UserBean.setUserBean(user);
        XMPPLoginManager.login();
        assertTrue("online", ApiAccount.await(() -> server.isOnline("chat-screen-me")));
    }

    @After
    public void tearDown() throws Exception {
        XMPPManager.closeXMPP();
        server.stop();
        System.clearProperty("melvafen.xmpp.port");
        SessionBean.setSessionBean(before);
        UserBean.setUserBean(userBefore);
    }

    @Test
    public void typedMessageIsSentToThePartner() throws Exception {
        MessageUserBean partner = new MessageUserBean();
        partner.setUserID("chat-screen-partner");
        partner.setUsername("Pat");
        partner.setGender(2);
        Intent intent = new Intent(MelvaFenApplication.getInstance(), MessageChatActivity.class)
                .putExtra("intent_user_id", "chat-screen-partner").putExtra("intent_MessageUserBean", partner);
        ActivityController<MessageChatActivity> controller = Robolectric.buildActivity(MessageChatActivity.class, intent).setup();
        MessageChatActivity chat = controller.get();
        EditText text = (EditText) chat.findViewById(R.id.edittext_content);
        text.setText("Hello Pat");
        chat.findViewById(R.id.send_btn).performClick();
        assertEquals("", text.getText().toString());
        // stored, and marked sent when the chat server's receipt comes back
        assertTrue("sent", ApiAccount.await(() -> DBDao.findMessage("chat-screen-partner", 0).stream()
                .anyMatch(m -> "Hello Pat".equals(m.getBody()) && Boolean.TRUE.equals(m.isFromMe()) && Boolean.TRUE.equals(m.isSuccess()))));
        // and shown once in the open chat, as sent
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) chat.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount());
        MessageBean shown = (MessageBean) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("Hello Pat", shown.getBody());
        assertTrue(shown.isSuccess());
        controller.destroy();
    }
}
