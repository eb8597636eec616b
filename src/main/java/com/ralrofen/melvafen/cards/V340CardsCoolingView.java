/*
 * Full-screen FrameLayout for the card-play feature that uses the stored round counters to offer a
 * next round, a paid extra round, or a switch to picks, next to a liked-me entry and a likes
 * entry. The constructor runs initView, initStates and initRedPoint in that order, so every view
 * field is bound before any state method reads it. After that, onResume drives initAnim, which
 * fills the liked-me entry either directly or once CardsRefreshManager calls notifyRefresh.
 * RemoteConfig.getLikemeState() decides which of two view sets is used and how counts and photos
 * are shown. The paid panel loads offers through VIPManager and GooglePlayHelper and tracks its
 * progress in nextBottomBtnType. It receives purchase confirmation results through the
 * ConfirmListener methods at the end.
 */
package com.ralrofen.melvafen.cards;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrofen.core.RemoteConfig;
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
import com.ralrofen.melvafen.utils.BitmapUtil;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.PreferenceUtils;
import com.ralrofen.melvafen.utils.SystemUtils;
import com.ralrofen.melvafen.utils.ToastManager;
import com.ralrofen.melvafen.utils.Utils;
import com.ralrofen.wooplusmvp.liked.LikedActivity;
import com.ralrofen.wooplusmvp.payvip.PayVipFragment;
import com.ralrofen.wooplusmvp.utils.ViewUtils;
import com.ralrofen.wooplusmvvm.main.V2MainActivity;

import gtq.com.im.image.GImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for every bound panel, as the refresh listener that completes the
 * liked-me entry once data arrives, and as the confirm listener handed to
 * GooglePlayHelper.confirmGooglePlay.
 */
public class V340CardsCoolingView
        extends FrameLayout
        implements View.OnClickListener, CardsRefreshManager.CardsRefreshListener, GooglePlayHelper.ConfirmListener {

    public static String LAST_LIKEME_STATUS = "lastLikemeStatus";
    private static final String TAG = "V340CardsCoolingView";

    /**
     * Wraps the undo_btn view. It is created in initView before initUndoBtn or any later call uses
     * it, and it is released in onDetachedFromWindow.
     */
    UndoHelper mUndoHelper;

    /**
     * Static, so every instance shares one value: 0 hides the undo button, 1 shows it as it is,
     * and 2 first resets its horizontal offset to 0 and then shows it.
     */
    public static int UNDO_STATE = 2;
    /**
     * Host of this screen. Its toolbar is reached by casting to CardsView, so it must be a
     * CardsView, and it receives the round, undo, upload and picks callbacks.
     */
    private CardsFragmentCallBack callBack;
    private Context mContext;
    TextView likeme_num;
    View liked_me_ll,bottom_view;
    CircleImageView likedme_image;
    TextView likes_num;
    View likes_ll;
    View vip_next;
    View vip_next_ll;
    View search_next;
    View search_next_ll;
    View normal_next;
    View normal_next_ll;
    View play_next_progressBar;
    View play_nex_retry;
    View play_next_content;
    View play_next_bottom_desc_btn;
    /**
     * Offer data from VIPManager. It is kept across loadData calls, so a later load can go
     * straight to pricing; reloadData clears it.
     */
    private VIPJSONBean vipJsonBean;
    /**
     * Commodity with count 1 that loadPriceDesc picks; its identifier is what a click on the paid
     * panel buys.
     */
    VIPJSONBean.CommoditiesBean mBean;
    View action_bar;
    TextView desc;
    /**
     * Time of the last closePopWindow call, which showPopWindow compares against its 50 ms window.
     */
    private long closeTime;

    /**
     * When no last-passed card is stored there is nothing to restore, so the button is hidden
     * whatever UNDO_STATE holds; otherwise UNDO_STATE chooses how it is shown.
     */
    private void initUndoBtn() {
        if (CardsLastPassPreferences.fetch(getContext()) == null) {
            findViewById(R.id.undo_btn).setVisibility(View.GONE);
            return;
        }
        switch (UNDO_STATE) {
            case 0:
                findViewById(R.id.undo_btn).setVisibility(View.GONE);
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

    private int mAngle;
    /**
     * Five minutes in milliseconds: 1000 * 60 * 5 = 300000.
     */
    private long maxTime = 1000 * 60 * 5;

    /**
     * State of the paid panel's bottom button: 0 while offers load and clicks do nothing, 1 once
     * prices are ready and a click starts a purchase, 2 after any failure, when a click shows a
     * toast and reloads.
     */
    int nextBottomBtnType = 0;
    private boolean isCountDownOver = true;

    private int likedmeLastShowStatus = 0;
    int duration = 1000;

    /**
     * Order matters: initView binds every view field and the undo helper, then initStates picks a
     * panel and initRedPoint sets likes_num, and both depend on those fields.
     */
    public V340CardsCoolingView(Context context, CardsFragmentCallBack callBack) {
        super(context);
        this.mContext = context;
        this.callBack = callBack;
        initView();
        initStates();
        initRedPoint();
        if (CardsCountDownPreferences.getRoundTime() != 0) {
            maxTime = maxTime - (System.currentTimeMillis() - CardsCountDownPreferences.getRoundTime());
        }
        // The two negated tests exclude the two next-day cases of initStates, and the inner test
        // excludes the round limit and cooling. The event therefore fires only when initStates
        // took its showNextRound branch.
        if (!(UserBean.getUserBean().isVIP() && CardsCountDownPreferences.isMaxRound()) && !(CardsCountDownPreferences.isMaxRound() && CardsCountDownPreferences.getRoundTimes() >= 8)) {
            if (!CardsCountDownPreferences.isMaxRound() && !CardsCountDownPreferences.isCooling()) {
                FlurryAgent.logEvent("F1008");
            }
        }

        // Counted only when liked data is already cached; states 0 and 3 add a variant event,
        // while states 1 and 2 add none here.
        List<UserProfileItemBean> mCards = CardsRefreshManager.getLiked();
        if (mCards != null && mCards.size() != 0) {
            FlurryAgent.logEvent("F1006");
            switch (RemoteConfig.getLikemeState()) {
                case 0:
                    FlurryAgent.logEvent("F1006_360_Old");
                    break;
                case 1:
                    break;
                case 2:
                    break;
                case 3:
                    FlurryAgent.logEvent("F1006_360C");
                    break;
            }
        }

        // States 1 and 2 log their variant event whether or not any liked data is cached.
        switch (RemoteConfig.getLikemeState()) {
            case 0:
                break;
            case 1:
                FlurryAgent.logEvent("F1006_360B_Num");
                break;
            case 2:
                FlurryAgent.logEvent("F1006_360A_NoNum");
                break;
            case 3:
                break;
        }
    }

    /**
     * Inflates into this view and binds one of two sets of liked-me and likes views, chosen by the
     * like-me state. It then binds the shared panel views and wires clicks, the toolbar and the
     * undo helper.
     */
    private void initView() {
        FlurryAgent.logEvent("F1004");
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        view = LayoutInflater.from(getContext()).inflate(R.layout.v340_cards_cooling, this);

        Log.d(TAG, "RemoteConfig.getLikemeState(): " + RemoteConfig.getLikemeState());

        // States 0 and 3 use the original liked-me and likes views and hide the _new ones. Every
        // other state does the reverse, so the fields always point at the visible set.
        switch (RemoteConfig.getLikemeState()) {
            case 0:
            case 3:
                view.findViewById(R.id.liked_me_ll).setVisibility(View.VISIBLE);
                view.findViewById(R.id.likes_ll).setVisibility(View.VISIBLE);

                view.findViewById(R.id.liked_me_ll_new).setVisibility(View.GONE);
                view.findViewById(R.id.likes_ll_new).setVisibility(View.GONE);
                liked_me_ll = view.findViewById(R.id.liked_me_ll);
                likedme_image = (CircleImageView) view.findViewById(R.id.likedme_image);
                likeme_num = (TextView) view.findViewById(R.id.likeme_num);

                likes_ll = view.findViewById(R.id.likes_ll);
                likes_num = (TextView) view.findViewById(R.id.likes_num);
                break;
            default:
                view.findViewById(R.id.liked_me_ll).setVisibility(View.GONE);
                view.findViewById(R.id.likes_ll).setVisibility(View.GONE);

                view.findViewById(R.id.liked_me_ll_new).setVisibility(View.VISIBLE);
                view.findViewById(R.id.likes_ll_new).setVisibility(View.VISIBLE);

                liked_me_ll = view.findViewById(R.id.liked_me_ll_new);
                likedme_image = (CircleImageView) view.findViewById(R.id.likedme_image_new);
                likeme_num = (TextView) view.findViewById(R.id.likeme_num_new);
                likes_ll = view.findViewById(R.id.likes_ll_new);
                likes_num = (TextView) view.findViewById(R.id.likes_num_new);
                break;
        }


        vip_next = view.findViewById(R.id.vip_next);
        vip_next_ll = view.findViewById(R.id.vip_next_ll);

        search_next = view.findViewById(R.id.search_next);
        search_next_ll = view.findViewById(R.id.search_next_ll);
        normal_next = view.findViewById(R.id.normal_next);
        normal_next_ll = view.findViewById(R.id.normal_next_ll);
        play_next_bottom_desc_btn = view.findViewById(R.id.play_next_bottom_desc_btn);
        action_bar = view.findViewById(R.id.action_bar);
        desc = (TextView) view.findViewById(R.id.desc);
        play_nex_retry = view.findViewById(R.id.play_nex_retry);
        play_next_content = view.findViewById(R.id.play_next_content);
        play_next_progressBar = view.findViewById(R.id.play_next_progressBar);
        bottom_view = view.findViewById(R.id.bottom_view);

        // Only these six views are routed to onClick from here.
        play_next_bottom_desc_btn.setOnClickListener(this);
        liked_me_ll.setOnClickListener(this);
        likes_ll.setOnClickListener(this);
        vip_next_ll.setOnClickListener(this);
        search_next_ll.setOnClickListener(this);
        normal_next_ll.setOnClickListener(this);

        // btnMargin is half the gap between the display width and the smaller of the two
        // application sizes. For example, with a 1080 px display, w = 900 and h = 800, the test w
        // > h selects h, giving (1080 - 800) / 2 = 140.
        int w = MelvaFenApplication.getInstance().getWidthH();
        int h = MelvaFenApplication.getInstance().getWidthW();
        if (w > h) {
            btnMargin = (ViewUtils.getDisplayWidth(MelvaFenApplication.getInstance()) - h) / 2;
        } else {
            btnMargin = (ViewUtils.getDisplayWidth(MelvaFenApplication.getInstance()) - w) / 2;
        }

        ((CardsView) callBack).getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // The rewind menu item runs the same undo path as the undo button; returning false
                // leaves the event unconsumed.
                if (menuItem.getItemId() == R.id.rewind) {
                    unDoClick();
                }
                return false;
            }
        });

        // The show and hide hooks mirror undo_btn onto the toolbar's first menu item, and they
        // skip this when the toolbar is null.
        mUndoHelper = new UndoHelper(findViewById(R.id.undo_btn), getContext()) {

            @Override
            protected void onHideUndoView() {
                if(((CardsView) callBack).getToolbar()!=null) ((CardsView) callBack).getToolbar().getMenu().getItem(0).setVisible(false);
            }

            @Override
            protected void onShowUndoView() {
                if(((CardsView) callBack).getToolbar()!=null) ((CardsView) callBack).getToolbar().getMenu().getItem(0).setVisible(true);
            }

            @Override
            protected void onUndoClick(View view) {
                unDoClick();

            }
        };

        // Registers the helper with the main activity; the matching release happens in
        // onDetachedFromWindow.
        V2MainActivity.getInsance().addUndoListener(mUndoHelper);
        // Runs last in initView because it needs mUndoHelper to exist.
        initUndoBtn();
    }

    /**
     * Reverses hideLikedMeViewAnim as a chain. After 200 ms, likes_ll slides back to offset 0 over
     * 300 ms. When that ends, liked_me_ll fades and scales to full size over 300 ms, and only then
     * does the count pop in.
     */
    private void showLikedMeViewAnim() {
        MelvaFenApplication.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewCompat.animate(likes_ll).translationY(0).setDuration(300).setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {

                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        view.clearAnimation();
                        ViewCompat.animate(liked_me_ll).alpha(1).scaleY(1).scaleX(1).setDuration(300).setListener(new ViewPropertyAnimatorListener() {
                            @Override
                            public void onAnimationStart(View view) {

                            }

                            @Override
                            public void onAnimationEnd(View view) {
                                view.clearAnimation();
                                showLikedmeNum();
                            }

                            @Override
                            public void onAnimationCancel(View view) {

                            }
                        }).start();
                    }

                    @Override
                    public void onAnimationCancel(View view) {

                    }
                }).start();

            }
        }, 200);

    }

    /**
     * Fades liked_me_ll to alpha 0 at half scale. Only when that ends does likes_ll move up by 110
     * dp into the freed space, and each stage first clears any animation still running on its
     * view.
     */
    private void hideLikedMeViewAnim() {
        liked_me_ll.clearAnimation();
        ViewCompat.animate(liked_me_ll).alpha(0).scaleY(0.5f).scaleX(0.5f).setDuration(300).setListener(new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {

            }

            @Override
            public void onAnimationEnd(View view) {
                view.clearAnimation();
                likes_ll.clearAnimation();
                // The 110 dp offset is converted to pixels for the current display.
                ViewCompat.animate(likes_ll).translationY(-SystemUtils.dipToPixel(mContext, 110)).setDuration(300).setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {

                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        view.clearAnimation();
                    }

                    @Override
                    public void onAnimationCancel(View view) {

                    }
                }).start();
            }

            @Override
            public void onAnimationCancel(View view) {

            }
        }).start();
    }

    /**
     * True until initAnim has played the entrance animation once for this instance.
     */
    boolean firstAnim = true;


    /**
     * The first call plays the entrance animation and fills the liked-me entry when it ends. Later
     * calls, such as those from each onResume, only refresh the entry through initLiked.
     */
    private void initAnim() {
        if (!firstAnim) {
            initLiked();
            return;
        }
        firstAnim = false;
        // The bottom panel slides to its resting offset and fades in right away. likes_ll starts
        // 200 ms later and ends 110 dp up, the same offset hideLikedMeViewAnim uses.
        ViewCompat.animate(bottom_view).translationY(0).alpha(1).setDuration(300).start();
        ViewCompat.animate(likes_ll).alpha(1).translationY(-SystemUtils.dipToPixel(mContext, 110)).setDuration(300).setStartDelay(200).setListener(new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {
            }

            @Override
            public void onAnimationEnd(View view) {
                showLikesNum();
                likes_ll.clearAnimation();
                // Posted with no delay, so the liked-data check runs on a later handler turn,
                // after the animation-end callback has returned.
                MelvaFenApplication.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With cached liked data the entry is filled now. Otherwise this view
                        // registers and triggers a refresh, and the later notifyRefresh call runs
                        // initLiked.
                        if (CardsRefreshManager.getLiked() != null) {
                            initLiked();
                        } else {
                            CardsRefreshManager.addCardsRefreshListener(V340CardsCoolingView.this);
                            CardsRefreshManager.refresh();
                        }
                    }
                }, 0);

            }

            @Override
            public void onAnimationCancel(View view) {

            }
        }).start();
    }

    /**
     * Sets the likes count to INVISIBLE in states 0 and 3, which keeps its space, and to GONE in
     * the others. It then scales the count to full size with an overshoot.
     */
    private void showLikesNum() {
        switch (RemoteConfig.getLikemeState()) {
            case 0:
                likes_num.setVisibility(View.INVISIBLE);
                break;
            case 3:
                likes_num.setVisibility(View.INVISIBLE);
                break;
            default:
                likes_num.setVisibility(View.GONE);
                break;
        }
        ViewCompat.animate(likes_num).scaleX(1).scaleY(1).setInterpolator(new OvershootInterpolator()).setDuration(300).start();
    }

    /**
     * Called only at the end of showLikedMeViewAnim, so the liked-me count pops in after its entry
     * is fully visible.
     */
    private void showLikedmeNum() {
        ViewCompat.animate(likeme_num).scaleX(1).scaleY(1).setInterpolator(new OvershootInterpolator()).setDuration(300).start();
    }

    /**
     * Shared by the toolbar rewind item and the undo button. The very first call only shows the
     * undo tip and records that in app preferences, so restoring starts from the second call. VIP
     * users get the last passed card back; other users see the VIP offer.
     */
    public void unDoClick() {
        if (!PreferenceUtils.getAppPrefBoolean(MelvaFenApplication.getInstance(), "undo_tip_show", false)) {
            V2MainActivity.UNDO_HIDE = false;
            callBack.showUndoTip();
            PreferenceUtils.setAppPrefBoolean(MelvaFenApplication.getInstance(), "undo_tip_show", true);
            return;
        }
        if (SessionBean.userIsVip()) {
            V2MainActivity.UNDO_HIDE = true;
            CardsMatchView.IS_UNDO_CREAT = true;
            // The stored card is read and then cleared, so a card can be restored only once. A
            // non-null card is also written back into the card data before it is handed on.
            UserProfileItemBean bean = CardsLastPassPreferences.fetch(getContext());
            CardsLastPassPreferences.clear(getContext());
            if (bean != null) {
                CardsDataPreferences.restoreCard(getContext(), bean);
            }
            // The restored card goes to the host as a one-element list, through the same callback
            // used for loaded cards.
            List<UserProfileItemBean> list = new ArrayList<>();
            list.add(bean);
            mUndoHelper.hideUndoView();
            callBack.loadingCallBack(list);
            CardsPlayStatePreferences.addNum();
            // UNDOING stays true for 1200 ms after the restore, until the runnable posted on this
            // view clears it.
            CardsMatchView.UNDOING = true;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    CardsMatchView.UNDOING = false;
                }
            }, 1200);
        } else {
            // The cast requires getContext() to be a BaseActivity so the pay dialog can be shown.
            V2MainActivity.UNDO_HIDE = false;
            ((BaseActivity) getContext()).showDialogFragment(PayVipFragment.newInstance(R.drawable.vip_image_undo, 13));
        }
    }

    /**
     * Every branch hides likes_num, as INVISIBLE in states 0 and 3 and as GONE otherwise. Only the
     * path with no red point and a non-empty chosen list also stores the count; for example, four
     * chosen cards set the text to "4".
     */
    private void initRedPoint() {
        if (CardsPlayChoosePreferences.isShowRedPoint(mContext)) {
            if (RemoteConfig.getLikemeState() == 0 || RemoteConfig.getLikemeState() == 3) {
                likes_num.setVisibility(View.INVISIBLE);
            } else {
                likes_num.setVisibility(View.GONE);
            }
            return;
        }
        List<UserProfileItemBean> chooseList = CardsPlayChoosePreferences.fetch(getContext());
        if (chooseList != null && chooseList.size() > 0) {
            if (RemoteConfig.getLikemeState() == 0 || RemoteConfig.getLikemeState() == 3) {
                likes_num.setVisibility(View.INVISIBLE);
            } else {
                likes_num.setVisibility(View.GONE);
            }
            likes_num.setText(""+chooseList.size());
        } else {
            if (RemoteConfig.getLikemeState() == 0 || RemoteConfig.getLikemeState() == 3) {
                likes_num.setVisibility(View.INVISIBLE);
            } else {
                likes_num.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Recomputes which bottom panel shows from the stored round counters; it is also called from
     * onResume, becomeVIP and loseVIP.
     */
    private void initStates() {
        if (CardsCountDownPreferences.getRoundTime() != 0) {
            maxTime = maxTime - (System.currentTimeMillis() - CardsCountDownPreferences.getRoundTime());
        }
        // Checked in order. A VIP at the round limit, or anyone at the limit with 8 or more
        // rounds, gets the next-day panel, and others at the limit get the paid extra-round panel.
        // While cooling, only a local notification is sent and the panels stay as they were;
        // otherwise the next-round panel shows.
        if (UserBean.getUserBean().isVIP() && CardsCountDownPreferences.isMaxRound()) {
            showNextDay();
        } else if (CardsCountDownPreferences.isMaxRound() && CardsCountDownPreferences.getRoundTimes() >= 8) {
            showNextDay();
        } else if (CardsCountDownPreferences.isMaxRound()) {
            showMoreRound();
        } else if (CardsCountDownPreferences.isCooling()) {
            LocaleNotificationManager.sendCardsCoolingNotification();
        } else {
            showNextRound();
        }
    }

    View view;
    Purchase purchase;
    Inventory mInventory;

    /**
     * Called after initAnim registered this view. The cards argument is not read, because
     * initLiked fetches the list itself.
     */
    @Override
    public void notifyRefresh(List<UserProfileItemBean> cards) {
        initLiked();
    }

    /**
     * Each of the three panel methods shows exactly one panel and hides the other two.
     */
    private void showNextRound() {
        normal_next.setVisibility(View.VISIBLE);
        search_next.setVisibility(View.GONE);
        vip_next.setVisibility(View.GONE);

    }

    /**
     * Starts loading offers before showing the paid panel, whose bottom button stays inert (state
     * 0) until loading ends.
     */
    private void showMoreRound() {
        loadData();
        FlurryAgent.logEvent("P1059");
        normal_next.setVisibility(View.GONE);
        search_next.setVisibility(View.GONE);
        vip_next.setVisibility(View.VISIBLE);
        FlurryAgent.logEvent("Duration_PlayMoreRound_NotVIP");
        FlurryAgent.logEvent("Playcard_MoreRound_Display");
    }

    /**
     * Resets the paid panel to loading, with only the progress bar visible, then requests the
     * offer description. A non-null result moves on to loadPriceDesc, and either error callback
     * shows the retry view with state 2.
     */
    private void loadData() {
        nextBottomBtnType = 0;
        play_nex_retry.setVisibility(GONE);
        play_next_content.setVisibility(GONE);
        play_next_progressBar.setVisibility(VISIBLE);

        VIPManager.getVIPDesc(new VIPManager.VIPListener() {
            @Override
            public void result(VIPJSONBean vipJSONBean) {
                V340CardsCoolingView.this.vipJsonBean = vipJSONBean;
                if (V340CardsCoolingView.this.vipJsonBean != null) {
                    loadPriceDesc();
                }
            }

            @Override
            public void onError(ErrorBean errorBean) {
                nextBottomBtnType = 2;
                play_nex_retry.setVisibility(VISIBLE);
                play_next_content.setVisibility(GONE);
                play_next_progressBar.setVisibility(GONE);

            }

            @Override
            public void onError() {
                nextBottomBtnType = 2;
                play_nex_retry.setVisibility(VISIBLE);
                play_next_content.setVisibility(GONE);
                play_next_progressBar.setVisibility(GONE);
            }
        });

        // A bean kept from an earlier load moves on to pricing without waiting for the request.
        if (vipJsonBean != null) {
            loadPriceDesc();
        }
    }

    /**
     * Dropping the kept bean makes pricing wait for fresh data; this is used by the retry click.
     */
    private void reloadData() {
        vipJsonBean = null;
        loadData();
    }

    /**
     * Filters the offer list and sets up billing with what remains. On success it picks the
     * single-count commodity and confirms any active subscription this user already holds.
     */
    private void loadPriceDesc() {
        if (vipJsonBean == null) {
            nextBottomBtnType = 2;
            play_nex_retry.setVisibility(VISIBLE);
            play_next_content.setVisibility(GONE);
            play_next_progressBar.setVisibility(GONE);
            return;
        }
        // Commodities with a count of 0 or less are collected first and removed after the loop,
        // because removing from the list while iterating it would throw
        // ConcurrentModificationException. For example, counts 1, 0 and 3 leave 1 and 3.
        List<VIPJSONBean.CommoditiesBean> temp = new ArrayList<VIPJSONBean.CommoditiesBean>();
        for (VIPJSONBean.CommoditiesBean bean : vipJsonBean.getCommodities()) {
            if (bean.getCount() > 0) {
                continue;
            }
            temp.add(bean);
        }
        vipJsonBean.getCommodities().removeAll(temp);

        // Setup receives the filtered list, so billing details are requested only for the kept
        // commodities.
        GooglePlayHelper.getInstance().startSetup(new GooglePlayHelper.OnSetupStateListener() {
            @Override
            public void success(Inventory inventory) {
                V340CardsCoolingView.this.mInventory = inventory;
                // State 1 enables the purchase click and swaps the progress bar for the content.
                nextBottomBtnType = 1;
                play_nex_retry.setVisibility(GONE);
                play_next_content.setVisibility(VISIBLE);
                play_next_progressBar.setVisibility(GONE);
                List<VIPJSONBean.CommoditiesBean> commoditiesBeans = vipJsonBean.getCommodities();
                DecimalFormat decimalFormat = new DecimalFormat("######0.00");
                Purchase fpurchase;
                for (int i = 0; i < commoditiesBeans.size(); i++) {
                    final VIPJSONBean.CommoditiesBean bean = commoditiesBeans.get(i);
                    // When several commodities have count 1, the last one in the list ends up in
                    // mBean.
                    if (bean.getCount() == 1) {
                        mBean = bean;
                        Log.i("PurchaseVipActivity", "Identifier :" + bean.getIdentifier() + " inventory:" + inventory + " inventory.getSkuDetails(bean.getIdentifier()):" + inventory.getSkuDetails(bean.getIdentifier()));
                        // Prices are read only when the billing inventory has details for this
                        // identifier.
                        if (inventory.getSkuDetails(bean.getIdentifier()) != null) {
                            String code = inventory.getSkuDetails(bean.getIdentifier()).getPriceCurrencyCode();
                            String money = inventory.getSkuDetails(bean.getIdentifier()).getPrice();
                            String price = GooglePlayHelper.findPrice(money);
                            money = money.replace(price, "");
                            money = money.trim();
                            // If the leftover currency text holds the euro sign, commas are
                            // decimal separators and become points ("4,99" becomes "4.99").
                            // Otherwise commas are grouping marks and are dropped ("1,234.00"
                            // becomes "1234.00"), so Double.parseDouble can read the value.
                            if (money.contains("€")) {
                                price = price.replaceAll(",", ".");
                            } else {
                                price = price.replaceAll(",", "");
                            }
                            double total = Double.parseDouble(price);
                            // Per-unit price, formatted to two decimals by the pattern above. With
                            // count 1 it equals the total, so 4.99 gives "4.99", and for euro
                            // prices the point is turned back into a comma ("4,99").
                            double split = total / bean.getCount();
                            String comparisonMoney = decimalFormat.format(split);
                            double pricedouble = Double.parseDouble(price);
                            pricedouble = pricedouble / bean.getCount();
                            if (money.contains("€")) {
                                comparisonMoney = comparisonMoney.replaceAll("\\.", ",");
                            }
                            double comparison = (bean.getCount() - 1);
                        }
                    }
                }
                // Confirm an already active auto-renewing subscription of this user with the server
                for (int i = 0; i < commoditiesBeans.size(); i++) {
                    VIPJSONBean.CommoditiesBean bean = commoditiesBeans.get(i);
                    fpurchase = inventory.getPurchase(bean.getIdentifier());
                    // Only an auto-renewing subscription whose developer payload equals the
                    // current user id counts; this matches the payload passed when a purchase is
                    // launched in onClick.
                    if (fpurchase != null && fpurchase.isAutoRenewing() && "subs".equals(fpurchase.getItemType())) {
                        if (!UserBean.getUserBean().getUser_id().equals(fpurchase.getDeveloperPayload())) {
                            continue;
                        }
                        String currencyCode = mInventory.getSkuDetails(bean.getIdentifier()).getPriceCurrencyCode();
                        String price = mInventory.getSkuDetails(bean.getIdentifier()).getPrice();
                        // Micros are converted to currency units: 4990000 micros give 4.99.
                        float pirce_amount = mInventory.getSkuDetails(bean.getIdentifier()).getPriceAmountMicros() / 1000000f;
                        purchase=fpurchase;
                        // Passes this view as the listener, so progress and outcome arrive through
                        // onConfirmStart and the methods after it.
                        GooglePlayHelper.confirmGooglePlay(purchase, currencyCode, price, pirce_amount, V340CardsCoolingView.this);
                        // Stops at the first matching subscription, so at most one confirmation is
                        // sent per setup.
                        break;
                    }
                }

            }

            // A billing setup failure shows the same retry state as a failed offer request.
            @Override
            public void failed(ErrorBean mErrorBean) {
                nextBottomBtnType = 2;
                play_nex_retry.setVisibility(VISIBLE);
                play_next_content.setVisibility(GONE);
                play_next_progressBar.setVisibility(GONE);
            }
        }, vipJsonBean.getCommodities());
    }

    /**
     * Shows the panel that leads to picks and appends a smile image after the finish text.
     */
    private void showNextDay() {
        normal_next.setVisibility(View.GONE);
        search_next.setVisibility(View.VISIBLE);
        vip_next.setVisibility(View.GONE);
        ImageSpan span = new ImageSpan(getContext(), R.drawable.smile);
        SpannableString ss = new SpannableString(new StringBuilder().append(getContext().getString(R.string.Playcard_finish_bubble_text)).append(" ").toString());
        // The text gets one trailing space so the span covers exactly that last character, from
        // length - 1 to length, and draws the smile drawable in its place.
        ss.setSpan(span, ss.length() - 1, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ((TextView) findViewById(R.id.desc)).setText(ss);
    }

    /**
     * Both ids of the liked-me and likes entries are handled, so either view set chosen in
     * initView reaches the same action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invite_friends_button:
                Intent intent = new Intent(MelvaFenApplication.getInstance(), InviteFriendsActivity.class);
                MelvaFenApplication.getInstance().currentActivity().startActivity(intent);
                break;
            case R.id.liked_me_ll:
            case R.id.liked_me_ll_new:
                // Each like-me state logs its own event before the shared open action.
                switch (RemoteConfig.getLikemeState()) {
                    case 0:
                        FlurryAgent.logEvent("F1007_360_Old");
                        break;
                    case 1:
                        FlurryAgent.logEvent("F1007_360B_Num");
                        break;
                    case 2:
                        FlurryAgent.logEvent("F1007_360A_NoNum");
                        break;
                    // In state 3, a non-VIP user whose current activity is a BaseActivity gets the
                    // pay dialog, and the method returns before LikedActivity opens. In every
                    // other case the activity opens.
                    case 3:
                        FlurryAgent.logEvent("F1007_360C");
                        if (MelvaFenApplication.getInstance().currentActivity() != null) {
                            if (MelvaFenApplication.getInstance().currentActivity() instanceof BaseActivity) {
                                if (!SessionBean.userIsVip()) {
                                    ((BaseActivity) MelvaFenApplication.getInstance().currentActivity()).showDialogFragment(PayVipFragment.newInstance(R.drawable.vip_image_liked, 6));
                                    return;
                                }
                            }
                        }
                        break;
                }

                Intent intent1 = new Intent(mContext, LikedActivity.class);
                mContext.startActivity(intent1);
                FlurryAgent.logEvent("F1007");
                break;
            case R.id.likes_ll:
            case R.id.likes_ll_new:
                Intent intent2 = new Intent(mContext, CardsLikeListActivity.class);
                mContext.startActivity(intent2);
                FlurryAgent.logEvent("F1005");
                break;
            // Checks run in order, and any check that takes over returns: a missing main photo
            // asks for an upload, a new day refreshes the day, and then VIP users start the next
            // round at once.
            case R.id.normal_next_ll:
                FlurryAgent.logEvent("F1009");
                if (!SessionBean.checkMainPhotoIsOK()) {
                    callBack.uploadPhotoCallBack();
                    return;
                }

                if (CardsCountDownPreferences.isNotToday() && callBack != null) {
                    callBack.refreshNextDay();
                    return;
                }
                if (UserBean.getUserBean().isVIP()) {
                    if (callBack != null) {
                        CardsPlayChoosePreferences.setShowRedPoint(mContext, false);
                        callBack.coolingCallBack();
                    }
                } else {
                    // Non-VIP users at round count 3 may first see the rating tips, whose runnable
                    // refreshes cooling only after a 5-star rating, and then a question or invite
                    // prompt. At count 2 only that prompt is tried, and if nothing is shown the
                    // next round starts.
                    if (CardsCountDownPreferences.getRoundTimes() == 3) {
                        if (RatingStarTipsManager.showMatchTips(getContext(), new Runnable() {
                            @Override
                            public void run() {
                                if (RatingStarTipsManager.isRating5Star()) {
                                    CardsManager.refreshCooling();
                                }
                            }
                        })) {
                            return;
                        }
                        if (QuestionManager.questionOrInviteFriends()) {
                            return;
                        }
                    }
                    if (CardsCountDownPreferences.getRoundTimes() == 2) {
                        if (QuestionManager.questionOrInviteFriends()) {
                            return;
                        }
                    }
                    // Starting the next round also clears the red-point flag that initRedPoint
                    // reads.
                    CardsPlayChoosePreferences.setShowRedPoint(mContext, false);
                    callBack.coolingCallBack();
                }
                break;
            case R.id.play_next_bottom_desc_btn:
                showOrCloseWindow();
                break;
            case R.id.vip_next_ll:
                // Acts on the state left by loadData and loadPriceDesc; while offers are still
                // loading (state 0) the click does nothing.
                switch (nextBottomBtnType) {
                    case 1:
                        FlurryAgent.logEvent("P1012");
                        FlurryAgent.logEvent("PlayMoreRound_Action_NotVIP");
                        // The chosen bean is captured so the price sent for confirmation belongs
                        // to the commodity actually bought, even if mBean changes meanwhile.
                        final VIPJSONBean.CommoditiesBean fBean = mBean;
                        // The user id is passed as developer payload, which loadPriceDesc later
                        // compares when it confirms existing subscriptions. mContext must be an
                        // Activity for this cast.
                        GooglePlayHelper.getInstance().launchSubscriptionPurchaseFlow((Activity) mContext, mBean.getIdentifier(), new IabHelper.OnIabPurchaseFinishedListener() {
                            @Override
                            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                                // Only a successful purchase is sent on for confirmation; a
                                // failure just logs an event.
                                if (result.isSuccess()) {
                                    V340CardsCoolingView.this.purchase = purchase;
                                    GooglePlayHelper.confirmGooglePlay(purchase, V340CardsCoolingView.this.mInventory.getSkuDetails(fBean.getIdentifier()).getPriceCurrencyCode(), V340CardsCoolingView.this.mInventory.getSkuDetails(fBean.getIdentifier()).getPrice(), V340CardsCoolingView.this.mInventory.getSkuDetails(fBean.getIdentifier()).getPriceAmountMicros() / 1000000f, V340CardsCoolingView.this);
                                } else {
                                    FlurryAgent.logEvent("P1080_OMR_Google_Failed");
                                }
                            }
                        }, UserBean.getUserBean().getUser_id());
                        break;
                    // After a failure, the click shows a toast and reloads offers from scratch.
                    case 2:
                        ToastManager.getInstance(mContext).show(R.string.google_missed_toast);
                        reloadData();
                        break;
                }
                break;
            case R.id.search_next_ll:
                callBack.switchToPicks();
                break;
            default:
                break;
        }
    }

    /**
     * Set in initView from the display width.
     */
    int btnMargin = 0;

    /**
     * Any finger-up anywhere in this view closes the open help popup before normal dispatch.
     * Tapping the help button while the popup is open closes it here; the click that follows then
     * sees INVISIBLE and calls showPopWindow, which returns because closeTime is under 50 ms old,
     * so the popup stays closed.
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
     * A GONE popup is opened and a VISIBLE one is closed; INVISIBLE, the state closePopWindow
     * leaves, also opens it.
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
        // Ignore the touch that has just closed the window
        if (System.currentTimeMillis() - closeTime < 50) {
            return;
        }
        play_next_bottom_desc_btn.setBackgroundResource(R.drawable.play_next_bottom_desc_cancel);
        findViewById(R.id.action_bar).setVisibility(VISIBLE);
    }

    /**
     * Records the close time for the showPopWindow check and hides the popup as INVISIBLE rather
     * than GONE.
     */
    private void closePopWindow() {
        closeTime = System.currentTimeMillis();
        play_next_bottom_desc_btn.setBackgroundResource(R.drawable.play_next_bottom_desc_question_mark);
        findViewById(R.id.action_bar).setVisibility(INVISIBLE);
    }


    /**
     * A change in VIP status reruns initStates so the bottom panel matches the new status.
     */
    public void becomeVIP() {
        initStates();
    }

    public void loseVIP() {
        initStates();
    }

    /**
     * Fills the liked-me entry from CardsRefreshManager.getLiked() according to the like-me state.
     * States 0 and 3 hide the entry when the list is null or empty, and otherwise show the raw
     * count and the first card's photo. State 1 always shows the entry, with a capped count or a
     * cartoon placeholder; state 2 always shows a gendered placeholder with no count.
     */
    public void initLiked() {
        final List<UserProfileItemBean> mCards = CardsRefreshManager.getLiked();
        switch (RemoteConfig.getLikemeState()) {
            case 0:
            case 3:
                if (mCards == null || mCards.size() == 0) {
                    hideLikedMeViewAnim();
                } else {
                    likeme_num.setText(mCards.size() + "");
                    UserProfileItemBean temp = mCards.get(0);
                    // Loads a small version of the first card's photo; users who are not VIP see
                    // it blurred.
                    GImageLoader.loadBitmap(MelvaFenApplication.getInstance(), Utils.getSmallPhotoUrl(Utils.getPhotoUrl(temp.getUser_id())), new GImageLoader.ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            Log.d("debug_tag", "onLoadingStarted: ");
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, String failReason) {
                            Log.d("debug_tag", "onLoadingFailed: ");
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                            if (SessionBean.getSessionBean().getSession().getUser().isVIP()) {
                                likedme_image.setImageBitmap(bitmap);
                            } else {
                                likedme_image.setImageBitmap(BitmapUtil.blur(bitmap));
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }

                        @Override
                        public void onProgressUpdate(String imageUrl, View view, int currentLength, int maxLength) {

                        }
                    });
                    showLikedMeViewAnim();
                }
                break;
            case 1:
                showLikedMeViewAnim();
                if (mCards == null || mCards.size() == 0) {
                    likeme_num.setVisibility(View.GONE);
                    // Gender value 1 picks one cartoon drawable, and any other value picks the
                    // other.
                    if (SessionBean.getUserGender() == 1) {
                        likedme_image.setImageResource(R.drawable.likeme_defaut_cartoon);
                    } else {
                        likedme_image.setImageResource(R.drawable.likeme_defaut_cartoon_man);

                    }
                } else {
                    likeme_num.setVisibility(View.VISIBLE);
                    UserProfileItemBean temp = mCards.get(0);
                    GImageLoader.loadBitmap(MelvaFenApplication.getInstance(), Utils.getSmallPhotoUrl(Utils.getPhotoUrl(temp.getUser_id())), new GImageLoader.ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            Log.d("debug_tag", "onLoadingStarted: ");
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, String failReason) {
                            Log.d("debug_tag", "onLoadingFailed: ");
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                            if (SessionBean.getSessionBean().getSession().getUser().isVIP()) {
                                likedme_image.setImageBitmap(bitmap);
                            } else {
                                likedme_image.setImageBitmap(BitmapUtil.blur(bitmap));
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }

                        @Override
                        public void onProgressUpdate(String imageUrl, View view, int currentLength, int maxLength) {

                        }
                    });
                    // Counts cap at nine: 12 cards show "9+", 9 also shows "9+", and 5 shows "5".
                    if (mCards.size() >= 9) {
                        likeme_num.setText("9+");
                    } else {
                        likeme_num.setText("" + mCards.size());
                    }
                }
                break;
            case 2:
                showLikedMeViewAnim();
                if (SessionBean.getUserGender() == 1) {
                    likedme_image.setImageResource(R.drawable.likeme_defaut);
                } else {
                    likedme_image.setImageResource(R.drawable.likeme_defaut_man);
                }
                likeme_num.setVisibility(View.GONE);

                break;
        }
    }

    /**
     * Hides the undo control when no passed card is stored. It then hands control to the host when
     * CardsManager flags a refresh, clearing the flag first so this fires once, or reruns
     * initStates once cooling has ended. initAnim runs in every case.
     */
    public void onResume() {
        if (CardsLastPassPreferences.fetch(MelvaFenApplication.getInstance()) == null&&mUndoHelper!=null) {
            mUndoHelper.onHide();
        }
        if (CardsManager.isNeedRefresh()) {
            CardsManager.setNeedRefresh(false);
            callBack.coolingCallBack();
        } else if (!CardsCountDownPreferences.isCooling()) {
            isCountDownOver = true;
            initStates();
        }
        initAnim();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Balances the registration made with the main activity in initView.
        mUndoHelper.release();
    }

    /**
     * These ConfirmListener methods report the progress of GooglePlayHelper.confirmGooglePlay, and
     * most of them only log an event.
     */
    @Override
    public void onConfirmStart() {
        FlurryAgent.logEvent("P1081_OMR_RequestMelvaFenServer");
    }

    @Override
    public void onConnectSussce(String token) {
        FlurryAgent.logEvent("P1082_OMR_MelvaFenServer_Connected");

    }

    /**
     * After a confirmed payment, a programmatic click on the next-round button runs the onClick
     * path. For a VIP with a usable main photo on the same day, that starts the next round; VIP
     * listeners are then notified.
     */
    @Override
    public void onPayVipSussce(String json) {
        if (normal_next_ll != null) {
            normal_next_ll.performClick();
        }

        FlurryAgent.logEvent("P1063");
        FlurryAgent.logEvent("P1013");

        VIPManager.notifyListenerAndShowTips();
    }

    @Override
    public void onConnectFail(ErrorBean errorBean) {
        FlurryAgent.logEvent("P1083_OMR_MelvaFenServer_ReturnError");

    }
}
