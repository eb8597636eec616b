/*
 * Shows the screen between card rounds and picks one of four layouts from
 * CardsCountDownPreferences and the VIP flag: play the next round, a cooldown countdown, an offer
 * to buy more rounds, or come back tomorrow. During cooldown a CountDownTimer drives the countdown
 * label and a shrinking ring drawn by DrawView. In the buy-more layout, subscription prices are
 * loaded through VIPManager and GooglePlayHelper, and purchases are confirmed with the server;
 * failed confirmations are queued as PAY_VIP retry events. The list from
 * CardsRefreshManager.getLiked() sets the liked badges and plays a slide animation between the
 * one-button and two-button layouts. Undo, start and navigation actions go back to the host
 * through CardsFragmentCallBack, using static flags shared with CardsMatchView and V2MainActivity.
 */
package com.ralrofen.melvafen.cards;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.event.EventCode;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.activity.CardsLikeListActivity;
import com.ralrofen.melvafen.activity.InviteFriendsActivity;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.bean.VIPJSONBean;
import com.ralrofen.melvafen.customview.CircleImageView;
import com.ralrofen.melvafen.google.pay.GooglePlayHelper;
import com.ralrofen.melvafen.google.pay.IabHelper;
import com.ralrofen.melvafen.google.pay.IabResult;
import com.ralrofen.melvafen.google.pay.Inventory;
import com.ralrofen.melvafen.google.pay.Purchase;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.manager.CardsManager;
import com.ralrofen.melvafen.manager.LocaleNotificationManager;
import com.ralrofen.melvafen.manager.QuestionManager;
import com.ralrofen.melvafen.manager.RatingStarTipsManager;
import com.ralrofen.melvafen.manager.VIPManager;
import com.ralrofen.melvafen.sharedpreferences.CardsCountDownPreferences;
import com.ralrofen.melvafen.sharedpreferences.CardsDataPreferences;
import com.ralrofen.melvafen.sharedpreferences.CardsLastPassPreferences;
import com.ralrofen.melvafen.sharedpreferences.CardsPlayChoosePreferences;
import com.ralrofen.melvafen.sharedpreferences.CardsPlayStatePreferences;
import com.ralrofen.melvafen.sharedpreferences.SessionPreferences;
import com.ralrofen.melvafen.utils.BitmapUtil;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.PreferenceUtils;
import com.ralrofen.melvafen.utils.ScreenUtils;
import com.ralrofen.melvafen.utils.SystemUtils;
import com.ralrofen.melvafen.utils.ToastManager;
import com.ralrofen.melvafen.utils.Utils;
import com.ralrofen.wooplusmvp.liked.LikedActivity;
import com.ralrofen.wooplusmvp.payvip.PayVipFragment;
import com.ralrofen.wooplusmvp.utils.ViewUtils;
import com.ralrofen.wooplusmvp.view.GiftCircleLightShape;
import com.ralrofen.wooplusmvvm.main.V2MainActivity;

import gtq.androideventmanager.AndroidEventManager;
import gtq.com.im.image.GImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import melvafen.mason.com.base.bean.BaseStatusJsonBean;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.interfaces.HighLightInterface;
import zhy.com.highlight.position.OnBaseCallback;

/**
 * Acts as its own click listener for every button it wires up, and as a CardsRefreshManager
 * listener so it can redraw the liked badges once a refresh finishes.
 */
public class CardsCoolingView extends FrameLayout implements View.OnClickListener,CardsRefreshManager.CardsRefreshListener {

	private Context mContext;

	private TextView mTitleTextView;
	private TextView mTipsTextView;
	private FrameLayout mCountDownContainer;
	private TextView mCountDownTextView;
	private CardsFragmentCallBack callBack;
	private View mPlayRoot;
	private View mTimeLoadingView;

	private TextView mRedPointTextView;
	private View mPlayNextBottomRoot;
	private TextView mPlayNextBottomDesc;
	private View mPlayNextBottomDescBtn;
	private View mPlayNextBottomBtn;

	/**
	 * Cooldown length in milliseconds. It defaults to 5 minutes (300000); initStates shortens it
	 * by the time elapsed since the stored round time.
	 */
	private long maxTime = 5 * 60 * 1000;

	/**
	 * Purchase button mode read by onClick: 0 while prices are loading (clicks do nothing), 1 once
	 * store setup succeeds (click starts a purchase), 2 after any failure (click shows a toast and
	 * reloads).
	 */
	int nextBottomBtnType = 0;
	private View play_nex_retry;
	private View play_next_content;
	private View play_next_progressBar;

	/**
	 * Commodity whose count is 1, chosen in loadPriceDesc; the purchase flow in onClick buys its
	 * identifier.
	 */
	VIPJSONBean.CommoditiesBean mBean;
	/**
	 * Store inventory from the last successful GooglePlayHelper setup; onClick reads SKU currency
	 * and price from it after a purchase.
	 */
	Inventory mInventory;
	Purchase purchase;
	private View mMoreRoundTipsView;

	private CircleImageView mImageButtonMissedMatches;
	private ImageButton mImageButtonLike;
	private ImageButton mImageButtonStart;
	private TextView mBothRedPointTextView;

	private View mInviteFriendsView;
	private TextView orTextView;
	/**
	 * Time of the last closePopWindow call; showPopWindow ignores calls that come less than 50 ms
	 * after it.
	 */
	private long closeTime;

	/**
	 * initView must run first because it inflates the layout that initStates and initRedPoint look
	 * up.
	 */
	public CardsCoolingView(Context context, CardsFragmentCallBack callBack) {
		super(context);
		mContext = context;
		this.callBack = callBack;
		initView();
		initStates();
		initRedPoint();

	}
	/**
	 * Hides the undo button when no last-passed card is stored. Otherwise UNDO_STATE chooses: 0
	 * hides the button, 1 shows it, and 2 also resets its horizontal translation before showing
	 * it.
	 */
	private void initUndoBtn() {
		if(CardsLastPassPreferences.fetch(getContext())==null){
			findViewById(R.id.undo_btn).setVisibility(GONE);
			return;
		}
		switch (UNDO_STATE) {
			case 0:
				findViewById(R.id.undo_btn).setVisibility(GONE);
				break;
			case 1:
				mUndoHelper.showUndoView();
				break;
			case 2:
				findViewById(R.id.undo_btn).setTranslationX(0);
				mUndoHelper.showUndoView();
				break;
		}

	}
	UndoHelper mUndoHelper;
	private int likedmeLastShowStatus = 0;

	/**
	 * Inflates cards_cooling into this view and stores the result in view before anything reads
	 * it, because initLiked looks up its badges through that field. It also wires every button and
	 * computes btnMargin for the undo tip.
	 */
	private void initView() {
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		view = LayoutInflater.from(getContext()).inflate(R.layout.cards_cooling, this);
		// With no liked list cached yet, registers for notifyRefresh and starts a refresh;
		// otherwise draws the badges at once.
		if(CardsRefreshManager.getLiked()==null) {
			CardsRefreshManager.addCardsRefreshListener(this);
			CardsRefreshManager.refresh();
		}else{
			initLiked();
		}
		play_next_content = findViewById(R.id.play_next_content);
		play_nex_retry = findViewById(R.id.play_nex_retry);
		play_next_progressBar = findViewById(R.id.play_next_progressBar);
		mRedPointTextView = (TextView) findViewById(R.id.like_number_textview);
		mRedPointTextView.setVisibility(GONE);
		mBothRedPointTextView = (TextView) findViewById(R.id.both_like_number_textview);
		mBothRedPointTextView.setVisibility(GONE);

		mCountDownContainer = (FrameLayout) findViewById(R.id.countdown_view);
		mCountDownTextView = (TextView) findViewById(R.id.countdown_textview);
		mPlayRoot = findViewById(R.id.play_root);
		mTipsTextView = (TextView) findViewById(R.id.textview_tips);
		mTitleTextView = (TextView) findViewById(R.id.textview_title);
		mTimeLoadingView = new DrawView(getContext());
		mCountDownContainer.addView(mTimeLoadingView);

		mImageButtonStart = ((ImageButton) findViewById(R.id.imagebutton_start));
		mImageButtonLike = ((ImageButton) findViewById(R.id.imagebutton_like));
		mImageButtonMissedMatches = (CircleImageView) findViewById(R.id.imagebutton_missed_matches);
		mMoreRoundTipsView = findViewById(R.id.more_round_tips);

		mInviteFriendsView = findViewById(R.id.invite_friends_button);
		findViewById(R.id.cancel_invite_friends_button).setOnClickListener(this);
		mInviteFriendsView.setOnClickListener(this);
		mImageButtonStart.setOnClickListener(this);
		mImageButtonLike.setOnClickListener(this);
		mImageButtonMissedMatches.setOnClickListener(this);
		findViewById(R.id.both_imagebutton_missed_matches).setOnClickListener(this);
		findViewById(R.id.both_imagebutton_like).setOnClickListener(this);

		mPlayNextBottomRoot = view.findViewById(R.id.play_next_bottom_root);
		mPlayNextBottomDesc = (TextView) view.findViewById(R.id.play_next_bottom_desc);
		mPlayNextBottomDescBtn = view.findViewById(R.id.play_next_bottom_desc_btn);
		mPlayNextBottomBtn = view.findViewById(R.id.play_next_bottom_btn);
		mPlayNextBottomDescBtn.setOnClickListener(this);
		mPlayNextBottomBtn.setOnClickListener(this);

		orTextView = (TextView)view.findViewById(R.id.or);
		// btnMargin is half the gap between the display width and the smaller of the two
		// application values. Example: display 1080 and values 1920 and 900 give (1080 - 900) / 2
		// = 90 px.
		int ww = MelvaFenApplication.getInstance().getWidthH();
		int hh = MelvaFenApplication.getInstance().getWidthW();
		if(ww>hh) {
			btnMargin = (ViewUtils.getDisplayWidth(MelvaFenApplication.getInstance()) - hh) / 2;
		}else {
			btnMargin = (ViewUtils.getDisplayWidth(MelvaFenApplication.getInstance()) - ww) / 2;
		}
		// Of the three hooks, only the click hook does anything: it sends taps on the undo button
		// to unDoClick.
		mUndoHelper = new UndoHelper(findViewById(R.id.undo_btn),getContext()) {
			@Override
			protected void onHideUndoView() {
			}

			@Override
			protected void onUndoClick(View view) {
				unDoClick();
			}

			@Override
			protected void onShowUndoView() {
			}
		};
			// Registers the helper with the main activity singleton, then applies the current
			// UNDO_STATE to the button.
			V2MainActivity.getInsance().addUndoListener(mUndoHelper);
			initUndoBtn();

	}
	/**
	 * Preference key holding the liked status recorded by initLiked: 1 when the list was
	 * non-empty, 0 when it was empty.
	 */
	public static String LAST_LIKEME_STATUS = "lastLikemeStatus";
	public static int UNDO_STATE = 2;//0 不显示undo，1、2 显示undo

	/**
	 * Duration in milliseconds of the slide animations in initLiked.
	 */
	int duration = 1000;
	int btnMargin = 0;
	/**
	 * While the "undo_tip_show" preference is false, a tap only shows a highlight tip after 800 ms
	 * and sets the preference, so the first tap never undoes. Later taps undo for VIP users or
	 * open the VIP pay dialog for everyone else.
	 */
	public void unDoClick(){
		if(!PreferenceUtils.getAppPrefBoolean(MelvaFenApplication.getInstance(),"undo_tip_show",false)){
			MelvaFenApplication.getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// The runnable fires 800 ms later, so it returns if the view no longer has a
					// context.
					if(getContext()==null)
						return;
					HighLight mHightLight = new HighLight(getContext()).setClickCallback(new HighLightInterface.OnClickCallback() {
						@Override
						public void onClick() {
						}
					})
							.autoRemove(true)
							.intercept(true)
							.addHighLight(findViewById(R.id.undo_btn),
									R.layout.view_undo_tip,
									new OnBaseCallback(SystemUtils.dipToPixel(MelvaFenApplication.getInstance(),5)){
										@Override
										public void getPosition(float left, float top, RectF rectF, HighLight.MarginInfo marginInfo) {
											// Places the tip layout below the highlighted undo
											// button: the button's height plus the 5 dp offset
											// passed to the callback.
											marginInfo.topMargin = rectF.height()+offset;
											Log.d("SwipeCardsView", " rectF.height() :" + rectF.height() );
										}
									}, new GiftCircleLightShape(0f, 0f));
					mHightLight.show();
					View view = mHightLight.getHightLightView().findViewById(R.id.tip_triangle);
					View view2 = mHightLight.getHightLightView().findViewById(R.id.undo_tip_ll);
					((LinearLayout.LayoutParams)view.getLayoutParams()).leftMargin = btnMargin+ SystemUtils.dipToPixel(getContext(),15);
					((LinearLayout.LayoutParams)view2.getLayoutParams()).leftMargin = btnMargin- SystemUtils.dipToPixel(getContext(),5);
					((LinearLayout.LayoutParams)view2.getLayoutParams()).rightMargin = btnMargin- SystemUtils.dipToPixel(getContext(),5);
					// Set once, so this tip never shows again and later taps take the undo branch.
					PreferenceUtils.setAppPrefBoolean(MelvaFenApplication.getInstance(),"undo_tip_show",true);
				}
			},800);


		}else {

			// Clears the stored last-passed card before putting it back into the card data, then
			// hands it to the host as a one-item list to display.
			if (SessionBean.userIsVip()) {
				V2MainActivity.UNDO_HIDE = true;
				CardsMatchView.IS_UNDO_CREAT = true;
				UserProfileItemBean cache= CardsLastPassPreferences.fetch(getContext());
				CardsLastPassPreferences.clear(getContext());
				if (cache != null) {
					CardsDataPreferences.restoreCard(getContext(), cache);
				}
				List<UserProfileItemBean> list = new ArrayList<UserProfileItemBean>();
				list.add(cache);
				mUndoHelper.hideUndoView();
				callBack.loadingCallBack(list);

				// Adds back a play count for the restored card. CardsMatchView.UNDOING stays true
				// for 1200 ms while the restored card is shown.
				CardsPlayStatePreferences.addNum();
				CardsMatchView.UNDOING = true;
				postDelayed(new Runnable() {
					@Override
					public void run() {
						CardsMatchView.UNDOING = false;
					}
				},1200);

			} else {
				// Non-VIP users get the pay dialog with the undo image and type 13. UNDO_HIDE
				// stays false so the undo button stays available.
				V2MainActivity.UNDO_HIDE = false;
				((BaseActivity) getContext()).showDialogFragment(PayVipFragment.newInstance(R.drawable.vip_image_undo, 13));

			}
		}
	}
	/**
	 * Returns without touching the badges when isShowRedPoint is true. Otherwise it shows the size
	 * of the stored play-choose list on both the single and the two-button badge, or hides both
	 * when the list is null or empty.
	 */
	private void initRedPoint() {

		if (CardsPlayChoosePreferences.isShowRedPoint(mContext)) {
			return;
		}
		List<UserProfileItemBean> list = CardsPlayChoosePreferences.fetch(getContext());
		if (list != null && list.size() > 0) {
			mRedPointTextView.setVisibility(VISIBLE);
			mRedPointTextView.setText(list.size() + "");
			mBothRedPointTextView.setVisibility(VISIBLE);
			mBothRedPointTextView.setText(list.size() + "");
		} else {
			mRedPointTextView.setVisibility(GONE);
			mBothRedPointTextView.setVisibility(GONE);
		}
	}


	/**
	 * Cancels any running timer first so that re-running this (from loseVIP or onResume) never
	 * leaves two timers ticking.
	 */
	private void initStates() {
		if (mc != null) {
			mc.cancel();
		}
		// Remaining cooldown = 5 min minus the time elapsed since the stored round time. Example:
		// a round time stored 2 minutes ago gives 300000 - 120000 = 180000 ms, so the label starts
		// at 3:00. When no round time is stored, maxTime keeps its previous value.
		if (CardsCountDownPreferences.getRoundTime() != 0l) {
			maxTime = 5 * 60 * 1000 - (System.currentTimeMillis() - CardsCountDownPreferences.getRoundTime());
		}

		// Checked in this order: a VIP who hit the max round sees next day; a non-VIP at max round
		// with 8 or more rounds also sees next day; a non-VIP at max round sees the buy-more
		// offer; otherwise cooling starts the timer, and anything else allows the next round.
		if (UserBean.getUserBean().isVIP()&& CardsCountDownPreferences.isMaxRound()) {
			showNextDay();
		} else {
			if (CardsCountDownPreferences.isMaxRound() && CardsCountDownPreferences.getRoundTimes() >= 8) {
				showNextDay();
			} else {
				if (CardsCountDownPreferences.isMaxRound()) {
					showMoreRound();
				} else {
					if (CardsCountDownPreferences.isCooling()) {
						// Sends the cooling local notification before the countdown starts.
						LocaleNotificationManager.sendCardsCoolingNotification();
						showUnLock();
						mc = new MyCount(maxTime, 1000);
						mc.start();

					} else {
						showNextRound();
					}
				}
			}
		}
	}

	/**
	 * Ignores the list passed in and rereads the cached list through initLiked.
	 */
	@Override
	public void notifyRefresh(List<UserProfileItemBean> cache) {
		initLiked();
	}
	/**
	 * Shows the play button with the next-round text and hides both the countdown ring and the
	 * purchase area.
	 */
	private void showNextRound() {

		mPlayRoot.setVisibility(View.VISIBLE);

		mCountDownTextView.setVisibility(View.INVISIBLE);
		mTitleTextView.setText(R.string.Play);
		mTipsTextView.setText(R.string.Next_round);

		mCountDownContainer.setVisibility(View.GONE);

		mPlayNextBottomRoot.setVisibility(View.GONE);

	}

	/**
	 * Hides the play area, shows the purchase area in loading state through loadData, and shows
	 * the "or" separator that showNextDay hides.
	 */
	private void showMoreRound() {

		loadData();
		mPlayRoot.setVisibility(View.GONE);
		mPlayNextBottomRoot.setVisibility(View.VISIBLE);
		mPlayNextBottomBtn.setVisibility(View.VISIBLE);
		FlurryAgent.logEvent("Duration_PlayMoreRound_NotVIP");
		mPlayNextBottomDesc.setText(R.string.Playcard_wanna_more_card);
		mPlayNextBottomDescBtn.setVisibility(View.GONE);
		orTextView.setVisibility(VISIBLE);
		FlurryAgent.logEvent("Playcard_MoreRound_Display");

	}

	/**
	 * Cached VIP description. reloadData sets it to null to force a fresh fetch.
	 */
	private VIPJSONBean vipJsonBean;

	/**
	 * Puts the purchase area into its loading state (type 0, spinner on), then asks VIPManager for
	 * the VIP description. Either error path switches to the retry state (type 2).
	 */
	private void loadData() {
		nextBottomBtnType = 0;
		play_nex_retry.setVisibility(View.GONE);
		play_next_content.setVisibility(View.GONE);
		play_next_progressBar.setVisibility(View.VISIBLE);
		VIPManager.getVIPDesc(new VIPManager.VIPListener() {
			@Override
			public void result(VIPJSONBean bean) {
				vipJsonBean = bean;
				if (vipJsonBean != null)
					loadPriceDesc();
			}

			@Override
			public void onError(ErrorBean errorBean) {
				nextBottomBtnType = 2;
				play_nex_retry.setVisibility(View.VISIBLE);
				play_next_content.setVisibility(View.GONE);
				play_next_progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onError() {
				nextBottomBtnType = 2;
				play_nex_retry.setVisibility(View.VISIBLE);
				play_next_content.setVisibility(View.GONE);
				play_next_progressBar.setVisibility(View.GONE);
			}

		});
		// A cached description is priced at once as well. The listener's result may call
		// loadPriceDesc again once VIPManager answers.
		if (vipJsonBean != null)
			loadPriceDesc();

	}

	/**
	 * Clears the cache so loadData only prices the newly fetched description.
	 */
	private void reloadData() {
		vipJsonBean = null;
		loadData();
	}

	/**
	 * Without a description it goes straight to the retry state. Otherwise it drops commodities
	 * with a count of 0 or less from the bean's own list, then sets up the store with the
	 * remaining commodities.
	 */
	private void loadPriceDesc() {
		if (vipJsonBean == null) {
			nextBottomBtnType = 2;
			play_nex_retry.setVisibility(View.VISIBLE);
			play_next_content.setVisibility(View.GONE);
			play_next_progressBar.setVisibility(View.GONE);
			return;
		}
		List<VIPJSONBean.CommoditiesBean> coms = new ArrayList<>();
		for (VIPJSONBean.CommoditiesBean bean : vipJsonBean.getCommodities()) {
			if (bean.getCount() <= 0)
				coms.add(bean);
		}
		vipJsonBean.getCommodities().removeAll(coms);
		GooglePlayHelper.getInstance().startSetup(new GooglePlayHelper.OnSetupStateListener() {
			@Override
			public void success(Inventory inventory) {
				// Store setup succeeded: enables purchases (type 1) and shows the content instead
				// of the spinner.
				mInventory = inventory;
				nextBottomBtnType=1;
				play_nex_retry.setVisibility(View.GONE);
				play_next_content.setVisibility(View.VISIBLE);
				play_next_progressBar.setVisibility(View.GONE);
				List<VIPJSONBean.CommoditiesBean> beans = vipJsonBean.getCommodities();
				DecimalFormat mDecimalFormat = new DecimalFormat("######0.00");
				for (int i = 0; i < beans.size(); i++) {
					final VIPJSONBean.CommoditiesBean bean = beans.get(i);
					// Only count-1 commodities that have SKU details are priced. The last one
					// found becomes mBean.
					if (bean.getCount() == 1) {
						mBean = bean;
						Log.i("PurchaseVipActivity", "Identifier :" + bean.getIdentifier() + " inventory:"
								+ inventory + " inventory.getSkuDetails(bean.getIdentifier()):" + inventory
								.getSkuDetails(bean.getIdentifier()));
						if (inventory.getSkuDetails(bean.getIdentifier()) != null) {
							String currency = inventory.getSkuDetails(bean.getIdentifier()).getPriceCurrencyCode();
							String price = inventory.getSkuDetails(bean.getIdentifier()).getPrice();
							// findPrice gives the numeric part of the store price; whatever else
							// the price text holds, trimmed, is kept as the currency symbol.
							String priceStr = GooglePlayHelper.findPrice(price);
							String symbols = price.replace(priceStr, "").trim();
							// Prices that contain the euro sign use a comma as the decimal mark,
							// so it becomes a dot for parsing. Other prices have their commas
							// removed as thousands separators. Example: if findPrice returns
							// "4,99" from a euro price, it parses as 4.99; "1,299.00" parses as
							// 1299.00.
							if (price.contains("\u20ac")) {
								priceStr = priceStr.replaceAll(",", ".");
							} else {
								priceStr = priceStr.replaceAll(",", "");
							}
							double pf = Double.parseDouble(priceStr) / bean.getCount();
							// Pattern "######0.00" always gives two decimals. For euro prices the
							// dot goes back to a comma, so 4.99 is shown as "4,99" after the
							// symbol, followed by "/" and the month string.
							String averagePriceStr = mDecimalFormat
									.format(Double.parseDouble(priceStr) / bean.getCount());

							double ps = Double.parseDouble(priceStr);
							int c = bean.getCount();

							if (price.contains("\u20ac")) {
								averagePriceStr = averagePriceStr.replaceAll("\\.", ",");
							}
							if (bean.getCount() == 1) {
								String string = symbols + averagePriceStr + "/" + mContext.getString(R
										.string.mo);
								((TextView) findViewById(R.id.play_next_price)).setText(mContext.getString(R
										.string.Become_VIP_price, symbols + averagePriceStr + "/" + mContext
										.getString(R.string.mo)));
							}
						}
					}
				}

				// Looks for an auto-renewing subscription whose developer payload equals the
				// current user's id. The first match is sent to the server, which restores VIP for
				// a subscription already paid for.
				for (int i = 0; i < beans.size(); i++) {
					VIPJSONBean.CommoditiesBean bean = beans.get(i);
					Purchase mPurchase = mInventory.getPurchase(bean.getIdentifier());
					if (mPurchase != null && mPurchase.isAutoRenewing()) {
						if ("subs".equals(mPurchase.getItemType())) {
							if (UserBean.getUserBean().getUser_id().equals(mPurchase.getDeveloperPayload())) {
								String currency = mInventory.getSkuDetails(bean.getIdentifier())
										.getPriceCurrencyCode();
								String price = mInventory.getSkuDetails(bean.getIdentifier()).getPrice();
								purchase = mPurchase;
								confirmGooglePlay(purchase, currency, price);
								break;
							}
						}
					}
				}
			}

			@Override
			public void failed(ErrorBean error) {
				nextBottomBtnType = 2;
				play_nex_retry.setVisibility(View.VISIBLE);
				play_next_content.setVisibility(View.GONE);
				play_next_progressBar.setVisibility(View.GONE);
			}
		},vipJsonBean.getCommodities());

	}

	/**
	 * Posts the user id and the purchase's original JSON as request 83. Only a 200 status with
	 * is_vip equal to 1 updates the user. Every other outcome (is_vip not 1, a parse exception, a
	 * non-200 status, a network error) queues a PAY_VIP retry after 1000 ms with the same user,
	 * purchase, currency and price.
	 */
	private void confirmGooglePlay(final Purchase mPurchase, final String local_currency, final String local_price) {
		RequestParams mParams = new RequestParams();
		mParams.addBodyParameter("user_id", SessionBean.getSessionBean().getSession().getUser().getUser_id());
		mParams.addBodyParameter("receipt_data", mPurchase.getOriginalJson());
		HttpFactroy.HttpRequestFactroy(83, mParams, new
				RequestCustomCallBack<String>() {
			@Override
			public boolean autoShowError(){
				return true ;
			}

			@Override
			public void onSuccess(String t) {
				BaseStatusJsonBean data = BaseStatusJsonBean.safeCreatForJSON(t);
				if (data.getCode() == 200) {
					try {
						JSONObject json = new JSONObject(data.getData());
						long vip_expired_at = json.getLong("vip_expired_at");
						int is_vip = json.getInt("is_vip");
						if (1 == is_vip) {
							UserBean.getUserBean().setIs_vip(is_vip);
							// Divides vip_expired_at by 1000 before storing it, then saves the
							// session so the VIP state survives a restart.
							UserBean.getUserBean().setVip_expire(vip_expired_at / 1000l);
							SessionPreferences.storeSession(MelvaFenApplication.getInstance(), SessionBean
									.getSessionBean());
							VIPManager.notifyListenerAndShowTips();

							float l_local_price = Float.parseFloat(GooglePlayHelper.findPriceFloat(local_price));
							FlurryAgent.logPay(l_local_price, mPurchase.getSignature(),
									"vip", local_currency);
							FlurryAgent.logEvent("Purchase_Success");
							// Clicks the start button on the user's behalf, so a new VIP moves on
							// to the next round at once.
							mImageButtonStart.performClick();
							PreferenceUtils.setPrefLong(MelvaFenApplication.getInstance(), "payvip_time", System
									.currentTimeMillis());
						} else {
							AndroidEventManager.getInstance().pushEventRetry(EventCode.PAY_VIP, 1000L, true,
									SessionBean.getSessionBean().getSession().getUser().getUser_id(), mPurchase,
									local_currency,
									local_price);
						}
					} catch (Exception e) {
						AndroidEventManager.getInstance().pushEventRetry(EventCode.PAY_VIP, 1000L, true,
								SessionBean.getSessionBean().getSession().getUser().getUser_id(), mPurchase,
								local_currency, local_price);
					}
				} else {
					AndroidEventManager.getInstance().pushEventRetry(EventCode.PAY_VIP, 1000L, true,
							SessionBean.getSessionBean().getSession().getUser().getUser_id(), mPurchase,
							local_currency, local_price);
				}
			}

			@Override
			public void onError( @NonNull ErrorBean errorBean) {
				AndroidEventManager.getInstance().pushEventRetry(EventCode.PAY_VIP, 1000L, true,

						SessionBean.getSessionBean().getSession().getUser().getUser_id(), mPurchase, local_currency,
						local_price);
			}
		});

	}

	/**
	 * Final state for the day: the purchase button gives way to a text button that calls
	 * switchToPicks, and the question-mark button that opens the action bar is shown.
	 */
	private void showNextDay() {

		mPlayRoot.setVisibility(View.GONE);
		mPlayNextBottomRoot.setVisibility(View.VISIBLE);
		mPlayNextBottomBtn.setVisibility(View.GONE);
		findViewById(R.id.play_next_bottom_btn_text).setVisibility(View.VISIBLE);
		findViewById(R.id.play_next_bottom_btn_text).setOnClickListener(this);
		((TextView) findViewById(R.id.play_next_bottom_btn_text)).setText(R.string.Find_More_People_Nearby);

		mPlayNextBottomDesc.setText(R.string.Playcard_play_next_day);
		mPlayNextBottomDescBtn.setVisibility(View.VISIBLE);
		orTextView.setVisibility(GONE);

		ImageSpan imageSpan = new ImageSpan(getContext(), R.drawable.smile);
		// Adds a trailing space and covers it with an ImageSpan, so the smile drawable shows at
		// the end of the bubble text.
		SpannableString spanString = new SpannableString(getContext().getString(R.string.Playcard_finish_bubble_text) + " ");
		spanString.setSpan(imageSpan, spanString.length() - 1, spanString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		TextView descTextView = (TextView) findViewById(R.id.desc);
		descTextView.setText(spanString);

	}

	/**
	 * Cooldown state: shows the ring view and countdown text under the Unlock title. MyCount fills
	 * them in every second.
	 */
	private void showUnLock() {

		mPlayRoot.setVisibility(View.VISIBLE);

		mCountDownContainer.setVisibility(View.VISIBLE);
		mTimeLoadingView.setVisibility(View.VISIBLE);
		mCountDownTextView.setVisibility(View.VISIBLE);
		mTitleTextView.setText(R.string.Unlock);
		mTipsTextView.setText(R.string.Next_round);

		mPlayNextBottomRoot.setVisibility(View.GONE);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Toggles the explanation panel (action_bar) opened from the question-mark button.
			case R.id.play_next_bottom_desc_btn:
				showOrCloseWindow();
				break;
			case R.id.play_next_bottom_btn:
				switch (nextBottomBtnType) {
					case 1:
						FlurryAgent.logEvent("PlayMoreRound_Action_NotVIP");
						// Captures mBean in a final local, so the purchase callback prices the
						// commodity that was actually bought even if loadPriceDesc changes mBean
						// meanwhile. The user id goes to the store as the developer payload that
						// the restore loop in loadPriceDesc checks for.
						final VIPJSONBean.CommoditiesBean fBean = mBean;
						GooglePlayHelper.getInstance().launchSubscriptionPurchaseFlow(((Activity) mContext), mBean
										.getIdentifier(),
								new IabHelper.OnIabPurchaseFinishedListener() {
									@Override
									public void onIabPurchaseFinished(IabResult result, Purchase info) {
										if (result.isSuccess()) {
											purchase = info;
											confirmGooglePlay(purchase, mInventory.getSkuDetails(fBean
															.getIdentifier())
															.getPriceCurrencyCode(),
													mInventory.getSkuDetails(fBean.getIdentifier())
															.getPrice());
										}
									}
								}, UserBean.getUserBean().getUser_id());
						break;
					case 2:
						ToastManager.getInstance(mContext).show(R.string.google_missed_toast);
						reloadData();
						break;
				}
				break;

			case R.id.imagebutton_start:
				// Checked in this order: a main photo must be set, then a new day triggers
				// refreshNextDay, and only after that do VIP or round-count rules decide.
				if(!SessionBean.checkMainPhotoIsOK()){
					callBack.uploadPhotoCallBack();
					return;
				}
				if (CardsCountDownPreferences.isNotToday()&&callBack!=null) {
					callBack.refreshNextDay();
					return;
				}
				if (UserBean.getUserBean().isVIP()) {
					if (callBack != null) {
						CardsPlayChoosePreferences.setShowRedPoint(mContext, false);
						callBack.coolingCallBack();
					}
				} else {
					// After round 3, a non-VIP user may first get the rating prompt; only when no
					// prompt is shown does the question or invite check run. Its runnable
					// refreshes cooling once the user has given 5 stars. Whenever
					// questionOrInviteFriends returns true, nothing more happens here, and the red
					// point setting and coolingCallBack are skipped.
					if (CardsCountDownPreferences.getRoundTimes() == 3) {
						if (!RatingStarTipsManager.showMatchTips(getContext(), new Runnable() {
							@Override
							public void run() {
								if (RatingStarTipsManager.isRating5Star()) {
									CardsManager.refreshCooling();
								}
							}
						})) {
							if(QuestionManager.questionOrInviteFriends()){
							}else {
								CardsPlayChoosePreferences.setShowRedPoint(mContext, false);
								callBack.coolingCallBack();
							}
						}
					} else if (CardsCountDownPreferences.getRoundTimes() == 2) {
						if(QuestionManager.questionOrInviteFriends()){
						}else {
							CardsPlayChoosePreferences.setShowRedPoint(mContext, false);
							callBack.coolingCallBack();
						}
					} else {
						CardsPlayChoosePreferences.setShowRedPoint(mContext, false);
						callBack.coolingCallBack();
					}
				}
				break;
			case R.id.imagebutton_missed_matches:
			case R.id.both_imagebutton_missed_matches:
				Intent mLikedIntent = new Intent(mContext, LikedActivity.class);
				mContext.startActivity(mLikedIntent);
				break;
			case R.id.imagebutton_like:
			case R.id.both_imagebutton_like:
				// Opening the like list hides both like badges at once, without waiting for a
				// refresh.
				mBothRedPointTextView.setVisibility(GONE);
				mRedPointTextView.setVisibility(GONE);
				Intent intent = new Intent(mContext, CardsLikeListActivity.class);
				mContext.startActivity(intent);
				break;
			case R.id.play_next_bottom_btn_text:
				callBack.switchToPicks();
				break;
			case R.id.cancel_invite_friends_button:
				mInviteFriendsView.setVisibility(GONE);
				break;
			case R.id.invite_friends_button:
				Intent intent1 = new Intent(MelvaFenApplication.getInstance(), InviteFriendsActivity.class);
				MelvaFenApplication.getInstance().currentActivity().startActivity(intent1);
				break;
		}
	}

	/**
	 * Any finger lift anywhere in this view closes an open action bar before the event is handed
	 * on.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			if (findViewById(R.id.action_bar).getVisibility() == VISIBLE) {
				closePopWindow();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * closePopWindow leaves the bar INVISIBLE rather than GONE, which falls into the last branch.
	 * A tap on the question-mark while the bar is open is closed by dispatchTouchEvent first, and
	 * the 50 ms check in showPopWindow stops it from reopening at once.
	 */
	private void showOrCloseWindow() {
		if (findViewById(R.id.action_bar).getVisibility() == GONE) {
			showPopWindow();
		} else if (findViewById(R.id.action_bar).getVisibility() == VISIBLE) {
			closePopWindow();

		} else {
			showPopWindow();
		}
	}

	private void showPopWindow() {
		// Debounce against the close done by dispatchTouchEvent for the same tap.
		if (System.currentTimeMillis() - closeTime < 50) {
			return;
		}
		mPlayNextBottomDescBtn.setBackgroundResource(R.drawable.play_next_bottom_desc_cancel);
		findViewById(R.id.action_bar).setVisibility(View.VISIBLE);
	}

	private void closePopWindow() {
		closeTime = System.currentTimeMillis();
		mPlayNextBottomDescBtn.setBackgroundResource(R.drawable.play_next_bottom_desc_question_mark);
		findViewById(R.id.action_bar).setVisibility(View.INVISIBLE);
	}

	public void becomeVIP() {
		if (mMoreRoundTipsView != null) {
			mMoreRoundTipsView.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs the state selection again, since a non-VIP at max round gets the buy-more offer instead
	 * of next day.
	 */
	public void loseVIP() {
		initStates();
	}


	/**
	 * Root returned by inflate with this as parent, so it is this view itself.
	 */
	View view;
	/**
	 * Reads the previous liked status, then stores 1 for a non-empty list or 0 for an empty one.
	 * With liked users, both badges show the count, and the first user's small photo is loaded
	 * twice, once per button layout. A gender placeholder shows first, and the photo is blurred
	 * unless the session user is VIP.
	 */
	public void initLiked(){
		final List<UserProfileItemBean> cacheLiksList = CardsRefreshManager.getLiked();
		likedmeLastShowStatus = PreferenceUtils.getPrefInt(mContext, LAST_LIKEME_STATUS, 0);
		final int w = ViewUtils.getDisplayWidth(mContext);
		if(cacheLiksList!=null&&cacheLiksList.size()>0){
			PreferenceUtils.setPrefInt(mContext, LAST_LIKEME_STATUS, 1);
			final UserProfileItemBean userProfileItemBean = cacheLiksList.get(0);
			((TextView) view.findViewById(R.id.liked_number_textview)).setVisibility(VISIBLE);
			((TextView) view.findViewById(R.id.liked_number_textview)).setText(cacheLiksList.size() + "");
			((TextView) view.findViewById(R.id.both_liked_number_textview)).setVisibility(VISIBLE);
			((TextView) view.findViewById(R.id.both_liked_number_textview)).setText(cacheLiksList.size() + "");
			GImageLoader.loadBitmap(MelvaFenApplication.getInstance(),
					Utils.getSmallPhotoUrl(Utils.getPhotoUrl(userProfileItemBean.getUser_id())), new
							GImageLoader.ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							if (userProfileItemBean.getGender() == 1) {
								((ImageView) CardsCoolingView.this.view.findViewById(R.id
										.both_imagebutton_missed_matches))
										.setImageResource(R.drawable.head_man);
							} else {
								((ImageView) CardsCoolingView.this.view.findViewById(R.id
										.both_imagebutton_missed_matches))
										.setImageResource(R.drawable.head_woman);
							}
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, String failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							if (SessionBean.getSessionBean().getSession().getUser().isVIP()) {
								((ImageView) CardsCoolingView.this.view.findViewById(R.id
										.both_imagebutton_missed_matches))
										.setImageBitmap(loadedImage);
							} else {
								((ImageView) CardsCoolingView.this.view.findViewById(R.id
										.both_imagebutton_missed_matches))
										.setImageBitmap(BitmapUtil.blur(loadedImage));
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}

						@Override
						public void onProgressUpdate(String imageUri, View view, int
								current,
								                             int total) {
						}
					});
			GImageLoader.loadBitmap(MelvaFenApplication.getInstance(),
					Utils.getSmallPhotoUrl(Utils.getPhotoUrl(userProfileItemBean.getUser_id())), new
							GImageLoader.ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							if (userProfileItemBean.getGender() == 1) {
								((ImageView) CardsCoolingView.this.view.findViewById(R.id
										.imagebutton_missed_matches))
										.setImageResource(R.drawable.head_man);
							} else {
								((ImageView) CardsCoolingView.this.view.findViewById(R.id
										.imagebutton_missed_matches))
										.setImageResource(R.drawable.head_woman);
							}
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, String failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							FlurryAgent.logEvent("LikeMe_Entrance_NotVIP");
							if (SessionBean.getSessionBean().getSession().getUser().isVIP()) {
								((ImageView) CardsCoolingView.this.view.findViewById(R.id
										.imagebutton_missed_matches))
										.setImageBitmap(loadedImage);
							} else {
								((ImageView) CardsCoolingView.this.view.findViewById(R.id
										.imagebutton_missed_matches))
										.setImageBitmap(BitmapUtil.blur(loadedImage));
							}
							// Animates only when the previous status was 0 or 1 and the two-button
							// layout is still hidden. Offset = w/2 - 95dp/2 - 60dp. Example: w =
							// 1080 px at density 3 gives 540 - 142 - 180 = 218 px. The likes
							// button slides left and liked_me slides right by that amount.
							if (CardsCoolingView.this.likedmeLastShowStatus == 0 ||
									CardsCoolingView.this.likedmeLastShowStatus== 1) {
								if(CardsCoolingView.this.view.findViewById(R.id.both_btn_rl).getVisibility()== GONE){
									TranslateAnimation animationLeft = new TranslateAnimation(0,-(w/2-SystemUtils.dipToPixel(mContext,95)/2- SystemUtils.dipToPixel
											(mContext,60)),0,0);
									animationLeft.setInterpolator(new DecelerateInterpolator());
									animationLeft.setDuration(duration);
									// fillAfter is false, so both views snap back when the
									// animation ends. The end listener then swaps to both_btn_rl
									// so the new layout takes their place.
									animationLeft.setFillAfter(false);
									CardsCoolingView.this.view.findViewById(R.id.likes).startAnimation(animationLeft);


									CardsCoolingView.this.view.findViewById(R.id.liked_me_rl).setVisibility(VISIBLE);
									TranslateAnimation animationRight = new TranslateAnimation(0,w/2- SystemUtils
											.dipToPixel(mContext,95)/2- SystemUtils.dipToPixel(mContext,60),0,0);
									animationRight.setInterpolator(new DecelerateInterpolator());
									animationRight.setDuration(duration);
									animationRight.setFillAfter(false);
									CardsCoolingView.this.view.findViewById(R.id.liked_me_rl).startAnimation
											(animationRight);

									animationLeft.setAnimationListener(new Animation.AnimationListener() {
										@Override
										public void onAnimationStart(Animation animation) {
										}

										@Override
										public void onAnimationEnd(Animation animation) {
											CardsCoolingView.this.view.findViewById(R.id.both_btn_rl).setVisibility
													(VISIBLE);
											CardsCoolingView.this.view.findViewById(R.id
													.single_btn_rl).setVisibility(GONE);

										}

										@Override
										public void onAnimationRepeat(Animation animation) {
										}
									});
								}

							}

						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}

						@Override
						public void onProgressUpdate(String imageUri, View view, int
								current,
								                             int total) {
						}
					});
		}else{
			((TextView) view.findViewById(R.id.liked_number_textview)).setVisibility(GONE);
			((ImageView) view.findViewById(R.id.imagebutton_missed_matches)).setImageResource(R.drawable
					.selector_liked_btn);
			((TextView) view.findViewById(R.id.both_liked_number_textview)).setVisibility(GONE);
			((ImageView) view.findViewById(R.id.both_imagebutton_missed_matches)).setImageResource(R.drawable
					.selector_liked_btn);
			// With an empty list and a stored status of 2, goes back to the single-button layout
			// and plays the opposite slides on the two-button views. The status is then reset to
			// 0.
			if(likedmeLastShowStatus==2){
				view.findViewById(R.id.single_btn_rl).setVisibility(VISIBLE);
				view.findViewById(R.id.both_btn_rl).setVisibility(GONE);
				TranslateAnimation animation = new TranslateAnimation(0,w/2- SystemUtils.dipToPixel(mContext,95)/2
						- SystemUtils.dipToPixel(mContext,60),0,0);
				animation.setInterpolator(new DecelerateInterpolator());
				animation.setFillAfter(false);
				animation.setDuration(duration);
				view.findViewById(R.id.both_likes).startAnimation(animation);
				TranslateAnimation animationRight = new TranslateAnimation(0,-(w/2-SystemUtils.dipToPixel(mContext,95)/2-
						SystemUtils.dipToPixel(mContext,60)),0,0);
				animationRight.setInterpolator(new DecelerateInterpolator());
				animationRight.setDuration(duration);
				animationRight.setFillAfter(false);
				view.findViewById(R.id.both_liked_me_rl).startAnimation(animationRight);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					@Override
					public void onAnimationEnd(Animation animation) {

					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});
			}
			PreferenceUtils.setPrefInt(mContext, LAST_LIKEME_STATUS, 0);
		}
	}
	/**
	 * Hides undo when no last-passed card is left. A pending CardsManager refresh is consumed and
	 * goes straight to coolingCallBack. Otherwise, once cooling has ended, the state is selected
	 * again. The liked badges are then refreshed or redrawn.
	 */
	public void onResume() {
		if(CardsLastPassPreferences.fetch(MelvaFenApplication.getInstance())==null&&mUndoHelper!=null){
			mUndoHelper.onHide();
		}
		if (CardsManager.isNeedRefresh()) {
			CardsManager.setNeedRefresh(false);
			callBack.coolingCallBack();
		}else if (!CardsCountDownPreferences.isCooling()) {
			isCountDownOver = true;
			initStates();
		}
		if(CardsRefreshManager.getLiked()==null) {
			CardsRefreshManager.addCardsRefreshListener(this);
			CardsRefreshManager.refresh();
		}else{
			initLiked();
		}
	}

	/**
	 * Releases the undo helper and stops the timer, so ticks no longer update a detached view.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mUndoHelper.release();
		if (mc != null) {
			mc.cancel();
		}
	}



	/**
	 * Ring around the countdown, inset by its stroke width so the 3 dp stroke is not clipped at
	 * the container's edges.
	 */
	@SuppressLint("DrawAllocation")
	class DrawView extends View {
		private int ringWidth = ScreenUtils.dip2px(3);
		private Paint paint = new Paint();

		public DrawView(Context context) {
			super(context);
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(0xFF00BAE1);
			paint.setStrokeWidth(ringWidth);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			RectF rectF = new RectF(ringWidth, ringWidth, mCountDownContainer.getWidth() - ringWidth,
					mCountDownContainer.getHeight() - ringWidth);
			// Starts at 270 degrees (the top) and sweeps -mAngle, so the arc runs counterclockwise
			// and shrinks as mAngle falls.
			canvas.drawArc(rectF, 270, -mAngle, false, paint);
		}
	}

	/**
	 * Sweep angle in degrees set by MyCount.onTick and reset to 0 in onFinish.
	 */
	private int mAngle;
	private boolean isCountDownOver = true;
	private MyCount mc;

	/**
	 * Cooldown timer started by initStates with maxTime and a 1 s tick. On finish it hides the
	 * ring and shows the next-round state.
	 */
	public class MyCount extends CountDownTimer {
		private String countDown;

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			isCountDownOver = false;
			countDown = getResources().getString(R.string.Countdown);
		}

		@Override
		public void onFinish() {
			isCountDownOver = true;
			mAngle = 0;
			mTimeLoadingView.setVisibility(View.INVISIBLE);
			showNextRound();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The angle is always scaled to a full 5 minutes, so a shortened maxTime starts with a
			// partial ring. Example: 150000 ms left gives 150000 / 300000 * 360 = 180 degrees.
			mAngle = (int) (millisUntilFinished / (5f*60*1000) * 360);
			mTimeLoadingView.invalidate();
			// Converts to whole seconds and formats as m:ss with a zero-padded second. Example:
			// 185000 ms gives 185 s, shown as 3:05.
			millisUntilFinished /= 1000;
			int m = (int) millisUntilFinished / 60;
			int s = (int) (millisUntilFinished % 60);
			mCountDownTextView.setText(countDown + " " + m + ":" + (s < 10 ? "0" + s : s));
		}
	}

}
