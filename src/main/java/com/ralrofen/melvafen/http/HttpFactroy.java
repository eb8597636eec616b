/*
 * Builds configured HTTP request objects for numbered API calls, and sends blocking requests that
 * retry once after a re-login. The full HttpRequestFactroy overload fills in defaults and adds
 * device fields for sign-up, login and device ids. It then resolves the URL through getUrl, logs
 * the parameters, adds a bearer JWT header when a session has one, and hands everything to
 * HttpCustomRequest. getUrl reads the public static MAIN_SERVER and SECOND_SERVER fields at each
 * call, so changing them affects later URLs. sendsync sends through HttpProxy on the calling
 * thread and blocks it while a re-login and retry run when the server answers with code 4002 or
 * 403.
 */
package com.ralrofen.melvafen.http;

import android.location.Location;
import android.os.Build;
import android.text.format.Time;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.manager.LocationCustomManager;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.Utils;
import com.orhanobut.logger.Logger;

import gtq.com.httplib.compatXutils.CompatHttpMethod;
import gtq.com.httplib.compatXutils.CompatNameValuePair;
import gtq.com.httplib.compatXutils.CompatRequestParams;

import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;

import melvafen.mason.com.base.bean.BaseStatusJsonBean;

import wooplusmvvm.HttpProxy;

/**
 * Every member is static, so the class works as a namespace of builders; no instance state exists
 * or is shared between calls.
 */
public class HttpFactroy {

    /**
     * Used only by the log line written when the builder adds an Authorization header.
     */
    private static final String TAG = "HttpFactroy";

    /** Base of the main API (a setting: a test points it at a server on this machine). */
    public static String MAIN_SERVER = com.ralrofen.event.runner.AppHttpRunner.URL;
    /** Base of the second API (cards, visits, festival). */
    public static String SECOND_SERVER = com.ralrofen.event.runner.AppHttpRunner.URL;

    /**
     * The constructor does nothing, because no method reads instance fields.
     */
    public HttpFactroy() {
    }

    /**
     * The shortest form passes a null callback on. The chain ends in the full builder with a null
     * method, which becomes POST there, and with isMainServer set to true.
     */
    public static HttpCustomRequest HttpRequestFactroy(int what, RequestParams params) {
        return HttpRequestFactroy(what, params, null);
    }

    /**
     * Keeps the caller's method and adds a null callback. The chain goes through the four-argument
     * overload to the full builder with isMainServer true.
     */
    public static HttpCustomRequest HttpRequestFactroy(HttpRequest.HttpMethod method, int what, RequestParams params) {
        return HttpRequestFactroy(method, what, params, null);
    }

    /**
     * Passes a null method, so the full builder will choose POST, and the four-argument method
     * overload supplies isMainServer true.
     */
    public static HttpCustomRequest HttpRequestFactroy(int what, RequestParams params, RequestCallBack<String> callBack) {
        return HttpRequestFactroy(null, what, params, callBack);
    }

    /**
     * Lets a caller pass isMainServer itself while the method defaults to POST through the null
     * passed here.
     */
    public static HttpCustomRequest HttpRequestFactroy(int what, RequestParams params, RequestCallBack<String> callBack, boolean isMainServer) {
        return HttpRequestFactroy(null, what, params, callBack, isMainServer);

    }

    /**
     * Fixes isMainServer at true and forwards everything else to the full builder.
     */
    public static HttpCustomRequest HttpRequestFactroy(HttpRequest.HttpMethod method, int what, RequestParams params, RequestCallBack<String> callBack) {
        return HttpRequestFactroy(method, what, params, callBack, true);
    }

    /**
     * Skips the full builder completely. The URL is used as given and the method is passed through
     * even when null, with no POST default. No device fields, parameter logging or Authorization
     * header are added, and isMainServer is always true.
     */
    public static HttpCustomRequest HttpRequestFactroy(HttpRequest.HttpMethod method, int what, RequestParams params, String url, RequestCallBack<String> callBack) {

        return new HttpCustomRequest(method, params, what, url, callBack, true);
    }

    /**
     * Full builder that every overload except the explicit-URL one reaches. The steps are: default
     * params and method, add device fields chosen by what, resolve the URL, log query and body
     * params, add a bearer header if one is missing, and construct the request.
     */
    public static HttpCustomRequest HttpRequestFactroy(HttpRequest.HttpMethod method, int what, RequestParams params, RequestCallBack<String> callBack, boolean isMainServer) {
        RequestParams requestParams;
        // A non-null params object is used directly, so the caller's own instance receives the
        // device fields and Authorization header added below.
        if (params == null) {
            requestParams = new RequestParams();
        } else {
            requestParams = params;
        }

        HttpRequest.HttpMethod httpMethod;
        // Only a null method is replaced. This is how overloads without a method argument end up
        // sending POST.
        if (method == null) {
            httpMethod = HttpRequest.HttpMethod.POST;
        } else {
            httpMethod = method;
        }


        // The sign-up and login ids add the registration country and then fall through, so they
        // also get every device field that user_device and device get. signup_permission sends the
        // same kind of fields as query parameters instead. Any other id gets no device fields.
        switch (what) {
            case HttpConstant.fbsignup:
            case HttpConstant.fblogin:
            case HttpConstant.login:
            case HttpConstant.signup_110:
            case HttpConstant.account_110:
            case HttpConstant.fbsignup_110:
            case HttpConstant.fbaccount_110:
                // Locale.getCountry gives the default locale's country code, and an empty string
                // when the locale has no country, in which case the empty value is still sent.
                requestParams.addBodyParameter("user[registered_country_iso]", Locale.getDefault().getCountry());
                // falls through: these requests also carry the device description
            case HttpConstant.user_device:
            case HttpConstant.device:
                // The app_type value is the constant "2" for every request built here.
                requestParams.addBodyParameter("device[device_id]", Utils.getDeviceID());
                requestParams.addBodyParameter("device[app_type]", "2");
                // app_version and app_version_number further down both take
                // Utils.getVersionName(); the second form just prefixes an empty string.
                requestParams.addBodyParameter("device[app_version]", Utils.getVersionName());
                // The device and store type strings come from app resources, so they can vary by
                // build flavor or locale without code changes.
                requestParams.addBodyParameter("device[device_type]", MelvaFenApplication.getInstance().getString(R.string.device_type));
                // A null or empty token is skipped.
                // getToken() is read once and used for both the check and the value.
                String deviceToken = FirebaseInstanceId.getInstance().getToken();
                if (deviceToken != null && !"".equals(deviceToken)) {
                    requestParams.addBodyParameter("device[device_token]", deviceToken);
                }
                requestParams.addBodyParameter("device[app_version_number]", "" + Utils.getVersionName());
                requestParams.addBodyParameter("device[os_version]", Utils.getOSVersion());
                requestParams.addBodyParameter("device[store]", MelvaFenApplication.getInstance().getString(R.string.store_type));
                // Manufacturer and model are joined with a single space into one field.
                String machine = Build.MANUFACTURER + " " + Build.MODEL;
                requestParams.addBodyParameter("device[machine]", machine);
                // Body-style requests always send empty coordinates. signup_permission sends real
                // ones when a last known location exists and leaves them out otherwise.
                requestParams.addBodyParameter("device[longitude]", "");
                requestParams.addBodyParameter("device[latitude]", "");
                // Time.getCurrentTimezone gives the default time zone's ID string, not an offset.
                // The numeric offset follows in gmt_offset.
                requestParams.addBodyParameter("device[time_zone]", Time.getCurrentTimezone());
                // getRawOffset is in milliseconds and ignores daylight saving, and integer
                // division by 1000 gives whole seconds. For example UTC+5:30 is 19800000 ms, sent
                // as "19800", and UTC-8 is sent as "-28800".
                requestParams.addBodyParameter("device[gmt_offset]", TimeZone.getDefault().getRawOffset() / 1000 + "");
                // A boolean is encoded as "1" or "0".
                requestParams.addBodyParameter("device[support_telephony]", Utils.isMobilePhone() ? "1" : "0");
                requestParams.addBodyParameter("device[cellular]", Utils.getNetworkType());
                requestParams.addBodyParameter("device[carrier_country]", Utils.getCarrierCountry());
                requestParams.addBodyParameter("device[carrier_name]", Utils.getCarrierName());
                requestParams.addBodyParameter("device[carrier_mcc]", Utils.getCarrierMCC());
                requestParams.addBodyParameter("device[carrier_mnc]", Utils.geCarrierMNC());
                // Without this break, control would fall into the signup_permission case and add
                // the same fields again as query parameters.
                break;
            // Puts the device description into the query string rather than the body. It has no
            // registered_country_iso, no app_version_number and different token and location
            // handling.
            case HttpConstant.signup_permission:
                requestParams.addQueryStringParameter("device[device_id]", Utils.getDeviceID());
                requestParams.addQueryStringParameter("device[app_type]", "2");
                requestParams.addQueryStringParameter("device[app_version]", Utils.getVersionName());
                requestParams.addQueryStringParameter("device[device_type]", MelvaFenApplication.getInstance().getString(R.string.device_type));
                // signup_permission reads the device token from GCMRegistrar, while the body-style
                // ids read it from FirebaseInstanceId.
                if (!"".equals(GCMRegistrar.getRegistrationId(MelvaFenApplication.getInstance()))) {
                    requestParams.addQueryStringParameter("device[device_token]", GCMRegistrar.getRegistrationId(MelvaFenApplication.getInstance()));
                }
                requestParams.addQueryStringParameter("device[os_version]", Utils.getOSVersion());
                requestParams.addQueryStringParameter("device[store]", MelvaFenApplication.getInstance().getString(R.string.store_type));
                String machine2 = Build.MANUFACTURER + " " + Build.MODEL;
                requestParams.addQueryStringParameter("device[machine]", machine2);
                // Longitude and latitude are sent only when a last known location exists. With
                // none, both keys are absent rather than empty.
                Location location = LocationCustomManager.getLastKnownLocation();
                if (location != null) {
                    // Double-to-string concatenation gives the default decimal form, for example a
                    // longitude of 2.35 is sent as "2.35".
                    requestParams.addQueryStringParameter("device[longitude]", location.getLongitude() + "");
                    requestParams.addQueryStringParameter("device[latitude]", location.getLatitude() + "");
                }
                requestParams.addQueryStringParameter("device[time_zone]", Time.getCurrentTimezone());
                requestParams.addQueryStringParameter("device[gmt_offset]", TimeZone.getDefault().getRawOffset() / 1000 + "");
                requestParams.addQueryStringParameter("device[support_telephony]", Utils.isMobilePhone() ? "1" : "0");
                requestParams.addQueryStringParameter("device[cellular]", Utils.getNetworkType());
                requestParams.addQueryStringParameter("device[carrier_country]", Utils.getCarrierCountry());
                requestParams.addQueryStringParameter("device[carrier_name]", Utils.getCarrierName());
                requestParams.addQueryStringParameter("device[carrier_mcc]", Utils.getCarrierMCC());
                requestParams.addQueryStringParameter("device[carrier_mnc]", Utils.geCarrierMNC());
                break;
        }
        // getUrl depends only on what, not on params, so its position after the device fields does
        // not affect the URL.
        String url = getUrl(what);
        Logger.d(url);
        // Logs each query parameter on its own line as one message, then does the same for the
        // body. Both run before the Authorization header is added, and headers are not logged.
        if (requestParams.getQueryStringParams() != null) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < requestParams.getQueryStringParams().size(); i++) {
                sb.append(requestParams.getQueryStringParams().get(i) + "\n");
            }
            Logger.d(sb.toString());
        }
        if (requestParams.getBodyParameter() != null) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < requestParams.getBodyParameter().size(); i++) {
                sb.append(requestParams.getBodyParameter().get(i) + "\n");
            }
            Logger.d(sb.toString());
        }

        //add token
        if(SessionBean.getSessionBean() != null && SessionBean.getSessionBean().getSession() != null && !Utils.isEmpty(SessionBean.getSessionBean().getSession().getJwt())){
            // The loop does not stop at the first match. Names are compared with case-sensitive
            // equals, so a caller-supplied header named exactly "Authorization" is kept as is and
            // no second one is added.
            boolean hasAuthorization = false;
            if(requestParams.getHeaders() != null){
                for (RequestParams.HeaderItem headerItem : requestParams.getHeaders()){
                    if(headerItem.header != null && headerItem.header.getName().equals("Authorization")){
                        hasAuthorization = true;
                    }
                }
            }
            if(!hasAuthorization){
                // The prefix is lowercase "bearer " followed by the raw JWT. A JWT of "abc" gives
                // the value "bearer abc".
                String token = "bearer "+SessionBean.getSessionBean().getSession().getJwt();
                requestParams.addHeader("Authorization", token);

                Log.d(TAG,"Authorization header added");

            }
        }

        // isMainServer is only forwarded here. The URL has already been chosen by getUrl from what
        // alone.
        return new HttpCustomRequest(httpMethod, requestParams, what, url, callBack, isMainServer);
    }


    /**
     * Maps a request id to its endpoint URL. Ids with no case, such as 11, 22 or 0, return the
     * bare main-server base. profile and modify_user resolve to the same path.
     */
    public static String getUrl(int what) {
        // MAIN_SERVER is read on each call. Paths are appended with no separator, so the base must
        // end with one: a base of "B/" and id login give "B/login".
        String url = MAIN_SERVER;
        switch (what) {
            case HttpConstant.fbsignup:
                url += "fbsignup";
                break;
            case HttpConstant.fblogin:
                url += "fblogin";
                break;
            case HttpConstant.image:
                url += "image";
                break;
            case HttpConstant.cards:
                url += "user/cards";
                break;
            case HttpConstant.like:
                url += "user/like";
                break;
            case HttpConstant.filter:
                url += "user/filter";
                break;
            case HttpConstant.block:
                url += "user/block";
                break;
            case HttpConstant.report:
                url += "user/report";
                break;
            case HttpConstant.photo_report:
                url += "photo/report";
                break;
            case HttpConstant.moment_report:
                url += "moment/report";
                break;
            case HttpConstant.feedback:
                url += "feedback";
                break;
            // profile and modify_user give the same URL; any difference between them comes from
            // the method or params the caller chooses.
            case HttpConstant.profile:
                url += "user/profile";
                break;
            case HttpConstant.gift:
                url += "gift";
                break;
            case HttpConstant.user_gift:
                url += "user/gift";
                break;
            case HttpConstant.blocklist:
                url += "user/blocklist";
                break;
            case HttpConstant.modify_user:
                url += "user/profile";
                break;
            case HttpConstant.user_device:
                url += "user/device";
                break;
            case HttpConstant.user_photo:
                url += "user/photo";
                break;
            case HttpConstant.user_alert:
                url += "user/alert";
                break;
            case HttpConstant.moment:
                url += "moment";
                break;
            case HttpConstant.moment_reply:
                url += "moment/reply";
                break;
            case HttpConstant.moment_vote:
                url += "moment/vote";
                break;
            case HttpConstant.moment_like:
                url += "moment/like";
                break;
            case HttpConstant.user_moment_notice_list:
                url += "user/moment/notice/list";
                break;
            case HttpConstant.user_moment_notice:
                url += "user/moment/notice";
                break;
            case HttpConstant.moment_detail:
                url += "moment/detail";
                break;
            case HttpConstant.user_moment:
                url += "user/moment";
                break;
            case HttpConstant.user_coin:
                url += "user/coin";
                break;
            // Some ids appear as bare numbers rather than HttpConstant names. Java rejects
            // duplicate case labels at compile time, so adding a constant with one of these values
            // as another case will not build.
            case 38:
                url += "logout";
                break;
            case HttpConstant.user_gps:
                url += "user/gps";
                break;
            case HttpConstant.notification:
                url += "setting/notification";
                break;
            case HttpConstant.device:
                url += "device";
                break;
            case HttpConstant.checkupdate_file:
                url += "file/checkupdate";
                break;
            case HttpConstant.dictionary:
                // This id resolves to a JSON file path under the main base, not an API route.
                url += "files/dictionary.json";
                break;
            case HttpConstant.resetcode:
                url += "password/resetcode";
                break;
            case HttpConstant.login:
                url += "login";
                break;
            case HttpConstant.signup_110:
                // The v110 prefix is part of the path string. These four ids are also among those
                // that get registration country and device fields in the builder.
                url += "v110/signup";
                break;
            case HttpConstant.account_110:
                url += "v110/account";
                break;
            case HttpConstant.fbsignup_110:
                url += "v110/fbsignup";
                break;
            case HttpConstant.fbaccount_110:
                url += "v110/fbaccount";
                break;
            case HttpConstant.supplement:
                url += "user/supplement";
                break;
            case 52:
                url += "gap/coin";
                break;
            case HttpConstant.user_likelist:
                url += "user/likelist";
                break;
            case HttpConstant.cards_likeme:
                url += "user/cards/likeme";
                break;
            case HttpConstant.user_delete:
                url += "user/delete";
                break;
            case HttpConstant.faq:
                url += "faq";
                break;
            case HttpConstant.user_recentlike:
                url += "user/recentlike";
                break;
            case HttpConstant.user_closegps:
                url += "user/closegps";
                break;
            case HttpConstant.remotelog:
                url += "remotelog";
                break;
            case HttpConstant.user_moment_notice_list_140:
                // Uses the v140 path, while user_moment_notice_list keeps the unversioned one.
                url += "v140/user/moment/notice/list";
                break;
            case 61:
                url += "gap/vip";
                break;
            case HttpConstant.searchlist:
                url += "searchlist";
                break;
            case HttpConstant.user_passed:
                url += "user/passed";
                break;
            case HttpConstant.conversation:
                url += "conversation";
                break;
            case HttpConstant.conversation_drop:
                url += "conversation/drop";
                break;
            case 66:
                url += "conversation/vip";
                break;
            case HttpConstant.conversation_message:
                url += "conversation/message";
                break;
            case HttpConstant.conversation_restore:
                url += "conversation/restore";
                break;
            case HttpConstant.signup_permission:
                url += "signup_permission";
                break;
            case HttpConstant.poke:
                url += "poke";
                break;
            case HttpConstant.poke_del:
                url += "poke/del";
                break;
            case HttpConstant.poke_unread:
                url += "poke/unread";
                break;
            case 73:
                url += "gap/vip_campaign";
                break;
            case HttpConstant.config:
                url += "config";
                break;
            case HttpConstant.review:
                url += "review";
                break;
            case HttpConstant.user_avatar:
                url += "user/avatar";
                break;
            case HttpConstant.system_time:
                url += "system/time";
                break;
            case HttpConstant.rematch:
                url += "conversation/rematch";
                break;
            case HttpConstant.extend:
                url += "conversation/extend";
                break;
            case HttpConstant.talked:
                url += "conversation/talked";
                break;
            case 81:
                url += "v2/gap/vip_campaign";
                break;
            case HttpConstant.user_approve:
                url += "user/approve";
                break;
            case 83:
                url += "v2/gap/vip";
                break;
            case HttpConstant.user_helper:
                url += "user/helper";
                break;
            case HttpConstant.user_helper_unread:
                url += "user/helper/unread";
                break;
            case HttpConstant.daily_coin:
                url += "daily_coin";
                break;
            case HttpConstant.free_coin:
                url += "free_coin";
                break;
            case 88:
                url += "purchase/restore";
                break;
            case HttpConstant.marketing_campaign:
                url += "marketing_campaign";
                break;
            case HttpConstant.wish:
                url += "wish";
                break;
            case HttpConstant.user_log:
                url += "user/logs";
                break;
            // test_newhost to newhost_visit_list and card_recommend to get_festival_signin return
            // full second-server URLs and never use the main-server base.
            case HttpConstant.test_newhost:
                // A return here skips the url variable and the final return, so MAIN_SERVER plays
                // no part in these results.
                return SECOND_SERVER + "post";
            case HttpConstant.newhost_visit_profile:
                return SECOND_SERVER + "visit/profile";
            case HttpConstant.newhost_visit_photo:
                return SECOND_SERVER + "visit/photo";
            case HttpConstant.newhost_visit_alert:
                return SECOND_SERVER + "visit/alert";
            case HttpConstant.newhost_visit_list:
                return SECOND_SERVER + "visit/list";
            // After the visit cases, ids return to building on the main-server base until
            // card_recommend.
            case HttpConstant.voice_report:
                url += "voice/report";
                break;
            case HttpConstant.open_egg:
                url += "egg";
                break;
            case HttpConstant.clear_eggHistory:
                url += "egg/clear";
                break;
            case HttpConstant.send_eggVoice:
                url += "egg/voice";
                break;
            case HttpConstant.reward_egg:
                url += "egg/reward";
                break;
            case HttpConstant.get_eggHistory:
                url += "egg/history";
                break;
            case HttpConstant.card_recommend:
                // The card, search, like-list and festival ids all use SECOND_SERVER, which is
                // also read at call time.
                return SECOND_SERVER + "cards/recommend";
            case HttpConstant.card_reverse:
                return SECOND_SERVER + "cards/reverse";
            case HttpConstant.card_who_liked_me_badge:
                return SECOND_SERVER + "cards/who-liked-me/badge";
            case HttpConstant.card_Like:
                return SECOND_SERVER + "cards/do-like";
            case HttpConstant.card_Pass:
                return SECOND_SERVER + "cards/do-pass";
            case HttpConstant.card_WhoLikeMe:
                return SECOND_SERVER + "cards/who-liked-me";
            case HttpConstant.card_ReadWhoLikeMe:
                return SECOND_SERVER + "cards/who-liked-me/read";
            case HttpConstant.card_DeleteWhoLikeMe:
                return SECOND_SERVER + "cards/who-liked-me/delete";
            case HttpConstant.new_search:
                return SECOND_SERVER + "cards/search";
            case HttpConstant.new_mylikes:
                return SECOND_SERVER + "cards/like-list";
            case HttpConstant.get_festival:
                return SECOND_SERVER + "festival/event/entry";
            case HttpConstant.get_festival_signin:
                return SECOND_SERVER + "festival/event/sign-in";
        }

        // For every main-server case this is MAIN_SERVER plus the appended path.
        return url;
    }


    /**
     * Builds request params carrying the JWT Authorization header.
     */
    public static RequestParams buildJwtTokenRequestParams() {
        // A fresh RequestParams holding only the Authorization header. Passed to the builder, the
        // header scan finds it there and does not add a second one.
        RequestParams params = new RequestParams();
        // Unlike the builder's check, this chain has no null guards, so a session bean and a
        // session must exist or a NullPointerException is thrown. The value uses the same "bearer
        // " prefix as the builder.
        params.addHeader("Authorization","bearer "+SessionBean.getSessionBean().getSession().getJwt());
        return params;
    }


    /**
     * Blocks the calling thread for the whole exchange, including any re-login and retry, and
     * returns the raw response string. When the first response carries code 4002 or 403, the
     * returned string is the retry's response.
     */
    public static String sendsync(CompatHttpMethod method, final String host, final CompatRequestParams params) {

        //add token
        if(params != null && SessionBean.getSessionBean() != null && SessionBean.getSessionBean().getSession() != null && !Utils.isEmpty(SessionBean.getSessionBean().getSession().getJwt())){
            boolean hasAuthorization = false;
            if(params.getHeaders() != null){
                for (CompatRequestParams.HeaderItem headerItem : params.getHeaders()){
                    if(headerItem.header != null && headerItem.header.getName().equals("Authorization")){
                        hasAuthorization = true;
                    }
                }
            }
            if(!hasAuthorization){
                String token = "bearer "+SessionBean.getSessionBean().getSession().getJwt();
                params.addHeader("Authorization", token);
            }
        }

        // A one-element array lets the anonymous retry Runnable replace the response, since
        // captured locals must be effectively final.
        final String[] result = {HttpProxy.getInstance().sendsync(method, host, params)};

        try {
            // Only a non-null parsed bean with code 4002 or 403 triggers a re-login. Any other
            // code or a null parse result returns the first response unchanged.
            BaseStatusJsonBean baseStatusJsonBean = BaseStatusJsonBean.safeCreatForJSON(result[0]);
            if (baseStatusJsonBean != null && (baseStatusJsonBean.getCode() == 4002|| baseStatusJsonBean.getCode() == 403)) {

                // session expired: log in again, then retry the request with the refreshed credentials
                final CountDownLatch countDownLatch = new CountDownLatch(1);
                // relogin receives the wrapped request params and the callback. The callback
                // starts a new thread for the resend instead of sending inside the callback
                // itself.
                HttpCustomRequest.relogin(params.getRequestParams(), new Runnable() {
                    @Override
                    public void run() {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    //add token
                                    if(params != null && SessionBean.getSessionBean() != null && SessionBean.getSessionBean().getSession() != null && !Utils.isEmpty(SessionBean.getSessionBean().getSession().getToken())){

                                        // After re-login, every body and query parameter named
                                        // exactly "token" gets the session's new token, changed in
                                        // place on the same params object.
                                        if (params.getBodyParameter() != null) {
                                            for (CompatNameValuePair compatNameValuePair: params.getBodyParameter()) {
                                                if (compatNameValuePair.getName()!= null && compatNameValuePair.getName().equals("token")) {
                                                    compatNameValuePair.setValue(SessionBean.getSessionBean().getSession().getToken());
                                                }
                                            }
                                        }
                                        if (params.getQueryStringParams() != null) {
                                            for (CompatNameValuePair compatNameValuePair: params.getQueryStringParams()) {
                                                if (compatNameValuePair.getName()!= null && compatNameValuePair.getName().equals("token")) {
                                                    compatNameValuePair.setValue(SessionBean.getSessionBean().getSession().getToken());
                                                }
                                            }
                                        }
                                    }
                                    //add token to header
                                    if(params != null && SessionBean.getSessionBean() != null && SessionBean.getSessionBean().getSession() != null && !Utils.isEmpty(SessionBean.getSessionBean().getSession().getJwt())){
                                        // Only Authorization headers that already exist are
                                        // rewritten with the new JWT. None is added here, so a
                                        // request that had no header before stays without one.
                                        if(params.getHeaders() != null) {
                                            for (CompatRequestParams.HeaderItem headerItem : params.getHeaders()) {
                                                if (headerItem.header != null && headerItem.header.getName().equals("Authorization")) {
                                                    headerItem.header.setValue("bearer "+SessionBean.getSessionBean().getSession().getJwt());
                                                }
                                            }
                                        }
                                    }
                                    // The retry uses the same method, host and params object. If
                                    // it throws, result[0] keeps the first response.
                                    result[0] = HttpProxy.getInstance().sendsync(method, host, params);
                                } catch (Exception e) {
                                   // Retry errors are reported and not rethrown, so the finally
                                   // block still releases the waiting caller.
                                   FlurryAgent.logException(e);
                                }finally {
                                    countDownLatch.countDown();
                                }
                            }
                        }).start();
                    }
                });
                // The caller waits here until the retry thread counts down. That happens only
                // after relogin has run the callback and the resend has finished or failed.
                countDownLatch.await();
            }
        }catch (Exception exception){
            // Parse failures, an interrupted await and other exceptions are reported, and the
            // method still returns whatever result[0] holds at that point.
            FlurryAgent.logException(exception);
        }

        // This is the retry's response when a retry ran and completed; in every other case it is
        // the first response.
        return result[0];
    }

}
