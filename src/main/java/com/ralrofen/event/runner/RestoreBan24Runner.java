/*
 * Posts a user_approve request for the stored sign-in and reports the parsed server status as the
 * event result. With no stored sign-in, the event succeeds without any request. Sign-in type 1
 * sends the email plus the password as transformed by Utils.string2MD5ForPassword; type 2 and any
 * other type send no body parameters.
 */
package com.ralrofen.event.runner;

import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.melvafen.bean.SignInTypeBean;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.sharedpreferences.SignInTypePreferences;
import com.ralrofen.melvafen.utils.Utils;

import gtq.androideventmanager.Event;
import gtq.com.httplib.compatXutils.CompatHttpMethod;
import gtq.com.httplib.compatXutils.CompatRequestParams;

import org.json.JSONObject;

public class RestoreBan24Runner extends AppHttpRunner {

	@Override
	public void onEventRun(Event event) throws Exception {
		SignInTypeBean signInTypeBean = SignInTypePreferences.fetchSignType();
		if(signInTypeBean != null){
			RequestParams params = new RequestParams();
			if(2 == signInTypeBean.getType()){
			}else if(1 == signInTypeBean.getType()){
				params.addBodyParameter("email", signInTypeBean.getEmail());
				params.addBodyParameter("password", Utils.string2MD5ForPassword(signInTypeBean.getPassword()));
			}
			// The request runs synchronously on the event's thread, and statusSuccess turns the
			// parsed reply into the event result.
			JSONObject object = onHandleHttpRet(HttpFactroy.sendsync(CompatHttpMethod.POST,getUrl(HttpConstant.user_approve), new CompatRequestParams(params)));
			event.setSuccess(statusSuccess(object));
			event.setSuccess(statusSuccess(object));
		}else{
			event.setSuccess(true);
		}
	}

}
