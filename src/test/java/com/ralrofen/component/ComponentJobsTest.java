package com.ralrofen.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponentCallback;
import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.apiserver.ApiServer;
import com.ralrofen.event.runner.AppHttpRunner;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.wooplusmvvm.card.bean.MatchJsonBean;
import com.ralrofen.melvafen.http.HttpFactroy;

import gtq.com.httplib.compatXutils.CompatHttpMethod;
import gtq.com.httplib.compatXutils.CompatRequestParams;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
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
 * The program's own components "common", "forCard" and "forEgg" answering the card and egg modules' CC calls,
 * with the API server on this machine behind them (the setting melvafen.api.url).
 */
@RunWith(RobolectricTestRunner.class)
public class ComponentJobsTest {
    private ApiServer server;

    /** Points the setting at a free port before the application (whose start loads the runners) reads it. */
    @BeforeClass
    public static void freePort() throws Exception {
        if (System.getProperty(AppHttpRunner.API_URL_SETTING) == null) {
            try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
                System.setProperty(AppHttpRunner.API_URL_SETTING, "http://127.0.0.1:" + free.getLocalPort() + "/");
            }
        }
    }

    @Before
    public void start() throws Exception {
        server = ApiServer.start(URI.create(AppHttpRunner.URL).getPort());
        SessionBean.setSessionBean(signUp("ann@example.org", "Ann"));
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

    @After
    public void stop() {
        SessionBean.setSessionBean(null);
        server.stop();
    }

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
    public void commonHandsTheModulesTheApiHost() {
        CCResult result = CC.obtainBuilder("common").setActionName("getHost").build().call();
        assertTrue(result.isSuccess());
        assertEquals(AppHttpRunner.URL, result.getDataItem("host"));
    }

    @Test
    public void commonChecksAProfileThroughTheProfileRunner() throws Exception {
        CCResult own = callAndWait(CC.obtainBuilder("common").setActionName("checkUserProfie")
                .addParam("uid", SessionBean.getUserId()).build());
        assertEquals(Integer.valueOf(1), own.getDataItem("status"));

        CCResult gone = callAndWait(CC.obtainBuilder("common").setActionName("checkUserProfie")
                .addParam("uid", "no-such-user").build());
        assertEquals("an error answer is status 2", Integer.valueOf(2), gone.getDataItem("status"));
    }

    @Test
    public void forEggAnswersTheEggHistoryFromTheServer() throws Exception {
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
        assertEquals(0, JSON.parseObject(answer).getJSONObject("data").getJSONArray("list").size());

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
            CCResult first = CC.obtainBuilder("forCard").setActionName("moveCards")
                    .addParam("likeorpass", true).addParam("data", ann.getSession().getUser().getUser_id()).build().call();
            assertTrue(first.isSuccess());

            SessionBean.setSessionBean(ann);
            CCResult back = CC.obtainBuilder("forCard").setActionName("moveCards")
                    .addParam("likeorpass", true).addParam("data", bob.getSession().getUser().getUser_id()).build().call();
            String answer = back.getDataItem("default");
            MatchJsonBean match = JSON.parseObject(answer, MatchJsonBean.class);
            assertEquals(answer, bob.getSession().getUser().getUser_id(), match.getData().getMatches().get(0).getId());
        } finally {
            HttpFactroy.SECOND_SERVER = secondServer;
        }
    }
}
