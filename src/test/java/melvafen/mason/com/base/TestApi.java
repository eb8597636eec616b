package melvafen.mason.com.base;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.apiserver.ApiServer;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.http.HttpFactroy;

import gtq.com.httplib.compatXutils.CompatHttpMethod;
import gtq.com.httplib.compatXutils.CompatRequestParams;

/**
 * The API server stand-in on this machine (loopback, a free port) for the card and egg tests; the
 * app's HTTP hosts (HttpFactroy's servers, the speech setting) point at it while it runs.
 */
public class TestApi {
    public final ApiServer server;
    private final String mainServer;
    private final String secondServer;
    private final String speechUrl = System.getProperty("melvafen.speech.url");

    public TestApi() throws Exception {
        server = ApiServer.start(0);
        mainServer = HttpFactroy.MAIN_SERVER;
        secondServer = HttpFactroy.SECOND_SERVER;
        HttpFactroy.MAIN_SERVER = server.url();
        HttpFactroy.SECOND_SERVER = server.url();
        System.setProperty("melvafen.speech.url", server.url());
    }

    /** Signs up a user through the app's own request and returns its session. */
    public SessionBean signUp(String email, String name, int gender) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("email", email);
        params.addBodyParameter("password", "md5-" + name);
        params.addBodyParameter("user[display_name]", name);
        params.addBodyParameter("user[birthday]", "1995-05-05");
        params.addBodyParameter("user[gender]", String.valueOf(gender));
        String answer = HttpFactroy.sendsync(CompatHttpMethod.POST, server.url() + "v110/signup", new CompatRequestParams(params));
        return JSON.parseObject(answer, SessionBean.class);
    }

    /**
     * Points the app's HTTP hosts at a loopback port where nothing listens, for the tests of what
     * the screens do without a server; the returned task points them back.
     */
    public static Runnable noServer() throws java.io.IOException {
        final String main = HttpFactroy.MAIN_SERVER;
        final String second = HttpFactroy.SECOND_SERVER;
        String url;
        try (java.net.ServerSocket free = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            url = "http://127.0.0.1:" + free.getLocalPort() + "/";
        }
        HttpFactroy.MAIN_SERVER = url;
        HttpFactroy.SECOND_SERVER = url;
        return () -> {
            HttpFactroy.MAIN_SERVER = main;
            HttpFactroy.SECOND_SERVER = second;
        };
    }

    /**
     * Drops the conversations a like made (a match is kept as a conversation in the app's one
     * process-wide Rong database), so that later tests start without them.
     */
    public static void forgetConversations(String... userIds) throws Exception {
        com.lidroid.xutils.DbUtils rong = com.lidroid.xutils.DbUtils.create(com.billy.cc.core.component.CC.getApplication(), "rong.db");
        if (rong.tableIsExist(com.ralrofen.melvafen.rongyun.bean.RConversationBean.class)) {
            for (String id : userIds) {
                rong.delete(com.ralrofen.melvafen.rongyun.bean.RConversationBean.class,
                        com.lidroid.xutils.db.sqlite.WhereBuilder.b("user_id", "=", id));
            }
        }
    }

    public static String id(SessionBean bean) {
        return bean.getSession().getUser().getUser_id();
    }

    public void stop() {
        SessionBean.setSessionBean(null);
        HttpFactroy.MAIN_SERVER = mainServer;
        HttpFactroy.SECOND_SERVER = secondServer;
        if (speechUrl == null) {
            System.clearProperty("melvafen.speech.url");
        } else {
            System.setProperty("melvafen.speech.url", speechUrl);
        }
        server.stop();
    }
}
