package com.ralrofen.event.runner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.apiserver.ApiServer;
import com.ralrofen.event.ConversationsMade;
import com.ralrofen.event.EventCode;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.google.pay.Purchase;
import com.ralrofen.melvafen.rongyun.bean.RConversationBean;
import com.ralrofen.melvafen.http.HttpFactroy;

import com.ralrofen.apiserver.Store;
import com.ralrofen.event.RConversationManager;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.MarketingCampaignBeanList;
import com.ralrofen.melvafen.bean.SignInTypeBean;
import com.ralrofen.melvafen.rongyun.RDBDao;
import com.ralrofen.melvafen.rongyun.custommessage.RVIPConversationCreateMessage;
import com.ralrofen.melvafen.sharedpreferences.SignInTypePreferences;
import com.ralrofen.melvafen.utils.PreferenceUtils;
import com.ralrofen.melvafen.utils.Utils;
import com.ralrofen.wooplusmvvm.main.V2MainActivity;
import com.sun.net.httpserver.HttpServer;

import io.rong.imlib.LocalRongCloud;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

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
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The runners as MelvaFenApplication registers them, run through AndroidEventManager against the
 * API server on this machine (the setting melvafen.api.url), and how they read its answers.
 */
@RunWith(RobolectricTestRunner.class)
public class RunnerJobsTest {
    private ConversationsMade conversations;
    private ApiServer server;
    /**
     * A process-wide singleton: listeners added to it outlive a test unless they are removed.
     */
    private AndroidEventManager manager = AndroidEventManager.getInstance();
    /** The server's clock when set (0: the real time). */
    private volatile long serverNow;

    /**
     * A subclass of the server whose now() follows serverNow, letting a test fix the server's
     * clock.
     */
    @Before
    public void start() throws Exception {
        // the runners' URL is read once, when AppHttpRunner is loaded: the server listens there
        server = new ApiServer() {
            @Override
            protected long now() {
                // volatile, so a value written by the test thread is seen by whichever thread the
                // server reads its clock on.
                return serverNow != 0 ? serverNow : super.now();
            }
        }.listen(URI.create(AppHttpRunner.URL).getPort());
        // signed in as the app signs in: the session and its user
        SessionBean.setSessionBean(signUp("ann@example.org", "Ann"));
        // The app reads the user from both the session and UserBean, so both are set.
        UserBean.setUserBean(SessionBean.getSessionBean().getSession().getUser());
        // Taken after sign-up, so forget() removes only what the test itself stores.
        conversations = new ConversationsMade();
    }

    @After
    public void stop() {
        // Null when setup failed before this point; the remaining cleanup still runs.
        if (conversations != null) {
            conversations.forget();
        }
        // signs out of the IM kernel too, as the app's sign-out does, so its modules drop this user's lists
        gtq.com.im.IMKernel.getInstance().logout();
        SessionBean.setSessionBean(null);
        UserBean.setUserBean(null);
        server.stop();
    }

    /**
     * The default password is "md5-" plus the name, the same form ConversationsMade.signUp uses.
     */
    private static SessionBean signUp(String email, String name) {
        return signUp(email, name, "md5-" + name);
    }

    /**
     * Takes the password as given. The ban test passes a hash that matches the clear password the
     * app stores.
     */
    private static SessionBean signUp(String email, String name, String password) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("email", email);
        params.addBodyParameter("password", password);
        params.addBodyParameter("user[display_name]", name);
        params.addBodyParameter("user[birthday]", "1995-05-05");
        params.addBodyParameter("user[gender]", "2");
        String answer = HttpFactroy.sendsync(CompatHttpMethod.POST, AppHttpRunner.getUrl(46), new CompatRequestParams(params));
        return JSON.parseObject(answer, SessionBean.class);
    }

    /** Pushes an event as the program does (push is the manager's call) and waits for its listener on main. */
    private Event pushAndHear(int code, Runnable push) throws Exception {
        final List<Event> heard = new ArrayList<Event>();
        EventManager.OnEventListener listener = new EventManager.OnEventListener() {
            @Override
            public void onEventRunEnd(Event event) {
                heard.add(event);
            }
        };
        // Registered before the push so an answer that comes back at once is not missed.
        manager.addEventListener(code, listener);
        try {
            push.run();
            // At most 200 rounds of 50 ms, about 10 s. Idling the main looper delivers
            // onEventRunEnd.
            for (int i = 0; i < 200 && heard.isEmpty(); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
        } finally {
            // Removed in finally because the manager is shared; a leftover listener would hear the
            // next test's events.
            manager.removeEventListener(code, listener);
        }
        // Exactly one event: none means a timeout, and two would mean a duplicate delivery.
        assertEquals(1, heard.size());
        return heard.get(0);
    }

    /** Runs the main looper until the condition holds (the app's async requests answer on main). */
    private static void idleUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Never fails by itself on timeout. Callers assert the condition afterwards to get a clear
        // message.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    private static String token() {
        return SessionBean.getSessionBean().getSession().getToken();
    }

    @Test
    public void profileRunnerHandsOnTheProfileOrTheError() {
        // runEvent runs the job on this thread and returns the finished event. An empty user id
        // asks for the signed-in user's own profile.
        Event own = manager.runEvent(EventCode.Get_User_Profile, token(), "");
        assertTrue(own.isSuccess());
        UserProfileItemBean bean = own.getReturnParamAtIndex(0);
        assertEquals(SessionBean.getUserId(), bean.getUser_id());

        // For an unknown id, the first return value is an ErrorBean carrying the server's code
        // instead of a profile.
        Event gone = manager.runEvent(EventCode.Get_User_Profile, token(), "no-such-user");
        assertFalse(gone.isSuccess());
        ErrorBean error = gone.getReturnParamAtIndex(0);
        assertEquals(ApiServer.USER_GONE, error.getCode());
    }

    @Test
    public void pushedLoginCoinReachesItsListenerOnMain() throws Exception {
        // Same listener-and-idle pattern as pushAndHear, but capped at 100 rounds, about 5 s.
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
        // Fresh accounts have taken no coins: both received and day read 0 in the returned JSON
        // string.
        assertEquals("today's coins are not taken yet", 0, JSON.parseObject(answer).getIntValue("received"));
        assertEquals(0, JSON.parseObject(answer).getIntValue("day"));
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
        // The server records drops in its passes store under "drop:" plus the dropping user's id.
        assertTrue(server.store().setOf(server.store().passes, "drop:" + SessionBean.getUserId()).contains(bob));
        assertFalse("an unknown target is an error", manager.runEvent(EventCode.Delete_Conversation, SessionBean.getUserId(), "nobody").isSuccess());
        // When the first argument is not the signed-in user's id, the runner sends nothing and
        // still reports success.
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
        // Uses whichever token the server's session map yields first. The check below looks up the
        // user that same token maps to.
        String annToken = server.store().sessions.entrySet().iterator().next().getKey();
        assertTrue(manager.runEvent(EventCode.Update_Conversion, conversation, annToken).isSuccess());
        // The pass is recorded under "talked:" plus that user's id.
        assertTrue(server.store().setOf(server.store().passes, "talked:" + server.store().sessions.get(annToken)).contains(bob));
    }

    @Test
    public void vipPurchaseIsRefusedUnpaidAndAnotherUsersIsNotSent() throws Exception {
        Purchase purchase = new Purchase("subs", "{\"orderId\":\"o1\",\"productId\":\"vip\"}", "sig");
        // The signed-in user's purchase is checked by the server and refused because it was not
        // paid.
        assertFalse(manager.runEvent(EventCode.PAY_VIP, SessionBean.getUserId(), purchase, "test", "$9.99").isSuccess());
        // A purchase for another user's id is not sent, and the runner reports success.
        assertTrue(manager.runEvent(EventCode.PAY_VIP, "someone-else", purchase, "test", "$9.99").isSuccess());
    }

    @Test
    public void banIsLiftedWithTheStoredEmailSignIn() throws Exception {
        // The account's password is the app's hash of the clear password. The stored sign-in below
        // keeps the clear one.
        signUp("cara@example.org", "Cara", Utils.string2MD5ForPassword("sea-breeze"));
        SignInTypePreferences.storeSignType(new SignInTypeBean(1, "cara@example.org", "sea-breeze"));
        // Ban24Fragment retries until the server approves
        Event approved = pushAndHear(EventCode.User_Approve, () -> manager.pushEventRetry(EventCode.User_Approve, 1000, true));
        assertTrue(approved.isSuccess());
    }

    @Test
    public void marketingCampaignsOfTheDayAreHandedOn() throws Exception {
        Calendar day = Calendar.getInstance();
        day.set(2027, Calendar.FEBRUARY, 10, 12, 0, 0);
        serverNow = day.getTimeInMillis();
        Event event = pushAndHear(EventCode.Get_Marketing_Campaign, () -> manager.pushEvent(EventCode.Get_Marketing_Campaign));
        assertTrue(event.isSuccess());
        MarketingCampaignBeanList campaigns = event.getReturnParamAtIndex(0);
        assertEquals("valentines-day", campaigns.getMarketing_campaign().get(0).getId());
    }

    @Test
    public void expiredConversationGoesToTheHelperWithItsUnreadAndLastMessage() throws Exception {
        // Connects to the local cloud as "runner-helper-me" so the message can be inserted into
        // its store.
        RongIMClient.connect(LocalRongCloud.issueToken("runner-helper-me"), null);
        try {
            // One incoming, unread text message from bob is what the helper report should count.
            RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, "runner-helper-bob", "runner-helper-bob",
                    new Message.ReceivedStatus(0), TextMessage.obtain("see you"), System.currentTimeMillis(), null);
            // as ConversationPresenter reports a conversation that ran out
            Event event = pushAndHear(EventCode.User_Helper,
                    () -> manager.pushEventRetry(EventCode.User_Helper, 1000L, true, 2, "runner-helper-bob", "Bob", 1));
            assertTrue(event.isSuccess());
        } finally {
            // Logs out in finally so the IM client is not left connected for later tests.
            RongIMClient.getInstance().logout();
        }
        // The first entry the server stored for this user under "helper".
        Store.Entry sent = server.store().entries(SessionBean.getUserId(), "helper").get(0);
        assertEquals("runner-helper-bob", sent.target);
        com.alibaba.fastjson.JSONObject data = JSON.parseObject(sent.content);
        // The report carries bob's one unread message and the inserted text as its last received
        // message.
        assertEquals(1, data.getIntValue("unread"));
        assertTrue(sent.content, data.getJSONObject("last_receive_message").getString("message_content").contains("see you"));
    }

    @Test
    public void festivalSignInIsSentOncePerDayAndType() throws Exception {
        // A local answer counts the sign-ins sent (the job itself runs against the API server stand-in in WebEventActivityTest).
        final List<String> sent = new CopyOnWriteArrayList<String>();
        // Port 0 lets the system choose a free loopback port; the URL below is built from the port
        // actually bound.
        HttpServer festival = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        festival.createContext("/", exchange -> {
            sent.add(exchange.getRequestURI().getPath() + " " + exchange.getRequestHeaders().getFirst("Authorization") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // The answer every request gets: code 200 with an empty message.
            byte[] out = "{\"code\":200,\"message\":\"\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        festival.start();
        String secondServer = HttpFactroy.SECOND_SERVER;
        // Both are static fields, so they are saved here and restored in finally even when the
        // pushes fail.
        String state = FestivalSignInRunner.festivalState;
        HttpFactroy.SECOND_SERVER = "http://127.0.0.1:" + festival.getAddress().getPort() + "/";
        FestivalSignInRunner.festivalState = "detail";
        try {
            // as RongYunManager signs in after a chat message is sent
            for (int i = 0; i < 2; i++) {
                assertTrue(pushAndHear(EventCode.getFestivalSignIn,
                        () -> manager.pushEventRetry(EventCode.getFestivalSignIn, 5000, false, "1")).isSuccess());
            }
        } finally {
            HttpFactroy.SECOND_SERVER = secondServer;
            FestivalSignInRunner.festivalState = state;
            festival.stop(0);
        }
        // Only the first push reaches the server; the second succeeds without a request.
        assertEquals("the day is kept after the first sign-in", 1, sent.size());
        String jwt = SessionBean.getSessionBean().getSession().getJwt();
        // The recorded line is path, then Authorization header, then body: the header must be
        // "bearer" plus the session's JWT.
        assertTrue(sent.get(0), sent.get(0).startsWith("/festival/event/sign-in bearer " + jwt + " "));
        assertTrue(sent.get(0), sent.get(0).contains("type=1") && sent.get(0).contains("slug=vd2019"));
    }

    /** What the main screen, while it is there, adds to the unread total: its admirers' unread. */
    private static int admirersUnread() {
        // Zero while no main screen exists; otherwise the admirers' unread count from its chat
        // view model.
        return V2MainActivity.getInsance() == null ? 0
                : V2MainActivity.obtainChatViewModel(V2MainActivity.getInsance()).admirersUnreadNum.get();
    }

    @Test
    public void unreadTotalCountsTheShownConversationsOnly() throws Exception {
        // Only conversations the module stores are counted. This one is saved as VIP so it counts
        // as shown.
        RConversationBean shown = new RConversationBean();
        shown.setUser_id("runner-count-shown");
        shown.setVIP(true);
        RConversationManager.getInstance().saveOrUpdata(shown);
        final List<Conversation> list = Arrays.asList(
                new Conversation(Conversation.ConversationType.PRIVATE, "runner-count-shown", 3, null),
                new Conversation(Conversation.ConversationType.PRIVATE, "runner-count-not-shown", 5, null));
        Event event = pushAndHear(EventCode.Get_Unread_Count, () -> manager.pushEvent(EventCode.Get_Unread_Count, list));
        // The unsaved conversation's 5 unread are left out. With no main screen open, the expected
        // value is 3 + 0 = 3.
        assertEquals(Integer.valueOf(3 + admirersUnread()), event.getReturnParamAtIndex(0));
    }

    @Test
    public void unreadTotalIsCountedWhileTheMainThreadSavesConversations() throws Exception {
        // an unmatch pushes the count (run on a worker) and at once saves the conversation on main:
        // counts that run while the list changes still count it
        List<RConversationBean> shown = new ArrayList<RConversationBean>();
        // Fills the module with 150 conversations so each save changes a list of real size while
        // counts run.
        for (int i = 0; i < 150; i++) {
            RConversationBean bean = new RConversationBean();
            bean.setUser_id("runner-race-" + i);
            bean.setVIP(true);
            RConversationManager.getInstance().saveOrUpdata(bean);
            shown.add(bean);
        }
        final List<Conversation> list = Arrays.asList(new Conversation(Conversation.ConversationType.PRIVATE, "runner-race-0", 2, null));
        final List<Event> heard = new CopyOnWriteArrayList<Event>();
        EventManager.OnEventListener listener = heard::add;
        manager.addEventListener(EventCode.Get_Unread_Count, listener);
        try {
            // 1000 pushes. On every tenth (i = 0, 10, …, 990) one of the 150 beans is saved again,
            // at index i % 150: 100 saves in all.
            for (int i = 0; i < 1000; i++) {
                manager.pushEvent(EventCode.Get_Unread_Count, list);
                if (i % 10 == 0) {
                    RConversationManager.getInstance().saveOrUpdata(shown.get(i % shown.size()));
                }
            }
            idleUntil(() -> heard.size() == 1000);
        } finally {
            manager.removeEventListener(EventCode.Get_Unread_Count, listener);
        }
        int admirers = admirersUnread();
        assertEquals(1000, heard.size());
        for (Event event : heard) {
            // Every count, whenever it ran, must be runner-race-0's 2 unread plus the admirers'
            // unread.
            assertEquals(Integer.valueOf(2 + admirers), event.getReturnParamAtIndex(0));
        }
    }

    @Test
    public void vipConversationMessageMakesAVipConversation() {
        // A VIP create message as the IM client would deliver it. Sender, sent time and object
        // name are set because the conversation is built from them.
        Message message = Message.obtain("runner-vip-sender", Conversation.ConversationType.PRIVATE, new RVIPConversationCreateMessage());
        message.setSenderUserId("runner-vip-sender");
        message.setSentTime(System.currentTimeMillis());
        message.setObjectName(MessageContent.objectNameOf(RVIPConversationCreateMessage.class));
        // RongYunManager runs each received message through the event
        assertTrue(manager.runEvent(EventCode.Recive_Rong_Message, message, 0).isSuccess());
        // The conversation is read back from the database, not from the module's cache.
        RConversationBean conversation = RDBDao.findRConversationBean("runner-vip-sender");
        assertTrue(conversation.isVIP());
        assertEquals(message.getObjectName(), conversation.getLast_message_classname());
    }

    @Test
    public void eggRecommendIsAskedForAnAccountOlderThanTwoDays() throws Exception {
        final MelvaFenApplication app = MelvaFenApplication.getInstance();
        // a month on: the account, and every conversation stored so far, are old enough
        app.setSeverTime(System.currentTimeMillis() + 30L * 24 * 60 * 60 * 1000);
        final String uid = SessionBean.getUserId();
        // as SplashActivity asks with the restored session, whose created_at is in seconds
        manager.pushEvent(EventCode.Check_Egg_User_Recommen, uid, System.currentTimeMillis() / 1000);
        idleUntil(() -> PreferenceUtils.getPrefLong(app, uid + "lastRecommendTime", 0) != 0);
        // The stored time lies in the future: the server's answer sets when the cool-down ends.
        assertTrue("the server's answer starts the cool-down", PreferenceUtils.getPrefLong(app, uid + "lastRecommendTime", 0) > System.currentTimeMillis());
    }

    @Test
    public void conversationLogIsWrittenToAFileAndUploaded() throws Exception {
        // the runner the app registers under its event
        assertTrue(manager.runEvent(EventCode.Log_Conversation).isSuccess());
        idleUntil(() -> !server.store().entries(SessionBean.getUserId(), "log").isEmpty());
        String fileUrl = server.store().entries(SessionBean.getUserId(), "log").get(0).content;
        // The file is looked up by the last path segment of the URL the log entry holds.
        Store.File file = server.store().files.get(fileUrl.substring(fileUrl.lastIndexOf('/') + 1));
        com.alibaba.fastjson.JSONObject log = JSON.parseObject(new String(file.bytes, StandardCharsets.UTF_8));
        assertEquals("xDebug_conversation_status", log.getString("event"));
        assertTrue(log.getJSONObject("parameters").containsKey("conversations"));
    }
}
