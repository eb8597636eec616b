package com.ralrofen.apiserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.melvafen.bean.BlocksBean;
import com.ralrofen.melvafen.bean.FAQBean;
import com.ralrofen.melvafen.bean.HelperUnreadBean;
import com.ralrofen.melvafen.bean.MarketingCampaignBeanList;
import com.ralrofen.melvafen.bean.PokeBean;
import com.ralrofen.melvafen.bean.PokeJsonBean;
import com.ralrofen.wooplusmvp.campaign.newyear.WishBrowseActivity;
import com.ralrofen.wooplusmvvm.webevent.FestivalJsonBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.TimeZone;

import melvafen.mason.com.base.bean.BaseStatusJsonBean;
import melvafen.mason.com.card.data.bean.CardJsonBean;

/** Block and report, pokes, FAQ and feedback, helper messages, log upload and festival campaigns on the API server. */
@RunWith(RobolectricTestRunner.class)
public class SafetyAndSupportJobsTest {
    private ApiServer server;
    private ApiClient ann;
    private ApiClient bob;
    private long now;

    @Before
    public void start() throws Exception {
        Calendar valentine = Calendar.getInstance(TimeZone.getDefault());
        valentine.set(2027, Calendar.FEBRUARY, 10, 12, 0, 0);
        now = valentine.getTimeInMillis();
        server = ApiClient.serve(new ApiServer() {
            @Override
            protected long now() {
                return now;
            }
        }.listen(0));
        ann = ApiClient.signUp("ann@example.org", "Ann", 2);
        bob = ApiClient.signUp("bob@example.org", "Bob", 1);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void blockHidesBothWaysAndReportsAreTaken() {
        ann.post(7, "target_id", bob.userId);
        assertEquals(bob.userId, JSON.parseObject(ann.get(16), BlocksBean.class).getBlock_list().get(0).getUser().getUser_id());
        String cards = bob.send(HttpRequest.HttpMethod.POST, ApiClient.url("cards/recommend"), null);
        assertTrue(JSON.parseObject(cards, CardJsonBean.class).getData().getList().isEmpty());
        assertEquals(ApiServer.NOT_FOUND, ApiClient.error(bob.post(70, "target_id", ann.userId)).getCode());
        assertTrue(JSON.parseObject(ann.get(13, "user_id", bob.userId)).getJSONObject("status").getBooleanValue("blocked"));
        assertTrue(JSON.parseObject(bob.get(13, "user_id", ann.userId)).getJSONObject("status").getBooleanValue("block_me"));

        bob.post(8, "reported_uid", ann.userId, "reason", "spam", "detail", "ads");
        assertEquals(ApiServer.ALREADY_DONE, ApiClient.error(bob.post(8, "reported_uid", ann.userId, "reason", "spam")).getCode());

        ann.send(HttpRequest.HttpMethod.DELETE, ApiClient.url(7), ApiClient.params(false, "target_id", bob.userId));
        assertTrue(JSON.parseObject(ann.get(16), BlocksBean.class).getBlock_list().isEmpty());
        assertEquals("success", JSON.parseObject(bob.post(70, "target_id", ann.userId)).getString("status"));
    }

    @Test
    public void pokesArriveOnceAndCanBeDeleted() {
        bob.post(70, "target_id", ann.userId);
        com.alibaba.fastjson.JSONObject unread = JSON.parseObject(ann.get(72));
        assertEquals(1, unread.getIntValue("count"));
        assertEquals(bob.userId, unread.getJSONObject("last").getString("user_id"));
        PokeBean poke = JSON.parseObject(ann.get(70), PokeJsonBean.class).getPokes().get(0);
        assertEquals(bob.userId, poke.getUser().getUser_id());
        assertEquals(0, JSON.parseObject(ann.get(72)).getIntValue("count"));
        ann.post(71, "id", poke.getId());
        assertTrue(JSON.parseObject(ann.get(70), PokeJsonBean.class).getPokes().isEmpty());
    }

    @Test
    public void emptyFeedbackIsRefusedAndHelperMessages() {
        assertEquals(ApiServer.MISSING_FIELD, ApiClient.error(ann.post(12, "content", "")).getCode());
        // FAQActivity leads the question with action "delete" to the delete screen
        assertEquals("delete", JSON.parseObject(ann.get(56)).getJSONArray("faq").getJSONObject(0).getJSONArray("questions").getJSONObject(1).getString("action"));

        ann.post(84, "target_type", "1", "target_id", bob.userId, "data", "{\"expire\":1}");
        HelperUnreadBean unread = JSON.parseObject(ann.get(85), HelperUnreadBean.class);
        assertEquals(1, unread.getUnread());
        assertEquals(1, JSON.parseObject(ann.get(84)).getJSONArray("interactions").size());
        assertEquals(0, JSON.parseObject(ann.get(85), HelperUnreadBean.class).getUnread());
    }

    @Test
    public void logsUploadWithOrWithoutSession() throws Exception {
        assertEquals("success", JSON.parseObject(new ApiClient().post(59, "json", "{\"event\":\"start\"}")).getString("status"));
        RequestParams params = new RequestParams();
        params.addBodyParameter("log_file", ApiClient.file(".txt", "line".getBytes("UTF-8")), "log.txt", "text/plain", null);
        assertEquals(200, BaseStatusJsonBean.safeCreatForJSON(ann.send(HttpRequest.HttpMethod.POST, ApiClient.url(91), params)).getCode());
        assertEquals(ApiServer.MISSING_FIELD, ApiClient.error(ann.post(91)).getCode());
    }

    @Test
    public void festivalEntrySignInAndCampaigns() {
        FestivalJsonBean festival = JSON.parseObject(ann.send(HttpRequest.HttpMethod.GET, ApiClient.url("festival/event/entry"), null),
                FestivalJsonBean.class);
        assertEquals("vd2019", festival.getData().getEvent_slug());
        assertEquals("vip", festival.getData().getLink_to());
        String signIn = ann.send(HttpRequest.HttpMethod.POST, ApiClient.url("festival/event/sign-in"),
                ApiClient.params(false, "slug", "vd2019", "type", "1", "gmt_offset", "0"));
        assertEquals(200, JSON.parseObject(signIn, BaseStatusJsonBean.class).getCode());
        // gmt_offset comes in milliseconds: one second later is still the same day
        signIn = ann.send(HttpRequest.HttpMethod.POST, ApiClient.url("festival/event/sign-in"),
                ApiClient.params(false, "slug", "vd2019", "type", "1", "gmt_offset", "1000"));
        assertEquals(409, JSON.parseObject(signIn, BaseStatusJsonBean.class).getCode());
        MarketingCampaignBeanList campaigns = JSON.parseObject(ann.get(89), MarketingCampaignBeanList.class);
        assertEquals("valentines-day", campaigns.getMarketing_campaign().get(0).getId());

        assertEquals(2, campaigns.getMarketing_campaign().get(0).getEntrance().size());
        Calendar newYear = Calendar.getInstance(TimeZone.getDefault());
        newYear.setTimeInMillis(now);
        newYear.set(Calendar.MONTH, Calendar.JANUARY);
        newYear.set(Calendar.DAY_OF_MONTH, 2);
        long february = now;
        now = newYear.getTimeInMillis(); // the new year's wish campaign leads to the wish screen
        assertEquals(WishBrowseActivity.Wish_Url, JSON.parseObject(ann.get(89), MarketingCampaignBeanList.class).getMarketing_campaign().get(0).getUrl());
        now = february;

        now += 30L * 86400000L; // March: no festival
        assertEquals(404, JSON.parseObject(ann.send(HttpRequest.HttpMethod.GET, ApiClient.url("festival/event/entry"), null),
                FestivalJsonBean.class).getCode());
        assertTrue(JSON.parseObject(ann.get(89), MarketingCampaignBeanList.class).getMarketing_campaign().isEmpty());
    }
}
