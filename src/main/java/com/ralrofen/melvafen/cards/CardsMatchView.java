/*
 * Shows a swipeable deck of profile cards with like and pass buttons, and turns each swipe into
 * saved state and server uploads. SwipeCardsView reports each vanished card to onCardVanish. A
 * right swipe removes the card from the saved deck and uploads it as a like at once. A left swipe
 * is only parked in CardsLastPassPreferences, so undo can bring it back; the next vanish, or the
 * next normal construction, commits it as a pass. sendHttp merges these uploads with earlier
 * failed ones, and on success creates conversations for matches. Undo is VIP-only: it rebuilds the
 * deck from the last passed index, and the static flags IS_UNDO_CREAT and UNDOING share undo state
 * with other classes.
 */
package com.ralrofen.melvafen.cards;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.event.RConversationManager;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.MatchBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.cards.adapter.MainCardsAdapter;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.manager.CardsManager;
import com.ralrofen.melvafen.rongyun.RDBDao;
import com.ralrofen.melvafen.rongyun.bean.RConversationBean;
import com.ralrofen.melvafen.rongyun.bean.RMessageUserBean;
import com.ralrofen.melvafen.sharedpreferences.CardsCountDownPreferences;
import com.ralrofen.melvafen.sharedpreferences.CardsDataPreferences;
import com.ralrofen.melvafen.sharedpreferences.CardsGameUploadCachePreferences;
import com.ralrofen.melvafen.sharedpreferences.CardsLastPassPreferences;
import com.ralrofen.melvafen.sharedpreferences.CardsPlayChoosePreferences;
import com.ralrofen.melvafen.sharedpreferences.CardsPlayStatePreferences;
import com.ralrofen.melvafen.sharedpreferences.InitCommonPreferences;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.PreferenceUtils;
import com.ralrofen.melvafen.utils.SystemUtils;
import com.ralrofen.wooplusmvp.cards.LikeOrPassTipFragment;
import com.ralrofen.wooplusmvp.payvip.PayVipFragment;
import com.ralrofen.wooplusmvp.utils.ViewUtils;
import com.ralrofen.wooplusmvvm.main.V2MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 喜欢和不喜欢布局
 *
 */
public class CardsMatchView extends FrameLayout implements View.OnClickListener {

    /**
     * Deck widget; every swipe, fly and tap callback reaches this class through the listener set
     * in the constructor.
     */
    private SwipeCardsView         swipeCardsView;
    private MainCardsAdapter       cardsAdapter;
    private View mLikeBtn;
    private View mPassBtn;
    /**
     * This class's own copy of the deck; indexes from SwipeCardsView callbacks are looked up here,
     * so refreshListBean updates it together with the adapter to keep positions aligned.
     */
    List<UserProfileItemBean> mListBean;
    /**
     * Host callback; the constructor also casts it to CardsView to reach the toolbar, so it must
     * be a CardsView.
     */
    CardsFragmentCallBack mCallBack;

    /**
     * Undo button from the layout, handed to UndoHelper, which shows or hides it.
     */
    View undo_btn;

    /**
     * Drives the undo entry's visibility; registered with V2MainActivity here and again on each
     * attach, and released on detach.
     */
    UndoHelper mUndoHelper;


    /**
     * Builds the layout, sizes the buttons to the card, wires the swipe, button and toolbar
     * listeners, then either commits a pass left over from earlier or, when created for undo,
     * calls onDoPass.
     */
    public CardsMatchView(Context context, List<UserProfileItemBean> list_bean, CardsFragmentCallBack listener) {
        super(context);
        this.mCallBack = listener;
        // A missing register_time reads as 0, so the elapsed time is the whole epoch offset and
        // the user is treated as registered more than two days ago.
        long timeRegister = PreferenceUtils.getPrefLong(MelvaFenApplication.getInstance(), "register_time",
                                                        0);

        // 2 * 24 * 60 * 60 * 1000 = 172,800,000 ms, which is two days; the product still fits in
        // an int, so the check does not overflow.
        if (System.currentTimeMillis() - timeRegister < 2 * 24 * 60 * 60 * 1000) {
            if (!SessionBean.userIsVip()) {
                FlurryAgent.logEvent("Card_Display_RegisterLess2D_NotVIP");
            }
        }

        CardsPlayChoosePreferences.setShowRedPoint(MelvaFenApplication.getInstance(), false);
        mListBean = new ArrayList<>();
        // Copied, so later edits to mListBean, such as refreshListBean clearing it, do not touch
        // the caller's list.
        mListBean.addAll(list_bean);

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(lp);
        LayoutInflater.from(context).inflate(R.layout.cards_match, this);

        RelativeLayout bitton_layout = (RelativeLayout) findViewById(R.id.bottom_root);
        Button pass_btn = (Button) findViewById(R.id.pass_btn);
        Button like_btn = (Button) findViewById(R.id.like_btn);
        undo_btn = findViewById(R.id.undo_btn);

        // The cast needs bottom_root's parent to be a FrameLayout; this class throws
        // ClassCastException if the layout changes that.
        FrameLayout.LayoutParams layoutParams = (LayoutParams) bitton_layout.getLayoutParams();
        int top_margin = 0;
        int width_w = MelvaFenApplication.getInstance().getWidthW();
        int width_h = MelvaFenApplication.getInstance().getWidthH();

        // The smaller of the two application dimensions sets the card size. For example, values of
        // 1080 and 1920 with a 1080 px display give a top margin of 1080 plus 160dp in pixels, and
        // btnMargin = (1080 - 1080) / 2 = 0.
        if (width_h > width_w) {
            top_margin = width_w + SystemUtils.dipToPixel(MelvaFenApplication.getInstance(), 160);

            // Field initializers, such as btnMargin = 0 below, run before this constructor body,
            // so the value assigned here is the one that stays.
            btnMargin = (ViewUtils.getDisplayWidth(MelvaFenApplication.getInstance()) - width_w) / 2;
        } else {
            top_margin = width_h + SystemUtils.dipToPixel(MelvaFenApplication.getInstance(), 160);
            btnMargin = (ViewUtils.getDisplayWidth(MelvaFenApplication.getInstance()) - width_h) / 2;
        }
        layoutParams.topMargin = top_margin;
        // The pass button is inset from the left and the like button from the right by the same
        // margin, so both line up with the card edges.
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) pass_btn.getLayoutParams();
        p.leftMargin = btnMargin;
        p = (RelativeLayout.LayoutParams) like_btn.getLayoutParams();
        p.rightMargin = btnMargin;

        swipeCardsView = (SwipeCardsView) findViewById(R.id.swipCardsView);
        swipeCardsView.setBtnMargin(btnMargin);
        // The adapter gets the caller's list rather than the copy; the removal near the end of the
        // constructor edits both lists so their positions still match.
        cardsAdapter = new MainCardsAdapter(getContext(), list_bean);
        swipeCardsView.setAdapter(cardsAdapter);
        swipeCardsView.retainLastCard(false);
        swipeCardsView.enableSwipe(true);

        swipeCardsView.setCardsSlideListener(new SwipeCardsView.CardsSlideListener() {


            @Override
            public void onShow(int index) {

            }

            // Called once a card has left the deck. It logs analytics, skips repeat reports for
            // the same index, commits any pending pass, then handles the new card by swipe
            // direction and ends the round after the last card.
            @Override
            public void onCardVanish(int index, SwipeCardsView.SlideType type) {

                // Analytics are logged before the duplicate guard below, so a repeated report for
                // the same index still counts here.
                long timeRegister = PreferenceUtils.getPrefLong(MelvaFenApplication.getInstance(),
                                                                "register_time", 0);

                if (System.currentTimeMillis() - timeRegister < 2 * 24 * 60 * 60 * 1000) {
                    FlurryAgent.logEvent("CardPlay_RegisterLess2D");
                } else {
                    FlurryAgent.logEvent("CardPlay_RegisterMore2D");
                }


                // Lets each index be processed only once. unDoClick resets lastIndex to -1: when
                // the pass was at index 0, the rebuilt deck's index 0 would otherwise be dropped
                // as a repeat.
                if(lastIndex != index){
                    lastIndex = index;
                }   else{
                    return ;
                }
                Log.d("CardsDataPreferences", "onCardVanish: "+index);


                // Any card parked by an earlier left swipe is committed now: removed from the
                // saved deck and uploaded as a pass. So undo can only reach the most recent pass,
                // and only until the next card vanishes.
                UserProfileItemBean lastPassItem = CardsLastPassPreferences.fetch(getContext());

                if (lastPassItem != null) {

                    CardsLastPassPreferences.clear(getContext());
                    CardsDataPreferences.removeCard(getContext(), lastPassItem);
                    sendHttp(null,lastPassItem);
                }

                // Out-of-range indexes stop here, but only after the pending pass above has been
                // committed.
                if (index >= mListBean.size() || index < 0) {
                    return;
                }
                UserProfileItemBean item = mListBean.get(index);
                switch (type) {
                    // A pass keeps the card in CardsDataPreferences and parks it as pending, and
                    // remembers its index, so unDoClick can restore it instead of uploading it.
                    case LEFT:
                        mLastPassIndex = index;
                        mUndoHelper.showUndoView();
                        CardsLastPassPreferences.store(getContext(), item);
                        FlurryAgent.logEvent("PlayCard_Pass");
                        break;
                    // A like clears the undo target (-1) and is saved and uploaded at once; it
                    // cannot be undone.
                    case RIGHT:
                        mLastPassIndex = -1;
                        mUndoHelper.hideUndoView();
                        CardsPlayChoosePreferences.store(getContext(), item);
                        CardsDataPreferences.removeCard(getContext(), item);
                        sendHttp(item,null);

                        FlurryAgent.logEvent("PlayCard_Like");
                        break;
                }
                Log.d("CardsDataPreferences",
                      "onCardVanish: " + item.getDisplay_name() + " index:" + index+" size"+mListBean.size());
                // Counts down once for each card that gets past the guards above; unDoClick's
                // addNum reverses this for the undone pass.
                CardsPlayStatePreferences.decreaseNum();
                // compareAndSet lets the finish branch run at most once per view; this class never
                // sets over back to false.
                if (index == mListBean.size() - 1 && over.compareAndSet(false,true)) {
                    FlurryAgent.logEvent("PlayCard_Finish");
                    // A view created for undo does not advance the round counters again, so an
                    // undone round is not counted twice.
                    if (!IS_UNDO_CREAT) {
                        CardsCountDownPreferences.increaseCount();
                        CardsCountDownPreferences.setRoundOver();
                        CardsPlayStatePreferences.init();
                    }
                    listener.chooseMatchCallBack();
                } else{
                    FlurryAgent.logEvent("PlayCard_Display");
                }



            }

            // Fades the like or pass overlay as the card is dragged. progress is divided by a
            // quarter of the display width (integer division). For example, with a 1080 px display
            // the divisor is 270, so 135 px gives alpha 0.5 and 270 px or more gives full opacity.
            // Below 0.2 (54 px) the overlay is hidden. From 0.2 up to 3 (810 px) the matching
            // button is highlighted. A progress of 0 or less keeps the value at 1, which is full
            // opacity.
            @Override
            public void flyStart(View card, SwipeCardsView.SlideType type, int progress) {
                // For 1200 ms after an undo, visual feedback is skipped while the rebuilt deck
                // settles.
                if (UNDOING) {
                    return;

                }
                if (card != null) {
                    View like_background = card.findViewById(R.id.like_background);
                    View dislike_background = card.findViewById(R.id.dislike_background);
                    float progress_1 = 1;
                    if (progress > 0) {
                        progress_1 = (float) progress / (float) (ViewUtils.getDisplayWidth(
                            MelvaFenApplication.getInstance()) / 4);
                        Log.d("flyStart", "flyStart: " + progress_1 + "  ");
                    }

                    if (type == SwipeCardsView.SlideType.RIGHT) {

                        like_background.setVisibility(View.VISIBLE);
                        if (progress_1 > 1) {
                            like_background.setAlpha(1);
                        } else if (progress_1 > 0.2) {
                            like_background.setAlpha(progress_1);
                        } else {
                            like_background.setAlpha(0);
                        }
                        dislike_background.setVisibility(View.INVISIBLE);

                        if (progress_1 > 0.2 && progress_1 < 3) {
                            mLikeBtn.setBackgroundResource(R.drawable.like_btn_p);
                            mPassBtn.setBackgroundResource(R.drawable.card_pass_button);
                        } else {
                            mLikeBtn.setBackgroundResource(R.drawable.card_like_button);
                            mPassBtn.setBackgroundResource(R.drawable.card_pass_button);
                        }
                    } else if (type == SwipeCardsView.SlideType.LEFT) {
                        dislike_background.setVisibility(View.VISIBLE);

                        if (progress_1 > 1) {
                            dislike_background.setAlpha(1);
                        } else if (progress_1 > 0.2) {
                            dislike_background.setAlpha(progress_1);
                        } else {
                            dislike_background.setAlpha(0);
                        }
                        like_background.setVisibility(View.INVISIBLE);

                        if (progress_1 > 0.2 && progress_1 < 3) {
                            mPassBtn.setBackgroundResource(R.drawable.pass_btn_p);
                            mLikeBtn.setBackgroundResource(R.drawable.card_like_button);

                        } else {
                            mLikeBtn.setBackgroundResource(R.drawable.card_like_button);
                            mPassBtn.setBackgroundResource(R.drawable.card_pass_button);
                        }
                    }
                }
            }

            // Hides both overlays when a drag snaps back; button backgrounds are left as flyStart
            // last set them.
            @Override
            public void flyCancel(View card) {

                if (card != null) {
                    View like_background = card.findViewById(R.id.like_background);
                    View dislike_background = card.findViewById(R.id.dislike_background);
                    like_background.setVisibility(INVISIBLE);
                    dislike_background.setVisibility(INVISIBLE);
                }
            }

            @Override
            public void onItemClick(View view, int index) {
                // Uses the callback index directly on mListBean, so it depends on the list being
                // aligned with the adapter.
                listener.openUserProfile(mListBean.get(index));
                long timeRegister = PreferenceUtils.getPrefLong(MelvaFenApplication.getInstance(), "register_time",
                                                                0);

                if (System.currentTimeMillis() - timeRegister < 2 * 24 * 60 * 60 * 1000) {
                    FlurryAgent.logEvent("Card_Display_TapCard_RegisterLess2D");
                } else {
                    FlurryAgent.logEvent("Card_Display_TapCard_RegisterMore2D");
                }
                if (!SessionBean.userIsVip()) {
                    FlurryAgent.logEvent("Card_Display_TapCard");
                }
            }

            @Override
            public boolean interceptorFly(int pos, SwipeCardsView.SlideType type) {
                switch (type) {
                    case RIGHT:
                        if (!InitCommonPreferences.isShowedCardsLikeBtnTips()) {
                            showTip(true, false);
                            return false;
                        }
                        break;
                    case LEFT:
                        if (!InitCommonPreferences.isShowedCardsPassBtnTips()) {
                            showTip(false, false);
                            return false;
                        }
                        break;

                    default:
                        break;

                }
                return true;
            }
        });

        // These are the same views as pass_btn and like_btn above. flyStart and like/pass use
        // these fields, which are only set from here on.
        mPassBtn = findViewById(R.id.pass_btn);
        mLikeBtn = findViewById(R.id.like_btn);

        mPassBtn.setOnClickListener(this);
        mLikeBtn.setOnClickListener(this);

        FlurryAgent.logEvent("PlayCard_Start");
        if(list_bean.size()>0){
            FlurryAgent.logEvent("PlayCard_Display");
        }
        ((CardsView) listener).getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.rewind) {
                    unDoClick();
                }
                return false;
            }
        });
        // Both the undo button and the toolbar's first menu item mirror one state. Showing sets
        // V340CardsCoolingView.UNDO_STATE to 2 and hiding sets it to 1.
        mUndoHelper = new UndoHelper(undo_btn, getContext()) {
            @Override
            protected void onUndoClick(View v) {
                unDoClick();
            }

            @Override
            protected void onShowUndoView() {
                // undo entry shown
                V340CardsCoolingView.UNDO_STATE = 2;
                if(((CardsView)listener).getToolbar()!=null){
                    ((CardsView)listener).getToolbar().getMenu().getItem(0).setVisible(true);
                }
            }

            @Override
            protected void onHideUndoView() {
                // undo entry hidden
                V340CardsCoolingView.UNDO_STATE = 1;
                if(((CardsView)listener).getToolbar()!=null) {
                    ((CardsView) listener).getToolbar().getMenu().getItem(0).setVisible(false);
                }
            }
        };
        // Registered now and again in onAttachedToWindow; onDetachedFromWindow releases it.
        V2MainActivity.getInsance().addUndoListener(mUndoHelper);

        // On a normal creation, a pass left pending from earlier is committed: removed from the
        // saved deck, uploaded, and dropped from both the caller's list and the copy, so indexes
        // still match. On an undo creation the pending card is kept and onDoPass is called
        // instead.
        if(!IS_UNDO_CREAT) {
            UserProfileItemBean lastData = CardsLastPassPreferences.fetch(getContext());
            CardsLastPassPreferences.clear(getContext());

            if (lastData != null) {
                CardsDataPreferences.removeCard(getContext(), lastData);
                sendHttp(null, lastData);
                if (list_bean.contains(lastData)) {
                    list_bean.remove(lastData);
                    mListBean.remove(lastData);
                }

            }
        }else{
            swipeCardsView.onDoPass();
        }
    }
    /**
     * Clears the red-point flag again whenever the host resumes, as the constructor does.
     */
    public void onResume(){
        CardsPlayChoosePreferences.setShowRedPoint(MelvaFenApplication.getInstance(), false);
    }

    /**
     * Like by button: both buttons are disabled, the like tag is shown, and 200 ms later the top
     * card slides right over 1000 ms. The buttons are enabled again at 500 ms. Saving and upload
     * happen in onCardVanish, not here.
     */
    public void like() {

        mLikeBtn.setClickable(false);
        mPassBtn.setClickable(false);

        swipeCardsView.showTagView(SwipeCardsView.SlideType.RIGHT);

        MelvaFenApplication.getHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                swipeCardsView.slideCardOut(SwipeCardsView.SlideType.RIGHT, 1000);
            }
        }, 200);

        MelvaFenApplication.getHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mLikeBtn.setClickable(true);
                mPassBtn.setClickable(true);
            }
        }, 500);

    }

    /**
     * Set once the last card is processed, so the round-finish branch runs only once.
     */
    AtomicBoolean over = new AtomicBoolean(false);

    /**
     * Pass by button, with the same timing as like() but sliding left; onCardVanish parks the card
     * for undo.
     */
    public void pass() {

        mLikeBtn.setClickable(false);
        mPassBtn.setClickable(false);
        swipeCardsView.showTagView(SwipeCardsView.SlideType.LEFT);

        MelvaFenApplication.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeCardsView.slideCardOut(SwipeCardsView.SlideType.LEFT, 1000);
            }
        }, 200);

        MelvaFenApplication.getHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mLikeBtn.setClickable(true);
                mPassBtn.setClickable(true);
            }
        }, 500);
    }

    /**
     * Replaces the deck contents and restarts the view at position 0; indexes in later callbacks
     * refer to the new list.
     */
    public void refreshListBean(List<UserProfileItemBean> items) {

        mListBean.clear();
        mListBean.addAll(items);
        cardsAdapter.setDatas(items);
        swipeCardsView.notifyDatasetChanged(0);
    }

    /**
     * Shows the one-time like or pass tip in content_blur, so the context must be a BaseActivity.
     * The tip's flag is set before the tip is shown, so dismissing it still counts as seen. When
     * the tip is confirmed, forBtn chooses between starting like()/pass() after 200 ms and
     * resuming the halted swipe. Cancel aborts the fly with NONE.
     */
    private void showTip(boolean like, final boolean forBtn) {

        if (like) {

            InitCommonPreferences.setShowedCardsLikeBtnTips();
            LikeOrPassTipFragment fragment = new LikeOrPassTipFragment(true, new OnClickListener() {

                @Override
                public void onClick(View view) {
                    int id = view.getId();
                    switch (id) {
                        case R.id.btn:
                            MelvaFenApplication.getHandler().postDelayed(new Runnable() {

                                @Override
                                public void run() {

                                    if (forBtn) {
                                        like();

                                    } else {
                                        swipeCardsView.cancleOrContinueFly(SwipeCardsView.SlideType.RIGHT);
                                    }
                                }
                            }, 200);
                            ((BaseActivity) getContext()).dialogViewChange((BaseActivity) getContext(), false, 100, false);
                            break;
                        case R.id.cancel:
                            swipeCardsView.cancleOrContinueFly(SwipeCardsView.SlideType.NONE);
                            ((BaseActivity) getContext()).dialogViewChange((BaseActivity) getContext(), false, 100, false);
                            break;

                        default:
                            break;
                    }
                }

            });
            ((BaseActivity) getContext()).getSupportFragmentManager().beginTransaction().replace(R.id.content_blur, fragment).commit();

            ((BaseActivity) getContext()).dialogViewChange((BaseActivity) getContext(), true, 100, false, null, false);

        } else {
            InitCommonPreferences.setShowedCardsPassBtnTips();
            LikeOrPassTipFragment fragment = new LikeOrPassTipFragment(false, new OnClickListener() {

                @Override
                public void onClick(View view) {
                    int id = view.getId();
                    switch (id) {
                        case R.id.btn:
                            MelvaFenApplication.getHandler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    if (forBtn) {
                                        pass();

                                    } else {
                                        swipeCardsView.cancleOrContinueFly(SwipeCardsView.SlideType.LEFT);
                                    }
                                }
                            }, 200);
                            ((BaseActivity) getContext()).dialogViewChange((BaseActivity) getContext(), false, 100, false);
                            break;
                        case R.id.cancel:
                            swipeCardsView.cancleOrContinueFly(SwipeCardsView.SlideType.NONE);
                            ((BaseActivity) getContext()).dialogViewChange((BaseActivity) getContext(), false, 100, false);
                            break;

                        default:
                            break;
                    }
                }

            });
            ((BaseActivity) getContext()).getSupportFragmentManager().beginTransaction().replace(R.id.content_blur, fragment).commit();
            ((BaseActivity) getContext()).dialogViewChange((BaseActivity) getContext(), true, 100, false, null, false);
        }
    }

    /**
     * Last index accepted by onCardVanish; -1 means none, so the first card is accepted.
     */
    int lastIndex = -1;
    /**
     * Index of the most recent pass that can still be undone; -1 means nothing to undo.
     */
    int mLastPassIndex = -1;
    /**
     * Static, so it is shared across instances; it is read at construction and in onCardVanish,
     * and this class only resets it, in onDetachedFromWindow.
     */
    public static boolean IS_UNDO_CREAT = false;
    /**
     * Static flag raised for 1200 ms after an undo to mute flyStart feedback.
     */
    public static boolean UNDOING = false;
    int btnMargin = 0;
    Dialog dialog;

    /**
     * The first call only shows the undo tip and records that it was shown. After that, non-VIP
     * users get the purchase dialog and VIP users get the undo.
     */
    public void unDoClick() {
        if (!PreferenceUtils.getAppPrefBoolean(MelvaFenApplication.getInstance(), "undo_tip_show", false)) {
            V2MainActivity.UNDO_HIDE = false;
            mCallBack.showUndoTip();

            PreferenceUtils.setAppPrefBoolean(MelvaFenApplication.getInstance(), "undo_tip_show", true);
            return;
        }
        if (SessionBean.userIsVip()) {
            V2MainActivity.UNDO_HIDE = true;
            // Nothing to undo without a pending pass, or when the list no longer reaches that
            // index.
            if (mLastPassIndex == -1) {
                return;
            }
            if(mListBean==null){
                return ;
            }if(mListBean.size()<=mLastPassIndex){
                return ;
            }
            lastIndex = -1;
            // The parked card goes back into the saved deck and is never uploaded as a pass.
            UserProfileItemBean obj = CardsLastPassPreferences.fetch(getContext());
            CardsLastPassPreferences.clear(getContext());
            if (obj != null) {
                CardsDataPreferences.restoreCard(getContext(), obj);
            }
            mUndoHelper.hideUndoView();
            CardsPlayStatePreferences.addNum();
            List<UserProfileItemBean> newList = new ArrayList<>();
            // Takes the tail of the list from mLastPassIndex backwards, then reverses it again, so
            // the net result is the sublist starting at the passed card. For example, with size 10
            // and index 3, the first loop collects 9..3 and the second gives 3..9.
            for (int i = 0; i < mListBean.size() - mLastPassIndex; i++) {
                newList.add(mListBean.get(mListBean.size() - 1 - i));
            }
            List<UserProfileItemBean> newListAsc = new ArrayList<>();
            for (int i = 0; i < newList.size(); i++) {
                newListAsc.add(newList.get(newList.size() - 1 - i));
            }
            mLastPassIndex = -1;
            refreshListBean(newListAsc);

            // UNDOING is raised for 1200 ms, so fly feedback while the restored card is redrawn is
            // ignored.
            swipeCardsView.onDoPass();
            UNDOING = true;

            this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    UNDOING = false;

                }
            }, 1200l);
        } else {
            V2MainActivity.UNDO_HIDE = false;
            ((BaseActivity) getContext()).showDialogFragment(PayVipFragment.newInstance(R.drawable.vip_image_undo, 13));
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.like_btn:
                if (!InitCommonPreferences.isShowedCardsLikeBtnTips()) {
                    showTip(true, true);
                } else {
                    like();
                }
                break;
            case R.id.pass_btn:
                if (!InitCommonPreferences.isShowedCardsPassBtnTips()) {
                    showTip(false, true);
                } else {
                    pass();
                }
                break;
        }
    }

    /**
     * Either argument may be null. Both come on top of the likes and passes cached from earlier
     * failed uploads, so each call also retries those.
     */
    private void sendHttp(final UserProfileItemBean likeItem, final UserProfileItemBean passItem) {

        final List<UserProfileItemBean> likeList = CardsGameUploadCachePreferences.fetchLike(getContext());
        final List<UserProfileItemBean> passList = CardsGameUploadCachePreferences.fetchPass(getContext());

        if(likeItem!=null){
            likeList.add(likeItem);
        }
        if(passItem!=null){
            passList.add(passItem);
        }

        RequestParams params = new RequestParams();
        // Each user id is sent as a repeated likes[] or pass[] body parameter; null entries in the
        // cached lists are skipped.
        params.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
        params.addBodyParameter("ver", "320");
        for (int i = 0; i < likeList.size(); i++) {
            UserProfileItemBean item = likeList.get(i);
            if (item != null) {
                params.addBodyParameter("likes[]", item.getUser_id());
            }
        }

        for (int i = 0; i < passList.size(); i++) {
            UserProfileItemBean item = passList.get(i);
            if (item != null) {
                params.addBodyParameter("pass[]", item.getUser_id());
            }
        }

        // PUT to the like endpoint. The lists are final, so the callbacks see exactly what was
        // sent.
        HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.PUT, HttpConstant.like, params,
                           new RequestCustomCallBack<String>() {
                               @Override
                               public void onSuccess(String s) {
                                   // The cache is cleared on success before parsing. Matches are
                                   // checked only against likes, including retried ones. A
                                   // conversation is created only when the session isRong and none
                                   // exists yet for that user. created_at is in seconds and is
                                   // multiplied by 1000: "120" becomes 120000 ms.
                                   CardsGameUploadCachePreferences.clear(getContext());
                                   MatchBean matches = JSON.parseObject(s, MatchBean.class);
                                   if (matches.getMatched() != null && matches.getMatched().size() > 0) {
                                       List<UserProfileItemBean> matched_list = matches.getMatched();
                                       for (int i = 0; i < likeList.size(); i++) {
                                           UserProfileItemBean likeItem = likeList.get(i);
                                           for (int j = 0; j < matched_list.size(); j++) {
                                               if (matched_list.get(j).getUser_id().equals(likeItem.getUser_id())) {

                                                   if (SessionBean.getSessionBean().getSession().isRong()) {
                                                       if (RDBDao.findRConversationBean(matched_list.get(j).getUser_id()) == null) {
                                                           RConversationBean newConversationBean = new RConversationBean();
                                                           newConversationBean.setUser_id(likeItem.getUser_id());
                                                           newConversationBean.setDisplay_name(likeItem.getDisplay_name());
                                                           newConversationBean.setGender(likeItem.getGender());
                                                           newConversationBean.setCreated_at(
                                                               Long.parseLong(matches.getCreated_at()) * 1000);
                                                           newConversationBean.setUpdated_at(
                                                               Long.parseLong(matches.getCreated_at()) * 1000);
                                                           if (likeItem.getStatus() != null) {
                                                               newConversationBean.setBlocked(
                                                                   likeItem.getStatus().isBlocked());
                                                               newConversationBean.setBlocked_me(
                                                                   likeItem.getStatus().isBlock_me());
                                                           }
                                                           if (likeItem.getInterests() != null
                                                               && likeItem.getInterests().size() != 0) {
                                                               RMessageUserBean rMessageUserBean = new RMessageUserBean();
                                                               rMessageUserBean.setInterests(likeItem.getInterests());
                                                               newConversationBean.setUserBean(rMessageUserBean);
                                                           }
                                                           newConversationBean.setMatch(true);
                                                           RConversationManager.getInstance()
                                                               .saveOrUpdata(newConversationBean);
                                                           CardsManager.showCardsMatchDialog(likeItem);
                                                       }
                                                   }
                                               }
                                           }
                                       }
                                   }
                               }

                               @Override
                               public void onError(@NonNull ErrorBean errorBean) {
                                   // On failure the merged lists, including this call's item, are
                                   // written back so the next sendHttp resends them.
                                   CardsGameUploadCachePreferences.storeLike(getContext(), likeList);
                                   CardsGameUploadCachePreferences.storePass(getContext(), passList);
                               }

                               @Override
                               public boolean autoShowError() {
                                   // False opts this request out of the callback's automatic error
                                   // display, so a failed upload is only cached for retry.
                                   return false;
                               }
                           });

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mUndoHelper.release();
        IS_UNDO_CREAT =false;

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mUndoHelper != null && V2MainActivity.getInsance() != null) {
            V2MainActivity.getInsance().addUndoListener(mUndoHelper);
        }
    }

}
