package com.ralrofen.melvafen.sharedpreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.FilterBean;
import com.ralrofen.melvafen.bean.LocationCustomBean;
import com.ralrofen.melvafen.bean.LogBean;
import com.ralrofen.melvafen.bean.MomentsBean;
import com.ralrofen.melvafen.bean.RatingStarMatchBean;
import com.ralrofen.melvafen.bean.RatingStarTipsBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.SignInTypeBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/** The *Preferences stores keep what they are given, per signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesJobTest {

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
        log.getParameters().put("k", "v");
        LogPreferences.storeLog(log);

        // what a new start of the app reads (the stores keep nothing in memory)
        SessionBean.setSessionBean(null);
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
        assertFalse(UserProfileDeletePhotoPreferences.isPhotoDeleteFirst());
        List<LogBean> logs = LogPreferences.fetchLogs();
        assertEquals(1, logs.size());
        assertEquals("v", logs.get(0).getParameters().get("k"));

        // another account on the device starts empty
        signIn("43");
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
        List<LogBean> batch = LogPreferences.fetchOldLogs();
        assertEquals("a", batch.get(0).getEvent());
        assertTrue(LogPreferences.fetchLogs().isEmpty());
        LogBean b = new LogBean();
        b.setEvent("b");
        LogPreferences.storeLog(b);
        // the pending batch is handed out again until it is cleared
        assertEquals("a", LogPreferences.fetchOldLogs().get(0).getEvent());
        LogPreferences.clearOldLogs();
        assertEquals("b", LogPreferences.fetchOldLogs().get(0).getEvent());
    }

    @Test
    public void theOtherStoresKeepTheirValuesAcrossARestart() {
        Context app = MelvaFenApplication.getInstance();
        signIn("7707");
        UserProfileItemBean card = new UserProfileItemBean();
        card.setUser_id("88");
        CardsDataPreferences.store(app, Collections.singletonList(card));
        CardsGameUploadCachePreferences.storeLike(app, Collections.singletonList(card));
        CardsLastPassPreferences.store(app, card);
        CardsPlayChoosePreferences.setShowRedPoint(app, true);
        CardsFirstTipsPreferences.setInitLikeSuccess();
        CardsFirstTipsPreferences.setInitPassSuccess();
        DictionaryPreferences.saveDictionary("{\"d\":1}");
        DictionaryPreferences.saveDictionaryTime("t1");
        HelperStatusPreferences.store(app, HelperStatusPreferences.NEW_EXPIRED);
        MessageMatchTipsPreferences.setInitSuccess();
        MessagePreferences.setInitSuccess();
        MessageUserDeletePreferences.store();
        MyPreferencesPreferences.setSearchNeedRefresh();
        NecessaryInformationTipsPreferences.setInitSuccess();
        PhotoGoodPreferences.saveGoodTip("88", "nice");
        PokeTipsPreferences.setProfileInitSuccess();
        PokeTipsPreferences.setFragmentInitSuccess();
        PurchaseSaleVIPPreferences.saveStartCountDownTime(1234L);
        RConversationUpdateTimePreference.setUpdateTime(5678L);
        RatingStarUnReadUserPreferences.setInitSuccess();
        RegisterPreferences.storeRegister(app, true);
        RegisterPreferences.setUseNewDeviceID();
        RongYunTransferPreferences.store();
        RongYunTransferPreferences.storeBlock();
        long before = System.currentTimeMillis();
        MomentsCountDownPreferences.store(app);
        RongYunUserInfoRefreshPreferences.store();

        // a new start: none of these stores keeps a copy in memory, the session is signed in afresh
        SessionBean.setSessionBean(null);
        signIn("7707");
        assertEquals("88", CardsDataPreferences.fetch(app).get(0).getUser_id());
        assertEquals("88", CardsGameUploadCachePreferences.fetchLike(app).get(0).getUser_id());
        assertEquals("88", CardsLastPassPreferences.fetch(app).getUser_id());
        assertTrue(CardsPlayChoosePreferences.isShowRedPoint(app));
        assertFalse(CardsFirstTipsPreferences.isLikeInitFirst() || CardsFirstTipsPreferences.isPassInitFirst());
        assertEquals("{\"d\":1}", DictionaryPreferences.getDictionaryJson());
        assertEquals("t1", DictionaryPreferences.getLastTime());
        assertEquals(HelperStatusPreferences.NEW_EXPIRED, HelperStatusPreferences.fetch(app));
        assertFalse(MessageMatchTipsPreferences.isInitFirst() || MessagePreferences.isInitFirst());
        assertTrue(MessageUserDeletePreferences.fetch());
        assertTrue(MyPreferencesPreferences.fetchSearchNeedRefresh());
        assertFalse(MyPreferencesPreferences.fetchCardsNeedRefresh());
        assertFalse(NecessaryInformationTipsPreferences.isInitFirst());
        assertEquals("nice", PhotoGoodPreferences.getGoodTip("88"));
        assertFalse(PokeTipsPreferences.isProfileInitFirst() || PokeTipsPreferences.isFragmentInitFirst());
        assertEquals(1234L, PurchaseSaleVIPPreferences.getStartCountDownTime());
        assertEquals(5678L, RConversationUpdateTimePreference.getUpdateTime());
        assertFalse(RatingStarUnReadUserPreferences.isInitFirst());
        assertTrue(RegisterPreferences.fetchRegister(app) && RegisterPreferences.isNewDeviceID());
        assertTrue(RongYunTransferPreferences.fetch() && RongYunTransferPreferences.fetchBlock());
        assertTrue(MomentsCountDownPreferences.fetch(app) >= before);
        assertTrue(RongYunUserInfoRefreshPreferences.fetch() >= before);
    }

    @Test
    public void theRoundMomentsLocationAndRatingStoresKeepTheirValuesAcrossARestart() {
        Context app = MelvaFenApplication.getInstance();
        signIn("7708");
        long before = System.currentTimeMillis();
        CardsCountDownPreferences.init();
        CardsCountDownPreferences.increaseCount();
        CardsCountDownPreferences.increaseCount();
        CardsCountDownPreferences.setRoundOver();
        CardsPlayStatePreferences.init();
        CardsPlayStatePreferences.decreaseNum();
        CardsGpsTipsPreferences.store();
        for (int i = 0; i < 3; i++) {
            MomentsSendLimitPreferences.storeTime();
        }
        LocationCustomBean where = new LocationCustomBean();
        where.setCountry("Norway");
        where.setLat(59.9);
        LocationPreferences.store(where);
        MomentsBean moments = new MomentsBean();
        moments.setMore(1);
        moments.setState(3);
        MomentsPreferences.storeMomentsBean(app, moments);
        RatingStarTipsBean tips = new RatingStarTipsBean();
        tips.setRatedStars(4);
        RatingStarPreferences.save(tips);
        RatingStarMatchBean match = new RatingStarMatchBean();
        match.setShowTimes(2);
        RatingStarPreferences.saveMatch(match);
        RatingStarPreferences.setIsNormalRatingStar();

        SessionBean.setSessionBean(null);
        signIn("7708");
        assertEquals(2, CardsCountDownPreferences.getRoundTimes());
        assertTrue(CardsCountDownPreferences.fetchRoundOver());
        assertTrue(CardsCountDownPreferences.getRoundTime() >= before);
        assertFalse(CardsCountDownPreferences.isNotToday());
        assertEquals(CardsPlayStatePreferences.roundNum - 1, CardsPlayStatePreferences.fetchNum());
        assertTrue(CardsGpsTipsPreferences.fetch() != null);
        assertTrue(MomentsSendLimitPreferences.checkTimes());
        assertEquals("Norway", LocationPreferences.fetch().getCountry());
        assertEquals(59.9, LocationPreferences.fetch().getLat(), 0);
        MomentsBean m = MomentsPreferences.fetchMomentsBean(app);
        assertEquals(1, m.getMore());
        assertEquals(3, m.getState());
        assertEquals(4, RatingStarPreferences.fetch().getRatedStars());
        assertEquals(2, RatingStarPreferences.fetchMatch().getShowTimes());
        assertTrue(RatingStarPreferences.isNormalRatingStar());
        assertFalse(RatingStarPreferences.isMatchRatingStar());

        // another account starts from the defaults
        signIn("7709");
        assertEquals(0, CardsCountDownPreferences.getRoundTimes());
        assertTrue(CardsCountDownPreferences.isNotToday());
        assertEquals(CardsPlayStatePreferences.roundNum, CardsPlayStatePreferences.fetchNum());
        assertNull(CardsGpsTipsPreferences.fetch());
        assertFalse(MomentsSendLimitPreferences.checkTimes());
        assertNull(LocationPreferences.fetch());
        assertNull(MomentsPreferences.fetchMomentsBean(app));
        assertEquals(0, RatingStarPreferences.fetchMatch().getShowTimes());
    }

    @Test
    public void twoMomentsSentWithinHalfAnHourStillLeaveRoomForAThird() {
        signIn("7710");
        MomentsSendLimitPreferences.storeTime();
        MomentsSendLimitPreferences.storeTime();
        assertFalse(MomentsSendLimitPreferences.checkTimes());
        MomentsSendLimitPreferences.storeTime();
        MomentsSendLimitPreferences.storeTime();
        assertTrue(MomentsSendLimitPreferences.checkTimes());
    }
}
