package com.ralrofen.wooplusmvvm.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralrofen.apiserver.Store;
import com.ralrofen.event.RConversationManager;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.rongyun.RDBDao;
import com.ralrofen.melvafen.rongyun.bean.RConversationBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.rongyun.custommessage.RGiftMessage;
import com.ralrofen.wooplusmvvm.ApiSession;
import com.ralrofen.wooplusmvvm.main.MainScreen;
import com.ralrofen.wooplusmvvm.main.V2MainActivity;


import io.rong.imlib.LocalRongCloud;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The main screen's chat tab: its visitors page lists who poked the user (from the API server), its
 * admirers page lists who sent a gift (a gift message through the IM service), and a tap opens the
 * gift.
 */
@RunWith(RobolectricTestRunner.class)
public class V2ChatFragmentTest {
    private ApiSession api;
    private ActivityController<V2MainActivity> screen;
    private V2MainActivity main;
    private ChatViewModel chat;

    @Before
    public void start() throws Exception {
        api = new ApiSession();
    }

    @After
    public void stop() throws Exception {
        MainScreen.close(screen);
        api.close();
        // the IM conversations of every user share one store: Bob's gift conversation goes as the
        // app drops a conversation locally
        RConversationBean bob = RDBDao.findRConversationBean("v2chat-bob");
        if (bob != null) {
            bob.setConversationDelete(true);
            RDBDao.saveOrUpdate(bob);
            RConversationManager.getInstance().notifyAllRConversationSaveOrUpdate();
        }
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(done.call());
    }

    private static View row(RecyclerView list, int adapterPosition) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(adapterPosition).itemView;
    }

    @Test
    public void visitorsAndAdmirersAreListedAndAGiftOpens() throws Exception {
        String bob = "v2chat-bob";
        api.user(bob, "Bob", 1);
        SessionBean ann = api.signIn("v2chat-ann", "Ann", 2);
        ann.getSession().setRong(LocalRongCloud.issueToken("v2chat-ann"));
        Store.Poke poke = new Store.Poke();
        poke.id = "v2chat-poke";
        poke.from = bob;
        poke.to = "v2chat-ann";
        poke.message = "hi Ann";
        poke.at = System.currentTimeMillis();
        api.server.store().pokes.add(poke);
        Store.Gift gift = new Store.Gift();
        gift.id = "v2chat-gift";
        gift.commodityId = "1";
        gift.from = bob;
        gift.to = "v2chat-ann";
        gift.words = "for you";
        gift.at = System.currentTimeMillis();
        api.server.store().gifts.add(gift);
        screen = MainScreen.open();
        main = screen.get();
        chat = V2MainActivity.obtainChatViewModel(main);
        main.switchToMessage();
        ShadowLooper.idleMainLooper();
        V2ChatFragment page = (V2ChatFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getFragmentManager()
                .getFragments().stream().filter(f -> f instanceof V2ChatFragment).findFirst().get();

        // visitors: the unread count, then who poked Ann, from the server
        await(() -> Integer.valueOf(1).equals(chat.visitorUnreadNum.get()));
        page.mBinding.viewpager.setCurrentItem(V2ChatFragment.PAGE_VISITORS);
        await(() -> chat.vistorBeans.size() == 1);
        RecyclerView visitors = page.mVistorFragment.getView().findViewById(R.id.recycler_view);
        // row 0 is the list's top header
        assertEquals("Bob", ((TextView) row(visitors, 1).findViewById(R.id.tv_name)).getText().toString());

        // admirers: Bob's gift arrives as a gift message
        RGiftMessage message = new RGiftMessage();
        message.setContent("for you");
        // the IM service delivers on a thread of its own
        Thread delivery = new Thread(() -> LocalRongCloud.publish(bob, "v2chat-ann", message, "gift", null));
        delivery.start();
        await(() -> !delivery.isAlive());
        // the admirers page reloads on the new conversation
        page.mBinding.viewpager.setCurrentItem(V2ChatFragment.PAGE_ADMIRERS);
        await(() -> chat.admirersBeans.size() == 1);
        assertEquals(bob, chat.admirersBeans.get(0).getUser_id());
        assertEquals(1, (int) chat.admirersUnreadNum.get());

        // a tap opens the gift
        RecyclerView admirers = page.mAdmirersFragment.getView().findViewById(R.id.recycler_view);
        row(admirers, 0).performClick();
        ShadowLooper.idleMainLooper();
        Dialog opened = ShadowDialog.getLatestDialog();
        assertTrue(opened.isShowing());
        assertEquals(2, chat.admirersBeans.get(0).getIs_gift());
        assertEquals(Boolean.TRUE, chat.isOpenGiftAnim.get());
        assertEquals("Bob", ((TextView) opened.findViewById(R.id.tv_name)).getText().toString());
        // Bob is told that his gift was opened
        await(() -> api.server.store().entries("v2chat-ann", "helper").size() == 1);
        assertEquals("v2chat-gift", api.server.store().entries("v2chat-ann", "helper").get(0).target);
    }
}
