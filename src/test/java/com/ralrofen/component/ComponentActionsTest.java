/*
 * Calls the actions of the "common", "forCard" and "forEgg" components through CC while a
 * LikedActivity is running. It checks the data each action returns, the activities started from
 * that screen (read from its shadow), the fragments placed in content_blur and the events that
 * reach a shared listener. @Before builds an in-memory session for user ME, marks the app as
 * already started through APP_STATUS and opens the screen. @After forgets the conversations,
 * removes the listener from every code passed to listen(), restores APP_STATUS and clears the
 * session beans. The purchase tests change parts of the process-wide GooglePlayHelper and put them
 * back in finally blocks.
 */
package com.ralrofen.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.ralrofen.event.EventCode;
import com.ralrofen.event.RConversationManager;
import com.ralrofen.event.ConversationsMade;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.activity.CardsLikeListActivity;
import com.ralrofen.melvafen.activity.MyPreferenceActivity;
import com.ralrofen.melvafen.activity.UploadMainPhotoActivity;
import com.ralrofen.melvafen.bean.CoinBean;
import com.ralrofen.melvafen.bean.FilterBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.rongyun.bean.RConversationBean;
import com.ralrofen.melvafen.sharedpreferences.CardsFilterPreferences;
import com.ralrofen.melvafen.sharedpreferences.RegionPreferences;
import com.ralrofen.melvafen.utils.PreferenceUtils;
import com.ralrofen.wooplusmvp.liked.LikedActivity;
import com.ralrofen.wooplusmvp.payvip.PayVipFragment;
import com.ralrofen.wooplusmvp.report.ReportUserFragment;
import com.ralrofen.wooplusmvp.userprofile.V320UserprofileActivity;

import gtq.androideventmanager.AndroidEventManager;
import gtq.androideventmanager.Event;
import gtq.androideventmanager.EventManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import melvafen.mason.com.base.bean.RegionBean;

/**
 * The actions of the program's own components "common", "forCard" and "forEgg" that answer from the
 * session and the device, or open screens and tell the app's screens through its events, called as the
 * card and egg modules call them, over a screen of the app.
 */
@RunWith(RobolectricTestRunner.class)
public class ComponentActionsTest {
    private ConversationsMade conversations;
    private static final String ME = "cc-me";
    private LikedActivity screen;
    /**
     * Holds APP_STATUS from before the test so signOut can restore it; the field is static and
     * would otherwise carry into later tests.
     */
    private int appStatus;
    private final List<Event> heard = new ArrayList<Event>();
    /**
     * Every code passed to listen(), so signOut can remove the listener from each one.
     */
    private final List<Integer> codes = new ArrayList<Integer>();
    /**
     * One listener instance appends every event to heard in delivery order; tests that listen on
     * two codes read the order from this list.
     */
    private final EventManager.OnEventListener listener = new EventManager.OnEventListener() {
        @Override
        public void onEventRunEnd(Event event) {
            heard.add(event);
        }
    };

    @Before
    public void signIn() {
        UserBean user = new UserBean();
        user.setUser_id(ME);
        user.setGender(2);
        // The forCard getUserInterests test expects exactly this list back.
        user.setInterests(Arrays.asList("travel", "music"));
        SessionBean.Session session = new SessionBean.Session();
        session.setUser(user);
        session.setToken("cc-token");
        session.setCoin(new CoinBean());
        session.setFilter(new FilterBean());
        SessionBean bean = new SessionBean();
        bean.setSession(session);
        SessionBean.setSessionBean(bean);
        UserBean.setUserBean(user);
        // the app went through its start, so its screens don't restart it
        appStatus = MelvaFenApplication.APP_STATUS;
        MelvaFenApplication.APP_STATUS = 1;
        screen = Robolectric.buildActivity(LikedActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Created after the screen is up and forgotten in signOut.
        conversations = new ConversationsMade();
    }

    @After
    public void signOut() {
        if (conversations != null) {
            conversations.forget();
        }
        for (int code : codes) {
            AndroidEventManager.getInstance().removeEventListener(code, listener);
        }
        MelvaFenApplication.APP_STATUS = appStatus;
        SessionBean.setSessionBean(null);
        UserBean.setUserBean(null);
    }

    private void listen(int code) {
        codes.add(code);
        AndroidEventManager.getInstance().addEventListener(code, listener);
    }

    /**
     * Params come as alternating names and values, for example ("userId", "cc-bob", "gender", 1)
     * adds two params with i at 0 and 2. A trailing unpaired element is dropped, because the loop
     * needs i + 1 inside the array. Draining the looper after the synchronous call lets
     * main-thread events and activity starts land before the test reads them.
     */
    private static CCResult call(String component, String action, Object... params) {
        CC.Builder builder = CC.obtainBuilder(component).setActionName(action);
        for (int i = 0; i + 1 < params.length; i += 2) {
            builder.addParam((String) params[i], params[i + 1]);
        }
        CCResult result = builder.build().call();
        ShadowLooper.idleMainLooper();
        return result;
    }

    private Intent started() {
        // getNextStartedActivity consumes the intent it returns, so each call gives the next one,
        // or null when none is left.
        return shadowOf(screen).getNextStartedActivity();
    }

    // ---- common

    @Test
    public void commonAnswersTheServerTime() {
        // Server time is set an hour ahead of the clock. The answer must be at least that and less
        // than a minute beyond it, which leaves room for time passing between setting and reading.
        long serverTime = System.currentTimeMillis() + 3600000L;
        MelvaFenApplication.getInstance().setSeverTime(serverTime);
        long answer = call("common", "Servicetime").getDataItem("time");
        assertTrue(answer >= serverTime && answer < serverTime + 60000L);
    }

    @Test
    public void commonAllowsTheMainPhotoUnlessItWasDeleted() {
        assertEquals(Boolean.TRUE, call("common", "checkMainPhoto").getDataItem("phtotoallow"));
        // The preference key is the user id followed by "mp_is_delete", so this sets the flag for
        // ME.
        PreferenceUtils.setPrefBoolean(MelvaFenApplication.getInstance(), ME + "mp_is_delete", true);
        assertEquals(Boolean.FALSE, call("common", "checkMainPhoto").getDataItem("phtotoallow"));
    }

    @Test
    public void commonHandsOutTheVipPurchasePage() {
        CCResult result = call("common", "getVipFragment", "form", 7);
        assertTrue(result.isSuccess());
        assertTrue(result.getDataItem("payVipFragment") instanceof PayVipFragment);
    }

    @Test
    public void commonStartsAChatAndHandsOutTheVipPage() {
        // The chat intent's data URI carries the target id as a query parameter, and the same call
        // also returns a PayVipFragment.
        CCResult result = call("common", "startChat", "userId", "cc-bob", "name", "Bob", "gender", 1);
        Intent chat = started();
        assertEquals("cc-bob", chat.getData().getQueryParameter("targetId"));
        assertTrue("the action goes on to the VIP page", result.getDataItem("payVipFragment") instanceof PayVipFragment);
    }

    @Test
    public void commonOpensTheMainDrawer() {
        listen(EventCode.openMainDrawer);
        call("common", "openMainDrawer");
        assertEquals(1, heard.size());
    }

    @Test
    public void commonStartsTheCards() {
        listen(EventCode.Start_Cards);
        call("common", "StartCards");
        assertEquals(1, heard.size());
    }

    @Test
    public void commonShowsAndDismissesADialogPage() {
        listen(EventCode.Show_DialogFragment);
        listen(EventCode.Dismiss_DialogFragment);
        Fragment page = new Fragment();
        // The show event carries the very fragment passed in as its first param, and the dismiss
        // event follows it in heard.
        call("common", "showFragmentDialog", "fragment", page);
        call("common", "dissmisFragmentDialog");
        assertEquals(2, heard.size());
        assertSame(page, heard.get(0).getParamAtIndex(0));
        assertEquals(EventCode.Dismiss_DialogFragment, heard.get(1).getEventCode());
    }

    @Test
    public void commonOpensAProfileOnlyForAUser() {
        // An empty userId starts nothing, so started() is null.
        call("common", "userprofile", "userId", "");
        assertNull(started());
        call("common", "userprofile", "userId", "cc-bob");
        assertEquals(V320UserprofileActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void commonOpensTheMainPhotoUploadForItsResult() {
        // The upload screen must be started for a result with the request code given in the call.
        call("common", "ShowMainPhotoFailView", "RequestCode", 100);
        org.robolectric.shadows.ShadowActivity.IntentForResult upload = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(UploadMainPhotoActivity.class.getName(), upload.intent.getComponent().getClassName());
        assertEquals(100, upload.requestCode);
    }

    /**
     * Scans the captured log lines tagged "FirebaseAnalytics" for one that starts with "event
     * <name> ". The trailing space stops a name from matching a longer one that shares its prefix:
     * "cc_card" does not match "event cc_card_shown ...".
     */
    private static boolean logged(String event) {
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            if (item.msg.startsWith("event " + event + " ")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void commonLogsTheModulesEvent() {
        CCResult result = call("common", "LogEvent", "value", "cc_card_shown");
        assertTrue("the event reaches the analytics", logged("cc_card_shown"));
        // CODE_ERROR_CALLBACK_NOT_INVOKED means the action returned without sending a result.
        assertEquals("the action sends no result", CCResult.CODE_ERROR_CALLBACK_NOT_INVOKED, result.getCode());
    }

    @Test
    public void commonShowsTheUsersOwnHeadFromThePhotoHost() throws Exception {
        // the photo host is a folder of this machine holding the user's main photo in the small style
        java.io.File host = java.nio.file.Files.createTempDirectory("cc-photos").toFile();
        java.io.File photo = new java.io.File(host, "user/mainphoto/" + ME + "?type=@!small");
        photo.getParentFile().mkdirs();
        // A 4 by 4 RGB PNG, enough to decode into a bitmap.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);
        String photoHost = com.ralrofen.melvafen.utils.Utils.PHOTO_HOST;
        // PHOTO_HOST is static; its old value, saved just above, is restored in finally.
        com.ralrofen.melvafen.utils.Utils.PHOTO_HOST = "file://" + host.getPath() + "/";
        android.widget.ImageView head = new android.widget.ImageView(screen);
        try {
            call("common", "displayMasterHead", "displayMasterHead", head);
            long end = System.currentTimeMillis() + 5000;
            // The head loads asynchronously, so the test polls for up to five seconds, sleeping
            // and draining the looper, until the ImageView holds a BitmapDrawable.
            while (!(head.getDrawable() instanceof android.graphics.drawable.BitmapDrawable) && System.currentTimeMillis() < end) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            assertTrue(String.valueOf(head.getDrawable()), head.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        } finally {
            // Takes the view back off UserInfoManager's header listeners. The files are then
            // deleted deepest first, since File.delete removes a directory only when it is empty.
            com.ralrofen.melvafen.manager.UserInfoManager.removeHeaderListenerView(head);
            com.ralrofen.melvafen.utils.Utils.PHOTO_HOST = photoHost;
            photo.delete();
            photo.getParentFile().delete();
            photo.getParentFile().getParentFile().delete();
            host.delete();
        }
    }

    // ---- forCard

    @Test
    public void forCardTellsWhetherAUserIsMatched() {
        RConversationBean conversation = new RConversationBean();
        conversation.setUser_id("cc-matched");
        // A saved conversation with this user id makes isMatched answer TRUE; an id with no
        // conversation answers FALSE.
        RConversationManager.getInstance().saveOrUpdata(conversation);
        assertEquals(Boolean.TRUE, call("forCard", "isMatched", "user_id", "cc-matched").getDataItem("isMatched"));
        assertEquals(Boolean.FALSE, call("forCard", "isMatched", "user_id", "cc-stranger").getDataItem("isMatched"));
    }

    @Test
    public void forCardAnswersTheLastCardRegion() {
        RegionBean region = new RegionBean();
        region.setLat(48.85);
        region.setLng(2.35);
        RegionPreferences.storeCardGpsRegion(region);
        RegionBean answer = call("forCard", "getLastCardRegion").getDataItem("region");
        // Compared with a tolerance of 0.0001.
        assertEquals(48.85, answer.getLat(), 0.0001);
    }

    @Test
    public void forCardAnswersTheCurrentRegionFromTheLastFix() {
        // With the location permission granted and a GPS last-known fix at 52.52, 13.40, the test
        // only requires that neither coordinate of the answer is zero.
        shadowOf(MelvaFenApplication.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) MelvaFenApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.52);
        fix.setLongitude(13.40);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        RegionBean answer = call("forCard", "getCurrentCardRegion").getDataItem("region");
        assertTrue(answer.getLat() != 0 && answer.getLng() != 0);
    }

    @Test
    public void forCardCountsTheInterestsACardShares() {
        // Only "101" is in both lists, so the shared count is 1.
        CCResult result = call("forCard", "getDictionaryManagerSize",
                "userInterests", Arrays.asList("101", "301"), "cardInterests", Arrays.asList("102", "101"));
        assertEquals("the bundled dictionary's Pizza alone is shared", Integer.valueOf(1), result.getDataItem("DictionaryManagerSize"));
    }

    @Test
    public void forCardAnswersTheUsersInterests() {
        assertEquals(Arrays.asList("travel", "music"), call("forCard", "getUserInterests").getDataItem("UserInterests"));
    }

    @Test
    public void forCardTellsWhetherLocationIsOn() {
        LocationManager locations = (LocationManager) MelvaFenApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        // With both providers off, the answer is FALSE even before the permission is granted;
        // after the permission and GPS are turned on, it is TRUE.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertEquals(Boolean.FALSE, call("forCard", "isGPSon").getDataItem("isGPSon_result"));
        shadowOf(MelvaFenApplication.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertEquals(Boolean.TRUE, call("forCard", "isGPSon").getDataItem("isGPSon_result"));
    }

    @Test
    public void forCardReportsAFilterChangeOnceWhenReset() {
        FilterBean filter = new FilterBean();
        filter.setMatch_gender(1);
        filter.setMin_age(18);
        filter.setMax_age(40);
        // The stored filter is marked as changed. The first call, with reset true, reports TRUE,
        // and the second reports FALSE, so the reset cleared the mark.
        filter.setCardsFilterChange(true);
        CardsFilterPreferences.store(MelvaFenApplication.getInstance(), filter);
        assertEquals(Boolean.TRUE, call("forCard", "filterChange", "filterChange_param_reset", true).getDataItem("filterChange_result"));
        assertEquals(Boolean.FALSE, call("forCard", "filterChange", "filterChange_param_reset", false).getDataItem("filterChange_result"));
    }

    @Test
    public void forCardTellsWhetherCardsNeedLocation() {
        assertEquals("off unless the server's configuration turns it on", Boolean.FALSE,
                call("forCard", "isMustGpsForCard").getDataItem("isMustGpsForCard_result"));
    }

    @Test
    public void forCardShowsEachButtonTipOnce() {
        // The like answer turns from FALSE to TRUE after the first like query, while the first
        // pass query still answers FALSE, so the two are tracked separately.
        assertEquals(Boolean.FALSE, call("forCard", "isShowLikePassTip", "likeorpass", true).getDataItem("isShowLikePassTip_result"));
        assertEquals(Boolean.TRUE, call("forCard", "isShowLikePassTip", "likeorpass", true).getDataItem("isShowLikePassTip_result"));
        assertEquals("pass has its own tip", Boolean.FALSE,
                call("forCard", "isShowLikePassTip", "likeorpass", false).getDataItem("isShowLikePassTip_result"));
    }

    @Test
    public void forCardOffersVipForAnUndo() {
        listen(EventCode.showVipViewForUndo);
        call("forCard", "showPayVipForUndo");
        assertEquals(1, heard.size());
    }

    @Test
    public void forCardStartsTheSearch() {
        listen(EventCode.Start_Search);
        call("forCard", "search");
        assertEquals(1, heard.size());
    }

    @Test
    public void forCardOpensTheFilterFromTheMenu() {
        call("forCard", "filter");
        Intent filter = started();
        assertEquals(MyPreferenceActivity.class.getName(), filter.getComponent().getClassName());
        // The filter screen must be told it was opened from the right menu through this boolean
        // extra.
        assertTrue(filter.getBooleanExtra("intent_mypreference_from_rightmenu", false));
    }

    @Test
    public void forCardOpensMyLikes() {
        call("forCard", "myLikes");
        assertEquals(CardsLikeListActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void forCardAsksNoProfileQuestionWithoutAStoredProfile() {
        CCResult result = call("forCard", "cardMustProfileQuestion");
        assertEquals(Boolean.FALSE, result.getDataItem("cardMustProfileQuestion_result"));
    }

    @Test
    public void forCardAsksForARatingOnceADay() {
        // Within the same day, the first query answers TRUE and the next FALSE.
        assertEquals(Boolean.TRUE, call("forCard", "cardNeedShowRate").getDataItem("cardNeedShowRate_result"));
        assertEquals(Boolean.FALSE, call("forCard", "cardNeedShowRate").getDataItem("cardNeedShowRate_result"));
    }

    @Test
    public void forCardPaysNoRoundWithoutTheStore() throws Exception {
        // the price lookup cached the one-round commodity; this device has no store app, so the purchase fails
        com.ralrofen.melvafen.google.pay.GooglePlayHelper play = com.ralrofen.melvafen.google.pay.GooglePlayHelper.getInstance();
        com.ralrofen.melvafen.bean.VIPJSONBean.CommoditiesBean round = new com.ralrofen.melvafen.bean.VIPJSONBean.CommoditiesBean();
        round.setIdentifier("cc_one_more_round");
        round.setCount(1);
        com.ralrofen.melvafen.bean.VIPJSONBean.CommoditiesBean cached = play.getOneRoundCacheBean();
        play.setOneRoundCacheBean(round);
        CCResult answer;
        try {
            answer = payOneMoreRound();
        } finally {
            play.setOneRoundCacheBean(cached);
        }
        // The failure shows only through the analytics log, and the callback result below is not a
        // success.
        assertTrue("the failed purchase is logged", logged("P1080_OMR_Google_Failed"));
        assertFalse("the card module is not told it paid", answer.isSuccess());
    }

    /** The card module's purchase of one more round, as LocalCardDataRepository asks it (here with a short wait). */
    private static CCResult payOneMoreRound() throws InterruptedException {
        final List<CCResult> answers = new ArrayList<CCResult>();
        // The CC timeout of 300 ms is far below the 3000 ms poll, so an action that never answers
        // still yields a timed-out result within the poll.
        CC.obtainBuilder("forCard").setActionName("payOneMoreRoundPrice").setTimeout(300).build()
                .callAsyncCallbackOnMainThread(new com.billy.cc.core.component.IComponentCallback() {
                    @Override
                    public void onResult(CC cc, CCResult result) {
                        answers.add(result);
                    }
                });
        long end = System.currentTimeMillis() + 3000;
        while (answers.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Exactly one callback must arrive before get(0) reads it.
        assertEquals(1, answers.size());
        return answers.get(0);
    }

    @Test
    public void commonHandsThePayResultToThePurchaseFlow() throws Exception {
        // Play's process-wide helper is set up with a store that offers the purchase (test code alone);
        // the user cancels it on the store's page, whose result the screen hands to common's ActPayResult
        com.ralrofen.melvafen.google.pay.GooglePlayHelper play = com.ralrofen.melvafen.google.pay.GooglePlayHelper.getInstance();
        // Reads the helper's private mHelper, then saves mService, mSetupDone and
        // mSubscriptionsSupported into found, in the same order as names, so finally can put each
        // one back.
        java.lang.reflect.Field helperField = play.getClass().getDeclaredField("mHelper");
        helperField.setAccessible(true);
        Object helper = helperField.get(play);
        String[] names = {"mService", "mSetupDone", "mSubscriptionsSupported"};
        Object[] found = new Object[names.length];
        java.lang.reflect.Field[] fields = new java.lang.reflect.Field[names.length];
        for (int i = 0; i < names.length; i++) {
            fields[i] = helper.getClass().getDeclaredField(names[i]);
            fields[i].setAccessible(true);
            found[i] = fields[i].get(helper);
        }
        com.ralrofen.melvafen.bean.VIPJSONBean.CommoditiesBean round = new com.ralrofen.melvafen.bean.VIPJSONBean.CommoditiesBean();
        round.setIdentifier("cc_one_more_round");
        com.ralrofen.melvafen.bean.VIPJSONBean.CommoditiesBean cached = play.getOneRoundCacheBean();
        play.setOneRoundCacheBean(round);
        try {
            // Swaps in OfferingStore and marks setup and subscriptions as done, so the purchase
            // goes ahead without a real bind.
            fields[0].set(helper, new OfferingStore());
            fields[1].set(helper, true);
            fields[2].set(helper, true);
            payOneMoreRound();
            // After the buy intent is handed out, no failure has been logged yet.
            assertFalse("the purchase waits for the store's page", logged("P1080_OMR_Google_Failed"));
            // A RESULT_CANCELED result under RC_REQUEST is handed to ActPayResult the way the
            // screen passes results on.
            CCResult result = call("common", "ActPayResult", "requestCode", com.ralrofen.melvafen.google.pay.GooglePlayHelper.RC_REQUEST,
                    "resultCode", android.app.Activity.RESULT_CANCELED, "data", new Intent());
            assertTrue("the cancelled purchase reached the flow's listener", logged("P1080_OMR_Google_Failed"));
            assertEquals("the action sends no result", CCResult.CODE_ERROR_CALLBACK_NOT_INVOKED, result.getCode());
        } finally {
            play.setOneRoundCacheBean(cached);
            for (int i = 0; i < names.length; i++) {
                fields[i].set(helper, found[i]);
            }
        }
    }

    /** A store that offers every purchase on its page and holds nothing: test code alone. */
    private static class OfferingStore extends com.android.vending.billing.IInAppBillingService.Stub {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            // Reports billing as supported for every API version and type.
            return 0;
        }

        @Override
        public android.os.Bundle getSkuDetails(int apiVersion, String packageName, String type, android.os.Bundle skus) {
            return new android.os.Bundle();
        }

        @Override
        public android.os.Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
            android.os.Bundle bundle = new android.os.Bundle();
            // The bundle holds a response code and, under BUY_INTENT, a PendingIntent for an
            // activity with the action "buy".
            bundle.putInt("RESPONSE_CODE", 0);
            bundle.putParcelable("BUY_INTENT", android.app.PendingIntent.getActivity(MelvaFenApplication.getInstance(), 0,
                    new Intent("buy"), android.app.PendingIntent.FLAG_IMMUTABLE));
            return bundle;
        }

        @Override
        public android.os.Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String sku,
                                                          String type, String payload) {
            // Replacing SKUs answers with the same bundle as a plain purchase.
            return getBuyIntent(apiVersion, packageName, sku, type, payload);
        }

        @Override
        public android.os.Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
            // An empty bundle: the store holds no purchases.
            return new android.os.Bundle();
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String token) {
            return 0;
        }
    }

    // ---- forEgg

    @Test
    public void forEggStartsAChatWithTheEggsFirstWords() {
        // Besides the chat intent for the egg's owner, the conversation stored for that user must
        // be flagged VIP.
        call("forEgg", "startChat", "userId", "cc-egg-owner", "content", "nice voice", "name", "Eve", "gender", 2);
        Intent chat = started();
        assertEquals("cc-egg-owner", chat.getData().getQueryParameter("targetId"));
        RConversationBean conversation = com.ralrofen.melvafen.rongyun.RDBDao.findRConversationBean("cc-egg-owner");
        assertTrue(conversation.isVIP());
    }

    @Test
    public void forEggOffersVipBeforeAChatWithoutConversation() {
        // No chat is started; instead, content_blur must hold a PayVipFragment, and the message
        // lists the fragments present if it does not.
        call("forEgg", "startChatForVip", "userId", "cc-egg-other", "name", "Eve", "gender", 2);
        ShadowLooper.idleMainLooper();
        assertNull("a user who is not VIP gets no chat", started());
        assertTrue(String.valueOf(screen.getSupportFragmentManager().getFragments()),
                screen.getSupportFragmentManager().findFragmentById(com.ralrofen.melvafen.R.id.content_blur) instanceof PayVipFragment);
    }

    @Test
    public void forEggReportsTheEggsUser() {
        // The report params are a voice length of -1, an empty voice id and a creation time of 0;
        // the report fragment must land in content_blur.
        call("forEgg", "report", "userId", "cc-egg-owner", "voiceLength", -1, "voiceId", "", "voiceCreatAt", 0L);
        ShadowLooper.idleMainLooper();
        assertTrue(String.valueOf(screen.getSupportFragmentManager().getFragments()),
                screen.getSupportFragmentManager().findFragmentById(com.ralrofen.melvafen.R.id.content_blur) instanceof ReportUserFragment);
    }
}
