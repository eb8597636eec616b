/*
 * Opens each dialog of the older screens the way the app does, through a screen's intent extras, a
 * button on it or a manager call, and checks what its buttons do: dismiss, finish the screen,
 * start another activity or change server state. Started activities are read from Robolectric's
 * shadow after idling the main looper, and dialogs through ShadowDialog's latest dialog, so a case
 * expecting no new dialog checks that the latest one is unchanged. Cases that need the backend
 * sign up through ApiAccount, edit its in-memory store directly and poll it with await; the
 * after-method stops that account and logs the IM kernel out.
 */
package com.ralrofen.melvafen.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.activity.AboutListActivity;
import com.ralrofen.melvafen.activity.ApiAccount;
import com.ralrofen.melvafen.activity.CoinsLackActivity;
import com.ralrofen.melvafen.activity.FeedBackSubmitActivity;
import com.ralrofen.melvafen.activity.GiftActivity;
import com.ralrofen.melvafen.activity.LoginActivity;
import com.ralrofen.melvafen.activity.MessageChatActivity;
import com.ralrofen.melvafen.activity.SignedIn;
import com.ralrofen.melvafen.activity.UserAboutEditActivity;
import com.ralrofen.melvafen.activity.UserProfileActivity;
import com.ralrofen.melvafen.bean.CoinBean;
import com.ralrofen.melvafen.bean.MessageUserBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.manager.CardsManager;
import com.ralrofen.melvafen.manager.RatingStarTipsManager;
import com.ralrofen.melvafen.sharedpreferences.InitCommonPreferences;
import com.ralrofen.melvafen.sharedpreferences.SessionPreferences;
import com.ralrofen.wooplusmvp.userprofile.V320UserprofileActivity;
import com.ralrofen.wooplusmvvm.card.bean.MatchJsonBean;

import gtq.com.im.IMKernel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The old screens' dialogs open from their callers (a screen's intent or button, or the manager call
 * the screens make) and their buttons do what the code says.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogCallersTest {
    /** The account a case signed up on the API server (stopped after the case). */
    private ApiAccount account;

    /**
     * Runs after every case, including those that set no account; the IM logout runs only when a
     * local user is left over.
     */
    @After
    public void stop() {
        if (account != null) {
            account.stop();
        }
        if (IMKernel.getLocalUser() != null) {
            IMKernel.getInstance().logout();
        }
    }

    /**
     * The theme is set on the unstarted activity before setup, since views created during setup
     * read it.
     */
    private static Activity screen() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.ScreensTheme);
        return controller.setup().get();
    }

    /**
     * Idles the main looper first so starts posted by click handlers have run; returns null when
     * no activity was started.
     */
    private static Intent next(Activity activity) {
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs a view's started animation to its end (no frames are drawn here to step it). */
    private static void finishAnimation(View view) {
        Animation animation = view.getAnimation();
        Transformation transformation = new Transformation();
        long now = AnimationUtils.currentAnimationTimeMillis();
        // The first call starts the animation at the current time; the second, ten seconds later,
        // is past its end, so the end is reached and its listeners run.
        animation.getTransformation(now, transformation);
        animation.getTransformation(now + 10_000, transformation);
    }

    @Test
    public void loginShowsTheServersErrorInATipsDialogThatDoneCloses() {
        FacebookSdk.setApplicationId("0");
        FacebookSdk.sdkInitialize(MelvaFenApplication.getInstance());
        // as a request that the server answered 401 sends the user back to log-in
        Intent intent = new Intent(MelvaFenApplication.getInstance(), LoginActivity.class)
                .putExtra("error_code", 401).putExtra("error_msg", "Your session has ended");
        // Building the screen runs its creation, which shows the tips dialog with the message from
        // the extras; done then dismisses it.
        Robolectric.buildActivity(LoginActivity.class, intent).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CustomTipsDialog);
        assertTrue(dialog.isShowing());
        assertEquals("Your session has ended", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        dialog.findViewById(R.id.done).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void closingCoinsLackBeforeAnyChatAsksFirstAndLaterLeaves() {
        MelvaFenApplication.APP_STATUS = 1; // the app was started through its splash screen
        SignedIn.install().setUser_id("dialog-callers-coins");
        // a signed-in session holds the coin balance that the sign-in answered
        SessionBean.getSessionBean().getSession().setCoin(new CoinBean());
        MessageUserBean partner = new MessageUserBean();
        partner.setUserID("dialog-callers-partner");
        Intent intent = new Intent(MelvaFenApplication.getInstance(), CoinsLackActivity.class)
                .putExtra("intent_MessageUserBean", partner);
        // intent_MessageUserBean names the chat partner the coin screen was opened for.
        ActivityController<CoinsLackActivity> controller = Robolectric.buildActivity(CoinsLackActivity.class, intent).setup();
        CoinsLackActivity coins = controller.get();
        // The first close shows a CoinsCancelDialog; its chat button only dismisses it and leaves
        // the screen open.
        coins.findViewById(R.id.close).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CoinsCancelDialog);
        dialog.findViewById(R.id.chat).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(coins.isFinishing());

        // Closing again builds a new dialog instance; its later button dismisses it and finishes
        // the coin screen.
        coins.findViewById(R.id.close).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(dialog, second);
        second.findViewById(R.id.later).performClick();
        assertFalse(second.isShowing());
        assertTrue(coins.isFinishing());
        controller.destroy();
    }

    @Test
    public void momentsRatingPromptTakesLowStarsToFeedbackAndIsNotAskedAgain() {
        Activity activity = screen();
        // the chat screen notes an opened gift; the moments tab then asks
        RatingStarTipsManager.openGift();
        RatingStarTipsManager.showTips((AppCompatActivity) activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RatingStarDialog);
        // Choosing two stars marks star2 selected, leaves star3 unselected and stops further
        // choice, as the unclickable star5 shows.
        dialog.findViewById(R.id.star2).performClick();
        assertTrue(dialog.findViewById(R.id.star2).isSelected());
        assertFalse(dialog.findViewById(R.id.star3).isSelected());
        assertFalse(dialog.findViewById(R.id.star5).isClickable());
        // The submit panel appears only when the background's animation ends, so that animation is
        // run to its end first.
        finishAnimation(dialog.findViewById(R.id.dialog_bg));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.submit_root).getVisibility());
        // For a low rating the submit button opens the feedback screen with the suggestion flag
        // set and dismisses the prompt.
        dialog.findViewById(R.id.submit_btn).performClick();
        Intent feedback = next(activity);
        assertEquals(FeedBackSubmitActivity.class.getName(), feedback.getComponent().getClassName());
        assertTrue(feedback.getBooleanExtra("intent_feedback_suggestion", false));
        assertFalse(dialog.isShowing());

        // After one answer the manager shows nothing, even with a new gift opened: the latest
        // dialog is still the first one.
        RatingStarTipsManager.openGift();
        RatingStarTipsManager.showTips((AppCompatActivity) activity);
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void lowStarFeedbackTypedInThePromptReachesTheFeedbackScreen() {
        MelvaFenApplication.APP_STATUS = 1; // the app was started through its splash screen
        SignedIn.install();
        Activity activity = screen();
        RatingStarTipsManager.openGift();
        RatingStarTipsManager.showTips((AppCompatActivity) activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // One star; the advice then typed into the prompt is carried in the started intent.
        dialog.findViewById(R.id.star1).performClick();
        finishAnimation(dialog.findViewById(R.id.dialog_bg));
        ((TextView) dialog.findViewById(R.id.advice_edittext)).setText("Too few people nearby");
        dialog.findViewById(R.id.submit_btn).performClick();
        Intent feedback = next(activity);
        // Building the feedback screen from that intent puts the typed advice in its content
        // field.
        FeedBackSubmitActivity screen = Robolectric.buildActivity(FeedBackSubmitActivity.class, feedback).setup().get();
        assertEquals("Too few people nearby", ((TextView) screen.findViewById(R.id.feedback_content)).getText().toString());
    }

    @Test
    public void cardsRatingPromptOpensTheStorePageAndRunsWhatFollows() {
        Activity activity = screen();
        AtomicInteger closed = new AtomicInteger();
        // showMatchTips returns true when it shows the prompt; the counter records the follow-up
        // callback.
        assertTrue(RatingStarTipsManager.showMatchTips(activity, closed::incrementAndGet));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RatingStarMatchDialog);
        // The first five-star button only reveals the second step; the dialog stays open.
        dialog.findViewById(R.id.rate_5_stars1).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.second_root).getVisibility());
        assertTrue(dialog.isShowing());
        // The second opens a VIEW intent whose data ends in "?id=" plus the app's package,
        // dismisses the dialog and runs the callback once.
        dialog.findViewById(R.id.rate_5_stars2).performClick();
        Intent store = next(activity);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("?id=" + activity.getPackageName()));
        assertFalse(dialog.isShowing());
        assertEquals(1, closed.get());
        // Once rated five stars the manager remembers it, and showMatchTips returns false without
        // showing anything.
        assertTrue(RatingStarTipsManager.isRating5Star());
        assertFalse(RatingStarTipsManager.showMatchTips(activity, closed::incrementAndGet));
    }

    @Test
    public void matchDialogOpensTheChatWithTheMatch() {
        SignedIn.install().setUser_id("dialog-callers-match");
        // saved as the sign-in screens save it, which logs the user into the IM kernel
        SessionPreferences.storeSession(MelvaFenApplication.getInstance(), SessionBean.getSessionBean());
        Activity activity = screen();
        MatchJsonBean.DataBean.MatchesBean match = new MatchJsonBean.DataBean.MatchesBean();
        match.setId("dialog-callers-matched");
        match.setDisplay_name("Ann");
        match.setGender(2);
        // The manager builds and shows the match dialog for the given match on the screen.
        CardsManager.showCardsMatchDialog(match, activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MatchDialog);
        assertTrue(dialog.isShowing());
        // Chat now opens MessageChatActivity with the match's id as intent_user_id and dismisses
        // the dialog.
        dialog.findViewById(R.id.chat_now).performClick();
        Intent chat = next(activity);
        assertEquals(MessageChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("dialog-callers-matched", chat.getStringExtra("intent_user_id"));
        assertFalse(dialog.isShowing());
    }

    /** The gift store opened from a chat's gift button, its gifts loaded from the server. */
    private static GiftActivity giftStore(String partnerId) throws Exception {
        MessageUserBean partner = new MessageUserBean();
        partner.setUserID(partnerId);
        Intent intent = new Intent(MelvaFenApplication.getInstance(), GiftActivity.class)
                .putExtra("intent_MessageUserBean", partner)
                .putExtra("intent_from_adv_message", true)
                .putExtra("intent_from_message", true);
        GiftActivity gift = Robolectric.buildActivity(GiftActivity.class, intent).setup().get();
        GridView grid = gift.findViewById(R.id.grid);
        // The grid fills only after the server answers, so the helper polls until its adapter
        // holds at least one gift and fails the case if that never happens.
        assertTrue("gifts", ApiAccount.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0));
        return gift;
    }

    @Test
    public void giftSendDialogSendsTheChosenGiftToThePartner() throws Exception {
        // signUp returns the signed-in account with access to the server's store; the partner
        // comes from signUpOnly and only its user id is kept.
        account = ApiAccount.signUp("dialog-callers-gift@example.org", "Gina");
        String partner = ApiAccount.signUpOnly("dialog-callers-gift-to@example.org", "Paul").getSession().getUser().getUser_id();
        // The balance is set directly in the server's store, 50 coins.
        account.server.store().users.get(account.userId()).coins = 50;
        GiftActivity gift = giftStore(partner);
        GridView grid = gift.findViewById(R.id.grid);
        // Tapping the first gift opens the send dialog for it.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof GiftSendDialog);
        dialog.findViewById(R.id.send).performClick();
        // The dialog's started animation is run to its end, then the case waits for the dialog to
        // close.
        finishAnimation(dialog.findViewById(R.id.parent));
        assertTrue("sent", ApiAccount.await(() -> !dialog.isShowing()));
        // One gift addressed to the partner and a balance of 50 − 10 = 40 show that the first gift
        // costs 10 coins.
        assertEquals(1, account.server.store().gifts.size());
        assertEquals(partner, account.server.store().gifts.get(0).to);
        assertEquals(40, account.server.store().users.get(account.userId()).coins);
        assertEquals(View.VISIBLE, gift.findViewById(R.id.gift_sent_text).getVisibility());
        // the store stays a second to show the sent gift, then closes
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(gift.isFinishing());
    }

    @Test
    public void giftRefusedForCoinsShowsTheCoinLackDialogWithPriceAndBalance() throws Exception {
        account = ApiAccount.signUp("dialog-callers-lack@example.org", "Lena");
        String partner = ApiAccount.signUpOnly("dialog-callers-lack-to@example.org", "Tom").getSession().getUser().getUser_id();
        // The store loads while the balance is 50, so the client holds that figure.
        account.server.store().users.get(account.userId()).coins = 50;
        GiftActivity gift = giftStore(partner);
        // the coins were spent elsewhere after the store loaded
        account.server.store().users.get(account.userId()).coins = 5;
        GridView grid = gift.findViewById(R.id.grid);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Dialog send = ShadowDialog.getLatestDialog();
        send.findViewById(R.id.send).performClick();
        finishAnimation(send.findViewById(R.id.parent));
        // With 5 coins left the server refuses, and a coin-lack dialog becomes the latest dialog.
        assertTrue("refused", ApiAccount.await(() -> ShadowDialog.getLatestDialog() instanceof GiftCoinLackDialog));
        Dialog lack = ShadowDialog.getLatestDialog();
        // Price 10; the balance shown is still the 50 the store loaded, not the server's 5, and
        // its text ends with a space.
        assertEquals("10", ((TextView) lack.findViewById(R.id.gift_price)).getText().toString());
        assertEquals("50 ", ((TextView) lack.findViewById(R.id.gift_balance)).getText().toString());
        // The message button starts a SENDTO activity and leaves the dialog open; ok then closes
        // it.
        lack.findViewById(R.id.message).performClick();
        Intent sms = next(gift);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertTrue(lack.isShowing());
        lack.findViewById(R.id.ok).performClick();
        assertFalse(lack.isShowing());
        // The refused send left no gift in the server's store.
        assertTrue(account.server.store().gifts.isEmpty());
    }

    @Test
    public void profileShowsThePokeTipOnceAndATapClosesIt() throws Exception {
        account = ApiAccount.signUp("dialog-callers-poke@example.org", "Pia");
        String other = ApiAccount.signUpOnly("dialog-callers-poke-to@example.org", "Olga").getSession().getUser().getUser_id();
        Intent intent = new Intent(MelvaFenApplication.getInstance(), UserProfileActivity.class)
                .putExtra("intent_user_id", other);
        // The first profile open shows the poke tip; tapping its container closes it.
        Robolectric.buildActivity(UserProfileActivity.class, intent).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PokeTipsDialog);
        dialog.findViewById(R.id.container).performClick();
        assertFalse(dialog.isShowing());
        // Opening the profile again shows no new dialog, so the latest is still the first.
        Robolectric.buildActivity(UserProfileActivity.class, intent).setup();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void profileFromTheCardsShowsTheGiftTipOnceAndATapClosesIt() throws Exception {
        account = ApiAccount.signUp("dialog-callers-gifttip@example.org", "Gia");
        String other = ApiAccount.signUpOnly("dialog-callers-gifttip-to@example.org", "Olaf").getSession().getUser().getUser_id();
        // Set before the profile opens, which is then opened with intent_open_userprofile_from set
        // to 2, as from the cards.
        InitCommonPreferences.setShowedCardSwitchButton(true);
        Intent intent = new Intent(MelvaFenApplication.getInstance(), UserProfileActivity.class)
                .putExtra("intent_user_id", other).putExtra("intent_open_userprofile_from", 2);
        Robolectric.buildActivity(UserProfileActivity.class, intent).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof GiftTipsDialog);
        // Tapping more_root closes the tip and records in preferences that it was shown.
        dialog.findViewById(R.id.more_root).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(InitCommonPreferences.isShowedUserProfileGiftTips());
    }

    /** The chat screen with a partner, as the match dialog opens it. */
    private static MessageChatActivity chatWith(String partnerId, boolean blocked) {
        // The partner bean carries name, gender and blocked state; the chat screen reads it from
        // intent_MessageUserBean.
        MessageUserBean user = new MessageUserBean();
        user.setUserID(partnerId);
        user.setUsername("Bea");
        user.setGender(2);
        user.setBlocked(blocked);
        Intent intent = new Intent(MelvaFenApplication.getInstance(), MessageChatActivity.class)
                .putExtra("intent_user_id", partnerId).putExtra("intent_MessageUserBean", user);
        return Robolectric.buildActivity(MessageChatActivity.class, intent).setup().get();
    }

    @Test
    public void chatMoreSheetOpensThePartnersProfile() throws Exception {
        account = ApiAccount.signUp("dialog-callers-more@example.org", "Mara");
        String partner = ApiAccount.signUpOnly("dialog-callers-more-to@example.org", "Bea").getSession().getUser().getUser_id();
        MessageChatActivity chat = chatWith(partner, false);
        // The more button opens MessageMoreDialog; for an unblocked partner its block item reads
        // Block.
        chat.findViewById(R.id.more).performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        assertTrue(more instanceof MessageMoreDialog);
        assertEquals(chat.getString(R.string.Block), ((TextView) more.findViewById(R.id.more_block)).getText().toString());
        // Empties the starts queued while the chat screen was built, so the next read gets only
        // the one the tap makes.
        while (next(chat) != null) {
            // drained
        }
        // View profile opens V320UserprofileActivity for the partner and dismisses the sheet.
        more.findViewById(R.id.more_view_profile).performClick();
        Intent profile = next(chat);
        assertEquals(V320UserprofileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(partner, profile.getStringExtra("intent_user_id"));
        assertFalse(more.isShowing());
    }

    @Test
    public void chatMoreSheetUnblocksABlockedPartnerAtOnce() throws Exception {
        account = ApiAccount.signUp("dialog-callers-unblock@example.org", "Uma");
        String partner = ApiAccount.signUpOnly("dialog-callers-unblock-to@example.org", "Bea").getSession().getUser().getUser_id();
        // The block is recorded in the server's store before the chat opens, matching the blocked
        // flag passed to chatWith.
        account.server.store().setOf(account.server.store().blocks, account.userId()).add(partner);
        MessageChatActivity chat = chatWith(partner, true);
        chat.findViewById(R.id.more).performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        // For a blocked partner the same item reads Unblock.
        assertEquals(chat.getString(R.string.Unblock), ((TextView) more.findViewById(R.id.more_block)).getText().toString());
        more.findViewById(R.id.more_block).performClick();
        // no confirmation: the sheet closes and the server unblocks
        assertSame(more, ShadowDialog.getLatestDialog());
        assertFalse(more.isShowing());
        // The unblock reaches the server asynchronously, so the case polls until the partner
        // leaves the block set.
        assertTrue("unblocked", ApiAccount.await(() -> !account.server.store().setOf(account.server.store().blocks, account.userId()).contains(partner)));
    }

    @Test
    public void aboutEditAsksBeforeDiscardingTypedTextAndCancelKeepsEditing() {
        SignedIn.install().setUser_id("dialog-callers-about");
        UserProfileItemBean profile = new UserProfileItemBean();
        profile.setUser_id("dialog-callers-about");
        // as the about list opens an answer to edit
        Intent list = new Intent(MelvaFenApplication.getInstance(), AboutListActivity.class).putExtra("user_profile", profile);
        AboutListActivity about = Robolectric.buildActivity(AboutListActivity.class, list).setup().get();
        // never_do starts the edit screen for a result; that intent is then used to build the edit
        // screen.
        about.findViewById(R.id.never_do).performClick();
        Intent intent = shadowOf(about).getNextStartedActivityForResult().intent;
        UserAboutEditActivity edit = Robolectric.buildActivity(UserAboutEditActivity.class, intent).setup().get();
        ((EditText) edit.findViewById(R.id.edit_text)).setText("Never skydive");
        // With text typed, cancel asks first through a CustomDialog.
        edit.findViewById(R.id.cancel_btn).performClick();
        AlertDialog discard = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(discard instanceof CustomDialog);
        // The negative button closes the dialog and editing continues.
        discard.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(discard.isShowing());
        assertFalse(edit.isFinishing());
        edit.findViewById(R.id.cancel_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(edit.isFinishing());
        assertEquals(0, shadowOf(edit).getResultCode());
    }
}
