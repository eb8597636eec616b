/*
 * Drives two registered users through the card page and the chat screen against the local API
 * server. likeOnTheCardPage signs a user in, builds the card view model the way the card component
 * is set up, and likes one card. chatAfterAMatch and likesBothWaysMakeAMatch both rely on two-way
 * likes creating a matched conversation in RDBDao. Each test starts a fresh server and finishes by
 * tearing down the card view-model factory and the server, in that order.
 */
package com.ralrofen.apiserver.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.billy.cc.core.component.CC;
import com.ralrofen.apiserver.ApiServer;
import com.ralrofen.event.runner.AppHttpRunner;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.rongyun.RDBDao;
import com.ralrofen.melvafen.rongyun.RMessageChatActivity;
import com.ralrofen.melvafen.rongyun.RongYunManager;
import com.ralrofen.melvafen.rongyun.bean.RConversationBean;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import melvafen.mason.com.card.data.bean.Card;
import melvafen.mason.com.card.viewmodel.CardViewModel;
import melvafen.mason.com.card.viewmodel.CardViewModelFactory;

/** Two users browse their cards on the card page and like each other (a match), then chat. */
@RunWith(RobolectricTestRunner.class)
public class CardsScreensTest {
    /**
     * The server is started in start and stopped in stop. Tests read its store to see what the
     * screens sent.
     */
    private ApiServer server;

    @Before
    public void start() throws Exception {
        // Screens.start binds the port that AppHttpRunner.URL names, points HttpFactroy's hosts at
        // the server, clears the session and runs the splash screen.
        server = Screens.start();
    }

    @After
    public void stop() throws Exception {
        // The factory is obtained through getInstance, so the view model state it holds would
        // otherwise carry over into the next test's card page.
        CardViewModelFactory.destroyInstance();
        Screens.stop(server);
    }

    /** The signed-in user's card page (as the main screen's card tab hands it the user) loads a round and likes that card. */
    private void likeOnTheCardPage(SessionBean me, String other) throws Exception {
        // Requests carry whichever session is stored, so the liking user must be signed in before
        // the card component is set up.
        Screens.signIn(me);
        // host and isHttps point the card component at AppHttpRunner.URL over plain HTTP. That is
        // the same port Screens.start has the server listening on.
        CC.obtainBuilder("card").setActionName("getCardFragment").addParam("host", AppHttpRunner.URL).addParam("isHttps", false)
                .addParam("name", me.getSession().getUser().getDisplay_name()).addParam("userId", me.getSession().getUser().getUser_id())
                .addParam("gender", me.getSession().getUser().getGender()).build().call();
        // The view model needs a lifecycle owner, so a plain FragmentActivity is built and set up
        // to host it.
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CardViewModel cards = ViewModelProviders.of(page, CardViewModelFactory.getInstance(CC.getApplication())).get(CardViewModel.class);
        cards.loadOneRound(false);
        // loadOneRound answers asynchronously; Screens.await runs the main looper until the
        // loading state reports success.
        Screens.await(() -> cards.getLoadingViewState().getValue() == CardViewModel.LoadingState_Loading_Success);
        List<Card> round = cards.getCurrentRoundCards();
        // The round's order is not fixed, so the loop searches the round for the other user's card
        // by user id.
        for (int i = 0; i < round.size(); i++) {
            if (round.get(i).getUser_id().equals(other)) {
                // A card moved with true counts as a like. The wait that follows returns as soon
                // as the server's store records it.
                cards.cardMoved(i, true);
                Screens.await(() -> server.store().likeOf(me.getSession().getUser().getUser_id(), other));
                return;
            }
        }
        // Reached only when the round loaded without the other user, which means the like could
        // not be sent.
        throw new AssertionError(other + " is not among the cards");
    }

    /** The chat screen as the program opens it for a conversation from a screen (the match dialog, the chat list). */
    private static RMessageChatActivity chat(SessionBean me, String other, String name, int gender) {
        RConversationBean conversation = new RConversationBean();
        conversation.setUser_id(other);
        conversation.setDisplay_name(name);
        conversation.setGender(gender);
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The intent is built by the program's own opener, so the chat screen gets exactly the
        // extras it would have in the app.
        RongYunManager.openRMessageChatActivity(page, conversation);
        Intent intent = shadowOf(page).getNextStartedActivity();
        // The captured intent is replayed to build the chat activity, which runs its create path
        // with that conversation.
        return Robolectric.buildActivity(RMessageChatActivity.class, intent).setup().get();
    }

    @Test
    public void chatAfterAMatch() throws Exception {
        // Ann registers as a woman and Bob as a man. The chat calls below pass gender 2 for Ann
        // and 1 for Bob to match.
        SessionBean ann = Screens.register("chat-ann@example.org", "secret1", "Ann", true);
        SessionBean bob = Screens.register("chat-bob@example.org", "secret2", "Bob", false);
        String annId = ann.getSession().getUser().getUser_id();
        String bobId = bob.getSession().getUser().getUser_id();
        likeOnTheCardPage(ann, bobId);
        // Bob's like comes second, so it is the one that answers Ann's and makes the match.
        likeOnTheCardPage(bob, annId);
        // The chat waits until the matched conversation with Ann is stored locally.
        Screens.await(() -> RDBDao.findRConversationBean(annId));

        // Bob (signed in to the chat service as the main screen does) writes from the chat screen's input
        RongYunManager.connect(MelvaFenApplication.getInstance(), bob.getSession().getRong(), 0);
        chat(bob, annId, "Ann", 2);
        // The message is sent through RongIM with no callbacks, so the test moves on without
        // waiting for a send result.
        RongIM.getInstance().sendMessage(Message.obtain(annId, Conversation.ConversationType.PRIVATE, TextMessage.obtain("Hi Ann")), null, null,
                (IRongCallback.ISendMessageCallback) null);

        // Ann opens the chat: she reads Bob's message, and the screen tells the server it was read
        Screens.signIn(ann);
        RongYunManager.connect(MelvaFenApplication.getInstance(), ann.getSession().getRong(), 0);
        chat(ann, bobId, "Bob", 1);
        // The read notice appears on the server as Bob's id in Ann's "talked:" set within the
        // passes store.
        Screens.await(() -> server.store().setOf(server.store().passes, "talked:" + annId).contains(bobId));
        // Only the latest private message with Bob is fetched, so index 0 must be Bob's "Hi Ann".
        List<Message> read = RongIM.getInstance().getRongIMClient().getLatestMessages(Conversation.ConversationType.PRIVATE, bobId, 1);
        assertEquals("Hi Ann", ((TextMessage) read.get(0).getContent()).getContent());
    }

    @Test
    public void likesBothWaysMakeAMatch() throws Exception {
        SessionBean ann = Screens.register("card-ann@example.org", "secret1", "Ann", true);
        SessionBean bob = Screens.register("card-bob@example.org", "secret2", "Bob", false);
        String annId = ann.getSession().getUser().getUser_id();
        String bobId = bob.getSession().getUser().getUser_id();
        likeOnTheCardPage(ann, bobId);
        likeOnTheCardPage(bob, annId);
        // Bob's like answers the match: his conversation with Ann is made
        assertNotNull(Screens.await(() -> RDBDao.findRConversationBean(annId)));
        // Finding the conversation is not enough; its match flag must be set too.
        assertEquals(true, RDBDao.findRConversationBean(annId).isMatch());
    }
}
