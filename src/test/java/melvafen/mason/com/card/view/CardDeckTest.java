/*
 * Drives the whole deck fragment under Robolectric against a local API server. setUp signs up Ann
 * and two men, Bob and Carl, and has Bob like Ann through the "forCard" moveCards action. It then
 * makes Ann the current user, resets the card database, the remote repository and the view model
 * factory, and tops up her rounds. Each test takes the fragment from CC "card", adds it to a bare
 * AppCompatActivity and polls the nav host's primary fragment until the expected screen shows.
 * tearDown undoes the IM login, the conversations, USERID, the database, the activity and the
 * "forCard" relogin flag, and stops the server last.
 */
package melvafen.mason.com.card.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ComponentName;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.android.vending.billing.InAppBillingService;
import com.billy.cc.core.component.CC;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.ralrofen.apiserver.Store;
import com.ralrofen.component.ComponentForCard;
import com.ralrofen.melvafen.bean.ConfigItemBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.db.DBCommonDao;
import com.ralrofen.melvafen.sharedpreferences.InitCommonPreferences;
import com.ralrofen.melvafen.sharedpreferences.RegionPreferences;
import com.ralrofen.melvafen.sharedpreferences.SessionPreferences;

import gtq.com.im.IMKernel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import melvafen.mason.com.base.TestApi;
import melvafen.mason.com.base.bean.RegionBean;
import melvafen.mason.com.base.util.AppExecutors;
import melvafen.mason.com.card.ComponentCard;
import melvafen.mason.com.card.R;
import melvafen.mason.com.card.data.bean.Card;
import melvafen.mason.com.card.data.local.CardDataBase;
import melvafen.mason.com.card.data.local.LocalCardDataRepository;
import melvafen.mason.com.card.data.remote.RemoteCardDataRepository;
import melvafen.mason.com.card.databinding.FragCardcoolingBinding;
import melvafen.mason.com.card.databinding.FragCardmatchBinding;
import melvafen.mason.com.card.viewmodel.CardViewModel;
import melvafen.mason.com.card.viewmodel.CardViewModelFactory;

/**
 * The card deck as CC "card" hands it out, with its rounds loaded through the remote repository
 * and the app's "forCard" component from the API server stand-in: like and pass to a match and
 * the round's end, the cooling screen's one-more-round offer (the store stand-in leaves it
 * unpaid), the must-GPS gate and the none state.
 */
@RunWith(RobolectricTestRunner.class)
public class CardDeckTest {
    private TestApi api;
    /**
     * Captured when the test instance is built, before setUp changes USERID, so tearDown can put
     * it back.
     */
    private final String userId = ComponentCard.USERID;
    private SessionBean ann;
    private SessionBean bob;
    private SessionBean carl;
    private ActivityController<AppCompatActivity> controller;
    private BaseCardFragment deck;

    @Before
    public void setUp() throws Exception {
        CC.getApplication().getApplicationInfo().nativeLibraryDir = CC.getApplication().getCacheDir().getAbsolutePath();
        Fresco.initialize(CC.getApplication());
        api = new TestApi();
        ann = api.signUp("ann.deck@example.org", "Ann", 2);
        bob = api.signUp("bob.deck@example.org", "Bob", 1);
        carl = api.signUp("carl.deck@example.org", "Carl", 1);
        SessionBean.setSessionBean(bob);
        // Bob is the current session while this runs, so the server records Bob's like of Ann; the
        // match check in the first test relies on it.
        CC.obtainBuilder("forCard").setActionName("moveCards").addParam("likeorpass", true)
                .addParam("data", TestApi.id(ann)).build().call();
        // Ann signs in as the app saves a sign-in, which logs her into the IM kernel (a match is shown to her)
        SessionPreferences.storeSession(CC.getApplication(), ann);
        // From here on the per-user stores are Ann's, and each store is reset after USERID
        // changes.
        ComponentCard.USERID = TestApi.id(ann);
        CardDataBase.destroyData();
        RemoteCardDataRepository.getInstance(CC.getApplication(), new AppExecutors()).destroyData();
        CardViewModelFactory.destroyData();
        // The day's rounds are kept per user id, and each server numbers its users from the start.
        LocalCardDataRepository rounds = new LocalCardDataRepository(CC.getApplication(), new AppExecutors());
        // Topping up here means the count does not depend on what an earlier test left; the
        // cooling test takes four rounds away to reach 0.
        for (int i = 0; i < 8; i++) {
            rounds.addAvailableRound();
        }
        InitCommonPreferences.setShowedCardsLikeBtnTips();
        InitCommonPreferences.setShowedCardsPassBtnTips();
        RegionBean here = new RegionBean();
        here.setLat(48.85);
        here.setLng(2.35);
        here.setCountryCode("FR");
        RegionPreferences.store(here);
    }

    /**
     * Tests that call this before openDeck get past the location check; the must-GPS test calls it
     * only after the gate screen is showing.
     */
    private static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() throws Exception {
        // Conversations are dropped and IM logged out while the server is still running; api.stop
        // comes last.
        TestApi.forgetConversations(TestApi.id(bob), TestApi.id(carl));
        IMKernel.getInstance().logout();
        ComponentCard.USERID = userId;
        CardDataBase.destroyData();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // The "forCard" component remembers a profile fetch for the process; this server's is gone.
        try {
            // The field is static and private, so reflection with a null target clears it; without
            // this the next test's "forCard" would skip fetching the profile from its own server.
            java.lang.reflect.Field relogin = ComponentForCard.class.getDeclaredField("isReloginSuccess");
            relogin.setAccessible(true);
            relogin.setBoolean(null, false);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test instead of being ignored.
            throw new AssertionError(e);
        }
        api.stop();
    }

    private static void waitFor(BooleanSupplier done) {
        // Waits up to 10 seconds, each pass idling 100 ms of main-looper time and sleeping 20 ms
        // of real time so background work can post its results; the final assert fails the test if
        // the condition never held.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
        }
        assertTrue(done.getAsBoolean());
    }

    private void openDeck() {
        // Asks the "card" component for Ann's deck with her gender, name and id over plain HTTP,
        // and reads the fragment from the result's "baseCardFragment" item.
        deck = CC.obtainBuilder("card").setActionName("getCardFragment").addParam("gender", 2).addParam("name", "Ann")
                .addParam("userId", TestApi.id(ann)).addParam("isHttps", false).build().call().getDataItem("baseCardFragment");
        controller = Robolectric.buildActivity(AppCompatActivity.class);
        // AppCompatActivity needs an AppCompat theme, and it has to be set before setup creates
        // the activity.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        // commitNow attaches the deck synchronously, and the looper idle then runs whatever the
        // deck posted while starting.
        controller.setup().get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, deck).commitNow();
        ShadowLooper.idleMainLooper();
    }

    private Fragment shown() {
        // The deck's screens live in a nested nav host; its primary navigation fragment is the
        // screen now showing.
        Fragment host = deck.getChildFragmentManager().findFragmentById(R.id.card_nav_host);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private CardViewModel model() {
        // ViewModelProviders keeps one model per owner and class, so this returns the same
        // CardViewModel the deck's screens use.
        return ViewModelProviders.of(deck, CardViewModelFactory.getInstance(CC.getApplication())).get(CardViewModel.class);
    }

    private boolean liked(SessionBean from, SessionBean to) {
        // Reads the server's stored likes directly and matches the sender and receiver ids.
        for (Store.Like like : api.server.store().likes) {
            if (like.from.equals(TestApi.id(from)) && like.to.equals(TestApi.id(to))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void likeAndPassEndTheRoundWithAMatch() {
        grantLocation();
        openDeck();
        waitFor(() -> shown() instanceof CardsMatchFragment);
        CardsMatchFragment match = (CardsMatchFragment) shown();
        // The round holds two cards, the two other users on this server, Bob and Carl.
        assertEquals(2, model().getCurrentRoundCards().size());

        FragCardmatchBinding binding = DataBindingUtil.getBinding(match.getView());
        for (int i = 0; i < 2; i++) {
            // The choice depends on the top card's id, not its position, so the test passes in
            // either card order: like Bob, pass Carl.
            Card top = model().getCurrentCards(match.mCurrentIndexCard);
            if (top.getUser_id().equals(TestApi.id(bob))) {
                binding.likeBtn.performClick();
            } else {
                binding.passBtn.performClick();
            }
            // 1.5 seconds of looper time lets the swipe finish and the next card come up before
            // the next click.
            ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        }
        waitFor(() -> liked(ann, bob));
        // Bob's like from setUp plus Ann's like makes the match.
        assertTrue("Bob liked Ann first: a match", liked(bob, ann));
        // A pass sends no like to the server.
        assertTrue(!liked(ann, carl));

        waitFor(() -> shown() instanceof CardsCoolingFragment);
        FragCardcoolingBinding cooling = DataBindingUtil.getBinding(shown().getView());
        assertEquals("rounds are left: the next round is offered", View.VISIBLE, cooling.normalNext.getVisibility());
        // A new repository reads the persisted count, which is 3 after this round.
        assertEquals(3, new LocalCardDataRepository(CC.getApplication(), new AppExecutors()).getAvailableRound());
    }

    @Test
    public void coolingWithNoRoundLeftOffersARoundThatStaysUnpaid() {
        // Robolectric answers the Play billing bind intent with the binder of the test's
        // InAppBillingService, so the cooling screen can query the store.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        bind.setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "InAppBillingService"), new InAppBillingService().onBind(null));
        LocalCardDataRepository rounds = new LocalCardDataRepository(CC.getApplication(), new AppExecutors());
        // Four decrements bring the topped-up count to 0, as the final assert confirms.
        for (int i = 0; i < 4; i++) {
            rounds.ofAvailableRound();
        }
        grantLocation();
        openDeck();
        // With no round left, opening the deck goes straight to the cooling screen.
        waitFor(() -> shown() instanceof CardsCoolingFragment);
        FragCardcoolingBinding cooling = DataBindingUtil.getBinding(shown().getView());
        assertEquals("no round left and no VIP: the VIP offer", View.VISIBLE, cooling.vipNext.getVisibility());
        // The one-more-round price comes from the store: it is shown, and a buy ends unpaid.
        waitFor(() -> cooling.playNextContent.getVisibility() == View.VISIBLE);
        // Content visible and retry gone means the price query succeeded.
        assertEquals(View.GONE, cooling.playNexRetry.getVisibility());

        // the app's user buys (the old app keeps her as its signed-in user)
        com.ralrofen.melvafen.bean.UserBean buyer = new com.ralrofen.melvafen.bean.UserBean();
        // The buyer carries the current USERID, and the finally block clears the user again so
        // later tests do not see it.
        buyer.setUser_id(ComponentCard.USERID);
        com.ralrofen.melvafen.bean.UserBean.setUserBean(buyer);
        try {
            cooling.vipNextLl.performClick();
            ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        } finally {
            com.ralrofen.melvafen.bean.UserBean.setUserBean(null);
        }
        // The purchase is never completed, so the screen stays on cooling and no round is added.
        assertTrue(shown() instanceof CardsCoolingFragment);
        assertEquals(0, rounds.getAvailableRound());
    }

    @Test
    public void mustGpsWaitsForLocationThenNoneWhenEveryoneIsSeen() throws Exception {
        // Stores gps_required_for_playcard = 1 in the common config table; the finally block
        // deletes the row so other tests are not gated.
        ConfigItemBean gpsRequired = new ConfigItemBean();
        gpsRequired.setItem("configuration");
        gpsRequired.setProperty("android");
        gpsRequired.setKey("gps_required_for_playcard");
        gpsRequired.setValue("1");
        DBCommonDao.checkConfigCommonBeanTable();
        DBCommonDao.saveOrUpdate(Collections.singletonList(gpsRequired));
        try {
            // These moves are Ann's: she likes Bob and passes Carl, so no one is left for her to
            // see.
            CC.obtainBuilder("forCard").setActionName("moveCards").addParam("likeorpass", true)
                    .addParam("data", TestApi.id(bob)).build().call();
            CC.obtainBuilder("forCard").setActionName("moveCards").addParam("likeorpass", false)
                    .addParam("data", TestApi.id(carl)).build().call();
            // Location is not granted yet, so the deck stops at the must-GPS screen.
            openDeck();
            waitFor(() -> shown() instanceof CardMustGpsFragment);

            grantLocation();
            // With the permission now granted, the button goes on to load; every user has been
            // seen, so the deck lands on the none screen.
            shown().getView().findViewById(R.id.btn1).performClick();
            waitFor(() -> shown() instanceof CardsNoneFragment);
        } finally {
            DBCommonDao.getDB().delete(ConfigItemBean.class, WhereBuilder.b("key", "=", "gps_required_for_playcard"));
        }
    }
}
