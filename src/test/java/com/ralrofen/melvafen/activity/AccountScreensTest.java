/*
 * Each test signs up a fresh account on a local API server through ApiAccount and stops it
 * afterwards. It then drives the old account screens under Robolectric by typing into fields and
 * clicking buttons. The next screen is read from the intent that each activity starts, and the
 * started helper waits for that intent because most clicks wait on a server answer first. The
 * results are checked in the server's store, such as sessions, mails, reset codes and user fields,
 * and where relevant in the local preferences.
 */
package com.ralrofen.melvafen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.JSONBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.sharedpreferences.UserProfilePreferences;
import com.ralrofen.wooplusmvvm.main.V2MainActivity;
import com.ralrofen.melvafen.customview.materialdesign.Switch;
import com.ralrofen.melvafen.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Settings' log-out and notifications, and the password reset's three steps, against the API server. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * Created fresh in signUp before each test and stopped in stop after it. It holds the server
     * and the signed-in user that the screens talk to.
     */
    private ApiAccount account;

    @Before
    public void signUp() throws Exception {
        // Signing up here also leaves a session in place, so every screen below opens as this
        // signed-in user.
        account = ApiAccount.signUp("account-screens@example.org", "Acco");
    }

    @After
    public void stop() {
        account.stop();
    }

    /**
     * Polls through ApiAccount.await until the activity has started another screen. Robolectric's
     * getNextStartedActivity removes the intent it returns, so each call sees the next one. The
     * array is there because a lambda cannot assign to a local variable.
     */
    private static Intent started(Activity activity) throws InterruptedException {
        final Intent[] next = new Intent[1];
        ApiAccount.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void settingsLogOutEndsTheSessionOnTheServerAndOpensLogin() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Log-out first asks for confirmation. The positive button is the one that really signs
        // out.
        settings.findViewById(R.id.logout_view).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), started(settings).getComponent().getClassName());
        // The sign-out request finishes later than the screen change, so the test waits until no
        // session in the store maps to this user.
        assertTrue(ApiAccount.await(() -> !account.server.store().sessions.containsValue(account.userId())));
    }

    @Test
    public void passwordResetSendsTheCodeChecksItAndSetsTheNewPassword() throws Exception {
        String email = "account-screens@example.org";
        // e-mail sign-in's "forgot password" opens the first step with the typed address
        Intent first = new Intent(MelvaFenApplication.getInstance(), ForgotPasswordFirstActivity.class).putExtra("email", email);
        // The address arrives as the "email" extra, so the first step can send the code without
        // any typing.
        ForgotPasswordFirstActivity request = Robolectric.buildActivity(ForgotPasswordFirstActivity.class, first).setup().get();
        request.findViewById(R.id.btn).performClick();
        Intent second = started(request);
        assertEquals(ForgotPasswordSecondActivity.class.getName(), second.getComponent().getClassName());
        // Exactly one mail must reach the address, so a second send on the same click would fail
        // here.
        assertEquals(1, account.server.mails(email).size());
        String mail = account.server.mails(email).get(0);
        // Keeping only the digits of the mail turns text such as "Your code: 4821" into "4821".
        // This works only if the code is the only group of digits in the mail.
        String code = mail.replaceAll("\\D", "");

        // The second step is built from the intent that the first step started, so any extras it
        // passed come along.
        ForgotPasswordSecondActivity check = Robolectric.buildActivity(ForgotPasswordSecondActivity.class, second).setup().get();
        ((EditText) check.findViewById(R.id.code)).setText(code);
        check.findViewById(R.id.btn).performClick();
        Intent third = started(check);
        assertEquals(ForgotPasswordThirdActivity.class.getName(), third.getComponent().getClassName());

        ForgotPasswordThirdActivity reset = Robolectric.buildActivity(ForgotPasswordThirdActivity.class, third).setup().get();
        ((EditText) reset.findViewById(R.id.new_password)).setText("secret77");
        ((EditText) reset.findViewById(R.id.confirm_password)).setText("secret78");
        reset.findViewById(R.id.btn).performClick();
        // Runs anything already posted to the main looper before checking that no screen was
        // started.
        ShadowLooper.idleMainLooper();
        assertEquals(null, shadowOf(reset).getNextStartedActivity());
        ((EditText) reset.findViewById(R.id.confirm_password)).setText("secret77");
        // With matching passwords, the reset goes through and the login screen opens.
        reset.findViewById(R.id.btn).performClick();
        assertEquals(LoginActivity.class.getName(), started(reset).getComponent().getClassName());
        // The server keeps the password in the MD5 form made by Utils, so the new one is compared
        // in that form.
        assertEquals(Utils.string2MD5ForPassword("secret77"), account.server.store().users.get(account.userId()).password);
        // A used code must be removed from the store, so it cannot reset the password a second
        // time.
        assertFalse(account.server.store().resetCodes.containsValue(code));
    }

    @Test
    public void notificationsShowTheStoredSettingAndSaveTheChangeOnLeaving() throws Exception {
        // A stored value of 3 must show both switches on. After the messages switch is turned off,
        // the test expects 1 to be saved.
        account.server.store().users.get(account.userId()).notification = 3;
        NotificationsActivity notifications = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        Switch messages = (Switch) notifications.findViewById(R.id.new_messages_switch);
        Switch matches = (Switch) notifications.findViewById(R.id.new_matches_switch);
        // The switches are filled from a server answer, so the test waits until both show as
        // checked before clicking.
        assertTrue("loaded", ApiAccount.await(() -> messages.isCheck() && matches.isCheck()));
        messages.performClick();
        // The setting is saved when the screen is left by its back button, not when the switch is
        // clicked.
        notifications.findViewById(R.id.back_btn).performClick();
        assertTrue(notifications.isFinishing());
        assertTrue("saved", ApiAccount.await(() -> account.server.store().users.get(account.userId()).notification == 1));
    }

    @Test
    public void necessaryInformationSavesThePickedEthnicityAndOpensTheMainScreen() throws Exception {
        // the tips page hands on to the first information page after 4 s
        NecessaryInformationTipsActivity tips = Robolectric.buildActivity(NecessaryInformationTipsActivity.class).setup().get();
        // Advances the main looper's clock by 4 seconds, so the tips page's delayed hand-on runs
        // without waiting in real time.
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(NecessaryInformationFirstActivity.class.getName(), started(tips).getComponent().getClassName());
        assertTrue(tips.isFinishing());
        // Built directly, not from the tips page's intent, because the first information page
        // needs no extras.
        NecessaryInformationFirstActivity first = Robolectric.buildActivity(NecessaryInformationFirstActivity.class).setup().get();
        ExpandableListView list = first.findViewById(R.id.listview);
        // Group 0, child 0 holds the ethnicity options. Checking the second radio button should
        // save the second dictionary entry's key.
        View ethnicities = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        RadioGroup options = ethnicities.findViewById(R.id.item_select_radiogroup);
        ((RadioButton) options.getChildAt(1)).setChecked(true);
        String picked = JSONBean.getJSONBean().getEthnicity().get(1).getKey();
        first.findViewById(R.id.done).performClick();
        // Done must save the choice on the server and then open the main screen.
        assertEquals(V2MainActivity.class.getName(), started(first).getComponent().getClassName());
        assertEquals(picked, account.server.store().users.get(account.userId()).fields.get("ethnicity"));
        assertTrue(first.isFinishing());
    }

    @Test
    public void infoImproveSavesTheAnswerToTheOneQuestionLeft() throws Exception {
        // a profile with only smoking left unanswered
        UserProfileItemBean profile = new UserProfileItemBean();
        // Every question except smoking is answered, so the improve screen should list exactly one
        // group.
        profile.setUser_id(account.userId());
        profile.setInterests(java.util.Arrays.asList("1"));
        profile.setHeight("170");
        profile.setOccupation("2");
        profile.setReligion("2");
        profile.setDrinking("2");
        profile.setEthnicity("2");
        profile.setChildren("2");
        profile.setAnnual_income("2");
        UserProfilePreferences.store(profile);
        // as the question manager opens it
        InfoImproveActivity improve = Robolectric.buildActivity(InfoImproveActivity.class).setup().get();
        ExpandableListView list = improve.findViewById(R.id.listview);
        // Only one unanswered question remains, so the adapter must hold a single group.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        View smoking = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        ((RadioButton) ((RadioGroup) smoking.findViewById(R.id.item_select_radiogroup)).getChildAt(0)).setChecked(true);
        String picked = JSONBean.getJSONBean().getSmoking().get(0).getKey();
        improve.findViewById(R.id.done).performClick();
        // The screen closes only after the save returns, so waiting for it to finish also waits
        // for the save.
        assertTrue("saved", ApiAccount.await(improve::isFinishing));
        assertEquals(picked, account.server.store().users.get(account.userId()).fields.get("smoking"));
        // The answer must reach the local stored profile as well as the server.
        assertEquals(picked, UserProfilePreferences.fetch().getSmoking());
    }
}
