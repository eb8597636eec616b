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
        MelvaFenApplication app = MelvaFenApplication.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), app);
        assertNotNull(MelvaFenApplication.getHandler());

        // the dictionary is loaded, interests sorted by power (highest first)
        List<InterestsBean> interests = JSONBean.getJSONBean().getInterests();
        for (int i = 1; i < interests.size(); i++) {
            assertTrue(interests.get(i - 1).getPower() >= interests.get(i).getPower());
        }
        assertEquals("Man", JSONBean.getValueByKey("1", JSONBean.getJSONBean().getGender()));

        // every runner of the build is registered under its event
        for (Object[] entry : MelvaFenApplication.eventRunners()) {
            boolean inBuild;
            try {
                Class.forName((String) entry[1]);
                inBuild = true;
            } catch (ClassNotFoundException e) {
                inBuild = false;
            }
            assertEquals(entry[1].toString(), inBuild,
                    AndroidEventManager.getInstance().getEventRunner((Integer) entry[0]) != null);
        }
    }

    @Test
    public void tracksOpenScreensAndFinishesThemAll() {
        MelvaFenApplication app = MelvaFenApplication.getInstance();
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        assertSame(second.get(), app.currentActivity());
        assertEquals(2, app.getActivityes().size());

        app.finishAllActivity();
        assertTrue(first.get().isFinishing());
        assertTrue(second.get().isFinishing());
        assertTrue(app.getActivityes().isEmpty());
        assertNull(app.currentActivity());
    }

    @Test
    public void serverTimeFollowsTheLastServerTime() {
        MelvaFenApplication app = MelvaFenApplication.getInstance();
        long server = System.currentTimeMillis() + 3_600_000L;
        app.setSeverTime(server);
        long diff = app.getSever_time() - server;
        assertTrue("diff " + diff, diff >= 0 && diff < 5_000);
    }

    @Test
    public void firstRegisterIsReportedOnce() {
        MelvaFenApplication app = MelvaFenApplication.getInstance();
        assertTrue(app.checkIsFirstRegister());
        assertFalse(app.checkIsFirstRegister());
    }

    /** POSTs a form to the API server through HttpFactroy and waits for the answer's body. */
    private static String post(int what, String... pairs) throws InterruptedException {
        RequestParams params = new RequestParams();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            params.addBodyParameter(pairs[i], pairs[i + 1]);
        }
        final String[] body = {null};
        HttpFactroy.HttpRequestFactroy(what, params, new RequestCustomCallBack<String>() {
            @Override
            public void onSuccess(String content) {
                body[0] = content;
            }
        });
        long end = System.currentTimeMillis() + 10000;
        while (body[0] == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertNotNull("no answer to " + what, body[0]);
        return body[0];
    }

    private static List<RConversationBean> conversations() {
        RConversationManager manager = RConversationManager.getInstance();
        return manager == null ? new java.util.ArrayList<RConversationBean>() : manager.getTempConversation();
    }

    @Test
    public void emailSignInStartsTheChatModulesAndSignOutStopsThem() throws Exception {
        ApiServer server = ApiServer.start(0);
        String main = HttpFactroy.MAIN_SERVER;
        HttpFactroy.MAIN_SERVER = server.url();
        try {
            SessionBean.setSessionBean(null);
            String password = Utils.string2MD5ForPassword("secret-im");
            SessionBean ann = JSON.parseObject(post(46, "email", "im.ann@example.org", "password", password,
                    "user[display_name]", "Ann", "user[birthday]", "1995-05-05", "user[gender]", "2"), SessionBean.class);
            SessionBean bob = JSON.parseObject(post(46, "email", "im.bob@example.org", "password", "md5",
                    "user[display_name]", "Bob", "user[birthday]", "1990-01-01", "user[gender]", "1"), SessionBean.class);
            String annId = ann.getSession().getUser().getUser_id();
            String bobId = bob.getSession().getUser().getUser_id();
            post(5, "token", ann.getSession().getToken(), "likes[]", bobId);
            post(5, "token", bob.getSession().getToken(), "likes[]", annId);

            // Ann signs in on the e-mail sign-in screen
            LoginWithEmailActivity login = Robolectric.buildActivity(LoginWithEmailActivity.class).setup().get();
            ((EditText) login.findViewById(R.id.email_editText)).setText("im.ann@example.org");
            ((EditText) login.findViewById(R.id.pass_editText)).setText("secret-im");
            login.findViewById(R.id.btn).performClick();
            long end = System.currentTimeMillis() + 10000;
            while (conversations().isEmpty() && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            // the conversation module started for her and fetched her match
            assertEquals(annId, IMKernel.getLocalUser());
            assertEquals(1, conversations().size());
            assertEquals(bobId, conversations().get(0).getUser_id());
            Event unread = AndroidEventManager.getInstance().runEvent(EventCode.Get_Unread_Count);
            assertEquals(Integer.valueOf(0), unread.<Integer>getReturnParamAtIndex(0));

            SessionPreferences.logOut();
            assertNull(IMKernel.getLocalUser());
            assertTrue(conversations().isEmpty());
        } finally {
            HttpFactroy.MAIN_SERVER = main;
            SessionBean.setSessionBean(null);
            server.stop();
        }
    }
}
