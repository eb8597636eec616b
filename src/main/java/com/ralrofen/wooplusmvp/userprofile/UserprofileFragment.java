/*
 * Shows one user's profile as a pull-to-zoom scroll view: a square photo header, a name and
 * details content section, and a title bar that fades in as the user scrolls. The fragment is the
 * View side of UserProfileContract: the presenter is set through setPresenter and started on every
 * resume, and it calls back updataView, showLoadFialView, showDefaultView or setResult. updataView
 * stores the bean and then rebuilds the zoom, head and about sections in that order, because the
 * later two use the photo pager and adapter that updataZoomView creates. Taps go to the presenter
 * (like or pass), to chat, to gifts, or to popup menus for editing or for blocking, unblocking and
 * reporting. Activity results are forwarded to the presenter, except the GPS settings return.
 */
package com.ralrofen.wooplusmvp.userprofile;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.ielse.view.imagewatcher.ImageWatcher;

import com.billy.cc.core.component.CC;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.UserStatus;
import com.ralrofen.event.WCardProvider;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.activity.AboutListActivity;
import com.ralrofen.melvafen.activity.GiftActivity;
import com.ralrofen.melvafen.activity.ManagePhotoActivity;
import com.ralrofen.melvafen.activity.MyInterestsActivity;
import com.ralrofen.melvafen.activity.PersonalDetailsActivity;
import com.ralrofen.melvafen.activity.TagDetailActivity;
import com.ralrofen.melvafen.activity.UploadMainPhotoActivity;
import com.ralrofen.melvafen.adapter.BottomGalleryAdapter;
import com.ralrofen.melvafen.adapter.UserprofileImageAdapter;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.MessageUserBean;
import com.ralrofen.melvafen.bean.PhotoObjectsBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.StatusBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.customview.RequestView;
import com.ralrofen.melvafen.db.DBDao;
import com.ralrofen.melvafen.dialog.CustomDialog;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.manager.LocationCustomManager;
import com.ralrofen.melvafen.manager.UserInfoManager;
import com.ralrofen.melvafen.rongyun.RDBDao;
import com.ralrofen.melvafen.rongyun.RongYunManager;
import com.ralrofen.melvafen.rongyun.bean.RConversationBean;
import com.ralrofen.melvafen.sharedpreferences.PhotoGoodPreferences;
import com.ralrofen.melvafen.sharedpreferences.SessionPreferences;
import com.ralrofen.melvafen.sharedpreferences.UserProfileDeletePhotoPreferences;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.PreferenceUtils;
import com.ralrofen.melvafen.utils.ScreenUtils;
import com.ralrofen.melvafen.utils.SystemUtils;
import com.ralrofen.melvafen.utils.ToastManager;
import com.ralrofen.melvafen.utils.Utils;
import com.ralrofen.wooplusmvp.payvip.PayVipFragment;
import com.ralrofen.wooplusmvp.report.ReportUserFragment;
import com.ralrofen.wooplusmvp.utils.ViewUtils;
import com.ralrofen.wooplusmvvm.view.LocateCenterHorizontalView;

import gtq.com.im.image.GImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import pulltozoomview.PullToZoomScrollViewEx;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

import melvafen.mason.com.base.core.BaseFragment;
import melvafen.mason.com.base.core.viewbase.ClickListener;
import melvafen.mason.com.base.view.dialog.LoadingDialog;

public class UserprofileFragment extends BaseFragment implements UserProfileContract.View,
        UserprofileImageAdapter.OnClickUserprofileImageListener, View.OnClickListener {

    /**
     * Root scroll view. initView gives it headView as the header, zoomView as the zoom area and
     * contentView as the scrolling content.
     */
    PullToZoomScrollViewEx pullToZoomScrollViewEx;

    /**
     * Header section, inflated in findView from the application context with no parent. It only
     * enters the hierarchy through pullToZoomScrollViewEx.setHeaderView.
     */
    View headView;

    /**
     * Zoom section holding the photo ViewPager. updataZoomView looks the pager up inside it.
     */
    View zoomView;

    /**
     * About section below the header. It holds the default_view placeholder that showDefaultView
     * shows and updataView hides.
     */
    View contentView;

    /**
     * Bean from the latest updataView call, null until the first load. Click handlers, adapters
     * and the bottom gallery all read this field, so most of them assume data has loaded.
     */
    UserProfileItemBean userProfileItemBean;

    /**
     * Set by setPresenter. onResume calls start() on it without a null check, so it must be set
     * before the first resume.
     */
    UserProfileContract.Presenter mPresenter;

    TextView title_name;

    TextView title_age;

    View title_info;

    /**
     * Created on the first updataAboutView and then handed each new bean. The GPS handlers in
     * onRequestPermissionsResult and onActivityResult call it directly, so it is null until data
     * has loaded.
     */
    AboutViewManager aboutViewManager;

    /**
     * Rebuilt from scratch on every updataAboutView, unlike aboutViewManager, which is reused.
     */
    DetailManager detailManager;

    View vip_tag;

    RelativeLayout head_scroll_rl;

    View head_pass_btn;

    View head_like_btn;

    ImageView left_btn;

    ImageView right_btn;

    ImageView chat_btn;

    ImageView gift_btn;

    /**
     * Label in the image watcher's bottom overlay. It stays null until setUpImageWatchBottomView
     * runs, which is why goodPhotoChange checks it.
     */
    TextView good_text;

    /**
     * Icon beside good_text in the same overlay, with the same null rule.
     */
    ImageView good_image;

    View title_bar_root;

    RequestView requestView;

    private TextView mUserName;

    private ViewPager mUserPhotosViewPager;

    private TextView mUserPhotosNum;

    private TextView mUserInfo;

    /**
     * Photo pager adapter. It is created on the first updataZoomView and reused afterwards.
     * updataAboutView and onActivityResult use it without a null check.
     */
    private V320UserprofileImageAdapter mUserPhotosAdapter;

    /**
     * Full-screen photo viewer, found in updataZoomView. Until then it is null, and checkFinish
     * treats that as "nothing to close".
     */
    private ImageWatcher mImageWatcher;

    private LocateCenterHorizontalView mBottomGalleryRecyclerView;

    private BottomGalleryAdapter mBottomGalleryAdapter;

    /**
     * True while the scroll offset is below scrollLength. The scroll listener sets it, and the
     * touch-up snap reads it.
     */
    boolean autoSrcoll = false;

    /**
     * Latest vertical offset reported by the scroll listener. It stays -1 until the first scroll
     * event.
     */
    int mScrollY = -1;

    /**
     * Screen width minus 50 dp, in pixels. It is both the fade distance of the title bar and the
     * snap target. Example: 1080 px wide at density 3 gives 1080 - 150 = 930.
     */
    int scrollLength = ScreenUtils.getScreenWidth() - SystemUtils.dipToPixel(MelvaFenApplication.getInstance(), 50);

    /**
     * Shown while a block or unblock request is in flight, and dismissed on success or error.
     */
    LoadingDialog mLoadingDialog;

    /**
     * One inflated item view per photo, and never empty after updataZoomView. The adapter receives
     * this list, and onClickUserprofileImageListener collects its ImageViews for the watcher.
     */
    private List<View> photosView;

    /**
     * Kept so that the next updataZoomView can remove the old listener before adding a new one.
     * This leaves exactly one page counter listener on the pager.
     */
    private ViewPager.OnPageChangeListener mPhotosPageChangeListener;

    /**
     * Takes no arguments. The profile data comes later from the presenter through updataView.
     */
    public static UserprofileFragment newInstance() {
        return new UserprofileFragment();
    }

    @Override
    public void onResume() {
        // Runs on every resume, not just the first, so the presenter starts again each time the
        // screen returns to the foreground.
        super.onResume();
        mPresenter.start();
        FlurryAgent.logEvent("ProfileUser_Display");
    }

    /**
     * Looks up the title bar widgets in the fragment layout and inflates the three scroll
     * sections. It must run before initView, which wires listeners onto these fields.
     */
    @Override
    protected void findView(View rootView) {
        pullToZoomScrollViewEx = (PullToZoomScrollViewEx) $(R.id.scroll_view);
        left_btn = (ImageView) $(R.id.left_btn);
        right_btn = (ImageView) $(R.id.right_btn);
        chat_btn = (ImageView) $(R.id.chat_btn);
        gift_btn = (ImageView) $(R.id.gift_btn);
        requestView = (RequestView) $(R.id.request);
        title_bar_root = (View) $(R.id.title_bar_root);
        head_pass_btn = (View) $(R.id.head_pass_btn);
        head_like_btn = (View) $(R.id.head_like_btn);
        title_info = (View) $(R.id.title_info);
        title_name = (TextView) $(R.id.title_name);
        title_age = (TextView) $(R.id.title_age);
        head_scroll_rl = (RelativeLayout) $(R.id.head_scroll_rl);

        // All three sections are inflated from the application context with a null root, so their
        // layout params come from the scroll view they are later given to.
        headView = LayoutInflater.from(MelvaFenApplication.getInstance()).inflate(R.layout.view_userprofile_head, null, false);
        zoomView = LayoutInflater.from(MelvaFenApplication.getInstance()).inflate(R.layout.view_userprofile_zoom, null, false);
        contentView = LayoutInflater.from(MelvaFenApplication.getInstance()).inflate(R.layout.view_userprofile_about, null, false);
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Returns the header and the photo pager. The pager field is null until updataZoomView runs,
     * so before data loads the second entry is null.
     */
    public List<View> getOtherView() {
        List<View> otherView = new ArrayList<>();

        otherView.add(headView);
        otherView.add(mUserPhotosViewPager);

        return otherView;
    }

    /**
     * Switches the title bar buttons between two looks. When sign is true, the left button uses
     * the white close icon and both buttons get equal 10 dp padding. When false, the left button
     * uses the dark back icon and the right padding drops to 6 dp. The right icon is the edit
     * drawable when fromType is 3 and the more drawable otherwise. Nothing changes while the
     * presenter is null.
     */
    private void changTitleBotton(boolean sign) {
        if (mPresenter == null) {
            return;
        }
        // dip16 holds 10 dp and dip6 holds 6 dp, both converted to pixels with the application's
        // display density.
        int dip16 = SystemUtils.dipToPixel(MelvaFenApplication.getInstance(), 10);
        int dip6 = SystemUtils.dipToPixel(MelvaFenApplication.getInstance(), 6);

        if (mPresenter.fromType() == 3) {
            if (sign) {
                left_btn.setPadding(dip16, dip16, dip16, dip16);
                right_btn.setPadding(dip16, dip16, dip16, dip16);

                left_btn.setImageResource(R.drawable.btn_userprofile_close_w);
                right_btn.setImageResource(R.drawable.btn_userprofile_edit_w);
            } else {
                left_btn.setPadding(dip16, dip16, dip16, dip16);
                right_btn.setPadding(dip6, dip6, dip6, dip6);

                left_btn.setImageResource(R.drawable.btn_userprofile_back_b);
                right_btn.setImageResource(R.drawable.btn_userprofile_edit_b);
            }
        } else {
            if (sign) {
                left_btn.setPadding(dip16, dip16, dip16, dip16);
                right_btn.setPadding(dip16, dip16, dip16, dip16);

                left_btn.setImageResource(R.drawable.btn_userprofile_close_w);
                right_btn.setImageResource(R.drawable.btn_userprofile_more_w);
            } else {
                left_btn.setPadding(dip16, dip16, dip16, dip16);
                right_btn.setPadding(dip6, dip6, dip6, dip6);

                left_btn.setImageResource(R.drawable.btn_userprofile_back_b);
                right_btn.setImageResource(R.drawable.btn_userprofile_more_b);
            }
        }
    }

    @Override
    protected void initView() {
        // The loading dialog is built here once and reused by every block and unblock request.
        mLoadingDialog = new LoadingDialog(getActivity());
        head_like_btn.setOnClickListener(this);
        head_pass_btn.setOnClickListener(this);
        left_btn.setOnClickListener(this);
        right_btn.setOnClickListener(this);
        chat_btn.setOnClickListener(this);
        gift_btn.setOnClickListener(this);
        pullToZoomScrollViewEx.setHeaderView(headView);
        pullToZoomScrollViewEx.setZoomView(zoomView);
        pullToZoomScrollViewEx.setScrollContentView(contentView);
        // Makes the header a square as wide as the display. For a 1080 px wide display, the header
        // params are 1080 x 1080.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screenWidth = dm.widthPixels;
        int height = screenWidth;
        LinearLayout.LayoutParams localObject = new LinearLayout.LayoutParams(screenWidth, height);
        pullToZoomScrollViewEx.setHeaderLayoutParams(localObject);

        // On finger-up, mScrollY is read 100 ms later rather than at the event. The bar then snaps
        // by thirds of nothing: past half of scrollLength but below it, it scrolls forward to
        // scrollLength; below half, it scrolls back to 0. Exactly half, or at or past
        // scrollLength, it stays. Example with 930: 600 scrolls by 330, and 200 scrolls by -200.
        // Returning false leaves the touch to the scroll view.
        pullToZoomScrollViewEx.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    MelvaFenApplication.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "ACTION_UP: " + mScrollY + "   " + autoSrcoll + "  " + scrollLength);
                            if (autoSrcoll) {
                                if (mScrollY > scrollLength / 2 && mScrollY < scrollLength) {
                                    pullToZoomScrollViewEx.smoothScrollBy(scrollLength - mScrollY);
                                } else if (mScrollY < scrollLength / 2) {
                                    pullToZoomScrollViewEx.smoothScrollBy(-mScrollY);
                                }
                            }
                        }
                    }, 100);
                }
                return false;
            }
        });
        // Starts in the white-button state, which matches the negative-alpha band shown at the top
        // of the scroll.
        changTitleBotton(true);
        pullToZoomScrollViewEx
                .setOnScrollViewChangedListener(new PullToZoomScrollViewEx.OnScrollViewChangedListener() {

                    @Override
                    public void onInternalScrollChanged(int l, int top, int oldl, int oldTop) {
                        mScrollY = top;
                        autoSrcoll = top < scrollLength;
                        Log.d(TAG, "onInternalScrollChanged: " + mScrollY + "   " + autoSrcoll + "  " + scrollLength);
                        float alpha = (top - (float) (scrollLength / 2)) / (scrollLength / 2);
                        Log.d(TAG, "onInternalScrollChanged: " + alpha);
                        // Negative alpha, meaning less than half scrolled: transparent bar, white
                        // buttons at full opacity, title hidden. The scroll snap pulls such
                        // offsets back to 0.
                        if (alpha < 0) {
                            head_scroll_rl.setVisibility(View.GONE);
                            changTitleBotton(true);
                            title_info.setAlpha(0f);
                            left_btn.setAlpha(1f);
                            right_btn.setAlpha(1f);
                            title_bar_root.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                        } else if (alpha >= 0 && alpha < 1) {
                            head_scroll_rl.setVisibility(View.GONE);
                            changTitleBotton(false);
                            title_info.setAlpha(alpha);
                            left_btn.setAlpha(alpha);
                            right_btn.setAlpha(alpha);
                            title_bar_root.setBackgroundColor(Color.argb((int) (alpha * 255), 255, 255, 255));
                        } else {
                            // Fully scrolled band: opaque white bar. head_scroll_rl, which holds
                            // the header like and pass buttons, is visible only when fromType is
                            // 2.
                            if (mPresenter.fromType() == 2) {
                                head_scroll_rl.setVisibility(View.VISIBLE);
                            } else {
                                head_scroll_rl.setVisibility(View.GONE);
                            }

                            changTitleBotton(false);
                            title_info.setAlpha(1f);
                            left_btn.setAlpha(1f);
                            right_btn.setAlpha(1f);
                            title_bar_root.setBackgroundColor(Color.argb(255, 255, 255, 255));
                        }
                    }
                });
    }

    @Override
    public void setPresenter(UserProfileContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void showDefaultView() {
        requestView.setVisibility(View.GONE);
        if (contentView != null) {
            contentView.findViewById(R.id.default_view).setVisibility(View.VISIBLE);
        } else {
            FlurryAgent.logException(new NullPointerException("UserprofileFragment showDefaultView contentView is null"));
        }
    }

    @Override
    public void showLoadFialView(ErrorBean errorBean) {
        // An error with code "141" and a non-empty message is shown as a toast and closes the
        // activity, with no retry view. Any other error, including a null errorBean, falls through
        // to the retry view.
        if (errorBean != null && !TextUtils.isEmpty(errorBean.getMessage()) && "141".equals(errorBean.getCode())) {
            ToastManager.getInstance(getActivity()).show(errorBean.getMessage());
            getActivity().finish();
            return;
        }

        requestView.setVisibility(View.VISIBLE);
        // The retry view's action asks the presenter to load again. A later success then arrives
        // through updataView.
        requestView.showRefreshView(new Runnable() {
            @Override
            public void run() {
                mPresenter.startLoadData();
            }
        }, errorBean);
    }

    @Override
    public void updataView(final UserProfileItemBean userProfileItemBean) {
        if (userProfileItemBean == null) {
            return;
        }

        requestView.setVisibility(View.GONE);
        WCardProvider.getInstance().putIdToName(userProfileItemBean.getUser_id(), userProfileItemBean.getDisplay_name());

        requestView.setVisibility(View.GONE);
        // The bean is stored before any rebuild, because updataZoomView, updataHeadView and
        // updataAboutView read this field rather than a parameter.
        this.userProfileItemBean = userProfileItemBean;

        // When fromType is not 3, the rebuild waits 300 ms. The chat button then scales to full
        // size over 200 ms, the gift button follows 100 ms later, and the sections are rebuilt
        // only when the gift animation ends. When fromType is 3, the sections are rebuilt at once
        // and both buttons are hidden.
        if (mPresenter.fromType() != 3) {
            MelvaFenApplication.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewCompat.animate(chat_btn)
                            .scaleX(1.0f)
                            .scaleY(1.0f)
                            .setDuration(200)
                            .setStartDelay(0)
                            .setInterpolator(new FastOutSlowInInterpolator())
                            .start();
                    ViewCompat.animate(gift_btn)
                            .scaleX(1.0f)
                            .scaleY(1.0f)
                            .setDuration(200)
                            .setStartDelay(100)
                            .setInterpolator(new FastOutSlowInInterpolator())
                            .setListener(new ViewPropertyAnimatorListener() {
                                @Override
                                public void onAnimationStart(View view) {

                                }

                                @Override
                                public void onAnimationEnd(View view) {
                                    // Zoom must come first: updataHeadView sets the pager
                                    // background and reads its current item, and updataAboutView
                                    // calls mUserPhotosAdapter, both of which updataZoomView
                                    // creates. An exception in this block is swallowed.
                                    try {
                                        updataZoomView();
                                        updataHeadView();
                                        updataAboutView();

                                        contentView.findViewById(R.id.default_view).setVisibility(View.GONE);

                                        // The gift tip prompt is shown at most once per install.
                                        // The gift_tip_show flag is saved right away, while the
                                        // prompt only appears 500 ms later, so it is not repeated
                                        // even if that delayed show never runs.
                                        if (!PreferenceUtils.getAppPrefBoolean(MelvaFenApplication.getInstance(), "gift_tip_show", false)) {
                                            MelvaFenApplication.getHandler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    final MaterialTapTargetPrompt.Builder tapTargetPromptBuilder = new MaterialTapTargetPrompt.Builder(getActivity())
                                                            .setPrimaryText(R.string.gift_tip_title)
                                                            .setSecondaryText(R.string.gift_btn_tip)
                                                            .setFocalPadding(R.dimen.dp40)
                                                            .setAnimationInterpolator(new FastOutSlowInInterpolator())
                                                            .setMaxTextWidth(R.dimen.tap_target_menu_max_width)
                                                            .setBackgroundColour(getResources().getColor(R.color.deep_purple_A200));
                                                    tapTargetPromptBuilder.setTarget(gift_btn);
                                                    tapTargetPromptBuilder.show();
                                                }
                                            }, 500);
                                            PreferenceUtils.setAppPrefBoolean(MelvaFenApplication.getInstance(), "gift_tip_show", true);
                                        }
                                    } catch (Exception e) {
                                    }
                                }

                                @Override
                                public void onAnimationCancel(View view) {

                                }
                            })
                            .start();
                }
            }, 300);
        } else {
            updataZoomView();
            updataHeadView();
            updataAboutView();
            contentView.findViewById(R.id.default_view).setVisibility(View.GONE);
            chat_btn.setVisibility(View.GONE);
            gift_btn.setVisibility(View.GONE);
        }
    }

    /**
     * Forwards a good-photo tap to the presenter, which does the work.
     */
    public void onClickGoodPhoto() {
        mPresenter.photoGood();
    }

    @Override
    public void setResult(int result, Intent data) {
        getActivity().setResult(result, data);
        activityFinish();
    }

    /**
     * When checkGoodPhoto is true for this user, it shows the userproflie_good text and the good_n
     * icon. Otherwise it shows the tip stored for the user and the good_p icon. The pager adapter
     * is then refreshed. userProfileItemBean must not be null here.
     */
    public void goodPhotoChange() {
        if (PhotoGoodPreferences.checkGoodPhoto(userProfileItemBean.getUser_id())) {
            if (good_text != null) {
                good_text.setText(R.string.userproflie_good);
            }
            if (good_image != null) {
                good_image.setImageResource(R.drawable.good_n);
            }
        } else {
            if (good_text != null) {
                good_text.setText(PhotoGoodPreferences.getGoodTip(userProfileItemBean.getUser_id()));
            }
            if (good_image != null) {
                good_image.setImageResource(R.drawable.good_p);
            }
        }

        if(mUserPhotosAdapter != null) {
            mUserPhotosAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the overlay shown under the full-screen image watcher: the good-photo row and a
     * horizontal bottom gallery with 50 dp items. It needs mImageWatcher and userProfileItemBean
     * set first, which is why updataZoomView assigns the watcher before calling it.
     */
    private void setUpImageWatchBottomView() {
        View imageWatcherView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_userproflie_bottom_gallery, null);
        good_text = (TextView) imageWatcherView.findViewById(R.id.good_text);
        good_image = (ImageView) imageWatcherView.findViewById(R.id.good_image);
        View good_ll = imageWatcherView.findViewById(R.id.good_ll);
        mPresenter.fromType();
        good_ll.setVisibility(View.INVISIBLE);
        good_ll.setClickable(false);
        goodPhotoChange();
        // Acts only while checkGoodPhoto is true: it records the tip with doGoodPhoto, tells the
        // presenter, and then lets goodPhotoChange reread the preference state.
        good_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PhotoGoodPreferences.checkGoodPhoto(userProfileItemBean.getUser_id())) {
                    String goodTip = PhotoGoodPreferences.getGoodTip(userProfileItemBean.getUser_id());
                    PhotoGoodPreferences.doGoodPhoto(userProfileItemBean.getUser_id(), goodTip);
                    onClickGoodPhoto();
                    good_text.setText(goodTip);
                    good_image.setImageResource(R.drawable.good_p);
                    goodPhotoChange();
                }
            }
        });


        mBottomGalleryRecyclerView = (LocateCenterHorizontalView) imageWatcherView.findViewById(R.id.bottom_gallery);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mBottomGalleryRecyclerView.setLayoutManager(linearLayoutManager);
        // The gallery starts centred on the first photo, matching a freshly opened watcher.
        mBottomGalleryRecyclerView.setInitPos(0);
        mBottomGalleryRecyclerView.setItemWidth(SystemUtils.dipToPixel(getApplicationContext(), 50));
        // Centring a new gallery item turns the watcher to the same index. This is the
        // gallery-to-watcher half of the sync; the watcher's page listener does the reverse.
        mBottomGalleryRecyclerView.setOnSelectedPositionChangedListener(new LocateCenterHorizontalView.OnSelectedPositionChangedListener() {
            @Override
            public void selectedPositionChanged(int selectedPosition) {
                mImageWatcher.setCurrentItem(selectedPosition);
            }
        });

        // The gallery gets the same list getUserPhotos builds, so with no photos it shows the
        // single photo_url.
        mBottomGalleryAdapter = new BottomGalleryAdapter(userProfileItemBean, getUserPhotos(), getApplicationContext());
        mBottomGalleryRecyclerView.setAdapter(mBottomGalleryAdapter);
        mBottomGalleryAdapter.setmItemClickListener(new ClickListener.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                mBottomGalleryRecyclerView.moveToPosition(position - 1);
            }
        });
        // The overlay becomes part of the watcher. The 100 dp bottom padding lets touches in that
        // band reach the gallery.
        mImageWatcher.setAdditionalView(imageWatcherView);
        mImageWatcher.setBottomTouchPadding(SystemUtils.dipToPixel(getApplicationContext(), 100));
    }

    /**
     * Always returns a new list. It is empty when the bean is null, holds only photo_url (which
     * may be null) when photos is null or empty, and otherwise copies each photo in order.
     * Example: photos [a, b] gives [a, b], and photos [] gives [photo_url].
     */
    private List<String> getUserPhotos() {
        List<String> userPhotos = new ArrayList<>();

        if (userProfileItemBean == null) {
            return userPhotos;
        }
        if (userProfileItemBean.getPhotos() == null || userProfileItemBean.getPhotos().size() == 0) {
            userPhotos.add(userProfileItemBean.getPhoto_url());
        } else {
            for (String s : userProfileItemBean.getPhotos()) {
                userPhotos.add(s);
            }
        }
        return userPhotos;
    }

    private void updataZoomView() {
        // Logs and returns if zoomView is missing, so nothing below it, including adapter
        // creation, runs in that case.
        if (zoomView == null) {
            FlurryAgent.logException(new NullPointerException("UserprofileFragment updataZoomView zoomView is null"));
            return;
        }
        mImageWatcher = (ImageWatcher) $(R.id.v_image_watcher);
        mUserPhotosViewPager = (ViewPager) zoomView.findViewById(R.id.viewpager_header_userpro);
        // Shifts the watcher's images up by 50 dp.
        mImageWatcher.setImageTranslateY(-SystemUtils.dipToPixel(getApplicationContext(), 50));
        setUpImageWatchBottomView();


        // The watcher loads the small variant of each url. On failure it falls back to a
        // placeholder by gender: 1 is the man drawable, 2 the woman drawable, and any other value
        // or a null bean the neutral one.
        mImageWatcher.setLoader(new ImageWatcher.Loader() {
            @Override
            public void load(Context context, String url, final ImageWatcher.LoadCallback lc) {
                GImageLoader.loadBitmap(MelvaFenApplication.getInstance(), Utils.getALiYunSmallPhotoUrl(url), new GImageLoader.ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, String cause) {
                        if (userProfileItemBean != null) {
                            if (userProfileItemBean.getGender() == 1) {
                                lc.onLoadFailed(CC.getApplication().getResources()
                                        .getDrawable(R.drawable.head_man));
                            } else if (userProfileItemBean.getGender() == 2) {
                                lc.onLoadFailed(CC.getApplication().getResources()
                                        .getDrawable(R.drawable.head_woman));
                            } else {
                                lc.onLoadFailed(CC.getApplication().getResources()
                                        .getDrawable(R.drawable.head_nonegender));
                            }
                        } else {
                            lc.onLoadFailed(CC.getApplication().getResources()
                                    .getDrawable(R.drawable.head_nonegender));
                        }
                    }

                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        lc.onResourceReady(loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });

            }
        });

        // When the watcher changes page, the header pager and the bottom gallery follow it.
        // Closing the watcher therefore leaves the header on the same photo.
        mImageWatcher.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mUserPhotosViewPager.setCurrentItem(position);
                mBottomGalleryRecyclerView.moveToPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The list is reused and cleared on each call, then filled with one transparent item view
        // per photo url.
        if (photosView == null) {
            photosView = new ArrayList<>();
        }
        photosView.clear();
        if (userProfileItemBean.getPhotos() != null)
        for (String url : userProfileItemBean.getPhotos()) {
            View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.item_userprofile_imageview, null);
            rootView.setBackgroundColor(getResources().getColor(R.color.transparent));
            photosView.add(rootView);
        }

        // With photos null or empty, one view is still added, so the pager has a page and
        // onClickUserprofileImageListener has an entry at index 0.
        if(photosView.size() == 0) {
            View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.item_userprofile_imageview, null);
            rootView.setBackgroundColor(getResources().getColor(R.color.transparent));
            photosView.add(rootView);
        }

        // The first call creates the adapter and attaches it to the pager. Later calls keep the
        // adapter, hand it the new photos and refresh it.
        if (mUserPhotosAdapter == null) {
            mUserPhotosAdapter = new V320UserprofileImageAdapter(getActivity(), this, userProfileItemBean.getPhotos(),
                    userProfileItemBean, mPresenter.fromType(), this, userProfileItemBean.getUser_id(),
                    photosView);
            mUserPhotosViewPager.setAdapter(mUserPhotosAdapter);
        } else {
            mUserPhotosAdapter.setPhotos(userProfileItemBean.getPhotos());
            mUserPhotosAdapter.notifyDataSetChanged();
        }


        // Loads one bitmap ahead of time: the small url built from the user id when there are no
        // photos or the first photo url is empty, otherwise the small variant of the first photo.
        // Each callback is empty, so nothing here uses the result.
        if (userProfileItemBean.getPhotos() == null || userProfileItemBean.getPhotos().size() == 0
                || TextUtils.isEmpty(userProfileItemBean.getPhotos().get(0))) {
            GImageLoader.loadBitmap(
                    MelvaFenApplication.getInstance(),
                    Utils.getSmallPhotoUrl(Utils.getPhotoUrl(userProfileItemBean.getUser_id())),
                    new GImageLoader.ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, String cause) {

                        }

                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current, int total) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
        } else {
            GImageLoader.loadBitmap(
                    MelvaFenApplication.getInstance(),
                    Utils.getALiYunSmallPhotoUrl(userProfileItemBean.getPhotos().get(0)),
                    new GImageLoader.ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, String cause) {

                        }

                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current, int total) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
        }

        // Removes the previous counter listener before adding the new one, so reloads do not stack
        // listeners on the pager.
        if (mPhotosPageChangeListener != null) {
            mUserPhotosViewPager.removeOnPageChangeListener(mPhotosPageChangeListener);
        }
        mPhotosPageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (null == mUserPhotosNum) {
                    return;
                }

                if (userProfileItemBean != null && userProfileItemBean.getPhotos() != null) {
                    mUserPhotosNum.setText((position + 1) + " / "
                            + userProfileItemBean.getPhotos().size());
                    if (position + 1 > userProfileItemBean.getPhotos().size()) {
                        mUserPhotosNum.setVisibility(View.GONE);
                    } else {
                        mUserPhotosNum.setVisibility(View.VISIBLE);
                    }
                } else {
                    mUserPhotosNum.setText("");
                }
            }
        };
        mUserPhotosViewPager.addOnPageChangeListener(mPhotosPageChangeListener);
    }


    private void updataHeadView() {
        // Logs and returns when headView is null. Otherwise it binds the header fields and fills
        // them from the stored bean.
        if (headView == null) {
            FlurryAgent.logException(new NullPointerException("UserprofileFragment updataHeadView headView is null"));

            return;
        }

        mUserPhotosNum = (TextView) headView.findViewById(R.id.textview_photocount_userpro);
        mUserName = (TextView) headView.findViewById(R.id.textview_name_userpro);
        vip_tag = headView.findViewById(R.id.vip_tag);
        mUserInfo = (TextView) headView.findViewById(R.id.textview_info_userpro);

        // The title bar shows the name followed by a comma, then the age in a separate view.
        title_name.setText(userProfileItemBean.getDisplay_name() + ",");
        title_age.setText(userProfileItemBean.getAge());

        mUserName.setText(userProfileItemBean.getDisplay_name());
        // Gender 1 shows the Male string and any other value shows Female, followed by " / " and
        // the age.
        mUserInfo.setText((userProfileItemBean.getGender() == 1 ? getResources().getString(R.string.Male) : getResources().getString(R.string.Female)) + " / " + userProfileItemBean.getAge());

        if (userProfileItemBean.isVIP()) {
            vip_tag.setVisibility(View.VISIBLE);
        } else {
            vip_tag.setVisibility(View.GONE);
        }

        // With no photos, the pager background is the man drawable for gender 1 and the woman
        // drawable otherwise, and the counter is hidden. With one photo the counter is hidden.
        // With more, it shows the pager's current index + 1, for example "1 / 4".
        if (userProfileItemBean.getPhotos() == null || userProfileItemBean.getPhotos().size() == 0) {
            mUserPhotosViewPager.setBackgroundResource(userProfileItemBean.getGender() == 1 ? R.drawable.head_man
                    : R.drawable.head_woman);
            mUserPhotosNum.setVisibility(View.GONE);
        } else {
            if (userProfileItemBean.getPhotos().size() == 1) {
                mUserPhotosNum.setVisibility(View.GONE);
            } else {
                mUserPhotosNum.setVisibility(View.VISIBLE);
                mUserPhotosNum.setText(mUserPhotosViewPager.getCurrentItem() + 1 + " / " + userProfileItemBean.getPhotos().size());
            }
        }

    }

    private void updataAboutView() {
        // Needs contentView and the adapter from updataZoomView. The minimum height is screen
        // height minus 52 dp, so the about section can fill the screen below the bar.
        if (contentView == null) {
            return;
        }

        contentView.setMinimumHeight(ScreenUtils.getScreenHeight() - SystemUtils.dipToPixel(MelvaFenApplication.getInstance(), 52));

        if (aboutViewManager != null) {
            aboutViewManager.setUserProfileItemBean(userProfileItemBean);
        } else {
            aboutViewManager = new AboutViewManager(getActivity(),
                    contentView, userProfileItemBean, mPresenter.fromType(), this);
        }
        detailManager = new DetailManager(contentView, userProfileItemBean);

        // The warning is cleared first, so a profile that is not the viewer's never keeps a
        // warning left from a previous bean.
        mUserPhotosAdapter.showWarningPhotoDelete(false);
        List<PhotoObjectsBean> photo_objectsBeans = userProfileItemBean.getPhoto_objects();
        // Only the viewer's own profile is checked, and only the status of the first photo object.
        // Status 5 shows the warning on the photos, sets the session user status to
        // MainphotoDelete and stores it, and tells the header to show its warning.
        if (photo_objectsBeans != null && photo_objectsBeans.size() > 0 && userProfileItemBean.getUser_id().equals(SessionBean.getUserId())) {
            if (photo_objectsBeans.get(0).getStatus() == 5) {
                mUserPhotosAdapter.showWarningPhotoDelete(true);
                mUserPhotosAdapter.notifyDataSetChanged();

                SessionBean.getSessionBean().getSession().getUser().setStatus(UserStatus.MainphotoDelete);
                SessionPreferences.storeSession(MelvaFenApplication.getInstance(), SessionBean.getSessionBean());
                if (UserProfileDeletePhotoPreferences.isPhotoDeleteFirst()) {
                    CustomDialog dialog = new CustomDialog(getActivity(),
                            getResources().getString(R.string.Userprofile_warning_dialog_title),
                            getResources().getString(R.string.Userprofile_warning_dialog_desc),
                            getResources().getString(R.string.Userprofile_warning_dialog_ok),
                            getResources().getColor(R.color.text_blue));
                    dialog.show();
                    UserProfileDeletePhotoPreferences.setPhotoDeleteSuccess();
                }
                UserInfoManager.notifyHeaderView(true);

            } else {
                mUserPhotosAdapter.showWarningPhotoDelete(false);
                mUserPhotosAdapter.notifyDataSetChanged();

                // Any other status on the first photo resets the stored session user status to
                // Normal and clears the header warning.
                SessionBean.getSessionBean().getSession().getUser().setStatus(UserStatus.Normal);
                SessionPreferences.storeSession(MelvaFenApplication.getInstance(), SessionBean.getSessionBean());

                UserInfoManager.notifyHeaderView(false);
            }

        }

    }

    @Override
    public void onClickUserprofileImageListener(int position) {
        List<ImageView> mClickPhotoViews = new ArrayList<>();
        for (View v : photosView) {
            mClickPhotoViews.add((ImageView) v.findViewById(R.id.item_photo_imageview));
        }
        mImageWatcher.show(mClickPhotoViews.get(position), mClickPhotoViews,
                userProfileItemBean.getPhotos());
    }

    @Override
    public void activityFinish() {

        // showTemp has no body here, so this call does nothing as shown.
        showTemp();

        // When fromType is not 3, the gift button shrinks at once and the chat button shrinks
        // after 100 ms. The activity closes only when the chat animation ends. When fromType is 3,
        // it closes at once. The getActivity() check covers a fragment that was already detached.
        if (mPresenter.fromType() != 3) {
            ViewCompat.animate(chat_btn)
                    .scaleX(0.0f)
                    .scaleY(0.0f)
                    .setDuration(200)
                    .setStartDelay(100)
                    .setInterpolator(new FastOutSlowInInterpolator())
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                // API 21 and above close with finishAfterTransition so any
                                // shared-element return can play; older versions use a plain
                                // finish.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    getActivity().finishAfterTransition();
                                } else {
                                    getActivity().finish();
                                }
                            }
                        }
                    })
                    .start();

            ViewCompat.animate(gift_btn)
                    .scaleX(0.0f)
                    .scaleY(0.0f)
                    .setDuration(200)
                    .setStartDelay(0)
                    .setInterpolator(new FastOutSlowInInterpolator())
                    .start();
        } else {
            if (getActivity() != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getActivity().finishAfterTransition();
                } else {
                    getActivity().finish();
                }
            }
        }

    }

    @Override
    public void openChat(RConversationBean rConversationBean) {
        RongYunManager.openRMessageChatActivity(getActivity(), rConversationBean);
    }

    @Override
    public void startTagActivity() {
        Intent intent = new Intent(getActivity(), TagDetailActivity.class);
        intent.putExtra("intent_user_id", userProfileItemBean.getUser_id());
        startActivity(intent);
    }

    /**
     * Anchored to right_btn. With sign true it shows the edit menu. Except for manage photos while
     * the main photo is not OK, which starts UploadMainPhotoActivity without a result, each item
     * starts an activity for result with request code 1 and the bean as "user_profile".
     */
    private void showPopupMenu(boolean sign) {
        PopupMenu popupMenu = ViewUtils.creatPopupMenu(getActivity(), right_btn);

        if (sign == true) {
            popupMenu.getMenuInflater().inflate(R.menu.meun_userprofile_edit, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.about:
                            Intent intent_about = new Intent(getActivity(), AboutListActivity.class);
                            intent_about.putExtra("user_profile", userProfileItemBean);
                            getActivity().startActivityForResult(intent_about, 1);
                            break;
                        case R.id.manage_photos:
                            if (!SessionBean.checkMainPhotoIsOK()) {
                                Intent intent_upload = new Intent(getActivity(), UploadMainPhotoActivity.class);
                                getActivity().startActivity(intent_upload);
                                break;
                            }
                            Intent intent_photo = new Intent(getActivity(), ManagePhotoActivity.class);
                            Bundle bundle_photo = new Bundle();
                            bundle_photo.putSerializable("user_profile", userProfileItemBean);
                            intent_photo.putExtras(bundle_photo);
                            getActivity().startActivityForResult(intent_photo, 1);
                            break;
                        case R.id.my_interests:
                            Intent intent_myinterests = new Intent(getActivity(), MyInterestsActivity.class);
                            Bundle bundle_interests = new Bundle();
                            bundle_interests.putSerializable("user_profile", userProfileItemBean);
                            intent_myinterests.putExtras(bundle_interests);
                            getActivity().startActivityForResult(intent_myinterests, 1);
                            break;
                        case R.id.personal_details:
                            Intent intent_personal = new Intent(getActivity(), PersonalDetailsActivity.class);
                            Bundle bundle_personal = new Bundle();
                            bundle_personal.putSerializable("user_profile", userProfileItemBean);
                            intent_personal.putExtras(bundle_personal);
                            getActivity().startActivityForResult(intent_personal, 1);
                            break;

                    }
                    return false;
                }
            });
        } else {
            // With sign false the menu needs a loaded bean; before data arrives, the tap does
            // nothing.
            if (userProfileItemBean == null) {
                return;
            }
            popupMenu.getMenuInflater().inflate(R.menu.meun_userprofile_more, popupMenu.getMenu());

            // A missing status is replaced with a new StatusBean, so isBlocked and the block
            // handlers below always have an object to read and write.
            if (userProfileItemBean.getStatus() == null) {
                userProfileItemBean.setStatus(new StatusBean());
            }

            // Only one of block and unblock is visible, chosen by the current blocked flag.
            if (userProfileItemBean.getStatus().isBlocked()) {
                popupMenu.getMenu().findItem(R.id.block).setVisible(false);
            } else {
                popupMenu.getMenu().findItem(R.id.unblock).setVisible(false);
            }

            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // The parameters are built fresh for each menu tap and filled only when a
                    // request is actually sent.
                    final RequestParams params = new RequestParams();
                    switch (item.getItemId()) {
                        case R.id.block:
                            // Blocking asks for confirmation first. The negative button is
                            // coloured as secondary text and the positive one with the error
                            // colour, and the request is sent only from onClickOk.
                            CustomDialog customDialog = new CustomDialog(getActivity(),
                                    getActivity().getResources().getString(
                                            R.string.Userprofile_block_title), getResources()
                                    .getString(R.string.Userprofile_block_promp),
                                    getResources().getString(R.string.Userprofile_block_add),
                                    getResources().getString(R.string.Cancel));
                            customDialog.show();
                            customDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getActivity().getResources().getColor(R.color.secondary_text));
                            customDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getActivity().getResources().getColor(R.color.error_dialog_n));
                            customDialog.setOnClickCustomListener(new CustomDialog.onClickCustomListener() {
                                @Override
                                public void onClickOk(CustomDialog customDialogP) {
                                    customDialogP.cancel();
                                    // The loading dialog opens before the request. Both success
                                    // and error dismiss it.
                                    mLoadingDialog.show();
                                    params.addBodyParameter("token", SessionBean
                                            .getSessionBean().getSession().getToken());
                                    params.addBodyParameter("target_id",
                                            userProfileItemBean.getUser_id());

                                    // Block and unblock both use request id block. Block uses the
                                    // default method, and unblock passes DELETE.
                                    HttpFactroy.HttpRequestFactroy(HttpConstant.block,
                                            params, new RequestCustomCallBack<String>() {

                                                @Override
                                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                                    // On success the bean's status is marked blocked,
                                                    // and the stored MessageUserBean for this id is
                                                    // updated too when DBDao has one.
                                                    userProfileItemBean.getStatus().setBlocked(true);
                                                    MessageUserBean messageUserBean = DBDao.getMessageUserBean(userProfileItemBean.getUser_id());
                                                    if (messageUserBean != null) {
                                                        messageUserBean.setBlocked(true);
                                                        DBDao.updateMessageUser(messageUserBean);
                                                    }

                                                    // When fromType is 2, the caller gets RESULT_OK
                                                    // with the bean marked not liked, and the screen
                                                    // closes.
                                                    if (mPresenter.fromType() == 2) {
                                                        userProfileItemBean.setLike(false);
                                                        getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("user_profile", userProfileItemBean));
                                                        activityFinish();
                                                    }

                                                    // Dismisses only if still showing, because the
                                                    // fromType 2 branch above may already have started
                                                    // closing the screen.
                                                    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                                                        mLoadingDialog.dismiss();
                                                    }
                                                }

                                                @Override
                                                public void onError(@NonNull ErrorBean error) {
                                                    super.onError(error);
                                                    mLoadingDialog.dismiss();
                                                }

                                                @Override
                                                public boolean autoShowError() {
                                                    return true;
                                                }
                                            });
                                }

                                @Override
                                public void onClickCancel(CustomDialog customDialogP) {
                                    customDialogP.cancel();
                                }
                            });
                            break;
                        case R.id.unblock:
                            // Unblocking has no confirmation: it sends DELETE to the same endpoint
                            // with the same token and target_id, and mirrors the block success
                            // handling with the flag set to false.
                            mLoadingDialog.show();
                            params.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
                            params.addBodyParameter("target_id", userProfileItemBean.getUser_id());
                            HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.DELETE, HttpConstant.block, params, new RequestCustomCallBack<String>() {

                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                    userProfileItemBean.getStatus().setBlocked(false);
                                    MessageUserBean messageUserBean = DBDao.getMessageUserBean(userProfileItemBean.getUser_id());
                                    if (messageUserBean != null) {
                                        messageUserBean.setBlocked(false);
                                        DBDao.updateMessageUser(messageUserBean);
                                    }

                                    if (mPresenter.fromType() == 2) {
                                        userProfileItemBean.setLike(false);
                                        getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("user_profile", userProfileItemBean));
                                        activityFinish();
                                    }

                                    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                                        mLoadingDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onError(@NonNull ErrorBean error) {
                                    super.onError(error);
                                    mLoadingDialog.dismiss();
                                }

                                @Override
                                public boolean autoShowError() {
                                    return true;
                                }
                            });
                            break;
                        case R.id.report:
                            ((BaseActivity) getActivity()).showDialogFragment(new ReportUserFragment(userProfileItemBean.getUser_id(), 2));
                            break;
                    }
                    return false;
                }
            });

        }
        // Shown in every path except a null bean in the more menu, which returned earlier.
        popupMenu.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the header buttons and the like_btn and pass_btn ids route to the presenter:
            // true for like, false for pass.
            case R.id.head_like_btn:
            case R.id.like_btn:
                mPresenter.cardsMove(true);
                break;

            case R.id.head_pass_btn:
            case R.id.pass_btn:
                mPresenter.cardsMove(false);
                break;
            case R.id.left_btn:
                activityFinish();
                break;
            // fromType 3 gets the edit menu; every other value gets the more menu with block,
            // unblock and report.
            case R.id.right_btn:
                if (mPresenter.fromType() != 3) {
                    showPopupMenu(false);
                } else {
                    showPopupMenu(true);
                }
                break;
            case R.id.chat_btn:
                // Chat needs a loaded bean, and an empty user id only shows a toast. With an
                // existing conversation and fromType 1, the tap just closes this screen.
                if (userProfileItemBean == null) {
                    break;
                }
                if (TextUtils.isEmpty(userProfileItemBean.getUser_id())) {
                    ToastManager.getInstance(MelvaFenApplication.getInstance()).show(R.string.User_unavailable_error);
                    break;
                }

                RConversationBean rConversationBean = RDBDao.findRConversationBean(userProfileItemBean.getUser_id());
                if (rConversationBean != null && mPresenter.fromType() == 1) {
                    activityFinish();
                    break;
                }

                // A VIP user can always chat. An existing conversation is reused, otherwise a new
                // one is stamped with the current time. Name, gender, first photo avatar and block
                // flags are copied from the profile before the chat opens.
                if (UserBean.getUserBean().isVIP()) {
                    FlurryAgent.logEvent("VIP_User_Chat");
                    if (rConversationBean == null) {
                        rConversationBean = new RConversationBean();
                        rConversationBean.setCreated_at(System.currentTimeMillis());
                        rConversationBean.setUpdated_at(System.currentTimeMillis());
                    }
                    rConversationBean.setUser_id(userProfileItemBean.getUser_id());
                    rConversationBean.setDisplay_name(userProfileItemBean.getDisplay_name());
                    rConversationBean.setGender(userProfileItemBean.getGender());
                    if (userProfileItemBean.getPhoto_objects() != null && userProfileItemBean.getPhoto_objects().size() > 0) {
                        rConversationBean.setAvatar(userProfileItemBean.getPhoto_objects().get(0).getUrl());
                    }
                    if (userProfileItemBean.getStatus() != null) {
                        rConversationBean.setBlocked(userProfileItemBean.getStatus().isBlocked());
                        rConversationBean.setBlocked_me(userProfileItemBean.getStatus().isBlock_me());
                    }
                    RongYunManager.openRMessageChatActivity(getActivity(), rConversationBean);
                    if (!TextUtils.isEmpty(rConversationBean.getUser_id())) {
                        // Refreshes RongIM's cached user info with the same id, name and avatar,
                        // where a null avatar becomes a null Uri.
                        RongIM.getInstance().refreshUserInfoCache(new UserInfo(rConversationBean.getUser_id(), rConversationBean.getDisplay_name(), rConversationBean.getAvatar() != null ? Uri.parse(rConversationBean.getAvatar()) : null));
                    }
                } else {
                    // A non-VIP user can chat only when a conversation already exists and
                    // checkUnableChat is false. Otherwise the VIP purchase dialog opens instead.
                    if (rConversationBean != null && !rConversationBean.checkUnableChat()) {
                        if (userProfileItemBean.getPhoto_objects() != null && userProfileItemBean.getPhoto_objects().size() > 0) {
                            rConversationBean.setAvatar(userProfileItemBean.getPhoto_objects().get(0).getUrl());
                        }
                        RongYunManager.openRMessageChatActivity(getActivity(), rConversationBean);
                        if (!TextUtils.isEmpty(rConversationBean.getUser_id())) {
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(rConversationBean.getUser_id(), rConversationBean.getDisplay_name(), rConversationBean.getAvatar() != null ? Uri.parse(rConversationBean.getAvatar()) : null));
                        }
                    } else {
                        FlurryAgent.logEvent("Normal_User_Chat");
                        FlurryAgent.logEvent("Profile_ChatAction_ToPurchase");
                        if (mPresenter == null) {
                            ((BaseActivity) getActivity()).showDialogFragment(PayVipFragment.newInstance(R.drawable.vip_image_chat, 1));
                        } else {
                            // The purchase dialog's second argument is 19 when getFrom returns
                            // 102, and 1 in every other case, including a null presenter.
                            if (mPresenter.getFrom() == 102) {
                                ((BaseActivity) getActivity()).showDialogFragment(PayVipFragment.newInstance(R.drawable.vip_image_chat, 19));
                            } else {
                                ((BaseActivity) getActivity()).showDialogFragment(PayVipFragment.newInstance(R.drawable.vip_image_chat, 1));
                            }
                        }
                    }
                }

                break;
            case R.id.gift_btn:
                // Opens the gift screen for result code 3 with the bean and 1 as
                // "intent_gift_from_activity". It slides in from the bottom, and -1 is passed as
                // the exit animation.
                Intent intentGift = new Intent(getContext(), GiftActivity.class);
                intentGift.putExtra("intent_UserProfileItemBean", userProfileItemBean);
                intentGift.putExtra("intent_gift_from_activity", 1);
                getActivity().startActivityForResult(intentGift, 3);
                ((Activity) getContext()).overridePendingTransition(R.anim.translate_from_bottom, -1);
                break;
            default:
                break;
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // When the GPS permission request returns and GPS is on, location is fetched at once.
        // aboutViewManager exists only after data has loaded.
        if (requestCode == LocationCustomManager.GPS_REQUESTCODE) {
            if (LocationCustomManager.checkGpsOpen()) {
                aboutViewManager.getLocation(true,true);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // GPS_REQUESTCODE is the return from location settings. If GPS is now on, the location
        // is fetched after 5 seconds, and the presenter never sees this result.
        if (requestCode == LocationCustomManager.GPS_REQUESTCODE && LocationCustomManager.checkGpsOpen()) {
            MelvaFenApplication.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    aboutViewManager.getLocation(true,true);
                }
            }, 5000);
            return;
        }
        // Every other request reaches the presenter first, even with null data. Only results that
        // carry data are handled further here.
        mPresenter.onActivityResult(requestCode, resultCode, data);

        if (data == null) {
            return;
        }

        // Request 2 with a non-empty avatar_url replaces the first photo, which needs a photos
        // list with at least one entry. The first photo is then preloaded and the header warning
        // cleared, even when the url was empty.
        if (requestCode == 2) {
            String url = data.getStringExtra("avatar_url");
            if (!TextUtils.isEmpty(url)) {
                // A new main photo was uploaded, so the deleted-photo warning no longer applies.
                mUserPhotosAdapter.showWarningPhotoDelete(false);
                userProfileItemBean.getPhotos().set(0, url);
                mUserPhotosAdapter.notifyDataSetChanged();
            }
            GImageLoader.loadBitmap(
                    MelvaFenApplication.getInstance(),
                    Utils.getALiYunSmallPhotoUrl(userProfileItemBean.getPhotos().get(0)),
                    new GImageLoader.ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, String cause) {
                        }

                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current, int total) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });

            UserInfoManager.notifyHeaderView(false);
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (mPresenter.fromType() != 3) {
                chat_btn.performClick();
            }
        } else if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            if (getActivity() != null && UserBean.getUserBean().isVIP()) {
                Intent intent = new Intent(getActivity(), TagDetailActivity.class);
                intent.putExtra("intent_user_id", userProfileItemBean.getUser_id());
                getActivity().startActivity(intent);
            }
        }

    }

    /**
     * Returns false when the image watcher consumed the back press. It returns true when there is
     * no watcher yet or the watcher did not handle the press.
     */
    public boolean checkFinish() {
        if (mImageWatcher == null || !mImageWatcher.handleBackPressed()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Has no body. activityFinish calls it before closing.
     */
    public void showTemp() {

    }

    public void dismissTemp() {

    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_v320userprofile;
    }
}
