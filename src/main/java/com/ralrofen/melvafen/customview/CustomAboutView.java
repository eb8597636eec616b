/*
 * Inflates a profile "about" layout into this LinearLayout and caches references to its text
 * fields, containers, moment photos, interest buttons and gift widgets. Callers fill in, show or
 * hide those views through the getters and setters. Five children forward their clicks through
 * onClick to an OnCustomAboutListener given at construction: the moments container, the gifts
 * container, the two interest buttons and the send-gift text. Both constructors store the listener
 * and context and then run initView, so every field looked up there is set before the constructor
 * returns. The setters only replace a cached reference; they neither attach the new view to the
 * layout nor register it for clicks.
 */
package com.ralrofen.melvafen.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrofen.melvafen.R;

/**
 * Extending LinearLayout lets the inflated children sit directly inside this view. Implementing
 * OnClickListener makes this object the one click handler shared by all five routed children.
 */
public class CustomAboutView extends LinearLayout implements View.OnClickListener {
	/**
	 * Stored by both constructors, but initView reads getContext() instead of this field.
	 */
	Context mContext;

	private View mAboutTips;
	private View mLocationIcon;
	private TextView mAboutmeTextView;
	private TextView mAboutmeTitleTextView;
	private TextView mMylifeTextView;
	private TextView mMylifeTitleTextView;
	private TextView mNeverDoTextView;
	private TextView mNeverDoTitleTextView;
	private TextView mFirstDateTextView;
	private TextView mFirstDateTitleTextView;
	private TextView mMomentsTextView;
	private TextView mGiftsTextView;
	private TextView mSendGiftTextView;
	private TextView mOnlyInterestTextView;
	private TextView mBothInterestTextView;
	private TextView mLocationTextView;
	private TextView mNoGiftTextView;

	private ViewGroup mMomentsViewGroup;
	private ViewGroup mGiftsViewGroup;
	private ViewGroup mPhotoDeleteViewGroup;
	private View mGiftsSendView;
	private View mLikeListContainer;
	private View mMoveViewContainer;
	private ViewGroup mOnlyInterestViewGroup;
	private ViewGroup mBothInterestViewGroup;
	private Button mOnlyInterestBtn;
	private Button mBothInterestBtn;
	private UserProfileDynamicView mBothDynamicView;
	
	private UserProfileDynamicView mOnlyDynamicView;
	
	private ImageView mMomentsPhotoImageView1;
	private ImageView mMomentsPhotoImageView2;
	private ImageView mMomentsPhotoImageView3;
	/**
	 * Set once by a constructor and read in onClick with no null check, so a null listener makes
	 * any of the five routed clicks throw a NullPointerException.
	 */
	private OnCustomAboutListener listener;

	/**
	 * Holds what inflate returns. Because inflate is given this as root and attaches to it, the
	 * value is this CustomAboutView itself, not the top view of the layout file.
	 */
	private View mRootView;

	/**
	 * Each getter returns the reference cached by initView. A setter swaps only that reference, so
	 * a later getter returns the new object while the originally inflated child stays in the
	 * layout and keeps its click routing.
	 */
	public HorizontalScrollView getmGiftScrollView() {
		return mGiftScrollView;
	}

	public void setmGiftScrollView(HorizontalScrollView mGiftScrollView) {
		this.mGiftScrollView = mGiftScrollView;
	}

	private HorizontalScrollView mGiftScrollView;
	
	public TextView getmLocationTextView() {
		return mLocationTextView;
	}

	public void setmLocationTextView(TextView mLocationTextView) {
		this.mLocationTextView = mLocationTextView;
	}

	public View getmLocationIcon() {
		return mLocationIcon;
	}

	public void setmLocationIcon(View mLocationIcon) {
		this.mLocationIcon = mLocationIcon;
	}

	public View getmRootView() {
		return mRootView;
	}

	public void setmRootView(View mRootView) {
		this.mRootView = mRootView;
	}

	/**
	 * Passes attrs on to LinearLayout, then stores the listener and inflates. LayoutInflater needs
	 * a (Context, AttributeSet) constructor, which this class lacks, so instances are built in
	 * code with one of these two constructors.
	 */
	public CustomAboutView(Context context, AttributeSet attrs,
			OnCustomAboutListener listener) {
		super(context, attrs);
		this.listener = listener;
		this.mContext = context;
		initView();
	}

	/**
	 * Same steps as the constructor above, without an attribute set.
	 */
	public CustomAboutView(Context context, OnCustomAboutListener listener) {
		super(context);
		this.mContext = context;
		this.listener = listener;
		initView();
	}

	public View getmAboutTips() {
		return mAboutTips;
	}

	public void setmAboutTips(View mAboutTips) {
		this.mAboutTips = mAboutTips;
	}

	public TextView getmAboutmeTextView() {
		return mAboutmeTextView;
	}

	public void setmAboutmeTextView(TextView mAboutmeTextView) {
		this.mAboutmeTextView = mAboutmeTextView;
	}

	public TextView getmAboutmeTitleTextView() {
		return mAboutmeTitleTextView;
	}

	public void setmAboutmeTitleTextView(TextView mAboutmeTitleTextView) {
		this.mAboutmeTitleTextView = mAboutmeTitleTextView;
	}

	public TextView getmMylifeTextView() {
		return mMylifeTextView;
	}

	public void setmMylifeTextView(TextView mMylifeTextView) {
		this.mMylifeTextView = mMylifeTextView;
	}

	public TextView getmMylifeTitleTextView() {
		return mMylifeTitleTextView;
	}

	public void setmMylifeTitleTextView(TextView mMylifeTitleTextView) {
		this.mMylifeTitleTextView = mMylifeTitleTextView;
	}

	public TextView getmNeverDoTextView() {
		return mNeverDoTextView;
	}

	public void setmNeverDoTextView(TextView mNeverDoTextView) {
		this.mNeverDoTextView = mNeverDoTextView;
	}

	public TextView getmNeverDoTitleTextView() {
		return mNeverDoTitleTextView;
	}

	public void setmNeverDoTitleTextView(TextView mNeverDoTitleTextView) {
		this.mNeverDoTitleTextView = mNeverDoTitleTextView;
	}

	public TextView getmFirstDateTextView() {
		return mFirstDateTextView;
	}

	public void setmFirstDateTextView(TextView mFirstDateTextView) {
		this.mFirstDateTextView = mFirstDateTextView;
	}

	public TextView getmFirstDateTitleTextView() {
		return mFirstDateTitleTextView;
	}

	public void setmFirstDateTitleTextView(TextView mFirstDateTitleTextView) {
		this.mFirstDateTitleTextView = mFirstDateTitleTextView;
	}

	public TextView getmMomentsTextView() {
		return mMomentsTextView;
	}

	public void setmMomentsTextView(TextView mMomentsTextView) {
		this.mMomentsTextView = mMomentsTextView;
	}

	public TextView getmGiftsTextView() {
		return mGiftsTextView;
	}

	public void setmGiftsTextView(TextView mGiftsTextView) {
		this.mGiftsTextView = mGiftsTextView;
	}

	public TextView getmSendGiftTextView() {
		return mSendGiftTextView;
	}

	public void setmSendGiftTextView(TextView mSendGiftTextView) {
		this.mSendGiftTextView = mSendGiftTextView;
	}

	public TextView getmOnlyInterestTextView() {
		return mOnlyInterestTextView;
	}

	public void setmOnlyInterestTextView(TextView mOnlyInterestTextView) {
		this.mOnlyInterestTextView = mOnlyInterestTextView;
	}

	public TextView getmBothInterestTextView() {
		return mBothInterestTextView;
	}

	public void setmBothInterestTextView(TextView mBothInterestTextView) {
		this.mBothInterestTextView = mBothInterestTextView;
	}

	public ViewGroup getmBothInterestViewGroup() {
		return mBothInterestViewGroup;
	}

	public void setmBothInterestViewGroup(ViewGroup mBothInterestViewGroup) {
		this.mBothInterestViewGroup = mBothInterestViewGroup;
	}

	public ViewGroup getmOnlyInterestViewGroup() {
		return mOnlyInterestViewGroup;
	}

	public void setmOnlyInterestViewGroup(ViewGroup mOnlyInterestViewGroup) {
		this.mOnlyInterestViewGroup = mOnlyInterestViewGroup;
	}

	public ViewGroup getmMomentsViewGroup() {
		return mMomentsViewGroup;
	}

	public void setmMomentsViewGroup(ViewGroup mMomentsViewGroup) {
		this.mMomentsViewGroup = mMomentsViewGroup;
	}

	public ViewGroup getmGiftsViewGroup() {
		return mGiftsViewGroup;
	}

	public void setmGiftsViewGroup(ViewGroup mGiftsViewGroup) {
		this.mGiftsViewGroup = mGiftsViewGroup;
	}

	public ViewGroup getmPhotoDeleteViewGroup() {
		return mPhotoDeleteViewGroup;
	}

	public void setmPhotoDeleteViewGroup(ViewGroup mPhotoDeleteViewGroup) {
		this.mPhotoDeleteViewGroup = mPhotoDeleteViewGroup;
	}

	public View getmGiftsSendView() {
		return mGiftsSendView;
	}

	public void setmGiftsSendView(View mGiftsSendView) {
		this.mGiftsSendView = mGiftsSendView;
	}

	public TextView getmNoGiftTextView() {
		return mNoGiftTextView;
	}

	public void setmNoGiftTextView(TextView mNoGiftTextView) {
		this.mNoGiftTextView = mNoGiftTextView;
	}

	public View getmLikeListContainer() {
		return mLikeListContainer;
	}

	public void setmLikeListContainer(View mLikeListContainer) {
		this.mLikeListContainer = mLikeListContainer;
	}

	public View getmMoveViewContainer() {
		return mMoveViewContainer;
	}

	public void setmMoveViewContainer(View mMoveViewContainer) {
		this.mMoveViewContainer = mMoveViewContainer;
	}

	public ImageView getmMomentsPhotoImageView3() {
		return mMomentsPhotoImageView3;
	}

	public void setmMomentsPhotoImageView3(ImageView mMomentsPhotoImageView3) {
		this.mMomentsPhotoImageView3 = mMomentsPhotoImageView3;
	}

	public ImageView getmMomentsPhotoImageView2() {
		return mMomentsPhotoImageView2;
	}

	public void setmMomentsPhotoImageView2(ImageView mMomentsPhotoImageView2) {
		this.mMomentsPhotoImageView2 = mMomentsPhotoImageView2;
	}

	public ImageView getmMomentsPhotoImageView1() {
		return mMomentsPhotoImageView1;
	}

	public void setmMomentsPhotoImageView1(ImageView mMomentsPhotoImageView1) {
		this.mMomentsPhotoImageView1 = mMomentsPhotoImageView1;
	}

	/**
	 * initView never looks up mBothDynamicView or mOnlyDynamicView, so their getters return null
	 * until the matching setter has been called.
	 */
	public UserProfileDynamicView getmBothDynamicView() {
		return mBothDynamicView;
	}

	public void setmBothDynamicView(UserProfileDynamicView mBothDynamicView) {
		this.mBothDynamicView = mBothDynamicView;
	}

	public UserProfileDynamicView getmOnlyDynamicView() {
		return mOnlyDynamicView;
	}

	public void setmOnlyDynamicView(UserProfileDynamicView mOnlyDynamicView) {
		this.mOnlyDynamicView = mOnlyDynamicView;
	}

	public Button getmOnlyInterestBtn() {
		return mOnlyInterestBtn;
	}

	public void setmOnlyInterestBtn(Button mOnlyInterestBtn) {
		this.mOnlyInterestBtn = mOnlyInterestBtn;
	}

	public Button getmBothInterestBtn() {
		return mBothInterestBtn;
	}

	public void setmBothInterestBtn(Button mBothInterestBtn) {
		this.mBothInterestBtn = mBothInterestBtn;
	}

	/**
	 * Inflates view_userpro_about with this as root and attached, so findViewById on this reaches
	 * every child. Each id must exist in that layout with a matching view type: a wrong type makes
	 * the cast throw ClassCastException. A missing id leaves the field null, and for the five
	 * routed views the setOnClickListener calls at the end would then throw.
	 */
	private void initView() {
		mRootView = LayoutInflater.from(getContext()).inflate(
				R.layout.view_userpro_about, this);
		mAboutTips= findViewById(R.id.about_tips);
		mAboutmeTextView = (TextView) findViewById(R.id.textview_about_me_userpro);
		mAboutmeTitleTextView = (TextView) findViewById(R.id.textview_about_me_title_userpro);
		mMylifeTextView = (TextView) findViewById(R.id.textview_mylife_userpro);
		mMylifeTitleTextView = (TextView) findViewById(R.id.textview_mylife_title_userpro);
		mNeverDoTextView = (TextView) findViewById(R.id.textview_neverdo_userpro);
		mNeverDoTitleTextView = (TextView) findViewById(R.id.textview_neverdo_title_userpro);
		mFirstDateTextView = (TextView) findViewById(R.id.textview_firstdate_userpro);
		mFirstDateTitleTextView = (TextView) findViewById(R.id.textview_firstdate_title_userpro);
		mMomentsTextView = (TextView) findViewById(R.id.moments_userpro_textview);
		mGiftsTextView = (TextView) findViewById(R.id.gifts_userpro_textview);
		mSendGiftTextView = (TextView) findViewById(R.id.send_gift_textview);
		mBothInterestViewGroup = (ViewGroup) findViewById(R.id.container_both_interest_userpro);
		mOnlyInterestViewGroup = (ViewGroup) findViewById(R.id.container_only_interest_userpro);
		mBothInterestTextView = (TextView) findViewById(R.id.interests_both_userpro_textview);
		mOnlyInterestTextView = (TextView) findViewById(R.id.interests_only_userpro_textview);
		mMomentsViewGroup = (ViewGroup) findViewById(R.id.moments_userpro_container);
		mGiftsViewGroup = (ViewGroup) findViewById(R.id.gifts_userpro_container);
		mPhotoDeleteViewGroup = (ViewGroup) findViewById(R.id.photo_warning_container);
		mGiftsSendView = findViewById(R.id.gift_send_container);
		mNoGiftTextView=(TextView)findViewById(R.id.no_gift_textview);
		mMomentsPhotoImageView1 = (ImageView) findViewById(R.id.moments_photo_imageView1);
		mMomentsPhotoImageView2 = (ImageView) findViewById(R.id.moments_photo_imageView2);
		mMomentsPhotoImageView3 = (ImageView) findViewById(R.id.moments_photo_imageView3);
		mOnlyInterestBtn = (Button) findViewById(R.id.only_interest_button);
		mBothInterestBtn = (Button) findViewById(R.id.both_interest_button);
		// Kept as a plain View, so any view type under this id is accepted without a cast.
		mLocationIcon=findViewById(R.id.textview_location_title_userpro);
		mLocationTextView=(TextView)findViewById(R.id.textview_location_userpro);
		mGiftScrollView=(HorizontalScrollView)findViewById(R.id.gift_scrollview);
		// Only these five children get this class as their click handler; the other cached views
		// receive no listener here.
		mGiftsViewGroup.setOnClickListener(this);
		mMomentsViewGroup.setOnClickListener(this);
		mOnlyInterestBtn.setOnClickListener(this);
		mBothInterestBtn.setOnClickListener(this);
		mSendGiftTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Chooses the callback by the id of the tapped view. For example, a tap on the send-gift
		// text has id send_gift_textview, so onSendGiftClick is called with that TextView.
		switch (view.getId()) {
		case R.id.moments_userpro_container:
			listener.onMomentsClick(view);
			break;
		case R.id.gifts_userpro_container:
			listener.onMyGiftClick(view);
			break;
		case R.id.only_interest_button:
			listener.onOnlyInterestBtnClick(view);
			break;
		case R.id.both_interest_button:
			listener.onBothInterestBtnClick(view);
			break;
		case R.id.send_gift_textview:
			listener.onSendGiftClick(view);
			break;
		// Any other id is ignored, including views a caller later registers with this handler.
		default:
			break;
		}
	}

	/**
	 * Each callback receives the child that was tapped, not the CustomAboutView that holds it.
	 */
	public interface OnCustomAboutListener {
		public void onMomentsClick(View view);

		public void onMyGiftClick(View view);

		public void onOnlyInterestBtnClick(View view);

		public void onBothInterestBtnClick(View view);

		public void onSendGiftClick(View view);
	}
}
