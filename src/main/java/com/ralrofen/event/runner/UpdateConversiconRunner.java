/*
 * Sends one conversation record's state to the server in up to three synchronous POST steps. The
 * record is event parameter 0 and the session token is parameter 1. Each step runs only when its
 * condition on the record holds, and a reply without status "success" returns at once, skipping
 * later steps and leaving the event unsuccessful.
 */
package com.ralrofen.event.runner;

import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.rongyun.bean.RConversationBean;
import com.ralrofen.melvafen.rongyun.custommessage.RVIPConversationCreateMessage;

import gtq.androideventmanager.Event;
import gtq.com.httplib.compatXutils.CompatHttpMethod;
import gtq.com.httplib.compatXutils.CompatRequestParams;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import org.json.JSONObject;

public class UpdateConversiconRunner extends AppHttpRunner{

	@Override
	public void onEventRun(Event event) throws Exception {
		RConversationBean conversationBean = (RConversationBean) event.getParamAtIndex(0);
		String token = (String) event.getParamAtIndex(1);
		// A non-zero talked value posts to the talked endpoint with instead set to "1"; a value of
		// 0 skips this step.
		if(conversationBean.getTalked()!=0){
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", token);
			params.addBodyParameter("target_id", conversationBean.getUser_id());
			params.addBodyParameter("instead", "1");
			JSONObject object = onHandleHttpRet(HttpFactroy.sendsync(CompatHttpMethod.POST,getUrl(HttpConstant.talked), new CompatRequestParams(params)));
			if(!object.has("status") || !object.getString("status").equals("success")){
				return;
			}
		}
		if(conversationBean.isVIP()){
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", token);
			params.addBodyParameter("target_id", conversationBean.getUser_id());
			// For VIP records, once the server accepts this request an
			// RVIPConversationCreateMessage is sent to the target. The send callbacks are empty,
			// so the event's result does not depend on the send.
			JSONObject object = onHandleHttpRet(HttpFactroy.sendsync(CompatHttpMethod.POST,getUrl(66), new CompatRequestParams(params)));
			if(!object.has("status") || !object.getString("status").equals("success")){
				return;
			}
			RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, conversationBean.getUser_id(), new RVIPConversationCreateMessage(), null, null, new RongIMClient.SendMessageCallback() {
				
				@Override
				public void onSuccess(Integer messageId) {
				}
				
				@Override
				public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
				}
			});
		}
		// Only a positive extend value posts to the extend endpoint; 0 or a negative value skips
		// it.
		if(conversationBean.getExtend()>0){
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", token);
			params.addBodyParameter("target_id", conversationBean.getUser_id());
			JSONObject object = onHandleHttpRet(HttpFactroy.sendsync(CompatHttpMethod.POST,getUrl(HttpConstant.extend), new CompatRequestParams(params)));
			if(!object.has("status") || !object.getString("status").equals("success")){
				return;
			}
		}
		// This is reached only when every applicable step above returned status "success".
		event.setSuccess(true);
		
	}

}
