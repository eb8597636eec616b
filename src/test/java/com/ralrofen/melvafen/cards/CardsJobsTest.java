/*
 * Exercises the older card screens inside the app's main screen against a signed-up account's
 * server. It covers the cooling-down offers at the round limit, the loading header and its retry,
 * the liked list, undo, photo retries and the end of a round. Tests change static state such as
 * HttpFactroy's server addresses, Utils.PHOTO_HOST, preference flags and the user bean's VIP flag,
 * and closeScreens destroys the screens and stops the account after each test. To make a server
 * unreachable, an address is pointed at closedServer() and later back at account.server.url().
 * Asynchronous results are awaited with ApiAccount.await, often idling the looper in 500 ms steps
 * inside the check so that timers and posted work move on.
 */
package com.ralrofen.melvafen.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.activity.ApiAccount;
import com.ralrofen.melvafen.activity.CardsLikeListActivity;
import com.ralrofen.melvafen.activity.MainInterfaceActivity;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.manager.CardsManager;
import com.ralrofen.melvafen.sharedpreferences.CardsCountDownPreferences;
import com.ralrofen.melvafen.sharedpreferences.CardsLastPassPreferences;
import com.ralrofen.melvafen.sharedpreferences.InitCommonPreferences;
import com.ralrofen.melvafen.sharedpreferences.RegionPreferences;
import com.ralrofen.melvafen.utils.PreferenceUtils;
import com.ralrofen.melvafen.utils.Utils;
import com.ralrofen.wooplusmvp.liked.LikedActivity;
import com.ralrofen.wooplusmvp.payvip.PayVipFragment;
import com.ralrofen.wooplusmvp.userprofile.V320UserprofileActivity;
import com.ralrofen.wooplusmvvm.main.MainScreen;
import com.ralrofen.wooplusmvvm.main.V2MainActivity;

import melvafen.mason.com.base.bean.RegionBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import gtq.com.httplib.compatXutils.CompatHttpMethod;
import gtq.com.httplib.compatXutils.CompatRequestParams;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The old app's card screens, opened as their callers open them, against the API server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CardsJobsTest {
    /**
     * Each of these is set by the test that uses it and cleaned up in closeScreens.
     */
    private ApiAccount account;
    private ActivityController<?> controller;
    private ActivityController<V2MainActivity> mainScreen;

    @After
    public void closeScreens() throws Exception {
        // A test that fails early leaves these null, so each is checked before use. mainScreen is
        // passed to MainScreen.close as it is.
        if (controller != null) {
            controller.destroy();
        }
        MainScreen.close(mainScreen);
        if (account != null) {
            account.stop();
        }
    }

    /** The signed-in user likes another user, as the cards' like button sends it; returns the other's id. */
    private String likeAnother(String email, String name) {
        // The other user is created with signUpOnly. The like then goes out synchronously through
        // HttpFactroy to the URL it builds for code 107, with the other user's id as target.
        String other = ApiAccount.signUpOnly(email, name).getSession().getUser().getUser_id();
        RequestParams params = new RequestParams();
        params.addBodyParameter("target", other);
        HttpFactroy.sendsync(CompatHttpMethod.POST, HttpFactroy.getUrl(107), new CompatRequestParams(params));
        return other;
    }

    /** The app's main screen, with the location on and allowed and the cards' guide seen. */
    private void openMainScreen() {
        // All three settings are made before MainScreen.open, so that the screen starts with them
        // already in place.
        shadowOf((LocationManager) MelvaFenApplication.getInstance().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(MelvaFenApplication.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        InitCommonPreferences.setShowedGuide(true);
        mainScreen = MainScreen.open();
    }

    /** The old main screen, which opens on its cards tab. */
    private MainInterfaceActivity openCardsTab() {
        // Storing the controller in the field lets closeScreens destroy the old screen after the
        // test.
        ActivityController<MainInterfaceActivity> opened = Robolectric.buildActivity(MainInterfaceActivity.class).setup();
        controller = opened;
        return opened.get();
    }

    /** A loopback address where no server listens. */
    private static String closedServer() throws Exception {
        // Binding port 0 finds a free port. try-with-resources closes the socket before the URL is
        // used, so nothing listens there.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return "http://127.0.0.1:" + free.getLocalPort() + "/";
        }
    }

    /** Today's rounds played up to the given count. */
    private static void playedRounds(int rounds) {
        // init is called first, then increaseCount once per round. Example: passing
        // max_round_normal puts today's count at the normal limit before the cards open.
        CardsCountDownPreferences.init();
        for (int i = 0; i < rounds; i++) {
            CardsCountDownPreferences.increaseCount();
        }
    }

    @Test
    public void cardsAtTheirRoundLimitCoolDownAndOfferTheProfilesILiked() throws Exception {
        account = ApiAccount.signUp("cards-jobs-cooling@example.org", "Cora");
        playedRounds(CardsCountDownPreferences.max_round_normal);
        openMainScreen();
        MainInterfaceActivity main = openCardsTab();
        // likes_ll exists only once the cooling view is shown, so the test waits for it to appear.
        assertTrue("cooling", ApiAccount.await(() -> main.findViewById(R.id.likes_ll) != null));
        View likes = main.findViewById(R.id.likes_ll);
        assertTrue(likes.isShown());
        likes.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        // Drains the recorded intents until the liked list's intent is found. opened is null if it
        // never came.
        while (opened != null && !CardsLikeListActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(CardsLikeListActivity.class.getName(), opened.getComponent().getClassName());

        // a non-VIP is offered one more round, which this device (no store app) can't buy: a tap says so
        assertTrue(main.findViewById(R.id.vip_next).isShown());
        // The retry under the next-round offer must show before the tap, and the tap must raise
        // the google_missed_toast text.
        assertTrue("no store", ApiAccount.await(() -> main.findViewById(R.id.play_nex_retry).isShown()));
        main.findViewById(R.id.vip_next_ll).performClick();
        assertEquals(main.getString(R.string.google_missed_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVipsLastRoundEndsTheDayAndOffersTheSearch() throws Exception {
        account = ApiAccount.signUp("cards-jobs-vip@example.org", "Vina");
        // The VIP flag is set on the static user bean, and the rounds are filled to the VIP limit
        // instead of the normal one.
        UserBean.getUserBean().setIs_vip(1);
        playedRounds(CardsCountDownPreferences.max_round_vip);
        openMainScreen();
        MainInterfaceActivity main = openCardsTab();
        assertTrue("cooling", ApiAccount.await(() -> main.findViewById(R.id.search_next) != null));
        assertTrue(main.findViewById(R.id.search_next).isShown());
        // A VIP gets the search offer but no VIP offer. Tapping search must switch the new main
        // screen's tab layout to position 1.
        assertEquals(View.GONE, main.findViewById(R.id.vip_next).getVisibility());
        main.findViewById(R.id.search_next_ll).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, mainScreen.get().v2mainBinding.tabLayout.getSelectedTabPosition());
    }

    /** What the view draws on a 100 px square. */
    private static ShadowCanvas drawn(View view) {
        // ShadowCanvas records draw calls as text plus a history of circles, so the test checks
        // those records instead of pixels.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas);
    }

    @Test
    public void loadingCardsHeaderDrawsTheRoundPictureAndRetriesAFailedLoadOnARelease() throws Exception {
        account = ApiAccount.signUp("cards-jobs-loading@example.org", "Lola");
        ApiAccount.signUpOnly("cards-jobs-loading-other@example.org", "Otis");
        // The like-button tips are marked as seen, so the cards open without them.
        InitCommonPreferences.setShowedCardsLikeBtnTips();
        // the user's region, as an earlier visit stored it
        RegionPreferences.store(new RegionBean());
        openMainScreen();
        // the cards ask a server that is not there
        HttpFactroy.MAIN_SERVER = closedServer();
        MainInterfaceActivity main = openCardsTab();
        View cards = main.findViewById(R.id.lets_meet_container);
        CardsWavesView waves = cards.findViewById(R.id.loading_view);
        assertTrue("failed", ApiAccount.await(() -> {
            // Each poll advances the clock by 500 ms so the loading's timers can run. The waves
            // stop once the load has failed.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return !waves.getWaveStart();
        }));
        // Pointed back at the account's server before the retry, so that the retried load can
        // succeed.
        HttpFactroy.MAIN_SERVER = account.server.url();

        CardsHeaderView header = cards.findViewById(R.id.header);
        // Laid out by hand as 100 by 100 px, because no layout pass runs; drawing depends on these
        // bounds.
        header.layout(0, 0, 100, 100);
        // the picture in a grey ring, cut round, drawn smaller until pressed
        ShadowCanvas released = drawn(header);
        // Released, the drawing is scaled to 0.92 and paints one circle whose radius is about half
        // the 100 px side, within 1 px.
        assertTrue(released.getDescription().contains("scaled by (0.92,0.92)"));
        assertEquals(1, released.getCirclePaintHistoryCount());
        assertEquals(49f, released.getDrawnCircle(0).radius, 1f);
        long t = SystemClock.uptimeMillis();
        // Pressing must add one entry to the waves' static roundOval list and draw the header
        // unscaled. Releasing must start the waves again, which retries the load.
        header.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(1, CardsWavesView.roundOval.size());
        assertFalse(drawn(header).getDescription().contains("scaled"));
        header.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(waves.getWaveStart());
        assertTrue("cards", ApiAccount.await(() -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return main.findViewById(R.id.like_btn) != null && main.findViewById(R.id.like_btn).isShown();
        }));
    }

    @Test
    public void likedProfilesRetryAFailedLoadThenListTheOnesILikedWhoseChatAsksANonVipToPay() throws Exception {
        account = ApiAccount.signUp("cards-jobs-liker@example.org", "Lena");
        // The liked user must exist and be liked before the list opens, so that the list has a row
        // for them.
        String liked = likeAnother("cards-jobs-liked@example.org", "Liam");
        // as the cooling cards' likes button and the menu's "my likes" open it, first with the server out of reach
        HttpFactroy.SECOND_SERVER = closedServer();
        ActivityController<CardsLikeListActivity> opened = Robolectric.buildActivity(CardsLikeListActivity.class,
                new Intent(MelvaFenApplication.getInstance(), CardsLikeListActivity.class)).setup();
        controller = opened;
        CardsLikeListActivity screen = opened.get();
        ViewGroup request = screen.findViewById(R.id.request);
        // The request panel's second child holds the views shown on failure; its second child is
        // the retry view.
        View retry = ((ViewGroup) request.getChildAt(1)).getChildAt(1);
        assertTrue("retry offered", ApiAccount.await(retry::isShown));
        HttpFactroy.SECOND_SERVER = account.server.url();
        retry.performClick();
        ListView list = screen.findViewById(R.id.listview);
        assertTrue("listed", ApiAccount.await(() -> list.getAdapter().getCount() > 1));
        // Once the list has loaded, the whole request panel must be GONE.
        assertEquals(View.GONE, request.getVisibility());
        // liked just now: the first row under today's title
        int position = 1;
        View row = list.getAdapter().getView(position, null, list);
        assertEquals("Liam", ((TextView) row.findViewById(R.id.textview_username)).getText().toString());

        // For a non-VIP the chat tap must add a PayVipFragment. The loop checks every fragment,
        // because the fragment manager's list may hold others too.
        row.findViewById(R.id.imageview_chat).performClick();
        ShadowLooper.idleMainLooper();
        boolean offered = false;
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            offered |= fragment instanceof PayVipFragment;
        }
        assertTrue("VIP offer", offered);
        // a VIP chats with anyone liked
        UserBean.getUserBean().setIs_vip(1);
        // After the VIP flag is set, the same tap must open an ACTION_VIEW intent whose data
        // carries the liked user's id as targetId.
        row.findViewById(R.id.imageview_chat).performClick();
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals(liked, chat.getData().getQueryParameter("targetId"));

        // Tapping the row itself must open the user's profile screen.
        list.performItemClick(row, position, position);
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(V320UserprofileActivity.class.getName(), profile.getComponent().getClassName());

        // The back button must finish the screen.
        screen.findViewById(R.id.back_btn).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anUndoOffersANonVipTheVipAndGivesAVipThePassedCardBackToLike() throws Exception {
        account = ApiAccount.signUp("cards-jobs-undo@example.org", "Una");
        ApiAccount.signUpOnly("cards-jobs-undo-ada@example.org", "Ada");
        ApiAccount.signUpOnly("cards-jobs-undo-bea@example.org", "Bea");
        InitCommonPreferences.setShowedCardsLikeBtnTips();
        InitCommonPreferences.setShowedCardsPassBtnTips();
        // The undo tip preference is set as well, next to the card tips, before the screen opens.
        PreferenceUtils.setAppPrefBoolean(MelvaFenApplication.getInstance(), "undo_tip_show", true);
        RegionPreferences.store(new RegionBean());
        openMainScreen();
        MainInterfaceActivity main = openCardsTab();
        View cards = main.findViewById(R.id.lets_meet_container);
        assertTrue("cards", ApiAccount.await(() -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return cards.findViewById(R.id.pass_btn) != null && cards.findViewById(R.id.pass_btn).isShown();
        }));
        // The pass is stored asynchronously, so the test waits for the last pass to appear and
        // then keeps its user id.
        cards.findViewById(R.id.pass_btn).performClick();
        assertTrue("passed", ApiAccount.await(() -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return CardsLastPassPreferences.fetch(main) != null;
        }));
        String passed = CardsLastPassPreferences.fetch(main).getUser_id();
        View undo = cards.findViewById(R.id.undo_btn);

        // A non-VIP's undo must show the PayVipFragment in content_blur instead of bringing the
        // card back.
        undo.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_blur) instanceof PayVipFragment);

        // A VIP's undo must clear the stored last pass within 1 s of clock. The like that follows
        // must reach the store for the user who was passed.
        UserBean.getUserBean().setIs_vip(1);
        undo.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(CardsLastPassPreferences.fetch(main));
        cards.findViewById(R.id.like_btn).performClick();
        assertTrue("liked", ApiAccount.await(() -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return account.server.store().likeOf(account.userId(), passed) != null;
        }));
    }

    /** The count after 3 s of the screen's running, its clock and the image loader's replies going on. */
    private static int askedAfterAWhile(AtomicInteger asked) throws InterruptedException {
        // 30 rounds of 100 ms looper time plus 100 ms real sleep. Both the looper's clock and the
        // image loader's own threads get about 3 s to move on.
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        return asked.get();
    }

    @Test
    public void aCardsPhotoThatTheServerFailsToGiveIsAskedForOnceMoreOnly() throws Exception {
        account = ApiAccount.signUp("cards-jobs-photo@example.org", "Pia");
        String other = ApiAccount.signUpOnly("cards-jobs-photo-other@example.org", "Paul").getSession().getUser().getUser_id();
        CardsManager.setNeedRefresh(false);
        InitCommonPreferences.setShowedCardsLikeBtnTips();
        RegionPreferences.store(new RegionBean());
        // the photo host answers every photo with a server error
        AtomicInteger asked = new AtomicInteger();
        HttpServer photos = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        photos.createContext("/", exchange -> {
            // Only requests whose path ends in the other user's id are counted, so requests for
            // other photos are not.
            if (exchange.getRequestURI().getPath().endsWith("/" + other)) {
                asked.incrementAndGet();
            }
            // Length -1 sends the 500 status with no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        photos.start();
        // The photo host is saved and replaced before the screen opens, and the finally block
        // restores it.
        String photoHost = Utils.PHOTO_HOST;
        Utils.PHOTO_HOST = "http://127.0.0.1:" + photos.getAddress().getPort() + "/";
        try {
            openMainScreen();
            MainInterfaceActivity main = openCardsTab();
            ViewGroup cards = main.findViewById(R.id.lets_meet_container);
            assertTrue("cards", ApiAccount.await(() -> {
                ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
                return cards.findViewById(R.id.like_btn) != null && cards.findViewById(R.id.like_btn).isShown();
            }));
            // The count is only sampled after the first request for that photo has arrived.
            assertTrue("asked", ApiAccount.await(() -> {
                ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
                return asked.get() > 0;
            }));
            // the card's photo is asked for again once; then no more asks come
            int settled = askedAfterAWhile(asked);
            // Two windows of 3 s must count the same, which shows the requests have stopped
            // without depending on their exact number.
            assertEquals(settled, askedAfterAWhile(asked));
        } finally {
            Utils.PHOTO_HOST = photoHost;
            photos.stop(0);
        }
    }

    @Test
    public void theRoundsLastLikeCoolsTheCardsDownUntilTheNextRoundLoadsThemAgain() throws Exception {
        account = ApiAccount.signUp("cards-jobs-round@example.org", "Rita");
        String other = ApiAccount.signUpOnly("cards-jobs-round-other@example.org", "Rolf").getSession().getUser().getUser_id();
        // no profile edit of this user waits to lift a cooling (an earlier class's edit leaves the flag up)
        CardsManager.setNeedRefresh(false);
        InitCommonPreferences.setShowedCardsLikeBtnTips();
        RegionPreferences.store(new RegionBean());
        openMainScreen();
        MainInterfaceActivity main = openCardsTab();
        ViewGroup cards = main.findViewById(R.id.lets_meet_container);
        assertTrue("cards", ApiAccount.await(() -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return cards.findViewById(R.id.like_btn) != null && cards.findViewById(R.id.like_btn).isShown();
        }));
        // the cards' local and wider passes hold the one other user once: one like ends the round
        cards.findViewById(R.id.like_btn).performClick();
        // After the like, the first child of the cards container must become the cooling view.
        assertTrue("cooling", ApiAccount.await(() -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return cards.getChildAt(0) instanceof V340CardsCoolingView;
        }));
        // The store must hold the like. The round count must be 1, and the normal next-round offer
        // must be shown.
        assertTrue(account.server.store().likeOf(account.userId(), other) != null);
        assertEquals(1, CardsCountDownPreferences.getRoundTimes());
        assertTrue(cards.findViewById(R.id.normal_next).isShown());

        cards.findViewById(R.id.liked_me_ll).performClick();
        Intent liked = shadowOf(main).getNextStartedActivity();
        // Drains the recorded intents until the liked-me screen's intent is found.
        while (liked != null && !LikedActivity.class.getName().equals(liked.getComponent().getClassName())) {
            liked = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(LikedActivity.class.getName(), liked.getComponent().getClassName());

        // the next round finds no one left to show
        cards.findViewById(R.id.normal_next_ll).performClick();
        // The next round must load and show CardsNoneView as the container's first child.
        assertTrue("next round", ApiAccount.await(() -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return cards.getChildAt(0) instanceof CardsNoneView;
        }));
    }
}
