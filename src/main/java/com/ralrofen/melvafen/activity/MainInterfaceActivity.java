/*
 * Runs the main screen shown after login. It hosts three content fragments (cards, conversations
 * and moments), switched by bottom tab buttons, plus a right-hand drawer with the user's avatar,
 * name, coin balance and VIP state. onCreate chooses a chat transport (Rong IM or the XMPP login),
 * builds the views, registers with several managers and the app-wide event bus, and installs a
 * campaign helper whose callbacks place promotional images in a popup, a menu icon or a moments
 * banner. Results for unread counts, the daily login coin and marketing campaigns arrive through
 * onEventRunEnd and drive badge and button visibility. onDestroy unregisters those listeners, and
 * a static reference exposes the live activity to other code.
 */
package com.ralrofen.melvafen.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.githang.statusbar.StatusBarCompat;
import com.google.android.gcm.GCMRegistrar;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.bean.UrlMappedBean;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.UserStatus;
import com.ralrofen.event.EventCode;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.CoinBean;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.MarketingCampaignBeanList;
import com.ralrofen.melvafen.bean.PhotoObjectsBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.bean.VIPJSONBean;
import com.ralrofen.melvafen.customview.RightMenuView;
import com.ralrofen.melvafen.db.DBCommonDao;
import com.ralrofen.melvafen.db.DBDao;
import com.ralrofen.melvafen.fragment.CardsFragment;
import com.ralrofen.melvafen.fragment.MomentsFragment;
import com.ralrofen.melvafen.fragment.PopupCampaignFragment;
import com.ralrofen.melvafen.google.gcm.PushBean;
import com.ralrofen.melvafen.google.gcm.ServerUtilities;
import com.ralrofen.melvafen.helper.CampaignHelper;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.manager.LocaleNotificationManager;
import com.ralrofen.melvafen.manager.QuestionManager;
import com.ralrofen.melvafen.manager.RatingStarTipsManager;
import com.ralrofen.melvafen.manager.RedRemindManager;
import com.ralrofen.melvafen.manager.UpgradeAppManager;
import com.ralrofen.melvafen.manager.UserInfoManager;
import com.ralrofen.melvafen.manager.VIPManager;
import com.ralrofen.melvafen.rongyun.RongYunManager;
import com.ralrofen.melvafen.sharedpreferences.CardsDataPreferences;
import com.ralrofen.melvafen.sharedpreferences.PurchaseSaleVIPPreferences;
import com.ralrofen.melvafen.sharedpreferences.SessionPreferences;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.PreferenceUtils;
import com.ralrofen.melvafen.utils.SystemUtils;
import com.ralrofen.melvafen.utils.Utils;
import com.ralrofen.melvafen.xmpp.XMPPLoginManager;
import com.ralrofen.wooplusmvp.RecentMessage.Conversation.ConversationContract;
import com.ralrofen.wooplusmvp.RecentMessage.Conversation.ConversationFragment;
import com.ralrofen.wooplusmvp.RecentMessage.Conversation.ConversationPresenter;
import com.ralrofen.wooplusmvp.RecentMessage.queue.QueuePresenter;
import com.ralrofen.wooplusmvp.data.DatasRepository;
import com.ralrofen.wooplusmvp.data.conversation.local.ConversationLocalDataSource;
import com.ralrofen.wooplusmvp.data.conversation.remote.ConversationRemoteDataSource;
import com.ralrofen.wooplusmvp.dialogfragment.NormalDialogFragment;
import com.ralrofen.wooplusmvp.logincoin.LoginCoinActivity;
import com.ralrofen.wooplusmvp.logincoin.bean.DailyCoinBean;
import com.ralrofen.wooplusmvp.mycoin.MyCoinActivity;
import com.ralrofen.wooplusmvp.payvip.PayVipFragment;
import com.ralrofen.wooplusmvp.userprofile.V320UserprofileActivity;

import gtq.androideventmanager.AndroidEventManager;
import gtq.androideventmanager.Event;
import gtq.androideventmanager.EventManager;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.interfaces.HighLightInterface;
import zhy.com.highlight.position.OnBaseCallback;
import zhy.com.highlight.shape.RectLightShape;

/**
 * The activity is the click handler for every tab and drawer item that initView wires up. It also
 * receives keyboard, VIP, upgrade and event-bus callbacks through the interfaces it implements.
 */
public class MainInterfaceActivity extends BaseActivity implements View.OnClickListener,MomentsFragment.OnKeyboardShowListener,VIPManager.UserVIPChangeInterface, UpgradeAppManager.UpgradeListener,VIPManager.VIPListener, EventManager.OnEventListener {
	/**
	 * Tab identifiers read by switchFragment and changeButtonStyle. The state field holds the
	 * selected tab and starts at card.
	 */
	private final int card = 1;
	private final int message = 2;
	private final int camera = 3;
	private int state = card;
	private FrameLayout mRightMenu;
	private DrawerLayout mDrawerLayout;
	private SimpleDraweeView mHeaderView;
	private TextView mNameTextView;
	private TextView mCoinTextView;
	private View mMyPreferenceView;
	private View mHeaderBackView;
	private View mFeedBackView;
	private View mSettingsView;
	private View mPhotoDeleteView;
	private View mHeadDeleteView;
	/**
	 * Kept in a field so that onDestroy can hand the same Runnable instance back to
	 * CoinBean.removeChangeListener.
	 */
	private Runnable mCoinChangeListener;
	private View mCoinImage;
	private View mCardBtn;
	private View mMessageBtn;
	private View mCameraBtn;
	private View mMeBtn;
	private View mScaleBtn;
    private View mCoinBtn;
    private View mCampaignBtn;
    private ImageView mCampaignImage;
	private LinearLayout mBottom;
	private View mMenuVipView;
	private View mMenuCoinView;
	private CardsFragment mCardsFragment;
	private ConversationFragment mConversationFragment;
	private MomentsFragment mMomentsFragment;
	private RightMenuView mRightMenuView;
	private View mMomentsRemind;
	private View mMessageRemind;
	private View mVIPIconView;
	/**
	 * The fragment currently shown in content_frame. switchFragment compares against it to skip a
	 * switch to the same tab, and hides it before showing the next fragment.
	 */
	private Fragment mCurrentFragment;
	private RedRemindManager.RedRemindManagerListener momentsRedRemindListener;
	private RedRemindManager.RedRemindManagerListener rmessageRedRemindListener;
	private ConversationContract.Presenter presenter;
	private CampaignHelper mCampaignHelper;
	/**
	 * Assigned in onCreate and returned by getInsance so other code can reach the running main
	 * screen. It is null until the first onCreate.
	 */
	private static MainInterfaceActivity instance;

	public static MainInterfaceActivity getInsance(){
		return instance;
	}

	/**
	 * A static switch read when the undo timer fires. While it is false, the timer expires without
	 * telling the undo listeners to hide.
	 */
	public static boolean UNDO_HIDE = true;
	@Override
	protected void initStatusBar() {
		StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.statusbar_w_bg),false);
	}

	/**
	 * status is a View visibility constant such as View.GONE, applied to the bottom tab bar.
	 */
	public void fullScreen(int status){
		mBottom.setVisibility(status);
	}
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int sdkVer = Build.VERSION.SDK_INT;
		instance  =this;
		setContentView(R.layout.main_interface);
		// Hardware acceleration is requested on the window only above API level 10
		// (GINGERBREAD_MR1).
		if (Utils.getAndroidSDKVersion() > Build.VERSION_CODES.GINGERBREAD_MR1) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		initGoogleGCM();
		// Three-way transport choice. A session flagged for Rong initializes the client and
		// connects with the session's Rong token. A non-Rong session on app version code 30 or
		// higher also connects to Rong, and its session token is overwritten with "expire". Any
		// other case falls back to the XMPP login.
		if(SessionBean.getSessionBean().getSession().isRong()){
			RongYunManager.initRong(MelvaFenApplication.getInstance());
			RongYunManager.connect(this, SessionBean.getSessionBean().getSession().getRong(),0);
		}else if (Utils.getVersionCode() >= 30 && !SessionBean.getSessionBean().getSession().isRong()){
			RongYunManager.initRong(MelvaFenApplication.getInstance());
			RongYunManager.connect(this, SessionBean.getSessionBean().getSession().getRong(),0);
			SessionBean.getSessionBean().getSession().setToken("expire");
		}else {
			connectOpenfire();
		}
		// initView must run first: initParams, initRedRemind and managerMessage all write to or
		// click views that it looks up.
		initView();
		initParams();
		initRedRemind();
		VIPManager.addListener(this);
		// Routes the push payload that launched the activity, if there is one, to the right tab or
		// screen.
		managerMessage(getIntent());
		QuestionManager.initQuestion();
		MomentsFragment.noticeMoments();
		RatingStarTipsManager.init();
		LocaleNotificationManager.cancelCallBackNotification();
		LocaleNotificationManager.sendCallBackNotification(System.currentTimeMillis());
		deleteExpireUrlMap();
		VIPManager.getVIPDesc(this);
		PurchaseSaleVIPPreferences.checkFirstLoginTime();
		checkIsNeedShowSaleVip();
		// The results of these three event codes come back through onEventRunEnd. onDestroy
		// removes the same registrations.
		AndroidEventManager.getInstance().addEventListener(EventCode.Get_Unread_Count,this,false);
		AndroidEventManager.getInstance().addEventListener(EventCode.Get_Login_Coin,this,false);
		AndroidEventManager.getInstance().addEventListener(EventCode.Get_Marketing_Campaign,this,false);
		CardsDataPreferences.clear(this);
		// One-shot flag: it is reset to false before the dialog is shown, so the ban notice
		// appears only once per time the flag is set.
		if (PreferenceUtils.getPrefBoolean(MelvaFenApplication.getInstance(),"showban24_dialog",false)){
			PreferenceUtils.setPrefBoolean(MelvaFenApplication.getInstance(),"showban24_dialog",false);
			NormalDialogFragment.showNormalDialog(this,getString(R.string.ban24_dialog_title),getString(R.string.ban24_dialog_msg),getString(R.string.Understand));
		}
		// The helper's callbacks decide where a campaign image is rendered. The campaign data
		// itself is supplied later through setData in onEventRunEnd, after a
		// Get_Marketing_Campaign event succeeds.
		mCampaignHelper= new CampaignHelper(this){
			@Override
			public void showPopUpView(final String id, Bitmap bitmap) {
				PopupCampaignFragment startUpCampaign = new PopupCampaignFragment(id, bitmap);
				MainInterfaceActivity.this.showDelayDialogFragment(startUpCampaign);
				FlurryAgent.logEvent("PopUp_Display");
			}

			@Override
			public void showMenuButton(final String id, Bitmap bitmap) {
				mCampaignBtn.setVisibility(View.VISIBLE);
				mCampaignImage.setImageBitmap(bitmap);
				mCampaignBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CampaignHelper.clickCampaign(MainInterfaceActivity.this,id);
						FlurryAgent.logEvent("ActivityIcon_Tap");
					}
				});
				FlurryAgent.logEvent("ActivityIcon_Dislay");
			}

			@Override
			public void showMonmentBanner(String id, Bitmap bitmap) {
				// The moments fragment is created on demand, so a banner can be attached before
				// the moments tab has ever been opened. switchFragment later reuses this same
				// instance.
				if (mMomentsFragment==null){
					mMomentsFragment = new MomentsFragment();
				}
				mMomentsFragment.addCampaign(id,bitmap);
				FlurryAgent.logEvent("MomentBanner_Display");
			}

			@Override
			public void hideMenuButton(String id) {
				mCampaignBtn.setVisibility(View.GONE);

			}

			@Override
			public void hideMonmentBanner(String id) {
				// Creates the fragment here too, so a removal request never meets a null fragment.
				if (mMomentsFragment==null){
					mMomentsFragment = new MomentsFragment();
				}
				mMomentsFragment.removeCampaign(id);
			}
		};
		FlurryAgent.logEvent("F1001");
		FlurryAgent.logEvent("F1002");
    }
	/**
	 * Set to true when the sale or coin button is tapped, and consumed in onResume. The campaign
	 * icon therefore pops in only on the first resume after leaving through one of those buttons.
	 */
	private boolean showCampaignAnim = false;
	private void animCampaignBtn(){
		if (showCampaignAnim){
			// The icon starts at scale 0 and grows to full size over 1000 ms with an overshoot,
			// after a 1000 ms delay. The flag is then cleared so later resumes do not replay the
			// animation.
			mCampaignBtn.setScaleX(0);
			mCampaignBtn.setScaleY(0);
			ViewCompat.animate(mCampaignBtn).scaleY(1.0f).scaleX(1.0f).setInterpolator(new AnticipateOvershootInterpolator()).setDuration(1000).setStartDelay(1000).start();
			showCampaignAnim=false;
		}
	}

	private void initRedRemind(){
		momentsRedRemindListener = new RedRemindManager.RedRemindManagerListener() {
			@Override
			public void notifyCount(int count) {
				// If the moments fragment does not exist yet, the count is stored statically for
				// the fragment to pick up when it is created. The badge is shown whenever the
				// count is positive.
				if(count > 0) {
					if(mMomentsFragment == null)
						MomentsFragment.setUnReadMoments(count);
					mMomentsRemind.setVisibility(View.VISIBLE);
				}else {
					mMomentsRemind.setVisibility(View.GONE);
				}
			}
		};
		rmessageRedRemindListener = new RedRemindManager.RedRemindManagerListener() {
			@Override
			public void notifyCount(int count) {
				// Only Rong sessions respond. The fetched conversation list is pushed as a
				// Get_Unread_Count event, and fetch errors are dropped silently.
				if(!SessionBean.getSessionBean().getSession().isRong()){
					return;
				}
				RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
					@Override
					public void onSuccess(List<Conversation> conversations) {
						AndroidEventManager.getInstance().pushEvent(EventCode.Get_Unread_Count,conversations);
					}

					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {
					}
				});
			}
		};
		RedRemindManager.addMomentsListener(momentsRedRemindListener);
		RedRemindManager.addRMessageListener(rmessageRedRemindListener);
		DBDao.countUnReadMessage();
		// After 500 ms, the private-chat unread count is read from the Rong client and forwarded
		// to the message listeners. The null check skips this when no client exists yet.
		MelvaFenApplication.getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (RongIM.getInstance().getRongIMClient() != null) {
					int mallCount = RongIM.getInstance().getRongIMClient().getUnreadCount(Conversation.ConversationType.PRIVATE);
					RedRemindManager.notifyRMessageListener(mallCount);
				}
			}
		}, 500);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		managerMessage(intent);

	}

	/**
	 * Reads a PushBean from the "intent_push_bean" extra and returns quietly when the intent or
	 * the bean is null. Otherwise it closes the drawer and acts on the first non-null field, in a
	 * fixed order: message, match, poke, recall, local notification, personal sale VIP, main-photo
	 * delete; any other payload opens the messages tab. For example, a payload carrying both a
	 * match and a poke takes the match branch.
	 */
	private void managerMessage(Intent intent){
		if (null == intent) {
			return;
		} else {
			PushBean pushBean = (PushBean) intent
					.getSerializableExtra("intent_push_bean");
			if(pushBean == null) {
				return;
			}
			FlurryAgent.logEvent("F1025");

			// mDrawerLayout is null only if this runs before initView.
			if (mDrawerLayout != null){
				if (mDrawerLayout.isDrawerOpen(mRightMenu)){
					mDrawerLayout.closeDrawer(mRightMenu);
				}
			}

			if (pushBean.getMessage() != null){
				FlurryAgent.logEvent("F1022");
				mMessageBtn.performClick();
			}else if (pushBean.getMatch() != null){
				// The match id is stored statically before the messages tab opens, so code outside
				// this method can read it.
				PushBean.setMatch_id(pushBean.getMatch().getId());
				FlurryAgent.logEvent("F1022");
				mMessageBtn.performClick();
			}else if (pushBean.getPoke() != null){
				FlurryAgent.logEvent("F1022");
				mMessageBtn.performClick();
			}else if (pushBean.getRecall() != null){
				// "like" and "playcard" open the cards tab and "moment" opens the moments tab. Any
				// other recall value does nothing.
				if (pushBean.getRecall().equals("like")){
					mCardBtn.performClick();
				}else if (pushBean.getRecall().equals("moment")){
					mCameraBtn.performClick();
				}else if (pushBean.getRecall().equals("playcard")){
					mCardBtn.performClick();
				}
			}else if(pushBean.getLocaleNotification() != null){
				mCardBtn.performClick();

			}else if (pushBean.getPersonSaleVIPBean()!=null){
				Intent in = new Intent(this,PurchaseVIPScaleActivity.class);
				startActivity(in);
			}else if (pushBean.isMain_delete()){
				FlurryAgent.logEvent("DeleteMainPhotoPush_Action");
				Intent in = new Intent(this,UploadMainPhotoActivity.class);
				startActivity(in);
			}else {
				FlurryAgent.logEvent("F1022");
				mMessageBtn.performClick();
			}
		}
	}

	/**
	 * An empty registration id means the device has no GCM registration yet, so registration is
	 * started. An existing id is sent to the server instead.
	 */
	private void initGoogleGCM(){
		final String regId = GCMRegistrar.getRegistrationId(this);
		if (regId.equals(""))
		{
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
		}
		else
		{
			ServerUtilities.register(this, regId);
		}
	}

	private void connectOpenfire(){
		XMPPLoginManager.login();
	}
	/**
	 * Looks up the tab buttons from the activity layout. The drawer menu is built in code as a
	 * RightMenuView, its children are found inside it, and it is then added to the right_drawer
	 * frame. mHeadDeleteView is the one warning icon taken from the activity layout rather than
	 * the menu.
	 */
	private void initView(){
		mRightMenu = (FrameLayout) findViewById(R.id.right_drawer);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mCoinImage = findViewById(R.id.coin_image);
		mCardBtn = findViewById(R.id.card);
		mMessageBtn = findViewById(R.id.message);
		mCameraBtn = findViewById(R.id.camera);
		mScaleBtn = findViewById(R.id.sale);
		mCoinBtn =findViewById(R.id.coin);
        mCampaignBtn= findViewById(R.id.campaign);
        mCampaignImage = (ImageView) findViewById(R.id.campaign_image);
		mMeBtn = findViewById(R.id.me);
		mMessageRemind = findViewById(R.id.message_remind);
		mMomentsRemind = findViewById(R.id.camera_remind);
		mBottom = (LinearLayout) findViewById(R.id.bottom);
		mRightMenuView = new RightMenuView(this);

		mHeaderView = (SimpleDraweeView)mRightMenuView.findViewById(R.id.rightmenu_head_view);
		mMyPreferenceView = mRightMenuView.findViewById(R.id.my_preferences);
		mHeaderBackView = mRightMenuView.findViewById(R.id.rightmenu_head_back_view);
		mFeedBackView = mRightMenuView.findViewById(R.id.right_menu_feedback);
		mSettingsView = mRightMenuView.findViewById(R.id.right_menu_settings);
		mMenuVipView = mRightMenuView.findViewById(R.id.right_menu_vip);
		mMenuCoinView =  mRightMenuView.findViewById(R.id.right_menu_coin);
		mPhotoDeleteView= mRightMenuView.findViewById(R.id.rightmenu_head_delete_view);
		mVIPIconView = mRightMenuView.findViewById(R.id.rightmenu_head_vip_view);
		mHeadDeleteView = findViewById(R.id.head_delete_icon);
		mCoinTextView = (TextView) mRightMenuView.findViewById(R.id.content_coin);
		mNameTextView = (TextView) mRightMenuView.findViewById(R.id.rightmenu_name_textview);
		mRightMenu.addView(mRightMenuView);
		// Every time the drawer opens, the profile and coin requests run, so the photo warning and
		// the balance are current whenever the menu is visible.
		mDrawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener(){
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				FlurryAgent.logEvent("Sidebar_Open");
				FlurryAgent.logEvent("F1039");
				checkPhotoAndCoin();
			}
		});
		mMenuVipView.setOnClickListener(this);
		mMenuCoinView.setOnClickListener(this);
		mHeaderView.setOnClickListener(this);
		mMyPreferenceView.setOnClickListener(this);
		mHeaderBackView.setOnClickListener(this);
		mSettingsView.setOnClickListener(this);
		mFeedBackView.setOnClickListener(this);
		mCardBtn.setOnClickListener(this);
		mMessageBtn.setOnClickListener(this);
		mCameraBtn.setOnClickListener(this);
		mScaleBtn.setOnClickListener(this);
		mMeBtn.setOnClickListener(this);
		mCoinBtn.setOnClickListener(this);

		// Shows the card tab at startup. Because mCurrentFragment is still null, switchFragment
		// takes its plain add path, and mCardsFragment exists from this point on.
		switchFragment(card);

		// If the user bean is missing, the session is restored from preferences before isVIP is
		// read.
		if (UserBean.getUserBean() == null)
			SessionPreferences.fetchSession(this);
		if(UserBean.getUserBean().isVIP()){
			becomeVIP();
		}
		showSaleBtn();
	}


	@Override
	protected void onDestroy() {
		// Stops the login-coin bounce timer so its task no longer posts animations to this
		// activity.
		if (mCampaignHelper!=null)
			mCampaignHelper.onRelease();
		if (timer!=null)
			timer.cancel();
		// The session is persisted before listener cleanup and super.onDestroy.
		SessionPreferences.storeSession(this, SessionBean.getSessionBean());
		UserInfoManager.removeHeaderListenerView(mHeaderView);
		UserInfoManager.removeHeaderListener(runnable);
		RedRemindManager.removeMomentsListener(momentsRedRemindListener);
		RedRemindManager.removeRMessageListener(rmessageRedRemindListener);
		CoinBean.removeChangeListener(mCoinChangeListener);
		VIPManager.removeListener(this);
		VIPManager.removeVIPListener(this);
		UpgradeAppManager.removeUpgradeListener(this);
		AndroidEventManager.getInstance().removeEventListener(EventCode.Get_Unread_Count, this);
		AndroidEventManager.getInstance().removeEventListener(EventCode.Get_Login_Coin, this);
		AndroidEventManager.getInstance().removeEventListener(EventCode.Get_Marketing_Campaign, this);
		super.onDestroy();
	}

	private void initParams(){
		// runnable toggles the photo-delete warnings whenever UserInfoManager notifies header
		// listeners. The coin and name labels are then filled from the current session.
		UserInfoManager.addHeaderListener(runnable);
		UserInfoManager.displayMasterHead(mHeaderView,true,true);
		mCoinTextView.setText(""+SessionBean.getSessionBean().getSession().getCoin().getCoin_number());
		mNameTextView.setText(SessionBean.getSessionBean().getSession().getUser().getDisplay_name());
		// The coin listener rereads the balance from the session whenever CoinBean reports a
		// change.
		CoinBean.addChangeListener((mCoinChangeListener = new Runnable() {
			@Override
			public void run() {
				mCoinTextView.setText(""+SessionBean.getSessionBean().getSession().getCoin().getCoin_number());
			}
		}));
	}
	/**
	 * Header listener: shows both warning views when the session user's status is MainphotoDelete
	 * and hides them otherwise.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			showHideWarning();
		}

		private void showHideWarning() {
			if (UserStatus.MainphotoDelete == SessionBean.getSessionBean().getSession().getUser().getStatus()) {
				mPhotoDeleteView.setVisibility(View.VISIBLE);
				mHeadDeleteView.setVisibility(View.VISIBLE);
			} else {
				mPhotoDeleteView.setVisibility(View.GONE);
				mHeadDeleteView.setVisibility(View.GONE);
			}
		}
	};
	/**
	 * Only the first photo is inspected. Status 5 there marks the user as MainphotoDelete,
	 * persists the session and notifies header listeners. A null or empty photo list only hides
	 * the warning icons.
	 */
	private void showHideWarning(UserProfileItemBean user){
		List<PhotoObjectsBean> photo_objects = user.getPhoto_objects();
		if (photo_objects != null && photo_objects.size() > 0){
			if (photo_objects.get(0).getStatus() == 5){
				mPhotoDeleteView.setVisibility(View.VISIBLE);
				mHeadDeleteView.setVisibility(View.VISIBLE);
				SessionBean.getSessionBean().getSession().getUser().setStatus(UserStatus.MainphotoDelete);
				SessionPreferences.storeSession(MelvaFenApplication.getInstance(),SessionBean.getSessionBean());
				UserInfoManager.notifyHeaderView(true);
			}else {
				// Any other status on the first photo resets the user to Normal and persists that.
				// Header listeners are notified only in the delete branch.
				SessionBean.getSessionBean().getSession().getUser().setStatus(UserStatus.Normal);
				SessionPreferences.storeSession(MelvaFenApplication.getInstance(),SessionBean.getSessionBean());
				mPhotoDeleteView.setVisibility(View.GONE);
				mHeadDeleteView.setVisibility(View.GONE);
			}
		}else {
			mPhotoDeleteView.setVisibility(View.GONE);
			mHeadDeleteView.setVisibility(View.GONE);
		}
	}
	private void upadteCoinNumber(int number){
		mCoinTextView.setText(""+number);
	}

	/**
	 * Fires two independent GETs each time the drawer opens: profile and user_coin. Neither
	 * shows errors automatically.
	 */
	private void checkPhotoAndCoin(){
		// Both requests send the session token, and the profile request also sends the user id.
		// The two requests do not depend on each other and may finish in either order.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token",
				SessionBean.getSessionBean().getSession().getToken());
		params.addQueryStringParameter("user_id",
				SessionBean.getSessionBean().getSession().getUser().getUser_id());
		HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.profile, params, new RequestCustomCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				// The response is parsed with fastjson into a profile bean. Only its photo list is
				// used, in showHideWarning.
				UserProfileItemBean item = JSONObject.parseObject(result, UserProfileItemBean.class);
				showHideWarning(item);
			}

			@Override
			public boolean autoShowError() {
				return false;
			}
		});
		RequestParams params_coin = new RequestParams();
		params_coin.addQueryStringParameter("token", SessionBean.getSessionBean()
				.getSession().getToken());
		HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET,
				HttpConstant.user_coin, params_coin, new RequestCustomCallBack<String>() {
					@Override
					public void onSuccess(String result) {

						CoinBean coin = JSONObject.parseObject(result, CoinBean.class);
						// The session is checked before the new balance is written into it. The
						// label is then set directly, without going through the CoinBean change
						// listeners.
						if(SessionBean.getSessionBean() == null){
							return;
						}
						SessionBean.getSessionBean()
								.getSession().getCoin().setCoin_number(coin.getCoin_number());

						upadteCoinNumber(coin.getCoin_number());

					}

					@Override
					public boolean autoShowError() {
						return false;
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.card:
			FlurryAgent.logEvent("F1003");
			switchFragment(card);
			break;
		case R.id.message:
			FlurryAgent.logEvent("F1021");
			switchFragment(message);
			break;
		case R.id.camera:
			FlurryAgent.logEvent("F1027");
			// Double-tap detection. mLastTime takes the previous tap time, and two taps within
			// 1000 ms trigger a pull refresh. For example, taps at 5000 and 5600 ms give a 600 ms
			// gap, so the second tap refreshes. The very first tap compares against 0 and only
			// switches tabs.
			mLastTime = mCurTime;
			mCurTime=System.currentTimeMillis();
			if (mCurTime-mLastTime<1000){
				if (state==camera){
					((MomentsFragment) mCurrentFragment).pullRefreshMoments();
				}else {
					// When the double tap comes from another tab, switchFragment runs first, so
					// that mCurrentFragment is the moments fragment before the cast.
					switchFragment(camera);
					((MomentsFragment) mCurrentFragment).pullRefreshMoments();
				}
			}else {
				switchFragment(camera);
			}
			break;
		case R.id.me:
			// Refreshes the avatar in the drawer header, then toggles the drawer open or closed.
			UserInfoManager.displayMasterHead(mHeaderView, false, true);
			if (mDrawerLayout.isDrawerOpen(mRightMenu)) {
				mDrawerLayout.closeDrawer(mRightMenu);
			} else {
				mDrawerLayout.openDrawer(mRightMenu);
			}
			break;
		case R.id.right_menu_feedback:
			startActivity(new Intent(this, FAQActivity.class));
			mDrawerLayout.closeDrawer(mRightMenu);
			FlurryAgent.logEvent("F1044");
			break;
		case R.id.right_menu_settings:
			startActivity(new Intent(this,SettingsActivity.class));
			mDrawerLayout.closeDrawer(mRightMenu);
			FlurryAgent.logEvent("F1045");
			break;
		case R.id.my_preferences:
			Intent intent = new Intent(this,MyPreferenceActivity.class);
			intent.putExtra("intent_mypreference_from_rightmenu", true);
			startActivity(intent);
			mDrawerLayout.closeDrawer(mRightMenu);
			FlurryAgent.logEvent("F1041");
			break;
		case R.id.rightmenu_head_back_view:
		case R.id.rightmenu_head_view:
			Intent intent2 = new Intent(this, V320UserprofileActivity.class);
			Bundle bundle2 = new Bundle();
			bundle2.putInt("intent_open_userprofile_from", 3);//from  right menu
			intent2.putExtras(bundle2);
			intent2.putExtra("intent_user_id", SessionBean
					.getSessionBean().getSession().getUser().getUser_id());
			startActivity(intent2);
			mDrawerLayout.closeDrawer(mRightMenu);
			FlurryAgent.logEvent("F1040");
			FlurryAgent.logEvent("F1057");
			break;
		case R.id.sale:
			// Marks the campaign icon to animate on the next onResume, after the opened screen
			// returns.
			showCampaignAnim = true;
			Intent intent1 = new Intent(this, PurchaseVIPScaleActivity.class);
			startActivity(intent1);
            break;
		case R.id.coin:
		    showCampaignAnim = true;
		    LoginCoinActivity.start(this);
			break;
		case R.id.right_menu_vip:
			// Shows the VIP purchase dialog with a chat image and the value 5, then closes the
			// drawer.
			showDialogFragment(PayVipFragment.newInstance(R.drawable.vip_image_chat, 5));
			mDrawerLayout.closeDrawer(mRightMenu);
			FlurryAgent.logEvent("Sidebar_GetVIP");
			FlurryAgent.logEvent("F1042");
			break;
		case R.id.right_menu_coin:
			MyCoinActivity.start(this);
			mDrawerLayout.closeDrawer(mRightMenu);
			FlurryAgent.logEvent("F1043");
			break;
		default:
			break;
		}
	}

	/**
	 * Timestamps of the last two moments-tab taps, used for the 1000 ms double-tap check.
	 */
	private long mLastTime;
	private long mCurTime;

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume asks for a new unread count and new campaign data. It also re-evaluates the
		// login-coin button and plays any pending campaign-icon animation.
		AndroidEventManager.getInstance().pushEvent(EventCode.Get_Unread_Count);
		AndroidEventManager.getInstance().pushEvent(EventCode.Get_Marketing_Campaign);
		Log.d("LoginCoinActivity", "onResume: ");
		showGetCoinTag(true);
		animCampaignBtn();
	}

	/**
	 * Repeating timer that bounces the coin icon every 2000 ms. It is created in onEventRunEnd and
	 * cancelled once the coin is collected, or in onDestroy.
	 */
	Timer timer;
	TimerTask task;

	/**
	 * Six animators play one after another: up 5 dp over 50 ms, down to +5 dp over 100 ms, and
	 * back to 0 over 50 ms, all done twice. Each call therefore lasts 400 ms, inside the timer's
	 * 2000 ms period.
	 */
	private void showCoinTagAnimation(){


		ObjectAnimator animUp = ObjectAnimator.ofFloat(mCoinImage, "TranslationY", 0, SystemUtils.dipToPixel(MelvaFenApplication.getInstance(),-5));
		animUp.setDuration(50);

		ObjectAnimator animDown = ObjectAnimator.ofFloat(mCoinImage, "TranslationY", SystemUtils.dipToPixel(MelvaFenApplication.getInstance(),-5), SystemUtils.dipToPixel(MelvaFenApplication.getInstance(),5));
		animDown.setDuration(100);

		ObjectAnimator animReset = ObjectAnimator.ofFloat(mCoinImage, "TranslationY", SystemUtils.dipToPixel(MelvaFenApplication.getInstance(),5), 0);
		animReset.setDuration(50);


		ObjectAnimator animUp2 = ObjectAnimator.ofFloat(mCoinImage, "TranslationY", 0, SystemUtils.dipToPixel(MelvaFenApplication.getInstance(),-5));
		animUp2.setDuration(50);

		ObjectAnimator animDown2 = ObjectAnimator.ofFloat(mCoinImage, "TranslationY", SystemUtils.dipToPixel(MelvaFenApplication.getInstance(),-5), SystemUtils.dipToPixel(MelvaFenApplication.getInstance(),5));
		animDown2.setDuration(100);

		ObjectAnimator animReset2 = ObjectAnimator.ofFloat(mCoinImage, "TranslationY", SystemUtils.dipToPixel(MelvaFenApplication.getInstance(),5), 0);
		animReset2.setDuration(50);

		AnimatorSet animSet = new AnimatorSet();
		animSet.playSequentially(animUp,animDown,animReset,animUp2,animDown2,animReset2);
		animSet.start();
	}

	//get coin tag show or hide logic
	private void showGetCoinTag(final boolean allow){
		// When a login-coin time is stored and isTomorrow reports false for it, the coin button is
		// hidden if the sale button is either VISIBLE or GONE, and the bounce timer is cancelled.
		// Otherwise a retryable Get_Login_Coin event is pushed with a 5000 ms interval, the token
		// and the raw time-zone offset in seconds; UTC+8, for example, sends "28800".
		if(allow){
			long loginCoinLastTime = PreferenceUtils.getPrefLong(MelvaFenApplication.getInstance(),SessionBean.getUserId()
					+"getlogincoin_time",0);
			if (loginCoinLastTime!=0&&!SystemUtils.isTomorrow(this,loginCoinLastTime)){
				if (mScaleBtn.getVisibility()==View.VISIBLE){
					mCoinBtn.setVisibility(View.GONE);
				}else if (mScaleBtn.getVisibility()==View.GONE){
					mCoinBtn.setVisibility(View.GONE);
				}else if (mScaleBtn.getVisibility()==View.GONE){
					mCoinBtn.setVisibility(View.GONE);
				}
				if (timer!=null&&task!=null){
					timer.cancel();
				}
			}else {
				Log.d("LoginCoinActivity", "pushEventRetry: ");
				AndroidEventManager.getInstance().pushEventRetry(EventCode.Get_Login_Coin,5 * 1000,false,SessionBean.getSessionBean().getSession().getToken(),TimeZone.getDefault().getRawOffset()/1000+"");

			}
		}
	}

	/**
	 * Public entry that lets other components open the conversations tab.
	 */
	public void switchToMessage(){
		switchFragment(message);
	}
	/**
	 * Fragments are created on first use and kept afterwards; switching hides and shows them
	 * instead of replacing them, so each tab keeps its state. The state field is set first, and a
	 * request for the fragment already shown returns before any transaction.
	 * commitAllowingStateLoss lets the switch commit even after the activity's state has been
	 * saved.
	 */
	private void switchFragment(int state){
		this.state = state;
		Fragment newFragment = null;
		switch (this.state) {
		case card:
			if (mCardsFragment == null) {
				mCardsFragment = new CardsFragment();
			}
			newFragment =mCardsFragment;
			if (mCurrentFragment != newFragment){
				FlurryAgent.logEvent("F1001");
			}
			break;
		case message:
			if (mConversationFragment == null) {

				mConversationFragment = new ConversationFragment();
				// The conversation presenter is built once, together with its fragment, from the
				// remote and local conversation data sources.
				presenter = new ConversationPresenter(this,mConversationFragment,new DatasRepository(ConversationRemoteDataSource.getInstance(), ConversationLocalDataSource.getInstance(this)));

			}
			newFragment = mConversationFragment;
			if (mCurrentFragment != newFragment){
				FlurryAgent.logEvent("F1020");
			}
			break;
		case camera:
			if (mMomentsFragment == null) {
				mMomentsFragment = new MomentsFragment();
			}
			newFragment = mMomentsFragment;
			if (mCurrentFragment != newFragment){
				FlurryAgent.logEvent("F1026");
			}
			break;

		default:
			break;
		}
		if (mCurrentFragment == newFragment) {
			return;
		}
		FragmentManager fragmentManager = getSupportFragmentManager();

		if (newFragment != null) {
			if (!newFragment.isAdded()) { // 先判断是否被add过
				// With nothing shown yet there is nothing to hide, so the first fragment is only
				// added.
				if (mCurrentFragment == null) {
					fragmentManager.beginTransaction().add(R.id.content_frame, newFragment)
							.commitAllowingStateLoss();
				} else {
					fragmentManager.beginTransaction().hide(mCurrentFragment)
							.add(R.id.content_frame, newFragment).commitAllowingStateLoss(); // 隐藏当前的fragment，add下一个到Activity中
				}
			} else {
				fragmentManager.beginTransaction().hide(mCurrentFragment).show(newFragment)
						.commitAllowingStateLoss(); // 隐藏当前的fragment，显示下一个
			}
			// A tab switch also closes the drawer. mCurrentFragment is updated only after the
			// transaction is committed.
			mDrawerLayout.closeDrawer(mRightMenu);
			mCurrentFragment = newFragment;
		}
		changeButtonStyle();
	}

	/**
	 * After 200 ms, draws a highlight overlay around the view with the given tip layout.
	 * autoRemove and intercept are both enabled, and a null view is skipped.
	 */
	public void showHelperTips(final View view, final int layoutId)
	{
		MelvaFenApplication.getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(view == null)
					return;

				new HighLight(MainInterfaceActivity.this)//
						.autoRemove(true).intercept(true)//
						.setClickCallback(new HighLightInterface.OnClickCallback() {
							@Override
							public void onClick() {
							}
						})
						.addHighLight(view, layoutId,new OnBaseCallback(SystemUtils.dipToPixel(MainInterfaceActivity.this, 15)) {
							@Override
							public void getPosition(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
								// The tip sits below the highlighted view, at its bottom edge plus
								// the 15 dp offset. For example, top 100 px and height 40 px with
								// a 45 px offset put the tip at 185 px.
								marginInfo.topMargin = rectF.top+ rectF.height()+offset;
							}

						}, new RectLightShape(0, 0,10, SystemUtils.dipToPixel(MainInterfaceActivity.this, 50), SystemUtils.dipToPixel(MainInterfaceActivity.this, 50)))
						.show();
			}
		}, 200);

	}

	/**
	 * Exactly one of the three tab buttons is marked selected, matching state. Other state values
	 * leave the buttons unchanged.
	 */
	private void changeButtonStyle(){
		switch (state) {
		case card:
			mCardBtn.setSelected(true);
			mMessageBtn.setSelected(false);
			mCameraBtn.setSelected(false);
			break;
		case message:
			mCardBtn.setSelected(false);
			mMessageBtn.setSelected(true);
			mCameraBtn.setSelected(false);
			break;
		case camera:
			mCardBtn.setSelected(false);
			mMessageBtn.setSelected(false);
			mCameraBtn.setSelected(true);
			break;
		default:
			break;
		}

	}

	@Override
	public void onKeyboardShow(boolean show) {
		if (show) {
			mBottom.setVisibility(View.GONE);
		}else {
			mBottom.setVisibility(View.VISIBLE);
		}
	}

	public void clickCard(){
		mCardBtn.performClick();
	}

	@Override
	public void dialogViewChange(Activity activity, boolean show, long delay,
			boolean autoDismiss) {
		super.dialogViewChange(activity, show, delay, autoDismiss);
		if (!show)
		{
			// When a dialog closes, the queue presenter's chat gate is reset to 0 and its rematch
			// flag is cleared.
			QueuePresenter.canStartChat.set(0);
			QueuePresenter.doRematch = false;
		}
	}

	private long mPressedBackTime;
	/**
	 * Window in milliseconds within which a second back press exits the app.
	 */
	private static final int MAX_DOUBLE_BACK_TIME = 2000;
	@Override
	public void onBackPressed() {
		// Back-press order: step back to the previous dialog fragment; else dismiss the open
		// dialog overlay (500 ms); else let the card fragment consume the press; else handle
		// double-press exit.
		if(currenDialogFragment!=null&&currenDialogFragment.getLastFragmentDialog()!=null){
			showDialogFragment(currenDialogFragment.getLastFragmentDialog());
			return;
		}
		if (showDialog){
			if (MomentsFragment.reportdialogshow){
				MomentsFragment.reportdialogshow = false;
			}
			dialogViewChange(this,false,500);
			if (onDismissListener != null){
				onDismissListener.onDismiss(null);
			}
			return;
		}
		// mCardsFragment is non-null here because initView always shows the card tab first.
		if(mCardsFragment.onBackPressed()) {
			return;
		}
		long mNowTime = System.currentTimeMillis();
		long diffTime = mNowTime - mPressedBackTime;
		// The second press must land within 2000 ms of the first. For example, presses at 10000
		// and 11500 ms exit the app, while 10000 and 12500 ms show the toast again and restart the
		// window.
		if (mPressedBackTime > 0 && diffTime > 0 && diffTime <= MAX_DOUBLE_BACK_TIME) {
			MelvaFenApplication.getInstance().AppExitNormal();
			return;
		}
		mPressedBackTime = mNowTime;
		Utils.showToast(this,R.string.click_back_again);
	}

	@Override
	public void becomeVIP() {
		if(mScaleBtn.getVisibility() == View.VISIBLE)
			mScaleBtn.setVisibility(View.GONE);
		mVIPIconView.setVisibility(View.VISIBLE);
		mMenuVipView.setVisibility(View.GONE);
		checkIsNeedShowSaleVip();
	}

	@Override
	public void loseVIP() {
		mVIPIconView.setVisibility(View.GONE);
		mMenuVipView.setVisibility(View.VISIBLE);
		// Losing VIP clears the stored sale-VIP preferences.
		PurchaseSaleVIPPreferences.clear(this);
	}

	@Override
	public void onError() {

	}

	@Override
	public void onError(ErrorBean errorBean) {

	}

	/**
	 * The body is empty and super is not called, so nothing is written to outState.
	 */
	@Override
    @SuppressLint("MissingSuperCall")
    protected void onSaveInstanceState(Bundle outState) {
	}

    private void deleteExpireUrlMap(){
        try {
            DbUtils dbUtils = DbUtils.create(MelvaFenApplication.getInstance());
            // The cutoff is 8 hours before now (8*60*60*1000 = 28,800,000 ms). UrlMappedBean rows
            // created earlier than that are deleted, and database errors are only printed.
            long now = System.currentTimeMillis()-8*60*60*1000;
            dbUtils.delete(UrlMappedBean.class, WhereBuilder.b("createTime","<",now));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

	public void checkIsNeedShowSaleVip() {
		// When the sale feature is off, or the user is VIP, the sale button is hidden and sale
		// notifications are cancelled before returning.
		if (!DBCommonDao.checkSalePurchaseVipIsOn()||UserBean.getUserBean().isVIP()){
			if (mCoinBtn.getVisibility()==View.GONE){
				mScaleBtn.setVisibility(View.GONE);
			}else {
				mScaleBtn.setVisibility(View.GONE);
			}
			LocaleNotificationManager.cancelSaleVipNotification();
			return;
		}
		boolean saleVip = PurchaseSaleVIPPreferences.checkNeedShowSale();
		if (saleVip){
			mScaleBtn.setVisibility(View.VISIBLE);
			mCoinBtn.setVisibility(View.GONE);
			// The sale ends at countdown start plus sale duration. For example, a start of
			// 1,000,000,000 ms and a duration of 3,600,000 ms end at 1,003,600,000 ms. A reminder
			// is then set 10 minutes earlier (1,003,000,000) and a close notice 1 s after the end
			// (1,003,601,000).
			long saleTiem = PurchaseSaleVIPPreferences.getStartCountDownTime() + DBCommonDao.getSalePurchaseVipTime();
			LocaleNotificationManager.sendCallBackSaleVipNotification(saleTiem -10*60*1000);
			LocaleNotificationManager.sendSaleVipCloseNotification(saleTiem+1000);
		}else {
			long result = PurchaseSaleVIPPreferences.getFirstLoginTime();
			long diffSacle = Utils.betweenDays(result,System.currentTimeMillis());
			// During the first 7 days after first login, the sale button stays hidden and the
			// prompt notifications are rescheduled.
			if (diffSacle<7){
				LocaleNotificationManager.cancelSaleVipNotification();
				if (mCoinBtn.getVisibility()==View.GONE){
					mScaleBtn.setVisibility(View.GONE);
				}else {
					mScaleBtn.setVisibility(View.GONE);
				}
				// notifications at 56 and 128 hours after the start of the first login day
				Calendar mContend = Calendar.getInstance();
				mContend.setTimeInMillis(result);
				int year = mContend.get(Calendar.YEAR);
				int month = mContend.get(Calendar.MONTH);
				int dayOfMonth = mContend.get(Calendar.DAY_OF_MONTH);
				// clear() zeroes every field, and only year, month and day are set back, which
				// yields local midnight of the first-login day. A login at 15:30 therefore
				// schedules notices at day 3, 08:00:05 (56 h + 5 s) and day 6, 08:00:05 (128 h + 5
				// s).
				mContend.clear();
				mContend.set(Calendar.YEAR, year);
				mContend.set(Calendar.MONTH, month);
				mContend.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				LocaleNotificationManager.sendShowSaleVipNotification(mContend.getTimeInMillis()+56L*60*60*1000+5*1000, mContend.getTimeInMillis() + 128L * 60 * 60 * 1000 + 5 * 1000);
			}
		}
	}

	/**
	 * Public hook that hides the sale button and cancels its scheduled notifications.
	 */
	public void dismissScaleBtn() {
		if (mCoinBtn.getVisibility()==View.GONE){
			mScaleBtn.setVisibility(View.GONE);
		}else {
			mScaleBtn.setVisibility(View.GONE);
		}
		LocaleNotificationManager.cancelSaleVipNotification();
	}

	@Override
	public void success() {
		// If the messages tab is current, it is clicked again. Rong is then initialized and
		// connected, the unread count is published, and every UrlMappedBean row is deleted.
		if (state == message){
			mMessageBtn.performClick();
		}
		RongYunManager.initRong(MelvaFenApplication.getInstance());
		RongYunManager.connect(this,SessionBean.getSessionBean().getSession().getRong(),0);
		int mallCount = RongIM.getInstance().getRongIMClient().getUnreadCount(Conversation.ConversationType.PRIVATE);
		RedRemindManager.notifyRMessageListener(mallCount);
		try {
			DbUtils.create(MelvaFenApplication.getInstance()).deleteAll(UrlMappedBean.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private void showSaleBtn(){
	}

	@Override
	public void result(VIPJSONBean bean) {
		// When the bean has a sidebar icon URL, the image is loaded into the vip_icon view and set
		// as its background once loaded. Load failures are ignored.
		if(bean!= null&&!Utils.isEmpty(bean.getSidebar_icon())) {
			BitmapUtils.getInstance(MelvaFenApplication.getInstance()).display(findViewById(R.id.vip_icon), bean.getSidebar_icon(), new BitmapLoadCallBack<View>() {
				@Override
				public void onLoadCompleted(View container, String uri, Bitmap bitmap,
											BitmapDisplayConfig config, BitmapLoadFrom from) {
					container.setBackgroundDrawable(new BitmapDrawable(MainInterfaceActivity.this.getResources(), bitmap));
				}

				@Override
				public void onLoadFailed(View container, String uri, Drawable drawable) {

				}
			});
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode,permissions,grantResults);
		// Permission results are forwarded to the card fragment when it exists.
		if(mCardsFragment!=null){
			mCardsFragment.onActivityRequestPermissionsResult(requestCode,permissions,grantResults);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the listed request codes go straight to the card fragment. Every result, including
		// those, then reaches the registered listeners.
		if(requestCode == 10||requestCode == 11
				||requestCode == 13 || requestCode == 200
				||requestCode == 13){
			mCardsFragment.onActivityResult(requestCode,resultCode,data);
		}
		notifyActivityResultListener(requestCode,resultCode,data);
	}

	@Override
	public void onEventRunEnd(Event event) {
		 // Campaign data is passed on only when the event succeeded. The unread-count result is
		 // read as an Integer at index 0, and the badge shows for any positive value.
		 if (event.getEventCode()== EventCode.Get_Marketing_Campaign&&event.isSuccess()){

            if (mCampaignHelper!=null){

				mCampaignHelper.setData((MarketingCampaignBeanList) event.getReturnParamAtIndex(0));
            }

        }else if (event.getEventCode() == EventCode.Get_Unread_Count) {
			int count = (Integer) event.getReturnParamAtIndex(0);
			if (count > 0) {
				mMessageRemind.setVisibility(View.VISIBLE);
			} else {
				mMessageRemind.setVisibility(View.GONE);
			}
		} else if (event.getEventCode() == EventCode.Get_Login_Coin) {
			 String result = (String) event.getReturnParamAtIndex(0);
			 // An empty login-coin response is ignored. Otherwise it is parsed with fastjson into
			 // a DailyCoinBean.
			 if (!TextUtils.isEmpty(result)){

				 DailyCoinBean data = JSON.parseObject(result, DailyCoinBean.class);
				 long userRegisterTime = PreferenceUtils.getPrefLong(MelvaFenApplication.getInstance(),"register_time",0);
				 // Day 0 with isTomorrow false for the register time takes the first branch.
				 // There, received == 1 hides the coin button and stops the bounce; otherwise the
				 // coin button is shown, the sale button is hidden, and the bounce is started.
				 if (data.getDay()==0&&!SystemUtils.isTomorrow(this,userRegisterTime)) {
					 if (data.getReceived()==1){
						 if (mScaleBtn.getVisibility()==View.VISIBLE){
							 mCoinBtn.setVisibility(View.GONE);
						 }else if (mScaleBtn.getVisibility()==View.GONE){
							 mCoinBtn.setVisibility(View.GONE);
						 }else if (mScaleBtn.getVisibility()==View.GONE){
							 mCoinBtn.setVisibility(View.GONE);
						 }
						 if (timer!=null&&task!=null){
							 timer.cancel();
						 }
					 }else {
						 //找到了新人的第一天
						 mCoinBtn.setVisibility(View.VISIBLE);
						 mScaleBtn.setVisibility(View.GONE);
						 //动画
						 if (timer==null) {
							 timer = new Timer();
							 task = new TimerTask() {
								 @Override
								 public void run() {
									 // TimerTask runs on the timer's own thread, so the animation
									 // is posted to the UI thread, where views and animators must
									 // be used.
									 runOnUiThread(new Runnable() {
										 @Override
										 public void run() {
											 showCoinTagAnimation();
										 }
									 });
								 }
							 };
							 timer.schedule(task, 0, 2000);
						 }
					 }
				 }else {
					 //不是新人第一天登录。隐藏小红点。
					 if (data.getReceived()==1){
						 if (mScaleBtn.getVisibility()==View.VISIBLE){
							 mCoinBtn.setVisibility(View.GONE);
						 }else if (mScaleBtn.getVisibility()==View.GONE){
							 mCoinBtn.setVisibility(View.GONE);
						 }else if (mScaleBtn.getVisibility()==View.GONE){
							 mCoinBtn.setVisibility(View.GONE);
						 }
						 if (timer!=null&&task!=null){
							 timer.cancel();
						 }
					 }else if (data.getReceived()==0){
						 LoginCoinActivity.start(this, result);
					 }
				 }
			 }
        }
	}


	/**
	 * Activity results are fanned out to these listeners in registration order, and null entries
	 * are skipped. Listeners stay until removeActivityResultListener is called.
	 */
	private List<ActivityResultListener> listeners = new LinkedList<ActivityResultListener>();
	public interface ActivityResultListener {
		void onActivityResult(int requestCode,int resultCode, Intent intent);
	}

	public void addActivityResultListener (ActivityResultListener listener) {
		listeners.add(listener);
	}

	public void removeActivityResultListener (ActivityResultListener listener) {
		listeners.remove(listener);
	}

	private void notifyActivityResultListener (int requestCode,int resultCode,Intent intent){
		for(ActivityResultListener listener : listeners){
			if(listener != null){
				listener.onActivityResult(requestCode,resultCode,intent);
			}
		}
	}

	/**
	 * Enables or disables taps on the three tabs and the sale and me buttons. The coin and
	 * campaign buttons are not affected.
	 */
	public void setTabCheckable(boolean enable){
		mCardBtn.setClickable(enable);
		mMessageBtn.setClickable(enable);
		mCameraBtn.setClickable(enable);
		mScaleBtn.setClickable(enable);
		mMeBtn.setClickable(enable);
	}
	/**
	 * Single-shot timer that hides the undo view 10 seconds after onStartShowUndo.
	 */
	Timer undoTimer;
	TimerTask undoTimeTask;
	/**
	 * Listeners told to hide the undo view. notifyListenerHideUndo calls them in insertion order.
	 */
	private List<UndoViewListener> undoViewListeners = new ArrayList<>();

	public void addUndoListener(UndoViewListener listener){
		if (undoViewListeners!=null){
			undoViewListeners.add(listener);
		}
	}

	public void removeUndoListener(UndoViewListener listener){
		if (undoViewListeners!=null){
			undoViewListeners.remove(listener);
		}
	}

	public void notifyListenerHideUndo(){
		if (undoViewListeners!=null){
			for (UndoViewListener listener:undoViewListeners){
				listener.onHide();
			}
		}
	}

	private final long UNDO_HIDE_TIME =10*1000;
	/**
	 * Runs only once the "undo_tip_show" app preference is true. Each call cancels the pending
	 * timer and starts a new 10 s one, so the countdown restarts: calls at 0 s and 4 s hide the
	 * view at 14 s. When it fires, listeners are notified on the UI thread only while UNDO_HIDE is
	 * true.
	 */
	public void onStartShowUndo(){
		boolean hasShow = PreferenceUtils.getAppPrefBoolean(MelvaFenApplication.getInstance(),"undo_tip_show",false);
		if (hasShow){
			//开始倒计时
			if (undoTimer!=null){
				undoTimer.cancel();
			}
			undoTimer = new Timer();
			undoTimeTask = new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(UNDO_HIDE) {
								notifyListenerHideUndo();
							}
						}
					});
				}
			};
			undoTimer.schedule(undoTimeTask,UNDO_HIDE_TIME);
		}
	}

	/**
	 * Callback for hiding the undo view, sent when the undo countdown expires.
	 */
	public interface UndoViewListener{
		void onHide();
	}
}
