/*
 * Sells VIP subscriptions through Google Play billing and confirms them with the app server.
 * onCreate builds the views and asks VIPManager for the offer description, which arrives in
 * result() or onError(). loadPriceDesc drops commodities with no month count and starts
 * GooglePlayHelper with the rest. On success, bindView fills the sale banner and one row per
 * commodity, and also looks for an existing subscription. A tapped row or a found subscription
 * goes to confirmGooglePlay, which posts the receipt and marks the user VIP on success. On a
 * network error it hands the work to a PAY_VIP retry event, whose outcome comes back in
 * onEventRunEnd.
 */
package com.ralrofen.melvafen.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.event.EventCode;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.bean.VIPJSONBean;
import com.ralrofen.melvafen.customview.CustomVIPDrawer;
import com.ralrofen.melvafen.customview.RequestView;
import com.ralrofen.melvafen.google.pay.GooglePlayHelper;
import com.ralrofen.melvafen.google.pay.IabHelper;
import com.ralrofen.melvafen.google.pay.IabResult;
import com.ralrofen.melvafen.google.pay.Inventory;
import com.ralrofen.melvafen.google.pay.Purchase;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.manager.VIPManager;
import com.ralrofen.melvafen.sharedpreferences.SessionPreferences;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.ScreenUtils;
import com.ralrofen.melvafen.utils.Utils;
import com.ralrofen.wooplusmvp.userprofile.V320UserprofileActivity;

import gtq.androideventmanager.AndroidEventManager;
import gtq.androideventmanager.Event;
import gtq.androideventmanager.EventManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Three roles feed this screen: VIPManager.VIPListener delivers the offer description,
 * EventManager.OnEventListener reports how PAY_VIP retries end, and the click listener handles the
 * back button.
 */
public class PurchaseVipActivity extends BaseActivity implements View.OnClickListener, VIPManager.VIPListener, EventManager.OnEventListener {


    /**
     * mProgressRoot is the overlay shown while a receipt is being confirmed; startLoadingTips and
     * stopLoadingTips toggle it and spin mProgressView.
     */
    private View mProgressRoot;
    private View mProgressView;
    private TextView mVIPTextTips;
    private ViewGroup mSubscriptionsContainer;
    /**
     * Covers the screen while the description and store prices load, and turns into a refresh view
     * with a retry action when either step fails.
     */
    private RequestView mRequestView;
    /**
     * Sale countdown or sale-ending text, set by bindView and by MyCount ticks.
     */
    private TextView mTips;
    private View mVIPPicTips;
    /**
     * Dim layer shown only while the VIP description drawer is open; tapping it closes the drawer.
     */
    private View mBgTransparent;

    /**
     * Null until result() runs, and reset by reloadData. loadPriceDesc removes entries from its
     * commodity list in place.
     */
    private VIPJSONBean vipJsonBean;
    private int maxRetryTime = 3;
    private int currentTime = 0;
    private CustomVIPDrawer mVIPDesc;
    /**
     * The purchase to confirm, set by a successful purchase flow or by the inventory scan in
     * bindView. Once set, tapping any row re-sends this receipt instead of opening a new flow.
     */
    private Purchase purchase;

    /**
     * Caller code read from the intent, 0 when absent. After the server confirms VIP it picks
     * which result intent is set.
     */
    private int fromActivity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            fromActivity = getIntent().getIntExtra("intent_gift_from_activity", 0);
        }
        initView();
        // loadData must come after initView because it drives mRequestView.
        loadData();

        // Timed analytics event, ended in onDestroy.
        FlurryAgent.logEvent("Duration_Feature_GetVIP", true);

        // Gets the outcome of PAY_VIP retries pushed from confirmGooglePlay. onDestroy removes
        // this listener and the VIPManager one.
        AndroidEventManager.getInstance().addEventListener(EventCode.PAY_VIP, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FlurryAgent.endTimedEvent("Duration_Feature_GetVIP");
        VIPManager.removeVIPListener(this);
        AndroidEventManager.getInstance().removeEventListener(EventCode.PAY_VIP, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 10001 the result is first offered to GooglePlayHelper. Both paths then
        // call super exactly once.
        if (requestCode == 10001
                && !GooglePlayHelper.getInstance().handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initView() {
        setContentView(R.layout.activity_vip);
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.Activate_VIP_Now).toUpperCase());
        findViewById(R.id.back_btn).setOnClickListener(this);
        mRequestView = (RequestView) findViewById(R.id.request);
        mProgressRoot = findViewById(R.id.progress_root);
        mProgressView = findViewById(R.id.progress);
        mVIPTextTips = (TextView) findViewById(R.id.vip_text_tips);
        mVIPPicTips = findViewById(R.id.vip_pic_tips);
        mSubscriptionsContainer = (ViewGroup) findViewById(R.id.subscriptions_container);
        mTips = (TextView) findViewById(R.id.tips);
        mBgTransparent = findViewById(R.id.bg_transparent);
        mVIPDesc = (CustomVIPDrawer) findViewById(R.id.vip_desc);
        mBgTransparent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVIPDesc.close();
            }
        });
        // Keeps the dim layer's visibility in step with the drawer's open and closed states.
        mVIPDesc.setOnStatusListener(new CustomVIPDrawer.onStatusListener() {
            @Override
            public void onShow() {
                mBgTransparent.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDismiss() {
                mBgTransparent.setVisibility(View.GONE);
            }
        });
    }

    private void loadData() {
        mRequestView.setVisibility(View.VISIBLE);
        // The loading view stays up; result() and the onError callbacks carry on from there.
        mRequestView.startLoading();
        // The loading view stays up; result() and the onError callbacks carry on from there.
        VIPManager.getVIPDesc(this);
    }

    private void reloadData() {
        // Clearing the bean means a reload that fails to deliver a new one ends in the refresh
        // view, not in stale data.
        vipJsonBean = null;
        loadData();
    }

    private void loadPriceDesc() {
        // A null description cannot be priced, so a refresh view is shown that starts over from
        // the network request.
        if (vipJsonBean == null) {
            mRequestView.showRefreshView(new Runnable() {
                @Override
                public void run() {
                    reloadData();
                }
            });
            return;
        }

        // Collects first and removes afterwards, because removing inside the for-each would throw
        // ConcurrentModificationException. For counts [12, 3, 0] the list becomes [12, 3].
        // Dropping count 0 also keeps the per-month division in bindView from dividing by zero.
        List<VIPJSONBean.CommoditiesBean> list = new ArrayList<>();
        for (VIPJSONBean.CommoditiesBean bean : vipJsonBean.getCommodities()) {
            if (bean.getCount() <= 0) {
                list.add(bean);
            }
        }
        vipJsonBean.getCommodities().removeAll(list);
        // Setup gets the filtered commodities so the inventory holds details for those SKUs.
        // Success binds the rows and hides the loading view. The failure retry re-runs only this
        // method and keeps the fetched description.
        GooglePlayHelper.getInstance().startSetup(new GooglePlayHelper.OnSetupStateListener() {
            @Override
            public void success(Inventory inv) {
                bindView(inv);
                mRequestView.setVisibility(View.GONE);
            }

            @Override
            public void failed(ErrorBean err) {
                mRequestView.showRefreshView(new Runnable() {
                    @Override
                    public void run() {
                        loadPriceDesc();
                    }
                }, err, true);
            }
        }, vipJsonBean.getCommodities());

    }

    private void bindView(final Inventory inv) {
        // end_time is in seconds, so it is scaled to milliseconds. If it lies 3600 s ahead, time
        // is about 3,600,000 ms and MyCount ticks once per second. Only non-default offers
        // (is_default 0) show a countdown, or the sale-ending text once time has run out.
        long time = vipJsonBean.getEnd_time() * 1000L - System.currentTimeMillis();
        if (time > 0 && vipJsonBean.getIs_default() == 0) {
            new MyCount(time, 1000).start();
        } else if (vipJsonBean.getIs_default() == 0) {
            mTips.setVisibility(View.VISIBLE);
            mTips.setText(R.string.Sale_comming_to_end);
        }

        /*
            +  Title +  Icon
            -  Title -  Icon
            +  Title -  Icon
            -  Title +  Icon
         */

        if (!Utils.isEmpty(vipJsonBean.getTitle()) && !Utils.isEmpty(vipJsonBean.getIcon())) {
            // Title and icon both present: show both, with 22 dp above and 12 dp below the title.
            mVIPTextTips.setVisibility(View.VISIBLE);
            mVIPPicTips.setVisibility(View.VISIBLE);
            mVIPTextTips.setText(vipJsonBean.getTitle());
            // The icon loads asynchronously and is set as the background of a plain View. A failed
            // load leaves it blank.
            BitmapUtils.getInstance(MelvaFenApplication.getInstance()).display(mVIPPicTips, vipJsonBean.getIcon(), new BitmapLoadCallBack<View>() {
                @Override
                public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                    container.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                }

                @Override
                public void onLoadFailed(View container, String uri, Drawable drawable) {
                }
            });
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mVIPTextTips.getLayoutParams();
            layoutParams.topMargin = ScreenUtils.dip2px(22);
            layoutParams.bottomMargin = ScreenUtils.dip2px(12);
            mVIPTextTips.setLayoutParams(layoutParams);
        } else if (!Utils.isEmpty(vipJsonBean.getTitle())) {
            // Title only: 22 dp margins above and below it.
            mVIPTextTips.setVisibility(View.VISIBLE);
            mVIPTextTips.setText(vipJsonBean.getTitle());
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mVIPTextTips.getLayoutParams();
            layoutParams.topMargin = ScreenUtils.dip2px(22);
            layoutParams.bottomMargin = ScreenUtils.dip2px(22);
            mVIPTextTips.setLayoutParams(layoutParams);
        } else if (!Utils.isEmpty(vipJsonBean.getIcon())) {
            // Icon only: a 46 dp top margin makes up for the hidden title.
            mVIPPicTips.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mVIPPicTips.getLayoutParams();
            layoutParams.topMargin = ScreenUtils.dip2px(46);
            mVIPPicTips.setLayoutParams(layoutParams);
            BitmapUtils.getInstance(MelvaFenApplication.getInstance()).display(mVIPPicTips, vipJsonBean.getIcon(), new BitmapLoadCallBack<View>() {
                @Override
                public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                    container.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                }

                @Override
                public void onLoadFailed(View container, String uri, Drawable drawable) {
                }
            });
        } else {
            // Neither present: INVISIBLE, not GONE, so the title still takes up its space.
            mVIPTextTips.setVisibility(View.INVISIBLE);
        }

        final List<VIPJSONBean.CommoditiesBean> commodities = vipJsonBean.getCommodities();
        // The pattern always yields two decimals and at least one integer digit, so 2.5 formats as
        // "2.50".
        DecimalFormat df = new DecimalFormat("######0.00"); // 格式化小数

        // Rows are built only into an empty container, so a second bindView adds no duplicates.
        // The purchase scan below still runs every time.
        if (mSubscriptionsContainer.getChildCount() == 0) {
            for (int i = 0; i < commodities.size(); i++) {
                final int finalI = i;
                final VIPJSONBean.CommoditiesBean bean = commodities.get(i);
                final View item = LayoutInflater.from(this).inflate(R.layout.adapter_vip_item, null);
                // The first row gets the top background and the ribbon, the last the bottom
                // background, and the rest the middle one. With a single commodity only the top
                // style is used.
                if (i == 0) {
                    item.findViewById(R.id.btn_root).setBackgroundResource(R.drawable.vip_top_button);
                    item.findViewById(R.id.vip_ribbon).setVisibility(View.VISIBLE);
                } else if (i == commodities.size() - 1) {
                    item.findViewById(R.id.btn_root).setBackgroundResource(R.drawable.vip_bottom_button);
                } else {
                    item.findViewById(R.id.btn_root).setBackgroundResource(R.drawable.vip_middle_button);
                }

                ((TextView) item.findViewById(R.id.month)).setText(bean.getCount() > 1 ? bean.getCount() + " " + getString(R.string.months) : bean.getCount() + " " + getString(R.string.month));
                Log.i("PurchaseVipActivity", "Identifier :" + bean.getIdentifier()+" inventory:"+inv+" inventory.getSkuDetails(bean.getIdentifier()):"+inv.getSkuDetails(bean.getIdentifier()));
                // Expects the inventory to hold SKU details for every identifier passed to
                // startSetup. A missing entry would throw a NullPointerException here.
                final String local_currency = inv.getSkuDetails(bean.getIdentifier()).getPriceCurrencyCode();
                final String local_price = inv.getSkuDetails(bean.getIdentifier()).getPrice();

                // sym is whatever remains of the store price once the numeric part is removed and
                // trimmed. If findPrice returns "6.99" for "￥6.99", sym is "￥".
                String price = GooglePlayHelper.findPrice(local_price);// ￥6.99  或者 6,99 €
                String sym = local_price.replace(price, "").trim();

                // In euro prices the comma is the decimal mark, so it becomes a dot. Otherwise the
                // comma is a grouping mark and is dropped. "6,99 €" parses as 6.99 and "1,299.00"
                // as 1299.00. A 12-month price of 71.88 gives 71.88 / 12, shown as "5.99".
                double priceD = Double.parseDouble(local_price.contains("€") ? price.replaceAll(",", ".") : price.replaceAll(",", ""));
                String actualPrice = df.format(priceD / bean.getCount());//Price per month
                // Euro prices switch the decimal mark back, so "5.99" shows as "5,99".
                if (local_price.contains("€")) {
                    actualPrice = actualPrice.replaceAll("\\.", ",");
                }
                ((TextView) item.findViewById(R.id.price)).setText(sym + actualPrice + "/" + getString(R.string.mo));

                // With no original SKU, the sale row shows the description, or is hidden when
                // there is none.
                if (Utils.isEmpty(bean.getOriginal_identifier())) {
                    if (Utils.isEmpty(bean.getDescription())) {
                        item.findViewById(R.id.sale_root).setVisibility(View.GONE);
                    } else {
                        ((TextView) item.findViewById(R.id.sale)).setText(bean.getDescription());
                    }
                } else {
                    // The original SKU's price is shown per month as the crossed-out price. Its
                    // parsing depends on whether this row's local price, not the original one,
                    // holds the euro sign.
                    String originalPrice = GooglePlayHelper.findPrice(inv.getSkuDetails(bean.getOriginal_identifier()).getPrice());
                    double priceOriginalD = Double.parseDouble(local_price.contains("€") ? originalPrice.replaceAll(",", ".") : originalPrice.replaceAll(",", ""));
                    String actualOriginalPrice = df.format(priceOriginalD / bean.getCount());//Price per month
                    if (local_price.contains("€")) {
                        actualOriginalPrice = actualOriginalPrice.replaceAll("\\.", ",");
                    }
                    ((TextView) item.findViewById(R.id.sale)).setText(sym + actualOriginalPrice + "/" + getString(R.string.mo));
                    item.findViewById(R.id.sale_line).setVisibility(View.VISIBLE);
                    // Posted so it runs after layout, when the sale text has a measured width. The
                    // strike line is sized to that width plus 5 dp.
                    item.findViewById(R.id.sale_root).post(new Runnable() {
                        @Override
                        public void run() {
                            int width = ((TextView) item.findViewById(R.id.sale)).getWidth() + ScreenUtils.dip2px(5);
                            item.findViewById(R.id.sale_line).getLayoutParams().width = width;
                            item.findViewById(R.id.sale_line).setLayoutParams(item.findViewById(R.id.sale_line).getLayoutParams());
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) (item.findViewById(R.id.sale_root).getLayoutParams());
                            layoutParams.leftMargin = ScreenUtils.dip2px(22);
                            item.findViewById(R.id.sale_root).setLayoutParams(layoutParams);
                        }
                    });
                }
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Analytics event names follow row position 0 to 2. Rows past the third
                        // log no event.
                        switch (finalI) {
                            case 0:
                                FlurryAgent.logEvent("PurchaseVIP_TwelveMonth_Action");
                                break;
                            case 1:
                                FlurryAgent.logEvent("PurchaseVIP_ThreeMonth_Action");
                                break;
                            case 2:
                                FlurryAgent.logEvent("PurchaseVIP_OneMonth_Action");
                                break;
                        }
                        // A purchase already held is re-sent, whichever row was tapped, along with
                        // that row's currency and price for the revenue log.
                        if (purchase != null) {
                            confirmGooglePlay(purchase, local_currency, local_price);
                        } else {
                            // The user id is passed last, and the inventory scan below accepts
                            // only purchases whose developer payload equals that id. A failed or
                            // cancelled flow leaves purchase null, so the next tap opens the flow
                            // again.
                            GooglePlayHelper.getInstance().launchSubscriptionPurchaseFlow(PurchaseVipActivity.this, bean.getIdentifier(), new IabHelper.OnIabPurchaseFinishedListener() {
                                @Override
                                public void onIabPurchaseFinished(IabResult result, Purchase p) {
                                    if (result.isSuccess()) {
                                        purchase = p;
                                        confirmGooglePlay(p, local_currency, local_price);
                                    }
                                }
                            }, UserBean.getUserBean().getUser_id());
                        }
                    }
                });
                mSubscriptionsContainer.addView(item);
            }
        }

        // Finds the first commodity with an auto-renewing subscription owned by this user, stores
        // it, and sends its receipt once per bindView. break stops after that first match.
        for (int i = 0; i < commodities.size(); i++) {
            VIPJSONBean.CommoditiesBean bean = commodities.get(i);
            Purchase p = inv.getPurchase(bean.getIdentifier());
            if (p != null && p.isAutoRenewing() && "subs".equals(p.getItemType()) && UserBean.getUserBean().getUser_id().equals(p.getDeveloperPayload())) {
                String local_currency = inv.getSkuDetails(bean.getIdentifier()).getPriceCurrencyCode();
                String local_price = inv.getSkuDetails(bean.getIdentifier()).getPrice();

                purchase = p;
                confirmGooglePlay(p, local_currency, local_price);
                break;
            }
        }
    }

    /**
     * Ends a PAY_VIP retry started in confirmGooglePlay's onError. The spinner is hidden only on
     * success; on failure it stays visible.
     */
    @Override
    public void onEventRunEnd(final Event event) {
        if (event.isSuccess())
            stopLoadingTips();
    }

    private void confirmGooglePlay(Purchase p, final String local_currency, final String local_price) {
        currentTime++;
        // The spinner stays until onSuccess runs or a retry event succeeds.
        startLoadingTips();

        final Purchase m_purchase = p;

        RequestParams params = new RequestParams();
        // The server gets the session user's id and the purchase's original JSON as the receipt.
        params.addBodyParameter("user_id", SessionBean.getSessionBean().getSession().getUser().getUser_id());
        params.addBodyParameter("receipt_data", p.getOriginalJson());
        HttpFactroy.HttpRequestFactroy(83, params, new RequestCustomCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                String status = jsonObject.getString("status");
                long expire_date = jsonObject.getLongValue("expire_date");
                int is_vip = jsonObject.getIntValue("is_vip");
                // Only status "success" together with is_vip 1 changes state. Any other reply just
                // hides the spinner with no message, since autoShowError returns false.
                if ("success".equals(status) && 1 == is_vip) {
                    UserBean.getUserBean().setIs_vip(is_vip);
                    UserBean.getUserBean().setVip_expire(expire_date);
                    // Saves the session so the VIP flag and expiry outlast a restart.
                    SessionPreferences.storeSession(MelvaFenApplication.getInstance(), SessionBean.getSessionBean());
                    // Sets a result for callers 1, 2, 3, 4, 7, 8 and 10. Any other code sets none.
                    // The activity is not finished here.
                    if (fromActivity == 1) {
                        Intent in = new Intent(PurchaseVipActivity.this, V320UserprofileActivity.class);
                        in.putExtra("intent_gift_from_activity", 1);
                        setResult(Activity.RESULT_OK, in);
                    } else if (fromActivity == 2) {
                        Intent in = new Intent(PurchaseVipActivity.this, CardsLikeListActivity.class);
                        in.putExtra("intent_gift_from_activity", 2);
                        setResult(Activity.RESULT_OK, in);
                    } else if (fromActivity == 3) {
                        Intent in = new Intent();
                        in.putExtra("intent_gift_from_activity", 3);
                        setResult(Activity.RESULT_OK, in);
                    } else if (fromActivity == 4) {
                        Intent in = new Intent();
                        in.putExtra("intent_gift_from_activity", 4);
                        setResult(Activity.RESULT_OK, in);
                    } else if (fromActivity == 7) {
                        Intent in = new Intent();
                        in.putExtra("intent_gift_from_activity", 7);
                        setResult(Activity.RESULT_OK, in);
                    }else if (fromActivity == 8) {
                        Intent in = new Intent();
                        in.putExtra("intent_gift_from_activity", 8);
                        setResult(Activity.RESULT_OK, in);
                    }else if (fromActivity == 10) {
                        Intent in = new Intent();
                        setResult(Activity.RESULT_OK, in);
                    }
                    VIPManager.notifyListenerAndShowTips();

                    // Revenue is the tapped row's store price string parsed to a float, logged
                    // with the purchase signature and currency.
                    FlurryAgent.logPay(Float.parseFloat(GooglePlayHelper.findPriceFloat(local_price)), m_purchase.getSignature(), "vip", local_currency);
                    FlurryAgent.logEvent("Purchase_Success");
                }
                stopLoadingTips();
            }

            @Override
            public void onError(@NonNull ErrorBean err) {
                // Hands the confirmation to the event manager as a PAY_VIP retry with a 1000 ms
                // delay, passing the same user, purchase, currency and price. The outcome comes
                // back in onEventRunEnd.
                AndroidEventManager.getInstance().pushEventRetry(EventCode.PAY_VIP, 1000L,
                        true, SessionBean.getSessionBean().getSession().getUser().getUser_id(), m_purchase, local_currency, local_price);
            }

            @Override
            public boolean autoShowError() {
                return false;
            }
        });
    }

    /**
     * Countdown for the sale banner. bindView starts it with a 1000 ms interval, and each tick
     * rewrites mTips.
     */
    public class MyCount extends CountDownTimer {
        /**
         * Milliseconds in a day, an hour and a minute.
         */
        private int m_day_time = 86400000;
        private int m_hour_time = 3600000;
        private int m_minute_time = 60000;

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Nothing runs at the end, so the text from the last tick stays.
         */
        @Override
        public void onFinish() {
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Nine or more whole days hides the tip. One to eight days shows total_day + 1, so 2.5
            // days gives 2 and displays "3 days". Below a day but above 10 s it shows HH:MM:SS:
            // 5,025,000 ms gives hours 1, total_minute 83, minutes 23 and seconds 45, shown as
            // "01:23:45". Ten seconds or less shows the sale-ending text.
            long total_day = millisUntilFinished / m_day_time;
            if (total_day >= 9) {
                mTips.setVisibility(View.GONE);
            } else if (total_day >= 1) {
                mTips.setVisibility(View.VISIBLE);
                mTips.setText(getString(R.string.Ends_in) + ": " + (total_day + 1) + " " + getString(R.string.days));
            } else if (millisUntilFinished > 10000) {
                mTips.setVisibility(View.VISIBLE);
                long hours = millisUntilFinished / m_hour_time;
                long total_minute = millisUntilFinished / m_minute_time;
                long minutes =  total_minute % 60;
                long seconds = millisUntilFinished % m_minute_time / 1000;

                String hourStr = hours > 9 ? (hours + "") : ("0" + hours);
                String minuteStr = minutes > 9 ? (minutes + "") : ("0" + minutes);
                String secondStr = seconds > 9 ? (seconds + "") : ("0" + seconds);

                mTips.setText(getString(R.string.Ends_in) + ": " + hourStr + ":" + minuteStr + ":" + secondStr);
            } else {
                mTips.setVisibility(View.VISIBLE);
                mTips.setText(R.string.Sale_comming_to_end);
            }
        }
    }

    /**
     * Loads a fresh rotate animation on each call.
     */
    private void startLoadingTips() {
        mProgressRoot.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_forever);
        mProgressView.startAnimation(animation);
    }

    private void stopLoadingTips() {
        mProgressRoot.setVisibility(View.GONE);
        mProgressView.clearAnimation();
    }

    @Override
    public void result(VIPJSONBean bean) {
        // VIPManager callback with the offer description. Pricing goes on in loadPriceDesc, which
        // also handles a null bean.
        this.vipJsonBean = bean;

        loadPriceDesc();

    }

    /**
     * Both onError overloads show the refresh view with a full reload. This one also passes the
     * error for display.
     */
    @Override
    public void onError(ErrorBean err) {
        mRequestView.showRefreshView(new Runnable() {
            @Override
            public void run() {
                reloadData();
            }
        }, err);
    }

    @Override
    public void onError() {
        mRequestView.showRefreshView(new Runnable() {
            @Override
            public void run() {
                reloadData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled by this listener.
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the drawer is open, Back only closes it and the event is consumed, so the activity
        // does not finish.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK && mVIPDesc.isShow()) {
            mVIPDesc.close();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
