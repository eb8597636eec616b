/*
 * Keeps VIP-related state and callbacks in static members. The notify methods read the current
 * UserBean and send becomeVIP or loseVIP to every registered UserVIPChangeInterface. Two of them
 * then show a one-at-a-time tips dialog over the current activity when the user is VIP.
 * requestPurchaseVIPPrice fetches the purchasable commodity list from the server, runs
 * GooglePlayHelper setup with it and reports the store price of the first commodity. getVIPDesc
 * fetches VIP description data, caches it in vipJsonBean and hands it to VIPListener callbacks,
 * and later calls are answered from that cache.
 */
package com.ralrofen.melvafen.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.billy.cc.core.component.CC;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.activity.PurchaseVIPScaleActivity;
import com.ralrofen.melvafen.activity.PurchaseVipActivity;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.bean.VIPJSONBean;
import com.ralrofen.melvafen.google.pay.GooglePlayHelper;
import com.ralrofen.melvafen.google.pay.Inventory;
import com.ralrofen.melvafen.google.pay.SkuDetails;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import melvafen.mason.com.base.bean.BaseStatusJsonBean;

public class VIPManager {
    /**
     * Listeners are held until removeListener is called with the same object. Because this is a
     * list, a listener added twice is notified twice.
     */
    private static  List<UserVIPChangeInterface> listeners = new ArrayList<> ();
    /**
     * Listeners waiting for a getVIPDesc response. Being a set, adding the same listener again
     * keeps a single entry.
     */
    private static HashSet<VIPListener> vipListeners = new HashSet<>();

    /**
     * Filled by the first successful getVIPDesc response. Once set, getVIPDesc answers
     * synchronously from it and never refreshes it.
     */
    private static VIPJSONBean vipJsonBean;

    public static void addListener(UserVIPChangeInterface uvipci) {
        listeners.add(uvipci);
    }

    public static void removeListener(UserVIPChangeInterface uvipci) {
        listeners.remove(uvipci);
    }

    /**
     * With no user bean nothing happens, not even the dialog. Each listener is told the current
     * state, so a call for a non-VIP user sends loseVIP to every listener even if nothing changed.
     */
    public static void notifyListenerAndShowTips() {
        UserBean userBean = UserBean.getUserBean();
        if (userBean == null) {
            return;
        }
        for (Iterator<UserVIPChangeInterface> uvipciIterator = listeners.iterator(); uvipciIterator.hasNext(); ) {
            UserVIPChangeInterface uvipci = uvipciIterator.next();
            if(userBean.isVIP()) {
                uvipci.becomeVIP();
            } else {
                uvipci.loseVIP();
            }
        }
        if(userBean.isVIP()) {
            showDialog(null);
        }
    }

    /**
     * Works like the no-argument version, but the runnable is handed to the dialog and runs only
     * after the user taps confirm. If the dialog is not shown (user not VIP, a dialog already
     * open, or no current activity), the runnable never runs.
     */
    public static void notifyListenerAndShowTips(Runnable runnable) {
        UserBean userBean = UserBean.getUserBean();
        if (userBean == null) {
            return;
        }
        for (Iterator<UserVIPChangeInterface> uvipciIterator = listeners.iterator(); uvipciIterator.hasNext(); ) {
            UserVIPChangeInterface uvipci = uvipciIterator.next();
            if(userBean.isVIP()) {
                uvipci.becomeVIP();
            } else {
                uvipci.loseVIP();
            }
        }
        if(userBean.isVIP()) {
            showDialog(runnable);
        }
    }

    /**
     * Notifies listeners without any dialog. It then always fires the "becomeVip" action on the
     * "card" component through CC, whether or not the user turned out to be VIP.
     */
    public static void notifyListener() {
        UserBean userBean = UserBean.getUserBean();
        if (userBean == null) {
            return;
        }
        for (Iterator<UserVIPChangeInterface> uvipciIterator = listeners.iterator(); uvipciIterator.hasNext();) {
            UserVIPChangeInterface uvipci = uvipciIterator.next();
            if (userBean.isVIP()) {
                uvipci.becomeVIP();
            } else {
                uvipci.loseVIP();
            }
        }
        CC.obtainBuilder("card").setActionName("becomeVip").build().call();
    }

    /**
     * Prevents stacked dialogs: it is set after show and cleared by the dismiss listener, so while
     * one tips dialog is open, further showDialog calls return at once.
     */
    static boolean showVipDialog = false;
    private static void showDialog(Runnable runnable) {
        if (showVipDialog) {
            return;
        }
        // Without a foreground activity there is nothing to attach the dialog to, so the tips are
        // skipped rather than deferred.
        Activity currentActivity = MelvaFenApplication.getInstance().currentActivity();
        if (currentActivity == null) {
            return;
        }
        final Dialog dialog = new Dialog(currentActivity, R.style.Transparent);
        dialog.setContentView(R.layout.dialog_vip_tips);
        dialog.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() dismisses the dialog, which fires the dismiss listener below and clears
                // showVipDialog before the screen is finished and the runnable runs.
                dialog.cancel();
                // When the dialog sits over either purchase screen, that screen is finished along
                // with the dialog.
                if( currentActivity instanceof PurchaseVipActivity ||  currentActivity instanceof PurchaseVIPScaleActivity) {
                    currentActivity.finish();
                }
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showVipDialog = false;
            }
        });
        dialog.show();
        showVipDialog = true;
    }


    public interface UserVIPChangeInterface {
        void becomeVIP();
        void loseVIP();
    }


    /**
     * Callback for requestPurchaseVIPPrice. price receives the SkuDetails price string,
     * onError(ErrorBean) a failed server request, and the no-argument onError a failed Google Play
     * setup.
     */
    public interface UserVIPPriceListener {
        void price(String price);
        void onError(ErrorBean errorBean);
        void onError();
    }
    /**
     * The request carries the session token, so SessionBean must hold a session before this is
     * called. The reply is parsed as a CommoditiesBean and passed to GooglePlayHelper.startSetup,
     * and on success the SkuDetails for the first commodity's identifier supply the price. If the
     * list is empty or the inventory has no details for that identifier, neither price nor onError
     * is called. A null listener is accepted and receives nothing.
     */
    public static void requestPurchaseVIPPrice(final UserVIPPriceListener listener) {
        RequestParams params = new RequestParams();
        String token = SessionBean.getSessionBean().getSession().getToken();
        params.addQueryStringParameter("token", token);
        params.addQueryStringParameter("version", MelvaFenApplication.getInstance().getString(R.string.iap_vip_version));
        HttpFactroy.HttpRequestFactroy(
                HttpRequest.HttpMethod.GET,
                61,
                params,
                new RequestCustomCallBack<String>() {
                    @Override
                    public boolean autoShowError() {
                        return false;
                    }

                    @Override
                    public void onSuccess(String paramT) {
                        final VIPJSONBean.CommoditiesBean commoditysBean = JSONObject.parseObject(paramT, VIPJSONBean.CommoditiesBean.class);
                        GooglePlayHelper.getInstance().startSetup(new GooglePlayHelper.OnSetupStateListener() {
                            @Override
                            public void success(Inventory inventory) {
                                if(commoditysBean.getCommodities().size() > 0) {
                                    SkuDetails skd = inventory.getSkuDetails(commoditysBean.getCommodities().get(0).getIdentifier());
                                    if(skd != null) {
                                        String price = skd.getPrice();
                                        if(listener != null) {
                                            listener.price(price);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void failed(ErrorBean googleErrorBean) {
                                if(listener != null) {
                                    listener.onError();
                                }
                            }
                        }, commoditysBean);
                    }

                    @Override
                    public void onError(@NonNull ErrorBean errorBean) {
                        if(listener != null) {
                            listener.onError(errorBean);
                        }
                    }
                });
    }

    /**
     * Returns null on every path, because the data arrives through vipListener.result. With a
     * cached bean the listener is called at once and no request is made, so vipListener must not
     * be null there. Otherwise the listener joins vipListeners and a request is sent.
     */
    public static VIPJSONBean getVIPDesc(final VIPListener vipListener) {
        if (vipJsonBean != null) {
            vipListener.result(vipJsonBean);
            return null;
        }
        vipListeners.add(vipListener);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("type", "5");
        params.addQueryStringParameter("category", "1");
        // Gender is sent only when known. Raw 0 omits the parameter, 1 sends "1", and any other
        // value, for example 2 or 3, sends "2".
        if(SessionBean.getRawUserGender() != 0) {
            params.addQueryStringParameter("gender",
                    SessionBean.getRawUserGender() == 1 ? "1" : "2");
        }
        HttpFactroy.HttpRequestFactroy(
                HttpRequest.HttpMethod.GET,
                81,
                params,
                new RequestCustomCallBack<String>() {
                    @Override
                    public boolean autoShowError() {
                        return false;
                    }

                    @Override
                    public void onSuccess(String paramT) {
                        BaseStatusJsonBean baseStatusJsonBean = BaseStatusJsonBean.safeCreatForJSON(paramT);
                        // Only a status code of 200 is used. Any other code leaves the cache empty
                        // and calls no listener, so a later getVIPDesc sends a new request.
                        if(baseStatusJsonBean.getCode() == 200) {
                            VIPJSONBean vipJsonBean = JSONObject.parseObject(baseStatusJsonBean.getData(), VIPJSONBean.class);
                            // The bean is cached before any callback runs, so a listener that
                            // calls getVIPDesc again from inside result gets the cached copy
                            // instead of starting another request.
                            VIPManager.vipJsonBean = vipJsonBean;
                            if (vipListener != null) {
                                vipListener.result(vipJsonBean);
                            }
                            for (Iterator<VIPListener> iterator = vipListeners.iterator(); iterator.hasNext();) {
                                VIPListener listener = iterator.next();
                                listener.result(vipJsonBean);
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull ErrorBean errorBean) {
                        // A request failure reaches every waiting listener through
                        // onError(ErrorBean), and the cache stays empty.
                        for (Iterator<VIPListener> iterator = vipListeners.iterator(); iterator.hasNext();) {
                            VIPListener listener = iterator.next();
                            listener.onError(errorBean);
                        }
                    }
                });
        return null;
    }

    public static void removeVIPListener(VIPListener listener) {
        vipListeners.remove(listener);
    }

    public interface VIPListener {
        void result(VIPJSONBean vipJsonBean);
        void onError(ErrorBean error);
        void onError();
    }

}
