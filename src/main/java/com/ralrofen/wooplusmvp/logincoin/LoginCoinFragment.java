/*
 * Shows the seven-day daily coin grid and the "received" overlay. findView collects the seven item
 * views and the overlay views, picks the VIP or normal tip, and wires the done button and the
 * overlay button. initView hands the items to the presenter, which fills them. The presenter then
 * calls showReceivedCoinView, either without animation when the coin was already received or
 * animated after a successful claim. The overlay button closes the activity only once its fade-in
 * has reached full alpha.
 */
package com.ralrofen.wooplusmvp.logincoin;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.PreferenceUtils;
import com.ralrofen.melvafen.utils.SystemUtils;
import com.ralrofen.wooplusmvp.payvip.PayVipFragment;
import com.nineoldandroids.animation.ValueAnimator;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import melvafen.mason.com.base.core.BaseFragment;

public class LoginCoinFragment extends BaseFragment implements LoginCoinContract.View {

    /**
     * Overlay views; they are all laid out up front and only made opaque, moved or scaled by
     * showReceivedCoinView.
     */
    View done, ok_view, ok_view_btn, ok_view_title, ok_view_tip, ok_view_tag, ok_iv_view, ok_view_vip_tag;

    TextView number_factor, ok_view_number;

    public static final String STATUS = "status";

    /**
     * Read from the fragment arguments in onCreate; stays 0 when no arguments are set.
     */
    int doneStatus = 0;

    /**
     * Day item views in order item1 to item7. Index i matches coin entry i in the presenter, and
     * showReceivedCoinView indexes this list by day.
     */
    List<View> items;

    ProgressBar progressBar;

    LoginCoinContract.Presenter mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before super.onCreate. With no bundle, doneStatus keeps its default
        // of 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            doneStatus = bundle.getInt(STATUS);
        }
        super.onCreate(savedInstanceState);
    }

    public static LoginCoinFragment newInstance(int status) {
        Bundle bundle = new Bundle();
        bundle.putInt(STATUS, status);
        LoginCoinFragment loginCoinFragment = new LoginCoinFragment();
        loginCoinFragment.setArguments(bundle);
        return loginCoinFragment;
    }

    @Override
    protected void findView(View root) {
        int status = doneStatus;
        items = new ArrayList<>();

        View item1 = (View) $(R.id.item1);
        View item2 = (View) $(R.id.item2);
        View item3 = (View) $(R.id.item3);
        View item4 = (View) $(R.id.item4);
        View item5 = (View) $(R.id.item5);
        View item6 = (View) $(R.id.item6);
        View item7 = (View) $(R.id.item7);

        progressBar = (ProgressBar) $(R.id.progressBar);

        ok_view = (View) $(R.id.ok_view);
        ok_iv_view = (View) $(R.id.ok_iv_view);
        done = (View) $(R.id.done);
        ok_view_title = (View) $(R.id.ok_view_title);
        ok_view_tip = (View) $(R.id.ok_view_tip);

        number_factor = (TextView) $(R.id.number_factor);

        ok_view_btn = (View) $(R.id.ok_view_btn);

        ok_view_vip_tag = (View) $(R.id.ok_view_vip_tag);

        ok_view_tag = (View) $(R.id.ok_view_tag);

        ok_view_number = (TextView) $(R.id.ok_view_number);

        // Kept unclickable until showReceivedCoinView makes the overlay button visible and
        // clickable.
        ok_view_btn.setClickable(false);

        TextView vipTip = (TextView) $(R.id.vip_tip);
        TextView normalTip = (TextView) $(R.id.normal_tip);

        // VIP users get the VIP tip. Everyone else gets the normal tip, which opens the pay-VIP
        // dialog on tap and logs a purchase event while the user is still not VIP.
        if (SessionBean.userIsVip()) {
            vipTip.setVisibility(View.VISIBLE);
            normalTip.setVisibility(View.GONE);
        } else {
            vipTip.setVisibility(View.GONE);
            normalTip.setVisibility(View.VISIBLE);

            normalTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BaseActivity) getActivity()).
                            showDialogFragment(PayVipFragment.newInstance(R.drawable.vip_image_coin, 12));
                    if (!SessionBean.userIsVip()) {
                        FlurryAgent.logEvent("DailyCoin_Purchase");
                    }
                }
            });
        }

        String ss = MelvaFenApplication.getInstance().getString(R.string.login_coin_normal_tip);
        SpannableStringBuilder style = new SpannableStringBuilder(ss);
        // Colors from character 88 up to, but not including, the last character of the tip string.
        // setSpan throws IndexOutOfBoundsException if the localized string is 88 characters or
        // shorter.
        style.setSpan(new ForegroundColorSpan(MelvaFenApplication.getInstance().getResources().getColor(R.color.deep_purple_A200)), 88, ss.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        normalTip.setText(style);

        // Insertion order fixes the day index. Position 0 is the first day, matching the
        // presenter's coin list and the day argument of showReceivedCoinView.
        items.add(item1);
        items.add(item2);
        items.add(item3);
        items.add(item4);
        items.add(item5);
        items.add(item6);
        items.add(item7);


        // Shows the progress bar before posting the claim; only showReceivedCoinView hides it
        // again.
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                mPresenter.postCoin();
            }
        });

        ok_view_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 加判断，防止alpha动画结束前点击事件发生
                if (ok_view_btn.getAlpha() == 1.0) {
                    PreferenceUtils.setPrefBoolean(MelvaFenApplication.getInstance(), PreferenceUtils.addUserTag("login_first_day"), false);
                    getActivity().finish();
                }
            }
        });


    }

    /**
     * Calls start on every resume; the shown presenter's start is empty, and the data load is
     * triggered from initView instead.
     */
    @Override
    public void onResume() {
        super.onResume();
        mPresenter.start();
    }

    @Override
    protected void initView() {
        // The presenter ignores the list unless it holds all seven items; with seven, it loads and
        // binds the coin state.
        mPresenter.initItemView(items);
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_logincoin;
    }

    @Override
    public void updateCoinView() {

    }


    @Override
    public void setPresenter(LoginCoinContract.Presenter presenter) {
        mPresenter = presenter;
    }


    /**
     * day indexes both the presenter's coin list and items, so it must lie within 0..6.
     * ok_view_number shows the base amount and number_factor shows amount times factor, e.g.
     * number 5 and factor 2 give "× 5" and "× 10". The VIP tag is shown for any factor other than
     * 1, including the 0 returned before data is loaded.
     */
    @Override
    public void showReceivedCoinView(int day, boolean anim) {
        Logger.d("ReceivedCoinView");
        progressBar.setVisibility(View.GONE);

        ok_view_number.setText("× " + mPresenter.getNumber(day));
        number_factor.setText("× " + mPresenter.getNumber(day) * mPresenter.getFactor(day));

        if (mPresenter.getFactor(day) == 1) {
            ok_view_vip_tag.setVisibility(View.INVISIBLE);
        } else {
            ok_view_vip_tag.setVisibility(View.VISIBLE);
        }


        if (anim) {
            ok_view.setAlpha(1.0f);

            // Fades the overlay's white background from alpha 0 to 255 over 500 ms. The overlay
            // view itself is set to full alpha immediately so the fade is visible.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1.0f);
            valueAnimator.setDuration(500);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    ok_view.setBackgroundColor(Color.argb((int) (value * 255), 255, 255, 255));
                }
            });
            valueAnimator.start();

            // Moves the circle onto today's light_bg using the difference of their window
            // positions, at half scale. It then animates back to its layout position at full
            // scale. Example: item at (100, 600) and circle at (300, 200) give a start translation
            // of (-200, 400).
            int[] tag_location = new int[2];
            items.get(day).findViewById(R.id.light_bg).getLocationInWindow(tag_location);

            int[] ok_view_tag_location = new int[2];
            ok_iv_view.setAlpha(1.0f);
            ok_iv_view.setScaleX(0.5f);
            ok_iv_view.setScaleY(0.5f);
            ok_iv_view.getLocationInWindow(ok_view_tag_location);
            ok_iv_view.setTranslationY(tag_location[1] - ok_view_tag_location[1]);
            ok_iv_view.setTranslationX(tag_location[0] - ok_view_tag_location[0]);

            //圆圈特效
            ok_iv_view.animate()
                    .setDuration(500)
                    .scaleX(1.0f)
                    .scaleY(1.0f)
                    .translationY(0)
                    .translationX(0)
                    .start();

            // Title, tip and button each fade in from 300 ms to 500 ms, ending together with the
            // 500 ms circle animation.
            ok_view_title.animate().
                    alpha(1.0f)
                    .setDuration(200)
                    .setStartDelay(300)
                    .start();
            ok_view_tip.animate().
                    alpha(1.0f)
                    .setDuration(200)
                    .setStartDelay(300)
                    .start();

            ok_view_btn.setVisibility(View.VISIBLE);
            ok_view_btn.animate().
                    alpha(1.0f)
                    .setDuration(200)
                    .setStartDelay(300)
                    .start();
            // Clickable at once, but the click handler still waits for alpha 1.0.
            ok_view_btn.setClickable(true);


            // For a VIP user on a doubled day, the base amount and VIP tag slide up 25 dp and fade
            // out while the multiplied amount slides into place. Both start at 500 ms and end at
            // 1000 ms, and the tag then scales in at 1100 ms. In every other case the tag scales
            // in at 500 ms and the base amount stays shown.
            if (mPresenter.getFactor(day) == 2 && SessionBean.userIsVip()) {
                ok_view_vip_tag.animate().translationY(SystemUtils.dipToPixel(MelvaFenApplication.getInstance(), -25)).alpha(0.0f).setDuration(500).setStartDelay(500).start();
                ok_view_number.animate().translationY(SystemUtils.dipToPixel(MelvaFenApplication.getInstance(), -25)).alpha(0.0f).setDuration(500).setStartDelay(500).start();

                number_factor.animate().translationY(0).alpha(1.0f).setDuration(500).setStartDelay(500).start();
                ok_view_tag.animate().scaleY(1.0f).scaleX(1.0f).setDuration(300).setStartDelay(1100).start();
            } else
                ok_view_tag.animate().scaleY(1.0f).scaleX(1.0f).setDuration(300).setStartDelay(500).start();


        } else {

            // Sets each overlay view directly to the end state of the animated path; the presenter
            // uses this path when the coin was already received.
            ok_view.setAlpha(1.0f);
            ok_view.setBackgroundColor(Color.argb(255, 255, 255, 255));
            ok_iv_view.setAlpha(1.0f);
            ok_view_title.setAlpha(1.0f);
            ok_view_tip.setAlpha(1.0f);
            ok_view_btn.setAlpha(1.0f);
            ok_view_btn.setVisibility(View.VISIBLE);
            ok_view_btn.setClickable(true);
            ok_view_tag.setScaleX(1.0f);
            ok_view_tag.setScaleY(1.0f);

            if (mPresenter.getFactor(day) == 2 && SessionBean.userIsVip()) {
                ok_view_vip_tag.setTranslationY(SystemUtils.dipToPixel(MelvaFenApplication.getInstance(), -25));
                ok_view_vip_tag.setAlpha(0.0f);
                ok_view_number.setTranslationY(SystemUtils.dipToPixel(MelvaFenApplication.getInstance(), -25));
                ok_view_number.setAlpha(0.0f);

                number_factor.setTranslationY(0);
                number_factor.setAlpha(1.0f);
            }
        }


    }

    @Override
    public void finish() {
        // The activity can be gone when a network callback arrives, so a detached fragment does
        // nothing here.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
