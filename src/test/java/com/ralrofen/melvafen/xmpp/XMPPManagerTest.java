package com.ralrofen.melvafen.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.MessageBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.listener.MessageListenerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import localxmpp.LocalXmppServer;

/** The old chat over XMPP, logged in by XMPPLoginManager against the local server stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvaFenApplication.class)
public class XMPPManagerTest {
	private LocalXmppServer server;
	private final List<MessageBean> created = new ArrayList<>();
	private final MessageListenerManager.MessageListener listener = new MessageListenerManager.MessageListener() {
		@Override
		public void notifyMessageCreate(MessageBean messageBean) {
			created.add(messageBean);
		}

		@Override
		public void notifyMessageUpdate(MessageBean messageBean) {
		}
	};

	@Before
	public void logIn() throws Exception {
		server = new LocalXmppServer("melvafen");
		server.addAccount("joe", "tok");
		System.setProperty("melvafen.xmpp.port", String.valueOf(server.getPort()));
		UserBean user = new UserBean();
		user.setUser_id("joe");
		UserBean.setUserBean(user);
		SessionBean.Session session = new SessionBean.Session();
		session.setUser(user);
		session.setToken("tok");
		SessionBean bean = new SessionBean();
		bean.setSession(session);
		SessionBean.setSessionBean(bean);
		MessageListenerManager.addMessageListener(listener);
		XMPPLoginManager.login();
		for (int i = 0; i < 100 && !server.isOnline("joe"); i++) {
			Thread.sleep(50);
		}
		assertTrue(server.isOnline("joe"));
	}

	@After
	public void tearDown() throws Exception {
		XMPPManager.closeXMPP();
		server.stop();
		MessageListenerManager.removeMessageListener(listener);
		System.clearProperty("melvafen.xmpp.port");
		SessionBean.setSessionBean(null);
		UserBean.setUserBean(null);
	}

	@Test
	public void incomingMessageIsStoredHeardAndConfirmedToTheServer() throws Exception {
		server.push("joe", "<message from='other@melvafen/android' to='joe@melvafen' type='chat' id='m1'><body>hi</body>"
				+ "<sid xmlns='custom:message:sid'><id>s1</id></sid></message>");
		for (int i = 0; i < 100 && created.isEmpty(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(1, created.size());
		assertEquals("hi", created.get(0).getBody());
		assertEquals("other", created.get(0).getMessageUser().getUserID());
		boolean receipt = false;
		for (int i = 0; i < 100 && !receipt; i++) {
			for (String stanza : server.getReceived()) {
				receipt |= stanza.contains("sid='s1'");
			}
			Thread.sleep(20);
		}
		assertTrue(receipt);
	}
}
