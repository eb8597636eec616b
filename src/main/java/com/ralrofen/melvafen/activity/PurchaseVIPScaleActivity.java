/*
 * Sells a discounted VIP subscription with a live countdown to the end of the sale. onCreate
 * starts the timer from a stored start time, then loadData fetches the commodity list,
 * loadPriceDesc drops commodities whose count is not positive and starts Google Play setup with
 * the rest, and bindView fills the prices from the returned Inventory. bindView works only with
 * the first commodity: it compares its sale SKU price against its original SKU price to show
 * per-count prices and a percentage off. The purchase button either launches the subscription flow
 * or re-confirms a purchase already returned. GooglePlayHelper reports confirmation progress back
 * through the ConfirmListener methods, which show or cancel the loading dialog and close the
 * screen on a paid result.
 */
package com.ralrofen.melvafen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.bean.VIPJSONBean;
import com.ralrofen.melvafen.customview.RequestView;
import com.ralrofen.melvafen.db.DBCommonDao;
import com.ralrofen.melvafen.google.pay.GooglePlayHelper;
import com.ralrofen.melvafen.google.pay.IabHelper;
import com.ralrofen.melvafen.google.pay.IabResult;
import com.ralrofen.melvafen.google.pay.Inventory;
import com.ralrofen.melvafen.google.pay.Purchase;
import com.ralrofen.melvafen.google.pay.SkuDetails;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.manager.VIPManager;
import com.ralrofen.melvafen.sharedpreferences.PurchaseSaleVIPPreferences;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.ScreenUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import melvafen.mason.com.base.bean.BaseStatusJsonBean;
import melvafen.mason.com.base.view.dialog.LoadingDialog;

public class PurchaseVIPScaleActivity extends BaseActivity implements GooglePlayHelper.ConfirmListener {
    private TextView mSaleTextView;
    private TextView mSalePriceTextView;
    private TextView mSaleOriginalPriceTextView;
    private TextView mTimingTipsTextView;
    private View mPurchaseBtn;

    private RequestView mRequestView;

    private LoadingDialog loadingDialog;
    private Purchase purchase;

    private VIPJSONBean vipJsonBean;

    /**
     * Countdown for the sale banner, cancelled in onDestroy.
     */
    private MyCount myCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_vip_sale);
        initView();
        loadData();

        FlurryAgent.logEvent("P1073");
    }

    private void initView() {
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRequestView = (RequestView) findViewById(R.id.request);
        mSaleTextView = (TextView) findViewById(R.id.sale_desc);
        mSalePriceTextView = (TextView) findViewById(R.id.sale_price);
        mSaleOriginalPriceTextView = (TextView) findViewById(R.id.original_price);


        mTimingTipsTextView = (TextView) findViewById(R.id.timing_tips);
        mPurchaseBtn = findViewById(R.id.purchase_btn);
        // Remaining time is start time plus sale length minus now. Example: a two-hour sale
        // (7,200,000 ms) started 30 minutes ago gives 5,400,000 ms. A non-positive value makes
        // CountDownTimer call onFinish at once, showing the ends-soon text.
        long time = PurchaseSaleVIPPreferences.getStartCountDownTime() + DBCommonDao.getSalePurchaseVipTime() - System.currentTimeMillis();
        myCount = new MyCount(time, 1000);
        myCount.start();
    }

    private void bindView(final Inventory inventory) {
        // With no commodities nothing is bound, yet the setup success callback still hides the
        // request view.
        if (vipJsonBean.getCommodities().isEmpty()) {
            return;
        }
        // Only the first commodity left after filtering is shown and sold.
        final VIPJSONBean.CommoditiesBean mVipLifetime = vipJsonBean.getCommodities().get(0);

        DecimalFormat df = new DecimalFormat("######0.00");
        final SkuDetails desc = inventory.getSkuDetails(mVipLifetime.getIdentifier());
        // Without the sale SKU in the inventory the screen keeps its empty price texts and the
        // button gets no listener.
        if (inventory.getSkuDetails(mVipLifetime.getIdentifier()) == null){
            return;
        }
        String price = inventory.getSkuDetails(mVipLifetime.getIdentifier()).getPrice();
        // 取金额 单位为micros(微单位) 可以转换为其他计价单位，例：priceAmountMicros/1000000
        long priceAmountMicros = inventory.getSkuDetails(mVipLifetime.getIdentifier()).getPriceAmountMicros();

        // The currency prefix comes from the formatted price string and is placed before both
        // price texts.
        String unit = GooglePlayHelper.findMonetaryUnit(price);

        // Micros to currency units: for example, 59,990,000 micros becomes 59.99.
        float priceF = priceAmountMicros / 1000000f;
        final String priceCurrency = desc.getPriceCurrencyCode();
        final String priceValue = desc.getPrice();

        String detailFormat = getString(R.string.Personal_Sale_detail);
        // The sale price is divided by the commodity count and fills #PRICE#, and the count fills
        // #MONTH#. Example: 59.99 over 6 formats as 10.00.
        mSalePriceTextView.setText(unit + detailFormat.replace("#PRICE#", df.format(priceF / mVipLifetime.getCount())).replace("#MONTH#", mVipLifetime.getCount() + ""));

        // Without the original SKU only the sale price is shown. The discount, the original price
        // and the button listener below are all skipped.
        if (inventory.getSkuDetails(mVipLifetime.getOriginal_identifier()) == null) {
            return;
        }
        String originalFormat = getString(R.string.Personal_Sale_original_detail);
        float OriginalPrice = inventory.getSkuDetails(mVipLifetime.getOriginal_identifier()).getPriceAmountMicros() / 1000000f;
        mSaleOriginalPriceTextView.setText(unit + originalFormat.replace("#ORIGINAL#", df.format(OriginalPrice / mVipLifetime.getCount())));

        Map<String, String> saleVipLifetimeMap = new HashMap<>();

        // Fraction saved against the original price. Example: original 99.99 and sale 59.99 give
        // 0.40004, which shows as 40% after rounding half up to whole percent.
        double sale = ((OriginalPrice - priceF) / OriginalPrice);
        mSaleTextView.setText(new BigDecimal(sale * 100).setScale(0, BigDecimal.ROUND_HALF_UP) + "% " + getString(R.string.OFF));

        // After each layout of the original-price text, its container is resized to that width
        // plus 5 dp. The resize is posted so it runs after the current layout pass.
        mSaleOriginalPriceTextView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                findViewById(R.id.original_root).post(new Runnable() {
                    @Override
                    public void run() {
                        int needWidth = mSaleOriginalPriceTextView.getWidth() + ScreenUtils.dip2px(5);
                        LinearLayout.LayoutParams originalRootParams = (LinearLayout.LayoutParams) findViewById(R.id.original_root).getLayoutParams();
                        originalRootParams.width = needWidth;
                        findViewById(R.id.original_root).setLayoutParams(originalRootParams);
                    }
                });
            }
        });

        mPurchaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("P1074");
                // A purchase stored by an earlier flow in this screen is confirmed again instead
                // of starting a new purchase.
                if (purchase != null) {
                    float priceFl = desc.getPriceAmountMicros() / 1000000f;
                    GooglePlayHelper.confirmGooglePlay(purchase, priceCurrency, priceValue, priceFl, PurchaseVIPScaleActivity.this);

                } else {
                    // Starts the subscription flow for the sale SKU with the current user id. Only
                    // a successful result is stored and confirmed; any other result does nothing
                    // here.
                    GooglePlayHelper.getInstance().launchSubscriptionPurchaseFlow(PurchaseVIPScaleActivity.this, mVipLifetime.getIdentifier(), new IabHelper.OnIabPurchaseFinishedListener() {
                        @Override
                        public void onIabPurchaseFinished(IabResult result, Purchase info) {
                            if (result.isSuccess()) {
                                purchase = info;
                                float priceFl = desc.getPriceAmountMicros() / 1000000f;
                                GooglePlayHelper.confirmGooglePlay(info, priceCurrency, priceValue, priceFl, PurchaseVIPScaleActivity.this);
                            }
                        }
                    }, UserBean.getUserBean().getUser_id());
                }
            }
        });
    }

    /**
     * 倒计时
     */
    public class MyCount extends CountDownTimer {
        /**
         * Milliseconds per hour and per minute, used to split the remaining time.
         */
        private int hourTime = 3600000;
        private int minuteTime = 60000;

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mTimingTipsTextView.setText(R.string.SALE_ENDS_SOON);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Above 10 seconds the time shows as HH:MM:SS. Example: 5,430,000 ms gives hour 1,
            // minute 90 % 60 = 30 and second 30000 / 1000 = 30, shown as 01:30:30. Hours are not
            // capped, so long sales show more than two digits.
            if (millisUntilFinished > 10000) {
                long hour = millisUntilFinished / hourTime;
                long minute = (millisUntilFinished / minuteTime) % 60;
                long second = (millisUntilFinished % minuteTime) / 1000;

                String hourStr = hour > 9 ? hour + "" : "0" + hour;
                String minuteStr = minute > 9 ? minute + "" : "0" + minute;
                String secondStr = second > 9 ? second + "" : "0" + second;

                mTimingTipsTextView.setText(getString(R.string.ENDS_IN) + " " + hourStr + ":" + minuteStr + ":" + secondStr);
            } else {
                mTimingTipsTextView.setText(R.string.SALE_ENDS_SOON);
            }
        }
    }

    private void loadData() {
        mRequestView.setVisibility(View.VISIBLE);
        mRequestView.startLoading();
        RequestParams params = new RequestParams();
        // Fixed query values select the commodity list. The gender parameter is added only when
        // the raw gender is non-zero: 1 sends "1", and any other non-zero value sends "2".
        params.addQueryStringParameter("type", "5");
        params.addQueryStringParameter("category", "2");
        if (SessionBean.getRawUserGender() != 0){
            params.addQueryStringParameter("gender", (SessionBean.getRawUserGender() == 1 ? "1" : "2"));
        }

        HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, 73, params, new RequestCustomCallBack<String>() {
            @Override
            public boolean autoShowError() {
                return false;
            }

            @Override
            public void onSuccess(String t) {
                Log.i("VIPScale", "onSuccess: " + t);
                BaseStatusJsonBean statusJsonBean = BaseStatusJsonBean.safeCreatForJSON(t);
                // Only status 200 moves on to pricing. Any other code leaves the request view in
                // its loading state.
                if (statusJsonBean.getCode() == 200) {
                    vipJsonBean = JSONObject.parseObject(statusJsonBean.getData(), VIPJSONBean.class);
                    loadPriceDesc();
                }
            }

            @Override
            public void onError(@NonNull ErrorBean error) {
                mRequestView.showRefreshView(new Runnable() {
                    @Override
                    public void run() {
                        loadData();
                    }
                }, error);
            }

        });
    }

    private void loadPriceDesc() {
        // A missing bean or commodity list offers a retry through reloadData, which clears the
        // bean and fetches it again.
        if (vipJsonBean == null || vipJsonBean.getCommodities() == null) {
            mRequestView.showRefreshView(new Runnable() {
                @Override
                public void run() {
                    reloadData();
                }
            });
            return;
        }
        List<VIPJSONBean.CommoditiesBean> removeList = new ArrayList<>();//移除count小于等于0的商品
        for (VIPJSONBean.CommoditiesBean commoditiesBean : vipJsonBean.getCommodities()) {
            if (commoditiesBean.getCount() <= 0) {
                removeList.add(commoditiesBean);
            }
        }
        // The list is filtered in place, so startSetup and bindView both see only commodities with
        // a positive count.
        vipJsonBean.getCommodities().removeAll(removeList);
        GooglePlayHelper.getInstance().startSetup(new GooglePlayHelper.OnSetupStateListener() {
            @Override
            public void success(Inventory result) {
                bindView(result);
                mRequestView.setVisibility(View.GONE);
            }

            @Override
            public void failed(ErrorBean errorBean) {
                // A null error is replaced by one with code "606", so the refresh view always has
                // an error to show. Its retry reruns only Play setup and reuses the fetched bean.
                if (errorBean == null) {
                    errorBean = new ErrorBean();
                    errorBean.setCode("606");
                }
                mRequestView.showRefreshView(new Runnable() {
                    @Override
                    public void run() {
                        loadPriceDesc();
                    }
                }, errorBean, true);
            }
        }, vipJsonBean.getCommodities());
    }

    private void reloadData() {
        vipJsonBean = null;
        loadData();
    }

    @Override
    public void onConfirmStart() {
        // The dialog is created once and shown only if hidden, so repeated confirmations don't
        // stack dialogs.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(PurchaseVIPScaleActivity.this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void onConnectSussce(String order) {
        // Connection success and failure only dismiss the dialog; the screen stays open for
        // another try.
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

    @Override
    public void onPayVipSussce(String order) {
        // A paid result notifies VIP listeners, logs the events and closes the sale screen.
        VIPManager.notifyListenerAndShowTips();
        FlurryAgent.logEvent("P1075");
        FlurryAgent.logEvent("P1001");
        finish();

    }

    @Override
    public void onConnectFail(ErrorBean errorBean) {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks from updating views of a destroyed activity.
        if (myCount != null) {
            myCount.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 10001 the helper gets a chance to handle the result; in every case
        // super.onActivityResult runs exactly once.
        if (requestCode == 10001 && !GooglePlayHelper.getInstance().handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
