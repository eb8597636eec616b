package com.ralrofen.melvafen.activity;

import com.alibaba.fastjson.JSON;
import com.facebook.FacebookSdk;
import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.apiserver.ApiServer;
import com.ralrofen.event.runner.AppHttpRunner;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.http.HttpFactroy;

import org.robolectric.shadows.ShadowLooper;

import gtq.com.httplib.compatXutils.CompatHttpMethod;
import gtq.com.httplib.compatXutils.CompatRequestParams;

import java.net.BindException;
import java.net.URI;
import java.util.function.BooleanSupplier;

/**
 * Test helper: the API server on this machine at the app's setting (melvafen.api.url), and an account
 * signed up there and signed in as the e-mail sign-in does (session and user). {@link #stop} puts back the
 * session and user that were there before.
 */
public final class ApiAccount {
    public final ApiServer server;
    public final SessionBean session;
    private final SessionBean before;
    private final UserBean userBefore;

    private ApiAccount(ApiServer server, SessionBean session, SessionBean before, UserBean userBefore) {
        this.server = server;
        this.session = session;
        this.before = before;
        this.userBefore = userBefore;
    }

    public static ApiServer serve() throws Exception {
        ApiServer server;
        try {
            server = ApiServer.start(URI.create(AppHttpRunner.URL).getPort());
        } catch (BindException busy) {
            // another run on this machine holds the setting's port: the screens' HttpFactroy
            // requests go to a free one
            server = ApiServer.start(0);
        }
        HttpFactroy.MAIN_SERVER = server.url();
        HttpFactroy.SECOND_SERVER = server.url();
        return server;
    }

    /**
     * Starts the server and signs up (and in) a user of the given e-mail, a woman named name, in an
     * app started as on a device: through its splash screen, with Facebook's SDK set up.
     */
    public static ApiAccount signUp(String email, String name) throws Exception {
        MelvaFenApplication.APP_STATUS = 1;
        FacebookSdk.setApplicationId("0");
        FacebookSdk.sdkInitialize(MelvaFenApplication.getInstance());
        ApiServer server = serve();
        SessionBean before = SessionBean.getSessionBean();
        UserBean userBefore = UserBean.getUserBean();
        SessionBean session = signUpOnly(email, name);
        SessionBean.setSessionBean(session);
        UserBean.setUserBean(session.getSession().getUser());
        return new ApiAccount(server, session, before, userBefore);
    }

    /** Another account on the server (not signed in here). */
    public static SessionBean signUpOnly(String email, String name) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("email", email);
        params.addBodyParameter("password", "md5-" + name);
        params.addBodyParameter("user[display_name]", name);
        params.addBodyParameter("user[birthday]", "1995-05-05");
        params.addBodyParameter("user[gender]", "2");
        String answer = HttpFactroy.sendsync(CompatHttpMethod.POST, url(46), new CompatRequestParams(params));
        return JSON.parseObject(answer, SessionBean.class);
    }

    /** The URL of one of the app's request ids on the server the screens use. */
    public static String url(int id) {
        return HttpFactroy.MAIN_SERVER + AppHttpRunner.getUrl(id).substring(AppHttpRunner.URL.length());
    }

    public String userId() {
        return session.getSession().getUser().getUser_id();
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(25);
        }
        return false;
    }

    public void stop() {
        SessionBean.setSessionBean(before);
        UserBean.setUserBean(userBefore);
        HttpFactroy.MAIN_SERVER = AppHttpRunner.URL;
        HttpFactroy.SECOND_SERVER = AppHttpRunner.URL;
        server.stop();
    }
}
