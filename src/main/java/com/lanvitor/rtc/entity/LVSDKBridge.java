/*
 * Holds a single static Context shared by every caller. uploadLog packs the app, user and room ids
 * into a parameter map and hands it, together with that Context, to the LVUploadManager singleton.
 */
package com.lanvitor.rtc.entity;

import android.content.Context;

import com.lanvitor.rtc.internal.network.LVUploadManager;
import com.lanvitor.rtc.internal.src.Logging;

import java.util.HashMap;
import java.util.Map;

public class LVSDKBridge {
    private static Context mContext;

    public static void setContext(Context context) {
        LVSDKBridge.mContext = context;
    }

    public static void uploadLog(String appId, String uid, String roomId) {
        Logging.d("LVUploadManager", "startUploadLog appId:" + appId + ", uid: " + uid + ", roomId: " + roomId);
        // Until setContext has been called, uploadLog only logs the ids and returns without
        // uploading anything.
        if (mContext == null) {
            return;
        }
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("app_id", appId);
        paramsMap.put("user_id", uid);
        paramsMap.put("room_id", roomId);
        LVUploadManager.getInstance().startUploadLog(mContext, paramsMap);
    }
}
