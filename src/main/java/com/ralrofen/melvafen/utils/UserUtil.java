/*
 * Static helpers that open a private Rong IM chat with another user and send that user a rose
 * gift. startChat finds or creates the locally stored conversation for the user id, sets its
 * fields, saves it, opens the chat screen, refreshes Rong's user cache, optionally sends an
 * opening text and pushes an update event carrying the conversation and the session token.
 * startChatForVip first checks the signed-in user's VIP flag and shows a pay dialog instead of the
 * chat when a non-VIP user may not talk to that person. sendGift fetches the gift list over HTTP
 * and sends each item named as roses to the given user as a free gift.
 */
package com.ralrofen.melvafen.utils;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.event.EventCode;
import com.ralrofen.event.RConversationManager;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.GiftGoodsBean;
import com.ralrofen.melvafen.bean.GiftJsonBean;
import com.ralrofen.melvafen.bean.MessageBean;
import com.ralrofen.melvafen.bean.MessageGiftBean;
import com.ralrofen.melvafen.bean.MessageUserBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.manager.GiftSendManager;
import com.ralrofen.melvafen.rongyun.RDBDao;
import com.ralrofen.melvafen.rongyun.RongYunManager;
import com.ralrofen.melvafen.rongyun.bean.RConversationBean;
import com.ralrofen.wooplusmvp.payvip.PayVipFragment;

import gtq.androideventmanager.AndroidEventManager;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.Date;
import java.util.UUID;

public class UserUtil{

	/**
	 * Passing null for msg makes the other overload skip the send step.
	 */
	public static void startChat(Activity activity,String sid,String displayName,int gender) {
		startChat(activity, sid, null, displayName, gender);
	}
	
	public static void startChat(Activity activity,String sid,String msg,String displayName,int gender) {
        
       // An empty or null sid stops here with a toast, before any lookup, save or screen opening.
       if(TextUtils.isEmpty(sid)){
    	   ToastManager.getInstance(MelvaFenApplication.getInstance()).show(R.string.User_unavailable_error);
    	   return;
	   }
       
       // An existing record for sid is reused, so its creation time and other stored fields are
       // kept; only a new record gets both timestamps set to now.
       RConversationBean conversation = RDBDao.findRConversationBean(sid);
       if (conversation == null) {
    	   	   
    	   conversation = new RConversationBean();
    	   conversation.setCreated_at(System.currentTimeMillis());
    	   conversation.setUpdated_at(System.currentTimeMillis());
       }
       
       // 先设置这几个属性
       conversation.setVIP(true);
       // These fields are overwritten even on an existing record, and the save comes after them,
       // so the stored copy always carries the values passed in.
       conversation.setMatch(1);
	   conversation.setUser_id(sid);
	   conversation.setDisplay_name(displayName);
	   conversation.setGender(gender);
        
      
	   
	   RConversationManager.getInstance().saveOrUpdata(conversation);

	   
	   // Opening comes after the save, so the chat screen gets the updated bean.
	   RongYunManager.openRMessageChatActivity(activity, conversation);
       
	   if (!TextUtils.isEmpty(conversation.getUser_id())) {
		   // Puts the id, name and avatar into Rong's user cache; a null avatar gives a null
		   // portrait Uri instead of being parsed.
		   RongIM.getInstance().refreshUserInfoCache(
				   	   new UserInfo(conversation.getUser_id(), 
				   			conversation.getDisplay_name(), 
				   			conversation.getAvatar() == null ? null : Uri.parse(conversation.getAvatar())));
       }
	   
	   
	   // The text goes to sid as a private message; all three callbacks are empty, so a failed
	   // send is not reported anywhere.
	   if (msg != null) {
		   RongIM.getInstance().sendMessage(Message.obtain(sid, Conversation.ConversationType.PRIVATE, 
			   TextMessage.obtain(msg)), null, null, new IRongCallback.ISendMessageCallback() {
				
				@Override
				public void onSuccess(Message message) {
					
				}
				
				@Override
				public void onError(Message message, RongIMClient.ErrorCode code) {
					
				}
				
				@Override
				public void onAttached(Message message) {
					
				}
			});
	   }
	   
	   // Pushes Update_Conversion with the saved conversation and the current session token;
	   // reading the token means a session must exist when startChat runs.
	   AndroidEventManager.getInstance().pushEventRetry(EventCode.Update_Conversion, 2000L, 
			   	true, conversation,SessionBean.getSessionBean().getSession().getToken());
	}
	
	/**
	 *  要在startChat基础上加上付费框框的判断
	 * @param activity
	 * @param sid
	 * @param displayName
	 * @param gender
	 */
	public static void startChatForVip(BaseActivity activity,String sid,String displayName,int gender) {
        
		
		 if(TextUtils.isEmpty(sid)){
	    	   ToastManager.getInstance(MelvaFenApplication.getInstance()).show(R.string.User_unavailable_error);
	    	   return;
		   }
	       
	       // The lookup comes before the VIP check because the non-VIP branches depend on whether
	       // a stored conversation exists.
	       RConversationBean conversation = RDBDao.findRConversationBean(sid);
		
		// VIP users always reach the chat; a missing conversation is created only in memory and,
		// unlike in startChat, is not saved, no VIP or match value is set and no event is pushed.
		if (UserBean.getUserBean().isVIP()) {
		       
		       if (conversation == null) {
		    	   	   
		    	   conversation = new RConversationBean();
		    	   conversation.setCreated_at(System.currentTimeMillis());
		    	   conversation.setUpdated_at(System.currentTimeMillis());
		       }
		       
			   conversation.setUser_id(sid);
			   conversation.setDisplay_name(displayName);
			   conversation.setGender(gender);
		        
		   	   RongYunManager.openRMessageChatActivity(activity, conversation);
		       
			   if (!TextUtils.isEmpty(conversation.getUser_id())) {
				   RongIM.getInstance().refreshUserInfoCache(
						   	   new UserInfo(conversation.getUser_id(), 
						   			conversation.getDisplay_name(), 
						   			conversation.getAvatar() == null ? null : Uri.parse(conversation.getAvatar())));
		       }
			
		}else if(conversation == null || conversation.checkUnableChat()){
			
			// Reached for a non-VIP user when no conversation is stored or checkUnableChat()
			// returns true; the chat is not opened.
			PayVipFragment payVipFragment = PayVipFragment.newInstance(R.drawable.vip_image_chat
					, 18);
			activity.showDialogFragment(payVipFragment);
			
		}else{
			
			 // A non-VIP user whose stored conversation passes checkUnableChat() gets that record
			 // opened as stored; the displayName and gender passed in are not applied.
			 RongYunManager.openRMessageChatActivity(activity, conversation);
		       
			   if (!TextUtils.isEmpty(conversation.getUser_id())) {
				   RongIM.getInstance().refreshUserInfoCache(
						   	   new UserInfo(conversation.getUser_id(), 
						   			conversation.getDisplay_name(), 
						   			conversation.getAvatar() == null ? null : Uri.parse(conversation.getAvatar())));
		       }
			 
		}
		
	}
	
	
	public static void sendGift(final String uid){
		
		RequestParams params = new RequestParams();
		// The session token is the only query parameter, so an active session is needed.
		params.addQueryStringParameter("token", SessionBean.getSessionBean().getSession().getToken());
		HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.gift, params
				, new RequestCustomCallBack<String>() {

			// Failures of the gift-list request are ignored, so nothing is sent and the caller is
			// not told.
			@Override
			public void onError(@NonNull ErrorBean error) {
				
			}

			@Override
			public void onSuccess(String response) {
				GiftJsonBean giftJsonBean = JSONObject.parseObject(response, GiftJsonBean.class);
				// A null commodity list leaves nothing to send.
				if(null != giftJsonBean.getCommoditys()){
					for(GiftGoodsBean goodsBean : giftJsonBean.getCommoditys()){
						// Names are compared with the app's localized Roses string, so a match
						// depends on the current language; if several items match, each one is
						// sent.
						if(goodsBean.getName().equals(MelvaFenApplication.getInstance().getString(R.string.Roses))){
							// One random UUID serves as both the message id and the SID of the
							// local record.
							String uuid = UUID.randomUUID().toString();
							MessageGiftBean messageGiftBean = new MessageGiftBean();
							MessageBean messageBean = new MessageBean();
							MessageUserBean messageUserBean = new MessageUserBean();
							messageUserBean.setUserID(uid);
							messageBean.setMessageUser(messageUserBean);
							messageGiftBean.setGiftID(goodsBean.getId());
							messageGiftBean.setImageUrl(goodsBean.getImage_url());
							messageGiftBean.setName(goodsBean.getName());
							messageGiftBean.setOpened(false);
							// Concatenating with an empty string turns the price into the text
							// form the bean stores.
							messageGiftBean.setPrice(goodsBean.getPrice() + "");
							messageGiftBean.setMessage(messageBean);
							messageBean.setMsgID(uuid);
							messageBean.setSID(uuid);
							messageBean.setBody(goodsBean.getDescription());
							messageBean.setFromMe(true);
							// The record is marked as from the user, read and successful before
							// the send call, with type 2 and the current time.
							messageBean.setType(2);
							messageBean.setTime(new Date().getTime());
							messageBean.setRead(true);
							messageBean.setSuccess(true);
							
							GiftSendManager.sendFreeGift(messageGiftBean, uid, null);
						}
					}
				}
			}

			@Override
			public boolean autoShowError() {
				return false;
			}
			
			
		});
	}
    
    
}
