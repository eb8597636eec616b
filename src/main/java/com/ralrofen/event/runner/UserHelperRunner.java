/*
 * Reports a user-helper event to the server by posting a JSON "data" payload, with the session
 * token, for either an opened gift (type 1) or an expiring private conversation (type 2). The
 * event's positional parameters supply the payload. For type 2 the local Rong IM client supplies
 * the conversation's unread count and its newest message, and an encoded copy of that message goes
 * into the payload. The synchronous POST result, read through onHandleHttpRet and statusSuccess,
 * becomes the event's success flag. Unknown types return before any request is made.
 */
package com.ralrofen.event.runner;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.melvafen.bean.ConversationExpireBean;
import com.ralrofen.melvafen.bean.OpenGiftBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.rongyun.custommessage.RGiftMessage;

import gtq.androideventmanager.Event;
import gtq.com.httplib.compatXutils.CompatHttpMethod;
import gtq.com.httplib.compatXutils.CompatRequestParams;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.List;

/**
 * target_type 1: 打开礼物    2: 会话过期
 */
public class UserHelperRunner extends AppHttpRunner {

	@Override
	public void onEventRun(Event event) throws Exception {

		// Parameters are positional: 0 is the type, 1 the other user's id, 2 the display name and
		// 3 the gender, and for type 1 index 4 holds the OpenGiftBean. The int casts unbox, so a
		// missing or non-Integer value throws out of onEventRun.
		int type = (int) event.getParamAtIndex(0);
		String user_id_other = (String) event.getParamAtIndex(1);
		String display_name = (String) event.getParamAtIndex(2);
		int gender = (int) event.getParamAtIndex(3);
		RequestParams params = new RequestParams();
		switch (type) {
		case 1:
			OpenGiftBean openGiftBean = (OpenGiftBean) event.getParamAtIndex(4); 
			// The receiver is the logged-in user read from the session, so the posted gift records
			// who opened it; the gift's own id becomes target_id.
			OpenGiftBean.ReceiverBean user = new OpenGiftBean.ReceiverBean();
			user.setUser_id(SessionBean.getSessionBean().getSession().getUser().getUser_id());
			user.setDisplay_name(SessionBean.getSessionBean().getSession().getUser().getDisplay_name());
			user.setGender(SessionBean.getSessionBean().getSession().getUser().getGender());
			openGiftBean.setReceiver(user);
			
			params.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
			params.addBodyParameter("target_type", type + "");
			params.addBodyParameter("target_id", openGiftBean.getGift().getId());
			params.addBodyParameter("data", JSON.toJSONString(openGiftBean));
			Log.d("", "lastReceiveMessageBean: gfit" + JSON.toJSONString(openGiftBean));
			break;
		case 2:
			// The unread count and a single history message are read synchronously from the local
			// Rong client for the private conversation with user_id_other, passing -1 as the
			// starting message id and 1 as the count.
			int unreadMessageCount = RongIMClient.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE,
					user_id_other);
			List<Message> messages = RongIMClient.getInstance().getHistoryMessages(
					Conversation.ConversationType.PRIVATE, user_id_other, -1, 1);
			ConversationExpireBean conversationExpireBean = new ConversationExpireBean();

			ConversationExpireBean.UserBean userBean = new ConversationExpireBean.UserBean();
			userBean.setUser_id(user_id_other);
			userBean.setDisplay_name(display_name);
			userBean.setGender(gender);
			conversationExpireBean.setUser(userBean);
			conversationExpireBean.setUnread(unreadMessageCount);

			// Only gift, text and voice contents are copied. Any other type, or an empty history,
			// leaves last_receive_message unset while user and unread are still sent.
			if (messages != null && messages.size() > 0) {

				MessageContent messageContent = messages.get(0).getContent();
				if (messageContent instanceof RGiftMessage) {
					ConversationExpireBean.LastReceiveMessageBean lastReceiveMessageBean = new ConversationExpireBean.LastReceiveMessageBean();
					lastReceiveMessageBean.setClass_name(messages.get(0).getObjectName());
					Log.d("", "lastReceiveMessageBean: " + messages.get(0).getObjectName());
					// The content is stored as its encode() bytes read back as UTF-8 text, next to
					// the Rong object name, which tells the receiver the message kind.
					lastReceiveMessageBean.setMessage_content(new String(messageContent.encode(), "UTF-8"));
					conversationExpireBean.setLast_receive_message(lastReceiveMessageBean);
				} else if (messageContent instanceof TextMessage) {
					ConversationExpireBean.LastReceiveMessageBean lastReceiveMessageBean = new ConversationExpireBean.LastReceiveMessageBean();
					lastReceiveMessageBean.setClass_name(messages.get(0).getObjectName());
					Log.d("", "lastReceiveMessageBean: " + messages.get(0).getObjectName());
					lastReceiveMessageBean.setMessage_content(new String(messageContent.encode(), "UTF-8"));
					conversationExpireBean.setLast_receive_message(lastReceiveMessageBean);
				} else if (messageContent instanceof VoiceMessage) {
					ConversationExpireBean.LastReceiveMessageBean lastReceiveMessageBean = new ConversationExpireBean.LastReceiveMessageBean();
					lastReceiveMessageBean.setClass_name(messages.get(0).getObjectName());
					Log.d("", "lastReceiveMessageBean: " + messages.get(0).getObjectName());
					((VoiceMessage) messageContent).setBase64("");
					lastReceiveMessageBean.setMessage_content(new String(messageContent.encode(), "UTF-8"));
					conversationExpireBean.setLast_receive_message(lastReceiveMessageBean);
				}

			}
			params.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
			params.addBodyParameter("target_type", type + "");
			// For an expiring conversation the target is the other user rather than a gift.
			params.addBodyParameter("target_id", user_id_other);
			params.addBodyParameter("data", JSON.toJSONString(conversationExpireBean));
			Log.d("", "lastReceiveMessageBean: " + JSON.toJSONString(conversationExpireBean));
			break;

		// Any other type ends the run with no request and without calling setSuccess.
		default:
			return;
		}
		// This call blocks the runner's thread until the response string returns.
		String result = HttpFactroy.sendsync(CompatHttpMethod.POST, getUrl(HttpConstant.user_helper),
				new CompatRequestParams(params));
		boolean isSuccess = statusSuccess(onHandleHttpRet(result));
		event.setSuccess(isSuccess);
	}

}
