/*
 * Backs a two-page pager for a user profile. Page 0 is an about view showing location, text
 * answers, interests, latest moments and gifts; page 1 is a details view of attributes turned into
 * text through DictionaryManager. Pages are created lazily, cached in list by position, and
 * refilled from the current profile bean every time they are instantiated. After the about page's
 * interest rows are laid out, one global layout callback measures them, clips tall rows to a
 * two-line height and notifies the owner; expand buttons then toggle each row. The value from == 3
 * selects the owner's own card mode.
 */
package com.ralrofen.melvafen.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.activity.GiftActivity;
import com.ralrofen.melvafen.activity.MomentsProfileActivity;
import com.ralrofen.melvafen.activity.MyGiftsActivity;
import com.ralrofen.melvafen.bean.GiftBean;
import com.ralrofen.melvafen.bean.InterestsBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.bean.UserProfileMomentsItemBean;
import com.ralrofen.melvafen.customview.CustomAboutView;
import com.ralrofen.melvafen.customview.CustomDetailsView;
import com.ralrofen.melvafen.customview.UserProfileDynamicView;
import com.ralrofen.melvafen.manager.DictionaryManager;
import com.ralrofen.melvafen.manager.UserInfoManager;
import com.ralrofen.melvafen.utils.SizeUtils;
import com.ralrofen.melvafen.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the layout listener for both interest groups of the about page and as that page's click
 * callback, so all the expand and collapse state lives here rather than in the view.
 */
public class UserprofileContentAdapter extends PagerAdapter implements
		ViewTreeObserver.OnGlobalLayoutListener , CustomAboutView.OnCustomAboutListener{

	private Context context;
	private UserProfileItemBean userprofileBean;
	/**
	 * Page cache indexed by pager position; getCustomAboutView and getCustomDetailsView cast index
	 * 0 and 1 directly, so the about view must sit at index 0 and the details view at index 1.
	 */
	private List<View> list = new ArrayList<View>();
	/**
	 * The value 3 means the page shows the owner's own card; any other value shows someone else's
	 * profile.
	 */
	private int from=0;//3：来自my card
	/**
	 * Interests of the shown profile, rebuilt on each about-page bind.
	 */
	private List<InterestsBean> listBean;
	/**
	 * Interests of the session user, compared with listBean to split the shared and profile-only
	 * rows.
	 */
	private List<String> userInterests;
	/**
	 * True while the matching interest row is expanded to wrap content, false while it is clipped
	 * to mSingleLineHeight.
	 */
	private boolean isBothShow = false;
	private boolean isOnlyShow = false;
	private int mOnlyInterestheight;
	private int mBothInterestheight;
	/**
	 * Collapsed height shared by both interest rows, computed in showAndHideInterests and reused
	 * by the toggle handlers.
	 */
	private int mSingleLineHeight;

	private OnGlobalLayoutListener listener;

	public static interface OnGlobalLayoutListener {
		public void OnGlobalLayoutFinish();
	}
	public OnGlobalLayoutListener getOnGlobalLayoutListener() {
		return listener;
	}
	public void setOnGlobalLayoutListener(OnGlobalLayoutListener listener) {
		this.listener = listener;
	}
	/**
	 * Throws IndexOutOfBoundsException if no page has been instantiated yet, since list is then
	 * empty.
	 */
	public CustomAboutView getCustomAboutView(){
		return (CustomAboutView) list.get(0);
	}
	public CustomDetailsView getCustomDetailsView(){
		return (CustomDetailsView) list.get(1);
	}
	/**
	 * The listener must be non-null, because onGlobalLayout calls it without a check.
	 */
	public  UserprofileContentAdapter(Context context,UserProfileItemBean userprofileBean,int from,OnGlobalLayoutListener listener){
		this.context = context;
		this.userprofileBean = userprofileBean;
		this.from = from;
		this.listener = listener;
	}

	public List<View> getList() {
		return list;
	}
	/**
	 * A replacement list must keep the about view at index 0 and the details view at index 1 for
	 * the getters to cast correctly.
	 */
	public void setList(List<View> list) {
		this.list = list;
	}

	public UserProfileItemBean getUserprofileBean() {
		return userprofileBean;
	}

	public void setUserprofileBean(UserProfileItemBean userprofileBean) {
		this.userprofileBean = userprofileBean;
	}

	@Override
	public int getCount() {
		// The pager always has exactly two pages: about and details.
		return 2;
	}
	@Override
	public int getItemPosition(Object object) { 
		// Returning POSITION_NONE makes notifyDataSetChanged destroy and re-instantiate both
		// pages, which re-runs the init methods with the current bean.
		return POSITION_NONE; 
	} 
	@Override
	public boolean isViewFromObject(View view, Object object) {

		// Each page object returned by instantiateItem is the page view itself.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only the about page at position 0 registers this adapter as a layout listener.
		if(position == 0){
			// Both interest groups registered this adapter, so it is removed twice; it is added again on rebind.
			ViewTreeObserver observer = list.get(position).getViewTreeObserver();
			observer.removeGlobalOnLayoutListener(this);
			observer.removeGlobalOnLayoutListener(this);
		}
		// The view stays in list after removal so the next instantiateItem reuses it.
		container.removeView(list.get(position));

	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Reuses a cached view when one exists at this index; otherwise a new one is built and
		// appended.
		View view = position < list.size() ? list.get(position) : null;
		if(view == null){
			// The about view gets this adapter as its click listener; the details view needs none.
			view = (position == 0)?new CustomAboutView(context,this):new CustomDetailsView(context);
			list.add(view);
		}
		// Both kinds are refilled on every instantiation, so a bean set with setUserprofileBean
		// shows after the next rebind.
		if(view instanceof CustomAboutView){
			initAboutParams((CustomAboutView)view);
		}else if(view instanceof CustomDetailsView){
			initDetailsParams((CustomDetailsView)view);
		}
		container.addView(view);
		return view;
	}

	/**
	 * Each row takes its label from a string resource and its value by passing the bean's stored
	 * code to DictionaryManager; body type and body size also pass the gender as a string, so
	 * gender 1 becomes "1".
	 */
	private void initDetailsParams(CustomDetailsView detailsView) {
		detailsView.getmBodyTypeBTextView().setLeftText(MelvaFenApplication.getInstance().getString(R.string.Body_Type));
		detailsView.getmBodyTypeBTextView().setRightText(DictionaryManager.getBodyType(getUserprofileBean().getGender()+"",getUserprofileBean().getBody_type()));
		detailsView.getmBodyShapeBTextView().setLeftText(MelvaFenApplication.getInstance().getString(R.string.Body_Shape));
		detailsView.getmBodyShapeBTextView().setRightText(DictionaryManager.getBodySize(getUserprofileBean().getGender()+"",getUserprofileBean().getBody_size()));
		detailsView.getmOccupationBTextView().setLeftText(MelvaFenApplication.getInstance().getString(R.string.Occupation));
		detailsView.getmOccupationBTextView().setRightText(DictionaryManager.getOccupation(getUserprofileBean().getOccupation()));
		detailsView.getmHeightBTextView().setLeftText(MelvaFenApplication.getInstance().getString(R.string.Height));
		detailsView.getmHeightBTextView().setRightText(DictionaryManager.getHeight(getUserprofileBean().getHeight()));
		detailsView.getmEthnicityBTextView().setLeftText(MelvaFenApplication.getInstance().getString(R.string.Ethnicity));
		detailsView.getmEthnicityBTextView().setRightText(DictionaryManager.getEthnicity(getUserprofileBean().getEthnicity()));
		detailsView.getmReligionBTextView().setLeftText(MelvaFenApplication.getInstance().getString(R.string.Religion));
		detailsView.getmReligionBTextView().setRightText(DictionaryManager.getReligion(getUserprofileBean().getReligion()));
		detailsView.getmClassBTextView().setLeftText(MelvaFenApplication.getInstance().getString(R.string.Annual_Income));
		detailsView.getmClassBTextView().setRightText(DictionaryManager.getAnnual_income(getUserprofileBean().getAnnual_income()));
		detailsView.getmChildrenBTextView().setLeftText(MelvaFenApplication.getInstance().getString(R.string.Children));
		detailsView.getmChildrenBTextView().setRightText(DictionaryManager.getChildren(getUserprofileBean().getChildren()));
		detailsView.getmSmokingBTextView().setLeftText(MelvaFenApplication.getInstance().getString(R.string.Smoking));
		detailsView.getmSmokingBTextView().setRightText(DictionaryManager.getSmoking(getUserprofileBean().getSmoking()));
		detailsView.getmDrinkingBTextView().setLeftText(MelvaFenApplication.getInstance().getString(R.string.Drinking));
		detailsView.getmDrinkingBTextView().setRightText(DictionaryManager.getDrinkin(getUserprofileBean().getDrinking()));
	}

	private void initAboutParams(final CustomAboutView view) {
		// The interest rows are re-added on every bind by the posted Runnable below, so the groups
		// are emptied first to keep rows from piling up on rebinds.
		if(view.getmBothInterestViewGroup()!=null){
			view.getmBothInterestViewGroup().removeAllViews();
		}
		if(view.getmOnlyInterestViewGroup()!=null){
			view.getmOnlyInterestViewGroup().removeAllViews();
		}
		view.getmBothInterestViewGroup().setClickable(false);
		view.getmOnlyInterestViewGroup().setClickable(false);

		// An empty address hides both the location icon and text instead of showing a blank line.
		if(Utils.isEmpty(getUserprofileBean().getAddress())){
			view.getmLocationIcon().setVisibility(View.GONE);
			view.getmLocationTextView().setVisibility(View.GONE);
		}else{
			view.getmLocationIcon().setVisibility(View.VISIBLE);
			view.getmLocationTextView().setVisibility(View.VISIBLE);
			view.getmLocationTextView().setText(getUserprofileBean().getAddress());
		}
		// On the own card all four answer sections stay visible, with "--" for an empty answer;
		// other profiles hide empty sections instead.
		if(from==3){//my card
			view.getmAboutmeTextView().setText(Utils.isEmpty(getUserprofileBean().getAbout_me())?"--":getUserprofileBean().getAbout_me());
			view.getmMylifeTextView().setText(Utils.isEmpty(getUserprofileBean().getMy_life())?"--":getUserprofileBean().getMy_life());
			view.getmNeverDoTextView().setText(Utils.isEmpty(getUserprofileBean().getNever_do())?"--":getUserprofileBean().getNever_do());
			view.getmFirstDateTextView().setText(Utils.isEmpty(getUserprofileBean().getFirst_date())?"--":getUserprofileBean().getFirst_date());
		}else{
			// This local flag records whether any answer is shown and drives the tips visibility;
			// it is separate from the field of the same name used by onGlobalLayout.
			boolean flag = false;
			if(!Utils.isEmpty(getUserprofileBean().getAbout_me())){
				view.getmAboutmeTextView().setText(Utils.cutEnter(getUserprofileBean().getAbout_me()));
				view.getmAboutmeTitleTextView().setVisibility(View.VISIBLE);
				view.getmAboutmeTextView().setVisibility(View.VISIBLE);
				flag = true;
			}else{
				view.getmAboutmeTitleTextView().setVisibility(View.GONE);
				view.getmAboutmeTextView().setVisibility(View.GONE);
			}

			if(!Utils.isEmpty(getUserprofileBean().getMy_life())){
				view.getmMylifeTextView().setText(Utils.cutEnter(getUserprofileBean().getMy_life()));
				view.getmMylifeTitleTextView().setVisibility(View.VISIBLE);
				view.getmMylifeTextView().setVisibility(View.VISIBLE);
				flag = true;
			}else{
				view.getmMylifeTitleTextView().setVisibility(View.GONE);
				view.getmMylifeTextView().setVisibility(View.GONE);
			}

			if(!Utils.isEmpty(getUserprofileBean().getNever_do())){
				view.getmNeverDoTextView().setText(Utils.cutEnter(getUserprofileBean().getNever_do()));
				view.getmNeverDoTitleTextView().setVisibility(View.VISIBLE);
				view.getmNeverDoTextView().setVisibility(View.VISIBLE);
				flag = true;
			}else{
				view.getmNeverDoTitleTextView().setVisibility(View.GONE);
				view.getmNeverDoTextView().setVisibility(View.GONE);
			}

			if(!Utils.isEmpty(getUserprofileBean().getFirst_date())){
				view.getmFirstDateTextView().setText(Utils.cutEnter(getUserprofileBean().getFirst_date()));
				view.getmFirstDateTitleTextView().setVisibility(View.VISIBLE);
				view.getmFirstDateTextView().setVisibility(View.VISIBLE);
				flag = true;
			}else{
				view.getmFirstDateTitleTextView().setVisibility(View.GONE);
				view.getmFirstDateTextView().setVisibility(View.GONE);
			}
			// Tips show when at least one of the four answers is non-empty; with all four empty
			// they are hidden.
			view.getmAboutTips().setVisibility(flag ? View.VISIBLE : View.GONE);
		}

		view.getmBothInterestViewGroup().setClickable(false);
		view.getmOnlyInterestViewGroup().setClickable(false);

		// Reads the session user's interests, so a session with a logged-in user is required here.
		listBean =DictionaryManager.getInterestsBeans(DictionaryManager.initInterstStrings(getUserprofileBean().getInterests()));
		userInterests = SessionBean.getSessionBean().getSession().getUser().getInterests();

		// On the own card every interest goes into the first row and the second row is built empty
		// with its title hidden.
		if(from == 3){ // my interests
			view.setmBothDynamicView(new UserProfileDynamicView(context, DictionaryManager.initInterests(listBean), SizeUtils.getScreenWidth()-context.getResources().getDimensionPixelOffset(R.dimen.spacing_interests_right), true, context.getResources().getDimensionPixelOffset(R.dimen.spacing_interests_userprofile_height), false));
			view.setmOnlyDynamicView(new UserProfileDynamicView(context, new ArrayList<InterestsBean>(), SizeUtils.getScreenWidth()-context.getResources().getDimensionPixelOffset(R.dimen.spacing_interests_right), false, context.getResources().getDimensionPixelOffset(R.dimen.spacing_interests_userprofile_height), false));
			view.getmOnlyInterestTextView().setVisibility(View.GONE);
			
		}else{
			// initInterests with true fills the first row and with false the second row; each row
			// and its title show only when its list is non-empty.
			if(DictionaryManager.initInterests(true,userInterests,listBean).size() > 0){

				view.getmBothInterestViewGroup().setVisibility(View.VISIBLE);
				view.getmBothInterestTextView().setVisibility(View.VISIBLE);
			}else{
				view.getmBothInterestViewGroup().setVisibility(View.GONE);
				view.getmBothInterestTextView().setVisibility(View.GONE);
			}
			if(DictionaryManager.initInterests(false,userInterests,listBean).size() > 0){
				StringBuilder sb = new StringBuilder();
				// The second row's title depends on whether the first row is empty, e.g. no
				// first-row items gives the He or She title, otherwise the ALSO variant; gender 1
				// picks the He strings and any other value the She strings.
				if(DictionaryManager.initInterests(true,userInterests,listBean).size() == 0){
					sb.append(getUserprofileBean().getGender() == 1 ?context.getResources().getString(R.string.He_Interests):context.getResources().getString(R.string.She_Interests));
				}else{
					sb.append(getUserprofileBean().getGender() ==1 ?context.getResources().getString(R.string.ALSO_He_Interests):context.getResources().getString(R.string.ALSO_She_Interests));
				}
				view.getmOnlyInterestTextView().setText(sb);
				view.getmOnlyInterestViewGroup().setVisibility(View.VISIBLE);
				view.getmOnlyInterestTextView().setVisibility(View.VISIBLE);
			}else{
				view.getmOnlyInterestViewGroup().setVisibility(View.GONE);
				view.getmOnlyInterestTextView().setVisibility(View.GONE);
			}
			// Each row is laid out within the screen width minus the right spacing dimension, with
			// the userprofile spacing dimension between lines.
			view.setmBothDynamicView(new UserProfileDynamicView(context, DictionaryManager.initInterests(true,userInterests,listBean), SizeUtils.getScreenWidth()-context.getResources().getDimensionPixelOffset(R.dimen.spacing_interests_right), true, context.getResources().getDimensionPixelOffset(R.dimen.spacing_interests_userprofile_height), false));
			view.setmOnlyDynamicView(new UserProfileDynamicView(context, DictionaryManager.initInterests(false,userInterests,listBean), SizeUtils.getScreenWidth()-context.getResources().getDimensionPixelOffset(R.dimen.spacing_interests_right), false, context.getResources().getDimensionPixelOffset(R.dimen.spacing_interests_userprofile_height), false));
			
		}
		

		// The rows are attached in a Runnable posted to the application handler, so they are added
		// on a later turn of the handler's message loop rather than inside this method.
		MelvaFenApplication.getHandler().post(new Runnable() {

			@Override
			public void run() {
				view.getmBothInterestViewGroup().addView(view.getmBothDynamicView());
				view.getmOnlyInterestViewGroup().addView(view.getmOnlyDynamicView());
			}
		});

		// The moments section is hidden when moments, its latest list, or that list's entries are
		// missing.
		if(getUserprofileBean().getMoments()==null || getUserprofileBean().getMoments().getLatest()==null || getUserprofileBean().getMoments().getLatest().size() <= 0){
			view.getmMomentsViewGroup().setVisibility(View.GONE);
			view.getmMomentsTextView().setVisibility(View.GONE);
		}else{
			view.getmMomentsTextView().setVisibility(View.VISIBLE);
			view.getmMomentsViewGroup().setVisibility(View.VISIBLE);

			List<UserProfileMomentsItemBean> listBean = getUserprofileBean().getMoments().getLatest();
			// One moment fills only the first slot and two fill the first two; three or more fill
			// all three slots using the first three moments. Unused slots are INVISIBLE, so they
			// keep their space. Each moment shows its first photo, so each must have at least one.
			switch (getUserprofileBean().getMoments().getLatest().size()) {
			case 1:
				UserInfoManager.displayPhoto(view.getmMomentsPhotoImageView1(), Utils.getALiYunSmallPhotoUrl(listBean.get(0).getPhotos().get(0).getUrl()));
				view.getmMomentsPhotoImageView2().setVisibility(View.INVISIBLE);
				view.getmMomentsPhotoImageView3().setVisibility(View.INVISIBLE);
				break;
			case 2:
				view.getmMomentsPhotoImageView2().setVisibility(View.VISIBLE);
				UserInfoManager.displayPhoto(view.getmMomentsPhotoImageView1(), Utils.getALiYunSmallPhotoUrl(listBean.get(0).getPhotos().get(0).getUrl()));
				UserInfoManager.displayPhoto(view.getmMomentsPhotoImageView2(), Utils.getALiYunSmallPhotoUrl(listBean.get(1).getPhotos().get(0).getUrl()));
				view.getmMomentsPhotoImageView3().setVisibility(View.INVISIBLE);
				break;
			default:


				view.getmMomentsPhotoImageView2().setVisibility(View.VISIBLE);
				view.getmMomentsPhotoImageView3().setVisibility(View.VISIBLE);
				UserInfoManager.displayPhoto(view.getmMomentsPhotoImageView1(), Utils.getALiYunSmallPhotoUrl(listBean.get(0).getPhotos().get(0).getUrl()));
				UserInfoManager.displayPhoto(view.getmMomentsPhotoImageView2(), Utils.getALiYunSmallPhotoUrl(listBean.get(1).getPhotos().get(0).getUrl()));
				UserInfoManager.displayPhoto(view.getmMomentsPhotoImageView3(), Utils.getALiYunSmallPhotoUrl(listBean.get(2).getPhotos().get(0).getUrl()));

				break;
			}
		}

		// The title count is the number of gift entries, not the sum of their numbers, e.g. two
		// entries with numbers 5 and 1 give a count of 2.
		if(getUserprofileBean().getGift_number()!=null && getUserprofileBean().getGift_number().size() > 0){ //有礼物
			view.getmGiftsSendView().setVisibility(View.VISIBLE);
			view.getmNoGiftTextView().setVisibility(View.GONE);

			view.getmGiftsTextView().setVisibility(View.VISIBLE);
			List<GiftBean> gifts = getUserprofileBean().getGift_number();
			view.getmGiftsTextView().setText(context.getString(R.string.GIFTS) + "(" + gifts.size() + ")");
			// The gift container is cleared before inflating so a rebind does not duplicate the
			// items.
			view.getmGiftsViewGroup().removeAllViews();

			for(GiftBean giftBean : gifts){
				FrameLayout mFrameLayout = (FrameLayout)View.inflate(context, R.layout.userprofile_gift_item, null);

				TextView mNumberTextView = (TextView) mFrameLayout.findViewById(R.id.gift_number_textview);
				ImageView mPhotoImageView = (ImageView) mFrameLayout.findViewById(R.id.gift_photo_imageview);

				mNumberTextView.setText(giftBean.getNumber() + "");
				UserInfoManager.displayPhoto(mPhotoImageView, giftBean.getImage_url());
				view.getmGiftsViewGroup().addView(mFrameLayout);
			}
		}else{
			// With no gifts the own card hides the gift section, while other profiles show a
			// gender-specific prompt to send one.
			if(from == 3){ //如果是我的 
				view.getmGiftsSendView().setVisibility(View.GONE);
				view.getmGiftsTextView().setVisibility(View.GONE);
			}else{
				view.getmNoGiftTextView().setVisibility(View.VISIBLE);
				if(getUserprofileBean().getGender() == 1){
					view.getmNoGiftTextView().setText(context.getResources().getString(R.string.Userprofile_send_gift_desc_his));
				}else{
					view.getmNoGiftTextView().setText(context.getResources().getString(R.string.Userprofile_send_gift_desc_her));
				}
			}
		}
		// On the own card the interests title shows the profile's interest count and the send-gift
		// area is hidden.
		if(from == 3){
			view.getmBothInterestTextView().setText(context.getResources().getString(R.string.INTERESTS)+"(" + userprofileBean.getInterests().size() +")");
			view.findViewById(R.id.send_gift_textview_root).setVisibility(View.GONE);
		}
		// Both groups register this same listener, which is why destroyItem removes it twice.
		view.getmBothInterestViewGroup().getViewTreeObserver().addOnGlobalLayoutListener(UserprofileContentAdapter.this);
		view.getmOnlyInterestViewGroup().getViewTreeObserver().addOnGlobalLayoutListener(UserprofileContentAdapter.this);

	}

	/**
	 * True means the next global layout callback should measure the interest rows; it is cleared
	 * after one run and set again by onResultInterests.
	 */
	private boolean flag = true;
	@Override
	public void onGlobalLayout() {//layout 完成后 回调
		// Global layout fires on every layout pass, so the field gates the measuring to one pass;
		// without it each resize would re-clip the rows and call the owner again.
		if(flag){
			final CustomAboutView view = getCustomAboutView();
			showAndHideInterests(view);
			listener.OnGlobalLayoutFinish();
			flag = !flag;
		}
	}

	private void showAndHideInterests(CustomAboutView view) {
		// The group heights are read while the rows are still at their full size, before any
		// clipping below.
		mOnlyInterestheight = view.getmOnlyInterestViewGroup().getHeight();
		mBothInterestheight = view.getmBothInterestViewGroup().getHeight();
		int mBothcount = 0;
		int mOnlycount = 0;
		if(view.getmBothDynamicView()!=null && view.getmBothDynamicView().getChildAt(0)!=null){
			// The collapsed height is two lines: twice the first child's height plus the line
			// spacing, e.g. a 40px child with 10px spacing gives 2 × 50 = 100; the larger of the
			// two rows' values is used, and both are 0 when neither row has a child.
			mBothcount = view.getmBothDynamicView().getChildAt(0).getHeight()+context.getResources().getDimensionPixelOffset(R.dimen.spacing_interests_userprofile_height);
			mBothcount = 2*mBothcount;
		}
		if(view.getmOnlyDynamicView()!=null && view.getmOnlyDynamicView().getChildAt(0)!=null){
			mOnlycount = view.getmOnlyDynamicView().getChildAt(0).getHeight()+context.getResources().getDimensionPixelOffset(R.dimen.spacing_interests_userprofile_height);
			mOnlycount = 2*mOnlycount;
		}

		mSingleLineHeight = mOnlycount>mBothcount?mOnlycount:mBothcount;

		// A row taller than the collapsed height gets an enabled expand button and is clipped to
		// that height.
		if(mOnlyInterestheight > mSingleLineHeight){
			view.getmOnlyInterestBtn().setVisibility(View.VISIBLE);
			view.getmOnlyInterestBtn().setEnabled(true);
			android.widget.LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getmOnlyInterestViewGroup().getLayoutParams();
			lp.height = mSingleLineHeight;
			view.getmOnlyInterestViewGroup().setLayoutParams(lp);
		}else{
			// A row that already fits is marked collapsed and its button is hidden and disabled.
			isOnlyShow = false;
			view.getmOnlyInterestBtn().setVisibility(View.GONE);
			view.getmOnlyInterestBtn().setEnabled(false);
		}
		if(mBothInterestheight > mSingleLineHeight){
			view.getmBothInterestBtn().setVisibility(View.VISIBLE);
			view.getmBothInterestBtn().setEnabled(true);
			android.widget.LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getmBothInterestViewGroup().getLayoutParams();
			lp.height = mSingleLineHeight;
			view.getmBothInterestViewGroup().setLayoutParams(lp);
		}else{
			isBothShow = false;
			view.getmBothInterestBtn().setVisibility(View.GONE);
			view.getmBothInterestBtn().setEnabled(false);
		}
	}

	/**
	 * After a 300 ms delay both rows go back to wrap content, then the gate is set again so the
	 * next layout re-measures them at full height; resetting the heights before the gate keeps the
	 * measuring from reading clipped sizes.
	 */
	public void onResultInterests(){ //修改了 interests
		final CustomAboutView view = getCustomAboutView();
		MelvaFenApplication.getHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				android.widget.LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getmOnlyInterestViewGroup().getLayoutParams();
				lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				view.getmOnlyInterestViewGroup().setLayoutParams(lp);
				android.widget.LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) view.getmBothInterestViewGroup().getLayoutParams();
				lp1.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				view.getmBothInterestViewGroup().setLayoutParams(lp1);
				flag = true;
			}
		}, 300);
		isBothShow = false;

	}
	@Override
	public void onMomentsClick(View view) {
		Intent intent = new Intent(context, MomentsProfileActivity.class);
		intent.putExtra("intent_profile_Moments", userprofileBean);
		context.startActivity(intent);
	}
	@Override
	public void onOnlyInterestBtnClick(View v) {
		CustomAboutView view = getCustomAboutView();
		android.widget.LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getmOnlyInterestViewGroup().getLayoutParams();
		if(isOnlyShow){
			lp.height = mSingleLineHeight;
			isOnlyShow = false;
			view.getmOnlyInterestBtn().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tag_open_button));
		}else{
			lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			isOnlyShow = true;
			view.getmOnlyInterestBtn().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tag_close_button));
		}
		view.getmOnlyInterestViewGroup().setLayoutParams(lp);

	}
	@Override
	public void onBothInterestBtnClick(View v) {
		CustomAboutView view = getCustomAboutView();
		android.widget.LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getmBothInterestViewGroup().getLayoutParams();
		if(isBothShow){
			lp.height = mSingleLineHeight;
			isBothShow = false;
			view.getmBothInterestBtn().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tag_open_button));
		}else{
			lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			isBothShow = true;
			view.getmBothInterestBtn().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tag_close_button));
		}
		view.getmBothInterestViewGroup().setLayoutParams(lp);
	}
	@Override
	public void onSendGiftClick(View v) {
		Intent intent = new Intent(context , GiftActivity.class);
		intent.putExtra("intent_UserProfileItemBean", userprofileBean);
		((FragmentActivity)context).startActivityForResult(intent, 1);
		((Activity)context).overridePendingTransition(R.anim.translate_from_bottom, -1);
	}
	@Override
	public void onMyGiftClick(View v) {
		if(from == 3){
			Intent intent = new Intent(context , MyGiftsActivity.class);
			context.startActivity(intent);
		}
	}
}
