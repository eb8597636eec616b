/*
 * Writes to the app's preference stores and reads them back, for a signed-in user taken from the
 * static SessionBean. Each test signs in by wrapping a user id in a session, stores values through
 * the stores' static methods and then reads them; signing in again as another id shows that one
 * account's values are not visible to the next. The other tests pin down rules the stores keep: a
 * filter that lacks a gender or minimum age is not stored, logs move to a pending batch until it
 * is cleared, the moments limit responds to repeated stores, and the round counter can rise from
 * zero.
 */
package com.ralrofen.melvafen.sharedpreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.FilterBean;
import com.ralrofen.melvafen.bean.LogBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.SignInTypeBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The *Preferences stores keep what they are given, per signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesJobTest {

    /**
     * Sets only the session and no UserBean; the stores are expected to separate their values by
     * the session's user id.
     */
    private static void signIn(String userId) {
        UserBean user = new UserBean();
        user.setUser_id(userId);
        SessionBean.Session session = new SessionBean.Session();
        session.setUser(user);
        SessionBean bean = new SessionBean();
        bean.setSession(session);
        SessionBean.setSessionBean(bean);
    }

    private static FilterBean filter(int gender, int min, int max) {
        FilterBean f = new FilterBean();
        f.setMatch_gender(gender);
        f.setMin_age(min);
        f.setMax_age(max);
        return f;
    }

    @Test
    public void storesAreReadBackAndKeptApartPerUser() {
        Context app = MelvaFenApplication.getInstance();
        signIn("42");
        // The sign-in type keeps its type, email and password together, and all three are read
        // back below.
        SignInTypePreferences.storeSignType(new SignInTypeBean(1, "a@b.example", "secret"));
        CardsFilterPreferences.store(app, filter(2, 20, 35));
        UserProfileItemBean profile = new UserProfileItemBean();
        profile.setUser_id("42");
        profile.setDisplay_name("Ann");
        UserProfilePreferences.store(profile);
        UserAlertPreferences.setState(5);
        TagTutorialPreferences.setHasShow();
        UserProfileDeletePhotoPreferences.setPhotoDeleteSuccess();
        LogBean log = new LogBean();
        log.setEvent("e1");
        // Puts directly into the map returned by getParameters, so that map must exist on a new
        // LogBean.
        log.getParameters().put("k", "v");
        LogPreferences.storeLog(log);

        // what a new start of the app reads (the stores keep nothing in memory)
        SessionBean.setSessionBean(null);
        // Signs in as the same id again with a new session object, so the values can only come
        // from stored preferences.
        signIn("42");
        SignInTypeBean sign = SignInTypePreferences.fetchSignType();
        assertEquals(1, sign.getType());
        assertEquals("a@b.example", sign.getEmail());
        assertEquals("secret", sign.getPassword());
        FilterBean f = CardsFilterPreferences.fetch(app);
        assertEquals(2, f.getMatch_gender());
        assertEquals(20, f.getMin_age());
        assertEquals(35, f.getMax_age());
        assertEquals("Ann", UserProfilePreferences.fetch().getDisplay_name());
        assertEquals(5, UserAlertPreferences.getState());
        assertTrue(TagTutorialPreferences.isShowed());
        // Once a photo delete has succeeded, isPhotoDeleteFirst reports false for that user.
        assertFalse(UserProfileDeletePhotoPreferences.isPhotoDeleteFirst());
        List<LogBean> logs = LogPreferences.fetchLogs();
        assertEquals(1, logs.size());
        assertEquals("v", logs.get(0).getParameters().get("k"));

        // another account on the device starts empty
        signIn("43");
        // A new account gets null for stored objects, 0 for the alert state and the default flag
        // values.
        assertNull(CardsFilterPreferences.fetch(app));
        assertNull(UserProfilePreferences.fetch());
        assertEquals(0, UserAlertPreferences.getState());
        assertFalse(TagTutorialPreferences.isShowed());
        assertTrue(UserProfileDeletePhotoPreferences.isPhotoDeleteFirst());
        assertTrue(LogPreferences.fetchLogs().isEmpty());
    }

    @Test
    public void aFilterWithoutGenderOrAgesDoesNotReplaceTheStoredOne() {
        Context app = MelvaFenApplication.getInstance();
        signIn("7");
        CardsFilterPreferences.store(app, filter(1, 18, 40));
        // A minimum age of 0 must not overwrite the stored filter, nor must the gender of 0 on the
        // next call; 18 and 1 from the first store remain.
        CardsFilterPreferences.store(app, filter(1, 0, 40));
        CardsFilterPreferences.store(app, filter(0, 18, 40));
        FilterBean f = CardsFilterPreferences.fetch(app);
        assertEquals(18, f.getMin_age());
        assertEquals(1, f.getMatch_gender());
    }

    @Test
    public void oldLogsAreMovedAsideOnceAndNewOnesStartAfresh() {
        signIn("9");
        LogBean a = new LogBean();
        a.setEvent("a");
        LogPreferences.storeLog(a);
        // Moves the current logs into the pending batch and empties the current list, as the next
        // assertion checks.
        List<LogBean> batch = LogPreferences.fetchOldLogs();
        assertEquals("a", batch.get(0).getEvent());
        assertTrue(LogPreferences.fetchLogs().isEmpty());
        LogBean b = new LogBean();
        b.setEvent("b");
        // New logs go to the current list while the batch with "a" is still pending.
        LogPreferences.storeLog(b);
        // the pending batch is handed out again until it is cleared
        assertEquals("a", LogPreferences.fetchOldLogs().get(0).getEvent());
        LogPreferences.clearOldLogs();
        // After clearing, the next fetch moves "b", the only current log, into a new batch.
        assertEquals("b", LogPreferences.fetchOldLogs().get(0).getEvent());
    }

    @Test
    public void twoMomentsSentWithinHalfAnHourStillLeaveRoomForAThird() {
        signIn("7710");
        // All stores happen back to back: checkTimes is expected to be false after two and true
        // after four; the count in between is not checked.
        MomentsSendLimitPreferences.storeTime();
        MomentsSendLimitPreferences.storeTime();
        assertFalse(MomentsSendLimitPreferences.checkTimes());
        MomentsSendLimitPreferences.storeTime();
        MomentsSendLimitPreferences.storeTime();
        assertTrue(MomentsSendLimitPreferences.checkTimes());
    }

    @Test
    public void aCardAddedBackToAnEmptyRoundIsCounted() {
        signIn("7720");
        // Calling decreaseNum roundNum times on a new account is expected to leave 0.
        for (int i = 0; i < CardsPlayStatePreferences.roundNum; i++) {
            CardsPlayStatePreferences.decreaseNum();
        }
        assertEquals(0, CardsPlayStatePreferences.fetchNum());
        // addNum on an empty round gives 1, so the counter can rise again after it reaches zero.
        CardsPlayStatePreferences.addNum();
        assertEquals(1, CardsPlayStatePreferences.fetchNum());
    }
}
