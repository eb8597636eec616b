/*
 * Runs the who-liked-me screen against a local API server started for each test. Before each test,
 * Bob signs up, the signed-in user Lia is liked by Bob over user/like, and the likeme list fetched
 * with Lia's token is parsed and handed to CardsRefreshManager, where LikedActivity picks it up.
 * After each test the liked list is cleared and the server stopped, so no cards carry over into
 * the next test. The tests set Lia's VIP and chat flags on the live session before building the
 * activity, then tap and wait on the server's store or the local database.
 */
package com.ralrofen.wooplusmvp.liked;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.LetsMeetGameListBean;
import com.ralrofen.melvafen.bean.MessageUserBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.cards.CardsRefreshManager;
import com.ralrofen.melvafen.db.DBDao;
import com.ralrofen.melvafen.sharedpreferences.CardsGameUploadCachePreferences;
import com.ralrofen.wooplusmvp.MvpServer;
import com.ralrofen.wooplusmvp.payvip.PayVipFragment;

import gtq.com.httplib.compatXutils.CompatHttpMethod;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Who liked me, as the cards cooling view opens it (LikedActivity.start) with the likers that
 * CardsRefreshManager fetched (user/cards/likeme): a VIP likes one back and they match; a
 * non-VIP sees one blurred card that leads to the VIP offer.
 */
@RunWith(RobolectricTestRunner.class)
public class LikedJobsTest {
    private MvpServer server;
    private String bob;

    @Before
    public void start() throws Exception {
        server = MvpServer.start();
        SessionBean bobSession = server.signUp("mvp-liked-bob@example.org", "Bob", "2");
        bob = bobSession.getSession().getUser().getUser_id();
        server.signIn("mvp-liked@example.org", "Lia");
        // Bob's token sends the like, with Lia's id as the likes[] value, so Bob shows up among
        // the users who liked Lia.
        server.send(CompatHttpMethod.PUT, "user/like", bobSession.getSession().getToken(), "likes[]", SessionBean.getUserId());
        // Fetched with Lia's token, so the response is Lia's list of likers; num is sent as 10.
        String likers = server.send(CompatHttpMethod.GET, "user/cards/likeme", SessionBean.getSessionBean().getSession().getToken(), "num", "10");
        // The parsed cards are copied into a new ArrayList before being handed to the manager.
        CardsRefreshManager.setLiked(new ArrayList<>(JSON.parseObject(likers, LetsMeetGameListBean.class).getCards()));
    }

    @After
    public void stop() {
        // Clearing the static list keeps one test's likers out of the next test.
        CardsRefreshManager.setLiked(null);
        server.stop();
    }

    @Test
    public void vipLikesALikerBackAndTheyMatch() throws Exception {
        // The VIP flag is set on the live session before the activity is built, so the screen's
        // setup sees a VIP and shows the vip view.
        SessionBean.getSessionBean().getSession().getUser().setIs_vip(1);
        // an account whose chat is not on RongCloud keeps its matches in the local database
        SessionBean.getSessionBean().getSession().setIs_rong(0);
        LikedActivity activity = Robolectric.buildActivity(LikedActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vip_view).getVisibility());

        activity.findViewById(R.id.like_btn).performClick();
        // Two seconds of main-looper time let the steps posted after the tap run; the network and
        // database results are then polled.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The server's store must now hold Lia's like of Bob.
        MvpServer.await("the like is sent", () -> server.api.store().likeOf(SessionBean.getUserId(), bob) != null);
        MvpServer.await("the match is kept as a new chat", () -> DBDao.getMessageUserBean(bob) != null);
        assertTrue(DBDao.getMessageUserBean(bob).isNewMatch());
        // With Bob as the only liker, liking him back leaves the none view showing.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.none_view).getVisibility());
    }

    @Test
    public void nonVipSeesOneCardThatOffersVip() throws Exception {
        LikedActivity activity = Robolectric.buildActivity(LikedActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // With no VIP flag set, the session keeps its default and the screen shows the normal
        // view.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.normal_view).getVisibility());
        activity.findViewById(R.id.normal_ll).performClick();
        // A second of looper time lets the fragment transaction started by the tap finish before
        // the container is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_blur) instanceof PayVipFragment);
    }

    @Test
    public void aMatchAlreadyKeptDoesNotStopTheNextMatchBeingKept() throws Exception {
        SessionBean carol = server.signUp("mvp-liked-carol@example.org", "Carol", "2");
        // Carol's like is added on top of Bob's from start, so the list fetched next holds two
        // likers.
        server.send(CompatHttpMethod.PUT, "user/like", carol.getSession().getToken(), "likes[]", SessionBean.getUserId());
        String likers = server.send(CompatHttpMethod.GET, "user/cards/likeme", SessionBean.getSessionBean().getSession().getToken(), "num", "10");
        List<UserProfileItemBean> cards = JSON.parseObject(likers, LetsMeetGameListBean.class).getCards();
        // Replaces the list set in start with the two-liker list.
        CardsRefreshManager.setLiked(new ArrayList<>(cards));
        // an earlier like of the second liker waits to be sent again; their chat is kept already
        CardsGameUploadCachePreferences.storeLike(RuntimeEnvironment.getApplication(), new ArrayList<>(Collections.singletonList(cards.get(1))));
        MessageUserBean kept = new MessageUserBean();
        kept.setUserID(cards.get(1).getUser_id());
        // A chat row for the second liker is saved in advance, so keeping that match again runs
        // into a row that already exists.
        DBDao.saveMessageUser(kept);
        SessionBean.getSessionBean().getSession().getUser().setIs_vip(1);
        SessionBean.getSessionBean().getSession().setIs_rong(0);
        LikedActivity activity = Robolectric.buildActivity(LikedActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        // The tap likes the first card; the test passes only if the existing row for the second
        // liker does not stop the first liker's chat from being saved.
        activity.findViewById(R.id.like_btn).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        MvpServer.await("the match with the first liker is kept as a new chat", () -> DBDao.getMessageUserBean(cards.get(0).getUser_id()) != null);
    }
}
