package melvafen.mason.com.card.data;

import static org.junit.Assert.assertEquals;

import com.billy.cc.core.component.CC;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import melvafen.mason.com.base.util.AppExecutors;
import melvafen.mason.com.card.ComponentCard;
import melvafen.mason.com.card.data.local.LocalCardDataRepository;

/**
 * The deck's counters kept on the device per user and day: the cards left in this round (8 for a
 * man by default) and the rounds left today (8 while the user counts as VIP); a new round starts
 * full when the last card is used, and the rounds never go below 0 nor above the maximum.
 */
@RunWith(RobolectricTestRunner.class)
public class CardRoundsTest {
    @Test
    public void roundAndCardCountersPersistAndStayInRange() {
        ComponentCard.USERID = "rounds";
        // the app's common component answers for the signed-in user: a man, VIP
        UserBean user = new UserBean();
        user.setGender(1);
        user.setIs_vip(1);
        SessionBean.Session session = new SessionBean.Session();
        session.setUser(user);
        SessionBean bean = new SessionBean();
        bean.setSession(session);
        SessionBean.setSessionBean(bean);
        LocalCardDataRepository local = new LocalCardDataRepository(CC.getApplication(), new AppExecutors());

        assertEquals(8, local.getCurrentRoundCardsNum());
        assertEquals(7, local.ofCurrentCardsNum());
        assertEquals(6, local.ofCurrentCardsNum());
        assertEquals(7, local.addCurrentCardsNum());
        // Another instance (the app restarted) reads the same day's counters.
        LocalCardDataRepository again = new LocalCardDataRepository(CC.getApplication(), new AppExecutors());
        assertEquals(7, again.getCurrentRoundCardsNum());
        for (int i = 0; i < 7; i++) {
            again.ofCurrentCardsNum();
        }
        assertEquals(8, again.getCurrentRoundCardsNum());

        assertEquals(8, local.getAvailableRound());
        for (int i = 0; i < 10; i++) {
            local.ofAvailableRound();
        }
        assertEquals(0, local.getAvailableRound());
        assertEquals(1, local.addAvailableRound());
        for (int i = 0; i < 10; i++) {
            local.addAvailableRound();
        }
        assertEquals(8, local.getAvailableRound());
    }
}
