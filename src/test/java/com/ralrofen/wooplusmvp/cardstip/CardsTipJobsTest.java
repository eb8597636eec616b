/*
 * A Robolectric test that opens the cards tip page signed in to an in-process MvpServer, taps its
 * button and checks that the page finishes.
 */
package com.ralrofen.wooplusmvp.cardstip;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrofen.melvafen.R;
import com.ralrofen.wooplusmvp.MvpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The cards tip page as the cards view opens it (an Intent for CardsTipActivity): its button closes it. */
@RunWith(RobolectricTestRunner.class)
public class CardsTipJobsTest {
    private MvpServer server;

    @Before
    public void start() throws Exception {
        server = MvpServer.start();
        server.signIn("mvp-cardstip@example.org", "Cas");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void theTipIsShownAndItsButtonClosesIt() {
        // The activity is built with no intent extras and runs through create, start and resume.
        CardsTipActivity activity = Robolectric.buildActivity(CardsTipActivity.class).setup().get();
        assertFalse(activity.isFinishing());
        // The page is not finishing before the tap, so finishing afterwards comes from the button.
        activity.findViewById(R.id.btn).performClick();
        assertTrue(activity.isFinishing());
    }
}
