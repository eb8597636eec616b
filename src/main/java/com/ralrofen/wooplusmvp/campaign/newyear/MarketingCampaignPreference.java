/*
 * Persists one campaign list per signed-in user in a private preferences file named after the user
 * id. The list is stored under the key "data" as a hex string of its serialized bytes. fetch
 * reverses that conversion, and clear wipes the whole file.
 */
package com.ralrofen.wooplusmvp.campaign.newyear;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrofen.melvafen.bean.MarketingCampaignBeanList;
import com.ralrofen.melvafen.bean.SessionBean;

import melvafen.mason.com.base.util.ObjectToSerializeUtil;

public class MarketingCampaignPreference {

    public static void store(Context context, MarketingCampaignBeanList marketingCampaignBeanList) {
        SharedPreferences shared = context.getSharedPreferences(getFileName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        // commit writes synchronously, so a fetch right after store sees the new value.
        editor.putString("data", ObjectToSerializeUtil.bytesToHexString(ObjectToSerializeUtil.getBytes(marketingCampaignBeanList)));
        editor.commit();
    }

    public static MarketingCampaignBeanList fetch(Context context) {
        SharedPreferences shared = context.getSharedPreferences(getFileName(), Context.MODE_PRIVATE);
        return (MarketingCampaignBeanList) ObjectToSerializeUtil.getObject(shared.getString("data", null));
    }

    public static void clear(Context context) {
        SharedPreferences shared = context.getSharedPreferences(getFileName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.clear();
        editor.commit();
    }

    private static String getFileName() {
        // Requires a session with a user. Switching users switches files; for example, user 42
        // uses 42_marketing_campaign.
        return SessionBean.getSessionBean().getSession().getUser().getUser_id() + "_marketing_campaign";
    }
}
