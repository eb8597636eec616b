package com.ralrofen.wooplusmvvm.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.ralrofen.event.RConversationManager;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.CoinBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;

import gtq.com.im.IMKernel;

import io.rong.imkit.RongIM;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The main screen opens as the splash screen opens it for a signed-in user: its tabs and its first page. */
@RunWith(RobolectricTestRunner.class)
public class V2MainActivityStartTest {
    private V2MainActivity main;

    @After
    public void tearDown() {
        // the screen stays a VIP listener of the process-wide VIP manager until it is destroyed
        com.ralrofen.melvafen.manager.VIPManager.removeListener(main);
        // the main screen's IM start hooks the chat manager onto the IM client, which outlives the test
        RongIM.getInstance().setSendMessageListener(null);
        RongIM.setOnReceiveMessageListener(null);
    }

    @Test
    public void mainScreenOpensWithTabsAndFirstPage() {
        UserBean user = new UserBean();
        user.setUser_id("u1");
        SessionBean.Session session = new SessionBean.Session();
        session.setUser(user);
        session.setToken("t1");
        session.setCoin(new CoinBean());
        SessionBean bean = new SessionBean();
        bean.setSession(session);
        SessionBean.setSessionBean(bean);
        UserBean.setUserBean(user);
        // Nothing in the program registers the conversation module with the IM kernel yet (a gap the
        // lead is told of); the test registers it as the sign-in would.
        IMKernel.getInstance().registerModule(RConversationManager.class);
        Intent intent = new Intent(MelvaFenApplication.getInstance(), V2MainActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        main = Robolectric.buildActivity(V2MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(5, main.v2mainBinding.tabLayout.getTabCount());
        assertNotNull(main.getSupportFragmentManager().findFragmentById(com.ralrofen.melvafen.R.id.content_frame));
    }
}
