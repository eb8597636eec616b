/*
 * Shown when the user lacks coins to start a chat, and offers either a VIP subscription or a coin
 * purchase. load starts two independent requests, the coin balance and the VIP price. Each sets
 * its own volatile flag and calls showView, which renders only after both have arrived, so the
 * order in which they finish does not matter. The activity registers itself as a CoinBean change
 * listener and a VIP listener, and it closes when the user becomes VIP. Buying coins opens
 * CoinsLackActivity for a result; on return, a balance of at least 30 moves on to GiftActivity.
 */
package com.ralrofen.melvafen.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.CoinBean;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.MessageUserBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.customview.RequestView;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.manager.VIPManager;

public class CoinsLessActivity extends BaseActivity implements VIPManager.UserVIPChangeInterface,
        Runnable, View.OnClickListener {

    /**
     * These flags let a retry through load reissue only the request that has not yet succeeded.
     */
    private volatile boolean requestMyCoinsSuccess = false;
    private volatile boolean requestVIPPrice = false;
    private TextView mMyCoins;
    private TextView mVipPrice;
    private RequestView mRequestView;
    private View mLearnMore, mBuyCoins;
    private CoinBean mCoinBean;
    private String mVIPPrice;
    private MessageUserBean mMessageUserBean;
    private UserProfileItemBean mUserProfileItemBean;
    /**
     * Set by the unmatch flow; it replaces the balance line with a restore suggestion.
     */
    private boolean isFromUnMatch = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coins_less);
        init();
        load();
    }

    private void init() {
        isFromUnMatch = getIntent().getBooleanExtra("intent_type_unmatch", false);
        CoinBean.addChangeListener(this);
        VIPManager.addListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(R.string.START_A_CHAT);
        mRequestView = (RequestView) findViewById(R.id.request);
        mMyCoins = (TextView) findViewById(R.id.my_coins);
        mVipPrice = (TextView) findViewById(R.id.vip_price);
        mLearnMore = findViewById(R.id.learn_more);
        mBuyCoins = findViewById(R.id.buy_coins);
        mLearnMore.setOnClickListener(this);
        mBuyCoins.setOnClickListener(this);
        mMessageUserBean = (MessageUserBean) getIntent().getSerializableExtra("intent_MessageUserBean");
        mUserProfileItemBean = (UserProfileItemBean) getIntent().getSerializableExtra("intent_UserProfileItemBean");
    }


    private void showView(CoinBean bean, String vipPrice) {
        // Until both requests are done, one argument may still be null. For example, if the price
        // arrives first, this returns without drawing, and the later coin response then renders
        // both values.
        if (requestVIPPrice && requestMyCoinsSuccess) {
            mRequestView.setVisibility(View.GONE);
            if (isFromUnMatch) {
                mMyCoins.setText(R.string.Conversation_restore_suggest_title);
                mMyCoins.setTypeface(Typeface.DEFAULT);
            } else {
                // A zero balance hides the line; a balance of 12 shows the insufficient balance
                // text followed by ": 12".
                if (bean.getCoin_number() == 0) {
                    mMyCoins.setVisibility(View.GONE);
                } else {
                    mMyCoins.setVisibility(View.VISIBLE);
                    mMyCoins.setText(getString(R.string.Insufficient_Balance) + ": " + bean.getCoin_number());
                }
            }
            // Formats the price as the Only text, then the price, then "/" and the Month text.
            mVipPrice.setText(getString(R.string.Only) + " " + vipPrice + "/" + getString(R.string.Month));
        }
    }

    private void load() {
        // The loading view is restarted on every call, including retries from the refresh view.
        mRequestView.startLoading();
        if (!requestMyCoinsSuccess) {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("token", SessionBean.getSessionBean().getSession().getToken());
            HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, 36, params, new RequestCustomCallBack<String>() {
                @Override
                public void onSuccess(String json) {
                    requestMyCoinsSuccess = true;
                    // The response body is parsed directly as a CoinBean and copied into the
                    // session, so other screens read the fresh balance.
                    mCoinBean = JSONObject.parseObject(json, CoinBean.class);
                    SessionBean.getSessionBean().getSession().getCoin().setCoin_number(mCoinBean.getCoin_number());
                    showView(mCoinBean, mVIPPrice);
                }

                @Override
                public void onError(@NonNull ErrorBean errorBean) {
                    mRequestView.showRefreshView(new Runnable() {
                        @Override
                        public void run() {
                            load();
                        }
                    }, errorBean);
                }

                @Override
                public boolean autoShowError() {
                    return false;
                }
            });
        }

        // Every error path below calls the full load again, which skips whichever request has
        // already succeeded.
        if (!requestVIPPrice) {
            VIPManager.requestPurchaseVIPPrice(new VIPManager.UserVIPPriceListener() {
                @Override
                public void price(String price) {
                    requestVIPPrice = true;
                    mVIPPrice = price;
                    showView(mCoinBean, mVIPPrice);
                }

                @Override
                public void onError(ErrorBean errorBean) {
                    mRequestView.showRefreshView(new Runnable() {
                        @Override
                        public void run() {
                            load();
                        }
                    }, errorBean);
                }

                // The price listener has a second error callback with no ErrorBean, and it is
                // handled the same way.
                @Override
                public void onError() {
                    mRequestView.showRefreshView(new Runnable() {
                        @Override
                        public void run() {
                            load();
                        }
                    });
                }
            });
        }

    }


    @Override
    public void run() {
        mMyCoins.setVisibility(View.VISIBLE);
        mMyCoins.setText(getString(R.string.Insufficient_Balance) + ": " + SessionBean.getSessionBean().getSession().getCoin().getCoin_number());
    }

    @Override
    public void becomeVIP() {
        finish();
    }

    @Override
    public void loseVIP() {

    }

    @Override
    protected void onDestroy() {
        // Unregisters from both static registries before destruction, matching the registrations
        // in init.
        CoinBean.removeChangeListener(this);
        VIPManager.removeListener(this);
        super.onDestroy();
    }


    /**
     * Request code for the coin purchase screen, matched in onActivityResult.
     */
    private final int requestPurchaseCoins = 10001;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == requestPurchaseCoins) {
            // The result code is ignored, and only the session balance decides what happens: with
            // 29 coins the screen stays, and with 30 it opens the gift screen and finishes.
            if (SessionBean.getSessionBean().getSession().getCoin().getCoin_number() >= 30) {
                Intent intent = new Intent(this, GiftActivity.class);
                intent.putExtra("intent_gift_type", 1);
                // The message partner takes priority; the profile item is sent only when there is
                // no partner, and with neither the gift screen starts without a target extra.
                if (mMessageUserBean != null)
                    intent.putExtra("intent_MessageUserBean", mMessageUserBean);
                else {
                    if (mUserProfileItemBean != null) {
                        intent.putExtra("intent_UserProfileItemBean", mUserProfileItemBean);
                    }
                }
                startActivity(intent);
                finish();
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.learn_more:
                Intent learnMore = new Intent(this, PurchaseVipActivity.class);
                // Passes on this screen's own ad-message flag so the VIP screen knows the same
                // entry point.
                learnMore.putExtra("intent_from_adv_message",
                        getIntent().getBooleanExtra("intent_from_adv_message", false));
                startActivity(learnMore);
                break;
            case R.id.buy_coins:
                startActivityForResult(new Intent(this, CoinsLackActivity.class), requestPurchaseCoins);
                break;
        }
    }

}
