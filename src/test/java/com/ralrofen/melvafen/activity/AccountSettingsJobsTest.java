/*
 * Each test signs up a fresh account on a local API server through ApiAccount, opens an old screen
 * under Robolectric and drives it by clicks, permission results and activity results. It then
 * reads the next started intent, the latest dialog or toast, and the server's store. The next and
 * fromApp helpers idle the main looper first, so work posted by a click has run before the started
 * intent is read. Two pieces of static state outlive a test and are restored in stop: the set of
 * VIP listeners, and the device-level sign-up refusal that ScammerManager keeps.
 */
package com.ralrofen.melvafen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.ralrofen.apiserver.Store;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.adapter.NoUnderlineSpan;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.JSONBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.customview.CircleIndicator2;
import com.ralrofen.melvafen.dialog.CustomTipsDialog;
import com.ralrofen.melvafen.dialog.CustomUpAndDownDialog;
import com.ralrofen.melvafen.http.HttpCustomRequest;
import com.ralrofen.melvafen.manager.ScammerManager;
import com.ralrofen.melvafen.manager.VIPManager;
import com.ralrofen.melvafen.sharedpreferences.SessionPreferences;
import com.ralrofen.melvafen.sharedpreferences.UserProfilePreferences;
import com.ralrofen.melvafen.utils.PreferenceUtils;
import com.ralrofen.melvafen.utils.Utils;
import com.ralrofen.melvafen.widget.ViewPagerCompat;
import com.ralrofen.melvafen.xmpp.XMPPReconnectionListener;
import com.ralrofen.wooplusmvp.ban24.Ban24Activity;
import com.ralrofen.wooplusmvp.interester.InterestsActivity;
import com.ralrofen.wooplusmvvm.main.V2MainActivity;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.StreamError;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The start, sign-in and settings jobs of the old screens not tested elsewhere: where the dispatcher and
 * the splash send a user (and the splash's storage ask), log-in's guide and links, its Facebook button
 * on an unsigned device and the refusals that lead back to it, the settings rows, the delete reasons'
 * other choices, the about list's edits, a feedback reply's link and the height and interests rows of
 * the profile questions, against the API server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsJobsTest {
    /**
     * Made fresh before each test, holding the local server, the signed-up user and that user's
     * session.
     */
    private ApiAccount account;
    /**
     * A copy of the VIP listeners taken before the test. Any listener added during the test is
     * removed again in stop.
     */
    private Set<Object> vipListeners;

    @Before
    public void signUp() throws Exception {
        account = ApiAccount.signUp("account-settings@example.org", "Asja");
        // The copy must be taken before any screen is built, so that only listeners added by this
        // test count as extra.
        vipListeners = new HashSet<>(listeners());
    }

    @After
    public void stop() throws Exception {
        // the settings' restore leaves its VIP listener behind
        listeners().retainAll(vipListeners);
        // a device refused sign-ups here is let again for the tests after this one
        if (ScammerManager.getErrorBean() != null) {
            // Removing the device entries lets this device sign up again. Rechecking then clears
            // the stored refusal, and the wait makes sure it has cleared before the next test
            // starts.
            account.server.store().entries.removeIf(e -> e.kind.equals("device"));
            ScammerManager.checkSignUpPermission();
            ApiAccount.await(() -> ScammerManager.getErrorBean() == null);
        }
        // Stopped last, because the recheck above still needs the server running.
        account.stop();
    }

    private static Set<Object> listeners() {
        // Reads VIPManager's private static set by reflection. The set returned is the live one,
        // so retainAll in stop changes VIPManager's own listeners.
        return ReflectionHelpers.getStaticField(VIPManager.class, "vipListeners");
    }

    private static Intent to(Class<? extends Activity> screen) {
        // Built on the application context, which is how the screens under test are opened here.
        return new Intent(MelvaFenApplication.getInstance(), screen);
    }

    private static String next(Activity activity) {
        // Idles the main looper, then takes and removes the next intent the activity started.
        // Returns its class name, or null if nothing was started.
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The next screen the program started from its application context. */
    private static Intent fromApp() {
        // Some paths start their next screen from the application rather than from an activity, so
        // the application's own queue is read instead.
        ShadowLooper.idleMainLooper();
        return shadowOf(MelvaFenApplication.getInstance()).getNextStartedActivity();
    }

    // the dispatcher

    @Test
    public void dispatcherRestoresTheStoredSessionAndOpensTheMainScreen() {
        // as the necessary information page leaves the session once answered
        account.session.getSession().setSupplemented();
        // The session is stored and the in-memory copy is cleared, so the dispatcher can only
        // reach the user by restoring the stored session.
        SessionPreferences.storeSession(MelvaFenApplication.getInstance(), account.session);
        SessionBean.setSessionBean(null);
        DispatcherActivity dispatcher = Robolectric.buildActivity(DispatcherActivity.class).setup().get();
        Intent main = shadowOf(dispatcher).getNextStartedActivity();
        assertEquals(V2MainActivity.class.getName(), main.getComponent().getClassName());
        // Masking with CLEAR_TOP checks that flag alone, whatever other flags the intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // After restoring, the in-memory session must hold this account again.
        assertEquals(account.userId(), SessionBean.getUserId());
        assertTrue(dispatcher.isFinishing());
    }

    @Test
    public void dispatcherSendsANewAccountToTheNecessaryInformation() {
        // the sign-up answered that the interests and about me are still to be given
        DispatcherActivity dispatcher = Robolectric.buildActivity(DispatcherActivity.class).setup().get();
        // The session from sign-up is not marked supplemented, so the dispatcher sends the user to
        // the necessary information instead of the main screen.
        assertEquals(NecessaryInformationFirstActivity.class.getName(), next(dispatcher));
        assertTrue(dispatcher.isFinishing());
    }

    // the splash screen

    @Test
    public void splashSendsABannedUserToTheBanScreen() {
        // Storage is granted beforehand, so the splash skips its permission dialog and goes
        // straight to routing.
        shadowOf(MelvaFenApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the ban flag set, the splash must open the ban screen, and it does so from the
        // application context.
        PreferenceUtils.setPrefBoolean(MelvaFenApplication.getInstance(), "is_ban24", true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent ban = fromApp();
        assertEquals(Ban24Activity.class.getName(), ban.getComponent().getClassName());
        // The ban screen is given 24 as its TIME_NAME extra. The 0 default would show up if the
        // extra were missing.
        assertEquals(24, ban.getIntExtra(Ban24Activity.TIME_NAME, 0));
    }

    @Test
    public void splashWithAStoredSessionOpensTheMainScreenAndMarksTheTokenForAFreshSignIn() {
        shadowOf(MelvaFenApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A stored session with storage granted lets the splash go straight to the main screen.
        SessionPreferences.storeSession(MelvaFenApplication.getInstance(), account.session);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(V2MainActivity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
        // The stored old session's token is replaced by "expire", so the next start signs in again
        // rather than reusing the token.
        assertEquals("expire", SessionPreferences.fetchOldSession().getSession().getToken());
    }

    @Test
    public void splashExplainsTheStorageAskAndOnceGrantedOpensLogin() {
        // With no session and no storage permission, the splash first shows its explanation
        // dialog.
        SessionBean.setSessionBean(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog explain = ShadowDialog.getLatestDialog();
        assertTrue(explain.isShowing());
        explain.findViewById(R.id.btn).performClick();
        ShadowLooper.idleMainLooper();
        // The explanation's button must lead to a request for write-external-storage only.
        ShadowActivity.PermissionsRequest ask = shadowOf(splash).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(ask.requestedPermissions));
        // Granted in the shadow application too, so permission checks made after the result also
        // see it granted.
        shadowOf(MelvaFenApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric does not deliver the permission result by itself, so the test calls the
        // callback with the request's own code and permissions.
        splash.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertFalse(explain.isShowing());
        // Once storage is granted, the explanation closes and, with no session, the login screen
        // opens.
        assertEquals(LoginActivity.class.getName(), next(splash));
    }

    @Test
    public void splashRefusedStorageForGoodOffersTheAppSettingsAndOnReturnOpensLogin() {
        SessionBean.setSessionBean(null);
        // The controller is kept so the same splash can later be stopped and restarted, as when
        // the user comes back from the settings app.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest ask = shadowOf(splash).getLastRequestedPermission();
        // refused with "don't ask again": no rationale is offered any more
        splash.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        // Takes and discards the intents started so far, so the next read sees only what the
        // alert's button starts.
        while (shadowOf(splash).getNextStartedActivity() != null) {
            // the permission request's screen
        }
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(splash).getNextStartedActivity();
        // The settings intent must open this app's details page, addressed as "package:" followed
        // by the package name.
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + splash.getPackageName(), settings.getDataString());
        // granted there, the splash checks again when it shows
        shadowOf(MelvaFenApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Pausing, stopping and restarting the same splash runs its show-time check again, which
        // now finds storage granted.
        controller.pause().stop().restart().start().resume();
        assertEquals(LoginActivity.class.getName(), next(splash));
    }

    @Test
    public void splashBackFromAnotherAppClearsTheNotifications() {
        shadowOf(MelvaFenApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // A notification is posted so the test can see whether the splash clears it.
        NotificationManager notifications = (NotificationManager) MelvaFenApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.notify(7, new Notification());
        // The faked task list puts another package's activity on top. When the splash stops, it
        // therefore sees the user leaving for another app.
        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        other.topActivity = new ComponentName("org.example.other", "org.example.other.Main");
        shadowOf((ActivityManager) MelvaFenApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Arrays.asList(other));
        controller.pause().stop();
        // Stopping alone must not clear anything; the single notification is still there.
        assertEquals(1, shadowOf(notifications).size());
        controller.restart().start().resume();
        // Coming back after another app was on top clears every notification.
        assertEquals(0, shadowOf(notifications).size());
    }

    // log-in

    private static LoginActivity login(Intent intent) {
        // The Facebook SDK is given an application id and initialised before the login screen is
        // built, because the screen's Facebook button uses it.
        FacebookSdk.setApplicationId("0");
        FacebookSdk.sdkInitialize(MelvaFenApplication.getInstance());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** Draws the view on a canvas that notes the colour of each dot. */
    private static List<Integer> dots(View view) {
        // The anonymous Canvas records each drawCircle call's paint colour in drawing order. This
        // shows which dot is highlighted without any real drawing.
        List<Integer> colours = new ArrayList<>();
        view.draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                colours.add(paint.getColor());
            }
        });
        return colours;
    }

    @Test
    public void loginGuideDotsFollowThePageAndItsLinksOpenTermsPrivacyAndEmailSignUp() {
        LoginActivity login = login(to(LoginActivity.class));
        ViewPagerCompat guide = login.findViewById(R.id.viewpager);
        CircleIndicator2 indicator = login.findViewById(R.id.indicator);
        // Moving the guide to page 2 should move the indicator to the third dot.
        guide.setCurrentItem(2);
        List<Integer> colours = dots(indicator);
        // Four dots are drawn. Only the current page's dot is white, and the first one is not.
        assertEquals(4, colours.size());
        assertEquals(Color.WHITE, (int) colours.get(2));
        assertTrue(colours.get(0) != Color.WHITE);
        login.findViewById(R.id.terms).performClick();
        assertEquals(TermsActivity.class.getName(), next(login));
        login.findViewById(R.id.privacy).performClick();
        assertEquals(PrivacyActivity.class.getName(), next(login));
        login.findViewById(R.id.sign_up_with_email).performClick();
        // The intent is taken directly here, not through next(), because its extras are checked as
        // well as its target.
        Intent register = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        // Sign-up from the e-mail link passes register type 3.
        assertEquals(3, register.getIntExtra("intent_register_type", 0));
    }

    @Test
    public void loginOnADeviceOutOfSignUpsWarnsInsteadOfOpeningSignUp() throws Exception {
        // Five accounts recorded against this device's id lead the server to refuse further
        // sign-ups from it. ScammerManager's error bean becomes non-null once the login screen's
        // check returns.
        for (int i = 0; i < 5; i++) {
            account.server.store().addEntry("device-user-" + i, "device", null, Utils.getDeviceID(), System.currentTimeMillis());
        }
        LoginActivity login = login(to(LoginActivity.class));
        assertTrue("refused", ApiAccount.await(() -> ScammerManager.getErrorBean() != null));
        login.findViewById(R.id.sign_up_with_email).performClick();
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        // The refusal is shown as a warning with the server's message, and no sign-up screen
        // starts.
        assertEquals("Too many accounts were made on this device", shadowOf(warning).getMessage().toString());
        assertNull(next(login));
        // e-mail sign-in stays open to the accounts made
        login.findViewById(R.id.sign_in).performClick();
        assertEquals(LoginWithEmailActivity.class.getName(), next(login));
    }

    @Test
    public void facebookOnAnUnsignedDeviceOpensFacebooksLoginAndACancelLeavesTheButton() {
        // With no session, the Facebook button has nothing to resume, so it starts the SDK's login
        // activity for a result.
        SessionBean.setSessionBean(null);
        LoginActivity login = login(to(LoginActivity.class));
        login.findViewById(R.id.login_btn).performClick();
        ShadowActivity.IntentForResult facebook = shadowOf(login).getNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", facebook.intent.getComponent().getClassName());
        // A cancelled result is delivered back as if the Facebook activity had closed.
        shadowOf(login).receiveResult(facebook.intent, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        // After a cancel, the button shows its icon and its default wording again, and no session
        // is created.
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_icon_view).getVisibility());
        assertEquals(login.getString(R.string.Homepage_Connect_with_Facebook),
                ((TextView) login.findViewById(R.id.login_wording_tv)).getText().toString());
        assertNull(SessionBean.getSessionBean());
    }

    @Test
    public void anAccountTheServerEndedReturnsToLoginWithItsMessage() {
        // An error with code 400 and a message is one that checkErrorBean handles itself. It
        // returns true after marking the session logged out and opening login from the
        // application.
        ErrorBean ended = new ErrorBean();
        ended.setCode("400");
        ended.setMessage("This account was closed");
        assertTrue(HttpCustomRequest.checkErrorBean(ended));
        Intent intent = fromApp();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(SessionBean.getSessionBean().isLogOut());
        // Login is built from that intent, so the message it carried ends up in a tips dialog.
        login(intent);
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips instanceof CustomTipsDialog);
        assertEquals("This account was closed", ((TextView) tips.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void aChatSessionTakenOverElsewhereReturnsToLoginWithTheTimeoutMessage() {
        // A stream error with condition "conflict" on the chat connection starts login with
        // error_code 601.
        XMPPReconnectionListener.getConnectionListener().connectionClosedOnError(
                new XMPPException.StreamErrorException(new StreamError("conflict")));
        Intent intent = fromApp();
        assertEquals(601, intent.getIntExtra("error_code", 0));
        login(intent);
        Dialog tips = ShadowDialog.getLatestDialog();
        // Login opened with that code shows the session timeout text in a tips dialog.
        assertTrue(tips.isShowing());
        assertEquals(MelvaFenApplication.getInstance().getString(R.string.openfire_session_timeout),
                ((TextView) tips.findViewById(R.id.content)).getText().toString());
    }

    // settings

    @Test
    public void settingsOpensTheBlockListKeepsTheSessionOnCancelAndBackCloses() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The block-list row opens the block list.
        settings.findViewById(R.id.block_list_view).performClick();
        assertEquals(BlockListActivity.class.getName(), next(settings));
        settings.findViewById(R.id.logout_view).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button must close the confirmation without signing out. The session stays
        // both in memory and on the server.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(confirm.isShowing());
        assertFalse(SessionBean.getSessionBean().isLogOut());
        assertTrue(account.server.store().sessions.containsValue(account.userId()));
        // The back button finishes settings.
        settings.findViewById(R.id.back_btn).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void settingsOffersAVipNoRestore() {
        // as the sign-in of an account with a running subscription answers
        account.session.getSession().getUser().setIs_vip(1);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(View.GONE, settings.findViewById(R.id.restore_purchases).getVisibility());
    }

    @Test
    public void restorePurchasesOnADeviceWithoutThePlayStoreRestoresNothing() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Clicking restore shows a loading dialog while billing is tried.
        settings.findViewById(R.id.restore_purchases).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // With no Play Store on the device, the loading dialog closes and a network toast is
        // shown. Either of the two network messages is accepted.
        assertTrue("ended", ApiAccount.await(() -> !loading.isShowing()));
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, settings.getString(R.string.network_slow).equals(toast) || settings.getString(R.string.no_network).equals(toast));
        // Nothing is restored, so the user is still not VIP and the restore row stays visible.
        assertFalse(SessionBean.userIsVip());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.restore_purchases).getVisibility());
    }

    // the delete reasons (FAQ, delete account)

    private FAQReasonActivity reasons(int row) {
        // Opens the delete reasons and checks that one row is listed for each delete reason in the
        // dictionary.
        FAQReasonActivity reason = Robolectric.buildActivity(FAQReasonActivity.class, to(FAQReasonActivity.class)).setup().get();
        ListView list = reason.findViewById(R.id.listview);
        assertEquals(JSONBean.getJSONBean().getDelete_reason().size(), list.getAdapter().getCount());
        // The row index is passed as both position and id, and the view is null. The activity's
        // item-click listener is expected to read the position only.
        list.performItemClick(null, row, row);
        return reason;
    }

    @Test
    public void aSecondChanceKeepsTheAccount() {
        // The first reason, a second chance, offers a dialog whose upper button keeps the account.
        FAQReasonActivity reason = reasons(0);
        Dialog chance = ShadowDialog.getLatestDialog();
        assertTrue(chance instanceof CustomUpAndDownDialog);
        assertEquals(reason.getString(R.string.DeleteAccount_Chance), ((TextView) chance.findViewById(R.id.up)).getText().toString());
        chance.findViewById(R.id.up).performClick();
        assertFalse(chance.isShowing());
        assertTrue(reason.isFinishing());
        // The screen closes with RESULT_OK and an extra telling its caller to keep the account.
        // The user is not deleted on the server.
        assertEquals(Activity.RESULT_OK, shadowOf(reason).getResultCode());
        assertTrue(shadowOf(reason).getResultIntent().getBooleanExtra("intent_keep_account_boolean", false));
        assertFalse(account.server.store().users.get(account.userId()).deleted);
    }

    @Test
    public void aFreshStartLogsOutInsteadOfDeleting() throws Exception {
        // The second reason logs out instead of deleting. The session is marked logged out locally
        // and removed on the server, and the user remains.
        FAQReasonActivity reason = reasons(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.up).performClick();
        assertEquals(LoginActivity.class.getName(), next(reason));
        assertTrue(SessionBean.getSessionBean().isLogOut());
        // The sign-out request finishes after the screen change, so the test waits for the
        // server's sessions to drop the user.
        assertTrue("logged out", ApiAccount.await(() -> !account.server.store().sessions.containsValue(account.userId())));
        assertFalse(account.server.store().users.get(account.userId()).deleted);
    }

    @Test
    public void somethingBrokenOpensTheFeedbackAndKeepsTheAccount() {
        // The third reason opens feedback and also returns the keep-account extra.
        FAQReasonActivity reason = reasons(2);
        ShadowDialog.getLatestDialog().findViewById(R.id.up).performClick();
        assertEquals(FeedBackSubmitActivity.class.getName(), next(reason));
        assertTrue(reason.isFinishing());
        assertTrue(shadowOf(reason).getResultIntent().getBooleanExtra("intent_keep_account_boolean", false));
    }

    // the profile's about list, a feedback reply, the profile questions

    @Test
    public void aboutListShowsAnEditAndHandsTheProfileBack() {
        // A profile with only the user id is passed in the "user_profile" extra.
        UserProfileItemBean profile = new UserProfileItemBean();
        profile.setUser_id(account.userId());
        AboutListActivity about = Robolectric.buildActivity(AboutListActivity.class,
                to(AboutListActivity.class).putExtra("user_profile", profile)).setup().get();
        about.findViewById(R.id.my_life).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(about).getNextStartedActivityForResult();
        assertEquals(UserAboutEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        // The edit screen is opened for a result, and item 2 marks it as the "my life" field.
        assertEquals(2, edit.intent.getIntExtra("intent_info_edit_item", 0));
        UserProfileItemBean edited = new UserProfileItemBean();
        edited.setMy_life("Sailing on weekends");
        // The edited profile comes back in the same "user_profile" extra, and its text must appear
        // in the list.
        shadowOf(about).receiveResult(edit.intent, Activity.RESULT_OK, new Intent().putExtra("user_profile", edited));
        assertEquals("Sailing on weekends", ((TextView) about.findViewById(R.id.my_life_text)).getText().toString());
        // Leaving by back returns RESULT_OK and hands the edited profile to the caller.
        about.findViewById(R.id.back_btn).performClick();
        assertTrue(about.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(about).getResultCode());
        assertEquals("Sailing on weekends", ((UserProfileItemBean) shadowOf(about).getResultIntent()
                .getSerializableExtra("user_profile")).getMy_life());
    }

    @Test
    public void aFeedbackReplysLinkIsShownWithoutUnderlineAndOpensThePage() throws Exception {
        long now = System.currentTimeMillis();
        // Two feedback entries are stored for this user. The first carries a link and is expected
        // to be shown as a reply in row 0.
        account.server.store().addEntry(account.userId(), "feedback", null, "See https://help.example.org/coins", now);
        account.server.store().addEntry(account.userId(), "feedback", null, "Coins went missing", now);
        FeedBackDetailActivity detail = Robolectric.buildActivity(FeedBackDetailActivity.class,
                to(FeedBackDetailActivity.class).putExtra("intent_feedback_id", "1")).setup().get();
        ListView list = detail.findViewById(R.id.listview);
        // The list is filled from a server answer, so the test waits for both rows.
        assertTrue("listed", ApiAccount.await(() -> list.getAdapter().getCount() == 2));
        View reply = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, reply.findViewById(R.id.dear_name).getVisibility());
        TextView content = reply.findViewById(R.id.content);
        Spanned text = (Spanned) content.getText();
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        assertEquals("https://help.example.org/coins", links[0].getURL());
        // A paint with underline on is passed through each NoUnderlineSpan. The spans turn
        // underline off, which is how the link is drawn without one.
        TextPaint paint = new TextPaint();
        paint.setUnderlineText(true);
        for (NoUnderlineSpan span : text.getSpans(0, text.length(), NoUnderlineSpan.class)) {
            span.updateDrawState(paint);
        }
        assertFalse(paint.isUnderlineText());
        // Clicking the link must open the URL with ACTION_VIEW.
        links[0].onClick(content);
        Intent page = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://help.example.org/coins", page.getDataString());
    }

    /** A profile that answers every question but the given one (height, or interests when true). */
    private void storeProfileWithout(boolean interests) {
        UserProfileItemBean profile = new UserProfileItemBean();
        profile.setUser_id(account.userId());
        // When interests is true, the interests are left null and the height is given. When it is
        // false, the height is left null and the interests are given. Every other question is
        // answered with key "2".
        profile.setInterests(interests ? null : Arrays.asList("1"));
        profile.setHeight(interests ? "170" : null);
        profile.setOccupation("2");
        profile.setReligion("2");
        profile.setDrinking("2");
        profile.setSmoking("2");
        profile.setEthnicity("2");
        profile.setChildren("2");
        profile.setAnnual_income("2");
        UserProfilePreferences.store(profile);
    }

    @Test
    public void theHeightQuestionIsPickedFromItsListAndSaved() throws Exception {
        // Only the height is missing, so the improve screen lists a single group titled Height.
        storeProfileWithout(false);
        InfoImproveActivity improve = Robolectric.buildActivity(InfoImproveActivity.class).setup().get();
        ExpandableListView list = improve.findViewById(R.id.listview);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        View height = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        assertEquals(improve.getString(R.string.Height), ((TextView) height.findViewById(R.id.item_title)).getText().toString());
        // Clicking the height group opens a picker dialog instead of expanding the group.
        list.performItemClick(height, 0, 0);
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView options = picker.findViewById(R.id.select_picker_list);
        // Clicking the fourth option's view selects the fourth height in the dictionary, whose key
        // should be saved.
        options.getAdapter().getView(3, null, options).performClick();
        String picked = JSONBean.getJSONBean().getHeight().get(3).getKey();
        assertNotNull(picked);
        improve.findViewById(R.id.done).performClick();
        // The screen finishes once the save returns. The height must then be on the server and in
        // the local profile.
        assertTrue("saved", ApiAccount.await(improve::isFinishing));
        Store.User me = account.server.store().users.get(account.userId());
        assertEquals(picked, me.fields.get("height"));
        assertEquals(picked, UserProfilePreferences.fetch().getHeight());
    }

    private static View firstClickable(View view) {
        // Searches depth-first and returns the first TextView with a click listener. Returns null
        // when the tree has none.
        if (view instanceof TextView && view.hasOnClickListeners()) {
            return view;
        }
        // The ViewGroup check comes first in the condition, so views that are not groups are never
        // cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = firstClickable(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theInterestsQuestionOpensTheInterestsAndSavesThePickedOne() throws Exception {
        storeProfileWithout(true);
        InfoImproveActivity improve = Robolectric.buildActivity(InfoImproveActivity.class).setup().get();
        ExpandableListView list = improve.findViewById(R.id.listview);
        // Clicking the interests group starts the interests screen for a result, not a picker.
        list.performItemClick(list.getExpandableListAdapter().getGroupView(0, false, null, list), 0, 0);
        ShadowActivity.IntentForResult pick = shadowOf(improve).getNextStartedActivityForResult();
        assertEquals(InterestsActivity.class.getName(), pick.intent.getComponent().getClassName());
        // Built from the same intent, so the interests screen gets whatever extras the improve
        // screen passed.
        InterestsActivity interests = Robolectric.buildActivity(InterestsActivity.class, pick.intent).setup().get();
        ExpandableListView kinds = interests.findViewById(R.id.interests_container).findViewById(R.id.listview);
        // Clicks the first clickable label in the first kind's first row, which picks the first
        // interest of the first kind.
        firstClickable(kinds.getExpandableListAdapter().getChildView(0, 0, false, null, kinds)).performClick();
        // The cancel button still returns RESULT_OK; the test expects the choice to be kept.
        interests.findViewById(R.id.cancel_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(interests).getResultCode());
        // The result is delivered back with no data, so the improve screen must read the pick from
        // where the interests screen stored it.
        shadowOf(improve).receiveResult(pick.intent, Activity.RESULT_OK, null);
        String picked = JSONBean.getJSONBean().getInterests().get(0).getInterests().get(0).getIid();
        View row = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        // The interests row now shows its selected mark.
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_selected).getVisibility());
        improve.findViewById(R.id.done).performClick();
        assertTrue("saved", ApiAccount.await(improve::isFinishing));
        // The server must store exactly the one interest that was picked.
        assertEquals(Arrays.asList(picked), account.server.store().users.get(account.userId()).interests);
    }
}
