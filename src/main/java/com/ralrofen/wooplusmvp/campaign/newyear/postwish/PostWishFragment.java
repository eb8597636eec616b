/*
 * Runs the wish-writing screen: the user types a wish on a square card, and next saves a
 * screenshot of that card to the gallery, then opens CopyFragment with the image path and the
 * text. OnResize infers whether the soft keyboard opened or closed from height changes of the root
 * layout and calls openSoftKeyBoard or closeSoftKeyBoard. These fade m_view, hide or show next,
 * and step the top margin of properties toward 0 or properties_topmargin. animationToTop and
 * animationToNormal repost themselves on mHandler every 5 ms and share the isTop and isNormal
 * flags so only one direction runs at a time.
 */
package com.ralrofen.wooplusmvp.campaign.newyear.postwish;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.customview.CircleImageView;
import com.ralrofen.melvafen.customview.SoftKeyLinearLayout;
import com.ralrofen.melvafen.manager.UserInfoManager;
import com.ralrofen.melvafen.utils.BitmapUtil;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.ScreenUtils;
import com.ralrofen.melvafen.utils.SizeUtils;
import com.ralrofen.melvafen.utils.SystemUtils;

import gtq.androideventmanager.AndroidEventManager;
import gtq.androideventmanager.syncaller.BaseSyncCaller;

import melvafen.mason.com.base.core.BaseFragment;
import melvafen.mason.com.base.view.dialog.LoadingDialog;

public class PostWishFragment extends BaseFragment implements PostWishContract.View,View.OnClickListener,SoftKeyLinearLayout.OnResizeListener {

    private SoftKeyLinearLayout softKeyLinearLayout;
    /**
     * Height change, in pixels, that OnResize treats as a keyboard open or close in one step;
     * smaller changes go through the initalHeight comparison instead.
     */
    private int mChangeSize = 200;// 这里主要是为了做一个容错处理，可以忽略。是一个规定的键盘最小变化高度
    /**
     * Layout height from the first resize that is not a large jump; -1 means not yet recorded.
     */
    private int initalHeight = -1;

    CircleImageView avatar_image;
    TextView name;

    EditText edit_text;
    View next;
    View cards;
    View close;
    View m_view;

    View properties;
    /**
     * Resting top margin of properties, 90 dp in pixels; animationToNormal stops here.
     */
    private int properties_topmargin = SystemUtils.dipToPixel(MelvaFenApplication.getInstance(),90);

    PostWishContract.Presenter mPresenter;
    LoadingDialog loadingDialog;

    public static PostWishFragment newInstance(){
        return new PostWishFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findView(View view) {
        softKeyLinearLayout = (SoftKeyLinearLayout) $(R.id.softKey_viewgroup);
        properties = $(R.id.properties);
        m_view = $(R.id.m_view);
        avatar_image = (CircleImageView) $(R.id.avatar_image);
        name = (TextView) $(R.id.name);
        edit_text = (EditText) $(R.id.edit_text);
        next = $(R.id.next);
        cards = $(R.id.cards);
        close = $(R.id.close);
    }

    @Override
    protected void initView() {
        FlurryAgent.logEvent("WishInput_Tap");
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cards.getLayoutParams();
        // Width and height both take the screen width, making the card square and as wide as the
        // screen.
        layoutParams.width = ScreenUtils.getScreenWidth();
        layoutParams.height = ScreenUtils.getScreenWidth();

        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "Medium.ttf");
        edit_text.setTypeface(typeface);
        softKeyLinearLayout.setOnResizeListener(this);
        softKeyLinearLayout.setOnClickListener(this);
        next.setOnClickListener(this);
        close.setOnClickListener(this);

        // Name and avatar are filled only when a user id is present.
        if (!TextUtils.isEmpty(SessionBean.getUserId())){
            name.setText(SessionBean.getSessionBean().getSession().getUser().getDisplay_name());
            UserInfoManager.displayMasterHead(avatar_image,true,true);
        }

        edit_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The send key routes through next.performClick, and returning false leaves the
                // editor's own handling of the action in place.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    next.performClick();
                }
                return false;
            }
        });

        edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // next is greyed out and not clickable while the text is empty.
                if (TextUtils.isEmpty(edit_text.getText().toString())) {
                    next.setBackgroundResource(R.drawable.register_btn_nocheckable);
                    next.setClickable(false);
                }else{
                    next.setBackgroundResource(R.drawable.post_wish_btn_bg);
                    next.setClickable(true);
                }
            }
        });



    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_postwish;
    }

    @Override
    public void setPresenter(PostWishContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                getActivity().finish();
                break;
            case R.id.softKey_viewgroup:
                ScreenUtils.hideSoftKeyboard(getActivity());
                break;
            case R.id.next:
                // Checked again because performClick from the send key reaches this listener even
                // when next is not clickable.
                if (TextUtils.isEmpty(edit_text.getText().toString())) {
                    return;
                }
                loadingDialog = new LoadingDialog(getActivity());
                loadingDialog.show();
                // The cursor is hidden before the card is captured; openSoftKeyBoard turns it back
                // on.
                edit_text.setCursorVisible(false);
                AndroidEventManager.getInstance().putbindsync(0,"clipbitmap", new BaseSyncCaller("clipbitmap",AndroidEventManager.getInstance()) {
                    // Written by syncexec and read by action; action shows CopyFragment only when
                    // a non-empty path came back, and dismisses the loading dialog in every case.
                    String path;
                    @Override
                    public int syncexec() {
                        // The card view is drawn to a bitmap, and saving that bitmap to the
                        // gallery gives the path.
                        Bitmap bitmap = SystemUtils.takeScreenShot(cards);
                        path = BitmapUtil.saveImageToGallery(getActivity(),bitmap);
                        return 0;
                    }

                    @Override
                    public void action() {
                        Log.d(PostWishFragment.this.TAG, "action: "+path);
                        if (!TextUtils.isEmpty(path)){
                            ((BaseActivity)getActivity()).showDialogFragment(CopyFragment.newInstance(path,edit_text.getText().toString()));
                        }
                        loadingDialog.dismiss();
                    }
                },0);

                break;
        }
    }

    /**
     * Drives only the two margin animations, so clearing all its callbacks affects nothing else
     * here.
     */
    private Handler mHandler = new Handler();

    /**
     * isTop is true while the margin steps toward 0, isNormal while it steps back to
     * properties_topmargin.
     */
    private boolean isTop = false;
    private boolean isNormal = false;

    @Override
    public void OnResize(int w, int h, int oldw, int oldh) {
        // A zero old size means the first layout pass, with nothing to compare against.
        if (oldw == 0 || oldh == 0) {
            // 刚初始化，不用处理
            return;
        }
        // Example with mChangeSize 200: oldh 1800 and h 1000 give -800, below -200, so the
        // keyboard counts as opened; oldh 1000 and h 1800 give +800 and count as closed.
        if (oldw != 0 && h - oldh < -mChangeSize) {
            openSoftKeyBoard();
            return;
        }
        if (oldw != 0 && h - oldh > mChangeSize) {
            closeSoftKeyBoard();
            return;
        }
        // initalHeight is recorded once, from the first resize that reaches here. Example: with
        // initalHeight 1800, a drop from oldh 1800 to h 1700 is below both and opens; a later rise
        // from 1700 to 1750 is growth and closes.
        if (initalHeight == -1) {
            initalHeight = h;
        }
        // Also fires on any shrink below the smaller of oldh and the baseline, and on any growth.
        if (h < (oldh > initalHeight ? initalHeight : oldh)) {
            openSoftKeyBoard();
        } else if (h > oldh) {
            closeSoftKeyBoard();
        }
    }

    private void closeSoftKeyBoard() {
        // m_view fades back over 500 ms and keeps its end state; next is shown again once the
        // keyboard is gone.
        Animation show_alpha = AnimationUtils.loadAnimation(getActivity(), R.anim.show_alpha);
        show_alpha.setFillAfter(true);
        show_alpha.setDuration(500);
        m_view.startAnimation(show_alpha);

        animationToNormal();
        next.setVisibility(View.VISIBLE);
    }

    private void openSoftKeyBoard() {
        // The cursor returns for typing, m_view fades out and stays faded, and next is hidden
        // while the keyboard is up.
        edit_text.setCursorVisible(true);

        Animation disapper_alpha = AnimationUtils.loadAnimation(getActivity(), R.anim.disapper_alpha);
        disapper_alpha.setFillAfter(true);
        m_view.startAnimation(disapper_alpha);

        animationToTop();
        next.setVisibility(View.GONE);
    }

    private void animationToTop(){
        // While a return to the normal position is running, calls to move up are ignored.
        if (isNormal) return;
        isTop =true;
        // Each step subtracts SizeUtils.getHeight(50); once the margin reaches 0 or below, it is
        // clamped to exactly 0 and isTop is cleared.
        if (((ViewGroup.MarginLayoutParams)properties.getLayoutParams()).topMargin <=0) {
            ((ViewGroup.MarginLayoutParams)properties.getLayoutParams()).topMargin = 0;
            properties.requestLayout();
            isTop = false;
            return;
        }

        // Each step reposts itself after 5 ms, so the margin moves in steps rather than in a
        // single jump.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) properties.getLayoutParams();
                margin.topMargin -= SizeUtils.getHeight(50);
                properties.setLayoutParams(margin);
                animationToTop();
            }
        }, 5);
    }

    /**
     * Mirror of animationToTop: steps the margin down until properties_topmargin, then clamps. It
     * cancels a move to the top that is still running.
     */
    private void animationToNormal(){
        if (isTop) {
            // Passing null removes every pending runnable on mHandler, including the next upward
            // step.
            mHandler.removeCallbacksAndMessages(null);
            isTop = false;
        }
        isNormal = true;
        // Overshoot from the last step is clamped to properties_topmargin, and isNormal is cleared
        // so animationToTop can run again.
        if (((ViewGroup.MarginLayoutParams)properties.getLayoutParams()).topMargin >=properties_topmargin) {
            ((ViewGroup.MarginLayoutParams)properties.getLayoutParams()).topMargin = properties_topmargin;
            properties.requestLayout();
            isNormal = false;
            return;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) properties.getLayoutParams();
                // The step size matches animationToTop's, so both directions move at the same
                // rate.
                margin.topMargin += SizeUtils.getHeight(50);
                properties.setLayoutParams(margin);
                animationToNormal();
            }
        }, 5);
    }

}
