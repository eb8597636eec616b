package com.ralrofen.event.runner;

import android.util.Log;

import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.utils.SystemUtils;

import gtq.androideventmanager.Event;
import gtq.com.httplib.compatXutils.CompatHttpMethod;
import gtq.com.httplib.compatXutils.CompatRequestParams;

public class GetLoginCoinRunner extends AppHttpRunner {
    @Override
    public void onEventRun(final Event event) throws Exception {
        Log.d("LoginCoinActivity", "onEventRun: ");
        // Param 0 is the token and param 1 the GMT offset as a string. Both go in the query string
        // of the GET to "daily_coin".
        String token = (String)event.getParamAtIndex(0);
        String gmt_offset = (String)event.getParamAtIndex(1);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token",token);
        params.addQueryStringParameter("gmt_offset",gmt_offset);
        String url = getUrl(HttpConstant.daily_coin);
        // When offline, no request is sent, no return param is added, and the event is not marked
        // successful.
        if (SystemUtils.isNetworkAvailable(MelvaFenApplication.getInstance())){
            String js = HttpFactroy.sendsync(CompatHttpMethod.GET, url, new CompatRequestParams(params));
            event.addReturnParam(js);
            Log.d("LoginCoinActivity", "setSuccess: ");
            event.setSuccess(true);
        }
    }
}
