package com.ralrofen.event.runner;

import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;

import org.json.JSONObject;

import gtq.androideventmanager.Event;
import gtq.com.httplib.compatXutils.CompatHttpMethod;
import gtq.com.httplib.compatXutils.CompatRequestParams;

public class DeleteConversationRunner extends AppHttpRunner {
    @Override
    public void onEventRun(Event event) throws Exception {
        String fromId = (String) event.getParamAtIndex(0);
        // Param 0 must be the logged-in user's id. An empty or different id marks the event
        // successful without contacting the server.
        if (TextUtils.isEmpty(fromId) || !fromId.equals(SessionBean.getSessionBean().getSession().getUser().getUser_id())) {
            event.setSuccess(true);
            return;
        }
        String target_id = (String) event.getParamAtIndex(1);
        String token = SessionBean.getSessionBean().getSession().getToken();
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("target_id", target_id);
        // "conversation/drop" is sent as a synchronous POST on the runner's thread.
        String response = HttpFactroy.sendsync(CompatHttpMethod.POST, getUrl(HttpConstant.conversation_drop), new CompatRequestParams(params));
        JSONObject res = onHandleHttpRet(response);
        // The event succeeds only when the server replies with status "success".
        boolean status = statusSuccess(res);
        event.setSuccess(status);
    }
}
