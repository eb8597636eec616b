package com.ralrofen.event.runner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.apiserver.ApiServer;
import com.ralrofen.event.EventCode;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.google.pay.Purchase;
import com.ralrofen.melvafen.rongyun.bean.RConversationBean;
import com.ralrofen.melvafen.http.HttpFactroy;

import gtq.androideventmanager.AndroidEventManager;
import gtq.androideventmanager.Event;
import gtq.androideventmanager.EventManager;
import gtq.com.httplib.compatXutils.CompatHttpMethod;
import gtq.com.httplib.compatXutils.CompatRequestParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * The runners as MelvaFenApplication registers them, run through AndroidEventManager against the
 * API server on this machine (the setting melvafen.api.url), and how they read its answers.
 */
@RunWith(RobolectricTestRunner.class)
public class RunnerJobsTest {
    private ApiServer server;
    private AndroidEventManager manager = AndroidEventManager.getInstance();

    @Before
    public void start() throws Exception {
        if (System.getProperty(AppHttpRunner.API_URL_SETTING) == null) {
            try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
                System.setProperty(AppHttpRunner.API_URL_SETTING, "http://127.0.0.1:" + free.getLocalPort() + "/");
            }
        }
        // the runners' URL is read once, when AppHttpRunner is loaded: the server listens there
        server = ApiServer.start(URI.create(AppHttpRunner.URL).getPort());
        SessionBean.setSessionBean(signUp("ann@example.org", "Ann"));
    }

    @After
    public void stop() {
        SessionBean.setSessionBean(null);
        server.stop();
    }

    private static SessionBean signUp(String email, String name) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("email", email);
        params.addBodyParameter("password", "md5-" + name);
        params.addBodyParameter("user[display_name]", name);
        params.addBodyParameter("user[birthday]", "1995-05-05");
        params.addBodyParameter("user[gender]", "2");
        String answer = HttpFactroy.sendsync(CompatHttpMethod.POST, AppHttpRunner.getUrl(46), new CompatRequestParams(params));
        return JSON.parseObject(answer, SessionBean.class);
    }

    private static String token() {
        return SessionBean.getSessionBean().getSession().getToken();
    }

    @Test
    public void profileRunnerHandsOnTheProfileOrTheError() {
        Event own = manager.runEvent(EventCode.Get_User_Profile, token(), "");
        assertTrue(own.isSuccess());
        UserProfileItemBean bean = own.getReturnParamAtIndex(0);
        assertEquals(SessionBean.getUserId(), bean.getUser_id());

        Event gone = manager.runEvent(EventCode.Get_User_Profile, token(), "no-such-user");
        assertFalse(gone.isSuccess());
        ErrorBean error = gone.getReturnParamAtIndex(0);
        assertEquals(ApiServer.USER_GONE, error.getCode());
    }

    @Test
    public void pushedLoginCoinReachesItsListenerOnMain() throws Exception {
        final List<Event> heard = new ArrayList<Event>();
        EventManager.OnEventListener listener = new EventManager.OnEventListener() {
            @Override
            public void onEventRunEnd(Event event) {
                heard.add(event);
            }
        };
        manager.addEventListener(EventCode.Get_Login_Coin, listener);
        try {
            manager.pushEvent(EventCode.Get_Login_Coin, token(), "0");
            for (int i = 0; i < 100 && heard.isEmpty(); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
        } finally {
            manager.removeEventListener(EventCode.Get_Login_Coin, listener);
        }
        assertEquals(1, heard.size());
        assertTrue(heard.get(0).isSuccess());
        String answer = heard.get(0).getReturnParamAtIndex(0);
        assertEquals("today's coins are not taken yet", 0, JSON.parseObject(answer).getIntValue("received"));
        assertEquals(1, JSON.parseObject(answer).getIntValue("day"));
    }

    @Test
    public void wishIsPostedAndAnEmptyOneFails() {
        assertTrue(manager.runEvent(EventCode.PostWish, "see the sea").isSuccess());
        assertFalse(manager.runEvent(EventCode.PostWish, "").isSuccess());
    }

    @Test
    public void conversationIsDroppedOnlyForTheSignedInUser() {
        SessionBean ann = SessionBean.getSessionBean();
        String bob = signUp("bob@example.org", "Bob").getSession().getUser().getUser_id();
        SessionBean.setSessionBean(ann);
        assertTrue(manager.runEvent(EventCode.Delete_Conversation, SessionBean.getUserId(), bob).isSuccess());
        assertTrue(server.store().setOf(server.store().passes, "drop:" + SessionBean.getUserId()).contains(bob));
        assertFalse("an unknown target is an error", manager.runEvent(EventCode.Delete_Conversation, SessionBean.getUserId(), "nobody").isSuccess());
        assertTrue("another user's id sends nothing", manager.runEvent(EventCode.Delete_Conversation, bob, "nobody").isSuccess());
    }

    @Test
    public void talkedAndExtendedConversationIsReported() {
        String bob = signUp("bob@example.org", "Bob").getSession().getUser().getUser_id();
        RConversationBean conversation = new RConversationBean();
        conversation.setUser_id(bob);
        conversation.setTalked(2, false);
        conversation.setExtend(1);
        // the runner sends the token it is given, not the session's JWT
        SessionBean.setSessionBean(null);
        String annToken = server.store().sessions.entrySet().iterator().next().getKey();
        assertTrue(manager.runEvent(EventCode.Update_Conversion, conversation, annToken).isSuccess());
        assertTrue(server.store().setOf(server.store().passes, "talked:" + server.store().sessions.get(annToken)).contains(bob));
    }

    @Test
    public void vipPurchaseIsRefusedUnpaidAndAnotherUsersIsNotSent() throws Exception {
        Purchase purchase = new Purchase("subs", "{\"orderId\":\"o1\",\"productId\":\"vip\"}", "sig");
        assertFalse(manager.runEvent(EventCode.PAY_VIP, SessionBean.getUserId(), purchase, "test", "$9.99").isSuccess());
        assertTrue(manager.runEvent(EventCode.PAY_VIP, "someone-else", purchase, "test", "$9.99").isSuccess());
    }
}
