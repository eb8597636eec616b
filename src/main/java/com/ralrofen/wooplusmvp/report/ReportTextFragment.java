/*
 * Free-text report dialog. The title and tip depend on whether the reason text is "Other". The
 * typed text becomes detail and is sent through submitReport. Size changes from
 * SoftKeyLinearLayout are read as the keyboard opening or closing. In response, the card's top
 * margin slides in steps every 5 ms, up to 0 or back down to 110 dp, and the cancel button is
 * hidden while the keyboard is open. The isTop and isNormal flags stop the two slides from running
 * at the same time.
 */
package com.ralrofen.wooplusmvp.report;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.JSONBean;
import com.ralrofen.melvafen.customview.SoftKeyLinearLayout;
import com.ralrofen.melvafen.utils.ScreenUtils;
import com.ralrofen.melvafen.utils.SizeUtils;
import com.ralrofen.melvafen.utils.SystemUtils;

/**
 * 举报 文字
 */
@SuppressLint("ValidFragment")
public class ReportTextFragment extends ReportBaseFragment implements SoftKeyLinearLayout.OnResizeListener {


    TextView title;
    TextView msg;
    EditText edit;
    View btn1;
    View btn2;

    LinearLayout mPropertiesView;
    SoftKeyLinearLayout softKey_viewgroup;

    /**
     * The reason is set directly so that submitReport sends its key. initView reads its text, so
     * it must not be null.
     */
    public ReportTextFragment(String target_id, int mType, JSONBean.ReportReasonNewBean.ReasonBean reasonBean) {
        super(target_id, mType);
        this.reasonBean = reasonBean;
    }

    public ReportTextFragment() {
        super(null, 0);
    }

    @Override
    protected void findView(View contentView) {
        softKey_viewgroup = (SoftKeyLinearLayout) $(R.id.softKey_viewgroup);
        mPropertiesView = (LinearLayout) $(R.id.card_rl);
        btn1 = (View) $(R.id.btn1);
        btn2 = (View) $(R.id.btn2);
        edit = (EditText) $(R.id.edit);
        title = (TextView) $(R.id.title);
        msg = (TextView) $(R.id.msg);
        // Focus is requested after a 500 ms delay. initView also posts a 200 ms request after
        // showing the keyboard.
        MelvaFenApplication.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                edit.requestFocus();
            }
        }, 500);

    }

    @Override
    protected void initView() {
        // This is an exact, case-sensitive match. Any other text, in any case, gets the scam title
        // and tip.
        if (reasonBean.getText().equals("Other")) {
            title.setText(R.string.report_other_title);
            msg.setText(R.string.report_other_tip);
        } else {
            title.setText(R.string.report_scam_title);
            msg.setText(R.string.report_scam_tip);
        }
        softKey_viewgroup.setOnResizeListener(this);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenUtils.hideSoftKeyboard(getActivity());

                // The text is taken even if it is empty. submitReport then leaves the detail field
                // out.
                detail = edit.getText().toString();

                submitReport();
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseActivity) getActivity()).onBackPressed();
            }
        });
        ScreenUtils.showSoftKeyboard(getActivity());

        MelvaFenApplication.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                edit.requestFocus();
            }
        }, 200);
    }


    /**
     * This handler carries only the slide steps, so clearing all its callbacks in
     * animationToNormal stops only the sliding. The focus requests go through the application
     * handler instead.
     */
    private Handler mHandler = new Handler();
    /**
     * isTop is true while the upward slide is scheduled, and isNormal is true while the downward
     * slide runs.
     */
    private boolean isTop = false;
    private boolean isNormal = false;
    private int initalHeight = -1;
    /**
     * A jump in height larger than 200 is read directly as the keyboard opening or closing.
     */
    private int mChangeSize = 200;
    /**
     * Resting top margin of the card, which is 110 dp converted to pixels.
     */
    private int properties_topmargin = SystemUtils.dipToPixel(MelvaFenApplication.getInstance(), 110);//之前默认的margin

    /**
     * The first event, with oldw or oldh at 0, is ignored. A drop in height of more than
     * mChangeSize means the keyboard opened, and a rise of more than mChangeSize means it closed.
     * Smaller changes fall through to the comparison against the initial height below.
     */
    @Override
    public void OnResize(int w, int h, int oldw, int oldh) {
        if (oldw == 0 || oldh == 0)
            return;
        // For example, with oldh 1800 and h 1000, h - oldh is -800. That is below -200, so the
        // keyboard counts as open.
        if (oldw != 0 && h - oldh < (-mChangeSize)) {
            openSoftKeyBoard();
            return;
        }

        if (oldw != 0 && h - oldh > mChangeSize) {
            closeSoftKeyBoard();
            return;
        }

        // The first real height is kept and never updated. Shrinking below it, or below oldh,
        // counts as opening.
        if (initalHeight == -1) {
            initalHeight = h;
        }
        // For example, with initalHeight 1200, oldh 1300 and h 1250, the compare value is 1200.
        // Since 1250 is not smaller and not greater than 1300, nothing changes.
        if (h < (oldh > initalHeight ? initalHeight : oldh)) {
            openSoftKeyBoard();
        } else if (h > oldh) {
            closeSoftKeyBoard();
        }
    }

    private void closeSoftKeyBoard() {

        btn2.setVisibility(View.VISIBLE);

        animationToNormal();
    }

    private void openSoftKeyBoard() {

        btn2.setVisibility(View.GONE);

        animationToTop();
    }


    /**
     * This returns at once while the downward slide is running, so closing wins over opening. Each
     * step subtracts SizeUtils.getHeight(30) and reschedules itself after 5 ms until the margin
     * reaches 0 or less. The margin is then clamped to 0 and isTop is cleared.
     */
    private void animationToTop() {
        if (isNormal)
            return;
        isTop = true;
        if (((ViewGroup.MarginLayoutParams) mPropertiesView.getLayoutParams()).topMargin <= 0) {
            ((ViewGroup.MarginLayoutParams) mPropertiesView.getLayoutParams()).topMargin = 0;
            mPropertiesView.requestLayout();
            isTop = false;
            return;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup.MarginLayoutParams mMarginLayoutParams = (ViewGroup.MarginLayoutParams) mPropertiesView.getLayoutParams();
                mMarginLayoutParams.topMargin = mMarginLayoutParams.topMargin - SizeUtils.getHeight(30);
                mPropertiesView.setLayoutParams(mMarginLayoutParams);
                animationToTop();
            }
        }, 5);
    }

    /**
     * Mirror of animationToTop: steps toward properties_topmargin and clamps there. It cancels an
     * upward slide that is still in progress.
     */
    private void animationToNormal() {
        if (isTop) {
            // Removes every pending slide step on mHandler, which stops the upward slide partway.
            mHandler.removeCallbacksAndMessages(null);
            isTop = false;
        }
        isNormal = true;
        // Steps can overshoot the target, so the margin is reset to exactly properties_topmargin
        // before isNormal is cleared.
        if (((ViewGroup.MarginLayoutParams) mPropertiesView.getLayoutParams()).topMargin >= properties_topmargin) {
            ((ViewGroup.MarginLayoutParams) mPropertiesView.getLayoutParams()).topMargin = properties_topmargin;
            mPropertiesView.requestLayout();
            isNormal = false;
            return;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup.MarginLayoutParams mMarginLayoutParams = (ViewGroup.MarginLayoutParams) mPropertiesView.getLayoutParams();
                mMarginLayoutParams.topMargin = mMarginLayoutParams.topMargin + SizeUtils.getHeight(30);
                mPropertiesView.setLayoutParams(mMarginLayoutParams);
                animationToNormal();
            }
        }, 5);
    }


    @Override
    public int getContentViewRes() {
        return R.layout.fragment_report_text;
    }
}
