/*
 * Builds CardDataRepository over two dynamic-proxy CardDataSources: a local one that never loads
 * cards, and a remote one that loads five cards with "a" twice. Each proxy records every cardMoved
 * call that has a String id, as "id like" or "id pass", in its own list. Both proxies share the
 * cardsLeft counter, which the repository reads and changes through getCurrentRoundCardsNum,
 * ofCurrentCardsNum and addCurrentCardsNum. Each test sets ComponentCard.USERID, then loads rounds
 * and moves cards by index, checking which moves reach each store and when.
 */
package melvafen.mason.com.card.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import melvafen.mason.com.card.ComponentCard;
import melvafen.mason.com.card.data.bean.Card;

/**
 * The deck's like/pass rules in CardDataRepository: a round holds as many cards as the round has
 * left (repeated users once); a like goes to the local and remote stores at once; a pass is held
 * (it can still be undone) until the next move or the next round sends it.
 */
@RunWith(RobolectricTestRunner.class)
public class CardLikePassTest {
    /**
     * Moves are recorded in call order, one list per store, so the assertions check order as well
     * as content.
     */
    private final List<String> localMoves = new ArrayList<>();
    private final List<String> remoteMoves = new ArrayList<>();
    /**
     * This is the round size the repository sees. With 3 left, the five loaded cards dedupe to a,
     * b, c, d and the first three, a, b and c, are kept.
     */
    private int cardsLeft = 3;

    private static Card card(String id) {
        Card card = new Card();
        card.setUser_id(id);
        return card;
    }

    /** A data source answering only what the repository asks here; other calls get 0/false/null. */
    private CardDataSource source(final List<String> moves, final boolean remote) {
        // Dispatch is by method name only, so all overloads of a name share one branch.
        return (CardDataSource) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{CardDataSource.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "cardMoved":
                            // Only cardMoved calls whose first argument is a String id are
                            // recorded; any other cardMoved call returns without a record.
                            if (args[0] instanceof String) {
                                moves.add(args[0] + (((Boolean) args[1]) ? " like" : " pass"));
                            }
                            return null;
                        case "getCurrentRoundCardsNum":
                            return cardsLeft;
                        case "ofCurrentCardsNum":
                            // Pre-decrement returns the new value, so a like at 3 cards left
                            // leaves 2, which likeGoesAtOncePassWaitsForTheNextMove checks.
                            return --cardsLeft;
                        case "addCurrentCardsNum":
                            return ++cardsLeft;
                        case "getOneRoundCards":
                            // The remote source answers synchronously through the callback at
                            // argument index 1, with a new mutable list each time.
                            if (remote) {
                                ((CardDataSource.CardLoadServiceCallback) args[1]).onLoaded(new ArrayList<>(Arrays.asList(
                                        card("a"), card("a"), card("b"), card("c"), card("d"))));
                            }
                            return null;
                        default:
                            // A proxy returning null for a primitive return type would fail on
                            // unboxing, so int and boolean methods get 0 and false.
                            Class<?> type = method.getReturnType();
                            if (type == int.class) {
                                return 0;
                            }
                            if (type == boolean.class) {
                                return false;
                            }
                            return null;
                    }
                });
    }

    private List<String> ids(List<Card> cards) {
        List<String> ids = new ArrayList<>();
        for (Card card : cards) {
            ids.add(card.getUser_id());
        }
        return ids;
    }

    @Test
    public void likeGoesAtOncePassWaitsForTheNextMove() {
        ComponentCard.USERID = "mover";
        CardDataRepository repository = new CardDataRepository(source(localMoves, false), source(remoteMoves, true));
        final List<List<Card>> loaded = new ArrayList<>();
        CardDataSource.CardLoadServiceCallback callback = new CardDataSource.CardLoadServiceCallback() {
            @Override
            public void onLoaded(List<Card> cards) {
                loaded.add(cards);
            }

            @Override
            public void onDataNotAvailable(String messageError) {
            }
        };
        // The first load calls the callback once and caches a, b and c, with cardsLeft at 3.
        repository.getOneRoundCards(true, callback);
        assertEquals(1, loaded.size());
        assertEquals(Arrays.asList("a", "b", "c"), ids(repository.getCacheRoundCards()));

        repository.cardMoved(0, true);
        assertEquals(Arrays.asList("a like"), localMoves);
        assertEquals(Arrays.asList("a like"), remoteMoves);
        assertEquals(2, cardsLeft);

        // The pass on b is held rather than sent, so the remote list is unchanged and b becomes
        // the last pass card.
        repository.cardMoved(1, false);
        assertEquals(Arrays.asList("a like"), remoteMoves);
        assertEquals("b", repository.getLastPassCard().getUser_id());

        // The next move sends the held "b pass" first, then "c like", to both stores.
        repository.cardMoved(2, true);
        assertEquals(Arrays.asList("a like", "b pass", "c like"), localMoves);
        assertEquals(Arrays.asList("a like", "b pass", "c like"), remoteMoves);

        // Resetting to 3 makes the next round a, b, c again, so index 0 is "a".
        cardsLeft = 3;
        repository.getOneRoundCards(true, callback);
        // The pass on a is held, so the remote list stays at its three entries.
        repository.cardMoved(0, false);
        assertEquals(3, remoteMoves.size());
        // The held pass goes out when the next round is loaded.
        repository.getOneRoundCards(true, callback);
        assertEquals(Arrays.asList("a like", "b pass", "c like", "a pass"), remoteMoves);
    }

    @Test
    public void undonePassAndSentPassAreNotSentAgain() {
        ComponentCard.USERID = "undoer";
        CardDataRepository repository = new CardDataRepository(source(localMoves, false), source(remoteMoves, true));
        CardDataSource.CardLoadServiceCallback callback = new CardDataSource.CardLoadServiceCallback() {
            @Override
            public void onLoaded(List<Card> cards) {
            }

            @Override
            public void onDataNotAvailable(String messageError) {
            }
        };
        // Undoing the held pass drops it, so only the later like of a reaches the remote store.
        repository.getOneRoundCards(true, callback);
        repository.cardMoved(0, false);
        repository.undo();
        repository.cardMoved(0, true);
        assertEquals(Arrays.asList("a like"), remoteMoves);

        // The pass on b stays held until the next round loads, which sends it before the like of
        // that round's first card "a".
        repository.cardMoved(1, false);
        cardsLeft = 3;
        repository.getOneRoundCards(true, callback);
        repository.cardMoved(0, true);
        assertEquals(Arrays.asList("a like", "b pass", "a like"), remoteMoves);
    }
}
