/*
 * A confirmation fragment with a single button that reports the user's OK to the presenter. There
 * is nothing to set up in initView.
 */
package com.ralrofen.wooplusmvp.RecentMessage.queue;

import android.annotation.SuppressLint;
import android.view.View;

import com.ralrofen.melvafen.R;

import melvafen.mason.com.base.core.BaseFragment;

public class TopUserDeleteFragment extends BaseFragment {

    public TopUserDeleteFragment() {}

    /**
     * The lint suppression sits on this constructor, which stores the presenter. A fragment made
     * with the no-argument constructor has a null presenter.
     */
    @SuppressLint("ValidFragment")
    public TopUserDeleteFragment(QueueContract.Presenter presenter){
        mPresenter = presenter;
    }

    View btn;

    QueueContract.Presenter mPresenter;
    @Override
    protected void findView(View view) {
        btn = (View) $(R.id.btn);
        // The listener is attached while views are found. The null check makes the button do
        // nothing when no presenter was given.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.userDeleteClickOk();
                }
            }
        });
    }

    @Override
    protected void initView() {

    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_topuserdelete;
    }
}
