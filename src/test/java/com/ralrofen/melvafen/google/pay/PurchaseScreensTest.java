/*
 * Runs PurchaseVipActivity and CoinsLessActivity under Robolectric against an ApiServer, as a user
 * who signed up through HttpFactroy, with the billing bind intent resolved to an
 * InAppBillingService binder. start() points both HttpFactroy server fields and APP_STATUS at test
 * values and records the IabHelper's setup flag. stop() puts all of these back, so the statics
 * that other tests share are left as they were found. Each test waits for the offers container to
 * fill, checks the first offer's price text, clicks the offer and idles the main looper. It then
 * checks that neither the app's UserBean nor the server's user record is VIP.
 */
package com.ralrofen.melvafen.google.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.vending.billing.InAppBillingService;
import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.apiserver.ApiServer;
import com.ralrofen.apiserver.Store;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.activity.CoinsLessActivity;
import com.ralrofen.melvafen.activity.PurchaseVipActivity;
import com.ralrofen.melvafen.bean.MessageUserBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.sharedpreferences.SessionPreferences;

import gtq.com.httplib.compatXutils.CompatHttpMethod;
import gtq.com.httplib.compatXutils.CompatRequestParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The VIP screen with Play's billing stand-in bound: the store's prices are shown on the offers,
 * and a buy ends unpaid (no VIP).
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseScreensTest {
    private ApiServer server;
    private Store.User me;
    /**
     * These three values are read when the test instance is built, before start() overwrites the
     * statics, so stop() can restore them.
     */
    private final String main = HttpFactroy.MAIN_SERVER;
    private final String second = HttpFactroy.SECOND_SERVER;
    private final int appStatus = MelvaFenApplication.APP_STATUS;
    /**
     * The helper's setup flag as found before the test; stop() writes it back so that what the
     * screens do to the GooglePlayHelper singleton does not reach later tests.
     */
    private boolean billingSetUp;

    @Before
    public void start() throws Exception {
        // 0 is passed as the port, and every URL below comes from server.url().
        server = ApiServer.start(0);
        // user ids of this test's own
        while (Long.parseLong(server.store().nextId()) < 880000L) {
            // skips to this test's ids
        }
        MelvaFenApplication.APP_STATUS = 1;
        // Both servers point at the same ApiServer, so a request kind sent to either of them
        // reaches it.
        HttpFactroy.MAIN_SERVER = server.url();
        HttpFactroy.SECOND_SERVER = server.url();
        RequestParams params = new RequestParams();
        params.addBodyParameter("email", "vip-buyer@example.org");
        params.addBodyParameter("password", "md5-secret");
        params.addBodyParameter("user[display_name]", "Bea");
        params.addBodyParameter("user[birthday]", "1995-05-05");
        params.addBodyParameter("user[gender]", "1");
        // sendsync blocks until the signup answer arrives, so the session exists before any
        // activity is built.
        SessionBean session = JSON.parseObject(HttpFactroy.sendsync(CompatHttpMethod.POST, server.url() + "v110/signup",
                new CompatRequestParams(params)), SessionBean.class);
        SessionPreferences.storeSession(RuntimeEnvironment.getApplication(), session);
        // The id is read from SessionBean after storeSession, and me is the server-side record
        // that the VIP assertions read.
        me = server.store().users.get(SessionBean.getUserId());
        // Read before the binding is installed, so the flag that stop() restores is the one the
        // test started with.
        billingSetUp = billing().mSetupDone;
        // the device's store app: Play's billing service stand-in
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Robolectric's shadow answers a bindService for this intent with the given component and
        // binder, so the billing code connects without a real store app.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "InAppBillingService"), new InAppBillingService().onBind(null));
    }

    /**
     * Reads GooglePlayHelper's private mHelper field from the singleton by reflection; if that
     * field is renamed, getDeclaredField throws and both start() and stop() fail.
     */
    private static IabHelper billing() throws Exception {
        Field helper = GooglePlayHelper.class.getDeclaredField("mHelper");
        helper.setAccessible(true);
        return (IabHelper) helper.get(GooglePlayHelper.getInstance());
    }

    @After
    public void stop() throws Exception {
        // Runs main-looper work still queued from the test before the statics it might read are
        // reset.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        billing().mSetupDone = billingSetUp;
        // Both beans are cleared so the next test starts without this user.
        SessionBean.setSessionBean(null);
        UserBean.setUserBean(null);
        MelvaFenApplication.APP_STATUS = appStatus;
        HttpFactroy.MAIN_SERVER = main;
        HttpFactroy.SECOND_SERVER = second;
        // The server is stopped last, after every field that pointed at it has been restored.
        server.stop();
    }

    /**
     * Polls for up to 10 seconds, running main-looper tasks between 10 ms sleeps so that work
     * posted to the main thread can run while answers come in; the final call checks once more, so
     * a condition that turns true on the last pass still succeeds.
     */
    private static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(what, condition.call());
    }

    @Test
    public void vipOffersShowStorePricesAndABuyEndsUnpaid() throws Exception {
        // as the pay-VIP dialog opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchaseVipActivity.class)
                .putExtra("intent_gift_from_activity", 0);
        // setup() takes the activity through create, start, resume and visible, which starts
        // loading the offers.
        PurchaseVipActivity vip = Robolectric.buildActivity(PurchaseVipActivity.class, intent).setup().get();
        final ViewGroup offers = vip.findViewById(R.id.subscriptions_container);
        // The container fills only after the asynchronous load, so it is polled instead of read at
        // once.
        await("the offers are listed", () -> offers.getChildCount() > 0);
        TextView price = offers.getChildAt(0).findViewById(R.id.price);
        // The text must begin with the price the store reports, followed by a slash; the assertion
        // message is the whole text so a failure shows what was rendered.
        assertTrue(price.getText().toString(), price.getText().toString().startsWith("$0.99/"));

        offers.getChildAt(0).performClick();
        // Two seconds of main-looper time lets the purchase flow's posted steps finish before the
        // outcome is checked.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(0, UserBean.getUserBean().getIs_vip());
        // isVip takes seconds since the epoch, so the millisecond clock is divided by 1000.
        assertFalse(me.isVip(System.currentTimeMillis() / 1000));
    }

    @Test
    public void learnMoreFromCoinsLessListsTheCachedVipOffersAndABuyEndsUnpaid() throws Exception {
        // a VIP screen opened before has the offer cached
        Intent before = new Intent(RuntimeEnvironment.getApplication(), PurchaseVipActivity.class)
                .putExtra("intent_gift_from_activity", 0);
        // A first VIP screen loads the offers and is then taken down, so that the later screens
        // can only show what it left cached.
        ActivityController<PurchaseVipActivity> first = Robolectric.buildActivity(PurchaseVipActivity.class, before).setup();
        final ViewGroup listed = first.get().findViewById(R.id.subscriptions_container);
        await("the offers are listed", () -> listed.getChildCount() > 0);
        // Pausing, stopping and destroying in that order follows the lifecycle that leaving the
        // screen would run.
        first.pause().stop().destroy();

        // as the chat opens it when coins are short
        MessageUserBean partner = new MessageUserBean();
        // The partner only needs an id for CoinsLessActivity to be built from this intent.
        partner.setUserID("u2");
        Intent coinsShort = new Intent(RuntimeEnvironment.getApplication(), CoinsLessActivity.class)
                .putExtra("intent_type_unmatch", true).putExtra("intent_from_adv_message", true)
                .putExtra("intent_MessageUserBean", partner);
        CoinsLessActivity less = Robolectric.buildActivity(CoinsLessActivity.class, coinsShort).setup().get();
        final TextView vipPrice = less.findViewById(R.id.vip_price);
        // The price in CoinsLessActivity comes from the cached offer, and the test waits until it
        // contains "$0.99".
        await("the VIP price is shown", () -> vipPrice.getText().toString().contains("$0.99"));
        less.findViewById(R.id.learn_more).performClick();
        // Robolectric records the started intent without launching anything, so the test builds
        // the VIP screen from that intent itself.
        Intent learnMore = shadowOf(less).getNextStartedActivity();
        PurchaseVipActivity vip = Robolectric.buildActivity(PurchaseVipActivity.class, learnMore).setup().get();
        final ViewGroup offers = vip.findViewById(R.id.subscriptions_container);
        // The offers must be listed again on the screen that the learn-more click opened.
        await("the offers are listed again", () -> offers.getChildCount() > 0);
        offers.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(0, UserBean.getUserBean().getIs_vip());
        assertFalse(me.isVip(System.currentTimeMillis() / 1000));
    }
}
