/*
 * Drives the daily coin screen. initItemView stores the seven item views and loads the coin state,
 * either from JSON given by the activity or from a GET to daily_coin. bindView parses it into
 * DailyCoinBean: received 1 shows the overlay without animation, 0 fills the seven items, and any
 * other value closes the screen. postCoin posts the claim, adds the reward to the session coin
 * count and shows the animated overlay. getFactor and getNumber read the last parsed bean.
 */
package com.ralrofen.wooplusmvp.logincoin;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.utils.PreferenceUtils;
import com.ralrofen.wooplusmvp.logincoin.bean.DailyCoinBean;
import com.ralrofen.wooplusmvp.logincoin.bean.ResultCoinBean;

import java.util.List;
import java.util.TimeZone;

public class LoginCoinPresenter implements LoginCoinContract.Presenter {

    LoginCoinContract.View mView;

    Context mContext;

    List<android.view.View> views;

    DailyCoinBean dailyCoinBean;

    String mData;


    /**
     * Registers itself on the view right away, so the view has a presenter before it calls
     * initItemView or start.
     */
    public LoginCoinPresenter(LoginCoinContract.View view, Context context, String data) {
        this.mView = view;
        this.mContext = context;
        this.mView.setPresenter(this);
        mData = data;
    }

    @Override
    public void start() {

    }


    private void loadData() {
        if (TextUtils.isEmpty(mData)) {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("token", SessionBean.getSessionBean().getSession().getToken());
            // gmt_offset is the raw zone offset in seconds without daylight saving; UTC+8 gives
            // 28800000 / 1000 = 28800.
            params.addQueryStringParameter("gmt_offset", "" + TimeZone.getDefault().getRawOffset() / 1000);
            HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.daily_coin, params, new RequestCustomCallBack<String>() {
                @Override
                public boolean autoShowError() {
                    // Load errors are not shown, and nothing is bound on failure, so the items
                    // stay as laid out.
                    return false;
                }

                @Override
                public void onSuccess(String data) {
                    bindView(data);
                }
            });
        } else {
            bindView(mData);
        }

    }

    /**
     * Null or empty data does nothing. views must already be set by initItemView, because status 0
     * iterates over them.
     */
    public void bindView(String data) {
        if (!TextUtils.isEmpty(data)) {
            dailyCoinBean = JSON.parseObject(data, DailyCoinBean.class);
            int status = dailyCoinBean.getReceived();

            if (status == 1) {
                mView.showReceivedCoinView(dailyCoinBean.getDay(), false);
            } else if (status == 0) {

                // Walks all seven views, so the coin list needs at least seven entries in the same
                // order.
                for (int i = 0; i < views.size(); i++) {
                    DailyCoinBean.CoinsBean bean = dailyCoinBean.getCoins().get(i);
                    android.view.View item_view = views.get(i);

                    ((TextView) item_view.findViewById(R.id.number)).setText("× " + bean.getNumber());

                    // The seventh day gets its own coin image.
                    if (i == 6) {
                        ((ImageView) item_view.findViewById(R.id.coin_iv)).setImageResource(R.drawable.logincoin_coin_more);
                    } else {
                        ((ImageView) item_view.findViewById(R.id.coin_iv)).setImageResource(R.drawable.login_coin_item_coin);
                    }
                    if (bean.getFactor() == 1) {
                        item_view.findViewById(R.id.vip_tag).setVisibility(android.view.View.GONE);
                    } else
                        item_view.findViewById(R.id.vip_tag).setVisibility(android.view.View.VISIBLE);

                    // Titles are relative to the current day. A match gets "Today" and a click
                    // that claims the coin, and day ±1 gets Yesterday or Tomorrow. Others get the
                    // Day string followed by day + 1, e.g. current day 3 and bean day 6 give Day
                    // followed by 7.
                    if (dailyCoinBean.getDay() == bean.getDay()) {
                        ((TextView) item_view.findViewById(gtq.com.im.R.id.title)).setText(R.string.Today);

                        item_view.setOnClickListener(new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(android.view.View v) {
                                postCoin();
                            }
                        });
                    } else if (dailyCoinBean.getDay() - 1 == bean.getDay()) {
                        ((TextView) item_view.findViewById(gtq.com.im.R.id.title)).setText(R.string.Yesterday);
                    } else if (dailyCoinBean.getDay() + 1 == bean.getDay()) {
                        ((TextView) item_view.findViewById(gtq.com.im.R.id.title)).setText(R.string.Tomorrow);
                    } else {
                        int d = bean.getDay() + 1;
                        ((TextView) item_view.findViewById(gtq.com.im.R.id.title)).
                                setText(MelvaFenApplication.getInstance().getString(R.string.Day) + d);
                    }

                    // Past days are dimmed to 0.2 with the received tag. Future days are at 0.6 on
                    // the gray background. The current day is fully opaque with light_bg shown,
                    // the view that the overlay circle animation starts from.
                    if (bean.getDay() < dailyCoinBean.getDay()) {
                        item_view.findViewById(R.id.item_view).setAlpha(0.2f);
                        item_view.findViewById(R.id.receive_tag).setVisibility(android.view.View.VISIBLE);
                        item_view.findViewById(R.id.gary_bg).setVisibility(android.view.View.INVISIBLE);
                        item_view.findViewById(R.id.light_bg).setVisibility(android.view.View.INVISIBLE);
                    } else if (bean.getDay() > dailyCoinBean.getDay()) {
                        item_view.findViewById(R.id.item_view).setAlpha(0.6f);
                        item_view.findViewById(R.id.receive_tag).setVisibility(android.view.View.INVISIBLE);
                        item_view.findViewById(R.id.gary_bg).setVisibility(android.view.View.VISIBLE);
                        item_view.findViewById(R.id.light_bg).setVisibility(android.view.View.INVISIBLE);
                    } else {
                        item_view.findViewById(R.id.item_view).setAlpha(1f);
                        item_view.findViewById(R.id.receive_tag).setVisibility(android.view.View.INVISIBLE);
                        item_view.findViewById(R.id.gary_bg).setVisibility(android.view.View.INVISIBLE);
                        item_view.findViewById(R.id.light_bg).setVisibility(android.view.View.VISIBLE);
                    }
                }

            } else {
                mView.finish();
            }

        }
    }

    @Override
    public void initItemView(List<android.view.View> views) {
        // Any size other than seven returns without storing the views or loading data.
        if (views.size() != 7)
            return;

        this.views = views;
        loadData();

    }

    @Override
    public void postCoin() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
        params.addBodyParameter("gmt_offset", "" + TimeZone.getDefault().getRawOffset() / 1000);
        HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.POST, HttpConstant.daily_coin, params, new RequestCustomCallBack<String>() {
            @Override
            public void onError(@NonNull ErrorBean errorBean) {
                super.onError(errorBean);
                // Error code "142" closes the screen. Other errors are shown automatically, since
                // autoShowError returns true, and the screen stays open.
                if ("142".equals(errorBean.getCode())) {
                    mView.finish();
                }
            }

            @Override
            public void onSuccess(String data) {
                // Without loaded state the day is unknown, so the screen closes instead of showing
                // the overlay.
                if (dailyCoinBean == null) {
                    mView.finish();
                    return;
                }

                // Stores the claim time under the user id followed by "getlogincoin_time".
                PreferenceUtils.setPrefLong(MelvaFenApplication.getInstance(), SessionBean.getUserId() + "getlogincoin_time", System.currentTimeMillis());

                // A parse failure or missing daily_coin is only logged. The overlay still appears,
                // but the local coin count is left unchanged.
                try {
                    ResultCoinBean resultCoinBean = JSON.parseObject(data, ResultCoinBean.class);
                    // Adds the server's reward to the cached session count, e.g. 120 plus 10 gives
                    // 130.
                    SessionBean.getSessionBean().getSession().getCoin().setCoin_number(SessionBean.getSessionBean().getSession().getCoin().getCoin_number() + resultCoinBean.getDaily_coin().getNumber());
                } catch (Exception e) {
                    Log.e("", "onSuccess: ", e);
                }

                mView.showReceivedCoinView(dailyCoinBean.getDay(), true);
            }

            @Override
            public boolean autoShowError() {
                return true;
            }
        });
    }

    @Override
    public int getFactor(int day) {

        // Returns 0 before any state is parsed or when the entry is null. showReceivedCoinView
        // treats that 0 as "not 1" and shows the VIP tag.
        if (dailyCoinBean != null && dailyCoinBean.getCoins() != null && dailyCoinBean.getCoins().get(day) != null)
            return dailyCoinBean.getCoins().get(day).getFactor();

        return 0;
    }

    @Override
    public int getNumber(int day) {
        // Same guards as getFactor. The 0 fallback makes both overlay amounts read "× 0".
        if (dailyCoinBean != null && dailyCoinBean.getCoins() != null && dailyCoinBean.getCoins().get(day) != null)
            return dailyCoinBean.getCoins().get(day).getNumber();

        return 0;
    }

}
