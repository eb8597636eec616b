package com.ralrofen.wooplusmvp;

import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.apiserver.ApiServer;
import com.ralrofen.event.runner.AppHttpRunner;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.sharedpreferences.SessionPreferences;

import gtq.com.httplib.compatXutils.CompatHttpMethod;
import gtq.com.httplib.compatXutils.CompatRequestParams;
import gtq.com.im.IMKernel;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.URI;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Test helper of the MVP screens' tests: the API server where both HttpFactroy and the runners
 * (AppHttpRunner.URL, read once a JVM) send, and sign-up of the MVP tests' own users.
 */
public class MvpServer {
    public final ApiServer api;
    private final String main = HttpFactroy.MAIN_SERVER;
    private final String second = HttpFactroy.SECOND_SERVER;

    private final int appStatus = MelvaFenApplication.APP_STATUS;

    private MvpServer(ApiServer api) {
        this.api = api;
        // user ids of the MVP tests' own (the server counts from 1000 for every test that starts one):
        // the per-user database and stores of one test's users stay apart from another's
        int block = Integer.getInteger("mvp.test.ids", 0) + 1;
        System.setProperty("mvp.test.ids", String.valueOf(block));
        while (Long.parseLong(api.store().nextId()) < 100000L + 1000L * block) {
            // skips to this test's block of ids
        }
        // the app was entered through its start (SplashActivity sets this); else each screen restarts the app
        MelvaFenApplication.APP_STATUS = 1;
        HttpFactroy.MAIN_SERVER = api.url();
        HttpFactroy.SECOND_SERVER = api.url();
    }

    /** A server on a free port, where HttpFactroy's requests go. */
    public static MvpServer start() throws Exception {
        return new MvpServer(ApiServer.start(0));
    }

    /** A server where the runners' requests go too (AppHttpRunner.URL, fixed once a JVM). */
    public static MvpServer startForRunners() throws Exception {
        return new MvpServer(ApiServer.start(URI.create(AppHttpRunner.URL).getPort()));
    }

    public void stop() {
        if (IMKernel.getLocalUser() != null && IMKernel.getLocalUser().equals(SessionBean.getUserId())) {
            IMKernel.getInstance().logout();
        }
        SessionBean.setSessionBean(null);
        UserBean.setUserBean(null);
        MelvaFenApplication.APP_STATUS = appStatus;
        HttpFactroy.MAIN_SERVER = main;
        HttpFactroy.SECOND_SERVER = second;
        api.stop();
    }

    /** Signs a new user up (e-mail) at the server, without signing in. */
    public SessionBean signUp(String email, String name, String gender) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("email", email);
        params.addBodyParameter("password", "md5-" + name);
        params.addBodyParameter("user[display_name]", name);
        params.addBodyParameter("user[birthday]", "1995-05-05");
        params.addBodyParameter("user[gender]", gender);
        String answer = HttpFactroy.sendsync(CompatHttpMethod.POST, api.url() + "v110/signup", new CompatRequestParams(params));
        return JSON.parseObject(answer, SessionBean.class);
    }

    /** Signs a new user up and in, as the app keeps a session (which also signs the IM kernel in). */
    public SessionBean signIn(String email, String name) {
        SessionBean bean = signUp(email, name, "1");
        SessionPreferences.storeSession(RuntimeEnvironment.getApplication(), bean);
        return bean;
    }

    /** Sends as another user of the app would (that user's token), e.g. a like to the signed-in user. */
    public String send(CompatHttpMethod method, String path, String token, String... pairs) {
        RequestParams params = new RequestParams();
        boolean query = method == CompatHttpMethod.GET;
        if (query) {
            params.addQueryStringParameter("token", token);
        } else {
            params.addBodyParameter("token", token);
        }
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (query) {
                params.addQueryStringParameter(pairs[i], pairs[i + 1]);
            } else {
                params.addBodyParameter(pairs[i], pairs[i + 1]);
            }
        }
        // the app's request adds the signed-in user's JWT, which would speak for that user instead
        SessionBean signedIn = SessionBean.getSessionBean();
        SessionBean.setSessionBean(null);
        try {
            return HttpFactroy.sendsync(method, api.url() + path, new CompatRequestParams(params));
        } finally {
            SessionBean.setSessionBean(signedIn);
        }
    }

    /** Two users like each other, as the cards' like button sends it, so the server matches them. */
    public void match(SessionBean one, SessionBean other) {
        send(CompatHttpMethod.PUT, "user/like", one.getSession().getToken(), "ver", "320", "likes[]", other.getSession().getUser().getUser_id());
        send(CompatHttpMethod.PUT, "user/like", other.getSession().getToken(), "ver", "320", "likes[]", one.getSession().getUser().getUser_id());
    }

    /** Runs the main looper with its clock, 20 ms a step, until the condition holds (delayed posts and frames come due). */
    public static void awaitWithClock(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(what, condition.call());
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(what, condition.call());
    }
}
