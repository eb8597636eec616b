/*
 * Shows the people who liked the user as a stack of swipeable cards, and switches between an empty
 * view, a normal view and a VIP view when the presenter calls the matching show method. Taps on
 * the pass and like buttons and swipe callbacks from SwipeCardsView go to the LikedPresenter. The
 * presenter calls back into this view to refresh cards, swap adapters and show or hide undo.
 * initView reads the fields that findView fills, so it relies on findView having run first. It
 * sizes the bottom controls from the display and starts the presenter. The static UNDOING flag is
 * shared by unDoClick and the swipe callback to mute overlay feedback while a card comes back.
 */
package com.ralrofen.wooplusmvp.liked;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.cards.SwipeCardsView;
import com.ralrofen.melvafen.cards.UndoHelper;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.PreferenceUtils;
import com.ralrofen.melvafen.utils.SystemUtils;
import com.ralrofen.wooplusmvp.payvip.PayVipFragment;
import com.ralrofen.wooplusmvp.utils.ViewUtils;
import com.ralrofen.wooplusmvp.view.GiftCircleLightShape;
import com.ralrofen.wooplusmvvm.main.V2MainActivity;

import java.io.Serializable;

import melvafen.mason.com.base.core.BaseFragment;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.interfaces.HighLightInterface;
import zhy.com.highlight.position.OnBaseCallback;

@SuppressLint("ValidFragment")
public class LikedFragment extends BaseFragment implements LikedContract.View, View.OnClickListener{

    LinearLayout none_view;
    FrameLayout close;
    SwipeCardsView swipeCardsView;

    /**
     * Either injected through setPresenter or created in initView when still null; every user
     * action and card event is routed through it.
     */
    LikedContract.Presenter presenter;

    /**
     * Created at the end of initView and released in onDestroy; it is null before that, which
     * hideUndoView and showUndoView guard against.
     */
    UndoHelper mUndoHelper;

    private View mLikeBtn;
    private View mPassBtn;

    private View normal_ll;
    private View undo_btn;
    private TextView like_num;

    /**
     * Horizontal inset in pixels shared by the pass and like buttons, the card view and the undo
     * tip; it is computed in initView and stays 0 until then.
     */
    int btnMargin = 0;
    // Set while an undo is running so swipe feedback is not shown
    public static boolean UNDOING;

    /**
     * Looks up each child view by id once and keeps it in a field; initView and the click handlers
     * use these fields without null checks.
     */
    @Override
    protected void findView(View rootView) {
        undo_btn = (View) $(R.id.undo_btn);
        like_num = (TextView) $(R.id.like_num);
        none_view = (LinearLayout) $(R.id.none_view);
        close = (FrameLayout) $(R.id.close);
        swipeCardsView = (SwipeCardsView) $(R.id.swipCardsView);
        mPassBtn = (View) $(R.id.pass_btn);
        mLikeBtn = (View) $(R.id.like_btn);
        normal_ll = (View) $(R.id.normal_ll);
    }

    @Override
    public void onClick(View v) {
            // Routes taps from the views registered in initView; the purchase dialog is reached
            // from two ids, the btn view and the whole normal_ll area.
            switch (v.getId()){
                case R.id.btn:
                case R.id.normal_ll:
                    ((BaseActivity)getActivity()).showDialogFragment(PayVipFragment.newInstance(R.drawable.vip_image_liked, 6));
                    FlurryAgent.logEvent("LikeMe_Purchase_Action");
                    break;
                case R.id.close:
                    // Closing is delegated to the activity's own back handling rather than
                    // removing the fragment directly.
                    getActivity().onBackPressed();
                    break;
                case R.id.pass_btn:
                    // Both buttons are disabled first so repeated taps cannot queue overlapping
                    // slide-outs. They come back at 1200 ms, once the 1000 ms slide that starts
                    // at 200 ms has finished.
                    mLikeBtn.setClickable(false);
                    mPassBtn.setClickable(false);
                    // The tag is shown at once, and the slide-out itself is posted 200 ms later.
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
                    }, 1200);
                    break;
                case R.id.like_btn:
                    mLikeBtn.setClickable(false);
                    mPassBtn.setClickable(false);
                    swipeCardsView.showTagView(SwipeCardsView.SlideType.RIGHT);
                    // Same timing as the pass button: tag first, the slide starts at 200 ms, and
                    // the buttons are re-enabled at 1200 ms.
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
                    }, 1200);
                    break;
                default:
                    break;
            }
        }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 with RESULT_OK calls presenter.start() again, the same call initView uses to
        // begin; code 104 carries the profile the user viewed, and its decision is replayed on the
        // top card.
        if(requestCode == 1 && resultCode == Activity.RESULT_OK) {
            presenter.start();
        }else if(104 == requestCode &&data!=null){
            Serializable objectData = data.getSerializableExtra("user_profile");
            if(objectData!=null){
                // The extra is cast without a type check, so any other Serializable stored under
                // user_profile throws ClassCastException.
                UserProfileItemBean itemBean= (UserProfileItemBean) objectData;
                // isLike true slides the card right as the like button does, and false slides it
                // left as pass does; either slide starts 500 ms after the result arrives.
                if(itemBean.isLike()){
                    MelvaFenApplication.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeCardsView.slideCardOut(SwipeCardsView.SlideType.RIGHT, 1000);
                        }
                    }, 500);
                }else{
                    MelvaFenApplication.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeCardsView.slideCardOut(SwipeCardsView.SlideType.LEFT, 1000);
                        }
                    }, 500);
                }
            }
        }
    }

    @Override
    protected void initView() {
        ((View) $(R.id.btn)).setOnClickListener(this);
        close.setOnClickListener(this);
        mLikeBtn.setOnClickListener(this);
        mPassBtn.setOnClickListener(this);

        normal_ll.setOnClickListener(this);

        // Card events feed the presenter: the shown index, the vanished index with its direction,
        // and a tap that opens the current profile.
        swipeCardsView.setCardsSlideListener(new SwipeCardsView.CardsSlideListener() {
            @Override
            public void onShow(int index) {
                Log.d(TAG, "onShow: "+index);
                presenter.setShowIndex(index);
            }

            @Override
            public void onCardVanish(int index, SwipeCardsView.SlideType type) {
                Log.d(TAG, "onCardVanish: "+index);
                presenter.cardVanish(index, type);
            }

            @Override
            public void onItemClick(View cardImageView, int index) {
                presenter.openUserProfile();
            }

            @Override
            public boolean interceptorFly(int swipePos, SwipeCardsView.SlideType slideType) {
                return true;
            }

            @Override
            public void flyStart(View view, SwipeCardsView.SlideType slideType, int distance) {
                if(UNDOING)
                    return;
                if (view != null) {
                    final View likeBackground = view
                            .findViewById(R.id.like_background);
                    final View dislikeBackground = view
                            .findViewById(R.id.dislike_background);
                    // Fade the like/dislike overlay in over a quarter of the screen width
                    float alpha = 1f;
                    if (distance > 0) {
                        // Example: on a 1080 px wide display the divisor is 1080 / 4 = 270 by
                        // integer division, so a 135 px drag gives alpha 0.5. Any drag of 270 px
                        // or more is clamped to 1, and a distance of 0 or less keeps alpha at 1.
                        alpha = (float) distance / (ViewUtils.getDisplayWidth(MelvaFenApplication.getInstance()) / 4);
                        Log.d("flyStart", "flyStart: "+alpha+"  ");
                        if (alpha > 1) {
                            alpha = 1;
                        }
                    }
                    // Only the overlay for the current direction is visible, and the other is
                    // hidden, so changing direction mid-drag never leaves both showing; other
                    // slide types leave both untouched.
                    if (slideType == SwipeCardsView.SlideType.RIGHT) {
                        likeBackground.setVisibility(View.VISIBLE);
                        likeBackground.setAlpha(alpha);
                        dislikeBackground.setVisibility(View.INVISIBLE);
                    } else if (slideType == SwipeCardsView.SlideType.LEFT) {
                        dislikeBackground.setVisibility(View.VISIBLE);
                        dislikeBackground.setAlpha(alpha);
                        likeBackground.setVisibility(View.INVISIBLE);
                    }
                }
            }


            @Override
            public void flyCancel(View view) {
                // An abandoned drag hides both overlays; alpha is left as it is because flyStart
                // sets it again before showing either one.
                final View likeBackground = view
                        .findViewById(R.id.like_background);
                final View dislikeBackground = view
                        .findViewById(R.id.dislike_background);

                likeBackground.setVisibility(View.INVISIBLE);
                dislikeBackground.setVisibility(View.INVISIBLE);
            }
        });

        RelativeLayout bottom_root=(RelativeLayout)$(R.id.bottom_root);
        Button pass_btn= (Button) $(R.id.pass_btn);
        Button like_btn= (Button) $(R.id.like_btn);
        int heightDisplay = MelvaFenApplication.getInstance()
                .getWidthH();
        int widthDisplay = MelvaFenApplication.getInstance()
                .getWidthW();
        // The smaller of the two application values is used both for the bottom bar's top offset
        // and for the side inset of the buttons.
        int top = 0;
        if (heightDisplay > widthDisplay) {
            // Example: values of 1920 and 1000 pick 1000, so top is 1000 plus 190 dp in pixels.
            // With a 1080 px display width, btnMargin is (1080 - 1000) / 2 = 40.
            top = widthDisplay + SystemUtils.dipToPixel(MelvaFenApplication.getInstance(), 190);
            btnMargin = (ViewUtils.getDisplayWidth(MelvaFenApplication.getInstance()) - widthDisplay) / 2;
        } else {
            top = heightDisplay + SystemUtils.dipToPixel(MelvaFenApplication.getInstance(), 190);
            btnMargin = (ViewUtils.getDisplayWidth(MelvaFenApplication.getInstance()) - heightDisplay) / 2;
        }
        RelativeLayout.LayoutParams bottomdRootParams= (RelativeLayout.LayoutParams) bottom_root.getLayoutParams();
        bottomdRootParams.topMargin=top;

        RelativeLayout.LayoutParams passBtnParams= (RelativeLayout.LayoutParams) pass_btn.getLayoutParams();
        // Pass is inset from the left and like from the right by the same amount, so both sit
        // symmetrically inside the width that was chosen.
        passBtnParams.leftMargin=btnMargin;

        RelativeLayout.LayoutParams likeBtnParams= (RelativeLayout.LayoutParams) like_btn.getLayoutParams();
        likeBtnParams.rightMargin=btnMargin;

        swipeCardsView.setBtnMargin(btnMargin);

        // A presenter is only built here when setPresenter did not supply one earlier.
        if(presenter == null)
            presenter = new LikedPresenter(getActivity(), this);
        presenter.start();
        // bindDataNormalView gets the normal_view container, the same view that showNormalView
        // makes visible.
        presenter.bindDataNormalView((View) $(R.id.normal_view));
        // Only the click is routed, to unDoClick; the show and hide hooks are left empty, so undo
        // visibility is driven through showUndoView and hideUndoView.
        mUndoHelper = new UndoHelper(undo_btn, getActivity()) {
            @Override
            protected void onUndoClick(View view) {
                unDoClick();
            }

            @Override
            protected void onShowUndoView() {

            }

            @Override
            protected void onHideUndoView() {

            }
        };
        // The helper is registered only if the main activity instance exists at this moment;
        // otherwise nothing is added.
        if(V2MainActivity.getInsance() != null){
            V2MainActivity.getInsance().addUndoListener(mUndoHelper);
        }
    }

    /**
     * Until the undo_tip_show preference is set, a tap only shows the tip and does not undo. After
     * that, VIP users undo and other users get the purchase dialog.
     */
    public void unDoClick(){
        // The first undo only shows a one-time tip
        if(!PreferenceUtils.getAppPrefBoolean(MelvaFenApplication.getInstance(), "undo_tip_show", false)) {
            MelvaFenApplication.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // This runs 800 ms later, when the fragment may be detached. A null context
                    // skips the tip and leaves the preference unset, so the next tap tries the tip
                    // again.
                    if (getContext() == null)
                        return;
                    HighLight highLight = new HighLight(getContext())
                            .autoRemove(true)
                            .intercept(true)
                            .setClickCallback(new HighLightInterface.OnClickCallback() {
                                @Override
                                public void onClick() {
                                }
                            })
                            .addHighLight(undo_btn, R.layout.view_undo_tip, new OnBaseCallback(SystemUtils.dipToPixel(MelvaFenApplication.getInstance(), 5)) {
                                @Override
                                public void getPosition(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                                    // Places the tip below the highlighted button: its top margin
                                    // is the button rect's height plus the offset passed in, which
                                    // is 5 dp in pixels.
                                    marginInfo.topMargin = rectF.height() + offset;
                                    Log.d("SwipeCardsView", " rectF.height() :" + rectF.height());
                                }
                            }, new GiftCircleLightShape(0, 0));
                    // The tip's inner views are reached through getHightLightView, so their
                    // margins are adjusted only after show().
                    highLight.show();
                    View hightView = highLight.getHightLightView();
                    View tip_triangle = hightView.findViewById(R.id.tip_triangle);
                    View undo_tip_ll = hightView.findViewById(R.id.undo_tip_ll);
                    LinearLayout.LayoutParams tipTriangleParams = (LinearLayout.LayoutParams) tip_triangle.getLayoutParams();
                    LinearLayout.LayoutParams undo_tip_ll_Params = (LinearLayout.LayoutParams) undo_tip_ll.getLayoutParams();
                    // Lines the tip up with the button inset: the triangle sits 15 dp inside
                    // btnMargin, and the box extends 5 dp beyond it on both sides. Example: with
                    // btnMargin 40 px at 3 px per dp, the triangle margin is 85 px and both box
                    // margins are 25 px.
                    tipTriangleParams.leftMargin = btnMargin + SystemUtils.dipToPixel(getContext(), 15);
                    undo_tip_ll_Params.leftMargin = btnMargin - SystemUtils.dipToPixel(getContext(), 5);
                    undo_tip_ll_Params.rightMargin = btnMargin - SystemUtils.dipToPixel(getContext(), 5);
                    // The flag is written only after the tip has been built, so later taps take
                    // the undo branch.
                    PreferenceUtils.setAppPrefBoolean(MelvaFenApplication.getInstance(), "undo_tip_show", true);
                }
            }, 800);
        }else {
            // On the VIP path UNDOING stays true for 1200 ms, the same window the pass and like
            // buttons use, so flyStart shows no overlay while the undone card moves.
            if (SessionBean.userIsVip()) {
                V2MainActivity.UNDO_HIDE = true;
                presenter.undoClick();
                UNDOING = true;
                MelvaFenApplication.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UNDOING = false;
                    }
                }, 1200);
            } else {
                // UNDO_HIDE is set false here, the opposite of the VIP path, before the purchase
                // dialog with the undo image opens.
                V2MainActivity.UNDO_HIDE = false;
                ((BaseActivity) getContext()).showDialogFragment(PayVipFragment.newInstance(R.drawable.vip_image_undo, 13));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Lets a caller inject the presenter before initView; a later call replaces the presenter that
     * initView created.
     */
    @Override
    public void setPresenter(final LikedContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The empty state shown after the last card vanishes reuses showNoneView and then replaces its
     * text.
     */
    @Override
    public void showVanishNoneView() {
        showNoneView();
        ((TextView)$(R.id.none_text)).setText(R.string.liked_none_text);
    }

    /**
     * The none, normal and vip views are mutually exclusive: each show method makes one visible
     * and sets the other two to GONE.
     */
    @Override
    public void showNoneView() {
        ((View)$(R.id.none_view)).setVisibility(View.VISIBLE);
        ((View)$(R.id.normal_view)).setVisibility(View.GONE);
        ((View)$(R.id.vip_view)).setVisibility(View.GONE);
    }

    @Override
    public void showNormalView() {
        ((View)$(R.id.none_view)).setVisibility(View.GONE);
        ((View)$(R.id.normal_view)).setVisibility(View.VISIBLE);
        ((View)$(R.id.vip_view)).setVisibility(View.GONE);
        // The like count is filled in only when a presenter exists; appending an empty string
        // turns the value into text.
        if(presenter != null)
            like_num.setText(presenter.getLikeSize()+"");
        // The display event is recorded on every call, not only the first.
        FlurryAgent.logEvent("LikeMe_Display_NotVIP");
    }

    @Override
    public void showVipView() {
        ((View)$(R.id.none_view)).setVisibility(View.GONE);
        ((View)$(R.id.normal_view)).setVisibility(View.GONE);
        ((View)$(R.id.vip_view)).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideUndoView() {
        if(mUndoHelper != null)
            mUndoHelper.hideUndoView();
    }

    @Override
    public void showUndoView() {
        if(mUndoHelper != null)
            mUndoHelper.showUndoView();
    }

    @Override
    public void refreshListBeanUndoPass(int lastPosition) {
        if(swipeCardsView != null){
            swipeCardsView.notifyDatasetChanged(lastPosition);
            swipeCardsView.onDoPass();
        }
    }

    @Override
    public void showCardsAdapter(LikedAdapter adapter) {
        if(adapter!=null){
            swipeCardsView.setAdapter(adapter);
        }
        }


        @Override
        public void onDestroy() {
            super.onDestroy();
            if(mUndoHelper != null)
               mUndoHelper.release();
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_liked;
    }
}
