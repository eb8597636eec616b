/*
 * Tip fragment for the block-me case whose text and button both go through an optional
 * QueueContract presenter. The presenter fills the text in initView and handles the button in
 * blockMeClickOk. When the fragment is built with the empty constructor the presenter is null, so
 * the layout's own text stays and clicks do nothing.
 */
package com.ralrofen.wooplusmvp.RecentMessage.queue;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import gtq.com.im.R;

import melvafen.mason.com.base.core.BaseFragment;

@SuppressLint("ValidFragment")
public class BlockMeTipFragment extends BaseFragment {

    TextView text;
    View btn;
    QueueContract.Presenter mPresenter;

    public BlockMeTipFragment() {

    }
    /**
     * This constructor is the only place the presenter is set, and the null checks below rely on
     * that.
     */
    public BlockMeTipFragment(QueueContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    protected void findView(View view) {
        text = (TextView) $(R.id.text);
        // The text id comes from gtq.com.im.R, the button and layout from com.ralrofen.melvafen.R.
        btn = (View) $(com.ralrofen.melvafen.R.id.btn);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (mPresenter != null) {
                   mPresenter.blockMeClickOk();
               }
            }
        });
    }

    @Override
    protected void initView() {
        if (mPresenter != null) {
            mPresenter.initBlockMeTipView(text);
        }
    }

    @Override
    public int getContentViewRes() {
        return com.ralrofen.melvafen.R.layout.fragment_blockme;
    }
}
