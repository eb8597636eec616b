package com.ralrofen.wooplusmvvm.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;

import com.ralrofen.event.EventCode;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.wooplusmvvm.ApiSession;
import com.ralrofen.wooplusmvvm.card.MainCardFragment;
import com.ralrofen.wooplusmvvm.chat.V2ChatFragment;
import com.ralrofen.wooplusmvvm.egg.MainEggFragment;
import com.ralrofen.wooplusmvvm.search.SearchListFragment;

import gtq.androideventmanager.AndroidEventManager;

import io.rong.imkit.RongIM;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The main screen opens as the splash screen opens it for a signed-in user, with its drawer and
 * tabs, and each tab shows its own page.
 */
@RunWith(RobolectricTestRunner.class)
public class V2MainActivityStartTest {
    private ActivityController<V2MainActivity> controller;
    private V2MainActivity main;
    private ApiSession api;

    @Before
    public void start() throws Exception {
        api = new ApiSession();
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            // the conversation page's minute timer stops as the screen goes
            controller.pause().stop().destroy();
        }
        // nor does the main view model drop its coin listener, which reads the session
        java.lang.reflect.Field coinListeners = com.ralrofen.melvafen.bean.CoinBean.class.getDeclaredField("changeListeners");
        coinListeners.setAccessible(true);
        ((java.util.List<?>) coinListeners.get(null)).clear();
        api.close();
        // the screen stays a VIP listener of the process-wide VIP manager until it is destroyed
        com.ralrofen.melvafen.manager.VIPManager.removeListener(main);
        // the main screen's IM start hooks the chat manager onto the IM client, which outlives the test
        RongIM.getInstance().setSendMessageListener(null);
        RongIM.setOnReceiveMessageListener(null);
        // nor does it remove its event listeners of onCreate
        for (int code : new int[]{EventCode.Start_Cards, EventCode.showVipViewForUndo, EventCode.openMainDrawer,
                EventCode.Start_Search, EventCode.Show_DialogFragment, EventCode.Dismiss_DialogFragment,
                EventCode.Get_Unread_Count, EventCode.Get_Login_Coin, EventCode.Get_Marketing_Campaign}) {
            AndroidEventManager.getInstance().removeEventListener(code, main);
        }
    }

    private Fragment shown() {
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == com.ralrofen.melvafen.R.id.content_frame && !f.isHidden()) {
                assertTrue("one page shows at a time", shown == null);
                shown = f;
            }
        }
        return shown;
    }

    /** The drawer slides as the screen draws its frames; this host draws none, so the test steps them. */
    private void slide() {
        for (int frame = 0; frame < 60; frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            main.v2mainBinding.drawerLayout.computeScroll();
        }
    }

    private Fragment select(int tab) {
        main.v2mainBinding.tabLayout.getTabAt(tab).select();
        ShadowLooper.idleMainLooper();
        Fragment page = shown();
        assertTrue(page.isAdded() && page.getView() != null);
        return page;
    }

    @Test
    public void mainScreenOpensWithDrawerAndTabsAndSwitchesPages() throws Exception {
        api.signIn("v2main-ann", "Ann", 2);
        Intent intent = new Intent(MelvaFenApplication.getInstance(), V2MainActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        controller = Robolectric.buildActivity(V2MainActivity.class, intent).setup();
        main = controller.get();
        ShadowLooper.idleMainLooper();
        assertEquals(5, main.v2mainBinding.tabLayout.getTabCount());
        assertTrue(shown() instanceof MainCardFragment);

        AndroidEventManager.getInstance().runEvent(EventCode.openMainDrawer);
        slide();
        assertTrue(main.v2mainBinding.drawerLayout.isDrawerOpen(GravityCompat.START));

        assertTrue(select(1) instanceof SearchListFragment);
        slide();
        assertFalse("a page switch closes the drawer", main.v2mainBinding.drawerLayout.isDrawerVisible(GravityCompat.START));
        assertTrue(select(2) instanceof MainEggFragment);
        assertTrue(select(3) instanceof V2ChatFragment);
        assertTrue(select(0) instanceof MainCardFragment);
    }
}
