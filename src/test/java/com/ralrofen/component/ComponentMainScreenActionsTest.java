/*
 * Opens the main screen under Robolectric with a signed-in session before each test, then calls
 * the "forCard" component through CC and checks what the main screen shows. One call should put a
 * CardsLocationFragment in the content_blur container. The other should start the profile screen
 * for a result, carrying the user id and the request code. Setup snapshots the coin balance's
 * static listener list before the screen starts. Teardown destroys the screen, removes only the
 * coin listeners that are not in that snapshot, and puts back every static value the setup
 * changed, so the next test starts from the same state.
 */
package com.ralrofen.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.billy.cc.core.component.CC;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.CoinBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.manager.VIPManager;
import com.ralrofen.wooplusmvp.cards.CardsLocationFragment;
import com.ralrofen.wooplusmvp.userprofile.V320UserprofileActivity;
import com.ralrofen.wooplusmvvm.main.V2MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;

/** The "forCard" actions that need the main screen: the card location tips and a card's profile. */
@RunWith(RobolectricTestRunner.class)
public class ComponentMainScreenActionsTest {
    private ActivityController<V2MainActivity> controller;
    private V2MainActivity main;
    private int appStatus;
    private List<Runnable> coinListeners;

    @Before
    public void openMainScreen() {
        UserBean user = new UserBean();
        user.setUser_id("cc-main-me");
        SessionBean.Session session = new SessionBean.Session();
        session.setUser(user);
        session.setToken("cc-main-token");
        session.setCoin(new CoinBean());
        SessionBean bean = new SessionBean();
        bean.setSession(session);
        SessionBean.setSessionBean(bean);
        UserBean.setUserBean(user);
        // APP_STATUS is static and outlives the test, so its old value is kept here and
        // closeMainScreen puts it back.
        appStatus = MelvaFenApplication.APP_STATUS;
        MelvaFenApplication.APP_STATUS = 1;
        Intent intent = new Intent(MelvaFenApplication.getInstance(), V2MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The snapshot has to be taken before the activity is built: any listener missing from it
        // afterwards was added by the screen and is removed in teardown.
        coinListeners = coinChangeListeners();
        controller = Robolectric.buildActivity(V2MainActivity.class, intent).setup();
        main = controller.get();
        // Runs the work the screen posted to the main looper while starting, so the tests begin
        // from a settled screen.
        ShadowLooper.idleMainLooper();
        // Each call takes the next recorded start off the shadow's queue, so the loop drains the
        // intents from start-up.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the screens the main screen opened as it started
        }
    }

    /** The coin balance's listeners (the main screen's model adds one as it starts and never takes it off). */
    @SuppressWarnings("unchecked")
    private static List<Runnable> coinChangeListeners() {
        try {
            Field field = CoinBean.class.getDeclaredField("changeListeners");
            field.setAccessible(true);
            // The copy keeps the snapshot fixed while the static list grows. get(null) works only
            // because the field is static.
            return new ArrayList<Runnable>((List<Runnable>) field.get(null));
        } catch (Exception e) {
            // If the field is missing or has another type, the test fails here instead of leaking
            // listeners.
            throw new AssertionError(e);
        }
    }

    @After
    public void closeMainScreen() {
        // Walks the activity down its lifecycle in Android's order before the static state it used
        // is cleared.
        controller.pause().stop().destroy();
        // contains compares with equals, so only listeners absent from the setup snapshot are
        // removed, and listeners from earlier code stay registered.
        for (Runnable listener : coinChangeListeners()) {
            if (!coinListeners.contains(listener)) {
                CoinBean.removeChangeListener(listener);
            }
        }
        // the screen stays a VIP listener and the IM client's listener past the test otherwise
        VIPManager.removeListener(main);
        RongIM.getInstance().setSendMessageListener(null);
        RongIM.setOnReceiveMessageListener(null);
        // Restores the value saved in setup. The session and user are cleared so the next test
        // signs in on its own.
        MelvaFenApplication.APP_STATUS = appStatus;
        SessionBean.setSessionBean(null);
        UserBean.setUserBean(null);
    }

    @Test
    public void forCardShowsTheLocationTipsOnTheMainScreen() {
        CC.obtainBuilder("forCard").setActionName("showCardsLocation").build().call();
        // Advances the main looper by a second of fake time so delayed posts, such as the fragment
        // transaction, run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The failure message prints the fragment list, showing what the container held instead.
        assertTrue(String.valueOf(main.getSupportFragmentManager().getFragments()),
                main.getSupportFragmentManager().findFragmentById(R.id.content_blur) instanceof CardsLocationFragment);
    }

    @Test
    public void forCardOpensACardsProfileForItsResult() {
        CC.obtainBuilder("forCard").setActionName("userprofile").addParam("userId", "cc-main-card").addParam("requestCode", 12)
                .build().call();
        // The profile must have been started with startActivityForResult; a plain start is not
        // recorded in this queue.
        ShadowActivity.IntentForResult profile = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(V320UserprofileActivity.class.getName(), profile.intent.getComponent().getClassName());
        assertEquals("cc-main-card", profile.intent.getStringExtra("intent_user_id"));
        assertEquals(12, profile.requestCode);
    }
}
