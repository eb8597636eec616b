package com.ralrofen.melvafen.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.apiserver.ApiServer;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.activity.InfoEditActivity;
import com.ralrofen.melvafen.activity.InfoImproveActivity;
import com.ralrofen.melvafen.bean.FilterBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.sharedpreferences.CardsFilterPreferences;
import com.ralrofen.melvafen.sharedpreferences.UserProfilePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The managers' rules on input given here. */
@RunWith(RobolectricTestRunner.class)
public class ManagerRulesTest {

    private static void await(boolean[] done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done[0] && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("no answer", done[0]);
    }

    @Test
    public void filterEditedInPreferencesIsUploadedAndThenKeptInTheSession() throws Exception {
        ApiServer server = ApiServer.start(0);
        String main = HttpFactroy.MAIN_SERVER;
        HttpFactroy.MAIN_SERVER = server.url();
        try {
            final String[] body = {null};
            final boolean[] done = {false};
            RequestParams signUp = new RequestParams();
            for (String[] pair : new String[][]{{"email", "ann@example.org"}, {"password", "md5"}, {"user[display_name]", "Ann"},
                    {"user[birthday]", "1995-05-05"}, {"user[gender]", "2"}}) {
                signUp.addBodyParameter(pair[0], pair[1]);
            }
            HttpFactroy.HttpRequestFactroy(46, signUp, new RequestCustomCallBack<String>() {
                @Override
                public void onSuccess(String content) {
                    body[0] = content;
                    done[0] = true;
                }
            });
            await(done);
            SessionBean session = JSON.parseObject(body[0], SessionBean.class);
            SessionBean.setSessionBean(session);

            FilterBean edited = FilterManager.getFilterBean();
            edited.setMatch_gender(1);
            edited.setMin_age(30);
            edited.setMax_age(45);
            CardsFilterPreferences.store(MelvaFenApplication.getInstance(), edited);
            final boolean[] uploaded = {false};
            FilterManager.uploadFilterBean(() -> uploaded[0] = true, null);
            await(uploaded);
            FilterBean kept = SessionBean.getSessionBean().getSession().getFilter();
            assertEquals(30, kept.getMin_age());
            assertEquals(45, kept.getMax_age());
            assertEquals(1, kept.getMatch_gender());
        } finally {
            HttpFactroy.MAIN_SERVER = main;
            SessionBean.setSessionBean(null);
            server.stop();
        }
    }

    @Test
    public void vipListenersAreToldTheUsersState() {
        final List<String> told = new ArrayList<>();
        VIPManager.UserVIPChangeInterface listener = new VIPManager.UserVIPChangeInterface() {
            @Override
            public void becomeVIP() {
                told.add("vip");
            }

            @Override
            public void loseVIP() {
                told.add("lost");
            }
        };
        VIPManager.addListener(listener);
        try {
            UserBean.setUserBean(null);
            VIPManager.notifyListener();
            assertTrue(told.isEmpty());
            UserBean user = new UserBean();
            user.setIs_vip(1);
            UserBean.setUserBean(user);
            VIPManager.notifyListener();
            user.setIs_vip(0);
            VIPManager.notifyListener();
            assertEquals(List.of("vip", "lost"), told);
        } finally {
            VIPManager.removeListener(listener);
            UserBean.setUserBean(null);
        }
    }

    @Test
    public void profileWithoutTextOrAnswersNeedsEditingAndAlert() {
        UserProfileItemBean profile = new UserProfileItemBean();
        profile.setAbout_me("I like walks");
        assertTrue(QuestionManager.isNeedEdit(profile));
        profile.setNever_do("lie");
        assertFalse(QuestionManager.isNeedEdit(profile));
        assertTrue(QuestionManager.isNeedAlert(profile));
        assertFalse(QuestionManager.isNeedEdit(null));
        assertFalse(QuestionManager.isNeedAlert(null));
    }

    @Test
    public void profileQuestionsPromptForTheMissingKind() {
        UserBean user = new UserBean();
        user.setUser_id("question-user");
        SessionBean.Session session = new SessionBean.Session();
        session.setUser(user);
        SessionBean bean = new SessionBean();
        bean.setSession(session);
        SessionBean.setSessionBean(bean);
        try {
            Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
            UserProfileItemBean profile = new UserProfileItemBean();
            profile.setInterests(new ArrayList<>(List.of("9")));
            profile.setHeight("170");
            profile.setOccupation("1");
            profile.setReligion("1");
            profile.setSmoking("1");
            profile.setDrinking("1");
            profile.setEthnicity("1");
            profile.setChildren("1");
            profile.setAnnual_income("1");
            // answers given, texts missing: the text editor opens
            UserProfilePreferences.store(profile);
            assertTrue(QuestionManager.questionOrInviteFriends());
            Intent edit = shadowOf(screen).getNextStartedActivity();
            assertEquals(InfoEditActivity.class.getName(), edit.getComponent().getClassName());
            assertEquals(1, edit.getIntExtra("intent_info_edit_from", 0));

            // texts written, interests missing: the answers screen opens
            profile.setAbout_me("I like walks");
            profile.setNever_do("lie");
            profile.setInterests(new ArrayList<String>());
            UserProfilePreferences.store(profile);
            assertTrue(QuestionManager.questionOrInviteFriends());
            assertEquals(InfoImproveActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

            // complete: nothing opens
            profile.setInterests(new ArrayList<>(List.of("9")));
            UserProfilePreferences.store(profile);
            assertFalse(QuestionManager.questionOrInviteFriends());
            assertNull(shadowOf(screen).getNextStartedActivity());
        } finally {
            SessionBean.setSessionBean(null);
        }
    }
}
