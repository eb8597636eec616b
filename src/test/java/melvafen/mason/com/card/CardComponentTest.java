package melvafen.mason.com.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.arch.lifecycle.ViewModelProviders;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;


import melvafen.mason.com.card.view.BaseCardFragment;
import melvafen.mason.com.card.view.CardsLoadingFragment;
import melvafen.mason.com.card.viewmodel.CardViewModel;
import melvafen.mason.com.card.viewmodel.CardViewModelFactory;

/**
 * The card deck as the app reaches it: CC "card" hands out the deck's screen, which starts on the
 * loading screen; the location prompt's answer ("startCardLoading") loads a round, and with no
 * card server to answer the loading screen turns to its network-failure state.
 */
@RunWith(RobolectricTestRunner.class)
public class CardComponentTest {
    private Runnable hostsBack;

    @Before
    public void setUp() throws Exception {
        hostsBack = melvafen.mason.com.base.TestApi.noServer();
        // signed in as the app is when its main screen asks for the deck
        com.ralrofen.melvafen.bean.UserBean user = new com.ralrofen.melvafen.bean.UserBean();
        user.setUser_id("u1");
        com.ralrofen.melvafen.bean.SessionBean.Session session = new com.ralrofen.melvafen.bean.SessionBean.Session();
        session.setUser(user);
        session.setToken("u1-token");
        com.ralrofen.melvafen.bean.SessionBean bean = new com.ralrofen.melvafen.bean.SessionBean();
        bean.setSession(session);
        com.ralrofen.melvafen.bean.SessionBean.setSessionBean(bean);
        // a fresh start: the "forCard" component has not fetched the profile in this process yet
        java.lang.reflect.Field relogin = com.ralrofen.component.ComponentForCard.class.getDeclaredField("isReloginSuccess");
        relogin.setAccessible(true);
        relogin.setBoolean(null, false);
        // The host has no native library folder; SoLoader (under Fresco) needs one to exist.
        CC.getApplication().getApplicationInfo().nativeLibraryDir = CC.getApplication().getCacheDir().getAbsolutePath();
        Fresco.initialize(CC.getApplication());
    }

    @After
    public void tearDown() {
        com.ralrofen.melvafen.bean.SessionBean.setSessionBean(null);
        hostsBack.run();
    }

    @Test
    public void deckStartsLoadingAndFailsWithoutServer() {
        // the app's setting points the component's host at a port where nothing listens
        String setting = System.getProperty("melvafen.api.url");
        System.setProperty("melvafen.api.url", "http://127.0.0.1:1/");
        CCResult result;
        try {
            result = CC.obtainBuilder("card")
                .setActionName("getCardFragment")
                .addParam("host", "http://127.0.0.1:1/")
                .addParam("gender", 2)
                .addParam("name", "Ann")
                .addParam("userId", "u1")
                .addParam("isHttps", false)
                .build()
                .call();
        } finally {
            System.setProperty("melvafen.api.url", setting);
        }
        assertTrue(result.isSuccess());
        BaseCardFragment fragment = result.getDataItem("baseCardFragment");
        assertNotNull(fragment);
        assertEquals("u1", ComponentCard.USERID);
        assertEquals(2, ComponentCard.GENDER);

        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        AppCompatActivity activity = controller.setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        Fragment host = fragment.getChildFragmentManager().findFragmentById(R.id.card_nav_host);
        Fragment shown = host.getChildFragmentManager().getPrimaryNavigationFragment();
        assertTrue(shown instanceof CardsLoadingFragment);

        CardViewModel viewModel = ViewModelProviders.of(fragment, CardViewModelFactory.getInstance(CC.getApplication()))
                .get(CardViewModel.class);
        CC.obtainBuilder("card").setActionName("startCardLoading").build().call();
        // The clock stays put: the location prompt the deck posts for later needs the app's main screen.
        for (long end = System.currentTimeMillis() + 10000; !Boolean.TRUE.equals(viewModel.loadViewNetFail.get()) && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException ignored) {
            }
        }
        assertEquals(Boolean.TRUE, viewModel.loadViewNetFail.get());
        assertTrue(host.getChildFragmentManager().getPrimaryNavigationFragment() instanceof CardsLoadingFragment);
    }
}
