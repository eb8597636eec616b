/*
 * Confirms a Google Play VIP purchase with the server and, when the server reports VIP, updates
 * the stored user and session. The event carries the user id, the Purchase, a source string and a
 * price string at indexes 0 to 3. If the user is already VIP, or the id is empty or differs from
 * the session user, the event succeeds without a request. Otherwise the receipt is posted
 * synchronously, and the event succeeds only on a 200 code.
 */
package com.ralrofen.event.runner;

import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.google.pay.GooglePlayHelper;
import com.ralrofen.melvafen.google.pay.Purchase;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.manager.VIPManager;
import com.ralrofen.melvafen.sharedpreferences.SessionPreferences;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.PreferenceUtils;

import gtq.androideventmanager.Event;
import gtq.com.httplib.compatXutils.CompatHttpMethod;
import gtq.com.httplib.compatXutils.CompatRequestParams;

import org.json.JSONObject;

import melvafen.mason.com.base.bean.BaseStatusJsonBean;

public class PayVipRunner extends AppHttpRunner {

    @Override
    public void onEventRun(Event ars) throws Exception {
        if (SessionBean.userIsVip()) {//已经是VIP,直接返回
            ars.setSuccess(true);
            return;
        }
        FlurryAgent.logEvent("P1001_All_MelvaFenServer_Retry");
        String userid = (String) ars.getParamAtIndex(0);
        // Guards against applying a purchase that was made for another account, or with no
        // account, to the current session.
        if (!TextUtils.isEmpty(userid) && userid.equals(SessionBean.getSessionBean().getSession().getUser().getUser_id())) {
            Purchase mpurchase = (Purchase) ars.getParamAtIndex(1);
            String source = (String) ars.getParamAtIndex(2);
            String price = (String) ars.getParamAtIndex(3);
            RequestParams params = new RequestParams();
            params.addBodyParameter("user_id", SessionBean.getSessionBean().getSession().getUser().getUser_id());
            params.addBodyParameter("receipt_data", mpurchase.getOriginalJson());
            // Sends the user id and the purchase's original JSON as the receipt, and waits for the
            // reply on the current thread.
            BaseStatusJsonBean baseStatusJsonBean = BaseStatusJsonBean.safeCreatForJSON(HttpFactroy.sendsync(CompatHttpMethod.CompatHttpMethod(HttpRequest.HttpMethod.POST), getUrl(83), new CompatRequestParams(params)));
            // Any other code leaves the event's success unset, so the retry is not reported as
            // done.
            if (baseStatusJsonBean.getCode() == 200) {
                JSONObject object = new JSONObject(baseStatusJsonBean.getData());
                // The server time is in milliseconds and stored in seconds: 1800000000000 becomes
                // 1800000000.
                long vip_expire = object.getLong("vip_expired_at") / 1000;
                int is_vip = object.getInt("is_vip");
                // When the server answers 200 but is_vip is not 1, the event still succeeds
                // without changing the user.
                if (1 == is_vip) {
                    PreferenceUtils.setPrefLong(MelvaFenApplication.getInstance(), "payvip_time", System.currentTimeMillis());
                    UserBean.getUserBean().setIs_vip(is_vip);
                    UserBean.getUserBean().setVip_expire(vip_expire);
                    // The session is persisted after the in-memory user is updated so that the
                    // stored copy includes the new VIP state and expiry.
                    SessionPreferences.storeSession(MelvaFenApplication.getInstance(), SessionBean.getSessionBean());
                    VIPManager.notifyListenerAndShowTips();
                    // The price text is reduced by GooglePlayHelper.findPriceFloat and then
                    // parsed, so a result that is not a number makes parseFloat throw out of
                    // onEventRun.
                    FlurryAgent.logPay(Float.parseFloat(GooglePlayHelper.findPriceFloat(price)), mpurchase.getSignature(), "vip", source);
                    FlurryAgent.logEvent("Purchase_Success");
                    FlurryAgent.logEvent("P1001_All_MelvaFenServer_Retry_Succ");
                }
                ars.setSuccess(true);
            }
        } else {
            ars.setSuccess(true);
        }
    }
}
