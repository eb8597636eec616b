package com.ralrofen.event;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.manager.VIPManager;
import com.ralrofen.melvafen.rongyun.RConversationInitPreferences;
import com.ralrofen.melvafen.rongyun.RDBDao;
import com.ralrofen.melvafen.rongyun.RongYunManager;
import com.ralrofen.melvafen.rongyun.bean.RConversationBean;
import com.ralrofen.melvafen.rongyun.bean.RConversationJSONBean;
import com.ralrofen.melvafen.sharedpreferences.RConversationUpdateTimePreference;
import com.ralrofen.melvafen.utils.PreferenceUtils;
import com.ralrofen.melvafen.utils.SystemUtils;

import gtq.androideventmanager.AndroidEventManager;
import gtq.androideventmanager.syncaller.BaseSyncCaller;
import gtq.com.im.IMKernel;
import gtq.com.im.IMModule;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class RConversationManager extends IMModule implements VIPManager.UserVIPChangeInterface{

	protected static RConversationManager sInstance = null;

	private HashMap<String, RConversationBean> mapDeletingIdToConversation;
	private List<RConversationBean> tempConversation;
	private List<RConversationBean> tempAllConversation;
	
	boolean hasMoreRemote = false;
	
	/**
	 * getInstance returns null until this constructor has run.
	 */
	protected RConversationManager(){
		sInstance = this;
	}

	public static RConversationManager getInstance(){
		return sInstance;
	}

	@Override
	protected synchronized void onInitial(IMKernel ev) {
		mapDeletingIdToConversation = new HashMap<String, RConversationBean>();
		tempConversation = new ArrayList<RConversationBean>();
		// The cache is seeded from the database first, so lists are available before the network
		// reply arrives.
		tempConversation.addAll(RDBDao.findAllConversationBean());
		VIPManager.addListener(this);
		loadDataForNet();
	}
	
	/**
	 * requst server conversation data.
	 */
	protected void loadDataForNet(){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", SessionBean.getSessionBean().getSession().getToken());
		params.addQueryStringParameter("updated_at", RConversationUpdateTimePreference.getUpdateTime() + "");
		// init=1 is sent on every request until fetchInit reports true.
		if(!RConversationInitPreferences.fetchInit()){
			params.addQueryStringParameter("init", 1+"");
		}
		HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.conversation, params, new RequestCustomCallBack<String>(){
			@Override
			public void onSuccess(String data) {
				if(TextUtils.isEmpty(data)){
					return;
				}
				RConversationJSONBean mRConversationJSONBean = JSONObject.parseObject(data, RConversationJSONBean.class);
				
				// The first page of a fetch overwrites the stored raw log and later pages append
				// to it. The flag is reset after a non-empty page and after the last page.
				if(mRConversationJSONBean.getConversations() != null && mRConversationJSONBean.getConversations().size() != 0){
					if(!hasMoreRemote)
						saveRemoteLog(data);
					else
						appendRemoteLog(data);
					hasMoreRemote = false;
				}
				List<RConversationBean> mConversationBeans = RongYunManager.translateToRConversation(mRConversationJSONBean.getConversations());
				long updateTime = RConversationUpdateTimePreference.getUpdateTime();
				if(mConversationBeans.size() > 0){
					List<RConversationBean> deletingList = new ArrayList<RConversationBean>();
					for(int i=0; i<mConversationBeans.size(); i++){
						RConversationBean mRConversationBean = mConversationBeans.get(i);
						long temp = mRConversationBean.getUpdated_at();
						if(updateTime < temp)
							updateTime = temp;
						// A conversation is dropped when it was never read after creation and is
						// over a week old. created_at is in seconds, so it is scaled to
						// milliseconds; 7*24*3600*1000 = 604,800,000 ms, which still fits in an
						// int.
						if(mRConversationBean.getRead_at() < mRConversationBean.getCreated_at() 
								&& (System.currentTimeMillis() - mRConversationBean.getCreated_at() * 1000) > 7*24*3600*1000){
							deletingList.add(mRConversationBean);
						}
					}
					
					for(int i=0; i<deletingList.size(); i++){
						final RConversationBean mRConversationBean = deletingList.get(i);
						// The drop at line 128 happens right away. This unread-count check runs
						// later and, if messages are still unread, restores and re-saves the
						// conversation 100 ms after the callback.
						RongIM.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE, mRConversationBean.getUser_id(), new RongIMClient.ResultCallback<Integer>() {
							@Override
							public void onError(RongIMClient.ErrorCode e) {
							}
							@Override
							public void onSuccess(Integer unReadMsgCount) {
								if (unReadMsgCount!=null&&unReadMsgCount>0){//有未读聊天信息，不能删除
									MelvaFenApplication.getHandler().postDelayed(new Runnable() {
										@Override
										public void run() {
											RongYunManager.recoveryRConversation(mRConversationBean);
											RDBDao.saveOrUpdate(mRConversationBean);
										}
									},100);
								}
							}
						});
					}
									
					mConversationBeans.removeAll(deletingList);
					saveOrUpdatas(mConversationBeans);			
					// The newest updated_at seen, or the stored time if none is newer, is divided
					// by 1000 before saving. For example, 1500000000000 is stored as 1500000000.
					RConversationUpdateTimePreference.setUpdateTime(updateTime / 1000l);
				}
				
				// more == 1 fetches the next page at once with the advanced update time.
				// transferBlocked runs only after the last page.
				if(mRConversationJSONBean.getMore() == 1){
					hasMoreRemote = true;
					loadDataForNet();
				}else{
					hasMoreRemote = false;
					RongYunManager.transferBlocked();
				}
			}

			@Override
			public void onError(@NonNull ErrorBean error) {
				// A retry is scheduled 60 s later only while the network is up. Otherwise nothing
				// retries until loadDataForNet is called again.
				if(SystemUtils.isNetworkAvailable(MelvaFenApplication.getInstance())){
					AndroidEventManager.getInstance().putbindsync(0, "loadConversationDataForNet", new BaseSyncCaller("loadConversationDataForNet", AndroidEventManager.getInstance()){
						@Override
						public int syncexec() {
							return 0;
						}

						@Override
						public void action() {
							loadDataForNet();
						}
					}, 60*1000);
				}
            }

			@Override
			public boolean autoShowError() {
				return false;
			}
		});	
	}
		
	@Override
	protected synchronized void onRelease() {
		if(mapDeletingIdToConversation != null)
			mapDeletingIdToConversation.clear();
		mapDeletingIdToConversation = null;
		if(tempConversation != null)
			tempConversation.clear();
		tempConversation = null;
		if(tempAllConversation != null)
			tempAllConversation.clear();
		tempAllConversation = null;
		VIPManager.removeListener(this);
	}
	
	/**
	 * save or update rConversation data.
	 * @param mRConversationBean
	 */
	public synchronized void saveOrUpdata(RConversationBean mRConversationBean){
		if(tempConversation == null)
			tempConversation = new ArrayList<RConversationBean>();
		if(mRConversationBean == null)
			return;
		// Removing and re-adding moves an existing bean to the end of the list. contains and
		// remove match by the bean's equals.
		if(tempConversation.contains(mRConversationBean)){
			tempConversation.remove(mRConversationBean);
			tempConversation.add(mRConversationBean);
		}else{
			tempConversation.add(mRConversationBean);
		}
		if(tempAllConversation == null)
			tempAllConversation = new ArrayList<RConversationBean>();
		// The all-conversation list is kept in step with the visible cache before the bean is
		// persisted.
		if(tempAllConversation.contains(mRConversationBean)){
			tempAllConversation.remove(mRConversationBean);
			tempAllConversation.add(mRConversationBean);
		}else{
			tempAllConversation.add(mRConversationBean);
		}
		RDBDao.saveOrUpdate(mRConversationBean);
	}
	/*
	 * 获取缓存中RConversation信息
	 */
	public synchronized List<RConversationBean> getTempConversation() {
        List<RConversationBean> mRConversationBeans = new ArrayList<RConversationBean>();
        if(tempConversation == null)
        	tempConversation = new ArrayList<RConversationBean>();
		// Nulls are stripped from the live cache. Callers get a copy, so changing it leaves the
		// cache untouched.
		tempConversation.removeAll(Collections.singleton(null));
        mRConversationBeans.addAll(tempConversation);

        return mRConversationBeans;
    }
	
	public synchronized List<RConversationBean> getShowTempConversation() {
        List<RConversationBean> mRConversationBeans = new ArrayList<RConversationBean>();
        if(tempConversation == null)
        	tempConversation = new ArrayList<RConversationBean>();
		tempConversation.removeAll(Collections.singleton(null));
		for(RConversationBean mcb : tempConversation){
			// This groups as (!needRematch && !onlyGift) || VIP, so VIP conversations are always
			// shown.
			if(!mcb.isNeedRematch() && !mcb.isOnlyGift() || mcb.isVIP()){
				mRConversationBeans.add(mcb);
			}
		}

        return mRConversationBeans;
    }
	
	/*
	 * 获取数据库中RConversation信息
	 */
	public synchronized List<RConversationBean> getDBConversation() {
		// This replaces the cache with a fresh database list and returns that same list, not a
		// copy.
		tempConversation = RDBDao.findAllConversationBean();
		return tempConversation;
	}
	/*
	 * 获取数据库中RConversation信息
	 */
	public synchronized List<RConversationBean> getDBCacheConversation() {
		// The database is read only when the cache is null or empty.
		if(tempConversation == null || tempConversation.size() == 0){
			tempConversation = RDBDao.findAllConversationBean();
		}
		return tempConversation;
	}

	/**
	 * 获取数据库中所有的会话列表
     */
	public synchronized List<RConversationBean> getDBCacheAlllConversation() {
		tempAllConversation = RDBDao.findAllConversationBeanDelete();
		return tempAllConversation;
	}
	
	public synchronized void saveOrUpdatas(List<RConversationBean> mRConversationBeans){
		if(tempConversation == null)
			tempConversation = new ArrayList<RConversationBean>();
		// Nulls are removed from the caller's list itself, and that list is what gets persisted.
		mRConversationBeans.removeAll(Collections.singleton(null));
		for(RConversationBean rcb : mRConversationBeans){
			if(rcb == null)
				continue;
			if(tempConversation.contains(rcb)){
				tempConversation.remove(rcb);
				tempConversation.add(rcb);
			}else{
				tempConversation.add(rcb);
			}
		}
		RDBDao.saveOrUpdate(mRConversationBeans);
	}
	
	public synchronized void notifyRConversationSaveOrUpdate(RConversationBean mRConversationBean){
		if(mRConversationBean == null)
			return;
		if(tempConversation == null)
			tempConversation = new ArrayList<RConversationBean>();
		if(tempConversation.contains(mRConversationBean)){
			tempConversation.remove(mRConversationBean);
			tempConversation.add(mRConversationBean);
		}else{
			tempConversation.add(mRConversationBean);
		}
		tempConversation.removeAll(Collections.singleton(null));
		// The list is ordered by updated_at, newest first.
		Collections.sort(tempConversation, new Comparator<RConversationBean>() {
			@Override
			public int compare(RConversationBean lhs, RConversationBean rhs) {
				if(lhs.getUpdated_at() > rhs.getUpdated_at())
					return -1;
				return 1;
			}
		});
	}
	
	public void notifyAllRConversationSaveOrUpdate(){
		tempConversation = getDBConversation();
	}
	
	public boolean isDeleting(RConversationBean mRConversationBean){
		if(mapDeletingIdToConversation == null || mRConversationBean == null)
			return false;
		// Membership is keyed by user id, not by bean identity.
		RConversationBean mcb = mapDeletingIdToConversation.get(mRConversationBean.getUser_id());
		return mcb != null;
	}

	@Override
	public void becomeVIP() {
		List<RConversationBean> temp = new ArrayList<RConversationBean>();
		temp.addAll(getDBConversation());
		for(RConversationBean cb : temp){
			// On becoming VIP, matched non-VIP conversations with extendHour >= 0 that are not
			// deleted get due_status reset to 0.
			if(cb.getExtendHour() >= 0 && cb.isMatch() && !cb.isVIP()) {
				if(!cb.isConversationDelete())
					cb.setDue_status(0);
			}
		}
		saveOrUpdatas(temp);
	}

	@Override
	public void loseVIP() {
	}
	public static boolean isSystemConversation(String uid){
		return "melvafen_helper".equals(uid) || "melvafen_system".equals(uid);
	}

	/**
	 * save the conversation data in pref
	 * @param data
     */
	public static void saveRemoteLog(String data){
		if(MelvaFenApplication.getInstance() != null){
			PreferenceUtils.setAppPrefString(MelvaFenApplication.getInstance(), "sp_lastremoteconversation_data", data);
		}
	}

	public static void appendRemoteLog(String data){
		if(MelvaFenApplication.getInstance() != null){
			// The page's conversations are merged into the stored log and written back under the
			// same key.
			RConversationJSONBean log = JSONObject.parseObject(getRemoteLog(), RConversationJSONBean.class);
			RConversationJSONBean newLog_temp = JSONObject.parseObject(data, RConversationJSONBean.class);
			log.getConversations().addAll(newLog_temp.getConversations());
			PreferenceUtils.setAppPrefString(MelvaFenApplication.getInstance(), "sp_lastremoteconversation_data", JSONObject.toJSONString(log));
		}
	}

	public static String getRemoteLog(){
		return PreferenceUtils.getAppPrefString(MelvaFenApplication.getInstance(), "sp_lastremoteconversation_data", "");
	}
}
