package com.ralrofen.wooplusmvp;

import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.apiserver.ApiServer;
import com.ralrofen.event.runner.AppHttpRunner;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.http.HttpFactroy;

import gtq.com.httplib.compatXutils.CompatHttpMethod;
import gtq.com.httplib.compatXutils.CompatRequestParams;

import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.util.concurrent.Callable;

/**
 * Test helper of the MVP screens' tests: the API server where both HttpFactroy and the runners
 * (AppHttpRunner.URL, read once a JVM) send, and sign-up of this part's own users.
 */
public class MvpServer {
    public final ApiServer api;
    private final String main = HttpFactroy.MAIN_SERVER;
    private final String second = HttpFactroy.SECOND_SERVER;

    private MvpServer(ApiServer api) {
        this.api = api;
        HttpFactroy.MAIN_SERVER = api.url();
        HttpFactroy.SECOND_SERVER = api.url();
    }

    public static MvpServer start() throws Exception {
        if (System.getProperty(AppHttpRunner.API_URL_SETTING) == null) {
            try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
                System.setProperty(AppHttpRunner.API_URL_SETTING, "http://127.0.0.1:" + free.getLocalPort() + "/");
            }
        }
        return new MvpServer(ApiServer.start(URI.create(AppHttpRunner.URL).getPort()));
    }

    public void stop() {
        SessionBean.setSessionBean(null);
        UserBean.setUserBean(null);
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

    /** Signs a new user up and in, as the app keeps a session. */
    public SessionBean signIn(String email, String name) {
        SessionBean bean = signUp(email, name, "1");
        SessionBean.setSessionBean(bean);
        UserBean.setUserBean(bean.getSession().getUser());
        return bean;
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
