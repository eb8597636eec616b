/*
 * Asks the user to rate the app with five stars, starting compact and expanding into one of two
 * follow-up panels. A star tap, from the user or from show5StarTips, selects stars up to that one,
 * locks all five, animates the layout open and reports the count to the listener. Four or five
 * stars lead to a rate-now button that opens the Play Store listing. One to three stars reveal a
 * feedback box whose text goes to the feedback screen. Every path that calls cancel, including
 * outside touches, notifies the listener through the cancel override.
 */
package com.ralrofen.melvafen.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.activity.FeedBackSubmitActivity;
import com.ralrofen.melvafen.manager.RatingStarTipsManager;
import com.ralrofen.melvafen.utils.ScreenUtils;

/**
 * 评级对话框
 */

public class RatingStarDialog extends Dialog implements View.OnClickListener {

    /**
     * Background view that is scaled vertically from the compact height to the expanded height
     * when a rating is chosen.
     */
    private View mDialogBg;
    /**
     * Outer view whose height is set to the expanded size before the animations start.
     */
    private View mRootView;
    /**
     * Starting prompt; it is hidden as soon as any star is chosen.
     */
    private View mStartTips;
    /**
     * Fades in after the background finishes scaling, and only for a five-star rating; the next
     * field plays the same role for four stars.
     */
    private View mSelected5StarTips;
    private View mSelected4StarTips;
    /**
     * Holds the rate-now button; it is revealed for four or five stars.
     */
    private View mCommitRoot;

    //5颗星
    private View mStarRoot;
    private View mStar1;
    private View mStar2;
    private View mStar3;
    private View mStar4;
    private View mStar5;

    // 5星, 4星
    private View mRateNowBtn;

    // 低星级
    private TextView mAdviceEditText;
    /**
     * Container for the submit and maybe-later buttons. It is made visible for one to three stars,
     * but only the submit button itself fades in.
     */
    private View mSubmitRoot;
    private View mSubmitView;
    private View mSubmitMaybeLaterBtn;

    /**
     * Character limit applied to the feedback box by a LengthFilter.
     */
    private final int maxCount = 2000;

    private RatingStarTipsManager.RatingStarTipsListener listener;

    // 用于伸缩布局
    private int bigHight = 350;
    /**
     * Together with bigHight, these give the compact and expanded heights in dp. The background
     * scale starts at 180 / 350 ≈ 0.51 of full height, and the star row is first pushed down by
     * (350 - 180) / 2 = 85 dp before it moves.
     */
    private int smallHight = 180;

    public RatingStarDialog(Context context, RatingStarTipsManager.RatingStarTipsListener listener) {
        super(context, R.style.UniversalDialog);
        this.listener = listener;
        // Outside touches go through cancel, so they also reach listener.cancel.
        setCanceledOnTouchOutside(true);

        showDialogBg();
        setContentView(R.layout.dialog_rating_star);
        init();
    }

    private void showDialogBg() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.alpha = 1.0f;
        attrs.dimAmount = 0.5f;
        getWindow().setAttributes(attrs);
        // Resize lets the window shrink when the keyboard opens for the feedback box. The hidden
        // state keeps the keyboard closed when the dialog first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); //用软键盘才添加该控制
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private void init() {
        mRootView = findViewById(R.id.root_view);
        mDialogBg = findViewById(R.id.dialog_bg);

        mStartTips = findViewById(R.id.start_tips);
        mSelected5StarTips = findViewById(R.id.selected_5star_tips);
        mSelected4StarTips = findViewById(R.id.selected_4star_tips);
        mStarRoot = findViewById(R.id.star_root);
        mStar1 = findViewById(R.id.star1);
        mStar2 = findViewById(R.id.star2);
        mStar3 = findViewById(R.id.star3);
        mStar4 = findViewById(R.id.star4);
        mStar5 = findViewById(R.id.star5);
        mStar1.setOnClickListener(this);
        mStar2.setOnClickListener(this);
        mStar3.setOnClickListener(this);
        mStar4.setOnClickListener(this);
        mStar5.setOnClickListener(this);

        mCommitRoot = findViewById(R.id.commit_root);
        mRateNowBtn = findViewById(R.id.rate_now_btn);
        mRateNowBtn.setOnClickListener(this);

        mAdviceEditText = (TextView) findViewById(R.id.advice_edittext);
        // Typed or pasted text beyond 2000 characters is cut off by the filter.
        mAdviceEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCount)});
        mSubmitRoot = findViewById(R.id.submit_root);
        mSubmitView = findViewById(R.id.submit_btn);
        mSubmitMaybeLaterBtn = findViewById(R.id.submit_maybe_later_btn);
        mSubmitView.setOnClickListener(this);
        mSubmitMaybeLaterBtn.setOnClickListener(this);
    }

    /**
     * Simulates a star tap through performClick, so the same onClick path and listener calls run
     * as for a user tap. A level of 4 picks four stars; any other level, including 1 to 3, picks
     * five.
     */
    public void show5StarTips(int level) {

        if (level == 4) {
            mStar4.performClick();
        } else {
            mStar5.performClick();
        }
    }

    /**
     * Expands the dialog for a four- or five-star rating. The star row moves toward 48 dp from the
     * top over 600 ms while the background grows over 300 ms. After that, the matching tip and the
     * commit area fade in.
     */
    private void showRateUs(final int star) {
        scaleRootView();

        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mStarRoot.getLayoutParams();
        int start = layoutParams.topMargin;
        // The margin is raised by dip2px(85) here and replaced later, so the animation's values
        // are computed against this raised margin.
        layoutParams.topMargin += ScreenUtils.dip2px((bigHight - smallHight) / 2);

        mStartTips.setVisibility(View.GONE);
        //位移，让5颗星贴边
        TranslateAnimation tanslateAnim = new TranslateAnimation(0, 0, -start, ScreenUtils.dip2px(48) - layoutParams.topMargin);
        // The animation ends at a delta of dip2px(48) minus the raised margin, so margin plus
        // delta equals dip2px(48). When the end listener clears the animation and sets the margin
        // to exactly dip2px(48), the row stays where it stopped.
        tanslateAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mStarRoot.clearAnimation();
                layoutParams.topMargin = ScreenUtils.dip2px(48);
                mStarRoot.setLayoutParams(layoutParams);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        tanslateAnim.setDuration(600);
        // Fill-after holds the end position until onAnimationEnd swaps it for the real margin.
        tanslateAnim.setFillAfter(true);
        mStarRoot.startAnimation(tanslateAnim);

        //缩放dialog背景
        ScaleAnimation scaleAnim = new ScaleAnimation(1f, 1f, (float) smallHight / bigHight, 1f);
        // The float cast keeps 180 / 350 from being integer division, which would give 0. With the
        // default pivot at the top-left, the background grows downward from about half its height.
        scaleAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // show views
                AlphaAnimation animation1 = new AlphaAnimation(0, 1);
                // One fade instance is started on both the tip and the commit area, so they appear
                // together. A star value other than 4 or 5 shows only the commit area.
                animation1.setDuration(400);
                if (star == 5) {
                    mSelected5StarTips.setVisibility(View.VISIBLE);
                    mSelected5StarTips.startAnimation(animation1);
                } else if (star == 4) {
                    mSelected4StarTips.setVisibility(View.VISIBLE);
                    mSelected4StarTips.startAnimation(animation1);
                }
                mCommitRoot.setVisibility(View.VISIBLE);
                mCommitRoot.startAnimation(animation1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        scaleAnim.setFillAfter(true);
        scaleAnim.setDuration(300);
        // The background scale (300 ms) finishes before the star move (600 ms), so the panels
        // start fading in while the stars are still moving.
        mDialogBg.startAnimation(scaleAnim);
    }

    /**
     * rootview 设置高度
     */
    private void scaleRootView() {
        // Sets the root height to bigHight dp, converted through dip2px, before either animation
        // runs.
        mRootView.getLayoutParams().height = ScreenUtils.dip2px(bigHight);
    }

    /**
     * Expands the dialog for a one- to three-star rating the same way as showRateUs, except that
     * the star row settles 25 dp from the top and the feedback box and submit area are revealed.
     */
    private void showAdvice() {
        scaleRootView();
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mStarRoot.getLayoutParams();
        int start = layoutParams.topMargin;
        layoutParams.topMargin += ScreenUtils.dip2px((bigHight - smallHight) / 2);

        mStartTips.setVisibility(View.GONE);
        //位移，让5颗星贴边
        TranslateAnimation tanslateAnim = new TranslateAnimation(0, 0, -start, ScreenUtils.dip2px(25) - layoutParams.topMargin);
        tanslateAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mStarRoot.clearAnimation();
                layoutParams.topMargin = ScreenUtils.dip2px(25);
                mStarRoot.setLayoutParams(layoutParams);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        tanslateAnim.setDuration(600);
        tanslateAnim.setFillAfter(true);
        mStarRoot.startAnimation(tanslateAnim);

        //缩放dialog背景
        ScaleAnimation scaleAnim = new ScaleAnimation(1f, 1f, (float) smallHight / bigHight, 1f);
        scaleAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // show views
                mAdviceEditText.setVisibility(View.VISIBLE);
                // The submit root, including its maybe-later button, becomes visible at once; only
                // the edit text and the submit button get the fade.
                mSubmitRoot.setVisibility(View.VISIBLE);

                AlphaAnimation animation1 = new AlphaAnimation(0, 1);
                animation1.setDuration(400);
                mAdviceEditText.startAnimation(animation1);
                mSubmitView.startAnimation(animation1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        scaleAnim.setFillAfter(true);
        scaleAnim.setDuration(300);
        mDialogBg.startAnimation(scaleAnim);
    }


    @Override
    public void onClick(View v) {
        // Each star case selects that star and all lower ones, deselects the rest and makes all
        // five unclickable, so the stars ignore further taps.
        int vid = v.getId();
        switch (vid) {
            case R.id.star1:
                mStar1.setSelected(true);
                mStar2.setSelected(false);
                mStar3.setSelected(false);
                mStar4.setSelected(false);
                mStar5.setSelected(false);

                mStar1.setClickable(false);
                mStar2.setClickable(false);
                mStar3.setClickable(false);
                mStar4.setClickable(false);
                mStar5.setClickable(false);

                // One to three stars open the feedback panel and report ratingLessStarOver after
                // the count.
                showAdvice();

                if (listener != null) {
                    listener.ratedStars(1);
                    listener.ratingLessStarOver();
                }
                break;
            case R.id.star2:
                mStar1.setSelected(true);
                mStar2.setSelected(true);
                mStar3.setSelected(false);
                mStar4.setSelected(false);
                mStar5.setSelected(false);

                mStar1.setClickable(false);
                mStar2.setClickable(false);
                mStar3.setClickable(false);
                mStar4.setClickable(false);
                mStar5.setClickable(false);

                showAdvice();
                if (listener != null) {
                    listener.ratedStars(2);
                    listener.ratingLessStarOver();
                }
                break;
            case R.id.star3:
                mStar1.setSelected(true);
                mStar2.setSelected(true);
                mStar3.setSelected(true);
                mStar4.setSelected(false);
                mStar5.setSelected(false);

                mStar1.setClickable(false);
                mStar2.setClickable(false);
                mStar3.setClickable(false);
                mStar4.setClickable(false);
                mStar5.setClickable(false);

                showAdvice();
                if (listener != null) {
                    listener.ratedStars(3);
                    listener.ratingLessStarOver();
                }
                break;
            case R.id.star4:
                mStar1.setSelected(true);
                mStar2.setSelected(true);
                mStar3.setSelected(true);
                mStar4.setSelected(true);
                mStar5.setSelected(false);

                mStar1.setClickable(false);
                mStar2.setClickable(false);
                mStar3.setClickable(false);
                mStar4.setClickable(false);
                mStar5.setClickable(false);

                // Four and five stars open the rate-now panel and report rating5Star after the
                // count.
                showRateUs(4);
                if (listener != null) {
                    listener.ratedStars(4);
                    listener.rating5Star();
                }
                break;
            case R.id.star5:
                mStar1.setSelected(true);
                mStar2.setSelected(true);
                mStar3.setSelected(true);
                mStar4.setSelected(true);
                mStar5.setSelected(true);

                mStar1.setClickable(false);
                mStar2.setClickable(false);
                mStar3.setClickable(false);
                mStar4.setClickable(false);
                mStar5.setClickable(false);

                showRateUs(5);
                if (listener != null) {
                    listener.ratedStars(5);
                    listener.rating5Star();
                }
                break;
            case R.id.rate_now_btn:
                String appPackageName = MelvaFenApplication.getInstance().getPackageName();
                // Two failures land in the catch, which opens the web listing instead: a missing
                // Play Store launch intent, rethrown here as ActivityNotFoundException, and a
                // failed startActivity.
                try {
                    Intent intent_google = getContext().getPackageManager().getLaunchIntentForPackage("com.android.vending");
                    // 没有安装Google Play时改用浏览器打开
                    if (intent_google == null) {
                        throw new ActivityNotFoundException();
                    }
                    // The launch intent is redirected to the store's URL handler activity, with a
                    // market details URI for this app's package.
                    intent_google.setComponent(new ComponentName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
                    intent_google.setData(Uri.parse("market://details?id=" + appPackageName));
                    intent_google.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent_google);
                } catch (ActivityNotFoundException anfe) {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                // rating5StarOver is sent before cancel, which then also sends listener.cancel.
                if (listener != null) {
                    listener.rating5StarOver();
                }
                cancel();
                break;
            case R.id.submit_btn:
                // The typed text is passed to the feedback screen even when it is empty, along
                // with the suggestion flag set to true.
                Intent intent = new Intent(getContext(), FeedBackSubmitActivity.class);
                intent.putExtra("intent_feedback_suggestion", true);
                intent.putExtra("intent_feedback_content", mAdviceEditText.getText().toString());
                getContext().startActivity(intent);
                cancel();
                break;
            case R.id.submit_maybe_later_btn:
                cancel();
                break;
        }
    }

    /**
     * Overrides cancel so every cancel-based dismissal (the buttons, an outside touch or back)
     * also calls listener.cancel after the dialog closes.
     */
    @Override
    public void cancel() {
        super.cancel();
        if (listener != null) {
            listener.cancel();
        }
    }
}
