/*
 * Posts the user's wish text with the session token to the wish endpoint and waits for the reply.
 * The event's single parameter is the wish string. Success is set only when the handled reply has
 * a "status" field equal to "success".
 */
package com.ralrofen.event.runner;

import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;

import gtq.androideventmanager.Event;
import gtq.com.httplib.compatXutils.CompatHttpMethod;
import gtq.com.httplib.compatXutils.CompatRequestParams;

import java.util.HashMap;

import org.json.JSONObject;

public class PostWishRunner extends AppHttpRunner {
	@Override
	public void onEventRun(Event event) throws Exception {
		String token = SessionBean.getSessionBean().getSession().getToken();
		String wish = (String) event.getParamAtIndex(0);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("content", wish);
		RequestParams mParams = new RequestParams();
		mParams.addBodyParameter("token", token);
		mParams.addBodyParameter("content", wish);
		CompatHttpMethod method = CompatHttpMethod.POST;
		JSONObject ret = onHandleHttpRet(HttpFactroy.sendsync(method,
				getUrl(HttpConstant.wish),
				new CompatRequestParams(mParams)));
		// A reply without "status", or with any other value, leaves success false.
		boolean success = false;
		if(ret.has("status")) {
			if(ret.getString("status").equals("success")) {
				success = true;
			}
		}
		event.setSuccess(success);
	}
}
