/*
 * Tests MainViewModel's ad list and festival entry handling with no screen. setUp installs a
 * signed-in non-VIP user, clears the festival state held statically in FestivalSignInRunner,
 * builds the model, and unhooks it from the getFestival event, so only the hand-built events
 * passed to onEventRunEnd reach it. Ad tests drive changeAdState and read the ad list, the show
 * flags and the toolbar icon's drawable; festival tests check the stored event state, the dialog
 * flag and whether the event ad is listed. tearDown puts the saved festival state back and drops
 * the session.
 */
package com.ralrofen.wooplusmvvm.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ralrofen.event.EventCode;
import com.ralrofen.event.runner.FestivalSignInRunner;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.wooplusmvvm.webevent.FestivalJsonBean;

import gtq.androideventmanager.AndroidEventManager;
import gtq.androideventmanager.Event;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The drawer's ad states and toolbar icon, and how the festival entry sets the 2.14 event's state. */
@RunWith(RobolectricTestRunner.class)
public class MainViewModelTest {
    /**
     * Read when JUnit builds the test instance, before setUp clears it, so tearDown can restore
     * the value the process held.
     */
    private final String state = FestivalSignInRunner.festivalState;
    private MainViewModel model;
    private UserBean user;

    @Before
    public void setUp() {
        user = new UserBean();
        user.setUser_id("mainvm-ann");
        SessionBean.Session session = new SessionBean.Session();
        session.setUser(user);
        SessionBean bean = new SessionBean();
        bean.setSession(session);
        SessionBean.setSessionBean(bean);
        UserBean.setUserBean(user);
        // Cleared so no stored event state shows the event ad before an entry arrives; the last
        // test sets it to show that it does.
        FestivalSignInRunner.festivalState = null;
        model = new MainViewModel(MelvaFenApplication.getInstance());
        // the test hands the festival entries in itself
        AndroidEventManager.getInstance().removeEventListener(EventCode.getFestival, model);
    }

    @After
    public void tearDown() {
        FestivalSignInRunner.festivalState = state;
        SessionBean.setSessionBean(null);
    }

    /**
     * Robolectric records which drawable resource the toolbar icon was created from, so the icon
     * can be compared with an R.drawable id.
     */
    private int icon() {
        return shadowOf(model.toolbarNavigationIcon.get()).getCreatedFromResId();
    }

    /**
     * A getFestival event carrying a code-200 bean with the given slug and link target as its
     * return value, marked as succeeded or failed.
     */
    private static Event entry(boolean success, String slug, String linkTo) {
        FestivalJsonBean.DataBean data = new FestivalJsonBean.DataBean();
        data.setEvent_slug(slug);
        data.setLink_to(linkTo);
        FestivalJsonBean bean = new FestivalJsonBean();
        bean.setCode(200);
        bean.setData(data);
        Event event = new Event(EventCode.getFestival);
        event.addReturnParam(bean);
        event.setSuccess(success);
        return event;
    }

    @Test
    public void adsKeepTheirPriorityAndAnAvatarDeleteIconWins() {
        // Trace: coin alone sets the coin icon and flag; a sale goes in front, giving [SALE, COIN]
        // and the sale icon, since the first ad sets the icon.
        model.changeAdState(MainViewModel.AD_COIN);
        assertEquals(R.drawable.activity_v2main_toolbar_navicon_coin, icon());
        assertTrue(model.loginCoinAdShow.get());
        model.changeAdState(MainViewModel.AD_SALE);
        assertEquals(Arrays.asList(MainViewModel.AD_SALE, MainViewModel.AD_COIN), model.getAdState().getValue());
        assertEquals(R.drawable.activity_v2main_toolbar_navicon_sale, icon());
        // the event ad replaces the sale, and a sale is ignored while it shows
        model.changeAdState(MainViewModel.AD_ACTIVITY);
        model.changeAdState(MainViewModel.AD_SALE);
        assertEquals(Arrays.asList(MainViewModel.AD_ACTIVITY, MainViewModel.AD_COIN), model.getAdState().getValue());
        assertEquals(R.drawable.activity_v2main_toolbar_navicon_214activity, icon());

        // The avatar-delete icon beats the list's front: dismissing the event ad keeps it, and
        // dismissing avatar delete leaves only coin and its icon. Dismissing coin empties the list
        // and returns the user icon.
        model.changeAdState(MainViewModel.AD_AVATARDELETE);
        assertEquals(R.drawable.activity_v2main_toolbar_navicon_avatardelete, icon());
        model.changeAdState(MainViewModel.AD_DISMISS_ACTIVITY);
        assertEquals(R.drawable.activity_v2main_toolbar_navicon_avatardelete, icon());
        model.changeAdState(MainViewModel.AD_DISMISS_AVATARDELETE);
        assertEquals(R.drawable.activity_v2main_toolbar_navicon_coin, icon());
        model.changeAdState(MainViewModel.AD_DISMISS_COIN);
        assertTrue(model.getAdState().getValue().isEmpty());
        assertFalse(model.loginCoinAdShow.get());
        assertEquals(R.drawable.activity_v2main_toolbar_navicon_user, icon());
    }

    @Test
    public void festivalEntrySetsTheEventStateAndItsDialogShowsOnceADay() {
        // A non-VIP entry linking to the VIP state stores that state, raises the dialog flag and
        // lists the event ad.
        model.onEventRunEnd(entry(true, MainViewModel.ACTIVITY_214_NAME, MainViewModel.ACTIVITY_214_STATE_VIP));
        assertEquals(MainViewModel.ACTIVITY_214_STATE_VIP, model.getActivity214State());
        assertEquals(Boolean.TRUE, model.getShow214Dialog().getValue());
        assertTrue(model.getAdState().getValue().contains(MainViewModel.AD_ACTIVITY));
        // not again the same day
        model.getShow214Dialog().setValue(false);
        model.onEventRunEnd(entry(true, MainViewModel.ACTIVITY_214_NAME, MainViewModel.ACTIVITY_214_STATE_VIP));
        assertEquals(Boolean.FALSE, model.getShow214Dialog().getValue());

        // another event's entry, or a failed one, changes nothing
        model.onEventRunEnd(entry(true, "other", "none"));
        model.onEventRunEnd(entry(false, MainViewModel.ACTIVITY_214_NAME, "none"));
        assertTrue(model.getAdState().getValue().contains(MainViewModel.AD_ACTIVITY));
        // an entry that links nowhere takes the event ad down
        model.onEventRunEnd(entry(true, MainViewModel.ACTIVITY_214_NAME, "none"));
        assertFalse(model.getAdState().getValue().contains(MainViewModel.AD_ACTIVITY));

        // A detail-state link after the ad went down stores the new state and lists the ad again.
        model.onEventRunEnd(entry(true, MainViewModel.ACTIVITY_214_NAME, MainViewModel.ACTIVITY_214_STATE_DETAIL));
        assertEquals(MainViewModel.ACTIVITY_214_STATE_DETAIL, model.getActivity214State());
        assertTrue(model.getAdState().getValue().contains(MainViewModel.AD_ACTIVITY));
    }

    /**
     * For a VIP the same VIP-state link leaves the dialog flag never set (null) and lists no ad.
     * With DETAIL stored in the runner, even a failed entry without a slug lists the ad, so the ad
     * follows the stored state.
     */
    @Test
    public void aVipGetsNoBuyLinkAndADetailStateShowsTheAdWithoutAnEntry() {
        user.setIs_vip(1);
        model.onEventRunEnd(entry(true, MainViewModel.ACTIVITY_214_NAME, MainViewModel.ACTIVITY_214_STATE_VIP));
        assertNull(model.getShow214Dialog().getValue());
        assertFalse(model.getAdState().getValue().contains(MainViewModel.AD_ACTIVITY));

        FestivalSignInRunner.festivalState = MainViewModel.ACTIVITY_214_STATE_DETAIL;
        model.onEventRunEnd(entry(false, null, null));
        assertTrue(model.getAdState().getValue().contains(MainViewModel.AD_ACTIVITY));
    }

    /**
     * Dismissing coin a second time, after the sale was dismissed, must leave the sale flag false
     * rather than bring the sale back.
     */
    @Test
    public void aDismissedAdStaysDownWhenAnotherIsDismissed() {
        model.changeAdState(MainViewModel.AD_COIN);
        model.changeAdState(MainViewModel.AD_DISMISS_COIN);
        model.changeAdState(MainViewModel.AD_SALE);
        assertTrue(model.saleAdShow.get());
        model.changeAdState(MainViewModel.AD_DISMISS_SALE);
        model.changeAdState(MainViewModel.AD_COIN);
        model.changeAdState(MainViewModel.AD_DISMISS_COIN);
        assertFalse(model.saleAdShow.get());
    }
}
