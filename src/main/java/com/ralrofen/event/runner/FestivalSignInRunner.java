package com.ralrofen.event.runner;

import com.alibaba.fastjson.JSON;
import com.billy.cc.core.component.CC;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.utils.PreferenceUtils;

import gtq.androideventmanager.Event;
import gtq.androideventmanager.EventManager;
import gtq.com.httplib.compatXutils.CompatHttpMethod;
import gtq.com.httplib.compatXutils.CompatRequestParams;

import java.util.Date;

import melvafen.mason.com.base.bean.BaseStatusJsonBean;
import melvafen.mason.com.base.util.BaseSystemUtils;

public class FestivalSignInRunner implements EventManager.OnEventRunner {

    public static final String TYPE_CONVERSATION = "1";
    public static final String TYPE_MOMENT = "2";
    /**
     * Set from outside this class. Sign-in runs only while it equals "detail"; null or any other
     * value skips it.
     */
    public static String festivalState;//取服务器活动状态
    public static final String SP_LastConversationSignIn = "last_conversation_signin";
    public static final String SP_LastMomentSignIn = "last_moment_signin";
    @Override
    public void onEventRun(Event event) throws Exception {
        if (!"detail".equals(festivalState)){
            event.setSuccess(true);
            return ;
        }
        String type = (String)event.getParamAtIndex(0);
        // One sign-in per user, per type, per day. The stored value is today's getYMD() string,
        // and a match skips the request. Types other than "1" and "2" skip this check and always
        // send.
        if(TYPE_CONVERSATION.equals(type)){
            if (PreferenceUtils.getPrefString(CC.getApplication(), SessionBean.getUserId()+SP_LastConversationSignIn, "").equals(BaseSystemUtils.getYMD(System.currentTimeMillis()))){//今天会话页已签到，无需请求
                event.setSuccess(true);
                return ;
            }
        }else if(TYPE_MOMENT.equals(type)){
            if (PreferenceUtils.getPrefString(CC.getApplication(), SessionBean.getUserId()+SP_LastMomentSignIn, "").equals(BaseSystemUtils.getYMD(System.currentTimeMillis()))){//今天moment页已签到，无需请求
                event.setSuccess(true);
                return ;
            }
        }
        // getTimezoneOffset() is minutes west of UTC, so it is negated and converted to
        // milliseconds. For example, UTC+8 gives -(-480)*60*1000 = 28,800,000.
        int gmt_offset = -new Date().getTimezoneOffset() * 60 * 1000;//当前时区与格林尼治标准时间的时间偏移量，单位毫秒
        RequestParams requestParams = HttpFactroy.buildJwtTokenRequestParams();
        requestParams.addBodyParameter("type",type);
        requestParams.addBodyParameter("slug","vd2019");
        requestParams.addBodyParameter("gmt_offset",gmt_offset+"");
        String response = HttpFactroy.sendsync(CompatHttpMethod.CompatHttpMethod(HttpRequest.HttpMethod.POST), HttpFactroy.getUrl(HttpConstant.get_festival_signin), new CompatRequestParams(requestParams));
        BaseStatusJsonBean signInBean = JSON.parseObject(response, BaseStatusJsonBean.class);
        // Code 6000 counts as success but does not record the day, so the request repeats on the
        // next event. Any code other than 6000 or 200 leaves the event unsuccessful.
        if (signInBean.getCode() == 6000){
            event.setSuccess(true);
        }
        // Only code 200 stores today's date for the matching type, which blocks further requests
        // until the date changes.
        if (signInBean.getCode() == 200){
            event.setSuccess(true);
            if (TYPE_CONVERSATION.equals(type)){
                PreferenceUtils.setPrefString(CC.getApplication(), SessionBean.getUserId()+SP_LastConversationSignIn, BaseSystemUtils.getYMD(System.currentTimeMillis()));
            }else if (TYPE_MOMENT.equals(type)){
                PreferenceUtils.setPrefString(CC.getApplication(), SessionBean.getUserId()+SP_LastMomentSignIn, BaseSystemUtils.getYMD(System.currentTimeMillis()));
            }
        }
    }
}
