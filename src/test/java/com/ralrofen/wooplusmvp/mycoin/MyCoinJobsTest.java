/*
 * Tests the coin screen against a local API server, with the signed-in user's stored balance set
 * to 30 so the shown value is known. Before the test, the billing helper's setup flag is saved and
 * a service is registered for the billing bind intent; after it, the flag is put back and the
 * server stopped. The test waits for the balance, the packs and both share tasks, then taps the
 * first task's share button and expects 40 on screen and in the store. It then taps the relisted
 * task again and expects no change.
 */
package com.ralrofen.wooplusmvp.mycoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.ralrofen.apiserver.Store;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.google.pay.GooglePlayHelper;
import com.ralrofen.melvafen.google.pay.IabHelper;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.wooplusmvp.MvpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/** The coin screen as V2Main starts it (MyCoinActivity.start): balance, coin packs, free coins for sharing. */
@RunWith(RobolectricTestRunner.class)
public class MyCoinJobsTest {
    private MvpServer server;
    private Store.User me;

    @Before
    public void start() throws Exception {
        server = MvpServer.start();
        server.signIn("mvp-mycoin@example.org", "Mia");
        me = server.api.store().users.get(SessionBean.getUserId());
        // Set on the store's user before the screen loads: 30 to start, 40 after the ten-coin
        // share.
        me.coins = 30;
        // Saved here and restored in stop, because the helper belongs to a process-wide singleton
        // that outlives this test.
        billingSetUp = billing().mSetupDone;
        // the device's store app: Play's billing service stand-in, which sells nothing (unpaid)
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        bind.setPackage("com.android.vending");
        // Robolectric answers bindService for this intent with the given component and binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "InAppBillingService"), new InAppBillingService().onBind(null));
    }

    /** Play's helper is process-wide: it is left set up or not, as this test found it. */
    private static IabHelper billing() throws Exception {
        // mHelper is private, so reflection reads it off the singleton.
        Field helper = GooglePlayHelper.class.getDeclaredField("mHelper");
        helper.setAccessible(true);
        return (IabHelper) helper.get(GooglePlayHelper.getInstance());
    }

    private boolean billingSetUp;

    @After
    public void stop() throws Exception {
        billing().mSetupDone = billingSetUp;
        server.stop();
    }

    @Test
    public void balanceAndPacksAreShownAndSharingEarnsTheFreeCoinsOnce() throws Exception {
        MyCoinActivity activity = Robolectric.buildActivity(MyCoinActivity.class).setup().get();
        final TextView balance = activity.findViewById(R.id.coin_number);
        final LinearLayout packs = activity.findViewById(R.id.buy_coin_ll);
        final LinearLayout free = activity.findViewById(R.id.free_coin_ll);
        // The balance, packs and tasks arrive asynchronously, so each one is polled rather than
        // checked once.
        MvpServer.await("the balance is shown", () -> "30".equals(balance.getText().toString()));
        MvpServer.await("the coin packs are listed", () -> packs.getChildCount() > 0);
        MvpServer.await("both share tasks are listed", () -> free.getChildCount() == 2);

        final View task = free.getChildAt(0);
        View share = task.findViewById(R.id.btn);
        assertTrue(share.isClickable());
        share.performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        MvpServer.await("the shared coins are added", () -> "40".equals(balance.getText().toString()));
        assertEquals(40, me.coins);
        // A different first child shows the list was rebuilt after the share, so the next tap hits
        // the refreshed task.
        MvpServer.await("the tasks are listed again", () -> free.getChildCount() == 2 && free.getChildAt(0) != task);

        free.getChildAt(0).findViewById(R.id.btn).performClick();
        // Three seconds of looper time give the second share every chance to credit coins before
        // the unchanged 40 is asserted.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("a done task earns nothing again", 40, me.coins);
    }
}
