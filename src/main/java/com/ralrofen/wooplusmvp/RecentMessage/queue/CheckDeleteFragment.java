/*
 * Confirmation fragment for deleting expired matches: when a presenter was passed in, its button
 * calls deletesureExpiredMatches. The text view is looked up, but initView leaves it untouched, so
 * the layout's own text is shown.
 */
package com.ralrofen.wooplusmvp.RecentMessage.queue;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import gtq.com.im.R;

import melvafen.mason.com.base.core.BaseFragment;

@SuppressLint("ValidFragment")
public class CheckDeleteFragment extends BaseFragment {

    TextView text;
    View btn;

    QueueContract.Presenter mPresenter ;

    public CheckDeleteFragment() {

    }

    public CheckDeleteFragment(QueueContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    protected void findView(View view) {
        // As in BlockMeTipFragment, the text id comes from gtq.com.im.R while the button and
        // layout come from com.ralrofen.melvafen.R.
        text = (TextView) $(R.id.text);
        btn = (View) $(com.ralrofen.melvafen.R.id.btn);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.deletesureExpiredMatches();
                }
            }
        });
    }

    @Override
    public int getContentViewRes() {
        return com.ralrofen.melvafen.R.layout.fragment_deletesure;
    }

    @Override
    protected void initView() {

    }
}
