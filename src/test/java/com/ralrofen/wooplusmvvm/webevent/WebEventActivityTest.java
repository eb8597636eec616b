/*
 * End-to-end tests of WebEventActivity and the festival sign-in, run against a local ApiServer
 * through ApiSession. Each test signs a user in, builds activities with Robolectric, and uses
 * idleUntil to pump the main looper while the event runners answer.
 * FestivalSignInRunner.festivalState is static, so its starting value is kept in a field and
 * restored in stop, along with closing the main screen and the API session. The tests check the
 * page URL built from a launch constant and the user's JWT, the close callback that finishes the
 * screen, the music, and festival entry depending on the server's date.
 */
package com.ralrofen.wooplusmvvm.webevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.webkit.WebView;

import com.ralrofen.apiserver.ApiServer;
import com.ralrofen.apiserver.Store;
import com.ralrofen.event.EventCode;
import com.ralrofen.event.runner.FestivalSignInRunner;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.wooplusmvvm.ApiSession;
import com.ralrofen.wooplusmvvm.main.MainScreen;
import com.ralrofen.wooplusmvvm.main.MainViewModel;
import com.ralrofen.wooplusmvvm.main.V2MainActivity;

import gtq.androideventmanager.AndroidEventManager;
import gtq.androideventmanager.Event;
import gtq.androideventmanager.EventManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class WebEventActivityTest {
    private ApiSession api;
    /**
     * Captured when the test instance is created, before any test changes the static, so stop can
     * put it back.
     */
    private final String state = FestivalSignInRunner.festivalState;

    private ActivityController<V2MainActivity> main;

    /** This host decodes no media: its player is told the length of the page's music (about a second). */
    @Before
    public void player() {
        // The second argument is no preparation delay, so preparing the player completes at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1100, 0));
    }

    @After
    public void stop() throws Exception {
        MainScreen.close(main);
        FestivalSignInRunner.festivalState = state;
        api.close();
    }

    /** Runs the main looper until the condition holds (the event runners answer on it). */
    private static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Tries up to 200 rounds of a 50 ms sleep plus an idle pass, about ten seconds. The final
        // assertion fails the test if the condition still does not hold.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.call());
    }

    /** The API server, its clock on the given day of this year. */
    private static ApiServer serverOn(int month, int day) {
        // Starts from the current time, so the year and the time of day stay today's and only the
        // month and day change.
        Calendar at = Calendar.getInstance();
        at.set(Calendar.MONTH, month);
        at.set(Calendar.DAY_OF_MONTH, day);
        final long time = at.getTimeInMillis();
        // Overriding now() fixes the server's clock at that instant for the whole test.
        return new ApiServer() {
            @Override
            protected long now() {
                return time;
            }
        };
    }

    @Test
    public void aVipOpensTheFestivalPageFromTheDrawerBannerAndSignsIn() throws Exception {
        ApiServer server = serverOn(Calendar.FEBRUARY, 10);
        api = new ApiSession(server);
        // Seconds since the epoch plus 30 days, that is 30 × 86400 = 2,592,000 seconds.
        long vipUntil = System.currentTimeMillis() / 1000 + 30 * 86400;
        SessionBean cid = api.signIn("webevent-cid", "Cid", 2, vipUntil);
        // Cleared so the main screen asks for the festival entry. The wait below ends once the
        // runner has set the detail state.
        FestivalSignInRunner.festivalState = null;
        // the main screen asks for the festival's entry and shows its banner in the drawer
        main = MainScreen.open();
        idleUntil(() -> MainViewModel.ACTIVITY_214_STATE_DETAIL.equals(FestivalSignInRunner.festivalState));
        AndroidEventManager.getInstance().runEvent(EventCode.openMainDrawer);
        // One second of looper time lets the drawer and its banner appear after the event opens
        // it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The banner's first child holds the pages. The festival page is the ImageView whose
        // drawable was made from mainad_214activity.
        ViewGroup pager = (ViewGroup) ((ViewGroup) main.get().findViewById(R.id.banner)).getChildAt(0);
        View ad = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (shadowOf(((ImageView) pager.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.mainad_214activity) {
                ad = pager.getChildAt(i);
            }
        }
        ad.performClick();

        Intent opened = shadowOf(main.get()).getNextStartedActivity();
        // The intent the click started is used to build the web screen as it would be launched.
        ActivityController<WebEventActivity> controller = Robolectric.buildActivity(WebEventActivity.class, opened).setup();
        String url = shadowOf((WebView) controller.get().findViewById(R.id.webview)).getLastLoadedUrl();
        // The URL is expected to be the launch constant followed by the session's JWT and then a
        // gmt_offset parameter.
        assertTrue(url, url.startsWith("https://promo.example/" + WebEventActivity.Launch_Detail_Url + cid.getSession().getJwt() + "&gmt_offset="));

        // as a sent chat message signs in
        final List<Event> heard = new ArrayList<Event>();
        EventManager.OnEventListener listener = heard::add;
        // Added before the push so the reply cannot be missed, and removed in finally so later
        // tests are not affected.
        AndroidEventManager.getInstance().addEventListener(EventCode.getFestivalSignIn, listener);
        try {
            AndroidEventManager.getInstance().pushEventRetry(EventCode.getFestivalSignIn, 5000L, false, FestivalSignInRunner.TYPE_CONVERSATION);
            idleUntil(() -> !heard.isEmpty());
        } finally {
            AndroidEventManager.getInstance().removeEventListener(EventCode.getFestivalSignIn, listener);
        }
        assertTrue(heard.get(0).isSuccess());
        Store.User user = server.store().users.get("webevent-cid");
        // One sign-in during the festival gives the user 5 coins and records one entry prefixed
        // with ACTIVITY_214_NAME and a slash.
        assertEquals(5, user.coins);
        assertEquals(1, user.festivalSignIns.size());
        assertTrue(user.festivalSignIns.toString(), user.festivalSignIns.iterator().next().startsWith(MainViewModel.ACTIVITY_214_NAME + "/"));
        controller.pause().stop().destroy();
    }

    @Test
    public void pageOpensWithTheUsersJwtAndItsCloseLinkEndsTheScreen() throws Exception {
        api = new ApiSession();
        SessionBean ann = api.signIn("webevent-ann", "Ann", 2);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Start launches the screen from the host. Its next started intent is then used to build
        // WebEventActivity.
        WebEventActivity.Start(host, "vip");
        ActivityController<WebEventActivity> controller = Robolectric.buildActivity(WebEventActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        WebView page = controller.get().findViewById(R.id.webview);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://promo.example/" + WebEventActivity.Launch_Vip_Url + ann.getSession().getJwt()));
        // The "vip" page URL also carries a price parameter after the JWT.
        assertTrue(url, url.contains("&price="));
        // the page starts its music
        controller.get().bgmPlay();
        // Idling lets the player, which has no preparation delay, reach the playing state.
        ShadowLooper.idleMainLooper();
        assertTrue(controller.get().mMediaPlayer.isPlaying());

        // Hands the web view client a link ending in Close_CallBack, which should finish the
        // activity.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://promo.example/" + WebEventActivity.Close_CallBack);
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }

    @Test
    public void festivalEntryFailsOutsideAFestivalAndIsNotAskedInTheDetailState() throws Exception {
        // April 10 of this year, a day the test expects to be outside any festival.
        api = new ApiSession(serverOn(Calendar.APRIL, 10));
        api.signIn("webevent-bob", "Bob", 1);
        FestivalSignInRunner.festivalState = null;
        Event off = AndroidEventManager.getInstance().runEvent(EventCode.getFestival);
        // The entry request fails and leaves the state null.
        assertFalse(off.isSuccess());
        assertEquals(null, FestivalSignInRunner.festivalState);

        // once the state is the event's detail page, the entry is not asked again
        FestivalSignInRunner.festivalState = "detail";
        Event again = AndroidEventManager.getInstance().runEvent(EventCode.getFestival);
        assertTrue(again.isSuccess());
        // The event succeeds but returns no entry at index 0.
        assertEquals(null, again.getReturnParamAtIndex(0));
    }
}
