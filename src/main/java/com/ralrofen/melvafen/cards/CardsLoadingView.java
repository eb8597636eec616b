/*
 * Shows the loading animation of the cards screen while it gathers a batch of user cards and hands
 * them to the owning fragment through CardsFragmentCallBack. Construction runs loadData, which
 * first uploads a pending pass item through sendHttp; doLoadCards then takes one of three paths:
 * upload a changed filter, reuse enough cached cards, or call sendHttpRequest. sendHttpRequest
 * races a location lookup against a timeout, and the first result starts doHttp. doHttp asks for
 * 32 cards and, when fewer arrive from the local search, asks again without the country limit,
 * appending the new cards to the cache. A successful load ends in refresh, which checks the user's
 * profile and then hands over to CardsRefreshManager, with which this view is registered as a
 * listener. The isRequest flag is shared by all these steps, and the tap and header retries check
 * it before starting a load.
 */
package com.ralrofen.melvafen.cards;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.FilterBean;
import com.ralrofen.melvafen.bean.LetsMeetGameListBean;
import com.ralrofen.melvafen.bean.PhotoObjectsBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpCustomRequest;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.manager.FilterManager;
import com.ralrofen.melvafen.manager.LocationCustomManager;
import com.ralrofen.melvafen.manager.LogManager;
import com.ralrofen.melvafen.manager.UserInfoManager;
import com.ralrofen.melvafen.sharedpreferences.CardsDataPreferences;
import com.ralrofen.melvafen.sharedpreferences.CardsFilterPreferences;
import com.ralrofen.melvafen.sharedpreferences.CardsGameUploadCachePreferences;
import com.ralrofen.melvafen.sharedpreferences.CardsLastPassPreferences;
import com.ralrofen.melvafen.sharedpreferences.CardsPlayChoosePreferences;
import com.ralrofen.melvafen.sharedpreferences.CardsPlayStatePreferences;
import com.ralrofen.melvafen.sharedpreferences.SessionPreferences;
import com.ralrofen.melvafen.utils.FlurryAgent;

import gtq.androideventmanager.AndroidEventManager;
import gtq.androideventmanager.syncaller.BaseSyncCaller;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import melvafen.mason.com.base.bean.RegionBean;

public class CardsLoadingView extends FrameLayout implements View.OnClickListener, CardsRefreshManager.CardsRefreshListener {
	private CardsWavesView mLetsMeetWavesView;
	private TextView mTipsView;
	private CardsHeaderView meetHeaderView;
	private HttpCustomRequest request;
	//刷新时间
	private static long refreshLoadingTime = 1000 * 60 * 30;
	/**
	 * refreshLoadingTime is 30 minutes (1000*60*30 ms) and drives the reload in onResume.
	 * refreshMaxTime is 4 hours (14,400,000 ms), the age after which doLoadCards drops the cached
	 * cards.
	 */
	private static long refreshMaxTime = 1000 * 60 * 60 * 4;
	/**
	 * Static, so every instance shares it. It starts at 0, so the first onResume with no load
	 * running always passes the 30-minute check. It is restamped when a cards request fails and
	 * when onResume reloads.
	 */
	private static long currentTime;
	/**
	 * Set while a load runs. It is cleared by refresh's callbacks, by the coolingNone endings and
	 * by a doHttp error. The tap and header retries only send a request while it is false.
	 */
	private boolean isRequest = false;
	private CardsFragmentCallBack cardsFragmentCallBack;
	/**
	 * Reset by each sendHttpRequest. Whichever of the location success, location failure or
	 * timeout callbacks first flips it from false to true is the only one that calls doHttp.
	 */
	private AtomicBoolean gpsGet = new AtomicBoolean(false);
	private Activity context;
	/**
	 * Set on detach, so that onAttachedToWindow re-registers the listener only when detach removed
	 * it. The first attach after the constructor finds it false, so the listener is not added
	 * twice.
	 */
	private boolean refreshListenerRemovedOnDetach = false;

	/**
	 * Passes the cards delivered by CardsRefreshManager straight to the fragment, with no
	 * filtering here.
	 */
	@Override
	public void notifyRefresh( List<UserProfileItemBean> cards) {
		cardsFragmentCallBack.loadingCallBack(cards);
	}

	public interface LetsMeetLoadingViewCallBack {
		void callBack();
	}

	/**
	 * The context is cast to Activity, so any other Context throws ClassCastException. Loading
	 * starts in the constructor, before the view is attached, and the view registers for refresh
	 * results last.
	 */
	public CardsLoadingView(Context context, CardsFragmentCallBack cardsFragmentCallBack) {
		super(context);
		this.cardsFragmentCallBack = cardsFragmentCallBack;
		this.context = (Activity) context;
		initView();
		loadData();
		CardsRefreshManager.addCardsRefreshListener(this);
	}

	private void initView() {
		CardsPlayChoosePreferences.clear(getContext());
		LayoutInflater.from(getContext()).inflate(R.layout.cards_loading, this);
		mTipsView = (TextView) findViewById(R.id.tips_textview);
		mLetsMeetWavesView = (CardsWavesView) findViewById(R.id.loading_view);
		meetHeaderView = (CardsHeaderView) findViewById(R.id.header);
		UserInfoManager.displayMasterHead(findViewById(R.id.header), true);
		((CardsHeaderView) findViewById(R.id.header)).setLetsMeetLoadingViewCallBack(new LetsMeetLoadingViewCallBack() {
			@Override
			public void callBack() {
				// Restarts the wave animation on every header callback, but sends a request only
				// when no load is running.
				mLetsMeetWavesView.setWaveStart(true);
				if(!isRequest){
				sendHttpRequest();
				}
			}
		});
		setClickable(false);
		// Whole-view tap to retry. doHttp turns clicking off when it starts, and its error path
		// turns it back on after showing a retry message.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mLetsMeetWavesView.setWaveStart(true);
				if(!isRequest){
				sendHttpRequest();
				}
			}
		});
		
		

	}
	/**
	 * 刷新
	 */
	private void refresh(){
		// Checks the session user's profile before cards are shown. Every branch
		// clears isRequest.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", SessionBean.getSessionBean().getSession().getToken());
		params.addQueryStringParameter("user_id", SessionBean.getSessionBean().getSession().getUser().getUser_id());
		HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.profile, params, new RequestCustomCallBack<String>() {
			@Override
			public boolean autoShowError() {
				return false;
			}

			@Override
			public void onSuccess(String data) {
				UserProfileItemBean profileBean = JSONObject.parseObject(data, UserProfileItemBean.class);
				List<PhotoObjectsBean> photoObjectsBeanList = profileBean.getPhoto_objects();
				// Only the status of the first photo is checked. When it is 5, the view stops
				// listening for refresh results and sets the session user's status to 7. It then
				// saves the session and sends the fragment to the photo-upload and choose-match
				// callbacks instead of showing cards.
				if (photoObjectsBeanList != null && photoObjectsBeanList.size() > 0 && photoObjectsBeanList.get(0).getStatus() == 5) {
					CardsRefreshManager.removeCardsRefreshListener(CardsLoadingView.this);
					SessionBean.getSessionBean().getSession().getUser().setStatus(7);
					SessionPreferences.storeSession(MelvaFenApplication.getInstance(), SessionBean.getSessionBean());
					UserInfoManager.notifyHeaderView(true);
					cardsFragmentCallBack.uploadPhotoCallBack();
					cardsFragmentCallBack.chooseMatchCallBack();
					isRequest = false;
				} else {
					// Otherwise, and also on error, loading ends by handing over to
					// CardsRefreshManager.
					CardsRefreshManager.refresh();
					isRequest = false;
				}
			}
			@Override
			public void onError(@NonNull ErrorBean errorBean) {
				super.onError(errorBean);
				CardsRefreshManager.refresh();
				isRequest = false;
			}
		});
	}

	/**
	 * A card saved by CardsLastPassPreferences is taken out of the cached cards and the liked set,
	 * then uploaded as a pass. In that case doLoadCards runs from the upload callback, whether the
	 * upload succeeds or fails. With no such card, doLoadCards runs at once.
	 */
	private void loadData() {
		showLoading();
		UserProfileItemBean remainItem = CardsLastPassPreferences.fetch(MelvaFenApplication.getInstance());
		if (remainItem != null) {
			CardsDataPreferences.removeCard(MelvaFenApplication.getInstance(), remainItem);
			CardsRefreshManager.removeLiked(remainItem);
			sendHttp(null, remainItem);
		} else {
			doLoadCards();
		}
	}

	private void doLoadCards() {
		FilterBean filterBean = CardsFilterPreferences.fetch(getContext());
		// First path: the filter changed. isRequest is set before the async upload so that a tap
		// does not start a second request. On upload success, the changed flag is cleared, the
		// cached cards are dropped and new cards are fetched. On failure, cards are fetched with
		// the flag still set, so the next load tries the upload again.
		if (filterBean != null && filterBean.isCardsFilterChange()) {
			isRequest = true;
			//上传过滤
			FilterManager.uploadFilterBean(new Runnable() {
				public void run() {
					FilterBean filterBean = CardsFilterPreferences.fetch(getContext());
					filterBean.setCardsFilterChange(false);
					CardsFilterPreferences.store(getContext(), filterBean);
					//清空缓存cards
					CardsDataPreferences.clear(getContext());
					sendHttpRequest();
				}
			}, new Runnable() {
				public void run() {
					sendHttpRequest();
				}
			});
		} else {
			long fetchLastDataTime  = CardsDataPreferences.fetchLastDataTime(getContext());
			// The other two paths start by discarding a stale cache. For example, a cache saved 5
			// hours ago is over the 4-hour refreshMaxTime and is cleared.
			if (System.currentTimeMillis() - fetchLastDataTime > refreshMaxTime) {
				//清空缓存cards
				CardsDataPreferences.clear(getContext());
			}
			List<UserProfileItemBean> localData = CardsDataPreferences.fetch(getContext());
			// Second path: with more than roundNum cached cards there is no network fetch, and
			// refresh runs after 2000 ms. Otherwise the third path requests a new batch.
			if (localData != null && localData.size() > CardsPlayStatePreferences.roundNum) {
				isRequest = true;
				MelvaFenApplication.getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						refresh();
					}
				},2000);
			} else {
				sendHttpRequest();
			}
		}
	}

	/**
	 * Copies the first min(size, fetchNum()) cards into a new list and leaves the source list
	 * unchanged. For example, with 40 cached cards and fetchNum() returning 10, items 0 to 9 are
	 * returned. localData must not be null.
	 */
	public static List<UserProfileItemBean> getLocalData(List<UserProfileItemBean> localData) {
		List<UserProfileItemBean> cards = new ArrayList<UserProfileItemBean>();

		int size = Math.min(localData.size(), CardsPlayStatePreferences.fetchNum());
		for (int i = 0; i < size; i++) {
			UserProfileItemBean data = localData.get(i);
			cards.add(data);
		}
		return cards;
	}

	/**
	 * Returns null, not an empty list, when the cache is null or empty, so callers must check for
	 * null.
	 */
	public static List<UserProfileItemBean> getRoundData() {
		List<UserProfileItemBean> localData = CardsDataPreferences.fetch(MelvaFenApplication.getInstance());
		if (localData != null && localData.size() > 0) {
			return getLocalData(localData);
		}

		return null;
	}

	/**
	 * Uploads the stored likes and passes plus the two extra items; either item may be null. On
	 * success the stored lists are cleared; on failure the combined lists are stored back so they
	 * go with the next upload. Loading
	 * continues on either outcome.
	 */
	private void sendHttp(final UserProfileItemBean upload_item_finally, final UserProfileItemBean remain_item) {
		List<UserProfileItemBean> likeList = CardsGameUploadCachePreferences.fetchLike(MelvaFenApplication.getInstance());
		List<UserProfileItemBean> pass_list = CardsGameUploadCachePreferences.fetchPass(MelvaFenApplication.getInstance());

		// loadData passes null as the first item, so on that path only the remain item is added,
		// to the pass list.
		if (upload_item_finally != null) {
			likeList.add(upload_item_finally);
		}
		if (remain_item != null) {
			pass_list.add(remain_item);
		}

		RequestParams params = new RequestParams();
		params.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
		params.addBodyParameter("ver", "320");

		// Each id goes out as a repeated likes[] or pass[] body field, and null entries are
		// skipped.
		for (int i = 0; i < likeList.size(); i++) {
			UserProfileItemBean userProfileItemBean = likeList.get(i);
			if(userProfileItemBean != null) {
				params.addBodyParameter("likes[]", userProfileItemBean.getUser_id());
			}
		}
		for (int i = 0; i < pass_list.size(); i++) {
			UserProfileItemBean userProfileItemBean = pass_list.get(i);
			if(userProfileItemBean != null) {
				params.addBodyParameter("pass[]", userProfileItemBean.getUser_id());
			}
		}

		HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.PUT, HttpConstant.like, params, new RequestCustomCallBack<String>() {

			@Override
			public boolean autoShowError() {
				return false;
			}

			@Override
			public void onSuccess(String data) {
				CardsGameUploadCachePreferences.clear(MelvaFenApplication.getInstance());
				doLoadCards();
			}

			@Override
			public void onError(@NonNull ErrorBean errorBean) {
				doLoadCards();
				CardsGameUploadCachePreferences.storeLike(MelvaFenApplication.getInstance(), likeList);
				CardsGameUploadCachePreferences.storePass(MelvaFenApplication.getInstance(), pass_list);
			}
		});
	}

	/**
	 * lat and lng of 0 mean no location. isLocal is true for the first, country-limited search and
	 * false for the wider retry.
	 */
	private void doHttp(final double lat, final double lng, final String country_iso, final boolean isLocal) {
		setClickable(false);
		LogManager.startLoadingCard();
		FlurryAgent.logEvent("Duration_PlayCard_Loading", true);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", SessionBean.getSessionBean().getSession().getToken());
		params.addQueryStringParameter("num", "32");

		// Both coordinates must be non-zero. A point with lat 0 and lng 12 sends neither, and the
		// request carries no location.
		if (lat != 0 && lng != 0) {
			params.addQueryStringParameter("latitude", lat + "");
			params.addQueryStringParameter("longitude", lng + "");
		}
		if (!TextUtils.isEmpty(country_iso)) {
			params.addQueryStringParameter("country_iso", country_iso);
		}
		FilterBean filterBean = FilterManager.getFilterBean();
		params.addQueryStringParameter("match_gender", filterBean.getMatch_gender() + "");
		params.addQueryStringParameter("min_age", filterBean.getMin_age() + "");
		params.addQueryStringParameter("max_age", filterBean.getMax_age() + "");
		// The wider retry adds country_limit=0, while the local search leaves that parameter out.
		if (!isLocal) {
			params.addQueryStringParameter("country_limit", 0 + "");
		}
		// Kept so that cancelRequest can abort the most recent cards request.
		request = HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.cards, params, new RequestCustomCallBack<String>(context) {
			@Override
			public boolean autoShowError() {
				return false;
			}

			@Override
			public void onSuccess(final String data) {

				final LetsMeetGameListBean bean = JSON.parseObject(data, LetsMeetGameListBean.class);
				// The reply is parsed at once but processed 500 ms later on the application
				// handler. The load timing is ended immediately below, before that processing
				// runs.
				MelvaFenApplication.getHandler().postDelayed(new Runnable() {
					public void run() {
						// With fewer than 32 cards, a local search replaces the cache with them
						// and retries with isLocal false, and the wider search appends its cards
						// to the cache. For example, 20 local cards are stored, then 15 more from
						// the wider search make 35 cached cards and refresh runs. If the cache is
						// still empty after appending, loading ends with coolingNone.
						if (bean != null && bean.getCards() != null && bean.getCards().size() < 32) {
							if(isLocal) {
								CardsDataPreferences.clear(getContext());
								CardsDataPreferences.saveLastDataTime(getContext());
								CardsDataPreferences.store(getContext(), bean.getCards());
								doHttp(lat, lng, country_iso, false);
							}else{
								CardsDataPreferences.saveLastDataTime(getContext());
								List<UserProfileItemBean> userProfileItemBeanList = CardsDataPreferences.fetch(getContext());
								userProfileItemBeanList.addAll(bean.getCards());
								CardsDataPreferences.store(getContext(), userProfileItemBeanList);
								if(userProfileItemBeanList == null || userProfileItemBeanList.size() == 0){
									CardsDataPreferences.clear(getContext());
									isRequest = false;
									cardsFragmentCallBack.coolingNone();
								}else{
									refresh();
								}
							}
						} else if(bean != null && bean.getCards() != null && bean.getCards().size() >= 32){
							if (isLocal) {
								CardsDataPreferences.clear(getContext());
								CardsDataPreferences.saveLastDataTime(getContext());
								CardsDataPreferences.store(getContext(),bean.getCards());
								refresh();
							}else{
								CardsDataPreferences.saveLastDataTime(getContext());
								List<UserProfileItemBean> userProfileItemBeanList = CardsDataPreferences.fetch(getContext());
								userProfileItemBeanList.addAll(bean.getCards());
								CardsDataPreferences.store(getContext(), userProfileItemBeanList);
								refresh();
							}
						}
						else{
							isRequest = false;
							cardsFragmentCallBack.coolingNone();
						}

					}
				}, 500);

				LogManager.endLoadingCard(true);
			}

			@Override
			public void onError(@NonNull ErrorBean errorBean) {
				super.onError(errorBean);
				FlurryAgent.endTimedEvent("Duration_PlayCard_Loading");
				// Codes 603 and 602 get fixed retry texts, and any other error shows the server's
				// message.
				if (errorBean.getCode().equals("603")) {
					mTipsView.setText(context.getString(R.string.network_slow_taptoretry));
				} else if (errorBean.getCode().equals("602")) {
					mTipsView.setText(context.getString(R.string.no_network_morelines));
				} else {
					mTipsView.setText(errorBean.getMessage());
				}
				// Allows tap-to-retry and stamps currentTime, so onResume waits 30 minutes from
				// this failure before reloading by itself.
				setClickable(true);
				mLetsMeetWavesView.setWaveStart(false);
				currentTime = System.currentTimeMillis();
				LogManager.endLoadingCard(false);
				isRequest = false;
			}
		});
	}


	/**
	 *  Shows the loading state only when no request is running yet, then loads cards
	 *  using the location, falling back to no location after a timeout.
	 */
	private void sendHttpRequest() {
		if(!isRequest) {
			showLoading();
		}
		isRequest = true;
		// Three callbacks race to start doHttp. Location success passes its coordinates and
		// country code, and location failure passes no location. The third is the
		// AndroidEventManager caller below, registered with 15000 under TAG_SEND_HTTP, which its
		// log marks as the timeout. The compareAndSet in each callback lets only the first one
		// through.
		gpsGet.set(false);
		LocationCustomManager.getRegionBean(new LocationCustomManager.RegionListener() {
			@Override
			public void onSuccess(RegionBean regionBean) {
				if (gpsGet.compareAndSet(false, true)) {
					doHttp(regionBean.getLat(), regionBean.getLng(), regionBean.getCountryCode(), true);
				}
			}

			@Override
			public void onFailure() {
				if (gpsGet.compareAndSet(false, true)) {
					doHttp(0, 0, "", true);
				}
			}
		});
		AndroidEventManager.getInstance().putbindsync(0, TAG_SEND_HTTP, new BaseSyncCaller(TAG_SEND_HTTP, AndroidEventManager.getInstance()) {
			@Override
			public void action() {
				if (gpsGet.compareAndSet(false, true)) {
					Log.i("GetGps", "Cards Timeout");
					doHttp(0, 0, "", true);
				}
			}

			@Override
			public int syncexec() {
				return 0;
			}
		}, 15000);
	}
	private static final String TAG_SEND_HTTP = "sendHttpRequest";

	/**
	 * Aborts only the cards request stored by doHttp. Location, profile and like requests are not
	 * touched, and isRequest is left as it is.
	 */
	public void cancelRequest() {
		if (request != null) {
			request.cancel();
		}
	}

	/**
	 * Resets the tips text to the loading message, replacing any error text left by a failed
	 * request.
	 */
	private void showLoading() {
		meetHeaderView.setVisibility(View.VISIBLE);
		mTipsView.setVisibility(View.VISIBLE);
		mTipsView.setText(R.string.Playcard_loading);
		mLetsMeetWavesView.setWaveStart(true);
		mLetsMeetWavesView.setVisibility(View.VISIBLE);
	}

	/**
	 * Forwards a click on invite_friends_btn to the fragment, and every other id is ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.invite_friends_btn:
			//邀请好友
			cardsFragmentCallBack.inviteFriendsCallBack();
			break;
		default:
			break;
		}
	}

	/**
	 * Reloads only when no load is running and more than 30 minutes have passed since currentTime.
	 * The cache is cleared first, so the cached cards are not reused.
	 */
	public void onResume() {
		UserInfoManager.displayMasterHead(findViewById(R.id.header), false);
		if(!isRequest &&System.currentTimeMillis() - currentTime > refreshLoadingTime) {
			currentTime = System.currentTimeMillis();
			CardsDataPreferences.clear(getContext());
			loadData();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (refreshListenerRemovedOnDetach) {
			refreshListenerRemovedOnDetach = false;
			CardsRefreshManager.addCardsRefreshListener(this);
		}
	}

	/**
	 * Unregisters on detach so that a detached view gets no refresh results, and the flag lets the
	 * next attach register it again.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		CardsRefreshManager.removeCardsRefreshListener(this);
		refreshListenerRemovedOnDetach = true;
	}
}
