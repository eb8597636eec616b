/*
 * Robolectric tests that drive the ban screen against an in-process MvpServer. The setup signs a
 * user in, sets that user's stored password on the server to the app's hashed form of "secret-24",
 * and raises the "is_ban24" preference. Each test then calls open(password), which stores e-mail
 * sign-in credentials and builds the activity, and reads the outcome from the preference, the
 * activity's finishing state, started intents or shown dialogs. The teardown unhooks the fragment
 * from the event manager, destroys the screen if it still lives and stops the server.
 */
package com.ralrofen.wooplusmvp.ban24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.facebook.FacebookSdk;
import com.ralrofen.event.EventCode;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.activity.DispatcherActivity;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.SignInTypeBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.manager.VIPManager;
import com.ralrofen.melvafen.sharedpreferences.SignInTypePreferences;
import com.ralrofen.melvafen.utils.PreferenceUtils;
import com.ralrofen.melvafen.utils.Utils;
import com.ralrofen.wooplusmvp.MvpServer;

import gtq.androideventmanager.AndroidEventManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The 24-hour ban screen as a 401 with hours opens it (Ban24Activity.launch, extra TIME_NAME):
 * each resume signs in again with the stored e-mail credentials; a lifted ban leads on to
 * DispatcherActivity, a refused sign-in keeps the ban; becoming VIP restores the account
 * (User_Approve).
 */
@RunWith(RobolectricTestRunner.class)
public class Ban24JobsTest {
    /**
     * The same address is used for the server account and the stored credentials, so signing in
     * again reaches that account.
     */
    private static final String EMAIL = "mvp-ban24@example.org";
    private MvpServer server;
    /**
     * Set only by open(), and stop() reads it, so every test must call open() first.
     */
    private ActivityController<Ban24Activity> controller;
    private String userId;

    @Before
    public void start() throws Exception {
        // Facebook's SDK starts with the app on a device (its init provider); here the test starts it.
        FacebookSdk.setApplicationId("0");
        FacebookSdk.sdkInitialize(MelvaFenApplication.getInstance());
        server = MvpServer.startForRunners();
        userId = server.signIn(EMAIL, "Ben").getSession().getUser().getUser_id();
        // Only open("secret-24") then matches the server's password, and open("wrong") is refused.
        server.api.store().users.get(userId).password = Utils.string2MD5ForPassword("secret-24");
        // Starts every test banned, and banned() reads this flag.
        PreferenceUtils.setPrefBoolean(MelvaFenApplication.getInstance(), "is_ban24", true);
    }

    @After
    public void stop() {
        // the ban screen's fragment listens for User_Approve from its start on and never stops
        AndroidEventManager.getInstance().removeEventListener(EventCode.User_Approve, controller.get().fragment);
        // One test destroys the screen itself, so only a live screen is torn down here.
        if (!controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    private Ban24Activity open(String password) {
        // Stored before the activity is built, because the resume that setup() runs reads these
        // credentials to sign in again.
        SignInTypePreferences.storeSignType(new SignInTypeBean(1, EMAIL, password));
        // The 5 is the ban's hours, carried in the extra as the class comment describes.
        Intent intent = new Intent(MelvaFenApplication.getInstance(), Ban24Activity.class).putExtra(Ban24Activity.TIME_NAME, 5);
        controller = Robolectric.buildActivity(Ban24Activity.class, intent);
        // setup() runs create, start and resume, so the sign-in begins before this returns.
        return controller.setup().get();
    }

    private static boolean banned() {
        // The default of false means a missing flag reads as not banned.
        return PreferenceUtils.getPrefBoolean(MelvaFenApplication.getInstance(), "is_ban24", false);
    }

    @Test
    public void storedCredentialsSignInAgainAndLeadOn() throws Exception {
        Ban24Activity activity = open("secret-24");
        MvpServer.await("signed in again", () -> !banned());
        assertEquals(userId, SessionBean.getUserId());
        // The loop waits up to five real seconds, sleeping 100 ms for background work and then
        // running 200 ms of the main looper's delayed tasks each round.
        long end = System.currentTimeMillis() + 5000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        }
        assertTrue(activity.isFinishing());
        // Every started intent is drained, because the screen may start others besides
        // DispatcherActivity.
        List<String> started = new ArrayList<>();
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            started.add(next.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(DispatcherActivity.class.getName()));
    }

    @Test
    public void aRefusedSignInKeepsTheBan() throws Exception {
        Ban24Activity activity = open("wrong");
        // Real sleeps let the refused sign-in come back, and the looper steps, four simulated
        // seconds in all, run its handlers before the ban is checked.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Thread.sleep(500);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(banned());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void becomingVipRestoresTheAccount() throws Exception {
        Ban24Activity activity = open("secret-24");
        activity.fragment.becomeVIP();
        // Setting the "showban24_restore" preference is taken as the sign that the account was
        // restored.
        MvpServer.await("the account is restored", () -> PreferenceUtils.getPrefBoolean(MelvaFenApplication.getInstance(), "showban24_restore", false));
        assertFalse(banned());
    }

    /** The user's purchase completes: the VIP state reaches the listeners (as the purchase screen tells them). */
    private static void purchaseCompletes() {
        UserBean vip = new UserBean();
        vip.setIs_vip(1);
        // The current user is swapped for a VIP one only while the listeners are told, and the
        // finally block puts the previous user back even if a listener throws.
        UserBean before = UserBean.getUserBean();
        UserBean.setUserBean(vip);
        try {
            VIPManager.notifyListener();
        } finally {
            UserBean.setUserBean(before);
        }
    }

    @Test
    public void upgradeTappedTwiceEnablesTheAccountOnceOnThePurchase() throws Exception {
        Ban24Activity activity = open("wrong");
        // Two taps before the purchase: the purchase must still show exactly one enabling
        // ProgressDialog.
        activity.findViewById(R.id.btn).performClick();
        activity.findViewById(R.id.btn).performClick();
        purchaseCompletes();
        int enabling = 0;
        // getShownDialogs holds every dialog shown during the test, and only ProgressDialog
        // instances are counted.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            enabling += dialog instanceof ProgressDialog ? 1 : 0;
        }
        assertEquals(1, enabling);
    }

    @Test
    public void aPurchaseCompletingAfterTheScreenClosedLeavesItAlone() throws Exception {
        Ban24Activity activity = open("wrong");
        activity.findViewById(R.id.btn).performClick();
        // The screen is destroyed before the purchase completes, so no ProgressDialog may appear
        // afterwards.
        controller.pause().stop().destroy();
        purchaseCompletes();
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(dialog -> dialog instanceof ProgressDialog));
    }
}
