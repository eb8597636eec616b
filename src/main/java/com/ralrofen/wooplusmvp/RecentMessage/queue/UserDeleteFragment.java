/*
 * A confirmation dialog for a deleted user. The presenter fills its text, and its button reports
 * the user's OK. QueueView shows it after a delay in showDeteleUserFragment.
 */
package com.ralrofen.wooplusmvp.RecentMessage.queue;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import gtq.com.im.R;

import melvafen.mason.com.base.core.BaseFragment;

/**
 * Ids come from two R classes. The text id comes from gtq.com.im.R, and the button and layout come
 * from com.ralrofen.melvafen.R, so each must exist there.
 */
@SuppressLint("ValidFragment")
public class UserDeleteFragment extends BaseFragment {
    View btn;
    TextView text;
    QueueContract.Presenter mPresenter;

    public UserDeleteFragment() {

    }

    public UserDeleteFragment(QueueContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    protected void findView(View view) {
        text = (TextView) $(R.id.text);
        btn = (View) $(com.ralrofen.melvafen.R.id.btn);
        // The presenter is read at click time. Without one, tapping the button has no effect.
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
        // The text is only filled when a presenter is present. Otherwise it shows whatever the
        // layout provides.
        if (mPresenter != null) {
            mPresenter.initDeteleUserView(text);
        }
    }

    @Override
    public int getContentViewRes() {
        // The layout comes from the same R class as the button id, not from the imported one.
        return com.ralrofen.melvafen.R.layout.fragment_userdelete;
    }
}
