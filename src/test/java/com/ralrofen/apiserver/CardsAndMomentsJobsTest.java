package com.ralrofen.apiserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.melvafen.bean.LikeListBean;
import com.ralrofen.melvafen.bean.MatchBean;
import com.ralrofen.melvafen.bean.MissedMatchBean;
import com.ralrofen.melvafen.bean.MomentBean;
import com.ralrofen.melvafen.bean.MomentsBean;
import com.ralrofen.melvafen.bean.MomentsItemBean;
import com.ralrofen.melvafen.bean.MomentsItemNoticeBean;
import com.ralrofen.melvafen.bean.MomentsJsonBean;
import com.ralrofen.melvafen.bean.SearchListBean;
import com.ralrofen.melvafen.bean.UploadPhotoSuccessBean;
import com.ralrofen.wooplusmvvm.card.bean.MatchJsonBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import melvafen.mason.com.card.data.bean.BadgeJsonBean;
import melvafen.mason.com.card.data.bean.Card;
import melvafen.mason.com.card.data.bean.CardJsonBean;
import melvafen.mason.com.card.data.bean.LikeMeCardJsonBean;

/** Cards, likes and matches, who liked me, visits and moments between two users on the API server. */
@RunWith(RobolectricTestRunner.class)
public class CardsAndMomentsJobsTest {
    private ApiServer server;
    private ApiClient ann;
    private ApiClient bob;

    @Before
    public void start() throws Exception {
        server = ApiClient.serve(ApiServer.start(0));
        ann = ApiClient.signUp("ann@example.org", "Ann", 2);
        bob = ApiClient.signUp("bob@example.org", "Bob", 1);
    }

    @After
    public void stop() {
        server.stop();
    }

    private static List<String> ids(CardJsonBean cards) {
        List<String> ids = new ArrayList<String>();
        for (Card card : cards.getData().getList()) {
            ids.add(card.getId());
        }
        return ids;
    }

    private String second(ApiClient client, String path, String... body) {
        return client.send(HttpRequest.HttpMethod.POST, ApiClient.url(path), ApiClient.params(false, body));
    }

    @Test
    public void aLikeBothWaysMakesAMatch() {
        // the card screen's PUT user/like
        MatchBean first = JSON.parseObject(ann.put(5, "ver", "320", "likes[]", bob.userId), MatchBean.class);
        assertTrue(first.getMatched().isEmpty());
        MatchBean second = JSON.parseObject(bob.put(5, "ver", "320", "likes[]", ann.userId), MatchBean.class);
        assertEquals(ann.userId, second.getMatched().get(0).getUser_id());
        assertTrue(Long.parseLong(second.getCreated_at()) > 0);
        // the match is a conversation for both
        assertEquals(bob.userId, JSON.parseObject(ann.get(64)).getJSONArray("conversations").getJSONObject(0)
                .getJSONObject("user").getString("user_id"));
    }

    @Test
    public void cardComponentLikeAndPass() {
        ApiClient cat = null;
        try {
            cat = ApiClient.signUp("cat@example.org", "Cat", 2);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        CardJsonBean cards = JSON.parseObject(second(bob, "cards/recommend", "page", "1", "reset", "1"), CardJsonBean.class);
        assertEquals(200, cards.getCode());
        assertTrue(ids(cards).contains(ann.userId) && ids(cards).contains(cat.userId));

        // Ann likes Bob: Bob sees her in his like-me cards, badge and who-liked-me list
        MatchJsonBean none = JSON.parseObject(second(ann, "cards/do-like", "target", bob.userId), MatchJsonBean.class);
        assertTrue(none.getData().getMatches().isEmpty());
        // Ann's "Liked profiles" (cards/like-list) holds Bob
        LikeListBean.DataBean.ListBean liked = JSON.parseObject(ann.send(HttpRequest.HttpMethod.GET, ApiClient.url("cards/like-list"), null),
                LikeListBean.class).getData().getList().get(0);
        assertEquals(bob.userId, liked.getTarget_id());
        assertEquals(bob.userId, liked.getProfile().getId());
        assertEquals(ann.userId, ids(JSON.parseObject(second(bob, "cards/reverse"), CardJsonBean.class)).get(0));
        String badge = bob.send(HttpRequest.HttpMethod.GET, ApiClient.url("cards/who-liked-me/badge"), null);
        assertEquals(1, JSON.parseObject(badge, BadgeJsonBean.class).getData().getCount());
        LikeMeCardJsonBean likeMe = JSON.parseObject(bob.send(HttpRequest.HttpMethod.GET, ApiClient.url("cards/who-liked-me"), null),
                LikeMeCardJsonBean.class);
        LikeMeCardJsonBean.DataBean.ListBean item = likeMe.getData().getList().get(0);
        assertEquals(ann.userId, item.getProfile().getId());
        assertTrue(item.isIs_new());
        second(bob, "cards/who-liked-me/read", "last_created_at", String.valueOf(item.getCreated_at()));
        badge = bob.send(HttpRequest.HttpMethod.GET, ApiClient.url("cards/who-liked-me/badge"), null);
        assertEquals(0, JSON.parseObject(badge, BadgeJsonBean.class).getData().getCount());

        // Bob passes Cat and likes Ann back: a match, and neither card comes again
        second(bob, "cards/do-pass", "target", cat.userId);
        MatchJsonBean match = JSON.parseObject(second(bob, "cards/do-like", "target", ann.userId), MatchJsonBean.class);
        assertEquals(ann.userId, match.getData().getMatches().get(0).getId());
        assertEquals("Ann", match.getData().getMatches().get(0).getDisplay_name());
        assertTrue(ids(JSON.parseObject(second(bob, "cards/recommend"), CardJsonBean.class)).isEmpty());
        // the passed card is in the missed matches; liking it undoes the pass
        assertEquals(cat.userId, JSON.parseObject(bob.get(63), MissedMatchBean.class).getList().get(0).getUser_id());
        bob.put(5, "likes[]", cat.userId);
        assertTrue(JSON.parseObject(bob.get(63), MissedMatchBean.class).getList().isEmpty());
    }

    @Test
    public void searchByTheFilter() {
        // SearchListView's GET searchlist and the MVVM search's POST cards/search
        SearchListBean women = JSON.parseObject(bob.get(62, "match_gender", "2", "min_age", "18", "max_age", "60"), SearchListBean.class);
        assertEquals(ann.userId, women.getSearch_list().get(0).getUser_id());
        SearchListBean posted = JSON.parseObject(second(bob, "cards/search", "match_gender", "2"), SearchListBean.class);
        assertEquals(ann.userId, posted.getData().getList().get(0).getUser_id());
        assertTrue(JSON.parseObject(bob.get(62, "match_gender", "2", "min_age", "60", "max_age", "99"), SearchListBean.class).getSearch_list().isEmpty());
        assertTrue(JSON.parseObject(bob.get(62, "match_gender", "1"), SearchListBean.class).getSearch_list().isEmpty());
    }

    @Test
    public void hiddenLikeAndVisits() {
        second(ann, "cards/do-like", "target", bob.userId);
        second(bob, "cards/who-liked-me/delete", "target_id", ann.userId);
        assertTrue(JSON.parseObject(second(bob, "cards/reverse"), CardJsonBean.class).getData().getList().isEmpty());

        second(ann, "visit/profile", "user_id", bob.userId, "distance", "3", "interest", "0");
        String visits = bob.send(HttpRequest.HttpMethod.GET, ApiClient.url("visit/list"), null);
        assertEquals(ann.userId, JSON.parseObject(visits).getJSONObject("data").getJSONArray("list").getJSONObject(0)
                .getJSONObject("profile").getString("id"));
    }

    @Test
    public void momentNoticesFeedAndDeletion() throws Exception {
        String mid = JSON.parseObject(ann.post(21, "content", "Sunny day"), MomentBean.class).getMoment().getMid();
        MomentsBean feed = JSON.parseObject(bob.get(21), MomentsBean.class);
        assertEquals("Ann", feed.getMoments().get(0).getAuthor().getDisplay_name());
        bob.post(26, "mid", mid, "official", "0");
        bob.post(24, "mid", mid, "official", "0", "content", "Lovely", "ref", ann.userId);
        MomentsItemNoticeBean notices = JSON.parseObject(ann.get(32), MomentsItemNoticeBean.class);
        assertEquals(2, notices.getNotices().size());
        assertEquals("1", notices.getNotices().get(0).getType()); // a comment (a like is "2")

        // an empty moment is refused; only its author deletes a moment
        assertEquals(ApiServer.MISSING_FIELD, ApiClient.error(ann.post(21, "content", " ")).getCode());
        String notMine = bob.send(HttpRequest.HttpMethod.DELETE, ApiClient.url(21), ApiClient.params(false, "moment_id", mid));
        assertEquals(ApiServer.NOT_FOUND, ApiClient.error(notMine).getCode());
        ann.send(HttpRequest.HttpMethod.DELETE, ApiClient.url(21), ApiClient.params(false, "moment_id", mid));
        assertTrue(JSON.parseObject(bob.get(21), MomentsBean.class).getMoments().isEmpty());
        assertFalse(JSON.parseObject(bob.get(35, "user_id", ann.userId), MomentsBean.class).getMoments().iterator().hasNext());
    }
}
