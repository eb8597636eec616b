package com.ralrofen.event.runner;

import android.support.annotation.NonNull;
import android.util.Log;

import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestAutoErrorCallBack;
import com.ralrofen.melvafen.rongyun.RDBDao;
import com.ralrofen.melvafen.rongyun.bean.RConversationBean;
import com.ralrofen.melvafen.utils.PreferenceUtils;

import gtq.androideventmanager.Event;

import java.util.List;

/**
 * Sends open_egg only when three gates pass: account age, no recent real conversation, and
 * cooldown elapsed.
 */
public class CheckEggUserRecommendRunner extends AppHttpRunner {
    private static final String TAG = "RecommendRunner";
    @Override
    public void onEventRun(final Event event) throws Exception {
        final String uid = (String) event.getParamAtIndex(0);
        long registertime = (long) event.getParamAtIndex(1);
        // Param 1 is in seconds; it is scaled to milliseconds to compare with server time. For
        // example, 1,700,000,000 s becomes 1,700,000,000,000 ms.
        registertime *= 1000;
        long day2 = 2 * 24 * 60 * 60 * 1000L;
        Log.d(TAG, "onEventRun: registertime:"+registertime);
        // The account must be older than 2 days (172,800,000 ms). Exactly 2 days does not pass.
        if (!(MelvaFenApplication.getInstance().getSever_time() - registertime > day2)){
            Log.d(TAG, "onEventRun: 1");
            return;
        }
        //若存在一周内创建的非系统会话则不显示推荐
        List<RConversationBean> list = RDBDao.findAllConversationBean();
        // Conversation creation times are compared in milliseconds against 604,800,000 ms.
        // Conversations with user id "melvafen_system" are ignored.
        long day7 = 7 * 24 * 60 * 60 * 1000L;
        for (RConversationBean bean : list) {
            if (!bean.getUser_id().equals("melvafen_system")){
                if (MelvaFenApplication.getInstance().getSever_time() - bean.getCreated_at() < day7){
                    Log.d(TAG, "onEventRun: 2");
                    return;
                }
            }
        }
        //冷却时间未到
        long lastRecommendTime = PreferenceUtils.getPrefLong(MelvaFenApplication.getInstance(), uid + "lastRecommendTime", 0);
        long cooldTime = 3 * 24 * 60 * 60 * 1000L;
        // Cooldown is 3 days (259,200,000 ms), inclusive. Exactly 3 days since the last
        // recommendation passes.
        if (!(lastRecommendTime == 0) && !(MelvaFenApplication.getInstance().getSever_time() - lastRecommendTime >= cooldTime)){
            Log.d(TAG, "onEventRun: 3");
            return;
        }
        HttpFactroy.HttpRequestFactroy(HttpConstant.open_egg, new RequestParams(), new RequestAutoErrorCallBack<String>() {
            @Override
            public void onSuccess(String newdata) {
                super.onSuccess(newdata);
                // The timestamp is stored only on success, so a failed request is tried again on
                // the next event.
                PreferenceUtils.setPrefLong(MelvaFenApplication.getInstance(),uid+"lastRecommendTime",MelvaFenApplication.getInstance().getSever_time());
            }

            @Override
            public void onError(@NonNull ErrorBean error) {
                super.onError(error);
            }
        });
    }
}
