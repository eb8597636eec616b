package com.ralrofen.wooplusmvvm;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.apiserver.ApiServer;
import com.ralrofen.apiserver.Store;
import com.ralrofen.event.runner.AppHttpRunner;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.http.HttpFactroy;

import gtq.com.httplib.compatXutils.CompatHttpMethod;
import gtq.com.httplib.compatXutils.CompatRequestParams;

import java.io.IOException;
import java.net.URI;

/**
 * Test helper of the MVVM screens' tests: the API server on this machine with HttpFactroy's hosts
 * and the event runners' pointed at it (HttpFactroy's put back by close), and users of ids of these tests alone, signed in through the
 * server's log-in as the app signs in.
 */
public class ApiSession implements AutoCloseable {
    public final ApiServer server;
    private final String main = HttpFactroy.MAIN_SERVER;
    private final String second = HttpFactroy.SECOND_SERVER;

    public ApiSession() throws IOException {
        this(new ApiServer());
    }

    public ApiSession(ApiServer server) throws IOException {
        // the event runners' URL is read once, when AppHttpRunner is loaded: the server listens there
        int port = URI.create(AppHttpRunner.URL).getPort();
        for (int attempt = 0; ; attempt++) {
            try {
                server.listen(port);
                break;
            } catch (java.net.BindException e) {
                // the server of the test before is still letting go of the port
                if (attempt == 50) {
                    throw e;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException stop) {
                    throw new IOException(stop);
                }
            }
        }
        this.server = server;
        HttpFactroy.MAIN_SERVER = server.url();
        HttpFactroy.SECOND_SERVER = server.url();
    }

    /** A user of the server (born 1995, of the given gender) and its session from a log-in. */
    public SessionBean user(String id, String name, int gender) {
        return user(id, name, gender, 0);
    }

    /** A user as above whose VIP runs out at the given time (seconds). */
    public SessionBean user(String id, String name, int gender, long vipExpire) {
        Store.User u = new Store.User();
        u.id = id;
        u.email = id + "@example.org";
        u.password = "md5-" + id;
        u.createdAt = System.currentTimeMillis();
        u.fields.put("display_name", name);
        u.fields.put("gender", String.valueOf(gender));
        u.fields.put("birthday", "1995-05-05");
        u.vipExpire = vipExpire;
        server.store().users.put(id, u);
        RequestParams params = new RequestParams();
        params.addBodyParameter("email", u.email);
        params.addBodyParameter("password", u.password);
        return JSON.parseObject(HttpFactroy.sendsync(CompatHttpMethod.POST, HttpFactroy.getUrl(45),
                new CompatRequestParams(params)), SessionBean.class);
    }

    /** The user, signed in on this device. */
    public SessionBean signIn(String id, String name, int gender) {
        return signIn(id, name, gender, 0);
    }

    /** The user, a VIP until the given time (seconds), signed in on this device. */
    public SessionBean signIn(String id, String name, int gender, long vipExpire) {
        SessionBean session = user(id, name, gender, vipExpire);
        SessionBean.setSessionBean(session);
        UserBean.setUserBean(session.getSession().getUser());
        return session;
    }

    @Override
    public void close() {
        SessionBean.setSessionBean(null);
        HttpFactroy.MAIN_SERVER = main;
        HttpFactroy.SECOND_SERVER = second;
        server.stop();
    }
}
