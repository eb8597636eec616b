/*
 * Opens V2MainActivity through MainScreen for a user signed in on a fresh ApiSession per test. One
 * test checks the five tabs, the card page shown first, a drawer opened by the event bus and
 * closed by a page switch, and the page each tab shows. The other waits for the config fetched at
 * start to store positive tags, then rates a user in TagActivity and reads the review the server
 * stored. tearDown closes the screen through MainScreen.close before closing the ApiSession.
 */
package com.ralrofen.wooplusmvvm.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;

import android.widget.TextView;

import com.ralrofen.event.EventCode;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.activity.ApiAccount;
import com.ralrofen.melvafen.activity.TagActivity;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.db.DBCommonDao;
import com.ralrofen.wooplusmvvm.ApiSession;
import com.ralrofen.wooplusmvvm.card.MainCardFragment;
import com.ralrofen.wooplusmvvm.chat.V2ChatFragment;
import com.ralrofen.wooplusmvvm.egg.MainEggFragment;
import com.ralrofen.wooplusmvvm.search.SearchListFragment;

import gtq.androideventmanager.AndroidEventManager;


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
    private ActivityController<V2MainActivity> screen;
    private V2MainActivity main;
    private ApiSession api;

    @Before
    public void start() throws Exception {
        api = new ApiSession();
    }

    @After
    public void tearDown() throws Exception {
        MainScreen.close(screen);
        api.close();
    }

    /**
     * Scans every fragment in content_frame, fails if more than one is visible, and returns the
     * visible one or null when none is.
     */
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
        // 60 steps of 16 ms, about 960 ms of looper time, each followed by computeScroll so the
        // drawer's settling moves a frame on.
        for (int frame = 0; frame < 60; frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            main.v2mainBinding.drawerLayout.computeScroll();
        }
    }

    /**
     * Taps the tab, runs the work it posts, then requires the visible page to be attached and to
     * have a view.
     */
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
        screen = MainScreen.open();
        main = screen.get();
        ShadowLooper.idleMainLooper();
        assertEquals(5, main.v2mainBinding.tabLayout.getTabCount());
        assertTrue(shown() instanceof MainCardFragment);

        // The drawer opens through the openMainDrawer event, as the app opens it, not by touching
        // the drawer.
        AndroidEventManager.getInstance().runEvent(EventCode.openMainDrawer);
        slide();
        assertTrue(main.v2mainBinding.drawerLayout.isDrawerOpen(GravityCompat.START));

        assertTrue(select(1) instanceof SearchListFragment);
        slide();
        // The drawer closes with an animation, so it is stepped again before checking that it is
        // no longer visible.
        assertFalse("a page switch closes the drawer", main.v2mainBinding.drawerLayout.isDrawerVisible(GravityCompat.START));
        assertTrue(select(2) instanceof MainEggFragment);
        assertTrue(select(3) instanceof V2ChatFragment);
        assertTrue(select(0) instanceof MainCardFragment);
    }

    @Test
    public void startFetchesTheConfigWhoseTagsRateAChatPartner() throws Exception {
        SessionBean rated = api.user("v2main-cfg-rated", "Rata", 2);
        api.signIn("v2main-cfg-ann", "Ann", 2);
        screen = MainScreen.open();
        // a chat partner is rated (as the chat's rating tip opens it) with the tags the server's config names
        UserProfileItemBean profile = new UserProfileItemBean();
        profile.setUser_id(rated.getSession().getUser().getUser_id());
        profile.setDisplay_name("Rata");
        profile.setGender(2);
        // ApiAccount.await polls until positive tags are stored locally, which happens only after
        // the config fetched at start arrives.
        assertTrue("config stored", ApiAccount.await(() -> !DBCommonDao.findTagsPositive().isEmpty()));
        TagActivity tags = Robolectric.buildActivity(TagActivity.class, new Intent(screen.get(), TagActivity.class)
                .putExtra("intent_UserProfileItemBean", profile)).setup().get();
        // The second star is tapped, which brings up the neutral and negative tags checked next.
        tags.findViewById(R.id.star2).performClick();
        // the neutral and negative tags, in the order the config gives them
        TextView first = (TextView) tags.findViewById(R.id.tag1);
        assertEquals("Shy", first.getText().toString());
        first.performClick();
        assertTrue(first.isSelected());
        tags.findViewById(R.id.submit).performClick();
        // Submitting sends the review on its own thread, so the test waits until the server has
        // stored a review entry for Ann.
        assertTrue("sent", ApiAccount.await(() -> !api.server.store().entries("v2main-cfg-ann", "review").isEmpty()));
        assertEquals("shy|2", api.server.store().entries("v2main-cfg-ann", "review").get(0).extra);
    }
}

