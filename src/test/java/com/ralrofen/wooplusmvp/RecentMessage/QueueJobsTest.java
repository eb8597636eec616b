package com.ralrofen.wooplusmvp.RecentMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static com.ralrofen.wooplusmvp.RecentMessage.BlurredDialogs.await;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ralrofen.event.RConversationManager;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.rongyun.RDBDao;
import com.ralrofen.melvafen.rongyun.bean.RConversationBean;
import com.ralrofen.melvafen.sharedpreferences.SessionPreferences;
import com.ralrofen.wooplusmvp.MvpServer;
import com.ralrofen.wooplusmvp.RecentMessage.queue.BlockMeTipFragment;
import com.ralrofen.wooplusmvp.RecentMessage.queue.GiftFragment;
import com.ralrofen.wooplusmvp.RecentMessage.queue.QueueAdapter;
import com.ralrofen.wooplusmvp.RecentMessage.queue.QueuePresenter;
import com.ralrofen.wooplusmvp.RecentMessage.queue.QueueView;
import com.ralrofen.wooplusmvp.RecentMessage.queue.TopUserDeleteFragment;
import com.ralrofen.wooplusmvp.payvip.PayVipFragment;
import com.ralrofen.wooplusmvvm.main.MainScreen;
import com.ralrofen.wooplusmvvm.main.V2MainActivity;

import gtq.com.httplib.compatXutils.CompatHttpMethod;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


/**
 * The queue strip (QueueView, over the chat list) in the main screen's chat tab: the gift-only
 * conversations it lists on window focus, and a gift item's dialog with what follows (VIP offer for the
 * chat, a deleted user's tip, the blocked-me tip). No tap reaches the rematch dialogs (nothing asks the
 * view for them).
 */
@RunWith(RobolectricTestRunner.class)
public class QueueJobsTest {
    private MvpServer server;
    private ActivityController<V2MainActivity> screen;
    private V2MainActivity main;
    private QueueView strip;
    private SessionBean bobSession;
    private String me;
    private String bob;

    @Before
    public void start() throws Exception {
        server = MvpServer.startForRunners();
    }

    @After
    public void stop() throws Exception {
        MainScreen.close(screen);
        server.stop();
    }

    /** Bob and the signed-in user matched at the server, the chat tab open with its strip. */
    private void openMatch(String who) throws Exception {
        bobSession = server.signUp("mvp-queue-bob-" + who + "@example.org", "Bob", "1");
        bob = bobSession.getSession().getUser().getUser_id();
        SessionBean mine = server.signUp("mvp-queue-" + who + "@example.org", "Cleo", "2");
        me = mine.getSession().getUser().getUser_id();
        server.match(mine, bobSession);
        SessionPreferences.storeSession(RuntimeEnvironment.getApplication(), mine);
        screen = MainScreen.open();
        main = screen.get();
        main.switchToMessage();
        await("the chat tab holds the queue strip", () -> (strip = find(main.getWindow().getDecorView())) != null);
        BlurredDialogs.closeLocationPrompt(main);
    }

    private static QueueView find(View view) {
        if (view instanceof QueueView) {
            return (QueueView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            if (view instanceof RecyclerView) {
                layOut(view);
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                QueueView found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The chat list is laid out (its header attached, as when shown), then the window gains focus
     * (Robolectric's set-up leaves that to the test). */
    private void focus() {
        strip = find(main.getWindow().getDecorView());
        screen.windowFocusChanged(false);
        screen.windowFocusChanged(true);
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 2000);
    }

    /** The strip's laid-out item of the user, or null. */
    private View item(String user) {
        RecyclerView recycler = strip.findViewById(R.id.mQueueRecyclerView);
        QueueAdapter adapter = (QueueAdapter) recycler.getAdapter();
        if (adapter == null) {
            return null;
        }
        layOut(recycler);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            int position = recycler.getChildAdapterPosition(recycler.getChildAt(i));
            if (adapter.getItemViewType(position) == 1 && position - 1 < adapter.getValueCount()
                    && user.equals(adapter.getItem(position).getUser_id())) {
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

    /**
     * Bob's conversation becomes gift-only (an unopened gift, no match: the stand-in's conversations
     * carry no gift flag, so the test stores it as the server's would be), then the window regains
     * focus and the strip loads.
     */
    private void giftWaits() throws Exception {
        RConversationBean conversation = RDBDao.findRConversationBean(bob);
        conversation.setIs_gift(1);
        conversation.setMatch(0);
        RConversationManager.getInstance().saveOrUpdata(conversation);
        focus();
        await("the strip lists Bob's gift", () -> item(bob) != null);
    }

    /** A tap on Bob's item in the strip opens his gift (which asks the server for Bob's profile). */
    private GiftFragment openGift() throws Exception {
        item(bob).findViewById(R.id.iv_avatar).performClick();
        awaitDialog(GiftFragment.class);
        return (GiftFragment) dialog();
    }

    @Test
    public void theStripListsAGiftOnlyConversationButNotAMatch() throws Exception {
        openMatch("list");
        focus();
        await("the strip loads", () -> ((RecyclerView) strip.findViewById(R.id.mQueueRecyclerView)).getAdapter() != null);
        assertNull("a match stays in the list below", item(bob));
        giftWaits();
        assertTrue(QueuePresenter.queueViewShow);
    }

    @Test
    public void aGiftItemOpensTheGiftAndItsButtonOffersVipToANonVipUser() throws Exception {
        openMatch("gift");
        giftWaits();
        GiftFragment gift = openGift();
        assertEquals("opened", 2, RDBDao.findRConversationBean(bob).getIs_gift());
        await("Bob's profile allows the chat", () -> gift.canStartChat.get() == 2);
        gift.getView().findViewById(R.id.done).performClick();
        awaitDialog(PayVipFragment.class);
    }

    @Test
    public void aDeletedUsersGiftShowsTheUserDeleteTip() throws Exception {
        openMatch("deleted");
        giftWaits();
        server.api.store().users.get(bob).deleted = true;
        // the gift's profile request fails: its tip replaces the gift
        item(bob).findViewById(R.id.iv_avatar).performClick();
        awaitDialog(TopUserDeleteFragment.class);
        dialog().getView().findViewById(R.id.btn).performClick();
        assertTrue(RConversationManager.getInstance().getTempConversation().stream()
                .anyMatch(c -> bob.equals(c.getUser_id()) && c.isConversationDelete()));
    }

    @Test
    public void aGiftFromAUserWhoBlockedMeShowsTheBlockTip() throws Exception {
        openMatch("block");
        giftWaits();
        server.send(CompatHttpMethod.POST, "user/block", bobSession.getSession().getToken(), "target_id", me);
        GiftFragment gift = openGift();
        await("the profile says Bob blocked me", () -> gift.canStartChat.get() == 3);
        gift.getView().findViewById(R.id.done).performClick();
        awaitDialog(BlockMeTipFragment.class);
        dialog().getView().findViewById(R.id.btn).performClick();
        assertTrue(RConversationManager.getInstance().getTempConversation().stream()
                .anyMatch(c -> bob.equals(c.getUser_id()) && c.isConversationDelete()));
    }
}
