/*
 * Shows the user's coin balance and sells up to two coin packs through Google Play in-app billing.
 * Setup runs in a fixed order: init reads the optional extras and registers a balance listener,
 * load fetches the pack list from the server if none was passed, initGoogleIAPDetails obtains an
 * Inventory if none was passed, and initPurchaseView binds the first two packs to the two buttons.
 * Each successful or leftover purchase goes to confirmGooglePlay, which sends the receipt to the
 * server, saves the returned balance, consumes the purchase and finishes with RESULT_OK. Server
 * errors while confirming are retried a bounded number of times, and load or setup failures show a
 * refresh view that restarts the step that failed.
 */
package com.ralrofen.melvafen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.CoinBean;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.MessageUserBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.VIPJSONBean;
import com.ralrofen.melvafen.customview.RequestView;
import com.ralrofen.melvafen.dialog.CoinsCancelDialog;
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
import com.ralrofen.melvafen.utils.Utils;

import melvafen.mason.com.base.bean.BaseStatusJsonBean;
import melvafen.mason.com.base.view.dialog.LoadingDialog;

public class CoinsLackActivity extends BaseActivity implements View.OnClickListener {

    private RequestView mRequestView;
    private TextView mCoinsTextView;
    private View mPurchaseBtn1, mPurchaseBtn2;
    private TextView mPurchaseCoinEarn1, mPurchaseCoinPrice1;
    private TextView mPurchaseCoinEarn2, mPurchaseCoinPrice2, mPurchaseCoinDesc2;
    /**
     * Kept in a field so onDestroy unregisters the exact Runnable instance that init registered.
     */
    private Runnable mCoinChangeListener;
    /**
     * Wrapper whose getCommodities() list holds the packs; it comes from the intent or is built by
     * load, and only that list is read afterwards.
     */
    private VIPJSONBean.CommoditiesBean commoditysBean;
    /**
     * Cached after the billing setup succeeds so that a later retry of initGoogleIAPDetails skips
     * the setup.
     */
    private Inventory inventory;
    /**
     * When null, the close button finishes at once without offering the cancel dialog.
     */
    private MessageUserBean messageUserBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlurryAgent.logEvent("PurchaseCoinsPromoteView");
        // init must run before load, because load uses mRequestView and checks the commodity list
        // that init may have read from the intent.
        init();
        load();
    }

    private void init() {
        setContentView(R.layout.activity_coins_lack);
        findViewById(R.id.close).setOnClickListener(this);
        mRequestView = (RequestView) findViewById(R.id.request);
        mCoinsTextView = (TextView) findViewById(R.id.my_coins);
        mPurchaseBtn1 = findViewById(R.id.purchase_btn1);
        mPurchaseBtn2 = findViewById(R.id.purchase_btn2);
        mPurchaseCoinEarn1 = (TextView) findViewById(R.id.coins_earn1);
        mPurchaseCoinPrice1 = (TextView) findViewById(R.id.coins_price1);
        mPurchaseCoinEarn2 = (TextView) findViewById(R.id.coins_earn2);
        mPurchaseCoinPrice2 = (TextView) findViewById(R.id.coins_price2);
        mPurchaseCoinDesc2 = (TextView) findViewById(R.id.coins_desc2);
        // Reads the balance from the shared session, so the session and its coin object must
        // already exist when this screen opens.
        mCoinsTextView.setText(SessionBean.getSessionBean().getSession().getCoin().getCoin_number() + "");

        // Every extra is optional; a missing one stays null and is fetched later by load or
        // initGoogleIAPDetails.
        if (getIntent() != null) {
            commoditysBean = (VIPJSONBean.CommoditiesBean) getIntent().getSerializableExtra("intent_CommoditysBean");
            inventory = (Inventory) getIntent().getSerializableExtra("intent_Inventory");
            messageUserBean = (MessageUserBean) getIntent().getSerializableExtra("intent_MessageUserBean");
        }
        // Refreshes the balance text whenever CoinBean notifies its change listeners while this
        // screen is alive.
        CoinBean.addChangeListener(mCoinChangeListener = new Runnable() {
            @Override
            public void run() {
                mCoinsTextView.setText(SessionBean.getSessionBean().getSession().getCoin().getCoin_number() + "");
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CoinBean.removeChangeListener(mCoinChangeListener);
    }

    private void load() {
        mRequestView.startLoading();
        // Fetches the pack list only when the caller did not pass one; otherwise it goes straight
        // to the billing step.
        if (commoditysBean == null) {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("type", "3");
            params.addQueryStringParameter("store", MelvaFenApplication.getInstance().getString(R.string.store_type));
            HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, 52, params, new RequestCustomCallBack<String>() {
                @Override
                public void onSuccess(String json) {
                    BaseStatusJsonBean baseStatusJsonBean = BaseStatusJsonBean.safeCreatForJSON(json);
                    // Only code 200 counts as success; any other code becomes an ErrorBean and
                    // goes through the same onError path, so the user gets the refresh view either
                    // way.
                    if (baseStatusJsonBean.getCode() == 200) {
                        commoditysBean = new VIPJSONBean.CommoditiesBean();
                        commoditysBean.setCommodities(JSONObject.parseArray(baseStatusJsonBean.getData(), VIPJSONBean.CommoditiesBean.class));
                        initGoogleIAPDetails();
                    } else {
                        ErrorBean errorBean = new ErrorBean();
                        errorBean.setCode("" + baseStatusJsonBean.getCode());
                        errorBean.setMessage(baseStatusJsonBean.getMessage());
                        onError(errorBean);
                    }
                }

                @Override
                public void onError(@NonNull ErrorBean errorBean) {
                    // Retrying reruns the whole of load, including the pack request, because
                    // commoditysBean is still null at this point.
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
        } else
            initGoogleIAPDetails();

    }


    private void initGoogleIAPDetails() {
        // A passed-in or cached Inventory skips the billing setup entirely.
        if (inventory != null) {
            initPurchaseView(inventory);
        } else {
            GooglePlayHelper.getInstance().startSetup(new GooglePlayHelper.OnSetupStateListener() {
                @Override
                public void success(Inventory inventory) {
                    CoinsLackActivity.this.inventory = inventory;
                    initPurchaseView(inventory);
                }

                @Override
                public void failed(ErrorBean errorBean) {
                    // This retry only repeats the billing setup; the pack list that has already
                    // been loaded is kept.
                    mRequestView.showRefreshView(new Runnable() {
                        @Override
                        public void run() {
                            initGoogleIAPDetails();
                        }
                    }, errorBean, true);
                }
            }, commoditysBean);
        }
    }

    private void initPurchaseView(final Inventory inventory) {
        // Hides the loading and error view once billing data is present.
        mRequestView.setVisibility(View.GONE);
        // Walks every pack, but only indices 0 and 1 get a button. A third pack is only checked
        // for an owned purchase; for example, with three packs where the third is still owned,
        // that purchase is confirmed even though it has no button.
        for (int i = 0; i < commoditysBean.getCommodities().size(); i++) {
            final VIPJSONBean.CommoditiesBean bean = commoditysBean.getCommodities().get(i);

            //如果包含没有消耗的商品则删除改商品, 重新购买
            if (inventory.getPurchase(bean.getIdentifier()) != null) {
                // The SkuDetails passed here can be null when the inventory has a purchase for the
                // pack but no details for it.
                confirmGooglePlay(inventory.getPurchase(bean.getIdentifier()), inventory.getSkuDetails(bean.getIdentifier()));
            }

            if (i == 0) {

                // A pack without SkuDetails keeps its labels and leaves its button without a click
                // listener.
                if (inventory.getSkuDetails(bean.getIdentifier()) != null) {
                    mPurchaseCoinEarn1.setText(bean.getName());
                    mPurchaseCoinPrice1.setText(inventory.getSkuDetails(bean.getIdentifier()).getPrice());
                    mPurchaseBtn1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GooglePlayHelper.getInstance().launchPurchaseFlow(CoinsLackActivity.this, bean.getIdentifier(), new IabHelper.OnIabPurchaseFinishedListener() {
                                @Override
                                public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                                    // Cancelled or failed purchase flows do nothing; only success
                                    // leads to the server confirmation.
                                    if (result.isSuccess()) {
                                        confirmGooglePlay(purchase, inventory.getSkuDetails(bean.getIdentifier()));
                                    }
                                }
                            });
                        }
                    });
                }
            } else if (i == 1) {
                if (inventory.getSkuDetails(bean.getIdentifier()) != null) {
                    mPurchaseCoinEarn2.setText(bean.getName());
                    mPurchaseCoinPrice2.setText(inventory.getSkuDetails(bean.getIdentifier()).getPrice());
                    // Only the second slot shows the pack's description.
                    mPurchaseCoinDesc2.setText(bean.getDescription());
                    mPurchaseBtn2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GooglePlayHelper.getInstance().launchPurchaseFlow(CoinsLackActivity.this, bean.getIdentifier(), new IabHelper.OnIabPurchaseFinishedListener() {
                                @Override
                                public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                                    if (result.isSuccess()) {
                                        confirmGooglePlay(purchase, inventory.getSkuDetails(bean.getIdentifier()));
                                    }
                                }
                            });
                        }
                    });
                }
            }
        }
    }

    /**
     * Counts confirmation attempts. It is shared by every purchase confirmed while this activity
     * lives and is never reset.
     */
    private int currentTime = 0;
    /**
     * Because the counter is incremented before the check in onError, the limit of 3 allows four
     * attempts in all: calls 1, 2 and 3 fail and retry, and the fourth failure (4 is greater than
     * 3) stops.
     */
    private int maxRetryTime = 3;
    /**
     * Created lazily on the first confirmation and reused, so retries and several pending
     * purchases share one dialog instead of stacking new ones.
     */
    private LoadingDialog loadingDialog;

    private void confirmGooglePlay(final Purchase purchase, final SkuDetails priceSkuDetails) {
        currentTime++;
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
        } else {
            if (!loadingDialog.isShowing())
                loadingDialog.show();
        }
        priceSkuDetails.getPriceCurrencyCode();
        priceSkuDetails.getPrice();
        RequestParams requestParams = new RequestParams();
        // Sends the user id and the purchase's original JSON as the receipt for the server to
        // verify and credit.
        requestParams.addBodyParameter("user_id", SessionBean.getUserId());
        requestParams.addBodyParameter("receipt_data", purchase.getOriginalJson());
        HttpFactroy.HttpRequestFactroy(52, requestParams, new RequestCustomCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                // The response's "coin" field is read as a float and truncated to an int, so 120.0
                // becomes 120. It is saved in the session and then persisted.
                float floatValue = com.alibaba.fastjson.JSONObject.parseObject(s).getFloat("coin");
                SessionBean.getSessionBean().getSession().getCoin().setCoin_number((int) floatValue);
                SessionPreferences.storeSession(MelvaFenApplication.getInstance(), SessionBean.getSessionBean());
                // The purchase is consumed only after the server has credited it. If the server
                // call fails, the purchase stays owned, and initPurchaseView finds it and confirms
                // it again on the next visit.
                GooglePlayHelper.getInstance().consumeAsyn(purchase, new IabHelper.OnConsumeFinishedListener() {
                    @Override
                    public void onConsumeFinished(Purchase purchase, IabResult result) {
                        // Finishes with RESULT_OK whatever the consume result is;
                        // CoinsLessActivity then decides what to do from the session balance.
                        loadingDialog.cancel();
                        setResult(RESULT_OK);
                        FlurryAgent.logEvent("PurchaseCoin_Success");
                        FlurryAgent.logEvent("Purchase_Success");
                        finish();
                    }
                });
            }

            @Override
            public boolean autoShowError() {
                return false;
            }

            @Override
            public void onError(@NonNull ErrorBean errorBean) {
                // Retries with the same purchase and details until the shared counter passes the
                // limit, then only dismisses the dialog.
                if (currentTime <= maxRetryTime) {
                    confirmGooglePlay(purchase, priceSkuDetails);
                } else {
                    loadingDialog.cancel();
                }
            }

        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 10001 is forwarded to the billing helper so it can complete the flow
        // started by launchPurchaseFlow; every code still reaches super.
        if (requestCode == 10001) {
            GooglePlayHelper.getInstance().handleActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            // Without a message partner there is no chat to protect, so the screen closes at once.
            if (messageUserBean == null) {
                finish();
                return;
            }
            if (!Utils.hasMessageChat(messageUserBean.getUserID())) {
                // If no chat exists yet with that user, the dialog runs first. Its first action
                // does nothing, and its second action closes this screen.
                new CoinsCancelDialog(this, messageUserBean, new Runnable() {
                    @Override
                    public void run() {

                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }).show();
            } else {
                finish();
            }
        }
    }
}
