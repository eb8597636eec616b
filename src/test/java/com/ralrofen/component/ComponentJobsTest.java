/*
 * Exercises the "common", "forCard" and "forEgg" components by building CC calls and checking
 * their CCResults against an ApiServer started fresh before each test. start points HttpFactroy's
 * two static server URLs and the speech-URL system property at AppHttpRunner.URL, then signs a
 * user up and installs it in the static SessionBean and UserBean; stop undoes each of these and
 * stops the server. Actions that answer on a callback go through callAndWait, which drives the
 * Robolectric main looper until the answer arrives, while the rest use the blocking call(). Tests
 * needing a second user sign one up and swap the installed SessionBean to act as that user, then
 * swap the first one back.
 */
package com.ralrofen.component;

import static com.ralrofen.event.ConversationsMade.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponentCallback;
import com.ralrofen.apiserver.ApiServer;
import com.ralrofen.event.ConversationsMade;
import com.ralrofen.event.runner.AppHttpRunner;
import com.ralrofen.melvafen.rongyun.RDBDao;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.wooplusmvvm.card.bean.MatchJsonBean;
import com.ralrofen.melvafen.http.HttpFactroy;

import gtq.com.im.IMKernel;
import gtq.com.httplib.compatXutils.CompatHttpMethod;
import gtq.com.httplib.compatXutils.CompatRequestParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The program's own components "common", "forCard" and "forEgg" answering the card and egg modules' CC calls,
 * with the API server on this machine behind them (the setting melvafen.api.url).
 */
@RunWith(RobolectricTestRunner.class)
public class ComponentJobsTest {
    /**
     * Created at the end of start and forgotten in stop; stays null if start threw before reaching
     * it, hence the check in stop.
     */
    private ConversationsMade conversations;
    private ApiServer server;
    /**
     * HttpFactroy's server URLs are static, so their values from before the test are kept here and
     * restored in stop, or every later test in the process would keep aiming at this test's
     * server.
     */
    private String mainServer;
    private String secondServer;

    @Before
    public void start() throws Exception {
        // The port comes from AppHttpRunner.URL, the same URL written into HttpFactroy and the
        // speech setting below, so every request the components send reaches this server.
        server = ApiServer.start(URI.create(AppHttpRunner.URL).getPort());
        mainServer = HttpFactroy.MAIN_SERVER;
        secondServer = HttpFactroy.SECOND_SERVER;
        HttpFactroy.MAIN_SERVER = AppHttpRunner.URL;
        HttpFactroy.SECOND_SERVER = AppHttpRunner.URL;
        System.setProperty(ComponentForEgg.SPEECH_URL_SETTING, AppHttpRunner.URL);
        // signed in as the app signs in: the session and its user
        SessionBean.setSessionBean(signUp("ann@example.org", "Ann"));
        // UserBean is filled from the session just installed, so both static holders describe the
        // same signed-in user.
        UserBean.setUserBean(SessionBean.getSessionBean().getSession().getUser());
        conversations = new ConversationsMade();
    }

    @After
    public void stop() {
        if (conversations != null) {
            conversations.forget();
        }
        // Clearing both holders keeps a signed-in user from carrying into the next test, which
        // signs up its own in start.
        SessionBean.setSessionBean(null);
        UserBean.setUserBean(null);
        HttpFactroy.MAIN_SERVER = mainServer;
        HttpFactroy.SECOND_SERVER = secondServer;
        System.clearProperty(ComponentForEgg.SPEECH_URL_SETTING);
        server.stop();
    }

    /**
     * The callback is posted to the main thread, and under Robolectric that thread's looper only
     * runs when idled, so the loop sleeps 10 ms and idles it until an answer lands or 5000 ms
     * pass. Exactly one answer is required: none, from a timeout, or two both fail the assertion.
     * An answer delivered on the third pass returns after roughly 30 ms.
     */
    private static CCResult callAndWait(CC cc) throws InterruptedException {
        final List<CCResult> answers = new ArrayList<CCResult>();
        cc.callAsyncCallbackOnMainThread(new IComponentCallback() {
            @Override
            public void onResult(CC cc, CCResult result) {
                answers.add(result);
            }
        });
        long end = System.currentTimeMillis() + 5000;
        while (answers.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, answers.size());
        return answers.get(0);
    }

    @Test
    public void commonChecksAProfileThroughTheProfileRunner() throws Exception {
        CCResult own = callAndWait(CC.obtainBuilder("common").setActionName("checkUserProfie")
                .addParam("uid", SessionBean.getUserId()).build());
        // Status 1 is the answer for the signed-in user's own uid, which the server knows.
        assertEquals(Integer.valueOf(1), own.getDataItem("status"));

        CCResult gone = callAndWait(CC.obtainBuilder("common").setActionName("checkUserProfie")
                .addParam("uid", "no-such-user").build());
        assertEquals("an error answer is status 2", Integer.valueOf(2), gone.getDataItem("status"));
    }

    @Test
    public void forEggAnswersTheEggHistoryFromTheServer() throws Exception {
        // The URL is set and restored inside the test as well, so a failing assertion in
        // eggHistory still leaves MAIN_SERVER as it found it.
        String mainServer = HttpFactroy.MAIN_SERVER;
        HttpFactroy.MAIN_SERVER = AppHttpRunner.URL;
        try {
            eggHistory();
        } finally {
            HttpFactroy.MAIN_SERVER = mainServer;
        }
    }

    private void eggHistory() throws Exception {
        CCResult history = callAndWait(CC.obtainBuilder("forEgg").setActionName("getEggHistory")
                .addParam("lasttime", 0L).build());
        assertTrue(history.getErrorMessage() + " " + history.getCode(), history.isSuccess());
        String answer = history.getDataItem("netResult");
        // No egg has been sent in this test, so the history list from lasttime 0 must be empty.
        assertEquals(0, JSON.parseObject(answer).getJSONObject("data").getJSONArray("list").size());

        // Without lasttime the action must still deliver a failed result through the callback; no
        // answer would instead trip callAndWait's count assertion.
        CCResult missing = callAndWait(CC.obtainBuilder("forEgg").setActionName("getEggHistory").build());
        assertTrue("without lasttime the call fails and is answered", !missing.isSuccess());
    }

    @Test
    public void forCardLikesAndTellsOfTheMatch() {
        String secondServer = HttpFactroy.SECOND_SERVER;
        HttpFactroy.SECOND_SERVER = AppHttpRunner.URL;
        try {
            SessionBean ann = SessionBean.getSessionBean();
            SessionBean bob = signUp("bob@example.org", "Bob");
            SessionBean.setSessionBean(bob);
            // The second user likes the first while installed as the session; the blocking call()
            // returns the result directly, without the looper.
            CCResult first = CC.obtainBuilder("forCard").setActionName("moveCards")
                    .addParam("likeorpass", true).addParam("data", ann.getSession().getUser().getUser_id()).build().call();
            assertTrue(first.isSuccess());

            SessionBean.setSessionBean(ann);
            // When the first user likes back, the "default" item holds match JSON whose first
            // match must be the second user's id; the raw answer is the assertion message so a
            // mismatch shows what the server sent.
            CCResult back = CC.obtainBuilder("forCard").setActionName("moveCards")
                    .addParam("likeorpass", true).addParam("data", bob.getSession().getUser().getUser_id()).build().call();
            String answer = back.getDataItem("default");
            MatchJsonBean match = JSON.parseObject(answer, MatchJsonBean.class);
            assertEquals(answer, bob.getSession().getUser().getUser_id(), match.getData().getMatches().get(0).getId());
        } finally {
            HttpFactroy.SECOND_SERVER = secondServer;
        }
    }

    /** Bob likes Ann through forCard's moveCards, as the card screen does. */
    private void bobLikesAnn(SessionBean ann, SessionBean bob) {
        SessionBean.setSessionBean(bob);
        assertTrue(CC.obtainBuilder("forCard").setActionName("moveCards")
                .addParam("likeorpass", true).addParam("data", ann.getSession().getUser().getUser_id()).build().call().isSuccess());
        SessionBean.setSessionBean(ann);
    }

    @Test
    public void forCardListsWhoLikedMe() {
        SessionBean ann = SessionBean.getSessionBean();
        SessionBean bob = signUp("bob@example.org", "Bob");
        bobLikesAnn(ann, bob);
        // Listing likes from last_created_at "0" must put the second user's profile id first, the
        // one like just made.
        CCResult result = CC.obtainBuilder("forCard").setActionName("likeMe").addParam("last_created_at", "0").build().call();
        String answer = result.getDataItem("default");
        assertEquals(answer, bob.getSession().getUser().getUser_id(),
                JSON.parseObject(answer).getJSONObject("data").getJSONArray("list").getJSONObject(0).getJSONObject("profile").getString("id"));
    }

    @Test
    public void forCardMarksTheLikesRead() {
        SessionBean ann = SessionBean.getSessionBean();
        bobLikesAnn(ann, signUp("bob@example.org", "Bob"));
        // The badge count is read straight through HttpFactroy with the JWT request params, not
        // through a component, so it shows the server's own count: 1 after the like.
        String badge = HttpFactroy.sendsync(CompatHttpMethod.GET, HttpFactroy.getUrl(106),
                new CompatRequestParams(HttpFactroy.buildJwtTokenRequestParams()));
        assertEquals(1, JSON.parseObject(badge).getJSONObject("data").getIntValue("count"));
        // The timestamp is one second past now in whole seconds, so the like made moments earlier
        // falls before it; with 12345678 ms on the clock it sends "12346". The count read again
        // must then be 0.
        CCResult result = CC.obtainBuilder("forCard").setActionName("readLikeMe")
                .addParam("last_created_at", String.valueOf(System.currentTimeMillis() / 1000 + 1)).build().call();
        assertEquals(200, JSON.parseObject((String) result.getDataItem("default")).getIntValue("code"));
        badge = HttpFactroy.sendsync(CompatHttpMethod.GET, HttpFactroy.getUrl(106),
                new CompatRequestParams(HttpFactroy.buildJwtTokenRequestParams()));
        assertEquals(0, JSON.parseObject(badge).getJSONObject("data").getIntValue("count"));
    }

    @Test
    public void forCardDeletesALike() {
        SessionBean ann = SessionBean.getSessionBean();
        SessionBean bob = signUp("bob@example.org", "Bob");
        bobLikesAnn(ann, bob);
        String bobId = bob.getSession().getUser().getUser_id();
        // After deleting the like, likeMe must list nothing, and deleting for an unknown target
        // passes the server's NOT_FOUND code back unchanged in "default".
        CCResult deleted = CC.obtainBuilder("forCard").setActionName("deleteLikeMe").addParam("target_id", bobId).build().call();
        assertEquals(200, JSON.parseObject((String) deleted.getDataItem("default")).getIntValue("code"));
        CCResult left = CC.obtainBuilder("forCard").setActionName("likeMe").addParam("last_created_at", "0").build().call();
        assertEquals(0, JSON.parseObject((String) left.getDataItem("default")).getJSONObject("data").getJSONArray("list").size());
        CCResult stranger = CC.obtainBuilder("forCard").setActionName("deleteLikeMe").addParam("target_id", "nobody").build().call();
        assertEquals("the server's error goes back as it is", ApiServer.NOT_FOUND,
                JSON.parseObject((String) stranger.getDataItem("default")).getString("code"));
    }

    @Test
    public void forCardLoveMakesTheMatchedConversationAndLikes() throws Exception {
        SessionBean ann = SessionBean.getSessionBean();
        SessionBean bob = signUp("bob@example.org", "Bob");
        bobLikesAnn(ann, bob);
        String bobId = bob.getSession().getUser().getUser_id();
        // the signed-in user is the IM kernel's local user, as the app's sign-in makes it
        IMKernel.getInstance().login(SessionBean.getUserId());
        try {
            CCResult result = callAndWait(CC.obtainBuilder("forCard").setActionName("loveCards")
                    .addParam("uid", bobId).addParam("name", "Bob").addParam("gender", 2).build());
            MatchJsonBean match = JSON.parseObject((String) result.getDataItem("default"), MatchJsonBean.class);
            assertEquals(bobId, match.getData().getMatches().get(0).getId());
            // Besides the match answer, the conversation stored for the second user must be
            // flagged as a match.
            assertTrue(RDBDao.findRConversationBean(bobId).isMatch());
        } finally {
            IMKernel.getInstance().logout();
        }
    }

    @Test
    public void forCardLoadsARoundOfCards() throws Exception {
        signUp("bob@example.org", "Bob");
        CCResult result;
        // The private static flag is reached by reflection so it can be reset to false in finally,
        // even if the call throws, letting later tests take the profile again.
        Field profileTaken = ComponentForCard.class.getDeclaredField("isReloginSuccess");
        profileTaken.setAccessible(true);
        try {
            // setNoTimeout lifts the CC timeout for this call; callAndWait still gives up after 5
            // seconds.
            result = callAndWait(CC.obtainBuilder("forCard").setActionName("loadCards")
                    .addParam("reset", false).addParam("page", 1).setNoTimeout().build());
        } finally {
            // the component takes the profile once a process; the next tests start as the process does
            profileTaken.set(null, false);
        }
        assertTrue(result.isSuccess());
        // Each of the three data items is its own JSON string; the badge count is 0 because the
        // second user only signed up and liked no one.
        assertEquals(200, JSON.parseObject((String) result.getDataItem("cards")).getIntValue("code"));
        assertEquals(200, JSON.parseObject((String) result.getDataItem("likemeCards")).getIntValue("code"));
        assertEquals(0, JSON.parseObject((String) result.getDataItem("badge")).getJSONObject("data").getIntValue("count"));
    }

    /** Bob records a voice egg through forEgg, as the egg screen sends it (speech-to-text first). */
    private String bobSendsAnEgg(SessionBean ann, SessionBean bob) throws Exception {
        // A temporary voice file with a few bytes stands for the recording; it is deleted in
        // finally along with restoring ann's session, whether or not sending succeeds.
        File voice = File.createTempFile("egg", ".amr");
        Files.write(voice.toPath(), new byte[]{'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3});
        SessionBean.setSessionBean(bob);
        try {
            CCResult sent = callAndWait(CC.obtainBuilder("forEgg").setActionName("sendEgg")
                    .addParam("questionId", "1").addParam("voicePath", voice.getPath()).addParam("period", "4").build());
            assertTrue(sent.getErrorMessage(), sent.isSuccess());
            // The egg_id is taken from the server's netResult so the caller can refer to this egg
            // later.
            return JSON.parseObject((String) sent.getDataItem("netResult")).getJSONObject("data").getString("egg_id");
        } finally {
            SessionBean.setSessionBean(ann);
            voice.delete();
        }
    }

    @Test
    public void forEggTakesAnOpenedEggsRewardOnce() throws Exception {
        String eggId = bobSendsAnEgg(SessionBean.getSessionBean(), signUp("bob@example.org", "Bob"));
        // The first user opens eggs before rewarding, as on the egg screen; the answer to that
        // call is not checked.
        callAndWait(CC.obtainBuilder("forEgg").setActionName("getOpenEgg").addParam("first", 1).build());
        CCResult reward = callAndWait(CC.obtainBuilder("forEgg").setActionName("rewardEgg").addParam("id", eggId).build());
        assertEquals(200, JSON.parseObject((String) reward.getDataItem("netResult")).getIntValue("code"));
        reward = callAndWait(CC.obtainBuilder("forEgg").setActionName("rewardEgg").addParam("id", eggId).build());
        // The second reward for the same egg must come back with code 409, so a reward is taken
        // only once.
        assertEquals(409, JSON.parseObject((String) reward.getDataItem("netResult")).getIntValue("code"));
    }

    @Test
    public void forEggClearsTheHistory() throws Exception {
        bobSendsAnEgg(SessionBean.getSessionBean(), signUp("bob@example.org", "Bob"));
        callAndWait(CC.obtainBuilder("forEgg").setActionName("getOpenEgg").addParam("first", 1).build());
        CCResult cleared = callAndWait(CC.obtainBuilder("forEgg").setActionName("clearEggHistory").build());
        assertTrue(cleared.isSuccess());
        // After clearing, history from lasttime 0 must be empty even though an egg was sent and
        // opened.
        CCResult history = callAndWait(CC.obtainBuilder("forEgg").setActionName("getEggHistory").addParam("lasttime", 0L).build());
        assertEquals(0, JSON.parseObject((String) history.getDataItem("netResult")).getJSONObject("data").getJSONArray("list").size());
    }

    @Test
    public void forEggSendsTheEggsOwnerAFreeRose() throws Exception {
        SessionBean bob = signUp("bob@example.org", "Bob");
        final String bobId = bob.getSession().getUser().getUser_id();
        // the stand-in charges a free gift (free=1) like a bought one, so Ann has the coins for it
        server.store().users.get(SessionBean.getUserId()).coins = 100;
        // call() gives no gift in its result, and the gift reaches the server later, so the loop
        // polls the server's stored gifts every 20 ms for up to 5 seconds, idling the main looper
        // each pass.
        CC.obtainBuilder("forEgg").setActionName("sendGiftForEgg").addParam("userId", bobId).build().call();
        long end = System.currentTimeMillis() + 5000;
        while (server.store().gifts.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Exactly one gift must be stored, addressed to the egg's owner, with commodity id "1".
        assertEquals(1, server.store().gifts.size());
        assertEquals(bobId, server.store().gifts.get(0).to);
        assertEquals("the roses", "1", server.store().gifts.get(0).commodityId);
    }

    @Test
    public void forCardHasNoOneMoreRoundPriceWithoutTheStore() throws Exception {
        // no store app on this device: the price can't be had, and the caller is told so
        CCResult result = callAndWait(CC.obtainBuilder("forCard").setActionName("getOneMoreRoundPrice").build());
        // The action still succeeds; the missing price is reported only by the FALSE flag under
        // getOneMoreRoundPrice_result.
        assertTrue(result.isSuccess());
        assertEquals(Boolean.FALSE, result.getDataItem("getOneMoreRoundPrice_result"));
    }
}
