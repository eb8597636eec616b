/*
 * Drives the app's older screens under Robolectric. Each test builds an activity with setup(),
 * which runs its creation through to resume at once, and then checks the views shown or the next
 * intent the screen started. Most tests install a signed-in session with SignedIn.install first.
 * Tests that need real replies sign up an account through ApiAccount and stop it in a finally
 * block, and the coin-store test points HttpFactroy's static server addresses at a local
 * HttpServer and restores them afterwards. The helpers next, swipe and settle all run pending
 * main-looper work before results are read, because clicks, drags and drawer slides post their
 * effects rather than finishing them at once.
 */
package com.ralrofen.melvafen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.CoinBean;
import com.ralrofen.melvafen.bean.MessageUserBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/**
 * The old app's main screens start from the intents the program builds: splash hands on to log-in,
 * log-in offers its sign-in ways and opens e-mail sign-in, settings opens about, and the FAQ, gift
 * and coin screens show their pages.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    /**
     * Idles first because a click's startActivity may only have been posted. It then takes the
     * oldest recorded intent off the shadow's queue, which is null when nothing was started.
     */
    private static Intent next(Activity activity) {
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void splashWithoutStoredSessionOpensLogin() {
        // The storage permission is granted before the splash is built, so its start-up runs with
        // that permission already held.
        shadowOf(MelvaFenApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With no stored session the first screen started is log-in, and the splash must also be
        // finishing after handing on.
        Intent intent = next(splash);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loginShowsSignInWaysAndOpensEmailSignIn() {
        // Facebook's SDK starts with the app on a device (its init provider); here the test starts it.
        FacebookSdk.setApplicationId("0");
        // The SDK must have an application id set before it is initialised, so setApplicationId
        // comes first.
        FacebookSdk.sdkInitialize(MelvaFenApplication.getInstance());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_btn).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.sign_up_with_email).getVisibility());
        // Tapping sign_in must start the e-mail sign-in screen. next() idles the looper before the
        // started intent is read.
        login.findViewById(R.id.sign_in).performClick();
        assertEquals(LoginWithEmailActivity.class.getName(), next(login).getComponent().getClassName());
    }

    @Test
    public void emailSignInShowsItsForm() {
        // This screen is built with no session installed and only its form fields are checked.
        LoginWithEmailActivity activity = Robolectric.buildActivity(LoginWithEmailActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.email_editText).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pass_editText).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn).getVisibility());
    }

    @Test
    public void settingsOpensAbout() {
        // The session must exist before buildActivity, because setup() runs the whole start-up
        // immediately.
        SignedIn.install();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.logout_view).getVisibility());
        settings.findViewById(R.id.about_view).performClick();
        assertEquals(AboutActivity.class.getName(), next(settings).getComponent().getClassName());
    }

    @Test
    public void faqShowsItsPage() {
        SignedIn.install();
        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class).setup().get();
        // The page's title and list are read only after idling, since filling them may be posted
        // to the looper.
        ShadowLooper.idleMainLooper();
        assertEquals(faq.getString(R.string.FAQ_title), ((TextView) faq.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, faq.findViewById(R.id.listview).getVisibility());
    }

    @Test
    public void giftStoreFromChatShowsItsPage() {
        SignedIn.install();
        // as the chat screen opens the gift store for its partner
        MessageUserBean partner = new MessageUserBean();
        partner.setUserID("u2");
        Intent intent = new Intent(MelvaFenApplication.getInstance(), GiftActivity.class)
                .putExtra("intent_MessageUserBean", partner)
                .putExtra("intent_from_adv_message", true);
        GiftActivity gift = Robolectric.buildActivity(GiftActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(gift.getString(R.string.Gift), ((TextView) gift.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, gift.findViewById(R.id.grid).getVisibility());
    }

    @Test
    public void myCoinsShowsItsPage() {
        SignedIn.install();
        // The controller is kept, not only the activity, so that the test can destroy the screen
        // at its end.
        ActivityController<CoinsMyActivity> controller = Robolectric.buildActivity(CoinsMyActivity.class).setup();
        CoinsMyActivity coins = controller.get();
        ShadowLooper.idleMainLooper();
        assertEquals(coins.getString(R.string.GET_COINS), ((TextView) coins.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, coins.findViewById(R.id.free_coins_parent).getVisibility());
        // its balance listener goes with the screen
        controller.destroy();
    }

    /**
     * Sends one drag across the card's centre: a down, four moves each a quarter of dx further,
     * and an up at x + dx. Example: for x = 200 and dx = -400 the moves are at 100, 0, -100 and
     * -200, and the up is at -200.
     */
    private static void swipe(View card, int dx) {
        int x = card.getWidth() / 2, y = card.getHeight() / 2;
        long t = android.os.SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            // Moves are spaced 10 ms apart, from t+10 to t+40, and the up comes at t+50. dx * i is
            // multiplied before the division by 4, so an odd dx loses at most one pixel per step
            // rather than piling up error.
            card.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 4, y, 0));
        }
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x + dx, y, 0));
        // Runs the posted work that follows the release, such as the card's fling or its return,
        // before the test asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void newUserGuideTakesAPassThenALikeAndEndsOnTheMatch() {
        ActivityController<NewUserInstructionActivity> controller = Robolectric.buildActivity(NewUserInstructionActivity.class).setup();
        NewUserInstructionActivity guide = controller.get();
        ViewGroup container = guide.findViewById(R.id.container);
        // The top card is the container's last child, because later children are drawn above
        // earlier ones.
        View card = container.getChildAt(container.getChildCount() - 1);
        // the pass hint plays once (1 s wait, 2 s hint) before the card can be swiped left
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        swipe(card, -card.getWidth());
        View tips = guide.findViewById(R.id.pass_tips);
        assertEquals(View.VISIBLE, tips.getVisibility());
        // Confirming the pass tips must hide them. The 600 ms of clock lets the hiding run to its
        // end, and then the bottom tips switch to the like text.
        tips.findViewById(R.id.confirm).performClick();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, tips.getVisibility());
        assertEquals(guide.getString(R.string.Playcard_guide_like_text), ((TextView) guide.findViewById(R.id.bottom_tips)).getText().toString());
        // the like hint plays, then a right swipe ends the guide on the match dialog, whose cancel closes it
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        swipe(card, card.getWidth());
        // getLatestDialog returns the most recently shown dialog, here the match dialog. The test
        // cancels it and then expects the guide to be finishing.
        Dialog match = ShadowDialog.getLatestDialog();
        assertTrue(match.isShowing());
        match.cancel();
        ShadowLooper.idleMainLooper();
        assertTrue(guide.isFinishing());
    }

    /** Lets the drawer's slide run to its end (no frames are drawn here to step it). */
    private static void settle(DrawerLayout drawer) {
        // The 1 s clock advance lets the slide's timing reach its end. computeScroll then applies
        // the final position, and the last idle runs whatever the open or close posted.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        drawer.computeScroll();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void mainScreenSwitchesTabsAndItsDrawerShowsCoinsAndOpensSettings() throws Exception {
        // Signs up a fresh account whose server store the test can edit directly. It is stopped in
        // the finally block even if an assertion fails.
        ApiAccount account = ApiAccount.signUp("main-screen@example.org", "Maja");
        ActivityController<MainInterfaceActivity> controller = null;
        try {
            // The coin count is set in the server's stored user before the screen exists. The
            // drawer can therefore only show 37 if it fetched the balance from that server.
            account.server.store().users.get(account.userId()).coins = 37;
            controller = Robolectric.buildActivity(MainInterfaceActivity.class).setup();
            MainInterfaceActivity main = controller.get();
            ShadowLooper.idleMainLooper();
            // The cards tab is selected on open. Tapping message must select that tab and put a
            // fragment into content_frame.
            assertTrue(main.findViewById(R.id.card).isSelected());
            main.findViewById(R.id.message).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(main.findViewById(R.id.message).isSelected());
            assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) != null);
            DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
            View menu = main.findViewById(R.id.right_drawer);
            // Tapping me must open the right drawer. settle() is needed first, since no drawing
            // steps the slide.
            main.findViewById(R.id.me).performClick();
            settle(drawer);
            assertTrue(drawer.isDrawerOpen(menu));
            TextView coins = main.findViewById(R.id.content_coin);
            // The balance arrives asynchronously, so the text is polled with await rather than
            // read once.
            assertTrue("coins", ApiAccount.await(() -> "37".equals(coins.getText().toString())));
            // Opening settings from the drawer must both start SettingsActivity and close the
            // drawer, which is checked after another settle.
            main.findViewById(R.id.right_menu_settings).performClick();
            assertEquals(SettingsActivity.class.getName(), next(main).getComponent().getClassName());
            settle(drawer);
            assertTrue(!drawer.isDrawerOpen(menu));
        } finally {
            // controller is still null if the store edit or setup threw before it was assigned.
            if (controller != null) {
                controller.destroy();
            }
            account.stop();
        }
    }

    @Test
    public void coinsLessFromChatOpensTheGiftStoreOnceCoinsAreBought() throws Exception {
        ApiAccount account = ApiAccount.signUp("coins-less@example.org", "Lena");
        ActivityController<CoinsLessActivity> controller = null;
        try {
            // as the chat opens it when a chat costs more coins than there are
            MessageUserBean partner = new MessageUserBean();
            partner.setUserID("u2");
            Intent intent = new Intent(MelvaFenApplication.getInstance(), CoinsLessActivity.class)
                    .putExtra("intent_type_unmatch", true).putExtra("intent_from_adv_message", true)
                    .putExtra("intent_MessageUserBean", partner);
            // Built from the chat-style intent so the screen sees the unmatch and chat-origin
            // flags along with the partner.
            controller = Robolectric.buildActivity(CoinsLessActivity.class, intent).setup();
            CoinsLessActivity less = controller.get();
            less.findViewById(R.id.buy_coins).performClick();
            // The buy screen is started for a result, so its intent is on the for-result queue and
            // not on the plain one.
            Intent buy = shadowOf(less).getNextStartedActivityForResult().intent;
            assertEquals(CoinsLackActivity.class.getName(), buy.getComponent().getClassName());
            // The session's coin count is raised to 30 before the result comes back. This way the
            // screen sees coins when it handles RESULT_OK and goes on to the gift store.
            account.session.getSession().getCoin().setCoin_number(30);
            // receiveResult delivers RESULT_OK to the screen's onActivityResult, matched to the
            // request it made with that intent.
            shadowOf(less).receiveResult(buy, Activity.RESULT_OK, null);
            Intent gift = next(less);
            assertEquals(GiftActivity.class.getName(), gift.getComponent().getClassName());
            // The partner's id must be carried through unchanged into the gift store's extras.
            assertEquals("u2", ((MessageUserBean) gift.getSerializableExtra("intent_MessageUserBean")).getUserID());
            assertTrue(less.isFinishing());
        } finally {
            if (controller != null) {
                controller.destroy();
            }
            account.stop();
        }
    }

    @Test
    public void freeCoinsTextsThePromotionCodeAndExplainsTheReward() {
        SignedIn.install();
        // as my coins opens it with the balance it loaded
        CoinBean coins = new CoinBean();
        coins.setPromotion_code("PX42");
        coins.setPromotion_reward(20);
        // The CoinBean is passed the way my coins passes its loaded balance: as a Serializable
        // extra under intent_CoinBean.
        Intent intent = new Intent(MelvaFenApplication.getInstance(), CoinsFreeActivity.class).putExtra("intent_CoinBean", coins);
        CoinsFreeActivity free = Robolectric.buildActivity(CoinsFreeActivity.class, intent).setup().get();
        TextView desc = free.findViewById(R.id.get_coins_desc);
        // The spaces around 20 make it match the reward as a separate number, not a part of a
        // longer one such as 120.
        assertTrue(desc.getText().toString().contains(" 20 "));
        free.findViewById(R.id.message).performClick();
        // The message button must start an ACTION_SENDTO intent whose sms_body text ends with the
        // promotion code.
        Intent sms = next(free);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body").endsWith("PX42"));
        // Tapping the description must show a dialog.
        desc.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void coinsLackOffersARetryWhenTheStoreAnswersAnErrorCode() throws Exception {
        // the coin packs are answered with a code other than 200 in the body
        HttpServer store = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        store.createContext("/", exchange -> {
            byte[] bytes = "{\"code\":500,\"message\":\"The store is closed\"}".getBytes(StandardCharsets.UTF_8);
            // The HTTP status is 200 and only the JSON body carries code 500. The request
            // therefore succeeds at the transport level and the error is found in the body.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        store.start();
        // Both static addresses are saved before being changed, so the finally block can put them
        // back for later tests in the same JVM.
        String main = HttpFactroy.MAIN_SERVER;
        String second = HttpFactroy.SECOND_SERVER;
        ActivityController<CoinsLackActivity> controller = null;
        try {
            HttpFactroy.MAIN_SERVER = "http://127.0.0.1:" + store.getAddress().getPort() + "/";
            // Both servers point at the local one, so whichever of them the coin packs are fetched
            // from answers with the error.
            HttpFactroy.SECOND_SERVER = HttpFactroy.MAIN_SERVER;
            MelvaFenApplication.APP_STATUS = 1;
            SignedIn.install();
            // An empty CoinBean is set on the installed session before the screen is built.
            SessionBean.getSessionBean().getSession().setCoin(new CoinBean());
            controller = Robolectric.buildActivity(CoinsLackActivity.class).setup();
            ViewGroup request = controller.get().findViewById(R.id.request);
            // The request panel's second child is the retry view, and its first child is the
            // TextView that must show the body's message.
            ViewGroup refresh = (ViewGroup) request.getChildAt(1);
            assertTrue("the retry is offered", ApiAccount.await(() -> refresh.getVisibility() == View.VISIBLE));
            assertEquals("The store is closed", ((TextView) refresh.getChildAt(0)).getText().toString());
        } finally {
            if (controller != null) {
                controller.destroy();
            }
            HttpFactroy.MAIN_SERVER = main;
            HttpFactroy.SECOND_SERVER = second;
            // stop(0) closes the server at once, without waiting for exchanges still open.
            store.stop(0);
        }
    }
}
