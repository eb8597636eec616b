/*
 * Checks the card module's local side in two parts. The first is a Room DAO round trip: it inserts
 * five cards and checks which of them each query returns, and in what order. The second sends a
 * like through the remote repository for a user the API server does not know. That like must fail,
 * and the user must then appear in the pending like/pass map that a new repository instance reads.
 * All DAO calls run on one background executor and the test thread blocks on each, which keeps
 * queries off the Robolectric main thread.
 */
package melvafen.mason.com.card.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.billy.cc.core.component.CC;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import melvafen.mason.com.base.core.PostCallBack;
import melvafen.mason.com.base.util.AppExecutors;
import melvafen.mason.com.card.ComponentCard;
import melvafen.mason.com.card.data.bean.Card;
import melvafen.mason.com.card.data.local.CardDao;
import melvafen.mason.com.card.data.local.CardDataBase;
import melvafen.mason.com.card.data.remote.RemoteCardDataRepository;

/**
 * The deck's local side: the Room card store (moved cards, like-me cards and their delete flag)
 * and the like that the card server did not take, which stays pending across a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class CardStoreTest {
    /**
     * One worker thread runs every DAO call in the order submitted, so each query sees every write
     * submitted before it.
     */
    private final ExecutorService io = Executors.newSingleThreadExecutor();

    /**
     * Blocks the test thread for up to 10 seconds; an exception thrown by the work comes back
     * wrapped in ExecutionException, and a slow call ends in TimeoutException, either of which
     * fails the test.
     */
    private <T> T onDisk(Callable<T> work) throws Exception {
        return io.submit(work).get(10, TimeUnit.SECONDS);
    }

    /**
     * Sets only the fields the DAO queries filter or sort on, plus a name derived from the id and
     * a true VIP flag whose round trip the test checks.
     */
    private static Card card(String id, int likeOrPass, long saveAt, int sourceType, long likemeAt, boolean deleted) {
        Card card = new Card();
        card.setUser_id(id);
        card.setDisplay_name("name " + id);
        card.setLikeOrPass(likeOrPass);
        card.setSave_at(saveAt);
        card.setSourceType(sourceType);
        card.setLikemeCreatAt(likemeAt);
        card.setLikeme_delete(deleted);
        card.setIs_vip(true);
        return card;
    }

    @Test
    public void roomStoreKeepsMovedAndLikeMeCards() throws Exception {
        ComponentCard.USERID = "store";
        // USERID is set before the database is reset and opened, and the expected lists below
        // assume the store holds only these five cards.
        CardDataBase.destroyData();
        final CardDao dao = CardDataBase.getInstance(CC.getApplication()).cardDao();
        onDisk(() -> {
            // a, b and c have likeOrPass 0, 1 and 2, save times 1, 5 and 9, and source type 0; d
            // and e have source type 1 with like-me times 100 and 50, and e is flagged deleted.
            dao.insertAll(Arrays.asList(
                    card("a", 0, 1, 0, 0, false),
                    card("b", 1, 5, 0, 0, false),
                    card("c", 2, 9, 0, 0, false),
                    card("d", 0, 3, 1, 100, false),
                    card("e", 0, 4, 1, 50, true)));
            return null;
        });
        List<Card> moved = onDisk(dao::getLatestHundred);
        // a, d and e, all with likeOrPass 0, are absent, and the rest come newest save_at first: c
        // at 9 before b at 5.
        assertEquals(Arrays.asList("c", "b"), ids(moved));

        Card a = onDisk(() -> dao.findCardForId("a"));
        assertEquals("name a", a.getDisplay_name());
        assertTrue(a.isIs_vip());
        // With likeOrPass 1 and save_at 20, a now qualifies and leads the list: a at 20, c at 9, b
        // at 5.
        a.setLikeOrPass(1);
        a.setSave_at(20);
        onDisk(() -> {
            dao.updateCard(a);
            return null;
        });
        assertEquals(Arrays.asList("a", "c", "b"), ids(onDisk(dao::getLatestHundred)));

        // Both source-type-1 cards come back, the deleted one included, d (100) ahead of e (50).
        assertEquals(Arrays.asList("d", "e"), ids(onDisk(dao::getCardAllLikeme)));
        // Only d is after time 60 with the delete flag false; e is both earlier and deleted.
        assertEquals(Arrays.asList("d"), ids(onDisk(() -> dao.getCardLikemeAfterTime(60, false))));
        assertEquals(Arrays.asList("e"), ids(onDisk(() -> dao.getCardLikemebeforeTime(60, true))));
        // Cards are the same card when they are the same user's, as the store's contains checks need.
        assertTrue(onDisk(dao::getCardAll).contains(card("d", 2, 0, 0, 0, false)));
    }

    @Test
    public void likeNotTakenByServerStaysPending() throws Exception {
        ComponentCard.USERID = "liker";
        // signed in as the app signs in (session and IM kernel); the server knows no user "u9"
        melvafen.mason.com.base.TestApi api = new melvafen.mason.com.base.TestApi();
        com.ralrofen.melvafen.bean.SessionBean liker = api.signUp("liker@example.org", "Liker", 1);
        com.ralrofen.melvafen.bean.SessionBean.setSessionBean(liker);
        gtq.com.im.IMKernel.getInstance().login(melvafen.mason.com.base.TestApi.id(liker));
        // The finally block logs out of IM, drops any conversation with u9 and stops the server
        // even when an assertion fails.
        try {
            likeStaysPending();
        } finally {
            gtq.com.im.IMKernel.getInstance().logout();
            melvafen.mason.com.base.TestApi.forgetConversations("u9");
            api.stop();
        }
    }

    private void likeStaysPending() throws Exception {
        RemoteCardDataRepository remote = new RemoteCardDataRepository(CC.getApplication(), new AppExecutors());
        // The callback may run off the test thread, so its answer goes through an AtomicReference.
        final AtomicReference<String> answer = new AtomicReference<>();
        remote.cardLikeCallBack("u9", "Bea", 2, new PostCallBack() {
            @Override
            public void onSuccess() {
                answer.set("success");
            }

            @Override
            public void onFail(String error) {
                answer.set("fail");
            }
        });
        // Polls at most 250 times at 20 ms each, about 5 seconds, idling the main looper on each
        // pass so callbacks posted there run; the loop stops as soon as either callback sets an
        // answer.
        for (int i = 0; i < 250 && answer.get() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("fail", answer.get());
        // A new repository instance reads the map, so the pending entry outlived the instance that
        // wrote it.
        Map<String, Boolean> pending = new RemoteCardDataRepository(CC.getApplication(), new AppExecutors())
                .fetchLikePassCacheMap();
        assertEquals(Boolean.TRUE, pending.get("u9"));
        // The map holds the failed like for u9 and no entry for another id.
        assertFalse(pending.containsKey("u1"));
    }

    /**
     * Maps cards to their user ids in list order so that orders can be compared.
     */
    private static List<String> ids(List<Card> cards) {
        List<String> ids = new ArrayList<>();
        for (Card card : cards) {
            ids.add(card.getUser_id());
        }
        return ids;
    }
}
