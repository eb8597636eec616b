/*
 * Checks that a match made at the server reaches the conversation list's adapter when
 * ConversationFragment is added to a plain FragmentActivity. Setup matches the two users before it
 * stores Cleo's session. The test then polls the fragment's presenter and adapter through
 * reflection until they hold a row for Bob.
 */
package com.ralrofen.wooplusmvp.RecentMessage;

import static org.junit.Assert.assertNotNull;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.rongyun.bean.RConversationBean;
import com.ralrofen.melvafen.sharedpreferences.SessionPreferences;
import com.ralrofen.wooplusmvp.MvpServer;
import com.ralrofen.wooplusmvp.RecentMessage.Conversation.ConversationFragment;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The conversation list as the main screen's message tab adds it: a match made at the server is
 * loaded (the conversations request) into the list's adapter.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationJobsTest {
    private MvpServer server;
    private ActivityController<FragmentActivity> controller;
    private String bob;

    @Before
    public void start() throws Exception {
        server = MvpServer.startForRunners();
        SessionBean bobSession = server.signUp("mvp-conv-bob@example.org", "Bob", "1");
        bob = bobSession.getSession().getUser().getUser_id();
        SessionBean me = server.signUp("mvp-conv@example.org", "Cleo", "2");
        server.match(me, bobSession);
        // signed in after the match (the conversations are fetched at sign-in)
        SessionPreferences.storeSession(RuntimeEnvironment.getApplication(), me);
    }

    @After
    public void stop() {
        if (controller != null) {
            // The controller stays null if the test failed before building it. The activity is
            // torn down before the server restores its globals.
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void theMessageTabListsAMatch() throws Exception {
        controller = Robolectric.buildActivity(FragmentActivity.class);
        FragmentActivity main = controller.setup().get();
        // the message tab adds the fragment, which builds its presenter on the conversations' repository
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ConversationFragment()).commitNow();
        MvpServer.await("the match is listed", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof ConversationFragment) {
                    // These private fields may still be null while the presenter loads, so the
                    // condition returns false and the wait goes on instead of failing.
                    Object presenter = ReflectionHelpers.getField(f, "mPresenter");
                    Object adapter = presenter == null ? null : ReflectionHelpers.getField(presenter, "adapter");
                    if (adapter != null) {
                        for (Object row : (List<?>) ReflectionHelpers.getField(adapter, "mValues")) {
                            if (row instanceof RConversationBean && bob.equals(((RConversationBean) row).getUser_id())) {
                                return true;
                            }
                        }
                    }
                }
            }
            return false;
        });
        assertNotNull(main);
    }
}
