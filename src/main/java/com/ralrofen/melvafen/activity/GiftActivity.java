/*
 * Runs the gift store, where the user spends coins on a gift for another user or, in the profile
 * layout, sends a poke. onCreate picks a layout from the message flag. init then builds the target
 * MessageUserBean from the intent, load fetches the gift list and coin balance, and initPurchase
 * prepares coin packages and a Google Play inventory for the top-up screen. Tapping a gift opens
 * GiftSendDialog if the session balance covers the price; otherwise it starts CoinsLackActivity
 * for a result and reopens the dialog on return. The dialog's cancel callback updates the local
 * conversation and the profile's gift counts, sets a result and finishes after a delay.
 */
package com.ralrofen.melvafen.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.githang.statusbar.StatusBarCompat;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.adapter.GiftAdapter;
import com.ralrofen.melvafen.animation.PokeAnimation;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.GiftBean;
import com.ralrofen.melvafen.bean.GiftGoodsBean;
import com.ralrofen.melvafen.bean.GiftJsonBean;
import com.ralrofen.melvafen.bean.MessageUserBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.bean.VIPJSONBean;
import com.ralrofen.melvafen.customview.HeaderGridView;
import com.ralrofen.melvafen.customview.RequestView;
import com.ralrofen.melvafen.db.DBDao;
import com.ralrofen.melvafen.dialog.CustomTipsDialog;
import com.ralrofen.melvafen.dialog.GiftSendDialog;
import com.ralrofen.melvafen.google.pay.GooglePlayHelper;
import com.ralrofen.melvafen.google.pay.Inventory;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestAutoErrorCallBack;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.manager.PokeManager;
import com.ralrofen.melvafen.manager.UserInfoManager;
import com.ralrofen.melvafen.manager.VIPManager;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.Utils;
import com.ralrofen.wooplusmvp.payvip.PayVipFragment;
import com.ralrofen.wooplusmvp.userprofile.V320UserprofileActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import melvafen.mason.com.base.bean.BaseStatusJsonBean;

public class GiftActivity extends BaseActivity implements
		View.OnClickListener {
    /**
     * Mode from the intent; 1 switches the title to the start-a-chat text, and initParams adds the
     * two-avatar header once gifts have loaded.
     */
    private int type = 0;
	private HeaderGridView mGridView;
	private GiftAdapter mAdapter;
	private List<GiftGoodsBean> mList;
	/**
	 * Last tapped gift, kept so onActivityResult can reopen the send dialog after coins are
	 * bought.
	 */
	private GiftGoodsBean tempGiftGoodsBean;
	private RequestView mRequestView;
	private MessageUserBean mMessageUserBean;
    private View gift_sent_text;
	/**
	 * Filled asynchronously by initPurchase, as is inventory below; each is put on the
	 * CoinsLackActivity intent only if it has already arrived.
	 */
	private VIPJSONBean.CommoditiesBean commoditysBean;
	private Inventory inventory;
	String userId;
	private final int PURCHASE_REQUEST_CODE = 10001;
	private boolean isFromUnMatch = false;
	private boolean isNeedShowVIPTip = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        FlurryAgent.logEvent("Duration_Gift_Store");

		// Read before setContentView because it chooses the layout; init also uses it later to
		// decide whether the poke header exists.
		isFromMessage = getIntent().getBooleanExtra("intent_from_message", false);

		 if (isFromMessage) {
      		 setContentView(R.layout.activity_gift);
             FlurryAgent.logEvent("Message_GiftStore_Display");
        } else {
      		 setContentView(R.layout.activity_gift_poke);
             FlurryAgent.logEvent("Profile_GiftStore_Display");
        }

     	// Order matters: init sets mRequestView and mGridView, which load and initParams use, and
     	// it reads isNeedShowVIPTip, which initVIPTips checks.
     	init();
		load();
		initPurchase();
		initVIPTips();
	}

	@Override
	protected void initStatusBar() {
		StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.deep_purple_A200), false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so a VIP banner shown earlier is hidden once the session user
		// has become VIP.
		if (UserBean.getUserBean().isVIP()) {
			findViewById(R.id.vip_tips).setVisibility(View.GONE);
		}
	}

	private void initVIPTips() {
		// The price request runs only when the intent asked for the tip and the user is not VIP;
		// the banner stays hidden until a price arrives.
		if (isNeedShowVIPTip && !UserBean.getUserBean().isVIP()) {
			VIPManager.requestPurchaseVIPPrice(new VIPManager.UserVIPPriceListener() {
				@Override
				public void onError(ErrorBean errorBean) {
				}

				@Override
				public void price(String price) {
					// The price callback can arrive after the user has left, so views are only
					// touched while the activity is alive.
					if (!isFinishing()) {
						((TextView) findViewById(R.id.vip_price_tips)).setText(getString(R.string.Try_MelvaFen_VIP_access).replace("%s", price));
						findViewById(R.id.vip_tips).setVisibility(View.VISIBLE);
						findViewById(R.id.vip_tips).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								FlurryAgent.logEvent("GiftStore_ToVIP");

								showDialogFragment(PayVipFragment.newInstance(R.drawable.vip_image_chat, 7));
							}
						});
					}
				}

				@Override
				public void onError() {
				}
			});
		}
	}

    private boolean isFromMessage;

	// 一些控件和数据的初始化
	private void init() {
		isFromUnMatch = getIntent().getBooleanExtra("intent_type_unmatch", false);
		isNeedShowVIPTip = getIntent().getBooleanExtra("intent_gift_vip_tips_show", false);
        gift_sent_text = findViewById(R.id.gift_sent_text);
		// There are two entry paths: a MessageUserBean from the chat side or a UserProfileItemBean
		// from a profile. With neither, the activity finishes.
		Serializable serialExtra = getIntent().getSerializableExtra("intent_MessageUserBean");

		if (serialExtra != null) {

			mMessageUserBean = (MessageUserBean) serialExtra;
			userId = mMessageUserBean.getUserID();


			// userId is usable at once from the passed bean; this profile request refreshes name,
			// avatar, age, address and block flags later. Errors are not shown, so on failure the
			// bean keeps the intent's values.
			final RequestParams requestParams = new RequestParams();
			requestParams.addQueryStringParameter("token", SessionBean
					.getSessionBean().getSession().getToken());
			requestParams.addQueryStringParameter("user_id", mMessageUserBean.getUserID());
			HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.profile, requestParams, new RequestCustomCallBack<String>() {

				@Override
				public void onSuccess(String result) {
					UserProfileItemBean bean = JSONObject.parseObject(result, UserProfileItemBean.class);
					mMessageUserBean.setUsername(bean.getDisplay_name());
					mMessageUserBean.setAvatar(bean.getPhoto_url());
					mMessageUserBean.setGender(bean.getGender());
					// The profile returns age as a string, so it is parsed into the bean's int
					// field.
					mMessageUserBean.setAge(Integer.parseInt(bean.getAge()));
					mMessageUserBean.setAddress(bean.getAddress());
					mMessageUserBean.setUserType(0);
					mMessageUserBean.setBlocked(bean.getStatus().isBlocked());
					mMessageUserBean.setBlocked_me(bean.getStatus().isBlock_me());
				}

				@Override
				public boolean autoShowError() {
					return false;
				}
			});
		} else {

			UserProfileItemBean userProfileItemBean = (UserProfileItemBean) getIntent()
					.getSerializableExtra("intent_UserProfileItemBean");
			if (userProfileItemBean == null) {
				finish();
				return;
			}
			userId = userProfileItemBean.getUser_id();
			mMessageUserBean = new MessageUserBean();
			mMessageUserBean.setUserID(userProfileItemBean.getUser_id());
			mMessageUserBean.setUsername(userProfileItemBean.getDisplay_name());
			mMessageUserBean.setAvatar(userProfileItemBean.getPhoto_url());
			mMessageUserBean.setGender(userProfileItemBean.getGender());
			mMessageUserBean.setAge(Integer.parseInt(userProfileItemBean.getAge()));
			mMessageUserBean.setAddress(userProfileItemBean.getAddress());
			mMessageUserBean.setUserType(0);
			// Status may be absent here, so the block flags are set only when it exists.
			if (userProfileItemBean.getStatus() != null) {
				mMessageUserBean.setBlocked(userProfileItemBean.getStatus().isBlocked());
				mMessageUserBean.setBlocked_me(userProfileItemBean.getStatus().isBlock_me());
			}
		}
		findViewById(R.id.cancel_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText(R.string.Gift);
		mGridView = (HeaderGridView) findViewById(R.id.grid);
		mRequestView = (RequestView) findViewById(R.id.request);
		if (getIntent() != null) {
			type = getIntent().getIntExtra("intent_gift_type", 0);
			// fromActivity chooses what the send dialog's cancel handler returns: 1 sends back the
			// updated profile, 3 only echoes the flag.
			fromActivity = getIntent().getIntExtra("intent_gift_from_activity", 0);
		}
		// initParams repeats this title and tip setup after every successful load.
		if (type == 1) {
			((TextView) findViewById(R.id.title)).setText(R.string.START_A_CHAT);
		} else if(isFromMessage){///message 的界面显示 tip
			findViewById(R.id.gift_tips).setVisibility(View.VISIBLE);
		}


		// The poke header exists only in the profile layout. In message mode the poke fields stay
		// unset, and the poke click cases can only come from these header views.
		if (!isFromMessage) {
			View headView = LayoutInflater.from(this).inflate(R.layout.view_gift_headview, null);

			mGridView.addHeaderView(headView);
			poke_iv = headView.findViewById(R.id.poke_iv);
			dis_poke_rl = headView.findViewById(R.id.dis_poke_rl);
			poke_title_dis = (TextView) headView.findViewById(R.id.poke_title_dis);
			poke_msg_dis = (TextView) headView.findViewById(R.id.poke_msg_dis);
			poke_iv_dis = headView.findViewById(R.id.poke_iv_dis);
			poke_rl = headView.findViewById(R.id.poke_rl);
			poke_iv.setOnClickListener(this);
			poke_iv_dis.setOnClickListener(this);

			// Two limits apply: PokeManager.checkCanPoke for this user and checkCanPokeForMax
			// overall. Here the overall limit is tested first, so its message wins when both fail.
			if (PokeManager.checkCanPoke(userId) && PokeManager
					.checkCanPokeForMax(this)) {
				poke_rl.setVisibility(View.VISIBLE);
				dis_poke_rl.setVisibility(View.GONE);
			} else {
				if (!PokeManager.checkCanPokeForMax(this)) {
					poke_title_dis.setVisibility(View.VISIBLE);
					poke_msg_dis.setText(R.string.send_pokes_msg2);
					poke_iv_dis.setClickable(false);
				} else if (!PokeManager.checkCanPoke(userId)) {
					poke_title_dis.setVisibility(View.GONE);
					// Gender 1 selects the "he" text and 2 the "she" text; any other value leaves
					// the layout's text unchanged.
					if (mMessageUserBean.getGender() == 1) {
						poke_msg_dis.setText(R.string.send_pokes_msg3_he);
					} else if (mMessageUserBean.getGender() == 2) {
						poke_msg_dis.setText(R.string.send_pokes_msg3_she);
					}
				}
				poke_rl.setVisibility(View.GONE);
				dis_poke_rl.setVisibility(View.VISIBLE);
			}
		}

	}

	// 加载礼物数据
	private void load() {
		if (mRequestView != null) {
			mRequestView.setVisibility(View.VISIBLE);
			mRequestView.startLoading();
		}
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", SessionBean.getSessionBean()
				.getSession().getToken());
		HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET,
				HttpConstant.gift, params,
				new RequestCustomCallBack<String>() {

					@Override
					public void onSuccess(String result) {
						if (mRequestView != null) {
							mRequestView.setVisibility(View.GONE);
						}
						GiftJsonBean bean = JSONObject.parseObject(result,
								GiftJsonBean.class);
						// The server's coin count overwrites the session balance. The
						// affordability check in the item click reads this value.
						SessionBean.getSessionBean().getSession().getCoin()
								.setCoin_number(bean.getCoin());
						mList = bean.getCommoditys();
						// Runs on every successful load, including retries from the refresh view,
						// and builds a new adapter from the fresh list.
						initParams();
					}

					@Override
					public void onError(@NonNull  ErrorBean bean) {
						if(mRequestView==null){
							return;
						}
						// The refresh view's retry action simply calls load again.
						mRequestView.showRefreshView(new Runnable() {

							@Override
							public void run() {
								load();
							}
						},bean);

					}

								@Override
								public boolean autoShowError() {
									return false;
								}
							});

	}

	// 首页数据的初始化，需在每获取到礼物数据后加载
	private void initParams() {
		if (type == 1) {
			((TextView) findViewById(R.id.title)).setText(R.string.START_A_CHAT);
			initHeaderView();
		} else if (isFromMessage) {///message 的界面显示 tip
			findViewById(R.id.gift_tips).setVisibility(View.VISIBLE);
		}
		mAdapter = new GiftAdapter(this, mList);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

                FlurryAgent.logEvent("Gift_Action");

				// If the target has blocked this user, a tip dialog is shown instead of any
				// purchase. In the message path these flags may still be the intent's until the
				// profile request returns.
				if(mMessageUserBean.isBlocked_me()){
					CustomTipsDialog customTipsDialog=new CustomTipsDialog(GiftActivity.this);
					customTipsDialog.setContentText(getResources().getString(R.string.User_block_gift_title)+"\n\n"+getString(R.string.User_block_gift_content));
					customTipsDialog.setDoneText(getString(R.string.OK));
					customTipsDialog.show();
					return ;
				}
				GiftGoodsBean goodsBean;

				if (!isFromMessage) {
					// the poke header rows come before the gifts
					position = position - 2;

					if (position < 0) {
						return;
					}
					// Guards against taps outside the list, such as filler cells after the last
					// gift.
					if (position >= mList.size()) {
						return;
					}

					goodsBean = mList.get(position);
				} else {
					if (position < 0) {
						return;
					}
					if (position >= mList.size()) {
						return;
					}

					goodsBean = mList.get(position);
				}

				tempGiftGoodsBean = goodsBean;

				// The balance minus the price must not go negative. For example, 30 coins against
				// a price of 50 gives -20, which sends the user to the coin purchase screen.
				if (SessionBean.getSessionBean().getSession().getCoin()
						.getCoin_number()
						- goodsBean.getPrice() < 0) {
                    FlurryAgent.logEvent("GiftStore_BuyCoin");
					Intent intent = new Intent(GiftActivity.this,
							CoinsLackActivity.class);
					if(commoditysBean != null) {
						intent.putExtra("intent_CommoditysBean", commoditysBean);
					}
					if(inventory != null) {
						intent.putExtra("intent_Inventory", inventory);
					}
					intent.putExtra("intent_MessageUserBean", mMessageUserBean);
					// The result comes back to onActivityResult with PURCHASE_REQUEST_CODE, where
					// the remembered gift is retried.
					startActivityForResult(intent, PURCHASE_REQUEST_CODE);
					overridePendingTransition(R.anim.translate_from_bottom, R.anim.keep);
				} else {
                    showGiftDialog(goodsBean);
				}
			}
		});
	}

	/**
	 * Set by the send dialog's cancel handler so that dialogViewChange skips the hide transition
	 * while the activity is about to finish.
	 */
	boolean sendClick = false;

	@Override
	public void dialogViewChange(Activity activity, boolean isShown,
			long duration) {
		// Showing always goes to the base class; hiding goes there only if no send has happened.
		if (isShown) {
			super.dialogViewChange(activity, isShown, duration);
		} else {
			if (!sendClick) {
				super.dialogViewChange(activity, isShown, duration);
			}
		}
	}

	public void showSentText() {
        gift_sent_text.setVisibility(View.VISIBLE);
	}

	private void showGiftDialog(final GiftGoodsBean bean) {
		// Paired with the dismiss listener below, which reports the dialog as hidden with the same
		// duration.
		dialogViewChange(this, true, 100);
		GiftSendDialog giftSendDialog = new GiftSendDialog(this, bean, mMessageUserBean);
		giftSendDialog.show();

		giftSendDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				dialogViewChange(GiftActivity.this, false, 100);
			}
		});

		giftSendDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				sendClick = true;
				if (mMessageUserBean != null) {
					// Reopens the local conversation if a row exists for this user: chat is
					// re-enabled with "0" and the deleted mark is cleared.
					MessageUserBean dbMessageUserBean = DBDao.getMessageUserBean(mMessageUserBean.getUserID());
					if (dbMessageUserBean != null) {
						dbMessageUserBean.setChatDisable("0");
						dbMessageUserBean.setConversation_delete(false);
						DBDao.updateMessageUser(dbMessageUserBean);
					}
				}

				// The profile bean is read again from the intent extras, and its gift list is
				// updated so the caller can show the new count.
				UserProfileItemBean userProfileItemBean = (UserProfileItemBean) getIntent().getSerializableExtra("intent_UserProfileItemBean");

				if (userProfileItemBean != null && userProfileItemBean.getGift_number() != null) {
					List<GiftBean> giftBeenList = userProfileItemBean.getGift_number();
					GiftGoodsBean goodsBean = bean;
					boolean contain = false;

					// Matches by commodity id. On a match the count goes up by one and the update
					// time becomes the current epoch milliseconds as a string.
					for (GiftBean giftBean : giftBeenList) {
						if (giftBean.getCommodity_id().equals(goodsBean.getId())) {
							giftBean.setNumber(giftBean.getNumber() + 1);
							// 更新时间
							giftBean.setUpdated_at(System.currentTimeMillis() + "");
							contain = true;
							break;
						}
					}

					// A gift not yet in the list gets a new entry with count 1, placed ahead of
					// the existing entries.
					if (!contain) {
						GiftBean giftBean = new GiftBean();
						giftBean.setCommodity_id(goodsBean.getId());
						giftBean.setImage_url(goodsBean.getImage_url());
						giftBean.setNumber(1);
						giftBean.setUpdated_at(System.currentTimeMillis() + "");
						List<GiftBean> newsVectorList = new ArrayList<>();
						newsVectorList.add(giftBean);
						newsVectorList.addAll(giftBeenList);
						userProfileItemBean.setGift_number(newsVectorList);
					}
					// When opened from the profile screen (1), the updated profile goes back under
					// "user_profile" with the origin flag.
					if (fromActivity == 1) {
						Intent intent = new Intent(GiftActivity.this, V320UserprofileActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("user_profile", userProfileItemBean);
						intent.putExtras(bundle);
						intent.putExtra("intent_gift_from_activity", 1);
						setResult(RESULT_OK, intent);
					}
				} else {
					// Reached when there is no profile bean or it has no gift list; for origin 3
					// only the flag is returned.
					if (fromActivity == 3) {
						Intent intent = new Intent();
						intent.putExtra("intent_gift_from_activity", 3);
						setResult(RESULT_OK, intent);
					}
				}
				// Finishing waits one second on the application handler rather than happening
				// inside the callback.
				MelvaFenApplication.getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 1000);

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful purchase result is handled. The remembered gift is offered again only
		// if the session balance now covers its price.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case PURCHASE_REQUEST_CODE:
					if (tempGiftGoodsBean != null
							&& SessionBean.getSessionBean().getSession().getCoin()
							.getCoin_number()
							- tempGiftGoodsBean.getPrice() >= 0) {
						showGiftDialog(tempGiftGoodsBean);
					}
					break;
			}
		}
	}

	private View dis_poke_rl;
	private TextView poke_title_dis;
	private TextView poke_msg_dis;
	private View poke_iv_dis;
	private View poke_rl;
	private View poke_iv;
	private int fromActivity;

	/**
	 * Builds the start-a-chat header with the user's own avatar, the target's avatar and a
	 * description. It is added to the grid on each initParams call in type 1.
	 */
	private void initHeaderView() {
		View headView = LayoutInflater.from(this).inflate(
				R.layout.adapter_gift_header, null);
		UserInfoManager.displayMasterHead(headView.findViewById(R.id.my_header), false);
		UserInfoManager.displayUserHead(headView.findViewById(R.id.user_header), mMessageUserBean.getUserID(), mMessageUserBean.getGender());
		// When coming from an unmatch, a fixed restore text replaces the highlighted gift
		// sentence.
		if (isFromUnMatch) {
			((TextView) headView.findViewById(R.id.desc))
					.setText(R.string.Conversation_restore_gift_title);
		} else {
			SpannableStringBuilder builder = new SpannableStringBuilder();
			String text1 = getResources().getString(R.string.Gift_Tips_Text1);
			builder.append(text1);
			ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.text_yellow));
			String text2 = " " + getResources().getString(R.string.GIFT) + " ";
			builder.append(text2);
			String text3 = getResources().getString(R.string.Gift_Tips_Text2).replace("%s", mMessageUserBean.getUsername());
			builder.append(text3);
			// The colour covers exactly text2. For example, if text1 has 10 chars and text2 has 6,
			// the span runs over chars 10 to 16. EXCLUSIVE_INCLUSIVE lets text inserted at its end
			// take the colour.
			builder.setSpan(span, text1.length(), text1.length() + text2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			((TextView) headView.findViewById(R.id.desc)).setText(builder);
		}
		mGridView.addHeaderView(headView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			finish();
			overridePendingTransition(-1, R.anim.translate_from_top);
			break;
		case R.id.poke_iv:
		case R.id.poke_iv_dis:
             if(SessionBean.userIsVip()){
                 FlurryAgent.logEvent("VIP_User_Poke");
             }else{
                 FlurryAgent.logEvent("Normal_User_Poke");
             }
			// Without an acceptable main photo, poking is replaced by the upload screen, and no
			// limits are checked.
			if (!SessionBean.checkMainPhotoIsOK()) {
				startActivity(new Intent(this,
						UploadMainPhotoActivity.class));
			} else if (PokeManager.checkCanPoke(userId) && PokeManager
					.checkCanPokeForMax(this)) {
				// Plays the animation, posts token and target_id, records the poke locally and
				// plays a sound. The local record does not wait for the request's outcome.
				new PokeAnimation(this).show();
				RequestParams params = new RequestParams();
				params
						.addBodyParameter("token", SessionBean
								.getSessionBean().getSession()
								.getToken());
				params.addBodyParameter("target_id", userId);
				HttpFactroy.HttpRequestFactroy(
						HttpConstant.poke, params,
						new RequestAutoErrorCallBack<String>() {

						});
				PokeManager.addPokes(userId);
				MediaPlayer bgSound = MediaPlayer
						.create(this, R.raw.fade_out);
				bgSound.start();
                FlurryAgent.logEvent("Poke_Sent");
			} else {
				Utils.showToast(this, R.string.Poke_within_day_error);
			}

			// Refreshes the header after the attempt. Unlike init, the per-user limit is tested
			// before the overall limit, so its message wins when both fail.
			if (PokeManager.checkCanPoke(userId) && PokeManager
					.checkCanPokeForMax(this)) {
				poke_rl.setVisibility(View.VISIBLE);
				dis_poke_rl.setVisibility(View.GONE);
			} else {
				if (!PokeManager.checkCanPoke(userId)) {
					poke_title_dis.setVisibility(View.GONE);
					if (mMessageUserBean.getGender() == 1) {
						poke_msg_dis
								.setText(R.string.send_pokes_msg3_he);
					} else if (mMessageUserBean.getGender() == 2) {
						poke_msg_dis
								.setText(R.string.send_pokes_msg3_she);
					}
				} else if (!PokeManager.checkCanPokeForMax(this)) {
					poke_msg_dis.setText(R.string.send_pokes_msg2);
					poke_iv_dis.setClickable(false);
				}
				poke_rl.setVisibility(View.GONE);
				dis_poke_rl.setVisibility(View.VISIBLE);
				// Refreshes the gift grid, which shares the HeaderGridView with the header just
				// changed.
				mAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

	/**
	 * Loads coin packages for the store named by the store_type resource and hands them to
	 * GooglePlayHelper, so the top-up screen can be given commodities and an inventory.
	 */
	private void initPurchase() {
		RequestParams requestParams = new RequestParams();
		requestParams.addQueryStringParameter("type", "3");
		requestParams.addQueryStringParameter("store", MelvaFenApplication.getInstance().getString(R.string.store_type));
		HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, 52, requestParams, new RequestCustomCallBack<String>() {

			@Override
			public void onError(@NonNull ErrorBean bean) {
				// On failure the refresh view's retry calls load.
				mRequestView.showRefreshView(new Runnable() {

					@Override
					public void run() {
						load();
					}
				}, bean);
			}

			@Override
			public void onSuccess(String result) {
				final BaseStatusJsonBean bean = BaseStatusJsonBean.safeCreatForJSON(result);
				// Only status code 200 fills commoditysBean. If setup then fails, inventory stays
				// unset and CoinsLackActivity starts without it.
				if (bean.getCode() == 200) {
					commoditysBean = new VIPJSONBean.CommoditiesBean();
					commoditysBean.setCommodities(JSONObject.parseArray(bean.getData(), VIPJSONBean.CommoditiesBean.class));
					GooglePlayHelper.getInstance().startSetup(new GooglePlayHelper.OnSetupStateListener() {
						@Override
						public void success(Inventory inv) {
							inventory = inv;

						}

						@Override
						public void failed(ErrorBean bean) {
						}
					}, commoditysBean);
				}
			}

			@Override
			public boolean autoShowError() {
				return false;
			}
		});
	}

    @Override
    public void onStart()
    {
        super.onStart();
        // A timed event starts here and ends in onStop, giving one measured span per visible
        // period.
        FlurryAgent.logEvent("Duration_Feature_Store", true);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        FlurryAgent.endTimedEvent("Duration_Feature_Store");
    }

}
