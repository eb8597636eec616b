/*
 * Shows either a like tip or a pass tip layout, chosen by the like flag. Both the confirm button
 * and the cancel button share one caller-supplied listener, and an analytics event is logged each
 * time the view is set up.
 */
package com.ralrofen.wooplusmvp.cards;

import android.annotation.SuppressLint;
import android.view.View;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.utils.FlurryAgent;

import melvafen.mason.com.base.core.BaseFragment;

@SuppressLint("ValidFragment")
public class LikeOrPassTipFragment extends BaseFragment {


    View.OnClickListener onClickListener;
    boolean like;

    public LikeOrPassTipFragment() {

    }

    public LikeOrPassTipFragment(boolean like, View.OnClickListener onClickListener) {
        this.like = like;
        this.onClickListener = onClickListener;
    }

    @Override
    public int getContentViewRes() {
        // With the no-argument constructor, like stays false, so the pass layout is shown.
        return like ? R.layout.fragment_like_tip : R.layout.fragment_pass_tip;

    }

    View btn;
    View cancel;

    @Override
    protected void findView(View view) {
        btn = (View) $(com.ralrofen.melvafen.R.id.btn);
        cancel = (View) $(com.ralrofen.melvafen.R.id.cancel);
        // Both buttons share one listener, which can tell them apart by the clicked view's id.
        btn.setOnClickListener(onClickListener);
        cancel.setOnClickListener(onClickListener);
    }

    @Override
    protected void initView() {
        FlurryAgent.logEvent("UnlimitedExtends_Display_NotVIP");

    }
}
