/*
 * Checks the application object that the manifest names and the singletons it sets up at start.
 * These are the dictionary, the event runners, the open-screen list, the server clock and the
 * first-register flag. The last test points HttpFactroy at a local ApiServer, creates two accounts
 * there and makes them like each other through the post helper. It then signs one of them in on
 * the e-mail screen and waits for the chat modules to list the match. After that it signs out and
 * expects that state to be gone. The server address and session are put back in a finally block so
 * later tests are not affected.
 */
package com.ralrofen.melvafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.apiserver.ApiServer;
import com.ralrofen.apiserver.Store;
import com.ralrofen.event.RConversationManager;
import com.ralrofen.melvafen.activity.LoginWithEmailActivity;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.rongyun.bean.RConversationBean;
import com.ralrofen.melvafen.sharedpreferences.SessionPreferences;
import com.ralrofen.melvafen.utils.Utils;

import com.ralrofen.event.EventCode;
import com.ralrofen.melvafen.bean.InterestsBean;
import com.ralrofen.melvafen.bean.JSONBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import gtq.androideventmanager.AndroidEventManager;
import gtq.androideventmanager.Event;
import gtq.com.im.IMKernel;

/** The manifest's application starts what the old app needs. */
@RunWith(RobolectricTestRunner.class)
public class MelvaFenApplicationTest {

    @Test
    public void startsAsTheManifestApplicationWithDictionaryAndRunners() {
        // Robolectric creates the manifest's application before each test, so the singleton must
        // be that same object.
        MelvaFenApplication app = MelvaFenApplication.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), app);
        assertNotNull(MelvaFenApplication.getHandler());

        // the dictionary is loaded, interests sorted by power (highest first)
        List<InterestsBean> interests = JSONBean.getJSONBean().getInterests();
        // Each adjacent pair is compared, so the list must be in non-increasing power order. Equal
        // powers are allowed, and an empty or one-item list passes.
        for (int i = 1; i < interests.size(); i++) {
            assertTrue(interests.get(i - 1).getPower() >= interests.get(i).getPower());
        }
        // The gender table maps key "1" to "Man". This proves the dictionary JSON was parsed, not
        // just created.
        assertEquals("Man", JSONBean.getValueByKey("1", JSONBean.getJSONBean().getGender()));

        // every runner of the build is registered under its event
        for (Object[] entry : MelvaFenApplication.eventRunners()) {
            // Each entry pairs an event code (entry[0]) with a runner class name (entry[1]). A
            // runner must be registered exactly when its class exists in this build, so a class
            // left out of the build must also have no runner.
            boolean inBuild;
            try {
                Class.forName((String) entry[1]);
                inBuild = true;
            } catch (ClassNotFoundException e) {
                inBuild = false;
            }
            // The class name is the failure message, so a failure says which runner is wrong.
            assertEquals(entry[1].toString(), inBuild,
                    AndroidEventManager.getInstance().getEventRunner((Integer) entry[0]) != null);
        }
    }

    @Test
    public void tracksOpenScreensAndFinishesThemAll() {
        MelvaFenApplication app = MelvaFenApplication.getInstance();
        // Both activities go through setup(), so the application's lifecycle callbacks record them
        // in the order they were created.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // The screen created last counts as the current one, and both are held in the list.
        assertSame(second.get(), app.currentActivity());
        assertEquals(2, app.getActivityes().size());

        // After finishing them all, both screens must be finishing, the list must be empty and
        // there must be no current screen.
        app.finishAllActivity();
        assertTrue(first.get().isFinishing());
        assertTrue(second.get().isFinishing());
        assertTrue(app.getActivityes().isEmpty());
        assertNull(app.currentActivity());
    }

    @Test
    public void serverTimeFollowsTheLastServerTime() {
        MelvaFenApplication app = MelvaFenApplication.getInstance();
        // A server time one hour ahead of the device clock. If the getter returned device time,
        // the difference would be about -3,600,000 ms and the check would fail.
        long server = System.currentTimeMillis() + 3_600_000L;
        app.setSeverTime(server);
        long diff = app.getSever_time() - server;
        // The getter must return the server time plus the time elapsed since it was set. The
        // window of 0 to 5,000 ms allows for slow test machines.
        assertTrue("diff " + diff, diff >= 0 && diff < 5_000);
    }

    @Test
    public void firstRegisterIsReportedOnce() {
        MelvaFenApplication app = MelvaFenApplication.getInstance();
        // The first call reports a first register and records it, so a second call on the same
        // fresh application returns false.
        assertTrue(app.checkIsFirstRegister());
        assertFalse(app.checkIsFirstRegister());
    }

    /** POSTs a form to the API server through HttpFactroy and waits for the answer's body. */
    private static String post(int what, String... pairs) throws InterruptedException {
        // Pairs are read as key then value. With an odd count, the last key has no value and is
        // skipped because of the i + 1 < length bound.
        RequestParams params = new RequestParams();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            params.addBodyParameter(pairs[i], pairs[i + 1]);
        }
        // A one-element array lets the anonymous callback write the answer back to this method.
        final String[] body = {null};
        HttpFactroy.HttpRequestFactroy(what, params, new RequestCustomCallBack<String>() {
            @Override
            public void onSuccess(String content) {
                body[0] = content;
            }
        });
        // The callback is delivered on the main looper, which Robolectric runs only when told. The
        // loop idles it every 10 ms for up to 10 seconds and stops as soon as a body arrives.
        long end = System.currentTimeMillis() + 10000;
        while (body[0] == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // Failing here with the request number is clearer than a later NullPointerException when
        // the body is parsed.
        assertNotNull("no answer to " + what, body[0]);
        return body[0];
    }

    /** An account on the API server under an id of this test's own. */
    private static Store.User account(ApiServer server, String id, String name, String password) {
        // The user is put straight into the server's store with no sign-up request. The e-mail is
        // built from the id, and the password is stored as given, so callers pass the form that
        // the sign-in request will send.
        Store.User user = new Store.User();
        user.id = id;
        user.email = id + "@example.org";
        user.password = password;
        user.createdAt = System.currentTimeMillis();
        user.fields.put("display_name", name);
        // Storing under the same id replaces any earlier user with that id.
        server.store().users.put(id, user);
        return user;
    }

    private static boolean talksWith(String userId) {
        // Looks for a conversation with the given user among those the conversation manager holds
        // right now.
        for (RConversationBean conversation : conversations()) {
            if (userId.equals(conversation.getUser_id())) {
                return true;
            }
        }
        return false;
    }

    private static List<RConversationBean> conversations() {
        RConversationManager manager = RConversationManager.getInstance();
        // Before the conversation manager exists, an empty list stands in, so callers can poll
        // without a null check.
        return manager == null ? new java.util.ArrayList<RConversationBean>() : manager.getTempConversation();
    }

    @Test
    public void emailSignInStartsTheChatModulesAndSignOutStopsThem() throws Exception {
        // Port 0 lets the server pick a free port, and url() then reports the address it bound.
        ApiServer server = ApiServer.start(0);
        String main = HttpFactroy.MAIN_SERVER;
        // Every request from HttpFactroy goes to MAIN_SERVER, so the old value is saved here and
        // put back in finally.
        HttpFactroy.MAIN_SERVER = server.url();
        try {
            // Clears any session left from earlier, so the sign-in below starts from none.
            SessionBean.setSessionBean(null);
            // Ann's stored password is the MD5 form that the e-mail screen sends for "secret-im".
            // This lets the on-screen sign-in further down succeed.
            Store.User ann = account(server, "im-ann", "Ann", Utils.string2MD5ForPassword("secret-im"));
            Store.User bob = account(server, "im-bob", "Bob", "md5");
            // Request 45 is answered with a session JSON, and its token is what the like requests
            // below need.
            String annToken = JSON.parseObject(post(45, "email", ann.email, "password", ann.password), SessionBean.class).getSession().getToken();
            String bobToken = JSON.parseObject(post(45, "email", bob.email, "password", bob.password), SessionBean.class).getSession().getToken();
            // Request 5 records a like from the token's owner. With both likes in place, the two
            // users match.
            post(5, "token", annToken, "likes[]", bob.id);
            post(5, "token", bobToken, "likes[]", ann.id);

            // Ann signs in on the e-mail sign-in screen
            LoginWithEmailActivity login = Robolectric.buildActivity(LoginWithEmailActivity.class).setup().get();
            ((EditText) login.findViewById(R.id.email_editText)).setText(ann.email);
            ((EditText) login.findViewById(R.id.pass_editText)).setText("secret-im");
            // The sign-in runs in the background. The loop pumps the main looper until Bob shows
            // up among Ann's conversations, or until 10 seconds pass, so the checks below see the
            // finished state.
            login.findViewById(R.id.btn).performClick();
            long end = System.currentTimeMillis() + 10000;
            while (!talksWith(bob.id) && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            // the conversation module started for her and fetched her match
            assertEquals(ann.id, IMKernel.getLocalUser());
            assertTrue(talksWith(bob.id));
            // Runs the unread-count event at once and reads its first return value. A fresh match
            // has no unread messages.
            Event unread = AndroidEventManager.getInstance().runEvent(EventCode.Get_Unread_Count);
            assertEquals(Integer.valueOf(0), unread.<Integer>getReturnParamAtIndex(0));

            // Signing out must clear both the chat module's local user and the cached
            // conversations.
            SessionPreferences.logOut();
            assertNull(IMKernel.getLocalUser());
            assertTrue(conversations().isEmpty());
        } finally {
            // Restoring the address, clearing the session and stopping the server happen even when
            // an assertion fails, so later tests do not reach a stopped server.
            HttpFactroy.MAIN_SERVER = main;
            SessionBean.setSessionBean(null);
            server.stop();
        }
    }
}
