/*
 * Exercises the app's manager classes under Robolectric against a local API server that each test
 * reaches through the static server URLs in HttpFactroy. Most tests either sign in with a real
 * request or put a session straight into memory, call a manager, then pump the main looper until
 * its callback runs, a dialog shows or the server store changes. The @Before and @After methods
 * share the server, the saved URLs and the VIP listener, and they restore the URLs and clear the
 * session so tests do not leak into one another. The location, poke and upgrade tests also touch
 * the default time zone, permissions and a second HTTP server, and each puts these back itself.
 */
package com.ralrofen.melvafen.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.apiserver.ApiServer;
import com.ralrofen.apiserver.Store;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.activity.InfoEditActivity;
import com.ralrofen.melvafen.activity.InfoImproveActivity;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.melvafen.bean.CoinBean;
import com.ralrofen.melvafen.bean.ConfigItemBean;
import com.ralrofen.melvafen.bean.FilterBean;
import com.ralrofen.melvafen.bean.MessageBean;
import com.ralrofen.melvafen.bean.MessageGiftBean;
import com.ralrofen.melvafen.bean.MessageUserBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.SignInTypeBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.db.DBCommonDao;
import com.ralrofen.melvafen.db.DBDao;
import com.ralrofen.melvafen.dialog.GifDialog;
import com.ralrofen.melvafen.dialog.GiftCoinLackDialog;
import com.ralrofen.melvafen.dialog.MatchDialog;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.sharedpreferences.CardsFilterPreferences;
import com.ralrofen.melvafen.sharedpreferences.GiftSendPreferences;
import com.ralrofen.melvafen.sharedpreferences.LogPreferences;
import com.ralrofen.melvafen.sharedpreferences.RegionPreferences;
import com.ralrofen.melvafen.sharedpreferences.SessionPreferences;
import com.ralrofen.melvafen.sharedpreferences.SignInTypePreferences;
import com.sun.net.httpserver.HttpServer;
import com.ralrofen.melvafen.sharedpreferences.UserProfilePreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import gtq.com.im.IMKernel;

import melvafen.mason.com.base.bean.RegionBean;

/** The managers' rules on input given here. */
@RunWith(RobolectricTestRunner.class)
public class ManagerRulesTest {
    /**
     * The API server started for each test; it holds the accounts, gifts and log entries that
     * assertions read back from server.store().
     */
    private ApiServer server;
    private String mainServer;
    private String secondServer;

    /** What VIPManager tells its listener, in order (a test adds the listener, the @After removes it). */
    private final List<String> told = new ArrayList<>();
    /**
     * Records each VIP change as a word in told, so a test can compare the whole sequence with one
     * list equality.
     */
    private final VIPManager.UserVIPChangeInterface vipListener = new VIPManager.UserVIPChangeInterface() {
        @Override
        public void becomeVIP() {
            told.add("vip");
        }

        @Override
        public void loseVIP() {
            told.add("lost");
        }
    };

    @Before
    public void startServer() throws Exception {
        // A new server for every test, so accounts, coins and stored gifts start empty each time.
        server = ApiServer.start(0);
        mainServer = HttpFactroy.MAIN_SERVER;
        secondServer = HttpFactroy.SECOND_SERVER;
        // Both static URLs point at the test server, so requests sent to either base go to it.
        HttpFactroy.MAIN_SERVER = server.url();
        HttpFactroy.SECOND_SERVER = server.url();
    }

    @After
    public void stopServer() {
        // Removing the listener before anything else stops a later test's VIP notifications from
        // reaching this test's told list.
        VIPManager.removeListener(vipListener);
        // Only IM sessions for accounts made here, whose ids begin with "mgr-", are logged out, so
        // another local user is left as it was.
        if (IMKernel.getLocalUser() != null && IMKernel.getLocalUser().startsWith("mgr-")) {
            IMKernel.getInstance().logout();
        }
        // The URLs go back before the server stops, so no request built after this point can
        // target the stopped address.
        HttpFactroy.MAIN_SERVER = mainServer;
        HttpFactroy.SECOND_SERVER = secondServer;
        SessionBean.setSessionBean(null);
        server.stop();
    }

    /** An account on the API server under an id of this test's own. */
    private Store.User account(String id, String name) {
        Store.User user = new Store.User();
        user.id = id;
        user.email = id + "@example.org";
        // The same string is sent as the password in signIn, so the log-in request matches this
        // stored account.
        user.password = "md5";
        user.createdAt = System.currentTimeMillis();
        user.fields.put("display_name", name);
        user.fields.put("gender", "2");
        // Keyed by id, so a second call with the same id replaces the earlier account.
        server.store().users.put(id, user);
        return user;
    }

    /** Signs in with the log-in request and saves the session as the sign-in screens do. */
    private static SessionBean signIn(Store.User user) throws InterruptedException {
        // A one-element array, because the anonymous callback can only write to effectively final
        // locals.
        final String[] body = {null};
        RequestParams params = new RequestParams();
        params.addBodyParameter("email", user.email);
        params.addBodyParameter("password", user.password);
        // Request code 45 sends the email and password as body parameters; the answer arrives on a
        // callback that runs once the main looper is pumped.
        HttpFactroy.HttpRequestFactroy(45, params, new RequestCustomCallBack<String>() {
            @Override
            public void onSuccess(String content) {
                body[0] = content;
            }
        });
        // Polls for up to ten seconds, idling the main looper so queued callbacks run and sleeping
        // 10 ms between passes; unlike await it does not assert that an answer came.
        long end = System.currentTimeMillis() + 10000;
        while (body[0] == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // The answer's JSON becomes a SessionBean and is written to SessionPreferences, so code
        // that reads the stored session finds this user.
        SessionBean session = JSON.parseObject(body[0], SessionBean.class);
        SessionPreferences.storeSession(MelvaFenApplication.getInstance(), session);
        return session;
    }

    /**
     * Puts a session for userId into memory only, with the token "token-" plus the id and no
     * account on the server, for tests that need a signed-in user id but no server-side account.
     */
    private static void installSession(String userId) {
        UserBean user = new UserBean();
        user.setUser_id(userId);
        SessionBean.Session session = new SessionBean.Session();
        session.setUser(user);
        session.setToken("token-" + userId);
        SessionBean bean = new SessionBean();
        bean.setSession(session);
        SessionBean.setSessionBean(bean);
    }

    /**
     * Waits up to ten seconds for done[0], idling the main looper each pass so callbacks posted to
     * it run, then fails with "no answer" if it is still false.
     */
    private static void await(boolean[] done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done[0] && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("no answer", done[0]);
    }

    @Test
    public void filterEditedInPreferencesIsUploadedAndThenKeptInTheSession() throws Exception {
        // A second server, used only for this test, takes MAIN_SERVER; SECOND_SERVER still points
        // at the @Before server, and the finally block puts MAIN_SERVER back to the @Before URL.
        ApiServer server = ApiServer.start(0);
        String main = HttpFactroy.MAIN_SERVER;
        HttpFactroy.MAIN_SERVER = server.url();
        try {
            final String[] body = {null};
            final boolean[] done = {false};
            RequestParams signUp = new RequestParams();
            for (String[] pair : new String[][]{{"email", "ann@example.org"}, {"password", "md5"}, {"user[display_name]", "Ann"},
                    {"user[birthday]", "1995-05-05"}, {"user[gender]", "2"}}) {
                signUp.addBodyParameter(pair[0], pair[1]);
            }
            // Request code 46 signs up with the form fields built above; the callback stores the
            // body and raises done.
            HttpFactroy.HttpRequestFactroy(46, signUp, new RequestCustomCallBack<String>() {
                @Override
                public void onSuccess(String content) {
                    body[0] = content;
                    done[0] = true;
                }
            });
            await(done);
            SessionBean session = JSON.parseObject(body[0], SessionBean.class);
            // The new session is set in memory only and is not written to SessionPreferences.
            SessionBean.setSessionBean(session);

            FilterBean edited = FilterManager.getFilterBean();
            edited.setMatch_gender(1);
            edited.setMin_age(30);
            edited.setMax_age(45);
            // The edited filter is written to the cards-filter preferences before the upload, so
            // the upload has the edited values to read.
            CardsFilterPreferences.store(MelvaFenApplication.getInstance(), edited);
            final boolean[] uploaded = {false};
            // The first argument runs after a successful upload; null is passed as the second.
            FilterManager.uploadFilterBean(() -> uploaded[0] = true, null);
            await(uploaded);
            // Reading the filter from the in-memory session checks that the uploaded ages 30 to 45
            // and match gender 1 are kept there afterwards.
            FilterBean kept = SessionBean.getSessionBean().getSession().getFilter();
            assertEquals(30, kept.getMin_age());
            assertEquals(45, kept.getMax_age());
            assertEquals(1, kept.getMatch_gender());
        } finally {
            HttpFactroy.MAIN_SERVER = main;
            SessionBean.setSessionBean(null);
            server.stop();
        }
    }

    @Test
    public void vipListenersAreToldTheUsersState() {
        VIPManager.addListener(vipListener);
        try {
            // With no user, notifyListener tells the listener nothing, and the check just below
            // confirms told is still empty.
            UserBean.setUserBean(null);
            VIPManager.notifyListener();
            assertTrue(told.isEmpty());
            UserBean user = new UserBean();
            user.setIs_vip(1);
            UserBean.setUserBean(user);
            // is_vip 1 produces "vip"; after the same object is changed to 0, the next call
            // produces "lost", so notifyListener reads the user's current flag on each call.
            VIPManager.notifyListener();
            user.setIs_vip(0);
            VIPManager.notifyListener();
            assertEquals(List.of("vip", "lost"), told);
        } finally {
            UserBean.setUserBean(null);
        }
    }

    @Test
    public void profileWithoutTextOrAnswersNeedsEditingAndAlert() {
        UserProfileItemBean profile = new UserProfileItemBean();
        profile.setAbout_me("I like walks");
        // About-me text alone still needs editing; once never-do is set as well, editing is no
        // longer needed.
        assertTrue(QuestionManager.isNeedEdit(profile));
        profile.setNever_do("lie");
        assertFalse(QuestionManager.isNeedEdit(profile));
        // Even with both texts written, an alert is still wanted, because none of the answer
        // fields are set.
        assertTrue(QuestionManager.isNeedAlert(profile));
        // A null profile needs neither editing nor an alert.
        assertFalse(QuestionManager.isNeedEdit(null));
        assertFalse(QuestionManager.isNeedAlert(null));
    }

    @Test
    public void profileQuestionsPromptForTheMissingKind() {
        UserBean user = new UserBean();
        user.setUser_id("question-user");
        SessionBean.Session session = new SessionBean.Session();
        session.setUser(user);
        SessionBean bean = new SessionBean();
        bean.setSession(session);
        SessionBean.setSessionBean(bean);
        try {
            // The activity built and set up last is the screen whose started activities
            // shadowOf(screen) reports below.
            Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
            UserProfileItemBean profile = new UserProfileItemBean();
            profile.setInterests(new ArrayList<>(List.of("9")));
            profile.setHeight("170");
            profile.setOccupation("1");
            profile.setReligion("1");
            profile.setSmoking("1");
            profile.setDrinking("1");
            profile.setEthnicity("1");
            profile.setChildren("1");
            profile.setAnnual_income("1");
            // answers given, texts missing: the text editor opens
            UserProfilePreferences.store(profile);
            assertTrue(QuestionManager.questionOrInviteFriends());
            // The text editor is opened with the extra intent_info_edit_from set to 1; 0 is the
            // default the test reads if the extra is missing.
            Intent edit = shadowOf(screen).getNextStartedActivity();
            assertEquals(InfoEditActivity.class.getName(), edit.getComponent().getClassName());
            assertEquals(1, edit.getIntExtra("intent_info_edit_from", 0));

            // texts written, interests missing: the answers screen opens
            profile.setAbout_me("I like walks");
            profile.setNever_do("lie");
            profile.setInterests(new ArrayList<String>());
            UserProfilePreferences.store(profile);
            assertTrue(QuestionManager.questionOrInviteFriends());
            assertEquals(InfoImproveActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

            // complete: nothing opens
            profile.setInterests(new ArrayList<>(List.of("9")));
            UserProfilePreferences.store(profile);
            // Every text and answer is present, so the method returns false and starts no
            // activity.
            assertFalse(QuestionManager.questionOrInviteFriends());
            assertNull(shadowOf(screen).getNextStartedActivity());
        } finally {
            SessionBean.setSessionBean(null);
        }
    }

    @Test
    public void matchShowsOneDialogForAnotherUserAndChatKeepsOnlyTheChatScreens() throws Exception {
        // Signing in matters here, because the match dialog compares each profile's user id with
        // the signed-in user's id.
        signIn(account("mgr-match-me", "Ann"));
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        UserProfileItemBean own = new UserProfileItemBean();
        own.setUser_id("mgr-match-me");
        // The signed-in user's own profile shows no dialog.
        CardsManager.showCardsMatchDialog(own);
        ShadowLooper.idleMainLooper();
        assertNull(ShadowDialog.getLatestDialog());

        UserProfileItemBean bob = new UserProfileItemBean();
        bob.setUser_id("mgr-match-bob");
        bob.setDisplay_name("Bob");
        // Another user's profile shows a MatchDialog once the main looper has run.
        CardsManager.showCardsMatchDialog(bob);
        ShadowLooper.idleMainLooper();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof MatchDialog);
        assertTrue(shown.isShowing());
        UserProfileItemBean cy = new UserProfileItemBean();
        cy.setUser_id("mgr-match-cy");
        // A third match while the first dialog is still showing leaves the latest dialog
        // unchanged, so at most one match dialog shows at a time.
        CardsManager.showCardsMatchDialog(cy);
        ShadowLooper.idleMainLooper();
        assertEquals(shown, ShadowDialog.getLatestDialog());
        shown.cancel();

        // going to the messages closes the screens that are not chats
        MatchManager.jumpToMessage();
        // The plain activity is not a chat screen, so jumping to the messages finishes it.
        assertTrue(screen.isFinishing());
        // let the dialog's own-avatar loads (and their retries) end within this test
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    public void giftIsPaidWithCoinsAndKeptWithTheReceiver() throws Exception {
        // 100 coins against a gift priced 20, so the expected balance after sending is 100 - 20 =
        // 80.
        Store.User me = account("mgr-gift-me", "Ann");
        me.coins = 100;
        account("mgr-gift-bob", "Bob");
        signIn(me);
        // an account whose chat is not on RongCloud keeps its gifts in the local database
        SessionBean.getSessionBean().getSession().setIs_rong(0);
        MessageUserBean bob = new MessageUserBean();
        bob.setUserID("mgr-gift-bob");
        MessageBean message = new MessageBean();
        message.setMsgID("msg-gift-1");
        message.setSID("receipt-1");
        message.setBody("For you");
        message.setFromMe(true);
        message.setMessageUser(bob);
        MessageGiftBean gift = new MessageGiftBean();
        gift.setGiftID("2");
        gift.setName("Chocolate");
        gift.setPrice("20");
        gift.setMessage(message);

        final boolean[] sent = {false};
        // The callback gets a success flag, and sent only becomes true when the send succeeded.
        GiftSendManager.sendGift(gift, success -> sent[0] = success);
        await(sent);
        // The balance is read from the coin bean in the in-memory session, so the send updates the
        // session's coins as well as the server's.
        assertEquals(80, SessionBean.getSessionBean().getSession().getCoin().getCoin_number());
        Store.Gift stored = server.store().gifts.get(0);
        assertEquals("mgr-gift-bob", stored.to);
        assertEquals("For you", stored.words);
        // The id the server gave its gift record is copied back onto the gift bean.
        assertEquals(stored.id, gift.getId());
        assertNotNull(DBDao.getMessageUserBean("mgr-gift-bob"));
        // No gift is left waiting in GiftSendPreferences once the send has finished.
        assertTrue(GiftSendPreferences.fetch().isEmpty());
    }

    /**
     * With location allowed and GPS on, asks LocationCustomManager for the place (with or without a region known on this device), hands the
     * platform's location service, which the manager starts without Play services, a GPS fix there and tells
     * how the manager ended.
     */
    private static String locate(boolean hasRegion, double lat, double lng) throws Exception {
        MelvaFenApplication app = MelvaFenApplication.getInstance();
        // Without this grant the manager takes the no-permission branch instead, as the
        // denied-permission test shows.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] outcome = {null};
        // The second argument says whether a region is known on this device; false is passed as
        // the third.
        LocationCustomManager.getLocation(screen, hasRegion, false, new LocationCustomManager.LocationCallBack() {
            @Override
            public void onGpsUploadSuccess(double lat, double lng, String country, String state, String city, String iso) {
                outcome[0] = "uploaded " + city + ", " + state + ", " + country + " " + iso;
            }

            @Override
            public void onGpsNoChange(double lat, double lng, String country, String state, String city, String iso) {
                outcome[0] = "no change";
            }

            @Override
            public void onUploadNetFail(double lat, double lng, String country, String state, String city, String iso) {
                outcome[0] = "upload failed";
            }

            @Override
            public void onNoneGps() {
                outcome[0] = "no gps";
            }

            @Override
            public void onGoogleNetFail(double lat, double lng, String error) {
                outcome[0] = "map failed " + error;
            }

            @Override
            public void onNoPermission(boolean gpsOpen, boolean noPermission, boolean showDialog) {
                outcome[0] = "no permission";
            }
        });
        // getLocation must have started AlxLocationService; if it started nothing, the null intent
        // makes the next line throw and the test fails.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(com.ralrofen.melvafen.manager.location.AlxLocationService.class.getName(), service.getComponent().getClassName());
        // Robolectric does not run a started service by itself, so the test creates the service
        // from that intent and delivers one start command with flags 0 and start id 1.
        Robolectric.buildService(com.ralrofen.melvafen.manager.location.AlxLocationService.class, service).create().startCommand(0, 1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        // An accuracy of 10 m and the current time describe a recent, precise GPS reading.
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);
        // Polls up to ten seconds for any callback; if none arrives the method returns null, which
        // fails the caller's equality check.
        long end = System.currentTimeMillis() + 10000;
        while (outcome[0] == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return outcome[0];
    }

    @Test
    public void locationFixIsUploadedWithTheKnownRegion() throws Exception {
        Store.User me = account("mgr-gps-me", "Ann");
        signIn(me);
        // the region the map service named for this place before
        RegionBean region = new RegionBean();
        region.setLat(40.7128);
        region.setLng(-74.0060);
        region.setLabel("New York, NY, United States");
        region.setCountryName("United States");
        region.setStateName("New York");
        region.setCityName("New York");
        region.setCountryCode("USA");
        RegionPreferences.store(region);
        RegionPreferences.storeLableRegion(region);

        // The reading (40.7130, -74.0070) lies close to the stored region (40.7128, -74.0060), and
        // the callback reports the stored region's city, state, country and ISO code "USA".
        assertEquals("uploaded New York, New York, United States USA", locate(true, 40.7130, -74.0070));
        // The server account gets the reading's own coordinates, not those of the stored region.
        assertEquals(40.7130, me.latitude, 1e-9);
        assertEquals(-74.0070, me.longitude, 1e-9);
        assertEquals("USA", me.fields.get("country_iso"));
        // The stored region is marked as uploaded afterwards.
        assertTrue(RegionPreferences.fetch().isUpload());
    }

    @Test
    public void locationFixInANewPlaceIsNamedByTheMapServiceAndUploaded() throws Exception {
        Store.User me = account("mgr-gps-new", "Ann");
        signIn(me);
        // no region known on this device yet; the main screen's data repository has loaded the remote config's defaults
        com.ralrofen.wooplusmvvm.data.user.source.remote.RemoteRepository.getInstance();
        // a fix in Manhattan
        assertEquals("uploaded New York, New York, United States US", locate(false, 40.7580, -73.9855));
        assertEquals("New York", me.fields.get("city"));
        assertEquals("US", me.fields.get("country_iso"));
        assertEquals(40.7580, me.latitude, 1e-9);
        // The label returned by the map service is saved as the region on this device.
        assertEquals("New York, NY, United States", RegionPreferences.fetch().getLabel());
    }

    @Test
    public void pokeLocksThatUserUntilFourAndCountsTheDay() {
        TimeZone zone = TimeZone.getDefault();
        // a zone where it is now about noon: the poke day (from 04:00 to 04:00) is then today's date
        int offset = 12 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Worked example: at 15:xx UTC the offset is 12 - 15 = -3, giving "GMT-03:00" and local
        // time 12:xx; the offset always falls between -11 and +12, which are valid GMT zones.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(java.util.Locale.US, "GMT%+03d:00", offset)));
        try {
            installSession("mgr-poke-me");
            MelvaFenApplication app = MelvaFenApplication.getInstance();
            // No poke has been recorded for this user yet, so poking is allowed.
            assertTrue(PokeManager.checkCanPoke("mgr-poke-bob"));
            PokeManager.addPokes("mgr-poke-bob");
            assertFalse(PokeManager.checkCanPoke("mgr-poke-bob"));
            Calendar unlock = Calendar.getInstance();
            unlock.setTimeInMillis(PokeManager.getPokes("mgr-poke-bob"));
            // The lock on a poked user ends at 04:00, the start of the next poke day.
            assertEquals(4, unlock.get(Calendar.HOUR_OF_DAY));
            assertTrue(PokeManager.checkCanPoke("mgr-poke-cy"));
            // The daily check already reports false after one poke in this poke day, and it still
            // does after a second poke to another user.
            assertFalse(PokeManager.checkCanPokeForMax(app));
            PokeManager.addPokes("mgr-poke-cy");
            assertFalse(PokeManager.checkCanPokeForMax(app));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void logsAreKeptAndUploadedOnlyWhileTheConfigEnablesThem() throws Exception {
        installSession("mgr-log-me");
        // Makes sure the config table exists before LogManager reads the log-enable setting from
        // it.
        DBCommonDao.checkConfigCommonBeanTable();
        LogManager.addLog(LogManager.playcard_loading, true, 1500);
        // With the config not enabling logs, addLog keeps nothing.
        assertTrue(LogPreferences.fetchLogs().isEmpty());

        ConfigItemBean enable = new ConfigItemBean();
        enable.setItem("remote_log_enable");
        enable.setProperty("melvafen");
        enable.setKey("enable");
        enable.setValue("1");
        // Turns on the remote_log_enable item for the melvafen property by setting its "enable"
        // key to "1".
        DBCommonDao.saveOrUpdate(new ArrayList<>(List.of(enable)));
        try {
            LogManager.addLog(LogManager.playcard_loading, true, 1500);
            long end = System.currentTimeMillis() + 10000;
            // Waits until the server has stored a "log" entry and the old-logs batch has been
            // cleared, since upload and cleanup finish at different times.
            while ((server.store().entries(null, "log").isEmpty() || LogPreferences.fetchOldLogs() != null)
                    && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            JSONObject log = JSONArray.parseArray(server.store().entries(null, "log").get(0).content).getJSONObject(0);
            assertEquals(LogManager.playcard_loading, log.getString("event"));
            // The 1500 ms passed to addLog is uploaded as seconds: 1500 / 1000 = 1.5.
            assertEquals(1.5, log.getJSONObject("parameters").getDoubleValue("time"), 1e-6);
            assertTrue(log.getJSONObject("parameters").getBooleanValue("connected"));
            // the uploaded batch is dropped
            assertNull(LogPreferences.fetchOldLogs());
        } finally {
            // Setting the value back to "0" disables logs again for the tests that run after this
            // one.
            enable.setValue("0");
            DBCommonDao.saveOrUpdate(new ArrayList<>(List.of(enable)));
        }
    }

    @Test
    public void upgradeDemandWaitsForTheServerThenTellsTheListeners() throws Exception {
        // a server in the middle of an upgrade: it refuses the first coin request with -101
        final int[] coinRequests = {0};
        // Port 0 asks the JDK HTTP server for any free port, which the URL below reads from
        // getAddress().
        HttpServer upgrading = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        upgrading.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            int status = 200;
            String body;
            // Login answers carry a new session; every other path except /user/coin gets an empty
            // conversation list.
            if (path.endsWith("/login")) {
                body = "{\"session\":{\"token\":\"t-new\",\"jwt\":\"j-new\",\"user\":{\"user_id\":\"mgr-up-me\"}}}";
            } else if (path.endsWith("/user/coin") && coinRequests[0]++ == 0) {
                status = 400;
                body = "{\"code\":\"-101\",\"message\":\"Upgrading\"}";
            } else if (path.endsWith("/user/coin")) {
                body = "{\"coin_number\":7}";
            } else {
                body = "{\"conversations\":[],\"more\":0}";
            }
            byte[] bytes = body.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        upgrading.start();
        // Only MAIN_SERVER is pointed at this server; @After restores it.
        HttpFactroy.MAIN_SERVER = "http://127.0.0.1:" + upgrading.getAddress().getPort() + "/";
        installSession("mgr-up-me");
        // A stored sign-in of type 1 with credentials, present while the server answers /login
        // with a new session.
        SignInTypePreferences.storeSignType(new SignInTypeBean(1, "up@example.org", "pw-up"));
        final boolean[] told = {false};
        UpgradeAppManager.UpgradeListener listener = () -> told[0] = true;
        UpgradeAppManager.addUpgradeListener(listener);
        try {
            Robolectric.buildActivity(Activity.class).setup();
            final String[] body = {null};
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("token", "token-mgr-up-me");
            // Request code 36 is sent as a GET with the token as a query parameter; its callback
            // only records the body.
            HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, 36, params, new RequestCustomCallBack<String>() {
                @Override
                public void onSuccess(String content) {
                    body[0] = content;
                }
            });
            await(told);
            assertEquals(7, JSON.parseObject(body[0], CoinBean.class).getCoin_number());
            // A count of exactly 2 coin requests means the refused request was sent once more and
            // nothing further.
            assertEquals(2, coinRequests[0]);
            // the wait shown meanwhile is closed
            Dialog wait = ShadowDialog.getLatestDialog();
            // The latest dialog is the GifDialog shown while waiting, and it is closed by the time
            // the listener has been told.
            assertTrue(wait instanceof GifDialog);
            assertFalse(wait.isShowing());
        } finally {
            UpgradeAppManager.removeUpgradeListener(listener);
            SignInTypePreferences.clear();
            upgrading.stop(0);
        }
    }

    @Test
    public void giftBeyondTheCoinsOffersCoinsAndAFreeGiftIsStillSent() throws Exception {
        Store.User me = account("mgr-gift-poor", "Ann");
        me.coins = 0;
        account("mgr-gift-dan", "Dan");
        signIn(me);
        SessionBean.getSessionBean().getSession().setIs_rong(0);
        Robolectric.buildActivity(Activity.class).setup();
        MessageUserBean dan = new MessageUserBean();
        dan.setUserID("mgr-gift-dan");
        MessageBean message = new MessageBean();
        message.setMsgID("msg-gift-2");
        message.setSID("receipt-2");
        message.setFromMe(true);
        message.setMessageUser(dan);
        MessageGiftBean gift = new MessageGiftBean();
        gift.setGiftID("2");
        gift.setName("Chocolate");
        gift.setPrice("20");
        gift.setMessage(message);

        final boolean[] sent = {false};
        GiftSendManager.sendGift(gift, success -> sent[0] = true);
        long end = System.currentTimeMillis() + 10000;
        // Waits until a GiftCoinLackDialog is the latest dialog, because 0 coins cannot pay for a
        // gift priced 20.
        while (!(ShadowDialog.getLatestDialog() instanceof GiftCoinLackDialog) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(ShadowDialog.getLatestDialog() instanceof GiftCoinLackDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // This callback sets sent to true on any call, so false shows that it was never called.
        assertFalse(sent[0]);
        assertTrue(server.store().gifts.isEmpty());
        assertTrue(GiftSendPreferences.fetch().isEmpty());

        // The free gift is sent to the user id given explicitly, even though the coin check above
        // stopped the paid gift.
        GiftSendManager.sendFreeGift(gift, "mgr-gift-dan", success -> sent[0] = success);
        await(sent);
        assertEquals("mgr-gift-dan", server.store().gifts.get(0).to);
        // A free gift leaves the coin balance at 0.
        assertEquals(0, me.coins);
        assertNotNull(DBDao.getMessageUserBean("mgr-gift-dan"));
    }

    @Test
    public void pokesBeforeFourCountForThePreviousPokeDay() {
        TimeZone zone = TimeZone.getDefault();
        // a zone where it is now about 02:00: the poke day is still the one that began yesterday at 04:00
        int offset = 2 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        if (offset < -12) {
            offset += 24;
        }
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(java.util.Locale.US, "GMT%+03d:00", offset)));
        try {
            installSession("mgr-poke-night");
            MelvaFenApplication app = MelvaFenApplication.getInstance();
            PokeManager.addPokes("mgr-poke-dan");
            // A poke before 04:00 counts toward the poke day that began yesterday at 04:00, and
            // the daily check reports false after each of these pokes.
            assertFalse(PokeManager.checkCanPokeForMax(app));
            PokeManager.addPokes("mgr-poke-eve");
            assertFalse(PokeManager.checkCanPokeForMax(app));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void withoutLocationPermissionNoFixIsAskedAndTheCallerIsTold() {
        installSession("mgr-gps-denied");
        MelvaFenApplication app = MelvaFenApplication.getInstance();
        // Denying the permission makes getLocation end before it starts any service.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> told = new ArrayList<>();
        LocationCustomManager.getLocation(screen, true, false, new LocationCustomManager.LocationCallBack() {
            @Override
            public void onGpsUploadSuccess(double lat, double lng, String country, String state, String city, String iso) {
                told.add("uploaded");
            }

            @Override
            public void onGpsNoChange(double lat, double lng, String country, String state, String city, String iso) {
                told.add("no change");
            }

            @Override
            public void onUploadNetFail(double lat, double lng, String country, String state, String city, String iso) {
                told.add("upload failed");
            }

            @Override
            public void onNoneGps() {
                told.add("no gps");
            }

            @Override
            public void onGoogleNetFail(double lat, double lng, String error) {
                told.add("map failed");
            }

            @Override
            public void onNoPermission(boolean gpsOpen, boolean noPermission, boolean showDialog) {
                told.add("no permission " + gpsOpen + " " + noPermission);
            }
        });
        // Exactly one callback ran, onNoPermission, with gpsOpen true and noPermission false.
        assertEquals(List.of("no permission true false"), told);
        // No location service was started and no activity was opened from the screen.
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aNewVipIsShownOneTipsDialogWhoseConfirmGoesOn() {
        VIPManager.addListener(vipListener);
        try {
            Robolectric.buildActivity(Activity.class).setup();
            UserBean user = new UserBean();
            UserBean.setUserBean(user);
            final int[] confirmed = {0};
            VIPManager.notifyListenerAndShowTips(() -> confirmed[0]++);
            // The user's VIP flag is not set, so no tips dialog appears, although the listener is
            // still told "lost".
            assertNull(ShadowDialog.getLatestDialog());

            user.setIs_vip(1);
            VIPManager.notifyListenerAndShowTips(() -> confirmed[0]++);
            // Once the user is VIP, a tips dialog shows.
            Dialog tips = ShadowDialog.getLatestDialog();
            assertTrue(tips.isShowing());
            VIPManager.notifyListenerAndShowTips(() -> confirmed[0]++);
            // A second call while the tips dialog is showing opens no new dialog, although the
            // listener is still told "vip".
            assertEquals(1, ShadowDialog.getShownDialogs().size());
            // Clicking the confirm view closes the dialog and runs the confirm action once;
            // neither non-VIP call nor the call that opened no dialog ran it.
            tips.findViewById(com.ralrofen.melvafen.R.id.confirm).performClick();
            ShadowLooper.idleMainLooper();
            assertFalse(tips.isShowing());
            assertEquals(1, confirmed[0]);
            // Each of the three calls told the listener the state at that moment, whether or not a
            // dialog showed.
            assertEquals(List.of("lost", "vip", "vip"), told);
        } finally {
            UserBean.setUserBean(null);
        }
    }
}
