package com.ralrofen.event;

import static com.ralrofen.event.ConversationsMade.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.apiserver.ApiServer;
import com.ralrofen.event.runner.AppHttpRunner;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.rongyun.bean.RConversationBean;

import gtq.com.httplib.compatXutils.CompatHttpMethod;
import gtq.com.httplib.compatXutils.CompatRequestParams;
import gtq.com.im.IMKernel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.URI;

/** The conversation module, started by the IM kernel as the user signs in, takes the user's conversations from the API server. */
@RunWith(RobolectricTestRunner.class)
public class RConversationManagerTest {
    private ConversationsMade conversations;
    private ApiServer server;
    private String secondServer;

    @Before
    public void start() throws Exception {
        server = ApiServer.start(URI.create(AppHttpRunner.URL).getPort());
        // SECOND_SERVER is static, so its value is saved here and stop puts it back.
        secondServer = HttpFactroy.SECOND_SERVER;
        HttpFactroy.SECOND_SERVER = AppHttpRunner.URL;
        // Created after the server starts, so it records only the conversations that existed
        // before this test.
        conversations = new ConversationsMade();
    }

    @After
    public void stop() {
        // Null when setup failed before this point; the remaining cleanup still runs.
        if (conversations != null) {
            conversations.forget();
        }
        IMKernel.getInstance().logout();
        HttpFactroy.SECOND_SERVER = secondServer;
        SessionBean.setSessionBean(null);
        server.stop();
    }

    /**
     * Sets who as the current session so buildJwtTokenRequestParams signs the like with who's
     * token. The session stays set to who afterwards, and teardown clears it.
     */
    private static void like(SessionBean who, SessionBean whom) {
        SessionBean.setSessionBean(who);
        RequestParams params = HttpFactroy.buildJwtTokenRequestParams();
        params.addBodyParameter("target", whom.getSession().getUser().getUser_id());
        HttpFactroy.sendsync(CompatHttpMethod.POST, HttpFactroy.getUrl(107), new CompatRequestParams(params));
    }

    /**
     * Searches the module's temporary list by display name and returns null while the conversation
     * has not arrived.
     */
    private static RConversationBean conversationNamed(String name) {
        for (RConversationBean bean : RConversationManager.getInstance().getTempConversation()) {
            if (name.equals(bean.getDisplay_name())) {
                return bean;
            }
        }
        return null;
    }

    @Test
    public void signedInUsersMatchesAreTakenFromTheServer() throws Exception {
        SessionBean ann = signUp("ann@example.org", "Ann");
        SessionBean bob = signUp("bob@example.org", "Bob sync");
        // The likes go in both directions, and the assertion below expects the conversation to be
        // a match.
        like(bob, ann);
        like(ann, bob);
        IMKernel.getInstance().login(ann.getSession().getUser().getUser_id());
        // At most 200 rounds of 20 ms, about 4 s. Each round idles the main looper so answers
        // posted there are applied.
        for (int i = 0; i < 200 && conversationNamed("Bob sync") == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // If the conversation never arrived, this is null and the next line throws.
        RConversationBean conversation = conversationNamed("Bob sync");
        assertEquals(bob.getSession().getUser().getUser_id(), conversation.getUser_id());
        assertTrue(conversation.isMatch());
    }
}
