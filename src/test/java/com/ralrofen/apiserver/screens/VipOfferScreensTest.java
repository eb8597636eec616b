/*
 * Registers a user on the local API server, then answers the in-app billing bind intent with a
 * binder built in the test. It opens the VIP purchase activity, presses its purchase button and
 * checks the server's record of the user afterwards. The binding is registered in @Before so it is
 * in place before the activity binds, and @After stops the server.
 */
package com.ralrofen.apiserver.screens;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.android.vending.billing.InAppBillingService;
import com.ralrofen.apiserver.ApiServer;
import com.ralrofen.apiserver.Store;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.activity.PurchaseVIPScaleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RobolectricTestRunner;

/** The VIP sale screen shows the server's offer; the store stand-in sells nothing, so the user stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class VipOfferScreensTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Screens.start();
        // Play's billing service, as the device would bind it: its stand-in
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Any bindService call whose intent matches this action and package is handed the
        // component name and the binder that InAppBillingService.onBind returns.
        shadowOf(MelvaFenApplication.getInstance()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "InAppBillingService"), new InAppBillingService().onBind(null));
    }

    @After
    public void stop() throws Exception {
        Screens.stop(server);
    }

    @Test
    public void vipOfferStaysUnpaid() throws Exception {
        // The user is looked up in the server's own store by the id from the registration session,
        // so the final check reads server-side state rather than the app's.
        Store.User ann = server.store().users.get(Screens.register("vip-ann@example.org", "secret1", "Ann", true).getSession().getUser().getUser_id());
        PurchaseVIPScaleActivity sale = Robolectric.buildActivity(PurchaseVIPScaleActivity.class).setup().get();
        // Waits until the request view is GONE before pressing the purchase button.
        Screens.await(() -> sale.findViewById(R.id.request).getVisibility() == View.GONE);
        // the store lists the offer, but a buy ends unpaid
        sale.findViewById(R.id.purchase_btn).performClick();
        ShadowLooper.idleMainLooper();
        // isVip takes the current time in seconds.
        assertFalse(ann.isVip(System.currentTimeMillis() / 1000));
    }
}
