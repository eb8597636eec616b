/*
 * Shows the user's coin balance and a list of coin packs to buy through Google Play billing, and
 * sends each purchase to the server for confirmation before it is consumed. Loading has three
 * parts: the balance request, the server's list of purchasable commodities, and the Play inventory
 * setup. Each part has its own success flag, so a retry through load() repeats only the parts that
 * have not yet succeeded. The Play setup can only start once the commodity list has arrived, and
 * whichever part finishes last hides the loading overlay. A coin-change listener registered on
 * CoinBean keeps the balance text current and is removed in onDestroy.
 */
package com.ralrofen.melvafen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.CoinBean;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.VIPJSONBean;
import com.ralrofen.melvafen.customview.RequestView;
import com.ralrofen.melvafen.google.pay.GooglePlayHelper;
import com.ralrofen.melvafen.google.pay.IabHelper;
import com.ralrofen.melvafen.google.pay.IabResult;
import com.ralrofen.melvafen.google.pay.Inventory;
import com.ralrofen.melvafen.google.pay.Purchase;
import com.ralrofen.melvafen.google.pay.SkuDetails;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.sharedpreferences.SessionPreferences;
import com.ralrofen.melvafen.utils.FlurryAgent;

import melvafen.mason.com.base.bean.BaseStatusJsonBean;

public class CoinsMyActivity extends BaseActivity implements View.OnClickListener {

    private TextView mMyCoins;
    private ViewGroup mContainerView;
    private View mFreeBtn;
    private TextView mFreeCoinsTextView;
    /**
     * Last balance response from the server, handed to the free-coins screen; it is still null
     * there if the balance request has not succeeded yet.
     */
    private CoinBean coinBean;

    /**
     * 来自IAP服务端返回，用与GoogleIAP请求的参数
     */
    private VIPJSONBean.CommoditiesBean commoditysBean;

    /**
     * The same Runnable instance must be passed to removeChangeListener in onDestroy, so it is
     * kept here rather than created inline.
     */
    private Runnable mCoinChangeListener;
    private View mLoadingView;
    private View mLoadingTips;

    /**
     * Each success callback sets its own flag and then checks the other two, so mRequestView is
     * hidden only once all three parts are done, in whatever order they finish.
     */
    private volatile boolean requestMyCoinsSuccess = false;
    private volatile boolean requestIAPSuccess = false;
    private volatile boolean requestSKUDetailsSuccess = false;

    /**
     * confirmGooglePlay increments currentTime before each send and retries on error while
     * currentTime <= 3, so from zero a failing confirmation is sent at most four times; the count
     * is shared by all purchases confirmed in this activity.
     */
    private int maxRetryTime = 3; //如果充值失败重传的次数

    private int currentTime = 0; //当前重传了多少次

    private RequestView mRequestView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run first because the callbacks started by load write into the views looked up
        // there.
        init();
        load();
    }



    private void init() {
        setContentView(R.layout.activity_my_coins);
        ((TextView) findViewById(R.id.title)).setText(R.string.GET_COINS);

        findViewById(R.id.back_btn).setOnClickListener(this);

        mRequestView = (RequestView) findViewById(R.id.request);

        mMyCoins = (TextView) findViewById(R.id.my_coins);
        mContainerView = (ViewGroup) findViewById(R.id.container);
        mFreeCoinsTextView = (TextView) findViewById(R.id.free_coins);
        mFreeBtn = findViewById(R.id.free_btn);

        findViewById(R.id.free_coins_parent).setOnClickListener(this);

        mLoadingView = findViewById(R.id.loading_tips_view);
        mLoadingTips = findViewById(R.id.loading_tips);

        CoinBean.addChangeListener(mCoinChangeListener = new Runnable() {
            @Override
            public void run() {
                // Reads the count stored in the session rather than coinBean, so it shows whatever
                // the last writer of the session coin stored.
                mMyCoins.setText(SessionBean.getSessionBean().getSession().getCoin().getCoin_number() + "");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CoinBean.removeChangeListener(mCoinChangeListener);
    }
/**
 * 如果某一部分请求失败,应该有一些机制处理,避免加载不全,并且将错误展示
 * */
    private void load() {
        // Called again on every retry, so the loading state is shown again even when only one part
        // is being redone.
        mRequestView.startLoading();
        /*
        ** 请求自己的coins个数
        * */
        if (!requestMyCoinsSuccess) {
            RequestParams params = new RequestParams();
            // The balance request is authenticated with the session token as a query parameter.
            params.addQueryStringParameter("token", SessionBean.getSessionBean().getSession().getToken());
            HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, 36, params, new RequestCustomCallBack<String>() {

                @Override
                public void onSuccess(String response) {
                    // The flag is set before parsing, so the overlay can hide even if the parsing
                    // below throws.
                    requestMyCoinsSuccess = true;
                    if (requestIAPSuccess && requestSKUDetailsSuccess) {
                        mRequestView.setVisibility(View.GONE);
                    }
                    coinBean = JSONObject.parseObject(response, CoinBean.class);
                    // Writing the count into the session lets the change listener and other
                    // screens see the new balance.
                    SessionBean.getSessionBean().getSession().getCoin().setCoin_number(coinBean.getCoin_number());
                    mMyCoins.setText(coinBean.getCoin_number() + "");
                    mFreeCoinsTextView.setText(coinBean.getPromotion_reward() + "");
                }

                @Override
                public void onError(@NonNull ErrorBean bean) {
                    // The refresh action reruns the whole load(), which skips the parts already
                    // flagged as successful.
                    mRequestView.showRefreshView(new Runnable() {
                        @Override
                        public void run() {
                            load();
                        }
                    },bean);
                }

                @Override
                public boolean autoShowError() {
                    // Returning false leaves error display to onError, which uses mRequestView.
                    return false;
                }
            });
        }
        /*
        * 向服务端请求可以支付的coins
        * */

        if (!requestIAPSuccess) {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("type", "3");
            params.addQueryStringParameter("store", MelvaFenApplication.getInstance().getString(R.string.store_type));
            HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, 52, params, new RequestCustomCallBack<String>() {
                @Override
                public void onSuccess(String response) {
                    requestIAPSuccess = true;
                    if (requestMyCoinsSuccess && requestSKUDetailsSuccess) {
                        mRequestView.setVisibility(View.GONE);
                    }
                    BaseStatusJsonBean bean = BaseStatusJsonBean.safeCreatForJSON(response);
                    // Only code 200 builds the commodity list; for any other code no list is built
                    // and the Play setup is not started from here.
                    if (bean.getCode() == 200) {
                        // The wrapper bean's commodities list holds the actual entries used to
                        // build the rows.
                        commoditysBean = new VIPJSONBean.CommoditiesBean();
                        commoditysBean.setCommodities(JSONObject.parseArray(bean.getData(), VIPJSONBean.CommoditiesBean.class));
                        // This call does the real setup on first load, because the call at the end
                        // of load() normally runs before this response arrives and its guard skips
                        // it.
                        initGoogleIAPDetails();
                    }

                }

                @Override
                public void onError(@NonNull ErrorBean bean) {
                    mRequestView.showRefreshView(new Runnable() {
                        @Override
                        public void run() {
                            load();
                        }
                    },bean);
                }

                @Override
                public boolean autoShowError() {
                    return false;
                }
            });
        }

        /*向googlePlay 请求*/

        initGoogleIAPDetails();
    }


    private void initGoogleIAPDetails() {
        // Needs the commodity list first and skips setup once the inventory has been loaded.
        if (requestIAPSuccess && !requestSKUDetailsSuccess) {
            GooglePlayHelper.getInstance().startSetup(new GooglePlayHelper.OnSetupStateListener() {

                @Override
                public void success(final Inventory inventory) {
                    // If rows already exist, a repeated success callback returns early so the list
                    // is not added twice.
                    if (mContainerView.getChildCount()>0){
                        return;
                    }
                    requestSKUDetailsSuccess = true;
                    if (requestMyCoinsSuccess && requestIAPSuccess) {
                        mRequestView.setVisibility(View.GONE);
                    }
                    // One row is added per server commodity, with its name, description and the
                    // price text that Play returns for the commodity's identifier.
                    for (int i = 0; i < commoditysBean.getCommodities().size(); i++) {
                        final VIPJSONBean.CommoditiesBean bean = commoditysBean.getCommodities().get(i);
                        View view = LayoutInflater.from(CoinsMyActivity.this).inflate(R.layout.adapter_my_coins_item, null);
                        mContainerView.addView(view);
                        ((TextView) view.findViewById(R.id.purchase_coins)).setText(bean.getName());
                        ((TextView) view.findViewById(R.id.save_tips)).setText(bean.getDescription());
                        ((TextView) view.findViewById(R.id.purchase_btn)).setText(inventory.getSkuDetails(bean.getIdentifier()).getPrice());
                        //已有的购买先交给服务端校验
                        if (inventory.getPurchase(bean.getIdentifier())!=null){
                            // An owned purchase that is still in the inventory has not been
                            // consumed yet, so it is sent to the server again on each load.
                            confirmGooglePlay(inventory.getPurchase(bean.getIdentifier()),inventory.getSkuDetails(bean.getIdentifier()));
                        }
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The purchase result comes back through onActivityResult, which
                                // passes it to GooglePlayHelper, and then reaches this listener.
                                GooglePlayHelper.getInstance().launchPurchaseFlow(CoinsMyActivity.this, bean.getIdentifier(), new IabHelper.OnIabPurchaseFinishedListener() {
                                    @Override
                                    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                                        if (result.isSuccess()) {
                                            // Only a successful purchase is sent to the server;
                                            // any other result is ignored here.
                                            confirmGooglePlay(purchase,inventory.getSkuDetails(bean.getIdentifier()));
                                        }
                                    }
                                });
                            }
                        });
                    }
                }

                @Override
                public void failed(ErrorBean errorCode) {
                    mRequestView.showRefreshView(new Runnable() {
                        @Override
                        public void run() {
                            load();
                        }
                    },errorCode,true);
                }
            }, commoditysBean);
        }
    }

    /**
     * IAB购买成功后发送服务器，服务器再从此校验购买；如果校验成功，则从IAB手动消费商品
     */
    private void confirmGooglePlay(final Purchase purchase, final SkuDetails priceSkuDetails) {
        // Counts every send, including retries, toward the maxRetryTime limit.
        currentTime++;
        // startLoadingTips returns early when the spinner is already showing, so retries do not
        // restart the animation.
        startLoadingTips();
        // Currency and formatted price are captured now because they are logged only after the
        // consume finishes.
        final String local_currency = priceSkuDetails.getPriceCurrencyCode();
        final String local_price = priceSkuDetails.getPrice();
        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", SessionBean.getUserId());
        // The purchase's original JSON is sent as the receipt for the server to check.
        params.addBodyParameter("receipt_data", purchase.getOriginalJson());

        HttpFactroy.HttpRequestFactroy(52, params, new RequestCustomCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                // The new balance comes back as a float and is truncated to int, for example 99.9
                // becomes 99.
                float balance = JSONObject.parseObject(response).getFloat("coin");
                SessionBean.getSessionBean().getSession().getCoin().setCoin_number((int)balance);
                // Persisting the session keeps the new balance after a restart.
                SessionPreferences.storeSession(MelvaFenApplication.getInstance(), SessionBean.getSessionBean());
                /*
                充值完成后,立刻消费
                * */
                GooglePlayHelper.getInstance().consumeAsyn(purchase, new IabHelper.OnConsumeFinishedListener() {
                    @Override
                    public void onConsumeFinished(Purchase purchase, IabResult result) {
                        //计费.
                        stopLoadingTips();
                        // findPriceFloat turns the formatted price string into a numeric string;
                        // Float.parseFloat throws NumberFormatException if the result is not a
                        // number.
                        FlurryAgent.logPay(Float.parseFloat(GooglePlayHelper.findPriceFloat(local_price)), purchase.getSignature(), "vip", local_currency);
                        FlurryAgent.logEvent("PurchaseCoin_Success");
                        FlurryAgent.logEvent("Purchase_Success");
                    }
                });
            }

            @Override
            public void onError(@NonNull ErrorBean bean) {
                // Retries with the same purchase until the shared counter passes maxRetryTime,
                // then just stops the spinner.
                if (currentTime<=maxRetryTime) {
                    confirmGooglePlay(purchase,priceSkuDetails);
                }else{
                    stopLoadingTips();
                }
            }

            @Override
            public boolean autoShowError() {
                return false;
            }
        });
    }

    private void startLoadingTips() {
        // Already in the loading state, so nothing is changed.
        if (mLoadingView.getVisibility() == View.VISIBLE && mLoadingTips.getVisibility() == View.VISIBLE && mMyCoins.getVisibility() == View.INVISIBLE) {
            return;
        }
        mMyCoins.setVisibility(View.INVISIBLE);
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingTips.setVisibility(View.VISIBLE);

        Animation anim = AnimationUtils.loadAnimation(this, R.anim.rotate_forever);
        // The tips fade in from 0 to 1 over 800 ms, and fillAfter keeps them fully opaque once the
        // fade ends.
        AlphaAnimation animTips = new AlphaAnimation(0, 1);
        animTips.setDuration(800);
        animTips.setFillAfter(true);

        mLoadingView.startAnimation(anim);
        mLoadingTips.startAnimation(animTips);
    }

    private void stopLoadingTips() {
        mMyCoins.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.INVISIBLE);
        mLoadingTips.setVisibility(View.INVISIBLE);
        // Clearing the animations stops the endless rotation, and the next startLoadingTips begins
        // them fresh.
        mLoadingView.clearAnimation();
        mLoadingTips.clearAnimation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.free_btn:
            case R.id.free_coins_parent:
                Intent intent = new Intent(CoinsMyActivity.this, CoinsFreeActivity.class);
                // This is null if the balance request has not succeeded yet.
                intent.putExtra("intent_CoinBean", coinBean);
                startActivity(intent);
                overridePendingTransition(R.anim.translate_from_bottom, R.anim.keep);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both branches end in super.onActivityResult, so the condition's only effect is that
        // results with request code 10001 are also offered to GooglePlayHelper.
        if (requestCode == 10001 && !GooglePlayHelper.getInstance().handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The timed event begins in onStart and ends in onStop, so it measures how long the screen
        // is visible.
        FlurryAgent.logEvent("Duration_Feature_MyCoins", true);
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.endTimedEvent("Duration_Feature_MyCoins");
    }
}
