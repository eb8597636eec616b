/*
 * Fills a user-profile "about" section inside a caller-supplied root view from a
 * UserProfileItemBean: location, reviews, four text answers, interests, latest moments and gifts.
 * The constructor resolves every widget in initView and then runs bindView, and
 * setUserProfileItemBean repeats the bind for a new bean without starting a location lookup. When
 * the profile's user id equals the session user id, getLocation asks LocationCustomManager for a
 * position, and the shared locationCallBack later swaps the loading spinner for the refresh icon
 * and writes the label. The from value changes the layout: 2 shows the like/pass bar, and 3 shows
 * every text field with placeholders and the interest count. After layout, a one-shot
 * global-layout pass measures the interest containers and clamps tall ones to a two-row height
 * with expand/collapse buttons.
 */
package com.ralrofen.wooplusmvp.userprofile;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.activity.MomentsProfileActivity;
import com.ralrofen.melvafen.activity.MyGiftsActivity;
import com.ralrofen.melvafen.activity.TagDetailActivity;
import com.ralrofen.melvafen.bean.ConfigItemBean;
import com.ralrofen.melvafen.bean.GiftBean;
import com.ralrofen.melvafen.bean.InterestsBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.bean.UserProfileMomentsItemBean;
import com.ralrofen.melvafen.customview.FlowLayout;
import com.ralrofen.melvafen.customview.UserProfileDynamicView;
import com.ralrofen.melvafen.db.DBCommonDao;
import com.ralrofen.melvafen.manager.DictionaryManager;
import com.ralrofen.melvafen.manager.LocationCustomManager;
import com.ralrofen.melvafen.manager.UserInfoManager;
import com.ralrofen.melvafen.sharedpreferences.RegionPreferences;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.PreferenceUtils;
import com.ralrofen.melvafen.utils.ScreenUtils;
import com.ralrofen.melvafen.utils.SizeUtils;
import com.ralrofen.melvafen.utils.ToastManager;
import com.ralrofen.melvafen.utils.Utils;
import com.ralrofen.wooplusmvp.payvip.PayVipFragment;

import java.util.ArrayList;
import java.util.List;

import melvafen.mason.com.base.bean.RegionBean;
import melvafen.mason.com.base.util.BaseSystemUtils;

/**
 * Acts as the click handler for the reviews link, gifts, moments and both interest toggles, and as
 * the layout listener that measures the interest containers once they have real heights.
 */
public class AboutViewManager implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {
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

    /**
     * True while the shared-interest container is expanded to WRAP_CONTENT. False while it is
     * clamped to mSingleLineHeight or needs no toggle.
     */
    private boolean isBothShow = false;
    /**
     * Same expanded/collapsed state as isBothShow, for the non-shared interest container.
     */
    private boolean isOnlyShow = false;
    private Button mOnlyInterestBtn;
    private Button mBothInterestBtn;
    private View mOnlyInterestTextView;
    private View mBothInterestTextView;
    private ViewGroup mOnlyInterestViewGroup;
    private ViewGroup mBothInterestViewGroup;
    private UserProfileDynamicView mBothDynamicView;
    private UserProfileDynamicView mOnlyDynamicView;
    /**
     * One-shot guard for onGlobalLayout. It starts true, is cleared after the first measurement
     * and is set again only by onResultInterests.
     */
    private boolean flag = true;
    /**
     * Collapsed height shared by both interest containers, in pixels. It is computed in
     * showAndHideInterests and reused by onClick when a toggle collapses a container.
     */
    private int mSingleLineHeight;

    private ViewGroup mMomentsViewGroup;
    private ViewGroup mGiftsViewGroup;
    private ImageView mMomentsPhotoImageView1;
    private ImageView mMomentsPhotoImageView2;
    private ImageView mMomentsPhotoImageView3;
    private UserProfileItemBean userProfileItemBean;
    private View mGiftsSendView;
    private Activity mActivity;
    private View mRootView;
    private TextView mLocationTextView;
    /**
     * Hint shown when the session user has no interests. bindView null-checks it, so the layout
     * may leave it out.
     */
    View no_interret;

    private View mReviewsTitle;
    private FlowLayout mReviewsTags;
    private TextView mReviewsComment;
    private TextView mReviewsMore;
    private View mLocationIcon;
    private View ll_location;
    private View iv_gps_loading;
    private View iv_gps_refershing;
    private View mAboutTips;

    /**
     * The fields are assigned before initView because initView reads from to choose the bottom bar
     * and onClickListener to wire the like/pass buttons. Assigning them after would leave those
     * buttons with a null listener.
     */
    public AboutViewManager(Activity activity, View view, final UserProfileItemBean userProfileItemBean, int from, View.OnClickListener onClickListener) {
        this.userProfileItemBean = userProfileItemBean;
        this.from = from;
        mActivity = activity;
        mRootView = view;
        this.onClickListener = onClickListener;
        initView();
        // Passes true so that the first bind may start a GPS lookup for the session user's own
        // profile.
        bindView(true);
    }

    /**
     * Layout mode chosen by the caller. Only the values 2 (bottom like/pass bar shown) and 3
     * (placeholder text, interest count, gifts link active) are tested anywhere below.
     */
    private int from;

    /**
     * 在根布局中查找控件，根布局为空时返回null
     */
    public View findViewById(int id) {
        if (mRootView == null) {
            return null;
        }
        return mRootView.findViewById(id);
    }

    /**
     * Every view lookup goes through findViewById. If the root view is null, the unguarded
     * setOnClickListener calls below throw, so a non-null root that contains all these ids is a
     * precondition.
     */
    private void initView() {
        mAboutTips = findViewById(R.id.about_tips);
        no_interret = findViewById(R.id.no_interret);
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
        ll_location = findViewById(R.id.ll_location);
        iv_gps_loading = findViewById(R.id.iv_gps_loading);
        iv_gps_refershing = findViewById(R.id.iv_gps_refershing);
        mBothInterestViewGroup = (ViewGroup) findViewById(R.id.container_both_interest_userpro);
        mOnlyInterestViewGroup = (ViewGroup) findViewById(R.id.container_only_interest_userpro);
        mBothInterestTextView = findViewById(R.id.interests_both_userpro_textview);
        mOnlyInterestTextView = findViewById(R.id.interests_only_userpro_textview);
        mMomentsViewGroup = (ViewGroup) findViewById(R.id.moments_userpro_container);
        mGiftsViewGroup = (ViewGroup) findViewById(R.id.gifts_userpro_container);
        mGiftsSendView = findViewById(R.id.gift_send_container);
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

        bottom_root  = findViewById(R.id.bottom_root);
        like_btn= findViewById(R.id.like_btn);
        pass_btn = findViewById(R.id.pass_btn);
        // These five views route to this class's onClick, which branches on view id. The like and
        // pass buttons instead go straight to the caller's listener.
        mReviewsMore.setOnClickListener(this);
        mGiftsViewGroup.setOnClickListener(this);
        mMomentsViewGroup.setOnClickListener(this);
        mOnlyInterestBtn.setOnClickListener(this);
        mBothInterestBtn.setOnClickListener(this);
        like_btn.setOnClickListener(onClickListener);
        pass_btn.setOnClickListener(onClickListener);

        // Any from value other than 2, including 3, hides the like/pass bar.
        if ( from== 2) {
            bottom_root.setVisibility(View.VISIBLE);
        }else {
            bottom_root.setVisibility(View.GONE);
        }

        // A tap on the refresh icon is a user-initiated request (isClickRefresh true, isRequest
        // false), so getLocation applies the daily request limit before asking for a location.
        iv_gps_refershing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getLocation(true,false);
            }
        });

    }

    /**
     * Caller-supplied listener for the like and pass buttons. It must be set before initView runs.
     */
    View.OnClickListener onClickListener;
    View  like_btn ;
    View  pass_btn ;
    View bottom_root ;
    /**
     * Single callback shared by every getLocation call. Each branch ends the loading state by
     * hiding the spinner and showing the refresh icon. Success and no-change leave the location
     * row unclickable, while the failure, permission and no-GPS-label outcomes make it clickable
     * again.
     */
    LocationCustomManager.LocationCallBack locationCallBack= new LocationCustomManager.LocationCallBack() {
        @Override
        public void onGpsUploadSuccess(double latitude, double longitude, String address, String city, String region, String postalCode) {
            FlurryAgent.logUploadLocationEvent("onGpsUploadSuccess \n" + latitude + " ," + longitude + " ," + address
                    + " ," + city + " ," + region + " ," + postalCode);
            // The label comes from the region saved by RegionPreferences.fetch, not from the
            // address argument. If there is no saved region or its label is empty, the text keeps
            // its previous value, such as the loading string.
            ll_location.setClickable(false);
            iv_gps_refershing.setVisibility(View.VISIBLE);
            iv_gps_loading.setVisibility(View.GONE);
            RegionBean rb = RegionPreferences.fetch();
            if (rb != null && !TextUtils.isEmpty(rb.getLabel())) {
                String labels = rb.getLabel();
                try {
                    // The regex matches any label that contains a run of at least five consecutive
                    // digits anywhere. For example, "Springfield 62704" matches and is a candidate
                    // for replacement, while "Unit 12, Springfield" does not.
                    String regex = ".*[0-9]{5,}.*";
                    //匹配有五个或五个以上数字的邮编
                    if (rb.getLabel().matches(regex)) {
                        FlurryAgent.logEvent("F1142_Here_ZipCode");
                        // The label is replaced only when the city, state and country names are
                        // all non-empty. The replacement is "city, state, country". Otherwise the
                        // raw label is shown unchanged.
                        if (TextUtils.isEmpty(rb.getCityName()) || TextUtils.isEmpty(rb.getStateName()) || TextUtils.isEmpty(rb.getCountryName())) {

                        } else {
                            labels = rb.getCityName() + ", " + rb.getStateName() + ", " + rb.getCountryName();
                        }
                    }
                } catch (Exception e) {
                    Log.e("", "onGpsUploadSuccess: ", e);
                }
                mLocationTextView.setText(labels);
            }
        }

        @Override
        public void onGpsNoChange(double latitude, double longitude, String address, String city, String region, String postalCode) {
            FlurryAgent.logUploadLocationEvent("onGpsNoChange \n" + latitude + " ," + longitude + " ," + address
                    + " ," + city + " ," + region + " ," + postalCode);
            ll_location.setClickable(false);
            iv_gps_refershing.setVisibility(View.VISIBLE);
            iv_gps_loading.setVisibility(View.GONE);
            RegionBean rb = RegionPreferences.fetch();
            if (rb != null && !TextUtils.isEmpty(rb.getLabel())) {
                String labels = rb.getLabel();
                try {
                    String regex = ".*[0-9]{5,}.*";
                    //匹配有五个或五个以上数字的邮编
                    if (rb.getLabel().matches(regex)) {
                        FlurryAgent.logEvent("F1142_Here_ZipCode");
                        if (TextUtils.isEmpty(rb.getCityName()) || TextUtils.isEmpty(rb.getStateName()) || TextUtils.isEmpty(rb.getCountryName())) {

                        } else {
                            labels = rb.getCityName() + ", " + rb.getStateName() + ", " + rb.getCountryName();
                        }
                    }
                } catch (Exception e) {
                    Log.e("", "onGpsUploadSuccess: ", e);
                }
                mLocationTextView.setText(labels);
            }
        }

        @Override
        public void onUploadNetFail(double latitude, double longitude, String address, String city, String region, String postalCode) {
            FlurryAgent.logUploadLocationEvent("onUploadNetFail \n" + latitude + " ," + longitude + " ," + address
                    + " ," + city + " ," + region + " ," + postalCode);
            ll_location.setClickable(true);
            iv_gps_refershing.setVisibility(View.VISIBLE);
            iv_gps_loading.setVisibility(View.GONE);
            mLocationTextView.setText(R.string.user_profile_failgps_5002);
        }

        @Override
        public void onGoogleNetFail(double latitude, double longitude, String address) {
            FlurryAgent.logUploadLocationEvent("onGoogleNetFail \n" + latitude + " ," + longitude + " ," + address);
            ll_location.setClickable(true);
            iv_gps_refershing.setVisibility(View.VISIBLE);
            iv_gps_loading.setVisibility(View.GONE);
            mLocationTextView.setText(R.string.user_profile_failgps_5002);
        }

        @Override
        public void onNoPermission(boolean isNoLocationPermissionForFine, boolean isNoLocationPermissionForCoarse, boolean isNoLocationPermissionForGps) {
            FlurryAgent.logUploadLocationEvent("onNoPermission \n" + isNoLocationPermissionForFine + " ," + isNoLocationPermissionForCoarse + " ," + isNoLocationPermissionForGps);
            ll_location.setClickable(true);
            iv_gps_refershing.setVisibility(View.VISIBLE);
            iv_gps_loading.setVisibility(View.GONE);
            mLocationTextView.setText(R.string.user_profile_nogps);
        }

        @Override
        public void onNoneGps() {
            FlurryAgent.logUploadLocationEvent("onNoneGps \n");
            RegionBean rb = RegionPreferences.fetchLableRegion();
            if (rb != null && !TextUtils.isEmpty(rb.getLabel())) {
                iv_gps_refershing.setVisibility(View.VISIBLE);
                iv_gps_loading.setVisibility(View.GONE);
                String labels = rb.getLabel();
                try {
                    String regex = ".*[0-9]{5,}.*";
                    //匹配有五个或五个以上数字的邮编
                    if (rb.getLabel().matches(regex)) {
                        FlurryAgent.logEvent("F1142_Here_ZipCode");
                        if (TextUtils.isEmpty(rb.getCityName()) || TextUtils.isEmpty(rb.getStateName()) || TextUtils.isEmpty(rb.getCountryName())) {

                        } else {
                            labels = rb.getCityName() + ", " + rb.getStateName() + ", " + rb.getCountryName();
                        }
                    }
                } catch (Exception e) {
                    Log.e("", "onGpsUploadSuccess: ", e);
                }
                mLocationTextView.setText(labels);
            } else {
                ll_location.setClickable(true);
                iv_gps_refershing.setVisibility(View.VISIBLE);
                iv_gps_loading.setVisibility(View.GONE);
                mLocationTextView.setText(R.string.user_profile_failgps_5003);
            }
        }
    };


    /**
     * isClickRefresh marks a user tap and isRequest exempts that tap from the daily limit.
     * Automatic calls (isClickRefresh false) and taps with GPS on take the first branch and
     * disable the row while loading. Taps with GPS off still start a lookup but leave the row's
     * clickability unchanged, and the outcome arrives through locationCallBack.
     */
    public void getLocation(boolean isClickRefresh, boolean isRequest) {
        if (!isClickRefresh || LocationCustomManager.checkGpsOpen() ){
            if (isClickRefresh && !isRequest) {
                // Remote Config returns 0 for an unset long key, so without a configured value any
                // recorded request for today blocks a manual refresh.
                int maxRequest =(int)FirebaseRemoteConfig.getInstance().getLong("max_request_hereApi");

                Log.d("firebaseconfig","max_request_hereApi: " + maxRequest);


                // 从sp中获取当天的requestRegion请求次数
                int requestCount =PreferenceUtils.getPrefInt(MelvaFenApplication.getInstance(), BaseSystemUtils.getYMD() + "SP_MustMapApi", 0);
                // Strictly greater is required to block. With a maximum of 5, a count of 5 still
                // proceeds and a count of 6 shows the limit toast and returns before any UI
                // change.
                if (requestCount>maxRequest){
                    FlurryAgent.logEvent("F1143_PushType_FCM");
                    ToastManager.getInstance(mActivity).show(R.string.location_request_max);
                    return;
                }
            }
            ll_location.setClickable(false);
            iv_gps_refershing.setVisibility(View.GONE);
            iv_gps_loading.setVisibility(View.VISIBLE);
            mLocationTextView.setText(R.string.user_profile_loadinggps);
            LocationCustomManager.getLocation(mActivity, isClickRefresh, true, locationCallBack);
        }else {
            iv_gps_refershing.setVisibility(View.GONE);
            iv_gps_loading.setVisibility(View.VISIBLE);
            mLocationTextView.setText(R.string.user_profile_loadinggps);
            LocationCustomManager.getLocation(mActivity, isClickRefresh, true, locationCallBack);
        }

    }

    /**
     * isNeedGps is true only from the constructor. setUserProfileItemBean passes false, so
     * rebinding the session user's own profile shows the GPS-off prompt if needed but never starts
     * a new lookup.
     */
    private void bindView(boolean isNeedGps) {
        //地址
        if (userProfileItemBean == null || !userProfileItemBean.getUser_id().equals(SessionBean.getUserId())) {
            iv_gps_refershing.setVisibility(View.GONE);
            iv_gps_loading.setVisibility(View.GONE);
            if (Utils.isEmpty(userProfileItemBean.getAddress())) {
                mLocationIcon.setVisibility(View.GONE);
                mLocationTextView.setVisibility(View.GONE);
            } else {
                mLocationIcon.setVisibility(View.VISIBLE);
                mLocationTextView.setVisibility(View.VISIBLE);
                mLocationTextView.setText(userProfileItemBean.getAddress());
            }
        } else {
            // For the session user's profile with GPS off, the refresh icon and a no-GPS prompt
            // are shown and no lookup starts. A tap on the icon then goes through getLocation's
            // GPS-off branch.
            if (!LocationCustomManager.checkGpsOpen()){ //如果没有开启GPS
                ll_location.setClickable(true);
                mLocationTextView.setText(R.string.user_profile_nogps);
                iv_gps_refershing.setVisibility(View.VISIBLE);
                iv_gps_loading.setVisibility(View.GONE);
            } else { //已开启GPS
            if (isNeedGps) {
                getLocation(false, false);
            }
            }
        }

        /*Reviews*/
        mReviewsTitle.setVisibility(View.GONE);
        // All review widgets are hidden first, so a rebind with fewer or no reviews does not leave
        // the previous bean's reviews visible.
        mReviewsTags.setVisibility(View.GONE);
        mReviewsComment.setVisibility(View.GONE);
        mReviewsMore.setVisibility(View.GONE);
        if (userProfileItemBean.getReviews() != null && userProfileItemBean.getReviews().getTags() != null && userProfileItemBean.getReviews().getTags().size() > 0) {
            mReviewsTitle.setVisibility(View.VISIBLE);
            mReviewsTags.setVisibility(View.VISIBLE);
            mReviewsTags.removeAllViews();

            if (userProfileItemBean.getReviews() != null && userProfileItemBean.getReviews().getTags() != null)
                for (int i = 0; i < userProfileItemBean.getReviews().getTags().size() && i < 6; i++) {
                    ConfigItemBean configItemBean = DBCommonDao.findTagsByKey(userProfileItemBean.getReviews().getTags().get(i).getKey());
                    if (configItemBean != null) {
                        // Chips are built in code with a right margin of 5dp and asymmetric
                        // 7/5/7/8dp padding. The FlowLayout wraps them onto as many lines as
                        // needed.
                        TextView tagTextView = new TextView(MelvaFenApplication.getInstance());
                        tagTextView.setBackgroundResource(R.drawable.tag_bg_normal);
                        tagTextView.setTextColor(MelvaFenApplication.getInstance().getResources().getColor(R.color.text_black));
                        tagTextView.setGravity(Gravity.CENTER);
                        tagTextView.setText(configItemBean.getValue());
                        tagTextView.setTextSize(15);
                        tagTextView.setPadding(ScreenUtils.dip2px(7), ScreenUtils.dip2px(5), ScreenUtils.dip2px(7), ScreenUtils.dip2px(8));

                        ViewGroup.MarginLayoutParams tagLay = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        tagLay.rightMargin = ScreenUtils.dip2px(5);
                        tagTextView.setLayoutParams(tagLay);

                        mReviewsTags.addView(tagTextView);
                    }
                }

            if (userProfileItemBean.getReviews() != null && userProfileItemBean.getReviews().getReview() != null && userProfileItemBean.getReviews().getReview().size() > 0) {
                mReviewsComment.setVisibility(View.VISIBLE);
                ImageSpan topImageSpan = new ImageSpan(MelvaFenApplication.getInstance(), R.drawable.quotation_mark_left);
                ImageSpan bottomImageSpan = new ImageSpan(MelvaFenApplication.getInstance(), R.drawable.quotation_mark_right);
                // Only the first review is shown. It is padded with two spaces on each side, and
                // the outer space at each end is covered by a quote-mark image. For "Nice", the
                // string "  Nice  " has length 8, so the spans cover [0,1) and [7,8).
                final SpannableString spannableString = new SpannableString("  " + userProfileItemBean.getReviews().getReview().get(0).getContent() + "  ");
                spannableString.setSpan(topImageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(bottomImageSpan, spannableString.length() - 1, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                mReviewsComment.setText(spannableString);
                // The "more" link appears only with at least two reviews. Its click goes either to
                // the full review list or to the VIP dialog in onClick.
                if (userProfileItemBean.getReviews().getReview().size() > 1) {
                    FlurryAgent.logEvent("ProfileRate_Profile_MoreRate");
                    mReviewsMore.setVisibility(View.VISIBLE);
                }
            }
        }

        /*标题*/
        if (from == 3) {
            // With from 3, all four fields stay in their layout visibility and an empty answer
            // shows "--". No line-break trimming is applied on this path.
            mAboutmeTextView.setText(Utils.isEmpty(userProfileItemBean.getAbout_me()) ? "--" : userProfileItemBean.getAbout_me());
            mMylifeTextView.setText(Utils.isEmpty(userProfileItemBean.getMy_life()) ? "--" : userProfileItemBean.getMy_life());
            mNeverDoTextView.setText(Utils.isEmpty(userProfileItemBean.getNever_do()) ? "--" : userProfileItemBean.getNever_do());
            mFirstDateTextView.setText(Utils.isEmpty(userProfileItemBean.getFirst_date()) ? "--" : userProfileItemBean.getFirst_date());
        } else {
            // right records whether at least one of the four answers is non-empty. The about-tips
            // view is shown only in that case, so a profile with no answers hides the whole block,
            // including its tip.
            boolean right = false;
            if (!Utils.isEmpty(userProfileItemBean.getAbout_me())) {
                mAboutmeTitleTextView.setVisibility(View.VISIBLE);
                mAboutmeTextView.setVisibility(View.VISIBLE);
                mAboutmeTextView.setText(Utils.cutEnter(userProfileItemBean.getAbout_me()));
                right = true;
            } else {
                mAboutmeTitleTextView.setVisibility(View.GONE);
                mAboutmeTextView.setVisibility(View.GONE);
            }
            if (!Utils.isEmpty(userProfileItemBean.getMy_life())) {
                mMylifeTitleTextView.setVisibility(View.VISIBLE);
                mMylifeTextView.setVisibility(View.VISIBLE);
                mMylifeTextView.setText(Utils.cutEnter(userProfileItemBean.getMy_life()));
                right = true;
            } else {
                mMylifeTitleTextView.setVisibility(View.GONE);
                mMylifeTextView.setVisibility(View.GONE);
            }
            if (!Utils.isEmpty(userProfileItemBean.getNever_do())) {
                mNeverDoTitleTextView.setVisibility(View.VISIBLE);
                mNeverDoTextView.setVisibility(View.VISIBLE);
                mNeverDoTextView.setText(Utils.cutEnter(userProfileItemBean.getNever_do()));
                right = true;
            } else {
                mNeverDoTitleTextView.setVisibility(View.GONE);
                mNeverDoTextView.setVisibility(View.GONE);
            }
            if (!Utils.isEmpty(userProfileItemBean.getFirst_date())) {
                mFirstDateTitleTextView.setVisibility(View.VISIBLE);
                mFirstDateTextView.setVisibility(View.VISIBLE);
                mFirstDateTextView.setText(Utils.cutEnter(userProfileItemBean.getFirst_date()));
                right = true;
            } else {
                mFirstDateTitleTextView.setVisibility(View.GONE);
                mFirstDateTextView.setVisibility(View.GONE);
            }

            if (!right) {
                mAboutTips.setVisibility(View.GONE);
            } else {
                mAboutTips.setVisibility(View.VISIBLE);
            }

        }

        /*兴趣*/
        List<InterestsBean> listTemp = DictionaryManager.getInterestsBeans(DictionaryManager.initInterstStrings(userProfileItemBean.getInterests()));
        List<String> listSelected = SessionBean.getSessionBean().getSession().getUser().getInterests();

        if (from == 3) {

            // With from 3, every profile interest goes into the both view and the only view gets
            // an empty list. Its title is hidden, but its container stays in the layout.
            mBothDynamicView = new UserProfileDynamicView(MelvaFenApplication.getInstance(), (DictionaryManager.initInterests(listTemp)), SizeUtils.getScreenWidth() - MelvaFenApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.spacing_interests_right), true, MelvaFenApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.spacing_interests_userprofile_height), false);
            mOnlyDynamicView = new UserProfileDynamicView(MelvaFenApplication.getInstance(), new ArrayList<InterestsBean>(), SizeUtils.getScreenWidth() - MelvaFenApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.spacing_interests_right), false, MelvaFenApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.spacing_interests_userprofile_height), false);
            mOnlyInterestTextView.setVisibility(View.GONE);

            // 当前用户没有兴趣时显示提示
            if ( no_interret != null) {
                if (listSelected == null || listSelected.size() == 0) {
                    no_interret.setVisibility(View.VISIBLE);
                } else {
                    no_interret.setVisibility(View.GONE);
                }
            }


        } else {
            List<InterestsBean> bothInterest = DictionaryManager.initInterests(true, listSelected, listTemp);
            if (bothInterest.size() > 0) {
                mBothInterestViewGroup.setVisibility(View.VISIBLE);
                mBothInterestTextView.setVisibility(View.VISIBLE);
            } else {
                mBothInterestViewGroup.setVisibility(View.GONE);
                mBothInterestTextView.setVisibility(View.GONE);
            }

            List<InterestsBean> onlyInterest = DictionaryManager.initInterests(false, listSelected, listTemp);
            if (onlyInterest.size() > 0) {
                StringBuilder sb = new StringBuilder();
                // The only-group title depends on whether a both group exists. With no shared
                // interests it uses the plain "He/She interests" string, and otherwise the "also"
                // variant. Gender 1 picks the He strings and any other value picks She.
                if (DictionaryManager.initInterests(true, listSelected, listTemp).size() == 0)
                    sb.append((userProfileItemBean.getGender() == 1 ? MelvaFenApplication.getInstance().getResources().getString(R.string.He_Interests) : MelvaFenApplication.getInstance().getResources().getString(R.string.She_Interests)));
                else
                    sb.append((userProfileItemBean.getGender() == 1 ? MelvaFenApplication.getInstance().getResources().getString(R.string.ALSO_He_Interests) : MelvaFenApplication.getInstance().getResources().getString(R.string.ALSO_She_Interests)));
                mOnlyInterestViewGroup.setVisibility(View.VISIBLE);
                mOnlyInterestTextView.setVisibility(View.VISIBLE);
                TextView interestTitle = (TextView) mOnlyInterestTextView.findViewById(R.id.text_interests);
                interestTitle.setText(sb);
            } else {
                mOnlyInterestViewGroup.setVisibility(View.GONE);
                mOnlyInterestTextView.setVisibility(View.GONE);
            }
            // The dynamic views are created after the visibility decisions. Both are given the
            // same width, the screen width minus the interests right spacing, and the same row
            // spacing that showAndHideInterests later adds back when computing the collapsed
            // height.
            mBothDynamicView = new UserProfileDynamicView(MelvaFenApplication.getInstance(), DictionaryManager.initInterests(true, listSelected, listTemp), SizeUtils.getScreenWidth() - MelvaFenApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.spacing_interests_right), true, MelvaFenApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.spacing_interests_userprofile_height), false);
            mOnlyDynamicView = new UserProfileDynamicView(MelvaFenApplication.getInstance(), DictionaryManager.initInterests(false, listSelected, listTemp), SizeUtils.getScreenWidth() - MelvaFenApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.spacing_interests_right), false, MelvaFenApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.spacing_interests_userprofile_height), false);
        }
        // Clearing each container before adding means a rebind replaces the earlier dynamic view
        // instead of stacking a second one beneath it.
        mBothInterestViewGroup.removeAllViews();
        mBothInterestViewGroup.addView(mBothDynamicView);
        mOnlyInterestViewGroup.removeAllViews();
        mOnlyInterestViewGroup.addView(mOnlyDynamicView);

        /*Momentns*/
        if (userProfileItemBean.getMoments() == null || userProfileItemBean.getMoments().getLatest() == null || userProfileItemBean.getMoments().getLatest().size() <= 0) {
            mMomentsTextView.setVisibility(View.GONE);
            mMomentsViewGroup.setVisibility(View.GONE);
        } else {
            mMomentsTextView.setVisibility(View.VISIBLE);
            mMomentsViewGroup.setVisibility(View.VISIBLE);
            List<UserProfileMomentsItemBean> moments = userProfileItemBean.getMoments().getLatest();
            // Any count other than one shows the first two moments, each with its first photo, and
            // keeps the third image hidden. A list of five still shows exactly two thumbnails.
            if (userProfileItemBean.getMoments().getLatest().size() != 1) {
                mMomentsPhotoImageView2.setVisibility(View.VISIBLE);
                UserInfoManager.displayPhoto(mMomentsPhotoImageView1, Utils.getALiYunSmallPhotoUrl(moments.get(0).getPhotos().get(0).getUrl()));
                UserInfoManager.displayPhoto(mMomentsPhotoImageView2, Utils.getALiYunSmallPhotoUrl(moments.get(1).getPhotos().get(0).getUrl()));
                mMomentsPhotoImageView3.setVisibility(View.GONE);
            } else {
                UserInfoManager.displayPhoto(mMomentsPhotoImageView1, Utils.getALiYunSmallPhotoUrl(moments.get(0).getPhotos().get(0).getUrl()));
                mMomentsPhotoImageView2.setVisibility(View.GONE);
                mMomentsPhotoImageView3.setVisibility(View.GONE);
            }
        }

        /*Gifts*/
        if (userProfileItemBean.getGift_number() == null || userProfileItemBean.getGift_number().size() <= 0) {
            if (from == 3) {
                mGiftsSendView.setVisibility(View.GONE);
                mGiftsTextView.setVisibility(View.GONE);
            } else {
                mGiftsSendView.setVisibility(View.GONE);
                mGiftsTextView.setVisibility(View.GONE);
            }
        } else {
            mGiftsSendView.setVisibility(View.VISIBLE);
            mGiftsTextView.setVisibility(View.VISIBLE);
            int giftNumeca = 0;
            List<GiftBean> listGifts = userProfileItemBean.getGift_number();
            // Old gift items are removed before inflating new ones so a rebind does not duplicate
            // them. The title total is the sum of the counts. For example, gifts with counts 3 and
            // 2 give two items and the title "GIFTS(5)".
            mGiftsViewGroup.removeAllViews();
            for (GiftBean g : listGifts) {
                FrameLayout gView = (FrameLayout) View.inflate(MelvaFenApplication.getInstance(), R.layout.userprofile_gift_item, null);
                TextView gText = (TextView) gView.findViewById(R.id.gift_number_textview);
                ImageView gPhoto = (ImageView) gView.findViewById(R.id.gift_photo_imageview);
                gText.setText(g.getNumber() + "");
                giftNumeca += g.getNumber();
                UserInfoManager.displayPhoto(gPhoto, g.getImage_url());
                mGiftsViewGroup.addView(gView);
            }
            TextView giftTitle = (TextView) mGiftsTextView.findViewById(R.id.text_gift);
            giftTitle.setText(MelvaFenApplication.getInstance().getString(R.string.GIFTS) + "(" + giftNumeca + ")");
        }

        // With from 3, the bean itself is changed: a null interest list becomes an empty list and
        // one "0" entry is removed (remove(Object) drops only the first occurrence). This runs
        // after the dynamic views were built, so it affects only the count. For example,
        // ["0","12","40"] yields the title "INTERESTS(2)".
        if (from == 3) {
            //兴趣数量
            if (userProfileItemBean.getInterests() == null) {
                userProfileItemBean.setInterests(new ArrayList<String>());
            }
            if (userProfileItemBean.getInterests().contains("0")) {
                userProfileItemBean.getInterests().remove("0");
            }
            TextView interestTitle = (TextView) mBothInterestTextView.findViewById(R.id.text_interests_both_userpro);
            interestTitle.setText(MelvaFenApplication.getInstance().getResources().getString(R.string.INTERESTS) + "(" + userProfileItemBean.getInterests().size() + ")");
        }
        // Each bindView call adds these registrations, but onGlobalLayout measures only while flag
        // is true. A plain rebind through setUserProfileItemBean therefore re-measures only if
        // onResultInterests has reset the flag.
        mBothInterestViewGroup.getViewTreeObserver().addOnGlobalLayoutListener(this);
        mOnlyInterestViewGroup.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }


    /**
     * Must run after layout, since it reads real heights. The collapsed height is two rows, each
     * being the first child's height plus the row spacing. With a 40px child and 10px spacing this
     * gives (40+10)*2 = 100. The larger of the two views' values is used for both containers. A
     * view with no children contributes 0.
     */
    private void showAndHideInterests() {
        int onlyInterestHeight = mOnlyInterestViewGroup.getHeight();
        int bothInterestHeight = mBothInterestViewGroup.getHeight();
        int bothSingleLineHeight = 0;
        int onlySingleLineHeight = 0;
        if (mBothDynamicView != null && mBothDynamicView.getChildAt(0) != null) {
            bothSingleLineHeight = (mBothDynamicView.getChildAt(0).getHeight() + MelvaFenApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.spacing_interests_userprofile_height)) * 2;
        }
        if (mOnlyDynamicView != null && mOnlyDynamicView.getChildAt(0) != null) {
            onlySingleLineHeight = (mOnlyDynamicView.getChildAt(0).getHeight() + MelvaFenApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.spacing_interests_userprofile_height)) * 2;
        }
        mSingleLineHeight = (onlySingleLineHeight > bothSingleLineHeight) ? onlySingleLineHeight : bothSingleLineHeight;

        // A container taller than the collapsed height gets a visible toggle and is clamped to
        // that height. A container that fits loses its toggle and has its expanded flag cleared.
        // The cast requires both containers to sit inside a LinearLayout.
        if (onlyInterestHeight > mSingleLineHeight) {
            mOnlyInterestBtn.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mOnlyInterestViewGroup.getLayoutParams();
            layoutParams.height = mSingleLineHeight;
            mOnlyInterestViewGroup.setLayoutParams(layoutParams);
        } else {
            isOnlyShow = false;
            mOnlyInterestBtn.setVisibility(View.GONE);
        }

        // The shared-interest button is also disabled when hidden, so it cannot fire onClick while
        // gone. The only-interest button is just hidden.
        if (bothInterestHeight > mSingleLineHeight) {
            mBothInterestBtn.setVisibility(View.VISIBLE);
            mBothInterestBtn.setEnabled(true);
            LinearLayout.LayoutParams bothLayoutParams = (LinearLayout.LayoutParams) mBothInterestViewGroup.getLayoutParams();
            bothLayoutParams.height = mSingleLineHeight;
            mBothInterestViewGroup.setLayoutParams(bothLayoutParams);
        } else {
            isBothShow = false;
            mBothInterestBtn.setVisibility(View.GONE);
            mBothInterestBtn.setEnabled(false);
        }

    }

    /**
     * After 300 ms, restores both containers to WRAP_CONTENT so they can grow to their natural
     * height. It then re-arms flag at once, so the next global layout pass re-measures and
     * re-clamps them. isOnlyShow is left as it is here.
     */
    public void onResultInterests() {
        MelvaFenApplication.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams onlyLayout = (LinearLayout.LayoutParams) mOnlyInterestViewGroup.getLayoutParams();
                onlyLayout.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mOnlyInterestViewGroup.setLayoutParams(onlyLayout);

                LinearLayout.LayoutParams bothLayout = (LinearLayout.LayoutParams) mBothInterestViewGroup.getLayoutParams();
                bothLayout.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mBothInterestViewGroup.setLayoutParams(bothLayout);
            }
        }, 300);

        flag = true;
        isBothShow = false;
    }


    /**
     * All cases branch on the clicked view's id. Only the five views wired in initView reach this
     * method.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.moments_userpro_container:
                Intent intent = new Intent(MelvaFenApplication.getInstance(), MomentsProfileActivity.class);
                // The whole profile bean is passed as the extra, so the moments screen receives
                // the same object state that this view is showing.
                intent.putExtra("intent_profile_Moments", userProfileItemBean);
                mActivity.startActivity(intent);
                break;
            case R.id.gifts_userpro_container:
                // The gifts container opens the gift list only when from is 3. In every other mode
                // the click does nothing.
                if (from == 3 && mActivity != null) {
                    Intent mygiftIntent = new Intent(mActivity, MyGiftsActivity.class);
                    mActivity.startActivity(mygiftIntent);
                }
                break;
            case R.id.only_interest_button:
                LinearLayout.LayoutParams onlyLayout = (LinearLayout.LayoutParams) mOnlyInterestViewGroup.getLayoutParams();
                // Each tap flips between the clamped mSingleLineHeight with the open icon and
                // WRAP_CONTENT with the close icon. The button is only visible after
                // showAndHideInterests has found the container too tall, so mSingleLineHeight is
                // already set.
                if (isOnlyShow) {
                    onlyLayout.height = mSingleLineHeight;
                    isOnlyShow = false;
                    mOnlyInterestBtn.setBackgroundResource(R.drawable.tag_open_button);
                } else {
                    onlyLayout.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    isOnlyShow = true;
                    mOnlyInterestBtn.setBackgroundResource(R.drawable.tag_close_button);
                }
                mOnlyInterestViewGroup.setLayoutParams(onlyLayout);
                break;
            case R.id.both_interest_button:
                LinearLayout.LayoutParams bothLayout = (LinearLayout.LayoutParams) mBothInterestViewGroup.getLayoutParams();
                if (isBothShow) {
                    bothLayout.height = mSingleLineHeight;
                    isBothShow = false;
                    mBothInterestBtn.setBackgroundResource(R.drawable.tag_open_button);
                } else {
                    bothLayout.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    isBothShow = true;
                    mBothInterestBtn.setBackgroundResource(R.drawable.tag_close_button);
                }
                mBothInterestViewGroup.setLayoutParams(bothLayout);
                break;

            case R.id.textview_reviews_more_userpro:
                if (mActivity == null) {
                    return;
                }
                // VIP users open the full tag and review list for this profile's user id. Others
                // see the VIP purchase dialog, which requires the hosting activity to be a
                // BaseActivity.
                if (UserBean.getUserBean().isVIP()) {
                    Intent tagIntent = new Intent(mActivity, TagDetailActivity.class);
                    tagIntent.putExtra("intent_user_id", userProfileItemBean.getUser_id());
                    mActivity.startActivity(tagIntent);
                } else {
                    FlurryAgent.logEvent("ProfileRate_Profile_MoreRate_Click");
                    ((BaseActivity) mActivity).showDialogFragment(PayVipFragment.newInstance(R.drawable.vip_image_woman, 4));
                }
                break;
        }
    }

    @Override
    public void onGlobalLayout() {
        // Toggling flag limits measurement to the first layout pass after registration or after
        // onResultInterests. Later passes, including those triggered by the height changes made in
        // showAndHideInterests, are ignored.
        if (flag) {
            showAndHideInterests();
            flag = !flag;
        }
    }

    public UserProfileItemBean getUserProfileItemBean() {
        return userProfileItemBean;
    }

    /**
     * Replaces the bean and rebinds every section. Passing false means no new location request,
     * and because flag is not reset, the interest containers keep their previous clamp state until
     * onResultInterests runs.
     */
    public void setUserProfileItemBean(UserProfileItemBean bean) {
        userProfileItemBean = bean;
        bindView(false);
    }


}
