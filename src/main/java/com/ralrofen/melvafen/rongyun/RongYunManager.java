/*
 * Wires the app's chat onto the RongCloud IM SDK and keeps local conversation records
 * (RConversationBean) in step with it. initRong migrates old database messages into the Rong store
 * once. In the main process and the Rong push process, it then swaps the extension module and
 * registers custom message types, item providers and connection, read-receipt and receive
 * listeners; the send listener is added in the main process only. Outgoing messages pass onSend,
 * which stamps a version extra and re-sends image and voice with a push text, and then onSent,
 * which creates or updates the peer's conversation bean, its talked state and VIP status. Incoming
 * messages go through onNewMessageReceived, which runs an event and fans out to the static
 * listener collections shared across the class. Server conversation lists are merged with local
 * state, and connect, restore and message-insert calls retry up to fixed counts.
 */
package com.ralrofen.melvafen.rongyun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.event.EventCode;
import com.ralrofen.event.RConversationManager;
import com.ralrofen.event.WCardProvider;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.MelvaFenContext;
import com.ralrofen.melvafen.activity.LoginActivity;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.GiftSendSuccessBean;
import com.ralrofen.melvafen.bean.MessageBean;
import com.ralrofen.melvafen.bean.MessageFeedbackBean;
import com.ralrofen.melvafen.bean.MessageGiftBean;
import com.ralrofen.melvafen.bean.MessageUserBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.db.DBDao;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.manager.RedRemindManager;
import com.ralrofen.melvafen.rongyun.bean.RConversationBean;
import com.ralrofen.melvafen.rongyun.bean.RConversationJSONBean;
import com.ralrofen.melvafen.rongyun.bean.RGiftAndMessageBean;
import com.ralrofen.melvafen.rongyun.bean.RGiftMessageBean;
import com.ralrofen.melvafen.rongyun.custommessage.RExtendMessage;
import com.ralrofen.melvafen.rongyun.custommessage.RFeedbackMessage;
import com.ralrofen.melvafen.rongyun.custommessage.RGiftMessage;
import com.ralrofen.melvafen.rongyun.custommessage.RGiftOpenMessage;
import com.ralrofen.melvafen.rongyun.custommessage.RGiftOpenTransientMessage;
import com.ralrofen.melvafen.rongyun.custommessage.RKickMessage;
import com.ralrofen.melvafen.rongyun.custommessage.RMatchMessage;
import com.ralrofen.melvafen.rongyun.custommessage.RReMatchMessage;
import com.ralrofen.melvafen.rongyun.custommessage.RReadStatusMessage;
import com.ralrofen.melvafen.rongyun.custommessage.RReadStatusTipMessage;
import com.ralrofen.melvafen.rongyun.custommessage.RSendGiftTipMessage;
import com.ralrofen.melvafen.rongyun.custommessage.RUnMatchMessage;
import com.ralrofen.melvafen.rongyun.custommessage.RUserDeleteMessage;
import com.ralrofen.melvafen.rongyun.custommessage.RVIPConversationCreateMessage;
import com.ralrofen.melvafen.rongyun.provider.RFeedbackItemProvider;
import com.ralrofen.melvafen.rongyun.provider.RGiftMessageItemProvider;
import com.ralrofen.melvafen.rongyun.provider.RGiftOpenItemProvider;
import com.ralrofen.melvafen.rongyun.provider.RGiftOpenTransientItemProvider;
import com.ralrofen.melvafen.rongyun.provider.RKickMessageItemProvider;
import com.ralrofen.melvafen.rongyun.provider.RMatchMessageItemProvider;
import com.ralrofen.melvafen.rongyun.provider.RReadStatusProvider;
import com.ralrofen.melvafen.rongyun.provider.RReadStatusTipProvider;
import com.ralrofen.melvafen.rongyun.provider.RSendGiftTipProvider;
import com.ralrofen.melvafen.rongyun.provider.RUnMatchMessageItemProvider;
import com.ralrofen.melvafen.rongyun.provider.RUserDeleteMessageItemProvider;
import com.ralrofen.melvafen.rongyun.provider.RVIPConversationCreateMessageItemProvider;
import com.ralrofen.melvafen.sharedpreferences.CardsDataPreferences;
import com.ralrofen.melvafen.sharedpreferences.MomentsPreferences;
import com.ralrofen.melvafen.sharedpreferences.RongYunTransferPreferences;
import com.ralrofen.melvafen.sharedpreferences.SessionPreferences;
import com.ralrofen.melvafen.utils.SystemUtils;
import com.ralrofen.melvafen.utils.TimeUtils;
import com.ralrofen.melvafen.utils.Utils;

import gtq.androideventmanager.AndroidEventManager;
import gtq.androideventmanager.Event;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;

public class RongYunManager {
	/**
	 * Written into the extra JSON of each outgoing message that onSendMessage stamps, under the
	 * key "ver".
	 */
	public static final String IM_VER = "320";
	
	/**
	 * 初始化Rong SDK
	 *
	 * @param application
	 */
	public static void initRong(MelvaFenApplication application) {

		// 检查数据库里面的messages，如果有就会自动导入finish
		if (SessionBean.getSessionBean().getSession().isRong() && !RongYunTransferPreferences.fetch()) {
			// Reached only when the session uses Rong and the transfer flag is not yet stored; the
			// flag is stored after the loop, so later starts skip the migration. All old message
			// rows are loaded in one call.
			List<MessageBean> messageBeans = DBDao.findMessage();

			// Both are reassigned by the branch for each row, and every row that reaches the
			// insert has had both set in its own pass.
			String objectName = null;
			MessageContent messageContent = null;
			for (MessageBean messageBean : messageBeans) {
				// The message user supplies the conversation target id, so a row without one
				// cannot be placed and is skipped.
				if (messageBean.getMessageUser() == null) {
					continue;
				}

				String senderUserId = messageBean.getMessageUser().getUserID(); // 对话对象id
				if ("melvafen_system".equals(senderUserId)) {
					senderUserId = "melvafen_system";
				}
				// Type 2 becomes a gift message, type 3 a feedback message, and any other type
				// plain text. For gifts, any exception while reading the gift record skips the
				// whole row, so it is not migrated.
				if (messageBean.getType() == 2) { // gift
					RGiftMessage giftMessage = new RGiftMessage();
					giftMessage.setContent(messageBean.getBody());

					try {
						MessageGiftBean giftBean = (MessageGiftBean) messageBean.getGift().getFirstFromDb();
						giftMessage.setOpenedBoolean(giftBean.isOpened());
						RGiftMessageBean rGiftMessageBean = new RGiftMessageBean();
						rGiftMessageBean.setId(giftBean.getId());
						rGiftMessageBean.setName(giftBean.getName());
						// The price is kept as a string: null becomes 0, while a non-numeric
						// string makes Integer.parseInt throw, which the catch below turns into a
						// skipped row.
						rGiftMessageBean.setPrice(giftBean.getPrice() != null ? Integer.parseInt(giftBean.getPrice()) : 0);
						rGiftMessageBean.setUrl(giftBean.getImageUrl());
						giftMessage.setGift(rGiftMessageBean);
						objectName = "WP:GiftMsg";
					} catch (Exception e) {
						e.printStackTrace();
						continue;
					}
					messageContent = giftMessage;
				} else if (messageBean.getType() == 3) { // feedback
					RFeedbackMessage rFeedbackMessage = new RFeedbackMessage();
					rFeedbackMessage.setContent(messageBean.getBody());
					try {
						// The linked feedback record is tried first, then a lookup by message id.
						// If both give null the row is skipped; a DbException is only logged, and
						// the row is still migrated without created_at or feedback_id.
						MessageFeedbackBean messageFeedbackBean = (MessageFeedbackBean) messageBean.getFeedback().getFirstFromDb();
						if (messageFeedbackBean == null) {
							messageFeedbackBean = DBDao.getMessageFeedbackBeanByMsgID(messageBean.getMsgID());
						}

						if (messageFeedbackBean == null) {
							continue;
						}
						rFeedbackMessage.setCreated_at(messageFeedbackBean.getTime());
						rFeedbackMessage.setFeedback_id(messageFeedbackBean.getId());
					} catch (DbException e) {
						e.printStackTrace();
					}
					objectName = "WP:Feedback";
					messageContent = rFeedbackMessage;
				} else { // text
					objectName = "RC:TxtMsg";
					messageContent = TextMessage.obtain(messageBean.getBody());
				}
				// The sender is the current user for outgoing rows and the peer otherwise, while
				// the conversation target stays the peer id in both cases.
				String senderUserIdStr = "";
				if (messageBean.isFromMe()) {
					senderUserIdStr = UserBean.getUserBean().getUser_id();
				} else {
					senderUserIdStr = senderUserId;
				}
				// Writes straight into the Rong database with the old message time as both sent
				// and received time and the content serialized by fastjson, so no network send
				// takes place.
				RSystemDBDao.insertMessage(senderUserId, Conversation.ConversationType.PRIVATE.getValue(), messageBean.isFromMe(), messageBean.isRead(),
						messageBean.getTime(), messageBean.getTime(), objectName,
						JSONObject.toJSONString(messageContent), senderUserIdStr, messageBean.getSID());
			}

			// Marks the migration as done so the block above does not run again.
			RongYunTransferPreferences.store();
		}

		// The SDK setup below runs in the app's main process and in the Rong push process; any
		// other process skips it.
		if (application.getApplicationInfo().packageName.equals(MelvaFenApplication.getCurProcessName(application.getApplicationContext())) ||
				"io.rong.push".equals(MelvaFenApplication.getCurProcessName(application.getApplicationContext()))) {
            /*
             * 融云SDK事件监听处理
             */

			// 用 SealExtensionModule 替换默认的扩展模块
			List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
			// Only the first DefaultExtensionModule found is replaced. If the list is null or
			// holds no default module, SealExtensionModule is not registered.
			IExtensionModule moduleToBeRemove = null;
			if (moduleList != null) {
				for (IExtensionModule module : moduleList) {
					if (module instanceof DefaultExtensionModule) {
						moduleToBeRemove = module;
						break;
					}
				}
				if (moduleToBeRemove != null) {
					RongExtensionManager.getInstance().unregisterExtensionModule(moduleToBeRemove);
					RongExtensionManager.getInstance().registerExtensionModule(new SealExtensionModule());
				}
			}

			// When a peer's read receipt arrives, the read-status listener for that peer is told
			// the receipted message's sent time. The other two receipt callbacks do nothing.
			RongIMClient.setReadReceiptListener(new RongIMClient.ReadReceiptListener() {
				@Override
				public void onReadReceiptReceived(Message message) {
					Log.d("RongIMClient", "onReadReceiptReceived: " + message.getTargetId());
					notifyReadStatusUpdate(message.getTargetId(), message.getSentTime());
				}

				@Override
				public void onMessageReceiptRequest(Conversation.ConversationType conversationType, String targetId, String messageUId) {

				}

				@Override
				public void onMessageReceiptResponse(Conversation.ConversationType conversationType, String targetId, String messageUId, HashMap<String, Long> respondUserIdList) {

				}
			});
			// Custom content classes registered with the SDK so it can build and store messages of
			// these types.
			RongIM.registerMessageType(RGiftMessage.class);
			RongIM.registerMessageType(RGiftOpenMessage.class);
			RongIM.registerMessageType(RGiftOpenTransientMessage.class);
			RongIM.registerMessageType(RMatchMessage.class); // match
			RongIM.registerMessageType(RUnMatchMessage.class);
			RongIM.registerMessageType(RUserDeleteMessage.class);
			RongIM.registerMessageType(RKickMessage.class);
			RongIM.registerMessageType(RVIPConversationCreateMessage.class);
			RongIM.registerMessageType(RFeedbackMessage.class);
			RongIM.registerMessageType(RExtendMessage.class);
			RongIM.registerMessageType(RReMatchMessage.class);
			RongIM.registerMessageType(RReadStatusMessage.class);
			RongIM.registerMessageType(RReadStatusTipMessage.class);
			RongIM.registerMessageType(RSendGiftTipMessage.class);
			
			// provider
			RongIM.registerMessageTemplate(new RGiftMessageItemProvider());
			RongIM.registerMessageTemplate(new RFeedbackItemProvider());
			RongIM.registerMessageTemplate(new RGiftOpenItemProvider());
			RongIM.registerMessageTemplate(new RGiftOpenTransientItemProvider());
			RongIM.registerMessageTemplate(new RKickMessageItemProvider());
			RongIM.registerMessageTemplate(new RMatchMessageItemProvider());
			RongIM.registerMessageTemplate(new RUnMatchMessageItemProvider());
			RongIM.registerMessageTemplate(new RUserDeleteMessageItemProvider());
			RongIM.registerMessageTemplate(new RVIPConversationCreateMessageItemProvider());
			RongIM.registerMessageTemplate(new RReadStatusProvider());
			RongIM.registerMessageTemplate(new RReadStatusTipProvider());
			RongIM.registerMessageTemplate(new RSendGiftTipProvider());

			// CONNECTED, CONNECTING and the three failure states (DISCONNECTED, SERVER_INVALID,
			// NETWORK_UNAVAILABLE) are passed on to RConnectionListener. A login on another device
			// logs out and shows the login screen, and other states are ignored.
			RongIM.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {

				@Override
				public void onChanged(ConnectionStatus connectionStatus) {
					switch (connectionStatus) {

						case CONNECTED://连接成功
							RConnectionListener.notifyIsConnected();
							break;
						case DISCONNECTED://断开连接
						case SERVER_INVALID:
							RConnectionListener.notifyIsFailed();
							break;
						case CONNECTING://连接中
							RConnectionListener.notifyIsConnecting();
							break;
						case NETWORK_UNAVAILABLE://网络不可用
							RConnectionListener.notifyIsFailed();
							break;
						case KICKED_OFFLINE_BY_OTHER_CLIENT://用户账户在其他设备登录，本机会被踢掉线
							//退出
							SessionPreferences.logOut();
							// The message shown on the login screen is the localized text followed
							// by the current time, passed with code 401.
							closeAndGoToLoginActivity(401, application.getString(R.string.error_account_was_logged_in) + " " + TimeUtils.getMomentsHourTime(System.currentTimeMillis()));
							break;
						default:
							break;
					}
				}
			});

			RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {

				/**
				 * 收到 SDK 中所有message.
				 *
				 * @param message #
				 * @param left    # 剩余未拉取消息数目。
				 * @return boolean # 收到消息是否处理完成，如果返回 false 走 ImKit 默认处理方式。
				 */
				@Override
				public boolean onReceived(Message message, int left) {
					// The return value follows the receive event's success; per the javadoc above,
					// false leaves the message to the kit's default handling.
					return onNewMessageReceived(message, left);
				}
			});

			RongContext.getInstance();

			// Installed in both processes so the kit can resolve names and avatars by user id.
			setUserInfoProvider();

			// The send listener and MelvaFenContext are set up in the main process only, not in the
			// push process.
			if (application.getApplicationInfo().packageName.equals(MelvaFenApplication.getCurProcessName(application.getApplicationContext()))) {
				// Context setup needed by the send path, done only here in the main process.
				MelvaFenContext.init(application);
				// 会话界面每个消息加载前，发送成功前，以及发送失败后的回调
				RongIM.getInstance().setSendMessageListener(new RongIM.OnSendMessageListener() {
					@Override                //发送消息前回调
					public Message onSend(Message message) {
						// Order matters: the extra is stamped before listeners see the message,
						// and both happen before the image and voice handling below.
						onSendMessage(message);
						notifyRMessageSend(message);
						// The first time an image or voice message passes, it is stored in
						// tempMessage and sent again here with a custom push text. If onSend later
						// sees that same Message object, it is returned unchanged instead of being
						// sent a further time.
						if (message.getContent() != null && (message.getContent() instanceof ImageMessage || message.getContent() instanceof VoiceMessage)) {
							if (message == tempMessage) {
								return message;
							}
							tempMessage = message;
							if (message.getContent() instanceof ImageMessage) {
								// The push text is the display name, then ": [", the localized
								// word, then "]"; a display name D gives "D: [Image]" in the
								// English case.
								String sendString = UserBean.getUserBean().getDisplay_name() + ": [" + MelvaFenApplication.getInstance().getString(R.string.Image) + "]";

								RongIM.getInstance().sendImageMessage(message, sendString, sendString, new RongIMClient.SendImageMessageCallback() {
									@Override
									public void onAttached(Message message) {

									}

									@Override
									public void onError(Message message, RongIMClient.ErrorCode errorCode) {

									}

									@Override
									public void onProgress(Message message, int i) {

									}

									@Override
									public void onSuccess(Message message) {

									}
								});
							} else if (message.getContent() instanceof VoiceMessage) {
								String sendString = UserBean.getUserBean().getDisplay_name() + ": [" + MelvaFenApplication.getInstance().getString(R.string.Audio) + "]";

								RongIM.getInstance().sendMessage(message, sendString, sendString, new IRongCallback.ISendMessageCallback() {
									@Override
									public void onAttached(Message message) {

									}

									@Override
									public void onError(Message message, RongIMClient.ErrorCode errorCode) {

									}

									@Override
									public void onSuccess(Message message) {

									}
								});
							}
							// On the first pass the kit gets null back instead of the message,
							// leaving the explicit send above as the one that delivers it.
							return null;
						}
						return message;
					}

					@Override
					public boolean onSent(final Message paramMessage, RongIM.SentMessageErrorCode paramSentMessageErrorCode) {
						// A gift returns true at once, with no conversation change, unless the
						// peer's conversation takes gifts into chat or the user is VIP.
						RConversationBean bean = RDBDao.findRConversationBean(paramMessage.getTargetId());
						if (paramMessage.getContent() instanceof RGiftMessage && !(bean != null && bean.sendGiftToChat()) && !SessionBean.userIsVip()) {
							return true;
						}

						// 会话不存在时新建
						if (bean == null) {
							// A missing conversation is built from the sent message: both times
							// come from the send time, and the name comes from WCardProvider when
							// it has a non-empty one.
							bean = new RConversationBean();
							bean.setCreated_at(paramMessage.getSentTime());
							bean.setUpdated_at(paramMessage.getSentTime());
							bean.setUser_id(paramMessage.getTargetId());
							// get display name from wcard provider
							String displayName = WCardProvider.getInstance().getNameForId(paramMessage.getTargetId());
							if (!TextUtils.isEmpty(displayName)) {
								bean.setDisplay_name(displayName);
							}
						}

						// 发送成功时更新对话状态
						if (paramSentMessageErrorCode == null && !(paramMessage.getContent() instanceof RGiftOpenTransientMessage)) {
							// A null error code means the send succeeded. Talked then moves 0 to 1
							// or 2 to 3, other values stay, and the read-status listener for the
							// peer gets -1.
							if (bean.getTalked() == 0) {
								bean.setTalked(1, true);
							} else if (bean.getTalked() == 2 && !(paramMessage.getContent() instanceof RGiftOpenTransientMessage)) {
								bean.setTalked(3, true, true);
							}
							RongYunManager.notifyReadStatusUpdate(paramMessage.getTargetId(), -1L);
						} else if (!bean.isVIP() && UserBean.getUserBean().isVIP() && checkMessageIsCounted(paramMessage) &&
								!(paramMessage.getContent() instanceof RGiftOpenTransientMessage)) {
							// Reached when the send failed, for a counted message from a VIP user
							// in a non-VIP conversation; talked still becomes 3, with false where
							// the success path passes true.
							bean.setTalked(3, false);
						}
						// 会话不是vip而自己是vip时，创建vip会话
						if (!bean.isVIP() && UserBean.getUserBean().isVIP() && !(paramMessage.getContent() instanceof RVIPConversationCreateMessage) &&
								!(paramMessage.getContent() instanceof RGiftOpenTransientMessage)) {
							// Runs whether or not the send succeeded. Excluding the VIP-create
							// message means the message that createVIPConversation sends does not
							// start a second request if it passes through here.
							RongYunManager.createVIPConversation(bean);
						}

						if (!bean.isGift()) {
							if (paramMessage.getContent() instanceof RGiftMessage) {
								// The gift flag is only ever set here, never cleared.
								bean.setGift(true);
							}
						}

						if (RongYunManager.checkMessageIsCounted(paramMessage)) {
							// Only counted content types move the conversation's updated time, and
							// they also restore a conversation that is deleted or being deleted.
							bean.setUpdated_at(paramMessage.getSentTime());

							if (bean.isConversationDelete() || RConversationManager.getInstance().isDeleting(bean)) {
								recoveryRConversation(bean);
							}
						}
						// The bean is saved on every path that reaches here, whether it was found
						// or newly built.
						RConversationManager.getInstance().saveOrUpdata(bean);

						if (paramSentMessageErrorCode != null) {
							// For this error code an information notice with the XMPP2000 text is
							// inserted into the peer's conversation after 300 ms, and true is
							// returned. Other errors fall through to false.
							if (paramSentMessageErrorCode.getValue() == 405) {
								MelvaFenApplication.getHandler().postDelayed(new Runnable() {
									@Override
									public void run() {
										RongIM.getInstance().getRongIMClient().insertMessage(Conversation.ConversationType.PRIVATE, paramMessage.getTargetId(), UserBean.getUserBean().getUser_id(),
												InformationNotificationMessage.obtain(application.getString(R.string.XMPP2000)));
									}
								}, 300);
								return true;
							}
						}

						return false;
					}
				});
			}

			RongIMClient.setRCLogInfoListener(new RongIMClient.RCLogInfoListener() {
				@Override
				public void onRCLogInfoOccurred(String s) {

				}
			});
		}

	}

	/**
	 * 连接融云服务器，失败时重试
	 */
	public static void connect(final Context context, final String token, final int retryTime) {
		// Retries start from the caller's count and stop once it passes 4, so a first call with 0
		// makes at most five attempts: 0, 1, 2, 3 and 4, after which the call with 5 returns. A
		// null token or a non-main process does nothing.
		if (retryTime <= 4 && token != null) {
			if (MelvaFenApplication.getInstance().getApplicationInfo().packageName.equals(
					MelvaFenApplication.getCurProcessName(MelvaFenApplication.getInstance().getApplicationContext()))) {
				RongIM.connect(token, new RongIMClient.ConnectCallback() {
					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {
						// Each error reconnects with the count raised by one; onTokenIncorrect
						// does not retry.
						connect(context, token, retryTime + 1);
					}

					@Override
					public void onSuccess(String userId) {

					}

					@Override
					public void onTokenIncorrect() {

					}
				});
			}
		}
	}

	public static void sendGift(final MessageGiftBean messageGiftBean, GiftSendSuccessBean giftSendSuccessBean) {
		// The gift price string must parse as an int, or Integer.parseInt throws before anything
		// is sent.
		RGiftMessage giftMessage = new RGiftMessage();
		giftMessage.setGiftId(giftSendSuccessBean.getGift_id());
		giftMessage.setContent(messageGiftBean.getMessage().getBody());
		giftMessage.setOpenedBoolean(false);
		RGiftMessageBean rGiftMessageBean = new RGiftMessageBean();
		rGiftMessageBean.setId(messageGiftBean.getGiftID());
		rGiftMessageBean.setPrice(Integer.parseInt(messageGiftBean.getPrice()));
		rGiftMessageBean.setUrl(messageGiftBean.getImageUrl());
		rGiftMessageBean.setName(messageGiftBean.getName());
		giftMessage.setGift(rGiftMessageBean);

		// Sent to the old message's peer, with the gift_push string and the sender's display name
		// as the push fields.
		RongIM.getInstance().sendMessage(Message.obtain(messageGiftBean.getMessage().getMessageUser().getUserID(), Conversation.ConversationType.PRIVATE, giftMessage),
				MelvaFenApplication.getInstance().getString(R.string.gift_push), UserBean.getUserBean().getDisplay_name(), new IRongCallback.ISendMessageCallback() {
					@Override
					public void onSuccess(Message message) {
						// The gift-to-message link is saved in both onSuccess and onError, so it
						// exists whether or not delivery succeeds.
						RGiftAndMessageBean relationBean = new RGiftAndMessageBean();
						relationBean.setMessage_id("" + message.getMessageId());
						relationBean.setGift_id(messageGiftBean.getId());
						RDBDao.saveGiftAndMessageRelationship(relationBean);
					}

					@Override
					public void onError(Message message, RongIMClient.ErrorCode errorCode) {
						RGiftAndMessageBean relationBean = new RGiftAndMessageBean();
						relationBean.setMessage_id("" + message.getMessageId());
						relationBean.setGift_id(messageGiftBean.getId());
						RDBDao.saveGiftAndMessageRelationship(relationBean);
					}

					@Override
					public void onAttached(Message message) {

					}
				});

		// The conversation is updated right after the send call, without waiting for its callback.
		RConversationBean conversationBean = RDBDao.findRConversationBean(messageGiftBean.getMessage().getMessageUser().getUserID());
		// An existing conversation that takes gifts into chat is only marked as gifted. Otherwise
		// a non-VIP sender gets no conversation, and a VIP sender gets the existing bean, or a new
		// one, filled from the message user.
		if (conversationBean != null && conversationBean.sendGiftToChat()) {
			conversationBean.setGift(true);
			RDBDao.saveOrUpdate(conversationBean);
		} else {
			if (!SessionBean.userIsVip()) {
				return;
			}
			RConversationBean newConversationBean = conversationBean != null ? conversationBean : new RConversationBean();
			MessageUserBean messageUser = messageGiftBean.getMessage().getMessageUser();
			newConversationBean.setUser_id(messageUser.getUserID());
			newConversationBean.setDisplay_name(messageUser.getUsername());
			newConversationBean.setAvatar(messageUser.getAvatar());
			newConversationBean.setGender(messageUser.getGender());
			newConversationBean.setGift(true);
			if (conversationBean == null)
				newConversationBean.setCreated_at(System.currentTimeMillis());
			newConversationBean.setUpdated_at(System.currentTimeMillis());
			newConversationBean.setBlocked(messageUser.isBlocked());
			newConversationBean.setBlocked_me(messageUser.isBlocked_me());
			RDBDao.saveOrUpdate(newConversationBean);
		}
	}

	/**
	 * 把服务器返回的会话转换成本地会话，并保留本地的删除、高亮和过期状态
	 */
	public static List<RConversationBean> translateToRConversation(List<RConversationJSONBean> list) {
		// A null list gives a new empty list, and entries without a user are skipped.
		if (list == null) {
			return new ArrayList<RConversationBean>();
		}
		List<RConversationBean> result = new ArrayList<RConversationBean>();
		for (RConversationJSONBean jsonBean : list) {
			if (jsonBean.getUser() == null) {
				continue;
			}
			RConversationBean conversationBean = new RConversationBean();
			try {
				// The whole user object is serialized to bytes and stored as a hex string. An
				// IOException leaves user_detail unset, but the bean is still built.
				conversationBean.setUser_detail(SystemUtils.bytesToHexString(SystemUtils.objectToByteArray(jsonBean.getUser())));
			} catch (IOException e) {
				e.printStackTrace();
			}
			conversationBean.setUser_id(jsonBean.getUser().getUser_id());
			conversationBean.setDisplay_name(jsonBean.getUser().getDisplay_name());
			conversationBean.setAvatar(jsonBean.getUser().getAvatar());
			conversationBean.setGender(jsonBean.getUser().getGender());
			conversationBean.setIs_user_delete(jsonBean.getUser().getIs_delete());
			if (jsonBean.getLast_message() != null) {
				conversationBean.setLast_message_classname(jsonBean.getLast_message().getClassname());
				if (jsonBean.getLast_message().getContent() != null) {
					conversationBean.setLast_message_content(jsonBean.getLast_message().getContent());
				}
				// Server times are in seconds. The L suffix makes the multiply long, so 2000000000
				// seconds becomes 2000000000000 ms without int overflow.
				conversationBean.setLast_message_created_at(jsonBean.getLast_message().getCreated_at() * 1000L);
				conversationBean.setLast_message_fromUserId(jsonBean.getLast_message().getFromUserId());
				conversationBean.setLast_message_msgUID(jsonBean.getLast_message().getMsgUID());
				conversationBean.setLast_message_targetId(jsonBean.getLast_message().getTargetId());
				conversationBean.setLast_message_targetType(jsonBean.getLast_message().getTargetType());
			}
			conversationBean.setCreated_at(jsonBean.getCreated_at() * 1000L);
			conversationBean.setUpdated_at(jsonBean.getUpdated_at() * 1000L);
			conversationBean.setIs_matched(jsonBean.getIs_matched());
			conversationBean.setIs_gift(jsonBean.getIs_gift());
			conversationBean.setIs_vip(jsonBean.getIs_vip());
			conversationBean.setRead_at(jsonBean.getRead_at() * 1000L);
			conversationBean.setUnread(jsonBean.getUnread());
			conversationBean.setTalked(jsonBean.getTalked(), false);
			conversationBean.setExtend(jsonBean.getExtend());

			// When a local bean exists, its delete flag, highlight type, due status and a talked
			// value of 3 override what the server sent.
			RConversationBean localBean = RDBDao.findRConversationBean(conversationBean.getUser_id());
			if (localBean != null) {
				if (jsonBean.getIs_delete() == 1 && !localBean.isConversationDelete()) {
					// The server marks it deleted but the local copy is not, so a restore request
					// is sent for the local bean, starting at retry 0 and not silent.
					recoveryRConversation(0, localBean, false);
				}
				conversationBean.setIs_conversation_delete(localBean.getIs_conversation_delete());
				conversationBean.setHigh_light_type(localBean.getHigh_light_type());
				conversationBean.setDue_status(localBean.getDue_status());
				if (localBean.getTalked() == 3) {
					// A local talked value of 3 survives even if the server reports a lower value.
					conversationBean.setTalked(3, false);
				}
			} else {
				// With no local copy, the server's delete flag is used. Due status is 0 for a VIP
				// user, 1 when the bean needs a rematch, and 0 otherwise.
				conversationBean.setIs_conversation_delete(jsonBean.getIs_delete());
				if (SessionBean.getSessionBean() != null && SessionBean.getSessionBean().getSession() != null
						&& SessionBean.getSessionBean().getSession().getUser().isVIP()) {
					conversationBean.setDue_status(0);
				} else if (conversationBean.isNeedRematch()) {
					conversationBean.setDue_status(1);
				} else {
					conversationBean.setDue_status(0);
				}
			}
			result.add(conversationBean);
		}
		return result;
	}

	/**
	 * A copy-on-write list lets listeners be added or removed while a notify loop runs.
	 * Notifications run on the caller's thread.
	 */
	private static List<RMessageListener> listRMessageListeners = new CopyOnWriteArrayList<RMessageListener>();

	public static void addRMessageListener(RMessageListener l) {
		listRMessageListeners.add(l);
	}

	public static void removeRMessageListener(RMessageListener l) {
		listRMessageListeners.remove(l);
	}

	public static void notifyRMessageReceive(Message message) {
		for (RMessageListener l : listRMessageListeners) {
			l.receiveRMessage(message);
		}
	}

	public static void notifyRMessageSend(Message message) {
		for (RMessageListener l : listRMessageListeners) {
			l.sendRMessage(message);
		}
	}

	/**
	 * Conversation notifications are posted to the application handler, so this list is iterated
	 * on the handler's thread.
	 */
	private static List<RConversationListener> listListener = new ArrayList<RConversationListener>();

	public static void addRConversationListener(RConversationListener l) {
		listListener.add(l);
	}

	public static void removeRConversationListener(RConversationListener l) {
		listListener.remove(l);
	}

	public static void notifyRConversationSaveOrUpdate(final RConversationBean rConversationBean) {
		MelvaFenApplication.getHandler().post(new Runnable() {
			@Override
			public void run() {
				for (RConversationListener l : listListener) {
					l.notifyRConversationSaveOrUpdate(rConversationBean);
				}
			}
		});
	}

	/**
	 * One read-status listener per target id; adding a second for the same id replaces the first.
	 */
	private static HashMap<String, ReadStatusChangeListener> mapListener = new HashMap<>();

	public static void addReadStatusListener(String targetId, ReadStatusChangeListener l) {
		mapListener.put(targetId, l);
	}

	public static void removeReadStatusListener(RConversationListener l) {
		mapListener.values().remove(l);
	}

	public static void notifyReadStatusUpdate(final String targetId, final long readTime) {
		// Runs later on the application handler. A target with no listener is ignored. onSent
		// passes -1 instead of a real time.
		MelvaFenApplication.getHandler().post(new Runnable() {
			@Override
			public void run() {
				ReadStatusChangeListener l = mapListener.get(targetId);
				if (l != null) {
					l.notifyReadStatusUpdate(readTime);
				}
			}
		});
	}

	private static Message tempMessage = null; // 防止在onSend中重复send
	/**
	 * Builds {"ver": IM_VER} and sets it as the extra on the six content types below, replacing
	 * any extra already set. Other content types are left unchanged.
	 */
	private static void onSendMessage(Message message) {
		MessageContent msg = message.getContent();
		org.json.JSONObject extra = new org.json.JSONObject();
		try {
			extra.put("ver", IM_VER);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (msg instanceof TextMessage) {
			((TextMessage)msg).setExtra(extra.toString());
		} else if (msg instanceof VoiceMessage) {
			((VoiceMessage)msg).setExtra(extra.toString());
		} else if (msg instanceof RGiftMessage) {
			((RGiftMessage)msg).setExtra(extra.toString());
		} else if (msg instanceof ImageMessage) {
			((ImageMessage)msg).setExtra(extra.toString());
		} else if (msg instanceof RGiftOpenMessage) {
			((RGiftOpenMessage)msg).setExtra(extra.toString());
		} else if (msg instanceof InformationNotificationMessage) {
			((InformationNotificationMessage)msg).setExtra(extra.toString());
		}
		// Sending a text, image, voice or gift message queues the getFestivalSignIn event through
		// pushEventRetry.
		if (msg instanceof TextMessage || msg instanceof ImageMessage || msg instanceof VoiceMessage || msg instanceof RGiftMessage) {
			AndroidEventManager.getInstance().pushEventRetry(EventCode.getFestivalSignIn, 5 * 1000, false, "1");
		}
	}

	/**
	 *  收到消息后分发事件，并延迟刷新未读数
	 *
	 */
	private static boolean onNewMessageReceived(final Message message, int left) {
		// The receive event runs synchronously first. Its success decides whether conversation
		// listeners are told and also becomes the return value.
		Event event = AndroidEventManager.getInstance().runEvent(EventCode.Recive_Rong_Message, message, left);
		notifyRMessageReceive(message);
		if (event.isSuccess()) {
			// The bean is read back from the database, so listeners see whatever the event handler
			// saved; onSent treats this lookup as able to return null.
			notifyRConversationSaveOrUpdate(RDBDao.findRConversationBean(message.getTargetId()));
		}

		// 200 ms later the private-chat unread count is read from the SDK and passed to the
		// red-dot manager.
		MelvaFenApplication.getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				RedRemindManager.notifyRMessageListener(RongIM.getInstance().getRongIMClient().getUnreadCount(Conversation.ConversationType.PRIVATE));
			}
		}, 200);
		return event.isSuccess();
	}

	private static Message onNewMessageSend(Message message) {
		return message;
	}

	private static boolean onNewMessageSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
		return true;
	}

	/**
	 * 设置融云的用户信息提供者
	 *
	 */
	public static void setUserInfoProvider() {
		RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {

			@Override
			public UserInfo getUserInfo(String userId) {
				// The current user is answered from UserBean and other ids from the stored
				// conversation; unknown ids get null. A null photo or avatar becomes a null Uri.
				if (userId.equals(UserBean.getUserBean().getUser_id())) {
					String photoUrl = UserBean.getUserBean().getPhoto_url();
					return new UserInfo(UserBean.getUserBean().getUser_id(), UserBean.getUserBean().getDisplay_name(), photoUrl == null ? null : Uri.parse(photoUrl));
				}
				// find from db
				RConversationBean conversationBean = RDBDao.findRConversationBean(userId);
				if (conversationBean != null) {
					return new UserInfo(conversationBean.getUser_id(), conversationBean.getDisplay_name(), conversationBean.getAvatar() != null ? Uri.parse(conversationBean.getAvatar()) : null);
				}
				return null;
			}
		}, true);
	}

	public static synchronized void closeAndGoToLoginActivity(final int code, final String error) {
		// Posted to the application handler. All activities are finished before the login screen
		// starts; FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application
		// context.
		MelvaFenApplication.getHandler().post(new Runnable() {
            @Override
            public void run() {
                //关闭所有的Activity 并 跳转到登录页面
                Intent intent = new Intent(MelvaFenApplication.getInstance(),
                        LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("error_code", code);
                // The message extra is added only when the text is non-empty; the code is always
                // added.
                if (!Utils.isEmpty(error))
                    intent.putExtra("error_msg", error);
                MelvaFenApplication.getInstance().finishAllActivity();
                MelvaFenApplication.getInstance().startActivity(intent);

            }
        });
    }

	/**
	 * 从会话列表进入聊天页面
	 *
	 * @param context
	 */
	public static void conversationOpenRMessageChatActivity(View v, Context context, RConversationBean bean) {
		String targetId = bean.getUser_id(); // 会话id

		Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
				.appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
				.appendQueryParameter("targetId", targetId)
				.appendQueryParameter("name", bean.getDisplay_name())
				.appendQueryParameter("gender", bean.getGender() + "")
				.appendQueryParameter("avatar", bean.getAvatar())
				.build();

		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// The "from" extra tells the chat screen whether it was opened from the conversation list
		// ("conversation") or elsewhere ("other").
		intent.putExtra("from", "conversation");
		MelvaFenApplication.getInstance().currentActivity();

		context.startActivity(intent);
	}

	public static void openRMessageChatActivity(Context context, RConversationBean bean) {
		String targetId = bean.getUser_id(); // 会话id

		Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
				.appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
				.appendQueryParameter("targetId", targetId)
				.appendQueryParameter("name", bean.getDisplay_name())
				.appendQueryParameter("gender", bean.getGender() + "")
				.appendQueryParameter("avatar", bean.getAvatar()).build();

		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.putExtra("from", "other");
		// The activity is read before starting the chat screen so its transition can be replaced
		// by the slide-left animation; this is skipped when no current activity is known.
		Activity currentActivity = MelvaFenApplication.getInstance().currentActivity();

		context.startActivity(intent);

		if (currentActivity != null) {
			currentActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	public static void clearCardsAndMomentsData() {
		CardsDataPreferences.clear(MelvaFenApplication.getInstance());
		MomentsPreferences.clear(MelvaFenApplication.getInstance());
	}

	public static void checkIsUpgradeToRong(SessionBean session) {
		SessionBean old = SessionPreferences.fetchOldSession();
		// Rong setup and the cleanup run only when the stored old session did not use Rong and the
		// new session does.
		if (old != null && !old.getSession().isRong() && session != null && session.getSession().isRong()) { // need init rong
			RongYunManager.initRong(MelvaFenApplication.getInstance());
			RongYunManager.clearCardsAndMomentsData();
		}
	}

	/**
	 * message是否是被统计的类型
	 *
	 * @param message
	 * @return
	 */
	public static boolean checkMessageIsCounted(Message message) {
		// Only text, gift, voice, image and feedback content count. Read-status, gift-open, match
		// and other notice types return false, so in onSent they neither move updated_at nor
		// restore a deleted conversation.
		if (message.getContent() instanceof TextMessage
				|| message.getContent() instanceof RGiftMessage
				|| message.getContent() instanceof VoiceMessage
				|| message.getContent() instanceof ImageMessage
				|| message.getContent() instanceof RFeedbackMessage) {
			return true;
		}
		return false;
	}

	public static void checkDBIsExist() {
	}

	/**
	 * 生成vip会话：先请求服务器，成功后再发一条vip会话消息
	 *
	 * @param conversationBean
	 */
	public static void createVIPConversation(final RConversationBean conversationBean, final RequestCustomCallBack requestCustomCallBack) {
		// Sends request 66 with the session token and the peer id; errors are not shown
		// automatically and are passed to the optional callback.
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
		requestParams.addBodyParameter("target_id", conversationBean.getUser_id());

		HttpFactroy.HttpRequestFactroy(66, requestParams, new RequestCustomCallBack<String>() {
			@Override
			public boolean autoShowError() {
				return false;
			}

			@Override
			public void onError(@NonNull ErrorBean error) {
				if (requestCustomCallBack != null)
					requestCustomCallBack.onError(error);
			}

			@Override
			public void onSuccess(String object) {
				super.onSuccess(object);
				// In this variant the conversation is marked VIP and saved before the create
				// message is sent, and the send result is ignored.
				conversationBean.setVIP(true);
				RConversationManager.getInstance().saveOrUpdata(conversationBean);

				RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, conversationBean.getUser_id(), new RVIPConversationCreateMessage(), null, null, new RongIMClient.SendMessageCallback() {
							@Override
							public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {

							}

							@Override
							public void onSuccess(Integer integer) {

							}
				});
						
				if (requestCustomCallBack != null)
					requestCustomCallBack.onSuccess(object);
			}
		});
	}

	public static void createVIPConversation(final RConversationBean conversationBean) {
		// Same request as above, but HTTP errors are dropped and the VIP flag is saved only when
		// the create message's send succeeds.
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
		requestParams.addBodyParameter("target_id", conversationBean.getUser_id());
		
		HttpFactroy.HttpRequestFactroy(66, requestParams, new RequestCustomCallBack<String>() {
			@Override
			public boolean autoShowError() {
				return false;
			}

			@Override
			public void onSuccess(String object) {
				super.onSuccess(object);
				
				RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, conversationBean.getUser_id(), new RVIPConversationCreateMessage(), null, null, new RongIMClient.SendMessageCallback() {
					@Override
					public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
					}
	
					@Override
					public void onSuccess(Integer integer) {
	                	conversationBean.setVIP(true);
	                	RConversationManager.getInstance().saveOrUpdata(conversationBean);
					}
				});
			}

			@Override
			public void onError(@NonNull ErrorBean error) {
			}
		});
	}

	public static void transferMessage(final Runnable runnable) {
		// Uses the same one-time guard as initRong's migration but inserts through the SDK. The
		// user's own info is refreshed in the SDK cache first so migrated outgoing messages show
		// the right name and avatar.
		if (SessionBean.getSessionBean().getSession().isRong() && !RongYunTransferPreferences.fetch()) {
			String userHeader = UserBean.getUserBean().getPhoto_url();
			RongIM.getInstance().refreshUserInfoCache(new UserInfo(UserBean.getUserBean().getUser_id(), UserBean.getUserBean().getDisplay_name(),
					userHeader == null ? null : Uri.parse(userHeader)));

			List<MessageBean> messageBeans = DBDao.findMessage();

			MessageContent messageContent = null;
			for (MessageBean messageBean : messageBeans) {
				if (messageBean.getMessageUser() == null) {
					continue;
				}

				String senderUserId = messageBean.getMessageUser().getUserID(); // 对话对象id
				if ("melvafen_system".equals(senderUserId)) {
					senderUserId = "melvafen_system";
				}
				// The sender is the current user for outgoing rows and the peer otherwise; the
				// target passed to insertMessage stays the peer id.
				String senderUserIdStr = messageBean.isFromMe() ? UserBean.getUserBean().getUser_id() : senderUserId;
				if (messageBean.getType() == 2) { // gift
					RGiftMessage giftMessage = new RGiftMessage();
					giftMessage.setContent(messageBean.getBody());

					try {
						// Unlike initRong, a failure here only logs: the row is still migrated,
						// with whatever gift fields were set before the exception.
						MessageGiftBean giftBean = (MessageGiftBean) messageBean.getGift().getFirstFromDb();
						giftMessage.setOpenedBoolean(giftBean.isOpened());
						
						RGiftMessageBean rGiftMessageBean = new RGiftMessageBean();
						rGiftMessageBean.setId(giftBean.getId());
						rGiftMessageBean.setName(giftBean.getName());
						rGiftMessageBean.setPrice(giftBean.getPrice() != null ? Integer.parseInt(giftBean.getPrice()) : 0);
						rGiftMessageBean.setUrl(giftBean.getImageUrl());
						giftMessage.setGift(rGiftMessageBean);
					} catch (Exception e) {
						e.printStackTrace();
					}
					messageContent = giftMessage;
				} else if (messageBean.getType() == 3) { // feedback
					RFeedbackMessage rFeedbackMessage = new RFeedbackMessage();
					rFeedbackMessage.setContent(messageBean.getBody());
					try {
						MessageFeedbackBean messageFeedbackBean = (MessageFeedbackBean) messageBean.getFeedback().getFirstFromDb();
						if (messageFeedbackBean == null) {
							messageFeedbackBean = DBDao.getMessageFeedbackBeanByMsgID(messageBean.getMsgID());
						}

						// Without a feedback record the row is skipped; a DbException only logs
						// and the row is migrated without created_at or feedback_id.
						if (messageFeedbackBean == null) {
							continue;
						}
						rFeedbackMessage.setCreated_at(messageFeedbackBean.getTime());
						rFeedbackMessage.setFeedback_id(messageFeedbackBean.getId());
					} catch (DbException e) {
						e.printStackTrace();
					}
					messageContent = rFeedbackMessage;
				} else { // text
					messageContent = TextMessage.obtain(messageBean.getBody());
				}

				// The original time is passed on so the local cache row can be updated once the
				// SDK insert succeeds.
				insertMessage(messageBean, senderUserId, senderUserIdStr, messageContent, messageBean.getTime(), 0);

				// Called once per migrated row, but only the first call does work, because
				// transferBlocked stores its own flag; with no rows it is not called here.
				transferBlocked();
			}

			if (runnable != null) {
				// Runs after every row has been handed to insertMessage and before the migration
				// flag is stored.
				runnable.run();
			}
			RongYunTransferPreferences.store();
		}
	}

	/**
	 * 迁移后，把旧数据库中的拉黑状态同步到会话中
	 */
	public static void transferBlocked() {
		// Runs once: the stored block flag makes later calls return at once.
		if (RongYunTransferPreferences.fetchBlock()) {
			return;
		}

		List<MessageUserBean> list = DBDao.findAllMessageUserBeansForBlocked();
		if (list != null && list.size() > 0) {
			// Copies the blocked state from each old message user onto its conversation bean;
			// users without a stored conversation are skipped.
			for (MessageUserBean bean : list) {
				RConversationBean conversationBean = RDBDao.findRConversationBean(bean.getUserID());
				if (conversationBean != null) {
					conversationBean.setBlocked(bean.isBlocked());

					RDBDao.saveOrUpdate(conversationBean);
				}
			}
		}
		// Stored even when no blocked users were found, so an empty list also ends the one-time
		// sync.
		RongYunTransferPreferences.storeBlock();
	}

	public static void recoveryRConversation(RConversationBean conversationBean) {
		// Starts the delete-only restore at retry 0.
		recoveryRConversation(0, conversationBean);
	}

	private static void insertMessage(final MessageBean messageBean, final String senderUserId, final String senderUserIdStr, final MessageContent messageContent, final long time, final int retryTime) {
		// Counts 0 to 10 are allowed, so one message gets at most eleven insert attempts.
		if (retryTime > 10) { // 最多重试10次
			return;
		}

		RongIMClient.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, senderUserId, senderUserIdStr, messageContent, new RongIMClient.ResultCallback<Message>() {
			@Override
			public void onSuccess(Message message) {

				// After a successful insert, the peer's history is read back. An empty result
				// schedules another insert attempt 200 ms later with the count raised by one.
				List<Message> messages = RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, senderUserId, -1, Integer.MAX_VALUE);
				int size = messages == null ? 0 : messages.size();

				if (size == 0) {
					MelvaFenApplication.getHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							insertMessage(messageBean, senderUserId, senderUserIdStr, messageContent, time, retryTime + 1);
						}
					}, 200);
				} else {
					// The local cache row is matched to the SDK message id and given the original
					// time, SID, direction and read state.
					RDBDao.updateMessage(senderUserId, message.getMessageId(), time, messageBean.getSID(), messageBean.isFromMe(), messageBean.isRead()); // 更新本地缓存的消息
					
					if (!messageBean.isRead()) {
						Message.ReceivedStatus receivedStatus = message.getReceivedStatus();
						int receivedStatusInt = receivedStatus.getFlag();
						// Clears bit 0 of the received-status flag for unread rows. For flag 5
						// (binary 101), flag & 1 is 1, so the mask is 0xFFFFFFFE and the result is
						// 4; for flag 4 the mask is all ones and 4 stays 4.
						receivedStatusInt = receivedStatusInt & (0xffffffff ^ (receivedStatus.getFlag()&1));

						try	{
							// The flag is written into the status object's private field by
							// reflection, then saved through the SDK. Any failure is only logged.
							Field field = receivedStatus.getClass().getDeclaredField("flag");
							field.setAccessible(true);
							field.set(receivedStatus, receivedStatusInt);
							RongIMClient.getInstance().setMessageReceivedStatus(message.getMessageId(), receivedStatus);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Message.ReceivedStatus receivedStatus = message.getReceivedStatus();
						int receivedStatusInt = receivedStatus.getFlag();
						// Read rows get bit 0 set instead: flag 4 becomes 5, and 5 stays 5.
						receivedStatusInt = receivedStatusInt | 1;

						try	{
							Field field = receivedStatus.getClass().getDeclaredField("flag");
							field.setAccessible(true);
							field.set(receivedStatus, receivedStatusInt);
							RongIMClient.getInstance().setMessageReceivedStatus(message.getMessageId(), receivedStatus);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {

			}
		});
	}

	public static void recoveryRConversation(final int retryTime, final RConversationBean bean, final boolean isSilent) {
		// Counts 0, 1 and 2 pass, so there are at most three restore requests.
		if (retryTime > 2) { // 连续失败2次之后不再联系，总共请求3次
			return;
		}

		// A silent call leaves a locally deleted conversation alone; a non-silent call restores it
		// whatever its delete flag.
		if (bean.isConversationDelete() && isSilent) {
			return;
		}
		
		// The delete flag is cleared on the bean in memory before the request; it is not saved
		// here.
		bean.setConversationDelete(false);

		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
		requestParams.addBodyParameter("target_id", bean.getUser_id());

		HttpFactroy.HttpRequestFactroy(HttpConstant.conversation_restore, requestParams, new RequestCustomCallBack<String>() {
			@Override
			public boolean autoShowError() {
				return false;
			}

			@Override
			public void onError(@NonNull ErrorBean error) {
				// Each failure retries with the count raised by one and the same silent setting;
				// success needs no handling.
				recoveryRConversation(retryTime + 1, bean, isSilent);
			}
		});
	}

	public static void recoveryRConversation(final int retryTime, final RConversationBean bean) {
		if (retryTime > 2) { // 连续失败2次之后不再联系，总共请求3次
			return;
		}

		// Here only a locally deleted conversation is restored.
		if (bean.isConversationDelete()) {
			bean.setConversationDelete(false);

			RequestParams requestParams = new RequestParams();
			requestParams.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
			requestParams.addBodyParameter("target_id", bean.getUser_id());

			HttpFactroy.HttpRequestFactroy(HttpConstant.conversation_restore, requestParams, new RequestCustomCallBack<String>() {
				@Override
				public boolean autoShowError() {
					return false;
				}

				@Override
				public void onError(@NonNull ErrorBean error) {
					// Retries go through the three-argument form with isSilent false. The flag was
					// already cleared, so its checks pass and the request repeats: failures at
					// counts 0, 1 and 2 make three requests in all, and count 3 stops.
					recoveryRConversation(retryTime + 1, bean, false);
				}
			});
		}
	}
}
