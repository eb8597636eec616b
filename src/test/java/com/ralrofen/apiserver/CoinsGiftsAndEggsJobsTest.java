package com.ralrofen.apiserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.event.runner.AppHttpRunner;
import com.ralrofen.melvafen.bean.CoinBean;
import com.ralrofen.melvafen.bean.EggRewardJSONBean;
import com.ralrofen.melvafen.bean.GiftJsonBean;
import com.ralrofen.melvafen.bean.GiftSendSuccessBean;
import com.ralrofen.melvafen.bean.MyGiftsBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import melvafen.mason.com.base.bean.BaseStatusJsonBean;
import melvafen.mason.com.base.bean.GoogleSpeechBodyBean;
import melvafen.mason.com.base.bean.GoogleSpeechResultBean;
import melvafen.mason.com.egg.data.bean.EggHistoryJSONBean;
import melvafen.mason.com.egg.data.bean.EggJSONBean;
import melvafen.mason.com.egg.data.remote.EggService;
import retrofit2.Retrofit;

/** Coins (daily, free), gifts, VIP and coin purchases (unpaid), and eggs with their voices on the API server. */
@RunWith(RobolectricTestRunner.class)
public class CoinsGiftsAndEggsJobsTest {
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

    private int coins(ApiClient client) {
        return JSON.parseObject(client.get(36), CoinBean.class).getCoin_number();
    }

    @Test
    public void dailyAndFreeCoinsOncePerDayAndTask() {
        JSONObject daily = JSON.parseObject(ann.get(86, "gmt_offset", "0"));
        assertEquals(0, daily.getIntValue("received"));
        assertEquals("the first day is tile 0", 0, daily.getIntValue("day"));
        int reward = daily.getJSONArray("coins").getJSONObject(daily.getIntValue("day")).getIntValue("number");
        assertEquals(reward, JSON.parseObject(ann.post(86, "gmt_offset", "0")).getJSONObject("daily_coin").getIntValue("number"));
        assertEquals(ApiServer.DAILY_DONE, ApiClient.error(ann.post(86, "gmt_offset", "0")).getCode());
        assertEquals(1, JSON.parseObject(ann.get(86, "gmt_offset", "0")).getIntValue("received"));

        JSONObject task = JSON.parseObject(ann.get(87)).getJSONArray("free_coins").getJSONObject(0);
        ann.post(87, "category", task.getString("category"));
        assertEquals(ApiServer.ALREADY_DONE, ApiClient.error(ann.post(87, "category", task.getString("category"))).getCode());
        assertEquals(reward + task.getIntValue("coin"), coins(ann));
    }

    @Test
    public void giftsCostCoinsAndReachTheReceiver() {
        GiftJsonBean shop = JSON.parseObject(ann.get(14), GiftJsonBean.class);
        String rose = shop.getCommoditys().get(0).getId();
        int price = shop.getCommoditys().get(0).getPrice();
        assertEquals(ApiServer.NO_COINS, ApiClient.error(ann.post(15, "receiver_id", bob.userId, "commodity_id", rose)).getCode());

        ann.post(87, "category", JSON.parseObject(ann.get(87)).getJSONArray("free_coins").getJSONObject(0).getString("category"));
        ann.post(87, "category", JSON.parseObject(ann.get(87)).getJSONArray("free_coins").getJSONObject(1).getString("category"));
        int before = coins(ann);
        GiftSendSuccessBean sent = JSON.parseObject(ann.post(15, "receiver_id", bob.userId, "commodity_id", rose, "gift_words", "Hi"),
                GiftSendSuccessBean.class);
        assertEquals(before - price, sent.getCoin());
        MyGiftsBean received = JSON.parseObject(bob.get(15, "sender_id", ann.userId), MyGiftsBean.class);
        assertEquals("Hi", received.getUser_gifts().get(0).getGift_words());
        assertEquals("Ann", received.getUser_gifts().get(0).getSender().getDisplay_name());
        assertEquals(1, JSON.parseObject(ann.get(13, "user_id", bob.userId)).getJSONArray("gift_number").getJSONObject(0).getIntValue("number"));
        // a free gift costs nothing
        int left = coins(ann);
        assertEquals(left, JSON.parseObject(ann.post(15, "receiver_id", bob.userId, "commodity_id", rose, "free", "1"), GiftSendSuccessBean.class).getCoin());
    }

    @Test
    public void vipAndCoinPurchasesStayUnpaid() {
        BaseStatusJsonBean products = BaseStatusJsonBean.safeCreatForJSON(ann.get(52, "store", "google", "type", "coin"));
        assertEquals(200, products.getCode());
        assertTrue(JSON.parseArray(products.getData()).size() > 0);
        assertEquals(ApiServer.UNPAID, ApiClient.error(ann.post(83, "receipt_data", "{\"orderId\":\"x\"}", "user_id", ann.userId)).getCode());
        assertEquals(ApiServer.UNPAID, ApiClient.error(ann.post(52, "receipt_data", "{\"orderId\":\"x\"}", "user_id", ann.userId)).getCode());
        JSONObject restored = JSON.parseObject(ann.post(88, "receipt_data", "{}", "user_id", ann.userId)).getJSONObject("data");
        assertEquals(0, restored.getIntValue("is_vip"));
        assertEquals(0, coins(ann));
    }

    @Test
    public void eggSendOpenListenRewardAndClear() throws Exception {
        byte[] voice = {'#', '!', 'A', 'M', 'R', 1, 2, 3};
        // ComponentForEgg first asks for speech-to-text (at the same setting's host), then uploads
        GoogleSpeechBodyBean speech = new GoogleSpeechBodyBean();
        GoogleSpeechBodyBean.AudioBean audio = new GoogleSpeechBodyBean.AudioBean();
        audio.setContent(java.util.Base64.getEncoder().encodeToString(voice));
        speech.setAudio(audio);
        String recognised = ann.send(HttpRequest.HttpMethod.POST, ApiClient.url("v1/speech:recognize?key=YOUR_API_KEY"),
                ApiClient.params(false, "body", JSON.toJSONString(speech)));
        assertEquals(1, JSON.parseObject(recognised, GoogleSpeechResultBean.class).getResults().get(0).getAlternatives().size());

        RequestParams params = new RequestParams();
        params.addBodyParameter("question_id", "1");
        params.addBodyParameter("period", "3");
        params.addBodyParameter("voice", ApiClient.file(".amr", voice), "eggvoice.amr", "audio/AMR", null);
        EggJSONBean sent = JSON.parseObject(ann.send(HttpRequest.HttpMethod.POST, ApiClient.url(101), params), EggJSONBean.class);
        assertEquals(200, sent.getCode());

        // the sender gets none of her own eggs; Bob opens hers and plays its voice through EggService
        assertEquals(404, JSON.parseObject(ann.get(99, "first", "1"), EggJSONBean.class).getCode());
        EggJSONBean opened = JSON.parseObject(bob.get(99, "first", "1"), EggJSONBean.class);
        assertEquals(200, opened.getCode());
        assertEquals(ann.userId, opened.getData().getData().getUser().getUser_id());
        assertEquals(3, opened.getData().getData().getVoice().getPeriod());
        EggService service = new Retrofit.Builder().baseUrl(AppHttpRunner.URL).build().create(EggService.class);
        assertArrayEquals(voice, service.eggVoice(opened.getData().getData().getVoice().getUrl()).execute().body().bytes());

        EggRewardJSONBean reward = JSON.parseObject(bob.post(102, "egg_id", opened.getData().getEgg_id()), EggRewardJSONBean.class);
        assertEquals(200, reward.getCode());
        assertEquals(coins(bob), reward.getData().getCoin());
        assertEquals(409, JSON.parseObject(bob.post(102, "egg_id", opened.getData().getEgg_id()), EggRewardJSONBean.class).getCode());
        assertEquals(404, JSON.parseObject(bob.get(99, "first", "0"), EggJSONBean.class).getCode());

        assertEquals(1, JSON.parseObject(bob.get(103), EggHistoryJSONBean.class).getData().getList().size());
        assertEquals(200, BaseStatusJsonBean.safeCreatForJSON(bob.post(100)).getCode());
        assertTrue(JSON.parseObject(bob.get(103), EggHistoryJSONBean.class).getData().getList().isEmpty());
    }
}
