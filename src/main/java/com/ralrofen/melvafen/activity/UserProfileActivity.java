/*
 * Shows one user's profile, either from a UserProfileItemBean passed in the launching Intent or
 * fetched through the Get_User_Profile event. The fetched bean arrives in onEventRunEnd, and
 * bindUserProfile fills the name line, the square photo pager and the About/Details pager from it.
 * The int `from` is read in initData and forced to 3 when the shown id equals the session user's
 * id. It decides which title-bar icons, bottom bar, right-button dialog and analytics names apply.
 * onClick routes chat, poke, pass/like, block and edit actions, and onActivityResult rebinds
 * whatever bean an edit screen returns. Views must exist before initData runs, and the listeners
 * added in onCreate and initData are removed in onDestroy.
 */
package com.ralrofen.melvafen.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.UserStatus;
import com.ralrofen.event.EventCode;
import com.ralrofen.event.WCardProvider;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.adapter.UserprofileDetailsAdapter;
import com.ralrofen.melvafen.adapter.UserprofileImageAdapter;
import com.ralrofen.melvafen.animation.PokeAnimation;
import com.ralrofen.melvafen.bean.MessageUserBean;
import com.ralrofen.melvafen.bean.PhotoObjectsBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.StatusBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.bean.UserProfileMomentsItemBean;
import com.ralrofen.melvafen.customview.CustomTabView;
import com.ralrofen.melvafen.customview.ObservableScrollView;
import com.ralrofen.melvafen.customview.RequestView;
import com.ralrofen.melvafen.db.DBDao;
import com.ralrofen.melvafen.dialog.CustomDialog;
import com.ralrofen.melvafen.dialog.GiftTipsDialog;
import com.ralrofen.melvafen.dialog.PokeTipsDialog;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestAutoErrorCallBack;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.manager.MomentStatusManager;
import com.ralrofen.melvafen.manager.PokeManager;
import com.ralrofen.melvafen.manager.UpgradeAppManager;
import com.ralrofen.melvafen.manager.UserAlertManager;
import com.ralrofen.melvafen.manager.UserInfoManager;
import com.ralrofen.melvafen.manager.VIPManager;
import com.ralrofen.melvafen.rongyun.RDBDao;
import com.ralrofen.melvafen.rongyun.RongYunManager;
import com.ralrofen.melvafen.rongyun.bean.RConversationBean;
import com.ralrofen.melvafen.sharedpreferences.CardsCountDownPreferences;
import com.ralrofen.melvafen.sharedpreferences.InitCommonPreferences;
import com.ralrofen.melvafen.sharedpreferences.PokeTipsPreferences;
import com.ralrofen.melvafen.sharedpreferences.SessionPreferences;
import com.ralrofen.melvafen.sharedpreferences.UserProfileDeletePhotoPreferences;
import com.ralrofen.melvafen.utils.BitmapUtil;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.ScreenUtils;
import com.ralrofen.melvafen.utils.Utils;
import com.ralrofen.wooplusmvp.payvip.PayVipFragment;
import com.ralrofen.wooplusmvp.report.ReportUserFragment;

import gtq.androideventmanager.AndroidEventManager;
import gtq.androideventmanager.Event;
import gtq.androideventmanager.EventManager;
import gtq.com.im.image.GImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.List;

/**
 * Besides clicks, this class listens for photo taps from the image adapter, upgrade success (a
 * silent reload), moment deletions, and completion of the profile-fetch event.
 */
public class UserProfileActivity extends BaseActivity implements View.OnClickListener, UserprofileImageAdapter.OnClickUserprofileImageListener, UpgradeAppManager.UpgradeListener,
		MomentStatusManager.MomentStautsListener, EventManager.OnEventListener {
	private static final String TAG = UserProfileActivity.class.getSimpleName();

	private View mLeftButton;
	private View mLeftButtonIcon;
	private View mRightButton;
	private View mRightButtonIcon;

	private ViewPager mUserInfoViewPager;
	private ViewPager mUserPhotosViewPager;

	/**
	 * Overlay image and backdrop. They show the user's cached small photo at open and are made
	 * visible again just before finishing so the exit transition has an image; dismissTemp hides
	 * them.
	 */
	private ImageView temp_iv;
	private View temp_bg;

	private UserprofileImageAdapter mUserPhotosAdapter;
	private UserprofileDetailsAdapter mUserInfoAdapter;

	/**
	 * Id used for the profile request. It is taken from the bean when one is passed, otherwise
	 * from the "intent_user_id" extra.
	 */
	private String mUserID;
	/**
	 * Stays null until a bean is passed in or a fetch succeeds. Most handlers return early or do
	 * nothing while it is null.
	 */
	private UserProfileItemBean mUserProfileItemBean;

	/**
	 * The About/Details tabs exist twice: inline under the photos, and in the sticky bar that
	 * appears after scrolling. selectAbout/selectDetails keep both copies in the same state.
	 */
	private CustomTabView mUserAboutButton;
	private CustomTabView mUserDetailsButton;

	private CustomTabView mScrollUserAboutButton;
	private CustomTabView mScrollUserDetailsButton;

	private ObservableScrollView mScrollView;

	private View mScrollBar;
	private View mUserInfoBar;

	private View mCardBottomRoot;
	private View mCardPassButton;
	private View mCardGiftButton;
	private View mCardLikeButton;

	private View mChatSendButton;
	private View mPokeButton;

	private TextView mUserName;
	private TextView mUserInfo;
	private TextView mUserPhotosNum;
	private View mTitleBarRoot;

	/**
	 * Falls back to 5 when the launching Intent has no "intent_open_userprofile_from" extra. It is
	 * set to 3 for the session user's own profile.
	 */
	private int from;
	private View mUserVipTips;
	/**
	 * When true, leaving by back or the left button returns the current bean as RESULT_OK.
	 */
	private boolean isNeedResult = false;
	private RequestView mRequestView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		bindView();
		bindUserProfile();
		AndroidEventManager.getInstance().addEventListener(EventCode.Get_User_Profile, this);
	}

	@Override
	public void onBackPressed() {
		if (currenDialogFragment != null && currenDialogFragment.getLastFragmentDialog() != null) {
			showDialogFragment(currenDialogFragment.getLastFragmentDialog());
			return;
		}
		if (showDialog) {
			if (null != onDismissListener) {
				onDismissListener.onDismiss(null);
			}
			dialogViewChange(this, false, 500L);
		} else {
			setUserprofileForResult();
			finishActivity();
		}
	}

	/**
	 * If there is no Intent, this returns with `from` left at 0 and no bean, so no request is made
	 * and the overlay stays as the layout defines it.
	 */
	private void initData() {
		Intent intent = getIntent();
		if (null == intent) {
			return;
		}

		from = intent.getIntExtra("intent_open_userprofile_from", 5);
		mUserProfileItemBean = (UserProfileItemBean) intent.getSerializableExtra("user_profile");
		isNeedResult = intent.getBooleanExtra("intent_is_need_result", false);
		// No bean was passed, so the id comes from the extra and loadingUserProfile shows the
		// spinner while the profile is fetched.
		if (null == mUserProfileItemBean) {
			mUserID = intent.getStringExtra("intent_user_id");
			if (mUserID.equals(UserBean.getUserBean().getUser_id())) {
				from = 3;
			}
			loadingUserProfile();
		} else {
			mUserID = mUserProfileItemBean.getUser_id();
			if (mUserProfileItemBean.getUser_id().equals(UserBean.getUserBean().getUser_id())) {
				from = 3;
			}
			// A passed bean is shown at once. If it is flagged for refresh, a fetch without the
			// spinner replaces it when onEventRunEnd fires.
			if (mUserProfileItemBean.isNeedRefresh())
				loadUserProfileSilence();
		}

		// Both registrations are undone in onDestroy.
		MomentStatusManager.addListener(this);
		UpgradeAppManager.addUpgradeListener(this);

		// While the passed bean is being laid out, the overlay shows the small photo keyed by the
		// user's id. With no bean, both overlay views are hidden immediately so the request view
		// is not covered.
		if (mUserProfileItemBean != null) {
			GImageLoader.loadBitmap(MelvaFenApplication.getInstance(), Utils.getSmallPhotoUrl(Utils.getPhotoUrl(mUserID)), new GImageLoader.ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, String failReason) {

				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
					temp_iv.setImageBitmap(bitmap);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}

				@Override
				public void onProgressUpdate(String imageUri, View view, int current, int total) {

				}
			});
		} else {
			temp_iv.setVisibility(View.GONE);
			temp_bg.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mUserID.equals(SessionBean.getSessionBean().getSession().getUser().getUser_id())) {
			loadingUserProfile();
		}
	}

	/**
	 * Configures chrome per `from`: cases 4/5 show the common bottom bar, 2 shows the
	 * pass/gift/like card bar, and 3 shows the edit icon. Any other value leaves the layout
	 * defaults.
	 */
	private void bindView() {

		if (from == 3) {
			UserAlertManager.tipsAbout();
		}

		switch (from) {
		case 4:
		case 5:
			// The right button needs a bean for its dialog. When the bean is fetched instead,
			// onEventRunEnd makes the button visible.
			if (mUserProfileItemBean != null) {
				mRightButton.setVisibility(View.VISIBLE);
			}
			mRightButtonIcon.setBackgroundResource(R.drawable.letsmeet_card_more_userpro);
			findViewById(R.id.bottom_common).setVisibility(View.VISIBLE);
			// The preference flag is set right after showing, so the poke tips dialog appears
			// once.
			if (PokeTipsPreferences.isProfileInitFirst()) {
                new PokeTipsDialog(this).show();
				PokeTipsPreferences.setProfileInitSuccess();
			}
			FlurryAgent.logEvent("ProfileUser_Display");
			break;
		case 2:
			mLeftButtonIcon.setBackgroundResource(R.drawable.letsmeet_card_close_userpro);
			if (mUserProfileItemBean != null) {
				mRightButton.setVisibility(View.VISIBLE);
			}
			mRightButtonIcon.setBackgroundResource(R.drawable.letsmeet_card_more_userpro);
			mCardBottomRoot.setVisibility(View.VISIBLE);
			// The gift button is hidden while the countdown round count is 0 and the card switch
			// button has never been shown. Otherwise the gift tips dialog is shown once, guarded
			// by its own preference flag.
			if (0 == CardsCountDownPreferences.getRoundTimes() && !InitCommonPreferences.isShowedCardSwitchButton()) {
				mCardGiftButton.setVisibility(View.GONE);
			} else {
				if (!InitCommonPreferences.isShowedUserProfileGiftTips() && from == 2) {
					new GiftTipsDialog(this).show();
					InitCommonPreferences.setShowedUserProfileGiftTips();
				}
			}
			FlurryAgent.logEvent("ProfileCard_Display");
			break;
		case 3:
			mLeftButtonIcon.setBackgroundResource(R.drawable.letsmeet_card_close_userpro);
			if (mUserProfileItemBean != null) {
				mRightButton.setVisibility(View.VISIBLE);
			}
			mRightButtonIcon.setBackgroundResource(R.drawable.letsmeet_card_edit_userpro);
			FlurryAgent.logEvent("ProfileSelf_Display");
			break;
		default:
			break;
		}
	}

	/**
	 * Can be called repeatedly: on first load, after a fetch, and after an edit screen returns a
	 * bean. Adapters are created on the first call and only fed the new bean afterwards.
	 */
	private void bindUserProfile() {
		if (null == mUserProfileItemBean) {
			return;
		}
		// Runs first so that, for the user's own profile, the session's VIP flag is synced before
		// anything else reads it.
		checkSelfVIP();
		
		WCardProvider.getInstance().putIdToName(mUserProfileItemBean.getUser_id(), mUserProfileItemBean.getDisplay_name());
		
		mUserName.setText(mUserProfileItemBean.getDisplay_name());
		// Builds the info line from gender, age and an optional city. For example, gender 1, age
		// 25 and no address gives "Male / 25"; adding an address appends " / " plus the city. Any
		// gender value other than 1 is shown as Female.
		if (Utils.isEmpty(mUserProfileItemBean.getAddress())) {
			mUserInfo.setText(""
					+ (mUserProfileItemBean.getGender() == 1 ? getResources().getString(R.string.Male) : getResources().getString(R.string.Female)) + " / " + mUserProfileItemBean.getAge());
		} else {
			mUserInfo.setText(""
					+ (mUserProfileItemBean.getGender() == 1 ? getResources().getString(R.string.Male) : getResources().getString(R.string.Female)) + " / " + mUserProfileItemBean.getAge() + " / "
					+ Utils.getCity(mUserProfileItemBean.getAddress()));
		}
		// The badge is only ever turned on here. A later bind with a non-VIP bean leaves an
		// earlier badge visible.
		if (mUserProfileItemBean.isVIP()) {
			mUserVipTips.setVisibility(View.VISIBLE);
		}
		// On the first bind the adapter is created; later binds swap in the new photo list and
		// notify the adapter so the pager redraws.
		if (null == mUserPhotosAdapter) {
			mUserPhotosAdapter = new UserprofileImageAdapter(UserProfileActivity.this, mUserProfileItemBean.getPhotos(), mUserProfileItemBean, from, this, mUserID);
			mUserPhotosViewPager.setAdapter(mUserPhotosAdapter);
		} else {
			mUserPhotosAdapter.setPhotos(mUserProfileItemBean.getPhotos());
			mUserPhotosAdapter.notifyDataSetChanged();
		}
		showUserPhotosNum();
		showPhotoWarning();
		// The About tab is selected only when the details adapter is first created. Later binds
		// keep whichever tab the user chose.
		if (null == mUserInfoAdapter) {
			mUserInfoAdapter = new UserprofileDetailsAdapter(UserProfileActivity.this, mUserProfileItemBean, from);
			mUserInfoViewPager.setAdapter(mUserInfoAdapter);
			selectAbout();
		} else {
			mUserInfoAdapter.setUserprofileBean(mUserProfileItemBean);
		}
		checkUserMainPhoto();

	}

	/**
	 * Hides the overlay pair, and only acts while the image is still visible.
	 */
	public void dismissTemp() {
		if (temp_iv.getVisibility() == View.VISIBLE) {
			temp_bg.setVisibility(View.GONE);
			temp_iv.setVisibility(View.GONE);
		}
	}

	/**
	 * The overlay is made visible again before finishing. On API 21+ the activity finishes after
	 * its shared-element transition; older versions finish plainly.
	 */
	private void finishActivity() {
		//finish activity animation
		temp_bg.setVisibility(View.VISIBLE);
		temp_iv.setVisibility(View.VISIBLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			finishAfterTransition();
		} else{
			finish();
		}
	}

	/**
	 * No photos shows a gender placeholder as the pager background and hides the counter, and a
	 * single photo hides it too. Otherwise the counter is 1-based: page 0 of 4 photos reads "1 /
	 * 4".
	 */
	private void showUserPhotosNum() {
		if (null == mUserProfileItemBean.getPhotos() || mUserProfileItemBean.getPhotos().size() == 0) {
			mUserPhotosViewPager.setBackgroundResource(mUserProfileItemBean.getGender() == 1 ? R.drawable.head_man : R.drawable.head_woman);
			mUserPhotosNum.setVisibility(View.GONE);
		} else if (mUserProfileItemBean.getPhotos().size() == 1) {
			mUserPhotosNum.setVisibility(View.GONE);
		} else {
			mUserPhotosNum.setVisibility(View.VISIBLE);
			mUserPhotosNum.setText((mUserPhotosViewPager.getCurrentItem() + 1) + " / " + mUserProfileItemBean.getPhotos().size());
		}
	}

	/**
	 * For each photo object marked as main (is_mainphoto 1), the small version is loaded into a
	 * throwaway View. On completion the bitmap is stored in the memory cache under the same key
	 * initData uses for temp_iv. When no object is marked as main, that user's cached bitmaps are
	 * deleted instead.
	 */
	private void checkUserMainPhoto() {
		if (mUserProfileItemBean == null || null == mUserProfileItemBean.getPhoto_objects()) {
			return;
		}
		boolean isNeedMainPhoto = false;
		for (PhotoObjectsBean item : mUserProfileItemBean.getPhoto_objects()) {
			if (item.getIs_mainphoto() == 1) {
				BitmapUtils.getInstance(MelvaFenApplication.getInstance()).display(new View(MelvaFenApplication.getInstance()), Utils.getALiYunSmallPhotoUrl(item.getUrl()), new BitmapLoadCallBack<View>() {

					@Override
					public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom loadFrom) {
						// The key is rebuilt from the bean's user id at completion time, so it
						// uses whatever bean the field holds at that moment.
						BitmapUtils.getInstance(MelvaFenApplication.getInstance()).addBitmapToMemCache(MelvaFenApplication.getInstance(), Utils.getSmallPhotoUrl(Utils.getPhotoUrl(mUserProfileItemBean.getUser_id())), bitmap);
					}

					@Override
					public void onLoadFailed(View container, String uri, Drawable drawable) {

					}
				});
				isNeedMainPhoto = true;
			}
		}
		if (!isNeedMainPhoto) {
			BitmapUtil.deleteUserCache(mUserProfileItemBean.getUser_id());
		}
	}

	/**
	 * Applies only to the user's own profile. When the server's is_vip differs from the session
	 * copy, the new value is written into the session, persisted, and broadcast to VIP listeners.
	 */
	private void checkSelfVIP() {
		if (UserBean.getUserBean().getUser_id().equals(mUserProfileItemBean.getUser_id()) && mUserProfileItemBean.getIs_vip() != UserBean.getUserBean().getIs_vip()) {
			UserBean.getUserBean().setIs_vip(mUserProfileItemBean.getIs_vip());
			SessionPreferences.storeSession(MelvaFenApplication.getInstance(), SessionBean.getSessionBean());
			VIPManager.notifyListener();
		}
	}

	/**
	 * Runs only for the user's own profile. The warning is cleared first, so a rebind after the
	 * flagged photo is gone removes it, and it is turned on again only if some photo object has
	 * status 5.
	 */
	private void showPhotoWarning() {
		if (from == 3) {
			mUserPhotosAdapter.showWarningPhotoDelete(false);
			List<PhotoObjectsBean> photos = mUserProfileItemBean.getPhoto_objects();
			if (null == photos || photos.size() <= 0) {
				return;
			}
			boolean isShowPhotoDeleteWarning = false;
			// The scan stops at the first status-5 photo; a single match is enough to show the
			// warning.
			for (PhotoObjectsBean item : photos) {
				if (item.getStatus() == 5) {
					isShowPhotoDeleteWarning = true;
					break;
				}
			}
			if (!isShowPhotoDeleteWarning) {
				return;
			}
			mUserPhotosAdapter.showWarningPhotoDelete(true);
			mUserPhotosAdapter.notifyDataSetChanged();

			// A status-5 photo sets the session user's status to MainphotoDelete and saves the session. The
			// explanatory dialog is shown only the first time.
			SessionBean.getSessionBean().getSession().getUser().setStatus(UserStatus.MainphotoDelete);
			SessionPreferences.storeSession(MelvaFenApplication.getInstance(), SessionBean.getSessionBean());
			if (UserProfileDeletePhotoPreferences.isPhotoDeleteFirst()) {
				new CustomDialog(UserProfileActivity.this, getResources().getString(R.string.Userprofile_warning_dialog_title),
						getResources().getString(R.string.Userprofile_warning_dialog_desc), getResources().getString(R.string.Userprofile_warning_dialog_ok), getResources().getColor(
								R.color.text_blue)).show();
				UserProfileDeletePhotoPreferences.setPhotoDeleteSuccess();
			}
			// Runs every time the warning is found, even when the one-time dialog is skipped.
			UserInfoManager.notifyHeaderView(true);

		}

	}

	/**
	 * Same request as loadUserProfileSilence, but shows the request view's loading state first;
	 * onEventRunEnd hides it or turns it into a retry view.
	 */
	private void loadingUserProfile() {
		mRequestView.setVisibility(View.VISIBLE);
		mRequestView.startLoading();
		loadUserProfileSilence();
	}

	@Override
	public void onEventRunEnd(Event event) {
		if (event.getEventCode() == EventCode.Get_User_Profile) {
			if (event.isSuccess()) {
				mUserProfileItemBean = (UserProfileItemBean) event.getReturnParamAtIndex(0);
				mRequestView.setVisibility(View.GONE);
				mRightButton.setVisibility(View.VISIBLE);
				if (!isFinishing()) {
					bindUserProfile();
				}
			} else {
				mRequestView.showRefreshView(new Runnable() {
					@Override
					public void run() {
						loadingUserProfile();
					}
				});
			}
		}
	}

	/**
	 * Pushes the fetch event with the session token. For the user's own profile the id argument is
	 * an empty string; for others it is mUserID.
	 */
	private void loadUserProfileSilence() {
		if (from != 3) {
			AndroidEventManager.getInstance().pushEvent(EventCode.Get_User_Profile, SessionBean.getSessionBean().getSession().getToken(), mUserID);
		} else {
			AndroidEventManager.getInstance().pushEvent(EventCode.Get_User_Profile, SessionBean.getSessionBean().getSession().getToken(), "");
		}
	}

	/**
	 * setContentView must come first; each init method after it only finds views and attaches
	 * listeners.
	 */
	private void initView() {
		setContentView(R.layout.activity_userprofile);
		initCommonView();
		initTitleBar();
		initBottomBar();
		initUserInfoView();
		initUserDetailsView();
	}

	private void initCommonView() {
		temp_iv = (ImageView) findViewById(R.id.temp_iv);
		temp_bg = findViewById(R.id.temp_bg);
		mScrollView = (ObservableScrollView) findViewById(R.id.scrollview_userprofile);
		mRequestView = (RequestView) findViewById(R.id.request);
		// The sticky tab bar appears once the inline bar would pass the top. The threshold is the
		// square photo area's side (screen width) minus the info bar height. With width 1080 and a
		// bar 150 high, any y of 930 or more shows the sticky bar, a blue title bar and white
		// icons. Smaller y restores the transparent title bar and dark icons.
		mScrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
			@Override
			public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
				if (y >= ScreenUtils.getScreenWidth() - mUserInfoBar.getHeight()) {
					mScrollBar.setVisibility(View.VISIBLE);
					mTitleBarRoot.setBackgroundColor(getResources().getColor(R.color.text_blue));
					mLeftButton.setBackgroundDrawable(null);
					mRightButton.setBackgroundDrawable(null);
					switch (from) {
					case 2:
						mLeftButtonIcon.setBackgroundResource(R.drawable.letsmeet_card_close_userpro_white);
						mRightButtonIcon.setBackgroundResource(R.drawable.letsmeet_card_more_userpro_white);
						break;
					case 3:
						mLeftButtonIcon.setBackgroundResource(R.drawable.letsmeet_card_close_userpro_white);
						mRightButtonIcon.setBackgroundResource(R.drawable.letsmeet_card_edit_userpro_white);
						break;
					case 4:
					case 5:
						mLeftButtonIcon.setBackgroundResource(R.drawable.letsmeet_card_back_userpro_white);
						mRightButtonIcon.setBackgroundResource(R.drawable.letsmeet_card_more_userpro_white);
						break;
					default:
						break;
					}
				} else if (y < ScreenUtils.getScreenWidth() - mUserInfoBar.getHeight()) {
					mScrollBar.setVisibility(View.GONE);
					mTitleBarRoot.setBackgroundDrawable(null);
					mLeftButton.setBackgroundResource(R.drawable.individual_button_back);
					mRightButton.setBackgroundResource(R.drawable.individual_button_back);
					switch (from) {
					case 2:
						mLeftButtonIcon.setBackgroundResource(R.drawable.letsmeet_card_close_userpro);
						mRightButtonIcon.setBackgroundResource(R.drawable.letsmeet_card_more_userpro);
						break;
					case 3:
						mLeftButtonIcon.setBackgroundResource(R.drawable.letsmeet_card_close_userpro);
						mRightButtonIcon.setBackgroundResource(R.drawable.letsmeet_card_edit_userpro);
						break;
					case 4:
					case 5:
						mLeftButtonIcon.setBackgroundResource(R.drawable.letsmeet_card_back_userpro);
						mRightButtonIcon.setBackgroundResource(R.drawable.letsmeet_card_more_userpro);
						break;
					default:
						break;
					}
				}
			}
		});
	}

	private void initTitleBar() {
		mTitleBarRoot = findViewById(R.id.title_bar_root);
		mLeftButton = findViewById(R.id.left_btn);
		mLeftButtonIcon = findViewById(R.id.left_btn_icon);
		mRightButton = findViewById(R.id.right_btn);
		mRightButtonIcon = findViewById(R.id.right_btn_icon);

		mLeftButton.setOnClickListener(this);
		mRightButton.setOnClickListener(this);
	}

	/**
	 * All five bottom buttons go to the shared onClick, which tells them apart by view id.
	 */
	private void initBottomBar() {
		mCardBottomRoot = findViewById(R.id.moveview_bottom_container);
		mCardPassButton = findViewById(R.id.view_pass_userpro);
		mCardGiftButton = findViewById(R.id.view_gift_userpro);
		mCardLikeButton = findViewById(R.id.view_like_userpro);

		mChatSendButton = findViewById(R.id.bottom_chat);
		mPokeButton = findViewById(R.id.bottom_poke);

		mCardPassButton.setOnClickListener(this);
		mCardGiftButton.setOnClickListener(this);
		mCardLikeButton.setOnClickListener(this);

		mChatSendButton.setOnClickListener(this);
		mPokeButton.setOnClickListener(this);
	}

	private void initUserInfoView() {
		mUserPhotosViewPager = (ViewPager) findViewById(R.id.viewpager_header_userpro);
		mUserVipTips = findViewById(R.id.vip_tips);
		mUserName = (TextView) findViewById(R.id.textview_name_userpro);
		mUserInfo = (TextView) findViewById(R.id.textview_info_userpro);
		mUserPhotosNum = (TextView) findViewById(R.id.textview_photocount_userpro);
		// Forces the photo area to a square of screen width. The scroll threshold above depends on
		// that height.
		findViewById(R.id.pics_root).getLayoutParams().height = ScreenUtils.getScreenWidth();
		findViewById(R.id.pics_root).getLayoutParams().width = ScreenUtils.getScreenWidth();
		findViewById(R.id.pics_root).setLayoutParams(findViewById(R.id.pics_root).getLayoutParams());

		mUserPhotosViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				if (mUserProfileItemBean == null || null == mUserProfileItemBean.getPhotos()) {
					mUserPhotosNum.setText("");
				} else {
					mUserPhotosNum.setText((position + 1) + " / " + mUserProfileItemBean.getPhotos().size());
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	private void initUserDetailsView() {
		mUserAboutButton = (CustomTabView) findViewById(R.id.about_tabview);
		mUserDetailsButton = (CustomTabView) findViewById(R.id.details_tabview);

		mScrollUserAboutButton = (CustomTabView) findViewById(R.id.scroll_bar_about);
		mScrollUserDetailsButton = (CustomTabView) findViewById(R.id.scroll_bar_details);

		mUserInfoBar = findViewById(R.id.viewgroup_choose_userprofile);
		mScrollBar = findViewById(R.id.scroll_header_bar);

		mUserInfoViewPager = (ViewPager) findViewById(R.id.viewpager_content);

		mUserAboutButton.setText(getResources().getText(R.string.About).toString());
		mUserDetailsButton.setText(getResources().getText(R.string.Details).toString());
		mScrollUserAboutButton.setText(getResources().getText(R.string.About).toString());
		mScrollUserDetailsButton.setText(getResources().getText(R.string.Details).toString());

		mUserAboutButton.setOnClickListener(this);
		mUserDetailsButton.setOnClickListener(this);
		mScrollUserAboutButton.setOnClickListener(this);
		mScrollUserDetailsButton.setOnClickListener(this);

		// The content pager takes a fixed height from the adapter's measured About or Details
		// height for the selected page, so the enclosing scroll view's length fits that page.
		// Nothing changes until the adapter exists.
		mUserInfoViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				if (null == mUserInfoAdapter) {
					return;
				}
				switch (position) {
				case 0:
					LinearLayout.LayoutParams layoutParams_about = (LinearLayout.LayoutParams) mUserInfoViewPager.getLayoutParams();
					layoutParams_about.height = mUserInfoAdapter.getAboutHeight();
					mUserInfoViewPager.setLayoutParams(layoutParams_about);
					break;
				case 1:
					LinearLayout.LayoutParams layoutParams_details = (LinearLayout.LayoutParams) mUserInfoViewPager.getLayoutParams();
					layoutParams_details.height = mUserInfoAdapter.getDetailsHeight();
					mUserInfoViewPager.setLayoutParams(layoutParams_details);
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * Sets both tab copies so the inline and sticky bars agree, then moves the pager to page 0.
	 */
	private void selectAbout() {
		mUserAboutButton.setSelected(true);
		mScrollUserAboutButton.setSelected(true);
		mUserDetailsButton.setSelected(false);
		mScrollUserDetailsButton.setSelected(false);
		mUserInfoViewPager.setCurrentItem(0);
	}

	/**
	 * Mirror of selectAbout for page 1.
	 */
	private void selectDetails() {
		mUserAboutButton.setSelected(false);
		mScrollUserAboutButton.setSelected(false);
		mUserDetailsButton.setSelected(true);
		mScrollUserDetailsButton.setSelected(true);
		mUserInfoViewPager.setCurrentItem(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Same exit path as back without an open dialog: optional result, then animated finish.
		case R.id.left_btn:
			setUserprofileForResult();
			finishActivity();
			break;
		case R.id.right_btn:
			// The user's own profile gets the edit sheet; 2, 4 and 5 get the more sheet; any other
			// value does nothing.
			switch (from) {
			case 3:
				showEditDialog();
				break;
			case 2:
			case 4:
			case 5:
				showMoreDialog();
				break;
			default:
				break;
			}
			break;
		// Chat, gift and send-gift share one path, which needs a bean with a non-empty user id.
		case R.id.bottom_chat:
		case R.id.view_gift_userpro:
		case R.id.send_gift_textview:
			if (null == mUserProfileItemBean || TextUtils.isEmpty(mUserProfileItemBean.getUser_id())) {
				return;
			}
			// The raw extra is read here rather than `from`, because initData may have overwritten
			// `from` with 3. When a conversation already exists and the extra is 1, the screen
			// just finishes instead of opening a chat.
			RConversationBean existRConversationBean = RDBDao.findRConversationBean(mUserProfileItemBean.getUser_id());
			if (null != existRConversationBean && null != getIntent() && getIntent().getIntExtra("intent_open_userprofile_from", 0) == 1) {
				finishActivity();
				return;
			}
			// A VIP user can always chat. An existing or new conversation record is filled from
			// the profile (avatar = first photo object's URL, block flags when status exists), the
			// chat opens, and the IM library's user-info cache is refreshed with name and avatar.
			if (UserBean.getUserBean().isVIP()) {
				if (existRConversationBean == null) {
					existRConversationBean = new RConversationBean();
					existRConversationBean.setCreated_at(System.currentTimeMillis());
					existRConversationBean.setUpdated_at(System.currentTimeMillis());
				}
				existRConversationBean.setUser_id(mUserProfileItemBean.getUser_id());
				existRConversationBean.setDisplay_name(mUserProfileItemBean.getDisplay_name());
				existRConversationBean.setGender(mUserProfileItemBean.getGender());
				if (mUserProfileItemBean.getPhoto_objects() != null && mUserProfileItemBean.getPhoto_objects().size() > 0) {
					existRConversationBean.setAvatar(mUserProfileItemBean.getPhoto_objects().get(0).getUrl());
				}
				if (mUserProfileItemBean.getStatus() != null) {
					existRConversationBean.setBlocked(mUserProfileItemBean.getStatus().isBlocked());
					existRConversationBean.setBlocked_me(mUserProfileItemBean.getStatus().isBlock_me());
				}

				RongYunManager.openRMessageChatActivity(this, existRConversationBean);
				if (!TextUtils.isEmpty(existRConversationBean.getUser_id())) {
					RongIM.getInstance().refreshUserInfoCache(new UserInfo(existRConversationBean.getUser_id(), existRConversationBean.getDisplay_name(),
							existRConversationBean.getAvatar() != null ? Uri.parse(existRConversationBean.getAvatar()) : null));
				}
			} else if (existRConversationBean != null && !existRConversationBean.checkUnableChat()) {
				if (mUserProfileItemBean.getPhoto_objects() != null && mUserProfileItemBean.getPhoto_objects().size() > 0) {
					existRConversationBean.setAvatar(mUserProfileItemBean.getPhoto_objects().get(0).getUrl());
				}
				RongYunManager.openRMessageChatActivity(this, existRConversationBean);
				if (!TextUtils.isEmpty(existRConversationBean.getUser_id())) {
					RongIM.getInstance().refreshUserInfoCache(new UserInfo(existRConversationBean.getUser_id(), existRConversationBean.getDisplay_name(),
							existRConversationBean.getAvatar() != null ? Uri.parse(existRConversationBean.getAvatar()) : null));
				}
			} else {
				FlurryAgent.logEvent("Profile_ChatAction_ToPurchase");
				showDialogFragment(PayVipFragment.newInstance(R.drawable.vip_image_chat, 1));
			}
			break;
		// A poke needs an acceptable main photo, else the upload screen opens. Then PokeManager
		// must allow it, else a toast is shown. The request uses an auto-error callback with no
		// success handling, and the poke is recorded locally right away without waiting for the
		// response.
		case R.id.bottom_poke:
			if (null == mUserProfileItemBean) {
				return;
			}
			if (SessionBean.checkMainPhotoIsOK()) {
				if (PokeManager.checkCanPoke(mUserProfileItemBean.getUser_id())) {
					new PokeAnimation(this).show();
					RequestParams params = new RequestParams();
					params.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
					params.addBodyParameter("target_id", mUserProfileItemBean.getUser_id());
					HttpFactroy.HttpRequestFactroy(HttpConstant.poke, params, new RequestAutoErrorCallBack<String>() {});
					PokeManager.addPokes(mUserProfileItemBean.getUser_id());
					// Each poke creates its own player, and the completion listener releases it.
					MediaPlayer pokePlayer = MediaPlayer.create(this, R.raw.fade_out);
					pokePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							mp.release();
						}
					});
					pokePlayer.start();
					FlurryAgent.logEvent("Poke_Sent");
				} else {
					Utils.showToast(this, R.string.Poke_within_day_error);
				}
			} else {
				startActivity(new Intent(this, UploadMainPhotoActivity.class));
			}
			break;
		// Pass and Like return the bean with its like flag set as RESULT_OK under "user_profile",
		// then finish.
		case R.id.view_pass_userpro:
			mUserProfileItemBean.setLike(false);
			setResult(RESULT_OK, new Intent().putExtra("user_profile", mUserProfileItemBean));
			finishActivity();
			break;
		case R.id.view_like_userpro:
			mUserProfileItemBean.setLike(true);
			setResult(RESULT_OK, new Intent().putExtra("user_profile", mUserProfileItemBean));
			finishActivity();
			break;
		case R.id.about_tabview:
		case R.id.scroll_bar_about:
			selectAbout();
			break;
		case R.id.details_tabview:
		case R.id.scroll_bar_details:
			selectDetails();
			break;
		default:
			break;
		}
	}

	/**
	 * Does nothing unless isNeedResult. It returns the current bean under "user_profile", which
	 * includes any block or unblock done here.
	 */
	private void setUserprofileForResult() {
		if (isNeedResult) {
			Intent intent = new Intent(UserProfileActivity.this, BlockListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("user_profile", mUserProfileItemBean);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
		}
	}

	/**
	 * Builds a bottom sheet dimmed at 0.5 behind it. The block label reads Unblock only when a
	 * status exists and is blocked. Tapping the outer container or Cancel closes the sheet, and
	 * Report opens ReportUserFragment for this user with source 2.
	 */
	private void showMoreDialog() {
		final Dialog mDialog = new Dialog(this, R.style.TranslateDialog);
		mDialog.setContentView(R.layout.select_more_view);
		TextView mBlockButton = (TextView) mDialog.findViewById(R.id.block);
		mBlockButton.setText(mUserProfileItemBean.getStatus() != null && mUserProfileItemBean.getStatus().isBlocked() ? getResources().getString(R.string.Unblock) : getResources().getString(
				R.string.Block));
		Window window = mDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialog_show);
		WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
		lp.alpha = 1.0f;
		lp.dimAmount = 0.5f;
		mDialog.getWindow().setAttributes(lp);
		mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		mDialog.findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.cancel();
			}
		});
		mDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.cancel();
			}
		});
		mDialog.findViewById(R.id.report).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.cancel();
				showDialogFragment(new ReportUserFragment(mUserProfileItemBean.getUser_id(), 2));
			}
		});
		mDialog.findViewById(R.id.block).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.cancel();
				// A missing status is replaced by a fresh StatusBean, so the blocked test below
				// and the success handlers can read it.
				if (null == mUserProfileItemBean.getStatus()) {
					mUserProfileItemBean.setStatus(new StatusBean());
				}
				// Unblocking sends request block as DELETE straight away; blocking needs
				// confirmation and sends request block with the default method.
				if (mUserProfileItemBean.getStatus().isBlocked()) {
					RequestParams params = new RequestParams();
					params.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
					params.addBodyParameter("target_id", mUserProfileItemBean.getUser_id());
					HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.DELETE, HttpConstant.block, params, new RequestCustomCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// After a successful unblock, the bean, the stored message user and
							// the stored conversation are all marked unblocked.
							mUserProfileItemBean.getStatus().setBlocked(false);
							MessageUserBean messageUserBean = DBDao.getMessageUserBean(mUserProfileItemBean.getUser_id());
							if (messageUserBean != null) {
								messageUserBean.setBlocked(false);
								DBDao.updateMessageUser(messageUserBean);
							}

							RConversationBean rConversationBean = RDBDao.findRConversationBean(mUserProfileItemBean.getUser_id());
							if (null != rConversationBean) {
								rConversationBean.setBlocked(false);
								RDBDao.saveOrUpdate(rConversationBean);
							}

							// When `from` is 2, a change in block state also counts as a pass: the
							// bean is returned with like false and the screen closes.
							if (from == 2) {
								mUserProfileItemBean.setLike(false);
								setResult(RESULT_OK, new Intent().putExtra("user_profile", mUserProfileItemBean));
								finishActivity();
							}
						}

						@Override
						public boolean autoShowError() {
							return true;
						}
					});
				} else {
					CustomDialog mCustomDialog = new CustomDialog(UserProfileActivity.this, getResources().getString(R.string.Userprofile_block_title), getResources().getString(
							R.string.Userprofile_block_promp), getResources().getString(R.string.Userprofile_block_add), getResources().getString(R.string.Cancel));
					mCustomDialog.show();
					mCustomDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.secondary_text));
					mCustomDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.error_dialog_n));
					mCustomDialog.setOnClickCustomListener(new CustomDialog.onClickCustomListener() {

						@Override
						public void onClickOk(CustomDialog dialog) {
							dialog.cancel();
							RequestParams params = new RequestParams();
							params.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
							params.addBodyParameter("target_id", mUserProfileItemBean.getUser_id());
							HttpFactroy.HttpRequestFactroy(HttpConstant.block, params, new RequestCustomCallBack<String>() {

								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									// After a successful block, the bean and the stored message
									// user are marked blocked; the conversation record is not
									// touched on this path.
									mUserProfileItemBean.getStatus().setBlocked(true);

									MessageUserBean messageUserBean = DBDao.getMessageUserBean(mUserProfileItemBean.getUser_id());
									if (messageUserBean != null) {
										messageUserBean.setBlocked(true);
										DBDao.updateMessageUser(messageUserBean);
									}

									if (from == 2) {
										mUserProfileItemBean.setLike(false);
										setResult(RESULT_OK, new Intent().putExtra("user_profile", mUserProfileItemBean));
										finishActivity();
									}
								}

								@Override
								public boolean autoShowError() {
									return true;
								}
							});
						}

						@Override
						public void onClickCancel(CustomDialog dialog) {
							dialog.cancel();
						}
					});
				}
			}
		});
		mDialog.show();
	}

	/**
	 * Same sheet setup as showMoreDialog. Each entry closes the sheet and opens an editing screen
	 * with the current bean. Manage Photos requires an acceptable main photo, else it opens the
	 * upload screen.
	 */
	private void showEditDialog() {
		final Dialog mDialog = new Dialog(this, R.style.TranslateDialog);
		mDialog.setContentView(R.layout.select_edit_view);
		Window window = mDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialog_show);
		WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
		lp.alpha = 1.0f;
		lp.dimAmount = 0.5f;
		mDialog.getWindow().setAttributes(lp);
		mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		mDialog.findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.cancel();
			}
		});
		mDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.cancel();
			}
		});
		mDialog.findViewById(R.id.manage_photos).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.cancel();
				if (SessionBean.checkMainPhotoIsOK()) {
					Intent intent = new Intent(UserProfileActivity.this, ManagePhotoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("user_profile", mUserProfileItemBean);
					intent.putExtras(bundle);
					// Request code 1 routes the returned bean to the rebind branch of
					// onActivityResult.
					startActivityForResult(intent, 1);
				} else {
					Intent intent = new Intent(UserProfileActivity.this, UploadMainPhotoActivity.class);
					startActivity(intent);
				}
			}
		});
		mDialog.findViewById(R.id.my_interests).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.cancel();
				Intent intent = new Intent(UserProfileActivity.this, MyInterestsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("user_profile", mUserProfileItemBean);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);
			}
		});
		mDialog.findViewById(R.id.about).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.cancel();
				Intent intent = new Intent(UserProfileActivity.this, AboutListActivity.class);
				intent.putExtra("user_profile", mUserProfileItemBean);
				startActivityForResult(intent, 10000);
			}
		});
		mDialog.findViewById(R.id.personal_details).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.cancel();
				Intent intent = new Intent(UserProfileActivity.this, PersonalDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("user_profile", mUserProfileItemBean);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);
			}
		});
		mDialog.show();
	}

	@Override
	public void onClickUserprofileImageListener(int position) {
		if (from == 2 || from == 4) {
			finishActivity();
		}
	}

	@Override
	public void success() {
		loadUserProfileSilence();
	}

	@Override
	public void delete(String mid) {
		if (mid == null) {
			return;
		}
		if (mUserProfileItemBean == null || mUserProfileItemBean.getMoments() == null || mUserProfileItemBean.getMoments().getLatest() == null) {
			return;
		}

		for (UserProfileMomentsItemBean item : mUserProfileItemBean.getMoments().getLatest()) {
			if (mid.equals(item.getMid())) {
				mUserProfileItemBean.getMoments().getLatest().remove(item);
				// Breaking right after remove ends the for-each loop before its iterator advances,
				// which would otherwise throw ConcurrentModificationException.
				break;
			}
		}

		if (mUserInfoAdapter != null) {
			mUserInfoAdapter.setUserprofileBean(mUserProfileItemBean);
			mUserInfoAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Screens that return no data, such as a cancelled edit, are ignored.
		if (null == data) {
			return;
		}

		switch (requestCode) {
		case 1:
			if (data != null) {
				// A returned bean replaces the current one and is rebound. For the user's own
				// profile, its interests are copied into the session user. With no bean, the
				// profile is refetched with the spinner, using the launch extra's id when it has
				// one.
				UserProfileItemBean tempUserProfileItemBean = (UserProfileItemBean) data.getExtras().get("user_profile");
				if (tempUserProfileItemBean != null) {
					mUserProfileItemBean = tempUserProfileItemBean;
					bindUserProfile();

					if (mUserProfileItemBean != null && mUserProfileItemBean.getUser_id().equals(UserBean.getUserBean().getUser_id())) {
						SessionBean.getSessionBean().getSession().getUser().setInterests(mUserProfileItemBean.getInterests());
					}

				} else {
					String user_id = getIntent().getStringExtra("intent_user_id");
					if (!TextUtils.isEmpty(user_id)) {
						mUserID = user_id;
					}
					loadingUserProfile();
				}

				// Gift source 1 either finishes (launch extra 1) or opens the chat. Source 4 opens
				// the tag detail screen for this user.
				if (data.getIntExtra("intent_gift_from_activity", 0) == 1) {
					if (getIntent() != null && getIntent().getIntExtra("intent_open_userprofile_from", 0) == 1) {
						finishActivity();
						break;
					}
					startMessageChatActivity();
				} else if (data.getIntExtra("intent_gift_from_activity", 0) == 4) {
					Intent intent = new Intent(this, TagDetailActivity.class);
					intent.putExtra("intent_user_id", mUserProfileItemBean.getUser_id());
					startActivity(intent);
				}
			}
			break;
		case 2:
			// A returned avatar URL replaces the first photo and clears the delete warning. This
			// assumes the photo list has at least one entry.
			String uri = data.getStringExtra("avatar_url");
			if (!TextUtils.isEmpty(uri)) {
				mUserPhotosAdapter.showWarningPhotoDelete(false);
				mUserProfileItemBean.getPhotos().set(0, uri);
				mUserPhotosAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the chat for this user. A new conversation record is built from the profile but not
	 * stored here. An existing one is saved only if its blocked or blocked-me flag differs from
	 * the profile's status.
	 */
	private void startMessageChatActivity() {
		RConversationBean existRConversationBean = RDBDao.findRConversationBean(mUserProfileItemBean.getUser_id());
		if (existRConversationBean == null) {
			existRConversationBean = new RConversationBean();
			existRConversationBean.setUser_id(mUserProfileItemBean.getUser_id());
			existRConversationBean.setDisplay_name(mUserProfileItemBean.getDisplay_name());
			existRConversationBean.setGender(mUserProfileItemBean.getGender());
			existRConversationBean.setCreated_at(System.currentTimeMillis());
			existRConversationBean.setUpdated_at(System.currentTimeMillis());
			if (mUserProfileItemBean.getStatus() != null) {
				existRConversationBean.setBlocked(mUserProfileItemBean.getStatus().isBlocked());
				existRConversationBean.setBlocked_me(mUserProfileItemBean.getStatus().isBlock_me());
			}
		} else {
			if (mUserProfileItemBean.getStatus() != null) {
				boolean needUpdate = false;
				if (existRConversationBean.isBlocked() != mUserProfileItemBean.getStatus().isBlocked()) {
					existRConversationBean.setBlocked(mUserProfileItemBean.getStatus().isBlocked());
					needUpdate = true;
				}

				if (existRConversationBean.isBlocked_me() != mUserProfileItemBean.getStatus().isBlock_me()) {
					existRConversationBean.setBlocked_me(mUserProfileItemBean.getStatus().isBlock_me());
					needUpdate = true;
				}

				if (needUpdate) {
					RDBDao.saveOrUpdate(existRConversationBean);
				}
			}
		}
		RongYunManager.openRMessageChatActivity(this, existRConversationBean);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (from == 3) {
			FlurryAgent.logEvent("Duration_Feature_SelfProfile", true);
		} else {
			FlurryAgent.logEvent("Duration_Feature_Profile", true);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (from == 3) {
			FlurryAgent.endTimedEvent("Duration_Feature_SelfProfile");
		} else {
			FlurryAgent.endTimedEvent("Duration_Feature_Profile");
		}
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy: " + MelvaFenApplication.APP_STATUS);
		super.onDestroy();
		MomentStatusManager.removeListener(this);
		UpgradeAppManager.removeUpgradeListener(this);
		AndroidEventManager.getInstance().removeEventListener(EventCode.Get_User_Profile, this);
	}
}
