package com.ralrofen.event.runner;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.ralrofen.melvafen.http.HttpConstant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for runners that call the app API. Subclasses build requests with getUrl() and read replies
 * through onHandleHttpRet() and statusSuccess().
 */
public abstract class AppHttpRunner extends XHttpRunner {
     /**
      * Every endpoint in getUrl() is this prefix with a path string appended directly after it.
      * It is the setting API_URL_SETTING (a system property), this machine by default.
      */
     public final static String API_URL_SETTING = "melvafen.api.url";
     public final static String URL = System.getProperty(API_URL_SETTING, "http://127.0.0.1:18080/");

    @Override
    protected boolean checkRequestSuccess(JSONObject ret) {
        // Always true here, so onHandleHttpRet() never throws for a failed reply unless a subclass
        // overrides this check.
        return true;
    }

    @Override
    protected String addUrlCommonParams(String origin) {
        // Returns origin unchanged; no common query parameters are added at this level.
        StringBuilder sb = new StringBuilder(origin);
        return sb.toString();
    }

    /**
     * True only when "status" is present and equals "success" exactly (case-sensitive). A missing
     * key or a JSONException gives false.
     */
    protected boolean statusSuccess(JSONObject ret) {
        if (!ret.has("status")) {
            return false;
        }

        try {
            return ret.getString("status").equals("success");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    protected JSONObject onHandleHttpRet(String resp) throws Exception {
        // A null or empty response yields null rather than an exception.
        if (TextUtils.isEmpty(resp))
            return null;
        JSONObject rs = null;
        try {
            // This first parse only tests whether the text is an object; the result is replaced on
            // the next parse. A reply like [1,2] becomes {"array": [1,2]}, so callers read it
            // under the key "array".
            rs = new JSONObject(resp);
        } catch (Exception e) {
            // Wrap a bare JSON array so it can be parsed as an object
            resp = "{ \"array\": " + resp + "}";
        }
        // Parsed again in both cases. If even the wrapped text is not valid JSON, the
        // JSONException goes to the caller.
        rs = new JSONObject(resp);
        // The error text is "code:msg". For example, code 401 with msg "expired" gives
        // "401:expired". With a code but no msg it is "401:", and with neither it is empty.
        if (!checkRequestSuccess(rs)) {
            String msg = "";
            if (rs.has("msg"))
                msg = rs.getString("msg");
            if (rs.has("code"))
                msg = rs.getString("code") + ":" + msg;
            throw new Exception(msg);
        }
        return rs;
    }

    // Maps a request type to its full endpoint URL
    public static String getUrl(int type) {
        // A type with no case (for example 11, 22 or 99) falls to default and returns the bare
        // base URL. Cases profile and modify_user resolve to the same path, as do 73 and 81.
        String localUrl = URL;
        switch (type) {
            case HttpConstant.fbsignup:
                localUrl += "fbsignup";
                break;
            case HttpConstant.fblogin:
                localUrl += "fblogin";
                break;
            case HttpConstant.image:
                localUrl += "image";
                break;
            case HttpConstant.cards:
                localUrl += "user/cards";
                break;
            case HttpConstant.like:
                localUrl += "user/like";
                break;
            case HttpConstant.filter:
                localUrl += "user/filter";
                break;
            case HttpConstant.block:
                localUrl += "user/block";
                break;
            case HttpConstant.report:
                localUrl += "user/report";
                break;
            case HttpConstant.photo_report:
                localUrl += "photo/report";
                break;
            case HttpConstant.moment_report:
                localUrl += "moment/report";
                break;
            case HttpConstant.feedback:
                localUrl += "feedback";
                break;
            case HttpConstant.profile:
                localUrl += "user/profile";
                break;
            case HttpConstant.gift:
                localUrl += "gift";
                break;
            case HttpConstant.user_gift:
                localUrl += "user/gift";
                break;
            case HttpConstant.blocklist:
                localUrl += "user/blocklist";
                break;
            case HttpConstant.modify_user:
                localUrl += "user/profile";
                break;
            case HttpConstant.user_device:
                localUrl += "user/device";
                break;
            case HttpConstant.user_photo:
                localUrl += "user/photo";
                break;
            case HttpConstant.user_alert:
                localUrl += "user/alert";
                break;
            case HttpConstant.moment:
                localUrl += "moment";
                break;
            case HttpConstant.moment_reply:
                localUrl += "moment/reply";
                break;
            case HttpConstant.moment_vote:
                localUrl += "moment/vote";
                break;
            case HttpConstant.moment_like:
                localUrl += "moment/like";
                break;
            case HttpConstant.user_moment_notice_list:
                localUrl += "user/moment/notice/list";
                break;
            case HttpConstant.user_moment_notice:
                localUrl += "user/moment/notice";
                break;
            case HttpConstant.moment_detail:
                localUrl += "moment/detail/";
                break;
            case HttpConstant.user_moment:
                localUrl += "user/moment";
                break;
            case HttpConstant.user_coin:
                localUrl += "user/coin";
                break;
            case 38:
                localUrl += "logout";
                break;
            case HttpConstant.user_gps:
                localUrl += "user/gps";
                break;
            case HttpConstant.notification:
                localUrl += "setting/notification";
                break;
            case HttpConstant.device:
                localUrl += "device";
                break;
            case HttpConstant.checkupdate_file:
                localUrl += "file/checkupdate";
                break;
            case HttpConstant.dictionary:
                 localUrl += "files/dictionary.json";
                break;
            case HttpConstant.resetcode:
                localUrl += "password/resetcode";
                break;
            case HttpConstant.login:
                localUrl += "login";
                break;
            case HttpConstant.signup_110:
                localUrl += "v110/signup";
                break;
            case HttpConstant.account_110:
                localUrl += "v110/account";
                break;
            case HttpConstant.fbsignup_110:
                localUrl += "v110/fbsignup";
                break;
            case HttpConstant.fbaccount_110:
                localUrl += "v110/fbaccount";
                break;
            case HttpConstant.supplement:
                localUrl += "user/supplement";
                break;
            case 52:
                localUrl += "gap/coin";
                break;
            case HttpConstant.user_likelist:
                localUrl += "user/likelist";
                break;
            case HttpConstant.cards_likeme:
                localUrl += "user/cards/likeme";
                break;
            case HttpConstant.user_delete:
                localUrl += "user/delete";
                break;
            case HttpConstant.faq:
                localUrl += "faq";
                break;
            case HttpConstant.user_recentlike:
                localUrl += "user/recentlike";
                break;
            case HttpConstant.user_closegps:
                localUrl += "user/closegps";
                break;
            case HttpConstant.remotelog:
                localUrl += "remotelog";
                break;
            case HttpConstant.user_moment_notice_list_140:
                localUrl += "v140/user/moment/notice/list";
                break;
            case 61:
                localUrl += "gap/vip";
                break;
            case HttpConstant.searchlist:
                localUrl += "searchlist";
                break;
            case HttpConstant.user_passed:
                localUrl += "user/passed";
                break;
            case HttpConstant.conversation:
                localUrl += "conversation";
                break;
            case HttpConstant.conversation_drop:
                localUrl += "conversation/drop";
                break;
            case 66:
                localUrl += "conversation/vip";
                break;
            case HttpConstant.conversation_message:
                localUrl += "conversation/message";
                break;
            case HttpConstant.conversation_restore:
                localUrl += "conversation/restore";
                break;
            case HttpConstant.signup_permission:
                localUrl += "signup_permission";
                break;
            case HttpConstant.poke:
                localUrl += "poke";
                break;
            case HttpConstant.poke_del:
                localUrl += "poke/del";
                break;
            case HttpConstant.poke_unread:
                localUrl += "poke/unread";
                break;
            case 73:
                localUrl += "v2/gap/vip_campaign";
                break;
            case HttpConstant.config:
                localUrl += "config";
                break;
            case HttpConstant.review:
                localUrl += "review";
                break;
            case HttpConstant.user_avatar:
                localUrl += "user/avatar";
                break;
            case HttpConstant.system_time:
                localUrl += "system/time";
                break;
            case HttpConstant.rematch:
                localUrl += "conversation/rematch";
                break;
            case HttpConstant.extend:
                localUrl+="conversation/extend";
                break;
            case HttpConstant.talked:
                localUrl+="conversation/talked";
                break;
            case 81:
                localUrl += "v2/gap/vip_campaign";
                break;
            case HttpConstant.user_approve:
                localUrl += "user/approve";
                break;
            case 83:
                localUrl += "v2/gap/vip";
                break;
            case HttpConstant.user_helper:
                localUrl += "user/helper";
                break;
            case HttpConstant.user_helper_unread:
                localUrl += "user/helper/unread";
                break;
            case HttpConstant.daily_coin:
                localUrl += "daily_coin";
                break;
            case HttpConstant.free_coin:
                localUrl += "free_coin";
                break;
            case 88:
                localUrl += "purchase/restore";
                break;
            case HttpConstant.marketing_campaign:
                localUrl += "marketing_campaign";
                break;
            case HttpConstant.wish:
                localUrl += "wish";
                break;
            case HttpConstant.user_log:
                localUrl += "user/logs";
                break;
            default:
                break;
        }
        // Every resolved URL is logged at debug level.
        Logger.d(localUrl);
        return localUrl;
    }

}
