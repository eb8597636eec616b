/*
 * Checks the daily coin screen and the gift store against the local API server. Ann's server-side
 * user record is held directly so that the tests can set and read her balance. Gifts go to Bob's
 * registered id, and every wait runs the main looper through Screens.await.
 */
package com.ralrofen.apiserver.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;

import com.ralrofen.apiserver.ApiServer;
import com.ralrofen.apiserver.Store;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.activity.CoinsLackActivity;
import com.ralrofen.melvafen.activity.GiftActivity;
import com.ralrofen.melvafen.bean.GiftGoodsBean;
import com.ralrofen.melvafen.bean.MessageUserBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.wooplusmvp.logincoin.LoginCoinActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Daily coins from the log-in coin screen and gifts from the gift store, against the API server. */
@RunWith(RobolectricTestRunner.class)
public class CoinsAndGiftsScreensTest {
    /**
     * Started and stopped around every test. Its store shows the coins and gifts the screens
     * changed.
     */
    private ApiServer server;
    /**
     * This is the server's record for Ann, not a session, so coins can be read and set without a
     * request.
     */
    private Store.User ann;
    private SessionBean bob;

    @Before
    public void start() throws Exception {
        server = Screens.start();
        // Ann registers after Bob, and Screens.register installs each new session. Ann's is the
        // signed-in one when a test starts.
        bob = Screens.register("gift-bob@example.org", "secret2", "Bob", false);
        ann = server.store().users.get(Screens.register("gift-ann@example.org", "secret1", "Ann", true).getSession().getUser().getUser_id());
    }

    @After
    public void stop() throws Exception {
        Screens.stop(server);
    }

    /** The gift store as the chat opens it for Bob, with the first gift (roses, 10 coins) picked. */
    private GiftActivity pickRoses() throws Exception {
        // The partner the gift store is opened for; its user id decides the gift's recipient on
        // the server.
        MessageUserBean partner = new MessageUserBean();
        partner.setUserID(bob.getSession().getUser().getUser_id());
        partner.setUsername("Bob");
        partner.setGender(1);
        GiftActivity gifts = Robolectric.buildActivity(GiftActivity.class, new Intent(MelvaFenApplication.getInstance(), GiftActivity.class)
                .putExtra("intent_MessageUserBean", partner).putExtra("intent_from_adv_message", true)).setup().get();
        GridView grid = (GridView) gifts.findViewById(R.id.grid);
        // The grid fills after the goods request returns. Returning null keeps await polling until
        // an item named Roses shows up, and its index is returned (0 counts as found).
        int roses = Screens.await(() -> {
            for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
                Object item = grid.getAdapter().getItem(i);
                if (item instanceof GiftGoodsBean && "Roses".equals(((GiftGoodsBean) item).getName())) {
                    return i;
                }
            }
            return null;
        });
        // Clicking the grid position picks the gift. What happens next depends on Ann's balance,
        // as the two gift tests show.
        grid.performItemClick(null, roses, roses);
        return gifts;
    }

    @Test
    public void dailyCoinsFromTheLoginCoinScreen() throws Exception {
        LoginCoinActivity coins = Robolectric.buildActivity(LoginCoinActivity.class).setup().get();
        // The coin item only gets its listener once the screen's data has loaded; clicking earlier
        // would do nothing.
        Screens.await(() -> coins.findViewById(R.id.item1).hasOnClickListeners());
        coins.findViewById(R.id.item1).performClick();
        // The claim is counted done when the server sets Ann's balance to 5. The day marker
        // checked below must be set along with it.
        Screens.await(() -> ann.coins == 5);
        assertEquals(ann.dailyCoinDay != null, true);
    }

    @Test
    public void giftFromTheGiftStoreReachesTheReceiver() throws Exception {
        ann.coins = 30; // coins Ann holds on the server (a purchase can't be made here)
        pickRoses();
        // Picking roses with enough coins brings up a send dialog. The test waits for it because
        // it may not be shown straight away.
        Dialog send = Screens.await(ShadowDialog::getLatestDialog);
        send.findViewById(R.id.send).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the send animation
        Screens.await(() -> !server.store().gifts.isEmpty());
        // 30 coins less the 10 for roses leaves 20.
        assertEquals(20, ann.coins);
        assertEquals(bob.getSession().getUser().getUser_id(), server.store().gifts.get(0).to);
        // the store's answer becomes the app's balance
        Screens.await(() -> SessionBean.getSessionBean().getSession().getCoin().getCoin_number() == 20);
    }

    @Test
    public void giftWithoutEnoughCoinsOpensTheCoinStore() throws Exception {
        pickRoses();
        // Ann's balance is left as registration set it, so picking roses leads to the coin store
        // instead of the send dialog.
        assertTrue(Screens.started(CoinsLackActivity.class));
        // No gift reaches the server's store.
        assertTrue(server.store().gifts.isEmpty());
    }
}
