/*
 * Serves a CC component named "forCard" that lets other modules drive the swipe-card screen
 * through string action names. Its actions cover loading recommended cards, liking or passing,
 * who-liked-me lists, match checks, region lookups, filters and a one-more-round purchase. onCall
 * dispatches each action: some answer inline through CC.sendCCResult, and others reply later from
 * an HTTP callback, a Google Play callback or a worker thread. Card loading first confirms the
 * session with a profile request, which is recorded in a static flag, then picks a location source
 * and returns three request bodies together. The purchase action reads a SKU bean and inventory
 * that the price action caches in GooglePlayHelper, so the price action must succeed first.
 */
package com.ralrofen.component;

import android.content.Intent;
import android.location.Location;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.event.EventCode;
import com.ralrofen.event.RConversationManager;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.activity.CardsLikeListActivity;
import com.ralrofen.melvafen.activity.MyPreferenceActivity;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.FilterBean;
import com.ralrofen.melvafen.bean.InterestsBean;
import com.ralrofen.melvafen.bean.PhotoObjectsBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.bean.VIPJSONBean;
import com.ralrofen.melvafen.db.DBCommonDao;
import com.ralrofen.melvafen.google.pay.GooglePlayHelper;
import com.ralrofen.melvafen.google.pay.IabHelper;
import com.ralrofen.melvafen.google.pay.IabResult;
import com.ralrofen.melvafen.google.pay.Inventory;
import com.ralrofen.melvafen.google.pay.Purchase;
import com.ralrofen.melvafen.google.pay.SkuDetails;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestAutoErrorCallBack;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.manager.CardsManager;
import com.ralrofen.melvafen.manager.DictionaryManager;
import com.ralrofen.melvafen.manager.FilterManager;
import com.ralrofen.melvafen.manager.LocationCustomManager;
import com.ralrofen.melvafen.manager.QuestionManager;
import com.ralrofen.melvafen.manager.RatingStarTipsManager;
import com.ralrofen.melvafen.manager.UserInfoManager;
import com.ralrofen.melvafen.manager.VIPManager;
import com.ralrofen.melvafen.rongyun.RDBDao;
import com.ralrofen.melvafen.rongyun.bean.RConversationBean;
import com.ralrofen.melvafen.rongyun.bean.RMessageUserBean;
import com.ralrofen.melvafen.sharedpreferences.CardsFilterPreferences;
import com.ralrofen.melvafen.sharedpreferences.InitCommonPreferences;
import com.ralrofen.melvafen.sharedpreferences.RegionPreferences;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.wooplusmvp.cards.CardsLocationFragment;
import com.ralrofen.wooplusmvp.userprofile.V320UserprofileActivity;
import com.ralrofen.wooplusmvvm.card.bean.MatchJsonBean;
import com.ralrofen.wooplusmvvm.main.V2MainActivity;

import gtq.androideventmanager.AndroidEventManager;
import gtq.androideventmanager.syncaller.BaseSyncCaller;
import gtq.com.httplib.compatXutils.CompatHttpMethod;
import gtq.com.httplib.compatXutils.CompatRequestParams;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import melvafen.mason.com.base.bean.RegionBean;
import melvafen.mason.com.base.util.BaseSystemUtils;
import melvafen.mason.com.base.view.dialog.PayVipDialog;

/**
 * Holds no per-instance state; the only shared state is the static relogin flag below plus
 * whatever the managers and GooglePlayHelper keep.
 */
public class ComponentForCard implements IComponent {
    private static final String TAG = ComponentForCard.class.getSimpleName();

    /**
     * Set true after the profile request in loadOneRoundCards succeeds and false after it fails.
     * While it is true, later loadCards calls skip the profile request. Because it is static,
     * every instance shares it for the life of the process.
     */
    private static boolean isReloginSuccess;

    @Override
    public boolean onCall(CC cc) {
        // Actions that return true send their reply later from a callback or another thread.
        // Actions that break reach return false. Any exception also ends in return false after
        // being logged to FlurryAgent. This includes a NullPointerException or ClassCastException
        // from unboxing a missing or mistyped parameter such as requestCode or
        // filterChange_param_reset.
        try {
            switch (cc.getActionName()) {
                case "loadCards":
                    loadOneRoundCards(cc);
                    return true;
                case "moveCards":
                    moveCards(cc);
                    return true;
                case "loveCards":
                    loveCards(cc);
                    return true;
                case "likeMe":
                    loadLikeMe(cc);
                    return true;
                case "readLikeMe":
                    readLikeMe(cc);
                    return true;
                case "deleteLikeMe":
                    deleteLikeMe(cc);
                    return true;
                case "isMatched":
                    userIsMatched(cc);
                    break;
                case "showCardsLocation":
                    showCardLocationFragment(cc);
                    break;
                case "getLastCardRegion":
                    getLastCardRegionBean(cc);
                    break;
                case "getCurrentCardRegion":
                    getCurrentCardRegionBean(cc);
                    break;
                case "userprofile":
                    // An empty or missing userId, or no live main activity, opens nothing and
                    // sends no reply.
                    String targetUserId = (String) cc.getParamItem("userId");
                    int requestCode = (int) cc.getParamItem("requestCode");
                    if (!TextUtils.isEmpty(targetUserId) && V2MainActivity.getInsance() != null) {
                        V320UserprofileActivity.startForResult(V2MainActivity.getInsance(), 2, targetUserId, requestCode);
                    }
                    break;
                case "getUserInterests":
                    CC.sendCCResult(cc.getCallId(), CCResult.success("UserInterests", SessionBean.getSessionBean().getSession().getUser().getInterests()));
                    break;
                case "isGPSon":
                    CC.sendCCResult(cc.getCallId(), CCResult.success("isGPSon_result", LocationCustomManager.checkGpsOpen()));
                    break;
                case "filterChange":
                    // The reply is computed from the stored filter before any reset, so the caller
                    // sees the change flag as it was. With reset, the flag is then cleared and
                    // stored, and a fresh FilterBean is created when nothing was stored. Example:
                    // with a stored flag of true and reset true, this call replies true and the
                    // next call replies false.
                    boolean isReset = (boolean) cc.getParamItem("filterChange_param_reset");
                    CC.sendCCResult(cc.getCallId(), CCResult.success("filterChange_result", CardsFilterPreferences.fetch(CC.getApplication()) != null && CardsFilterPreferences.fetch(CC.getApplication()).isCardsFilterChange()));
                    if (isReset) {
                        FilterBean filterBean = CardsFilterPreferences.fetch(CC.getApplication());
                        if (filterBean == null) {
                            filterBean = new FilterBean();
                        }
                        filterBean.setCardsFilterChange(false);
                        CardsFilterPreferences.store(CC.getApplication(), filterBean);
                    }
                    break;
                case "isMustGpsForCard":
                    CC.sendCCResult(cc.getCallId(), CCResult.success("isMustGpsForCard_result", DBCommonDao.checkGpsCardIsOn()));
                    break;
                // Price lookup and purchase are posted to the main thread with no delay. They
                // return true because their replies come later from Google Play callbacks.
                case "getOneMoreRoundPrice": {
                    BaseSystemUtils.executeMainThread(new Runnable() {
                        @Override
                        public void run() {
                            getOneMoreRoundPrice(cc);
                        }
                    }, 0);
                    return true;
                }
                case "payOneMoreRoundPrice": {
                    BaseSystemUtils.executeMainThread(new Runnable() {
                        @Override
                        public void run() {
                            payOneMoreRound(cc);
                        }
                    }, 0);
                    return true;
                }
                case "isShowLikePassTip":
                    // A missing likeorpass counts as pass. The reply says whether the tip had
                    // already been shown before this call. The tip is then marked shown, so later
                    // calls for the same button read the marked state.
                    boolean isLike = cc.getParamItem("likeorpass", false);
                    if (isLike) {
                        CC.sendCCResult(cc.getCallId(), CCResult.success("isShowLikePassTip_result", InitCommonPreferences.isShowedCardsLikeBtnTips()));
                        InitCommonPreferences.setShowedCardsLikeBtnTips();
                    } else {
                        CC.sendCCResult(cc.getCallId(), CCResult.success("isShowLikePassTip_result", InitCommonPreferences.isShowedCardsPassBtnTips()));
                        InitCommonPreferences.setShowedCardsPassBtnTips();
                    }
                    break;
                case "getDictionaryManagerSize":
                    // Card interest strings become InterestsBean objects and are merged with the
                    // user's interests by initInterests. Only the size of the merged list is
                    // returned.
                    List userInterests = (List) cc.getParamItem("userInterests");
                    List cardInterestsStrings = (List) cc.getParamItem("cardInterests");
                    List<InterestsBean> cardInterests = DictionaryManager.getInterestsBeans(DictionaryManager.initInterstStrings(cardInterestsStrings));
                    CC.sendCCResult(cc.getCallId(), CCResult.success("DictionaryManagerSize", DictionaryManager.initInterests(true, userInterests, cardInterests).size()));
                    break;
                case "showPayVipForUndo": {
                    AndroidEventManager.getInstance().runEvent(EventCode.showVipViewForUndo);
                    break;
                }
                case "filter": {
                    Intent intent = new Intent(MelvaFenApplication.getInstance().currentActivity(), MyPreferenceActivity.class);
                    intent.putExtra("intent_mypreference_from_rightmenu", true);
                    MelvaFenApplication.getInstance().currentActivity().startActivity(intent);
                    break;
                }
                case "myLikes": {
                    Intent intent = new Intent(MelvaFenApplication.getInstance().currentActivity(), CardsLikeListActivity.class);
                    MelvaFenApplication.getInstance().currentActivity().startActivity(intent);
                    break;
                }
                case "search": {
                    AndroidEventManager.getInstance().runEvent(EventCode.Start_Search);
                    break;
                }
                case "cardMustProfileQuestion": {
                    CC.sendCCResult(cc.getCallId(), CCResult.success("cardMustProfileQuestion_result", QuestionManager.questionOrInviteFriends()));
                    break;
                }
                case "cardNeedShowRate": {
                    // The reply is whatever showMatchTips returns. The Runnable handed to it
                    // refreshes cards through notifyCardLoading only if isRating5Star holds when
                    // it runs.
                    CC.sendCCResult(cc.getCallId(), CCResult.success("cardNeedShowRate_result", RatingStarTipsManager.showMatchTips(MelvaFenApplication.getInstance().currentActivity(), new Runnable() {
                        @Override
                        public void run() {
                            if (RatingStarTipsManager.isRating5Star()) {
                                notifyCardLoading();
                            }
                        }
                    })));
                    break;
                }
            }
        } catch (Exception e) {
            FlurryAgent.logException(e);
        }
        return false;
    }

    /**
     * Launches the subscription flow for the identifier of the bean cached by
     * getOneMoreRoundPrice. On success it confirms the purchase using the currency, display price
     * and amount from the cached inventory's SkuDetails for that identifier. A failed Google Play
     * result only logs an event.
     */
    private void payOneMoreRound(final CC cc) {
        GooglePlayHelper.getInstance().launchSubscriptionPurchaseFlow(MelvaFenApplication.getInstance().currentActivity(), GooglePlayHelper.getInstance().getOneRoundCacheBean().getIdentifier(), new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase info) {
                if (result.isSuccess()) {
                    // The amount is micros divided by one million as a float; for example, 990000
                    // micros becomes 0.99.
                    GooglePlayHelper.confirmGooglePlay(info, GooglePlayHelper.getInstance().getOneRoundCacheInventory().getSkuDetails(GooglePlayHelper.getInstance().getOneRoundCacheBean().getIdentifier()).getPriceCurrencyCode(), GooglePlayHelper.getInstance().getOneRoundCacheInventory().getSkuDetails(GooglePlayHelper.getInstance().getOneRoundCacheBean().getIdentifier()).getPrice(), GooglePlayHelper.getInstance().getOneRoundCacheInventory().getSkuDetails(GooglePlayHelper.getInstance().getOneRoundCacheBean().getIdentifier()).getPriceAmountMicros() * 1.0f / 1000000, new GooglePlayHelper.ConfirmListener() {
                        @Override
                        public void onConfirmStart() {
                            // The true reply is sent from the Runnable passed to doShowLoading,
                            // not directly from onConfirmStart.
                            PayVipDialog.doShowLoading(MelvaFenApplication.getInstance().currentActivity(), new Runnable() {
                                @Override
                                public void run() {
                                    CCResult ccResult = CCResult.success("payOneMoreRoundPrice_result", true);
                                    CC.sendCCResult(cc.getCallId(), ccResult);
                                }
                            }, null);
                        }

                        @Override
                        public void onConnectSussce(String str) {

                        }

                        @Override
                        public void onPayVipSussce(String str) {
                            // Shows the success dialog and notifies VIPManager listeners; no reply
                            // is sent from this method.
                            PayVipDialog.doShowSuccess();
                            VIPManager.notifyListener();
                        }

                        @Override
                        public void onConnectFail(ErrorBean errorBean) {
                            // A confirmation connection failure shows the thank-you dialog and
                            // replies false.
                            PayVipDialog.doShowThank();
                            CCResult ccResult = CCResult.success("payOneMoreRoundPrice_result", false);
                            CC.sendCCResult(cc.getCallId(), ccResult);
                        }
                    });
                } else {
                    FlurryAgent.logEvent("P1080_OMR_Google_Failed");
                }
            }
        }, UserBean.getUserBean().getUser_id());
    }

    /**
     * Fetches the VIP description, starts Google Play setup with its commodities, then picks the
     * commodity whose count is 1. If several have count 1, the last one wins. That bean and the
     * inventory are cached on GooglePlayHelper for payOneMoreRound even when no SKU is found. The
     * reply is true only when the inventory has SkuDetails for the chosen identifier. Every
     * failure path replies false with the success flag set to true, so the caller reads the
     * boolean value rather than a CC failure.
     */
    private void getOneMoreRoundPrice(final CC cc) {
        VIPManager.getVIPDesc(new VIPManager.VIPListener() {
            @Override
            public void result(final VIPJSONBean vipBean) {
                GooglePlayHelper.getInstance().startSetup(new GooglePlayHelper.OnSetupStateListener() {
                    @Override
                    public void failed(ErrorBean errorBean) {
                        CCResult ccResult = CCResult.success("getOneMoreRoundPrice_result", false);
                        ccResult.setSuccess(true);
                        CC.sendCCResult(cc.getCallId(), ccResult);
                    }

                    @Override
                    public void success(Inventory inventory) {
                        List<VIPJSONBean.CommoditiesBean> beans = vipBean.getCommodities();
                        SkuDetails skuDetails = null;
                        VIPJSONBean.CommoditiesBean oneRondBean = null;
                        for (int i = 0; i < beans.size(); i++) {
                            VIPJSONBean.CommoditiesBean bean = beans.get(i);
                            if (bean.getCount() == 1) {
                                skuDetails = inventory.getSkuDetails(bean.getIdentifier());
                                oneRondBean = bean;
                            }
                        }
                        GooglePlayHelper.getInstance().setOneRoundCacheBean(oneRondBean);
                        GooglePlayHelper.getInstance().setOneRoundCacheInventory(inventory);
                        CCResult ccResult = CCResult.success("getOneMoreRoundPrice_result", skuDetails != null);
                        ccResult.setSuccess(true);
                        CC.sendCCResult(cc.getCallId(), ccResult);
                    }
                }, vipBean.getCommodities());
            }

            @Override
            public void onError(ErrorBean errorBean) {
                CCResult ccResult = CCResult.success("getOneMoreRoundPrice_result", false);
                ccResult.setSuccess(true);
                CC.sendCCResult(cc.getCallId(), ccResult);
            }

            @Override
            public void onError() {
                CCResult ccResult = CCResult.success("getOneMoreRoundPrice_result", false);
                ccResult.setSuccess(true);
                CC.sendCCResult(cc.getCallId(), ccResult);
            }
        });
    }

    /**
     * Calls the separate component named "card", not this "forCard" one, synchronously with the
     * action cardNeedRefreshCooling; it is used after a 5-star rating.
     */
    public static void notifyCardLoading() {
        CC.obtainBuilder("card")
                .setActionName("cardNeedRefreshCooling").build().call();
    }

    /**
     * Same synchronous call to "card" with startCardLoading; the location fragment's btn2 handler
     * makes this call.
     */
    public static void startCardLoading() {
        CC.obtainBuilder("card")
                .setActionName("startCardLoading").build().call();
    }

    /**
     * Scans the cached conversation list in order. The first conversation whose user_id matches
     * replies true and returns at once. A null user_id, or no match, replies false.
     */
    public void userIsMatched(CC cc) {
        String targetId = (String) cc.getParamItem("user_id");
        List<RConversationBean> list = RConversationManager.getInstance().getDBCacheAlllConversation();
        for (RConversationBean bean : list) {
            if (targetId != null && targetId.equals(bean.getUser_id())) {
                CCResult ccResult = CCResult.success("isMatched", true);
                CC.sendCCResult(cc.getCallId(), ccResult);
                return;
            }
        }
        CCResult ccResult = CCResult.success("isMatched", false);
        CC.sendCCResult(cc.getCallId(), ccResult);
    }

    /**
     * Shows the location tips fragment on the main thread after a 1000 ms delay and sends no
     * reply. Only a click on btn2 does anything: it starts card loading through the "card"
     * component, then asks the main activity to change its dialog view.
     */
    public void showCardLocationFragment(final CC cc) {
        BaseSystemUtils.executeMainThread(new Runnable() {
            @Override
            public void run() {
                CardsLocationFragment cardsLocationTipsFragment = new CardsLocationFragment(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.btn2:
                                ComponentForCard.startCardLoading();
                                V2MainActivity.getInsance().dialogViewChange(V2MainActivity.getInsance(), false, 500);
                                break;
                            default:
                                break;
                        }
                    }
                });
                V2MainActivity.getInsance().showDialogFragment(cardsLocationTipsFragment);
            }
        }, 1000);
    }

    /**
     * The region carries only latitude and longitude from the last known location, with no country
     * code. With no known location, the reply carries a null region.
     */
    public void getCurrentCardRegionBean(CC cc) {
        RegionBean regionBean = null;
        Location location = LocationCustomManager.getLastKnownLocation();
        if (location != null) {
            regionBean = new RegionBean();
            regionBean.setLat(location.getLatitude());
            regionBean.setLng(location.getLongitude());
        }
        CCResult ccResult = CCResult.success("region", regionBean);
        CC.sendCCResult(cc.getCallId(), ccResult);
    }

    /**
     * Replies with the GPS region last stored by doLoadRoundCards after a live-GPS card load.
     */
    public void getLastCardRegionBean(CC cc) {
        CCResult ccResult = CCResult.success("region", RegionPreferences.fetchCardGpsRegion());
        CC.sendCCResult(cc.getCallId(), ccResult);
    }

    /**
     * Synchronous POST with the JWT params plus target_id; the raw response string is sent as the
     * "default" reply.
     */
    public void deleteLikeMe(CC cc) {
        String target_id = (String) cc.getParamItem("target_id");
        RequestParams bodyParams = HttpFactroy.buildJwtTokenRequestParams();
        bodyParams.addBodyParameter("target_id", target_id);
        String result = HttpFactroy.sendsync(CompatHttpMethod.CompatHttpMethod(HttpRequest.HttpMethod.POST), HttpFactroy.getUrl(HttpConstant.card_DeleteWhoLikeMe), new CompatRequestParams((bodyParams)));
        CCResult ccResult = CCResult.success("default", result);
        CC.sendCCResult(cc.getCallId(), ccResult);
    }

    /**
     * Same pattern as deleteLikeMe, sending last_created_at in the body to the read endpoint.
     */
    public void readLikeMe(CC cc) {
        String created_at = (String) cc.getParamItem("last_created_at");
        RequestParams params = HttpFactroy.buildJwtTokenRequestParams();
        params.addBodyParameter("last_created_at", created_at);
        String result = HttpFactroy.sendsync(CompatHttpMethod.CompatHttpMethod(HttpRequest.HttpMethod.POST), HttpFactroy.getUrl(HttpConstant.card_ReadWhoLikeMe), new CompatRequestParams(params));
        CCResult ccResult = CCResult.success("default", result);
        CC.sendCCResult(cc.getCallId(), ccResult);
    }

    /**
     * Unlike readLikeMe, sends last_created_at as a query parameter on a GET.
     */
    public void loadLikeMe(CC cc) {
        String created_at = (String) cc.getParamItem("last_created_at");
        RequestParams bodyParams = HttpFactroy.buildJwtTokenRequestParams();
        bodyParams.addQueryStringParameter("last_created_at", created_at);
        String result = HttpFactroy.sendsync(CompatHttpMethod.CompatHttpMethod(HttpRequest.HttpMethod.GET), HttpFactroy.getUrl(HttpConstant.card_WhoLikeMe), new CompatRequestParams((bodyParams)));
        CCResult ccResult = CCResult.success("default", result);
        CC.sendCCResult(cc.getCallId(), ccResult);
    }

    /**
     * When no local conversation exists for uid, this saves one marked as matched, timestamped
     * with server time, and shows the match dialog before the like request is sent. An existing
     * conversation skips both steps. The like request is asynchronous: success replies with the
     * response, and an error replies with an empty string after the superclass handles it.
     */
    public void loveCards(final CC cc) {
        int gender = (int) cc.getParamItem("gender");
        String name = (String) cc.getParamItem("name");
        String uid = (String) cc.getParamItem("uid");
        RConversationBean conversationBean = RDBDao.findRConversationBean(uid);
        if (conversationBean == null) {
            RConversationBean rconversationBean = new RConversationBean();
            rconversationBean.setUser_id(uid);
            rconversationBean.setDisplay_name(name);
            rconversationBean.setGender(gender);
            rconversationBean.setCreated_at(MelvaFenApplication.getInstance().getSever_time());
            rconversationBean.setUpdated_at(MelvaFenApplication.getInstance().getSever_time());
            rconversationBean.setMatch(true);
            RConversationManager.getInstance().saveOrUpdata(rconversationBean);
            MatchJsonBean.DataBean.MatchesBean matchesBean = new MatchJsonBean.DataBean.MatchesBean();
            matchesBean.setId(uid);
            matchesBean.setDisplay_name(name);
            matchesBean.setGender(gender);
            CardsManager.showCardsMatchDialog(matchesBean);
        }
        RequestParams cardParams = HttpFactroy.buildJwtTokenRequestParams();
        cardParams.addBodyParameter("target", uid);
        HttpFactroy.HttpRequestFactroy(HttpConstant.card_Like, cardParams, new RequestAutoErrorCallBack<String>() {

            @Override
            public void onSuccess(String responseInfo) {
                super.onSuccess(responseInfo);
                CCResult ccResult = CCResult.success("default", responseInfo);
                CC.sendCCResult(cc.getCallId(), ccResult);
            }

            @Override
            public void onError(@NonNull ErrorBean errorBean) {
                super.onError(errorBean);
                CCResult ccResult = CCResult.success("default", "");
                CC.sendCCResult(cc.getCallId(), ccResult);
            }
        });
    }

    /**
     * Blocking like or pass request. Like posts to getUrl(card_Like), the same as loveCards; pass
     * posts to getUrl(card_Pass). The raw response is returned either way.
     */
    public void moveCards(CC cc) {
        boolean likeorpass = (boolean) cc.getParamItem("likeorpass");
        String targetUid = (String) cc.getParamItem("data");
        RequestParams cardParams = HttpFactroy.buildJwtTokenRequestParams();
        String result = "";
        cardParams.addBodyParameter("target", targetUid);
        if (likeorpass) {
            String like_result = HttpFactroy.sendsync(CompatHttpMethod.CompatHttpMethod(HttpRequest.HttpMethod.POST), HttpFactroy.getUrl(HttpConstant.card_Like), new CompatRequestParams(cardParams));
            result = like_result;
            // Only a like response is parsed. Each returned match becomes a local matched
            // conversation only when the session's isRong() holds and no conversation exists yet,
            // so a repeated match shows no second dialog. Interests are attached only when the
            // match has at least one.
            MatchJsonBean matchJsonBean = JSON.parseObject(like_result, MatchJsonBean.class);
            if (matchJsonBean != null && matchJsonBean.getData() != null && matchJsonBean.getData().getMatches() != null && matchJsonBean.getData().getMatches().size() > 0) {
                List<MatchJsonBean.DataBean.MatchesBean> matchesBeenList = matchJsonBean.getData().getMatches();
                for (int i = 0; i < matchesBeenList.size(); i++) {
                    MatchJsonBean.DataBean.MatchesBean matchesBean = matchesBeenList.get(i);
                    if (SessionBean.getSessionBean().getSession().isRong()) {
                        RConversationBean conversationBean = RDBDao.findRConversationBean(matchesBeenList.get(i).getId());
                        if (conversationBean == null) {
                            RConversationBean rconversationBean = new RConversationBean();
                            rconversationBean.setUser_id(matchesBean.getId());
                            rconversationBean.setDisplay_name(matchesBean.getDisplay_name());
                            rconversationBean.setGender(matchesBean.getGender());
                            rconversationBean.setCreated_at(MelvaFenApplication.getInstance().getSever_time());
                            rconversationBean.setUpdated_at(MelvaFenApplication.getInstance().getSever_time());
                            if (matchesBean.getInterests() != null && matchesBean.getInterests().size() != 0) {
                                RMessageUserBean rMessageUserBean = new RMessageUserBean();
                                rMessageUserBean.setInterests(matchesBean.getInterests());
                                rconversationBean.setUserBean(rMessageUserBean);
                            }
                            rconversationBean.setMatch(true);
                            RConversationManager.getInstance().saveOrUpdata(rconversationBean);
                            CardsManager.showCardsMatchDialog(matchesBean);
                        }
                    }
                }
            }
        } else {
            // A pass response is returned without parsing.
            result = HttpFactroy.sendsync(CompatHttpMethod.CompatHttpMethod(HttpRequest.HttpMethod.POST), HttpFactroy.getUrl(HttpConstant.card_Pass), new CompatRequestParams(cardParams));
        }
        CCResult ccResult = CCResult.success("default", result);
        CC.sendCCResult(cc.getCallId(), ccResult);
    }

    /**
     * With reset, three sources race to post cards: the location callback's success, its failure,
     * and a 15-second timeout. They share one AtomicBoolean, and only the first to win
     * compareAndSet calls doPostCards. Later arrivals do nothing. Without reset, no location is
     * requested.
     */
    private void doLoadRoundCards(final CC cc) {
        final boolean reset = (boolean) cc.getParamItem("reset");
        final int page = (int) cc.getParamItem("page");
        final AtomicBoolean gpsGet = new AtomicBoolean();
        if (reset) {
            LocationCustomManager.getRegionBean(new LocationCustomManager.RegionListener() {
                @Override
                public void onSuccess(final RegionBean regionBean) {
                    // A new thread is started because doPostCards makes three synchronous requests
                    // in a row.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (gpsGet.compareAndSet(false, true)) {
                                // Only this live-location path sends gps_type 2 and stores the
                                // region. It stores only after the post completes, so
                                // getLastCardRegion sees the new region only then.
                                doPostCards(regionBean.getLat(), regionBean.getLng(), regionBean.getCountryCode(), false, cc, reset, page);
                                RegionPreferences.storeCardGpsRegion(regionBean);
                            }
                        }
                    }).start();
                }

                @Override
                public void onFailure() {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (gpsGet.compareAndSet(false, true)) {
                                // Falls back to the cached IP region, or to latitude and longitude
                                // 0 with an empty country code. doPostCards replaces the empty
                                // country code with the device locale's country.
                                RegionBean regionBean = RegionPreferences.fetchCardIpRegion();
                                if (regionBean != null) {
                                    doPostCards(regionBean.getLat(), regionBean.getLng(), regionBean.getCountryCode(), true, cc, reset, page);
                                } else {
                                    doPostCards(0, 0.0, "", true, cc, reset, page);
                                }
                            }
                        }
                    }).start();
                }
            });
            // If no location arrives within 15 seconds, load cards with the cached IP region
            AndroidEventManager.getInstance().putbindsync(0, "sendHttpRequest", new BaseSyncCaller("sendHttpRequest", AndroidEventManager.getInstance()) {
                @Override
                public int syncexec() {
                    // Same fallback as onFailure, but runs directly inside syncexec without
                    // starting a thread; it returns 0 whatever happens.
                    if (gpsGet.compareAndSet(false, true)) {
                        Log.i("GetGps", "Cards Timeout");
                        RegionBean regionBean = RegionPreferences.fetchCardIpRegion();
                        if (regionBean != null) {
                            doPostCards(regionBean.getLat(), regionBean.getLng(), regionBean.getCountryCode(), true, cc, reset, page);
                        } else {
                            doPostCards(0, 0.0, "", true, cc, reset, page);
                        }
                    }
                    return 0;
                }

                @Override
                public void action() {

                }
            }, 15000);
        } else {

            // Non-reset loads reuse the last stored GPS region, or zeros when none is stored, and
            // always send gps_type 1.
            RegionBean regionBean = RegionPreferences.fetchCardGpsRegion();
            if (regionBean != null) {
                doPostCards(regionBean.getLat(), regionBean.getLng(), regionBean.getCountryCode(), true, cc, reset, page);
            } else {
                doPostCards(0, 0.0, "", true, cc, reset, page);
            }
        }
    }

    /**
     * The first load in a process, or any load after a failed profile request, fetches the profile
     * with the session token and user id before loading. Once that succeeds, the flag lets later
     * loads go straight to doLoadRoundCards on the caller's thread.
     */
    public void loadOneRoundCards(final CC cc) {
        if (isReloginSuccess) {
            doLoadRoundCards(cc);
        } else {
            RequestParams profile = new RequestParams();
            profile.addQueryStringParameter("token", SessionBean.getSessionBean().getSession().getToken());
            profile.addQueryStringParameter("user_id", SessionBean.getSessionBean().getSession().getUser().getUser_id());
            HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.profile, profile, new RequestCustomCallBack<String>() {
                @Override
                public void onSuccess(String responseInfo) {
                    UserProfileItemBean userInfoBean = JSONObject.parseObject(responseInfo, UserProfileItemBean.class);
                    List<PhotoObjectsBean> photoObjectsBeanList = userInfoBean.getPhoto_objects();
                    // Only the first photo's status is checked: status 5 passes true to
                    // notifyHeaderView and any other status passes false. A profile with no photos
                    // leaves the header untouched.
                    if (photoObjectsBeanList != null && photoObjectsBeanList.size() > 0) {
                        if (photoObjectsBeanList.get(0).getStatus() == 5) {
                            UserInfoManager.notifyHeaderView(true);
                        } else {
                            UserInfoManager.notifyHeaderView(false);
                        }
                    }
                    isReloginSuccess = true;
                    // Loading moves to a new thread because doLoadRoundCards may call doPostCards
                    // directly, and doPostCards makes synchronous requests.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            doLoadRoundCards(cc);
                        }
                    }).start();
                }

                @Override
                public void onError(@NonNull ErrorBean errorBean) {
                    super.onError(errorBean);
                    // On error the caller still gets a successful result with all three keys
                    // present as empty strings. It can therefore read cards, likemeCards and badge
                    // the same way as after a real load.
                    isReloginSuccess = false;
                    CCResult ccResult = CCResult.success();
                    ccResult.addData("cards", "");
                    ccResult.addData("likemeCards", "");
                    ccResult.addData("badge", "");
                    ccResult.setSuccess(true);
                    CC.sendCCResult(cc.getCallId(), ccResult);
                }

                @Override
                public boolean autoShowError() {
                    return false;
                }
            });
        }
    }

    /**
     * Numbers are sent as strings by concatenation; for example, lat 0 passed as a double becomes
     * "0.0". An empty countryCode is replaced by Locale.getDefault().getCountry(). Gender and age
     * bounds come from FilterManager's current filter. gps_type is "1" for cached or fallback
     * regions and "2" for a live location, and reset is sent as "1" or "0".
     */
    private void doPostCards(double lat, double lng, String countryCode, boolean gpsTypeOne, CC cc, boolean reset, int page) {
        RequestParams cardParams = HttpFactroy.buildJwtTokenRequestParams();
        cardParams.addBodyParameter("latitude", lat + "");
        cardParams.addBodyParameter("longitude", lng + "");
        cardParams.addBodyParameter("country_iso", TextUtils.isEmpty(countryCode) ? Locale.getDefault().getCountry() : countryCode);
        FilterBean localBean = FilterManager.getFilterBean();
        cardParams.addBodyParameter("match_gender", localBean.getMatch_gender() + "");
        cardParams.addBodyParameter("min_age", localBean.getMin_age() + "");
        cardParams.addBodyParameter("max_age", localBean.getMax_age() + "");
        if (gpsTypeOne) {
            cardParams.addBodyParameter("gps_type", "1");
        } else {
            cardParams.addBodyParameter("gps_type", "2");
        }
        cardParams.addBodyParameter("reset", reset ? "1" : "0");
        cardParams.addBodyParameter("page", page + "");
        String result = HttpFactroy.sendsync(CompatHttpMethod.CompatHttpMethod(HttpRequest.HttpMethod.POST), HttpFactroy.getUrl(HttpConstant.card_recommend), new CompatRequestParams(cardParams));

        // The same cardParams object, with every field set above, is reused as the body of the
        // reverse request.
        String likeme_result = HttpFactroy.sendsync(CompatHttpMethod.CompatHttpMethod(HttpRequest.HttpMethod.POST), HttpFactroy.getUrl(HttpConstant.card_reverse), new CompatRequestParams(cardParams));
        RequestParams badgeParams = HttpFactroy.buildJwtTokenRequestParams();
        // The badge request gets fresh JWT params with none of the card fields.
        String badge_result = HttpFactroy.sendsync(CompatHttpMethod.CompatHttpMethod(HttpRequest.HttpMethod.GET), HttpFactroy.getUrl(HttpConstant.card_who_liked_me_badge), new CompatRequestParams(badgeParams));
        // All three raw responses are returned together, and the result is marked successful
        // whatever they contain.
        CCResult ccResult = CCResult.success();
        ccResult.addData("cards", result);
        ccResult.addData("likemeCards", likeme_result);
        ccResult.addData("badge", badge_result);
        ccResult.setSuccess(true);
        CC.sendCCResult(cc.getCallId(), ccResult);
    }

    /**
     * CC finds this component by this name, so callers must target "forCard".
     */
    @Override
    public String getName() {
        return "forCard";
    }
}
