/*
 * Builds the "about" section of a user profile from one UserProfileItemBean: location, review tags
 * and a quoted review, four free-text answers, interest tag lists, recent moment photos and
 * received gifts. The constructors inflate the layout and cache child views in initView, then fill
 * them in bindView; setUserProfileItemBean reruns bindView on the same views. bindView also
 * registers this view as a global layout listener on both interest containers, and the first
 * layout pass after that (gated by flag) runs showAndHideInterests, which measures the tag rows
 * and clamps any taller container to a fixed collapsed height with a toggle button. onClick
 * expands or collapses those containers using isOnlyShow and isBothShow, or starts the activity
 * for reviews, gifts or moments. onResultInterests restores full heights and sets flag so the next
 * layout pass measures again.
 */
package com.ralrofen.melvafen.customview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.activity.GiftActivity;
import com.ralrofen.melvafen.activity.MomentsProfileActivity;
import com.ralrofen.melvafen.activity.MyGiftsActivity;
import com.ralrofen.melvafen.activity.PurchaseVipActivity;
import com.ralrofen.melvafen.activity.TagDetailActivity;
import com.ralrofen.melvafen.bean.ConfigItemBean;
import com.ralrofen.melvafen.bean.GiftBean;
import com.ralrofen.melvafen.bean.InterestsBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.TagsBean;
import com.ralrofen.melvafen.bean.TagsReviewsBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.bean.UserProfileMomentsItemBean;
import com.ralrofen.melvafen.bean.UserProfileMomentsItemPhotoBean;
import com.ralrofen.melvafen.db.DBCommonDao;
import com.ralrofen.melvafen.manager.DictionaryManager;
import com.ralrofen.melvafen.manager.UserInfoManager;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.ScreenUtils;
import com.ralrofen.melvafen.utils.SizeUtils;
import com.ralrofen.melvafen.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CustomUserProfileAboutView extends LinearLayout implements
		View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {
	private View mAboutTips;
	private TextView mAboutmeTextView;
	private TextView mAboutmeTitleTextView;
	private TextView mMylifeTextView;
	private TextView mMylifeTitleTextView;
	private TextView mNeverDoTextView;
	private TextView mNeverDoTitleTextView;
	private TextView mFirstDateTextView;
	private TextView mFirstDateTitleTextView;
	private View mMomentsTextView;
	private View mGiftsTextView;
	private TextView mSendGiftTextView;
	private ViewGroup mMomentsViewGroup;
	private ViewGroup mGiftsViewGroup;
	private View mGiftsSendView;
	private TextView mNoGiftTextView;

	private ImageView mMomentsPhotoImageView1;
	private ImageView mMomentsPhotoImageView2;
	private ImageView mMomentsPhotoImageView3;

	private ViewGroup mBothInterestViewGroup;
	private ViewGroup mOnlyInterestViewGroup;

	private UserProfileDynamicView mBothDynamicView;
	private UserProfileDynamicView mOnlyDynamicView;

	private View mBothInterestTextView;
	private View mOnlyInterestTextView;

	private Button mOnlyInterestBtn;
	private Button mBothInterestBtn;

	/**
	 * Collapsed height shared by both interest containers, set in showAndHideInterests as the
	 * larger of the two row estimates, and reused by the toggle buttons in onClick.
	 */
	private int mSingleLineHeight;
	/**
	 * True while the matching container is expanded to wrap_content; false while it is clamped to
	 * mSingleLineHeight or needs no toggle.
	 */
	private boolean isBothShow = false;
	private boolean isOnlyShow = false;

	private UserProfileItemBean userProfileItemBean;

	private View mLocationIcon;
	private TextView mLocationTextView;
	private View mReviewsTitle;
	private FlowLayout mReviewsTags;
	private TextView mReviewsComment;
	private TextView mReviewsMore;
	/**
	 * Only compared with 3, in bindView and onClick; any other value takes the branches for
	 * viewing another user.
	 */
	private int from;

	/**
	 * @param from
	 *            3:personal about;others are other
	 */
	public CustomUserProfileAboutView(Context context, UserProfileItemBean item,
			int from) {
		// The bean must be non-null, because bindView dereferences it at once.
		super(context);
		userProfileItemBean = item;
		this.from = from;
		// initView must run first, since bindView writes only to the view fields it caches.
		initView();
		bindView();
	}

	/**
	 * Same as the other constructor, with XML attributes passed to LinearLayout.
	 */
	public CustomUserProfileAboutView(Context context, AttributeSet attrs,
			UserProfileItemBean item, int from) {
		super(context, attrs);
		userProfileItemBean = item;
		this.from = from;
		initView();
		bindView();
	}

	private void initView() {
		// Inflating with this as root attaches the layout's children directly to this
		// LinearLayout, which is why the findViewById calls below can find them on this.
		LayoutInflater.from(getContext())
				.inflate(R.layout.view_userpro_about, this);
		mAboutTips = findViewById(R.id.about_tips);
		mAboutmeTextView = (TextView) findViewById(R.id.textview_about_me_userpro);
		mAboutmeTitleTextView = (TextView) findViewById(R.id.textview_about_me_title_userpro);
		mMylifeTextView = (TextView) findViewById(R.id.textview_mylife_userpro);
		mMylifeTitleTextView = (TextView) findViewById(R.id.textview_mylife_title_userpro);
		mNeverDoTextView = (TextView) findViewById(R.id.textview_neverdo_userpro);
		mNeverDoTitleTextView = (TextView) findViewById(R.id.textview_neverdo_title_userpro);
		mFirstDateTextView = (TextView) findViewById(R.id.textview_firstdate_userpro);
		mFirstDateTitleTextView = (TextView) findViewById(R.id.textview_firstdate_title_userpro);
		mMomentsTextView = findViewById(R.id.moments_userpro_textview);
		mGiftsTextView = findViewById(R.id.gifts_userpro_textview);
		mSendGiftTextView = (TextView) findViewById(R.id.send_gift_textview);
		mBothInterestViewGroup = (ViewGroup) findViewById(R.id.container_both_interest_userpro);
		mOnlyInterestViewGroup = (ViewGroup) findViewById(R.id.container_only_interest_userpro);
		mBothInterestTextView = findViewById(R.id.interests_both_userpro_textview);
		mOnlyInterestTextView = findViewById(R.id.interests_only_userpro_textview);
		mMomentsViewGroup = (ViewGroup) findViewById(R.id.moments_userpro_container);
		mGiftsViewGroup = (ViewGroup) findViewById(R.id.gifts_userpro_container);
		mGiftsSendView = findViewById(R.id.gift_send_container);
		mNoGiftTextView = (TextView) findViewById(R.id.no_gift_textview);

		mMomentsPhotoImageView1 = (ImageView) findViewById(R.id.moments_photo_imageView1);
		mMomentsPhotoImageView2 = (ImageView) findViewById(R.id.moments_photo_imageView2);
		mMomentsPhotoImageView3 = (ImageView) findViewById(R.id.moments_photo_imageView3);
		mOnlyInterestBtn = (Button) findViewById(R.id.only_interest_button);
		mBothInterestBtn = (Button) findViewById(R.id.both_interest_button);

		mLocationIcon = findViewById(R.id.textview_location_title_userpro);
		mLocationTextView = (TextView) findViewById(R.id.textview_location_userpro);
		mReviewsTitle = findViewById(R.id.textview_reviews_title_userpro);
		mReviewsTags = (FlowLayout) findViewById(R.id.textview_reviews_tags_userpro);
		mReviewsComment = (TextView) findViewById(R.id.textview_reviews_comment_userpro);
		mReviewsMore = (TextView) findViewById(R.id.textview_reviews_more_userpro);
		// Listeners are set once here; onClick tells the sources apart by view id.
		mReviewsMore.setOnClickListener(this);

		mGiftsViewGroup.setOnClickListener(this);
		mMomentsViewGroup.setOnClickListener(this);
		mOnlyInterestBtn.setOnClickListener(this);
		mBothInterestBtn.setOnClickListener(this);
		mSendGiftTextView.setOnClickListener(this);
	}

	/**
	 * Each section below sets visibility in both of its branches, so a second call with a new bean
	 * overwrites the state left by the previous one.
	 */
	private void bindView() {
		// Tracks whether any of the four free-text answers is shown; it is only set and read on
		// the branch for another user.
		boolean hasText = false;
		if (Utils.isEmpty(userProfileItemBean.getAddress())) {
			mLocationIcon.setVisibility(View.GONE);
			mLocationTextView.setVisibility(View.GONE);
		} else {
			mLocationIcon.setVisibility(View.VISIBLE);
			mLocationTextView.setVisibility(View.VISIBLE);
			mLocationTextView.setText(userProfileItemBean.getAddress());
		}
		// All four review views start hidden and are shown selectively, so a bean without tags
		// leaves the whole reviews block hidden.
		mReviewsTitle.setVisibility(View.GONE);
		mReviewsTags.setVisibility(View.GONE);
		mReviewsComment.setVisibility(View.GONE);
		mReviewsMore.setVisibility(View.GONE);
		if (userProfileItemBean.getReviews() != null
				&& userProfileItemBean.getReviews().getTags() != null
				&& userProfileItemBean.getReviews().getTags().size() > 0) {
			mReviewsTitle.setVisibility(View.VISIBLE);
			mReviewsTags.setVisibility(View.VISIBLE);
			// Cleared before adding so a rebind replaces the tags instead of stacking them.
			mReviewsTags.removeAllViews();
			if (userProfileItemBean.getReviews() != null
					&& userProfileItemBean.getReviews().getTags() != null) {
				// The cap of six counts list indices, not added views: each key is looked up with
				// DBCommonDao.findTagsByKey and unmatched keys are skipped, so eight tags where
				// index 2 has no match give five views, from indices 0, 1, 3, 4 and 5.
				for (int i = 0; i < userProfileItemBean.getReviews().getTags()
						.size() && i < 6; i++) {
					ConfigItemBean bean = DBCommonDao
							.findTagsByKey(userProfileItemBean.getReviews()
									.getTags().get(i).getKey());
					if (bean != null) {
						TextView tagView = new TextView(getContext());
						tagView.setBackgroundResource(R.drawable.tag_bg_normal);
						tagView.setTextColor(getResources().getColor(
								R.color.text_black));
						tagView.setGravity(Gravity.CENTER);
						tagView.setText(bean.getValue());
						tagView.setTextSize(15f);
						// 7 dp padding left and right, 5 dp top, 8 dp bottom, plus a 5 dp right
						// margin that spaces tags inside the FlowLayout.
						int textPadding = ScreenUtils.dip2px(7);
						tagView.setPadding(textPadding, ScreenUtils.dip2px(5),
								textPadding, ScreenUtils.dip2px(8));
						MarginLayoutParams params = new MarginLayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						params.rightMargin = ScreenUtils.dip2px(5);
						tagView.setLayoutParams(params);
						mReviewsTags.addView(tagView);
					}
				}
			}
			// Nested inside the tag check, so a review is shown only when at least one tag exists.
			if (userProfileItemBean.getReviews() != null
					&& userProfileItemBean.getReviews().getReview() != null
					&& userProfileItemBean.getReviews().getReview().size() > 0) {
				mReviewsComment.setVisibility(View.VISIBLE);
				ImageSpan is1 = new ImageSpan(getContext(),
						R.drawable.quotation_mark_left);
				ImageSpan is2 = new ImageSpan(getContext(),
						R.drawable.quotation_mark_right);
				// The two spaces on each side give placeholder characters that the image spans
				// replace: content "Nice" becomes "  Nice  " of length 8, the left quote covers
				// index 0 and the right quote index 7, leaving one space between each mark and the
				// text.
				SpannableString str = new SpannableString("  "
						+ userProfileItemBean.getReviews().getReview().get(0)
								.getContent() + "  ");
				str.setSpan(is1, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				str.setSpan(is2, str.length() - 1, str.length(),
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				mReviewsComment.setText(str);
				// The "more" link and its analytics event appear only with at least two reviews,
				// and the event is logged on every bind that meets this.
				if (userProfileItemBean.getReviews().getReview().size() > 1) {
					FlurryAgent.logEvent("ProfileRate_Profile_MoreRate");
					mReviewsMore.setVisibility(View.VISIBLE);
				}

			}
		}

		// On this branch all four fields show "--" when empty, keep the visibility set by the
		// layout, and get the raw text without Utils.cutEnter.
		if (from == 3) {
			// personal profile
			mAboutmeTextView
					.setText(Utils.isEmpty(userProfileItemBean.getAbout_me()) ? "--"
							: userProfileItemBean.getAbout_me());
			mMylifeTextView
					.setText(Utils.isEmpty(userProfileItemBean.getMy_life()) ? "--"
							: userProfileItemBean.getMy_life());
			mNeverDoTextView
					.setText(Utils.isEmpty(userProfileItemBean.getNever_do()) ? "--"
							: userProfileItemBean.getNever_do());
			mFirstDateTextView
					.setText(Utils.isEmpty(userProfileItemBean.getFirst_date()) ? "--"
							: userProfileItemBean.getFirst_date());
		} else {
			// On this branch each answer, with its title, is shown only when non-empty, and its
			// text passes through Utils.cutEnter.
			if (!Utils.isEmpty(userProfileItemBean.getAbout_me())) {
				mAboutmeTitleTextView.setVisibility(View.VISIBLE);
				mAboutmeTextView.setVisibility(View.VISIBLE);
				mAboutmeTextView.setText(Utils.cutEnter(userProfileItemBean
						.getAbout_me()));
				hasText = true;
			} else {
				mAboutmeTitleTextView.setVisibility(View.GONE);
				mAboutmeTextView.setVisibility(View.GONE);
			}
			if (!Utils.isEmpty(userProfileItemBean.getMy_life())) {
				mMylifeTitleTextView.setVisibility(View.VISIBLE);
				mMylifeTextView.setVisibility(View.VISIBLE);
				mMylifeTextView.setText(Utils.cutEnter(userProfileItemBean
						.getMy_life()));
				hasText = true;
			} else {
				mMylifeTitleTextView.setVisibility(View.GONE);
				mMylifeTextView.setVisibility(View.GONE);
			}

			if (!Utils.isEmpty(userProfileItemBean.getNever_do())) {
				mNeverDoTitleTextView.setVisibility(View.VISIBLE);
				mNeverDoTextView.setVisibility(View.VISIBLE);
				mNeverDoTextView.setText(Utils.cutEnter(userProfileItemBean
						.getNever_do()));
				hasText = true;
			} else {
				mNeverDoTitleTextView.setVisibility(View.GONE);
				mNeverDoTextView.setVisibility(View.GONE);

			}

			if (!Utils.isEmpty(userProfileItemBean.getFirst_date())) {
				mFirstDateTitleTextView.setVisibility(View.VISIBLE);
				mFirstDateTextView.setVisibility(View.VISIBLE);
				mFirstDateTextView.setText(Utils.cutEnter(userProfileItemBean
						.getFirst_date()));
				hasText = true;
			} else {
				mFirstDateTitleTextView.setVisibility(View.GONE);
				mFirstDateTextView.setVisibility(View.GONE);
			}
			// The tip view is shown only when at least one of the four answers was shown above.
			if (!hasText) {
				mAboutTips.setVisibility(View.GONE);
			} else {
				mAboutTips.setVisibility(View.VISIBLE);
			}
		}
		// The bean's raw interest strings become InterestsBean items, and they are compared with
		// the signed-in session user's interests, so the session user must be present.
		List<InterestsBean> userInterests = DictionaryManager
				.getInterestsBeans(DictionaryManager
						.initInterstStrings(userProfileItemBean.getInterests()));
		/************ 兴趣 *****************/
		List<String> mutualInterests = SessionBean.getSessionBean()
				.getSession().getUser().getInterests();
		// On the personal branch every interest goes into the "both" view, and the "only" view
		// gets an empty list with its header hidden; both views span the screen width minus
		// spacing_interests_right.
		if (from == 3) {
			// personal profile
			mBothDynamicView = new UserProfileDynamicView(getContext(),
					DictionaryManager.initInterests(userInterests),
					SizeUtils.getScreenWidth()
							- getContext()
									.getResources()
									.getDimensionPixelOffset(
											R.dimen.spacing_interests_right),
					true,
					getContext()
							.getResources()
							.getDimensionPixelOffset(
									R.dimen.spacing_interests_userprofile_height),
					false);
			mOnlyDynamicView = new UserProfileDynamicView(
					getContext(),
					new ArrayList<>(),
					SizeUtils.getScreenWidth()
							- getContext()
									.getResources()
									.getDimensionPixelOffset(
											R.dimen.spacing_interests_right),
					false,
					getContext()
							.getResources()
							.getDimensionPixelOffset(
									R.dimen.spacing_interests_userprofile_height),
					false);
			mOnlyInterestTextView.setVisibility(View.GONE);
		} else {
			// initInterests with true gives the list for the "both" container and with false the
			// list for the "only" container; each is recomputed for visibility, the header text
			// and the view construction below.
			if (DictionaryManager.initInterests(true, mutualInterests,
					userInterests).size() > 0) {
				mBothInterestViewGroup.setVisibility(View.VISIBLE);
				mBothInterestTextView.setVisibility(View.VISIBLE);
			} else {
				mBothInterestViewGroup.setVisibility(View.GONE);
				mBothInterestTextView.setVisibility(View.GONE);
			}
			if (DictionaryManager.initInterests(false, mutualInterests,
					userInterests).size() > 0) {
				StringBuilder tempStringBuilder = new StringBuilder();
				// The header wording depends on whether the "both" list is empty: gender 1 selects
				// the He string and any other value the She string, with the ALSO_ variants used
				// when the "both" list has items.
				if (DictionaryManager.initInterests(true, mutualInterests,
						userInterests).size() == 0) {
					tempStringBuilder
							.append(userProfileItemBean.getGender() == 1 ? getContext()
									.getResources().getString(
											R.string.He_Interests)
									: getContext().getResources().getString(
											R.string.She_Interests));
				} else {
					tempStringBuilder
							.append(userProfileItemBean.getGender() == 1 ? getContext()
									.getResources().getString(
											R.string.ALSO_He_Interests)
									: getContext().getResources().getString(
											R.string.ALSO_She_Interests));
				}
				mOnlyInterestViewGroup.setVisibility(View.VISIBLE);
				mOnlyInterestTextView.setVisibility(View.VISIBLE);
				((TextView) mOnlyInterestTextView
						.findViewById(R.id.text_interests))
						.setText(tempStringBuilder);
			} else {
				mOnlyInterestViewGroup.setVisibility(View.GONE);
				mOnlyInterestTextView.setVisibility(View.GONE);
			}
			// Built from fresh initInterests calls rather than the lists tested above, with the
			// same width and row spacing as on the personal branch.
			mBothDynamicView = new UserProfileDynamicView(getContext(),
					DictionaryManager.initInterests(true, mutualInterests,
							userInterests), SizeUtils.getScreenWidth()
							- getContext()
									.getResources()
									.getDimensionPixelOffset(
											R.dimen.spacing_interests_right),
					true,
					getContext()
							.getResources()
							.getDimensionPixelOffset(
									R.dimen.spacing_interests_userprofile_height),
					false);
			mOnlyDynamicView = new UserProfileDynamicView(getContext(),
					DictionaryManager.initInterests(false, mutualInterests,
							userInterests), SizeUtils.getScreenWidth()
							- getContext()
									.getResources()
									.getDimensionPixelOffset(
											R.dimen.spacing_interests_right),
					false,
					getContext()
							.getResources()
							.getDimensionPixelOffset(
									R.dimen.spacing_interests_userprofile_height),
					false);
		}
		// Replaces any dynamic view left by a previous bind, so each container holds exactly one.
		mBothInterestViewGroup.removeAllViews();
		mBothInterestViewGroup.addView(mBothDynamicView);
		mOnlyInterestViewGroup.removeAllViews();
		mOnlyInterestViewGroup.addView(mOnlyDynamicView);
		/************ 兴趣 *****************/

		/************ 动态 *****************/
		if (userProfileItemBean.getMoments() != null
				&& userProfileItemBean.getMoments().getLatest() != null
				&& userProfileItemBean.getMoments().getLatest().size() > 0) {
			mMomentsTextView.setVisibility(View.VISIBLE);
			mMomentsViewGroup.setVisibility(View.VISIBLE);
			List<UserProfileMomentsItemBean> momeList = userProfileItemBean
					.getMoments().getLatest();
			// One moment fills the first slot and two fill two; three or more fill all three slots
			// and hide moment_arrow. Only the first photo of each of the first three moments is
			// used, through getALiYunSmallPhotoUrl, so each of those moments needs at least one
			// photo.
			switch (userProfileItemBean.getMoments().getLatest().size()) {
			case 1:
				UserInfoManager.displayPhoto(
						mMomentsPhotoImageView1,
						Utils.getALiYunSmallPhotoUrl(momeList.get(0)
								.getPhotos().get(0).getUrl()));
				mMomentsPhotoImageView2.setVisibility(View.GONE);
				mMomentsPhotoImageView3.setVisibility(View.GONE);
				break;
			case 2:
				mMomentsPhotoImageView2.setVisibility(View.VISIBLE);
				UserInfoManager.displayPhoto(
						mMomentsPhotoImageView1,
						Utils.getALiYunSmallPhotoUrl(momeList.get(0)
								.getPhotos().get(0).getUrl()));
				UserInfoManager.displayPhoto(
						mMomentsPhotoImageView2,
						Utils.getALiYunSmallPhotoUrl(momeList.get(1)
								.getPhotos().get(0).getUrl()));
				mMomentsPhotoImageView3.setVisibility(View.GONE);
				break;
			default:
				mMomentsPhotoImageView2.setVisibility(View.VISIBLE);
				mMomentsPhotoImageView3.setVisibility(View.VISIBLE);
				findViewById(R.id.moment_arrow).setVisibility(View.GONE);
				UserInfoManager.displayPhoto(
						mMomentsPhotoImageView1,
						Utils.getALiYunSmallPhotoUrl(momeList.get(0)
								.getPhotos().get(0).getUrl()));
				UserInfoManager.displayPhoto(
						mMomentsPhotoImageView2,
						Utils.getALiYunSmallPhotoUrl(momeList.get(1)
								.getPhotos().get(0).getUrl()));
				UserInfoManager.displayPhoto(
						mMomentsPhotoImageView3,
						Utils.getALiYunSmallPhotoUrl(momeList.get(2)
								.getPhotos().get(0).getUrl()));
				break;
			}
		} else {
			mMomentsTextView.setVisibility(View.GONE);
			mMomentsViewGroup.setVisibility(View.GONE);
		}
		/************ 礼物 *****************/
		if (userProfileItemBean.getGift_number() != null
				&& userProfileItemBean.getGift_number().size() > 0) {
			mGiftsSendView.setVisibility(View.VISIBLE);
			mNoGiftTextView.setVisibility(View.GONE);
			mGiftsTextView.setVisibility(View.VISIBLE);

			List<GiftBean> giftBeans = userProfileItemBean.getGift_number();
			((TextView) mGiftsTextView.findViewById(R.id.text_gift))
					.setText(getContext().getString(R.string.GIFTS) + "("
							+ giftBeans.size() + ")");

			// Cleared so a rebind does not append a second set of gift items; each entry inflates
			// its own userprofile_gift_item with the count and image.
			mGiftsViewGroup.removeAllViews();
			for (GiftBean bean : giftBeans) {
				FrameLayout giftLayout = (FrameLayout) View.inflate(
						getContext(), R.layout.userprofile_gift_item, null);
				TextView numberTextView = (TextView) giftLayout
						.findViewById(R.id.gift_number_textview);
				ImageView giftImageView = (ImageView) giftLayout
						.findViewById(R.id.gift_photo_imageview);
				numberTextView.setText(bean.getNumber() + "");
				UserInfoManager.displayPhoto(giftImageView,
						bean.getImage_url());
				mGiftsViewGroup.addView(giftLayout);
			}
		} else {
			// Without gifts, the send container and header are hidden for both kinds of profile.
			if (from == 3) {
				// personal profile
				mGiftsSendView.setVisibility(View.GONE);
				mGiftsTextView.setVisibility(View.GONE);
			} else {
				mGiftsSendView.setVisibility(View.GONE);
				mGiftsTextView.setVisibility(View.GONE);
			}
		}

		// 加上数字
		if (from == 3) {
			// A null interest list is replaced on the bean itself, so the header reads "(0)" and
			// later readers of the bean see an empty list.
			if (userProfileItemBean.getInterests() == null) {
				userProfileItemBean.setInterests(new ArrayList<String>());
			}
			((TextView) mBothInterestTextView
					.findViewById(R.id.text_interests_both_userpro))
					.setText(getContext().getResources().getString(
							R.string.INTERESTS)
							+ "("
							+ userProfileItemBean.getInterests().size() + ")");
		}

		/************ 礼物 *****************/
		findViewById(R.id.send_gift_textview_root).setVisibility(View.GONE);
		// Registered after the containers are filled, because showAndHideInterests needs laid-out
		// heights, which are zero before the first layout pass.
		mBothInterestViewGroup.getViewTreeObserver()
				.addOnGlobalLayoutListener(this);
		mOnlyInterestViewGroup.getViewTreeObserver()
				.addOnGlobalLayoutListener(this);

	}

	/**
	 * Estimates the collapsed height as two rows, each one tag height plus
	 * spacing_interests_userprofile_height, and takes the larger estimate of the two containers:
	 * with a 40 px tag and 10 px spacing it is (40 + 10) * 2 = 100, so a 250 px container is
	 * clamped to 100 and gets its toggle button.
	 */
	private void showAndHideInterests() {
		int onlyNeedHeight = mOnlyInterestViewGroup.getHeight();
		int bothNeedHeight = mBothInterestViewGroup.getHeight();
		int realBothInterestHeight = 0;
		int realOnlyInterestHeight = 0;
		// An empty dynamic view has no first child, so its estimate stays 0 and the other
		// container's estimate decides the collapsed height.
		if (mBothDynamicView != null && mBothDynamicView.getChildAt(0) != null) {
			realBothInterestHeight = (mBothDynamicView.getChildAt(0)
					.getHeight() + getContext()
					.getResources()
					.getDimensionPixelOffset(
							R.dimen.spacing_interests_userprofile_height)) * 2;
		}
		if (mOnlyDynamicView != null && mOnlyDynamicView.getChildAt(0) != null) {
			realOnlyInterestHeight = (mOnlyDynamicView.getChildAt(0)
					.getHeight() + getContext()
					.getResources()
					.getDimensionPixelOffset(
							R.dimen.spacing_interests_userprofile_height)) * 2;
		}
		mSingleLineHeight = realOnlyInterestHeight > realBothInterestHeight ? realOnlyInterestHeight
				: realBothInterestHeight;
		// Clamping does not change isOnlyShow; when the container fits, the flag is reset and the
		// button hidden.
		if (onlyNeedHeight > mSingleLineHeight) {
			mOnlyInterestBtn.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams onlyLayoutParams = (LinearLayout.LayoutParams) mOnlyInterestViewGroup
					.getLayoutParams();
			onlyLayoutParams.height = mSingleLineHeight;
			mOnlyInterestViewGroup.setLayoutParams(onlyLayoutParams);
		} else {
			isOnlyShow = false;
			mOnlyInterestBtn.setVisibility(View.GONE);
		}
		if (bothNeedHeight > mSingleLineHeight) {
			mBothInterestBtn.setVisibility(View.VISIBLE);
			// The button is enabled and disabled along with its visibility, so a hidden "both"
			// button cannot receive clicks.
			mBothInterestBtn.setEnabled(true);
			LinearLayout.LayoutParams bothLayoutParams = (LinearLayout.LayoutParams) mBothInterestViewGroup
					.getLayoutParams();
			bothLayoutParams.height = mSingleLineHeight;
			mBothInterestViewGroup.setLayoutParams(bothLayoutParams);
		} else {
			isBothShow = false;
			mBothInterestBtn.setVisibility(View.GONE);
			mBothInterestBtn.setEnabled(false);
		}
	}

	/**
	 * 刷新兴趣的展现
	 */
	public void onResultInterests() {
		// After 300 ms on the application handler, both containers go back to wrap_content; flag
		// and isBothShow are reset right away, before that runnable runs.
		MelvaFenApplication.getHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				LinearLayout.LayoutParams onlyLayoutParams = (LinearLayout.LayoutParams) mOnlyInterestViewGroup
						.getLayoutParams();
				onlyLayoutParams.height = LayoutParams.WRAP_CONTENT;
				mOnlyInterestViewGroup.setLayoutParams(onlyLayoutParams);
				LinearLayout.LayoutParams bothLayoutParams = (LinearLayout.LayoutParams) mBothInterestViewGroup
						.getLayoutParams();
				bothLayoutParams.height = LayoutParams.WRAP_CONTENT;
				mBothInterestViewGroup.setLayoutParams(bothLayoutParams);
			}
		}, 300);
		flag = true;
		isBothShow = false;
	}

	@Override
	public void onClick(View v) {
		// All branches cast getContext() to Activity or FragmentActivity for result-returning
		// launches, so the view must be hosted directly in such an activity.
		switch (v.getId()) {
		case R.id.textview_reviews_more_userpro:
			// VIP users open TagDetailActivity for this user's id; others get an analytics event
			// and PurchaseVipActivity with from-activity 4 and request code 1.
			if (UserBean.getUserBean().isVIP()) {
				Intent detailIntent = new Intent(getContext(),
						TagDetailActivity.class);
				detailIntent.putExtra("intent_user_id",
						userProfileItemBean.getUser_id());
				getContext().startActivity(detailIntent);
			} else {
				FlurryAgent.logEvent("ProfileRate_Profile_MoreRate_Click");
				Intent intent5 = new Intent(getContext(),
						PurchaseVipActivity.class);
				intent5.putExtra("intent_gift_from_activity", 4);
				((Activity) getContext()).startActivityForResult(intent5, 1);
			}
			break;
		case R.id.send_gift_textview:
			// Passes the whole bean and from-activity 1, then replaces the enter animation with a
			// slide up from the bottom.
			Intent intent3 = new Intent(getContext(), GiftActivity.class);
			intent3.putExtra("intent_UserProfileItemBean",
					userProfileItemBean);
			intent3.putExtra("intent_gift_from_activity", 1);
			((FragmentActivity) this.getContext())
					.startActivityForResult(intent3, 1);
			((Activity) getContext())
					.overridePendingTransition(R.anim.translate_from_bottom, -1);
			break;
		case R.id.gifts_userpro_container:
			// Clicks on the gifts row do nothing unless this is the personal profile.
			if (from == 3) {
				getContext().startActivity(
						new Intent(getContext(), MyGiftsActivity.class));
			}
			break;
		case R.id.moments_userpro_container:
			Intent intent = new Intent(getContext(),
					MomentsProfileActivity.class);
			intent.putExtra("intent_profile_Moments",
					userProfileItemBean);
			getContext().startActivity(intent);
			break;
		case R.id.only_interest_button:
			LinearLayout.LayoutParams onlyLayoutParams = (LinearLayout.LayoutParams) mOnlyInterestViewGroup
					.getLayoutParams();
			// Alternates between the collapsed height from showAndHideInterests and wrap_content,
			// swapping the button drawable to match.
			if (isOnlyShow) {
				onlyLayoutParams.height = mSingleLineHeight;
				isOnlyShow = false;
				mOnlyInterestBtn
						.setBackgroundResource(R.drawable.tag_open_button);
			} else {
				onlyLayoutParams.height = LayoutParams.WRAP_CONTENT;
				isOnlyShow = true;
				mOnlyInterestBtn
						.setBackgroundResource(R.drawable.tag_close_button);
			}
			mOnlyInterestViewGroup.setLayoutParams(onlyLayoutParams);
			break;
		case R.id.both_interest_button:
			LinearLayout.LayoutParams bothLayoutParams = (LinearLayout.LayoutParams) mBothInterestViewGroup
					.getLayoutParams();
			// Same toggle as the "only" container, using the shared mSingleLineHeight.
			if (isBothShow) {
				bothLayoutParams.height = mSingleLineHeight;
				isBothShow = false;
				mBothInterestBtn
						.setBackgroundResource(R.drawable.tag_open_button);
			} else {
				bothLayoutParams.height = LayoutParams.WRAP_CONTENT;
				isBothShow = true;
				mBothInterestBtn
						.setBackgroundResource(R.drawable.tag_close_button);
			}
			mBothInterestViewGroup.setLayoutParams(bothLayoutParams);
			break;
		default:
			break;
		}
	}

	/**
	 * True means the next global layout should run the measurement; it starts true so the first
	 * layout triggers it, and it is cleared before measuring so the layout passes caused by the
	 * height changes do not measure again.
	 */
	private boolean flag = true;

	/**
	 * This one listener is added to both containers, and whichever fires first measures both; the
	 * flag keeps the second from repeating it.
	 */
	@Override
	public void onGlobalLayout() {
		if (flag) {
			flag = !flag;
			showAndHideInterests();
		}

	}

	public UserProfileItemBean getUserProfileItemBean() {
		return userProfileItemBean;
	}

	/**
	 * Rebinds the same cached views to the new bean, which must be non-null, and bindView adds the
	 * layout listeners again.
	 */
	public void setUserProfileItemBean(UserProfileItemBean userProfileItemBean) {
		this.userProfileItemBean = userProfileItemBean;
		bindView();
	}

}
