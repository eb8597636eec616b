/*
 * A Robolectric test that tells the assistant about Bob through the User_Helper event and then
 * opens HelperActivity against an in-process MvpServer. It waits for exactly one row of the
 * expected view type and checks on the server that the stored helper entry targets Bob.
 */
package com.ralrofen.wooplusmvp.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.ralrofen.event.EventCode;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.wooplusmvp.MvpServer;

import gtq.androideventmanager.AndroidEventManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The assistant's message list as the conversation list opens it (HelperActivity.start): what the
 * app told the assistant (an expired match, through the User_Helper runner) comes back as a row.
 */
@RunWith(RobolectricTestRunner.class)
public class HelperJobsTest {
    private MvpServer server;

    @Before
    public void start() throws Exception {
        server = MvpServer.startForRunners();
        server.signIn("mvp-helper@example.org", "Hana");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void anExpiredMatchToldToTheAssistantIsListed() throws Exception {
        String bob = server.signUp("mvp-helper-bob@example.org", "Bob", "2").getSession().getUser().getUser_id();
        // The event's result is checked at once, and the server entry is asserted later without
        // waiting.
        assertTrue(AndroidEventManager.getInstance().runEvent(EventCode.User_Helper, 2, bob, "Bob", 2).isSuccess());

        HelperActivity activity = Robolectric.buildActivity(HelperActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Polls until the adapter exists and holds exactly one row.
        MvpServer.await("the assistant's rows are shown", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("an expired match row", 2, list.getAdapter().getItemViewType(0));
        // The stored helper entry is read for the current session's user and must name Bob as its
        // target.
        assertEquals(bob, server.api.store().entries(SessionBean.getUserId(), "helper").get(0).target);
    }
}
