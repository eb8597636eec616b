/*
 * Drives the chat tab's conversation dialogs against a local API server. Each test signs up Bob
 * and Cleo, matches them at the server, signs Cleo in and opens the main screen on its chat tab.
 * It then taps Bob's row, or calls one of the list's private dialog methods, and waits for the
 * blurred container to show the expected dialog. Results are checked in the dialog's text, in the
 * local conversation database and preferences, and in the server's store.
 */
package com.ralrofen.wooplusmvp.RecentMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static com.ralrofen.wooplusmvp.RecentMessage.BlurredDialogs.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.activity.GiftActivity;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.rongyun.RDBDao;
import com.ralrofen.melvafen.rongyun.bean.RConversationBean;
import com.ralrofen.melvafen.sharedpreferences.SessionPreferences;
import com.ralrofen.melvafen.utils.PreferenceUtils;
import com.ralrofen.wooplusmvp.MvpServer;
import com.ralrofen.wooplusmvp.RecentMessage.Conversation.ConversationFragment;
import com.ralrofen.wooplusmvp.RecentMessage.Conversation.DeleteConversationFragment;
import com.ralrofen.wooplusmvp.RecentMessage.Conversation.EliminateFragment;
import com.ralrofen.wooplusmvp.RecentMessage.Conversation.ExtendFragment;
import com.ralrofen.wooplusmvp.RecentMessage.Conversation.MaxMessageFragment;
import com.ralrofen.wooplusmvp.RecentMessage.Conversation.UnmatchConversationFragment;
import com.ralrofen.wooplusmvp.RecentMessage.Conversation.VipExtendFragment;
import com.ralrofen.wooplusmvp.payvip.PayVipFragment;
import com.ralrofen.wooplusmvvm.main.MainScreen;
import com.ralrofen.wooplusmvvm.main.V2MainActivity;

import gtq.com.im.IMKernel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The conversation list's dialogs as the main screen (V2MainActivity, chat tab) shows them over its
 * blurred content: the countdown heart's eliminate dialog, the two extend dialogs, unmatch and delete
 * from a long press, and the message-limit dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationDialogsTest {
    private MvpServer server;
    private ActivityController<V2MainActivity> screen;
    private V2MainActivity main;
    private ConversationFragment list;
    private String me;
    private String bob;

    @Before
    public void start() throws Exception {
        // The runners' fixed port is used so that both HttpFactroy's and the runners' requests
        // reach this server.
        server = MvpServer.startForRunners();
    }

    @After
    public void stop() throws Exception {
        // The screen closes while Cleo's session is still set; server.stop then clears the session
        // beans and puts back the globals that MvpServer changed.
        MainScreen.close(screen);
        server.stop();
    }

    /** Bob and the signed-in user matched at the server (Bob VIP when asked), the main screen's chat tab open. */
    private void openMatch(boolean bobVip, boolean meVip) throws Exception {
        // Sign-up only registers a user, and only Cleo's session is stored later, so Bob acts only
        // through the server with his token, as in match.
        SessionBean bobSession = server.signUp("mvp-dlg-bob@example.org", "Bob", "1");
        bob = bobSession.getSession().getUser().getUser_id();
        SessionBean mine = server.signUp("mvp-dlg@example.org", "Cleo", "2");
        me = mine.getSession().getUser().getUser_id();
        server.match(mine, bobSession);
        // A VIP expiry one year ahead, in seconds: now plus 365 * 86400 = 31,536,000 s.
        long year = System.currentTimeMillis() / 1000 + 365 * 86400L;
        if (bobVip) {
            // Bob's VIP exists only in the server's store, because his session is never stored in
            // the app.
            server.api.store().users.get(bob).vipExpire = year;
        }
        if (meVip) {
            // bought VIP (set among the tests alone)
            server.api.store().users.get(me).vipExpire = year;
            // The local bean is changed before the session is stored below, so the stored copy
            // carries the VIP flag and its expiry too.
            mine.getSession().getUser().setIs_vip(1);
            mine.getSession().getUser().setVip_expire(year);
        }
        // Storing the session signs Cleo in, and the IM kernel with her. This must come before the
        // screen opens.
        SessionPreferences.storeSession(RuntimeEnvironment.getApplication(), mine);
        screen = MainScreen.open();
        main = screen.get();
        main.switchToMessage();
        // The list is assigned inside the condition, so once the wait ends the field holds the
        // fragment that row() and the reflective calls use.
        MvpServer.await("the chat tab holds the conversation list", () -> {
            list = find(main.getSupportFragmentManager().getFragments());
            return list != null && list.getView() != null;
        });
        // row() returns null until the conversations request has filled the list with Bob.
        MvpServer.await("the match is listed", () -> row() != null);
        // The location prompt would hold the blurred container, so it is closed before any test
        // looks for its own dialog.
        BlurredDialogs.closeLocationPrompt(main);
    }

    /**
     * Depth-first search through nested fragment managers. It descends only into added fragments
     * and returns null when none is a ConversationFragment.
     */
    private static ConversationFragment find(List<Fragment> fragments) {
        for (Fragment f : fragments) {
            if (f instanceof ConversationFragment) {
                return (ConversationFragment) f;
            }
            ConversationFragment inner = f.isAdded() ? find(f.getChildFragmentManager().getFragments()) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** Bob's row in the list, laid out. */
    private View row() {
        // Each call measures and lays out the recycler at 480 x 4000 px so that its rows exist as
        // children to scan.
        RecyclerView recycler = list.getView().findViewById(R.id.mRecyclerView);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 4000);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView name = recycler.getChildAt(i).findViewById(R.id.name);
            // Bob is the only user signed up with that name, so a text match finds his row.
            if (name != null && "Bob".contentEquals(name.getText())) {
                return recycler.getChildAt(i);
            }
        }
        return null;
    }

    private Fragment dialog() {
        return BlurredDialogs.shown(main);
    }

    private void awaitDialog(Class<?> type) throws Exception {
        BlurredDialogs.awaitShown(main, type);
    }

    /** The shown dialog leaves the blurred container (which may then show a dialog held back meanwhile). */
    private void awaitDismissed(Fragment shown) throws Exception {
        await("the dialog is dismissed", () -> !shown.isAdded());
    }

    @Test
    public void theCountdownHeartOffersVipToANonVipUser() throws Exception {
        openMatch(false, false);
        // Cleo is not VIP here; the countdown heart's eliminate dialog leads on to the VIP offer.
        row().findViewById(R.id.heart).performClick();
        awaitDialog(EliminateFragment.class);
        assertEquals(main.getString(R.string.convasation_bothdialog_title),
                ((TextView) dialog().getView().findViewById(R.id.title)).getText().toString());
        dialog().getView().findViewById(R.id.btn).performClick();
        awaitDialog(PayVipFragment.class);
    }

    @Test
    public void bothExtendDialogsExtendAtTheServerForAVipUser() throws Exception {
        openMatch(false, true);
        // a tap on the row selects Bob's conversation (and opens the chat)
        row().findViewById(R.id.item_rl).performClick();
        // The preference key ends with the IM kernel's local user, and the next line checks that
        // this is Cleo's id.
        String lastExtend = "Extend_24_LastTime" + IMKernel.getLocalUser();
        assertEquals(me, IMKernel.getLocalUser());

        // The dialog methods are private and are called by reflection; they rely on the row tap
        // above having selected Bob's conversation.
        ReflectionHelpers.callInstanceMethod(list, "showVipHeartDialog");
        awaitDialog(VipExtendFragment.class);
        assertFalse(((TextView) dialog().getView().findViewById(R.id.heart_tv)).getText().toString().isEmpty());
        Fragment shown = dialog();
        shown.getView().findViewById(R.id.btn).performClick();
        awaitDismissed(shown);
        long first = PreferenceUtils.getPrefLong(main, lastExtend, 0);
        // The preference defaults to 0, so a positive value means the extend succeeded and was
        // recorded.
        assertTrue("the server's success is recorded", first > 0);

        ReflectionHelpers.callInstanceMethod(list, "showExtendDialog");
        awaitDialog(ExtendFragment.class);
        // A short pause lets the second recorded value be later than the first, which the final
        // assertion requires.
        Thread.sleep(5);
        shown = dialog();
        shown.getView().findViewById(R.id.btn).performClick();
        awaitDismissed(shown);
        assertTrue(PreferenceUtils.getPrefLong(main, lastExtend, 0) > first);
    }

    @Test
    public void aLongPressUnmatchesAMatchAtTheServer() throws Exception {
        openMatch(false, false);
        row().findViewById(R.id.item_rl).performLongClick();
        awaitDialog(UnmatchConversationFragment.class);
        // This title view's id comes from the IM library's R, not the app's.
        assertTrue(((TextView) dialog().getView().findViewById(gtq.com.im.R.id.title)).getText().toString().contains("Bob"));
        Fragment shown = dialog();
        shown.getView().findViewById(R.id.btn).performClick();
        awaitDismissed(shown);
        RConversationBean conversation = RDBDao.findRConversationBean(bob);
        // The unmatch is checked locally first: the conversation is marked deleted and is no
        // longer a match.
        assertTrue(conversation.isConversationDelete());
        assertFalse(conversation.isMatch());
        // The server's request may finish later, so the test polls for Bob in Cleo's drop set.
        MvpServer.await("the server drops the conversation",
                () -> server.api.store().setOf(server.api.store().passes, "drop:" + me).contains(bob));
    }

    @Test
    public void aLongPressOnAVipsConversationDeletesItAfterACancel() throws Exception {
        // With Bob VIP, the same long press shows the delete dialog instead of the unmatch dialog.
        openMatch(true, false);
        row().findViewById(R.id.item_rl).performLongClick();
        awaitDialog(DeleteConversationFragment.class);
        Fragment shown = dialog();
        shown.getView().findViewById(R.id.cancel).performClick();
        awaitDismissed(shown);
        // Cancel leaves the conversation as it was; the second long press then deletes it.
        assertFalse(RDBDao.findRConversationBean(bob).isConversationDelete());

        row().findViewById(R.id.item_rl).performLongClick();
        awaitDialog(DeleteConversationFragment.class);
        shown = dialog();
        shown.getView().findViewById(R.id.btn).performClick();
        awaitDismissed(shown);
        assertTrue(RDBDao.findRConversationBean(bob).isConversationDelete());
        MvpServer.await("the server drops the conversation",
                () -> server.api.store().setOf(server.api.store().passes, "drop:" + me).contains(bob));
    }

    @Test
    public void theMessageLimitDialogOpensTheGiftScreen() throws Exception {
        openMatch(false, false);
        // The limit dialog is shown directly with Bob's id, as no row tap is used to reach it.
        main.showDialogFragment(new MaxMessageFragment(bob));
        awaitDialog(MaxMessageFragment.class);
        assertEquals(main.getString(R.string.max_message_msg_he),
                ((TextView) dialog().getView().findViewById(R.id.msg)).getText().toString());
        Fragment shown = dialog();
        shown.getView().findViewById(R.id.btn).performClick();
        // The started intent is read right after the click, so the gift screen starts within the
        // click itself; the dismissal is awaited afterwards.
        Intent gift = shadowOf(main).getNextStartedActivity();
        assertNotNull(gift);
        assertEquals(GiftActivity.class.getName(), gift.getComponent().getClassName());
        assertTrue(gift.getBooleanExtra("intent_from_message", false));
        awaitDismissed(shown);
    }
}
