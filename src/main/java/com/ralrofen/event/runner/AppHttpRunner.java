package com.ralrofen.event.runner;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;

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
        // base URL. Cases 13 and 17 resolve to the same path, as do 73 and 81.
        String localUrl = URL;
        switch (type) {
            case 1:
                localUrl += "fbsignup";
                break;
            case 2:
                localUrl += "fblogin";
                break;
            case 3:
                localUrl += "image";
                break;
            case 4:
                localUrl += "user/cards";
                break;
            case 5:
                localUrl += "user/like";
                break;
            case 6:
                localUrl += "user/filter";
                break;
            case 7:
                localUrl += "user/block";
                break;
            case 8:
                localUrl += "user/report";
                break;
            case 9:
                localUrl += "photo/report";
                break;
            case 10:
                localUrl += "moment/report";
                break;
            case 12:
                localUrl += "feedback";
                break;
            case 13:
                localUrl += "user/profile";
                break;
            case 14:
                localUrl += "gift";
                break;
            case 15:
                localUrl += "user/gift";
                break;
            case 16:
                localUrl += "user/blocklist";
                break;
            case 17:
                localUrl += "user/profile";
                break;
            case 18:
                localUrl += "user/device";
                break;
            case 19:
                localUrl += "user/photo";
                break;
            case 20:
                localUrl += "user/alert";
                break;
            case 21:
                localUrl += "moment";
                break;
            case 24:
                localUrl += "moment/reply";
                break;
            case 25:
                localUrl += "moment/vote";
                break;
            case 26:
                localUrl += "moment/like";
                break;
            case 32:
                localUrl += "user/moment/notice/list";
                break;
            case 33:
                localUrl += "user/moment/notice";
                break;
            case 34:
                localUrl += "moment/detail/";
                break;
            case 35:
                localUrl += "user/moment";
                break;
            case 36:
                localUrl += "user/coin";
                break;
            case 38:
                localUrl += "logout";
                break;
            case 39:
                localUrl += "user/gps";
                break;
            case 40:
                localUrl += "setting/notification";
                break;
            case 41:
                localUrl += "device";
                break;
            case 42:
                localUrl += "file/checkupdate";
                break;
            case 43:
                 localUrl += "files/dictionary.json";
                break;
            case 44:
                localUrl += "password/resetcode";
                break;
            case 45:
                localUrl += "login";
                break;
            case 46:
                localUrl += "v110/signup";
                break;
            case 47:
                localUrl += "v110/account";
                break;
            case 48:
                localUrl += "v110/fbsignup";
                break;
            case 49:
                localUrl += "v110/fbaccount";
                break;
            case 51:
                localUrl += "user/supplement";
                break;
            case 52:
                localUrl += "gap/coin";
                break;
            case 53:
                localUrl += "user/likelist";
                break;
            case 54:
                localUrl += "user/cards/likeme";
                break;
            case 55:
                localUrl += "user/delete";
                break;
            case 56:
                localUrl += "faq";
                break;
            case 57:
                localUrl += "user/recentlike";
                break;
            case 58:
                localUrl += "user/closegps";
                break;
            case 59:
                localUrl += "remotelog";
                break;
            case 60:
                localUrl += "v140/user/moment/notice/list";
                break;
            case 61:
                localUrl += "gap/vip";
                break;
            case 62:
                localUrl += "searchlist";
                break;
            case 63:
                localUrl += "user/passed";
                break;
            case 64:
                localUrl += "conversation";
                break;
            case 65:
                localUrl += "conversation/drop";
                break;
            case 66:
                localUrl += "conversation/vip";
                break;
            case 67:
                localUrl += "conversation/message";
                break;
            case 68:
                localUrl += "conversation/restore";
                break;
            case 69:
                localUrl += "signup_permission";
                break;
            case 70:
                localUrl += "poke";
                break;
            case 71:
                localUrl += "poke/del";
                break;
            case 72:
                localUrl += "poke/unread";
                break;
            case 73:
                localUrl += "v2/gap/vip_campaign";
                break;
            case 74:
                localUrl += "config";
                break;
            case 75:
                localUrl += "review";
                break;
            case 76:
                localUrl += "user/avatar";
                break;
            case 77:
                localUrl += "system/time";
                break;
            case 78:
                localUrl += "conversation/rematch";
                break;
            case 79:
                localUrl+="conversation/extend";
                break;
            case 80:
                localUrl+="conversation/talked";
                break;
            case 81:
                localUrl += "v2/gap/vip_campaign";
                break;
            case 82:
                localUrl += "user/approve";
                break;
            case 83:
                localUrl += "v2/gap/vip";
                break;
            case 84:
                localUrl += "user/helper";
                break;
            case 85:
                localUrl += "user/helper/unread";
                break;
            case 86:
                localUrl += "daily_coin";
                break;
            case 87:
                localUrl += "free_coin";
                break;
            case 88:
                localUrl += "purchase/restore";
                break;
            case 89:
                localUrl += "marketing_campaign";
                break;
            case 90:
                localUrl += "wish";
                break;
            case 91:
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
