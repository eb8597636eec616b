/*
 * Handles one received chat message, passed as the event's first parameter, and keeps the locally
 * stored RConversationBean for its target in step with it. Messages whose target is
 * "melvafen_system" do one of two things: a kick message triggers a relogin, and any other message
 * only refreshes that record's update time. For other targets, onEventRun looks the record up and
 * runs each content-type block in turn: match, counted messages, gift-open transient, VIP create,
 * unmatch, user delete, rematch and extend. It creates or fills the record through
 * initConversation and initProfileBean where needed and finally saves it through
 * RConversationManager. Dialogs and inserted tip messages are posted to the application handler
 * with a delay, while profile lookups run synchronously as Get_User_Profile events.
 */
package com.ralrofen.event.runner;

import android.content.Context;
import android.text.TextUtils;

import com.ralrofen.event.EventCode;
import com.ralrofen.event.RConversationManager;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.google.gcm.PushBean;
import com.ralrofen.melvafen.google.gcm.PushMatchBean;
import com.ralrofen.melvafen.google.gcm.PushMessageBean;
import com.ralrofen.melvafen.http.HttpCustomRequest;
import com.ralrofen.melvafen.manager.CardsManager;
import com.ralrofen.melvafen.rongyun.RDBDao;
import com.ralrofen.melvafen.rongyun.RPushMessageReceiver;
import com.ralrofen.melvafen.rongyun.RongUtils;
import com.ralrofen.melvafen.rongyun.RongYunManager;
import com.ralrofen.melvafen.rongyun.bean.RAbuseTipBean;
import com.ralrofen.melvafen.rongyun.bean.RConversationBean;
import com.ralrofen.melvafen.rongyun.bean.RGiftAndMessageBean;
import com.ralrofen.melvafen.rongyun.bean.RMessageUserBean;
import com.ralrofen.melvafen.rongyun.bean.RSaftyTipBean;
import com.ralrofen.melvafen.rongyun.custommessage.RExtendMessage;
import com.ralrofen.melvafen.rongyun.custommessage.RFeedbackMessage;
import com.ralrofen.melvafen.rongyun.custommessage.RGiftMessage;
import com.ralrofen.melvafen.rongyun.custommessage.RGiftOpenMessage;
import com.ralrofen.melvafen.rongyun.custommessage.RGiftOpenTransientMessage;
import com.ralrofen.melvafen.rongyun.custommessage.RKickMessage;
import com.ralrofen.melvafen.rongyun.custommessage.RMatchMessage;
import com.ralrofen.melvafen.rongyun.custommessage.RReMatchMessage;
import com.ralrofen.melvafen.rongyun.custommessage.RUnMatchMessage;
import com.ralrofen.melvafen.rongyun.custommessage.RUserDeleteMessage;
import com.ralrofen.melvafen.rongyun.custommessage.RVIPConversationCreateMessage;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.TimeUtils;

import gtq.androideventmanager.AndroidEventManager;
import gtq.androideventmanager.Event;
import gtq.androideventmanager.EventManager;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.CommandNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.List;

import org.json.JSONObject;

public class ReciveRongMessageRunner implements EventManager.OnEventRunner{

    @Override
    public void onEventRun(Event paramEvent) throws Exception {
    	// Any exception from the steps below ends in the catch block and is passed to
    	// FlurryAgent.logException instead of propagating.
    	try {
    		final Context context = MelvaFenApplication.getInstance();
    		// A parameter of another type throws ClassCastException here, which the catch block
    		// below absorbs.
    		final Message receivedMessage = (Message) paramEvent.getParamAtIndex(0);
    		if(!receivedMessage.getTargetId().equals("melvafen_system")){
    			boolean isCommandNotification = receivedMessage.getContent() instanceof CommandNotificationMessage;
    			// This is null when no record exists for this target yet; the blocks below either
    			// create one or skip their work on null.
    			RConversationBean conversationBean = RDBDao.findRConversationBean(receivedMessage.getTargetId());
    			
    			if(receivedMessage.getContent() instanceof RMatchMessage){
    				// A match message is acted on only for a missing or unmatched record; an
    				// already matched record makes the handler return here without saving or
    				// marking success.
    				if(conversationBean==null||!conversationBean.isMatch()){
    					// Reuses the existing record when there is one and overwrites its user id
    					// and its created and updated times with the message's values.
    					conversationBean = initConversation(conversationBean,receivedMessage);
    					conversationBean.setMatch(true);
    					final UserProfileItemBean userProfileItemBean = initProfileBean(conversationBean, receivedMessage);
    					// The match dialog appears one second later on the application handler;
    					// the profile passed to it is null if the profile lookup failed.
    					MelvaFenApplication.getHandler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								CardsManager.showCardsMatchDialog(userProfileItemBean);
							}
						}, 1000);
    					PushBean pushBean = new PushBean();
						PushMatchBean pushMatchBean = new PushMatchBean();
						pushMatchBean.setId(receivedMessage.getTargetId());
						pushBean.setMatch(pushMatchBean);
						RPushMessageReceiver.showNotification(context, pushBean, MelvaFenApplication.getInstance().getString(R.string.You_have_a_new_match));
    				}else{
    					return;
    				}
    			}
    			
    			// For messages accepted by checkMessageIsCounted, the record is created if missing
    			// or restored if deleted or being deleted, its talked state is advanced, and a
    			// notification matching the content type is shown.
    			if(RongYunManager.checkMessageIsCounted(receivedMessage)){
        			if(conversationBean==null){
        				conversationBean = initConversation(conversationBean,receivedMessage);
        				initProfileBean(conversationBean, receivedMessage);
        			}else if(conversationBean.isConversationDelete()||RConversationManager.getInstance().isDeleting(conversationBean)){
        				RongYunManager.recoveryRConversation(conversationBean);
        			}
        			// The gift-open transient message gets its own block further down, so it
        			// leaves the talked state alone.
        			if(!(receivedMessage.getContent() instanceof RGiftOpenTransientMessage)){
        				// Talked value 0 becomes 2 and 1 becomes 3; any other value is left
        				// unchanged.
        				if(conversationBean.canChangeTalk()){
        					if(conversationBean.getTalked() == 0)
            					conversationBean.setTalked(2, true);
            				else if(conversationBean.getTalked() == 1)
            					conversationBean.setTalked(3, true, false);
        				}
        			}
        			// One PushBean keyed by the target id is shared by every notification branch
        			// below.
        			PushBean pushBean = new PushBean();
					PushMessageBean pushMessageBean = new PushMessageBean();
					pushMessageBean.setId(receivedMessage.getTargetId());
					pushBean.setMessage(pushMessageBean);
        			if(receivedMessage.getContent() instanceof TextMessage){
        				if(!"melvafen_system".equals(receivedMessage.getTargetId())){
        					String txt = ((TextMessage)receivedMessage.getContent()).getContent();
        					// The safety check and the abuse check run independently, so one text
        					// can queue both tips.
        					if(RongUtils.maskSafty(txt)){
        						RSaftyTipBean rSaftyTipBean = RDBDao.getRSaftyTipBean(receivedMessage.getTargetId());
        						// A tip is queued only when no tip record exists or more than
        						// 24*60*60*1000 = 86,400,000 ms have passed since its stored time;
        						// the time is then set to now.
        						if(rSaftyTipBean==null || (System.currentTimeMillis()-rSaftyTipBean.getTime()>24*60*60*1000)){
        							if(rSaftyTipBean==null){
        								rSaftyTipBean = new RSaftyTipBean();
        								rSaftyTipBean.setUserID(receivedMessage.getTargetId());
        							}
        							rSaftyTipBean.setTime(System.currentTimeMillis());
        							// Half a second later the XMPP2002 string is inserted into the
        							// private conversation as an InformationNotificationMessage
        							// under the current user's id.
        							MelvaFenApplication.getHandler().postDelayed(new Runnable() {
										
										@Override
										public void run() {
											RongIM.getInstance().getRongIMClient().insertMessage(Conversation.ConversationType.PRIVATE, receivedMessage.getTargetId(), UserBean.getUserBean().getUser_id(), InformationNotificationMessage.obtain(context.getString(R.string.XMPP2002)));
										}
									}, 500);
        						}
        					}
        					// Same rule as the safety tip, but with its own RAbuseTipBean record
        					// and the XMPP2003 string.
        					if(RongUtils.maskAbuse(txt)){
        						RAbuseTipBean rAbuseTipBean = RDBDao.getRAbuseTipBean(receivedMessage.getTargetId());
        						if(rAbuseTipBean==null || (System.currentTimeMillis()-rAbuseTipBean.getTime()>24*60*60*1000)){
        							if(rAbuseTipBean==null){
        								rAbuseTipBean = new RAbuseTipBean();
        								rAbuseTipBean.setUserID(receivedMessage.getTargetId());
        							}
        							rAbuseTipBean.setTime(System.currentTimeMillis());
        							MelvaFenApplication.getHandler().postDelayed(new Runnable() {
										
										@Override
										public void run() {
											RongIM.getInstance().getRongIMClient().insertMessage(Conversation.ConversationType.PRIVATE, receivedMessage.getTargetId(), UserBean.getUserBean().getUser_id(), InformationNotificationMessage.obtain(context.getString(R.string.XMPP2003)));
										}
									}, 500);
        						}
        					}
        					// The notification text is the display name, a colon and the raw
        					// message text.
        					RPushMessageReceiver.showNotification(context, pushBean, conversationBean.getDisplay_name()+": "+((TextMessage)receivedMessage.getContent()).getContent());
        				}
        			}else if(receivedMessage.getContent() instanceof RFeedbackMessage){
        				// created_at is in seconds, so it is multiplied by 1000L before formatting
        				// as "MMM dd"; String.replace then substitutes every #TIME# placeholder in
        				// the content before the notification is built.
        				String time = TimeUtils.getTime("MMM dd", ((RFeedbackMessage)receivedMessage.getContent()).getCreated_at()*1000L);
        				((RFeedbackMessage)receivedMessage.getContent()).setContent(((RFeedbackMessage)receivedMessage.getContent()).getContent().replace("#TIME#", time));
        				RPushMessageReceiver.showNotification(context, pushBean, conversationBean.getDisplay_name()+": "+((RFeedbackMessage)receivedMessage.getContent()).getContent());
        			}else if(receivedMessage.getContent() instanceof ImageMessage){
        				// Image and voice messages show a bracketed placeholder instead of their
        				// content.
        				RPushMessageReceiver.showNotification(context, pushBean, conversationBean.getDisplay_name()+": ["+context.getString(R.string.Image)+"]");
        			}else if(receivedMessage.getContent() instanceof VoiceMessage){
        				RPushMessageReceiver.showNotification(context, pushBean, conversationBean.getDisplay_name()+": ["+context.getString(R.string.Audio)+"]");
        			}else if(receivedMessage.getContent() instanceof RGiftMessage){
        				// Name, gender, avatar and interests are refreshed from the profile before
        				// the gift state is decided.
        				initProfileBean(conversationBean, receivedMessage);
        				// When sendGiftToChat is true, gift is set. Otherwise, if
        				// compareExtendTime for the sent time is false, gift is set and talked is
        				// reset to 0. If it is true and the record is unmatched, gift is set and
        				// talked is reset only for non-VIP records. If it is true and matched,
        				// gift is cleared.
        				if(!conversationBean.sendGiftToChat()){
        					if(!conversationBean.compareExtendTime(receivedMessage.getSentTime())){
        						conversationBean.setGift(true);
        						conversationBean.setTalked(0, true);
        					}else if(!conversationBean.isMatch()){
        						conversationBean.setGift(true);
        						if(!conversationBean.isVIP())
        							conversationBean.setTalked(0, true);
        					}else{
        						conversationBean.setGift(false);
        					}
        				}else{
        					conversationBean.setGift(true);
        				}
        				// The highlight type is set for every gift message, whichever branch above
        				// ran.
        				conversationBean.setHigh_light_typeForGift();
        				RPushMessageReceiver.showNotification(context, pushBean, MelvaFenApplication.getInstance().getString(R.string.gift_push));
        			}
    			}
    			
    			
    			//解析RGiftMessage的回包
    			if(receivedMessage.getContent() instanceof RGiftOpenTransientMessage){
    				
    				// A persistent RGiftOpenMessage is built from the transient one so that it can
    				// be inserted into local history.
    				final RGiftOpenTransientMessage transientMessage = (RGiftOpenTransientMessage)receivedMessage.getContent();
    				
    				final RGiftOpenMessage rGiftOpenMessage = new RGiftOpenMessage();
    				rGiftOpenMessage.setGift_id(transientMessage.getGift_id());
    				rGiftOpenMessage.setMessage(transientMessage.getMessage());
    				
    				// The profile is fetched synchronously. On failure, gender falls back to "1"
    				// and itemBean stays null, which also suppresses the notification at the end
    				// of this block.
    				Event event = AndroidEventManager.getInstance().runEvent(EventCode.Get_User_Profile, SessionBean.getSessionBean().getSession().getToken(),receivedMessage.getTargetId());
    				UserProfileItemBean itemBean = null;
    				if(event.isSuccess()){
    					itemBean = (UserProfileItemBean)event.getReturnParamAtIndex(0);
    					rGiftOpenMessage.setGender(itemBean.getGender()+"");
    				}else{
    					rGiftOpenMessage.setGender("1");
    				}
    				
    				// The gift name is copied only when the transient message carries a non-empty
    				// gift id.
    				if(!TextUtils.isEmpty(transientMessage.getGift_id())){
    					rGiftOpenMessage.setName(transientMessage.getGift_name());
    				}
    				
					// After one second the open message is inserted as incoming, with the original
					// sender and received time. On success it is marked SENT, the unread count is
					// recomputed from the conversation list, the message is posted on the Rong
					// event bus and the record is saved again. Errors are ignored.
					MelvaFenApplication.getHandler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							Message.ReceivedStatus receivedStatus = new Message.ReceivedStatus(0);
							RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, receivedMessage.getTargetId(), receivedMessage.getSenderUserId(), receivedStatus, rGiftOpenMessage, receivedMessage.getReceivedTime(), new RongIMClient.ResultCallback<Message>() {

								@Override
								public void onSuccess(Message message) {
								
									RongIMClient.getInstance().setMessageSentStatus(message.getMessageId(), Message.SentStatus.SENT, null);
									
									RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {

										@Override
										public void onSuccess(List<Conversation> conversations) {
											
											AndroidEventManager.getInstance().pushEvent(EventCode.Get_Unread_Count, conversations);
										}
										
										@Override
										public void onError(RongIMClient.ErrorCode errorCode) {
											
										}
									});
									RongContext.getInstance().getEventBus().post(message);
									// The record is reloaded from the database by target id, so
									// this save uses whatever is stored when the delayed callback
									// runs, after the save at the end of onEventRun.
									RConversationManager.getInstance().saveOrUpdata(RDBDao.findRConversationBean(message.getTargetId()));
								}
								
								@Override
								public void onError(RongIMClient.ErrorCode errorCode) {
									
								}
							});
							
						}
					}, 1000);
    				
    				// The stored gift-to-message relation for this gift id locates the original
    				// gift message, which is then flagged as opened and its stored state updated.
    				// A non-numeric message id makes Integer.parseInt throw, which ends in the
    				// outer catch.
    				final RGiftAndMessageBean bean = RDBDao.getGiftAndMessageRelationship(rGiftOpenMessage.getGift_id());
    				if(bean != null){
    					RongIMClient.getInstance().getMessage(Integer.parseInt(bean.getMessage_id()), new RongIMClient.ResultCallback<Message>() {

							@Override
							public void onSuccess(Message message) {
								if(message.getContent() instanceof RGiftMessage){
									((RGiftMessage)message.getContent()).setOpenedBoolean(true);
									RDBDao.updateGiftOpen(message.getSenderUserId(), bean.getMessage_id(), (RGiftMessage)message.getContent());
								}
							}
							
							@Override
							public void onError(RongIMClient.ErrorCode errorCode) {
								
							}
						});
    				}
    				// The open-gift notification shows only when getVer returns "320" and the
    				// profile lookup succeeded. Gender 2 selects the Open_gift_push_content_female
    				// string; any other value selects the male one.
    				if(getVer(receivedMessage.getContent()).equals("320")){
    					PushBean pushBean = new PushBean();
    					PushMessageBean pushMessageBean = new PushMessageBean();
    					pushMessageBean.setId(receivedMessage.getTargetId());
    					pushBean.setMessage(pushMessageBean);
    					if(itemBean!=null){
    						if(itemBean.getGender()==2){
    							RPushMessageReceiver.showNotification(context, pushBean, context.getString(R.string.Open_gift_push_content_female));
    						}else{
    							RPushMessageReceiver.showNotification(context, pushBean, context.getString(R.string.Open_gift_push_content_male));
    						}
    					}
    				}
    			}
    			
    			// A VIP-create message creates or restores the record like a counted message does,
    			// then flags it as VIP.
    			if(receivedMessage.getContent() instanceof RVIPConversationCreateMessage){
    				if(conversationBean==null){
    					conversationBean = initConversation(conversationBean,receivedMessage);
    					initProfileBean(conversationBean, receivedMessage);
    				}
    				if(conversationBean.isConversationDelete()||RConversationManager.getInstance().isDeleting(conversationBean)){
    					RongYunManager.recoveryRConversation(conversationBean);
    				}
    				conversationBean.setVIP(true);
    			}
    			
    			// An unmatch clears match and gift and resets talked to 0 on an existing record;
    			// with no record it does nothing.
    			if(receivedMessage.getContent() instanceof RUnMatchMessage){
    				if(conversationBean!=null){
    					conversationBean.setMatch(false);
    					conversationBean.setGift(false);
    					conversationBean.setTalked(0, false);
    				}
    			}
    			
    			if(receivedMessage.getContent() instanceof RUserDeleteMessage){
    				if(conversationBean!=null){
    					conversationBean.setUserDelete(true);
    				}
    			}
    			
    			// This calls the int overload of setMatch with 3, unlike the boolean form used by
    			// the match block.
    			if(receivedMessage.getContent() instanceof RReMatchMessage){
    				if(conversationBean!=null){
    					conversationBean.setMatch(3);
    				}
    			}
    			
    			if(receivedMessage.getContent() instanceof RExtendMessage){
    				// Extend moves from 0 to 2 only; a record already at another extend value
    				// keeps it.
    				if(conversationBean!=null && conversationBean.getExtend()==0){
    					conversationBean.setExtend(2);
    				}
    			}
    			
    			// Every path that reaches here with a record stores the message's object name as
    			// the last message class and saves the record once.
    			if(conversationBean!=null){
    				conversationBean.setLast_message_classname(receivedMessage.getObjectName());
    				// Extend, unmatch, VIP-create and user-delete messages keep the stored update
    				// time; every other content sets it to the message's sent time.
    				if(receivedMessage.getContent() instanceof RExtendMessage
    						|| receivedMessage.getContent() instanceof RUnMatchMessage
    						|| receivedMessage.getContent() instanceof RVIPConversationCreateMessage
    						|| receivedMessage.getContent() instanceof RUserDeleteMessage
    						){
    					
    				}else{
    					conversationBean.setUpdated_at(receivedMessage.getSentTime());
    				}
        			RConversationManager.getInstance().saveOrUpdata(conversationBean);
    			}
    		}else{
    			// A kick message from the system target starts a relogin and returns without
    			// saving anything or marking success.
    			if(receivedMessage.getContent() instanceof RKickMessage){
    				HttpCustomRequest.relogin(null, null);
    				return;
    			}else{
    				// Any other system message only refreshes the update time of the stored system
    				// record.
    				RConversationBean conversationBean = RDBDao.findRConversationBean(receivedMessage.getTargetId());
        			if(conversationBean!=null){
        				conversationBean.setUpdated_at(receivedMessage.getSentTime());
        			}
        			RConversationManager.getInstance().saveOrUpdata(conversationBean);
    			}
    		}
			// This is reached only when the body runs to its end; the early returns above and any
			// exception leave the event unsuccessful.
			paramEvent.setSuccess(true);
		} catch (Exception e) {
			FlurryAgent.logException(e);
		}
    		   
    }
    
    /**
     * Reads the "ver" field from the JSON extra of text, voice, gift, image and
     * information-notification contents. It returns "" for any other content type or an empty
     * extra. An extra that is not valid JSON, or that has no ver key, throws JSONException to the
     * caller.
     */
    private String getVer(MessageContent content) throws Exception{
		JSONObject object = null;
		if(content instanceof TextMessage){
			TextMessage message = (TextMessage)content;
			if(TextUtils.isEmpty(message.getExtra())){
				return "";
			}
			object = new JSONObject(message.getExtra());
		}else if(content instanceof VoiceMessage){
			VoiceMessage message = (VoiceMessage)content;
			if(TextUtils.isEmpty(message.getExtra())){
				return "";
			}
			object = new JSONObject(message.getExtra());
		}else if(content instanceof RGiftMessage){
			RGiftMessage message = (RGiftMessage)content;
			if(TextUtils.isEmpty(message.getExtra())){
				return "";
			}
			object = new JSONObject(message.getExtra());
		}else if(content instanceof ImageMessage){
			ImageMessage message = (ImageMessage)content;
			if(TextUtils.isEmpty(message.getExtra())){
				return "";
			}
			object = new JSONObject(message.getExtra());
		}else if(content instanceof InformationNotificationMessage){
			InformationNotificationMessage message = (InformationNotificationMessage)content;
			if(TextUtils.isEmpty(message.getExtra())){
				return "";
			}
			object = new JSONObject(message.getExtra());
		}
		return object!=null?object.getString("ver"):"";
	}
    
    /**
     * Creates a record only when given null. It then sets the user id to the target id and both
     * created and updated times to the message's sent time, overwriting earlier values.
     */
    private RConversationBean initConversation(RConversationBean conversationBean,Message message){
    	if(conversationBean==null){
    		conversationBean = new RConversationBean();
    	}
		conversationBean.setUser_id(message.getTargetId());
		conversationBean.setCreated_at(message.getSentTime());
		conversationBean.setUpdated_at(message.getSentTime());
		return conversationBean;
    }
    
    /**
     * Fetches the target's profile through a synchronous Get_User_Profile event and copies display
     * name, gender and photo URL onto the record. Interests are attached in a new RMessageUserBean
     * only when the list is non-null and non-empty. Returns the profile, or null on failure,
     * leaving the record untouched; conversationBean must be non-null.
     */
    private UserProfileItemBean initProfileBean(RConversationBean conversationBean, Message message){
    	UserProfileItemBean userProfileItemBean;
    	Event event = AndroidEventManager.getInstance().runEvent(EventCode.Get_User_Profile, SessionBean.getSessionBean().getSession().getToken(),message.getTargetId());
		if(event.isSuccess()){
			userProfileItemBean = (UserProfileItemBean)event.getReturnParamAtIndex(0);
			conversationBean.setDisplay_name(userProfileItemBean.getDisplay_name());
			conversationBean.setGender(userProfileItemBean.getGender());
			conversationBean.setAvatar(userProfileItemBean.getPhoto_url());
			if(userProfileItemBean.getInterests()!=null&&userProfileItemBean.getInterests().size()!=0){
				RMessageUserBean messageUserBean = new RMessageUserBean();
				messageUserBean.setInterests(userProfileItemBean.getInterests());
				conversationBean.setUserBean(messageUserBean);
			}
		}else{
			userProfileItemBean = null;
		}
		return userProfileItemBean;
    }
}
