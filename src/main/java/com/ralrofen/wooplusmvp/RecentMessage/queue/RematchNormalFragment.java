/*
 * A rematch dialog for users without VIP. It logs an analytics event, has the presenter fill its
 * avatar, unread count and title, and its button asks the presenter to go the VIP route. QueueView
 * creates it with its presenter and later calls showWait on it.
 */
package com.ralrofen.wooplusmvp.RecentMessage.queue;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.customview.CircleImageView;
import com.ralrofen.melvafen.utils.FlurryAgent;

import melvafen.mason.com.base.core.BaseFragment;

/**
 * The lint suppression covers the constructor that takes a presenter. The no-argument one leaves
 * the presenter null, so initView stops early.
 */
@SuppressLint("ValidFragment")
public class RematchNormalFragment extends BaseFragment {
    TextView title;
    CircleImageView iv_avatar;
    View btn;
    QueueContract.Presenter mPresenter;
    TextView unread;

    public RematchNormalFragment() {

    }

    public RematchNormalFragment(QueueContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    protected void findView(View view) {
        iv_avatar = (CircleImageView) $(R.id.iv_avatar);
        btn = (View) $(R.id.btn);
        title = (TextView) $(R.id.textView2);
        unread = (TextView) $(R.id.unread);
    }


    @Override
    protected void initView() {
        // Logged before the null check, so the event is recorded even when nothing else gets
        // wired.
        FlurryAgent.logEvent("ExpiredMatch_Action_NotVIP");
        if (mPresenter == null) {
            return;
        }
        mPresenter.setCurrentHead(iv_avatar);
        mPresenter.setCurrentNormalUnread(unread, title);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.normalRematchGetVip();
            }
        });
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_rematch_normal;
    }

    /**
     * Looks up the progress bar through $ on each call, so it only works once the fragment's view
     * exists.
     */
    public void showWait() {
        ((View) $(R.id.progressBar)).setVisibility(View.VISIBLE);
    }
}
