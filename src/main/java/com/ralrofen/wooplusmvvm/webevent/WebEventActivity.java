/*
 * Hosts a promotional web page in a WebView and plays looping background music that the page
 * controls through the "android" JavaScript object. The intent extra "state" picks the page: "vip"
 * loads the introduce page with a price and purchase flag, and "detail" loads the detail page with
 * the device's UTC offset. The page talks back by navigating to URLs containing callback paths,
 * which shouldOverrideUrlLoading routes to purchase, close or feedback handlers. A purchase shows
 * a loading dialog and fetches the VIP description. It then sets up Google Play and stores the
 * 12-count commodity and its inventory in the GooglePlayHelper singleton. Next it launches the
 * subscription flow, confirms the purchase with the server and reloads the page for the outcome. A
 * per-user preference flag records a successful Google purchase and adds "&purchasing=1" to later
 * VIP page URLs.
 */
package com.ralrofen.wooplusmvvm.webevent;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralrofen.event.runner.FestivalSignInRunner;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.activity.FeedBackSubmitActivity;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.bean.VIPJSONBean;
import com.ralrofen.melvafen.databinding.ActivityWebeventBinding;
import com.ralrofen.melvafen.google.pay.GooglePlayHelper;
import com.ralrofen.melvafen.google.pay.IabHelper;
import com.ralrofen.melvafen.google.pay.IabResult;
import com.ralrofen.melvafen.google.pay.Inventory;
import com.ralrofen.melvafen.google.pay.Purchase;
import com.ralrofen.melvafen.manager.VIPManager;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.PreferenceUtils;
import com.ralrofen.melvafen.utils.ToastManager;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import melvafen.mason.com.base.core.BaseLibBaseActivity;
import melvafen.mason.com.base.view.dialog.LoadingDialog;
import melvafen.mason.com.base.view.dialog.PayVipDialog;

public class WebEventActivity extends BaseLibBaseActivity {


    private static final String TAG = "WebEventActivity";

    /**
     * The state should be "vip" or "detail": with any other value, setupWebView has no URL branch
     * and passes a null url to loadUrl.
     */
    public static void Start(Activity context, String state) {
        Intent intent =  new Intent(context, WebEventActivity.class);
        intent.putExtra("state", state);
        context.startActivity(intent);
    }

    ActivityWebeventBinding mActivityWebeventBinding;
    public static final boolean DEBUG = true;
    /**
     * Both paths are appended to the same promo host, and the session JWT follows directly after
     * "jwt=".
     */
    public static final String Launch_Vip_Url = "promotions/valentines-day-2019/introduce?jwt=";
    public static final String Launch_Detail_Url = "promotions/valentines-day-2019/detail?jwt=";
    /**
     * Matched by String.contains against every URL the page navigates to, tested in this order:
     * purchase, close, feedback.
     */
    public static final String Purchase_CallBack = "callback/purchase";
    public static final String Close_CallBack = "callback/close";
    public static final String Feedback_CallBack = "callback/feedback";

    /**
     * Suffix of the preference key; the user id is prepended so each account keeps its own
     * pay-success flag.
     */
    public static final String SP_ACTIVITY_PAYSUCCESS = "activity_paysuccess";

    String state;
    /**
     * Formatted local price written by startLoadPrice and reused when the VIP page is reloaded
     * after a purchase attempt.
     */
    String priceStr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivityWebeventBinding = ActivityWebeventBinding.bind(LayoutInflater.from(this).inflate(R.layout.activity_webevent, null, false));
        // Read here before onStart runs setupWebView, which branches on this value.
        state = getIntent().getStringExtra("state");
        setContentView(mActivityWebeventBinding.getRoot());
        initMusic();
    }

    /**
     * Together with mediaPlay, resolves the race between async preparation and the page asking for
     * music: whichever of onPrepared or bgmPlay happens second starts playback.
     */
    boolean mediaPrepared;
    boolean mediaPlay;
    MediaPlayer mMediaPlayer;
    private void initMusic() {
        // The MP3 is read from the APK assets through a file descriptor, so the start offset and
        // length must be passed to select the file inside the package.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.reset();
        try {
            AssetFileDescriptor descriptor =  getAssets().openFd("100day_BGM.mp3");
            mMediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            // Preparation runs asynchronously so the UI thread is not blocked; until onPrepared
            // fires, bgmPlay only records the request.
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPrepared = true;
                    if (mediaPlay) {
                        mMediaPlayer.start();
                    }
                }
            });
        } catch (IOException e) {
            // If the asset cannot be opened, mediaPrepared stays false and bgmPlay never starts
            // playback.
            e.printStackTrace();
        }
    }

    /**
     * Exposed to the page's JavaScript through the "android" object; only methods annotated this
     * way are callable from the page.
     */
    @JavascriptInterface
    public void bgmPlay() {
        Log.d(TAG, "bgmPlay: ");
        mediaPlay = true;
        if (mediaPrepared) {
            // Looping is set here, so music started from this method repeats.
            mMediaPlayer.setLooping(true);
            mMediaPlayer.start();
        }
    }

    @JavascriptInterface
    public void bgmPause() {
        Log.d(TAG, "bgmPause: ");
        mediaPlay = false;
        mMediaPlayer.pause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs every time the activity becomes visible again, such as after returning from
        // the feedback screen or the Google purchase UI, so the page is reconfigured and reloaded
        // each time with this fixed price string.
        setupWebView("¥" + "44.99");

    }


    /**
     * Created on the first purchase tap and dismissed in every getOneYearPurchase callback; the
     * null checks cover callbacks arriving before it exists.
     */
    Dialog  mLoadingDialog;
    private VIPJSONBean vipJsonBean;
    /**
     * Looks up a localized price for the 12-count commodity and reloads the page with it.
     * getVIPDesc may return a cached bean synchronously; if it returns null, the listener's result
     * only stores the bean and this run stops at the empty check. Commodities with count <= 0 are
     * removed from the bean's own list, then Google Play setup queries SKU details for the rest.
     * Either error path shows a refresh view whose action calls this method again.
     */
    private void startLoadPrice() {
        VIPJSONBean vipDesc = VIPManager.getVIPDesc(new VIPManager.VIPListener() {
            @Override
            public void result(VIPJSONBean bean) {
                vipJsonBean = bean;
            }

            @Override
            public void onError(ErrorBean errorBean) {
                mActivityWebeventBinding.request.showRefreshView(new Runnable() {
                    @Override
                    public void run() {
                        startLoadPrice();
                    }
                }, errorBean);
            }

            @Override
            public void onError() {

            }
        });
        if (vipDesc != null) {
            vipJsonBean = vipDesc;
        }
        if (vipJsonBean  == null || vipJsonBean.getCommodities() == null || vipJsonBean.getCommodities().size() == 0) {
            return;
        }
        // Invalid entries are collected first and removed with removeAll afterwards, because
        // removing inside the for-each would throw ConcurrentModificationException.
        List<VIPJSONBean.CommoditiesBean> inValidList = new ArrayList<>();
        for (VIPJSONBean.CommoditiesBean commoditiesBean : vipJsonBean.getCommodities()) {
            if (commoditiesBean.getCount() > 0) {
                continue;
            }
            inValidList.add(commoditiesBean);
        }
        vipJsonBean.getCommodities().removeAll(inValidList);
        GooglePlayHelper.getInstance().startSetup(new GooglePlayHelper.OnSetupStateListener() {
            @Override
            public void failed(ErrorBean errorBean) {
                mActivityWebeventBinding.request.showRefreshView(new Runnable() {
                    @Override
                    public void run() {
                        startLoadPrice();
                    }
                }, errorBean, true);

            }

            @Override
            public void success(Inventory inventory) {
                DecimalFormat df = new DecimalFormat("######0.00");
                for (int i = 0; i < vipJsonBean.getCommodities().size(); i++) {
                    VIPJSONBean.CommoditiesBean bean = vipJsonBean.getCommodities().get(i);
                    // Only a commodity with count 12 that has Google SKU details produces a price;
                    // if several match, each reloads the page and the last one wins.
                    if (bean.getCount() != 12 || inventory.getSkuDetails(bean.getIdentifier()) == null) {

                    } else {
                        String price = inventory.getSkuDetails(bean.getIdentifier()).getPrice();
                        long priceAmountMicros = inventory.getSkuDetails(bean.getIdentifier()).getPriceAmountMicros();
                        String unit = GooglePlayHelper.findMonetaryUnit(price);
                        String point = GooglePlayHelper.findPoint(price, priceAmountMicros);
                        // Example: 44990000 micros gives 44.99f, formatted as "44.99"; the
                        // regex-escaped dot is replaced by the separator from findPoint, and the
                        // unit from findMonetaryUnit is then prefixed.
                        String priceStr = df.format( priceAmountMicros / 1000000f).replaceAll("\\.", point);
                        priceStr =  unit + priceStr;
                        WebEventActivity.this.priceStr = priceStr;
                        setupWebView(priceStr);
                    }

                }


            }
        }, vipJsonBean.getCommodities());
    }
    /**
     * Applies the WebView settings and clients, then loads the URL chosen by state. It runs on
     * every onStart and after startLoadPrice, so the settings, interface and clients are set again
     * on each call.
     */
    private void setupWebView(String price) {
        mActivityWebeventBinding.webview.getSettings().setAppCacheEnabled(true);
        mActivityWebeventBinding.webview.getSettings().setDomStorageEnabled(true);

        mActivityWebeventBinding.webview.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);	//设置缓冲大小，我设的是8M

        String appCacheDir = this.getApplicationContext().getCacheDir().getAbsolutePath()	;
        mActivityWebeventBinding.webview.getSettings().setAppCachePath(appCacheDir);

        mActivityWebeventBinding.webview.getSettings().setAllowFileAccess(true);

        // 允许HTML5应用缓存
        mActivityWebeventBinding.webview.getSettings().setAppCacheEnabled(true);
        mActivityWebeventBinding.webview.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later this mode lets the HTTPS page load some HTTP content instead
            // of blocking it.
            mActivityWebeventBinding.webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Passing the activity itself exposes bgmPlay and bgmPause to the page as window.android.
        mActivityWebeventBinding.webview.addJavascriptInterface(this, "android");
        mActivityWebeventBinding.webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                Log.d(TAG, "onJsConfirm: ");
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                Log.d(TAG, "onJsPrompt: ");
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });
        mActivityWebeventBinding.webview.setWebViewClient(new WebViewClient() {
            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The native action runs in addition to the navigation: returning the super result
                // (false) lets the WebView still load the callback URL.
                if (url.contains(Purchase_CallBack)) {
                    onPurchaseCallBack();
                } else if (url.contains(Close_CallBack)) {
                    onCloseCallBack();
                } else if (url.contains(Feedback_CallBack)) {
                    onFeedbackCallBack();
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d(TAG, "onPageStarted: " + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d(TAG, "onPageFinished: " + url);
                // Any finished page load hides the request view, which also hosts the refresh view
                // shown by startLoadPrice.
                mActivityWebeventBinding.request.setVisibility(View.GONE);
            }
        });
        // True once a Google purchase succeeded for this user; the VIP URL then carries
        // "&purchasing=1".
        boolean isPaySuccess = PreferenceUtils.getPrefBoolean(this, SessionBean.getUserId() + SP_ACTIVITY_PAYSUCCESS, false);
        String url = null;
        // getTimezoneOffset gives minutes that UTC is ahead of local time, so negating and
        // multiplying gives local milliseconds ahead of UTC: at UTC+8 it returns -480, giving
        // 28800000. The int product fits, since 14 hours is 50400000.
        long gmt_offset = -new Date().getTimezoneOffset() * 60 * 1000;
        Log.d(TAG, "setupWebView: " + gmt_offset);
        // The VIP page receives the purchase flag and price; the detail page receives the UTC
        // offset instead.
        if ("vip".equals(state)) {
            url = "https://promo.example/" + Launch_Vip_Url + SessionBean.getSessionBean().getSession().getJwt();
            if (isPaySuccess) {
                url = url + "&purchasing=1";
            }
            url = url + "&price="+price;
        } else if ("detail".equals(state)) {
            url = "https://promo.example/" + Launch_Detail_Url + SessionBean.getSessionBean().getSession().getJwt();
            url = url + "&gmt_offset=" + gmt_offset;
        }
        mActivityWebeventBinding.webview.loadUrl(url);

    }

    /**
     * Gets the VIP description only through the listener's result and ignores any cached return
     * value. It sets up Google Play with those commodities and keeps the last commodity whose
     * count is 12. That commodity and the inventory are stored in the GooglePlayHelper singleton,
     * where purchaseToGoogle and its confirm step read them. Every path dismisses the loading
     * dialog; failures also show the google_fail toast.
     */
    private void getOneYearPurchase() {
        VIPManager.getVIPDesc(new VIPManager.VIPListener() {
            @Override
            public void result(VIPJSONBean vipBean) {
                GooglePlayHelper.getInstance().startSetup(new GooglePlayHelper.OnSetupStateListener() {
                    @Override
                    public void failed(ErrorBean errorBean) {
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                        }
                        ToastManager.getInstance(WebEventActivity.this).show(R.string.google_fail);
                    }

                    @Override
                    public void success(Inventory inventory) {
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                        }
                        List<VIPJSONBean.CommoditiesBean> list = vipBean.getCommodities();
                        VIPJSONBean.CommoditiesBean cacheBean = null;

                        for (int i = 0; i < list.size(); i++) {
                            VIPJSONBean.CommoditiesBean bean = list.get(i);
                            if(bean.getCount() == 12){
                                inventory.getSkuDetails(bean.getIdentifier());
                                cacheBean = bean;
                            }
                        }
                        // Must be set before purchaseToGoogle, which reads the identifier and SKU
                        // details back from the singleton.
                        GooglePlayHelper.getInstance().setOneYearCacheBean(cacheBean);
                        GooglePlayHelper.getInstance().setOneYearCacheInventory(inventory);
                        purchaseToGoogle();
                    }
                }, vipBean.getCommodities());
            }

            @Override
            public void onError(ErrorBean errorBean) {
                if (mLoadingDialog!=null){
                    mLoadingDialog.dismiss();
                }
                ToastManager.getInstance(WebEventActivity.this).show(R.string.google_fail);
            }

            @Override
            public void onError() {
                if (mLoadingDialog!=null){
                    mLoadingDialog.dismiss();
                }
                ToastManager.getInstance(WebEventActivity.this).show(R.string.google_fail);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with request code 10001 are first offered to GooglePlayHelper; in both branches
        // super.onActivityResult is still called once.
        if (requestCode == 10001) {
            if (!GooglePlayHelper.getInstance().handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }
    /**
     * Launches the Google subscription flow from the current activity, using the cached one-year
     * identifier and the user id. On success it confirms the purchase with the server, passing the
     * currency code, the display price and the amount in whole units (micros / 1000000f). It then
     * reloads the page according to the confirm outcome. A failed Google result only logs an
     * event.
     */
    private void purchaseToGoogle() {
        GooglePlayHelper.getInstance().launchSubscriptionPurchaseFlow(MelvaFenApplication.getInstance().currentActivity(), GooglePlayHelper.getInstance().getOneYearCacheBean().getIdentifier(), new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                if (result.isSuccess()) {
                    FlurryAgent.logEvent("P1112_100Day_VIP_Buy_Succ");
                    // The flag is saved as soon as Google reports success, before server
                    // confirmation, so a later onConnectFail reload already carries
                    // "&purchasing=1".
                    PreferenceUtils.setPrefBoolean(WebEventActivity.this, SessionBean.getUserId() + SP_ACTIVITY_PAYSUCCESS, true);
                    GooglePlayHelper.confirmGooglePlay(purchase,
                            GooglePlayHelper.getInstance().getOneYearCacheInventory().getSkuDetails(GooglePlayHelper.getInstance().getOneYearCacheBean().getIdentifier()).getPriceCurrencyCode(),
                            GooglePlayHelper.getInstance().getOneYearCacheInventory().getSkuDetails(GooglePlayHelper.getInstance().getOneYearCacheBean().getIdentifier()).getPrice(),
                            GooglePlayHelper.getInstance().getOneYearCacheInventory().getSkuDetails(GooglePlayHelper.getInstance().getOneYearCacheBean().getIdentifier()).getPriceAmountMicros() / 1000000f,
                            new GooglePlayHelper.ConfirmListener() {
                                @Override
                                public void onConfirmStart() {
                                    // Both runnables go to the loading dialog: the first reloads
                                    // the detail page and the second the VIP page, built the same
                                    // way as in setupWebView.
                                    PayVipDialog.doShowLoading(MelvaFenApplication.getInstance().currentActivity(), new Runnable() {
                                        @Override
                                        public void run() {
                                            long gmt_offset = -new Date().getTimezoneOffset() * 60 * 1000;
                                            String url = "https://promo.example/" + Launch_Detail_Url + SessionBean.getSessionBean().getSession().getJwt();
                                            url = url + "&gmt_offset=" + gmt_offset;
                                            mActivityWebeventBinding.webview.loadUrl(url);

                                        }
                                    }, new Runnable() {
                                        @Override
                                        public void run() {
                                            boolean isPaySuccess = PreferenceUtils.getPrefBoolean(WebEventActivity.this, SessionBean.getUserId() + SP_ACTIVITY_PAYSUCCESS, false);
                                            long gmt_offset = -new Date().getTimezoneOffset() * 60 * 1000;
                                            Log.d(TAG, "setupWebView: " + gmt_offset);
                                            String url = "https://promo.example/" + Launch_Vip_Url + SessionBean.getSessionBean().getSession().getJwt();
                                            if (isPaySuccess) {
                                                url = url + "&purchasing=1";
                                            }
                                            url = url + "&price="+priceStr;
                                            mActivityWebeventBinding.webview.loadUrl(url);
                                        }
                                    });
                                }

                                @Override
                                public void onConnectSussce(String s) {

                                }

                                @Override
                                public void onPayVipSussce(String s) {
                                    PayVipDialog.doShowSuccess();
                                    VIPManager.notifyListener();
                                    // Writing "detail" to the shared state makes
                                    // FestivalEventRunner report success without another request.
                                    FestivalSignInRunner.festivalState = "detail";
                                    long gmt_offset = -new Date().getTimezoneOffset() * 60 * 1000;
                                    String url = "https://promo.example/" + Launch_Detail_Url + SessionBean.getSessionBean().getSession().getJwt();
                                    url = url + "&gmt_offset=" + gmt_offset;
                                    mActivityWebeventBinding.webview.loadUrl(url);
                                }

                                @Override
                                public void onConnectFail(ErrorBean errorBean) {
                                    // Reloads the VIP page rather than the detail page, with the
                                    // purchase flag and the last formatted price.
                                    PayVipDialog.doShowThank();
                                    boolean isPaySuccess = PreferenceUtils.getPrefBoolean(WebEventActivity.this, SessionBean.getUserId() + SP_ACTIVITY_PAYSUCCESS, false);
                                    long gmt_offset = -new Date().getTimezoneOffset() * 60 * 1000;
                                    Log.d(TAG, "setupWebView: " + gmt_offset);
                                    String url = "https://promo.example/" + Launch_Vip_Url + SessionBean.getSessionBean().getSession().getJwt();
                                    if (isPaySuccess) {
                                        url = url + "&purchasing=1";
                                    }
                                    url = url + "&price="+ priceStr;
                                    mActivityWebeventBinding.webview.loadUrl(url);
                                }
                            });
                } else {
                    FlurryAgent.logEvent("P1080_OMR_Google_Failed");
                }
            }
        }, UserBean.getUserBean().getUser_id());
    }
    /**
     * Shows the single reused loading dialog before the async lookup; getOneYearPurchase dismisses
     * it on every outcome.
     */
    private void onPurchaseCallBack() {
        /**
         * 点击购买按钮
         */
        FlurryAgent.logEvent("P1111_100Day_VIP_Buy");
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.show();
        getOneYearPurchase();
    }

    private void onCloseCallBack() {
        // Calls the base back handling directly, bypassing the navigationPop check in this class's
        // onBackPressed.
        super.onBackPressed();

    }
    private void onFeedbackCallBack() {
        // The extra is read by the feedback screen; returning from it triggers onStart and reloads
        // the page.
        Intent intent = new Intent(this, FeedBackSubmitActivity.class);
        intent.putExtra("intent_feedback_problem", true);
        startActivity(intent);
    }

    /**
     * On KitKat and later the page decides first: window.navigationPop() returns a JSON string,
     * and only "true" keeps the activity open. Any other string, such as "false" or "null", parses
     * as false and performs the normal back. Older versions lack evaluateJavascript and always go
     * back.
     */
    @Override
    public void onBackPressed() {
        if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.KITKAT) {

            mActivityWebeventBinding.webview.evaluateJavascript("javascript:window.navigationPop()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    Log.d(TAG, "onReceiveValue: " + value);
                    boolean isTrue = Boolean.valueOf(value);
                    if (isTrue) {
                        Log.d(TAG, "onReceiveValue: t");
                    } else {
                        Log.d(TAG, "onReceiveValue: f");
                        WebEventActivity.super.onBackPressed();
                    }
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and releases the player once, then clears the field so this block is skipped if
        // reached again.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

    }
}
