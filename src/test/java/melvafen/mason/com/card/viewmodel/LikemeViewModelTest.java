/*
 * Drives LikemeViewModel against a CardDataSource built as a dynamic proxy, whose answers come
 * from the shared pages queue and the vip flag, and whose delete callbacks are kept in deletes for
 * the test to complete later. Each test sets vip and queues its pages before the load that uses
 * them. The proxy takes one queued answer per loadLikemeCard call and turns an empty queue or a
 * null entry into onDataNotAvailable. The results are read back through getViewState and
 * getUnLockCards.
 */
package melvafen.mason.com.card.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.LinkedList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import melvafen.mason.com.base.core.PostCallBack;
import melvafen.mason.com.card.data.CardDataRepository;
import melvafen.mason.com.card.data.CardDataSource;
import melvafen.mason.com.card.data.bean.Card;

/**
 * The who-liked-me list's states: VIP and normal users get their own pages, each with data, with
 * nobody yet, or with a network failure; a VIP's next page is added to the list.
 */
@RunWith(RobolectricTestRunner.class)
public class LikemeViewModelTest {
    /** Each answer of the like-me request: a page of cards, or null for a failure. */
    private final LinkedList<List<Card>> pages = new LinkedList<>();
    /**
     * The proxy reads this on every isVipUser call, so a test sets it before it builds the model
     * and loads.
     */
    private boolean vip;
    /** Delete requests still waiting for the server's answer. */
    private final List<PostCallBack> deletes = new ArrayList<>();

    /**
     * Builds a card that carries only a user id, which is all ids() reads back.
     */
    private static Card card(String id) {
        Card card = new Card();
        card.setUser_id(id);
        return card;
    }

    /**
     * Answers calls by method name alone and takes args[1] as the callback for both loadLikemeCard
     * and deleteLikemeCard. Any other method gets a default chosen by its return type, so
     * repository calls the tests don't script return without doing anything.
     */
    private CardDataSource source() {
        return (CardDataSource) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{CardDataSource.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "isVipUser":
                            return vip;
                        case "loadLikemeCard": {
                            CardDataSource.CardLoadServiceCallback callback = (CardDataSource.CardLoadServiceCallback) args[1];
                            // poll removes the head, so each load uses up one queued answer. An
                            // empty queue also gives null and so reads as a failure.
                            List<Card> page = pages.poll();
                            if (page == null) {
                                callback.onDataNotAvailable("offline");
                            } else {
                                callback.onLoaded(page);
                            }
                            return null;
                        }
                        case "deleteLikemeCard":
                            // The delete is left pending: its callback is held until the test
                            // calls onSuccess, so several deletes can be in flight at once.
                            deletes.add((PostCallBack) args[1]);
                            return null;
                        default:
                            Class<?> type = method.getReturnType();
                            if (type == int.class || type == long.class) {
                                return 0;
                            }
                            if (type == boolean.class) {
                                return false;
                            }
                            return null;
                    }
                });
    }

    private LikemeViewModel model() {
        // Each source() call builds a separate proxy for the two repository sources, but both read
        // the same test fields.
        CardDataRepository repository = new CardDataRepository(source(), source());
        return new LikemeViewModel(RuntimeEnvironment.getApplication(), repository);
    }

    private static List<String> ids(List<Card> cards) {
        List<String> ids = new ArrayList<>();
        for (Card card : cards) {
            ids.add(card.getUser_id());
        }
        return ids;
    }

    @Test
    public void vipListLoadsPagesAndFails() {
        vip = true;
        LikemeViewModel model = model();
        // The state this reports follows isVipUser, here the VIP loading state.
        model.loadLikemeView();
        assertEquals(Integer.valueOf(LikemeViewModel.LoadingVipView), model.getViewState().getValue());

        // Three answers for three loads: two cards, then one card, then a failure.
        pages.add(Arrays.asList(card("a"), card("b")));
        pages.add(Collections.singletonList(card("c")));
        pages.add(null);
        model.loadVipView(true);
        assertEquals(Integer.valueOf(LikemeViewModel.VipView_ShowData), model.getViewState().getValue());
        // Passing false appends the next page, so the list holds a, b and c. A size of exactly 3
        // also shows that no card was doubled.
        model.loadVipView(false);
        assertTrue(ids(model.getUnLockCards()).containsAll(Arrays.asList("a", "b", "c")));
        assertEquals(3, model.getUnLockCards().size());
        // This load takes the null entry, which becomes onDataNotAvailable and the VIP failure
        // state.
        model.loadVipView(true);
        assertEquals(Integer.valueOf(LikemeViewModel.VipView_NetFail), model.getViewState().getValue());

        // An empty page is an answer without cards, so it is reported as nobody rather than as a
        // failure.
        pages.add(Collections.<Card>emptyList());
        model.loadVipView(true);
        assertEquals(Integer.valueOf(LikemeViewModel.VipView_NoPerson), model.getViewState().getValue());
    }

    @Test
    public void normalListShowsDataNobodyOrFailure() {
        vip = false;
        LikemeViewModel model = model();
        model.loadLikemeView();
        assertEquals(Integer.valueOf(LikemeViewModel.LoadingNormalView), model.getViewState().getValue());

        // Only two answers are queued, so the third load below finds the queue empty and fails.
        pages.add(Collections.singletonList(card("x")));
        pages.add(Collections.<Card>emptyList());
        model.loadNormalView(true);
        assertEquals(Integer.valueOf(LikemeViewModel.NormalView_ShowData), model.getViewState().getValue());
        assertEquals(Arrays.asList("x"), ids(model.getUnLockCards()));
        model.loadNormalView(true);
        assertEquals(Integer.valueOf(LikemeViewModel.NormalView_NoPerson), model.getViewState().getValue());
        model.loadNormalView(true);
        assertEquals(Integer.valueOf(LikemeViewModel.NormalView_NetFail), model.getViewState().getValue());
    }

    @Test
    public void twoQuickDeletesRemoveBothCards() {
        vip = true;
        LikemeViewModel model = model();
        pages.add(Arrays.asList(card("a"), card("b")));
        model.loadVipView(true);
        // Both deletes are issued before either completes, so index 1 is asked for while the
        // removal at index 0 is still pending. Once both callbacks run, in the order they were
        // held, both cards must be gone.
        model.deleteCard(0);
        model.deleteCard(1);
        for (PostCallBack delete : deletes) {
            delete.onSuccess();
        }
        assertTrue(model.getUnLockCards().isEmpty());
    }
}
