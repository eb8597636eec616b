package com.ralrofen.event.runner;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.MarketingCampaignBeanList;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.utils.SystemUtils;

import gtq.androideventmanager.Event;
import gtq.com.httplib.compatXutils.CompatHttpMethod;
import gtq.com.httplib.compatXutils.CompatRequestParams;

public class GetMarketingCampaignRunner extends AppHttpRunner {
    @Override
    public void onEventRun(Event event) throws Exception {
        String token = SessionBean.getSessionBean().getSession().getToken();
        boolean isNetOk = SystemUtils.isNetworkAvailable(MelvaFenApplication.getInstance());
         // When offline, or when the reply parses to null, the event stays unsuccessful and
         // carries no return param.
         if (isNetOk){
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("token",token);
            String  js = HttpFactroy.sendsync(CompatHttpMethod.GET, getUrl(HttpConstant.marketing_campaign), new CompatRequestParams(params));
            MarketingCampaignBeanList bean = JSONObject.parseObject(js, MarketingCampaignBeanList.class);
            if (bean != null){
                event.addReturnParam(bean);
                event.setSuccess(true);
            }
        }
    }
}
