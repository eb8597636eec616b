/*
 * Reports the GCM registration id to the backend with a PUT on the user device endpoint, sent with
 * the session token. On success it marks the id as registered on the server. Unregistering sends
 * nothing.
 */
package com.ralrofen.melvafen.google.gcm;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;

public final class ServerUtilities {
	public static final String sender_id = "YOUR_GCM_SENDER_ID";
	public static void register(final Context context, String regId){
		// Without a session bean there is no token to send, so registration is skipped and the
		// server flag stays unchanged.
		if(SessionBean.getSessionBean()==null)
			return;
		RequestParams params = new RequestParams();
		// The body carries the session token and regId as the device token.
		params.addBodyParameter("token",SessionBean.getSessionBean().getSession().getToken());
		params.addBodyParameter("device[device_token]",regId);
		HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.PUT, HttpConstant.user_device,params, new RequestCustomCallBack<String>(){
			
			@Override
			public boolean autoShowError() {
				return false;
			}

			@Override
			public void onSuccess(String j) {
				// Set only after the PUT succeeds; a failed request leaves the flag as it was.
				GCMRegistrar.setRegisteredOnServer(context, true);
			}
		});
	}
	public static void unregister(final Context context,
	    		final String regId) {

	}
}
