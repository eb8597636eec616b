/*
 * Backs the conversation list screen: it turns stored conversation rows into adapter items and
 * routes taps on them to chat, purchase, extend, unmatch and delete actions. The constructor
 * subscribes to connection, conversation-save and message callbacks. start() loads the list,
 * refreshes the "melvafen_helper" row from the server and starts a one-minute reload timer.
 * loadAllDatas marks rows that need a rematch as due, filters the list, adds "AD" markers and
 * hands the result to the adapter. A tap stores its row in currentConvasationListBean, which the
 * later dialog and extend methods read. onViewDestory undoes the subscriptions and stops the
 * timer.
 */
package com.ralrofen.wooplusmvp.RecentMessage.Conversation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.bean.UrlMappedBean;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.event.EventCode;
import com.ralrofen.event.RConversationManager;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.ConversationExpireBean;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.HelperUnreadBean;
import com.ralrofen.melvafen.bean.OpenGiftBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.db.DBDao;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestAutoErrorCallBack;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.manager.RedRemindManager;
import com.ralrofen.melvafen.manager.UserInfoManager;
import com.ralrofen.melvafen.rongyun.RConnectionListener;
import com.ralrofen.melvafen.rongyun.RConversationListener;
import com.ralrofen.melvafen.rongyun.RDBDao;
import com.ralrofen.melvafen.rongyun.RMessageListener;
import com.ralrofen.melvafen.rongyun.RongYunManager;
import com.ralrofen.melvafen.rongyun.bean.RConversationBean;
import com.ralrofen.melvafen.rongyun.custommessage.RGiftMessage;
import com.ralrofen.melvafen.rongyun.custommessage.RGiftOpenTransientMessage;
import com.ralrofen.melvafen.sharedpreferences.HelperStatusPreferences;
import com.ralrofen.melvafen.utils.BitmapUtil;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.PreferenceUtils;
import com.ralrofen.melvafen.utils.ToastManager;
import com.ralrofen.melvafen.utils.Utils;
import com.ralrofen.wooplusmvp.ad.AdManager;
import com.ralrofen.wooplusmvp.data.DataSource;
import com.ralrofen.wooplusmvp.data.DatasRepository;
import com.ralrofen.wooplusmvp.helper.HelperActivity;
import com.ralrofen.wooplusmvp.payvip.PayVipFragment;
import com.ralrofen.wooplusmvvm.chat.ChatViewModel;
import com.ralrofen.wooplusmvvm.main.V2MainActivity;

import gtq.androideventmanager.AndroidEventManager;
import gtq.androideventmanager.Event;
import gtq.androideventmanager.EventManager;
import gtq.com.im.IMKernel;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import melvafen.mason.com.base.core.viewbase.ClickListener;

/**
 * Conversation Presenter
 */
public class ConversationPresenter implements RMessageListener, RConversationListener, RConnectionListener.RConnectionListenerInterface, ConversationContract.Presenter, ClickListener.ItemClickListener, ClickListener.ItemLongClickListener, V2MainActivity.ActivityResultListener, EventManager.OnEventListener {

	/**
	 * This context is cast to V2MainActivity, BaseActivity, FragmentActivity or Activity along
	 * different paths, so each of those paths needs a host of that type.
	 */
	private Context mContext;
	/**
	 * Several methods cast this view to Fragment to reach its Activity, so those paths need a
	 * Fragment-backed view.
	 */
	private final ConversationContract.View mView;
	/**
	 * Stays null until the first load that returns at least one row, which is why callbacks check
	 * it before use.
	 */
	private ConversationAdapter adapter;
	/**
	 * Set only by onItemClick and onItemLongClick. The dialog, extend, unmatch and delete methods
	 * read it without a null check, so a row must have been tapped before they run.
	 */
	private RConversationBean currentConvasationListBean;
	private DatasRepository mDatasRepository;

	/**
	 * Each registration made here is undone in onViewDestory; skipping that call leaves this
	 * presenter registered in the static listener lists.
	 */
	public ConversationPresenter(Context mContext, ConversationContract.View view, @NonNull DatasRepository mDatasRepository) {
		mView = view;
		this.mContext = mContext;
		// Hands itself to the view before any data is loaded, so the view can call back into this
		// presenter.
		mView.setPresenter(this);
		this.mDatasRepository = mDatasRepository;
		RConnectionListener.addRConnectionListenerInterface(this);
		RongYunManager.addRConversationListener(this);
		RongYunManager.addRMessageListener(this);
		// Activity results are only forwarded when the host is V2MainActivity; with any other
		// host, onActivityResult here is never reached.
		if (this.mContext instanceof V2MainActivity) {
			((V2MainActivity) this.mContext).addActivityResultListener(this);
		}
	}

	@Override
	public void start() {
		// The full loading view is shown only on the first start, before any adapter exists. After
		// that the current rows are redrawn at once while the reload runs.
		if (adapter == null) {
			mView.showLoadingView();
		} else {
			adapter.notifyDataSetChanged();
		}
		loadAllDatas(null);
		updateUserHelper();
		// Because of the null guard, calling start again does not add a second timer. The first
		// reload runs 60,000 ms after start and then every 60,000 ms.
		if (timer == null) {
			timer = new Timer();
			countTimeTask = new CountTimeTask();
			timer.scheduleAtFixedRate(countTimeTask, 60 * 1000, 60 * 1000);
		}
		// Shows the offline state straight away when RongIM is not connected; the connection
		// callbacks lower down update it later.
		if (RongIMClient.getInstance().getCurrentConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
			mView.showNetFailView();
		}
		// Both event listeners are removed again in onViewDestory.
		AndroidEventManager.getInstance().addEventListener(EventCode.Recive_Rong_Message, this);
		AndroidEventManager.getInstance().addEventListener(EventCode.User_Helper, this);
	}

	/**
	 * The adapter sends taps and long presses back to onItemClick and onItemLongClick.
	 */
	private void initAdapter() {
		adapter = new ConversationAdapter(mContext);
		adapter.setmItemClickListener(this);
		adapter.setmItemLongClickListener(this);
	}

	/**
	 * Fetches the helper's unread count and last message with the session token, then creates or
	 * updates the "melvafen_helper" row in the local store.
	 */
	private void updateUserHelper() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", SessionBean.getSessionBean().getSession().getToken());
		HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.user_helper_unread, params, new RequestCustomCallBack<String>() {

			@Override
			public boolean autoShowError() {
				return false;
			}

			@Override
			public void onSuccess(String t) {
				if (!TextUtils.isEmpty(t)) {
					HelperUnreadBean helperUnreadBean = JSON.parseObject(t, HelperUnreadBean.class);
					RConversationBean rConversationBean = RDBDao.findRConversationBean("melvafen_helper");
					// With no stored row, a new one is built only when the server reports a last
					// message that has a non-empty id; otherwise the row stays null.
					if (rConversationBean == null) {
						if (helperUnreadBean.getLast() != null && !TextUtils.isEmpty(helperUnreadBean.getLast().getId())) {
							rConversationBean = new RConversationBean();
							rConversationBean.setVIP(true);
							rConversationBean.setUpdated_at(System.currentTimeMillis());
							rConversationBean.setUser_id("melvafen_helper");
							rConversationBean.setUnread(helperUnreadBean.getUnread());
							rConversationBean.setCreated_at(System.currentTimeMillis());
							rConversationBean.setLast_message_targetType(helperUnreadBean.getLast().getTarget_type());
							rConversationBean.setLast_message_content(helperUnreadBean.getLast().getData());
						}
					} else {
						rConversationBean.setVIP(true);
						rConversationBean.setUnread(helperUnreadBean.getUnread());
						if (helperUnreadBean.getUnread() > 0 && helperUnreadBean.getLast() != null && !TextUtils.isEmpty(helperUnreadBean.getLast().getId())) {//有新信息
							rConversationBean.setUpdated_at(MelvaFenApplication.getInstance().getSever_time());
							rConversationBean.setLast_message_content(helperUnreadBean.getLast().getData());
							rConversationBean.setLast_message_targetType(helperUnreadBean.getLast().getTarget_type());
						}
					}

					// The display name comes from the last message's JSON data: type 2 is parsed
					// for the user's name and type 1 for the gift receiver's name. A null last
					// message or a parse failure is swallowed and leaves the name unchanged.
					try {
						if (helperUnreadBean.getLast().getTarget_type() == 2) {
							ConversationExpireBean conversationExpireBean = JSON.parseObject(helperUnreadBean.getLast().getData(), ConversationExpireBean.class);
							rConversationBean.setDisplay_name(conversationExpireBean.getUser().getDisplay_name());
						} else 	if (helperUnreadBean.getLast().getTarget_type() == 1) {
							OpenGiftBean openGiftBean = JSON.parseObject(helperUnreadBean.getLast().getData(), OpenGiftBean.class);
							rConversationBean.setDisplay_name(openGiftBean.getReceiver().getDisplay_name());
						}
					} catch (Exception e) {
					}

					RConversationManager.getInstance().saveOrUpdata(rConversationBean);
					// With unread > 0, the Get_Unread_Count push and the adapter refresh run 500
					// ms after the save.
					if (helperUnreadBean.getUnread() > 0) {
						MelvaFenApplication.getHandler().postDelayed(new Runnable() {
							public void run() {
								AndroidEventManager.getInstance().pushEvent(EventCode.Get_Unread_Count);
								if (adapter != null) {
									adapter.notifyValuesChange();
								}
							}
						}, 500);
					}
				}
			}

			@Override
			public void onError(@NonNull ErrorBean errorBean) {
				super.onError(errorBean);
			}
		});
	}

	@Override
	public void onEventRunEnd(Event event) {
		// Only an RGiftOpenTransientMessage among received messages triggers a helper refresh.
		if (event.getEventCode() == EventCode.Recive_Rong_Message){
			Message message = (Message) event.getParamAtIndex(0);
			MessageContent messageContent = message.getContent();
			if (messageContent instanceof RGiftOpenTransientMessage) {
				updateUserHelper();
			}
		}

		if (event.getEventCode() == EventCode.User_Helper && event.isSuccess()){
			// The first event parameter is an int tag. Only tag 2 is handled here, and 2 is the
			// value loadAllDatas passes when it pushes User_Helper for a due conversation.
			int tag = (int) event.getParamAtIndex(0);
			if (2 == tag){
				// Moves the stored helper status from 0 to 1 only; any other stored value is left
				// alone.
				if (HelperStatusPreferences.fetch(MelvaFenApplication.getInstance()) == 0){
					HelperStatusPreferences.store(MelvaFenApplication.getInstance(), 1);
				}
				updateUserHelper();
			}
		}
	}

	@Override
	public void resume() {
		if (adapter != null) {
			adapter.notifyValuesChange();
		}
	}

	/**
	 * Zero-based index of the first ad marker in the row list.
	 */
	private final int FRIST_AD_POSITION = 2;
	/**
	 * Number of rows between later ad markers.
	 */
	private final int GAP_AD = 5;

	/**
	 * 添加Ad数据
	 * *Note： AD for first: 3  other gap:6 *
	 */
	private List<Object> addAdDatas(List<RConversationBean> orgDatas){
		// When AdManager allows ads, an "AD" string goes in front of row 2 and then in front of
		// every fifth row after it (7, 12, ...). For 8 rows that gives r0 r1 AD r2 r3 r4 r5 r6 AD
		// r7. A list of fewer than 3 rows gets no marker. showAd is asked again for every row.
		List<Object> newDatas = new ArrayList<>();
		for(int i = 0; i < orgDatas.size(); i++ ) {
			if(AdManager.getInstance().showAd()) {
				if (i == FRIST_AD_POSITION) {
					newDatas.add("AD");
				} else if ((i - FRIST_AD_POSITION) > 0 && (i - FRIST_AD_POSITION) % GAP_AD == 0) {
					newDatas.add("AD");
				}
			}
			newDatas.add(orgDatas.get(i));
		}
		return newDatas;
	}

	@Override
	public void loadAllDatas(Map<String, String> params) {
		// Shown on every load, including the timer reloads; both success branches dismiss it, but
		// the failure branch shows the fail view instead.
		mView.showLoadingView();
		mDatasRepository.getDatas(new DataSource.LoadDatasCallback() {
			@Override
			public void onDatasLoaded(List list, Map extras) {
				// Checks for user-deleted rows on every load, so the tip can show up again after a
				// reload.
				showConversationTips();
				// The visible list is filtered from the loaded rows before the loop below changes
				// any of them.
				List<RConversationBean> rConversationBeans = filter(list);
				boolean modifyDB = false;
				// Picks non-system rows that need a rematch, are not only-gift and are not yet at
				// due status 2. Setting due status 2 keeps each such row from being handled again
				// once it is saved.
				for (final RConversationBean rConversationBean : (List<RConversationBean>) list) {
					if (!RConversationManager.isSystemConversation(rConversationBean.getUser_id())
							&& rConversationBean.getDue_status() != 2
							&& rConversationBean.isNeedRematch() && !rConversationBean.isOnlyGift()) {
						modifyDB = true;
						rConversationBean.setDue_status(2);
						AndroidEventManager.getInstance().pushEventRetry(EventCode.User_Helper, 1000L, true, 2,
								rConversationBean.getUser_id(), rConversationBean.getDisplay_name(), rConversationBean.getGender());
						// The stored "ver_updatetime" defaults to 0. A row counts when it was
						// created less than 86,400,000 ms (24 h) before that time, or any time
						// after it; with the default 0, any row with a positive created time
						// counts.
						long ver_updatetime = PreferenceUtils.getPrefLong(MelvaFenApplication.getInstance(), "ver_updatetime", 0);
						if (rConversationBean.getCreated_at() + 24 * 60 * 60 * 1000 > ver_updatetime) {
							PreferenceUtils.setPrefInt(MelvaFenApplication.getInstance(), "help_expire_status", 1);
						}
						// Gift rows fetch only their newest RGiftMessage (start -1, count 1). The
						// row becomes gift and talked only when compareExtendTime is false for
						// that message's sent time. Rows without a gift are marked talked right
						// away.
						if (rConversationBean.isGift()) {
							RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, rConversationBean.getUser_id(), RGiftMessage.getObjectName(),
									-1, 1, new RongIMClient.ResultCallback<List<Message>>() {
										@Override
										public void onSuccess(List<Message> messages) {
											if (messages != null && messages.size() != 0) {
												Message message = messages.get(0);
												if (!rConversationBean.compareExtendTime(message.getSentTime())) {
													rConversationBean.setGift(true);
													rConversationBean.setTalked(0, true);
												}
											}
										}

										@Override
										public void onError(RongIMClient.ErrorCode errorCode) {

										}
									});
						} else {
							rConversationBean.setTalked(0, true);
						}
					}
				}
				if (modifyDB) {
					// temp holds references to the same bean objects, so changes the gift callback
					// makes before the save are written too. The save runs on a new thread after a
					// 1,000 ms wait, off the callback.
					final List temp = new ArrayList();
					temp.addAll(list);
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							RConversationManager.getInstance().saveOrUpdatas(temp);
						}
					}).start();
				}
				// With an empty filtered list any existing adapter is emptied and the loading view
				// shown at the top is dismissed.
				if (rConversationBeans.size() != 0) {
					// The adapter is created and given to the view only on the first non-empty
					// load, so an empty first load leaves the view without one.
					if (adapter == null) {
						initAdapter();
						mView.showAdapter(adapter);
					}
					adapter.updateAll(addAdDatas(rConversationBeans));
					// The queue view is reloaded only when the adapter is not in its more-view
					// state.
					if (!adapter.isMoreView()) {
						mView.reloadQueueView();
					}
					mView.notifyConversationChange();
					mView.dismissLoadingView();
					// The separate ad view is used only for a single row, because such a list gets
					// no inline "AD" marker (the first one needs three rows).
					if (rConversationBeans.size() == 1 && AdManager.getInstance().showAd()){
						mView.showAdView();
					}else{
						mView.dismissAdView();
					}
				} else {
					if (adapter != null) {
						adapter.updateAll(addAdDatas(rConversationBeans));
					}
					mView.notifyConversationChange();
					mView.dismissLoadingView();
					mView.dismissAdView();
				}
			}

			@Override
			public void onDataNotAvailable(DataSource.FailReason reason) {
				// The view gets the repository's failure text; the list and adapter keep what they
				// had.
				mView.showLoadFailView(reason.getReason());
			}
		}, params);
	}

	@Override
	public void unlimitedExtendConvasation() {
		// A non-VIP user gets the purchase dialog with code 8; a successful purchase returns
		// through onActivityResult with 8 and calls this method again.
		if (!SessionBean.getSessionBean().getSession().getUser().isVIP()) {
			// The more-than-4-hours threshold matches the one used for the heart tap and in
			// initEliminateFragment, so the analytics event follows the dialog variant shown.
			if (currentConvasationListBean.getExtendHour() > 4) {
				FlurryAgent.logEvent("Match_Countdown_Purchase_Action");
			} else {
				FlurryAgent.logEvent("Eliminate_Countdown_Purchase_Action");
			}
			FlurryAgent.logEvent("UnlimitedExtends_Purchase_Action");
			BaseActivity mContext = (BaseActivity) this.mContext;
			mContext.showDialogFragment(PayVipFragment.newInstance(R.drawable.vip_image_extend_more,
					8));
		} else {
			// For a VIP user, posts the extend request for the current row with the session token.
			RequestParams extend_unlimited = new RequestParams();
			extend_unlimited.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
			extend_unlimited.addBodyParameter("target_id", currentConvasationListBean.getUser_id());
			HttpFactroy.HttpRequestFactroy(HttpConstant.extend, extend_unlimited, new RequestAutoErrorCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					try {
						JSONObject jObj = new JSONObject(t);
						// A missing "status" key throws and is swallowed by the catch below. Any
						// other status value shows the extend error toast.
						if (jObj.getString("status").equals("success")) {
							RequestParams helper = new RequestParams();
							helper.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
							helper.addBodyParameter("target_id", currentConvasationListBean.getUser_id());
							// A second request with the same token and target follows; its outcome
							// is ignored and no error is shown.
							HttpFactroy.HttpRequestFactroy(66, helper, new RequestCustomCallBack<String>() {
								@Override
								public boolean autoShowError() {
									return false;
								}
							});
							// Sends the localised "extends unlimited" text into the private
							// conversation; when the message is stored locally it is marked SENT.
							TextMessage createTextMessage = TextMessage.obtain(MelvaFenApplication.getInstance().getString(R.string.extends_unlimited_text));
							RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, currentConvasationListBean.getUser_id(),
									createTextMessage, null, null, new RongIMClient.SendMessageCallback() {
										@Override
										public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {

										}

										@Override
										public void onSuccess(Integer integer) {

										}
									}, new RongIMClient.ResultCallback<Message>() {
										@Override
										public void onSuccess(Message message) {
											message.setSentStatus(Message.SentStatus.SENT);
										}

										@Override
										public void onError(RongIMClient.ErrorCode errorCode) {

										}
									});
							// The chat opens 200 ms later, only if the session user is VIP at that
							// point.
							if (SessionBean.getSessionBean().getSession().getUser().isVIP()) {
								MelvaFenApplication.getHandler().postDelayed(new Runnable() {
									@Override
									public void run() {
										startChat();
									}
								}, 200);
							}
							// The key includes the local user id, so every account keeps its own
							// last-extend time.
							PreferenceUtils.setPrefLong(MelvaFenApplication.getInstance(),
									"Extend_24_LastTime" + IMKernel.getLocalUser(), System.currentTimeMillis());
							// The "system" id is not checked for unread messages.
							if (!currentConvasationListBean.getUser_id().equals("system")) {
								RongIM.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE, currentConvasationListBean.getUser_id(), new RongIMClient.ResultCallback<Integer>() {
									@Override
									public void onSuccess(Integer unreadMessageCount) {
										if (unreadMessageCount != null && unreadMessageCount > 0) {
											DBDao.saveUnReadMessageUserIDBean(currentConvasationListBean.getUser_id());
										}
									}

									@Override
									public void onError(RongIMClient.ErrorCode errorCode) {

									}
								});
							}
							// update unlimit UI
							((V2MainActivity) ((Fragment) mView).getActivity()).dialogViewChange(((Fragment) mView).getActivity(),
									false, 500);
						} else {
							ToastManager.getInstance(MelvaFenApplication.getInstance()).show(R.string.toast_extend_error);
						}
					} catch (Exception e) {
					}
				}
			});
		}
	}

	@Override
	public List<RConversationBean> filter(List<RConversationBean> datas) {
		// Keeps rows that are not deleted and do not need a rematch; an only-gift row is kept only
		// if it is VIP. For example, a non-VIP only-gift row is dropped, while a VIP one stays.
		List<RConversationBean> filterDatas = new ArrayList<RConversationBean>();
		// filter
		for (RConversationBean rConversationBean : datas) {
			if (!rConversationBean.isConversationDelete() && !rConversationBean.isNeedRematch() && (!rConversationBean.isOnlyGift() || rConversationBean.isVIP())) {
				filterDatas.add(rConversationBean);
			}
		}
		return filterDatas;
	}

	@Override
	public void onViewDestory() {
		// Reverses every registration made by the constructor and start, and stops the reload
		// timer.
		AndroidEventManager.getInstance().removeEventListener(EventCode.Recive_Rong_Message, this);
		AndroidEventManager.getInstance().removeEventListener(EventCode.User_Helper, this);
		RConnectionListener.removeRConnectionListenerInterface(this);
		RongYunManager.removeRConversationListener(this);
		RongYunManager.removeRMessageListener(this);
		if (mContext instanceof V2MainActivity) {
			((V2MainActivity) mContext).removeActivityResultListener(this);
		}
		if (timer != null) {
			timer.cancel();
			// Clearing both references lets a later start create a new timer.
			timer = null;
		}
		if (countTimeTask != null) {
			countTimeTask.cancel();
			countTimeTask = null;
		}
	}

	@Override
	public void setCurrentName(TextView textView, int resId) {
		// A resId of 0 shows the plain display name; any other id is a format string that takes
		// that name as its argument.
		if (resId == 0) {
			textView.setText(currentConvasationListBean.getDisplay_name());
		} else {
			textView.setText(mContext.getResources().getString(resId, currentConvasationListBean.getDisplay_name()));
		}
	}

	@Override
	public void unmatchConversation() {
		// Pushes a Delete_Conversation event with the local user id and the target id, with retry
		// and a 1,000 ms delay.
		AndroidEventManager.getInstance().pushEventRetry(EventCode.Delete_Conversation, 1000l, true,
				SessionBean.getSessionBean().getSession().getUser().getUser_id(),
				currentConvasationListBean.getUser_id());
		// 去除未读
		RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, currentConvasationListBean.getUser_id());
		// The total private unread count is read after this conversation's unread state is
		// cleared, so the badge no longer counts it.
		RedRemindManager.notifyRMessageListener(RongIMClient.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE));
		RongIMClient.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, currentConvasationListBean.getUser_id(), new RongIMClient.ResultCallback<Boolean>() {
			@Override
			public void onSuccess(Boolean aBoolean) {

			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {

			}
		});
		// The row stays stored but is reset to unmatched, non-gift and talked, flagged deleted and
		// given normal highlighting; the filter then hides it.
		currentConvasationListBean.setMatch(false);
		currentConvasationListBean.setGift(false);
		currentConvasationListBean.setTalked(0, true);
		currentConvasationListBean.setConversationDelete(true);
		currentConvasationListBean.setHigh_light_type_normal();
		RConversationManager.getInstance().saveOrUpdata(currentConvasationListBean);
		((V2MainActivity) ((Fragment) mView).getActivity()).dialogViewChange(((Fragment) mView).getActivity(), false, 500);
	}

	@Override
	public void deleteConversation() {
		// Same delete event and local delete flag as unmatch, but the match and gift flags stay
		// and messages are cleared without a callback.
		AndroidEventManager.getInstance().pushEventRetry(EventCode.Delete_Conversation, 1000l, true,
				SessionBean.getSessionBean().getSession().getUser().getUser_id(),
				currentConvasationListBean.getUser_id());
		RongIMClient.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, currentConvasationListBean.getUser_id());
		RedRemindManager.notifyRMessageListener(RongIM.getInstance().getRongIMClient().getUnreadCount(Conversation.ConversationType.PRIVATE));
		currentConvasationListBean.setConversationDelete(true);
		currentConvasationListBean.setHigh_light_type_normal();
		RConversationManager.getInstance().saveOrUpdata(currentConvasationListBean);
		((V2MainActivity) ((Fragment) mView).getActivity()).dialogViewChange(((Fragment) mView).getActivity(), false, 500);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent apiResponse) {
		// Only request code 1 with RESULT_OK is handled. Extra 8 is the code this class passes to
		// PayVipFragment.newInstance and runs the unlimited extend. Extra 3 opens the chat for the
		// current row, if there is one.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			if (apiResponse != null) {
				int intent_gift_from_activity = apiResponse.getIntExtra("intent_gift_from_activity", 0);
				if (intent_gift_from_activity == 8) {
					// 获取unlimite_extend
					unlimitedExtendConvasation();
				} else if (intent_gift_from_activity == 3) {
					if (currentConvasationListBean != null) {
						RongYunManager.openRMessageChatActivity(((Fragment) mView).getActivity(), currentConvasationListBean);
					}
				}
			}
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// Starts from the Fragment's Activity, so the result reaches that Activity and not the
		// Fragment. A view that is not a Fragment starts nothing.
		if (mView instanceof Fragment) {
			((Fragment) mView).getActivity().startActivityForResult(intent, requestCode);
		}
	}

	@Override
	public void initNormalExtendView(TextView msgView, TextView hoursView, View dailyView, ImageView heartView) {
		// The heart image by hours: 22 or more gives heart_1, 19–21 heart_2, 13–18 heart_3, 0–12
		// heart_4. A negative value leaves the image unchanged.
		int extendHour = currentConvasationListBean.getExtendHour();

		if (extendHour >= 22) {
			heartView.setImageResource(R.drawable.heart_1);
		} else if (extendHour > 18) {
			heartView.setImageResource(R.drawable.heart_2);
		} else if (extendHour > 12) {
			heartView.setImageResource(R.drawable.heart_3);
		} else if (extendHour >= 0) {
			heartView.setImageResource(R.drawable.heart_4);
		}
		msgView.setText(MelvaFenApplication.getInstance().getString(R.string.convasation_bothdialog_tip, currentConvasationListBean.getAllShowMatchTime()));
		// Extend state 0 shows the daily button as active and hides the hours text. State 1 shows
		// it disabled with the hours text. State 2 shows it disabled without hours. Any other
		// value changes neither view.
		switch (currentConvasationListBean.getExtendState()) {
			case 0:
				dailyView.setBackgroundResource(R.drawable.primary_btn_bg);
				hoursView.setVisibility(View.GONE);
				break;
			case 1:
				dailyView.setBackgroundResource(R.drawable.unable_check_btn_bg);
				hoursView.setVisibility(View.VISIBLE);
				break;
			case 2:
				dailyView.setBackgroundResource(R.drawable.unable_check_btn_bg);
				hoursView.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	@Override
	public void onClickDailyExtend() {
		// The "Extend_24_Course" flag makes the tutorial path run once per install.
		boolean tag = PreferenceUtils.getPrefBoolean(MelvaFenApplication.getInstance(), "Extend_24_Course", false);
		// The first daily-extend tap in state 0 shows the tip instead of extending. The dialog
		// collapses after 200 ms and the tip is posted after 300 ms, so it comes up after the
		// collapse.
		if (!tag && currentConvasationListBean.getExtendState() == 0) {
			PreferenceUtils.setPrefBoolean(MelvaFenApplication.getInstance(), "Extend_24_Course", true);
			((V2MainActivity) ((Fragment) mView).getActivity()).dialogViewChange(((Fragment) mView).getActivity(), false, 200);
			MelvaFenApplication.getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mView.showExtendDailyTipView();
				}
			}, 300);
		} else {
			dailyExtendConvasation();
		}
	}

	@Override
	public void initTipNormalExtendView(ImageView imageView, ImageView heartView, TextView hrsView) {
		final int extendHour = currentConvasationListBean.getExtendHour();
		if (extendHour >= 22) {
			heartView.setImageResource(R.drawable.heart_1);
		} else if (extendHour > 18) {
			heartView.setImageResource(R.drawable.heart_2);
		} else if (extendHour > 12) {
			heartView.setImageResource(R.drawable.heart_3);
		} else if (extendHour >= 0) {
			heartView.setImageResource(R.drawable.heart_4);
		}

		// Shows the remaining hours as text through the shrs format string.
		hrsView.setText(MelvaFenApplication.getInstance().getString(R.string.shrs, extendHour + ""));
		// Loads the row's head thumbnail. The bitmap is cropped square before it is shown or set
		// as a background, depending on whether the container is an ImageView.
		UserInfoManager.displayThumbnailUserHead(imageView, currentConvasationListBean.getUser_id()
				, currentConvasationListBean.getGender()
				, new BitmapLoadCallBack<View>() {

					@Override
					public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
												BitmapLoadFrom loadedFrom) {
						if (container instanceof ImageView) {
							((ImageView) container).setImageBitmap(BitmapUtil.splitSquareBitmap(bitmap));
						} else {
							container.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.splitSquareBitmap(bitmap)));
						}
						DbUtils db = DbUtils.create(MelvaFenApplication.getInstance());
						try {
							// Looks up cached URL mappings for the loaded uri and refreshes
							// RongIM's user cache with the last match's key URL. With no match it
							// uses no portrait; a null result refreshes nothing.
							List<UrlMappedBean> list = db.findAll(Selector.from(UrlMappedBean.class).where("username", "=", uri));
							if (list != null) {
								if (list.size() > 0) {
									RongIM.getInstance().refreshUserInfoCache(
											new UserInfo(currentConvasationListBean.getUser_id(), currentConvasationListBean.getDisplay_name(),
													Uri.parse(list.get(list.size() - 1).getKeyUrl())));
								} else {
									RongIM.getInstance().refreshUserInfoCache(new UserInfo(currentConvasationListBean.getUser_id(), currentConvasationListBean.getDisplay_name(), null));
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onLoadFailed(View container, String uri, Drawable drawable) {
						// A failed load still refreshes the cached name, with no portrait.
						RongIM.getInstance().refreshUserInfoCache(new UserInfo(currentConvasationListBean.getUser_id(), currentConvasationListBean.getDisplay_name(), null));
					}
				});
	}

	@Override
	public void dailyExtendConvasation() {
	}

	/**
	 * Opens the chat for the current row, using the presenter's context.
	 */
	public void startChat() {
		RongYunManager.openRMessageChatActivity(mContext, currentConvasationListBean);
	}

	@Override
	public void initTipVipExtendView(ImageView heartView, TextView msgView) {
		int extendHour = currentConvasationListBean.getExtendHour();
		// The same hours-to-heart mapping as initNormalExtendView.
		if (extendHour >= 22) {
			heartView.setImageResource(R.drawable.heart_1);
		} else if (extendHour > 18) {
			heartView.setImageResource(R.drawable.heart_2);
		} else if (extendHour > 12) {
			heartView.setImageResource(R.drawable.heart_3);
		} else if (extendHour >= 0) {
			heartView.setImageResource(R.drawable.heart_4);
		}
		msgView.setText(MelvaFenApplication.getInstance().getString(R.string.convasation_bothdialog_tip, currentConvasationListBean.getAllShowMatchTime()));
	}

	private void showHeartDialog() {
		mView.showHeartDialog();
	}

	/**
	 * Created in start and cleared in onViewDestory; the null check on timer in start relies on
	 * that.
	 */
	CountTimeTask countTimeTask;
	Timer timer;

	/**
	 * Runs on the Timer's thread. It posts to the application handler with no delay, so the
	 * visitor refresh and the reload run there and not on the timer thread. The host must be a
	 * FragmentActivity.
	 */
	private class CountTimeTask extends TimerTask {
		@Override
		public void run() {
			MelvaFenApplication.getHandler().postDelayed(new Runnable() {
				public void run() {
					ChatViewModel chatViewModel = V2MainActivity.obtainChatViewModel((FragmentActivity) mContext);
					if (chatViewModel != null) {
						chatViewModel.getUnreadVisitor();
					}
					loadAllDatas(null);
				}
			}, 0);
		}
	}

	@Override
	public void notifyRConversationSaveOrUpdate(final RConversationBean conversationListBean) {
		// Any save of any conversation reloads the whole list and checks the deleted-user tip
		// again.
		loadAllDatas(null);
		showConversationTips();
	}

	@Override
	public void receiveRMessage(final Message message) {
		// The badge update and the redraw run on the application handler, not inside the listener
		// call.
		MelvaFenApplication.getHandler().post(new Runnable() {
			@Override
			public void run() {
				RedRemindManager.notifyRMessageListener(RongIM.getInstance().getRongIMClient()
						.getUnreadCount(Conversation.ConversationType.PRIVATE));
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void sendRMessage(final Message message) {
		MelvaFenApplication.getHandler().post(new Runnable() {
			@Override
			public void run() {
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onItemClick(View v, final int position) {
		// Adapter items are read one index below the reported position; position 1 reads item 0.
		int realp = position - 1;
		switch (v.getId()) {
			case R.id.item_rl:
				currentConvasationListBean = (RConversationBean) adapter
						.getItem(realp);
				startChatView((View) v.getParent());
				AndroidEventManager.getInstance().pushEvent(EventCode.Get_User_Profile,
						SessionBean.getSessionBean().getSession().getToken(),
						currentConvasationListBean.getUser_id());
				break;
			case R.id.heart:
				currentConvasationListBean = (RConversationBean) adapter
						.getItem(realp);
				// At 4 hours or fewer the heart tap opens the purchase dialog with code 8; above 4
				// it shows the heart dialog.
				if (currentConvasationListBean.getExtendHour() <= 4) {
					BaseActivity mContext = (BaseActivity) this.mContext;
					mContext.showDialogFragment(PayVipFragment.newInstance(R.drawable.vip_image_extend,
							8));
				} else {
					showHeartDialog();
				}
				break;
			case R.id.help:
				mView.showHelpDialog();
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemLongClick(View v, int position) {
		switch (v.getId()) {
			case R.id.item_rl:
				// Uses the same one-less index as onItemClick.
				currentConvasationListBean = (RConversationBean) adapter.getItem(position - 1);
				itemLongclick();
				break;
			default:
				break;
		}
	}

	private void itemLongclick() {

		// A row flagged deleted, or any row that is neither a deleted row nor a matched non-VIP
		// row, offers delete, but never for system conversations. A matched row that is not VIP
		// offers unmatch.
		if (currentConvasationListBean.getIs_conversation_delete() == 1) {
			if (!RConversationManager.isSystemConversation(currentConvasationListBean.getUser_id())) {
				mView.showDeleteView();
			}
		} else if (currentConvasationListBean.getIs_matched() == 1 && currentConvasationListBean.getIs_vip() != 1) {
			mView.showUnmatchView();
		} else {
			if (!RConversationManager.isSystemConversation(currentConvasationListBean.getUser_id())) {
				mView.showDeleteView();
			}
		}
	}

	private void startChatView(View v) {
		// A normal row opens when the session user is VIP, or the row is matched, or the row is
		// VIP. Otherwise the already-unmatched dialog appears, and its action deletes the row.
		if (!RConversationManager.isSystemConversation(currentConvasationListBean.getUser_id())) {
			if (SessionBean.getSessionBean().getSession().getUser().isVIP()
					|| currentConvasationListBean.isMatch() || currentConvasationListBean.isVIP()) {
				// When the other user has deleted their account, the dialog opens and the row is
				// deleted both locally and through the retried event, instead of opening the chat.
				if (currentConvasationListBean.isUserDelete()) {//打开提示窗口
					mView.showUserdeleteDialog();
					AndroidEventManager.getInstance().pushEventRetry(EventCode.Delete_Conversation, 1000l, true,
							SessionBean.getSessionBean().getSession().getUser().getUser_id(),
							currentConvasationListBean.getUser_id());
					RongIMClient.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, currentConvasationListBean.getUser_id());
					RedRemindManager.notifyRMessageListener(RongIM.getInstance().getRongIMClient().getUnreadCount(Conversation.ConversationType.PRIVATE));
					currentConvasationListBean.setConversationDelete(true);
					RConversationManager.getInstance().saveOrUpdata(currentConvasationListBean);
				} else {
					// Records the user id when the conversation has unread messages; the chat then
					// opens right away, without waiting for this count.
					RongIM.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE, currentConvasationListBean.getUser_id(), new RongIMClient.ResultCallback<Integer>() {
						@Override
						public void onSuccess(Integer integer) {
							if (integer != null && integer > 0) {
								DBDao.saveUnReadMessageUserIDBean(currentConvasationListBean.getUser_id());
							}
						}

						@Override
						public void onError(RongIMClient.ErrorCode errorCode) {

						}
					});
					RongYunManager.conversationOpenRMessageChatActivity(v, mView.getFragmentActivity(), currentConvasationListBean);
				}
			} else {
				mView.showAlreadyUnmatchDialog(new Runnable() {
					@Override
					public void run() {
						deleteConversation();
					}
				});
			}
		} else {
			// Among system conversations only the helper and "melvafen_system" ids open anything,
			// and the helper screen needs an Activity context.
			if ("melvafen_helper".equals(currentConvasationListBean.getUser_id())) {
				if (mContext instanceof Activity){
					HelperActivity.start((Activity) mContext);
				}
            } else if ("melvafen_system".equals(currentConvasationListBean.getUser_id())) {
				RongYunManager.conversationOpenRMessageChatActivity(v, mView.getFragmentActivity(), currentConvasationListBean);
			}
		}
	}

	@Override
	public void isConnecting() {
		// The adapter's connecting flag follows the connection callbacks: true while connecting,
		// false once connected or failed.
		mView.showConnectingView();
		if (adapter != null) {
			adapter.setConnecting(true);
		}
	}

	@Override
	public void isConnected() {
		mView.showConnectedView();
		if (adapter != null) {
			adapter.setConnecting(false);
		}
	}

	@Override
	public void isGetConnected(boolean b) {
		mView.showGetConnected(b);
	}

	@Override
	public void isFailed() {
		// The fail view is shown only when the device has no network; a failure while online only
		// clears the connecting flag.
		if (!Utils.isNetworkAvailable()) {
			mView.showNetFailView();
		}
		if (adapter != null) {
			adapter.setConnecting(false);
		}
	}

	private void showConversationTips() {
		// Shows the tip when at least one stored conversation is flagged as deleted by its user.
		List<RConversationBean> deletes = RDBDao.findAllConversationUserDelete();
		if (deletes.size() > 0) {
			mView.showDeleteUserTip();
		}
	}

	@Override
	public void onCloseUserDeleteTip() {
		//关闭所有该类型Conversation
		List<RConversationBean> deletes = RDBDao.findAllConversationUserDelete();
		if (deletes.size() > 0) {
			for (int i = 0; i < deletes.size(); i++) {
				deletes.get(i).setConversationDelete(true);
				RequestParams p = new RequestParams();
				p.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
				p.addBodyParameter("target_id", deletes.get(i).getUser_id());
				HttpFactroy.HttpRequestFactroy(HttpConstant.conversation_drop, p);
			}
			RDBDao.saveOrUpdate(deletes);
		}
	}

	@Override
	public void initEliminateFragment(TextView msgView, ImageView heartView, TextView titleView, TextView buttonView) {
		// Above 4 hours this shows the countdown dialog with the hours in the message. For 5–12
		// hours none of the heart branches match, so the image is left as it was. At 4 hours or
		// fewer it shows the eliminate text with a Continue button.
		final int extendHour = currentConvasationListBean.getExtendHour();
		if (extendHour > 4) {
			FlurryAgent.logEvent("Match_Countdown_Action");
			if (extendHour >= 22) {
				heartView.setImageResource(R.drawable.heart_1);
			} else if (extendHour > 18) {
				heartView.setImageResource(R.drawable.heart_2);
			} else if (extendHour > 12) {
				heartView.setImageResource(R.drawable.heart_3);
			}
			titleView.setText(R.string.convasation_bothdialog_title);
			buttonView.setText(R.string.Eliminate_title);
			msgView.setText(MelvaFenApplication.getInstance().getString(R.string.Eliminate_msg1, extendHour + ""));
		} else {
			FlurryAgent.logEvent("Eliminate_Countdown_Action");
			titleView.setText(R.string.Eliminate_title);
			buttonView.setText(R.string.Continue);
			msgView.setText(R.string.Eliminate_msg2);
		}
	}

}
