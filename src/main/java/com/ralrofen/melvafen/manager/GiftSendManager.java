/*
 * Sends gifts through the user_gift endpoint and records them locally. Each send first stores the
 * gift in GiftSendPreferences and removes it once the request completes, whether it succeeds or
 * fails. On success the response is parsed into GiftSendSuccessBean, and saveMessage records the
 * gift either through RongYunManager or in the local database, depending on the session. sendGift
 * also updates the coin balance and shows a top-up dialog for error code 134.
 */
package com.ralrofen.melvafen.manager;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.GiftGoodsBean;
import com.ralrofen.melvafen.bean.GiftSendSuccessBean;
import com.ralrofen.melvafen.bean.MessageGiftBean;
import com.ralrofen.melvafen.bean.MessageUserBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.db.DBDao;
import com.ralrofen.melvafen.dialog.GiftCoinLackDialog;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestAutoErrorCallBack;
import com.ralrofen.melvafen.rongyun.RongYunManager;
import com.ralrofen.melvafen.sharedpreferences.GiftSendPreferences;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.Utils;

import java.util.HashMap;

public class GiftSendManager {

	/**
	 * Reported as the "retry" value of the gift events.
	 */
	private static int retry=0;
	
	/**
	 * Both senders call it only on success, with true; their error paths do not call it.
	 */
	public interface SendGiftListener{
		public void onResult(boolean success);
	}

	/**
	 * voucher_id is sent as receiver_id and free is sent as "1". Unlike sendGift, this method
	 * leaves the coin balance alone and accepts a null listener.
	 */
	public static void sendFreeGift(final MessageGiftBean messageGiftBean,final String voucher_id,final SendGiftListener sendGiftListener) {
		GiftSendPreferences.store(messageGiftBean);
		RequestParams params=new RequestParams();
		params.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
		params.addBodyParameter("receiver_id", voucher_id);
		params.addBodyParameter("receipt_token", messageGiftBean.getMessage().getSID());
		params.addBodyParameter("commodity_id",  messageGiftBean.getGiftID());
		// gift_words is sent only when the message body is non-empty.
		if (!Utils.isEmpty(messageGiftBean.getMessage().getBody())){
			params.addBodyParameter("gift_words", messageGiftBean.getMessage().getBody());
		}
		params.addBodyParameter("free", "1");

		HttpFactroy.HttpRequestFactroy(HttpConstant.user_gift, params, new RequestAutoErrorCallBack<String>() {
			@Override
			public void onSuccess(String s) {
				HashMap<String,Object> flurryMap=new HashMap<>();
				flurryMap.put("retry", retry+"");
				// Removed before parsing, so a response that fails to parse still clears the
				// pending entry.
				GiftSendPreferences.remove(messageGiftBean);
				GiftSendSuccessBean giftSend=JSON.parseObject(s,GiftSendSuccessBean.class);
				saveMessage(messageGiftBean, giftSend);

				SessionBean.userIsVip();
				if (sendGiftListener!=null) {
					sendGiftListener.onResult(true);
				}
			}

			@Override
			public void onError(@NonNull ErrorBean error) {

				GiftSendPreferences.remove(messageGiftBean);
			}



			});
	}

	/**
	 * The receiver comes from the message's user, and the listener is called without a null check,
	 * so it must be non-null.
	 */
	public static void sendGift(final MessageGiftBean messageGiftBean,final SendGiftListener sendGiftListener){
		GiftSendPreferences.store(messageGiftBean);
		RequestParams params=new RequestParams();
		params.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
		params.addBodyParameter("receiver_id", messageGiftBean.getMessage().getMessageUser().getUserID());
		params.addBodyParameter("receipt_token", messageGiftBean.getMessage().getSID());
		params.addBodyParameter("commodity_id",  messageGiftBean.getGiftID());
		if (!Utils.isEmpty(messageGiftBean.getMessage().getBody())){
			params.addBodyParameter("gift_words", messageGiftBean.getMessage().getBody());
		}
		HttpFactroy.HttpRequestFactroy(HttpConstant.user_gift, params, new RequestAutoErrorCallBack<String>() {
			@Override
			public void onSuccess(String s) {
				HashMap<String,Object> flurryMap=new HashMap<>();
				flurryMap.put("retry", retry+"");
				FlurryAgent.logEvent("Gift_Sent", flurryMap);
				GiftSendPreferences.remove(messageGiftBean);
				GiftSendSuccessBean giftSend=JSON.parseObject(s,GiftSendSuccessBean.class);
				// The coin count in the response replaces the session's balance.
				SessionBean.getSessionBean().getSession().getCoin().setCoin_number(giftSend.getCoin());
				saveMessage(messageGiftBean, giftSend);
				sendGiftListener.onResult(true);


			}

			@Override
			public void onError(@NonNull ErrorBean error) {
				// 134: 金币不足,弹出充值对话框
				if ("134".equals(error.getCode())){
					// The dialog needs a GiftGoodsBean, so one is built from the message gift. The
					// price must be a numeric string, or Integer.parseInt throws before the dialog
					// opens.
					GiftGoodsBean giftGoodsBean=new GiftGoodsBean();
					giftGoodsBean.setId(messageGiftBean.getGiftID());
					giftGoodsBean.setName(messageGiftBean.getName());
					giftGoodsBean.setImage_url(messageGiftBean.getImageUrl());
					giftGoodsBean.setPrice(Integer.parseInt(messageGiftBean.getPrice()));
					GiftCoinLackDialog giftCoinLackDialog = new GiftCoinLackDialog(MelvaFenApplication.getInstance().currentActivity(), giftGoodsBean);
					giftCoinLackDialog.show();
				}else{
					// Any other error code goes to the default handling of
					// RequestAutoErrorCallBack.
					super.onError(error);
				}
				// Runs after either branch, so the pending entry is cleared for every error.
				GiftSendPreferences.remove(messageGiftBean);
			}


		});
	}
	
	/**
	 * Rong sessions hand the gift to RongYunManager. Otherwise the conversation user is updated or
	 * created with remove set to 1: a blocked user marks the message with notice code 2001, and a
	 * deleted conversation is restored. The gift and its message are then saved.
	 */
	public static void saveMessage(MessageGiftBean messageGiftBean,GiftSendSuccessBean giftSend){
		if (SessionBean.getSessionBean().getSession().isRong()){
			RongYunManager.sendGift(messageGiftBean, giftSend);
		}else {
			MessageUserBean messageUserBean = DBDao.getMessageUserBean(messageGiftBean.getMessage().getMessageUser().getUserID());
			if (messageUserBean != null) {
				messageUserBean.setRemove(1);
				if (messageUserBean.isBlocked())
					messageGiftBean.getMessage().setNoticeCode(2001);
				if (messageUserBean.isConversation_delete())
					messageUserBean.setConversation_delete(false);
				DBDao.updateMessageUser(messageUserBean);
			} else {
				messageGiftBean.getMessage().getMessageUser().setRemove(1);
				DBDao.saveMessageUser(messageGiftBean.getMessage().getMessageUser());
			}
			// The server's gift id is set before saving, so the stored gift carries it.
			messageGiftBean.setId(giftSend.getGift_id());
			DBDao.saveMessageGift(messageGiftBean);
			DBDao.saveMessage(messageGiftBean.getMessage());
		}

	}
	
	public static void saveGiftMessage(){

	}
}
