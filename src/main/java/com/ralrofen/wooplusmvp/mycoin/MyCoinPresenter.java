/*
 * Drives a coin screen: it loads the coin balance, a list of coin products and free-coin share
 * tasks, builds their rows into layouts handed in by the view, and reports results back through
 * MyCoinContract.View. The buy path runs three async steps (balance request, product list request,
 * then billing setup through GooglePlayHelper), each marked done by a volatile flag so a retry
 * repeats only the steps not yet done, and updateView is called by whichever of the three finishes
 * last. Free-coin rows for categories 201 and 202 start a Facebook or Twitter share, after which
 * the server is told the category is done and the free list is reloaded. Purchases reported by the
 * billing inventory are sent to the server, then consumed and logged.
 */
package com.ralrofen.wooplusmvp.mycoin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.twitter.Twitter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.CoinBean;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.VIPJSONBean;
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
import com.ralrofen.wooplusmvp.mycoin.bean.FreeCoinBean;
import com.ralrofen.wooplusmvp.mycoin.bean.FreeCoinCompleteBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import melvafen.mason.com.base.bean.BaseStatusJsonBean;

/**
 * Holds the view and the context for all its work; the context is cast to Activity when a purchase
 * starts, so it must be an Activity for buying to work.
 */
public class MyCoinPresenter implements MyCoinContract.Presenter{
    MyCoinContract.View mView;
    Context mContext;
    /**
     * Only free-coin entries whose category is in this array get a row; any other category from
     * the server is skipped.
     */
    static int[] shows = {201, 202};
    /**
     * Kept so that retry runnables and the billing callback can reach the layout passed to the
     * last loadBuyCoinData call.
     */
    LinearLayout buy_ll;
    /**
     * Kept so that shareComplete can reload the free list into the same layout passed to
     * loadFreeCoinData.
     */
    LinearLayout free_ll;
    private CoinBean coinBean;

    /**
     * Used as a holder: only its commodities list is filled, and billing setup and row building
     * read from that list.
     */
    private VIPJSONBean.CommoditiesBean commoditysBean;

    @Override
    public void start() {

    }

    /**
     * Registers itself with the view, so building the presenter is enough to wire the pair
     * together.
     */
    public MyCoinPresenter(MyCoinContract.View view, Context context) {
        this.mView = view;
        this.mContext = context;
        this.mView.setPresenter(this);
    }
    /**
     * Set true by the balance request's success; with the two flags below it lets loadBuyCoinData
     * skip steps already done.
     */
    private volatile boolean requestMyCoinsSuccess = false;

    private volatile boolean requestIAPSuccess = false;

    /**
     * Set only by a successful billing setup; initGoogleIAPDetails does nothing once it is true.
     */
    private volatile boolean requestSKUDetailsSuccess = false;
    /**
     * Maps a free-coin category to whether its button may still start a share: false once the
     * server reports it completed, true otherwise.
     */
    HashMap<Integer, Boolean> mapCategoryToClick = new HashMap<>();


    /**
     * Posts the token and the shared category to the server; on a "success" status it shows the
     * coins awarded and reloads the free list, which then draws that category as completed.
     */
    private void shareComplete(int category) {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
        requestParams.addBodyParameter("category", category + "");
        HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.POST, 87, requestParams, new RequestCustomCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // An empty body is ignored, so the view gets no reward and the list is not
                // reloaded.
                if(!TextUtils.isEmpty(result)){
                    FreeCoinCompleteBean free = JSON.parseObject(result, FreeCoinCompleteBean.class);
                    if(free.getStatus().equals("success")){
                        mView.shareComplete(free.getCoin());
                        loadFreeCoinData(free_ll);
                    }
                }
            }

            @Override
            public boolean autoShowError() {
                // Unlike the load requests, errors here are left to the shared error display.
                return true;
            }
        });
    }

    // Shares straight through the installed Twitter app's DM activity, if there is one.
    private boolean hasTw() {
        try {
            List<Intent> targetShareIntents = new ArrayList<Intent>();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            // Lists every activity able to receive an image/jpeg send; an empty list returns false
            // so the caller falls back to the SDK share.
            List<ResolveInfo> resInfos = mContext.getPackageManager().queryIntentActivities(shareIntent, 0);
            if(!resInfos.isEmpty()){
                for (ResolveInfo resInfo : resInfos) {
                    Intent mIntent = new Intent(Intent.ACTION_SEND);
                    mIntent.setType("image/jpeg");
                    // Matches by a case-insensitive "twitter" in either the package or the
                    // activity name.
                    if (resInfo.activityInfo.packageName.toLowerCase().contains("twitter") || resInfo.activityInfo.name.toLowerCase().contains("twitter") ) {
                        mIntent.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.share_text) + "\n http://share.example/in/");
                        mIntent.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.share_text) + "\n http://share.example/in/");

                        BitmapDrawable drawable = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.share_tw_image);
                        Bitmap mBitmap = drawable.getBitmap();
                        mIntent.putExtra(Intent.EXTRA_STREAM,
                                Uri.parse(MediaStore.Images.Media.insertImage(mContext.getContentResolver(), mBitmap, null, null)));
                        mIntent.setPackage(resInfo.activityInfo.packageName);
                        targetShareIntents.add(mIntent);
                        // Only an exact match on the DM activity is launched; if none of the
                        // Twitter activities matches, the method returns false.
                        if (resInfo.activityInfo.name.equals("com.twitter.app.dm.DMActivity")) {
                            mContext.startActivity(mIntent);
                            return true;
                        }
                    }
                }
                return false;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Runs on the main handler so both the network call and the dialog change happen on the UI
     * thread, even when called from an SDK callback thread.
     */
    private void shareCompleteInMainThread(final int category) {
        MelvaFenApplication.getHandler().post(new Runnable() {

            public void run() {
                // A category of -1 means the share was cancelled: the dialog is hidden but no
                // reward is requested.
                if (category != -1) {
                    shareComplete(category);
                }
                mView.changeDialog(false);

            }
        });
    }

    /**
     * The Facebook share result is not listened for; the reward request always follows a fixed
     * delay, whether or not the user finished sharing.
     */
    private void shareFB(final int category) {
        mView.changeDialog(true);
        FlurryAgent.logEvent("ShareFB_Action");
        final Platform p = ShareSDK.getPlatform(Facebook.NAME);
        Thread thread = new Thread(new Runnable() {
            public void run() {
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setUrl("http://share.example/in/");
                // Runs off the main thread so the SDK share call does not block the UI.
                p.share(sp);
            }
        });
        thread.start();
        // 2000 ms after the share starts, the reward request and dialog hiding run on the main
        // thread.
        MelvaFenApplication.getHandler().postDelayed(new Runnable() {
            public void run() {
                shareCompleteInMainThread(category);
            }
        }, 2000);

    }


    /**
     * Tries the installed app's DM screen first; if it was not launched, shares through the SDK
     * and sends the reward request from its listener.
     */
    private void shareTW(final int category) {
        mView.changeDialog(true);
        FlurryAgent.logEvent("ShareTwitter_Action");
        if (hasTw()) {
            MelvaFenApplication.getHandler().postDelayed(new Runnable() {
                public void run() {
                    shareComplete(category);
                    FlurryAgent.logEvent("ShareTwitter_Success");
                }
            }, 2000);
            // The dialog is hidden at once here, while the reward request still waits the 2000 ms
            // posted above.
            mView.changeDialog(false);
        } else {
            Thread thread = new Thread(new Runnable() {
                public void run() {
                        Platform.ShareParams sp = new Platform.ShareParams();
                        sp.setText(mContext.getString(R.string.share_text) + "\n http://share.example/in/");
                        sp.setUrl("http://share.example/in/");
                        Platform p = ShareSDK.getPlatform(Twitter.NAME);
                        // Errors and completion both report the category as done; only a cancel
                        // skips the reward, by passing -1.
                        p.setPlatformActionListener(new PlatformActionListener() {

                            @Override
                            public void onError(Platform platform, int action, Throwable throwable) {
                                Log.d("showShare", "onError: ");
                                shareCompleteInMainThread(category);
                            }

                            @Override
                            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                                Log.d("showShare", "onComplete: ");
                                shareCompleteInMainThread(category);
                                FlurryAgent.logEvent("ShareTwitter_Success");
                            }

                            @Override
                            public void onCancel(Platform platform, int action) {
                                Log.d("showShare", "onCancel: ");
                                shareCompleteInMainThread(-1);
                            }
                        });

                        p.share(sp);
                    }

            });
            thread.start();
        }
    }

    /**
     * Fetches the free-coin tasks and rebuilds their rows; every row's button state follows the
     * completed flag from the server.
     */
    @Override
    public void loadFreeCoinData(final LinearLayout free_ll1) {
        // Stored before the request so shareComplete can reload into the same layout later.
        free_ll = free_ll1;
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("token", SessionBean.getSessionBean().getSession().getToken());
        HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, 87, requestParams, new RequestCustomCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                if(!TextUtils.isEmpty(result)){
                    FreeCoinBean free = JSON.parseObject(result, FreeCoinBean.class);
                    // Old rows are cleared only when the server returns at least one task, so an
                    // empty list leaves the previous rows on screen.
                    if(free.getFree_coins().size() > 0){
                        free_ll.removeAllViews();
                    }
                    for(final FreeCoinBean.FreeCoinsBean freeCoinsBean : free.getFree_coins()){
                        // For each task, the shows array is scanned; e.g. a category 203 task
                        // matches neither 201 nor 202 and gets no row.
                        for(int i=0; i<shows.length; i++){
                            if(freeCoinsBean.getCategory() == shows[i]){
                                View view = LayoutInflater.from(MelvaFenApplication.getInstance()).inflate(R.layout.view_free_coin, null);
                                free_ll.addView(view);
                                ((TextView)view.findViewById(R.id.title)).setText(freeCoinsBean.getTitle());
                                ((TextView)view.findViewById(R.id.btn)).setText(mContext.getString(R.string.free_coin_btn, freeCoinsBean.getCoin() + ""));
                                // Completed tasks (completed == 1) are greyed, made unclickable
                                // and recorded as false in the map; any other value makes them
                                // active and true.
                                if(freeCoinsBean.getCompleted() == 1){
                                    if(mapCategoryToClick == null){
                                        mapCategoryToClick = new HashMap<>();
                                    }
                                    mapCategoryToClick.put(freeCoinsBean.getCategory(), false);
                                    ((TextView)view.findViewById(R.id.title)).setTextColor(mContext.getResources().getColor(R.color.textbf));
                                    ((TextView)view.findViewById(R.id.btn)).setTextColor(mContext.getResources().getColor(R.color.text99));
                                    ((TextView)view.findViewById(R.id.btn)).setBackgroundResource(R.drawable.shape_coin_btn_disable_bg);
                                    ((TextView)view.findViewById(R.id.btn)).setClickable(false);
                                } else{
                                    if(mapCategoryToClick == null){
                                        mapCategoryToClick = new HashMap<>();
                                    }
                                    mapCategoryToClick.put(freeCoinsBean.getCategory(), true);
                                    ((TextView)view.findViewById(R.id.title)).setTextColor(mContext.getResources().getColor(R.color.text33));
                                    ((TextView)view.findViewById(R.id.btn)).setTextColor(mContext.getResources().getColor(R.color.text33));
                                    ((TextView)view.findViewById(R.id.btn)).setBackgroundResource(R.drawable.shape_getcoin_btn_bg);
                                    ((TextView)view.findViewById(R.id.btn)).setClickable(true);

                                }

                                // Category 201 shares to Facebook and 202 to Twitter; the click
                                // handler checks the map again so a completed task cannot start a
                                // share.
                                if(freeCoinsBean.getCategory() == 201){
                                    ((TextView)view.findViewById(R.id.btn)).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if(mapCategoryToClick == null){
                                                mapCategoryToClick = new HashMap<>();
                                            }
                                            if(mapCategoryToClick.get(freeCoinsBean.getCategory()) != null && mapCategoryToClick.get(freeCoinsBean.getCategory())){
                                                shareFB(freeCoinsBean.getCategory());
                                            }
                                        }
                                    });
                                }
                                else if(freeCoinsBean.getCategory() == 202){
                                    ((TextView)view.findViewById(R.id.btn)).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if(mapCategoryToClick.get(freeCoinsBean.getCategory()) != null && mapCategoryToClick.get(freeCoinsBean.getCategory())){
                                                shareTW(freeCoinsBean.getCategory());
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public boolean autoShowError() {
                // Errors on this load are not shown to the user.
                return false;
            }
        });
    }

    /**
     * Starts whichever of the balance and product requests have not yet succeeded, then tries
     * billing setup; retry runnables call back here, so repeated calls redo only the steps whose
     * flags are still false.
     */
    @Override
    public void loadBuyCoinData(LinearLayout  buy_ll1) {
        buy_ll = buy_ll1;
        if (!requestMyCoinsSuccess) {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("token", SessionBean.getSessionBean().getSession().getToken());
            HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, 36, params, new RequestCustomCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    requestMyCoinsSuccess = true;
                    // updateView is called here only if this request finished last; the other two
                    // callbacks check the same way.
                    if (requestIAPSuccess && requestSKUDetailsSuccess) {
                        mView.updateView();
                    }
                    coinBean = JSONObject.parseObject(s, CoinBean.class);


                    // The new balance is written into the shared session as well as shown in the
                    // view.
                    SessionBean.getSessionBean().getSession().getCoin().setCoin_number(coinBean.getCoin_number());
                    mView.setCoinNumber(coinBean.getCoin_number());

                }

                @Override
                public void onError(@NonNull ErrorBean errorBean) {
                    // The view's refresh action calls loadBuyCoinData again with the stored
                    // layout.
                    mView.showRefreshView(new Runnable() {
                        @Override
                        public void run() {
                            loadBuyCoinData(buy_ll);
                        }
                    },errorBean);

                }

                @Override
                public boolean autoShowError() {
                    return false;
                }
            });
        }

        if (!requestIAPSuccess) {
            RequestParams requestParams = new RequestParams();
            // Asks for product list type 3 for the store named by the store_type string resource.
            requestParams.addQueryStringParameter("type", "3");
            requestParams.addQueryStringParameter("store", MelvaFenApplication.getInstance().getString(R.string.store_type));
            HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, 52, requestParams, new RequestCustomCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    requestIAPSuccess = true;
                    if (requestMyCoinsSuccess && requestSKUDetailsSuccess) {
                        mView.updateView();
                    }
                    BaseStatusJsonBean  baseStatusJsonBean = BaseStatusJsonBean.safeCreatForJSON(result);
                    // Only a code of 200 fills the product list and starts billing setup; any
                    // other code sets the flag but leaves no products.
                    if(baseStatusJsonBean.getCode() == 200) {
                        commoditysBean = new VIPJSONBean.CommoditiesBean();
                        commoditysBean.setCommodities(JSONObject.parseArray(baseStatusJsonBean.getData(), VIPJSONBean.CommoditiesBean.class));
                        initGoogleIAPDetails();
                    }
                }

                @Override
                public void onError(@NonNull ErrorBean errorBean) {
                    mView.showRefreshView(new Runnable() {
                        @Override
                        public void run() {

                            loadBuyCoinData(buy_ll);
                        }
                    }, errorBean);
                }

                @Override
                public boolean autoShowError() {
                    return false;
                }
            });
        }
        // If the product list is already loaded from an earlier call, this starts billing setup
        // now; otherwise setup waits for the product request's success.
        initGoogleIAPDetails();
    }

    /**
     * Sets up billing for the loaded products, builds one row per product with its store price,
     * and confirms any purchase the inventory still reports.
     */
    private void initGoogleIAPDetails() {
        // Requires the product list and runs at most once successfully, because success sets
        // requestSKUDetailsSuccess.
        if (requestIAPSuccess && !requestSKUDetailsSuccess) {
            GooglePlayHelper.getInstance().startSetup(new GooglePlayHelper.OnSetupStateListener() {
                @Override
                public void success(final Inventory inventory) {
                    requestSKUDetailsSuccess = true;
                    if (requestMyCoinsSuccess && requestIAPSuccess) {
                        mView.updateView();
                    }
                    for (int i = 0; i < commoditysBean.getCommodities().size(); i++) {
                        final VIPJSONBean.CommoditiesBean bean = commoditysBean.getCommodities().get(i);
                        // Rows are added only while the row count differs from the product count;
                        // e.g. with 3 products and an empty layout, three rows are added, and a
                        // later call finds 3 == 3 and adds none.
                        if(buy_ll.getChildCount() != commoditysBean.getCommodities().size()) {
                            View view = LayoutInflater.from(MelvaFenApplication.getInstance()).inflate(R.layout.view_buy_coin, null);
                            buy_ll.addView(view);
                            ((TextView)view.findViewById(R.id.buy_coin)).setText(bean.getName());
                            ((TextView)view.findViewById(R.id.save_tag)).setText(bean.getDescription());
                            if(TextUtils.isEmpty(bean.getDescription())) {
                                ((TextView)view.findViewById(R.id.save_tag)).setVisibility(View.GONE);
                            } else {
                                ((TextView)view.findViewById(R.id.save_tag)).setVisibility(View.VISIBLE);
                            }
                            // The price text is set only when the inventory has details for the
                            // product identifier; otherwise the button keeps its layout text.
                            if (inventory.getSkuDetails(bean.getIdentifier()) != null) {
                                ((TextView)view.findViewById(R.id.buy_coin_btn)).setText(inventory.getSkuDetails(bean.getIdentifier()).getPrice());
                            }
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Starts the store purchase for this product; only a
                                    // successful result is sent on to the server for confirmation.
                                    GooglePlayHelper.getInstance().launchPurchaseFlow((Activity)mContext, bean.getIdentifier(), new IabHelper.OnIabPurchaseFinishedListener() {
                                        @Override
                                        public void onIabPurchaseFinished(IabResult result, Purchase info) {
                                            if (result.isSuccess()) {
                                                confirmGooglePlay(info, inventory.getSkuDetails(bean.getIdentifier()));
                                            }
                                        }
                                    });
                                }
                            });
                        }
                        // Runs for every product, even when no row was added, so an owned purchase
                        // found at setup is confirmed again.
                        if (inventory.getPurchase(bean.getIdentifier()) != null) {
                            confirmGooglePlay(inventory.getPurchase(bean.getIdentifier()), inventory.getSkuDetails(bean.getIdentifier()));
                        }
                    }
                }


                @Override
                public void failed(final ErrorBean error) {
                    // A failed setup leaves the flag false, so the refresh action retries the
                    // setup through loadBuyCoinData.
                    mView.showRefreshView(new Runnable() {
                        @Override
                        public void run() {
                            loadBuyCoinData(buy_ll);
                        }
                    },error);
                }
            },commoditysBean);
        }
    }

    /**
     * Counts confirmation attempts for the presenter's whole life; it is shared by all purchases
     * and is not reset.
     */
    private int currentTime = 0;
    private int maxRetryTime = 3;

    /**
     * Sends the purchase receipt and user id to the server; on a 200 code it stores the new
     * balance, consumes the purchase and logs the payment with the local price and currency.
     */
    private void confirmGooglePlay(final Purchase info, final SkuDetails priceSkuDetails) {
        // Counting starts at 1: attempts 1, 2 and 3 retry on error, attempt 4 fails with 4 > 3, so
        // four requests are made in all.
        currentTime++;
        final String local_currency = priceSkuDetails.getPriceCurrencyCode();
        final String local_price = priceSkuDetails.getPrice();
        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", SessionBean.getUserId());
        params.addBodyParameter("receipt_data", info.getOriginalJson());
        HttpFactroy.HttpRequestFactroy(52, params, new RequestCustomCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                BaseStatusJsonBean baseStatusJsonBean = BaseStatusJsonBean.safeCreatForJSON(s);
                if (baseStatusJsonBean.getCode() == 200) {
                    // The server's coin value is read as a float and cast to int, so a value like
                    // 120.9 becomes 120.
                    float coins = JSONObject.parseObject(baseStatusJsonBean.getData()).getFloat("coin");
                    SessionBean.getSessionBean().getSession().getCoin().setCoin_number((int)coins);
                    // The session is saved to preferences as well, so the new balance outlives the
                    // in-memory session.
                    SessionPreferences.storeSession(MelvaFenApplication.getInstance(), SessionBean.getSessionBean());
                    mView.setCoinNumber((int)coins);
                    // Consumption happens only after the server has accepted the receipt; the
                    // payment and success events are logged when consumption finishes.
                    GooglePlayHelper.getInstance().consumeAsyn(info, new IabHelper.OnConsumeFinishedListener() {
                        @Override
                        public void onConsumeFinished(Purchase purchase, IabResult result) {
                            FlurryAgent.logPay(Float.parseFloat(GooglePlayHelper.findPriceFloat(local_price)), purchase.getSignature(), "vip", local_currency);
                            FlurryAgent.logEvent("PurchaseCoin_Success");
                            FlurryAgent.logEvent("Purchase_Success");
                        }
                    });
                }

            }

            @Override
            public void onError(@NonNull ErrorBean errorBean) {

                // Retries with the same purchase and price details until the shared counter passes
                // maxRetryTime.
                if (currentTime <= maxRetryTime)
                    confirmGooglePlay(info, priceSkuDetails);
            }

            @Override
            public boolean autoShowError() {
                return false;
            }
        });

    }






}
