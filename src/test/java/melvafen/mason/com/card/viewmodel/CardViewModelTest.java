/*
 * Tests CardViewModel's choice of loading state without a server. A dynamic Proxy implements
 * CardDataSource from mutable fields and serves as both sources of a CardDataRepository. A single
 * test changes the fields between calls and reads the state LiveData after each isGpsOn or
 * loadOneRound call. The proxy reads the fields on every call, so each change takes effect at the
 * next call.
 */
package melvafen.mason.com.card.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import melvafen.mason.com.card.ComponentCard;
import melvafen.mason.com.card.data.CardDataRepository;
import melvafen.mason.com.card.data.CardDataSource;
import melvafen.mason.com.card.data.bean.Card;

/**
 * The deck's loading states: must-GPS without GPS, no main photo, no round left (cooling), no
 * cards (none), cards (match) and a failed request.
 */
@RunWith(RobolectricTestRunner.class)
public class CardViewModelTest {
    /**
     * Defaults describe a healthy user: GPS on, GPS not required, main photo present and 3 rounds
     * left.
     */
    private boolean gpsOn = true;
    private boolean mustGps;
    private boolean mainPhoto = true;
    private int roundsLeft = 3;
    /** The next round's cards; null for a failed request. */
    private List<Card> round;

    private CardDataSource source() {
        // Only the methods named below are faked; unlisted ones get 0 or false for int, long and
        // boolean results and null otherwise.
        return (CardDataSource) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{CardDataSource.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "isGpsOn":
                            return gpsOn;
                        case "isMustGpsForCard":
                            return mustGps;
                        case "checkMainPhotoAvailable":
                            return mainPhoto;
                        case "getAvailableRound":
                            return roundsLeft;
                        case "getCurrentRoundCardsNum":
                            return 8;
                        case "getOneRoundCards": {
                            // The callback is the second argument, and it is answered
                            // synchronously, so the state is already set when loadOneRound
                            // returns.
                            CardDataSource.CardLoadServiceCallback callback = (CardDataSource.CardLoadServiceCallback) args[1];
                            if (round == null) {
                                callback.onDataNotAvailable("timeout");
                            } else {
                                // Each answer hands over a new list.
                                callback.onLoaded(new ArrayList<>(round));
                            }
                            return null;
                        }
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

    private static Card card(String id) {
        Card card = new Card();
        card.setUser_id(id);
        return card;
    }

    @Test
    public void loadingEndsInTheRightState() {
        // USERID is set before the model and repository are built.
        ComponentCard.USERID = "states";
        CardViewModel model = new CardViewModel(RuntimeEnvironment.getApplication(),
                new CardDataRepository(source(), source()));

        gpsOn = false;
        mustGps = true;
        // With GPS off and required, the check returns false and sets the must-GPS state.
        assertFalse(model.isGpsOn(false));
        assertEquals(Integer.valueOf(CardViewModel.LoadingState_MustGps_NoGPS), model.getLoadingViewState().getValue());
        gpsOn = true;
        assertTrue(model.isGpsOn(false));

        round = Arrays.asList(card("a"), card("b"));
        // Two cards, a photo and 3 rounds left give the success state with both cards in the
        // round.
        model.loadOneRound(true);
        assertEquals(Integer.valueOf(CardViewModel.LoadingState_Loading_Success), model.getLoadingViewState().getValue());
        assertEquals(2, model.getCurrentRoundCards().size());

        // An empty round gives the none state rather than success.
        round = Collections.emptyList();
        model.loadOneRound(true);
        assertEquals(Integer.valueOf(CardViewModel.LoadingState_NoneCard), model.getLoadingViewState().getValue());

        round = Collections.singletonList(card("c"));
        // A card is available, yet the missing main photo sets the photo-fail state.
        mainPhoto = false;
        model.loadOneRound(true);
        assertEquals(Integer.valueOf(CardViewModel.LoadingState_CheckMainPhotoFail), model.getLoadingViewState().getValue());
        mainPhoto = true;
        // With the photo restored and 0 rounds left, the model reports no available round.
        roundsLeft = 0;
        model.loadOneRound(true);
        assertEquals(Integer.valueOf(CardViewModel.LoadingState_NoAvailableRound), model.getLoadingViewState().getValue());

        // A null round makes the proxy call onDataNotAvailable("timeout"), which sets the fail
        // state, the net-fail flag and that message.
        round = null;
        model.loadOneRound(true);
        assertEquals(Integer.valueOf(CardViewModel.LoadingState_Loading_Fail), model.getLoadingViewState().getValue());
        assertEquals(Boolean.TRUE, model.loadViewNetFail.get());
        assertEquals("timeout", model.loadViewMsg.get());
    }
}
