/*
 * Hosts the cards screen and swaps one child view into its container according to a state code:
 * loading, choosing matches, cooling down, or none. Child views report back through the
 * CardsFragmentCallBack methods, which call changeState; changeState re-derives the state from the
 * daily countdown preferences via checkState and rebuilds the container via switchView only when
 * the state actually changed. Activities started on its behalf go through the owning fragment, and
 * their results come back through onActivityResult, several of which force a reload. It registers
 * with CardsRefreshManager and the GPS change event in the constructor, and onDestory must be
 * called to drop both registrations.
 */
package com.ralrofen.melvafen.cards;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.ralrofen.event.EventCode;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.activity.InviteFriendsActivity;
import com.ralrofen.melvafen.activity.MyPreferenceActivity;
import com.ralrofen.melvafen.activity.UploadMainPhotoActivity;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.fragment.CardsFragment;
import com.ralrofen.melvafen.manager.CardsManager;
import com.ralrofen.melvafen.manager.LocationCustomManager;
import com.ralrofen.melvafen.manager.QuestionManager;
import com.ralrofen.melvafen.sharedpreferences.CardsCountDownPreferences;
import com.ralrofen.melvafen.sharedpreferences.CardsDataPreferences;
import com.ralrofen.melvafen.sharedpreferences.CardsFilterPreferences;
import com.ralrofen.melvafen.sharedpreferences.CardsPlayChoosePreferences;
import com.ralrofen.melvafen.sharedpreferences.CardsPlayStatePreferences;
import com.ralrofen.melvafen.sharedpreferences.InitCommonPreferences;
import com.ralrofen.melvafen.sharedpreferences.MyPreferencesPreferences;
import com.ralrofen.melvafen.sharedpreferences.UserProfilePreferences;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.wooplusmvp.cardstip.CardsTipActivity;
import com.ralrofen.wooplusmvp.userprofile.V320UserprofileActivity;
import com.ralrofen.wooplusmvvm.main.V2MainActivity;

import gtq.androideventmanager.AndroidEventManager;
import gtq.androideventmanager.Event;
import gtq.androideventmanager.EventManager;

import java.io.Serializable;
import java.util.List;

public class CardsView extends FrameLayout implements View.OnClickListener, CardsFragmentCallBack, EventManager.OnEventListener {
	public static final int state_loading = 1000;
	public static final int gps = 101;
	private static final int state_cooling = 1002;
	private static final int state_none = 1004;
	public static final int state_cards_loading = 1005;
	private static final int uploadPhoto = 100;
	private static final int share = 102;
	private static final int filter = 103;
	public static final int openUserProfile = 104;

	/**
	 * Starts at state_loading while oldState is -2, a value no state uses, so the first switchView
	 * always runs.
	 */
	private int state = state_loading;
	private int oldState = -2;
	private ViewGroup mContainer;
	private CardsLoadingView cardsLoadingView;
	private CardsUploadPhoto cardsUploadPhoto;
	private V340CardsCoolingView cardsCoolingView;
	private List<UserProfileItemBean> mListBean = null;
	private CardsRefreshManager.CardsRefreshListener cardsRefreshListener = new CardsRefreshManager.CardsRefreshListener() {
		@Override
		public void notifyRefresh(List<UserProfileItemBean> list) {
		}
	};

	/**
	 * Static, so the four-hour timer is shared by every instance and restarted whenever a
	 * CardsView is constructed.
	 */
	private static long currentTime;
	/**
	 * Four hours in milliseconds: 4 * 1000 * 60 * 60 = 14,400,000.
	 */
	private static long refreshLoadingTime = 4 * 1000 * 60 * 60;
	private Toolbar toolbar;

	public Toolbar getToolbar() {
		return toolbar;
	}
	private CardsFragment fragment;


	public CardsView(Context context, CardsFragment fragment) {
		super(context);
		this.fragment = fragment;
		this.toolbar = fragment.getToolbar();
		toolbar.setNavigationOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (V2MainActivity.getInsance() != null){
					V2MainActivity.getInsance().v2mainBinding.drawerLayout.openDrawer(Gravity.START);
				}

			}
		});
		currentTime = System
				.currentTimeMillis();
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		LayoutInflater.from(context).inflate(R.layout.cards,this);
		mContainer = (ViewGroup) findViewById(R.id.lets_meet_container);
		mFilterButton = (Button) findViewById(R.id.filter_btn);
		mFilterButton.setOnClickListener(this);
		// The manager keeps listeners in a static list, so this registration keeps the view
		// reachable until onDestory removes it.
		CardsRefreshManager.addCardsRefreshListener(cardsRefreshListener);
		AndroidEventManager.getInstance().addEventListener(EventCode.Change_GPS, this);
	}

	private CardsMatchView cardsMatchView;
	private CardsNoneView cardsNoneView;
	private static final int state_chooseMatch = 1001;
	private Button mFilterButton;
	public void onResume(){
		// The first visit only shows the guide activity; the state check and per-state resume are
		// skipped until the next onResume.
		if (!InitCommonPreferences.isShowedGuide()){
			InitCommonPreferences.setShowedGuide(true);
			Intent intent = new Intent(getContext(), CardsTipActivity.class);
			getContext().startActivity(intent);
		}else {
			// After more than four hours since currentTime the stored deck is discarded and
			// loading restarts; otherwise only the preference-driven state check runs.
			if (System
					.currentTimeMillis() - currentTime > refreshLoadingTime) {
				currentTime = System
						.currentTimeMillis();
				CardsDataPreferences.clear(getContext());
				changeState(state_loading);
			} else {
				changeState(true);
			}
			// Per-state resume happens here, which is why switchView skips onResume on a new
			// cooling view when fromOnResume is true.
			switch (state){
				case state_loading:
					if (cardsLoadingView != null){
						cardsLoadingView.onResume();
					}
					break;
				case state_cooling:
					if (cardsCoolingView != null){
						// A pending refresh flag from CardsManager turns a resumed cooling screen
						// into a reload instead.
						if (CardsManager.isNeedRefresh()) {
							CardsManager.setNeedRefresh(false);
							changeState(CardsView.state_loading);
							CardsManager.setNeedRefresh(false);
						}else {
							cardsCoolingView.onResume();
						}
					}
					break;
				case state_chooseMatch:
					if (cardsMatchView != null){
						cardsMatchView.onResume();
					}
					break;
			}
		}
	}

	private void switchView(boolean fromOnResume) {
		// Switching to the state already shown does nothing, so for example a second
		// changeState(state_loading) does not call checkOpenGps again.
		if (oldState == state) {
			return;
		}
		switch (state){
		// Each branch that builds a child view drops its references to the others, so only the
		// current child is kept.
		case state_cards_loading:
			mContainer.removeAllViews();
			cardsLoadingView = new CardsLoadingView(getContext(), this);
			mContainer.addView(cardsLoadingView);
			cardsUploadPhoto = null;
			cardsCoolingView = null;
			cardsMatchView = null;
			cardsNoneView = null;
			if (toolbar != null) {
				// Hides menu item 0, so the toolbar menu must have at least one item.
				toolbar.getMenu().getItem(0).setVisible(false);
			}
			break;
		case state_loading:
			// The loading state does not replace the container's child; it hands off to the
			// fragment's GPS check.
			fragment.checkOpenGps();
			if (toolbar != null) {
				toolbar.getMenu().getItem(0).setVisible(false);
			}
            break;
		case state_cooling:
			mContainer.removeAllViews();
			cardsCoolingView = new V340CardsCoolingView(getContext(), this);
			try {
				// Detaches the view from any existing parent before adding it, because addView
				// rejects a child that already has one; any failure is logged instead of crashing.
				if (cardsCoolingView.getParent() != null && (cardsCoolingView.getParent() instanceof ViewGroup)){
					((ViewGroup) cardsCoolingView.getParent()).removeView(cardsCoolingView);
				}
				mContainer.addView(cardsCoolingView);
			} catch (Exception e) {
				FlurryAgent.logException(e);
			}
			// When called from onResume, the caller resumes the cooling view itself, so it is
			// skipped here to avoid doing it twice.
			if (!fromOnResume) {
				cardsCoolingView.onResume();
			}
            cardsUploadPhoto = null;
            cardsLoadingView = null;
            cardsMatchView = null;
            cardsNoneView = null;
			break;
		case state_none:
			mContainer.removeAllViews();
			cardsNoneView = new CardsNoneView(getContext(), this);
			mContainer.addView(cardsNoneView);
			cardsUploadPhoto = null;
			cardsLoadingView = null;
			cardsCoolingView = null;
			cardsMatchView = null;
			if (toolbar != null) {
				toolbar.getMenu().getItem(0).setVisible(false);
			}
			break;
		case state_chooseMatch:
            mContainer.removeAllViews();
            // A null or empty match list cannot build a match view, so the state falls back to
            // cooling after resetting the play state, and switchView runs again for that state.
            if (mListBean != null && mListBean.size() != 0) {
                cardsMatchView = new CardsMatchView(getContext(), mListBean, this);
                mContainer.addView(cardsMatchView);
                cardsUploadPhoto = null;
                cardsLoadingView = null;
                cardsCoolingView = null;
                cardsNoneView = null;
                break;
            }
            // nothing to match, fall back to cooling
            state = state_cooling;
            CardsPlayStatePreferences.init();
            switchView(fromOnResume);
			break;
		default:
            mContainer.removeAllViews();
            cardsUploadPhoto = null;
            cardsLoadingView = null;
            cardsCoolingView = null;
            cardsMatchView = null;
            cardsNoneView = null;
            break;
		}
		// Recorded only after building, so the guard above compares against what is actually
		// shown.
		oldState = state;
	}
	
	private void changeState(boolean fromOnResume){
		checkState();
		switchView(fromOnResume);
	}
	
	/**
	 * The requested state is only a starting point: checkState may override it, e.g. asking for
	 * state_chooseMatch while the countdown says cooling yields state_cooling.
	 */
	public void changeState(int state) {
		this.state = state;
		changeState(false);
	}
	
	public void refresh(){
		// Consumes the refresh flag, so one flag causes one reload.
		if (MyPreferencesPreferences.fetchCardsNeedRefresh()){
			MyPreferencesPreferences.resetCardsNeedRefresh();
			CardsDataPreferences.clear(getContext());
			changeState(state_loading);
		}
	}

	

	/**
	 * check current state
	 */
	private void checkState() {
		// A new day resets the countdown, play state, stored deck and choices and forces loading,
		// whatever state was requested.
		if (CardsCountDownPreferences.isNotToday()){
			CardsCountDownPreferences.init();
			CardsPlayStatePreferences.init();
			CardsDataPreferences.clear(getContext());
			CardsPlayChoosePreferences.clear(getContext());
			state = state_loading;
		} else  if (CardsCountDownPreferences.isMaxRound()
				||  CardsCountDownPreferences.isCooling() || (
						!(UserBean.getUserBean().isVIP())
						&& CardsCountDownPreferences.getRoundTimes() > 1
						&& CardsCountDownPreferences.fetchRoundOver()
						&& (QuestionManager.isNeedEdit(UserProfilePreferences.fetch())
								|| QuestionManager.isNeedAlert(UserProfilePreferences.fetch())))) {
			// Cooling wins when rounds are maxed or a cooldown is running, or for a non-VIP user
			// past the first round whose round is over and whose profile needs editing or an
			// alert; in every other case the state is left as given.
			state = state_cooling;
		}
	}

	@Override
	public void uploadPhotoCallBack() {
		// Avoids stacking a second upload screen when one is already in front.
		if (MelvaFenApplication.getInstance().currentActivity() instanceof UploadMainPhotoActivity) {
			return;
		}
		Intent intent = new Intent(getContext(),UploadMainPhotoActivity.class);
		fragment.startActivityForResult(intent, uploadPhoto);
	}

	@Override
	public void openFilter() {
		Intent intent = new Intent(getContext(),MyPreferenceActivity.class);
		intent.putExtra("intent_mypreference_from_cards", true);
		fragment.startActivityForResult(intent, filter);
	}

	@Override
	public void loadingCallBack(List<UserProfileItemBean> listBean) {
		mListBean = listBean;
		changeState(state_chooseMatch);
	}

	@Override
	public void chooseMatchCallBack() {
		mListBean = null;
		changeState(state_cooling);
	}

	@Override
	public void coolingCallBack() {
		mListBean = null;
		changeState(state_loading);
	}

	@Override
	public void coolingNone() {
		mListBean = null;
		changeState(state_none);
	}

	@Override
	public void inviteFriendsCallBack() {
		FlurryAgent.logEvent("PlayCard_Invite");
		// Clearing the flag keeps the cooling branch of onResume from reloading on its account;
		// the share result handler switches to loading itself.
		if (CardsManager.isNeedRefresh()) {
			CardsManager.setNeedRefresh(false);
		}
		Intent intent1 = new Intent(MelvaFenApplication.getInstance(), InviteFriendsActivity.class);
		fragment.startActivityForResult(intent1, share);
	}

	@Override
	public void openUserProfile(final UserProfileItemBean bean) {
		FlurryAgent.logEvent("F1047");
		Intent intent = new Intent(getContext(), V320UserprofileActivity.class);
		intent.putExtra("intent_open_userprofile_from", 2);
		// Marks the bean before it is put into the intent, so the profile screen receives it with
		// needRefresh set.
		bean.setNeedRefresh(true);
		intent.putExtra("user_profile", bean);
		fragment.startActivityForResult(intent, openUserProfile);
	}
	private void doUndo(){
		if (state == state_chooseMatch){
			if (cardsMatchView != null){
				cardsMatchView.unDoClick();
			}
		}else if (state == state_cooling){
			if (cardsCoolingView != null){
				cardsCoolingView.unDoClick();
			}
		}
	}

	@Override
	public void refreshNextDay() {
		changeState(CardsView.state_loading);
	}

	@Override
	public void switchToPicks() {
		fragment.switchToPicks();
	}

	@Override
	public void showUndoTip() {
		fragment.showUndoPrompt();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case uploadPhoto:
			if (resultCode == Activity.RESULT_OK) {
				changeState(state_loading);
			}
			break;
		case filter:
			// Any stored filter triggers a reload, whatever the result code.
			if (CardsFilterPreferences.fetch(getContext()) != null){
				changeState(state_loading);
			}
			break;
		case share:
			changeState(state_loading);
			break;
		case 13:
			if (resultCode == Activity.RESULT_OK) {
				doUndo();
			}
			break;
		case openUserProfile:
			if (data != null){
				final Serializable serializableExtra = data.getSerializableExtra("user_profile");
				// The like or pass is applied after a 700 ms delay, and the runnable checks
				// cardsMatchView again because a state switch in between sets it to null.
				if (serializableExtra != null && cardsMatchView != null){
					UserProfileItemBean userProfileItemBean = (UserProfileItemBean)serializableExtra;
					MelvaFenApplication.getHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (userProfileItemBean.isLike()){
								if (cardsMatchView != null){
									cardsMatchView.like();
								}
							} else {
								if (cardsMatchView != null){
									cardsMatchView.pass();
								}
							}
						}
					}, 700);
				}
			}
			break;
		default:
			break;
		}
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.filter_btn:
				Intent intent = new Intent(getContext(),
						MyPreferenceActivity.class);
				intent.putExtra(
						"intent_mypreference_from_cards",
						true);
				fragment.startActivityForResult(intent, filter);
				break;
		}
	}

	/**
	 * VIP changes reach only the cooling view; in other states they are ignored until checkState
	 * runs again.
	 */
	public void becomeVIP() {
		if (cardsCoolingView != null) {
			cardsCoolingView.becomeVIP();
		}
	}


	public void loseVIP() {
		if (null != cardsCoolingView) {
			cardsCoolingView.loseVIP();
		}
	}

	public void onDestory() {
		CardsRefreshManager.removeCardsRefreshListener(cardsRefreshListener);
		AndroidEventManager.getInstance().removeEventListener(EventCode.Change_GPS, this);
	}

	@Override
	public void onEventRunEnd(Event event) {
		if (event.getEventCode() == EventCode.Change_GPS){
			// A true first parameter means the location changed; the stored deck is then dropped,
			// the location updated and cards reloaded.
			Boolean isChanged = (boolean)event.getParamAtIndex(0);
			if (isChanged){
				CardsDataPreferences.clear(getContext());
				LocationCustomManager.updateLocation();
				changeState(state_loading);
			}
		}
	}
}
