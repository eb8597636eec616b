/*
 * Checks the daily coin screen against a local API server with a freshly signed-in user. The test
 * waits until the first tile has a click listener, checks that it reads as today, taps it and
 * waits for the confirmation view. It then compares the session's coin balance before and after,
 * and against the server store's record for the user. A second postCoin through the presenter must
 * finish the screen, since today's coins are already taken.
 */
package com.ralrofen.wooplusmvp.logincoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.wooplusmvp.MvpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The daily coin screen as V2Main starts it (LoginCoinActivity.start), against the API server. */
@RunWith(RobolectricTestRunner.class)
public class LoginCoinJobsTest {
    private MvpServer server;

    @Before
    public void start() throws Exception {
        server = MvpServer.start();
        server.signIn("mvp-logincoin@example.org", "Coin");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void todaysTileClaimsTheCoinsOnceAndASecondClaimCloses() throws Exception {
        LoginCoinActivity activity = Robolectric.buildActivity(LoginCoinActivity.class).setup().get();
        final View today = activity.findViewById(R.id.item1);
        // Waiting for a listener keeps the test from tapping a tile before it is bound.
        MvpServer.await("the tiles are bound", () -> today.hasOnClickListeners());
        assertEquals(activity.getString(R.string.Today), ((TextView) today.findViewById(gtq.com.im.R.id.title)).getText().toString());

        int before = SessionBean.getSessionBean().getSession().getCoin().getCoin_number();
        today.performClick();
        MvpServer.await("the claim is shown", () -> activity.findViewById(R.id.ok_view_btn).getVisibility() == View.VISIBLE);
        int after = SessionBean.getSessionBean().getSession().getCoin().getCoin_number();
        assertTrue("the session's balance grows", after > before);
        // The session's new balance must equal the coins the server stored, so the client shows
        // what the server granted.
        assertEquals(after, server.api.store().users.get(SessionBean.getUserId()).coins);

        // This second claim goes straight through the presenter rather than the tile.
        activity.loginCoinPresenter.postCoin();
        MvpServer.await("today's coins are taken: the screen closes", activity::isFinishing);
    }
}
